/*
 * Unchecked exception carrying a detail message and, optionally, the exception that caused it.
 */
package com.melnofen.android.core.error;

public class InvalidTimestampFormatException extends RuntimeException
{
    public InvalidTimestampFormatException(String detailMessage)
    {
        super(detailMessage);
    }

    public InvalidTimestampFormatException(String detailMessage, Exception ex)
    {
        super(detailMessage, ex);
    }
}
