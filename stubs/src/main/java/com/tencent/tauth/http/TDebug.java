/* Stand-in for the Tencent sign-in SDK's TDebug (a sign-in service, not rebuilt): msg shows a toast. */
package com.tencent.tauth.http;

import android.content.Context;
import android.widget.Toast;

public class TDebug {

	public static void msg(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
