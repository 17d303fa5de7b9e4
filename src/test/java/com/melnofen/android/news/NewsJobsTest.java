/*
 * Robolectric tests that drive the news module through its activity and through its home-screen
 * widget, checking what the user would see at each step. The activity tests start the module, then
 * poll the shown list with waitForRows, which rebuilds every row from the adapter and compares the
 * titles in order; click performs an item click on a rebuilt row. Widget wraps
 * ShadowAppWidgetManager: it broadcasts the update, builds the update service by hand and feeds it
 * each intent that a tap starts. One test changes the shared module configuration and restores it
 * in a finally block so the other tests still open on the first tab.
 */
package com.melnofen.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.SearchManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melnofen.android.central.AppTestSupport;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Module;
import com.melnofen.android.news.activity.NewsMainActivity;
import com.melnofen.android.news.widgets.NewsWidgetMediumProvider;
import com.melnofen.android.news.widgets.NewsWidgetMediumProvider.NewsWidgetUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {
    /**
     * Headlines shared by several tests; LATEST is the exact order of the Latest news tab, and the
     * widget pages through the same seven in that order (page 1 TELESCOPE, 2 GRANT, 6 CONCERT, 7
     * SPORTS).
     */
    static final String TELESCOPE = "New telescope opens at the observatory";
    static final String GRANT = "Grant for climate research";
    static final String SPORTS = "Sports centre extends opening hours";
    static final String CONCERT = "Winter concert in the Academy building";
    static final String[] LATEST = {TELESCOPE, GRANT, "New master programme in data science", "Student housing fair",
            "Exam timetable published", CONCERT, SPORTS};

    /** All news: the category tree from news/categories, a parent opening its sub-categories. */
    @Test
    public void browsesCategories() {
        // Three top-level categories; position 0 is University, whose position 0 is Research,
        // which holds two articles.
        NewsMainActivity news = AppTestSupport.startModule("4");
        waitForRows(news, "University", "Students", "Campus life");
        click(news, 0);
        waitForRows(news, "Research", "Education");
        click(news, 0);
        waitForRows(news, TELESCOPE, GRANT);
    }

    /** A leaf category lists its articles; an article opens its link in the browser, one without a link says so. */
    @Test
    public void opensArticlesOfACategory() {
        NewsMainActivity news = AppTestSupport.startModule("4");
        waitForRows(news, "University", "Students", "Campus life");
        // Position 2 is Campus life; in its list position 1 is SPORTS, which has a link, and
        // position 0 is CONCERT, which has none.
        click(news, 2);
        waitForRows(news, CONCERT, SPORTS);
        click(news, 1);
        Intent browser = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://news.example/n7", browser.getDataString());
        click(news, 0);
        // getNextStartedActivity takes intents off the queue, so null here shows the second click
        // started nothing.
        assertNull(shadowOf(news).getNextStartedActivity());
        assertEquals(news.getString(R.string.no_url), ShadowToast.getTextOfLatestToast());
    }

    /** Latest news: every recent article with a chip per category, coloured by its top-level category; a chip opens it. */
    @Test
    public void showsLatestNewsWithCategoryChips() {
        NewsMainActivity news = AppTestSupport.startModule("4");
        waitForRows(news, "University", "Students", "Campus life");
        // Navigation item 1 is the Latest news tab; the list it shows replaces the category tree.
        news.getSupportActionBar().setSelectedNavigationItem(1);
        waitForRows(news, LATEST);
        // The row at position 2 is the third latest article, whose date is shown relative to now.
        assertEquals("2 Days ago", ((TextView) row(news, 2).findViewById(R.id.list_item_date)).getText().toString());
        View sportsRow = row(news, 6);
        // The category container's first child is a LinearLayout holding one TextView chip per
        // category of the article.
        LinearLayout chips = (LinearLayout) ((ViewGroup) sportsRow.findViewById(R.id.article_category_container)).getChildAt(0);
        assertEquals(List.of("Campus life", "Students"), texts(chips));
        assertEquals(news.getResources().getColor(R.color.news_category_color_3), chipColor(chips.getChildAt(0)));
        assertEquals(news.getResources().getColor(R.color.news_category_color_2), chipColor(chips.getChildAt(1)));
        // Chip 1 is Students, so the list becomes that category's three articles, the same rows as
        // opening position 1 of the tree.
        chips.getChildAt(1).performClick();
        waitForRows(news, "Student housing fair", "Exam timetable published", SPORTS);
    }

    /** With newsPrimaryTabIndex 1 in the module's configuration, the module opens on Latest news. */
    @Test
    public void opensOnLatestNewsWhenConfigured() {
        Intent intent = AppTestSupport.moduleIntent("4");
        Module module = AppDescriptor.getAppDescriptor(RuntimeEnvironment.getApplication()).getCurrentCampus().getModule("4");
        // The module comes from the application's shared descriptor, so this change is seen by
        // every later activity until it is reset below.
        module.addModuleConfiguration("newsPrimaryTabIndex", 1);
        try {
            // The activity is built only after the configuration is set, since the tab to open on
            // is chosen when it starts.
            NewsMainActivity news = Robolectric.buildActivity(NewsMainActivity.class, intent).setup().get();
            waitForRows(news, LATEST);
            assertEquals(1, news.getSupportActionBar().getSelectedNavigationIndex());
        } finally {
            module.addModuleConfiguration("newsPrimaryTabIndex", 0);
        }
    }

    /** Search from the search dialog: matches of news/search, in sections named by each article's last category; from a category, only its articles. */
    @Test
    public void searchesNews() {
        ActivityController<NewsMainActivity> controller = startNews();
        NewsMainActivity news = controller.get();
        // newIntent hands the search to the running activity; the results are section headers
        // ("Education", "Students") each followed by the matching articles, and rows() reads a
        // header's bare TextView like a title.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "EXAM"));
        waitForRows(news, "Education", "Exam timetable published", "Students", SPORTS);
        // Back leaves the results for the top of the category tree.
        news.onBackPressed();
        waitForRows(news, "University", "Students", "Campus life");
        click(news, 2);
        waitForRows(news, CONCERT, SPORTS);
        // The same query from inside Campus life keeps only the Students section with SPORTS.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "EXAM"));
        waitForRows(news, "Students", SPORTS);
    }

    /** A query under newsMinSearchLength is refused with a toast; a query that matches nothing says so. */
    @Test
    public void searchRefusesShortQueriesAndShowsEmptyResults() {
        ActivityController<NewsMainActivity> controller = startNews();
        NewsMainActivity news = controller.get();
        // "ex" has two characters, one fewer than the three the toast asks for.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "ex"));
        assertEquals("Please enter at least 3 characters", ShadowToast.getTextOfLatestToast());
        // A query with no matches shows results_text with the no_articles string instead of rows.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "quantum"));
        AppTestSupport.waitUntil(() -> {
            TextView results = (TextView) news.findViewById(R.id.results_text);
            return results.getVisibility() == View.VISIBLE && news.getString(R.string.no_articles).equals(results.getText().toString());
        });
    }

    /**
     * The home-screen widget as the host drives it: the update starts the service, which shows the newest
     * article; next and previous page within the ends; refresh works again and again.
     */
    @Test
    public void widgetShowsRecentNewsAndPages() {
        AppTestSupport.launchApp();
        Widget widget = new Widget();
        // The first update shows the newest article as page 1 of 7.
        widget.await(TELESCOPE, "1", "7");
        // On page 1 the previous button starts no service, so nothing is queued.
        widget.tap(R.id.widget_news_previous);
        assertNull("previous is off on the first article", widget.nextStartedService());
        widget.tapAndServe(R.id.widget_news_next);
        widget.await(GRANT, "2", "7");
        // Five taps from page 2 reach page 7, the last article.
        for (int page = 3; page <= 7; page++) {
            widget.tapAndServe(R.id.widget_news_next);
        }
        widget.await(SPORTS, "7", "7");
        widget.tap(R.id.widget_news_next);
        assertNull("next is off on the last article", widget.nextStartedService());
        widget.tapAndServe(R.id.widget_news_previous);
        widget.await(CONCERT, "6", "7");
        // Refresh goes back to page 1 from any page, here from page 6 and again from page 2.
        widget.tapAndServe(R.id.widget_news_refresh_button);
        widget.await(TELESCOPE, "1", "7");
        widget.tapAndServe(R.id.widget_news_next);
        widget.await(GRANT, "2", "7");
        widget.tapAndServe(R.id.widget_news_refresh_button);
        widget.await(TELESCOPE, "1", "7");
    }

    /** Lists that the app loads while the widget's service runs stay out of the widget. */
    @Test
    public void widgetKeepsItsOwnListWhileTheAppBrowses() {
        AppTestSupport.launchApp();
        Widget widget = new Widget();
        widget.await(TELESCOPE, "1", "7");
        // Opening the module and a category loads other lists while the widget's service is alive;
        // the widget must still show page 1.
        NewsMainActivity news = AppTestSupport.startModule("4");
        waitForRows(news, "University", "Students", "Campus life");
        click(news, 1);
        waitForRows(news, "Student housing fair", "Exam timetable published", SPORTS);
        widget.await(TELESCOPE, "1", "7");
    }

    /** A placed news widget, its update service run by the test as the system would run it. */
    static class Widget {
        final Application app = RuntimeEnvironment.getApplication();
        final ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(app));
        /**
         * Places a widget of the provider with the medium layout; id is the handle for getViewFor
         * and the update broadcast.
         */
        final int id = manager.createWidget(NewsWidgetMediumProvider.class, R.layout.widget_news_medium);
        ServiceController<NewsWidgetUpdateService> service;

        Widget() {
            // The update broadcast carries only this widget's id, as the host would send it.
            app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, NewsWidgetMediumProvider.class)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
            AppTestSupport.waitUntil(() -> true);
            // The first started intent is kept to start the service; the loop empties the queue so
            // later reads see only intents from taps.
            Intent start = nextStartedService();
            while (nextStartedService() != null) {
                // the host's enable and update both start it; one service handles them
            }
            // The service is built here rather than by the system, so the test controls when each
            // command runs.
            service = Robolectric.buildService(NewsWidgetUpdateService.class, start).create();
            // Registers the service as the only running one, so a lookup of running services
            // through ActivityManager finds it.
            ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
            running.service = new ComponentName(app, NewsWidgetUpdateService.class);
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
            // Start id 1 is the first command; tapAndServe passes 2 for every later one.
            service.startCommand(0, 1);
        }

        Intent nextStartedService() {
            return shadowOf(app).getNextStartedService();
        }

        void tap(int viewId) {
            // The click goes to the view tree the manager inflated for this widget, so it fires
            // the same pending intents the host would.
            manager.getViewFor(id).findViewById(viewId).performClick();
            AppTestSupport.waitUntil(() -> true);
        }

        void tapAndServe(int viewId) {
            tap(viewId);
            // The intent the tap started is passed to the same service instance, keeping its state
            // between pages.
            service.withIntent(nextStartedService()).startCommand(0, 2);
        }

        void await(String headline, String page, String total) {
            // Headline, page number and total are compared as one list, so the wait ends only when
            // all three match together.
            AppTestSupport.waitUntil(() -> List.of(headline, page, total).equals(List.of(
                    text(R.id.news_widget_headlines_text), text(R.id.widget_news_page_number), text(R.id.widget_news_page_number_total))));
        }

        String text(int viewId) {
            return ((TextView) manager.getViewFor(id).findViewById(viewId)).getText().toString();
        }
    }

    /**
     * Returns the controller, not the activity, so tests can deliver new intents such as searches
     * to it.
     */
    static ActivityController<NewsMainActivity> startNews() {
        Intent intent = AppTestSupport.moduleIntent("4");
        ActivityController<NewsMainActivity> controller = Robolectric.buildActivity(NewsMainActivity.class, intent).setup();
        waitForRows(controller.get(), "University", "Students", "Campus life");
        return controller;
    }

    static ListView list(NewsMainActivity news) {
        return (ListView) news.findViewById(android.R.id.list);
    }

    static View row(NewsMainActivity news, int position) {
        ListView list = list(news);
        // A fresh view with no convertView, built from the adapter's current data, not the row on
        // screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** The text that each row of the shown list displays (the header's or the row's title). */
    static List<String> rows(NewsMainActivity news) {
        List<String> rows = new ArrayList<String>();
        ListView list = list(news);
        // A missing list or adapter gives an empty list, so waitForRows keeps polling until the
        // list appears.
        if (list != null && list.getAdapter() != null) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = row(news, i);
                // Section headers are bare TextViews; article rows hold their title in
                // list_item_title.
                TextView title = row instanceof TextView ? (TextView) row : (TextView) row.findViewById(R.id.list_item_title);
                rows.add(title.getText().toString());
            }
        }
        return rows;
    }

    static void waitForRows(NewsMainActivity news, String... expected) {
        // Passes only when count and order both match exactly.
        AppTestSupport.waitUntil(() -> rows(news).equals(List.of(expected)));
    }

    static void click(NewsMainActivity news, int position) {
        ListView list = list(news);
        // The position is passed as both position and id.
        list.performItemClick(row(news, position), position, position);
        AppTestSupport.waitUntil(() -> true);
    }

    static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    static int chipColor(View chip) {
        // The chip's background is a StateListDrawable; for an unpressed chip its current drawable
        // is the unselected GradientDrawable, whose fill's default colour is the category colour.
        GradientDrawable unselected = (GradientDrawable) ((StateListDrawable) chip.getBackground()).getCurrent();
        return unselected.getColor().getDefaultColor();
    }
}
