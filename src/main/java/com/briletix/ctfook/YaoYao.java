/*
 * Shake page that watches the accelerometer while resumed and, on a strong shake, vibrates and
 * plays a sound. If the user is logged out it offers the login screen. Otherwise it locks out
 * further shakes, plays a split-image animation, and when the top half's animation ends opens a
 * progress dialog whose work fetches a shake result. _doWork turns that result into a jump to a
 * barcode's detail page or a message, and unlocks as each outcome allows. The login button's text
 * records the login state and doubles as a logout control through _progressRun2 and _doWork2.
 */
package com.briletix.ctfook;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.briletix.SoundPlay;
import com.briletix.common.CTFConfig;
import com.briletix.common.Constants;
import com.briletix.common.GroupUtil;
import com.briletix.domain.Entity;
import com.briletix.domain.SearchEntity;
import com.briletix.domain.YaoyaoEntity;
import com.briletix.view.BaseActivity;
import com.briletix.xml.OrderListXML;
import com.mobclick.android.MobclickAgent;

/**说明: 摇一摇页面
 */
public class YaoYao extends BaseActivity implements View.OnClickListener,SensorEventListener{
	
	private static final String TAG = "YaoYao"; 
	/** 传感器管理对象 */
	private SensorManager mSensorManager;
	/** 上次的x,y,z加速度值 */
	private float last_x = 0.0f, last_y = 0.0f,last_z=0.0f;
	
	private ImageView yao_front_img,yao_top_img,yao_bottom_img;
	
	private YaoyaoEntity yaoyaoEntity;
	
	private Entity entity;
	
	/**
	 * Reset in onResume, so the first shake check waits at least 500 ms after the page returns.
	 */
	private long lastTime;
	
	private Vibrator vibrator=null;
	
	Button login_btn;
	
	SearchEntity mSearchEntity;
	
	/**
	 * Set when a shake request starts. _doWork clears it for navigation and failures; for statuses
	 * 1 to 3 it stays set until singleDlgDismiss runs.
	 */
	private boolean isLockYao=false;
	
