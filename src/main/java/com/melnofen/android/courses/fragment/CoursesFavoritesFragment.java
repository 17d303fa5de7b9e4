/*
 * Shows the courses stored as favorites, read through a local CoursesDao instead of a network
 * request. Each resume starts a LoadFavoritesTask with this fragment as its callback.
 * onFavoritesLoaded hands the result to doPopulateView, and populateView turns the list into a
 * ViewObjectListAdapter or a no-favorites message. The host activity must implement
 * CoursesCourseListFragment.OnCourseSelectedListener, which receives each tapped course.
 */
package com.melnofen.android.courses.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.uiwrapper.ViewObjectListAdapter;
import com.melnofen.android.courses.R;
import com.melnofen.android.courses.data.CoursesCourse;
import com.melnofen.android.courses.database.CoursesDao;
import com.melnofen.android.courses.uiwrapper.CoursesCourseViewObject;
import com.melnofen.android.mosaic_shared.fragment.MosaicDataListFragment;
import com.melnofen.android.mosaic_shared.task.LoadFavoritesInterface;
import com.melnofen.android.mosaic_shared.task.LoadFavoritesTask;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.List;

public class CoursesFavoritesFragment extends MosaicDataListFragment implements LoadFavoritesInterface<CoursesCourse> {

    private static final int LIST_ITEM = R.layout.courses_course_list_item;
    CoursesCourseListFragment.OnCourseSelectedListener _courseSelectedListener;

    @Override
    public void safeOnAttach(Activity aParentActivity) {
        try {
            _courseSelectedListener = (CoursesCourseListFragment.OnCourseSelectedListener) aParentActivity;
        } catch (ClassCastException e) {
            // Rethrown with the activity's description; attaching to a host without the listener
            // interface is fatal.
            throw new ClassCastException(aParentActivity.toString() + " must implement OnCourseSelectedListener");
        }
    }

    @Override
    public void safeOnResume() {
        super.safeOnResume();

        startDataLoad();
    }

    @Override
    public void startDataLoad() {
        // Cleared on every load, so each resume starts from an unpopulated state.
        _hasBeenPopulated = false;

        CoursesDao cdao = CoursesDao.getCourseDao(getActivity());
        // A new task is built for each load, with this fragment as the LoadFavoritesInterface
        // callback and the DAO it reads from.
        LoadFavoritesTask<CoursesCourseViewObject> loadFavoritesTask = new LoadFavoritesTask<CoursesCourseViewObject>(this, cdao);
        loadFavoritesTask.execute();

        Logr.info("CourseFavoriteFragment: enqueueing request for data");
    }

    @Override
    public void populateView(Object anObject) {
        // Generic types are erased, so this cast only checks that the argument is a List; null
        // passes and is handled below.
        List<CoursesCourseViewObject> courseEntries = (List<CoursesCourseViewObject>) anObject;

        // Null and empty both show the no-favorites text.
        if (courseEntries != null && !courseEntries.isEmpty()) {
            ViewObjectListAdapter<CoursesCourseViewObject> listAdapter = new ViewObjectListAdapter<CoursesCourseViewObject>(getActivity(), courseEntries, LIST_ITEM);

            setListAdapter(listAdapter);
            listAdapter.notifyDataSetChanged();
        }
        else {
            int emptyString = TCR.getString("no_favorites", R.string.no_favorites);

            displayText(emptyString, R.color.black);
        }
    }

    @Override
    public void safeOnListItemClick(ListView aListView, View aView, int aPosition, long anId) {
        // The tapped item must be a CoursesCourse, or this cast throws ClassCastException.
        CoursesCourse course = (CoursesCourse) aListView.getItemAtPosition(aPosition);

        _courseSelectedListener.onCourseSelected(course);
    }

    /**
     * Callback from the favorites task; the list goes through the inherited doPopulateView rather
     * than straight to populateView.
     */
    public void onFavoritesLoaded(List<CoursesCourse> result){
        doPopulateView(result);
    }

    @Override
    protected int getLayout() {
        return R.layout.details_card_list_view;
    }
}
