/*
 * Builds request specs for the library endpoints: contact info, item search, item details and
 * advanced-search options. Each method picks a target path, a list of name/value pairs, a response
 * type and a parser built from factories, then hands them to the shared mosaic builder; the
 * options call also sets a one-day time-to-live on the result.
 */
package com.melnofen.android.library.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtil.Pair;
import com.melnofen.android.library.data.LibrarySearchOption;
import com.melnofen.android.library.response.LibraryItemResponse;
import com.melnofen.android.library.response.LibraryItemResponseHandler;
import com.melnofen.android.library.response.LibrarySearchOptionResponse;
import com.melnofen.android.library.response.LibrarySearchOptionResponseHandler;
import com.melnofen.android.library.uiwrapper.LibraryItemViewObject;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;
import com.melnofen.android.mosaic_shared.response.TCAttributeResponse;
import com.melnofen.android.mosaic_shared.response.TCAttributeResponseHandler;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsTCAttribute;
import com.melnofen.android.mosaic_shared.util.MosaicCallBuilderUtil;

import java.util.List;

import static com.melnofen.android.core.log.Logr.warn;
import static com.melnofen.android.core.util.CollectionUtil.isNotEmpty;
import static com.melnofen.android.core.util.CollectionUtil.newArrayList;
import static com.melnofen.android.core.util.CollectionUtil.pair;

public class LibraryCallBuilderUtil {

    /**
     * Contact info needs no parameters, so null is passed instead of a list.
     */
    public static RequestCallSpec getContactsCall(Context context) {
        Class<TCAttributeResponse> c = TCAttributeResponse.class;
        String target = "library/contact";
        TCAttributeResponseHandler parser = new TCAttributeResponseHandler(DetailsTCAttribute.getFactory(), TCAttributeGroup.getFactory());
        return MosaicCallBuilderUtil.getRequestCallSpec(c, parser, target, null, context, 1);
    }

    /**
     * An advanced search with both lists non-empty sends one pair per option, named by the
     * option's context; an advanced search missing either list falls back to a "q" keyword pair; a
     * basic search sends "keyword". Every branch then ends with start_index.
     */
    public static RequestCallSpec getLibraryItemsCall(Context context,
                                                      List<LibrarySearchOption> searchOptions,
                                                      List<String> searchOptionsValues,
                                                      boolean isAdvancedSearch,
                                                      String keyword,
                                                      String startIndex) {
        String target = "library/search";
        List<Pair<String, String>> p = newArrayList();

        if (isAdvancedSearch) {
            if (isNotEmpty(searchOptions) && isNotEmpty(searchOptionsValues)) {
                // A size mismatch only logs a warning and does not stop the request from being
                // built.
                if (searchOptions.size() != searchOptionsValues.size()) {
                    warn("List of options must be equal to list of option-values");
                }
                // Walks the options from last to first, so the pairs come out reversed: options A,
                // B with values x, y give (B context, y), (A context, x), then start_index.
                for (int i = searchOptions.size() - 1; i >= 0; i--) {
                    LibrarySearchOption option = searchOptions.get(i);
                    Pair<String, String> pair = new Pair<String, String>(option.getContext(), searchOptionsValues.get(i));
                    p.add(pair);
                }
            } else {
                // Uses the same parameter name as getLibraryBasicSearchItemsCall, not the
                // "keyword" name of the branch below.
                p.add(pair("q", keyword));
            }
        } else {
            p.add(pair("keyword", keyword));
        }

        p.add(pair("start_index", startIndex));
        Class<LibraryItemResponse> c = LibraryItemResponse.class;
        LibraryItemResponseHandler parser = new LibraryItemResponseHandler(LibraryItemViewObject.getFactory(context));
        return MosaicCallBuilderUtil.getRequestCallSpec(c, parser, target, p, context, 1);
    }

    /**
     * Sends q before start_index and takes no option lists, matching the advanced fallback without
     * needing the isAdvancedSearch flag.
     */
    public static RequestCallSpec getLibraryBasicSearchItemsCall(Context context, String keyword, String startIndex) {
        Class<LibraryItemResponse> c = LibraryItemResponse.class;
        String target = "library/search";
        List<Pair<String, String>> p = newArrayList(pair("q", keyword), pair("start_index", startIndex));
        LibraryItemResponseHandler parser = new LibraryItemResponseHandler(LibraryItemViewObject.getFactory(context));
        return MosaicCallBuilderUtil.getRequestCallSpec(c, parser, target, p, context, 1);
    }

    /**
     * The item id is the only parameter; this is the one call here that passes 3 rather than 1 as
     * the builder's last argument.
     */
    public static RequestCallSpec getDetailsCall(Context context, String id) {
        Class<TCAttributeResponse> c = TCAttributeResponse.class;
        String target = "library/attributedetail";
        List<Pair<String, String>> p = newArrayList(pair("id", id));
        TCAttributeResponseHandler parser = new TCAttributeResponseHandler(DetailsTCAttribute.getFactory(), TCAttributeGroup.getFactory());
        return MosaicCallBuilderUtil.getRequestCallSpec(c, parser, target, p, context, 3);
    }

    public static RequestCallSpec getAdvancedSearchOptionsCall(Context context) {
        Class<LibrarySearchOptionResponse> c = LibrarySearchOptionResponse.class;
        String target = "library/searchoptions";
        // An empty list is passed here, unlike the null used by getContactsCall.
        List<Pair<String, String>> p = newArrayList();
        LibrarySearchOptionResponseHandler parser = new LibrarySearchOptionResponseHandler(LibrarySearchOption.getFactory());
        RequestCallSpec spec = MosaicCallBuilderUtil.getRequestCallSpec(c, parser, target, p, context, 1);
        // Sets a time-to-live of one day, 86,400,000 ms, on the returned spec; the other calls
        // keep whatever the builder sets.
        spec.setTimeToLive(DateUtils.DAY_IN_MILLIS);
        return spec;
    }
}
