package com.melnofen.android.mosaic_shared.util;

import android.content.Context;

import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.request.TargetHost;
import com.melnofen.android.core.response.IResponseHandler;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;
import com.melnofen.android.mosaic_shared.request.MosaicTargetHost;
import com.melnofen.android.mosaic_shared.response.TCAttributeResponse;
import com.melnofen.android.mosaic_shared.response.TCAttributeResponseHandler;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsTCAttribute;

import java.util.List;

public class MosaicCallBuilderUtil {

    /**
     * Uses target host PORTAL, GET and result caching.
     */
    public static RequestCallSpec getRequestCallSpec(Class<?> expectedResultClass, IResponseHandler handler, String invokemethod,
    		List<CollectionUtil.Pair<String, String>> params, Context context, Integer apiVersion) {

        return getRequestCallSpec(expectedResultClass, handler, invokemethod, params, context, MosaicTargetHost.PORTAL, "GET", apiVersion, true);
    }

    public static RequestCallSpec getRequestCallSpec(Class<?> expectedResultClass, IResponseHandler handler, String invokemethod,
    		List<CollectionUtil.Pair<String, String>> params, Context context, int targetHost, String operation, Integer apiVersion, boolean cacheResults) {

        // For known targets like Mosaic, we will automatically add a campus ID if needed.
    	if (targetHost != TargetHost.NONE && targetHost != TargetHost.INTERNAL_STORAGE) {
            // For any host other than NONE and INTERNAL_STORAGE this needs a current campus from AppDescriptor.
            // Hosts NONE and INTERNAL_STORAGE get no automatic parameters.
            String campusId = AppDescriptor.getAppDescriptor(context).getCurrentCampus().getCampusID();
            if (StringUtil.isNotEmpty(campusId)) {
                // A new list is created only when something will be added. A list passed in by the
                // caller is modified in place.
                if (params == null)
                    params = CollectionUtil.newArrayList();

                // if a campus ID is not supplied, then automatically add one using the current campus
                if (!keyExists(params, "campus_id"))
                    params.add(CollectionUtil.pair("campus_id", campusId));
            }

            String orgId = AppDescriptor.getAppDescriptor(context).getOrganizationID();
            if (StringUtil.isNotEmpty(orgId)) {
                if (params == null)
                    params = CollectionUtil.newArrayList();

                // if a organization ID is not supplied, then automatically add one using the AppDescriptor
                if (!keyExists(params, "organization_id"))
                    params.add(CollectionUtil.pair("organization_id", orgId));
            }

            // Append the version code to non-authentication calls
            if (StringUtil.isNotEmpty(orgId)) {
                // api_version is added only when an organization ID is present.
                if (params == null)
                    params = CollectionUtil.newArrayList();

                // if an API version is not supplied, use the one from the AppDescriptor
                if (!keyExists(params, "api_version")) {
                    String descriptorApiVersion = AppDescriptor.getAppDescriptor(context).getApiVersion();
                    params.add(CollectionUtil.pair("api_version", descriptorApiVersion));
                }
            }
        }

        // Cached results live for 600000 ms, which is 10 minutes.
        return new RequestCallSpec.Builder(invokemethod, context, targetHost, apiVersion)
                .expectedResultClass(expectedResultClass)
				.handler(handler)
				.params(params)
				.operation(operation)
				.cacheResults(cacheResults)
				.timeToLive(600000L)
		        .build();
    }

    /**
     * params must not be null. The scan stops at the first pair whose key matches.
     */
    public static boolean keyExists(List<CollectionUtil.Pair<String, String>> params, String key) {
        boolean exists = false;

        for (CollectionUtil.Pair<String,String> pair : params) {
            if (key.equals(pair.getKey())) {
                exists = true;
                break;
            }
        }

        return exists;
    }

    public static RequestCallSpec getURLCall(Context context, String url) {
        TCAttributeResponseHandler aParser = new TCAttributeResponseHandler(DetailsTCAttribute.getFactory(), TCAttributeGroup.getFactory());
        // Host 0 adds no campus, organization or API parameters. The URL is sent as the invoke
        // method, with API version 1.
        return getRequestCallSpec(TCAttributeResponse.class, aParser, url, null, context, 0, "GET", 1, true);
    }
}
