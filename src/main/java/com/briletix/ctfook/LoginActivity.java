/*
 * Shows a login panel that can flip with a 3D turn to a registration panel or a password-recovery
 * panel. Clicks in onClick read the form fields, check them, set login_type and then call
 * showProgressDlg; progressRun runs login or register from those same fields, and doWork turns the
 * stored result into an alert or into afterLogin. Password recovery and Sina Weibo binding go
 * through MyAsynaTask and come back through the two updateData callbacks. Saved credentials are
 * loaded into the form on create and written back after each login attempt.
 */
package com.briletix.ctfook;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.briletix.MyApplication;
import com.briletix.asntask.InterfaceUtils;
import com.briletix.asntask.MyAsynaTask;
import com.briletix.common.CTFConfig;
import com.briletix.common.Constants;
import com.briletix.common.GroupUtil;
import com.briletix.domain.Entity;
import com.briletix.entity.FindPwdResultEntity;
import com.briletix.entity.UnionLoginResultEntity;
import com.briletix.util.Rotate3dAnimation;
import com.briletix.view.BaseActivity;
import com.briletix.xml.BookResolutionServiceXML;
import com.mobclick.android.MobclickAgent;

import java.net.URLEncoder;

public class LoginActivity extends BaseActivity implements View.OnClickListener,InterfaceUtils.FindPwdCallback{
	
	private final static String TAG="LoginActivity";
	/**
	 * Result of the last registration request, set by register and read by doWork when login_type
	 * is 1.
	 */
	private Entity entity;
	/**
	 * Filled from the form in onClick before the progress dialog starts, so that login, register
	 * and the credential saving in doWork all see the same values.
	 */
	private String username,pwd,rpwd,name,cardID,birthday;
	
	/**
	 * Login result code. login resets it to 99 before each request, so a request that throws
	 * leaves 99 and doWork falls into the generic login-failed branch.
	 */
	private int Status=99;
	/**
	 * 0 means login and 1 means register. It selects both the request made in progressRun and the
	 * result branch taken in doWork.
	 */
	private int login_type=0;
	
	private LinearLayout loginParentLayout;
	private Button LoginBtn,loginCancelBtn,findpwdCancelBtn,submitBtn,registCancelBtn,registBtn;
	private EditText usernameEt,passwordEt;
	private View loginView,registerView,findPwdView;
	
	private CheckBox rememberPwdCheck;
	
	/**
	 * Caller-supplied area code. afterLogin maps 2, 3 and 4 to GroupUtil.activityFlag 3, 4 and 5;
	 * any other value skips that step.
	 */
	private int area;
	private boolean isDetail=false;
	
	/**
	 * Which panel the flip reveals from the login panel: 0 is registration and 1 is password
	 * recovery. animFrushView reads it.
	 */
	private int swtch_view=0;
    /**
     * Receives the message sent when the first half-turn ends and swaps the panels while the
     * layout is edge-on.
     */
    Handler animHandler=new Handler(){
		public void handleMessage(Message msg){
			animFrushView();
		};
	};
	
