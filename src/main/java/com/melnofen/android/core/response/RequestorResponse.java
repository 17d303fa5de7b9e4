/*
 * Base for response objects holding an update phase and a checksum. The phase starts as Latest and
 * the checksum as 0, and both are plain values that callers set and read.
 */
package com.melnofen.android.core.response;

public abstract class RequestorResponse
{
    public static enum Phase
    {
        Latest,
        NoUpdates,
        UpdatesPending;
    }

    private Phase _phase;
    private int _checksum;

    public RequestorResponse()
    {
        _phase = Phase.Latest;
    }

    public Phase getPhase()
    {
        return _phase;
    }

    public void setPhase(Phase phase)
    {
        this._phase = phase;
    }

    public void setChecksum(int checksum)
    {
        _checksum = checksum;
    }

    public int getChecksum()
    {
        return _checksum;
    }
}
