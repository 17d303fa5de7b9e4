/*
 * Builds, serialises and tracks analytics events, and acts as the single AnalyticsEventHandler for
 * the app. A session starts through newSession, which resets the sequence counter, stores a
 * session ID of the form deviceId:seconds and queues a start event. launchNewSessionIfNecessary,
 * driven by the pause and resume hooks at the end, ends a session whose last access is over a
 * minute old and then starts a new one. The session ID and sequence number are cached in fields
 * and mirrored in the shared preferences, so they survive restarts. Each queued event is handed to
 * ProcessAnalyticsEventRunnable on a new thread, which later sends stored events as one string
 * built by eventsToString.
 */
package com.melnofen.android.mosaic_shared.analytics;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.data.OrderedHashMap;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.util.ApplicationUtil;
import com.melnofen.android.core.util.DateUtil;
import com.melnofen.android.core.util.DeviceUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.LatLon;
import com.melnofen.android.mosaic_shared.util.MosaicAndroidPrefs;
import com.melnofen.android.mosaic_shared.util.MosaicBuildNumber;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class MosaicAnalyticsUtil implements AnalyticsEventHandler
{
    /**
     * Separates metadata entries, and each key from its value, inside the braces written by
     * metaDataToString.
     */
    public static final String WORST_DELIMITER_EVER = "**";
    /**
     * Separates each field name from its value, and one field from the next, inside each event
     * written by eventToString.
     */
    public static final String SECOND_WORST_DELIMITER_EVER = "|";
    /**
     * Cleared on each pause and set after the first resume check, so the expiry check runs once
     * per pause and resume cycle.
     */
    private static boolean _hasLastAccessBeenChecked = false;
    protected Context _context;
    /**
     * Created lazily by get; launchNewSessionIfNecessary calls get before it touches this field.
     */
    private static MosaicAnalyticsUtil _instance;
    /**
     * -1 means the number has not been loaded from preferences yet; getNextSeqNum reads the stored
     * value on first use.
     */
    private int _seqNum = -1;
    /**
     * In-memory copy of the session ID kept in preferences; empty or null means
     * getCurrentSessionId reads it from preferences again.
     */
    private String _sessionId;

    /**
     * Return the shared analytics event handler, creating it on first use
     * with the cacheable (application) context of the given context.
     *
     * @param context
     *      any Context instance
     * @return the shared MosaicAnalyticsUtil instance
     */
    public static synchronized MosaicAnalyticsUtil get(Context context)
    {
        // Once the instance exists, the context passed on later calls is ignored; only the first
        // caller's application context is kept.
        Context cacheableContext = getCacheableContext(context);
        if(_instance == null)
        {
            _instance = new MosaicAnalyticsUtil();
            _instance._context = cacheableContext;
        }
        return _instance;
    }

    /**
     * Make sure this Context has a session created on it
     *
     * @param context
     *      the Context which needs a session set on it for Analytics
     */
    public static synchronized void launchNewSessionIfNecessary(Context context)
    {
        get(context);
        // The last access time is written by doPauseAnalyticsEvent when the app pauses.
        MosaicAndroidPrefs mosaicPrefs = (MosaicAndroidPrefs) BbApplication.getInstance().getAndroidPrefs();
        Date lastAccess = mosaicPrefs.getLastAccessTime();
        // Expiry is checked before the session check, so an expired session is ended and cleared
        // and then replaced by a new one in the same call.
        _instance.checkForExpiredSession(lastAccess);

        if(!_instance.hasSessionBeenCreated())
        {
            //kick off new session - new session event takes care of persisting the session ID for us
            newSession(_instance);
        }
    }

    private boolean hasSessionBeenCreated()
    {
        // Goes through getCurrentSessionId, so a session ID stored in preferences by an earlier
        // process counts as an existing session.
        return StringUtil.isNotEmpty(getCurrentSessionId());
    }

    /**
     * Check timestamp of last access - if it's more than 60 seconds away from the current
     * time, we kill the session and, by the very nature of having no session, have to
     * create a new one (the latter will have to be checked elsewhere; there's no logic
     * for doing so here)
     */
    public void checkForExpiredSession(Date lastAccess)
    {
        // With no session there is nothing to end, so a stale time on its own does nothing here.
        if(hasSessionBeenCreated() && lastAccessWasTooLongAgo(lastAccess))
        {
            Logr.debug("Analytics: Got session that was too old; ending analytics session");
            // The end event is stamped with the last access time rather than the current time, so
            // the session ends when access was last recorded.
            endSession(this, lastAccess);
            // Clearing the ID both in memory and in preferences makes hasSessionBeenCreated false,
            // which is what makes launchNewSessionIfNecessary start a new session.
            setCurrentSessionId(null);
        }
    }

    public boolean lastAccessWasTooLongAgo(Date lastAccess)
    {
        Calendar cal = Calendar.getInstance();
        // Example: if now is 120000 ms, the cutoff is 60000 ms; a last access at 59999 counts as
        // too old, while one at exactly 60000 does not, because before is strict.
        cal.add(Calendar.MINUTE, -1);
        Date oneMinuteAgo = cal.getTime();
        //return true if last access was more than 60 seconds ago
        boolean wasTooLongAgo = lastAccess.before(oneMinuteAgo);
        Logr.debug("Analytics: last access time <" + lastAccess.getTime() + "> and one minute ago <" + oneMinuteAgo.getTime() + ">...older? " + wasTooLongAgo);
        return wasTooLongAgo;
    }

    /**
     * Get the "application" context, falling back to the given context
     * if that fails.
     *
     * @param context
     *      any random context object you're handed
     * @return
     *      the Context object that can be cached and used w/o worrying
     *      that it's "part of" anything else i.e. expires when somebody
     *      else does etc.
     */
    private static Context getCacheableContext(Context context)
    {
        Context aContext = context;
        try
        {
            // A null context makes this call throw; the exception is caught below and the null is
            // returned unchanged.
            aContext = context.getApplicationContext();
        }
        catch (Exception e)
        {
            Logr.error("Unable to getApplicationContext: did somebody pass us an incomplete context?", e);
        }
        return aContext;
    }

    @Override
    public String getDeviceId()
    {
        return DeviceUtil.getDeviceId(_context);
    }

    @Override
    public String getOSVersion()
    {
        return DeviceUtil.getOSVersion();
    }

    @Override
    public String getAppID()
    {
        try
        {
            // Any failure while loading the descriptor, or an empty ID, falls back to the package
            // name below.
            AppDescriptor descriptor = AppDescriptor.getAppDescriptor(_context);
            String analyticsID = descriptor.getAnalyticsID();
            if(StringUtil.isNotEmpty(analyticsID))
            {
                return analyticsID;
            }
        }
        catch(Exception e)
        {
            Logr.error("Unable to load analytics app id from strings.xml", e);
        }

        return BbApplication.getAppPackage();
    }

    @Override
    public String getDeviceModel()
    {
        return DeviceUtil.getDeviceName();
    }

    @Override
    public LatLon getLocation()
    {
        Location lastKnownLocation = getLazyLocation(_context);
        // The coordinates are turned into strings by concatenation; with no recent fix the session
        // gets no location.
        return lastKnownLocation != null
               ? new LatLon("" + lastKnownLocation.getLatitude(), "" + lastKnownLocation.getLongitude())
               : null;
    }

    @Override
    public String getAppVersion()
    {
        return ApplicationUtil.getAppVersion(_context);
    }

    @Override
    public String getCurrentSessionId()
    {
        // The ID is only reloaded when empty, so a value set through setCurrentSessionId is served
        // from memory.
        if (StringUtil.isEmpty(_sessionId))
        {
            final MosaicAndroidPrefs mosaicPrefs = (MosaicAndroidPrefs) BbApplication.getInstance().getAndroidPrefs();
            _sessionId = mosaicPrefs.getAnalyticsSessionId();
        } return _sessionId;
    }

    @Override
    public void setCurrentSessionId(final String sessionId)
    {
        final MosaicAndroidPrefs mosaicPrefs = (MosaicAndroidPrefs) BbApplication.getInstance().getAndroidPrefs();
        // Preferences and the cached field are written together so the stored ID and the cached
        // one stay the same; passing null clears both.
        mosaicPrefs.setAnalyticsSessionId(sessionId);
        _sessionId = sessionId;
    }

    @Override
    public int getNextSeqNum()
    {
        final MosaicAndroidPrefs mosaicPrefs = (MosaicAndroidPrefs) BbApplication.getInstance().getAndroidPrefs();
        // Example: with 4 stored, the first call loads 4, returns 5 and stores 5; later calls
        // count on from memory.
        if (_seqNum == -1)
        {
            _seqNum = mosaicPrefs.getAnalyticsSequenceNumber();
        }

        _seqNum++;

        // Each number is persisted at once, so numbering continues after a restart.
        mosaicPrefs.setAnalyticsSequenceNumber(_seqNum);

        return _seqNum;
    }

    @Override
    public void resetSeqNum()
    {
        // The start-session event itself uses 0, so the first event after it gets 1 from
        // getNextSeqNum.
        _seqNum = 0;
        MosaicAndroidPrefs mosaicPrefs = (MosaicAndroidPrefs) BbApplication.getInstance().getAndroidPrefs();
        mosaicPrefs.setAnalyticsSequenceNumber(_seqNum);
    }

    @Override
    public void queueEvent(AnalyticsEvent event)
    {
        // Each event gets its own thread; the runnable's doProcess is static and synchronized, so
        // events are still stored one at a time.
        new Thread(new ProcessAnalyticsEventRunnable(event)).start();
    }

    /**
     * Get the most recent location provider for this app, but, only give the user
     * something that's recent (read: more recent than 30m)
     *
     * @param context the context used to get the most recent location
     * @return a non-stale location or nothing at all
     * @throws SecurityException
     */
    private static Location getLazyLocation(final Context context) {
        Location loc = getMostRecentLocation(context);

        // A null from both providers, or a fix more than 30 minutes old, yields null.
        if(loc == null || locIsTooOld(loc))
        {
            loc = null;
        }
        return loc;
    }

    private static boolean locIsTooOld(Location loc)
    {
        long time = loc.getTime();
        Calendar thirtyMinutesAgoCal = Calendar.getInstance();
        thirtyMinutesAgoCal.add(Calendar.MINUTE, -30);
        long thirtyMinutesAgoMillis = thirtyMinutesAgoCal.getTimeInMillis();
        Logr.debug("Analytics: Got fix from <" + time + ">, where 30min ago is <" + thirtyMinutesAgoMillis + ">");
        // Example: a fix at 1000 ms with a cutoff at 2000 ms is too old; a fix exactly at the
        // cutoff is kept.
        return time < thirtyMinutesAgoMillis;
    }

    /**
     * Get the most recent location provider for this app
     *
     * @param context the context used to get the most recent location
     * @return if there is a most recent provider, then return it, otherwise null if none
     * @throws SecurityException
     */
    private static Location getMostRecentLocation(final Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Reads the cached fix from each provider without requesting a new one; either can be
        // null.
        Location locationWifi = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        Location locationGps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        boolean hasNoLocationWifi = locationWifi == null;
        // Keeps the newer of the two fixes, and the network fix when the times are equal; if the
        // network fix is null, the GPS fix is returned even when it is null too.
        if (!hasNoLocationWifi) {
            locationGps = locationGps == null ? locationWifi :
                    (locationGps.getTime() <= locationWifi.getTime() ? locationWifi : locationGps);
        }

        return locationGps;
    }

    public static AnalyticsEvent newSession(String deviceId,
                                            String deviceOSVersion,
                                            String appID,
                                            String deviceModel,
                                            LatLon location,
                                            String appVersion)
    {
        // The current time in seconds stamps the event and also becomes part of the session ID.
        return newSession(deviceId, DateUtil.getCurrentTimeInSeconds(),
                deviceOSVersion, appID, deviceModel, location, appVersion);
    }

    public static AnalyticsEvent newSession(String deviceId,
                                            long currentTimeSeconds,
                                            String deviceOSVersion,
                                            String appID,
                                            String deviceModel,
                                            LatLon location,
                                            String appVersion)
    {
        //0. session ID = deviceId + ":" + currentTimeSeconds
        // Not stored in the metadata - used to uniquely identify the session
        String sessionId = deviceId + ":" + currentTimeSeconds;

        //1. event key - fixed for new session creation
        String key = "TCStartSessionEvent";

        //2. sequence number
        int seqNum = 0;

        //3. eventType (start session)
        int eventType = 3;

        // Entries keep their insertion order, which is the order metaDataToString writes them;
        // latitude and longitude are added only when a location was found.
        OrderedHashMap metaData = new OrderedHashMap();
        metaData.put("TCDeviceVersion", deviceOSVersion);
        metaData.put("TCAppID", appID);
        metaData.put("TCBuildNumber", MosaicBuildNumber.getBuildNumber());
        metaData.put("TCDeviceModel", deviceModel);
        metaData.put("TCAppVersion", appVersion);
        if (location != null) {
            metaData.put("TCLocationLatitude", location.getLatitude());
            metaData.put("TCLocationLongitude", location.getLongitude());
        }
        metaData.put("TCUserID", deviceId);

        // Example: device dev1 at 1000 seconds gives session ID dev1:1000, key
        // TCStartSessionEvent, sequence 0 and event type 3.
        return new AnalyticsEvent(sessionId, key, currentTimeSeconds, seqNum, metaData, eventType);
    }

    /**
     * Type 4 marks the end of a session; the event carries no metadata, so it serialises as {}.
     */
    public static AnalyticsEvent endSession(int seqNum,
                                            String currentSessionId,
                                            long currentTimeSeconds)
    {
        //1. key
        String key = "TCEndSessionEvent";

        //2. no metadata

        //3. end session type
        return new AnalyticsEvent(currentSessionId,
                                  key, currentTimeSeconds, seqNum,
                                  null, 4);
    }

    public static AnalyticsEvent timedEvent(int seqNum,
                                            String key,
                                            String currentSessionId,
                                            long startTimeInSeconds) {
        // The event time is the start time, and the current time is recorded as TCEndTime in the
        // metadata.
        return timedEvent(seqNum, key, currentSessionId, startTimeInSeconds, DateUtil.getCurrentTimeInSeconds());
    }

    static AnalyticsEvent timedEvent(int seqNum,
                                            String key,
                                            String currentSessionId,
                                            long startTimeInSeconds,
                                            final long endTime) {
        OrderedHashMap metaData = new OrderedHashMap();
        // The end time is stored as a string; event type 2 marks a timed event.
        metaData.put("TCEndTime", endTime + "");

        return new AnalyticsEvent(currentSessionId,
                key, startTimeInSeconds,
                seqNum, metaData, 2);
    }

    public static AnalyticsEvent exceptionEvent(int seqNum,
                                                String key,
                                                String currentSessionId,
                                                Exception e)
    {
        return exceptionEvent(seqNum, key, currentSessionId, DateUtil.getCurrentTimeInSeconds(), e);
    }

    static AnalyticsEvent exceptionEvent(int seqNum,
                                                String key,
                                                String currentSessionId,
                                                long currentTimeSeconds,
                                                Exception e)
    {
        OrderedHashMap metaData = new OrderedHashMap();
        // Stores the exception's Class object, which is written out through its toString; a null
        // message is appended as the text null.
        metaData.put("TCExceptionName", e.getClass());
        metaData.put("TCExceptionReason", e.getMessage());

        return new AnalyticsEvent(currentSessionId,
                                  key, currentTimeSeconds,
                                  seqNum, metaData, 1);
    }

    public static AnalyticsEvent customEvent(int seqNum,
                                             String key,
                                             String currentSessionId)
    {
        // Custom events have type 0; the overloads differ only in whether the time and the
        // metadata are supplied.
        return customEvent(seqNum, key, currentSessionId, DateUtil.getCurrentTimeInSeconds());
    }

    public static AnalyticsEvent customEvent(int seqNum,
                                             String key,
                                             String currentSessionId,
                                             OrderedHashMap metaData)
    {
        return customEvent(seqNum, key, currentSessionId, DateUtil.getCurrentTimeInSeconds(), metaData);
    }

    public static AnalyticsEvent customEvent(int seqNum,
                                             String key,
                                             String currentSessionId,
                                             long currentTimeInSeconds)
    {
        // Built with null metadata, which serialises as {}.
        return new AnalyticsEvent(currentSessionId,
                                  key, currentTimeInSeconds,
                                  seqNum, null, 0);
    }

    public static AnalyticsEvent customEvent(int seqNum,
                                             String key,
                                             String currentSessionId,
                                             long currentTimeInSeconds,
                                             OrderedHashMap metaData)
    {
        // Metadata is attached after construction, so this overload reuses the plain one.
        AnalyticsEvent event = customEvent(seqNum, key, currentSessionId, currentTimeInSeconds);
        event.setMetadata(metaData);
        return event;
    }

    public static String eventsToString(Vector events)
    {
        /*
         Encodes each event as:
         TCEventDelim[TCSessionID|..|TCEventKey|..|TCEventType|..|TCSequenceNumber|..|TCEventTime|..|TCEventData|{..}]
         */
        StringBuffer bf = new StringBuffer();
        // Events are joined with no separator other than the TCEventDelim prefix that starts each
        // one; an empty vector gives an empty string.
        for(int c = 0; c < events.size(); c++)
        {
            AnalyticsEvent ev = (AnalyticsEvent) events.elementAt(c);
            eventToString(ev, bf);
        } return bf.toString();
    }

    /**
     * Example: a start event is written as
     * TCEventDelim[TCSessionID|dev1:1000|TCEventKey|TCStartSessionEvent|TCEventType|3|TCSequenceNumber|0|TCEventTime|1000|TCEventData|{TCDeviceVersion**...}].
     */
    private static StringBuffer eventToString(AnalyticsEvent event, StringBuffer bf)
    {
        //--- 1. start array w/ delimiter
        bf.append("TCEventDelim");

        //2. open the event array
        bf.append("[");

        //--- 3. Session ID
        bf.append("TCSessionID");
        bf.append(SECOND_WORST_DELIMITER_EVER);
        bf.append(event.getSessionId());

        bf.append(SECOND_WORST_DELIMITER_EVER);

        //--- 4. Event Key
        bf.append("TCEventKey");
        bf.append(SECOND_WORST_DELIMITER_EVER);
        bf.append(event.getKey());

        bf.append(SECOND_WORST_DELIMITER_EVER);

        //--- 5. Event type
        bf.append("TCEventType");
        bf.append(SECOND_WORST_DELIMITER_EVER);
        bf.append(event.getEventType());

        bf.append(SECOND_WORST_DELIMITER_EVER);

        //--- 6. Seq Num
        bf.append("TCSequenceNumber");
        bf.append(SECOND_WORST_DELIMITER_EVER);
        bf.append(event.getSequenceNumber());

        bf.append(SECOND_WORST_DELIMITER_EVER);

        //--- 7. Event time
        bf.append("TCEventTime");
        bf.append(SECOND_WORST_DELIMITER_EVER);
        bf.append(event.getEventTime());

        bf.append(SECOND_WORST_DELIMITER_EVER);

        //--- 8. metadata
        bf.append("TCEventData");
        bf.append(SECOND_WORST_DELIMITER_EVER);
        // The metadata braces end the field list, so no delimiter follows the TCEventData value.
        metaDataToString(event.getMetadata(), bf);

        bf.append("]");
        return bf;
    }

    public static StringBuffer metaDataToString(OrderedHashMap metadata, StringBuffer bf)
    {
        /*
           Metadata map, in key order:
           {key**value**key**value...}
           special case:
           {}
         */
        boolean hasNeverBeenCalled = true;
        bf.append("{");
        if (metadata != null)
        {
            Vector keyOrder = metadata.getOrderedKeys();
            for (int c = 0; c < keyOrder.size(); c++)
            {
                // The ** separator goes before every entry except the first, so keys a and b with
                // values 1 and 2 give {a**1**b**2}; null or empty metadata gives {}.
                if(!hasNeverBeenCalled)
                {
                    bf.append(WORST_DELIMITER_EVER);
                }

                // Keys are cast to String, so metadata keys must be strings; values can be any
                // object and are appended through toString.
                String key = (String) keyOrder.elementAt(c);
                Object val = metadata.get(key);

                bf.append(key);
                bf.append(WORST_DELIMITER_EVER);
                bf.append(val);

                hasNeverBeenCalled = false;
            }
        } bf.append("}");
        return bf;
    }

    public static void exceptionEvent(AnalyticsEventHandler eventHandler, String key, Exception e)
    {
        String sessionId = eventHandler.getCurrentSessionId();
        // The sequence number is taken from the handler, so this event shares one counter with
        // every other event in the session.
        int nextSeq = eventHandler.getNextSeqNum();
        AnalyticsEvent event = MosaicAnalyticsUtil.exceptionEvent(nextSeq, key, sessionId, e);
        eventHandler.queueEvent(event);
    }

    public static void timedEvent(AnalyticsEventHandler eventHandler, String key, long startTimeInSecs)
    {
        String sessionId = eventHandler.getCurrentSessionId();
        int nextSeq = eventHandler.getNextSeqNum();
        // Timed events take their session ID and next sequence number from the handler in the same
        // way as exception events.
        AnalyticsEvent event = MosaicAnalyticsUtil.timedEvent(nextSeq, key, sessionId, startTimeInSecs);
        eventHandler.queueEvent(event);
    }

    public static void newSession(AnalyticsEventHandler eventHandler)
    {
        // All device details are gathered through the handler, so another AnalyticsEventHandler
        // can supply its own values.
        String deviceId = eventHandler.getDeviceId();
        String deviceOSVersion = eventHandler.getOSVersion();
        String appID = eventHandler.getAppID();
        String deviceModel = eventHandler.getDeviceModel();
        LatLon location = null;
        // Location is optional: a missing permission or any other failure is logged, and the
        // session starts without coordinates.
        try {
            location = eventHandler.getLocation();
        } catch(SecurityException e) {
            Logr.warn("Unable to get location because we're in Learn and don't have that permission set up" + e.getMessage());
        } catch(Exception e) {
            Logr.error("Unable to get Location: ", e);
        }
        String appVersion = eventHandler.getAppVersion();

        // The reset comes before the ID is stored and the event queued, so the events after the
        // start event number from 1.
        eventHandler.resetSeqNum();
        AnalyticsEvent event = newSession(deviceId, deviceOSVersion, appID, deviceModel, location, appVersion);
        // The ID is stored before the event is queued, so later events and hasSessionBeenCreated
        // see the new session at once.
        eventHandler.setCurrentSessionId(event.getSessionId());
        eventHandler.queueEvent(event);
    }

    public static void endSession(AnalyticsEventHandler eventHandler, Date lastAccessTime)
    {
        // The end event takes the next number in the old session, before checkForExpiredSession
        // clears the ID.
        int seq = eventHandler.getNextSeqNum();
        String sessionId = eventHandler.getCurrentSessionId();
        // The session ends at the last access time, converted to seconds to match the other event
        // times.
        long sessionEndTime = DateUtil.getTimeinSeconds(lastAccessTime);
        AnalyticsEvent event = endSession(seq, sessionId, sessionEndTime);
        eventHandler.queueEvent(event);
    }

    public static void doPauseAnalyticsEvent(Context context)
    {
        MosaicAndroidPrefs preferences = (MosaicAndroidPrefs) BbApplication.getInstance().getAndroidPrefs();

        //set last access to now
        preferences.setLastAccessTime(new Date());
        // Resetting the flag lets the next resume run the expiry check against the time just
        // saved.
        _hasLastAccessBeenChecked = false;
    }

    public static void doResumeAnalyticsEvent(Context context)
    {
        //check once per resume whether the session expired and a new one is needed
        if(!_hasLastAccessBeenChecked)
        {
            // Runs at most once until the next pause; later resumes skip it while the flag is set.
            MosaicAnalyticsUtil.launchNewSessionIfNecessary(context);
            _hasLastAccessBeenChecked = true;
        }
    }
}
