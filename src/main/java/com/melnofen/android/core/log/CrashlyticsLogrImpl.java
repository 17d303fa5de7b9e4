/*
 * Implements LogrI by forwarding each message to Crashlytics.log, with the level written as a text
 * prefix. Every method returns without logging when the instance was constructed as sensitive.
 * Tagged overloads pass the matching android.util.Log priority and the tag to the three-argument
 * Crashlytics.log, and untagged ones use the single-string form. When a Throwable is supplied, its
 * toString is appended on a new line. A null Throwable leaves only the prefixed message, and no
 * stack trace is ever written.
 */
package com.melnofen.android.core.log;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

/**
 * Logr / Crashlytics Implementation. Nothing is logged while marked sensitive.
 */
public class CrashlyticsLogrImpl implements LogrI
{
    /**
     * These prefixes put the level into the text itself, which matters for the untagged overloads
     * that pass no priority: warn("disk full") logs "Warn: disk full".
     */
    private static final String LOG_DEBUG = "Debug: ";
    private static final String LOG_INFO = "Info: ";
    private static final String LOG_WARN = "Warn: ";
    private static final String LOG_ERROR = "Error: ";

    /**
     * The initializer is always replaced by the constructor argument; true makes every method a
     * no-op.
     */
    private boolean _isSensitive = true;

    /**
     * Sensitivity is fixed for the life of the instance, because no method changes it afterwards.
     */
    public CrashlyticsLogrImpl (boolean isSensitive)
    {
        _isSensitive = isSensitive;
    }

    public void debug (String msg)
    {
        if (!_isSensitive)
        {
            Crashlytics.log (LOG_DEBUG + msg);
        }
    } // debug (String)

    public void debug (String msg, Throwable e)
    {
        if (!_isSensitive)
        {
            // For example, debug("load failed", new IOException("x")) produces "Debug: load
            // failed\njava.io.IOException: x".
            StringBuilder msgAndException = new StringBuilder (LOG_DEBUG);

            msgAndException.append (msg);

            if (e != null)
            {
                // Only toString is used, so the class name and message are kept but the stack
                // frames are lost.
                msgAndException.append ("\n").append (e.toString ());
            }

            Crashlytics.log (msgAndException.toString ());
        }
    } // debug (String, Throwable)

    public void debug (String tag, String msg)
    {
        if (!_isSensitive)
        {
            // The tag and the Log.DEBUG priority go to Crashlytics separately, while the level
            // prefix is still added to the message.
            Crashlytics.log (Log.DEBUG, tag, LOG_DEBUG + msg);
        }
    } // debug (String, String)

    public void debug (String tag, String msg, Throwable e)
    {
        if (!_isSensitive)
        {
            StringBuilder msgAndException = new StringBuilder (LOG_DEBUG);

            msgAndException.append (msg);

            if (e != null)
            {
                msgAndException.append ("\n").append (e.toString ());
            }

            Crashlytics.log (Log.DEBUG, tag, msgAndException.toString ());
        }
    } // debug (String, String, Throwable)

    public void info (String msg)
    {
        if (!_isSensitive)
        {
            Crashlytics.log (LOG_INFO + msg);
        }
    } // info (String)

    public void info (String msg, Throwable e)
    {
        if (!_isSensitive)
        {
            // Same composition as the debug variant, only with the "Info: " prefix.
            StringBuilder msgAndException = new StringBuilder (LOG_INFO);

            msgAndException.append (msg);

            if (e != null)
            {
                msgAndException.append ("\n").append (e.toString ());
            }

            Crashlytics.log (msgAndException.toString ());
        }
    } // info (String, Throwable)

    public void info (String tag, String msg)
    {
        if (!_isSensitive)
        {
            // error("t", "m") and this method differ only in priority and prefix: here Log.INFO
            // and "Info: m".
            Crashlytics.log (Log.INFO, tag, (LOG_INFO + msg));
        }
    } // info (String, String)

    public void info (String tag, String msg, Throwable e)
    {
        if (!_isSensitive)
        {
            StringBuilder msgAndException = new StringBuilder (LOG_INFO);

            msgAndException.append (msg);

            if (e != null)
            {
                msgAndException.append ("\n").append (e.toString ());
            }

            Crashlytics.log (Log.INFO, tag, msgAndException.toString ());
        }
    } // info (String, String, Throwable)

    public void warn (String msg)
    {
        if (!_isSensitive)
        {
            Crashlytics.log (LOG_WARN + msg);
        }
    } // warn (String)

    public void warn (String msg, Throwable e)
    {
        if (!_isSensitive)
        {
            // The Throwable line is added only when e is non-null, so warn("m", null) logs just
            // "Warn: m".
            StringBuilder msgAndException = new StringBuilder (LOG_WARN);

            msgAndException.append (msg);

            if (e != null)
            {
                msgAndException.append ("\n").append (e.toString ());
            }

            Crashlytics.log (msgAndException.toString ());
        }
    } // warn (String, Throwable)

    public void warn (String tag, String msg)
    {
        if (!_isSensitive)
        {
            // Tagged warnings carry Log.WARN so Crashlytics records the priority as well as the
            // prefix.
            Crashlytics.log (Log.WARN, tag, LOG_WARN + msg);
        }
    } // warn (String, String)

    public void warn (String tag, String msg, Throwable e)
    {
        if (!_isSensitive)
        {
            StringBuilder msgAndException = new StringBuilder (LOG_WARN);

            msgAndException.append (msg);

            if (e != null)
            {
                msgAndException.append ("\n").append (e.toString ());
            }

            Crashlytics.log (Log.WARN, tag, msgAndException.toString ());
        }
    } // warn (String, String, Throwable)

    public void error (String msg)
    {
        if (!_isSensitive)
        {
            // Untagged errors go through the single-string form, so the "Error: " prefix is the
            // only level marker they carry.
            Crashlytics.log (LOG_ERROR + msg);
        }
    } // error (String)

    public void error (String msg, Throwable e)
    {
        if (!_isSensitive)
        {
            StringBuilder msgAndException = new StringBuilder (LOG_ERROR);

            msgAndException.append (msg);

            if (e != null)
            {
                msgAndException.append ("\n").append (e.toString ());
            }

            Crashlytics.log (msgAndException.toString ());
        }
    } // error (String, Throwable)

    public void error (String tag, String msg)
    {
        if (!_isSensitive)
        {
            Crashlytics.log (Log.ERROR, tag, LOG_ERROR + msg);
        }
    } // error (String, String)

    public void error (String tag, String msg, Throwable e)
    {
        if (!_isSensitive)
        {
            // This is the fullest form: prefix, message, optional exception text, plus the tag and
            // the Log.ERROR priority.
            StringBuilder msgAndException = new StringBuilder (LOG_ERROR);

            msgAndException.append (msg);

            if (e != null)
            {
                msgAndException.append ("\n").append (e.toString ());
            }

            Crashlytics.log (Log.ERROR, tag, msgAndException.toString ());
        }
    } // error (String, String, Throwable)

} // CrashlyticsLogrImpl
