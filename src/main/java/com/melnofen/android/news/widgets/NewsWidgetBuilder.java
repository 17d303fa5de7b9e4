/*
 * Builds the RemoteViews for the medium news home-screen widget from the article list and index
 * held in NewsWidgetUpdateService's static fields. getRemoteViewsForMediumWidget picks a path by
 * broadcast action. The refreshing action sets isRefreshing and shows a loading layout. The update
 * action renders the current article with previous, next and open-article click targets. The error
 * action shows a no-news layout. Every path creates a fresh RemoteViews in _views, and
 * setRefreshButton then writes into it, so it must run only after _views is assigned.
 */
package com.melnofen.android.news.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.util.MosaicBroadcaster;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.melnofen.android.mosaic_shared.widgets.MosaicWidgetUpdateService;
import com.melnofen.android.news.R;
import com.melnofen.android.news.uiwrapper.NewsArticleViewObject;

import java.util.List;

public class NewsWidgetBuilder
{
    /**
     * Once true, no later build by this builder rewires the refresh button.
     * NewsWidgetMediumProvider creates a new builder for each update, so each of its builds wires
     * the button once.
     */
    private boolean _isRefreshButtonSet = false;
    private static final int WIDGET_LAYOUT = R.layout.widget_news_medium;

    /**
     * Action matching ignores case. Any other action returns null. Any exception during a build is
     * logged and also returns null.
     */
    public RemoteViews getRemoteViewsForMediumWidget(Context context, AppWidgetManager appWidgetManager, int layout, String action)
    {
        try
        {
            if("com.melnofen.android.util.UPDATE_RSS_WIDGET_REFRESHING".equalsIgnoreCase(action))
            {
                // The flag must be set first, because getRemoteViewsErrorForNews reads it to
                // choose the loading text over the no-news text. Nothing in this class clears it
                // again.
                isRefreshing = true;
                return getRemoteViewsErrorForNews(context);
            }
            else if("com.melnofen.android.util.UPDATE_RSS_WIDGET".equalsIgnoreCase(action))
            {
                return returnRemoteViewsForNews(context);
            }
            else if ("com.melnofen.android.util.UPDATE_RSS_WIDGET_ERROR".equalsIgnoreCase(action))
            {
                return getRemoteViewsErrorForNews(context);
            }
        }
        catch (Exception e)
        {
            Logr.error("Unable to calculate remote views for widget", e);
        }
        return null;
    }

