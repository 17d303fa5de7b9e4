/*
 * Multipart HTTP body that always reports itself repeatable, and that logs failures from writing
 * or reading its content before rethrowing them unchanged.
 */
package com.melnofen.android.core.request;

import com.melnofen.android.core.log.Logr;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class RepeatableMultipartEntity extends MultipartEntity
{

    public RepeatableMultipartEntity(HttpMultipartMode compatible)
    {
        super(compatible);
    }

    @Override
    public boolean isRepeatable()
    {
        // Returned for every instance, whatever parts were added.
        return true;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        try
        {
            super.writeTo(outstream);
        }
        catch (IOException ioex)
        {
            // The same exception object is rethrown, so callers see exactly what super threw.
            Logr.warn("Unable to writeTo from super", ioex);
            throw ioex;
        }
    }

    @Override
    public InputStream getContent() throws IOException, UnsupportedOperationException
    {
        try
        {
            // Only RuntimeExceptions are logged here; an IOException from super passes through
            // without a log line.
            return super.getContent();
        }
        catch (RuntimeException rex)
        {
            Logr.warn("Unable to get content from super", rex);
            throw rex;
        }

    }
}