	/** 绑定接口 绑定回调接口 **/
	InterfaceUtils.UnionLoginCallback unionLoginCallback = new InterfaceUtils.UnionLoginCallback() {
		@Override
		public void updateData(UnionLoginResultEntity result) {
			dismissProgressDialog();
			switch (result.getStatus()) {
			case 0:
				afterLogin();
				break;
			case 1:
				showCloseAlertDlg(getString(R.string.notify_title),
						getString(R.string.union_err01),
						getString(R.string.dialog_yes));
				break;
			case 2:
				showCloseAlertDlg(getString(R.string.notify_title),
						getString(R.string.union_err02),
						getString(R.string.dialog_yes));
				break;
			case 3:
				showCloseAlertDlg(getString(R.string.notify_title),
						getString(R.string.union_err03),
						getString(R.string.dialog_yes));
				break;
			case 4:
				showCloseAlertDlg(getString(R.string.notify_title),
						getString(R.string.union_err04),
						getString(R.string.dialog_yes));
				break;
			case 5:
				// 显示绑定界面
				String[] unionData = GroupUtil.getSinaToken(LoginActivity.this).split(
						"&");
				startActivity(new Intent(LoginActivity.this,
						UnionLoginActivity.class).putExtra("uid", unionData[1])
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				break;
			default:
				showCloseAlertDlg(getString(R.string.notify_title),
						getString(R.string.dlg_login_failed),
						getString(R.string.dialog_yes));
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		
		initView();
		// These extras are only read later, in afterLogin, so reading them after initView is
		// enough.
		area=getIntent().getIntExtra("area", 0);
		isDetail=getIntent().getBooleanExtra("is_detail", false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MobclickAgent.onEvent(this, "back_click","登录");
		try {
			InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
		// Makes the layout visible and plays the exit animation on it as the activity is
		// destroyed.
		loginParentLayout.setVisibility(View.VISIBLE);
		Animation exit_anim=AnimationUtils.loadAnimation(LoginActivity.this, R.anim.login_exit_anim);
		loginParentLayout.startAnimation(exit_anim);
	}
	 public void overridePendingTransition(int enterAnim, int exitAnim){
		 super.overridePendingTransition(enterAnim, exitAnim);
		 if(Constants.debug)Log.i(TAG,"-------overridePendingTransition-------------");
	 }
	
	private void initView(){
		// Prefills the form from the saved preferences. The password is empty unless "remember"
		// was checked at the last login.
		SharedPreferences mSharedPreferences = getSharedPreferences(GroupUtil.USER_INFO_PREFS, MODE_PRIVATE);
		String username=mSharedPreferences.getString(GroupUtil.EMAIL, "");
		String pwd=mSharedPreferences.getString(GroupUtil.PWD, "");
		usernameEt=(EditText) findViewById(R.id.login_username);
		usernameEt.setText(username);
		passwordEt=(EditText) findViewById(R.id.login_password);
		passwordEt.setText(pwd);
		
		findViewById(R.id.login_btn_register).setOnClickListener(this);
		findViewById(R.id.login_btn_findpwd).setOnClickListener(this);
		findViewById(R.id.sina_union).setOnClickListener(this);
		findViewById(R.id.login_btn_cancel).setOnClickListener(this);
		findViewById(R.id.login_btn_login).setOnClickListener(this);
        loginParentLayout=(LinearLayout) findViewById(R.id.login_main_layout);
        
        LoginBtn=(Button) findViewById(R.id.login_btn_login);
        LoginBtn.setOnClickListener(this);
        
        loginCancelBtn=(Button) findViewById(R.id.login_btn_cancel);
        findpwdCancelBtn=(Button) findViewById(R.id.find_pwd_cancel);
        submitBtn=(Button) findViewById(R.id.login_btn_submit);
        
        
        loginCancelBtn.setOnClickListener(this);
        findpwdCancelBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        
        registCancelBtn=(Button) findViewById(R.id.register_btn_cancel);
        registCancelBtn.setOnClickListener(this);
        
        registBtn=(Button) findViewById(R.id.register_btn_register);
        registBtn.setOnClickListener(this);
        
        loginView=findViewById(R.id.login_layout);
        loginView.setVisibility(View.VISIBLE);
        
        registerView=findViewById(R.id.register_layout);
        findPwdView=findViewById(R.id.findpwd_layout);
        registerView.setVisibility(View.GONE);
        findPwdView.setVisibility(View.GONE);
        
        // Cleared on every open; afterLogin sets it back to true only when the caller passed
        // is_detail.
        DetailActivity.isLogin=false;
        
        rememberPwdCheck=(CheckBox) findViewById(R.id.checkbox);
        
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn_register:
			swtch_view=0;
			start3DAnimation(loginParentLayout);
			break;
		case R.id.login_btn_findpwd:
			swtch_view=1;
			start3DAnimation(loginParentLayout);
			break;
		case R.id.login_btn_login:
			login_type=0;
			username=usernameEt.getText().toString();
			pwd=passwordEt.getText().toString();
			// canLogin returns 1 when either field is empty, for example username "a" with
			// password "", and then a toast is shown instead of a request.
			if(canLogin()==1){
				showTostDlg(this, getString(R.string.dlg_username_pwd_is_null));
				return;
			}
			// login_type and the fields must already be set here, because progressRun picks the
			// request from them.
			showProgressDlg(getParent(), getString(R.string.dlg_login_now));
			
			break;
			/*新浪微博绑定登录*/
		case R.id.sina_union:
			startActivity(new Intent(this, SinaOAuthActivity.class).putExtra("fromLogin", true).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		case R.id.login_btn_cancel:
			overridePendingTransition(R.anim.static_anim, R.anim.static_anim);
			finish();
			break;
			/*Register*/
		case R.id.register_btn_cancel:
			InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			// Flips back. The login panel is hidden at this point, so animFrushView takes its else
			// branch and shows it again.
			start3DAnimation(loginParentLayout);
			break;
		case R.id.register_btn_register:
			login_type=1;
			username=((EditText) findViewById(R.id.register_emal)).getText().toString();
			pwd=((EditText) findViewById(R.id.register_pw)).getText().toString();
			rpwd=((EditText) findViewById(R.id.register_rpw)).getText().toString();
			name=((EditText) findViewById(R.id.register_name)).getText().toString();
			cardID=((EditText) findViewById(R.id.register_vip_card)).getText().toString();
			birthday=((EditText) findViewById(R.id.register_vip_birthday)).getText().toString();
			
			// Checks run in order and stop at the first failure: email present and well-formed,
			// password present and at least 6 chars, repeat equal, name present.
			if(username.equals("")){
				showTostDlg(this, getString(R.string.dlg_email_not_be_null));
				return;
			}
			if(!GroupUtil.isEmail(username)){
				showTostDlg(this, getString(R.string.dlg_email_err));
				return;
			}
			if(pwd.equals("")){
				showTostDlg(this, getString(R.string.dlg_pwd_not_be_null));
				return;
			}
			// "abc12" has 5 chars and is rejected; "abc123" passes.
			if(pwd.length()<6){
				showTostDlg(this, getString(R.string.dlg_pwd_is_simple));
				return;
			}
			if(!pwd.equals(rpwd)){
				showTostDlg(this, getString(R.string.dlg_pwd_is_dif));
				return;
			}
			if(name.equals("")){
				showTostDlg(this, getString(R.string.dlg_name_not_be_null));
				return;
			}
			// The VIP card and the birthday must be given together or both left empty; either one
			// alone is rejected by this check or the next.
			if(!cardID.equals("") && birthday.equals("")){
				showTostDlg(this, getString(R.string.dlg_vip_be_null));
				return;
			}
			if(!birthday.equals("") && cardID.equals("")){
				showTostDlg(this, getString(R.string.dlg_vip_be_null));
				return;
			}
				
			showProgressDlg(getParent(), getString(R.string.dlg_regist_now));
			
			break;
			
			/*FindPwd By Email*/
		case R.id.find_pwd_cancel:
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			start3DAnimation(loginParentLayout);
			break;
		case R.id.login_btn_submit:
			// Spaces are removed before checking. An empty address returns with no message.
			String email=((EditText) findViewById(R.id.email_txt)).getText().toString().replace(" ", "");
			if(email.equals("")){
				return;
			}
			if(!GroupUtil.isEmail(email)){
				showTostDlg(this, getString(R.string.dlg_email_err));
				return;
			}
			showProgressDialog(this, getString(R.string.dlg_warning),
					getString(R.string.loading));
			// Task type 5 takes this activity as its FindPwdCallback, so the result arrives in
			// updateData(FindPwdResultEntity).
			new MyAsynaTask(LoginActivity.this,5,email).execute();
			break;
		default:
			break;
		}
		
	}
	/**
	 * Returns 1 if the username or the password is empty, otherwise 0.
	 */
	private int canLogin(){
		int status=0;
		if(username.equals("") || pwd.equals(""))
			status=1;
		return status;
		
	}

	@Override
	public void progressRun() {
		super.progressRun();
		if(login_type==0)
			login();
		else if(login_type==1)
			register();
	}
	/*登录、注册后处理函数*/
	@Override
	public void doWork() {
		// Reads the result left by progressRun and shows it to the user.
		super.doWork();
			// For login the service check uses GroupUtil.loginCode and for register
			// entity.getSystemStatus(). Any non-zero value shows the service error and clears
			// isFromBookclass.
			if((login_type==0 ? GroupUtil.loginCode : entity.getSystemStatus())!=0){
				showTostDlg(this, getString(R.string.dlg_update_err_service));
				GroupUtil.isFromBookclass=false;
			}else{
				if(login_type==0){
					// Status 0 finishes the login. Codes 1 to 4 and every other value clear the
					// session ID and show their message.
					switch (Status) {
					case 0:
						afterLogin();
						break;
					case 1:
						CTFConfig.setSessionID(null);
						showSingleAlertDlg(
								this, getString(R.string.dlg_pwd_err));
						break;
					case 2:
						CTFConfig.setSessionID(null);
						showSingleAlertDlg(
								this, getString(R.string.dlg_not_exist_username));
						break;
					case 3:
						CTFConfig.setSessionID(null);
						showSingleAlertDlg(
								this, getString(R.string.dlg_id_not_active));
						break;
					case 4:
						CTFConfig.setSessionID(null);
						showSingleAlertDlg(
								this, getString(R.string.dlg_id_forbidden));
						break;
					default:
						CTFConfig.setSessionID(null);
						showSingleAlertDlg(
								this, getString(R.string.dlg_login_failed));
						break;
					}
					//保存用户名或密码
					SharedPreferences mSharedPreferences = getSharedPreferences(GroupUtil.USER_INFO_PREFS, MODE_PRIVATE);
					// The username is saved after every login result, failures included. The
					// password is saved only when the box is checked and is otherwise overwritten
					// with "".
					SharedPreferences.Editor edit=mSharedPreferences.edit();
					edit.putString(GroupUtil.EMAIL, username);
					if(rememberPwdCheck.isChecked())
						edit.putString(GroupUtil.PWD, pwd);
					else
						edit.putString(GroupUtil.PWD, "");
					edit.commit();
				}else if(login_type==1){
					switch(entity.getStatus()){
					case 0:
						// A successful registration switches to login mode and restarts the
						// progress dialog, so progressRun then logs in with the username and
						// password just registered.
						login_type=0;
						showProgressDlg(getParent(), getString(R.string.dlg_login_now));
						break;
					case 1:
						showSingleAlertDlg(
								this, getString(R.string.dlg_regist_exist_username));
						break;
					case 2:
						showSingleAlertDlg(
								this, getString(R.string.dlg_regist_err_username));
						break;
					case 3:
						showSingleAlertDlg(
								this, getString(R.string.dlg_regist_err_pwd));
						break;
					case 4:
						showSingleAlertDlg(
								this, getString(R.string.dlg_regist_vcard_err01));
						break;
					case 5:
						showSingleAlertDlg(
								this, getString(R.string.dlg_regist_vcard_err02));
						break;
					case 6:
						showSingleAlertDlg(
								this, getString(R.string.dlg_regist_failed));
						break;
					case 7:
						showSingleAlertDlg(
								this, getString(R.string.dlg_regist_success_use));
						break;
					default:
						showSingleAlertDlg(
								this, getString(R.string.dlg_regist_failed));
						break;
					}
				}
			}
	}
	
	
	 /**
	  * Builds a GET query with the username and password URL-encoded as UTF-8, so "a b" is sent as
	  * "a+b". The result code goes to Status for doWork to read.
	  */
	 private void login(){
		 Status=99;
		 GroupUtil.loginCode=0;
		 try {
			 this.Status=BookResolutionServiceXML.loginApi("http://203.0.113.1/ctf/ctf-ws/user_userLogin.action?username="+URLEncoder.encode(username, "utf-8")+"&password="+URLEncoder.encode(pwd, "utf-8"));
			} catch (Exception e) {
				if(Constants.debug)Log.i(TAG,"---Exception----"+e.getMessage());
				e.printStackTrace();
			}
	 }
	 private void register(){
		 try {
			 // The name is encoded in place before the query is built, and the other fields are
			 // encoded inline.
			 if(name!=null)
			 	name=URLEncoder.encode(name, "utf-8");
				this.entity=BookResolutionServiceXML.registApi("http://203.0.113.1/ctf/ctf-ws/user_UserRegister.action?username="+URLEncoder.encode(username, "utf-8")+"&password="+URLEncoder.encode(pwd, "utf-8")+"&name="+name+"&vip_card="+URLEncoder.encode(cardID, "utf-8")+"&birthday="+URLEncoder.encode(birthday, "utf-8")+"&Source=2");
			} catch (Exception e) {
				e.printStackTrace();
				// On any failure an empty Entity is stored, so doWork still has an object to read.
				this.entity=new Entity();
			}
	 }
    /**
     * First half of the flip: turns the view from 0 to 90 degrees about its centre over 500 ms. A
     * view 480 wide and 800 high turns about (240, 400).
     */
    protected void start3DAnimation(View v) {
        // Find the center of the view
        final float centerX = v.getWidth() / 2.0f;
        final float centerY = v.getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Rotate3dAnimation rotation =new Rotate3dAnimation(0, 90, centerX, centerY,310.0f, false);
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new DecelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(v));
        v.startAnimation(rotation);
    }
    /**
     * Listener for the first half-turn; when that ends it starts the second half and the panel
     * swap.
     */
    protected final class DisplayNextView implements Animation.AnimationListener {
        private View view;
        public DisplayNextView(View view) {
        	this.view=view;
        }
        public void onAnimationStart(Animation animation) {
        }
        public void onAnimationEnd(Animation animation) {
        	// Both steps are queued on the main thread, so the second half-turn is posted before
        	// the panels are swapped by animHandler.
        	view.post(new SwapViews(view));
        	animHandler.sendEmptyMessage(0);
        }
        public void onAnimationRepeat(Animation animation) {
        }
    }
    /**
     * Second half of the flip: turns from -90 back to 0 degrees with the same centre, duration and
     * interpolator, so the new panel turns into view.
     */
    protected final class SwapViews implements Runnable {
    	private View view;
    	
        public SwapViews(View view) {this.view=view;}
        public void run() {
            final float centerX = view.getWidth() / 2.0f;
            final float centerY = view.getHeight() / 2.0f;
            Rotate3dAnimation rotation;
            rotation = new Rotate3dAnimation(-90, 0, centerX, centerY,310.0f, false);

           rotation.setDuration(500);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());
            view.startAnimation(rotation);
        }
        
    }
    
    /**
     * Toggles the panels. If the login panel is showing it hides it and shows the panel chosen by
     * swtch_view, focusing its first field; otherwise it shows login and hides both other panels.
     */
    public void animFrushView(){
	   	if(loginView.getVisibility()==View.VISIBLE){
	   		loginView.setVisibility(View.GONE);
	   		switch(swtch_view){
	   		case 0:
	       		registerView.setVisibility(View.VISIBLE);
	       		((EditText)findViewById(R.id.register_emal)).requestFocus();
	   			break;
	   		case 1:
	   			findPwdView.setVisibility(View.VISIBLE);
	   			((EditText)findViewById(R.id.email_txt)).requestFocus();
	   			break;
	   		}
	   	}
	   	else{
	   		loginView.setVisibility(View.VISIBLE);
	   		registerView.setVisibility(View.GONE);
	   		findPwdView.setVisibility(View.GONE);
	   	}
    }
    
    /**
     * Ends a successful login. For example area 3 sets activityFlag to 4 and isFromLogin to true,
     * and BookMainGroup opens only when isFromBookclass was set.
     */
    private void afterLogin(){
		if(area==2 || area==3 || area==4){
			if(area==2)
				GroupUtil.activityFlag=3;
			else if(area==3)
				GroupUtil.activityFlag=4;
			else if(area==4)
				GroupUtil.activityFlag=5;
			GroupUtil.isFromLogin=true;
			if(GroupUtil.isFromBookclass){
				Intent intent=new Intent(this, BookMainGroup.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			
		}
		// Cleared on every path so the next login does not reopen BookMainGroup.
		GroupUtil.isFromBookclass=false;
		if(isDetail)
			DetailActivity.isLogin=true;
		finish();
    }
	/**
	 * Receives the password-recovery result from task type 5. Status 0 is success, 1 to 5 have
	 * their own error texts, and any other value uses find_pwd_err06.
	 */
	@Override
	public void updateData(FindPwdResultEntity result) {
		dismissProgressDialog();
		switch (result.getStatus()) {
		case 0:
			showCloseAlertDlg(getString(R.string.notify_title),
					getString(R.string.find_pwd_success),
					getString(R.string.dialog_yes));
			break;
		case 1:
			showCloseAlertDlg(getString(R.string.notify_title),
					getString(R.string.find_pwd_err01),
					getString(R.string.dialog_yes));
			break;
		case 2:
			showCloseAlertDlg(getString(R.string.notify_title),
					getString(R.string.find_pwd_err02),
					getString(R.string.dialog_yes));
			break;
		case 3:
			showCloseAlertDlg(getString(R.string.notify_title),
					getString(R.string.find_pwd_err03),
					getString(R.string.dialog_yes));
			break;
		case 4:
			showCloseAlertDlg(getString(R.string.notify_title),
					getString(R.string.find_pwd_err04),
					getString(R.string.dialog_yes));
			break;
		case 5:
			showCloseAlertDlg(getString(R.string.notify_title),
					getString(R.string.find_pwd_err05),
					getString(R.string.dialog_yes));
			break;
		default:
			showCloseAlertDlg(getString(R.string.notify_title),
					getString(R.string.find_pwd_err06),
					getString(R.string.dialog_yes));
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// 处理新浪授权后的绑定或登录结果
		if (MyApplication.getInstance().isUnionBind) {
			// The binding flag is checked before the login flag. Its task sends the second "&"
			// field of the Sina token, and the result arrives in unionLoginCallback.
			showProgressDialog(this, getString(R.string.dlg_warning),
					getString(R.string.dlg_login_now));
			new MyAsynaTask(unionLoginCallback, 6, GroupUtil.getSinaToken(this)
					.split("&")[1]).execute();
			// Cleared after handling so that a later resume does not start the request again.
			MyApplication.getInstance().isUnionBind=false;
		}else if (MyApplication.getInstance().isUnionLogin) {
			// A direct union login needs no request and goes straight to afterLogin.
			afterLogin();
			MyApplication.getInstance().isUnionLogin=false;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
}
