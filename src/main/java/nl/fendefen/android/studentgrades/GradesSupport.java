/*
 * Talks to the grades server over HTTP and keeps state in the "GRADES" shared preferences and a
 * private file. getLoginUrl creates and stores a fresh deviceAuthToken; the web client later
 * stores deviceUser beside it, and getGradesUrl needs both. getGradesFromProgress downloads,
 * parses and sorts the JSON and writes it to the file, which readGradesFromFile parses again.
 * Failures are logged and reported as null or false rather than thrown.
 */
package nl.fendefen.android.studentgrades;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import nl.fendefen.android.json.Cijfer;
import nl.fendefen.android.json.CijferTypeAdapter;
import nl.fendefen.android.json.CourseComparator;
import nl.fendefen.android.json.GradeComparator;
import nl.fendefen.android.json.StudentGrades;
import nl.fendefen.android.json.Vak;
import nl.fendefen.android.support.RugDataSupport;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GradesSupport {

	/**
	 * Internal storage file written by writeGradesToFile and read back by readGradesFromFile.
	 */
	private static String FILENAME = "studentgrades";
	private static String BLACKBOARD_HOST = "https://lms.example/";
	private static String BLACKBOARD_LOGIN_LOCATION = 
			"webapps/RuG-Login-bb_bb60/do/registerDevice";
	private static String BLACKBOARD_LOGOUT_LOCATION = 
			"webapps/login?action=logout";
	private static String BLACKBOARD_REMOVE_NOTIFICATION_LOCATION = 
			"webapps/RuG-Login-bb_bb60/do/removeDevice";
	private static String BLACKBOARD_GRADES_LOCATION = 
			"webapps/RuG-pm-bb_bb60/mobile/progressGradesJsonAction";

	public String getLoginUrl() {
		String url = BLACKBOARD_HOST + BLACKBOARD_LOGIN_LOCATION;
		// Each call makes a new token and overwrites the stored one, so only the latest login URL
		// matches what later requests send.
		String uuid = UUID.randomUUID().toString();
		url += "?deviceAuthToken=" + uuid;
		url += "&deviceNotToken=" + MainActivity.getDeviceCloudId();
		url += "&osToken=android";
		
		// Store deviceAuthToken in SharedPreferences
		SharedPreferences sharedPref = MainActivity.getAppContext().
				getSharedPreferences("GRADES", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("deviceAuthToken", uuid);
		editor.commit();
		
		return url;
	}
	
	public static String getLogoutUrl() {
		return BLACKBOARD_HOST + BLACKBOARD_LOGOUT_LOCATION;
	}
	
	public String getRemoveNotificationUrl() {
		String url = BLACKBOARD_HOST + BLACKBOARD_REMOVE_NOTIFICATION_LOCATION;
		url += "?deviceNotToken=" + MainActivity.getDeviceCloudId();
		url += "&osToken=android&deviceUser=";
		// Get the account name from SharedPreferences
		String deviceUser = MainActivity.getAppContext().getSharedPreferences("GRADES", Context.MODE_PRIVATE).
				getString("deviceUser", "error");
		url += deviceUser;
		Log.d("MDV", "getRemoveNotificationUrl: " + url );
		return url;		
	}
	
	public String getGradesUrl() {
		String url = BLACKBOARD_HOST + BLACKBOARD_GRADES_LOCATION;
		// Get the deviceAuthToken and deviceUser from SharedPreferences
		SharedPreferences sharedPref = MainActivity.getAppContext().
				getSharedPreferences("GRADES", Context.MODE_PRIVATE);
		String mobileToken = sharedPref.getString("deviceAuthToken", "error");
		String deviceUser = sharedPref.getString("deviceUser", "error");
		
		// Both values must be stored; with either missing the method returns null, which the URI
		// constructor in getGradesJson rejects, so the fetch ends in null.
		if (!mobileToken.equals("error") && !deviceUser.equals("error")) {
			url += "?deviceAuthToken=" + mobileToken + "&deviceUser=" + deviceUser;
			Log.d("MDV", "getGradesUrl for deviceUser: " + deviceUser );
		} else {
			url = null;
		}
		
		return url;		
	}

	public boolean removeNotificationToken() {
		try {
			HttpClient httpclient = getNewHttpClient();

			// Prepare a request object
			HttpGet request = new HttpGet();
			request.setURI(new URI(getRemoveNotificationUrl()));
			
			// Execute the request
			HttpResponse httpResponse = httpclient.execute(request);

			// Lets take a look at the HTTP response
			StatusLine statusLine = httpResponse.getStatusLine();
			// Only status 200 counts as success; other codes close the response body and return
			// false, and any exception also returns false.
			if (statusLine.getStatusCode() == 200) {
				httpclient.getConnectionManager().shutdown();
				return true;
			} else {
				if (httpResponse != null) {
					httpResponse.getEntity().getContent().close();
				} 
				return false;
			}				
		} catch (Exception e)  {
			Log.d("MDV", "removeNotificationToken", e);
			return false;
		}			
	}
	
	public List<Vak> getGradesFromProgress() {
		List<Vak> courses = new ArrayList<Vak>();
		StudentGrades studentGrades;
		try {
			// CijferTypeAdapter is registered for List<Cijfer>, and writeGradesToFile and
			// readGradesFromFile build the same Gson, so the file is written and read with one
			// mapping.
			Type gradeListType = new TypeToken<List<Cijfer>>() {}.getType();
			Gson gson = new GsonBuilder()
			.registerTypeAdapter(gradeListType, new CijferTypeAdapter())
			.create();
			// If getGradesJson returned null, building this reader throws and the catch below
			// makes the result null.
			Reader reader = new InputStreamReader(getGradesJson());
			try {
				studentGrades = gson.fromJson(reader, StudentGrades.class);
			} finally {
				reader.close();
			}

			List<Vak> vakken = studentGrades.getOverzicht().getVak();
					
			// Courses are copied into a new list, so the sort below reorders only the copy; each
			// course's grade list is shared and sorted in place, so the file gets sorted grades
			// but courses in server order.
			for (Vak vak: vakken) {
				courses.add(vak);
			}
			
			// Sort the course list and the grades in the course
			sortCourseList(courses);
			
			// Write complete student grades to file
			writeGradesToFile(studentGrades);
		}catch (Exception e) {
			Log.d("MDV", "getGradesFromProgress error", e);
			// Null, unlike an empty list, marks a failed fetch or parse, and the file is then left
			// as it was.
			courses = null;
		}          
		return courses;
	}

	public void writeGradesToFile(StudentGrades studentGrades) {
		try {
			Type gradeListType = new TypeToken<List<Cijfer>>() {}.getType();
			Gson gson = new GsonBuilder()
			.registerTypeAdapter(gradeListType, new CijferTypeAdapter())
			.create();
			String json = gson.toJson(studentGrades);
			
			// MODE_PRIVATE replaces any earlier content of the file.
			FileOutputStream fos = MainActivity.getAppContext().openFileOutput(FILENAME, Context.MODE_PRIVATE);
			fos.write(json.getBytes());
			fos.close();
		} catch (Exception e) {
			// A failed write is only logged; the caller still gets its parsed courses.
			Log.d("MDV", "writeGradesToFile", e);
		}
	}
	
	public List<Vak> readGradesFromFile() {
		List<Vak> courses = new ArrayList<Vak>();
		try {
			String content = "";
						
			Type gradeListType = new TypeToken<List<Cijfer>>() {}.getType();
			Gson gson = new GsonBuilder()
			.registerTypeAdapter(gradeListType, new CijferTypeAdapter())
			.create();
			
			// openFileInput throws when no file has been written yet, which returns null through
			// the catch.
			content += RugDataSupport.readWholeFile(MainActivity.getAppContext().openFileInput(FILENAME));
			StudentGrades studentGrades = gson.fromJson(content, StudentGrades.class);
			List<Vak> vakken = studentGrades.getOverzicht().getVak();
			
			// Sort the course list and the grades in the course
			sortCourseList(vakken);
			// Unlike getGradesFromProgress, the parsed list itself is sorted and returned.
			courses = vakken;
		} catch (Exception e) {
			Log.d("MDV", "readGradesFromFile", e);
			courses = null;
		}
		
		return courses;
	}
	
	private void sortCourseList(List<Vak> vakken) {
		for (Vak vak: vakken) {
			// Each course's grades are ordered with GradeComparator before the courses are ordered
			// with CourseComparator; both sorts change the lists in place.
			Collections.sort(vak.getCijfers().getCijfer(), new GradeComparator());
		}
		Collections.sort(vakken, new CourseComparator());		
	}
	
	private HttpClient getNewHttpClient() {
	        return new DefaultHttpClient();
	}	
	
	private InputStream getGradesJson() {
		try {
			HttpClient httpclient = getNewHttpClient();
			
			// Prepare a request object
			HttpGet request = new HttpGet();
			request.setURI(new URI(getGradesUrl()));
			
			// Execute the request
			HttpResponse httpResponse = httpclient.execute(request);

			// Lets take a look at the HTTP response
			StatusLine statusLine = httpResponse.getStatusLine();
			if (statusLine.getStatusCode() == 200) {
				// The open stream goes back to the caller, which closes it through its reader.
				return httpResponse.getEntity().getContent();
			} else {
				if (httpResponse != null) {
					httpResponse.getEntity().getContent().close();
				} 
				return null;
			}				
		} catch (Exception e)  {
			Log.d("MDV", "getGradesJson", e);
			return null;
		}
	}	
}
