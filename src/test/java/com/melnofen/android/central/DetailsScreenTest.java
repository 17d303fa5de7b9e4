/*
 * Opens the shared details screen with a title and a document URL, then checks the cards it
 * renders and what taps on its rows start. open builds the activity from an intent carrying both
 * extras and waits for cards only for the academy URL. cardTitles reads each card's title, and row
 * walks the view tree through collectRows to find a table row by its label text. tap clicks a row
 * and pops the next started intent, so each tap must start at most one activity for later taps to
 * read their own. MediaPlayerTest reuses open, tap and ACADEMY.
 */
package com.melnofen.android.central;

import static com.melnofen.android.central.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melnofen.android.central.rug_nl.R;
import com.melnofen.android.mosaic_shared.activity.DetailsTCAttributeActivity;
import com.melnofen.android.mosaic_shared.activity.MosaicAudioPlayerActivity;
import com.melnofen.android.mosaic_shared.activity.MosaicVideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailsScreenTest {
    /**
     * open waits for cards only when given exactly this string, so any other URL returns the
     * screen before loading ends.
     */
    static final String ACADEMY = "http://mosaic.example:8080/details/academy-building";

    /** The details screen as a tcdata:// row opens it: cards from the stand-in's document, a nested row opens the next screen. */
    @Test
    public void detailsScreenShowsCardsAndOpensNestedDetails() {
        DetailsTCAttributeActivity details = open("Academy", ACADEMY);
        // The list compares in order, so the cards must appear in the document's order.
        assertEquals(List.of("Academy Building", "Contact", "Media"), cardTitles(details));
        click(row(details, "History of the building"));
        Intent nested = shadowOf(details).getNextStartedActivity();
        assertEquals(DetailsTCAttributeActivity.class.getName(), nested.getComponent().getClassName());
        // The nested screen gets its own document URL through the same extra that open sets.
        assertEquals("http://mosaic.example:8080/details/academy-history", nested.getStringExtra(DetailsTCAttributeActivity.URL_FOR_API_CALL));
        // Built from the started intent, the way the system would start it.
        DetailsTCAttributeActivity history = Robolectric.buildActivity(DetailsTCAttributeActivity.class, nested).setup().get();
        // Loading finishes after setup, so cards are awaited before the title and rows are read.
        AppTestSupport.waitUntil(() -> !cardTitles(history).isEmpty());
        assertEquals("History of the building", history.getSupportActionBar().getTitle());
        assertEquals("1909, after the fire of 1906", text(row(history, "Built"), R.id.details_attribute_value));
    }

    /** Each row's link type picks what a tap starts; a row without a link has no caret and does nothing. */
    @Test
    public void rowLinkTypesStartTheirIntents() {
        DetailsTCAttributeActivity details = open("Academy", ACADEMY);
        // Each tap's intent is popped once, so checking the action takes a second tap.
        assertEquals("tel:+31503630000", tap(details, "Reception").getData().toString());
        assertEquals(Intent.ACTION_DIAL, tap(details, "Reception").getAction());
        assertEquals("smsto:+31612345678", tap(details, "Text the porter").getData().toString());
        assertEquals("mailto:academy@example.org", tap(details, "E-mail").getData().toString());
        assertEquals("http://www.example.org/academy", tap(details, "Website").getData().toString());
        // Only the start of the geo query is pinned, not the full encoded address.
        assertTrue(tap(details, "Address").getData().toString().startsWith("geo:0,0?q=Broerstraat"));
        Intent person = tap(details, "Beadle");
        assertEquals("com.melnofen.android.directory.activity.DirectoryMainActivity", person.getComponent().getClassName());
        // A row link to a person uses action_linking, not the action used when a deep link opens
        // the same search.
        assertEquals("action_linking", person.getAction());
        assertEquals("de Boer", person.getStringExtra("query"));
        Intent place = tap(details, "On the campus map");
        assertEquals("com.melnofen.android.maps.activity.MapsMapSelectorActivity", place.getComponent().getClassName());
        assertEquals("Academiegebouw", place.getStringExtra("query"));
        Intent audio = tap(details, "Carillon audio");
        assertEquals(MosaicAudioPlayerActivity.class.getName(), audio.getComponent().getClassName());
        // The audio player takes the media address in its URI extra, read later by
        // MediaPlayerTest.
        assertEquals("http://mosaic.example:8080/media/carillon.wav", audio.getStringExtra(MosaicAudioPlayerActivity.URI));
        assertEquals(MosaicVideoPlayerActivity.class.getName(), tap(details, "Tour").getComponent().getClassName());
        View plain = row(details, "Opening hours");
        // A plain row hides its caret and has no click listener at all, not just one that does
        // nothing.
        assertEquals(View.GONE, plain.findViewById(R.id.caret).getVisibility());
        assertEquals(false, plain.hasOnClickListeners());
    }

    /** A document the server does not have ends in the data error dialog; its OK button closes the screen. */
    @Test
    public void missingDocumentShowsTheErrorDialog() {
        // This URL is not ACADEMY, so open returns without waiting and the test waits for the
        // dialog itself.
        DetailsTCAttributeActivity details = open("Nothing", "http://mosaic.example:8080/details/no-such-building");
        // A one-element array lets the lambda store the fragment it finds, because a local
        // captured by a lambda must be effectively final.
        DialogFragment[] dialog = new DialogFragment[1];
        // Polls the fragment manager under the dialog's tag until the error dialog has been added.
        AppTestSupport.waitUntil(() -> (dialog[0] = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag("BbErrorDialog")) != null);
        View root = dialog[0].getView();
        assertEquals(details.getString(R.string.error_message_data_load_error), text(root, R.id.message));
        // The first button is the dialog's OK; clicking it must finish the details screen.
        root.findViewById(R.id.first_button).performClick();
        assertTrue(details.isFinishing());
    }

    /**
     * Relaunches the app on every call, so each test opens the screen in a launched app.
     */
    static DetailsTCAttributeActivity open(String title, String url) {
        AppTestSupport.launchApp();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DetailsTCAttributeActivity.class)
                .putExtra(DetailsTCAttributeActivity.TITLE, title).putExtra(DetailsTCAttributeActivity.URL_FOR_API_CALL, url);
        DetailsTCAttributeActivity details = Robolectric.buildActivity(DetailsTCAttributeActivity.class, intent).setup().get();
        if (url.equals(ACADEMY)) {
            AppTestSupport.waitUntil(() -> !cardTitles(details).isEmpty());
        }
        return details;
    }

    /**
     * Returns null if the row started nothing.
     */
    static Intent tap(DetailsTCAttributeActivity details, String label) {
        click(row(details, label));
        return shadowOf(details).getNextStartedActivity();
    }

    static void click(View row) {
        row.performClick();
    }

    /**
     * Every child of details_view is treated as a card with a title view; any other child would
     * throw.
     */
    static List<String> cardTitles(DetailsTCAttributeActivity details) {
        LinearLayout cards = (LinearLayout) details.findViewById(R.id.details_view);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView title = (TextView) cards.getChildAt(i).findViewById(R.id.details_card_title);
            titles.add(title.getText().toString());
        }
        return titles;
    }

    /**
     * Returns the first row in depth-first order whose label equals the text, and throws
     * AssertionError when none matches.
     */
    static View row(DetailsTCAttributeActivity details, String label) {
        List<View> rows = new ArrayList<View>();
        collectRows(details.findViewById(R.id.details_view), rows);
        for (View row : rows) {
            if (label.equals(text(row, R.id.details_attribute_label))) {
                return row;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /**
     * A TableRow is collected without looking inside it. Other view groups are searched
     * depth-first in child order, and plain views are skipped.
     */
    private static void collectRows(View view, List<View> rows) {
        if (view instanceof TableRow) {
            rows.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectRows(((ViewGroup) view).getChildAt(i), rows);
            }
        }
    }
}
