/*
 * Eager singleton that writes to the Android log under one fixed tag. d and i check the global
 * switch on every call, so changing Constants.debug takes effect immediately.
 */
package com.briletix.common;

import android.util.Log;

/**
 * 日志工具。d 与 i 只在 Constants.debug 时输出，e 总是输出；参数可以是任何对象，异常连同堆栈一起输出。
 */
public class MyLogger {
	private static final String TAG = "ctf";
	private static MyLogger logger = new MyLogger();

	private MyLogger() {
	}

	public static MyLogger getLogger() {
		return logger;
	}

	public void d(Object msg) {
		if (Constants.debug) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public void i(Object msg) {
		if (Constants.debug) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public void e(Object msg) {
		if (msg instanceof Throwable) {
			Log.e(TAG, String.valueOf(msg), (Throwable) msg);
		} else {
			Log.e(TAG, String.valueOf(msg));
		}
	}
}
