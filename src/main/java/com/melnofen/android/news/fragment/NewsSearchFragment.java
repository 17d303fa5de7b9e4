/*
 * Runs a news search, optionally limited to a category, using fragment arguments, and shows the
 * results grouped under category headers. startDataLoad records the query with two analytics
 * services, then enqueues the search call. The response comes through the @Subscribe handlers into
 * populateView, which builds a SeparatedListAdapter. addSections splits the articles into
 * consecutive runs that share their last category. Because populateView is replaced here, the
 * parent's NewsArticleListAdapter is not used for search results.
 */
package com.melnofen.android.news.fragment;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.uiwrapper.SeparatedListAdapter;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.melnofen.android.news.R;
import com.melnofen.android.news.response.NewsArticleResponse;
import com.melnofen.android.news.uiwrapper.NewsArticleViewObject;
import com.melnofen.android.news.util.NewsAnalytics;
import com.melnofen.android.news.util.NewsCallBuilderUtil;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;

/**
 * Setup to create the List of articles related to the search entry by the user.
 */
public class NewsSearchFragment extends NewsArticleListFragment 
   {
   /**
    * Layout for the header row drawn above each category section.
    */
   private static final int LAYOUT_HEADER = R.layout.header_layout;
   public String _searchQuery;
   public String _searchDisplay;
  
   @Override
      public void safeOnCreate(Bundle savedInstanceState) 
      {
      super.safeOnCreate(savedInstanceState);
      Bundle args = this.getArguments();
      // Without arguments, _searchQuery and _searchDisplay stay null, and a null query is passed
      // to analytics and the call builder.
      if (args != null) {
         _categoryId = args.getString("CATEGORY_ID");
         _searchQuery = args.getString("query");
         _searchDisplay = args.getString("search_display");
      }
      }
    
    
    @Override
    public void startDataLoad() {      
       _hasBeenPopulated = false;
       
       // The inherited safeOnResume calls this override, so both analytics events are sent again
       // on every resume, not only on the first search.
       NewsAnalytics.didSearch(MosaicAnalyticsUtil.get(getActivity()), _searchQuery);
       HashMap<String, String> sessionValues = new HashMap<String, String>(); 
       sessionValues.put("Query", _searchQuery);
       MosaicLocalyticsUtil.tagEvent(getActivity(), "CoreNews Did Search", sessionValues);
       
       RequestCallSpec newsSearchCall = NewsCallBuilderUtil.getSearchResultsCall(getActivity(), _searchQuery, _categoryId);
       MosaicDataRequestor.getInstance().enqueueRequest(newsSearchCall);
       Logr.info("SearchCoursesFragment: enqueueing request for data");
    }
    
    @Override
    @Subscribe
    public void onNewsArticleResponseError(NewsArticleResponse.Error error) {
        handleTaskException(error.getThrowable(), NewsArticleResponse.class, (RequestCallSpec)error.getRequest());
    }
    
    @Override
    @Subscribe
    public void onNewsArticleResponse(NewsArticleResponse response) {
       Logr.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
       doPopulateView(response);
    }
 
    
    @SuppressWarnings("unchecked")
	@Override
    public void populateView(Object response)  {
        if (response instanceof NewsArticleResponse) {
        	List<NewsArticleViewObject> articleList = ((NewsArticleResponse)response).getResult();  
        	
           // A null or empty result shows the no-articles text, so addSections always receives at
           // least one article.
           if(articleList == null || articleList.size() == 0) {
              displayText(TCR.getString("no_articles", R.string.no_articles), R.color.black);
              Logr.info("SearchCoursesFragment: received response with NO items");                               
           } else {
              // group the articles into sections by their last category
            	SeparatedListAdapter<NewsArticleViewObject> listAdapter = new SeparatedListAdapter<NewsArticleViewObject>(getActivity(), LAYOUT_TYPE, articleList, LAYOUT_HEADER);
        	  
            	// Sections are added before the adapter is attached to the list.
            	addSections(listAdapter, articleList);  
            	
            	setListAdapter(listAdapter);     
           }
       }
    }
    
    /**
     * Only adjacent articles are grouped, so a category that reappears later gets a second
     * section. For last categories A, A, B, A: i=2 closes section A with two articles, i=3 closes
     * B with one, and the final call adds A with one.
     */
    private void addSections(SeparatedListAdapter<NewsArticleViewObject> listAdapter, List<NewsArticleViewObject> articleList) {
    	List<NewsArticleViewObject> newArticleList = CollectionUtil.newArrayList();
    	// The empty starting name never becomes a header, because index 0 is always added to the
    	// current run.
    	String preCategoryName = "";
    	String curCategoryName;
    	
  		for(int i=0; i < articleList.size(); i++) {  			
  			// Uses the last entry of each article's categories, so every article needs at least
  			// one category or the index becomes -1.
  			curCategoryName = articleList.get(i).getCategories().get(articleList.get(i).getCategories().size()-1).toString();  	
  			if ((i == 0) || (preCategoryName.equals(curCategoryName))) 
  					newArticleList.add(articleList.get(i));
  			else {
  				// A change of category closes the previous run under the previous name.
  				listAdapter.addSection(preCategoryName, (new ArrayAdapter<NewsArticleViewObject>(getActivity(), LAYOUT_TYPE, newArticleList)));
  				// A fresh list is needed because the ArrayAdapter just created keeps a reference
  				// to the old one.
  				newArticleList = CollectionUtil.newArrayList();
  				newArticleList.add(articleList.get(i));	
  			}
  			preCategoryName = curCategoryName;  				
  		}
  		// Flushes the last run, which the loop never closes on its own.
  		listAdapter.addSection(preCategoryName, (new ArrayAdapter<NewsArticleViewObject>(getActivity(), LAYOUT_TYPE, newArticleList)));   		
    }
    
   }
