/*
 * Opens a URL through HttpURLConnection with 15-second connect and read timeouts and hands back
 * the raw response stream. A single shared instance is created when the class loads, and the
 * stream is not closed here.
 */
package com.briletix.http;

import android.util.Log;

import com.briletix.common.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CTFHttpService {

	private static final String	TAG			= "CTFHttpService";

	private static CTFHttpService	httpService	= new CTFHttpService();

	public static CTFHttpService getHttpService() {
		return httpService;
	}


	public InputStream connectService(String httpUrl) throws IOException{
		if (Constants.debug) {
			Log.i(TAG,"url="+httpUrl);
		}
		InputStream inputStream = null;
		URL url = new URL(httpUrl);
		if (url != null) {
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setConnectTimeout(15000);
			urlConn.setReadTimeout(15000);
			// getInputStream performs the request itself, so an error status or a timeout reaches
			// the caller as an IOException.
			inputStream = urlConn.getInputStream();
		}
		return inputStream;
	}
}