    SoundPlay soundPlay;
	/**
	 * Key under which loadSfx registers the shake sound and play later finds it.
	 */
	public static final int ID_SOUND_YAOYAO = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_yaoyao);
		mSearchEntity=SearchEntity.getInstance();
		findViewById(R.id.title_image).setOnClickListener(this);
		login_btn=(Button)findViewById(R.id.login_btn);
		login_btn.setOnClickListener(this);
		yao_front_img=(ImageView)findViewById(R.id.yao_front_img);
		yao_front_img.setVisibility(View.VISIBLE);
		yao_top_img=(ImageView)findViewById(R.id.yao_top_img);
		yao_bottom_img=(ImageView)findViewById(R.id.yao_bottom_img);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);  
		initSound(this);
	}
	
	 /* **初始化声音 */
    public void initSound(Context context) {
		soundPlay = new SoundPlay();
		soundPlay.initSounds(context);
		soundPlay.loadSfx(context, R.raw.yao,ID_SOUND_YAOYAO) ;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the flag on the shared SearchEntity; gotoDetail sets it true again before
		// leaving.
		mSearchEntity.setFromZXing(false);
		lastTime=System.currentTimeMillis();
		// Registered here and unregistered in onPause, so no shake is detected while the page is
		// hidden.
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
		
		// A null session id means logged out; the button text set here is what onClick and
		// onSensorChanged later test.
		if(CTFConfig.getSessionID()==null){
			 login_btn.setText(getString(R.string.dlg_login));
		 }else{
			 login_btn.setText(getString(R.string.dlg_logout));
		}
	}
	
    private void gotoLogin(){
        Intent i = new Intent(this,LoginActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
       startActivity(i);
   }
    
    @Override
    public void onClick(View v) {
    	int id = v.getId();
    	switch(id)
		{
			case R.id.title_image://头部
				ChowTaiFookActivity.getInstance().titleImageClick();
				break;
			case R.id.login_btn:
				if(login_btn.getText().equals(getString(R.string.dlg_login))){
					gotoLogin();
				}else{
					// The logout request and its handling are in _progressRun2 and _doWork2 below.
					_showProgressDlg2(getParent());
				}
				break;
	    }
    	
    }
    
    @Override
	public void _progressRun2() {
		super._progressRun2();
		 try{
			 // A new Entity is used on any exception so _doWork2 never sees null; its defaults
			 // then choose the message.
			 entity=OrderListXML.logoutApi(CTFConfig.getSessionID());
		 }catch (Exception e) {
			e.printStackTrace();
			entity=new Entity();
		}
	}
    
    @Override
	public void _doWork2() {
		super._doWork2();
		// systemStatus 0 means the call went through and status 0 means logout succeeded; only
		// then is the session cleared and the button turned back to login.
		if(entity.getSystemStatus()==0){
			if(entity.getStatus()==0){
				showTostDlg(getParent(), getString(R.string.dlg_logout_success));
				CTFConfig.setSessionID(null);
				login_btn.setText(getString(R.string.dlg_login));
			}else{
				showTostDlg(getParent(), getString(R.string.dlg_logout_failed));
			}
		}else if (entity.getSystemStatus() == 3){
			showTostDlg(getParent(), getString(R.string.notify_msg));
		}else{
			showTostDlg(getParent(), getString(R.string.dlg_connect_failed));
		}
	}
	
	
	/** 注销传感器监听器 */
	@Override
	protected void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(this);
	}
	
	/**
	 * 精度传感器回调
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
	/**
	 * 传感器回调
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		int sensorType = event.sensor.getType();
		long currentTime;
		float x,y,z=0.0f;
		switch (sensorType) {
		case Sensor.TYPE_ACCELEROMETER:
			x = values[0];
			y = values[1];
			z = values[2];
			currentTime=System.currentTimeMillis();
			if(!isLockYao){
				// Evaluates at most once every 500 ms; lastTime advances after each evaluation,
				// whether or not it triggered.
				if(currentTime-lastTime>500){
					// Sum of per-axis differences from last_x, last_y and last_z; e.g. x=12, y=15,
					// z=9 against zeros gives 36, above the 30 threshold.
					float shake_value = Math.abs(x - last_x) + Math.abs(y - last_y)+ Math.abs(z-last_z);
					if(Constants.debug)	Log.i(TAG, "shake:"+ shake_value);
					if (shake_value > 30) {//如果浮动，则进入
						vibrator.vibrate(1000);
						soundPlay.play(ID_SOUND_YAOYAO, 0);
						// Logged out: only prompts for login and does not set the lock, so shaking
						// again can prompt again.
						if(login_btn.getText().equals(getString(R.string.dlg_login))){
							_showAlertDlg(getParent(), getString(R.string.dlg_title),
									getString(R.string.dlg_login_msg), getString(R.string.dialog_yes), getString(R.string.dlg_cancel));
						}else{
							// Locks before the animation starts so events during the animation and
							// request are ignored.
							isLockYao=true;
							yaoYaoProgress();
						}
					}
					lastTime=currentTime;
				}
		    }
			break;
		}
	}
	
	
	/**
	 * 弹出登录页面
	 */
	@Override
	public void _positiveDowork() {
		// The only alert with a positive action here is the login prompt from a shake.
		gotoLogin();
	}
	
	/**
	 * Attached only to the top animation, so the progress dialog opens once, when that animation
	 * ends.
	 */
	Animation.AnimationListener mAnimationListener =new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			yao_front_img.setVisibility(View.VISIBLE);
			_showProgressDlg(getParent());
		}
	};
	
	/**
	 * 显示摇一摇动画
	 */
	private void yaoYaoProgress(){
		yao_front_img.setVisibility(View.GONE);
		// Pixel offsets for the halves sliding apart; doubled when getH() is exactly 1280.
		int topOffset=-150;
		int bottomOffset=150;
		if(getH()==1280){//高精屏幕
			topOffset=-300;
			bottomOffset=300;
		}
		
		Animation animation_top=new TranslateAnimation(0, 0,0, topOffset);
	    animation_top.setDuration(500);
	    animation_top.setRepeatMode(Animation.REVERSE);
	    // REVERSE with one repeat slides out and back, 500 ms each way, 1000 ms in all.
	    animation_top.setRepeatCount(1);
	    animation_top.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.linear_interpolator));
	    animation_top.setAnimationListener(mAnimationListener);
	    yao_top_img.startAnimation(animation_top);
	    
	    Animation animation_bottom=new TranslateAnimation(0, 0,0,bottomOffset);
	    animation_bottom.setDuration(500);
	    animation_bottom.setRepeatMode(Animation.REVERSE);
	    animation_bottom.setRepeatCount(1);
	    animation_bottom.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.linear_interpolator));
	    yao_bottom_img.startAnimation(animation_bottom);
	}
	
	@Override
	public void _progressRun() {
		try{
			// Any exception is replaced by an empty YaoyaoEntity, so _doWork always has a result
			// to read.
			yaoyaoEntity=OrderListXML.YaoyaoApi(CTFConfig.getSessionID());
		}catch (Exception e) {
			e.printStackTrace();
			yaoyaoEntity=new YaoyaoEntity();
		}
		super._progressRun();
	}
	
	@Override
	public void _doWork() {
		super._doWork();
		// Status 0 carries a barcode, 1 and 3 show the server's message, 2 shows a wait notice,
		// and any other status shows a toast and unlocks.
		if(yaoyaoEntity.getSystemStatus()==0){
			if(yaoyaoEntity.getStatus()==0){//二维码信息返回
				gotoDetail(yaoyaoEntity.getBarcode());
				isLockYao=false;
			}else if(yaoyaoEntity.getStatus()==1){
				_showSingleAlertDlg(getParent(), yaoyaoEntity.getMessage());
			}else if(yaoyaoEntity.getStatus()==2){
				 // Replaces "$" in the template with the hour span, e.g. "3".
				 _showSingleAlertDlg(getParent(), getString(R.string.dlg_yaoyao_failed).replace("$", yaoyaoEntity.getHourSpan()));
			}else if(yaoyaoEntity.getStatus()==3){
				 _showSingleAlertDlg(getParent(), yaoyaoEntity.getMessage());
			}else{
				showTostDlg(getParent(), yaoyaoEntity.getMessage());
				isLockYao=false;
			}
		}else if (yaoyaoEntity.getSystemStatus() == 3){
			 showTostDlg(getParent(), getString(R.string.notify_msg));
			 // systemStatus 3 ends the session locally and turns the button back to login, so the
			 // next shake prompts for login.
			 CTFConfig.setSessionID(null);
			 login_btn.setText(getString(R.string.dlg_login));
			 isLockYao=false;
		}else{
			showTostDlg(getParent(), getString(R.string.dlg_connect_failed));
			isLockYao=false;
		}
			
	}
	
	
	@Override
	public void singleDlgDismiss() {
		super.singleDlgDismiss();
		// Releases the lock that statuses 1 to 3 left set when their alert was shown.
		isLockYao=false;
	}
	 
	/**
	 * 跳转到条码对应的详细页面
	 * @param barcode 条码编号
	 */
	private void gotoDetail(String barcode) {
		Intent intent = new Intent(this, BookMainGroup.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// These values are placed on shared state before the target starts, so it can find the
		// barcode.
		GroupUtil.activityFlag = 2;
		mSearchEntity.setFromFirst(true);
		mSearchEntity.setFromZXing(true);
		mSearchEntity.setBarcode(barcode);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Analytics event sent when the page is destroyed.
		MobclickAgent.onEvent(this, "back_click", "限时特惠");
	}
}
