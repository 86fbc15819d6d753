/*
 * Shows whether the Sina and Tencent QQ microblog accounts are bound, and lets the user bind or
 * release each one. Each time the page resumes it rereads the stored credentials through GroupUtil
 * and sets both buttons on or off. A click on an unbound account starts its sign-in, and a click
 * on a bound one asks for confirmation; weibo_type remembers which button was pressed so that
 * _positiveDowork clears the right account. For QQ, the sign-in result comes back as a broadcast
 * to AuthReceiver, which stores the token and expiry in fields and then fetches the open id.
 * setOpenId then saves all three together.
 */
package com.briletix.ctfook;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.briletix.common.Constants;
import com.briletix.common.GroupUtil;
import com.briletix.common.Utils;
import com.briletix.view.BaseActivity;
import com.mobclick.android.MobclickAgent;
import com.tencent.tauth.TAuthView;
import com.tencent.tauth.TencentOpenAPI;
import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.Callback;
import com.tencent.tauth.http.TDebug;
import com.weibo.net.UploadPicClickListener;

/**说明: 微博绑定页面，可以绑定新浪微博，腾讯微博
 */
public class WeiboSettings extends BaseActivity implements View.OnClickListener {
    
	private static final String TAG="WeiboSettings";
	
	/**获取图片*/
    public static final int REQUEST_PICK_PICTURE = 1001;
    
    /**
     * Dialog id that showDialog in AuthReceiver opens and onCreateDialog builds.
     */
    public static final int PROGRESS = 0;

    /** Held only by apps signed like this one (see the manifest): the sign-in result broadcast must come from one. */
    public static final String AUTH_PERMISSION = "com.briletix.ctfook.permission.TENCENT_AUTH";
    
    /**
     * The values weibo_type can hold; 0 before the first click, which _positiveDowork ignores.
     */
    private final int SINA=1;
    private final int QQ=2;
    
    private AuthReceiver receiver;
    
    TextView sina_txt,qq_txt;
    
	Button slip_sina,slip_qq;
	
