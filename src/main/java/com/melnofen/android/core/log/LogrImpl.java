/*
 * Forwards four log levels to android.util.Log. The message-only forms use the tag fixed at
 * construction, and the forms taking two strings read the first string as the tag for that one
 * call.
 */
package com.melnofen.android.core.log;

import android.util.Log;

/**
 * Logr / android.util.Log Implementation. Untagged messages go out under the tag given here.
 */
public class LogrImpl implements LogrI
{
    /**
     * Tag of every call that names none; it stays fixed for the object's life.
     */
    private final String _tag;

    public LogrImpl (String tag)
    {
        _tag = tag;
    }

    public void debug (String msg) { Log.d (_tag, msg); }
    public void debug (String msg, Throwable e) { Log.d (_tag, msg, e); }
    /**
     * The overload is picked by the second argument's type: (String, Throwable) logs under _tag,
     * while (String, String) takes the first string as the tag.
     */
    public void debug (String tag, String msg) { Log.d (tag, msg); }
    public void debug (String tag, String msg, Throwable e) { Log.d (tag, msg, e); }

    public void info (String msg) { Log.i (_tag, msg); }
    public void info (String msg, Throwable e) { Log.i (_tag, msg, e); }
    public void info (String tag, String msg) { Log.i (tag, msg); }
    public void info (String tag, String msg, Throwable e) { Log.i (tag, msg, e); }

    public void warn (String msg) { Log.w (_tag, msg); }
    public void warn (String msg, Throwable e) { Log.w (_tag, msg, e); }
    public void warn (String tag, String msg) { Log.w (tag, msg); }
    public void warn (String tag, String msg, Throwable e) { Log.w (tag, msg, e); }

    public void error (String msg) { Log.e (_tag, msg); }
    public void error (String msg, Throwable e) { Log.e (_tag, msg, e); }
    public void error (String tag, String msg) { Log.e (tag, msg); }
    public void error (String tag, String msg, Throwable e) { Log.e (tag, msg, e); }
}
