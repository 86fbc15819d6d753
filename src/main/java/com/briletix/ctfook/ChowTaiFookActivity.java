/*
 * Hosts the app's five tabs, each running MainActivity with an activity_type from 0 to 4, and
 * drives them from a RadioGroup with a highlight image that slides under the chosen button. A
 * static instance lets other screens call tabBack, titleImageClick and gotoShop. The scan button
 * does not switch tabs at once: when its slide animation ends, the listener sets
 * GroupUtil.isStartZXing and starts CaptureActivity, whose onResume then uses
 * GroupUtil.ZXingHandler to select TAG_ZXING here. On creation it also offers an update when
 * UpdateEntity reports a newer version.
 */
package com.briletix.ctfook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.briletix.MyApplication;
import com.briletix.common.GroupUtil;
import com.briletix.entity.UpdateEntity;

public class ChowTaiFookActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Holds the most recently created instance and stays null until onCreate runs.
	 */
	private static ChowTaiFookActivity instance;

	public static ChowTaiFookActivity getInstance() {
		return instance;
	}

	private RadioGroup mainTab;
	private TabHost mTabhost;

	private Intent bookIntent, yaoyaoIntent, newsIntent, zxingIntent, moreIntent;

	private ImageView tab_selected;
	/**
	 * Index from 0 to 4 of the slot the highlight covers; startTabAnim updates it as soon as the
	 * animation starts.
	 */
	private int currentBottomPosition = 0;

	/**
	 * Pixel width of one tab slot, used to turn a slot index into an x offset.
	 */
	private int main_menu_width = 0;

	/**
	 * 记录是不是上面的tab
	 */

	private boolean topImageClick = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so getInstance works for any code run during the rest of setup.
		instance = this;

		setContentView(R.layout.main);

		// setupData must come before any startTabAnim call, and prepareIntent before
		// createTabSpec, because each tab takes its intent when it is added.
		setupData();
		initView();
		prepareIntent();
		createTabSpec();
		mTabhost.setCurrentTabByTag("TAG_BOOK");

		// Created on the UI thread, so CaptureActivity can post to it and the tab switch still
		// runs here.
		GroupUtil.ZXingHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mTabhost.setCurrentTabByTag("TAG_ZXING");
			}
		};

		entity = UpdateEntity.getInstance();
		// Prompts only when LatestVersion is non-empty and differs from the installed version
		// name. The "later" label goes on the positive button and "update now" on the negative
		// one.
		if (!entity.LatestVersion.equals("")&& !entity.LatestVersion.equals(GroupUtil.getVersionName(MyApplication.getInstance()))) {
			showAlertDlg_update(getString(R.string.dialog_update_title), 
					entity.VersionDescription, 
					getString(R.string.dialog_update_later),
					getString(R.string.dialog_update_now)
					);
		}

	}

	public void setupData() {

		main_menu_width = this.getResources().getDimensionPixelOffset(
				R.dimen.main_menu_width);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	

	private void initView() {

		mainTab = (RadioGroup) findViewById(R.id.radioGroup);
		tab_selected = (ImageView) findViewById(R.id.tab_selected);
		mainTab.setOnCheckedChangeListener(this);
	}

	private void createTabSpec() {

		mTabhost = initTabHost();
		mTabhost.addTab(mTabhost.newTabSpec("TAG_BOOK")
				.setIndicator("tab0").setContent(bookIntent));
		mTabhost.addTab(mTabhost.newTabSpec("TAG_YAOYAO")
				.setIndicator("tab1").setContent(yaoyaoIntent));
		mTabhost.addTab(mTabhost.newTabSpec("TAG_NEWS")
				.setIndicator("tab2").setContent(newsIntent));
		mTabhost.addTab(mTabhost.newTabSpec("TAG_ZXING").setIndicator("tab3").setContent(zxingIntent));
		mTabhost.addTab(mTabhost.newTabSpec("TAG_MORE")
				.setIndicator("tab4").setContent(moreIntent));
	}

	private void prepareIntent() {

		// Every tab runs the same activity class; only activity_type tells them apart.
		this.bookIntent = new Intent(this, MainActivity.class);
		bookIntent.putExtra("activity_type", 0);

		this.yaoyaoIntent = new Intent(this, MainActivity.class);
		yaoyaoIntent.putExtra("activity_type", 1);

		this.newsIntent = new Intent(this, MainActivity.class);
		newsIntent.putExtra("activity_type", 2);

		this.zxingIntent = new Intent(this, MainActivity.class);
		zxingIntent.putExtra("activity_type", 3);
		
		this.moreIntent = new Intent(this, MainActivity.class);
		moreIntent.putExtra("activity_type", 4);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {


		// radio3 only records the slot; the scanner opens when the slide animation ends.
		int tabNum = 0;
		switch (checkedId) {
		case R.id.radio0:
			tabNum = 0;
			mTabhost.setCurrentTabByTag("TAG_BOOK");
			break;
		case R.id.radio1:
			tabNum = 1;
			mTabhost.setCurrentTabByTag("TAG_YAOYAO");
			break;
		case R.id.radio2:
			tabNum = 2;
			mTabhost.setCurrentTabByTag("TAG_NEWS");
			break;
		case R.id.radio3:
			tabNum=3;
			break;
		case R.id.radio4:
			tabNum=4;
			// Set before the switch and reset when the slide animation ends.
			moreIntent.putExtra("tab_more", true);
			mTabhost.setCurrentTabByTag("TAG_MORE");
			break;
		default:
			break;
		}

		// Callers that check a radio and then animate on their own set topImageClick so the slide
		// is not started twice.
		if (!topImageClick) {
			startTabAnim(tabNum);
		}
	}

	/**
	 * toId is the target of the latest slide and fromId the slot it started from; tabBack returns
	 * to fromId.
	 */
	int toId;
	int fromId;

	Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {}
		
		@Override
		public void onAnimationRepeat(Animation animation) {}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			if(toId==3){
				GroupUtil.isStartZXing = true;
				gotoZXing();
			}
			// Runs at the end of every slide, so tab_more is true only while a slide to that tab
			// runs.
			moreIntent.putExtra("tab_more", false);
		}
	};
	
	private void gotoZXing() {
		Intent i = new Intent(ChowTaiFookActivity.this, CaptureActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
	/**
	 * Slides from the current slot to slot id: with a width of 96 px, going from 1 to 3 moves the
	 * image from x=96 to x=288, and fill-after keeps it there.
	 */
	public void startTabAnim(int id) {
		toId = id;
		fromId = currentBottomPosition;
		float start = currentBottomPosition * main_menu_width;
		float end = id * main_menu_width;

		TranslateAnimation anim = new TranslateAnimation(start, end, 0, 0);
		anim.setDuration(200);
		anim.setFillAfter(true);
		tab_selected.startAnimation(anim);
		currentBottomPosition = id;
		anim.setAnimationListener(mAnimationListener);
	}

	/**
	 * Checks radio0 with animation suppressed, then slides the highlight to slot 0 directly.
	 */
	public void titleImageClick() {
		topImageClick = true;
		mainTab.check(R.id.radio0);
		topImageClick = false;
		startTabAnim(0);
	}

	/**
	 * Checks the radio of the slot the last slide started from, then slides the highlight to
	 * fromId.
	 */
	public void tabBack() {
		switch (fromId) {
		case 0:
			mainTab.check(R.id.radio0);
			break;
		case 1:
			mainTab.check(R.id.radio1);
			break;
		case 2:
			mainTab.check(R.id.radio2);
			break;
		case 3:
			mainTab.check(R.id.radio3);
			break;
		case 4:
			mainTab.check(R.id.radio4);
			break;
		default:
			break;
		}
		startTabAnim(fromId);
	}

	/**
	 * Stores the TabActivity's host in mTabhost as well as returning it.
	 */
	public TabHost initTabHost() {
		return mTabhost = this.getTabHost();
	}

	UpdateEntity entity;

	/**
	 * Not cancelable, so the user has to choose one of the two buttons.
	 */
	public void showAlertDlg_update(String title, String msg, String posTitle, String nagativeTitle){
		View view = LayoutInflater.from(ChowTaiFookActivity.this).inflate(R.layout.dialog_view_layout, null);
		TextView markTxt = (TextView)view.findViewById(R.id.mark_txt);
		markTxt.setText(msg);
		new AlertDialog.Builder(ChowTaiFookActivity.this)
		.setTitle(title)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setCancelable(false)
		.setView(view)
		.setPositiveButton(posTitle, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				positiveDoworkUpdate();
			}
		})
		.setNegativeButton(nagativeTitle, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				nagativeDoWorkUpdate();
			}
		}).create().show();
	}

	public void positiveDoworkUpdate(){}

	/**
	 * Opens VersionUrl with a VIEW intent; a missing or unusable URL, or no app to handle it, is
	 * caught and shown as a toast.
	 */
	public void nagativeDoWorkUpdate(){
		try{
			Intent intent=new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(entity.VersionUrl);
			intent.setData(content_url);
			startActivity(intent);
		}catch(Exception e){
			Toast.makeText(this, "链接地址有误", 1000).show();
		}
	}

	/**
	 * Same sequence as titleImageClick, but for slot 2.
	 */
	public void gotoShop() {
		topImageClick = true;
		mainTab.check(R.id.radio2);
		topImageClick = false;
		startTabAnim(2);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back goes to the current tab's activity when hasBackEvent accepts it; otherwise the host
		// first switches to TAG_BOOK and then takes the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if (hasBackEvent(getCurrentActivity())) {
				return getCurrentActivity().onKeyDown(keyCode, event);
			}else{
				mTabhost.setCurrentTabByTag("TAG_BOOK");
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 判断该Activity是否有返回事件需要处理
	 */
	public boolean hasBackEvent(Activity activity) throws NoClassDefFoundError {
		return activity instanceof ImageActivity || activity instanceof ChowTaiFookActivity;
	}

		
		@Override
		protected void onPause() {
			super.onPause();
		}
}
