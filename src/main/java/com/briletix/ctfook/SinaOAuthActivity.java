/*
 * Runs the sign-in in two steps. The WebView shows the authorization page and the redirect is
 * caught before it loads; then a background task exchanges the code for a token. The screen closes
 * after the exchange whether or not it succeeded.
 */
package com.briletix.ctfook;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.briletix.MyApplication;
import com.briletix.common.GroupUtil;
import com.briletix.view.BaseActivity;
import com.briletix.xml.WeiboConnectHelper;

import org.json.JSONObject;

/**
 * 新浪微博授权：WebView 打开新浪的登录授权页，授权后页面转向回调地址，用其中的 code 换取 access token，
 * 保存为 "token&uid&过期时间毫秒"。从登录页进入(fromLogin)时置 isUnionBind，登录页随后用 uid 联合登录。
 */
public class SinaOAuthActivity extends BaseActivity {

	private static final String APP_KEY = "YOUR_SINA_APP_KEY";
	private static final String APP_SECRET = "YOUR_SINA_APP_SECRET";
	/** 授权回调地址：只在 WebView 中截取，不会打开 */
	private static final String REDIRECT_URL = "http://www.shop.example/sina_oauth";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auth_sina);
		WebView webview = (WebView) findViewById(R.id.webview);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (url.startsWith(REDIRECT_URL)) {
					// Stops the WebView from requesting the callback address itself.
					view.stopLoading();
					// 用户取消时没有 code
					new TokenTask().execute(Uri.parse(url).getQueryParameter("code"));
				} else {
					super.onPageStarted(view, url, favicon);
				}
			}
		});
		webview.loadUrl(WeiboConnectHelper.SINA_API + "oauth2/authorize?client_id=" + APP_KEY + "&redirect_uri="
				+ Uri.encode(REDIRECT_URL) + "&display=mobile");
	}

	/**
	 * doInBackground runs off the UI thread, and onPostExecute runs back on it, where the dialog
	 * and finish happen.
	 */
	private class TokenTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... code) {
			try {
				JSONObject json = WeiboConnectHelper.request(WeiboConnectHelper.SINA_API + "oauth2/access_token", "client_id="
						+ APP_KEY + "&client_secret=" + APP_SECRET + "&grant_type=authorization_code&code=" + code[0]
						+ "&redirect_uri=" + Uri.encode(REDIRECT_URL));
				// The expiry is the current time plus expires_in seconds, in ms. For example,
				// expires_in 3600 stores a time one hour ahead, which isValid later compares with
				// the clock.
				return json.getString("access_token") + "&" + json.getString("uid") + "&"
						+ (System.currentTimeMillis() + json.getLong("expires_in") * 1000);
			} catch (Exception e) {
				// Any exception, whether from the request or a missing JSON field, gives null,
				// which onPostExecute reports as failure.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String token) {
			if (token == null) {
				showTostDlg(SinaOAuthActivity.this, getString(R.string.dlg_token_failed));
			} else {
				GroupUtil.saveSinaToken(SinaOAuthActivity.this, token);
				// isUnionBind is set only when a token was saved and the caller passed fromLogin.
				if (getIntent().getBooleanExtra("fromLogin", false)) {
					MyApplication.getInstance().isUnionBind = true;
				}
			}
			finish();
		}
	}
}
