/*
 * Exercises the home-screen search widget: the row its provider draws, the search screen the row's
 * centre opens, and the module chooser. placeWidget creates a widget instance through the shadow
 * AppWidgetManager, broadcasts an update and waits until the module label is filled. openSearch
 * clicks the row's centre and builds the search screen from the intent the application started.
 * The chooser is a separate activity whose result code names the chosen module, and the test
 * passes that code back to the search screen by hand. One test removes a module from the current
 * campus and restores the list in a finally block.
 */
package com.melnofen.android.central;

import static com.melnofen.android.central.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.melnofen.android.central.rug_nl.R;
import com.melnofen.android.central.widgets.ModulesSearchWidgetBuilder;
import com.melnofen.android.central.widgets.ModulesSearchWidgetProvider;
import com.melnofen.android.central.widgets.RowSearchWidgetActivity;
import com.melnofen.android.central.widgets.RowSearchWidgetPopupActivity;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Campus;
import com.melnofen.android.mosaic_shared.data.Module;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchWidgetTest {

    /** The home-screen row shows the best module (maps first); its centre opens the search screen, its icon the chooser. */
    @Test
    public void widgetRowShowsTheBestModuleAndOpensSearch() {
        Application app = RuntimeEnvironment.getApplication();
        View row = placeWidget();
        // With no module chosen yet, the row offers Maps.
        assertEquals("Search Maps", text(row, R.id.widget_search_module_text));
        row.findViewById(R.id.widget_row_center).performClick();
        // Clicks on the widget row start activities through the application, so the intent is read
        // from the application's shadow, not an activity's.
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(RowSearchWidgetActivity.class.getName(), search.getComponent().getClassName());
        // The centre opens the search screen without the chooser flag; the icon sets the flag so
        // the chooser opens.
        assertFalse(search.getBooleanExtra(ModulesSearchWidgetBuilder.EXTRA_OPEN_POPUP_ACTIVITY, false));
        row.findViewById(R.id.widget_row_icon_imageview).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra(ModulesSearchWidgetBuilder.EXTRA_OPEN_POPUP_ACTIVITY, false));
    }

    /** The search screen: a module picked in the chooser sets its minimum length; a long enough query opens that module's search. */
    @Test
    public void searchScreenChecksTheLengthAndHandsTheQueryOn() {
        RowSearchWidgetActivity search = openSearch();
        EditText box = (EditText) search.findViewById(R.id.widget_search_edittext);
        assertEquals("Search Maps", box.getHint().toString());

        search.findViewById(R.id.widget_row_icon_imageview).performClick();
        // The icon on the search screen starts the chooser for a result.
        ShadowActivity.IntentForResult chooser = shadowOf(search).getNextStartedActivityForResult();
        RowSearchWidgetPopupActivity popup = Robolectric.buildActivity(RowSearchWidgetPopupActivity.class, chooser.intent).setup().get();
        // Icon 3 is the Directory choice, as the hint below confirms.
        popup.findViewById(R.id.widget_search_popup_module_icon3).performClick();
        // Only the result code carries the choice, so no result data is passed back.
        shadowOf(search).receiveResult(chooser.intent, shadowOf(popup).getResultCode(), null);
        assertEquals("Search Directory", box.getHint().toString());

        // Two characters are below Directory's minimum of three, so the screen toasts and stays
        // open.
        box.setText("ab");
        search.findViewById(R.id.widget_search_button).performClick();
        assertEquals("Please enter at least 3 characters", ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
        box.setText("de Boer");
        search.findViewById(R.id.widget_search_button).performClick();
        Intent directory = shadowOf(search).getNextStartedActivity();
        assertEquals("com.melnofen.android.directory.activity.DirectoryMainActivity", directory.getComponent().getClassName());
        // A widget search uses action_launched_from_widget and hands the query over unchanged,
        // then the search screen finishes.
        assertEquals("action_launched_from_widget", directory.getAction());
        assertEquals("de Boer", directory.getStringExtra("query"));
        assertTrue(search.isFinishing());
    }

    /** Maps needs one character only. */
    @Test
    public void mapsSearchTakesASingleCharacter() {
        RowSearchWidgetActivity search = openSearch();
        ((EditText) search.findViewById(R.id.widget_search_edittext)).setText("B");
        search.findViewById(R.id.widget_search_button).performClick();
        assertEquals("com.melnofen.android.maps.activity.MapsMapSelectorActivity", shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    /** A query with a bare percent sign, as typed, still opens the module's search. */
    @Test
    public void queryWithAPercentSignOpensTheSearch() {
        RowSearchWidgetActivity search = openSearch();
        ((EditText) search.findViewById(R.id.widget_search_edittext)).setText("100%");
        search.findViewById(R.id.widget_search_button).performClick();
        Intent maps = shadowOf(search).getNextStartedActivity();
        assertEquals("com.melnofen.android.maps.activity.MapsMapSelectorActivity", maps.getComponent().getClassName());
        // The bare percent sign reaches the extra as typed, so the text is not URL-decoded on the
        // way.
        assertEquals("100%", maps.getStringExtra("query"));
    }

    /** The chooser hides modules the campus lacks and moves news into the first gap, where a tap still answers news. */
    @Test
    public void chooserMovesNewsIntoTheFirstGap() {
        Campus campus = AppDescriptor.getAppDescriptor(AppTestSupport.launchApp()).getCurrentCampus();
        // A copy of the list is taken before the change so the original order can be restored.
        List<Module> modules = new ArrayList<Module>(campus.getModuleList());
        // Removes the module with id "7" from the current campus.
        campus.getModuleList().remove(campus.getModule("7"));
        try {
            RowSearchWidgetPopupActivity popup = Robolectric.buildActivity(RowSearchWidgetPopupActivity.class).setup().get();
            // The chooser hides the fifth slot and shows News in the second.
            assertEquals(View.GONE, popup.findViewById(R.id.widget_popup_icon5).getVisibility());
            assertEquals(View.VISIBLE, popup.findViewById(R.id.widget_popup_icon2).getVisibility());
            assertEquals("News", text(popup.findViewById(R.id.widget_popup_icon2), R.id.widget_search_popup_module_label2));
            popup.findViewById(R.id.widget_search_popup_module_icon2).performClick();
            // The result code is MODULE_NEWS although the tapped slot is the second one.
            assertEquals(ModulesSearchWidgetBuilder.CurrentModule.MODULE_NEWS, shadowOf(popup).getResultCode());
        } finally {
            // Clearing and adding back every saved module restores the list in its first order.
            campus.getModuleList().clear();
            for (Module module : modules) {
                campus.addModule(module);
            }
        }
    }

    /** Starts the app, places the widget as a home screen does and lets the host's update draw it. */
    static View placeWidget() {
        AppTestSupport.launchApp();
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Creates a widget instance for the provider with the row layout and returns its id.
        int id = widgets.createWidget(ModulesSearchWidgetProvider.class, R.layout.widget_search_row);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        // The update is awaited until the label has text.
        AppTestSupport.waitUntil(() -> !text(widgets.getViewFor(id), R.id.widget_search_module_text).isEmpty());
        // The view is looked up again by id, after the update has drawn it.
        return widgets.getViewFor(id);
    }

    /** The search screen as a tap on the widget's centre opens it. */
    static RowSearchWidgetActivity openSearch() {
        placeWidget().findViewById(R.id.widget_row_center).performClick();
        // The cast selects the Application overload of shadowOf.
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(RowSearchWidgetActivity.class, intent).setup().get();
    }
}
