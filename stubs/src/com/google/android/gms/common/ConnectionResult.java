// Stand-in for Google Play Services' com.google.android.gms.common.ConnectionResult: a connection status code.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;

    private final int _errorCode;

    public ConnectionResult(int errorCode) {
        _errorCode = errorCode;
    }

    public int getErrorCode() {
        return _errorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + _errorCode + "}";
    }
}
