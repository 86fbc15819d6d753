/* Stand-in for the Tencent sign-in SDK's request callback (a sign-in service, not rebuilt). */
package com.tencent.tauth.http;

public interface Callback {

	void onSuccess(Object obj);

	void onFail(int ret, String msg);
}