    /**
     * Starts false for each builder, and only the refreshing action sets it. It is read only by
     * getRemoteViewsErrorForNews.
     */
    boolean isRefreshing = false;
    /**
     * Holds the view tree being built. Each build path replaces it, and setRefreshButton adds its
     * click target to whatever is here at that moment.
     */
    RemoteViews _views;
    private RemoteViews returnRemoteViewsForNews(Context context) {
        _views = new RemoteViews(context.getPackageName(), WIDGET_LAYOUT);
        // The background drawable is looked up through TCR from a resource name and the module's
        // own drawable. It is applied to the root view through setBackgroundResource.
        int resource = TCR.getDrawable("widget_rss_medium_background", R.drawable.widget_rss_medium_background);
        _views.setInt(R.id.widget_news_medium, "setBackgroundResource", resource);

        AppDescriptor appDesc = AppDescriptor.getAppDescriptor(context);
        // With several campuses and no current campus name, the widget shows only a launch-the-app
        // message. No article, paging or link targets are set on that path, but the refresh button
        // still is.
        if (appDesc != null && appDesc.hasMultipleCampuses() && StringUtil.isEmpty(AppDescriptor.getCurrentCampusName())) {
            _views.setTextViewText(R.id.news_widget_headlines_text, context.getString(TCR.getString("launch_app_first", R.string.launch_app_first)));
        } else {
            // The service leaves this null until its first doPopulateView, so null here means
            // nothing has been stored yet.
            List<NewsArticleViewObject> results = NewsWidgetMediumProvider.NewsWidgetUpdateService._results;
            if (results == null) {
                // The error build replaces _views and wires the refresh button itself. The flag
                // check near the end then finds it already set and skips.
                _views = getRemoteViewsErrorForNews(context);
            } else {
                // An empty list shows placeholder headline and page strings. The code below still
                // runs with hasResults false, which leaves the buttons and links disabled.
                if (results.size() == 0) {
                    _views.setTextViewText(R.id.news_widget_headlines_text, context.getString(TCR.getString("no_recent_news", R.string.no_recent_news)));
                    _views.setTextViewText(R.id.news_widget_body_text, "");
                    _views.setTextViewText(R.id.news_widget_headlines_date, "");
                    _views.setTextViewText(R.id.widget_news_page_number, context.getResources().getString(TCR.getString("default_page_number", R.string.default_page_number)));
                    _views.setTextViewText(R.id.widget_news_page_number_separator, "/");
                    _views.setTextViewText(R.id.widget_news_page_number_total, context.getResources().getString(TCR.getString("default_total_pages", R.string.default_total_pages)));
                }
                boolean hasResults = results.size() > 0;
                NewsArticleViewObject article = null;
                if (hasResults) {
                    // The page label is _index + 1 over the list size. For example, index 2 with 5
                    // results reads "3 / 5".
                    article = results.get(NewsWidgetMediumProvider.NewsWidgetUpdateService._index);
                    _views.setTextViewText(R.id.news_widget_headlines_text, article.getTitle());
                    _views.setTextViewText(R.id.news_widget_body_text, article.getBody());
                    // A missing date leaves the fresh layout's own text in the date view.
                    if (article.getDate() != null)
                        _views.setTextViewText(R.id.news_widget_headlines_date, article.getDate()._date);
                    _views.setTextViewText(R.id.widget_news_page_number, String.valueOf(NewsWidgetMediumProvider.NewsWidgetUpdateService._index + 1));
                    _views.setTextViewText(R.id.widget_news_page_number_separator, "/");
                    _views.setTextViewText(R.id.widget_news_page_number_total, String.valueOf(results.size()));
                }
                // Disabled buttons get a broadcast whose action is the current time, in place of
                // the service intent. FLAG_UPDATE_CURRENT keeps a matching earlier PendingIntent and
                // replaces its extras.
                if (NewsWidgetMediumProvider.NewsWidgetUpdateService._index == 0) {
                    _views.setImageViewResource(R.id.widget_news_previous, R.drawable.widget_rss_medium_previous_disabled);
                    Intent cancelPrevIntent = new Intent("" + System.currentTimeMillis());
                    PendingIntent cancelingPrevPendingIntent = PendingIntent.getBroadcast(context, 0, cancelPrevIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    _views.setOnClickPendingIntent(R.id.widget_news_previous, cancelingPrevPendingIntent);

                    // An empty list at index 0 also has no next page, so next is disabled here.
                    // The last-item check below compares 0 with -1 and fails, and hasResults is
                    // false, so only this branch sets next.
                    if (results.size() == 0) {
                        _views.setImageViewResource(R.id.widget_news_next, R.drawable.widget_rss_medium_next_disabled);
                        Intent cancelNextIntent = new Intent("" + System.currentTimeMillis());
                        PendingIntent cancelingNextPendingIntent = PendingIntent.getBroadcast(context, 0, cancelNextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        _views.setOnClickPendingIntent(R.id.widget_news_next, cancelingNextPendingIntent);
                    }
                } else if (NewsWidgetMediumProvider.NewsWidgetUpdateService._index > 0) {
                    // Only a positive index enables previous. Its click starts the update service
                    // with DIRECTION_PREV, which decrements _index and re-renders from the stored
                    // list.
                    _views.setImageViewResource(R.id.widget_news_previous, R.drawable.widget_rss_medium_previous_selector);
                    Intent prevIntent = new Intent(context, NewsWidgetMediumProvider.NewsWidgetUpdateService.class);
                    // Prev and next both use request code 0. The different MIME types keep their
                    // intents distinct, so each keeps its own direction extra (DIRECTION_PREV or DIRECTION_NEXT).
                    prevIntent.setType("vnd.cursor.navigate_prev");
                    prevIntent.putExtra(MosaicBroadcaster.EXTRA_WIDGET_NEWS_DIRECTION, MosaicWidgetUpdateService.DIRECTION_PREV);
                    // With FLAG_CANCEL_CURRENT, a matching earlier
                    // PendingIntent is cancelled and rebuilt with the current extras.
                    PendingIntent prevPendingIntent = PendingIntent.getService(context, 0, prevIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    _views.setOnClickPendingIntent(R.id.widget_news_previous, prevPendingIntent);
                }
                // On the last article next is disabled, for example index 4 of 5 results. With a
                // single result, index 0 is both first and last, so both buttons end up disabled.
                if (NewsWidgetMediumProvider.NewsWidgetUpdateService._index == results.size() - 1) {
                    _views.setImageViewResource(R.id.widget_news_next, R.drawable.widget_rss_medium_next_disabled);
                    Intent cancelNextIntent = new Intent("" + System.currentTimeMillis());
                    PendingIntent cancelingPendingIntent = PendingIntent.getBroadcast(context, 0, cancelNextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    _views.setOnClickPendingIntent(R.id.widget_news_next, cancelingPendingIntent);
                } else if (hasResults) {
                    _views.setImageViewResource(R.id.widget_news_next, R.drawable.widget_rss_medium_next_selector);
                    // Next starts the service with DIRECTION_NEXT, which increments _index and
                    // rebroadcasts the stored list without a new request.
                    Intent nextIntent = new Intent(context, NewsWidgetMediumProvider.NewsWidgetUpdateService.class);
                    nextIntent.setType("vnd.cursor.navigate_next");
                    nextIntent.putExtra(MosaicBroadcaster.EXTRA_WIDGET_NEWS_DIRECTION, MosaicWidgetUpdateService.DIRECTION_NEXT);
                    PendingIntent nextPendingIntent = PendingIntent.getService(context, 0, nextIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    _views.setOnClickPendingIntent(R.id.widget_news_next, nextPendingIntent);
                }
                if (hasResults) {
                    // A tap on the headline, the date or the body opens the article URL with an
                    // ACTION_VIEW intent.
                    String url = article.getNewsArticleURL();
                    Intent openArticleIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    // Neither update nor cancel flag is set, so a matching earlier PendingIntent
                    // is reused as it is. The URL is part of the intent's data, so different
                    // articles do not match each other.
                    PendingIntent openArticlePendingIntent = PendingIntent.getActivity(context, 0, openArticleIntent, PendingIntent.FLAG_IMMUTABLE);
                    _views.setOnClickPendingIntent(R.id.news_widget_headlines_text, openArticlePendingIntent);
                    _views.setOnClickPendingIntent(R.id.news_widget_headlines_date, openArticlePendingIntent);
                    _views.setOnClickPendingIntent(R.id.news_widget_body_text, openArticlePendingIntent);
                } else {
                    // With no article, the three text views get a time-stamped broadcast as their
                    // click target instead of a link.
                    Intent cancelLinkIntent = new Intent("" + System.currentTimeMillis());
                    PendingIntent cancelingPendingIntent = PendingIntent.getBroadcast(context, 0, cancelLinkIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    _views.setOnClickPendingIntent(R.id.news_widget_headlines_text, cancelingPendingIntent);
                    _views.setOnClickPendingIntent(R.id.news_widget_headlines_date, cancelingPendingIntent);
                    _views.setOnClickPendingIntent(R.id.news_widget_body_text, cancelingPendingIntent);
                }

            }
            // This check is reached on both the campus-message path and the list path.
            if(!_isRefreshButtonSet)
            {
                setRefreshButton(context);
                _isRefreshButtonSet = true;
            }
        }
        return _views;
    }

    /**
     * Starts from a fresh RemoteViews. While refreshing, it shows loading text and blank paging
     * buttons. Otherwise it shows the no-news text with disabled buttons bound to time-stamped
     * broadcasts. In both cases the body, date and page-number texts are cleared.
     */
    private RemoteViews getRemoteViewsErrorForNews(Context context) {
        _views = new RemoteViews(context.getPackageName(), WIDGET_LAYOUT);
        if (isRefreshing) {
            _views.setTextViewText(R.id.news_widget_headlines_text, context.getResources().getString(TCR.getString("loading", R.string.loading)));
            // A resource id of 0 leaves the previous and next buttons with no image, and no click
            // targets are set for them during loading.
            _views.setImageViewResource(R.id.widget_news_previous, 0);
            _views.setImageViewResource(R.id.widget_news_next, 0);

        } else {
            _views.setTextViewText(R.id.news_widget_headlines_text, context.getString(TCR.getString("no_recent_news", R.string.no_recent_news)));
            _views.setImageViewResource(R.id.widget_news_previous, R.drawable.widget_rss_medium_previous_disabled);
            Intent cancelPrevIntent = new Intent(""+System.currentTimeMillis());
            // This previous-button intent also carries a time-based data URI, which the
            // next-button intent below does not.
            cancelPrevIntent.setData(Uri.parse(""+System.currentTimeMillis()));
            PendingIntent cancelingPendingIntent = PendingIntent.getBroadcast(context, 0 , cancelPrevIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            _views.setOnClickPendingIntent(R.id.widget_news_previous, cancelingPendingIntent);

            _views.setImageViewResource(R.id.widget_news_next, R.drawable.widget_rss_medium_next_disabled);
            Intent cancelNextIntent = new Intent(""+System.currentTimeMillis());
            PendingIntent cancelingNextPendingIntent = PendingIntent.getBroadcast(context, 0 , cancelNextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            _views.setOnClickPendingIntent(R.id.widget_news_next, cancelingNextPendingIntent);
        }
        _views.setTextViewText(R.id.news_widget_body_text, "");
        _views.setTextViewText(R.id.news_widget_headlines_date, "");
        _views.setTextViewText(R.id.widget_news_page_number,"");
        _views.setTextViewText(R.id.widget_news_page_number_separator, "");
        _views.setTextViewText(R.id.widget_news_page_number_total, "");

        if(!_isRefreshButtonSet)
        {
            setRefreshButton(context);
            _isRefreshButtonSet = true;
        }
        return _views;
    }

    /**
     * Action and data are set to the current time so each build gives a new intent identity.
     * DIRECTION_NONE makes the service reset to the first article and reload.
     */
    private void setRefreshButton(Context context)
    {
        Intent refreshIntent = new Intent(context, NewsWidgetMediumProvider.NewsWidgetUpdateService.class);
        refreshIntent.setAction("" + System.currentTimeMillis());
        refreshIntent.setData(Uri.parse("" + System.currentTimeMillis()));
        refreshIntent.putExtra(MosaicBroadcaster.EXTRA_WIDGET_NEWS_DIRECTION, MosaicWidgetUpdateService.DIRECTION_NONE);
        PendingIntent refreshPendingIntent = PendingIntent.getService(context, 0, refreshIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // This writes into the current _views, so it must be called only after a build path has
        // assigned it.
        _views.setOnClickPendingIntent(R.id.widget_news_refresh_button, refreshPendingIntent);
    }
}