	/**
	 * Set in onClick before the confirmation dialog and read in _positiveDowork once the user
	 * confirms.
	 */
	private int weibo_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_weibo);
		slip_sina=(Button)findViewById(R.id.slip_sina);
		slip_qq=(Button)findViewById(R.id.slip_qq);
		slip_sina.setOnClickListener(this);
		slip_qq.setOnClickListener(this);
		sina_txt=(TextView)findViewById(R.id.sina_txt);
		qq_txt=(TextView)findViewById(R.id.qq_txt);
		
		// Registered once here, not in onResume, so the broadcast still arrives while the sign-in
		// view is in front; onDestroy pairs it.
		registerIntentReceivers();	
	}
	
	@Override
    protected void onResume() {
    	super.onResume();
    	// Runs on every resume because returning from SinaOAuthActivity or TAuthView does not
    	// recreate this activity, so the state must be reread from storage.
    	initWeiboStatus();
    }

	@Override
	public void onClick(View v) {
		
		if(v==slip_sina){
			weibo_type=SINA;
			if(!GroupUtil.isAcceesSina(this)){
				startActivity(new Intent(this, SinaOAuthActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}else{
				// getParent() supplies the dialog's context, so this page expects to run inside a
				// parent activity.
				_showAlertDlg(getParent(), getString(R.string.dlg_title),
						getString(R.string.dlg_release_weibo), getString(R.string.dialog_yes), getString(R.string.dialog_no));
			}
		}else if(v==slip_qq){
			weibo_type=QQ;
			if(!GroupUtil.isAccessQQ(this)){	
				auth("YOUR_TENCENT_APP_ID", "_self");
			}else{
				_showAlertDlg(getParent(), getString(R.string.dlg_title),
						getString(R.string.dlg_release_weibo), getString(R.string.dialog_yes), getString(R.string.dialog_no));
			}
		}
	}
	
	@Override
	public void _positiveDowork() {
		super.positiveDowork();
		switch (weibo_type) {
		case SINA:
			// Deletes the stored credential first, then flips the button, so the screen matches
			// storage.
			GroupUtil.delSinaToken(this);
			sinaOff();
			break;
		case QQ:
			GroupUtil.delQQAccess(this);
			qqOff();
			break;

		default:
			break;
		}
	}
	
	/**sina_btn 关闭*/
	private void sinaOff(){
		slip_sina.setBackgroundResource(R.drawable.slip_bg_off);
		sina_txt.setText(getString(R.string.weibo_sina_off));
	}
	
	/**sina_btn 开启*/
	private void sinaOn(){
		slip_sina.setBackgroundResource(R.drawable.slip_bg_on);
		sina_txt.setText(getString(R.string.weibo_sina_on));
	}
	
	/**qq_btn 关闭*/
	private void qqOff(){
		slip_qq.setBackgroundResource(R.drawable.slip_bg_off);
		qq_txt.setText(getString(R.string.weibo_qq_off));
	}
	
	/**qq_btn 开启*/
	private void qqOn(){
		slip_qq.setBackgroundResource(R.drawable.slip_bg_on);
		qq_txt.setText(getString(R.string.weibo_qq_on));
	}
	
	
	/**微博状态做初始化工作: 已绑定的微博置为on状态*/
	private void initWeiboStatus(){
		if(GroupUtil.isAcceesSina(this)){ //是否有新浪微博
			sinaOn();
		}else{
			sinaOff();
		}
		
		if(GroupUtil.isAccessQQ(this)){   //是否有腾讯微博
			qqOn();
		}else{
			qqOff();
		}
		
	}

	/**
	 * 设置监听Back键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back is always consumed here and leads to MoreActivity instead of finishing this page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(Constants.debug) Log.i(TAG, "----onKeyDown-------");
			Utils.accessNextActivity(this, MoreActivity.class);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * 腾讯微博授权
	 * @param app_id
	 * @param target
	 */
	public void auth(String app_id, String target) {
		// The extras below configure TAuthView; its result comes back through the
		// com.tencent.auth.BROWSER broadcast, not through onActivityResult.
		Intent intent = new Intent(this, TAuthView.class);
		intent.putExtra("client_id", app_id);
		intent.putExtra("scope", GroupUtil.tecent_scope);
		intent.putExtra("target", target);
		intent.putExtra("callback", "tencentauth://auth.qq.com");
		startActivity(intent);
	}

	/**
	 *广播过滤设置
	 */
	public void registerIntentReceivers(){
		receiver=new AuthReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.tencent.auth.BROWSER");
		// Only senders holding AUTH_PERMISSION can deliver this action to the receiver.
		registerReceiver(receiver, filter, AUTH_PERMISSION, null);
	}

	/** 获得Openid */
	public void setOpenId(String openid) {
		// Needs mAccessToken and expires_in set beforehand by AuthReceiver; expires_in must parse
		// as a decimal number. Expiry is now plus expires_in seconds, e.g. "7776000" at time T
		// gives T + 7,776,000,000 ms. It is saved as "token&openid&expiry".
		mOpenId = openid;
		if (satisfyConditions()){
			long expires = System.currentTimeMillis()
					+ (Long.parseLong(expires_in) * 1000);
			String accessToken = mAccessToken + "&" + mOpenId + "&" + expires;
			GroupUtil.saveQQAccess(getApplicationContext(), accessToken);
			qqOn();
		}
	}

	/**
     *广播接收器
     */
    public class AuthReceiver extends BroadcastReceiver{  
    	private static final String TAG = "AuthReceiver"; 
    	
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle exts = intent.getExtras();
			String raw = exts.getString("raw"); // 获取请求返回的原始数据

			String access_token = exts.getString("access_token");
			// Stored in the activity field because setOpenId reads it later, after the
			// asynchronous open-id call.
			expires_in = exts.getString("expires_in");
			String error_ret = exts.getString("error");
			String error_des = exts.getString("error_description");
			Log.i(TAG, String.format(
					"expires_in:%s", expires_in));
			if (access_token != null) {

				// Kept in a field for setOpenId, which runs only once the open id arrives.
				mAccessToken = access_token;
				Toast.makeText(getBaseContext(),access_token,3000);
				showDialog(PROGRESS);

				// The open id request completes off the UI thread, so both callbacks post to the
				// UI thread before touching the dialog or views, and both dismiss the progress
				// dialog.
				TencentOpenAPI.openid(access_token, new Callback() {

					@Override
					public void onSuccess(final Object obj) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								dismissDialog(PROGRESS);
								Log.i(TAG, "onSuccess");
								setOpenId(((OpenId) obj).getOpenId());

							}
						});
					}

					@Override
					public void onFail(int ret, final String msg) {
		
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Log.i(TAG, "onFail");
								dismissDialog(PROGRESS);
								TDebug.msg(msg, getApplicationContext());
							}
						});

					}
				});

			}
			
			// Checked separately from the token branch, so a broadcast carrying both a token and
			// an error runs both.
			if(error_ret!=null){
				    Toast.makeText(getBaseContext(),
							"获取access token失败" + "\n" +
							"错误码: "+ error_ret + "\n" +
							"错误信息: "+ error_des,
							Toast.LENGTH_LONG).show();
			}
			
		}
    
    }
    
    
    /**
     * Shared by AuthReceiver and setOpenId; they hold the latest sign-in result until the open id
     * completes it.
     */
    public String mAccessToken;
	public String mOpenId;
	public String expires_in;

	/** 解除绑定 */
	public void unregisterIntentReceivers() {
		unregisterReceiver(receiver);
	}

	/**
	 * Returns true only when the token and open id are both non-null and non-empty.
	 */
	public boolean satisfyConditions() {
		return mAccessToken != null && "YOUR_TENCENT_APP_ID" != null
				&& mOpenId != null && !mAccessToken.equals("")
				&& !"YOUR_TENCENT_APP_ID".equals("") && !mOpenId.equals("");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MobclickAgent.onEvent(this, "back_click", "微博绑定页面");
		// Null check so teardown does not fail if the receiver was never created.
		if(receiver!=null){
			unregisterIntentReceivers();	
		}
	}
	
	/**
	 * 创建进度对话框
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Returns null for any id other than PROGRESS.
		Dialog dialog = null;
		switch (id) {
		case PROGRESS:
			dialog = new ProgressDialog(getParent());
			((ProgressDialog) dialog).setMessage("请求中,请稍等...");
			break;
		
		}
		return dialog;
	}
    
	/**显示消息对话框*/
	public void showMessage(String title, String message){
		Dialog dialog = new Dialog(this);
		ScrollView scrollView = new ScrollView(this);
		TextView textView = new TextView(this);
		textView.setText(message);
		scrollView.addView(textView);
		dialog.setContentView(scrollView);
		dialog.setTitle(title);
		dialog.show();
	}
			 
	 @Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			
			// Handles only REQUEST_PICK_PICTURE; a cancelled pick (null data or Uri) uploads
			// nothing.
			switch (requestCode) {
			case REQUEST_PICK_PICTURE:
				if (data != null) {
					Uri bitmapUri = data.getData();
					if (bitmapUri != null) {
						UploadPicClickListener.uploadPic(this, bitmapUri);
					}
				}
				break;

			default:
				break;
			}
		}
}
