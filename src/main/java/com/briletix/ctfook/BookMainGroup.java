/*
 * Shows five tabs in a TabHost (first, classify, shop, collection, member) but drives them from a
 * separate RadioGroup. Checking a radio button slides a highlight image by main_menu_width per
 * slot, and the TabHost switches only when that animation ends. Tabs 2 to 4 need a session id;
 * without one, LoginActivity opens and the radio choice reverts. The starting tab comes from the
 * 1-based GroupUtil.activityFlag, while id is 0-based. Two Handlers are published in GroupUtil so
 * messages can refresh the cart badge or select a tab.
 */
package com.briletix.ctfook;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.briletix.common.CTFConfig;
import com.briletix.common.Constants;
import com.briletix.common.GroupUtil;
import com.briletix.domain.CartList;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BookMainGroup extends TabActivity {

	private static final String TAG = "BookMainGroup";
	/**
	 * Built by a plain constructor call when the class loads. getInstance returns this object,
	 * which is separate from any instance the system creates from an Intent.
	 */
	private static BookMainGroup instance = new BookMainGroup();
	private TabHost mTabhost;
	private RadioGroup mainTab;

	private Intent bookIntent;
	private Intent classfyIntent;
	private Intent shopIntent;
	private Intent collectionIntent;
	private Intent memberIntent;
	/**
	 * Slot where the highlight currently rests; updated only when an animation ends.
	 */
	private int currentBottomPosition = 0;
	/**
	 * Pixel width of one bottom-menu slot, used to compute highlight offsets.
	 */
	private int main_menu_width = 0;
	/**
	 * 0-based selected tab, so it equals GroupUtil.activityFlag minus 1.
	 */
	private int id = 0;
	private ImageView tab_selected;
	Animation animation;
	TextView numTxt;

	private RadioButton r0, r1, r2, r3, r4;
	private boolean isJifen = false;

	public static BookMainGroup getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Constants.debug) {
			Log.i(TAG, "-------onCreate----------");
		}
		setContentView(R.layout.book_group_layout);
		isJifen = getIntent().getBooleanExtra("isJifen", false);
		setupData();
		initView();
		prepareIntent();
		createTabSpec();

		// For example, activityFlag 3 gives id 2, so r2 is checked and the shop tab is chosen.
		// createTabSpec must run before initCurrentTab because it sets mTabhost.
		id = GroupUtil.activityFlag - 1;
		// itemCount is a String, so a non-numeric or null value makes parseInt throw.
		if (Integer.parseInt(CartList.itemCount) > 0) {
			showCartNum();
		}
		initCurrentTab();
		switch (id) {
		case 0:
			r0.setChecked(true);
			break;
		case 1:
			r1.setChecked(true);
			break;
		case 2:
			r2.setChecked(true);
			break;
		case 3:
			r3.setChecked(true);
			break;
		case 4:
			r4.setChecked(true);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Constants.debug) {
			Log.i(TAG, "------onResume-----------");
		}
		// Cleared before use, so a return from login is handled once: the tab is re-selected from
		// activityFlag and the badge refreshed.
		if (GroupUtil.isFromLogin) {
			GroupUtil.isFromLogin = false;
			id = GroupUtil.activityFlag - 1;
			if (Integer.parseInt(CartList.itemCount) > 0) {
				showCartNum();
			}
			switch (id) {
			case 0:
				r0.setChecked(true);
				break;
			case 1:
				r1.setChecked(true);
				break;
			case 2:
				r2.setChecked(true);
				break;
			case 3:
				r3.setChecked(true);
				break;
			case 4:
				r4.setChecked(true);
				break;

			default:
				break;
			}
		}
	}

	private void initCurrentTab() {

		// activityFlag values 1 to 5 map to tags; any other value leaves the current tab
		// unchanged.
		switch (GroupUtil.activityFlag) {
		case 1:
			mTabhost.setCurrentTabByTag("TAG_FIRST");
			break;
		case 2:
			mTabhost.setCurrentTabByTag("TAG_CLASSFY");
			break;
		case 3:
			mTabhost.setCurrentTabByTag("TAG_BOOKPG");
			break;
		case 4:
			mTabhost.setCurrentTabByTag("TAG_COLLECTION");
			break;
		case 5:
			mTabhost.setCurrentTabByTag("TAG_MEMBER");
			break;
		}

	}

	public void setupData() {
		main_menu_width = getResources().getDimensionPixelOffset(R.dimen.main_menu_width);
	}

	private void initView() {
		mainTab = (RadioGroup) findViewById(R.id.radioGroup);
		mainTab.check(0);
		tab_selected = (ImageView) findViewById(R.id.tab_selected);
		mainTab.setOnCheckedChangeListener(mOnCheckedChangeListener);

		r0 = (RadioButton) findViewById(R.id.radio0);
		r1 = (RadioButton) findViewById(R.id.radio1);
		r2 = (RadioButton) findViewById(R.id.radio2);
		r3 = (RadioButton) findViewById(R.id.radio3);
		r4 = (RadioButton) findViewById(R.id.radio4);

		numTxt = (TextView) findViewById(R.id.num_txt);

		// Created on the main thread, so a message from any thread refreshes the badge there; the
		// message content is ignored.
		GroupUtil.handlerCartNum = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				showCartNum();
			}

		};

		GroupUtil.handlerTab = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// msg.what is a 0-based index. id takes any value, but only 2, 3 and 4 check a
				// button.
				id = msg.what;
				switch (id) {
				case 2:
					r2.setChecked(true);
					break;
				case 3:
					r3.setChecked(true);
					break;
				case 4:
					r4.setChecked(true);
					break;
				default:
					break;
				}
			}

		};

	}

	private void showCartNum() {

		int num = Integer.parseInt(CartList.itemCount);
		// A zero count hides the badge instead of showing "0".
		if (num == 0) {
			numTxt.setVisibility(View.GONE);
		} else {
			numTxt.setText(Integer.toString(num));
			numTxt.setVisibility(View.VISIBLE);
		}

	}

	private void createTabSpec() {
		mTabhost = _getTabhost();
		mTabhost.setup();

		// These tags must match the ones used in initCurrentTab and onAnimationEnd.
		mTabhost.addTab(mTabhost.newTabSpec("TAG_FIRST").setIndicator("tab0").setContent(bookIntent));
		mTabhost.addTab(mTabhost.newTabSpec("TAG_CLASSFY").setIndicator("tab1").setContent(classfyIntent));
		mTabhost.addTab(mTabhost.newTabSpec("TAG_BOOKPG").setIndicator("tab2").setContent(shopIntent));
		mTabhost.addTab(mTabhost.newTabSpec("TAG_COLLECTION").setIndicator("tab3").setContent(collectionIntent));
		mTabhost.addTab(mTabhost.newTabSpec("TAG_MEMBER").setIndicator("tab4").setContent(memberIntent));

	}

	private void prepareIntent() {
		bookIntent = new Intent(this, BookActivity.class);
		classfyIntent = new Intent(this, BookClassfyMainGroup.class);
		classfyIntent.putExtra("isJifen", isJifen);
		classfyIntent.putExtra("fromMore", getIntent().getBooleanExtra("fromMore", false));
		shopIntent = new Intent(this, ShopMainGroup.class);
		collectionIntent = new Intent(this, CollectionMainGroup.class);
		memberIntent = new Intent(this, MemberMainGroup.class);
	}

	// 条目滑动效果
	private void _startAnimation() {
		// For example, tapping slot 3 with no session opens login with area=3 and re-checks the
		// slot at currentBottomPosition.
		if ((id == 2 || id == 3 || id == 4) && CTFConfig.getSessionID() == null) {
			startActivity(new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
					.putExtra("area", id));
			overridePendingTransition(R.anim.login_enter_anim, R.anim.login_exit_anim);
			mainTab.check(mainTab.getChildAt(currentBottomPosition).getId());
		} else {
			// With currentBottomPosition 1, id 3 and a width of 120, the highlight slides from 120
			// to 360 px; fill-after keeps it there.
			int fromXDelta = currentBottomPosition * main_menu_width;
			int toXDelta = id * main_menu_width;
			animation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
			animation.setDuration(200);
			animation.setFillAfter(true);
			tab_selected.startAnimation(animation);

		}
	}

	// 条目切换事件
	RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.radio0:
				id = 0;
				break;
			case R.id.radio1:
				id = 1;
				break;
			case R.id.radio2:
				id = 2;
				break;
			case R.id.radio3:
				id = 3;
				break;
			case R.id.radio4:
				id = 4;
				break;
			}
			if (Constants.debug) {
				Log.i(TAG, "======id->" + id);
			}
			startAnimation();
		}
	};

	private void startAnimation() {
		_startAnimation();
		// The tab switch happens in onAnimationEnd, so this listener drives navigation, not just
		// visuals.
		animation.setAnimationListener(mAnimationListener);

	}

	Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			switch (id) {
			// Selecting slot 0 closes this activity instead of showing TAG_FIRST.
			case 0:
				finish();
				break;
			case 1:
				mTabhost.setCurrentTabByTag("TAG_CLASSFY");
				if (Constants.debug) {
					Log.i(TAG, "==1111111====id->" + id);
				}
				break;
			case 2:
				mTabhost.setCurrentTabByTag("TAG_BOOKPG");
				// Only slots 2 and 3 update activityFlag here.
				GroupUtil.activityFlag = 3;
				if (Constants.debug) {
					Log.i(TAG, "==1111111====id->" + id);
				}
				break;
			case 3:
				mTabhost.setCurrentTabByTag("TAG_COLLECTION");
				GroupUtil.activityFlag = 4;
				if (Constants.debug) {
					Log.i(TAG, "==1111111====id->" + id);
				}
				break;
			case 4:
				mTabhost.setCurrentTabByTag("TAG_MEMBER");
				if (Constants.debug) {
					Log.i(TAG, "==1111111====id->" + id);
				}
				break;
			}

			// The next slide starts from the slot reached here.
			currentBottomPosition = id;
		}
	};

	public TabHost _getTabhost() {
		mTabhost = getTabHost();
		return mTabhost;
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.title_image) {
				// Hides the title bar and snaps the highlight back to slot 0.
				findViewById(R.id.title_layout).setVisibility(View.GONE);
				mTabhost.setCurrentTabByTag("TAG_INDEX");
				int fromXDelta = currentBottomPosition * main_menu_width;
				int toXDelta = 0 * main_menu_width;
				Animation animation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
				animation.setDuration(200);
				animation.setFillAfter(true);
				tab_selected.startAnimation(animation);
				currentBottomPosition = 0;
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (Constants.debug) {
			Log.i(TAG, "-------onDestroy----------");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Constants.debug) {
			Log.i(TAG, "------onPause-----------");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (Constants.debug) {
			Log.i(TAG, "------onStop-----------");
		}
		// Stops the Universal Image Loader singleton's tasks whenever this activity stops.
		ImageLoader.getInstance().stop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (Constants.debug) {
			Log.i(TAG, "-------onRestart----------");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (Constants.debug) {
			Log.i(TAG, "-------onStart----------");
		}
	}
}
