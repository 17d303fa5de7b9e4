/*
 * Fetches per-user timetable, course, job, event, account and media data, plus course descriptions
 * and PC availability, as JSON over HTTP. It keeps a copy of each response in app-private files
 * and reads those copies back while they are young enough. Each getX method calls getFreshJson,
 * which builds its address through getUrl from the token and user stored in the GRADES shared
 * preferences. The body is parsed with the Gson from getJsonBuilder and handed to the matching
 * writer. Each readXFromFile method goes through readFromFile, which yields nothing once the file
 * is older than its time to live. The Context is held in a static field set by the constructor,
 * and most failures are logged under the tag MDV and turned into null results rather than
 * exceptions.
 */
package nl.fendefen.android.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import nl.fendefen.android.json.account.Account;
import nl.fendefen.android.json.cf.CourseInfo;
import nl.fendefen.android.json.cf.CoursesTimetable;
import nl.fendefen.android.json.cf.GroupedTimetable;
import nl.fendefen.android.json.cf.ScheduledCourse;
import nl.fendefen.android.json.events.Event;
import nl.fendefen.android.json.events.EventList;
import nl.fendefen.android.json.jobs.Job;
import nl.fendefen.android.json.jobs.JobList;
import nl.fendefen.android.json.media.CourseMedia;
import nl.fendefen.android.json.ocasys.OcasysCourse;
import nl.fendefen.android.json.pc.Availability;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class RugDataSupport
{

	/**
	 * Twelve hours in milliseconds: 60 × 60 × 12 × 1000 = 43,200,000. Readers of the timetable,
	 * course list, job, course description and media caches use it as their time to live.
	 */
	private final static long REFRESH_TIME_DAY = 60 * 60 * 12 * 1000;
	/**
	 * Fifteen minutes, 900,000 ms. Only the PC availability cache uses it, so that copy goes stale
	 * fastest.
	 */
	private final static long REFRESH_TIME_SHORT = 60 * 15 * 1000;
	/**
	 * One hour, 3,600,000 ms, used by the event and account caches.
	 */
	private final static long REFRESH_TIME_HOUR = 60 * 60 * 1000;

	private final static String OCASYS_HOST = "http://courses.example/";
	private final static String OCASYS_COURSE_LOCATION = "ocasys/rug/vak/json";
	private final static String PC_AVAILABILITY_LOCATION = "http://pcstatus.example:8080/pctool/PCBooked?output=json";

	private final static String BLACKBOARD_HOST = "https://lms.example/";
	private final static String BLACKBOARD_LOGIN_LOCATION = "webapps/RuG-Login-bb_bb60/do/registerDevice";
	private final static String BLACKBOARD_LOGOUT_LOCATION = "webapps/login?action=logout";

	private final static String BLACKBOARD_ACCOUNT_LOCATION = "webapps/RuG-MobileStubs-bb_bb60/do/myAccountJsonAction";
	private final static String BLACKBOARD_JOBS_LOCATION = "webapps/RuG-CSO-bb_bb60/mobile/view/cso-my-jobs";
	private final static String BLACKBOARD_EVENTS_LOCATION = "webapps/RuG-CSO-bb_bb60/mobile/view/cso-my-events";
	private final static String BLACKBOARD_COURSES_LOCATION = "webapps/RuG-MyCourses-bb_bb60/mobile/iGroningen";
	private final static String BLACKBOARD_MEDIA_LOCATION = "webapps/RuG-P2Go-bb_bb60/mobile/courseMediaJson";
	private final static String BLACKBOARD_TIMETABLE_LOCATION = "webapps/RuG-cf-bb_bb60/mobile/viewTimeTable/personal-timetable";
	
	/**
	 * Static, so the Context passed to the most recent constructor is shared by every instance and
	 * every call. Preferences and files cannot be touched before one instance has been
	 * constructed.
	 */
	private static Context context;

	/**
	 * Each constant's toString text doubles as the suffix of its Date_ preference key and as its
	 * cache file name; course and media names get the course code appended. Changing a text
	 * therefore orphans existing caches and refresh dates.
	 */
	public enum DataSourceType {
		TT_COURSES {
			public String toString() { return "timetable_courses"; }
		},
		
		TT_ACTIVITIES {
			public String toString() { return "timetable_today"; }
		},	
		
		CF_COURSES {
			public String toString() { return "cf_courses"; }
		},		
		
		JOBS {
			public String toString() { return "jobs"; }
		},
		EVENTS {
			public String toString() { return "events"; }
		},
		ACCOUNT {
			public String toString() { return "account"; }
		}, 
		MEDIA {
			public String toString() { return "media"; }
		},
		OCASYS_COURSE {
			public String toString() { return "course"; }
		}, 
		PC_AVAILABILITY {
			public String toString() { return "pc_availability"; }
		}
		
	};

	/**
	 * Replaces the shared static Context for all instances, not only this one.
	 */
	public RugDataSupport(Context context) {
		RugDataSupport.context = context;
	}

	/**
	 * Stores the current time in milliseconds under Date_ plus the type's text in the GRADES
	 * preferences. commit writes synchronously, so an immediate getLastRefreshDate sees the new
	 * value.
	 */
	public void setLastRefreshDateNow(DataSourceType type) {

		Date now = new Date();

		SharedPreferences sharedPref = context.getSharedPreferences(
				"GRADES", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putLong("Date_" + type.toString(), now.getTime());

		editor.commit();
	}

	/**
	 * Returns 0 when no refresh was ever recorded for this type.
	 */
	public long getLastRefreshDate(DataSourceType type) {

		SharedPreferences sharedPref = context.getSharedPreferences(
				"GRADES", Context.MODE_PRIVATE);
		
		return sharedPref.getLong("Date_" + type.toString(), 0);
	}

	/**
	 * Builds the device registration address; the given token is appended as it is, without
	 * encoding.
	 */
	public String getLoginUrl(String uuid)
	{
		String url = BLACKBOARD_HOST + BLACKBOARD_LOGIN_LOCATION;
		url += "?deviceAuthToken=" + uuid;
		url += "&osToken=android";
		return url;
	}
	
	/**
	 * Both deviceAuthToken and deviceUser must be stored. The text error is the default for a
	 * missing key, so a stored value equal to error also counts as absent.
	 */
	public boolean hasLoggedInBefore()
	{

		SharedPreferences sharedPref = context.getSharedPreferences(
				"GRADES", Context.MODE_PRIVATE);
		String mobileToken = sharedPref.getString("deviceAuthToken", "error");
		String deviceUser = sharedPref.getString("deviceUser", "error");

		if (!mobileToken.equals("error") && !deviceUser.equals("error"))
		{
			return true;
		}

		return false;
	}
	
	public static String getLogoutUrl()
	{
		return BLACKBOARD_HOST + BLACKBOARD_LOGOUT_LOCATION;
	}

	/**
	 * Every type except PC_AVAILABILITY needs a stored token and user, and without them the result
	 * is null. OCASYS_COURSE is gated by this check too, although its address carries no
	 * credentials. courseCode only matters for MEDIA and OCASYS_COURSE.
	 */
	public String getUrl(DataSourceType dataType, String courseCode)
	{
		String url = null;

		String blackboardHost = BLACKBOARD_HOST;

		SharedPreferences sharedPref = context.getSharedPreferences(
				"GRADES", Context.MODE_PRIVATE);
		String mobileToken = sharedPref.getString("deviceAuthToken", "error");
		String deviceUser = sharedPref.getString("deviceUser", "error");

		if (dataType != DataSourceType.PC_AVAILABILITY && (mobileToken.equals("error") || deviceUser.equals("error"))) {
			// no stored login, so no URL can be built
			return null;
		} else {
			// Token and user go into the query as stored. The course code instead passes through
			// encodeQueryValue, so a code such as AB 12 is sent as AB+12.
			String authString = "?deviceAuthToken=" + mobileToken + "&deviceUser=" + deviceUser;
			
			switch (dataType) {
			case TT_COURSES:
				url = blackboardHost + BLACKBOARD_TIMETABLE_LOCATION + authString + "&dataType=courses&json=true";
				break;
			case TT_ACTIVITIES:
				url = blackboardHost + BLACKBOARD_TIMETABLE_LOCATION + authString + "&dataType=grouped&json=true";
				break;
			case CF_COURSES:
				url = blackboardHost + BLACKBOARD_COURSES_LOCATION + authString + "&json=true";
				break;
			case JOBS:
				url = blackboardHost + BLACKBOARD_JOBS_LOCATION + authString + "&json=true";
				break;
			case EVENTS:
				url = blackboardHost + BLACKBOARD_EVENTS_LOCATION + authString + "&json=true";
				break;
			case ACCOUNT:
				url = blackboardHost + BLACKBOARD_ACCOUNT_LOCATION + authString;
				break;
			case MEDIA:
				// A null courseCode stays null after encoding, and string concatenation then puts
				// the text null into the query.
				url = blackboardHost + BLACKBOARD_MEDIA_LOCATION + authString + "&courseCode=" + encodeQueryValue(courseCode);
				break;
			case OCASYS_COURSE:
				url = OCASYS_HOST + OCASYS_COURSE_LOCATION + "?code=" + encodeQueryValue(courseCode) + "&lang=en";
				break;
			case PC_AVAILABILITY:
				url = PC_AVAILABILITY_LOCATION;
				break;
			}
		}

		return url;
	}

	/**
	 * Form-encodes one query value as UTF-8 and maps null to null. Every Java platform must
	 * support UTF-8, so the catch only satisfies the checked exception.
	 */
	private static String encodeQueryValue(String value)
	{
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Downloads, parses and caches the grouped timetable. A null stream from getFreshJson makes
	 * the InputStreamReader constructor throw NullPointerException, so a network, status or parse
	 * failure ends in the catch with a null result. The cache is written only after a successful
	 * parse, so after a failure the previous file stays in place.
	 */
	public GroupedTimetable getScheduledActivities()
	{
		GroupedTimetable activities = new GroupedTimetable(); 
		
		try
		{
			Gson gson = getJsonBuilder();
			Reader reader = new InputStreamReader(getFreshJson(DataSourceType.TT_ACTIVITIES));
			Type type = new TypeToken<GroupedTimetable>(){}.getType();
			try {
				// Closing the reader in finally also closes the HTTP body stream that getFreshJson
				// hands over to its caller.
				activities = gson.fromJson(reader, type);
			} finally {
				reader.close();
			}
			writeScheduledActivitiesToFile(activities);
		}
		catch (Exception e)
		{
			Log.d("MDV", "getScheduledActivities error", e);
			activities = null;
		}

		return activities;
	}

	/**
	 * Same fetch, parse and cache flow as getScheduledActivities, but the whole CoursesTimetable
	 * is cached while only its scheduled course list is returned.
	 */
	public List<ScheduledCourse> getCourseActivities()
	{
		CoursesTimetable activities = new CoursesTimetable(); 
		
		try
		{
			Gson gson = getJsonBuilder();
			Reader reader = new InputStreamReader(getFreshJson(DataSourceType.TT_COURSES));
			Type type = new TypeToken<CoursesTimetable>(){}.getType();
			try {
				activities = gson.fromJson(reader, type);
			} finally {
				reader.close();
			}
			writeCourseActivitiesToFile(activities);
		}
		catch (Exception e)
		{
			Log.d("MDV", "getCourseActivities error", e);
			return null;
		}

		return activities.getScheduledCourses();
	}

	/**
	 * Fetches and caches the whole JobList but returns just its list; a fetch or parse failure
	 * returns null.
	 */
	public List<Job> getJobs()
	{
		JobList jobs = new JobList(); 
		
		try
		{
			Gson gson = getJsonBuilder();
			Reader reader = new InputStreamReader(getFreshJson(DataSourceType.JOBS));
			Type type = new TypeToken<JobList>(){}.getType();
			try {
				jobs = gson.fromJson(reader, type);
			} finally {
				reader.close();
			}
			writeJobsToFile(jobs);
		}
		catch (Exception e)
		{
			Log.d("MDV", "getJobs error", e);
			return null;
		}

		return jobs.getJobList();
	}

	/**
	 * Same pattern for events. The cache written here is read back with a one hour lifetime, not
	 * twelve hours.
	 */
	public List<Event> getEvents()
	{
		EventList events = new EventList(); 
		
		try
		{
			Gson gson = getJsonBuilder();
			Reader reader = new InputStreamReader(getFreshJson(DataSourceType.EVENTS));
			Type type = new TypeToken<EventList>(){}.getType();
			try {
				events = gson.fromJson(reader, type);
			} finally {
				reader.close();
			}
			writeEventsToFile(events);
		}
		catch (Exception e)
		{
			Log.d("MDV", "getEvents error", e);
			return null;
		}

		return events.getEventList();
	}

	/**
	 * Fetches PC availability, the one source that needs no stored login; its cached copy counts
	 * as fresh for fifteen minutes.
	 */
	public Availability getAvailability()
	{
		Availability availability = new Availability(); 
		
		try
		{
			Gson gson = getJsonBuilder();
			Reader reader = new InputStreamReader(getFreshJson(DataSourceType.PC_AVAILABILITY));
			Type type = new TypeToken<Availability>(){}.getType();
			try {
				availability = gson.fromJson(reader, type);
			} finally {
				reader.close();
			}
			writeAvailabilityToFile(availability);
		}
		catch (Exception e)
		{
			Log.d("MDV", "getAvailability error", e);
			availability = null;
		}

		return availability;
	}
	
	/**
	 * Fetches the account record with the stored credentials; the cached copy is read back with a
	 * one hour lifetime.
	 */
	public Account getAccount()
	{
		Account account = new Account(); 
		
		try
		{
			Gson gson = getJsonBuilder();
			Reader reader = new InputStreamReader(getFreshJson(DataSourceType.ACCOUNT));
			Type type = new TypeToken<Account>(){}.getType();
			try {
				account = gson.fromJson(reader, type);
			} finally {
				reader.close();
			}
			writeAccountToFile(account);
		}
		catch (Exception e)
		{
			Log.d("MDV", "getAccount error", e);
			account = null;
		}

		return account;
	}
	
	/**
	 * Although the description address needs no credentials, getUrl returns null without a stored
	 * login, and the fetch then falls into the null result.
	 */
	public OcasysCourse getOcasysCourse(String code)
	{
		OcasysCourse course = new OcasysCourse(); 
		
		try
		{
			Gson gson = getJsonBuilder();
			Reader reader = new InputStreamReader(getFreshJson(DataSourceType.OCASYS_COURSE, code));
			Type type = new TypeToken<OcasysCourse>(){}.getType();
			try {
				course = gson.fromJson(reader, type);
			} finally {
				reader.close();
			}
			// The writer names the file from the code inside the parsed response, not from the
			// code argument. readOcasysCourseFromFile therefore finds it only when both codes
			// agree ignoring case.
			writeOcasysCourseToFile(course);
		}
		catch (Exception e)
		{
			Log.d("MDV", "getOcasysCourse(" + code + ") error", e);
			course = null;
		}

		return course;
	}

	/**
	 * Fetches the course list and caches it as one CourseInfo, which is also what is returned.
	 */
	public CourseInfo getCourses()
	{
		CourseInfo courses = new CourseInfo(); 
		
		try
		{
			Gson gson = getJsonBuilder();
			Reader reader = new InputStreamReader(getFreshJson(DataSourceType.CF_COURSES));
			Type type = new TypeToken<CourseInfo>(){}.getType();
			try {
				courses = gson.fromJson(reader, type);
			} finally {
				reader.close();
			}
			writeCoursesToFile(courses);
		}
		catch (Exception e)
		{
			Log.d("MDV", "getCourses error", e);
			courses = null;
		}

		return courses;
	}

	/**
	 * Fetches media for one course. The code both selects the media in the query and, once
	 * sanitised, names the cache file, so each course keeps its own copy.
	 */
	public CourseMedia getCourseMedia(String code)
	{
		CourseMedia courseMedia = new CourseMedia(); 
		
		try
		{
			Gson gson = getJsonBuilder();
			Reader reader = new InputStreamReader(getFreshJson(DataSourceType.MEDIA, code));
			Type type = new TypeToken<CourseMedia>(){}.getType();
			try {
				courseMedia = gson.fromJson(reader, type);
			} finally {
				reader.close();
			}
			writeCourseMediaToFile(courseMedia, code);
		}
		catch (Exception e)
		{
			Log.d("MDV", "getCourseMedia(" + code + ") error", e);
			courseMedia = null;
		}

		return courseMedia;
	}

	/**
	 * Serialises with the same Gson setup used for reading, so dates round-trip as milliseconds.
	 * openFileOutput in private mode replaces any earlier file. getBytes uses the platform default
	 * charset, which readWholeFile decodes with. Errors are only logged, so a failed write does
	 * not affect the fetched result.
	 */
	private void writeScheduledActivitiesToFile(GroupedTimetable activities)
	{
		try
		{
			Gson gson = getJsonBuilder();
			String json = gson.toJson(activities);
			FileOutputStream fos = context.openFileOutput(DataSourceType.TT_ACTIVITIES.toString(), Context.MODE_PRIVATE);
			fos.write(json.getBytes());
			fos.close();
		}
		catch (Exception e) 
		{
			Log.d("MDV", "writeScheduledActivitiesToFile", e);
		}
	}

	/**
	 * Caches the whole CoursesTimetable, not just the list returned to the caller, so the reader
	 * can parse it back with the same type.
	 */
	private void writeCourseActivitiesToFile(CoursesTimetable activities)
	{
		try
		{
			Gson gson = getJsonBuilder();
			String json = gson.toJson(activities);
			FileOutputStream fos = context.openFileOutput(DataSourceType.TT_COURSES.toString(), Context.MODE_PRIVATE);
			fos.write(json.getBytes());
			fos.close();
		}
		catch (Exception e) 
		{
			Log.d("MDV", "writeCourseActivitiesToFile", e);
		}
	}

	private void writeJobsToFile(JobList jobs)
	{
		try
		{
			Gson gson = getJsonBuilder();
			String json = gson.toJson(jobs);
			// The file name is the constant's text, jobs, which readJobsFromFile opens by the same
			// name.
			FileOutputStream fos = context.openFileOutput(DataSourceType.JOBS.toString(), Context.MODE_PRIVATE);
			fos.write(json.getBytes());
			fos.close();
		}
		catch (Exception e) 
		{
			Log.d("MDV", "writeJobsToFile", e);
		}
	}

	private void writeEventsToFile(EventList events)
	{
		try
		{
			Gson gson = getJsonBuilder();
			String json = gson.toJson(events);
			FileOutputStream fos = context.openFileOutput(DataSourceType.EVENTS.toString(), Context.MODE_PRIVATE);
			fos.write(json.getBytes());
			fos.close();
		}
		catch (Exception e) 
		{
			Log.d("MDV", "writeEventsToFile", e);
		}
	}

	private void writeAccountToFile(Account account)
	{
		try
		{
			Gson gson = getJsonBuilder();
			String json = gson.toJson(account);
			FileOutputStream fos = context.openFileOutput(DataSourceType.ACCOUNT.toString(), Context.MODE_PRIVATE);
			fos.write(json.getBytes());
			fos.close();
		}
		catch (Exception e) 
		{
			Log.d("MDV", "writeAccountToFile", e);
		}
	}

	private void writeAvailabilityToFile(Availability availabilty)
	{
		try
		{
			Gson gson = getJsonBuilder();
			String json = gson.toJson(availabilty);
			FileOutputStream fos = context.openFileOutput(DataSourceType.PC_AVAILABILITY.toString(), Context.MODE_PRIVATE);
			fos.write(json.getBytes());
			fos.close();
		}
		catch (Exception e) 
		{
			Log.d("MDV", "writeAvailabilityToFile", e);
		}
	}
	
	private void writeOcasysCourseToFile(OcasysCourse course)
	{
		try
		{
			Gson gson = getJsonBuilder();
			String json = gson.toJson(course);
			// The name is course plus the upper-cased code with no separator, so a response code
			// ab12 is stored as courseAB12. A null code in the response throws here, and the write
			// is skipped after logging.
			FileOutputStream fos = context.openFileOutput((DataSourceType.OCASYS_COURSE.toString() + course.getCode().toUpperCase()), Context.MODE_PRIVATE);
			fos.write(json.getBytes());
			fos.close();
		}
		catch (Exception e) 
		{
			Log.d("MDV", "writeOcasysCourseToFile", e);
		}
	}

	private void writeCoursesToFile(CourseInfo courses)
	{
		try
		{
			Gson gson = getJsonBuilder();
			String json = gson.toJson(courses);
			FileOutputStream fos = context.openFileOutput(DataSourceType.CF_COURSES.toString(), Context.MODE_PRIVATE);
			fos.write(json.getBytes());
			fos.close();
		}
		catch (Exception e) 
		{
			Log.d("MDV", "writeCoursesToFile", e);
		}
	}

	private void writeCourseMediaToFile(CourseMedia courseMedia, String code)
	{
		try
		{
			Gson gson = getJsonBuilder();
			String json = gson.toJson(courseMedia);
			// Every character outside the kept set becomes an underscore, keeping the name a
			// single file name; AB 12/3 becomes media_AB_12_3. readCourseMediaFromFile applies the
			// identical replacement, so both sides agree.
			FileOutputStream fos = context.openFileOutput(DataSourceType.MEDIA.toString() + "_" + code.replaceAll("[^a-zA-Z0-9-_\\.]", "_"), Context.MODE_PRIVATE);
			fos.write(json.getBytes());
			fos.close();
		}
		catch (Exception e) 
		{
			Log.d("MDV", "writeCourseMediaToFile", e);
		}
	}

	/**
	 * Returns the cached grouped timetable, or null when the file is missing, older than twelve
	 * hours or unreadable. Every exception is swallowed, so null does not say which case occurred.
	 */
	public GroupedTimetable readScheduledActivitiesFromFile()
	{
		GroupedTimetable activities = null;

		try {
			GroupedTimetable test = new GroupedTimetable();
			String json = readFromFile(DataSourceType.TT_ACTIVITIES.toString(), REFRESH_TIME_DAY);
			Gson gson = getJsonBuilder();
			Type type = new TypeToken<GroupedTimetable>(){}.getType();
			// Gson returns null for a null string, which is how a stale cache becomes a null
			// result here.
			activities = gson.fromJson(json, type);
		}
		catch (Exception e) 
		{	
		}

		return activities;
	}
	
	/**
	 * For list results, a stale cache gives a null CoursesTimetable. Calling getScheduledCourses
	 * on it throws NullPointerException, which the empty catch turns into the same null return.
	 */
	public List<ScheduledCourse> readCourseActivitiesFromFile()
	{
		List<ScheduledCourse> courseActivities = null;

		try {
			CoursesTimetable test = new CoursesTimetable();
			String json = readFromFile(DataSourceType.TT_COURSES.toString(), REFRESH_TIME_DAY);
			Gson gson = getJsonBuilder();
			Type type = new TypeToken<CoursesTimetable>(){}.getType();
			CoursesTimetable activities = gson.fromJson(json, type);
			courseActivities = activities.getScheduledCourses();
		}
		catch (Exception e) 
		{	
		}

		return courseActivities;
	}
	
	public List<Job> readJobsFromFile()
	{
		List<Job> jobList = null;

		try {
			JobList test = new JobList();
			String json = readFromFile(DataSourceType.JOBS.toString(), REFRESH_TIME_DAY);
			Gson gson = getJsonBuilder();
			Type type = new TypeToken<JobList>(){}.getType();
			JobList jobs = gson.fromJson(json, type);
			jobList = jobs.getJobList();
		}
		catch (Exception e) 
		{	
		}

		return jobList;
	}

	public List<Event> readEventsFromFile()
	{
		List<Event> eventList = null;

		try {
			EventList test = new EventList();
			// Events use the one hour lifetime, so this cache expires twelve times sooner than the
			// job cache.
			String json = readFromFile(DataSourceType.EVENTS.toString(), REFRESH_TIME_HOUR);
			Gson gson = getJsonBuilder();
			Type type = new TypeToken<EventList>(){}.getType();
			EventList events = gson.fromJson(json, type);
			eventList = events.getEventList();
		}
		catch (Exception e) 
		{	
		}

		return eventList;
	}

	public Account readAccountFromFile()
	{
		Account account = null;
		try {
			Account test = new Account();
			// The account copy also lives one hour, matching the event cache.
			String json = readFromFile(DataSourceType.ACCOUNT.toString(), REFRESH_TIME_HOUR);
			Type type = new TypeToken<Account>(){}.getType();
			Gson gson = getJsonBuilder();
			account = gson.fromJson(json, type);
		}
		catch (Exception e) 
		{	
		}

		return account;
	}

	public Availability readAvailabilityFromFile()
	{
		Availability availability = null;
		try {
			Availability test = new Availability();
			// Fifteen-minute lifetime: a copy written 10 minutes ago (600,000 ms) is returned,
			// while one written 20 minutes ago (1,200,000 ms) is not.
			String json = readFromFile(DataSourceType.PC_AVAILABILITY.toString(), REFRESH_TIME_SHORT);
			Type type = new TypeToken<Availability>(){}.getType();
			Gson gson = getJsonBuilder();
			availability = gson.fromJson(json, type);
		}
		catch (Exception e) 
		{	
		}

		return availability;
	}
	
	public OcasysCourse readOcasysCourseFromFile(String code)
	{
		OcasysCourse course = null;
		try {
			OcasysCourse test = new OcasysCourse();
			// The lookup name is course plus the requested code upper-cased, matching how
			// writeOcasysCourseToFile names the file. A null code throws, and the method then
			// returns null.
			String json = readFromFile(DataSourceType.OCASYS_COURSE.toString() + code.toUpperCase(), REFRESH_TIME_DAY);
			Type type = new TypeToken<OcasysCourse>(){}.getType();
			Gson gson = getJsonBuilder();
			course = gson.fromJson(json, type);
		}
		catch (Exception e) 
		{	
		}

		return course;
	}

	public CourseInfo readCoursesFromFile()
	{
		CourseInfo info = null;
		try {
			CourseInfo test = new CourseInfo();
			String json = readFromFile(DataSourceType.CF_COURSES.toString(), REFRESH_TIME_DAY);
			Type type = new TypeToken<CourseInfo>(){}.getType();
			Gson gson = getJsonBuilder();
			info = gson.fromJson(json, type);
		}
		catch (Exception e) 
		{	
		}

		return info;
	}

	public CourseMedia readCourseMediaFromFile(String code)
	{
		CourseMedia media = null;
		try {
			CourseMedia test = new CourseMedia();
			// This must use the same replacement as writeCourseMediaToFile, or lookups miss the
			// cached media file.
			String json = readFromFile(DataSourceType.MEDIA.toString() + "_" + code.replaceAll("[^a-zA-Z0-9-_\\.]", "_"), REFRESH_TIME_DAY);
			Type type = new TypeToken<CourseMedia>(){}.getType();
			Gson gson = getJsonBuilder();
			media = gson.fromJson(json, type);
		}
		catch (Exception e) 
		{	
		}

		return media;
	}
	
	// Returns the cached file content, or null when the file is older than timeToLive
	private String readFromFile(String fileName, long timeToLive) throws IOException
	{
		// getFilesDir is the directory that openFileOutput and openFileInput use, so this File
		// points at the same cache file.
		File file = new File(context.getFilesDir().getAbsolutePath() + "/" + fileName);
		// lastModified returns 0 for a missing file, so the age becomes the full current time, and
		// the file counts as stale and is never opened.
		long lastModified = file.lastModified();
		
		long now = new Date().getTime();
		// The comparison is strict, so an age exactly equal to timeToLive is still fresh. A
		// modification time in the future, for example after the clock was set back, gives a
		// negative age and also counts as fresh.
		boolean loadFresh = now - lastModified > timeToLive; 

		String json = null;
		if (!loadFresh)
		{
			json = readWholeFile(context.openFileInput(fileName));
		}
		
		return json;

	}

	/**
	 * Reads the file to its end and closes it. Decodes with the platform default charset, matching
	 * json.getBytes() in the writers; change both together.
	 */
	public static String readWholeFile(FileInputStream fis) throws IOException
	{
		try {
			// The buffer is sized once from available(). An empty file gives a zero-length buffer
			// and an empty string.
			byte[] input = new byte[fis.available()];
			int off = 0;
			int n;
			// read may return fewer bytes than asked, so the loop continues from off until the
			// buffer is full or the stream ends.
			while (off < input.length && (n = fis.read(input, off, input.length - off)) != -1) {
				off += n;
			}
			// Only off bytes are decoded, in case the stream ended before the buffer filled.
			return new String(input, 0, off);
		} finally {
			fis.close();
		}
	}
	
	/**
	 * Creates a new client for every request, so no connection or cookie state is shared between
	 * fetches.
	 */
	private HttpClient getNewHttpClient()
	{
		DefaultHttpClient client = null;

		try {  
			client = new DefaultHttpClient();
		}
		catch (Exception e)
		{
			Log.d("MDV", "getNewHttpClient: ", e);
			client = new DefaultHttpClient();
		}

		return client;
	}

	/**
	 * Variant for sources that need no course code.
	 */
	private InputStream getFreshJson(DataSourceType dataType) {
		return getFreshJson(dataType, null);
	}
	
	/**
	 * Returns the open response body only for status 200, and the caller must close it. Any other
	 * status closes the body and returns null. A null URL from getUrl makes new URI throw, which
	 * is caught and also gives null, so callers see the same null for each kind of failure.
	 */
	private InputStream getFreshJson(DataSourceType dataType, String code)
	{
		try
		{
			HttpClient httpclient = getNewHttpClient();
			HttpGet request = new HttpGet();
			String url = getUrl(dataType, code);
			request.setURI(new URI(url));
			HttpResponse httpResponse = httpclient.execute(request);
			StatusLine statusLine = httpResponse.getStatusLine();  
			if (statusLine.getStatusCode() == 200)
			{
				return httpResponse.getEntity().getContent();
			}
			else
			{
				Log.d("MDV", "Received status code " + statusLine.getStatusCode());
				httpResponse.getEntity().getContent().close();
			}
		}
		catch(Exception e) {
			Log.d("MDV", "getFreshJson", e);
		}
		return null;
	}

	// Gson instance that stores dates as epoch milliseconds
	private Gson getJsonBuilder()
	{
		// Writes a Date as its epoch milliseconds, for example new Date(0) as 0, so the cache
		// files store plain numbers.
		JsonSerializer<Date> ser = new JsonSerializer<Date>() {
			@Override
			public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
				return src == null ? null : new JsonPrimitive(src.getTime());
			}
		};

		// Reads a JSON number of epoch milliseconds back into a Date. Server responses must use
		// the same numeric form, or getAsLong fails and the whole parse is abandoned.
		JsonDeserializer<Date> deser = new JsonDeserializer<Date>() {
			@Override
			public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
				return json == null ? null : new Date(json.getAsLong());
			}
		};

		// A new Gson is built on each call, with both adapters bound to Date.
		return new GsonBuilder().registerTypeAdapter(Date.class, ser).registerTypeAdapter(Date.class, deser).create();

	}

	/**
	 * Formats with the device's default locale and time zone as a two-digit day, full month name
	 * and four-digit year. A new formatter per call means no instance is shared across threads.
	 */
	public static String dateToDate(Date date)
	{
		SimpleDateFormat sdfDestination = new SimpleDateFormat("dd MMMM yyyy");
		return sdfDestination.format(date);
	}
	
	/**
	 * kk is the hour from 1 to 24, so half past midnight prints as 24:30, not 00:30.
	 */
	public static String dateToTime(Date date)
	{
		SimpleDateFormat sdfDestination = new SimpleDateFormat("kk:mm");
		return sdfDestination.format(date);
	}
	
	/**
	 * Combines both patterns, so it shows the same 24:xx hour for the first hour after midnight.
	 */
	public static String dateToDateTime(Date date)
	{
		SimpleDateFormat sdfDestination = new SimpleDateFormat("dd MMMM yyyy, kk:mm");
		return sdfDestination.format(date);
	}


}
