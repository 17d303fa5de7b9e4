/*
 * Carries out one request described by a RequestCallSpec. It reads the context, handler, target,
 * host, operation and version from the spec. A GET is sent through MosaicDataCallUtil, and the
 * parsed result is cast to RequestorResponse. Any other operation is only logged and yields a null
 * result, so POST specs never reach the network through this runnable.
 */
package com.melnofen.android.mosaic_shared.request;

import android.content.Context;

import com.melnofen.android.core.error.StandardNetworkException;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.request.RequestRunnable;
import com.melnofen.android.core.response.IResponseHandler;
import com.melnofen.android.core.response.RequestorResponse;

public class MosaicRequestRunnable extends RequestRunnable {

    public MosaicRequestRunnable(RequestCallSpec apiCallSpec) {
        super(apiCallSpec);
    }

    @Override
    protected RequestorResponse doAPICall(RequestCallSpec requestCallSpec) throws StandardNetworkException {
        RequestorResponse result = null;
        Context cxt = requestCallSpec.getContext();
        IResponseHandler handler = requestCallSpec.getHandler();
        String uri = requestCallSpec.getTargetUri();
        int host = requestCallSpec.getTargetHost();
        String oper = requestCallSpec.getOperation();
        Integer version = requestCallSpec.getVersion();

        // A null operation would throw NullPointerException here, because equals is called on it.
        if (oper.equals("GET")) {
            // The cast assumes the spec's handler parses into a RequestorResponse; any other
            // result type fails here with ClassCastException.
            result = (RequestorResponse)MosaicDataCallUtil.sendDataGETRequest(cxt, handler, uri, host, version);
        } else {
            Logr.error("MosaicRequestRunnable::doAPICall called with non-GET operation!");
        }

        Logr.info("Got result <" + result + ">");

        return result;
    }

}
