/*
 * Builds RequestCallSpec objects for the directory web service: search, linking and person detail.
 * Each method lists its query parameters and adds type=office when the directory module's
 * load-and-filter flag is set. It then makes a response handler from the PersonViewObject and
 * DirectoryDetailsAttribute factories and asks MosaicCallBuilderUtil for a spec that parses into
 * PersonResponse. Finally it gives the spec a one-day time to live. Search and linking use
 * PersonOldResponseHandler, while detail uses PersonResponseHandler with an extra TCAttributeGroup
 * factory.
 */
package com.melnofen.android.directory.util;

import android.app.Activity;
import android.text.format.DateUtils;

import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.CollectionUtil.Pair;
import com.melnofen.android.directory.response.PersonOldResponseHandler;
import com.melnofen.android.directory.response.PersonResponse;
import com.melnofen.android.directory.response.PersonResponseHandler;
import com.melnofen.android.directory.uiwrapper.DirectoryDetailsAttribute;
import com.melnofen.android.directory.uiwrapper.PersonViewObject;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;
import com.melnofen.android.mosaic_shared.util.MosaicCallBuilderUtil;

import java.util.List;

import static com.melnofen.android.core.util.CollectionUtil.pair;

/**
 * Facilitates building per module calls for Mosaic_Shared
 */
public class DirectoryCallBuilderUtil {

    /**
     * searchVal is sent unchanged as the q parameter of the directory/search target.
     */
    public static RequestCallSpec getSearchDirectoryCall(Activity activity, String searchVal){
        String target = "directory/search";
        // params.add may be called on this list below, so it has to accept additions after
        // creation.
        List<Pair<String, String>> params = CollectionUtil.newArrayList(
                pair("q", searchVal));
        // hasLoadAndFilterFlag reads the current campus's directory module config, and is false
        // when the config key is absent.
        if (DirectoryUtil.hasLoadAndFilterFlag(activity))
            params.add(pair("type", "office"));

        Class<PersonResponse> responseClass = PersonResponse.class;
        PersonOldResponseHandler parser = new PersonOldResponseHandler(PersonViewObject.getFactory(activity),
                DirectoryDetailsAttribute.getFactory(activity));
        RequestCallSpec spec = MosaicCallBuilderUtil.getRequestCallSpec(responseClass, parser, target, params, activity, 1);
        // The time to live is 24 × 3,600,000 = 86,400,000 ms, which is one day.
        spec.setTimeToLive(24 * DateUtils.HOUR_IN_MILLIS);
        return spec;
    }

    /**
     * Same parameters, parser, response class and time to live as getSearchDirectoryCall; only the
     * target path differs.
     */
    public static RequestCallSpec getLinkingDirectoryCall(Activity activity, String searchVal){
        String target = "directory/linking";
        List<Pair<String, String>> params = CollectionUtil.newArrayList(
                pair("q", searchVal));
        if (DirectoryUtil.hasLoadAndFilterFlag(activity))
            params.add(pair("type", "office"));

        Class<PersonResponse> responseClass = PersonResponse.class;
        PersonOldResponseHandler parser = new PersonOldResponseHandler(PersonViewObject.getFactory(activity),
                DirectoryDetailsAttribute.getFactory(activity));
        RequestCallSpec spec = MosaicCallBuilderUtil.getRequestCallSpec(responseClass, parser, target, params, activity, 1);
        spec.setTimeToLive(24 * DateUtils.HOUR_IN_MILLIS);
        return spec;
    }

    /**
     * Looks up one person by uid instead of by a free-text query, but still adds the office filter
     * when the flag is set.
     */
    public static RequestCallSpec getDirectoryDetailCall(Activity activity, String uid){
        String target = "directory/detail";
        List<Pair<String, String>> params = CollectionUtil.newArrayList(
                pair("uid", uid));
        if (DirectoryUtil.hasLoadAndFilterFlag(activity))
            params.add(pair("type", "office"));
        Class<PersonResponse> responseClass = PersonResponse.class;
        // Unlike the two search calls, this parser is the newer handler and also receives
        // TCAttributeGroup.getFactory().
        PersonResponseHandler parser = new PersonResponseHandler(PersonViewObject.getFactory(activity),
                DirectoryDetailsAttribute.getFactory(activity), TCAttributeGroup.getFactory());
        RequestCallSpec spec = MosaicCallBuilderUtil.getRequestCallSpec(responseClass, parser, target, params, activity, 1);
        spec.setTimeToLive(24 * DateUtils.HOUR_IN_MILLIS);
        return spec;
    }
}
