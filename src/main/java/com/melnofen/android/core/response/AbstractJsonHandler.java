/*
 * Reads a whole JSON response stream into one top-level object and hands it to the subclass's
 * doParse. Read and parse failures are recorded in the shared error fields instead of being
 * thrown. The stream is closed in a finally block whether or not parsing succeeds, and doParse
 * runs only after a successful parse. The checksum is only stored for callers and plays no part in
 * parsing.
 */
package com.melnofen.android.core.response;

import com.melnofen.android.core.log.Logr;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class AbstractJsonHandler implements IResponseHandler
{
    private int _checksum;
    protected String _errorCode;
    protected String _errorDetail;
    protected boolean _isError;

    @Override
    public boolean isError()
    {
        return _isError;
    }

    @Override
    public String getErrorCode()
    {
        return _errorCode;
    }

    @Override
    public String getErrorDetail()
    {
        return _errorDetail;
    }

    public void parse(InputStream is)
    {
        StringBuilder strBuilder = new StringBuilder();
        String temp = new String();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        JSONObject json;

        try
        {
            // Lines are joined with no separator, so line breaks are dropped; the reader decodes
            // with the platform default charset.
            while ((temp = reader.readLine()) != null)
            {
                strBuilder.append(temp);
            }

            json = (JSONObject)new JSONTokener(strBuilder.toString()).nextValue();
        }
        catch (IOException e)
        {
            // Both failure paths put a message in _errorCode, set _isError and return before
            // doParse, so subclasses never see a partial object.
            _errorCode = "Unable to parse json response.";
            Logr.error(_errorCode, e);
            _isError = true;
            return;
        }
        catch (JSONException e)
        {
            _errorCode = "Unable to parse json object";
            Logr.error(_errorCode, e);
            _isError = true;
            return;
        }
        finally
        {
            if (is != null)
            {
                try
                {
                    // Close failures are ignored so they cannot replace the parse outcome.
                    is.close();
                }
                catch (Exception ignore)
                {
                }
            }
        }

        doParse(json);
    }

    @Override
    public void setChecksum(int checksum)
    {
        _checksum = checksum;
    }

    @Override
    public int getChecksum()
    {
        return _checksum;
    }

    protected abstract void doParse(JSONObject json);
}
