/*
 * Robolectric tests of the grades module and its push messaging. They start the module under the
 * key "19_61107" through AppTestSupport, accept the sign-in alert, and let LmsSignIn fetch and
 * submit the LMS page that the screen loaded over real HTTP, then check the grade list, the share
 * intent, the failure dialog and the progress spinner. The push tests feed REGISTRATION and
 * RECEIVE intents to one GCMIntentService controller and follow the notification back into
 * MainActivity. The last two tests parse small JSON snippets with Gson and CijferTypeAdapter and
 * sort the result with the module's comparators, with no screen involved.
 */
package nl.fendefen.android.studentgrades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.melnofen.android.MosaicSdk.Mosaic;
import com.melnofen.android.central.AppTestSupport;

import nl.fendefen.android.json.Cijfer;
import nl.fendefen.android.json.CijferTypeAdapter;
import nl.fendefen.android.json.CourseComparator;
import nl.fendefen.android.json.GradeComparator;
import nl.fendefen.android.json.StudentGrades;
import nl.fendefen.android.json.Vak;
import nl.fendefen.android.login.LmsSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GradesJobsTest {

	/**
	 * Resolves the id by its resource name at run time through Mosaic.getResId, then searches only
	 * below root, so a row view and the decor view can both be searched.
	 */
	private static View view(View root, String id) {
		return root.findViewById(Mosaic.getResId(RuntimeEnvironment.getApplication(), "id", id));
	}

	/**
	 * Casts the found view to TextView, so an id that belongs to another kind of view fails with a
	 * ClassCastException instead of a failed assertion.
	 */
	private static String text(View root, String id) {
		return ((TextView) view(root, id)).getText().toString();
	}

	/**
	 * Reads the app's own string by resource name, so the assertions follow the app's text rather
	 * than copying it.
	 */
	private static String string(String name) {
		return RuntimeEnvironment.getApplication().getString(Mosaic.getResId(RuntimeEnvironment.getApplication(), "string", name));
	}

	/** The first fetch finds no sign-in, so the alert offers it; its OK opens the LMS page. */
	private static MainActivity startAndOpenSignIn() {
		MainActivity activity = AppTestSupport.startModule("19_61107");
		// The alert comes from an asynchronous fetch, so this polls until one exists; before any
		// alert the latest alert dialog is null.
		AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string("rug_mg_alert_login_title"), shadowOf(alert).getTitle().toString());
		// The positive button is the one that accepts the sign-in; the wait below holds until the
		// login screen has become visible.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitUntil(() -> view(activity.getWindow().getDecorView(), "rug_mg_loginScreen").getVisibility() == View.VISIBLE);
		return activity;
	}

	@Test
	public void signedInUserSeesGradesNewestFirstAndSharesOne() throws Exception {
		MainActivity activity = startAndOpenSignIn();
		// mistyped twice: the sign-in and the logout page after it are no failure
		LmsSignIn.signIn((WebView) activity.findViewById(Mosaic.getResId(activity, "id", "rug_mg_webViewLogin")), "s1234567", "wrong", "wrong", "tulip");
		// String.valueOf keeps a null title from throwing, so the check only fails when the latest
		// alert really is the failed-sign-in one.
		assertNotEquals(string("rug_mg_alert_login_failed_title"), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));

		ListView list = (ListView) activity.findViewById(Mosaic.getResId(activity, "id", "rug_mg_listViewGrades"));
		// The grade fetch after sign-in runs asynchronously, so the adapter is empty until it is
		// delivered.
		AppTestSupport.waitUntil(() -> !list.getAdapter().isEmpty());
		// Three courses, newest first: Analysis with its 2026-01-30 grade leads, and its table
		// holds one grade row.
		assertEquals(3, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Analysis", text(first, "rug_mg_textViewTop"));
		assertEquals("2026-01-30 (WBMA001-05)", text(first, "rug_mg_textViewBottom"));
		assertEquals("8.0", text(first, "rug_mg_textViewGrade"));
		assertEquals(1, ((ViewGroup) view(first, "rug_mg_tableLayoutGrades")).getChildCount());
		assertEquals("Mechanics", text(list.getAdapter().getView(1, null, list), "rug_mg_textViewTop"));

		// A click on the grade starts a chooser; the ACTION_SEND intent it wraps carries text
		// built from the grade "8.0" and the course "Analysis".
		view(first, "rug_mg_textViewGrade").performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("I got an 8.0 for Analysis!", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void failedSignInShowsItsDialog() throws Exception {
		MainActivity activity = startAndOpenSignIn();
		WebView web = (WebView) activity.findViewById(Mosaic.getResId(activity, "id", "rug_mg_webViewLogin"));
		// the form and three refusals: four pages without a user
		LmsSignIn.signIn(web, "s1234567", "wrong", "wrong", "wrong");
		// Holds whatever alert is latest after the first four pages, so the assertNotSame below
		// proves that the fifth page raised a new dialog.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();

		// the fifth: the form once more
		LmsSignIn.signIn(web, "s1234567");
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(before, failed);
		assertEquals(string("rug_mg_alert_login_failed_title"), shadowOf(failed).getTitle().toString());
		// Confirming the failure dialog returns the user to the main screen rather than leaving
		// the login screen open.
		failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitUntil(() -> view(activity.getWindow().getDecorView(), "rug_mg_mainScreen").getVisibility() == View.VISIBLE);
	}

	@Test
	public void pushRegistersShowsNotificationThatOpensGradesAndUnregisters() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		AppTestSupport.startModule("19_61107");
		// Starting the module queues a GCM registration request, taken here from the application's
		// started-service queue.
		Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTRATION", registration.getAction());
		// The same controller is reused for every later intent with rising start ids (1, 2, 3), so
		// all messages reach one service instance.
		ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
		// The registration id is stored asynchronously and stays empty until the service has
		// handled the REGISTRATION intent.
		AppTestSupport.waitUntil(() -> !GCMRegistrar.getRegistrationId(app).isEmpty());

		service.withIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("alert", "New grade for Analysis")).startCommand(0, 2);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits for exactly one posted notification, which must use the "grades" channel, show the
		// alert text and open MainActivity.
		AppTestSupport.waitUntil(() -> shadowOf(manager).size() == 1);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("grades", notification.getChannelId());
		assertNotNull(manager.getNotificationChannel("grades"));
		assertEquals("New grade for Analysis", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

		// opened from the notification, the screen signs in with its registration id ("Change user")
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, opens).setup().get();
		shadowOf(activity).clickMenuItem(Mosaic.getResId(activity, "id", "rug_mg_action_change_user"));
		WebView web = (WebView) activity.findViewById(Mosaic.getResId(activity, "id", "rug_mg_webViewLogin"));
		String regId = GCMRegistrar.getRegistrationId(app);
		// Surrounding the id with "&" checks that the token is a whole query parameter and not the
		// prefix of a longer value.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("&deviceNotToken=" + regId + "&"));
		LmsSignIn.signIn(web, "s1234567", "tulip");
		// GCM drops the registration: the LMS forgets the device, so a second removal finds none
		service.withIntent(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", "grades")).startCommand(0, 3);
		AppTestSupport.waitUntil(() -> GCMRegistrar.getRegistrationId(app).isEmpty());
		String removal = new GradesSupport().getRemoveNotificationUrl();
		// GradesSupport builds the removal URL again; a 404 means the device was already removed
		// when the registration was dropped.
		assertEquals(404, status(removal));
	}

	@Test
	public void signInAfterFirstStartCarriesTheRegistrationThatCameLater() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		MainActivity activity = AppTestSupport.startModule("19_61107");
		// the registration that the first start asked for arrives while the screen is open
		Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The registration intent is handled while the first start's sign-in alert is still
		// pending.
		Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
		AppTestSupport.waitUntil(() -> !GCMRegistrar.getRegistrationId(app).isEmpty());

		// then the user accepts the sign-in that the failed first fetch offers
		AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		WebView web = (WebView) activity.findViewById(Mosaic.getResId(activity, "id", "rug_mg_webViewLogin"));
		AppTestSupport.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The loaded sign-in URL carries the id that arrived after startup, not the empty one from
		// the moment the module started.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("&deviceNotToken=" + GCMRegistrar.getRegistrationId(app) + "&"));
	}

	@Test
	public void gradesSpinnerStaysWhileTheFetchAfterSignInRuns() throws Exception {
		MainActivity activity = startAndOpenSignIn();
		LmsSignIn.signIn((WebView) activity.findViewById(Mosaic.getResId(activity, "id", "rug_mg_webViewLogin")), "s1234567", "tulip");
		// the logout page has finished; the fetch's result is not delivered yet (the main looper has not run)
		Dialog spinner = ShadowDialog.getLatestDialog();
		// After the logout page the latest dialog is still the ProgressDialog, because the fetch's
		// result has not been delivered to the main looper.
		assertTrue(spinner instanceof ProgressDialog);
		assertTrue(spinner.isShowing());

		ListView list = (ListView) activity.findViewById(Mosaic.getResId(activity, "id", "rug_mg_listViewGrades"));
		AppTestSupport.waitUntil(() -> !list.getAdapter().isEmpty());
		// Once the list has been filled, the spinner must be gone.
		assertFalse(spinner.isShowing());
	}

	/**
	 * Only the response code is read, so a 404 comes back as a number rather than as the exception
	 * that reading the body would raise; other I/O errors fail the test with their cause.
	 */
	private static int status(String url) {
		try {
			return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Wraps the given "cijfer" JSON in a document with one course "A"; the adapter is registered
	 * for List<Cijfer>, so that member may be one object or an array.
	 */
	private static List<Vak> parse(String cijfer) {
		Gson gson = new GsonBuilder().registerTypeAdapter(new TypeToken<List<Cijfer>>() {}.getType(), new CijferTypeAdapter()).create();
		return gson.fromJson("{\"overzicht\":{\"vak\":[{\"vakcode\":\"A\",\"cijfers\":{\"cijfer\":" + cijfer + "}}]}}", StudentGrades.class).getOverzicht().getVak();
	}

	@Test
	public void cijferTypeAdapterTakesOneGradeOrSeveral() {
		// A single object becomes a one-element list whose grade is "7.5"; an array of two gives
		// two grades.
		assertEquals("7.5", parse("{\"beoordeling\":\"7.5\",\"datum\":\"2025-01-02\"}").get(0).getCijfers().getCijfer().get(0).getBeoordeling());
		assertEquals(2, parse("[{\"beoordeling\":\"6\"},{\"beoordeling\":\"7\"}]").get(0).getCijfers().getCijfer().size());
		try {
			parse("\"7\"");
			throw new AssertionError("a bare value is no grade");
		} catch (RuntimeException expected) {
			// String.valueOf guards against an exception without a message.
			assertTrue(String.valueOf(expected.getMessage()).contains("Unexpected JSON type"));
		}
	}

	@Test
	public void gradesAndCoursesSortNewestFirst() {
		// Course A gets three grades, and a second parse adds another course, renamed to "B",
		// whose only grade is dated 2025-03-01.
		List<Vak> courses = new ArrayList<Vak>(parse("[{\"datum\":\"2024-05-01\"},{\"datum\":\"2025-02-01\"},{\"datum\":\"2024-12-31\"}]"));
		courses.addAll(parse("[{\"datum\":\"2025-03-01\"}]"));
		courses.get(1).setVakcode("B");
		// Sorted newest first, A's grades run 2025-02-01, 2024-12-31, 2024-05-01.
		Collections.sort(courses.get(0).getCijfers().getCijfer(), new GradeComparator());
		assertEquals("2025-02-01", courses.get(0).getCijfers().getCijfer().get(0).getDatum());
		assertEquals("2024-05-01", courses.get(0).getCijfers().getCijfer().get(2).getDatum());
		// B is expected first; its single grade, 2025-03-01, is later than A's newest grade,
		// 2025-02-01.
		Collections.sort(courses, new CourseComparator());
		assertEquals("B", courses.get(0).getVakcode());
	}
}
