/*
 * Base for services that refresh widgets. Each service registers itself on the application's event
 * bus in onCreate and unregisters in onDestroy, so it can take bus events only while it is alive.
 * manageRequest sends request specs to the shared MosaicDataRequestor. Subclasses must implement
 * handleTaskException to handle failed requests.
 */
package com.melnofen.android.mosaic_shared.widgets;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.melnofen.android.core.activity.DataRequestInterface;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;

public abstract class MosaicWidgetUpdateService extends Service implements DataRequestInterface {
    public static final int WIDGET_STATE_NORMAL = 333;
    public static final int WIDGET_STATE_REFRESHING = 222;
    public static final int WIDGET_STATE_ERROR = 111;

    public static final int DIRECTION_NONE = 100;

    public static final int DIRECTION_PREV = 99;

    //next button pressed
    public static final int DIRECTION_NEXT = 101;

    public static final int DIRECTION_NONE_CONFIG_TO_NEWS = 1050;

    public static final int DIRECTION_NONE_CONFIG_TO_SPORTS = 1051;

    protected boolean _hasBeenPopulated = false;
    protected int direction = DIRECTION_NONE;

    /**
     * Returning null means clients cannot bind to this service; it only runs when started.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered once for the service's life, before any request is enqueued.
        BbApplication.getBus().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, which mirrors the registration in onCreate so the
        // bus keeps no reference to a destroyed service.
        BbApplication.getBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean hasBeenPopulated() {
        return _hasBeenPopulated;
    }

    @Override
    public void doPopulateView(Object dataList) {

    }

    /**
     * listId is checked against the direction constants. DIRECTION_NONE (100) removes the cached
     * response first, so the enqueued request fetches fresh data. DIRECTION_PREV (99) or
     * DIRECTION_NEXT (101) leaves the cache in place.
     */
    public void manageRequest(RequestCallSpec reqcall, DataRequestInterface dataResponseListener, int listId, Class<?> responseType) {
        MosaicDataRequestor requestor = MosaicDataRequestor.getInstance();
        if (listId == DIRECTION_NONE) {
            requestor.removeFromCache(reqcall);
        }
        requestor.enqueueRequest(reqcall);
    }

    public abstract void handleTaskException(Throwable throwable, Class responseType, RequestCallSpec callSpec);
}
