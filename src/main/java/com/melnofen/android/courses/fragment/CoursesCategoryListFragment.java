/*
 * Shows the categories under the inherited _categoryId. Each resume enqueues a category request on
 * the shared MosaicDataRequestor. The Otto subscribers get either a TCCategoryResponse, which is
 * handed to the inherited doPopulateView, or its Error event, which goes to handleTaskException
 * along with the failed request. populateView turns such a response into a list adapter or a
 * no-results message.
 */
package com.melnofen.android.courses.fragment;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.courses.R;
import com.melnofen.android.courses.uiwrapper.CoursesCategoryListAdapter;
import com.melnofen.android.courses.uiwrapper.CoursesCategoryViewObject;
import com.melnofen.android.courses.util.CoursesCallBuilderUtil;
import com.melnofen.android.mosaic_shared.fragment.CategoryListFragment;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.response.TCCategoryResponse;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.squareup.otto.Subscribe;

import java.util.List;

public class CoursesCategoryListFragment extends CategoryListFragment {

    @Override
    protected int getLayout() {
        return R.layout.details_card_list_view;
    }

    @Subscribe
    public void onTCCategoryResponseError(TCCategoryResponse.Error anEvent) {
        // The event's request is cast to RequestCallSpec, so an error event carrying any other
        // request type throws ClassCastException here.
        handleTaskException(anEvent.getThrowable(), TCCategoryResponse.class, (RequestCallSpec) anEvent.getRequest());
    }

    @Subscribe
    public void onTCCategoryResponse(TCCategoryResponse aResponse) {
        Logr.info(getClass().getSimpleName() + " received response: " + aResponse.getClass().getSimpleName());

        doPopulateView(aResponse);
    }

    @Override
    public void safeOnResume() {
        // The parent's resume work runs first; the categories are then requested again every time
        // the fragment returns to the foreground.
        super.safeOnResume();

        startDataLoad();
    }

    @Override
    public void startDataLoad() {
        RequestCallSpec categoryCall = CoursesCallBuilderUtil.getCategoriesCall(getActivity(), _categoryId);
        // Only queues the call and returns without any data.
        MosaicDataRequestor.getInstance().enqueueRequest(categoryCall);
        Logr.info("CoursesCategoryFragment: enqueueing request for data");
    }

    @Override
    public void populateView(Object anObject) {
        // Objects of any other type are ignored, and the current view stays as it is.
        if (anObject instanceof TCCategoryResponse) {
            TCCategoryResponse catResponse = ((TCCategoryResponse) anObject);

            List<CoursesCategoryViewObject> categoryList = catResponse.getCategories();

            // A null list is treated the same as an empty one: both show the no-results text
            // instead of an adapter.
            if (categoryList != null && !categoryList.isEmpty()) {
                CoursesCategoryListAdapter<CoursesCategoryViewObject> listAdapter = new CoursesCategoryListAdapter<CoursesCategoryViewObject>(getActivity(), categoryList);

                setListAdapter(listAdapter);
                listAdapter.notifyDataSetChanged();
            }
            else {
                // The text id is looked up by the key "no_results", with R.string.no_results
                // passed as the second argument; the int result is the resource displayText
                // expects.
                int emptyString = TCR.getString("no_results", R.string.no_results);
                displayText(emptyString, R.color.black);
                Logr.info("CategoryListFragment: received response with NO items");
            }
        }
    }

}
