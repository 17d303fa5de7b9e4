/*
 * Supplies a lazily created shared requestor whose work items are MosaicRequestRunnable objects.
 * The constructor registers the requestor on the inherited bus, so RequestCompleteEvent posts
 * reach onRequestComplete, which only forwards to the base handling.
 */
package com.melnofen.android.mosaic_shared.request;

import com.melnofen.android.core.request.DataRequestor;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.request.RequestCompleteEvent;
import com.melnofen.android.core.request.RequestRunnable;
import com.squareup.otto.Subscribe;

public class MosaicDataRequestor extends DataRequestor {

    static transient MosaicDataRequestor _instance;

    /**
     * Creates the instance on the first call and returns that same object after that.
     */
    public static MosaicDataRequestor getInstance() {
        if (_instance == null) {
            _instance = new MosaicDataRequestor();
        }

        return _instance;
    }

    public MosaicDataRequestor() {
        super();

        _bus.register(this);
    }

    @Override
    protected RequestRunnable getRequestRunnable(RequestCallSpec requestCallSpec) {
        return new MosaicRequestRunnable(requestCallSpec);
    }

    @Override @Subscribe
    public void onRequestComplete(RequestCompleteEvent requestCompleteEvent) {
        super.onRequestComplete(requestCompleteEvent);
    }
}
