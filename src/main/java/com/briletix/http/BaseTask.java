package com.briletix.http;

import android.os.Handler;

import com.briletix.common.MyLogger;

/**
 * Subclasses carry the request and push results and statuses to the bound UI handler.
 */
public abstract class BaseTask {

	/**
	 * Notify UI thread states
	 */
	public static final int		TASK_NOTIFY_RETURN_DATA			= 1;
	/**
	 * HttpAsyncTask sends this status for every exception it catches, whatever the cause.
	 */
	public static final int		TASK_NOTIFY_CONNECTION_FAIL		= 2;
	public static final int		TASK_NOTIFY_NO_SIM				= 3;
	public static final int		TASK_NOTIFY_AIRPLANE_MODE		= 4;
	public static final int		TASK_NOTIFY_DATA_ERROR			= 5;
	public static final int		TASK_NOTIFY_PROGRESS			= 6;
	public static final int		TASK_NOTIFY_CACHE_UPDATED_SUCCESS	= 7;
	public static final int		TASK_NOTIFY_NO_CACHE			= 8;
	public static final int		TASK_NOTIFY_SAVE_CACHE_FAIL		= 9;


	/**
	 * HttpConnection.doHttpRequest sends any method value other than GET as a POST.
	 */
	public static final int		GET								= 0;
	public static final int		POST							= 1;



	protected MyLogger	logger	= MyLogger.getLogger();

	/**
	 * UI's handler which task is bind.
	 */
	protected Handler	_uiHandler	= null;

	/**
	 * While no handler is set, HttpAsyncTask drops every notification.
	 */
	public void setUIHandler(Handler handler) {
		_uiHandler = handler;
	}

	/**
	 * Return data to UI thread.
	 * 
	 * @param _data
	 *            return data.
	 */
	public abstract void onReturnData(Object _data);

	public abstract void onSaveCacheAndReturnData(Object _data);

	/**
	 * Deal with the situation if connection has some error.
	 * 
	 * @param e
	 */
	public abstract void exceptionHandle(String tag, Exception e);

	public abstract void notifyUIStatus(int status);

	public abstract void notifyUIObject(int status, Object obj);

	public abstract void onUpdateCache(Object _data);
}
