/* Stand-in for the Tencent sign-in SDK's TencentOpenAPI (a sign-in service, not rebuilt): openid answers
 * on a worker thread with an id made from the token. */
package com.tencent.tauth;

import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.Callback;

import java.util.UUID;

public class TencentOpenAPI {

	public static void openid(final String accessToken, final Callback callback) {
		new Thread() {
			@Override
			public void run() {
				// Derived from the token on the device, while the SDK asks the server for it.
				String id = UUID.nameUUIDFromBytes(accessToken.getBytes()).toString();
				callback.onSuccess(new OpenId(id.replace("-", "").toUpperCase()));
			}
		}.start();
	}
}
