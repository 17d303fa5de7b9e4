/*
 * Runs a course search and shows the matches grouped under headers. It reuses
 * CoursesCourseListFragment for attaching the listener and reloading on resume. It reads the query
 * from its arguments in safeOnCreate and replaces the request with a search call for that query.
 * Non-empty results go into an AutoSeparatedListAdapter given CoursesCourse's getParentId method
 * and a header layout. An empty result is reported to analytics and Localytics with the query
 * before the no-course-found text is shown.
 */
package com.melnofen.android.courses.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.courses.R;
import com.melnofen.android.courses.activity.CoursesMainActivity;
import com.melnofen.android.courses.data.CoursesCourse;
import com.melnofen.android.courses.response.CoursesCourseDetailsResponse;
import com.melnofen.android.courses.uiwrapper.CoursesCourseViewObject;
import com.melnofen.android.courses.util.CoursesAnalytics;
import com.melnofen.android.courses.util.CoursesCallBuilderUtil;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.uiwrapper.AutoSeparatedListAdapter;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class CoursesSearchFragment extends CoursesCourseListFragment {

    private String _searchQuery;
    /**
     * Read from the arguments but not used here; getSearchDisplay only returns it.
     */
    private String _searchDisplay;

    /**
     * An instance field separate from the parent's private static LIST_ITEM; populateView below
     * uses this one.
     */
    protected int LIST_ITEM = R.layout.courses_course_list_item;

    @Override
    public void safeOnCreate(Bundle aSavedInstanceState) {
        super.safeOnCreate(aSavedInstanceState);

        // Read the search query and its display text from the fragment arguments.
        Bundle args = getArguments();

        // Without arguments both fields stay null, and startDataLoad then searches with a null
        // query.
        if (args != null) {
            _searchQuery = args.getString("query");
            _searchDisplay = args.getString("search_display");
        }
    }

    @Override
    public void startDataLoad() {
        // Same host requirement as the parent: a host other than CoursesMainActivity throws
        // ClassCastException.
        CoursesMainActivity activity = (CoursesMainActivity) getActivity();

        // Replaces the parent's category items call; the inherited safeOnResume calls this
        // override on each resume.
        RequestCallSpec searchCall = CoursesCallBuilderUtil.searchCoursesCall(activity, _searchQuery);

        MosaicDataRequestor.getInstance().enqueueRequest(searchCall);
        Logr.info("SearchCoursesFragment: enqueueing request for data");
    }

    @Override
    @Subscribe
    public void onCoursesCourseDetailsResponseError(CoursesCourseDetailsResponse.Error anEvent) {
        // Same handling as the parent's subscriber, declared again here on the subclass.
        handleTaskException(anEvent.getThrowable(), CoursesCourseDetailsResponse.class, (RequestCallSpec) anEvent.getRequest());
    }

    @Override
    @Subscribe
    public void onCoursesCourseDetailsResponse(CoursesCourseDetailsResponse aResponse) {
        Logr.info(getClass().getSimpleName() + " received response: " + aResponse.getClass().getSimpleName());

        doPopulateView(aResponse);
    }

    @Override
    public void populateView(Object anObject) {


        if (anObject instanceof CoursesCourseDetailsResponse) {
            CoursesCourseDetailsResponse courseResponse = (CoursesCourseDetailsResponse)  anObject;

            List<CoursesCourseViewObject> courseList = courseResponse.getResult();

            if (courseList != null && !courseList.isEmpty()) {
                Method parentIdMethod = null;
                try {
                    // Looked up by reflection and handed to the adapter; getMethod finds only
                    // public methods, inherited ones included.
                    parentIdMethod = CoursesCourse.class.getMethod("getParentId");
                }
                catch (Exception ex) {
                    // On failure the error is logged and parentIdMethod stays null, and the
                    // adapter is still built with that null.
                    Logr.error("Unable to get method for sorting course search results");
                }

                AutoSeparatedListAdapter<CoursesCourseViewObject> listAdapter = new AutoSeparatedListAdapter<CoursesCourseViewObject>(getActivity(), LIST_ITEM, courseList, R.layout.header_layout, parentIdMethod, false);
                setListAdapter(listAdapter);
                listAdapter.notifyDataSetChanged();

                Logr.info("SearchCoursesFragment: received response with item count: " + courseList.size());
            }
            else {
                // Only the empty case is reported, tagged with the query that produced it.
                CoursesAnalytics.gotEmptyResultForSearch(MosaicAnalyticsUtil.get(getActivity()), _searchQuery);
                HashMap<String, String> sessionValues = new HashMap<String,String>();
                // HashMap accepts a null value, so a missing query is still tagged under the key
                // "Query".
                sessionValues.put("Query", _searchQuery);
                MosaicLocalyticsUtil.tagEvent(getActivity(), "Courses Got Empty Result For Search", sessionValues);

                int emptyString = TCR.getString("no_course_found", R.string.no_course_found);
                displayText(emptyString, R.color.black);
                Logr.info("SearchCoursesFragment: received response with NO items");
            }
        }
    }

    @Override
    public void safeOnListItemClick(ListView aListView, View aView, int aPosition, long anId) {
        CoursesCourse course = (CoursesCourse) aListView.getItemAtPosition(aPosition);

        // Uses the listener the parent's safeOnAttach stored, which this subclass can reach
        // because the field is package-private.
        _courseSelectedListener.onCourseSelected(course);
    }

    public String getSearchQuery() {
        return _searchQuery;
    }

    public String getSearchDisplay() {
        return _searchDisplay;
    }
}
