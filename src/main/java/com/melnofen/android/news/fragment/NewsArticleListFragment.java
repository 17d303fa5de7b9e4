/*
 * Shows the news articles for one category, or the most recent articles when _showLatestNews is
 * set. startDataLoad builds a call with NewsCallBuilderUtil and enqueues it on the shared
 * MosaicDataRequestor. The matching NewsArticleResponse or its Error then arrives through the Otto
 * @Subscribe handlers, which pass it to doPopulateView or handleTaskException. populateView,
 * overridden below, turns the result into a NewsArticleListAdapter or a no-articles message. A tap
 * on a row evicts the cached category request and hands the article to the hosting activity, which
 * must implement OnArticleSelectedListener.
 */
package com.melnofen.android.news.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.mosaic_shared.fragment.CategoryListFragment;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.melnofen.android.news.R;
import com.melnofen.android.news.data.NewsArticle;
import com.melnofen.android.news.response.NewsArticleResponse;
import com.melnofen.android.news.uiwrapper.NewsArticleListAdapter;
import com.melnofen.android.news.uiwrapper.NewsArticleViewObject;
import com.melnofen.android.news.util.NewsCallBuilderUtil;
import com.squareup.otto.Subscribe;

import java.util.List;

public class NewsArticleListFragment extends CategoryListFragment
   {
   /**
    * Row layout for each article, also reused by NewsSearchFragment for its section adapters.
    */
   protected static final int LAYOUT_TYPE = R.layout.article_list_item;
   /**
    * When true, startDataLoad asks for the most recent articles instead of those in _categoryId,
    * and the adapter is told so.
    */
   protected boolean _showLatestNews = false;
   
   @Subscribe
   public void onNewsArticleResponseError(NewsArticleResponse.Error error) {
      handleTaskException(error.getThrowable(), NewsArticleResponse.class, (RequestCallSpec)error.getRequest());
   }
   
   @Subscribe
   public void onNewsArticleResponse(NewsArticleResponse response)
      {
      Logr.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
      doPopulateView(response);
      }
   
   /**
    * Set only in safeOnAttach, so safeOnListItemClick relies on attach having run first.
    */
   OnArticleSelectedListener _articleSelectedListener;

   public interface OnArticleSelectedListener { 
      public void onArticleSelected(NewsArticle article); 
   }
   
   @Override
   public void safeOnAttach(Activity activity) 
      {
      try {
         // A host that does not implement the interface fails here with a message naming the
         // activity, rather than on the first tap.
         _articleSelectedListener = (OnArticleSelectedListener) activity;
         }
      catch (ClassCastException e) {
         throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
         }
      }

   @Override
   public void startDataLoad() 
   {      
   if (_showLatestNews) {
	  RequestCallSpec newsCall = NewsCallBuilderUtil.getMostRecentArticles(getActivity());
	  MosaicDataRequestor.getInstance().enqueueRequest(newsCall); 
	  }
	  else {
      RequestCallSpec newsCall = NewsCallBuilderUtil.getArticlesCall(getActivity(), _categoryId);
      MosaicDataRequestor.getInstance().enqueueRequest(newsCall);
      Logr.info("ArticleListFragment: enqueueing request for data");
	  }
   }
   
   
   @Override
   public void safeOnResume()
   {
   super.safeOnResume();
   // Each resume clears the populated flag and enqueues a fresh request, so the article list is
   // always refetched, unlike the category list, which redraws a stored list.
   _hasBeenPopulated = false;
   startDataLoad();   
   }
   
   @Override
   public void populateView(Object response) 
   {
    if (response instanceof NewsArticleResponse)
        {
        List<NewsArticleViewObject> articleList = ((NewsArticleResponse)response).getResult();         

        // A null result and an empty one both show the no-articles text instead of an adapter.
        if(articleList == null || articleList.isEmpty())

           {
           displayText(TCR.getString("no_articles", R.string.no_articles), R.color.black);
           Logr.info("ArticleListFragment: received response with NO items");
           } 
        else
           {
           NewsArticleListAdapter listAdapter = new NewsArticleListAdapter(getActivity(), articleList, LAYOUT_TYPE, _showLatestNews);         
           setListAdapter(listAdapter);         
           listAdapter.notifyDataSetChanged();                    
           }
      }
   }

   @Override
    public void safeOnListItemClick(ListView l, View view, int position, long id) {
      // Builds the same category call that startDataLoad uses and evicts it from the requestor's
      // cache before the article is handed on.
      RequestCallSpec newsCall = NewsCallBuilderUtil.getArticlesCall(getActivity(), _categoryId);        
      MosaicDataRequestor.getInstance().removeFromCache(newsCall);
      
      // The item at this position must be a NewsArticle, or the cast throws ClassCastException.
      NewsArticle article = (NewsArticle)l.getItemAtPosition(position);
      _articleSelectedListener.onArticleSelected(article);
   }
}
