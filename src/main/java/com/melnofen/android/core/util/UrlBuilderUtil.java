/*
 * Static helpers for building and dissecting URL strings. buildUri appends query parameters to an
 * endpoint, using addUrlDelimiter to choose the joining character and makeURLSafe to UTF-8 encode
 * each value. The remaining methods pull the host, protocol-plus-domain, folder path or extension
 * out of a URL by plain string work or java.net.URL parsing.
 */
package com.melnofen.android.core.util;

import com.melnofen.android.core.log.Logr;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class UrlBuilderUtil
{
	public static void addUrlDelimiter(StringBuilder request)
    {
	    // Any '?' already in the builder means the query string has started, so the next pair is
	    // joined with '&'.
	    if (request.toString().contains("?"))
	    {
	    	request.append("&");
	    }
	    else
	    {
	    	request.append("?");
	    }
    }

	public static String makeURLSafe(String value)
	{
		try
		{
			value = URLEncoder.encode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// so so not likely.
			// who on earth does not have utf-8 encoding?
			// especially on android!
			Logr.warn("UTF-8?  really?", e);
		}
		// If encoding fails, the raw value is returned unchanged.
		return value;
	}
	
	public static String buildUri(String call, List<CollectionUtil.Pair<String, String>> params)
	{
		// A null endpoint yields just the query string: with params [(a, "1")] the builder starts
		// empty, gets "?" and ends as "?a=1".
		String endPointString = call == null ? "" : call;
		StringBuilder fullUri = new StringBuilder(endPointString);

		if (params != null)
		{
			for (CollectionUtil.Pair<String, String> keyValuePair : params)
			{
				// Pairs whose values StringUtil.isNotEmpty rejects are left out of the URL; keys
				// are appended without encoding.
				if (StringUtil.isNotEmpty(keyValuePair.getValue()))
				{
					addUrlDelimiter(fullUri);
					
					fullUri.append(keyValuePair.getKey());
					fullUri.append("=");
					fullUri.append(makeURLSafe(keyValuePair.getValue()));
				}
				else
				{
					Logr.debug("Got null value for <" + keyValuePair.getKey() + ">, not passing on url");
				}
			}
		}

		return fullUri.toString();
	}
	
    public static String parseDomainFromHostString(String learnHost)
    {
        // A string java.net.URL cannot parse, such as one without a protocol like "host.example",
        // is returned as given.
        String domainName = learnHost;
        
        try
        {
            URL url = new URL(learnHost);
            domainName = url.getHost();
        }
        catch (MalformedURLException e)
        {
            
        }
        
        return domainName;
    }
    
    public static String getFullProtocolAndDomainStr(String fullUrl)
    {
		String retVal = fullUrl;
		int protocolLen = 2;

		int protocolOffset = fullUrl.indexOf("//");

		int slashPos = fullUrl.substring(protocolOffset + protocolLen).indexOf("/");
		if (slashPos >= 0)
		{
			retVal = fullUrl.substring(0, slashPos + protocolOffset + protocolLen);
		}

		return retVal;
    }
    
    public static boolean isRelativeUrl(String contentURL)
    {
    	// A case-sensitive prefix test: anything not starting with lowercase "http" counts as
    	// relative.
    	return !contentURL.regionMatches(0, "http", 0, 4) && !contentURL.regionMatches(0, "https", 0, 5);
    }
    
    
    /**
     * Cuts off the slug at the end of the url and returns the rest.
     * Example:
     * http://host.example/bar/gack
     * Becomes:
     * http://host.example/bar/
     * 
     * @param url
     * 
     * @return the main portion of the URL, sans the slug
     */
    public static String getFullFolderPath(String url)
    {
		return url.substring(0, url.lastIndexOf("/")+1);
    }
    
    public static String getExtension(String url)
    {
    	String extension = null;
    	try {
	    	// Returns the text after the last '.'; any exception, such as one from a null url,
	    	// leaves null as the result.
	    	int dotLocation = url.lastIndexOf('.');
	        extension = url.substring(dotLocation + 1, url.length());
    	} catch (Exception ignore) {}
    	return extension;
    }
}
