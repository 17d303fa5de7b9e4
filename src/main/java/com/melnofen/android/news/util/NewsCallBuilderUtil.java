/*
 * Builds request specifications for four news endpoints: the category list, the articles of one
 * category, a search scoped to a category, and the most recent articles. Each spec pairs a
 * response class with a handler that turns results into view objects, a relative path and optional
 * query parameters. Every call except the most-recent one sets a cache time-to-live on the
 * returned spec.
 */
package com.melnofen.android.news.util;

import android.content.Context;

import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.TimeZoneUtil;
import com.melnofen.android.mosaic_shared.response.TCCategoryResponse;
import com.melnofen.android.mosaic_shared.response.TCCategoryResponseHandler;
import com.melnofen.android.mosaic_shared.util.MosaicCallBuilderUtil;
import com.melnofen.android.news.response.NewsArticleResponse;
import com.melnofen.android.news.response.NewsArticleResponseHandler;
import com.melnofen.android.news.uiwrapper.NewsArticleViewObject;
import com.melnofen.android.news.uiwrapper.NewsCategoryViewObject;

public class NewsCallBuilderUtil {

    public static RequestCallSpec getCategoriesCall(Context context) {
        RequestCallSpec categoriesCall = MosaicCallBuilderUtil.getRequestCallSpec(TCCategoryResponse.class, new TCCategoryResponseHandler(NewsCategoryViewObject.getFactory()), "news/categories", null, context, 5);
        // 86400000 ms is 24 hours (86400000 / 3600000 = 24), so the category list is the
        // longest-lived entry here.
        categoriesCall.setTimeToLive(86400000L);
        return categoriesCall;
    }

    public static RequestCallSpec getArticlesCall(Context context, String categoryID) {
        // The handler gets the current time zone from TimeZoneUtil and a context-bound article
        // factory. The category id goes out as the "category" query parameter. The 60000 ms
        // time-to-live is one minute.
        RequestCallSpec newsArticlesCall = MosaicCallBuilderUtil.getRequestCallSpec(NewsArticleResponse.class, new NewsArticleResponseHandler(TimeZoneUtil.getTimezone(), NewsArticleViewObject.getFactory(context)), "news/articles", CollectionUtil.newArrayList(new CollectionUtil.Pair[]{CollectionUtil.pair("category", categoryID)}), context, 5);
        newsArticlesCall.setTimeToLive(60000L);
        return newsArticlesCall;
    }

    public static RequestCallSpec getSearchResultsCall(Context context, String searchText, String selectedCategoryID) {
        // The search text goes out as "q" together with the selected category, so results are
        // limited to that category. The search results get the same one-minute time-to-live as
        // category articles.
        RequestCallSpec searchResultsCall = MosaicCallBuilderUtil.getRequestCallSpec(NewsArticleResponse.class, new NewsArticleResponseHandler(TimeZoneUtil.getTimezone(), NewsArticleViewObject.getFactory(context)), "news/search", CollectionUtil.newArrayList(new CollectionUtil.Pair[]{CollectionUtil.pair("q", searchText), CollectionUtil.pair("category", selectedCategoryID)}), context, 5);
        searchResultsCall.setTimeToLive(60000L);
        return searchResultsCall;
    }

    public static RequestCallSpec getMostRecentArticles(Context context) {
        // No time-to-live is set, so this spec keeps whatever getRequestCallSpec gives it.
        // NewsWidgetUpdateService uses this call for the home-screen widget.
        RequestCallSpec mostRecentCall = MosaicCallBuilderUtil.getRequestCallSpec(NewsArticleResponse.class, new NewsArticleResponseHandler(TimeZoneUtil.getTimezone(), NewsArticleViewObject.getFactory(context)), "news/recent", null, context, 1);
        return mostRecentCall;
    }

}
