/* Stand-in for the sign-in SDK demo's picture upload (a sign-in/social service, not rebuilt): uploads nothing. */
package com.weibo.net;

import android.app.Activity;
import android.net.Uri;

public class UploadPicClickListener {

	public static void uploadPic(Activity activity, Uri uri) {
	}
}
