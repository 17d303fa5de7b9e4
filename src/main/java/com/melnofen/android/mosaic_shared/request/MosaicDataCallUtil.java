/*
 * Builds request URLs for the portal and analytics hosts and sends GET and POST requests through
 * the base DataCallUtil. Each public entry point first runs MosaicAssembleUrl.invoke(), which
 * fills the inherited _host and _uriStr fields, and then passes that assembled object to
 * sendDataRequestInternal. The local sendDataRequestInternal lets StandardNetworkException through
 * and converts any other exception into an "UNEXPECTED_ERROR" StandardNetworkException. The GET
 * overload that takes a handler also parses the returned stream with doQuickParse.
 */
package com.melnofen.android.mosaic_shared.request;

import android.content.Context;

import com.melnofen.android.core.error.StandardNetworkException;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.DataCallUtil;
import com.melnofen.android.core.request.RepeatableMultipartEntity;
import com.melnofen.android.core.request.TargetHost;
import com.melnofen.android.core.response.IResponseHandler;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.DeviceUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.core.util.UrlBuilderUtil;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.StringBody;

public class MosaicDataCallUtil extends DataCallUtil {

    /**
     * Returns whatever doQuickParse builds from the response stream, so the caller must cast to
     * the type its handler produces.
     */
    public static Object sendDataGETRequest(Context context, IResponseHandler handler, String targetUri,
                                            int targetHost, Integer apiVersion) throws StandardNetworkException {

        InputStream stream = sendDataGETRequest(context, targetUri, targetHost, apiVersion);
        return doQuickParse(handler, stream, targetUri);
    }

    public static InputStream sendDataGETRequest(Context context, String targetUri, int targetHost,
                                                 Integer apiVersion) throws StandardNetworkException {
        // invoke() returns the same object once _host and _uriStr are set, so the request below
        // always uses a fully built URL.
        DataCallUtil.AssembleUrl url = new MosaicAssembleUrl(context, targetUri, targetHost, apiVersion).invoke();
        return sendDataRequestInternal(context, targetUri, targetHost, "GET", null, url);
    }

    /**
     * Unlike the GET path, apiVersion is a primitive int here and is boxed when passed to
     * MosaicAssembleUrl, so it is never null there.
     */
    public static InputStream sendDataPOSTRequest(Context context, String targetUri, List<CollectionUtil.Pair<String, String>> postValues,
                                                  int targetHost, int apiVersion) throws StandardNetworkException {
        // A null postValues leaves postEntity null, so the POST goes out with no body entity; an
        // empty list gives an empty multipart entity.
        RepeatableMultipartEntity postEntity = null;
        if (postValues != null) {
            postEntity = new RepeatableMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            for (CollectionUtil.Pair<String, String> valueEntity : postValues) {
                Logr.info("Analytics: Sending POST data: " + getParamString(valueEntity));

                StringBody stringBody;
                try {
                    // Each pair becomes one multipart form part named by its key, in list order.
                    stringBody = new StringBody(valueEntity.getValue());
                    postEntity.addPart(valueEntity.getKey(), stringBody);
                }
                catch (UnsupportedEncodingException e) {
                    Logr.error("Exception in sendDataPOSTRequest: " + e);
                    // Stops before any URL is built or request sent, so callers get null instead
                    // of an exception and the partly filled entity is dropped.
                    return null;
                }
            }
        }
        DataCallUtil.AssembleUrl url = new MosaicAssembleUrl(context, targetUri, targetHost, apiVersion).invoke();
        return sendDataRequestInternal(context, targetUri, targetHost, "POST", postEntity, url);
    }

    /**
     * Has the same signature as the base static method, so calls made from this class go through
     * this wrapper and never see any exception type besides StandardNetworkException.
     */
    protected static InputStream sendDataRequestInternal(Context context, String targetUri, int targetHost,
                                                         String operation, RepeatableMultipartEntity postEntity,
                                                         DataCallUtil.AssembleUrl url) throws StandardNetworkException {
        try {
            return DataCallUtil.sendDataRequestInternal(context, targetUri, targetHost, operation, postEntity, url);
        }
        catch (StandardNetworkException e) {
            // This clause must stay above the general catch; otherwise network errors would be
            // rewrapped as UNEXPECTED_ERROR and lose their original code.
            throw(e);
        }
        catch (Exception e) {
            Logr.error("Encountered an unexpected and unhandled exception: " + e);
            throw new StandardNetworkException("UNEXPECTED_ERROR", "Unexpected Error");
        }
    }

