/*
 * Covers the springboard and the screens around it: About, the welcome screen, the campus picker,
 * the create-shortcut flow, the opt-in dialog, the startup error and the Learn module launch.
 * Several tests change the loaded configuration, such as a campus flag or an extra campus, and
 * undo it in a finally block. Two tests drop the loaded descriptor with
 * AppTestSupport.forgetDescriptor and put it back with restoreDescriptor. Activities are built
 * from the intents earlier ones started, and results are handed back by hand with receiveResult.
 * The static helpers are shared: withSecondCampus adds a campus for the length of a body, tap
 * sends a touch down and up, and tapModule finds grid cells by module id.
 */
package com.melnofen.android.central;

import static com.melnofen.android.central.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.melnofen.android.central.activity.AboutActivity;
import com.melnofen.android.central.activity.ChooseCampusActivity;
import com.melnofen.android.central.activity.ChooseCampusHelperActivity;
import com.melnofen.android.central.activity.SpringboardActivity;
import com.melnofen.android.central.activity.SpringboardShortcutActivity;
import com.melnofen.android.central.activity.WelcomeActivity;
import com.melnofen.android.central.rug_nl.R;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Campus;
import com.melnofen.android.mosaic_shared.data.Module;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SpringboardScreensTest {

    /** The about button opens About: build lines, one browser or mail launch per tap, the licenses dialog from its menu. */
    @Test
    public void aboutShowsBuildAndOpensLinksAndLicenses() {
        SpringboardActivity springboard = AppTestSupport.launchApp();
        springboard.findViewById(R.id.about_button).performClick();
        // About is built from the intent the springboard's about button started.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(springboard).getNextStartedActivity()).setup().get();
        assertEquals("Version: 1.0", text(about, R.id.build_version));
        assertEquals("Build number: 3294-gd15696d", text(about, R.id.build_number));

        // A full touch, not performClick, so the link reacts as it would to a finger.
        tap(about.findViewById(R.id.about_link));
        Intent browser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.rug.example/", browser.getDataString());
        // A second read gives null, so the tap started exactly one activity.
        assertNull("one launch per tap", shadowOf(about).getNextStartedActivity());
        tap(about.findViewById(R.id.support_email));
        assertEquals("mailto:support@rug.example", shadowOf(about).getNextStartedActivity().getDataString());

        // Passes a hand-built menu item with this id straight to the screen's selection handler,
        // without inflating a menu.
        about.safeOnOptionsItemSelected(new ActionMenuItem(about, 0, 9982608, 0, 0, "licenses"));
        AlertDialog licenses = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Third party licenses", shadowOf(licenses).getTitle().toString());
        ListView list = (ListView) shadowOf(licenses).getView();
        // The dialog lists one row per entry in component_names.
        assertEquals(about.getResources().getStringArray(R.array.component_names).length, list.getAdapter().getCount());
        assertEquals("ActionBarSherlock", text(list.getAdapter().getView(0, null, list), R.id.component));

        Campus campus = AppDescriptor.getAppDescriptor(springboard).getCurrentCampus();
        // The flag is set on the shared current campus and cleared in finally, so later tests see
        // it off.
        campus.setPoweredByBB(true);
        try {
            // A new springboard is built after the flag changes, so it reads the flag when it is
            // created.
            SpringboardActivity poweredBy = Robolectric.buildActivity(SpringboardActivity.class).setup().get();
            assertEquals(View.VISIBLE, poweredBy.findViewById(R.id.powered_by_blackboard_button).getVisibility());
            poweredBy.findViewById(R.id.powered_by_blackboard_button).performClick();
            assertEquals(AboutActivity.class.getName(), shadowOf(poweredBy).getNextStartedActivity().getComponent().getClassName());
        } finally {
            campus.setPoweredByBB(false);
        }
    }

    /** First run on a campus with a welcome screen: the springboard opens it, a touch closes it, and it does not come back. */
    @Test
    public void welcomeScreenShowsOnFirstRunOnly() {
        Campus campus = AppDescriptor.getAppDescriptor(AppTestSupport.launchApp()).getCurrentCampus();
        campus.setHasWelcomeImage(true);
        try {
            SpringboardActivity springboard = Robolectric.buildActivity(SpringboardActivity.class).setup().get();
            // On first run the springboard's first started intent is the welcome screen.
            Intent welcomeIntent = shadowOf(springboard).getNextStartedActivity();
            assertEquals(WelcomeActivity.class.getName(), welcomeIntent.getComponent().getClassName());
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, welcomeIntent).setup().get();
            // A touch down alone is enough to close the welcome screen.
            welcome.findViewById(R.id.welcome_image_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            assertTrue(welcome.isFinishing());
            SpringboardActivity again = Robolectric.buildActivity(SpringboardActivity.class).setup().get();
            // A second springboard starts nothing, so the first-run state is remembered between
            // launches.
            assertNull(shadowOf(again).getNextStartedActivity());
        } finally {
            campus.setHasWelcomeImage(false);
        }
    }

    /** With two campuses and none chosen the start opens the picker; picking one makes it current and opens its springboard. */
    @Test
    public void campusPickerMakesTheChosenCampusCurrent() {
        AppTestSupport.launchApp();
        withSecondCampus(() -> {
            // An empty current campus name means no campus has been chosen.
            AppDescriptor.setCurrentCampusName("");
            ChooseCampusActivity start = Robolectric.buildActivity(ChooseCampusActivity.class).setup().get();
            Intent pickerIntent = shadowOf(start).getNextStartedActivity();
            assertEquals(ChooseCampusHelperActivity.class.getName(), pickerIntent.getComponent().getClassName());
            ChooseCampusHelperActivity picker = Robolectric.buildActivity(ChooseCampusHelperActivity.class, pickerIntent).setup().get();
            ListView list = picker.getListView();
            // Both campuses are listed, with the added one at position 1.
            assertEquals(2, list.getAdapter().getCount());
            assertEquals("Leeuwarden", list.getAdapter().getItem(1));
            // The other campus is made current first, so the next assertion proves the click
            // changed it.
            AppDescriptor.setCurrentCampusName("Groningen");
            shadowOf(list).performItemClick(1);
            assertEquals("Leeuwarden", AppDescriptor.getAppDescriptor(picker).getCurrentCampus().getCampusName());
            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
            // After the pick the picker starts the springboard with RESULT_OK and finishes.
            assertEquals(SpringboardActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
            assertTrue(picker.isFinishing());
        });
    }

    /** The launcher's create-shortcut action on a cold start: the springboard loads the configuration, then in shortcut mode hands back the tapped module's intent, label and icon. */
    @Test
    public void shortcutReturnsTheTappedModule() throws Exception {
        // The launcher's create-shortcut intent makes this activity start the springboard for a
        // result.
        SpringboardShortcutActivity shortcut = Robolectric.buildActivity(SpringboardShortcutActivity.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        Intent request = shadowOf(shortcut).getNextStartedActivityForResult().intent;
        // Dropping the loaded descriptor makes the springboard start cold; the returned one is
        // restored in finally.
        AppDescriptor loaded = AppTestSupport.forgetDescriptor();
        try {
            SpringboardActivity springboard = Robolectric.buildActivity(SpringboardActivity.class, request).setup().get();
            // Without a configuration the springboard first starts the start screen for a result.
            Intent startRequest = shadowOf(springboard).getNextStartedActivityForResult().intent;
            // The controller is built without setup, so the calling activity can be set before
            // onCreate runs.
            ActivityController<ChooseCampusActivity> start = Robolectric.buildActivity(ChooseCampusActivity.class, startRequest);
            // Marks the start screen as started for a result by the springboard.
            shadowOf(start.get()).setCallingActivity(springboard.getComponentName());
            // Clears earlier intents, so later reads on the springboard see only new ones.
            shadowOf(springboard).clearNextStartedActivities();
            start.setup();
            // The start screen finishes once it has loaded the configuration.
            AppTestSupport.waitUntil(() -> start.get().isFinishing());
            assertNull("no second springboard", shadowOf(start.get()).getNextStartedActivity());
            // The start screen's result code is handed back to the springboard as the system
            // would.
            shadowOf(springboard).receiveResult(startRequest, shadowOf(start.get()).getResultCode(), null);
            AppTestSupport.waitUntil(() -> true);

            // Module "3" is the Directory module, as the shortcut name checked below shows.
            tapModule(springboard.getWindow().getDecorView(), "3");
            assertTrue(springboard.isFinishing());
            // The springboard's result and data are passed on to the shortcut activity.
            shadowOf(shortcut).receiveResult(request, shadowOf(springboard).getResultCode(), shadowOf(springboard).getResultIntent());
            assertEquals(Activity.RESULT_OK, shadowOf(shortcut).getResultCode());
            Intent result = shadowOf(shortcut).getResultIntent();
            assertEquals("Directory", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
            Intent target = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            assertEquals("com.melnofen.android.directory.activity.DirectoryMainActivity", target.getComponent().getClassName());
            // The shortcut's target activity must be exported, because the launcher starts it from
            // outside the app.
            assertTrue("a launcher may start it", shortcut.getPackageManager().getActivityInfo(target.getComponent(), 0).exported);
            assertTrue(shortcut.isFinishing());
        } finally {
            AppTestSupport.restoreDescriptor(loaded);
        }
    }

    /** A running springboard that is handed a shortcut request reads that new intent, so a tap hands back the module. */
    @Test
    public void runningSpringboardTakesTheShortcutRequestOfANewIntent() {
        AppTestSupport.launchApp();
        ActivityController<SpringboardActivity> controller = Robolectric.buildActivity(SpringboardActivity.class).setup();
        // The running springboard receives a new intent with the shortcut flag set, not a fresh
        // creation.
        controller.newIntent(new Intent(controller.get(), SpringboardActivity.class).putExtra(SpringboardShortcutActivity.IS_SHORTCUT_REQUEST, true));
        AppTestSupport.waitUntil(() -> true);
        tapModule(controller.get().getWindow().getDecorView(), "3");
        assertTrue(controller.get().isFinishing());
        // The result intent carries the tapped module's name as the shortcut name.
        assertEquals("Directory", shadowOf(controller.get()).getResultIntent().getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    }

    /** The user backs out of the shortcut's springboard without picking a module: the shortcut request is cancelled. */
    @Test
    public void shortcutIsCancelledWhenTheUserBacksOut() {
        AppTestSupport.launchApp();
        SpringboardShortcutActivity shortcut = Robolectric.buildActivity(SpringboardShortcutActivity.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        Intent request = shadowOf(shortcut).getNextStartedActivityForResult().intent;
        SpringboardActivity springboard = Robolectric.buildActivity(SpringboardActivity.class, request).setup().get();
        // Backing out without a tap finishes the springboard with no module chosen.
        springboard.onBackPressed();
        assertTrue(springboard.isFinishing());
        // The shortcut receives RESULT_CANCELED, then finishes too.
        shadowOf(shortcut).receiveResult(request, shadowOf(springboard).getResultCode(), shadowOf(springboard).getResultIntent());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(shortcut).getResultCode());
        assertTrue(shortcut.isFinishing());
    }

    /** A campus that asks for consent: the springboard shows the opt-in dialog, whose Continue works once the box is ticked. */
    @Test
    public void optInDialogAsksForConsent() {
        Campus campus = AppDescriptor.getAppDescriptor(RuntimeEnvironment.getApplication()).getCurrentCampus();
        // The flag is set on the current campus and cleared in finally.
        campus.setOptInDialog(true);
        // as on a new install: the flag is kept in the application's shared preferences
        BbApplication.getInstance().getAndroidPrefs()._sharedPrefs.edit().remove("key_is_opt_in_dialog_displayed").commit();
        try {
            // Launched after both changes, so the springboard sees a campus that asks for consent
            // and a flag not yet stored.
            AppTestSupport.launchApp();
            AlertDialog optIn = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(optIn.isShowing());
            View next = optIn.findViewById(R.id.continue_button);
            // Continue stays disabled until the accept box is ticked.
            assertFalse(next.isEnabled());
            ((CheckBox) optIn.findViewById(R.id.accept)).setChecked(true);
            assertTrue(next.isEnabled());
            next.performClick();
            assertFalse(optIn.isShowing());
            // Continuing stores the displayed flag in the preferences.
            assertTrue(BbApplication.getInstance().getAndroidPrefs().hasOptInDialogBeenDisplayed());
        } finally {
            campus.setOptInDialog(false);
        }
    }

    /** A configuration that doesn't parse: the splash shows the app error, and its OK closes the start screen. */
    @Test
    public void anUnparsableConfigurationShowsTheStartupError() throws Exception {
        // The descriptor is dropped, so the start screen loads the configuration through its
        // overridden resources.
        AppDescriptor loaded = AppTestSupport.forgetDescriptor();
        try {
            // not resumed: a resume may start an analytics session, which loads the configuration itself
            ChooseCampusActivity start = Robolectric.buildActivity(UnparsableConfigurationStart.class).create().start().get();
            // Loading fails later, so the test waits until an alert dialog exists.
            AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(start.getString(R.string.error_title_app_error), shadowOf(error).getTitle().toString());
            assertEquals(start.getString(R.string.error_message_app_load_error), shadowOf(error).getMessage().toString());
            // The positive button is the dialog's OK, which makes the start screen finish.
            error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppTestSupport.waitUntil(start::isFinishing);
        } finally {
            AppTestSupport.restoreDescriptor(loaded);
        }
    }

    /** The start screen of a build whose configuration file holds no campuses. */
    public static class UnparsableConfigurationStart extends ChooseCampusActivity {
        /**
         * Resources are built on the first getResources call and reused on every later call.
         */
        private Resources _resources;

        @Override
        public Resources getResources() {
            if (_resources == null) {
                Resources real = super.getResources();
                // Shares the real assets, display metrics and configuration, so only raw resource
                // reads differ.
                _resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                    @Override
                    public InputStream openRawResource(int id) {
                        // Every raw resource read, whatever its id, returns a plist whose dict is
                        // empty.
                        return new ByteArrayInputStream("<plist version=\"1.0\"><dict></dict></plist>".getBytes(StandardCharsets.UTF_8));
                    }
                };
            }
            return _resources;
        }
    }

    /** Learn (module 14): the store page while Learn is absent, the bblearn:// link with the campus once a recent Learn is installed. */
    @Test
    public void learnOpensTheStoreOrTheLearnApp() {
        Activity launch = AppTestSupport.startModule("14");
        // With no Learn package installed, the launch opens the store page and finishes.
        assertEquals("market://details?id=com.melnofen.android", shadowOf(launch).getNextStartedActivity().getDataString());
        assertTrue(launch.isFinishing());

        // Registers a package with version code 23 and a launcher activity, so the next launch
        // finds Learn installed and launchable.
        PackageInfo learn = new PackageInfo();
        learn.packageName = "com.melnofen.android";
        learn.versionCode = 23;
        shadowOf(launch.getPackageManager()).installPackage(learn);
        ComponentName main = new ComponentName("com.melnofen.android", "com.melnofen.android.Main");
        shadowOf(launch.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(launch.getPackageManager()).addIntentFilterForActivity(main, filter);
        // The module is started again, now that the package is present.
        launch = AppTestSupport.startModule("14");
        Uri link = shadowOf(launch).getNextStartedActivity().getData();
        assertEquals("bblearn", link.getScheme());
        assertEquals("openFromCentral", link.getHost());
        assertEquals("bbrug", link.getQueryParameter("returnScheme"));
        // The campusId parameter carries the current campus name, not a numeric id.
        assertEquals("Groningen", link.getQueryParameter("campusId"));
    }

    /** Runs the body with a second campus, Leeuwarden (id 233, no modules), in the loaded configuration; Groningen is current after. */
    static void withSecondCampus(Runnable body) {
        AppDescriptor descriptor = AppDescriptor.getAppDescriptor(RuntimeEnvironment.getApplication());
        Campus second = new Campus(RuntimeEnvironment.getApplication());
        second.setCampusName("Leeuwarden");
        second.setCampusID("233");
        // Adds the campus to the school of the loaded configuration; cleanup removes it from both
        // the name map and the campus list.
        descriptor.getSchool().addCampus(second);
        try {
            body.run();
        } finally {
            descriptor.getSchool().getCampusHashMap().remove("Leeuwarden");
            descriptor.getSchool().getCampusList().remove(second);
            // Groningen is made current again even if the body failed or changed the current
            // campus.
            AppDescriptor.setCurrentCampusName("Groningen");
        }
    }

    static void tap(View view) {
        // A down at time 0 and an up at 10 ms at the same point make up a full tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Taps the springboard cell of the module, as a finger on the grid would. */
    static void tapModule(View view, String moduleId) {
        // Searches the view tree depth-first and clicks every grid cell whose module id matches,
        // not only the first.
        if (view instanceof GridView) {
            GridView grid = (GridView) view;
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (moduleId.equals(((Module) grid.getAdapter().getItem(i)).getID())) {
                    // Clicks by position with a null view and id 0.
                    grid.performItemClick(null, i, 0);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tapModule(((ViewGroup) view).getChildAt(i), moduleId);
            }
        }
    }
}
