/*
 * Lets the user edit and send a share message to one of two services chosen by the "type" extra
 * (SINA, value 1, is the default), with a live remaining-character counter and the first image of
 * "img_list" attached. Clicks lead either to sending or to WeiboListActivity. Names picked there
 * come back through the shared GroupUtil.addFansList, which onResume appends and then clears.
 * Sending runs SendTask off the UI thread, but only after the length check and the
 * stored-authorization check pass. An expired-token result deletes the stored credentials and asks
 * the user to authorize again. For the second service, authorization starts in TAuthView, and its
 * result arrives as a broadcast that AuthReceiver turns into a saved "token&openid&expiry" string.
 */
package com.briletix.ctfook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.briletix.common.GroupUtil;
import com.briletix.view.BaseActivity;
import com.briletix.xml.WeiboConnectHelper;
import com.tencent.tauth.TAuthView;
import com.tencent.tauth.TencentOpenAPI;
import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.Callback;
import com.tencent.tauth.http.TDebug;

import java.util.ArrayList;

/**
 * 分享商品到新浪微博(type 1)或腾讯微博(type 2)：默认文字加商品名，剩余字数，@好友(WeiboListActivity)，
 * 用保存的授权发送，附商品的第一张图片；未授权或授权过期时询问是否重新授权。
 */
