/* Stand-in for the analytics SDK's MobclickAgent (an analytics service, not rebuilt): every call does nothing. */
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void openActivityDurationTrack(boolean enabled) {
	}
}
