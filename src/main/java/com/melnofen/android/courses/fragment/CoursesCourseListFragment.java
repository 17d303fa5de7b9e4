/*
 * Lists the courses in the inherited _categoryId and reports taps to the host activity. The host
 * is captured as an OnCourseSelectedListener when the fragment attaches. Each resume then enqueues
 * an items request for the category. The Otto subscribers either hand the
 * CoursesCourseDetailsResponse to doPopulateView or pass its Error event to handleTaskException.
 * populateView builds a ViewObjectListAdapter with the course row layout or shows a no-courses
 * message, and a tap looks up the row's item and forwards it to the listener saved at attach time.
 */
package com.melnofen.android.courses.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.uiwrapper.ViewObjectListAdapter;
import com.melnofen.android.courses.R;
import com.melnofen.android.courses.activity.CoursesMainActivity;
import com.melnofen.android.courses.data.CoursesCourse;
import com.melnofen.android.courses.response.CoursesCourseDetailsResponse;
import com.melnofen.android.courses.uiwrapper.CoursesCourseViewObject;
import com.melnofen.android.courses.util.CoursesCallBuilderUtil;
import com.melnofen.android.mosaic_shared.fragment.CategoryListFragment;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.squareup.otto.Subscribe;

import java.util.List;

public class CoursesCourseListFragment extends CategoryListFragment {

    /**
     * Row layout passed to ViewObjectListAdapter for each course.
     */
    private static final int LIST_ITEM = R.layout.courses_course_list_item;

    /**
     * Package-private, which lets CoursesSearchFragment in this package call it; it stays null
     * until safeOnAttach runs.
     */
    OnCourseSelectedListener _courseSelectedListener;

    /**
     * Callback a host activity must implement to be told which course the user tapped.
     */
    public interface OnCourseSelectedListener {
        public void onCourseSelected(CoursesCourse aCourse);
    }

    @Subscribe
    public void onCoursesCourseDetailsResponseError(CoursesCourseDetailsResponse.Error anEvent) {
        // The request is cast to RequestCallSpec; an error event carrying another request type
        // throws ClassCastException.
        handleTaskException(anEvent.getThrowable(), CoursesCourseDetailsResponse.class, (RequestCallSpec) anEvent.getRequest());
    }

    @Subscribe
    public void onCoursesCourseDetailsResponse(CoursesCourseDetailsResponse aResponse) {
        Logr.info(getClass().getSimpleName() + " received response: " + aResponse.getClass().getSimpleName());

        doPopulateView(aResponse);
    }

    @Override
    public void safeOnAttach(Activity aParentActivity) {
        try {
            _courseSelectedListener = (OnCourseSelectedListener) aParentActivity;
        } catch (ClassCastException e) {
            // Rethrown with the activity's description so the failure names the host that lacks
            // the interface; attaching to such an activity is fatal.
            throw new ClassCastException(aParentActivity.toString() + " must implement OnCourseSelectedListener");
        }
    }

    @Override
    public void safeOnResume() {
        super.safeOnResume();

        // Runs after the parent's resume work, so the course list is requested again on every
        // resume.
        startDataLoad();
    }

    @Override
    public void startDataLoad() {
        // The hosting activity must be a CoursesMainActivity, otherwise this cast throws
        // ClassCastException.
        CoursesMainActivity activity = (CoursesMainActivity) getActivity();

        RequestCallSpec courseCall = CoursesCallBuilderUtil.getItemsCall(activity, _categoryId);

        MosaicDataRequestor.getInstance().enqueueRequest(courseCall);
        Logr.info("CourseListFragment: enqueueing request for data");
    }

    @Override
    public void populateView(Object anObject) {
        // Objects of other types are ignored.
        if (anObject instanceof CoursesCourseDetailsResponse) {
            CoursesCourseDetailsResponse courseResponse = (CoursesCourseDetailsResponse) anObject;

            List<CoursesCourseViewObject> courseList = courseResponse.getResult();

            // Null and empty results both fall through to the no-courses text.
            if (courseList != null && !courseList.isEmpty()) {
                ViewObjectListAdapter<CoursesCourseViewObject> listAdapter = new ViewObjectListAdapter<CoursesCourseViewObject>(getActivity(), courseList, LIST_ITEM);

                setListAdapter(listAdapter);
                listAdapter.notifyDataSetChanged();
            }
            else {
                int emptyString = TCR.getString("no_courses", R.string.no_courses);

                displayText(emptyString, R.color.black);
                Logr.info("CourseListFragment: received response with NO items");
            }
        }
    }

    @Override
    public void safeOnListItemClick(ListView aListView, View aView, int aPosition, long anId) {
        // The item at the tapped position must be a CoursesCourse, or this cast throws
        // ClassCastException; the listener receives it as it is.
        CoursesCourse course = (CoursesCourse) aListView.getItemAtPosition(aPosition);

        _courseSelectedListener.onCourseSelected(course);
    }
}
