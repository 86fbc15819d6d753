/*
 * Application subclass whose onCreate adds nothing to the default.
 */
package com.briletix.common;

import android.app.Application;

public class ChouApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

	}

}
