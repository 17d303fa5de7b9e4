/*
 * A static facade routes every log call to the single LogrI installed with setLogr. Each level
 * method reads the current instance and silently drops the message while none is set, so calls
 * made before setLogr are lost. Separately, setIsReleaseBuild drives isEnabled, which callers such
 * as LocalyticsUtil check before writing to android.util.Log. That flag does not gate the
 * forwarded calls themselves. Both settings are static and shared by every caller in the process.
 */
package com.melnofen.android.core.log;

/**
 * Static wrapper class for all logr calls
 */
public class Logr
{
    /**
     * Defaults to false, so isEnabled reports true until setIsReleaseBuild(true) is called.
     */
    private static boolean _isReleaseBuild = false;

    private static LogrI _logr;

    /**
     * Replaces any earlier instance; passing null turns all forwarding off.
     */
    public static void setLogr (LogrI logr)
    {
    	_logr = logr;
    }

    private static LogrI getLogr ()
    {
    	return _logr;
    }

    /**
     * Lets startup code check whether forwarding is active before relying on it.
     */
    public static boolean isLogrSet ()
    {
    	return _logr != null;
    }

    public static void setIsReleaseBuild (boolean isReleaseBuild)
    {
    	_isReleaseBuild = isReleaseBuild;
    }

    /**
     * This is the inverse of the release flag, and it only advises callers, since the methods
     * below forward regardless of it.
     */
    public static boolean isEnabled ()
    {
    	return !_isReleaseBuild;
    }

    public static void debug (String msg)
    {
        // The instance is read into a local once, so the null check and the call use the same
        // object even if setLogr runs in between.
        LogrI logr = getLogr ();

		if (logr != null)
        {
            logr.debug (msg);
        }
    } // debug (String)

    public static void debug (String msg, Throwable e)
    {
        LogrI logr = getLogr ();

        if (logr != null)
        {
            logr.debug (msg, e);
        }
    } // debug (String, Throwable)

    public static void debug (String tag, String msg)
    {
        LogrI logr = getLogr ();

        if (logr != null)
        {
            logr.debug (tag, msg);
        }
    } // debug (String, String)

    public static void debug (String tag, String msg, Throwable e)
    {
        LogrI logr = getLogr ();

        if (logr != null)
        {
            logr.debug (tag, msg, e);
        }
    } // debug (String, String, Throwable)

    public static void info (String msg)
    {
        LogrI logr = getLogr ();

        if (logr != null)
        {
            logr.info (msg);
        }
    } // info (String)

    /**
     * Each overload maps one-to-one onto the LogrI method with the same arguments, passing them
     * unchanged.
     */
    public static void info (String msg, Throwable e)
    {
        LogrI logr = getLogr ();

        if (logr != null)
        {
            logr.info (msg, e);
        }
    } // info (String, Throwable)

    public static void info (String tag, String msg)
    {
        LogrI logr = getLogr ();

        if (logr != null)
        {
            logr.info (tag, msg);
        }
    } // info (String, String)

    public static void info (String tag, String msg, Throwable e)
    {
        LogrI logr = getLogr ();

        if (logr != null)
        {
            logr.info (tag, msg, e);
        }
    } // info (String, String, Throwable)

    public static void warn (String msg)
    {
        LogrI logr = getLogr ();

        if (logr != null)
        {
            logr.warn (msg);
        }
    } // warn (String)

    public static void warn (String msg, Throwable e)
    {
        LogrI logr = getLogr ();

        if (logr != null)
        {
            logr.warn (msg, e);
        }
    } // warn (String, Throwable)

    public static void warn (String tag, String msg)
    {
        LogrI logr = getLogr ();

        if (logr != null)
        {
            logr.warn (tag, msg);
        }
    } // warn (String, String)

    public static void warn (String tag, String msg, Throwable e)
    {
        LogrI logr = getLogr ();

        if (logr != null)
        {
            logr.warn (tag, msg, e);
        }
    } // warn (String, String, Throwable)

    public static void error (String msg)
    {
        LogrI logr = getLogr ();

        if (logr != null)
        {
            logr.error (msg);
        }
    } // error (String)

    /**
     * LocalyticsUtil.tagEvent reports its failures here; with CrashlyticsLogrImpl the exception
     * text follows the message on a new line.
     */
    public static void error (String msg, Throwable e)
    {
        LogrI logr = getLogr ();

        if (logr != null)
        {
            logr.error (msg, e);
        }
    } // error (String, Throwable)

    public static void error (String tag, String msg)
    {
        LogrI logr = getLogr ();

        if (logr != null)
        {
            logr.error (tag, msg);
        }
    } // error (String, String)

    /**
     * When no instance is set, this call, like every other, has no effect and raises no error.
     */
    public static void error (String tag, String msg, Throwable e)
    {
        LogrI logr = getLogr ();

        if (logr != null)
        {
            logr.error (tag, msg, e);
        }
    } // error (String, String, Throwable)

} // Logr
