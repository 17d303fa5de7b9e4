/*
 * Unchecked exception with three constructors: no arguments, a message, or a message and cause.
 */
package com.melnofen.android.core.error;

public class MobileRuntimeException extends RuntimeException
{
    public MobileRuntimeException()
    {
        super();
    }

    public MobileRuntimeException(String s, Exception ex)
    {
        super(s, ex);
    }

    public MobileRuntimeException(String s)
    {
        super(s);
    }
}
