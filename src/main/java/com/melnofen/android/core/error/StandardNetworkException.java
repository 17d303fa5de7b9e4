/*
 * Checked exception that carries a string naming the kind of network failure plus a detail
 * message, and maps that string to an ErrorCode int. ErrorUtil.handleDataTaskException reads the
 * type and message for its log line and then calls getErrorCode with the request's call spec to
 * choose the dialog. The string constants are the type values getErrorCode compares against.
 */
package com.melnofen.android.core.error;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;

public class StandardNetworkException extends Exception
{
    public static final String UNEXPECTED_ERROR = "UNEXPECTED_ERROR";
    public static final String BAD_REQUEST = "BAD_REQUEST";
    public static final String TIMESTAMP_OUT_OF_RANGE = "TIMESTAMP_OUT_OF_RANGE";
    public static final String CONNECTION_TIMEOUT_ERROR = "CONNECTION_TIMEOUT_ERROR";
    public static final String NOT_ALLOWED = "NOT_ALLOWED";
    public static final String UNKNOWN_HOST_EXCEPTION = "UNKNOWN_HOST_EXCEPTION";
    public static final String SOCKET_EXCEPTION = "SOCKET_EXCEPTION";
    public static final String SSL_EXCEPTION = "SSL_EXCEPTION";
    public static final String NO_CONNECTION = "NO_CONNECTION";
    public static final String API_DISABLED = "API_DISABLED";
    public static final String UNAUTHORIZED_ACCESS = "UNAUTHORIZED_ACCESS";

    protected String _exceptionType;
    protected String _exceptionMessage;

    /**
     * The superclass is not given the message, so Throwable.getMessage() returns null; the detail
     * is only available through getExceptionMessage.
     */
    public StandardNetworkException(String exceptionType, String exceptionMessage)
    {
        _exceptionType = exceptionType;
        _exceptionMessage = exceptionMessage;
    }

    public String getExceptionType()
    {
        return _exceptionType;
    }

    public String getExceptionMessage()
    {
        return _exceptionMessage;
    }

    /**
     * Compares with constant.equals(exceptionType), so a null type does not throw and falls to the
     * default. Types not listed, including UNEXPECTED_ERROR, BAD_REQUEST and
     * TIMESTAMP_OUT_OF_RANGE, are logged and become DATA_LOAD_ERROR.
     */
    public static int getErrorCode(String exceptionType, RequestCallSpec xmlCallSpec)
    {
        int errorCode;

        if (CONNECTION_TIMEOUT_ERROR.equals(exceptionType))
        {
            // Any operation other than exactly "GET" counts as a post, e.g. "PUT" gives
            // CONNECTION_TIMEOUT_POST_ERROR; a null spec is treated as a GET.
            if (xmlCallSpec != null && !xmlCallSpec.getOperation().equals("GET"))
            {
                errorCode = ErrorCode.CONNECTION_TIMEOUT_POST_ERROR;
            }
            else
            {
                errorCode = ErrorCode.CONNECTION_TIMEOUT_GET_ERROR;
            }
        }
        else if (UNKNOWN_HOST_EXCEPTION.equals(exceptionType))
        {
            errorCode = ErrorCode.UNKNOWN_HOST_EXCEPTION;
        }
        else if (SSL_EXCEPTION.equals(exceptionType))
        {
            errorCode = ErrorCode.SSL_EXCEPTION;
        }
        else if (SOCKET_EXCEPTION.equals(exceptionType))
        {
            errorCode = ErrorCode.SOCKET_EXCEPTION;
        }
        else if (NOT_ALLOWED.equals(exceptionType))
        {
            errorCode = ErrorCode.NOT_ALLOWED;
        }
        else if (NO_CONNECTION.equals(exceptionType))
        {
            errorCode = ErrorCode.NO_CONNECTION;
        }
        else if (API_DISABLED.equals(exceptionType))
        {
            errorCode = ErrorCode.API_DISABLED;
        }
        else if (UNAUTHORIZED_ACCESS.equals(exceptionType))
        {
            errorCode = ErrorCode.UNAUTHORIZED_ACCESS;
        }
        else
        {
            Logr.error("StandardNetworkException that we don't have a ErrorCode type for: " + exceptionType);
            errorCode = ErrorCode.DATA_LOAD_ERROR;
        }

        return errorCode;
    }
}
