/*
 * Sends HTTP requests with the Apache HttpClient and returns response bodies as byte arrays.
 * doHttpRequest picks GET or POST, and getResponse runs the request on a freshly built client.
 * getResponse returns bytes only for a 200 status with a usable entity and throws
 * HttpResponseException in every other case. The ranged POST works differently: it uses a client
 * with longer timeouts and returns the HttpResponse itself, leaving the caller to read it. The
 * only shared state is the lazily created singleton.
 */
package com.briletix.http;

import com.briletix.common.MyLogger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 
 * Http Connection Util, which implements Singleton pattern.
 * 
 */
public class HttpConnection {

	/**
	 * Set on the first getHttpConnection call; it holds no per-request state, because each request
	 * builds its own client.
	 */
	private static HttpConnection	_httpInstance	= null;
	private final static MyLogger	logger			= MyLogger.getLogger();

	private HttpConnection() {

	}

	/**
	 * @return The HttpClient Instance used for ordinary requests.
	 */
	private DefaultHttpClient getClient() {
		// register the http and https schemes
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// Without these registrations the connection manager cannot route plain or TLS URLs; they
		// use default ports 80 and 443.
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		HttpParams params = new BasicHttpParams();

		// Set the basic HTTP parameters such as protocol version and the character encoding.
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

		// Sends "Expect: 100-continue" on requests with a body, so the server can refuse a POST
		// before the body is transmitted.
		HttpProtocolParams.setUseExpectContinue(params, true);

		HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
		// A connect takes up to 10 s and each read wait up to 15 s; either timeout surfaces as an
		// IOException, which HttpAsyncTask.run reports as a connection failure.
		HttpConnectionParams.setSoTimeout(params, 15 * 1000);
		HttpConnectionParams.setSocketBufferSize(params, 512);

		// The thread-safe manager is needed by ProxySelectorRoutePlanner-free and routed clients
		// alike, but here each client serves a single request.
		ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);

		DefaultHttpClient client = new DefaultHttpClient(ccm, params);
		// Routes through the JVM's proxy settings (http.proxyHost/http.proxyPort), like HttpURLConnection.
		client.setRoutePlanner(new ProxySelectorRoutePlanner(schemeRegistry, ProxySelector.getDefault()));

