/*
 * Shows one product's detail screen and runs the cart, favorite, buy and share actions for it.
 * onCreate sets MODEL to INIT and opens the progress dialog. _progressRun then does the
 * MODEL-selected network work and stores results in fields (good, Status, mAddCartResultEntity).
 * _doWork reads the same MODEL and those fields to fill the views or report the outcome. Buttons
 * stay disabled until the INIT pass builds the page. Actions that need a session send the user to
 * login first, and onResume replays the pending MODEL once the static isLogin flag is set.
 */
package com.briletix.ctfook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briletix.adapter.DetailAdapter;
import com.briletix.adapter.GoosImageAdapter;
import com.briletix.cache.ZXingCache;
import com.briletix.common.CTFConfig;
import com.briletix.common.Constants;
import com.briletix.common.GroupUtil;
import com.briletix.common.Utils;
import com.briletix.database.DatabaseAdapter;
import com.briletix.domain.CartList;
import com.briletix.domain.Good;
import com.briletix.domain.SearchEntity;
import com.briletix.entity.AddCartResultEntity;
import com.briletix.util.AsyncImageLoader;
import com.briletix.view.BaseActivity;
import com.briletix.view.MyGallery;
import com.briletix.view.PageControlViewInDetail;
import com.briletix.xml.BookResolutionServiceXML;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 单个购物详情界面
 */