public class WeiboShareContentActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Shared by the counter and the send check. The counter shows MAX_LENGTH minus the current
	 * length, so it goes negative once the text is too long: 150 chars shows -10.
	 */
	private static final int MAX_LENGTH = 140;
	/**
	 * Value of type for the first service. Every check in this class is type == SINA, so any other
	 * value is treated as the second service.
	 */
	private final int SINA = 1;

	int type;
	/**
	 * Image paths from the caller. May be null, in which case SendTask sends an empty picture
	 * string.
	 */
	ArrayList<String> img_list;
	EditText content_edit;
	TextView txt_num;
	View send_btn;
	private AuthReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_weibo_share_content);
		Bundle b = getIntent().getExtras();
		// A missing "type" extra falls back to SINA. b is used without a null check, so the
		// starting Intent must carry extras.
		type = b.getInt("type", SINA);
		img_list = b.getStringArrayList("img_list");
		((TextView) findViewById(R.id.txt_title)).setText(type == SINA ? R.string.weibo_sina_share_title : R.string.weibo_qq_share_title);
		txt_num = (TextView) findViewById(R.id.txt_num);
		content_edit = (EditText) findViewById(R.id.content_edit);
		// The watcher is added before the setText below, so the default text already updates
		// txt_num. Adding it afterwards would leave the counter empty until the first edit.
		content_edit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				txt_num.setText(String.valueOf(MAX_LENGTH - s.length()));
			}
		});
		content_edit.setText(getString(type == SINA ? R.string.weibo_sina_share_default_words : R.string.weibo_sina_qq_default_words)
				+ b.getString("good_name"));
		// Places the cursor after the default text so the user continues typing from there.
		content_edit.setSelection(content_edit.length());
		send_btn = findViewById(R.id.send_btn);
		send_btn.setOnClickListener(this);
		findViewById(R.id.add_logo).setOnClickListener(this);
		receiver = new AuthReceiver();
		// Passing WeiboSettings.AUTH_PERMISSION means only broadcasts from senders holding that
		// permission are delivered. The receiver stays registered until onDestroy, so a result
		// arriving while the screen is paused is still handled.
		registerReceiver(receiver, new IntentFilter("com.tencent.auth.BROWSER"), WeiboSettings.AUTH_PERMISSION, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 好友列表确定后选中的 " @name"
		for (String name : GroupUtil.addFansList) {
			content_edit.append(name);
		}
		GroupUtil.addFansList.clear();
		// 好友列表发现腾讯授权过期并同意重新授权
		if (GroupUtil.isQQAuth) {
			GroupUtil.isQQAuth = false;
			qqAuth();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		if (v == send_btn) {
			String content = content_edit.getText().toString();
			// Length is counted in Java chars, the same measure the counter uses, so a negative
			// counter always means this branch is taken.
			if (content.length() > MAX_LENGTH) {
				showTostDlg(this, getString(R.string.dialog_textnumber_too_more));
			} else if (type == SINA ? !GroupUtil.isAcceesSina(this) : !GroupUtil.isAccessQQ(this)) {
				askAuth();
			} else {
				showProgressDialog(this, getString(R.string.dlg_title), getString(R.string.sending_txt));
				new SendTask().execute(content);
			}
		} else {
			// Any other click, from the add_logo view, opens the friend list for the same service
			// type.
			startActivity(new Intent(this, WeiboListActivity.class).putExtra("type", type));
		}
	}

	private void askAuth() {
		_showAlertDlg(this, getString(R.string.dlg_title), getString(R.string.dlg_token_expired), getString(R.string.dlg_yes),
				getString(R.string.dlg_no));
	}

	@Override
	public void _positiveDowork() {
		if (type == SINA) {
			// FLAG_ACTIVITY_CLEAR_TOP brings an existing SinaOAuthActivity to the top instead of
			// stacking a second copy.
			startActivity(new Intent(this, SinaOAuthActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		} else {
			qqAuth();
		}
	}

	/** 腾讯微博授权，结果由 AuthReceiver 收到 */
	private void qqAuth() {
		startActivity(new Intent(this, TAuthView.class).putExtra("client_id", "YOUR_TENCENT_APP_ID")
				.putExtra("scope", GroupUtil.tecent_scope).putExtra("target", "_self").putExtra("callback", "tencentauth://auth.qq.com"));
	}

	private class SendTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... content) {
			// Only the first image is sent. A null or empty list sends "".
			String pic = img_list == null || img_list.isEmpty() ? "" : img_list.get(0);
			if (type == SINA) {
				// The stored value is split on "&" and only its first part is used as the token.
				return WeiboConnectHelper.sendSina(GroupUtil.getSinaToken(getApplicationContext()).split("&")[0], content[0], pic);
			}
			// For the second service the stored value is "token&openid&expiry" as written by
			// AuthReceiver. Parts 0 and 1 are sent; the expiry is not used here.
			String[] access = GroupUtil.getQQAccess(getApplicationContext()).split("&");
			return WeiboConnectHelper.sendQQ(access[0], access[1], content[0], pic);
		}

		@Override
		protected void onPostExecute(Integer code) {
			dismissProgressDialog();
			// 0 means sent. On success the screen closes.
			if (code == 0) {
				showTostDlg(WeiboShareContentActivity.this, getString(R.string.weibo_send_success));
				finish();
			} else if (code == GroupUtil.SINA_TOKEN_EXPIRED_CODE || code == GroupUtil.QQ_TOKEN_EXPIRED_CODE) {
				if (type == SINA) {
					GroupUtil.delSinaToken(WeiboShareContentActivity.this);
				} else {
					GroupUtil.delQQAccess(WeiboShareContentActivity.this);
				}
				askAuth();
			} else if (code == WeiboConnectHelper.SINA_REPEAT_CODE || code == WeiboConnectHelper.QQ_REPEAT_CODE) {
				// On a repeat-content code the screen stays open so the text can be changed and
				// sent again.
				showTostDlg(WeiboShareContentActivity.this, getString(R.string.weibo_send_repeat_content));
			} else {
				showTostDlg(WeiboShareContentActivity.this, getString(R.string.weibo_send_failed));
			}
		}
	}

	/** 腾讯授权结果：取得 openid 后保存 "token&openid&过期时间毫秒" */
	private class AuthReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing access_token means authorization did not succeed. Nothing is saved in that
			// case.
			final String token = intent.getStringExtra("access_token");
			if (token == null) {
				showTostDlg(WeiboShareContentActivity.this, getString(R.string.dlg_token_failed));
				return;
			}
			// expires_in is seconds from now. For example, "7200" received at time T gives T +
			// 7,200,000 ms, the absolute expiry stored as the third field.
			final long expires = System.currentTimeMillis() + Long.parseLong(intent.getStringExtra("expires_in")) * 1000;
			// The openid is fetched asynchronously. The three parts are saved together only in
			// onSuccess, so a failed lookup leaves the stored access unchanged.
			TencentOpenAPI.openid(token, new Callback() {
				@Override
				public void onSuccess(Object obj) {
					GroupUtil.saveQQAccess(getApplicationContext(), token + "&" + ((OpenId) obj).getOpenId() + "&" + expires);
				}

				@Override
				public void onFail(int ret, final String msg) {
					// runOnUiThread makes TDebug.msg run on the UI thread, whatever thread calls
					// onFail.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							TDebug.msg(msg, getApplicationContext());
						}
					});
				}
			});
		}
	}
}