		return client;

	}

	/**
	 * @return The HttpClient Instance used for update downloads, with longer timeouts.
	 */
	private DefaultHttpClient getClientForUpdate() {
		// Mirrors getClient, but with 20-second timeouts for large downloads and without the proxy
		// route planner, so the default routing is used.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		HttpProtocolParams.setUseExpectContinue(params, true);
		HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
		HttpConnectionParams.setSoTimeout(params, 20 * 1000);
		HttpConnectionParams.setSocketBufferSize(params, 512);

		ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);

		DefaultHttpClient client = new DefaultHttpClient(ccm, params);

		return client;

	}

	/**
	 * @return This class's instance.
	 */
	public static HttpConnection getHttpConnection() {
		// Lazy creation on the first call; later calls return the same object.
		if (_httpInstance == null) {
			_httpInstance = new HttpConnection();
		}
		return _httpInstance;
	}

	public byte[] doHttpRequest(int httpMethod, String url) throws HttpResponseException, ClientProtocolException, IOException {
		logger.e("--------url----------" + url);
		// Any method code other than GET (0) is sent as a POST, so both 1 and, for example, 7
		// produce a bodyless POST.
		return httpMethod == HttpAsyncTask.GET ? doGet(url) : doPost(url);
	}

	/**
	 * Form-POST entry point: the map entries become the URL-encoded request body.
	 */
	public byte[] doHttpRequest(String url, Map<String, String> mapPost) throws HttpResponseException, ClientProtocolException, IOException {
		return doPost(url, mapPost);
	}

	/**
	 * The POST carries no entity, so any parameters must already be in the URL.
	 */
	private byte[] doPost(String url) throws ClientProtocolException, IOException, HttpResponseException {
		HttpPost _httpPost = new HttpPost(url);
		return getResponse(_httpPost);
	}

	private byte[] doPost(String url, Map<String, String> mapPost) throws ClientProtocolException, IOException, HttpResponseException {
		HttpPost _httpPost = new HttpPost(url);
		// A null or empty map sends the POST with no body at all.
		if (mapPost != null && mapPost.size() > 0) {
			// The capacity of 2 is only a sizing hint; the list grows to fit every map entry.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			try {
				for (String s : mapPost.keySet()) {
					nameValuePairs.add(new BasicNameValuePair(s, mapPost.get(s)));
				}

				// Encodes the pairs as UTF-8 form data, e.g. {"q":"a b"} becomes q=a+b.
				_httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e1) {
				// If encoding fails, the entity stays unset and the request still goes out without
				// a body.
				logger.e(e1);
			}
		}
		return getResponse(_httpPost);
	}

	private byte[] doGet(String url) throws ClientProtocolException, IOException, HttpResponseException {
		HttpGet _httpGet = new HttpGet(url);
		return getResponse(_httpGet);
	}

	public HttpResponse doPost(long start, long packageSize, String url) throws ClientProtocolException, IOException, HttpResponseException {
		HttpPost _httpPost = new HttpPost(url);
		long endPosition = start + packageSize;
		// HTTP byte ranges are inclusive at both ends, so start 100 with packageSize 50 gives
		// "bytes=100-150", which covers 51 bytes.
		String range = "bytes=" + start + "-" + endPosition;
		_httpPost.addHeader("Range", range);

		DefaultHttpClient client = getClientForUpdate();
		HttpResponse response = client.execute(_httpPost);
		int httpCode = response.getStatusLine().getStatusCode();
		logger.d("http response code : " + httpCode);
		// Only 200, 304 and 206 return the response; any other status yields null. The client is
		// not shut down here, so the caller reads the entity from a live connection.
		if (httpCode != HttpStatus.SC_OK && httpCode != HttpStatus.SC_NOT_MODIFIED && httpCode != HttpStatus.SC_PARTIAL_CONTENT) {
			return null;
		}
		return response;
	}

	private boolean checkResponseEntity(HttpResponse response) {
		if (response == null) {
			return false;
		}
		// A length of -1 (unknown, e.g. chunked) passes this check; only an explicit zero is
		// rejected.
		if (response.getEntity().getContentLength() == 0) {
			return false;
		} else if (response.getEntity().getContentType() != null && response.getEntity().getContentType().getValue().contains("wml")) {
			return false;
		}

		return true;
	}

	private byte[] getResponse(HttpUriRequest httpUriRequest) throws ClientProtocolException, IOException, HttpResponseException {
		// Every request builds a new client and connection manager, so no connection is reused
		// between calls; the manager is shut down when the request ends, whatever its outcome.
		DefaultHttpClient client = getClient();
		try {
			HttpResponse response = client.execute(httpUriRequest);
			int httpCode = response.getStatusLine().getStatusCode();
			logger.d("http response code : " + httpCode);

			byte[] responseData = null;
			// A 200 with a rejected entity throws code 101. For 304 and every other status,
			// responseData stays null, so the check below throws with the real code, e.g. 404.
			switch (httpCode) {
				case HttpStatus.SC_OK:
					if (!checkResponseEntity(response)) {
						throw new HttpResponseException(101, "http connect error : connection is error or response data is wml");
					}
					responseData = EntityUtils.toByteArray(response.getEntity());
					break;
				case HttpStatus.SC_NOT_MODIFIED:
					// no data was received.
					break;
				default:
					responseData = null;
					break;
			}
			if (client != null) {
				// Evicts idle expired connections before the shutdown in the finally block.
				client.getConnectionManager().closeExpiredConnections();
			}
			if (responseData == null) {
				throw new HttpResponseException(httpCode, "http connect error : " + httpCode);
			}
			return responseData;
		} finally {
			// Runs even when execute or reading the entity throws, so the sockets of this one-off
			// client are always released.
			client.getConnectionManager().shutdown();
		}
	}
}
