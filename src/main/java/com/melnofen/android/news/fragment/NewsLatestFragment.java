/*
 * Reuses the article list with no category and _showLatestNews set, so startDataLoad requests the
 * most recent articles and the adapter is told it is showing the latest list. The two handler
 * overrides repeat the parent's bodies while keeping @Subscribe on this class.
 */
package com.melnofen.android.news.fragment;

import android.os.Bundle;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.news.response.NewsArticleResponse;
import com.squareup.otto.Subscribe;

/**
 * Setup to create the NewsFragment which is used to get the latest 
 * news articles in a non hierarchical list.
 */
public class NewsLatestFragment extends NewsArticleListFragment
   {
	
   @Override
   public void safeOnCreate(Bundle savedInstanceState) {
      super.safeOnCreate(savedInstanceState);
      // Set after the superclass call, so these values stand whatever that call assigns.
      _categoryId = null;
      _showLatestNews = true;
   }
   
   @Override
   @Subscribe
   public void onNewsArticleResponseError(NewsArticleResponse.Error error) {
      handleTaskException(error.getThrowable(), NewsArticleResponse.class, (RequestCallSpec)error.getRequest());
   }
   
   @Override
   @Subscribe
   public void onNewsArticleResponse(NewsArticleResponse response)
      {
      Logr.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
      doPopulateView(response);
      }
      
   }
