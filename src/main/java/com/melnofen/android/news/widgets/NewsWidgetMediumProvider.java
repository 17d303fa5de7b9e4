/*
 * Drives the medium news widget. The provider repaints every widget instance on widget broadcasts,
 * and the nested service loads the most recent articles and handles paging. The service keeps the
 * article list and current index in static fields, which NewsWidgetBuilder reads whenever the
 * provider rebuilds views. A refresh intent makes the service broadcast a refreshing state and
 * start a request, and the response or error is turned into another state broadcast through
 * MosaicBroadcaster. Paging intents move the index and rebroadcast the stored list without a new
 * request.
 */
package com.melnofen.android.news.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.util.ApplicationUtil;
import com.melnofen.android.core.widgets.AbsWidgetProvider;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.MosaicBroadcaster;
import com.melnofen.android.mosaic_shared.widgets.MosaicWidgetUpdateService;
import com.melnofen.android.news.response.NewsArticleResponse;
import com.melnofen.android.news.uiwrapper.NewsArticleViewObject;
import com.melnofen.android.news.util.NewsCallBuilderUtil;
import com.squareup.otto.Subscribe;

import java.util.List;

public class NewsWidgetMediumProvider extends AbsWidgetProvider {

    /**
     * Holds the last action received. updateAppWidgetViews reads it, so onReceive must store it
     * before that call.
     */
    private String _action;

    @Override
    public void onReceive(Context context, Intent intent) {
        _action = intent.getAction();
        Logr.debug("NewsWidgetMediumProvider, action= " + _action);
        AppWidgetManager appWidgetManager = getAppWidgetManager(context);

        onWidgetCreated(_action,context, getAppWidgetId(intent), NewsWidgetMediumProvider.NewsWidgetUpdateService.class);
        onWidgetDeleted(_action, context, getAppWidgetId(intent), NewsWidgetMediumProvider.NewsWidgetUpdateService.class);


        // The widget actions are handled here only while the update service is running; otherwise
        // the intent goes to the base provider. The string must match the nested class's binary
        // name, with $ marking nesting, so renaming either class breaks this check.
        if (ApplicationUtil.isServiceRunning(context, "com.melnofen.android.news.widgets.NewsWidgetMediumProvider$NewsWidgetUpdateService"))
        {
            if ("com.melnofen.android.util.UPDATE_RSS_WIDGET".equalsIgnoreCase(_action) || "com.melnofen.android.util.UPDATE_RSS_WIDGET_ERROR".equalsIgnoreCase(_action)) {
                updateAppWidgetViews(context, appWidgetManager, getAllAppWidgetIds(context, NewsWidgetMediumProvider.class, appWidgetManager));
            }
            else if ("com.melnofen.android.util.UPDATE_RSS_WIDGET_REFRESHING".equalsIgnoreCase(_action))
            {
                // This sets the provider's own flag. The builder sets a separate isRefreshing of
                // its own from the same action.
                isRefreshing = true;
                updateAppWidgetViews(context, appWidgetManager, getAllAppWidgetIds(context, NewsWidgetMediumProvider.class, appWidgetManager));
            }
        } else {
            super.onReceive(context, intent);
        }
    }

    private boolean isRefreshing = false;
    @Override
    public void updateAppWidgetViews(Context context, AppWidgetManager appWidgetManager, int[] ids) {
        // A new builder is made per update, so its refresh-button and refreshing flags start false
        // each time. The one resulting RemoteViews, which is null for an unmatched action or a
        // build error, is pushed to every id.
        NewsWidgetBuilder newsWidget = new NewsWidgetBuilder();
        RemoteViews rviews = null;
        if(isRefreshing)
        {
            rviews = newsWidget.getRemoteViewsForMediumWidget(context, appWidgetManager, 0, _action);
        }
        else
        {
            rviews = newsWidget.getRemoteViewsForMediumWidget(context, appWidgetManager, 0, _action);
        }
        for(int id : ids)
            appWidgetManager.updateAppWidget(id, rviews);
    }

    public static class NewsWidgetUpdateService extends MosaicWidgetUpdateService {

        /**
         * Shared with NewsWidgetBuilder. It is reset to 0 on refresh and moved by one for each
         * paging intent.
         */
        public static int _index = 0;
        /**
         * Stays null until the first doPopulateView. A paging intent before then passes null,
         * which fails the List check, throws on getResult and ends in an error broadcast.
         */
        public static List<NewsArticleViewObject> _results;
        /**
         * Holds the last most-recent request. The bus handlers compare against it so they react
         * only to this service's own request.
         */
        private RequestCallSpec _request;

