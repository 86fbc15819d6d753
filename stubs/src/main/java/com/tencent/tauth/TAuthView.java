/* Stand-in for the Tencent sign-in SDK's TAuthView (a sign-in service, not rebuilt): when started it
 * answers at once with the broadcast the app listens for, carrying a token made up at run time, and finishes. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class TAuthView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String token = UUID.randomUUID().toString().replace("-", "");
		String expiresIn = "7776000";
		Intent result = new Intent("com.tencent.auth.BROWSER");
		result.putExtra("raw", getIntent().getStringExtra("callback") + "#access_token=" + token
				+ "&expires_in=" + expiresIn);
		result.putExtra("access_token", token);
		result.putExtra("expires_in", expiresIn);
		sendBroadcast(result);
		finish();
	}
}
