package com.melnofen.android.central;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnofen.android.central.activity.ChooseCampusActivity;
import com.melnofen.android.central.activity.SpringboardActivity;
import com.melnofen.android.central.util.SpringboardGridFragmentUtil;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Module;
import com.melnofen.android.mosaic_shared.util.TCR;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * Starts the app the way the launcher does and opens its modules the way the springboard does.
 */
public final class AppTestSupport {
    /** The screens this class started; the next start closes them, so they no longer take the bus's answers. */
    private static final List<ActivityController<?>> _started = new ArrayList<ActivityController<?>>();

    private AppTestSupport() {
    }

    /** Starts the stand-in server, launches ChooseCampusActivity, waits for the startup task and returns the springboard it opens. */
    public static SpringboardActivity launchApp() {
        for (ActivityController<?> controller : _started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished or destroyed by the test itself
            }
        }
        _started.clear();
        try {
            StubServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.melnofen.android.central.rug_nl", ChooseCampusActivity.class.getName());
        ChooseCampusActivity start = track(Robolectric.buildActivity(ChooseCampusActivity.class, launcher)).setup().get();
        Intent next = waitForStartedActivity(start);
        assertEquals(SpringboardActivity.class.getName(), next.getComponent().getClassName());
        return track(Robolectric.buildActivity(SpringboardActivity.class, next)).setup().get();
    }

    /** The intent that a tap on the module's springboard cell starts. */
    public static Intent moduleIntent(String moduleId) {
        SpringboardActivity springboard = launchApp();
        Module module = AppDescriptor.getAppDescriptor(springboard).getCurrentCampus().getModule(moduleId);
        assertNotNull("module " + moduleId + " is configured", module);
        shadowOf(springboard).clearNextStartedActivities();
        SpringboardGridFragmentUtil.launchModule(module, springboard, false);
        return waitForStartedActivity(springboard);
    }

    /** Starts (creates, starts, resumes) the activity that the module's springboard cell opens. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startModule(String moduleId) {
        Intent intent = moduleIntent(moduleId);
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return track(Robolectric.buildActivity(cls, intent)).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (background work ends on it), failing after 20 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 20 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for running startup tasks, then forgets the loaded descriptor, as a new process has none; returns it for restoreDescriptor. */
    public static AppDescriptor forgetDescriptor() throws ReflectiveOperationException {
        waitUntil(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        AppDescriptor loaded = (AppDescriptor) descriptorField().get(null);
        descriptorField().set(null, null);
        return loaded;
    }

    /** Makes the descriptor current again, also for TCR, which follows whichever descriptor was loaded last. */
    public static void restoreDescriptor(AppDescriptor loaded) throws ReflectiveOperationException {
        descriptorField().set(null, loaded);
        if (loaded != null) {
            TCR.setAppDescriptor(loaded);
        }
    }

    private static Field descriptorField() throws NoSuchFieldException {
        Field field = AppDescriptor.class.getDeclaredField("_instance");
        field.setAccessible(true);
        return field;
    }

    /** The text of the activity's text view with the id. */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the shown text views under the view, in order, each followed by '|'. */
    public static String shownTexts(View view) {
        StringBuilder out = new StringBuilder();
        collectTexts(view, out);
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        _started.add(controller);
        return controller;
    }

    private static Intent waitForStartedActivity(Activity activity) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }
}