    /**
     * Extends the base URL assembler with Mosaic host codes; invoke() writes the result into the
     * inherited _host and _uriStr.
     */
    public static class MosaicAssembleUrl extends AssembleUrl {

        public MosaicAssembleUrl(Context context, String targetUri, int targetHost, Integer apiVersion) {
            super(context, targetUri, targetHost, apiVersion);
        }

        /**
         * For PORTAL with target "news" and version 2, the path becomes "/api/news", then the
         * timestamp, f, device_id, android and locale parameters, then "v=2", then "ver=" plus the
         * URL-safe app version name. UrlBuilderUtil.addUrlDelimiter places a separator before each
         * parameter group.
         */
        public MosaicAssembleUrl invoke() throws StandardNetworkException {
            StringBuilder assembledParams = new StringBuilder();

            String appName = "";
            // Milliseconds since the epoch, so every call yields a different timestamp.
            String time = Long.toString((new Date()).getTime());
            String locale = Locale.getDefault().toString();
            String appVersion = DeviceUtil.getVersionName(_context);
            switch(_targetHost) {
                // Hosts NONE and INTERNAL_STORAGE leave _host null and add no path prefix or query parameters.
                case TargetHost.NONE:
                case TargetHost.INTERNAL_STORAGE:

                    _host = null;
                    break;
                case MosaicTargetHost.PORTAL:

                    _host = MosaicHttpHosts.getActiveMosaicHost();
                    appName = "/api/";
                    assembledParams.append("timestamp=");
                    assembledParams.append(time);
                    assembledParams.append("&f=xml");
                    assembledParams.append("&device_id=");
                    assembledParams.append(DeviceUtil.getDeviceId(_context));
                    assembledParams.append("&android=1");
                    assembledParams.append("&locale="+locale);
                    break;

                // Analytics adds no parameters of its own, so only the version parameters below
                // are appended to "/Receiver/index" plus the target.
                case MosaicTargetHost.ANALYTICS:

                    _host = MosaicHttpHosts.getAnalyticsHost();
                    appName = "/Receiver/index";
                    Logr.debug("Got analytics call: no extra params needed");
                    break;
                default:

                    // This throw is outside the try below, so an unknown host surfaces as
                    // IllegalArgumentException and not as StandardNetworkException.
                    throw new IllegalArgumentException("Invalid targetHost <" + _targetHost + ">");
            }

            try {
                StringBuilder fullUri = new StringBuilder(appName);
                fullUri.append(_target);

                // Skips the separator when no host-specific parameters were built, so no empty
                // parameter group is left in the URL.
                if (StringUtil.isNotEmpty(assembledParams.toString())) {
                    UrlBuilderUtil.addUrlDelimiter(fullUri);

                    fullUri.append(assembledParams.toString());
                }

                // Version parameters are added for every target host except 0
                if (_targetHost != 0) {
                    if (_version != null) {
                        UrlBuilderUtil.addUrlDelimiter(fullUri);

                        fullUri.append("v=").append(_version);
                    }

                    // Added even when _version is null, so every URL with a nonzero host carries
                    // the app version.
                    UrlBuilderUtil.addUrlDelimiter(fullUri);
                    fullUri.append("ver=").append(UrlBuilderUtil.makeURLSafe(appVersion));
                }

                // _uriStr holds only the path and query; the host stays in _host and is joined
                // with it only in the log line.
                _uriStr = fullUri.toString();

                Logr.info("Calling uri <" + (_host == null ? "" : _host.toString()) + _uriStr + ">");

                return this;
            }
            catch (Exception e) {
                // Any failure while joining the parts is reported as BAD_REQUEST, with the path
                // prefix and host in the message.
                throw new StandardNetworkException("BAD_REQUEST", "Unable to build url for <" + appName +
                                                                    "> and <" + _host + ">");
            }
        }
    }
}
