/*
 * Stores one analytics event in the local database on a background thread, and once more than
 * EVENT_THRESHOLD events are stored, sends all of them to the analytics host. The events are
 * joined by MosaicAnalyticsUtil.eventsToString and posted as a single data field. They are deleted
 * only when the server's trimmed reply starts with SUCCESS, so after any other reply they stay
 * stored and go out again with a later batch. doProcess is static and synchronized, so runnables
 * started by queueEvent store and send one at a time.
 */
package com.melnofen.android.mosaic_shared.analytics;

import android.content.Context;

import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.InputStreamUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.mosaic_shared.request.MosaicDataCallUtil;
import com.melnofen.android.mosaic_shared.request.MosaicTargetHost;

import java.io.InputStream;
import java.util.List;
import java.util.Vector;

public class ProcessAnalyticsEventRunnable implements Runnable
{
    //stored events are sent to the server once there are more than this many
    public static final int EVENT_THRESHOLD = 5;

    private AnalyticsEvent _event;

    public ProcessAnalyticsEventRunnable(AnalyticsEvent event)
    {
        _event = event;
    }

    @Override
    public void run()
    {
        try {
            // Any failure, including a failed insert or request, is logged here, so the thread
            // ends without throwing.
            doProcess(_event);
        } catch (final Exception e) {
            Logr.error("Analytics: Unable to process analytics event[s]", e);
        }
    }

    private static synchronized void doProcess(final AnalyticsEvent event) throws Exception
    {
        final Context context = BbApplication.getBbApplicationContext();
        AnalyticsDao dao = AnalyticsDao.getAnalyticsDao(context);

        Logr.debug("Analytics: Adding event to the db <" + event.getKey() + ">");

        dao.insertEvent(event);

        final int numEvents = dao.loadNumEvents();

        // Example: the sixth stored event gives 6 > 5 and triggers a send; with five stored,
        // nothing is sent.
        if(numEvents > EVENT_THRESHOLD)
        {
            List<AnalyticsEvent> events = dao.loadEvents();

            Logr.debug("Analytics: Got enough events in the queue (" + numEvents + ") that we can kick off a call");

            final String payload = MosaicAnalyticsUtil.eventsToString(new Vector<AnalyticsEvent>(events));
            List<CollectionUtil.Pair<String, String>> nvc = CollectionUtil.newArrayList(
                    new CollectionUtil.Pair[]{CollectionUtil.pair("data", payload)});
            InputStream response = MosaicDataCallUtil.sendDataPOSTRequest(context,
                    "",nvc, MosaicTargetHost.ANALYTICS, 1);
            String responseStr = InputStreamUtil.getFromInputStream(response).trim();
            Logr.info("Analytics: Got response from analytics server: " + responseStr);
            // Only the list that was loaded and sent is deleted, and only after a reply that
            // starts with SUCCESS.
            if(StringUtil.isNotEmpty(responseStr) && responseStr.startsWith("SUCCESS"))
            {
                dao.deleteEvents(events);
            }
        }
    }

    /**
     * Writes each event's key, type and metadata into one combined debug log entry.
     */
    private static void debugPayload(final List<AnalyticsEvent> events)
    {
        //debug output, combined:
        final StringBuffer sb = new StringBuffer();
        for(AnalyticsEvent event : events)
        {
            sb.append("\nPAET Got event with key <" + event.getKey() + "> and type <" + event.getEventType()
                    + "> with meta: ");
            MosaicAnalyticsUtil.metaDataToString(event.getMetadata(), sb);
        }

        Logr.debug(sb.toString());
    }

}