public class DetailActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	
	private static final String TAG = "DetailActivity";
	/**
	 * MODEL values that tell _progressRun and _doWork which branch to run; INIT loads the product
	 * and the others are user actions.
	 */
	private static final int INIT = 0;
	private static final int ADD_CART = 1;
	private static final int ADD_FAV = 2;
	private static final int PAY = 3;
	/**
	 * Public and static so the login flow can raise it; onResume clears it and re-runs the action
	 * that was pending when login was required.
	 */
	public static boolean isLogin = false;
	
	/**
	 * Pending action, shared between onClick, _progressRun, _doWork and onResume; it stays at the
	 * last action after that action completes.
	 */
	private int MODEL = INIT;
	
	private TextView titleTxt;
	private ImageView img;

	/**
	 * Countdown strip that is shown only for album-priced goods that were not opened from the
	 * cart.
	 */
	private LinearLayout time_view;
	private TextView time_txt;
	private TimeCount mTimeCount;

	private MyGallery gallery;
	private PageControlViewInDetail dotPageView;

	private ImageView showMoreBtn;
	private RelativeLayout showMoreView;
	private LinearLayout proView;

	private Button share_btn;
	private Button addCartBtn;
	private Button addFavBtn;
	private Button payBtn;
	/**
	 * Maps the good's charge type code ("0" or "1") to a display string; any other code yields
	 * null, which the payment text view then shows.
	 */
	private Map<String, String> mapPayway = new HashMap<String, String>();

	private RelativeLayout goodsShowLayout;
	private MyGallery showGallery;
	private PageControlViewInDetail dotPageViewShow;
	/**
	 * Gallery position tapped last, used to open the full-screen gallery on the same image.
	 */
	private int showImgStartIndex = 0;

	private DetailAdapter detailAdapter;
	private GoosImageAdapter GIAdapter;

	/**
	 * Second-size thumbnail URLs in gallery order; it feeds the small gallery, the share URL and
	 * the share activity.
	 */
	private ArrayList<String> imgList = new ArrayList<String>();
	private Good good;

	/**
	 * Origin read from the "type" extra in _progressRun; 0 means none of the FROM_ values, and it
	 * selects the back-key target and the buy behaviour.
	 */
	private int type = 0;
	private final int FROM_CART = 1;
	private final int FROM_COLLECTION = 2;
	private final int FROM_JIFEN = 3;

	/**
	 * Shared full-width, wrap-height params used by every row built in _doWork; LP_WW is used by
	 * every label and value text.
	 */
	private LinearLayout.LayoutParams LP_FW = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams LP_WW = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	// 屏幕的尺寸
	private int screenWidth;
	private int screenHeight;
	// 使用PopupWindow 来实现分享的效果
	private PopupWindow popupWindow;
	// PopupWindow中的按钮：电子邮件，新浪，QQ，取消
	private Button mailBtn;
	private Button sinaBtn;
	private Button qqBtn;
	private Button cancelBtn;
	
	// 分享的内容
	String email_share_url;

	/**
	 * Database helper for scan records written in onPause; each write opens and closes its own
	 * connection.
	 */
	private DatabaseAdapter mDatabaseAdapter;
	private SearchEntity mSearchEntity;
	
	/**
	 * Id-to-name lookups taken from CTFConfig once loading succeeds; _doWork indexes them with the
	 * good's parsed group and type ids.
	 */
	private Map<Integer, String> mapProductGroups;
	private Map<Integer, String> mapProductTypes;
	
	/**
	 * Both flags come from intent extras; either one makes back simply finish and locks the cart
	 * and pay buttons after load.
	 */
	private boolean fromOrder = false;
	private boolean fromMakeOrder = false;
	/* mAsyncImageLoader */
	AsyncImageLoader mAsyncImageLoader = new AsyncImageLoader();

	/* 添加购物车完成 */
	AddCartResultEntity mAddCartResultEntity = new AddCartResultEntity();

	/* 已加入购物车，不能再次添加 */
	private boolean not_shop = false;

	/* root_activity */
	Activity aActivity = null;

	/**
	 * Result code of the last action: addCart sets 0 or -1, addFav stores the server's code or -1,
	 * and _doWork treats -1 as a network failure.
	 */
	private int Status;

	/*积分与钱优惠*/
	private CheckBox checkbox;
	/**
	 * Three alternative price layouts; _doWork shows exactly one of common, points-only or
	 * points-plus-money, depending on the good.
	 */
	private View jifen_detail;
	private View common_detail;
	private View points_add_money_view;

	/**
	 * @MethodName: onCreate
	 * @Description: Activity生命周期
	 * @return void 返回类型
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Records an analytics event for opening the detail page.
		MobclickAgent.onEvent(this, "goto_detail_click");
		
		// Dialogs and navigation use the parent activity when hosted in a group, falling back to
		// this activity when there is no parent.
		try {
			aActivity = getParent();
		} catch (Exception e) {
			aActivity = this;
		}
		if (null == aActivity) {
			aActivity = this;
		}
		
		mSearchEntity = SearchEntity.getInstance();
		// A first-entry flag left from the previous screen is cleared here, so onKeyDown's
		// first-entry branch only fires if something sets it again later.
		if (mSearchEntity.isFromFirst()) {
			// 如果为true，则改为false
			mSearchEntity.setFromFirst(false);
		}
		// Half the screen width minus 10 px is the width of each detail cell, giving two cells per
		// row; for a 480 px width that is (480 - 10) / 2 = 235.
		cellWidth = (getW() - 10) / 2;// 根据屏幕的宽度进行分配
		setContentView(R.layout.detail_activity_new);
		mapPayway.put("0", getString(R.string.type_01));
		mapPayway.put("1", getString(R.string.type_02));
		// Shared scan cache; onPause reads it to save the scanned product's image and then empties
		// it.
		cache = ZXingCache.getInstance();
		Intent intent = getIntent();
		if (intent != null) {
			fromOrder = getIntent().getBooleanExtra("fromOrder", false);
			fromMakeOrder = getIntent().getBooleanExtra("fromMakeOrder", false);
		}

		mDatabaseAdapter = new DatabaseAdapter(DetailActivity.this);
		// initView must run before initData and btnsUnable, because both touch views that initView
		// looks up.
		initView();
		initData();
		
		// Everything starts disabled so no action can run before _doWork has loaded good;
		// btnsEnable reopens the buttons at the end of a successful INIT.
		btnsUnable();

		// Replaces the shared loading handler with one that ignores every message.
		GroupUtil.handlerLoading = new Handler() {

			@Override
			public void handleMessage(Message msg) {
			}

		};

	}

	/**
	 * @MethodName: gotoResultActivity
	 * @Description: 跳转至搜索结果页面
	 * @return void
	 */
	private void gotoResultActivity() {
		// Returns to the search results and carries over the parent's isJifen extra, defaulting to
		// false.
		Utils._accessNextActivityFromFlag(DetailActivity.this, ResultActivity.class, "isJifen",
				aActivity.getIntent().getBooleanExtra("isJifen", false));
	}

	/**
	 * @MethodName: gotoCartList
	 * @Description: 跳转至购物车界面
	 * @return void
	 */
	private void gotoCartList() {
		Utils._accessNextActivity(DetailActivity.this, ShopActivity.class);
	}

	/**
	 * @MethodName: checkLock
	 * @Description: 如果从订单的跳转过来,则要禁用添加进购物车、购买按钮
	 * @return void
	 */
	private void checkLock() {
		// Only cart and pay are locked; favorite and share stay enabled for goods opened from an
		// order.
		addCartBtn.setEnabled(false);
		payBtn.setEnabled(false);
	}

	private void btnsUnable() {
		share_btn.setEnabled(false);
		addCartBtn.setEnabled(false);
		addFavBtn.setEnabled(false);
		payBtn.setEnabled(false);
		// Removing the listener also stops the spec panel from expanding while loading.
		showMoreView.setOnClickListener(null);
	}

	private void btnsEnable() {
		share_btn.setEnabled(true);
		addCartBtn.setEnabled(true);
		addFavBtn.setEnabled(true);
		payBtn.setEnabled(true);
		// Restores this activity as the listener that btnsUnable removed.
		showMoreView.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. It first closes the full-screen gallery if that is open.
		// Otherwise, in order: order screens finish, a first entry finishes, a scanner entry
		// finishes the parent, and the remaining cases navigate by type, where 0 falls back to the
		// results page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Animation animation;
			if (goodsShowLayout.getVisibility() == View.VISIBLE) {
				animation = AnimationUtils.loadAnimation(this,
						R.anim.popup_exit_02);
				goodsShowLayout.startAnimation(animation);
				goodsShowLayout.setVisibility(View.GONE);
			} else {
				// fromMakeOrder and fromOrder both only finish, so the caller's screen reappears
				// underneath.
				if (fromMakeOrder) {
					finish();

				} else if (fromOrder) {

					finish();
				} else {
					SearchEntity mSearchEntity = SearchEntity.getInstance();
					// Reads the singleton afresh; the local variable shadows the field but refers
					// to the same instance.
					if (mSearchEntity.isFromFirst()) {
						finish();
						mSearchEntity.setFromFirst(false);
					} else if (mSearchEntity.isFromZXing()) {
						// ZXing界面
						aActivity.finish();
						mSearchEntity.setFromZXing(false);
					} else {

						// type is only set after _progressRun loads, so back pressed before then
						// behaves as type 0 and goes to results.
						if (type == FROM_CART) {
							gotoCartList();
						} else if (type == FROM_COLLECTION) {
							Utils._accessNextActivity(DetailActivity.this,
									CollectionActivity.class);
						} else if (type == FROM_JIFEN) {
							Utils._accessNextActivity(DetailActivity.this,
									JifenActivity.class);
						} else {
							gotoResultActivity();
						}
					}
				}
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * @MethodName: initView
	 * @Description: 对应的view的初始化
	 * @return void 返回类型
	 */
	private void initView() {
		time_view = (LinearLayout) findViewById(R.id.youhui_view);
		// Hidden by default; _doWork shows it only when a countdown starts.
		time_view.setVisibility(View.GONE);

		time_txt = (TextView) findViewById(R.id.time);

		gallery = (MyGallery) findViewById(R.id.detal_gallery);
		// Both galleries share the same click and select listeners, which tell the two apart by
		// comparing the adapter view.
		gallery.setOnItemSelectedListener(mOnItemSelectedListener);
		gallery.setOnItemClickListener(mOnItemClickListener);

		addCartBtn = (Button) findViewById(R.id.detail_add_cart);
		addCartBtn.setOnClickListener(this);
		addFavBtn = (Button) findViewById(R.id.detail_add_favorite);
		addFavBtn.setOnClickListener(this);
		payBtn = (Button) findViewById(R.id.detal_btn_pay);
		payBtn.setOnClickListener(this);
		findViewById(R.id.detal_btn_tel).setOnClickListener(this);

		img = (ImageView) findViewById(R.id.good_icon);
		dotPageView = (PageControlViewInDetail) findViewById(R.id.dot_page);
		dotPageViewShow = (PageControlViewInDetail) findViewById(R.id.dot_page_show);

		goodsShowLayout = (RelativeLayout) findViewById(R.id.goos_show_layout);
		showGallery = (MyGallery) findViewById(R.id.show_gallery);
		showGallery.setOnItemClickListener(mOnItemClickListener);
		showGallery.setOnItemSelectedListener(mOnItemSelectedListener);

		showMoreBtn = (ImageView) findViewById(R.id.show_more_btn);
		showMoreView = (RelativeLayout) findViewById(R.id.show_more_layout);
		showMoreView.setOnClickListener(this);

		share_btn = (Button) findViewById(R.id.share_btn);
		share_btn.setOnClickListener(this);

		proView = (LinearLayout) findViewById(R.id.pro_layout);

		/*积分与钱优惠*/
		common_detail = findViewById(R.id.common_detail);
		points_add_money_view = findViewById(R.id.points_add_money_view);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		// Checking this box makes addCart send the extra Type=1 parameter; the listener may reject
		// and undo the check.
		checkbox.setOnCheckedChangeListener(mOnCheckedChangeListener);
		
		jifen_detail = findViewById(R.id.jifen_detail);
	}

	/**
	 * @MethodName: initData
	 * @Description: 初始化数据
	 * @return void 返回类型
	 */
	private void initData() {
		// Resetting to INIT makes the next progress cycle load the product instead of repeating a
		// user action.
		MODEL = INIT;
		
		Activity a;
		try {
			a = aActivity;
		} catch (Exception e) {
			a = this;
		}
		
		// Shows the loading dialog on the parent when there is one, which starts the INIT pass.
		_showProgressDlg(a);
	}

	/**
	 * Category maps taken from GroupUtil.list and renumbered by resetMap; metalIds and styleIds
	 * record each new index and the original id it came from.
	 */
	private Map<Integer, String> metalMap, styleMap;
	
	private Map<Integer, Integer> metalIds;
	private Map<Integer, Integer> styleIds;

	/**
	 * 将分类map的key重新编号为从1开始的序号，并记录序号与原key的对应关系
	 */
	private Map resetMap(Map map) {
		// Builds a copy keyed 1..n in the source map's iteration order, and records
		// index-to-original-key pairs when the source is metalMap or styleMap. Example: {5:"a",
		// 9:"b"} iterated in that order gives {1:"a", 2:"b"} and ids {1:5, 2:9}. The source is
		// cleared afterwards, and its keys must be Integers and its values Strings or the casts
		// throw.
		Map<Integer, String> _map = new HashMap<Integer, String>();

		Iterator it = map.entrySet().iterator();
		
		int i = 1;
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();

			int key = (Integer) entry.getKey();
			// Identity comparison, so the caller must pass the map before reassigning the field;
			// initLoadData keeps this order.
			if (map == metalMap) {
				metalIds.put(i, key);
			}
			if (map == styleMap) {
				styleIds.put(i, key);
			}
			String value = (String) entry.getValue();

			_map.put(i, value);
			i++;
		}

		// Both id maps are saved on every call, so after the first call styleIds is saved still
		// empty and the second call overwrites it with the full one.
		CTFConfig.setMetalIds(metalIds);
		CTFConfig.setStyleIds(styleIds);

		// Clearing empties the very maps held in GroupUtil.list, leaving only the renumbered
		// copies.
		map.clear();
		return _map;
	}

	/**
	 * @MethodName: initLoadData
	 * @Description: 初始化分类数据并保存
	 * @return void
	 */
	private void initLoadData() {

		// Requires exactly two category maps; any other count leaves the config untouched.
		// metalIds and styleIds must exist before resetMap runs, because it writes into them.
		if (GroupUtil.list.size() == 2) {
			metalIds = new HashMap<Integer, Integer>();
			styleIds = new HashMap<Integer, Integer>();
			
			metalMap = GroupUtil.list.get(0);// ProductTypes
			styleMap = GroupUtil.list.get(1);// ProductGroups

			// metalMap is passed before being reassigned, so resetMap's identity check matches it;
			// the same holds next for styleMap.
			metalMap = resetMap(metalMap);
			styleMap = resetMap(styleMap);
			
			// The renumbered metal map is stored as product groups and the style map as product
			// types; _doWork reads them back under those names.
			CTFConfig.setProductGroups(metalMap);// 保存配置文件
			CTFConfig.setProductTypes(styleMap);
			
		}
	}

	@Override
	public void _progressRun() {
		super._progressRun();

		// Only one action runs per cycle, chosen by MODEL; PAY reuses the add-cart request through
		// gotoPay.
		if (MODEL == ADD_CART) {
			addCart();
		} else if (MODEL == ADD_FAV) {
			addFav();
		}else if(MODEL == PAY){
			gotoPay();
		}else if (MODEL == INIT) {
			// Category parsing failure is only logged; GroupUtil.resultBookCode then decides
			// whether loading continues.
			try {
				GroupUtil.list = BookResolutionServiceXML
						.ResolutionBookClassfyXml();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (GroupUtil.resultBookCode == 0) {
				
				// Categories are built only when neither map has been saved yet, so later visits
				// reuse the stored lookups.
				if (CTFConfig.getProductGroups() == null && CTFConfig.getProductTypes() == null) {
					initLoadData();
				}
				
				try {
					// Barcode takes precedence over MouldNo. If neither extra is present good
					// stays null, the next getImages call throws, and the catch closes the screen.
					String Barcode = getIntent().getStringExtra("Barcode");
					String MouldNo = getIntent().getStringExtra("MouldNo");
					type = getIntent().getIntExtra("type", 0);
					if (Barcode != null) {
						good = BookResolutionServiceXML.ResolutionBookItemXml(
								Barcode, null);
					} else if (MouldNo != null) {
						good = BookResolutionServiceXML.ResolutionBookItemXml(
								null, MouldNo);
					}

					// Both dot indicators get one dot per product image.
					dotPageView.count = good.getImages().size();
					dotPageViewShow.count = good.getImages().size();

					mapProductGroups = CTFConfig.getProductGroups();
					if (Constants.debug) {
						Log.i(TAG, "2222222222");
					}
					mapProductTypes = CTFConfig.getProductTypes();
				} catch (Exception e) {
					if (Constants.debug) {
						Log.i(TAG, "-----Exception-------");
					}
					// On any failure the screen is finished and good becomes an empty Good, so
					// _doWork still finds a non-null good afterwards.
					finish();
					good = new Good();
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * 格式化倒计时的时间
	 * 
	 * @param time
	 * @return
	 */
	private String showTime(long time) {
		// Formats a remaining time in milliseconds as minutes and seconds, each zero-padded to two
		// digits. Examples: 125000 gives min 2, ss 5, so "02:05"; 600000 gives "10:00"; 59999
		// gives "00:59". Exactly zero gives "00 : 00" with spaces.
		String showtime = "";
		long min = 0;
		long ss = 0;
		// Below one minute, min stays 0 and ss is the whole seconds, so 45000 gives ss 45.
		if (time >= 1 * 60 * 1000) {
			min = (time / 1000) / 60;
			ss = (time / 1000) % 60;
		} else {
			min = 0;
			ss = time / 1000;
		}

		if (min == 0 && ss == 0) {
			showtime = "00 : 00";
		} else if (min == 0 && ss != 0) {
			if (ss < 10) {
				showtime = "00:" + "0" + ss;
			} else {
				showtime = "00:" + ss;
			}
		} else if (min != 0 && ss == 0) {
			if (min < 10) {
				showtime = "0" + min + ":" + "00";
			} else {
				showtime = min + ":" + "00";
			}
		} else if (min != 0 && ss != 0) {
			// Each part gets a leading "0" only when below 10; minutes of 100 or more print in
			// full, as in "100:00".
			if (min < 10 && ss < 10) {
				showtime = "0" + min + ":" + "0" + ss;
			} else if (min < 10 && ss >= 10) {
				showtime = "0" + min + ":" + ss;
			} else if (min >= 10 && ss < 10) {
				showtime = min + ":" + "0" + ss;
			} else {
				showtime = min + ":" + ss;
			}
		} else {
			showtime = "00:00";
		}

		return showtime;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void _doWork() {
		super._doWork();

		// Presents the result of the _progressRun pass that used the same MODEL value.
		switch (MODEL) {
		case INIT:
			// A null good means category loading failed before the product was read, and nothing
			// is shown.
			if (good != null) {
				// List size is still 2 even after resetMap cleared its maps, so this only checks
				// the count and the status code.
				if (GroupUtil.resultBookCode == 0 && GroupUtil.list.size() >= 2) {
					
					// An empty group id leaves the page unfilled with all buttons still disabled.
					if (!good.getProductGroupID().equals("")) {
						if (type == FROM_CART) {
							not_shop = true;
						}
						
						// IsPoint "True" selects the points-only layout; a non-empty
						// points-plus-money Money then overrides it below.
						if (good.IsPoint.equals("True")) {
							// 积分
							common_detail.setVisibility(View.GONE);
							points_add_money_view.setVisibility(View.GONE);
							jifen_detail.setVisibility(View.VISIBLE);
						}else{
							common_detail.setVisibility(View.VISIBLE);
							jifen_detail.setVisibility(View.GONE);
						}
						
						// 积分+钱
						if (!good.mPointsAddMoneyEntity.Money.equals("")) {
							
							// Points-plus-money wins over points-only, but the common layout can
							// still be visible when IsPoint was not "True".
							points_add_money_view.setVisibility(View.VISIBLE);
							jifen_detail.setVisibility(View.GONE);
						}
						
						titleTxt = (TextView) findViewById(R.id.detal_title);
						// Titles longer than 14 characters are shrunk to 15 sp.
						if (good.getTitle().length() > 14) {
							titleTxt.setTextSize(15.0f);
						}
						titleTxt.setText(good.getTitle());
						((TextView) findViewById(R.id.detal_item_ragularprice))
								.setText(getString(R.string.money_sample)
										+ good.getRegularPrice());// 原价
						
						((TextView) findViewById(R.id.detal_item_jifenprice))
								.setText(getString(R.string.money_sample)
										+ good.getRegularPrice() +"积分" );// 积分价
						
						((TextView) findViewById(R.id.detal_item_huangou))
								.setText(getString(R.string.money_sample)
										+ good.mPointsAddMoneyEntity.Money+" + "+good.mPointsAddMoneyEntity.Points+"积分" );// 积分+钱
						
						// This view shows the promotion price unless an album price replaces it
						// below.
						TextView t = ((TextView) findViewById(R.id.detal_item_promotprice));
						t.setText(getString(R.string.money_sample)
								+ good.getPromotionPrice());// 特价
																						
						// An album price other than "-1" switches the label, shows the price in
						// red and starts a 15-minute countdown (900000 ms in 1000 ms ticks) that
						// closes the screen when it ends; goods opened from the cart skip this.
						if (!good.getAlbumPrice().equals("-1") && type != FROM_CART) {
							((TextView) findViewById(R.id.promotprice_title))
									.setText(getString(R.string.detai_jingxi_price));
							t.setTextColor(getResources().getColor(R.color.red));
							t.setText(getString(R.string.money_sample)
									+ good.getAlbumPrice());// 如果有精喜的内容
							
							time_view.setVisibility(View.VISIBLE);
							mTimeCount = new TimeCount(15 * 60 * 1000, 1000);
							mTimeCount.start();
						}
						
						((TextView) findViewById(R.id.detail_item_style))
								.setText(mapProductTypes.get(Integer
										.parseInt(good.getProductGroupID()))); // 款式
						((TextView) findViewById(R.id.detal_item_payway))
								.setText(mapPayway.get(good.getChargeType()));// 充值类别
						((TextView) findViewById(R.id.detal_item_quality))
								.setText(good.getProductGold());// 含量
						((TextView) findViewById(R.id.detail_item_metal))
								.setText(mapProductGroups.get(Integer
										.parseInt(good.getProductTypeID())));// 金质
						((TextView) findViewById(R.id.detal_item_model))
								.setText(good.getMouldNo());// 模号

						// Collects the second-size thumbnails in image order, so gallery positions
						// match imgList indices used for sharing.
						for (int i = 0; i < good.getImages().size(); i++) {
							String thumb = good.getImages().get(i).getThumb2();

							imgList.add(thumb);
						}

						// Both adapters share one image loader, whose bitmaps onStop and onDestroy
						// clear.
						detailAdapter = new DetailAdapter(imgList, this,
								mAsyncImageLoader);
						gallery.setAdapter(detailAdapter);
						/* show view add view */
						LinearLayout.LayoutParams LP_HW = new LinearLayout.LayoutParams(
								cellWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
						// The expand arrow appears only when there are spec entries to show.
						if (good.getProductDetailList().size() > 0) {
							showMoreBtn.setVisibility(View.VISIBLE);
						} else {
							showMoreBtn.setVisibility(View.GONE);
						}
						// Each spec entry adds a divider image and then four horizontal rows of
						// two fixed-width cells (label plus value): material and clarity, colour
						// and shape, main stone and total weight, quantity and certificate.
						for (int i = 0; i < good.getProductDetailList().size(); i++) {
							// Views are created in code for each entry; proView itself stays
							// hidden until the show-more toggle opens it.
							final LinearLayout layoutMain = new LinearLayout(
									this);
							layoutMain.setLayoutParams(LP_FW);
							layoutMain
									.setOrientation(LinearLayout.VERTICAL);

							final LinearLayout layoutMain01 = new LinearLayout(
									this);
							layoutMain01.setLayoutParams(LP_FW);
							layoutMain01
									.setOrientation(LinearLayout.HORIZONTAL);
							final LinearLayout layoutMain02 = new LinearLayout(
									this);
							layoutMain02.setLayoutParams(LP_FW);
							layoutMain02
									.setOrientation(LinearLayout.HORIZONTAL);
							final LinearLayout layoutMain03 = new LinearLayout(
									this);
							layoutMain03.setLayoutParams(LP_FW);
							layoutMain03
									.setOrientation(LinearLayout.HORIZONTAL);
							final LinearLayout layoutMain04 = new LinearLayout(
									this);
							layoutMain04.setLayoutParams(LP_FW);
							layoutMain04
									.setOrientation(LinearLayout.HORIZONTAL);
							// Every cell is cellWidth wide, so two cells fill one row.
							final LinearLayout materialCell = new LinearLayout(
									this);
							materialCell.setLayoutParams(LP_HW);
							materialCell
									.setOrientation(LinearLayout.HORIZONTAL);
							TextView materialLabel = new TextView(this);
							materialLabel.setLayoutParams(LP_WW);
							materialLabel.setText(getString(R.string.txt_wl));
							materialLabel.setTextColor(getResources().getColor(
									R.color.gray_color));
							TextView materialTxt = new TextView(this);
							materialTxt.setLayoutParams(LP_WW);
							materialTxt.setText(good.getProductDetailList()
									.get(i).getType());
							materialTxt.setTextColor(getResources().getColor(
									R.color.gray_color));
							materialCell.addView(materialLabel);
							materialCell.addView(materialTxt);

							final LinearLayout clarityCell = new LinearLayout(
									this);
							clarityCell.setLayoutParams(LP_HW);
							clarityCell
									.setOrientation(LinearLayout.HORIZONTAL);
							TextView clarityLabel = new TextView(this);
							clarityLabel.setLayoutParams(LP_WW);
							clarityLabel.setText(getString(R.string.txt_jd));
							clarityLabel.setTextColor(getResources().getColor(
									R.color.gray_color));
							TextView clarityTxt = new TextView(this);
							clarityTxt.setLayoutParams(LP_WW);
							clarityTxt.setText(good.getProductDetailList()
									.get(i).getClarity());
							clarityTxt.setTextColor(getResources().getColor(
									R.color.gray_color));
							clarityCell.addView(clarityLabel);
							clarityCell.addView(clarityTxt);

							final LinearLayout colourCell = new LinearLayout(
									this);
							colourCell.setLayoutParams(LP_HW);
							colourCell
									.setOrientation(LinearLayout.HORIZONTAL);
							TextView colourLabel = new TextView(this);
							colourLabel.setLayoutParams(LP_WW);
							colourLabel.setText(getString(R.string.txt_ys));
							colourLabel.setTextColor(getResources().getColor(
									R.color.gray_color));
							TextView colourTxt = new TextView(this);
							colourTxt.setLayoutParams(LP_WW);
							colourTxt.setText(good.getProductDetailList()
									.get(i).getColour());
							colourTxt.setTextColor(getResources().getColor(
									R.color.gray_color));
							colourCell.addView(colourLabel);
							colourCell.addView(colourTxt);

							final LinearLayout shapeCell = new LinearLayout(
									this);
							shapeCell.setLayoutParams(LP_HW);
							shapeCell
									.setOrientation(LinearLayout.HORIZONTAL);
							TextView shapeLabel = new TextView(this);
							shapeLabel.setLayoutParams(LP_WW);
							shapeLabel.setText(getString(R.string.txt_xz));
							shapeLabel.setTextColor(getResources().getColor(
									R.color.gray_color));
							TextView shapeTxt = new TextView(this);
							shapeTxt.setLayoutParams(LP_WW);
							shapeTxt.setText(good.getProductDetailList()
									.get(i).getShape());
							shapeTxt.setTextColor(getResources().getColor(
									R.color.gray_color));
							shapeCell.addView(shapeLabel);
							shapeCell.addView(shapeTxt);

							final LinearLayout mainStoneCell = new LinearLayout(
									this);
							mainStoneCell.setLayoutParams(LP_HW);
							mainStoneCell
									.setOrientation(LinearLayout.HORIZONTAL);
							TextView mainStoneLabel = new TextView(this);
							mainStoneLabel.setLayoutParams(LP_WW);
							mainStoneLabel.setText(getString(R.string.txt_zkl));
							mainStoneLabel.setTextColor(getResources().getColor(
									R.color.gray_color));
							TextView mainStoneTxt = new TextView(this);
							mainStoneTxt.setLayoutParams(LP_WW);
							mainStoneTxt.setText(good.getProductDetailList()
									.get(i).getSize());
							mainStoneTxt.setTextColor(getResources().getColor(
									R.color.gray_color));
							mainStoneCell.addView(mainStoneLabel);
							mainStoneCell.addView(mainStoneTxt);

							final LinearLayout totalWeightCell = new LinearLayout(
									this);
							totalWeightCell.setLayoutParams(LP_HW);
							totalWeightCell
									.setOrientation(LinearLayout.HORIZONTAL);
							TextView totalWeightLabel = new TextView(this);
							totalWeightLabel.setLayoutParams(LP_WW);
							totalWeightLabel.setText(getString(R.string.txt_zzl));
							totalWeightLabel.setTextColor(getResources().getColor(
									R.color.gray_color));
							TextView totalWeightTxt = new TextView(this);
							totalWeightTxt.setLayoutParams(LP_WW);
							totalWeightTxt.setText(good.getProductDetailList()
									.get(i).getWeight());
							totalWeightTxt.setTextColor(getResources().getColor(
									R.color.gray_color));
							totalWeightCell.addView(totalWeightLabel);
							totalWeightCell.addView(totalWeightTxt);

							final LinearLayout qtyCell = new LinearLayout(
									this);
							qtyCell.setLayoutParams(LP_HW);
							qtyCell
									.setOrientation(LinearLayout.HORIZONTAL);
							TextView qtyLabel = new TextView(this);
							qtyLabel.setLayoutParams(LP_WW);
							qtyLabel.setText(getString(R.string.txt_sl));
							qtyLabel.setTextColor(getResources().getColor(
									R.color.gray_color));
							TextView qtyTxt = new TextView(this);
							qtyTxt.setLayoutParams(LP_WW);
							qtyTxt.setText(good.getProductDetailList()
									.get(i).getQty());
							qtyTxt.setTextColor(getResources().getColor(
									R.color.gray_color));
							qtyCell.addView(qtyLabel);
							qtyCell.addView(qtyTxt);

							final LinearLayout certificateCell = new LinearLayout(
									this);
							certificateCell.setLayoutParams(LP_HW);
							certificateCell
									.setOrientation(LinearLayout.HORIZONTAL);
							TextView certificateLabel = new TextView(this);
							certificateLabel.setLayoutParams(LP_WW);
							certificateLabel.setText(getString(R.string.txt_zs));
							certificateLabel.setTextColor(getResources().getColor(
									R.color.gray_color));
							TextView certificateTxt = new TextView(this);
							certificateTxt.setLayoutParams(LP_WW);
							certificateTxt.setText(good.getProductDetailList()
									.get(i).getCertificate());
							certificateTxt.setTextColor(getResources().getColor(
									R.color.gray_color));
							certificateCell.addView(certificateLabel);
							certificateCell.addView(certificateTxt);

							layoutMain01.addView(materialCell);
							layoutMain01.addView(clarityCell);
							layoutMain02.addView(colourCell);
							layoutMain02.addView(shapeCell);
							layoutMain03.addView(mainStoneCell);
							layoutMain03.addView(totalWeightCell);
							layoutMain04.addView(qtyCell);
							layoutMain04.addView(certificateCell);
							layoutMain.addView(layoutMain01);
							layoutMain.addView(layoutMain02);
							layoutMain.addView(layoutMain03);
							layoutMain.addView(layoutMain04);

							// This local shadows the img field, which is the cart-animation icon.
							ImageView img = new ImageView(this);
							img.setImageResource(R.drawable.line_vertuel);
							img.setScaleType(ImageView.ScaleType.FIT_XY);
							img.setLayoutParams(LP_FW);
							img.setPadding(0, 5, 0, 5);

							proView.addView(img);
							proView.addView(layoutMain);
						}

						// Full-screen gallery adapter over the full image list; onItemClick
						// attaches it only when the user opens the viewer.
						GIAdapter = new GoosImageAdapter(good.getImages(),
								this, mAsyncImageLoader);

						/* open btns */
						btnsEnable();
						/* Lock Operation */
						if (fromMakeOrder || fromOrder) {
							// Runs after btnsEnable, so it overrides the enabled state for goods
							// opened from an order.
							checkLock();
						}
					}
				} else {
					// A failed status or a missing category list is reported as sold out and
					// closes the page.
					showTostDlg(aActivity,
							getString(R.string.dlg_goods_sell_out));

					finish();
				}
			}
			break;
		case ADD_CART:
			// A request that threw is reported as a network failure before any result field is
			// looked at.
			if (Status == -1) {
				showTostDlg(aActivity,
						getString(R.string.dlg_internet_failed));
			} else if (mAddCartResultEntity.getSystemStatus() == 0
					&& !hasAddCart) {
				// Item status: 0 added, 1 not found, 2 sold out; any other value shows the
				// server's message.
				int status = mAddCartResultEntity.getStatus();
				if (status == 0) {
					img.setVisibility(View.VISIBLE);

					// Drops the product icon 750 px down over 800 ms; the listener hides it and
					// increments the cart badge at the end.
					Animation animation = new TranslateAnimation(0, 0, 0, 750);
					animation.setDuration(800);
					animation.setAnimationListener(mAnimationListener);
					img.startAnimation(animation);

					// not_shop blocks further cart taps; hasAddCart keeps this success branch from
					// running a second time.
					not_shop = true;
					hasAddCart = true;
				} else if (status == 1) {
					showTostDlg(aActivity,
							getString(R.string.dlg_good_not_exist));
				} else if (status == 2) {
					showTostDlg(aActivity, getString(R.string.dlg_good_sell_out));
				} else {
					showTostDlg(aActivity, mAddCartResultEntity.Msg);
				}
				
			} else if (mAddCartResultEntity.getSystemStatus() == 3) {
				// sessionID验证失败
				showAlertDlg(aActivity, getString(R.string.notify_title),
						getString(R.string.notify_msg),
						getString(R.string.dlg_login),
						getString(R.string.dlg_after));
				// A system status of 3 means the session was rejected, so the stored session is
				// dropped after the re-login prompt.
				CTFConfig.setSessionID(null);
			} else {
				// 连接失败
				showTostDlg(aActivity,
						getString(R.string.dlg_connect_failed));
			}
			break;
		case ADD_FAV:
			// For favorites, Status holds the request's own code while GroupUtil.addFavCode holds
			// the system-level result.
			if (Status == -1) {
				showTostDlg(aActivity,
						getString(R.string.dlg_internet_failed));
			} else if (GroupUtil.addFavCode == 0) {
				if (Status == 0) {
					// 添加收藏成功
					showTostDlg(aActivity,
							getString(R.string.dlg_add_fav_success));
					
					
					// After a success the button switches to the saved style and is disabled, so
					// the same good cannot be saved twice.
					addFavBtn.setBackgroundResource(R.drawable.fav_has_btn);
					addFavBtn.setEnabled(false);
				} else if (Status == 2) {
					showTostDlg(aActivity,
							getString(R.string.dlg_add_fav_failed_01));
				} else if (Status == 3) {
					showTostDlg(aActivity,
							getString(R.string.dlg_add_fav_failed_02));
				} else {
					// 添加收藏失败
					showTostDlg(aActivity,
							getString(R.string.dlg_add_fav_failed));
				}
			} else if (GroupUtil.addFavCode == 3) {
				// sessionID验证失败
				showAlertDlg(aActivity, getString(R.string.notify_title),
						getString(R.string.notify_msg),
						getString(R.string.dlg_login),
						getString(R.string.dlg_after));
				CTFConfig.setSessionID(null);
			} else {
				// 连接失败
				showTostDlg(aActivity,
						getString(R.string.dlg_connect_failed));
			}
			break;

		case PAY:
			if (Status == -1) {
				showTostDlg(aActivity,
						getString(R.string.dlg_internet_failed));
			} else if (mAddCartResultEntity.getSystemStatus() == 0) {

				// For buying, a status of 2 falls into the generic message branch, unlike in the
				// cart case.
				int status = mAddCartResultEntity.getStatus();
				if (status == 0) {
					// Takes the cart count from the server reply rather than incrementing it.
					CartList.itemCount = mAddCartResultEntity.ItemCount;
					
					// Notifies the cart badge handler and then the tab handler; the flag is set
					// before the tab message is sent so the receiver can read it.
					Message m = GroupUtil.handlerCartNum.obtainMessage();
					GroupUtil.handlerCartNum.sendMessage(m);
					
					Message tabMessage = GroupUtil.handlerTab.obtainMessage();
					tabMessage.what=2;//直接调转到购物车
					GroupUtil.flag=GroupUtil.PAY_ACTIVITY;
					GroupUtil.handlerTab.sendMessage(tabMessage);
					
					// Marks the good as in the cart so the add button rejects a repeat.
					not_shop = true;
				} else if (status == 1) {
					showTostDlg(aActivity,
							getString(R.string.dlg_good_not_exist));
				} else {
					showTostDlg(aActivity,
							mAddCartResultEntity.Msg);
				}
				
			} else if (mAddCartResultEntity.getSystemStatus() == 3) {
				// sessionID验证失败

				showAlertDlg(aActivity, getString(R.string.notify_title),
						getString(R.string.notify_msg),
						getString(R.string.dlg_login),
						getString(R.string.dlg_after));
				CTFConfig.setSessionID(null);
			} else {
				// 连接失败
				showTostDlg(aActivity,
						getString(R.string.dlg_connect_failed));
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * @MethodName: gotoLogin
	 * @Description: 跳转至登录界面
	 * @return void
	 */
	private void gotoLogin() {
		startActivity(new Intent(this, LoginActivity.class).putExtra("is_detail", true));
	}

	/**
	 * @MethodName: gotoService
	 * @Description: 跳转至客服
	 * @return void
	 */
	private void gotoService() {
		startActivity(new Intent(this, ServiceActivity.class));
	}
	
	/**
	 * Buying reuses the add-cart request; the PAY branch of _doWork then moves to the cart.
	 */
	private void gotoPay() {
		
		addCart();
	}
	
	/**
	 * @MethodName: onClick
	 * @Description: 点击事件的操作
	 * @return void 返回类型
	 */
	public void onClick(View v) {
		Animation animation;
		switch (v.getId()) {
		case R.id.share_btn:
			// Rebuilds the share popup each time and anchors it to the bottom of the page.
			getPopupWindow();
			popupWindow.showAtLocation((View) findViewById(R.id.detail_parent), Gravity.BOTTOM, 0, 0);
			popupWindow.update();
			break;
		case R.id.detail_add_cart:

			// Once the good is in the cart, whether from the cart tab, an add or a buy, a repeat
			// tap only shows a message.
			if (not_shop) {
				showTostDlg(aActivity,
						getString(R.string.dlg_add_cart_failed_second));
			} else {
				MobclickAgent.onEvent(this, "shopping_car_click");

				
				// MODEL is set before the login check, so if login is needed onResume can replay
				// this action after returning.
				MODEL = ADD_CART;
				if (CTFConfig.getSessionID() == null) {
					gotoLogin();
				} else {
					_showProgressDlg(aActivity);
				}
			}
			break;
		case R.id.detail_add_favorite:// 收藏
			
			MobclickAgent.onEvent(this, "fav_click");

			MODEL = ADD_FAV;
			if (CTFConfig.getSessionID() == null) {
				gotoLogin();
			} else {
				_showProgressDlg(aActivity);
			}

			break;
		case R.id.show_more_layout:
			// Toggles the spec panel and rotates the arrow; fill-after keeps the arrow in its
			// rotated position.
			if (proView.getVisibility() == View.GONE) {
				animation = AnimationUtils
						.loadAnimation(this, R.anim.rotate_180);
				animation.setFillAfter(true);
				showMoreBtn.startAnimation(animation);
				proView.setVisibility(View.VISIBLE);
			} else {
				animation = AnimationUtils.loadAnimation(this,
						R.anim.rotate_reverse_180);
				animation.setFillAfter(true);
				showMoreBtn.startAnimation(animation);
				proView.setVisibility(View.GONE);
			}
			break;
		case R.id.detal_btn_pay:// 购买
			
			MobclickAgent.onEvent(this, "buy_click");
			
			MODEL = PAY;
			
			// Goods opened from the cart go straight to the cart list without a request.
			if (type == FROM_CART) {
				gotoCartList();
			} else {
				if (CTFConfig.getSessionID() == null) {
					gotoLogin();
				} else {
					_showProgressDlg(aActivity);
				}
			}
			
			break;
		case R.id.detal_btn_tel:
			gotoService();
			break;
			
		case R.id.cancel_btn:
			closeDlg();
			break;
		case R.id.mail_btn:

			closeDlg();
			// Downloads the currently selected gallery image to share.png on external storage and
			// attaches it. If saving fails, the mail is sent with no attachment and a generic
			// binary type.
			String savePath = Environment.getExternalStorageDirectory()
					+ "/share.png";
			try {
				Intent email = new Intent(Intent.ACTION_SEND);
				// email_share_url is set by onItemSelected; before any selection it is still null.
				if (GroupUtil.saveUrlAs(email_share_url, savePath)) {
					email.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(new File(savePath)));
					email.setType("image/png");
				} else {
					email.setType("application/octet-stream");
				}
				// 邮件主题
				email.putExtra(
						android.content.Intent.EXTRA_SUBJECT,
						getString(R.string.email_subject));
				// 邮件内容
				String content = getString(R.string.email_content).replace("%",
						good.getTitle());
				// The body template has every "%" replaced by the good's title; any exception here
				// ends silently without opening the chooser.
				email.putExtra(android.content.Intent.EXTRA_TEXT, content);
				startActivity(Intent.createChooser(email,
						getString(R.string.choice_email)));

			} catch (Exception e) {
			}
			break;
		// The popup is closed before the share screen opens, whereas the next case closes it
		// afterwards.
		case R.id.sina_btn:
			closeDlg();
			// 新浪分享
			gotoShare(SINA);
			break;

		case R.id.qq_btn:
			// QQ分享
			gotoShare(QQ);
			closeDlg();
			break;
		}
	}

	/**
	 * Share targets passed as the "type" extra; the parameter in gotoShare shadows the type field.
	 */
	private final int SINA = 1;
	private final int QQ = 2;

	/**
	 * @MethodName: gotoShare
	 * @Description: 专门用于微博的分享
	 * @return void
	 */
	private void gotoShare(int type) {
		// Sends the title and all thumbnail URLs to the share screen; clear-top reuses an existing
		// instance in the task.
		Intent i = new Intent(this, WeiboShareContentActivity.class);
		Bundle b = new Bundle();
		
		b.putInt("type", type);
		b.putString("good_name", good.getTitle());
		b.putStringArrayList("img_list", imgList);
		
		i.putExtras(b);	
		
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		startActivity(i);
	}

	/**
	 * @MethodName: closeDlg
	 * @Description: 关闭popupWindow
	 * @return void
	 */
	private void closeDlg() {
		// Setting the reference to null lets getPopupWindow know a fresh popup is needed.
		if (null != popupWindow) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * @MethodName: getPopupWindow
	 * @Description: 显示popupWindow
	 * @return void
	 */
	private void getPopupWindow() {
		// Any open popup is dismissed first so only one is ever attached.
		if (null != popupWindow) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		// 初始化popupWindow的布局
		initPopuptWindow();
	}

	/**
	 * @MethodName: initPopuptWindow
	 * @Description: 初始化popupWindow的布局
	 * @return void
	 */
	protected void initPopuptWindow() {
		// 获取屏幕的高和宽
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		// The popup spans the full width and half the height, so an 800 px tall screen gives 400
		// px.
		int h = screenHeight / 2;

		// 分享内容资源
		View popupWindowView = getLayoutInflater().inflate(
				R.layout.share_type_window, null, false);
		// 电子邮件分享控件
		mailBtn = (Button) popupWindowView.findViewById(R.id.mail_btn);
		mailBtn.setOnClickListener(this);
		// 新浪微博分享控件
		sinaBtn = (Button) popupWindowView.findViewById(R.id.sina_btn);
		sinaBtn.setOnClickListener(this);
		// QQ微博分享控件
		qqBtn = (Button) popupWindowView.findViewById(R.id.qq_btn);
		qqBtn.setOnClickListener(this);
		// 取消分享按钮
		cancelBtn = (Button) popupWindowView.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(this);

		// Focusable, so it takes touches and the back key while shown.
		popupWindow = new PopupWindow(popupWindowView, screenWidth, h, true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);

	}

	/**
	 * 
	 * @MethodName: addCart
	 * @Description: 添加购物车
	 * @return void 返回类型
	 */
	private void addCart() {
		// Reset on each call so a failure from an earlier request does not carry over; the
		// request's own reply goes into mAddCartResultEntity.
		Status = 0;
		try {
			
			// The checked box adds Type=1 to request the points option; Qty is always 1.
			if (checkbox.isChecked()) {
				mAddCartResultEntity = BookResolutionServiceXML
						.cartApi("http://203.0.113.10/ctf/ctf-ws/cart_AddCart.action?"
								+ "GoodsID=" + good.getGoodsID()
								+ "&Qty=1&Type=1&SessionID="
								+ CTFConfig.getSessionID());
			}else{
				mAddCartResultEntity = BookResolutionServiceXML
						.cartApi("http://203.0.113.10/ctf/ctf-ws/cart_AddCart.action?"
								+ "GoodsID=" + good.getGoodsID()
								+ "&Qty=1&SessionID="
								+ CTFConfig.getSessionID());
			}
			
			
		} catch (Exception e) {
			// Any failure, including a null good, marks the attempt as a network failure for
			// _doWork.
			Status = -1;
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * @MethodName: addFav
	 * @Description: 添加收藏
	 * @return void 返回类型
	 */
	private void addFav() {
		try {
			// The returned code lands in Status, and _doWork compares it with 0, 2 and 3.
			Status = BookResolutionServiceXML
					.requreApi("http://203.0.113.10/ctf/ctf-ws/user_collection.action?"
							+ "GoodsID="
							+ good.getGoodsID()
							+ "&SessionID=" + CTFConfig.getSessionID());
		} catch (Exception e) {
			Status = -1;
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		MobclickAgent.onEvent(this, "back_click","单品页面");
		
		// Cancelling stops the countdown from updating views or calling finish after the screen is
		// gone.
		if (null != mTimeCount) {
			mTimeCount.cancel();
		}

		if (Constants.debug) {
			Log.i(TAG, "------onDestroy-----------");
		}
		mAsyncImageLoader.clearBm();

	}

	private ZXingCache cache;

	/**
	 * @MethodName: onPause
	 * @Description: 保存一些设置信息，如条形码的内容信息和url
	 * @return void
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if (Constants.debug) {
			Log.i(TAG, "getContent:" + cache.getContent());
		}
		// When a scanned code is cached and the good has images, it stores the first image's
		// thumbnail. An existing record id only gets its URL updated; otherwise a new record pairs
		// the URL with the scanned content.
		if (cache.getContent() != null && !cache.getContent().equals("")) {
			if (good != null && good.getImages().size() > 0) {
				if (cache.getId() != null) {
					// 表示有缓存内容，只需更新url即可
					if (Constants.debug) {
						Log.i(TAG, "updateData:" + cache.getId());
					}
					updateData(cache.getId(), good.getImages().get(0)
							.getThumb());
				} else {
					if (Constants.debug) {
						Log.i(TAG, "insertData");
					}
					insertData(good.getImages().get(0).getThumb(),
							cache.getContent());
				}
			}
		}

		
		// Emptying the cache afterwards means the same scan is saved at most once.
		cache.setEmpty();
		if (Constants.debug) {
			Log.i(TAG, "-------onPause----------");
		}
	}

	/**
	 * @MethodName: onResume
	 * @Description: App生命周期
	 * @return void 返回类型
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (Constants.debug) {
			Log.i(TAG, "--------onResume---------");
		}
		
		//登陆后重新加载
		if (MODEL != INIT && isLogin ) {
			
			isLogin = false;
			_showProgressDlg(aActivity);
		}
		
		
		
		// Refreshes both galleries, whose loader onStop asked to clear its bitmaps.
		if (null != detailAdapter) {
			detailAdapter.notifyDataSetChanged();
		}
		if (null != GIAdapter) {
			GIAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Each write opens and closes the scan table itself, so callers need no connection handling.
	 */
	private void insertData(String url, String content) {
		mDatabaseAdapter.open_zxing();
		mDatabaseAdapter.insertZXingData(url, content);
		mDatabaseAdapter.close_zxing();
	}

	private void updateData(String id, String url) {
		mDatabaseAdapter.open_zxing();
		mDatabaseAdapter.updateUrl(id, url);
		mDatabaseAdapter.close_zxing();
	}

	
	@Override
	protected void onStop() {
		super.onStop();
		if (Constants.debug) {
			Log.i(TAG, "-------onStop----------");
		}
		// Frees loaded bitmaps when the screen is hidden; onResume asks the adapters to redraw.
		mAsyncImageLoader.clearBm();
		imageLoader.stop();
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

	@Override
	public void positiveDowork() {
		// Opens login with area 3 over a cleared top, using the login transition animations.
		super.positiveDowork();
		startActivity(new Intent(this, LoginActivity.class).setFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("area", 3));
		overridePendingTransition(R.anim.login_enter_anim,
				R.anim.login_exit_anim);
	}

	@Override
	public void nagativeDoWork() {
		// Declining drops the session and closes the detail page.
		super.nagativeDoWork();
		CTFConfig.setSessionID(null);
		finish();
	}

	/**
	 * Placeholder width; onCreate replaces it with the screen-based width before any cell is
	 * built.
	 */
	private int cellWidth = 150;

	/**
	 * Set after the first successful add so the ADD_CART success branch runs only once.
	 */
	private boolean hasAddCart = false;
	/** 查看商品详情界面 点击查看具体商品图片 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterview, View view, int position,
				long id) {
			Animation animation;
			// Tapping the small gallery opens the full-screen viewer on the same image; tapping
			// the viewer closes it.
			if (adapterview == gallery) {
				showImgStartIndex = position;

				// The adapter is attached only on open, since GIAdapter exists only after a
				// successful load.
				showGallery.setAdapter(GIAdapter);
				showGallery.setSelection(showImgStartIndex);
				// 展示并调整好位置（在哪张图片）
				animation = AnimationUtils.loadAnimation(DetailActivity.this,
						R.anim.popup_enter_02);
				goodsShowLayout.startAnimation(animation);
				goodsShowLayout.setVisibility(View.VISIBLE);
			} else if (adapterview == showGallery) {
				animation = AnimationUtils.loadAnimation(DetailActivity.this,
						R.anim.popup_exit_02);
				goodsShowLayout.startAnimation(animation);
				goodsShowLayout.setVisibility(View.GONE);
			}
		}

	};
	
	
	/** 动画完成 */
	Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			img.setVisibility(View.GONE);
			// The badge count is a numeric string; for example "3" becomes "4". A non-numeric
			// value makes parseInt throw.
			CartList.itemCount = Integer.toString(Integer
					.parseInt(CartList.itemCount) + 1);
			Message m = GroupUtil.handlerCartNum.obtainMessage();
			GroupUtil.handlerCartNum.sendMessage(m);

		}

	};

	/** 监听滑动 */
	AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> adpterParent, View view,
				int position, long id) {

			// Selecting in the small gallery also chooses the image that the email share will
			// attach.
			if (adpterParent == gallery) {
				email_share_url = imgList.get(position);
				
				dotPageView.generatePageControl(position);
			}
			if (adpterParent == showGallery) {
				
				dotPageViewShow.generatePageControl(position);
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * Drives the album-price countdown: each tick shows the remaining time, and the end closes the
	 * page.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			time_txt.setText(showTime(millisUntilFinished));

		}
	}


	/**
	 * 勾选积分变化
	 */
	CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean check) {

			// Without a session the box is unchecked and login opens. With a session, checking is
			// undone for users whose IsVip is "False", after a warning.
			if (CTFConfig.getSessionID()==null) {
				gotoLogin();
				buttonView.setChecked(false);
			}else {
				
				if (check) {
					if (CTFConfig.IsVip.equals("False")) {
						showSingleAlertDlg(aActivity, getString(R.string.vip_warning_01));
						buttonView.setChecked(false);
					}
				}
			}
		}
	};
}
