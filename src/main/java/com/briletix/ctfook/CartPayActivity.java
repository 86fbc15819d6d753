/*
 * Shows the payment page for the order in GroupUtil.orderId in a WebView. If
 * GroupUtil.order_ispoint is set it opens the points endpoint and clears the flag; otherwise it
 * opens the payment-mode page with a signcode built from the order id. A progress dialog covers
 * loading until the client reports the page finished or failed, and links keep opening inside the
 * same view. Back first walks the WebView history and only then sets GroupUtil.toFlag and falls
 * through to the default handling.
 */
package com.briletix.ctfook;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.briletix.common.Constants;
import com.briletix.common.GroupUtil;
import com.briletix.view.BaseActivity;
import com.mobclick.android.MobclickAgent;

public class CartPayActivity extends BaseActivity implements View.OnClickListener{
	private final String TAG = "CartPayActivity";
	private ProgressDialog progressDialog;
	private WebView webview;
	private int TO_MEMBER_ORDER = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.website_view);
		webview = (WebView) findViewById(R.id.website_view);
		loadUrl();
	}

	/**
	 * The dialog is shown before loading starts and is dismissed only by MyWebViewClient. Called
	 * from onCreate on the UI thread, the runnable runs at once.
	 */
	private void loadUrl() {
		progressDialog = showWebViewProgressDlg(this);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webview.getSettings().setJavaScriptEnabled(true);
				webview.getSettings().setPluginsEnabled(true);
				webview.getSettings().setSupportZoom(true);
				webview.getSettings().setBuiltInZoomControls(true);
				if (GroupUtil.order_ispoint) {
					webview.loadUrl("http://api.paystore.example/pay.ashx?action=points&OrderNo="+GroupUtil.orderId);
					// Reset so the next payment without points takes the signed path.
					GroupUtil.order_ispoint = false;
				} else {
					// The signcode is the first 16 characters of GroupUtil.getMD5 over the bytes
					// of the order id followed by a fixed suffix; a GroupUtil.getMD5 result
					// shorter than 16 characters would make substring throw.
					String signcode = GroupUtil.getMD5((GroupUtil.orderId + "YOUR_SIGN_SALT").getBytes()).substring(0, 16);
					        String pay_url ="http://m.paystore.example/paymode.aspx?orderno="+GroupUtil.orderId+"&signcode="+signcode;
					webview.loadUrl(pay_url);
				}
				webview.setWebViewClient(new MyWebViewClient());

			}
		});
	}

	@SuppressWarnings("rawtypes")
	private void gotoNext(Class forward, int toWhere) {
		GroupUtil.bookClassfyContainer.removeAllViews();
		Intent intent = new Intent(this, forward);
		intent.putExtra("toWhere", toWhere);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window subActivity = GroupUtil.manager.startActivity("subActivity",
				intent);
		GroupUtil.bookClassfyContainer.addView(subActivity.getDecorView(),
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview != null && webview.canGoBack()) {
			webview.goBack();
			return true;
		}else if(keyCode == KeyEvent.KEYCODE_BACK) {
				if (Constants.debug)Log.i(TAG, "------00000000000--------");
				// Set only when the WebView has no page left to go back to.
				GroupUtil.toFlag = true;
				return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the URL here keeps every link inside this WebView
			// instead of an external browser.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			progressDialog.dismiss(); // 加载完成后进度条消失
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Dismissed on error too, so a failed load never leaves the dialog on screen.
			progressDialog.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MobclickAgent.onEvent(this, "back_click", "支付宝付款页面");
	}
}
