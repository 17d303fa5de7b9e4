/*
 * Parser contract: a result, an error flag, a code and detail, and a stored checksum.
 */
package com.melnofen.android.core.response;

public interface IResponseHandler
{
    public Object getResult();

    public boolean isError();

    public String getErrorCode();

    public String getErrorDetail();

    public void setChecksum(int checksum);

    public int getChecksum();
}