        @Override
        public int onStartCommand(Intent intent, int flags, int id) {
            initServiceAndRequest(intent);
            // 1 is Service.START_STICKY. A restart by the system delivers a null intent, which
            // initServiceAndRequest ignores.
            return 1;
        }

        private void initServiceAndRequest(Intent intent) {
            Logr.debug("NWUS: Received intent " + intent);
            // A null intent or an intent without extras does nothing.
            Bundle extras = (intent == null ? null : intent.getExtras());
            if (extras != null) {
                // Direction codes: DIRECTION_PREV previous, DIRECTION_NONE refresh, DIRECTION_NEXT next
                direction = extras.getInt(MosaicBroadcaster.EXTRA_WIDGET_NEWS_DIRECTION, DIRECTION_NONE);
                switch (direction) {
                    case DIRECTION_PREV:
                        _index--;
                        break;
                    case DIRECTION_NEXT:
                        _index++;
                        break;
                    case DIRECTION_NONE:
                        // The refreshing state is broadcast before the load starts, so the widget
                        // shows loading first.
                        MosaicBroadcaster.sendUpdateRSSWidgetBroadcast(NewsWidgetUpdateService.this, false, WIDGET_STATE_REFRESHING);
                        _index = 0;
                        break;
                    default:
                        // An unknown direction code returns without changing the index or
                        // broadcasting anything.
                        return;
                }
                if (direction == DIRECTION_NONE) {
                    startDataLoad();
                } else {
                    // Paging re-renders from the stored list and sends no new request.
                    doPopulateView(_results);
                }
            }
        }

        @Override
        public void startDataLoad() {
            _hasBeenPopulated = false;
            try {
                RequestCallSpec reqcall = NewsCallBuilderUtil.getMostRecentArticles(NewsWidgetUpdateService.this);
                // The spec is stored before it is handed off, so a response arriving through the
                // bus can be matched against it.
                _request = reqcall;
                manageRequest(reqcall, NewsWidgetUpdateService.this, direction, NewsArticleResponse.class);
            } catch (Exception e) {
                // Any exception while building or starting the request ends in an error broadcast.
                Logr.debug("Error in making request; check internet connection: " + e);
                MosaicBroadcaster.sendUpdateRSSWidgetBroadcast(NewsWidgetUpdateService.this, false, WIDGET_STATE_ERROR);
            }
        }

        @Subscribe
        public void onNewsArticleResponseError(NewsArticleResponse.Error error) {
            // Errors are matched on target URI, so only a failure of this service's own request
            // moves the widget to the error state.
            if (_request != null && _request.getTargetUri().equals(((RequestCallSpec) error.getRequest()).getTargetUri()))
                MosaicBroadcaster.sendUpdateRSSWidgetBroadcast(NewsWidgetUpdateService.this, false, WIDGET_STATE_ERROR);
        }

        @Subscribe
        public void onNewsArticleResponse(NewsArticleResponse response) {
            Logr.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
            // The app's category and search lists come over the same bus: only the recent list is the widget's.
            if (_request != null && response == MosaicDataRequestor.getInstance().getCachedRequest(_request))
                doPopulateView(response);
        }

        @Override
        public void handleTaskException(Throwable e, Class expectedResultClass, RequestCallSpec xmlCallSpec) {
            Logr.debug("Error in article request: " + e);
            MosaicBroadcaster.sendUpdateRSSWidgetBroadcast(NewsWidgetUpdateService.this, false, WIDGET_STATE_ERROR);
        }

        @Override
        public void doPopulateView(Object response) {
            try {
                // Paging passes the stored List, while bus responses pass a NewsArticleResponse
                // whose result list is stored. Any exception here ends in an error broadcast.
                if (response instanceof List)
                    _results = (List<NewsArticleViewObject>) response;
                else
                    _results = ((NewsArticleResponse)response).getResult();
                _hasBeenPopulated = true;
                // The results are stored before the normal-state broadcast, so the builder reads
                // the new list when the widget is rebuilt.
                MosaicBroadcaster.sendUpdateRSSWidgetBroadcast(NewsWidgetUpdateService.this, true, WIDGET_STATE_NORMAL);

            } catch (Exception e) {
                Logr.debug("Error populating view: " + e);
                MosaicBroadcaster.sendUpdateRSSWidgetBroadcast(NewsWidgetUpdateService.this, false, WIDGET_STATE_ERROR);
            }
        }

        @Override
        public void populateView(Object response) {

        }
    }
}
