/*
 * Builds the network request specs for the events module through MosaicCallBuilderUtil, one static
 * method per endpoint. Each spec pairs a response class with a handler and the factories that
 * handler uses to create parsed objects. Query parameters are built as name/value string pairs in
 * a fixed order. A shared static sorted set of date-range records is kept here for callers to
 * track which start/end ranges have been requested.
 */
package com.melnofen.android.events.util;

import android.content.Context;

import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.events.data.EventsEventDetail;
import com.melnofen.android.events.response.EventsCalendarResponse;
import com.melnofen.android.events.response.EventsCalendarResponseHandler;
import com.melnofen.android.events.response.EventsCategoryResponse;
import com.melnofen.android.events.response.EventsCategoryResponseHandler;
import com.melnofen.android.events.response.EventsEventResponse;
import com.melnofen.android.events.response.EventsEventResponseHandler;
import com.melnofen.android.events.uiwrapper.EventsCalendarViewObject;
import com.melnofen.android.events.uiwrapper.EventsCategoryViewObject;
import com.melnofen.android.events.uiwrapper.EventsEventViewObject;
import com.melnofen.android.mosaic_shared.data.TCAttribute;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;
import com.melnofen.android.mosaic_shared.response.TCAttributeResponse;
import com.melnofen.android.mosaic_shared.response.TCAttributeResponseHandler;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsTCAttribute;
import com.melnofen.android.mosaic_shared.util.MosaicCallBuilderUtil;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class EventsCallBuilderUtil {
    /**
     * Sorted and deduplicated through EventsCallDateInfoUtil.compareTo, so adding the same start
     * and end strings twice keeps one entry. Being static and mutable, it lives for the whole
     * process.
     */
    public  static Set<EventsCallDateInfoUtil> _eventsCallInfoSet  = new TreeSet<EventsCallDateInfoUtil>();

    /**
     * Takes no query parameters; the handler receives both calendar and category factories because
     * the calendars response yields both kinds of object.
     */
    public static RequestCallSpec getCalendarsCall(final Context context) {
        RequestCallSpec spec = MosaicCallBuilderUtil.getRequestCallSpec(EventsCalendarResponse.class, new EventsCalendarResponseHandler(EventsCalendarViewObject.getFactory(), EventsCategoryViewObject.getFactory()),
                "events/calendars", null,  context, Integer.valueOf(1));
        spec.setTimeToLive(86400000L);    // 24 hours in milliseconds
        return spec;
    }

    /**
     * Dates and IDs are passed as strings exactly as given, in the order start, end, calendar,
     * category_id. The event factory is bound to this context, so parsed events format times with
     * it.
     */
    public static RequestCallSpec getEventsCall( final Context context, final String startDate, final String endDate, final String calendarID, final String mc2CalenderId) {
        List<CollectionUtil.Pair<String, String>> params = CollectionUtil.newArrayList(new CollectionUtil.Pair[]{CollectionUtil.pair("start", startDate), CollectionUtil.pair("end", endDate), CollectionUtil.pair("calendar", calendarID), CollectionUtil.pair("category_id", mc2CalenderId)});
        return MosaicCallBuilderUtil.getRequestCallSpec(EventsEventResponse.class,
                new EventsEventResponseHandler(context, EventsEventViewObject.getFactory(context), EventsCategoryViewObject.getFactory(), EventsEventDetail.getFactory(), TCAttribute.getFactory()),
                "events/events", params,
                context, Integer.valueOf(1));
    }

    /**
     * Unlike the other event calls this parses a generic attribute response into detail attributes
     * and attribute groups, not event view objects.
     */
    public static RequestCallSpec getEventDetailCall(final Context context, final  String eventId) {
        List<CollectionUtil.Pair<String, String>> params = CollectionUtil.newArrayList(new CollectionUtil.Pair[]{CollectionUtil.pair("id", eventId)});
        return MosaicCallBuilderUtil.getRequestCallSpec(TCAttributeResponse.class, new TCAttributeResponseHandler(DetailsTCAttribute.getFactory(), TCAttributeGroup.getFactory()),
                "events/attributedetail", params, context, Integer.valueOf(1));
    }

    /**
     * Uses the same response type and handler setup as getEventsCall, so search results come out
     * as the same event objects.
     */
    public static RequestCallSpec getSearchEventsCall(final Context context, final String query, final String calendarID, final String mc2CalenderId) {
        List<CollectionUtil.Pair<String, String>> params = CollectionUtil.newArrayList(new CollectionUtil.Pair[]{CollectionUtil.pair("q", query), CollectionUtil.pair("calendar", calendarID), CollectionUtil.pair("category_id", mc2CalenderId)});
        return MosaicCallBuilderUtil.getRequestCallSpec(EventsEventResponse.class,
                new EventsEventResponseHandler(context, EventsEventViewObject.getFactory(context), EventsCategoryViewObject.getFactory(), EventsEventDetail.getFactory(), TCAttribute.getFactory()),
                "events/search", params, context, Integer.valueOf(1));
    }

    /**
     * Coordinates go through Double.toString, so 40.5 becomes "40.5" but a value such as 0.0001
     * becomes "1.0E-4".
     */
    public static RequestCallSpec getAroundMeEventsCall(final Context context, final String calendarID, final String mc2CalenderId, final double latitude, final double longitude) {
        List<CollectionUtil.Pair<String, String>> params = CollectionUtil.newArrayList(new CollectionUtil.Pair[]{CollectionUtil.pair("lat", Double.toString(latitude)), CollectionUtil.pair("long", Double.toString(longitude)),
                CollectionUtil.pair("calendar", calendarID), CollectionUtil.pair("category_id", mc2CalenderId)});
        return MosaicCallBuilderUtil.getRequestCallSpec(EventsEventResponse.class,
                new EventsEventResponseHandler(context, EventsEventViewObject.getFactory(context), EventsCategoryViewObject.getFactory(), EventsEventDetail.getFactory(), TCAttribute.getFactory()),
                "events/nearme", params, context, Integer.valueOf(1));
    }

    /**
     * Year and month are sent as decimal strings unchanged, so a caller passing Calendar.MONTH
     * sends 0 for January.
     */
    public static RequestCallSpec getDayPresenceCall(final Context context, final String calendarId, final String mc2CalenderId, final int year, final int month) {
        List<CollectionUtil.Pair<String, String>> params = CollectionUtil.newArrayList(new CollectionUtil.Pair[]{CollectionUtil.pair("calendar", calendarId), CollectionUtil.pair("year", Integer.toString(year)),
                        CollectionUtil.pair("month", Integer.toString(month)), CollectionUtil.pair("category_id", mc2CalenderId)});
        return MosaicCallBuilderUtil.getRequestCallSpec(EventsCategoryResponse.class, new EventsCategoryResponseHandler(),
                "events/daypresence", params, context, Integer.valueOf(1));
    }
}
