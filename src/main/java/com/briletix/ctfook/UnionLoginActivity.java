/*
 * Binds an outside login to a store account: the left tab signs in with an existing account and
 * the right tab registers a new one. On confirm, onClick trims and checks the active tab's fields,
 * shows a progress dialog, and starts MyAsynaTask with the "uid" extra, the credentials and an
 * isReg flag. updateData, the UnionLoginCallback method, closes that dialog and either finishes on
 * success or shows the message for the returned status.
 */
package com.briletix.ctfook;

import android.app.Service;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.briletix.MyApplication;
import com.briletix.asntask.InterfaceUtils;
import com.briletix.asntask.MyAsynaTask;
import com.briletix.common.GroupUtil;
import com.briletix.entity.UnionLoginResultEntity;
import com.briletix.view.BaseActivity;
import com.mobclick.android.MobclickAgent;

public class UnionLoginActivity extends BaseActivity implements TabHost.OnTabChangeListener, View.OnClickListener, InterfaceUtils.UnionLoginCallback {
	TabHost tabhost;
	String unionguid;
	EditText username_edit, pwd_edit, no_username_edit, no_pwd_edit, re_pwd_edit;
	Button cancelBtn, sureBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.union_activity);
		// unionguid is read once here and sent unchanged with every submit; getStringExtra gives
		// null when the extra is absent.
		unionguid = getIntent().getStringExtra("uid");
		tabhost = (TabHost) findViewById(R.id.service_tabhost);
		tabhost.setup();
		// Both tab indicators inflate the same layout and differ only in the background drawable
		// set on tab_btn.
		LinearLayout left_view = (LinearLayout) LayoutInflater
				.from(UnionLoginActivity.this).inflate(
						R.layout.weibo_title_tab_layout, null);

		ImageView tab_btn = (ImageView) left_view.findViewById(R.id.tab_btn);
		tab_btn.setBackgroundResource(R.drawable.union_topleft_tabhost_drawable);
		LinearLayout right_view = (LinearLayout) LayoutInflater
				.from(UnionLoginActivity.this).inflate(
						R.layout.weibo_title_tab_layout, null);
		tab_btn = (ImageView) right_view.findViewById(R.id.tab_btn);
		tab_btn.setBackgroundResource(R.drawable.union_topright_tabhost_drawable);

		// The tags "tab_left" and "tab_right" are what onClick compares to decide which fields to
		// validate.
		tabhost.addTab(tabhost.newTabSpec("tab_left").setIndicator(left_view)
				.setContent(R.id.has_layout));
		tabhost.addTab(tabhost.newTabSpec("tab_right").setIndicator(right_view)
				.setContent(R.id.not_layout));
		tabhost.setOnTabChangedListener(this);

		username_edit = (EditText) findViewById(R.id.username_txt);
		pwd_edit = (EditText) findViewById(R.id.pwd_txt);
		no_username_edit = (EditText) findViewById(R.id.username_txt_n);
		no_pwd_edit = (EditText) findViewById(R.id.pwd_txt_n);
		re_pwd_edit = (EditText) findViewById(R.id.re_pwd_txt_n);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		sureBtn = (Button) findViewById(R.id.sure_btn);
		cancelBtn.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
	}

	@Override
	public void onTabChanged(String tabId) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			// The soft keyboard is hidden before finishing so it does not stay on screen over the
			// previous page.
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Service.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
			break;
		case R.id.sure_btn:
			String username, pwd;
			boolean isReg = false;
			// Left-tab checks run in order: empty fields, email format, then length of at least 6.
			// Input is trimmed first, so " abc12 " counts as 5 characters and is rejected.
			if (tabhost.getCurrentTabTag().equals("tab_left")) {
				username = username_edit.getText().toString().trim();
				pwd = pwd_edit.getText().toString().trim();
				if(username.equals("")||pwd.equals("")){
					this.showTostDlg(this, getString(R.string.dlg_msg_not_finish));
					return;
				}else if(!GroupUtil.isEmail(username)){
					this.showTostDlg(this, getString(R.string.dlg_email_err));
					return;
				}else if(pwd.length()<6){
					this.showTostDlg(this, getString(R.string.dlg_pwd_lmit));
					return;
				}else{
					isReg = false;
				}
			} else {
				username = no_username_edit.getText().toString().trim();
				pwd = no_pwd_edit.getText().toString().trim();
				String re_pwd = re_pwd_edit.getText().toString().trim();
				
				// On the right tab, the password match is checked before the length, so "abc" with
				// re-entry "abd" reports the mismatch rather than the length limit.
				if(username.equals("")||pwd.equals("")||re_pwd.equals("")){
					this.showTostDlg(this, getString(R.string.dlg_msg_not_finish));
					return;
				}else if(!GroupUtil.isEmail(username)){
					this.showTostDlg(this, getString(R.string.dlg_email_err));
					return;
				}else if(!pwd.equals(re_pwd)){
					this.showTostDlg(this, getString(R.string.dlg_pwd_is_dif));
					return;
				}else if(pwd.length()<6){
					this.showTostDlg(this, getString(R.string.dlg_pwd_lmit));
					return;
				}else{
					isReg = true;
				}
			}
			// The progress dialog opens before the task starts; updateData dismisses it before
			// handling any status.
			showProgressDialog(this,getString(R.string.dlg_warning), getString(R.string.dlg_login_now));
			new MyAsynaTask(this, 7, unionguid, username, pwd,isReg).execute();
			break;

		default:
			break;
		}
	}

	@Override
	public void updateData(UnionLoginResultEntity entity) {
		dismissProgressDialog();
		// Status 0 marks the app as union-logged-in and closes the page. Statuses 1–5 and 11–14
		// show their own message in a dialog, and any other status shows nothing after the
		// progress dialog closes.
		switch (entity.getStatus()) {
		case 0:
			MyApplication.getInstance().isUnionLogin=true;
			finish();
			break;
		case 1:
			this.showCloseAlertDlg(getString(R.string.notify_title), getString(R.string.union_err01), getString(R.string.dialog_yes));
			break;
		case 2:
			this.showCloseAlertDlg(getString(R.string.notify_title), getString(R.string.union_err02), getString(R.string.dialog_yes));
			break;
		case 3:
			this.showCloseAlertDlg(getString(R.string.notify_title), getString(R.string.union_err03), getString(R.string.dialog_yes));
			break;
		case 4:
			this.showCloseAlertDlg(getString(R.string.notify_title), getString(R.string.union_err04), getString(R.string.dialog_yes));
			break;
		case 5:
			this.showCloseAlertDlg(getString(R.string.notify_title), getString(R.string.union_err05), getString(R.string.dialog_yes));
			break;
		case 11:
			this.showCloseAlertDlg(getString(R.string.notify_title), getString(R.string.union_err11), getString(R.string.dialog_yes));
			break;
		case 12:
			this.showCloseAlertDlg(getString(R.string.notify_title), getString(R.string.union_err12), getString(R.string.dialog_yes));
			break;
		case 13:
			this.showCloseAlertDlg(getString(R.string.notify_title), getString(R.string.union_err13), getString(R.string.dialog_yes));
			break;
		case 14:
			this.showCloseAlertDlg(getString(R.string.notify_title), getString(R.string.union_err14), getString(R.string.dialog_yes));
			break;
		default:
			break;
		}

	}
	protected void onDestroy() {
        super.onDestroy();
        // Logs a back analytics event labelled with this page's name whenever the activity is
        // destroyed.
        MobclickAgent.onEvent(this,"back_click","联合登录页面");
    }

}
