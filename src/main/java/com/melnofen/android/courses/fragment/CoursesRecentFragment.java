/*
 * Shows recently viewed courses from the local history and lets the user clear that history from
 * the options menu. On resume the fragment gets a CoursesDao, asks for an options menu and starts
 * a LoadHistoryTask. onHistoryLoaded hands the result to doPopulateView, and populateView shows a
 * list or a no-recent message. Choosing the clear item records analytics, clears the history
 * through the same DAO, shows a toast and reloads. The DAO is released on pause and fetched again
 * on the next resume, so history work belongs between those two calls.
 */
package com.melnofen.android.courses.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.uiwrapper.ViewObjectListAdapter;
import com.melnofen.android.courses.R;
import com.melnofen.android.courses.data.CoursesCourse;
import com.melnofen.android.courses.database.CoursesDao;
import com.melnofen.android.courses.uiwrapper.CoursesCourseViewObject;
import com.melnofen.android.courses.util.CoursesAnalytics;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.fragment.MosaicDataListFragment;
import com.melnofen.android.mosaic_shared.task.LoadHistoryInterface;
import com.melnofen.android.mosaic_shared.task.LoadHistoryTask;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.List;

public class CoursesRecentFragment extends MosaicDataListFragment implements LoadHistoryInterface<CoursesCourse>{

    // Unique arbitrarily-assigned id for this menu item.
    private static final int ACTION_CLEAR_RECENT = 9958609;

    private static final int LIST_ITEM = R.layout.courses_course_list_item;
    CoursesCourseListFragment.OnCourseSelectedListener _courseSelectedListener;
    /**
     * Null until the first resume; clearRecent checks for this before touching the history.
     */
    private CoursesDao _dao = null;

    @Override
    public void safeOnAttach(Activity aParentActivity) {
        try {
            _courseSelectedListener = (CoursesCourseListFragment.OnCourseSelectedListener) aParentActivity;
        } catch (ClassCastException e) {
            throw new ClassCastException(aParentActivity.toString() + " must implement OnCourseSelectedListener");
        }
    }

    @Override
    public void safeOnResume() {
        super.safeOnResume();

        _dao = CoursesDao.getCourseDao(getActivity());

        // Lets the fragment add its clear-recent action to the options menu.
        setHasOptionsMenu(true);

        startDataLoad();

    }

    @Override
    public void startDataLoad() {
        // Delegates so that resuming and clearing both reload through the same method.
        loadMostRecent();
    }

    protected void loadMostRecent() {
        _hasBeenPopulated = false;

        // Reads through _dao, so this must run after safeOnResume has set it; before that the task
        // would receive null.
        LoadHistoryTask<CoursesCourseViewObject> loadHistoryTask = new LoadHistoryTask<CoursesCourseViewObject>(this, _dao);
        loadHistoryTask.execute();

        Logr.info("RecentFragment: enqueueing request for data");
    }

    public void clearRecent() {
        // If the menu action arrives before any resume, the click is only logged and nothing is
        // cleared.
        if(_dao == null) {
            Logr.error("_dao is null");
        }
        else {
            CoursesAnalytics.clearRecents(MosaicAnalyticsUtil.get(getActivity()));
            MosaicLocalyticsUtil.tagEvent(getActivity(), "Courses Clear Recents");

            // Analytics are recorded first, the rows are removed next, and only then is the list
            // reloaded, so the reload reads the cleared history.
            _dao.clearHistory();

            Toast.makeText(getActivity(), TCR.getString("recents_cleared", R.string.recents_cleared), Toast.LENGTH_LONG).show();

            loadMostRecent();
        }

    }

    @Override
    public void populateView(Object anObject) {
        List<CoursesCourseViewObject> courseEntries = (List<CoursesCourseViewObject>) anObject;

        // There is no null check here: the history task must deliver a list, which may be empty,
        // and an empty list shows the no-recent text.
        if(courseEntries.isEmpty()) {
            displayText(TCR.getString("no_recent_courses", R.string.no_recent_courses), R.color.black);
        }
        else {
            ViewObjectListAdapter<CoursesCourseViewObject> listAdapter = new ViewObjectListAdapter<CoursesCourseViewObject>(getActivity(), courseEntries, LIST_ITEM);

            setListAdapter(listAdapter);
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void safeOnListItemClick(ListView aListView, View aView, int aPosition, long anId) {
        CoursesCourse course = (CoursesCourse) aListView.getItemAtPosition(aPosition);

        _courseSelectedListener.onCourseSelected(course);
    }

    @Override
    public void safeOnPause() {
        super.safeOnPause();

        if( _dao != null) {
            // Released on every pause; the field keeps the released DAO until safeOnResume fetches
            // it again.
            _dao.releaseDb();
        }
    }

    @Override
    public void safeOnCreateOptionsMenu(Menu aMenu, MenuInflater aInflater) {
        {
            MenuItem item = aMenu.add(
                    Menu.NONE,  // Group
                    ACTION_CLEAR_RECENT,  // Id
                    Menu.NONE,  // Order
                    TCR.getString("clear_recent", R.string.clear_recent)
            ).setIcon(R.drawable.menu_delete_recent);
            // Shown in the action bar when there is room, otherwise in the overflow menu.
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }
    }

    @Override
    public boolean safeOnOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId())
        {
            case ACTION_CLEAR_RECENT: {
                clearRecent();

                handled = true;

            } break;
        }

        // True only for the clear item; any other id returns false, which leaves the selection to
        // other handlers.
        return handled;
    }

    public void onHistoryLoaded(List<CoursesCourse> result){
        doPopulateView(result);
    }

    @Override
    protected int getLayout() {
        return R.layout.details_card_list_view;
    }
}
