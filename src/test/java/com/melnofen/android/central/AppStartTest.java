/*
 * Robolectric tests that start the app through AppTestSupport.launchApp, then check the
 * springboard's cell labels and the upload of queued analytics events. cellLabels makes each pager
 * page current in turn and runs the main looper so that page is built. It then walks the view tree
 * with collect and keeps the first occurrence of each label. The analytics test sends events
 * through MosaicAnalytics.moduleLoad, then waits on two things: the events AnalyticsApi has
 * received, and the count that AnalyticsDao still holds.
 */
package com.melnofen.android.central;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.melnofen.android.central.activity.SpringboardActivity;
import com.melnofen.android.central.rug_nl.R;

import com.melnofen.android.mosaic_shared.analytics.AnalyticsDao;
import com.melnofen.android.mosaic_shared.analytics.AnalyticsEventHandler;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalytics;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.server.AnalyticsApi;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Launcher to springboard: every configured module has a cell with its own label. */
    @Test
    public void launcherOpensSpringboardWithTheConfiguredModules() {
        SpringboardActivity springboard = AppTestSupport.launchApp();
        List<String> labels = cellLabels(springboard);
        // The expected list follows the order in which labels are first met, page by page.
        // Reordering modules in the configuration breaks this check even when no module is
        // missing.
        assertEquals(List.of("Maps", "Directory", "News", "Library", "Events", "Courses", "Learn", "Grades", "Timetable",
                "Jobs", "Student events", "My courses", "PC availability"), labels);
    }

    /** The analytics queue: once more than five events are stored they reach the receiver and leave the queue. */
    @Test
    public void storedAnalyticsEventsReachTheReceiver() {
        SpringboardActivity springboard = AppTestSupport.launchApp();
        AnalyticsEventHandler handler = MosaicAnalyticsUtil.get(springboard);
        // six more events always push the queue past five, whatever earlier screens left in it
        for (int i = 0; i < 6; i++) {
            MosaicAnalytics.moduleLoad(handler, "probe" + i);
        }
        // Any one of the six probe events is enough: the match needs the Module Load key and a
        // module value that begins with probe.
        AppTestSupport.waitUntil(() -> AnalyticsApi.EVENTS.stream().anyMatch(e -> e.contains("TCEventKey|Module Load|") && e.contains("{module**probe")));
        // A stored count of five or less after the upload shows that the sent events were also
        // removed from the store.
        AppTestSupport.waitUntil(() -> AnalyticsDao.getAnalyticsDao(springboard).loadNumEvents() <= 5);
    }

    static List<String> cellLabels(SpringboardActivity springboard) {
        // A ViewPager builds page views only near its current page, so every page is made current
        // before its cells are read.
        ViewPager pager = (ViewPager) springboard.findViewById(R.id.pager);
        List<String> labels = new ArrayList<String>();
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            // Passing false turns off smooth scrolling so the switch happens at once. The
            // always-true wait then runs the main looper once, letting the new page lay out.
            pager.setCurrentItem(page, false);
            AppTestSupport.waitUntil(() -> true);
            collect(pager, labels);
        }
        // Going back to the first page leaves the springboard as it was found for later steps.
        pager.setCurrentItem(0, false);
        AppTestSupport.waitUntil(() -> true);
        return labels;
    }

    private static void collect(View view, List<String> labels) {
        if (view instanceof GridView) {
            GridView grid = (GridView) view;
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // Each cell is built fresh from the adapter with no recycled view, so cells that
                // are off screen still give their labels.
                View cell = grid.getAdapter().getView(i, null, grid);
                String label = ((TextView) cell.findViewById(R.id.sbcell_txt)).getText().toString();
                // A page the pager keeps alive can be walked more than once, so repeated labels
                // are dropped. Two modules that share one label would also collapse into one
                // entry.
                if (!labels.contains(label)) {
                    labels.add(label);
                }
            }
        } else if (view instanceof ViewGroup) {
            // Depth-first walk; any view that is neither a grid nor a group adds nothing.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), labels);
            }
        }
    }
}
