/* Stand-in for the Tencent sign-in SDK's TAuthView (a sign-in service, not rebuilt): when started it
 * asks the Tencent sign-in address (the shop web service stand-in answers it) for a token, without a
 * page, answers with the broadcast the app listens for (the token, or the error) and finishes. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.net.HttpURLConnection;
import java.net.URL;

public class TAuthView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent in = getIntent();
		new Thread() {
			@Override
			public void run() {
				final Intent result = new Intent("com.tencent.auth.BROWSER");
				try {
					HttpURLConnection c = (HttpURLConnection) new URL("http://graph.qq.com/oauth2.0/authorize?response_type=token&client_id="
							+ in.getStringExtra("client_id") + "&scope=" + in.getStringExtra("scope") + "&redirect_uri="
							+ Uri.encode(in.getStringExtra("callback"))).openConnection();
					c.setInstanceFollowRedirects(false);
					String raw = c.getHeaderField("Location");
					Uri answer = Uri.parse(in.getStringExtra("callback") + "?" + Uri.parse(raw).getEncodedFragment());
					result.putExtra("raw", raw);
					result.putExtra("access_token", answer.getQueryParameter("access_token"));
					result.putExtra("expires_in", answer.getQueryParameter("expires_in"));
				} catch (Exception e) {
					result.putExtra("error", "-1");
					result.putExtra("error_description", String.valueOf(e));
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						sendBroadcast(result);
						finish();
					}
				});
			}
		}.start();
	}
}
