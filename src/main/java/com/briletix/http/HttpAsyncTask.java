package com.briletix.http;

import android.os.Handler;

import com.briletix.cache.CacheManager;
import com.briletix.xml.XmlParse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;

/**
 * 
 * A Runnable extending BaseTask that requests a URL, parses the XML response
 * and passes the result to the bound UI handler.
 * 
 */
public class HttpAsyncTask extends BaseTask implements Runnable {

	public static final int	CACHE_TYPE_SAVE		= 0x2;
	public static final int	CACHE_TYPE_ACTION	= 0x3;

	private int				_httpMethod			= BaseTask.GET;
	private String			_httpUri			= "";
	public int				_cacheType;
	private int				_xmlParseType;

	// whether update cache
	public boolean			isNeedUpadteCache	= true;
	public boolean			isNotifyUI			= true;
	public boolean			isShow				= true;
	public boolean			frushUI				= false;

	public HttpAsyncTask(int httpMethod, int xmlParseType, String httpUri, int cacheType, boolean isShow) {
		this._httpMethod = httpMethod;
		this._httpUri = httpUri;
		this._xmlParseType = xmlParseType;
		this._cacheType = cacheType;
		this.isShow = isShow;
	}

	public HttpAsyncTask(int httpMethod, int xmlParseType, String httpUri, int cacheType, boolean isShow, boolean frushUI) {
		this(httpMethod, xmlParseType, httpUri, cacheType, isShow);
		this.frushUI = frushUI;
	}

	@Override
	public void run() {
		// Each caught exception ends as a single TASK_NOTIFY_CONNECTION_FAIL; any other runtime
		// exception escapes run().
		try {
			get();
		} catch (HttpResponseException e) {
			exceptionHandle("HttpResponseException", e);
		} catch (ClientProtocolException e) {
			exceptionHandle("ClientProtocolException", e);
		} catch (IOException e) {
			exceptionHandle("IOException", e);
		} catch (NullPointerException e) {
			exceptionHandle("NullPointerException", e);
		}
	}

	/**
	 * Requests the URL, parses the response, saves it to the cache if needed
	 * and returns it to the UI.
	 */
	private void get() throws HttpResponseException, ClientProtocolException, IOException {
		logger.d("run HttpAsyncTask get");

		Map<String, Object> _dataMapResult = null;
		byte[] _httpResponseData = HttpConnection.getHttpConnection().doHttpRequest(_httpMethod, _httpUri);
		// This decodes the body with the platform default charset, and only for the log.
		logger.d(">>>>>data xml>>>> \n" + new String(_httpResponseData));
		_dataMapResult = XmlParse.parseXML(_httpResponseData, _xmlParseType);
		// Only a non-null parse result is cached, keyed by the request URI, and only for
		// CACHE_TYPE_SAVE.
		if (_dataMapResult != null && _cacheType == CACHE_TYPE_SAVE) {
			CacheManager.getInstance().saveCache(_httpUri, _dataMapResult);
		}

		// The UI may get null here when parsing yields no map.
		if (isNotifyUI) {
			onReturnData(_dataMapResult);
		}
	}

	@Override
	public void onReturnData(Object _data) {
		notifyUIObject(TASK_NOTIFY_RETURN_DATA, _data);
	}

	/**
	 * When the connection is done, this will notify UI to update it's widget.
	 * The thread call this method is not UI thread.
	 * 
	 * @param status
	 *            the message code sent to the UI handler.
	 * @param _data
	 *            the data need to pass to UI thread.
	 */
	@Override
	public void notifyUIObject(int status, Object _data) {
		if (_uiHandler == null) {
			return;
		}
		// Sending is skipped when a message with the same code and the same data object is already
		// queued.
		if (!_uiHandler.hasMessages(status, _data)) {
			_uiHandler.sendMessage(_uiHandler.obtainMessage(status, _data));
		}
	}


	/**
	 * @param handler
	 *            UI's handler which need to update due to this task
	 */
	public void setTaskBindingHandler(Handler handler) {
		_uiHandler = handler;
	}

	@Override
	public void onSaveCacheAndReturnData(Object _data) {

	}

	@Override
	public void onUpdateCache(Object _data) {

	}

	@Override
	public void exceptionHandle(String tag, Exception e) {
		logger.e("...---...--->>>>EXCEPTION catch : " + tag + "...--->" + e.getLocalizedMessage());
		logger.d("...---...--->>>>EXCEPTION url : " + _httpUri);
		notifyUIStatus(TASK_NOTIFY_CONNECTION_FAIL);
	}

	@Override
	public void notifyUIStatus(int notifyStatus) {
		if (_uiHandler == null) {
			return;
		}
		// Repeated statuses collapse into one while the first is still queued.
		if (!_uiHandler.hasMessages(notifyStatus)) {
			_uiHandler.sendEmptyMessage(notifyStatus);
		}
	}

	public int get_cacheType() {
		return _cacheType;
	}

	/**
	 * Delivers any cached map to the UI at once and returns whether one existed; it may also clear
	 * isNeedUpadteCache.
	 */
	public boolean onPreExecuteCheckCache() {
		boolean isHasCache = false;
		Object obj = CacheManager.getInstance().checkCache(_httpUri);
		if (obj != null) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> objMap = (HashMap<String, Object>) obj;
			checkCacheUpdateTime(objMap);
			onReturnData(objMap);
			isHasCache = true;
		}

		return isHasCache;
	}

	private void checkCacheUpdateTime(Map objMap) {
		String cacheTime = (String) objMap.get("cacheTime");
		// A missing or non-numeric cacheTime throws NumberFormatException to the caller.
		long time = Long.valueOf(cacheTime);
		// If the cache is younger than five minutes, it does not need an update.
		long temp = System.currentTimeMillis() - time;
		// The absolute age is used, so a timestamp up to five minutes in the future also counts as
		// fresh.
		if (temp < 0) {
			temp = -temp;
		}
		// 300000 ms is five minutes; the flag is only cleared here, never set back to true.
		if (temp < 300000L) {
			isNeedUpadteCache = false;
		}
	}
}
