/*
 * Fetches the full category tree once and keeps it in the static NewsMainActivity._newsCategories,
 * with colour codes assigned at that point. Each fragment then shows only the subset found for its
 * own _categoryId. That subset is kept in _categoryList, so a resume redraws it without a new
 * request. When the subset has exactly one entry, no list is drawn, and that entry is passed
 * straight to _categoryListSelectedListener. Failed responses are routed to handleTaskException.
 */
package com.melnofen.android.news.fragment;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.mosaic_shared.data.TCCategory;
import com.melnofen.android.mosaic_shared.fragment.CategoryListFragment;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.response.TCCategoryResponse;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.melnofen.android.news.R;
import com.melnofen.android.news.activity.NewsMainActivity;
import com.melnofen.android.news.uiwrapper.NewsCategoryListAdapter;
import com.melnofen.android.news.uiwrapper.NewsCategoryViewObject;
import com.melnofen.android.news.util.NewsCallBuilderUtil;
import com.melnofen.android.news.util.NewsColorUtil;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * Fragment that hierarchically displays categories and, when selected, either
 * goes to a new list of categories or articles
 */
public class NewsCategoryListFragment extends CategoryListFragment {

    // The layout of the list
    protected int LIST_ITEM = R.layout.news_categories_list_item;

    // Retained so the list can be redrawn on resume without reloading
    private List<NewsCategoryViewObject> _categoryList = null;
    
    @Subscribe
    public void onTCCategoryResponseError(TCCategoryResponse.Error error) {
        handleTaskException(error.getThrowable(), TCCategoryResponse.class, (RequestCallSpec)error.getRequest());
    }
    
    @Subscribe
    public void onTCCategoryResponse(TCCategoryResponse response) {
       Logr.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
       doPopulateView(response);
    }

    @Override
    public void safeOnResume() {
       super.safeOnResume();
       // Stays null until populateView stores a subset. If findCategoriesById returned null, the
       // next resume requests the categories again.
       if (_categoryList == null) {
          startDataLoad();
       } else {
          drawCategories();
       }
    }
 
    
    @Override
    public void startDataLoad() {      
       // Cleared before each request so the incoming response is treated as a fresh population.
       _hasBeenPopulated = false;
       RequestCallSpec newsCategoryCall = NewsCallBuilderUtil.getCategoriesCall(getActivity());
       MosaicDataRequestor.getInstance().enqueueRequest(newsCategoryCall);
       Logr.info("CategoryListFragment: enqueueing request for data");
    }
    
    @Override
    public void populateView(Object response)  {
        if (response instanceof TCCategoryResponse) {
            List<NewsCategoryViewObject> fullCategoryList = ((TCCategoryResponse)response).getCategories();

            if (fullCategoryList == null || fullCategoryList.isEmpty()) {
                 displayText(TCR.getString("no_categories", R.string.no_categories), R.color.black);
                 Logr.info("CategoryListFragment: received response with NO items");
            } else {
               // Store the full category list in the main activity once
               if (NewsMainActivity._newsCategories == null) {
                  NewsMainActivity._newsCategories = fullCategoryList;
                  // Colours are assigned only on this first store. Later responses neither replace
                  // nor recolour the shared list, so every subset comes from the first response
                  // received.
                  NewsColorUtil.assignColorCodes(NewsMainActivity._newsCategories);
               }

               // The lookup reads the stored shared list, not the list in this response.
               _categoryList = TCCategory.findCategoriesById(_categoryId, NewsMainActivity._newsCategories);

               if (_categoryList == null) {
                  Logr.error("Current category list is empty in Photos!");
               } else if (_categoryList.size() == 1) {
                  Object category = _categoryList.get(0);
                  _categoryListSelectedListener.onCategoryListSelected(category, _categoryId);
               } else {
                  drawCategories();
               }
            }
        }
    }

    private void drawCategories() 
    {
        // A new adapter is built from _categoryList each time, whether the list came from a
        // response or was kept from an earlier one.
        NewsCategoryListAdapter listAdapter = new NewsCategoryListAdapter(getActivity(), _categoryList, LIST_ITEM); 
        setListAdapter(listAdapter);         
    }
}
