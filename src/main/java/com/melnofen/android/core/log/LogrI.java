/*
 * Contract for a logging backend installed into Logr: four levels, each with overloads for an
 * optional tag and an optional Throwable. Logr passes arguments through unchanged, so a Throwable
 * may arrive null, which CrashlyticsLogrImpl handles by omitting the exception line.
 */
package com.melnofen.android.core.log;

/**
 * Logr Interface.
 */
public interface LogrI
{
    public void debug (String msg);
    public void debug (String msg, Throwable e);
    public void debug (String tag, String msg);
    public void debug (String tag, String msg, Throwable e);

    public void info (String msg);
    public void info (String msg, Throwable e);
    public void info (String tag, String msg);
    public void info (String tag, String msg, Throwable e);

    public void warn (String msg);
    public void warn (String msg, Throwable e);
    public void warn (String tag, String msg);
    public void warn (String tag, String msg, Throwable e);

    public void error (String msg);
    public void error (String msg, Throwable e);
    public void error (String tag, String msg);
    public void error (String tag, String msg, Throwable e);

} // LogrI
