/*
 * Robolectric tests for the timetable, jobs, events, courses and availability screens, each
 * started as a module through AppTestSupport. Views are looked up by resource name through
 * Mosaic.getResId, and helpers read their text. signedIn starts a module and passes the LMS
 * sign-in in its login WebView; filled waits until a list's adapter holds an exact row count; row
 * builds a fresh view for one position. One test writes the "GRADES" shared preferences before
 * starting, and the started browser activities are read from the application's shadow.
 */
package nl.fendefen.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melnofen.android.MosaicSdk.Mosaic;
import com.melnofen.android.central.AppTestSupport;

import nl.fendefen.android.activity.courses.CoursesActivity;
import nl.fendefen.android.activity.timetable.TimetableActivity;
import nl.fendefen.android.login.LmsSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class UniversityScreensTest {

	private static int id(String name) {
		// Resolves an id by its name at run time, so a missing name fails here, not at compile
		// time.
		return Mosaic.getResId(RuntimeEnvironment.getApplication(), "id", name);
	}

	private static String text(View root, String id) {
		return ((TextView) root.findViewById(id(id))).getText().toString();
	}

	/** Starts the module; a first start opens the LMS sign-in, which the user passes at the third try. */
	private static <T extends Activity> T signedIn(String moduleId, String webView) throws Exception {
		T activity = AppTestSupport.startModule(moduleId);
		// Two wrong passwords are typed before the right one, so the screen must survive failed
		// tries.
		LmsSignIn.signIn((WebView) activity.findViewById(id(webView)), "s1234567", "wrong", "wrong", "tulip");
		return activity;
	}

	private static ListAdapter filled(Activity activity, String listView, int rows) {
		ListView list = (ListView) activity.findViewById(id(listView));
		// Waits for an exact count, so a half-filled adapter does not pass.
		AppTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list.getAdapter();
	}

	private static View row(ListAdapter adapter, int position) {
		// No convertView and no parent: each call builds a new view, so a click on one returned
		// view changes nothing in another.
		return adapter.getView(position, null, null);
	}

	private static String day(int offset) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, offset);
		// Today plus offset in the default locale, as two-digit day, full month name and
		// four-digit year; offset 1 gives tomorrow.
		return new SimpleDateFormat("dd MMMM yyyy").format(day.getTime());
	}

	@Test
	public void timetableGroupsDaysAndShowsCoursesAndInfo() throws Exception {
		TimetableActivity activity = signedIn("19_61108", "rug_ms_webViewLogin");
		String[] lists = {"rug_ms_list_view_today", "rug_ms_list_view_tomorrow", "rug_ms_list_view_dayafter"};
		ListView today = (ListView) activity.findViewById(id(lists[0]));
		// The first row of today's list getting bottom text shows the timetable data has arrived.
		AppTestSupport.waitUntil(() -> today.getAdapter() != null && text(row(today.getAdapter(), 0), "rug_ms_textViewBottom").length() > 0);
		// List d holds only activities of today plus d days, each bottom text starting with that
		// date and ", ".
		for (int d = 0; d < lists.length; d++) {
			ListAdapter day = ((ListView) activity.findViewById(id(lists[d]))).getAdapter();
			for (int i = 0; i < day.getCount(); i++) {
				assertTrue(lists[d], text(row(day, i), "rug_ms_textViewBottom").startsWith(day(d) + ", "));
			}
		}
		View firstToday = row(today.getAdapter(), 0);
		// Today's first activity shows a grade table with at least one row.
		assertTrue(((ViewGroup) firstToday.findViewById(id("rug_ms_tableLayoutGrades"))).getChildCount() > 0);

		// Selecting tomorrow shows its list and hides today's.
		activity.findViewById(id("rug_ms_button_select_tomorrow")).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(id(lists[1])).getVisibility());
		assertEquals(View.GONE, activity.findViewById(id(lists[0])).getVisibility());

		activity.findViewById(id("rug_ms_button_courses")).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(id("rug_ms_courseScreen")).getVisibility());
		// The course screen lists two courses; Mechanics is the second, its grade table hidden
		// until the row is clicked.
		ListAdapter courses = filled(activity, "rug_ms_list_view_courses", 2);
		View mechanics = row(courses, 1);
		assertEquals("Mechanics", text(mechanics, "rug_ms_textViewTop"));
		View table = mechanics.findViewById(id("rug_ms_tableLayoutGrades"));
		assertEquals(View.GONE, table.getVisibility());
		mechanics.performClick();
		assertEquals(View.VISIBLE, table.getVisibility());
		// the resit has no times and is left out
		assertEquals(2, ((ViewGroup) table).getChildCount());

		// The info button loads the timetable info page into its WebView.
		activity.findViewById(id("rug_ms_button_info")).performClick();
		assertEquals("https://timetable.example/webapps/cf-bb/public/timeTableInfo.html",
				shadowOf((WebView) activity.findViewById(id("rug_ms_webViewInfo"))).getLastLoadedUrl());
	}

	@Test
	public void timetableFetchFailureAsksToSignInAndShowsNoActivities() {
		// a device that the LMS does not know
		RuntimeEnvironment.getApplication().getSharedPreferences("GRADES", 0).edit()
				.putString("deviceAuthToken", "unknown").putString("deviceUser", "_s1234567").commit();
		// With the unknown token stored before start, the fetch fails: the course list holds one
		// row with the no-activities message and a login alert is shown.
		TimetableActivity activity = AppTestSupport.startModule("19_61108");
		ListAdapter courses = filled(activity, "rug_ms_list_view_courses", 1);
		assertEquals(activity.getString(Mosaic.getResId(activity, "string", "rug_ms_message_no_activities")), text(row(courses, 0), "rug_ms_textViewTop"));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(Mosaic.getResId(activity, "string", "rug_ms_alert_login_title")), shadowOf(alert).getTitle().toString());
	}

	/** Jobs and events share their row: the header expands the details, whose link opens the page. */
	private static ListAdapter expandsAndOpens(String moduleId, String prefix, String list, String title, String dates, String url) throws Exception {
		// The login WebView id is built from prefix and list name, e.g. prefix "mj" and list
		// "jobs" give rug_mj_web_view_jobs_login.
		Activity activity = signedIn(moduleId, "rug_" + prefix + "_web_view_" + list + "_login");
		// the mistyped passwords and the logout page after the sign-in are no failure
		assertNotEquals(activity.getString(Mosaic.getResId(activity, "string", "rug_" + prefix + "_alert_login_failed_title")),
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		// Both modules are expected to list exactly two entries.
		ListAdapter adapter = filled(activity, "rug_" + prefix + "_list_view_" + list, 2);
		View row = row(adapter, 0);
		assertEquals(title, text(row, "rug_" + prefix + "_textViewTop"));
		// The details text is passed as the message so a failure shows what it held.
		assertTrue(text(row, "rug_" + prefix + "_text_view_details"), text(row, "rug_" + prefix + "_text_view_details").contains(dates));
		View details = row.findViewById(id("rug_" + prefix + "_layoutViewDetails"));
		assertEquals(View.GONE, details.getVisibility());
		// A click on the header layout expands the details.
		row.findViewById(id("rug_" + prefix + "_layoutViewTop")).performClick();
		assertEquals(View.VISIBLE, details.getVisibility());
		row.findViewById(id("rug_" + prefix + "_text_view_more_information")).performClick();
		// The browser intent is read from the application's queue of started activities.
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(url, browser.getDataString());
		return adapter;
	}

	@Test
	public void jobsExpandAndOpenMoreInformation() throws Exception {
		// Jobs show an open and a close date on two lines.
		ListAdapter jobs = expandsAndOpens("19_61109", "mj", "jobs", "Student assistant mathematics", "Open: 05 January 2026\nClose: 15 February 2026", "https://careers.example/jobs/4711");
		// a job without a page shows no link
		assertEquals(View.GONE, row(jobs, 1).findViewById(id("rug_mj_text_view_more_information")).getVisibility());
	}

	@Test
	public void eventsExpandAndOpenMoreInformation() throws Exception {
		// Events show only an open date, followed by ", ".
		expandsAndOpens("19_61110", "me", "events", "CV check", "Open: 10 February 2026, ", "https://careers.example/events/cv-check");
	}

	@Test
	public void coursesShowCatalogueAndMediaWithThumbnails() throws Exception {
		CoursesActivity activity = signedIn("19_61118", "rug_mc_web_view_courses_login");
		// Three courses are listed before their media arrive.
		ListAdapter adapter = filled(activity, "rug_mc_list_view_courses", 3);
		// the media arrive after the list, in a second pass
		AppTestSupport.waitUntil(() -> activity.getCourseMediaList().containsKey("WBMA001-05"));
		View analysis = row(adapter, 0);
		assertEquals("Analysis", text(analysis, "rug_mc_textViewTop"));
		String info = text(analysis, "rug_mc_text_view_details");
		// The details join book, teacher and assessment information of the course.
		assertTrue(info, info.contains("Calculus; J. Stewart; EUR 65") && info.contains("Prof. A. de Vries") && info.contains("Weekly homework"));
		// The third course has no catalogue entry and says so.
		assertTrue(text(row(adapter, 2), "rug_mc_text_view_details").contains("No course information in Ocasys"));

		View details = analysis.findViewById(id("rug_mc_linearlayout_course_info"));
		analysis.findViewById(id("rug_mc_linearlayout_courses_main_item")).performClick();
		assertEquals(View.VISIBLE, details.getVisibility());
		// The child at index 2 of the course details holds a media entry.
		View media = ((ViewGroup) details).getChildAt(2);
		assertEquals("Lecture 2: derivatives", text(media, "rug_mc_textViewMediaTitle"));
		ImageView thumbnail = (ImageView) media.findViewById(id("rug_mc_imageViewMedia"));
		AppTestSupport.waitUntil(() -> thumbnail.getDrawable() != null);
		// the stand-in's 64 x 48 thumbnail, not the 48 x 48 fallback
		Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
		// The areas differ, 64 x 48 = 3072 against 48 x 48 = 2304, so the product tells the two
		// thumbnails apart.
		assertEquals(64 * 48, bitmap.getWidth() * bitmap.getHeight());
		media.performClick();
		// A click on the media entry opens its play link.
		assertEquals("https://lms.example/webapps/RuG-P2Go-bb_bb60/play?id=ma2", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void coursesOfAUserWithoutCoursesShowTheNoCoursesRow() throws Exception {
		CoursesActivity activity = AppTestSupport.startModule("19_61118");
		// A user with no courses, signed in at the first try with a single password.
		LmsSignIn.signIn((WebView) activity.findViewById(id("rug_mc_web_view_courses_login")), "s7654321", "windmill");
		ListView list = (ListView) activity.findViewById(id("rug_mc_list_view_courses"));
		AppTestSupport.waitUntil(() -> list.getAdapter() != null);
		// One row only, carrying the no-activities message.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(activity.getString(Mosaic.getResId(activity, "string", "rug_mc_message_no_activities")), text(row(list.getAdapter(), 0), "rug_mc_textViewTop"));
	}

	@Test
	public void availabilityShowsRoomsAsFreeOfTotal() {
		// The availability module is started without a sign-in.
		Activity activity = AppTestSupport.startModule("19_61356");
		ListAdapter adapter = filled(activity, "rug_aw_list_view_availability", 2);
		View library = row(adapter, 0);
		assertEquals("University Library", text(library, "rug_aw_textViewTop"));
		assertEquals("Broerstraat 4", text(library, "rug_aw_textViewBottom"));
		ViewGroup rooms = (ViewGroup) library.findViewById(id("rug_aw_table_layout_activities"));
		assertEquals(View.GONE, rooms.getVisibility());
		library.performClick();
		assertEquals(View.VISIBLE, rooms.getVisibility());
		// Each room row shows its name and then free of total places, here 12 of 40.
		assertEquals("Ground floor 12/40", ((TextView) ((ViewGroup) rooms.getChildAt(0)).getChildAt(0)).getText().toString());
		ViewGroup closed = (ViewGroup) ((ViewGroup) row(adapter, 1).findViewById(id("rug_aw_table_layout_activities"))).getChildAt(1);
		// The second building's second room shows "---" in place of the counts.
		assertEquals("Room 5161.0293 ---", ((TextView) closed.getChildAt(0)).getText().toString());
	}
}
