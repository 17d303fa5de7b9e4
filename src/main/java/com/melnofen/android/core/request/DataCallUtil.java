/*
 * Sends HTTP GET and POST calls, or opens local files, through one shared, pooled Apache
 * HttpClient, and turns the responses into parsed results. sendDataRequestInternal checks
 * connectivity, sends the request through doRequest, maps network exceptions to
 * StandardNetworkException codes and returns the body stream. The parse methods then read that
 * stream into a string and compare its hash with the cached response under a cache key. When the
 * hash differs, they feed the text to a JSON or SAX handler. The static _httpClient and its
 * redirect handler are shared by every call, and resetAllConnections replaces the client in a
 * background task while keeping its cookie store.
 */
package com.melnofen.android.core.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.melnofen.android.core.error.MobileRuntimeException;
import com.melnofen.android.core.error.StandardNetworkException;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.response.AbstractJsonHandler;
import com.melnofen.android.core.response.IResponseHandler;
import com.melnofen.android.core.response.RequestorResponse;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.FileIOUtil;
import com.melnofen.android.core.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HeaderElementIterator;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NoHttpResponseException;
import org.apache.http.ProtocolException;
import org.apache.http.StatusLine;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class DataCallUtil {

	/**
	 * Used as both the connect timeout and the socket read timeout, in milliseconds, which is 40
	 * seconds.
	 */
	protected static final int REQUEST_TIMEOUT = 40000;
	
	/**
	 * Added as the User-Agent header of every request that goes through doRequest.
	 */
	public static final String USER_AGENT = 
		"Mozilla/" 
			+ "5.0 (Linux; U; Android 0.5; en-us) " 
				+ "AppleWebKit/522+ (KHTML, like Gecko) " 
					+ "Safari/419.3";
	
	/**
	 * Shared by every static call; it is built at class load and swapped for a new instance by
	 * ResetAllConnectionsTask.
	 */
	protected static DefaultHttpClient _httpClient = staticCreateHttpClient();
	
	/**
	 * Returns at once; the shutdown and rebuild run on an AsyncTask, so requests issued before it
	 * finishes still use the old client.
	 */
	public static void resetAllConnections() {
		Logr.info("Resetting all connections");
		(new ResetAllConnectionsTask()).execute();
	}
	
	public static class ResetAllConnectionsTask extends AsyncTask<Void, Object, Object> {
		@Override
		protected Object doInBackground(Void... nothing) {
			// The same cookie store object is handed to the new client, so session cookies survive
			// the reset.
			CookieStore cookieStore = _httpClient.getCookieStore(); // save cookies
			
			_httpClient.getConnectionManager().closeExpiredConnections();
			_httpClient.getConnectionManager().closeIdleConnections(1, TimeUnit.MILLISECONDS);
			// Shutting down the manager closes every pooled connection; the two calls above have
			// already closed the expired and idle ones.
			_httpClient.getConnectionManager().shutdown();

			// Create brand new http client
			_httpClient = staticCreateHttpClient();
			_httpClient.setCookieStore(cookieStore);  // restore saved cookie store
			
			return null;
		}
	}

	/**
	 * Builds a client with a thread-safe pool of at most 10 connections, HTTP/1.1, 40-second
	 * timeouts, the custom keep-alive strategy, a redirect handler that records the last redirect
	 * URI, Expect: 100-Continue turned off and a bounded retry handler.
	 */
	private static DefaultHttpClient staticCreateHttpClient()
	{
		HttpParams httpParams = new BasicHttpParams();
		
		HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, REQUEST_TIMEOUT);

		int maxNumPoolConnections = 10;
		ConnManagerParams.setMaxTotalConnections(httpParams, maxNumPoolConnections);
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// Both schemes use InterruptibleSocketFactory wrappers around the standard plain and SSL
		// socket factories.
		InterruptibleSocketFactory sf = InterruptibleSocketFactory.getSocketFactory(PlainSocketFactory.getSocketFactory());
		InterruptibleSocketFactory sslSf = InterruptibleSocketFactory.getSecureSocketFactory(SSLSocketFactory.getSocketFactory());
		schemeRegistry.register(new Scheme("https", sslSf, 443));
		schemeRegistry.register(new Scheme("http", sf, 80));
		ClientConnectionManager tscm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
		DefaultHttpClient httpClient = new DefaultHttpClient(tscm, httpParams);
		setKeepAliveStrategy(httpClient);
		httpClient.setRedirectHandler(new RedirectAwareRedirectHandler());
		
		// Set some defaults for how we handle Expect: 100-Continue.
		HttpParams params = httpClient.getParams();
		// With this off, a POST body is sent right away instead of waiting for a 100 Continue
		// reply.
		HttpProtocolParams.setUseExpectContinue(params, false);

		HttpRequestRetryHandler retryHandler = new HttpRequestRetryHandler() 
		{
	        @Override
	        public boolean retryRequest(IOException exception, int retryCounter, HttpContext httpContext) {
	                // A timeout is not retried, and a POST is resent only if it never reached the server.
	                if (exception instanceof InterruptedIOException) {
	                        return false;
	                }
	                // Example: a POST that fails with a SocketException after HTTP_REQ_SENT was
	                // set is not retried, while a GET failing the same way is retried as long as
	                // retryCounter is below 5.
	                Boolean sent = (Boolean) httpContext.getAttribute(ExecutionContext.HTTP_REQ_SENT);
	                boolean post = httpContext.getAttribute(ExecutionContext.HTTP_REQUEST) instanceof HttpEntityEnclosingRequest;
	                return retryCounter < 5 && !(post && Boolean.TRUE.equals(sent));
	        }
		};
		httpClient.setHttpRequestRetryHandler(retryHandler);

		return httpClient;
	}
	
	/**
	 * Installs the default strategy, whose custom hostname is empty, so the custom-seconds branch
	 * applies only to a target whose host name is empty too.
	 */
	protected static void setKeepAliveStrategy(DefaultHttpClient httpClient)
	{
		setKeepAliveStrategy(httpClient, new MyConnectionKeepAliveStrategy());
	}
	
	/**
	 * Example: a given hostname with 60 seconds keeps connections to that host for 60000 ms when
	 * the response sends no Keep-Alive timeout.
	 */
	protected static void setKeepAliveStrategy(DefaultHttpClient httpClient, String customKeepAliveHostname, int customKeepAliveSeconds)
	{
		setKeepAliveStrategy(httpClient, 
			new MyConnectionKeepAliveStrategy(customKeepAliveHostname, customKeepAliveSeconds));
	}
	
	protected static void setKeepAliveStrategy(DefaultHttpClient httpClient, MyConnectionKeepAliveStrategy strategy)
	{
		httpClient.setKeepAliveStrategy(strategy);
	}
	
	/**
	 * Remembers the URI of the latest redirect it resolves, so getLastRedirect can report where a
	 * request ended up; one instance is shared by every request on the client.
	 */
	static class RedirectAwareRedirectHandler extends DefaultRedirectHandler
	{
		private URI _redirectUri;
		
	    @Override
	    public URI getLocationURI(HttpResponse httpResponse, HttpContext httpContext) throws ProtocolException {
	    	// Stored before returning so the value is still available after the client has
	    	// followed the redirect.
	    	_redirectUri = super.getLocationURI(httpResponse, httpContext);
	    	return _redirectUri;
	    }
	    
	    public URI getRedirectUri()
	    {
	    	return _redirectUri;
	    }
	    
	    public void clearLastRedirect()
	    {
	    	_redirectUri = null;
	    }
	}
	
	// Apache's default strategy does not do Keep-Alive: unless you receive a Keep-Alive header
	// specified in the HttpResopnse.
	private static class MyConnectionKeepAliveStrategy implements ConnectionKeepAliveStrategy
	{
		/**
		 * Stays zero, with the hostname empty, when the strategy is built with the no-argument
		 * constructor.
		 */
		private int _customKeepAliveSeconds;
		private String _customKeepAliveHostname = "";
		
		private MyConnectionKeepAliveStrategy()
		{
		}
		
		private MyConnectionKeepAliveStrategy(String customKeepAliveHostname, int customKeepAliveSeconds)
		{
			_customKeepAliveHostname = customKeepAliveHostname;
			_customKeepAliveSeconds = customKeepAliveSeconds;
		}
		
	    /**
	     * Returns milliseconds: the first parseable timeout in the Keep-Alive header wins;
	     * otherwise the custom seconds apply for the custom host; otherwise 30000 is used.
	     */
	    public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
	        // Honor 'keep-alive' header
	        HeaderElementIterator it = new BasicHeaderElementIterator(
	                response.headerIterator(HTTP.CONN_KEEP_ALIVE));
	        while (it.hasNext()) {
	            HeaderElement he = it.nextElement();
	            String param = he.getName();
	            String value = he.getValue();
	            if (value != null && param.equalsIgnoreCase("timeout")) {
	                try {
	                	// Converts the header's seconds to milliseconds, so "timeout=15" gives
	                	// 15000; a value that is not a number is logged and the next element is
	                	// tried.
	                	long keepAliveSeconds = Long.parseLong(value) * 1000;
	                	Logr.debug("Got keepAliveSeconds <" + keepAliveSeconds + ">");
	                    return keepAliveSeconds;
	                } catch(NumberFormatException ignore) {
	                	Logr.warn("Got garbage for Keep-Alive header");
	                }
	            }
	        }
	        
	        // 30 seconds by default
	        long keepAliveMillis = 30000L;
	        
	        // Unless the server tells me otherwise, do a standard keep-alive if the 
	        // server is a custom one I know about
	        HttpHost target = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
	        // Host names are compared without regard to case.
	        if (_customKeepAliveHostname.equalsIgnoreCase(target.getHostName())) {
	        	keepAliveMillis = _customKeepAliveSeconds * 1000;
	        }
	        
	        return keepAliveMillis;
	    }
	}

	/**
	 * Holds the host and URI string assembled for a request.
	 */
	public static class AssembleUrl			
	{
		/**
		 * sendDataRequestInternal reads _host and _uriStr through the getters; the constructor
		 * leaves both null.
		 */
		protected Context _context;
		protected String _target;
		protected int _targetHost;
		protected Integer _version;
		
		protected HttpHost _host;
		protected String _uriStr; 

		public AssembleUrl(Context context, String target, int targetHost, Integer version) 
		{
			_context = context;
			_target = target;
			_targetHost = targetHost;
			_version = version;
		}

		public HttpHost getHost()
		{
			return _host;
		}
		
		public String getUriStr()
		{
			return _uriStr;
		}
	}
	
    /**
     * Returns the body stream of the call, or for INTERNAL_STORAGE a buffered stream over the file
     * at target; a POST or FORM_POST to internal storage returns null. Reading the returned stream
     * to the end or closing it releases the pooled connection.
     */
    protected static InputStream sendDataRequestInternal(Context context, 
    	String target, int targetHost, String operation, 
    	RepeatableMultipartEntity rme, AssembleUrl assembleUrl
    	) 
    throws Exception
    {
		try {
			InputStream inputStream = null;
			
			// INTERNAL_STORAGE: the target is a local file
			if (targetHost == TargetHost.INTERNAL_STORAGE) {
				if (operation.equals(DataRequestor.POST) || operation.equals(DataRequestor.FORM_POST)) {
					// nothing to do here
				} else {
					File file = new File(target);
					inputStream = new BufferedInputStream(
						new FileInputStream(file), FileIOUtil.BUFFER_SIZE
					);
				}
			} else {
				// Checked before any network work, so a missing network fails fast with
				// NO_CONNECTION rather than waiting for a timeout.
				if (!DataCallUtil.isConnectionAvailable(context)) {
					throw new StandardNetworkException("NO_CONNECTION", "No Connection");
				}
				
				String uriStr = assembleUrl.getUriStr();
				
				HttpHost host = assembleUrl.getHost();
				
				HttpResponse response;

				Logr.debug("Getting ready to MAKE CALL");
	        	if (host == null) {
	        		Logr.debug("host = null");
	        	} else {
	        		Logr.debug("host = somthing");
	        	}
	        	
				// Any operation other than POST or FORM_POST, including GET, goes out as a GET; a
				// POST with a null rme carries no body.
				if (operation.equals(DataRequestor.POST) || operation.equals(DataRequestor.FORM_POST)) {
					HttpPost postRequest = new HttpPost(new URI(uriStr)); //TODO ensure this actually has a URI
					if (null != rme) {
						postRequest.setEntity(rme);
					}
					
					response = doRequest(host, postRequest);
				} else {
					Logr.debug("MAKE GET CALL");
					response = DataCallUtil.makeGetCall(uriStr, host);
				}
							
				StatusLine sl = response.getStatusLine();
				Logr.debug("GOT RESPONSE FROM GET CALL");
				// A 401 is the only status turned into an exception here; other error statuses
				// hand their body stream back to the caller.
				if(sl.getStatusCode() == 401)
				{
					// The body is consumed first, so the connection goes back to the pool.
					if (response.getEntity() != null) {
						response.getEntity().consumeContent();
					}
					throw new StandardNetworkException("UNAUTHORIZED_ACCESS", "You are not authorized to access this service." );
				} 
			
				// Only the cookie names are logged; their values are masked.
				Header[] hdrs = response.getHeaders("Set-Cookie");
				for (Header hdr : hdrs) {
					Logr.debug("_httpClient response cookie set " + "<" + hdr.getName() + "> <****>");
				}
			
				inputStream = DataCallUtil.getStreamFromResponse(response);
			}
			
			return inputStream;
		} catch (StandardNetworkException sne) {
			// We don't need to catch sne, just rethrow it
			throw sne;
		} catch (SocketTimeoutException e) {
			// Both kinds of timeout map to the same CONNECTION_TIMEOUT_ERROR code.
			throw new StandardNetworkException("CONNECTION_TIMEOUT_ERROR", "Request has timed out.");
		} catch (ConnectTimeoutException e) {
			throw new StandardNetworkException("CONNECTION_TIMEOUT_ERROR", "Request has timed out.");
		} catch(UnknownHostException u) {
			Logr.warn("Unknown Host Exception", u);
			Log.i("BbFSU", "throwing UNKNOWN HOT EXCEPTION");
			throw new StandardNetworkException("UNKNOWN_HOST_EXCEPTION", "Unknown Host Exception.");
		} catch(SSLException e) {
			Logr.warn("SSL Cert not valid according to Android", e);
			throw new StandardNetworkException("SSL_EXCEPTION", "SSL Certificate not trusted.");
		} catch (SocketException s) {
			// A SocketException whose message is "Bad file number" is rethrown as it is; any other
			// becomes SOCKET_EXCEPTION.
			if ("Bad file number".equals(s.getMessage())) {
				throw s;
			}
			throw new StandardNetworkException("SOCKET_EXCEPTION", "Socket Exception.");
		} catch(NoHttpResponseException x) {
			Logr.error("Call failed", x);
			// A server that closes without responding surfaces as an unchecked
			// MobileRuntimeException, not as a StandardNetworkException.
			throw new MobileRuntimeException("Call failed", x);
		} catch (Exception e) {
			Logr.error("Call failed", e);
			// Anything else is logged and rethrown unchanged, such as a URISyntaxException from a
			// bad uriStr or a FileNotFoundException for a missing local file.
			throw e;
		}
    }
	
	public static boolean isConnectionAvailable(Context context)
	{
		boolean isConnected = false;
		// Returns false when there is no active network or when that network is not connected.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
		
		if (activeNetInfo != null) {
			isConnected = activeNetInfo.isConnected();
		}
		
		return isConnected;
	}
	
	public static DefaultHttpClient getHttpClient()
	{
		return _httpClient;
	}
	
	public static String getLastRedirect()
	{
		// The cast holds because staticCreateHttpClient installs a RedirectAwareRedirectHandler;
		// the result is null when the last request through doRequest was not redirected.
		RedirectAwareRedirectHandler rh = (RedirectAwareRedirectHandler)_httpClient.getRedirectHandler();
		URI lastUri = rh.getRedirectUri();
		String lastUriStr = (null == lastUri) ? null : lastUri.toString();
		return lastUriStr;
	}
	
	public static HttpResponse makeGetCall(String uriStr, HttpHost host) throws URISyntaxException, IOException {
		// uriStr must parse as a URI, or URISyntaxException is thrown before any network work.
		HttpRequest getRequest = new HttpGet(new URI(uriStr)); //TODO ensure this actually has a URI
		return doRequest(host, getRequest);
	}

	protected static HttpResponse doRequest(HttpHost host, HttpRequest request) throws IOException {
	    request.addHeader(new BasicHeader("Connection", "keep-alive"));
	    request.addHeader(new BasicHeader("User-Agent", USER_AGENT));
	    
	    RedirectAwareRedirectHandler rh = (RedirectAwareRedirectHandler)_httpClient.getRedirectHandler();
	    // The redirect record is cleared before execute, so getLastRedirect afterwards describes
	    // only this request.
	    rh.clearLastRedirect();
		
		HttpResponse response;
		// With a null host the request must be an HttpUriRequest, which HttpGet and HttpPost both
		// are.
		if (host != null) {
			// With an HttpHost we'll get an implied Host header, necessary for all HttpHost kind of requests
			response = _httpClient.execute(host, request);
		} else {
			// The GET or POST implies the target host from its URI
			response = _httpClient.execute((HttpUriRequest)request);
		}
		
		return response;
	}
	
	/**
	 * Fetches url with a GET and parses the body with responseHandler, with no cache comparison;
	 * handler errors surface as StandardNetworkException.
	 */
	public static Object sendBasicXmlUrlRequest(String url, IResponseHandler responseHandler) throws URISyntaxException, IOException, StandardNetworkException
	{
		InputStream inputStream = sendBasicUrlRequest(url);
		Object result = DataCallUtil.doParse(responseHandler, inputStream);
		
		return result;
	}

	public static InputStream sendBasicUrlRequest(String url) throws URISyntaxException, IOException
	{
		URI uObj = new URI(url);
		HttpRequest request = new HttpGet(uObj); //TODO ensure this actually has a URI

		// A URL with no explicit port gives -1, which HttpHost treats as the scheme's default
		// port.
		HttpHost host = new HttpHost(uObj.getHost(), uObj.getPort(), uObj.getScheme());

		HttpResponse response = doRequest(host, request);

		InputStream inputStream = getStreamFromResponse(response);
		return inputStream;
	}

	/**
	 * Requires a response with an entity; the stream stays tied to the pooled connection until it
	 * is fully read or closed.
	 */
	public static InputStream getStreamFromResponse(HttpResponse response) throws IOException {
		return response.getEntity().getContent();
	}

	public static Object doParse(IResponseHandler responseHandler, InputStream inputStream) throws StandardNetworkException
	{
		Object result = doQuickParse(responseHandler, inputStream, null);
		return result;
	}
	
	/**
	 * A non-null result from justQuickParse is the cached RequestorResponse whose checksum
	 * matched, and it is returned as is. A null result means the handler parsed fresh data, and
	 * its error or result is packaged here.
	 */
	protected static Object doQuickParse(IResponseHandler responseHandler, InputStream inputStream, String cacheKey) 
		throws StandardNetworkException
	{
		Object result = justQuickParse(responseHandler, inputStream, cacheKey);
		
		if (result == null) {
			// didn't cache it so package up the handler's results
			
			if (responseHandler.isError()) {
				String code = responseHandler.getErrorCode();
				String detail = responseHandler.getErrorDetail();
				
		    	Logr.error("Error code: " + code);
		    	Logr.error("Error body: " + detail);
	
				throw new StandardNetworkException(code, detail);
			}
			else {
				// normal
				result = responseHandler.getResult();
				// Copying the checksum onto the result lets a later call with the same cache key
				// and an identical body return the cached copy.
				if (result instanceof RequestorResponse) {
					((RequestorResponse)result).setChecksum(
						responseHandler.getChecksum()
					);
				}
			}
		}
		
		// return the actual result unless this method found the data in the cache
		
		return result;
	}
	
	/**
	 * Parses into the handler and ignores the return value, leaving the caller to read the results
	 * from the handler.
	 */
	public static void justParse(IResponseHandler responseHandler, InputStream inputStream)
	{
		justQuickParse(responseHandler, inputStream, null);
	}

	/**
	 * Reads the whole stream into a string. If the cached RequestorResponse for cacheKey has a
	 * checksum equal to the body's hashCode, it returns that response. Otherwise it sets that
	 * checksum on the handler, parses the body and returns null. Any failure, including read and
	 * parse errors, becomes a MobileRuntimeException.
	 */
	public static Object justQuickParse
	(
		IResponseHandler responseHandler, 
		InputStream inputStream, 
		String cacheKey
	) 
	{
		try {
			InputStreamReader isr = new InputStreamReader(inputStream);
			char[] buff = new char[512];
			StringBuilder allBytes = new StringBuilder();
			
			String responseStr;
			int len;
			
			try {
				// read returns -1 at end of stream, which ends the loop; the finally closes the
				// reader even if reading fails.
				while ((len = isr.read(buff)) >= 0) {
					allBytes.append(buff, 0, len); 		
				}
				
				responseStr = allBytes.toString();
				Logr.info("Received Data Call Response:\n" + responseStr);
			} finally {
				isr.close();
			}
			
			// Two views of the same text: characters for the SAX parser and bytes for the JSON
			// handler.
			CharArrayReader reader = new CharArrayReader(responseStr.toCharArray());
			ByteArrayInputStream bais = new ByteArrayInputStream(responseStr.getBytes());
	
			// Check to see if response is identical to current cached data,
			// if the same, then we can just post the cached data
			int checksum = responseStr.hashCode(); 
			// A hash of 0 or an empty cacheKey skips the cache comparison, so the body is always
			// parsed. Example: a body whose hash equals the cached response's stored checksum
			// returns that response without parsing.
			if (checksum != 0 && StringUtil.isNotEmpty(cacheKey)) {
				DataRequestorCache responseCache = DataRequestorCache.getInstance();
				
				CacheEntry cContent = responseCache.getCacheEntry(cacheKey);
				
				if (null != cContent) 
				{
					RequestorResponse rr = cContent.getResponse();
					if (checksum == rr.getChecksum()) 
					{
						return rr;
					}
				}
			}
			
			responseHandler.setChecksum(checksum);
			
	        // Handlers that are not an AbstractJsonHandler are cast to DefaultHandler and parsed
	        // with SAX.
	        if (responseHandler instanceof AbstractJsonHandler) {
	        	AbstractJsonHandler ajh = (AbstractJsonHandler)responseHandler;
	        	ajh.parse(bais);        	
	        } else {
	    		SAXParserFactory spf = SAXParserFactory.newInstance();
	    		SAXParser sp = spf.newSAXParser();
	    		InputSource is = new InputSource();
	    		is.setCharacterStream(reader);
	    		is.setEncoding("UTF-8");
	    		sp.parse(is, (DefaultHandler) responseHandler);
	        }
		} catch (Exception e) {
	    	Logr.error("Xml Parse Exception", e);
			throw new MobileRuntimeException("Failure parsing server results", e);
		}
		
		// Null tells doQuickParse that the handler, not the cache, holds the result.
		return null;
	}

	// masks the value of password-like parameters
	@SuppressLint("DefaultLocale")
	protected static String getParamString(CollectionUtil.Pair<String, String> p)
	{
		String wholeThing = "";
		// Any exception, such as a null key, leaves the result as an empty string.
		try {
			String key = p.getKey();
			String value = p.getValue();
			
			// Example: the key "Password" lowercases to "password", which contains "pass", so the
			// result is "<Password>, <****>".
			if (StringUtil.contains(key.toLowerCase(), "pass")) {
				value = "****";
			}
			wholeThing = "<" + key + ">, <" + value + ">";
		} catch (Exception e) {
			// do nothing
		}
		
		return wholeThing;
	}
}
