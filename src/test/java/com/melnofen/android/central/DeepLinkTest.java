/*
 * Drives the app's external link handler with VIEW intents carrying custom-scheme links, then
 * checks which activity it started and which toast, if any, it showed. Every check goes through
 * open, which builds the handler from the link, waits until it finishes and takes the next intent
 * it started. assertFallsBack adds three checks: the springboard was started, exactly one new
 * toast appeared, and that toast has the given text. The multi-campus test borrows
 * SpringboardScreensTest.withSecondCampus, which resets the current campus afterwards.
 */
package com.melnofen.android.central;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.melnofen.android.central.activity.SpringboardActivity;
import com.melnofen.android.central.util.ExternalURIHandler;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    /**
     * Runs before every test, so each link is opened in an already launched app.
     */
    @Before
    public void start() {
        AppTestSupport.launchApp();
    }

    /** openModule with a query lands in the module's search; openSpringboard and openFromLearn land on the springboard. */
    @Test
    public void linksOpenAModuleSearchOrTheSpringboard() {
        // The query is encoded twice. Uri decoding turns %2520 into %20, and the extra is then
        // checked with a plain space, so the handler decodes it once more. The display value is
        // encoded once and arrives with its spaces.
        Intent search = open("bbrug://openModule/?bbmobilemodule=Directory&query=de%2520Boer&display=M.%20de%20Boer");
        assertEquals("com.melnofen.android.directory.activity.DirectoryMainActivity", search.getComponent().getClassName());
        assertEquals("action_launched_from_uri", search.getAction());
        assertEquals("de Boer", search.getStringExtra("query"));
        assertEquals("M. de Boer", search.getStringExtra("search_display"));
        // A lowercase module name still resolves here, whereas the bad-links test shows that a
        // lowercase openmodule host is rejected.
        assertEquals("com.melnofen.android.news.activity.NewsMainActivity", open("bbrug://openModule/?bbmobilemodule=news").getComponent().getClassName());
        assertEquals(SpringboardActivity.class.getName(), open("bbrug://openSpringboard").getComponent().getClassName());
        assertEquals(SpringboardActivity.class.getName(), open("bbrug://openFromLearn?returnScheme=bblearn").getComponent().getClassName());
        // The toast count adds up over the whole test, so zero means none of these links showed
        // one.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** A link the app cannot follow says why in a toast and opens the springboard instead. */
    @Test
    public void badLinksToastAndOpenTheSpringboard() {
        // Only the host's case differs from a working link.
        assertFallsBack("bbrug://openmodule/?bbmobilemodule=news", "The link asks for something unknown");
        // The host is empty, so the link names no action.
        assertFallsBack("bbrug:///?bbmobilemodule=news", "The link does not say what to open");
        // The bbmobilemodule parameter is absent.
        assertFallsBack("bbrug://openModule/", "The link does not name a module");
        // weather is not a module the app knows, while athletics is known but absent from this
        // campus; they produce different toasts.
        assertFallsBack("bbrug://openModule/?bbmobilemodule=weather", "The link names an unknown module");
        assertFallsBack("bbrug://openModule/?bbmobilemodule=athletics", "This campus does not have the module in the link");
    }

    /** With several campuses a link must name a known campus id, which then becomes the current campus. */
    @Test
    public void multiCampusLinksNeedAKnownCampusId() {
        SpringboardScreensTest.withSecondCampus(() -> {
            assertFallsBack("bbrug://openSpringboard", "The link does not name a campus");
            assertFallsBack("bbrug://openSpringboard?campusId=999", "The link names an unknown campus");
            // Id 233 is the added campus, which has no modules. The campus still becomes current
            // even though the link falls back, as the next assertion shows.
            assertFallsBack("bbrug://openModule/?bbmobilemodule=news&campusId=233", "This campus does not have the module in the link");
            assertEquals("Leeuwarden", AppDescriptor.getCurrentCampusName());
            // Id 232 picks the other campus and makes it current.
            assertEquals("com.melnofen.android.news.activity.NewsMainActivity",
                    open("bbrug://openModule/?bbmobilemodule=news&campusId=232").getComponent().getClassName());
            assertEquals("Groningen", AppDescriptor.getCurrentCampusName());
        });
    }

    /** Opens the link as another app's VIEW intent would and returns what the handler started before it finished. */
    static Intent open(String link) {
        ExternalURIHandler handler = Robolectric.buildActivity(ExternalURIHandler.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // The handler can finish after setup returns, so the started intent is read only once it
        // is finishing.
        AppTestSupport.waitUntil(handler::isFinishing);
        // Pops the earliest queued intent. If nothing was started this is null, and callers fail
        // on getComponent.
        return shadowOf(handler).getNextStartedActivity();
    }

    /**
     * The link is each assertion's message, so a failure names the link that broke.
     */
    static void assertFallsBack(String link, String toast) {
        // Counting before the call makes the check relative to toasts shown by earlier links in
        // the same test.
        int toasts = ShadowToast.shownToastCount();
        assertEquals(link, SpringboardActivity.class.getName(), open(link).getComponent().getClassName());
        assertEquals(link, toasts + 1, ShadowToast.shownToastCount());
        assertEquals(link, toast, ShadowToast.getTextOfLatestToast());
    }
}
