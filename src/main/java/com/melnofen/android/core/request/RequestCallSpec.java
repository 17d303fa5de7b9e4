/*
 * Describes one data request: a target URI built from a call string and parameters, a host
 * constant, a response handler, caching and refresh flags, a thread priority, and optional
 * image-saving, attachment and extra-data settings. Outside this class, instances come only from
 * Builder, which checks the required values and supplies defaults. The private constructor copies
 * every builder field and derives the URI once through UrlBuilderUtil.buildUri. Priority,
 * time-to-live, force-refresh and skip-cache can still be changed after building. Equality and
 * hashing look only at URI, host and parameters, so specs that differ in handler, flags or
 * priority count as the same request.
 */
package com.melnofen.android.core.request;

import android.content.Context;
import android.graphics.Bitmap;

import com.melnofen.android.core.data.AttachmentBean;
import com.melnofen.android.core.response.IResponseHandler;
import com.melnofen.android.core.uiwrapper.ImageResponseListener;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.core.util.UrlBuilderUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestCallSpec
{
    /**
     * Built from 60 * 1000 for a minute, which gives 3,600,000 for an hour and 86,400,000 for a
     * day.
     */
    public final static long TTL_MINUTE = 60 * 1000;
    public final static long TTL_HOUR = 60 * TTL_MINUTE;
    public final static long TTL_DAY = 24 * TTL_HOUR;

    /**
     * Priorities run from 0 for lowest to 4 for highest. The fields are not final, and each later
     * one was computed once from the one before at class initialization, so reassigning one
     * afterwards changes only that value.
     */
    public static int THREAD_PRIORITY_LOWEST = 0;
    public static int THREAD_PRIORITY_LOW = THREAD_PRIORITY_LOWEST + 1;
    public static int THREAD_PRIORITY_MEDIUM = THREAD_PRIORITY_LOW + 1;
    public static int THREAD_PRIORITY_HIGH = THREAD_PRIORITY_MEDIUM + 1;
    public static int THREAD_PRIORITY_HIGHEST = THREAD_PRIORITY_HIGH + 1;

    /**
     * The builder constructor overwrites every field below, so these initial values survive only
     * in an instance made by the private no-arg constructor.
     */
    protected IResponseHandler _handler = null;
    protected String _targetUri = "";
    protected Context _context = null;
    protected int _targetHost = TargetHost.NONE;
    protected String _operation = "";
    protected Integer _version = null;
    protected boolean _cacheResults = false;
    protected boolean _forceRefresh = false;
    protected boolean _skipCache = false;
    protected long _timeToLive = 200;
    protected ImageResponseListener _imageResponseListener = null;
    protected boolean _writeToDisk = false;

    protected Class<?> _expectedResultClass;
    /**
     * Read by RequestRunnable.PriorityComparator to order requests of equal priority.
     */
    protected long _createdTime;
    /**
     * Kept after the URI is built, and compared by equals.
     */
    List<CollectionUtil.Pair<String, String>> _params;
    protected int _threadPriority;

    protected Map<String, Object> _extraData;
    protected File _dir;
    protected String _bitmapName;
    protected Bitmap.CompressFormat _format;

    private List<AttachmentBean> _attachmentBeans;
    private List<CollectionUtil.Pair<String, AttachmentBean>> _attachmentBeanPairs;

    private List<CollectionUtil.Pair<String, String>> _extraParams;





    /**
     * Required values go to the constructor and everything else is optional. The defaults are
     * MEDIUM priority, a time-to-live of 200, all flags false, an empty operation, and null for
     * the rest.
     */
    public static class Builder
    {
        private final String _call;
        private final Context _context;
        private int _targetHost;
        private Integer _version;

        private IResponseHandler _handler = null;
        private String _operation = "";
        private boolean _cacheResults = false;
        private boolean _forceRefresh = false;
        private boolean _skipCache = false;
        private Class<?> _expectedResultClass;
        /**
         * Stamped when the Builder is created, not when build is called, so time spent configuring
         * counts toward the request's age.
         */
        private long _createdTime = System.currentTimeMillis();
        private int _threadPriority = RequestCallSpec.THREAD_PRIORITY_MEDIUM;

        private long _timeToLive = 200;
        private ImageResponseListener _imageResponseListener = null;
        private List<CollectionUtil.Pair<String, String>> _params;
        private Map<String, Object> _extraData;
        private boolean _writeToDisk = false;
        private File _dir;
        private String _bitmapName;
        private Bitmap.CompressFormat _format;

        private List<AttachmentBean> _attachmentBeans;
        private List<CollectionUtil.Pair<String, AttachmentBean>> _attachmentBeanPairs;
        private List<CollectionUtil.Pair<String, String>> _extraParams;

        public Builder (String call, Context context, int targetHost, Integer version)
        {
            // Throws IllegalStateException for an empty call string or a null context or version;
            // targetHost is a primitive int and is not checked.
            if (StringUtil.isEmpty(call) || context == null || version == null)
            {
                throw new IllegalStateException("call, context, targetHost, and version must have a value!");
            }

            _call = call;
            _context = context;
            _targetHost = targetHost;
            _version = version;
        }

        public Builder expectedResultClass(Class<?> val) { _expectedResultClass = val; return this; }
        public Builder handler(IResponseHandler val) { _handler = val; return this; }
        public Builder operation(String val) { _operation = val; return this; }
        public Builder cacheResults(boolean val) { _cacheResults = val; return this; }
        public Builder forceRefresh(boolean val) { _forceRefresh = val; return this; }
        public Builder skipCache(boolean val) { _skipCache = val; return this; }
        /**
         * Stored as given; unlike setThreadPriority on the spec, the builder does not clamp the
         * value, so 9 stays 9.
         */
        public Builder threadPriority(int val) { _threadPriority = val; return this; }

        public Builder timeToLive(long val) { _timeToLive = val; return this; }
        public Builder imageResponseListener(ImageResponseListener val) { _imageResponseListener = val; return this; }
        /**
         * This list both feeds the target URI and is kept on the spec, where equals compares it.
         */
        public Builder params(List<CollectionUtil.Pair<String, String>> val) { _params = val; return this; }
        public Builder extraData(Map<String, Object> val) { _extraData = val; return this; }
        public Builder writeToDisk(boolean val) {_writeToDisk = val; return this;}
        public Builder dir(File val) {_dir = val; return this;}
        public Builder bitmapName(String val) {_bitmapName = val; return this;}
        public Builder format(Bitmap.CompressFormat val) {_format = val; return this;}

        /**
         * Copies the pairs into a new map and passes it to the map overload, which replaces any
         * extra data set earlier. With duplicate keys the last pair wins, and a null list throws
         * NullPointerException.
         */
        public Builder extraData(List<CollectionUtil.Pair<String, Object>> extraData)
        {
            Map<String, Object> extraDataMap = new HashMap<String, Object>();
            for (CollectionUtil.Pair<String, Object> pair : extraData)
            {
                extraDataMap.put(pair.getKey(), pair.getValue());
            }

            return extraData(extraDataMap);
        }

        /**
         * Attachment lists are stored by reference, and neither equals nor hashCode uses them.
         */
        public Builder attachmentBeans(List<AttachmentBean> val)
        {
            _attachmentBeans = val;
            return this;
        }

        public Builder attachmentBeanPairs(List<CollectionUtil.Pair<String, AttachmentBean>> val)
        {
            _attachmentBeanPairs = val;
            return this;
        }

        public Builder extraParams(List<CollectionUtil.Pair<String, String>> val)
        {
            _extraParams = val;
            return this;
        }

        /**
         * Each call builds a new spec from the Builder's current state, so one Builder can produce
         * several specs that share one created time.
         */
        public RequestCallSpec build() { return new RequestCallSpec(this); }
    }




    private RequestCallSpec() {}

    private RequestCallSpec(Builder builder)
    {
        _expectedResultClass = builder._expectedResultClass;
        _handler = builder._handler;
        _operation = builder._operation;
        // The URI is computed once here, so changing the params list later alters getParams and
        // equals but not the URI.
        _targetUri = UrlBuilderUtil.buildUri(builder._call, builder._params);
        _context = builder._context;
        _targetHost = builder._targetHost;
        _createdTime = builder._createdTime;
        _operation = builder._operation;
        _params = builder._params;
        _version = builder._version;
        _cacheResults = builder._cacheResults;
        _forceRefresh = builder._forceRefresh;
        _skipCache = builder._skipCache;
        _threadPriority = builder._threadPriority;
        _timeToLive = builder._timeToLive;
        _imageResponseListener = builder._imageResponseListener;
        _extraData = builder._extraData;
        _writeToDisk = builder._writeToDisk;
        _dir = builder._dir;
        _bitmapName = builder._bitmapName;
        _format = builder._format;
        _attachmentBeans = builder._attachmentBeans;
        _attachmentBeanPairs = builder._attachmentBeanPairs;
        _extraParams = builder._extraParams;
    }

    public boolean writeToDisk() { return _writeToDisk; }

    public File getSaveDiskDirectory() { return _dir; }

    public String getBitmapName() { return _bitmapName; }

    public Bitmap.CompressFormat getFormat() { return _format; }

    public String getOperation()
    {
        return _operation;
    }

    public IResponseHandler getHandler()
    {
        return _handler;
    }

    public String getTargetUri()
    {
        return _targetUri;
    }

    public Context getContext()
    {
        return _context;
    }

    public int getTargetHost()
    {
        return _targetHost;
    }

    public Integer getVersion()
    {
        return _version;
    }

    public boolean cacheResults()
    {
        return _cacheResults;
    }

    public Class<?> getExpectedResultClass() { return _expectedResultClass; }

    public int getThreadPriority() { return _threadPriority; }

    /**
     * Sets the priority, clamped to the lowest and highest thread priorities.
     * @param priority  the priority
     */
    public void setThreadPriority(int priority)
    {
        // For example, 7 becomes 4, -2 becomes 0 and 2 stays 2.
        if (priority <= RequestCallSpec.THREAD_PRIORITY_LOWEST)
        {
            _threadPriority = RequestCallSpec.THREAD_PRIORITY_LOWEST;
        }
        else if (priority >= RequestCallSpec.THREAD_PRIORITY_HIGHEST)
        {
            _threadPriority = RequestCallSpec.THREAD_PRIORITY_HIGHEST;
        }
        else
        {
            _threadPriority = priority;
        }
    }

    public long getCreatedTime() { return _createdTime; }

    public ImageResponseListener getImageResponseListener() { return _imageResponseListener; }

    public List<CollectionUtil.Pair<String, String>> getParams() { return _params; }

    public Map<String, Object> getExtraData() { return _extraData; }

    public long getTimeToLive() {
        return _timeToLive;
    }

    public void setTimeToLive(long timeToLive) {
        this._timeToLive = timeToLive;
    }

    public boolean isForceRefresh()
    {
        return _forceRefresh;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this._forceRefresh = forceRefresh;
    }

    /**
     * Sets the same flag that Builder.skipCache sets; doSkipCacheCheck reads it.
     */
    public void setSkipCacheCheck(boolean skipCache)
    {
        _skipCache = skipCache;
    }

    public boolean doSkipCacheCheck()
    {
        return _skipCache;
    }

    public List<AttachmentBean> getAttachmentBeans()
    {
        return _attachmentBeans;
    }

    public List<CollectionUtil.Pair<String, AttachmentBean>> getAttachmentBeanPairs()
    {
        return _attachmentBeanPairs;
    }

    public List<CollectionUtil.Pair<String, String>> getExtraParams()
    {
        return _extraParams;
    }

    @Override
    public String toString() {
        // Leaves out force-refresh, skip-cache, time-to-live, created time, extra params and the
        // disk-save fields.
        return "RequestCallSpec{" +
                "_expectedResultClass=" + _expectedResultClass +
                ", _handler=" + _handler +
                ", _targetUri='" + _targetUri + '\'' +
                ", _context=" + _context +
                ", _targetHost=" + _targetHost +
                ", _operation='" + _operation + '\'' +
                ", _version=" + _version +
                ", _cacheResults=" + _cacheResults +
                ", _threadPriority=" + _threadPriority +
                ", _imageResponseListener=" + _imageResponseListener +
                ", _attachmentBeans=" + _attachmentBeans +
                ", _params=" + _params +
                ", _extraData=" + _extraData +
                ", _attachmentBeanPairs=" + _attachmentBeanPairs +
                '}';
    }

    /**
     * Compares only the target uri, target host, params and extra params.
     *
     * @param o object to check
     * @return whether the specs are equal
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        if (!(o instanceof RequestCallSpec))
        {
            return false;
        }

        RequestCallSpec spec = (RequestCallSpec) o;

        // Null-safe: two null URIs match, while one null and one set do not.
        if (_targetUri != null ? !_targetUri.equals(spec._targetUri) : spec._targetUri != null)
        {
            return false;
        }
        if (_targetHost != spec._targetHost)
        {
            return false;
        }
        // Uses List.equals, so both lists need equal pairs in the same order; two nulls also
        // match.
        if (_params != null ? !_params.equals(spec._params) : spec._params != null)
        {
            return false;
        }

        // Extra params are compared through CollectionUtil.equals rather than List.equals.
        if (!CollectionUtil.equals(_extraParams, spec._extraParams))
        {
            return false;
        }

        return true;
    }

    /**
     * Uses only the target uri and target host, which equals also compares.
     *
     * @return the hash code
     */
    @Override
    public int hashCode()
    {
        // Equal specs always share URI and host, so this agrees with equals, and specs that differ
        // only in params share a hash. For example, a URI hash of h and host 101 give 31 * h +
        // 101.
        int result = _targetUri != null ? _targetUri.hashCode() : 0;
        result = 31 * result + _targetHost;
        return result;
    }
}
