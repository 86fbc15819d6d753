/*
 * Shows a signed-in member's account page with four tabs: order history, saved coupons, an
 * editable profile and delivery addresses. Each tab change sets tabLog and starts the
 * progress-dialog cycle, in which _progressRun fetches that tab's data through OrderListXML and
 * _doWork renders it; the two share the result fields and status. More order and coupon pages come
 * from AsyncTasks started by messages sent to GroupUtil.handlerMemberPage, and these append to the
 * same lists the adapters show. Logout, password change and profile save use a second cycle,
 * _progressRun2 and _doWork2, chosen by FLAG.
 */
package com.briletix.ctfook;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.briletix.adapter.AddressMemberAdapter;
import com.briletix.adapter.CouponsAdapter;
import com.briletix.adapter.OrderListAdapter;
import com.briletix.common.CTFConfig;
import com.briletix.common.Constants;
import com.briletix.common.GroupUtil;
import com.briletix.common.Utils;
import com.briletix.domain.AddressListResultEntity;
import com.briletix.domain.CartList;
import com.briletix.domain.CouponsEntity;
import com.briletix.domain.CouponsListResultEntity;
import com.briletix.domain.DelFavEntity;
import com.briletix.domain.Entity;
import com.briletix.domain.OrderListModel;
import com.briletix.domain.OrderListResultEntity;
import com.briletix.view.BaseActivity;
import com.briletix.xml.OrderListXML;
import com.mobclick.android.MobclickAgent;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.ArrayWheelAdapter;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

/**
 * Acts as the click listener for every button and popup control and as the date listener for the
 * birthday picker; onClick tells the sources apart by comparing the view with the stored fields.
 */
public class MemberActivity extends BaseActivity implements View.OnClickListener,
		DatePickerDialog.OnDateSetListener {
	private static final String TAG = "MemberActivity";

	private TabHost memberTab;
	private ListView orderList;
	private ListView couponsList;
	private ListView addressList;
	private Button rightBtn;

	private Button logoutBtn;
	private Button reInfo;
	private Button rePwd;
	private Button cancelBtn;
	private LinearLayout tab01Content;
	private LinearLayout tab02Content;
	private LinearLayout tab03Content;
	private LinearLayout tab04Content;
	private TextView notyNodata01;
	private TextView notyNodata02;
	private TextView notyNodata04;
	private OrderListAdapter orderListAdapter;
	private CouponsAdapter couponsListAdapter;
	private AddressMemberAdapter addressListAdapter;

	private TextView id;
	private TextView consumpation;
	private TextView point;
	private TextView loginTimes;
	private TextView card_no;

	private TextView member_id;
	private EditText tel_no;
	private TextView sex;
	/**
	 * Sex code sent on save: 1 with the mail label, 0 with femail, -1 with no_mail; these are the
	 * same codes CTFConfig.getSex returns as strings.
	 */
	private int sexValue = -1;
	private TextView birthday;
	private TextView couponsNum;
	private EditText name;
	
	private ImageView subRadio;
	private Button saveBtn;
	/**
	 * Subscription state shown by subRadio; it changes only after confirmation in
	 * positiveDoworkCommon and is sent as "1" or "0" when the profile is saved.
	 */
	private boolean checkFlag = true;

	private Button addBtn;
	private PopupWindow popupWindow;
	private PopupWindow sexPopupWindow;
	private int screenWidth;
	private int screenHeight;

	/**
	 * Current tab number, 1 to 4, one more than the TabHost index; _progressRun and _doWork both
	 * switch on it, so it must be set before a load starts, as onTabChanged does.
	 */
	private int tabLog = 1;

	private List<OrderListModel> orderItems;
	private List<CouponsEntity> couponsItems;
	private OrderListResultEntity orderM;
	private CouponsListResultEntity couponsM;
	private AddressListResultEntity addressM;
	private String url;

	/**
	 * Server system status of the last tab load, written by _progressRun and read by _doWork; 0
	 * means success and 3 brings up the login prompt.
	 */
	private int status = -1;
	/**
	 * First order record to request for the next page; orders page by record offset, unlike
	 * coupons.
	 */
	private int StartIndex = 1;
	/**
	 * Coupon page number, starting at 1; the next-page task increments it before fetching and
	 * undoes the increment on failure.
	 */
	private int StartIndexC = 1;
	private int pageNum = 4;
	private final int Top = 4;
	/**
	 * Number of orders requested so far; a tab reload resets it to Top and each successful extra
	 * page adds pageNum, so the next offset is always count + 1.
	 */
	private int count = Top;

	/**
	 * Tab index requested by the launching Intent; 99 when the extra is absent.
	 */
	private int toWhere = 2;

	private final int LOGOUT = 1;

	private final int REPWD = 2;

	private final int REINFO = 3;

	/**
	 * Selects which of LOGOUT, REPWD or REINFO the _progressRun2/_doWork2 pair performs; it is set
	 * just before each _showProgressDlg2 call.
	 */
	private int FLAG = 0;

	RadioGroup radioGroup;
	RadioButton manRadio;
	RadioButton womanRadio;
	RadioButton noRadio;

	EditText originalPwdEx;
	EditText newPwdEx;
	EditText rePwdEx;
	/**
	 * Kept in fields so _progressRun2 can send them after pDoWork has validated them.
	 */
	String originalPwd;
	String newPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Constants.debug)
			Log.i(TAG, "------onCreate--------");
		setContentView(R.layout.member_layout);

		initView();

		// setup() must run before tabs can be added to a TabHost found by id rather than hosted by
		// a TabActivity.
		memberTab = (TabHost) findViewById(R.id.member_tabhost);
		memberTab.setup();
		// Each tab indicator is a separate inflation of the same layout, given its own drawable.
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout tabIcon = (LinearLayout) inflater.inflate(
				R.layout.member_tab_layout, null);
		ImageView tabImg = (ImageView) tabIcon.findViewById(R.id.bg_layout);
		tabImg.setImageResource(R.drawable.tabhost01_drawable);
		LinearLayout tabIcon_02 = (LinearLayout) inflater.inflate(
				R.layout.member_tab_layout, null);
		ImageView tabImg_02 = (ImageView) tabIcon_02.findViewById(R.id.bg_layout);
		tabImg_02.setImageResource(R.drawable.tabhost02_drawable);
		LinearLayout tabIcon_03 = (LinearLayout) inflater.inflate(
				R.layout.member_tab_layout, null);
		ImageView tabImg_03 = (ImageView) tabIcon_03.findViewById(R.id.bg_layout);
		tabImg_03.setImageResource(R.drawable.tabhost03_drawable);
		LinearLayout tabIcon_04 = (LinearLayout) inflater.inflate(
				R.layout.member_tab_layout, null);
		ImageView tabImg_04 = (ImageView) tabIcon_04.findViewById(R.id.bg_layout);
		tabImg_04.setImageResource(R.drawable.tabhost04_drawable);
		memberTab
				.addTab(memberTab.newTabSpec("tab01").setIndicator(tabIcon).setContent(R.id.tab01_layout));
		memberTab
				.addTab(memberTab.newTabSpec("tab02").setIndicator(tabIcon_02).setContent(
						R.id.tab02_layout));
		memberTab
				.addTab(memberTab.newTabSpec("tab03").setIndicator(tabIcon_03).setContent(
						R.id.tab03_layout));
		memberTab
				.addTab(memberTab.newTabSpec("tab04").setIndicator(tabIcon_04).setContent(
						R.id.tab04_layout));
		// The listener is attached before the first setCurrentTab, so choosing a tab other than
		// the first triggers its load.
		memberTab.setOnTabChangedListener(mOnTabChangeListener);
		toWhere = this.getIntent().getIntExtra("toWhere", 99);

		// Without the extra the profile tab opens, unless GroupUtil.toFlag asks once for the
		// orders tab; the flag is flipped back so the next plain launch shows the profile again.
		if (toWhere == 99) {
			tabLog = 3;
			if (GroupUtil.toFlag) {
				tabLog = 1;
				GroupUtil.toFlag = !GroupUtil.toFlag;
				// After the first addTab, TabHost already shows tab 0, so selecting it fires no
				// change event and the load has to start here; any other tab gets its load from
				// onTabChanged.
				memberTab.setCurrentTab(tabLog - 1);
				if (tabLog - 1 == 0)
					_showProgressDlg(getParent());
			} else
				memberTab.setCurrentTab(tabLog - 1);
		} else {
			// toWhere is a zero-based tab index: 1 selects tab02 and sets tabLog to 2.
			tabLog = toWhere + 1;
			memberTab.setCurrentTab(tabLog - 1);
			if (tabLog - 1 == 0)
				_showProgressDlg(getParent());
		}
		// Messages sent to this shared handler load the next page: LOAD_ORDER appends orders and
		// LOAD_FAV appends coupons. Each onCreate replaces the handler, so messages reach the
		// newest instance.
		GroupUtil.handlerMemberPage = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case LOAD_ORDER: // 订单
					new GetOrderDataTask().execute();
					break;
				case LOAD_FAV: // 优惠券
					new GetFavDataTask().execute();
					break;
				}
			}
		};
	}

	/**
	 * Makes the profile fields read-only; used at start-up and after every save attempt.
	 */
	private void unableButtons() {
		name.setEnabled(false);
		tel_no.setEnabled(false);
		sex.setEnabled(false);
		birthday.setEnabled(false);
		subRadio.setEnabled(false);
	}

	/**
	 * Opens the profile fields for editing and puts the cursor at the end of the name.
	 */
	private void enableButtons() {
		name.setEnabled(true);
		tel_no.setEnabled(true);
		sex.setEnabled(true);
		birthday.setEnabled(true);
		subRadio.setEnabled(true);
		name.requestFocus();
		name.setSelection(name.getText().toString().length());
	}

	/**
	 * Binds the views and fills the header from values already held in CTFConfig. It ends by
	 * locking the profile fields, so the profile starts read-only.
	 */
	private void initView() {

		couponsNum = (TextView) findViewById(R.id.youhui_num_txt);
		tab01Content = (LinearLayout) findViewById(R.id.tab_01_content);
		tab02Content = (LinearLayout) findViewById(R.id.tab_02_content);
		tab04Content = (LinearLayout) findViewById(R.id.tab_04_content);
		notyNodata01 = (TextView) findViewById(R.id.no_data_txt01);
		notyNodata02 = (TextView) findViewById(R.id.no_data_txt02);
		notyNodata04 = (TextView) findViewById(R.id.no_data_txt04);
		subRadio = (ImageView) findViewById(R.id.radio_sub);
		subRadio.setOnClickListener(this);
		id = (TextView) findViewById(R.id.id_txt);
		consumpation = (TextView) findViewById(R.id.consumption);
		point = (TextView) findViewById(R.id.member_point);
		loginTimes = (TextView) findViewById(R.id.login_times);
		id.setText(CTFConfig.getUsername());
		consumpation.setText(CTFConfig.getConsumption());
		point.setText(CTFConfig.getPoint());
		loginTimes.setText(CTFConfig.getLoginTimes());
		member_id = (TextView) findViewById(R.id.member_id);
		card_no = (TextView) findViewById(R.id.card_no);
		name = (EditText) findViewById(R.id.name);
		tel_no = (EditText) findViewById(R.id.tel_no);
		sex = (TextView) findViewById(R.id.sex);
		sex.setOnClickListener(this);
		birthday = (TextView) findViewById(R.id.birthday);
		birthday.setOnClickListener(this);

		orderList = (ListView) findViewById(R.id.order_listview);
		couponsList = (ListView) findViewById(R.id.coupons_listview);
		addressList = (ListView) findViewById(R.id.address_listview);
		rightBtn = (Button) findViewById(R.id.right_btn);
		rightBtn.setOnClickListener(this);

		saveBtn = (Button) findViewById(R.id.save_btn);
		saveBtn.setOnClickListener(this);
		rePwd = (Button) findViewById(R.id.reset_pwd_btn);
		rePwd.setOnClickListener(this);

		addBtn = (Button) findViewById(R.id.add_btn);
		addBtn.setOnClickListener(this);

		initReInfo();
	}

	// item长按事件
	AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parentView, View view,
				int position, long id) {
			// Stores the pressed coupon in favItem, where _progressDelFavRun and _doDelFavWork
			// read it, then asks for confirmation before deleting.
			if (parentView == couponsList) {
				Log.i(TAG, "-p-" + position);
				favItem = couponsItems.get(position);
				showDelFavAlertDlg(getParent(),
						getString(R.string.dlg_warning),
						getString(R.string.dlg_del_this_fav),
						getString(R.string.dialog_yes),
						getString(R.string.dlg_cancel));
			}
			return false;
		}
	};

	// 切换标签时记录当前页并重新加载
	TabHost.OnTabChangeListener mOnTabChangeListener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabName) {
			// Each list tab drops its adapter so old rows disappear until _doWork sets a new one.
			// The profile tab refocuses the name field if editing is in progress, which the save
			// label on saveBtn shows.
			if (tabName.equals("tab01")) {
				tabLog = 1;
				orderList.setAdapter(null);
			} else if (tabName.equals("tab02")) {
				tabLog = 2;
				couponsList.setAdapter(null);
			} else if (tabName.equals("tab03")) {
				tabLog = 3;
				if (saveBtn.getText().toString().equals(getString(R.string.save))) {
					name.requestFocus();
					name.setSelection(name.getText().toString().length());
				}
			} else if (tabName.equals("tab04")) {
				tabLog = 4;
				addressList.setAdapter(null);
			}
			// All four tabs reload on every change, using the tabLog just set.
			_showProgressDlg(getParent());
		}
	};

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parentView, View view,
				int position, long id) {
			// Order rows open OrderDetailActivity with the order ID. Coupon rows open
			// DetailActivity with the coupon SN and FROM_MEMBER_COLLECTION. Address rows open
			// AddAddressActivity for the clicked position.
			if (parentView == orderList) {
				Utils._gotoNextActivity(MemberActivity.this, OrderDetailActivity.class,
						orderItems.get(position).getOrderId());
			} else if (parentView == couponsList) {
				String barcode = couponsItems.get(position).getSN();
				if (Constants.debug)
					Log.i(TAG, "----barcode--->" + barcode);
				Utils._accessNextActivityPara2(MemberActivity.this, DetailActivity.class,
						barcode, FROM_MEMBER_COLLECTION);
			} else if (parentView == addressList) {
				Utils.gotoNextActivity(MemberActivity.this, AddAddressActivity.class,
						true, false, position);
			}
		}
	};

	CouponsEntity favItem;

	@Override
	public void positiveDoDelFavWork() {
		// Starts the delete cycle, which pairs _progressDelFavRun (the request) with _doDelFavWork
		// (the outcome).
		_showDelFavProgressDlg(getParent());
	}

	@Override
	public void nagativeDoDelFavWork() {
		super.nagativeDoDelFavWork();
	}

	private DelFavEntity mDelFavEntity;

	@Override
	public void _progressDelFavRun() {
		super._progressDelFavRun();
		try {
			// On any exception a fresh DelFavEntity is stored, so _doDelFavWork never reads the
			// reply of an earlier delete.
			mDelFavEntity = OrderListXML.delCollctionXml(favItem.getSN(),
					CTFConfig.getSessionID());
		} catch (Exception e) {
			e.printStackTrace();
			mDelFavEntity = new DelFavEntity();
		}
	}

	@Override
	public void _doDelFavWork() {
		super._doDelFavWork();
		// Only systemStatus 0 together with status 0 removes the coupon, and it is removed from
		// the shown list in place, so no reload is needed; status 1 has its own message.
		// systemStatus 3 shows the login prompt and clears the session ID.
		if (mDelFavEntity.getSystemStatus() == 0) {
			if (mDelFavEntity.getStatus() == 0) {
				tabLog = 2;
				couponsItems.remove(favItem);
				couponsListAdapter.notifyDataSetChanged();
				showTostDlg(getParent(), getString(R.string.dlg_del_fav_success));
			} else if (mDelFavEntity.getStatus() == 1) {
				showTostDlg(getParent(),
						getString(R.string.dlg_del_fav_failed_no_fav_id));
			} else {
				showTostDlg(getParent(), getString(R.string.dlg_del_fav_failed));
			}
		} else if (mDelFavEntity.getSystemStatus() == 3) {
			showAlertDlg(getParent(), getString(R.string.notify_title),
					getString(R.string.notify_msg),
					getString(R.string.dlg_login),
					getString(R.string.dlg_after));
			CTFConfig.setSessionID(null);
		} else {
			showTostDlg(getParent(), getString(R.string.dlg_connect_failed));
		}
	}

	private int LOAD_TYPE = 0;
	private final int LOAD_ORDER = 1;
	private final int LOAD_FAV = 2;
	private final int FROM_MEMBER_COLLECTION = 2;

	/**
	 * Loads the next order page off the UI thread and appends it in onPostExecute. Example with
	 * Top and pageNum both 4: after a reload count is 4, so this asks for records 5 to 8. With 7
	 * records in total, 5 + 4 - 1 = 8 >= 7, which sets isLast false; otherwise isLast becomes true
	 * and count moves to 8, so the next request starts at 9.
	 */
	private class GetOrderDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			// The offset is derived from count instead of incrementing StartIndex, so a failed
			// page leaves count unchanged and the same offset is requested again.
			StartIndex = count + 1;
			loadOrderData();
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (orderM == null) { // the page failed: count stays, so the footer asks for it again
				orderListAdapter.notifyDataSetChanged();
				showTostDlg(getParent(), getString(R.string.dlg_connect_failed));
				return;
			}
			orderItems.addAll(orderM.getOrderList());
			orderListAdapter.notifyDataSetChanged();
			if ((StartIndex + pageNum - 1) >= orderM.getRecordCount()) {
				orderListAdapter.isLast = false;
			} else {
				orderListAdapter.isLast = true;
			}
			orderListAdapter.notifyDataSetChanged();
			// Scrolls to the first newly added row, which sits at the old count, before count is
			// advanced.
			orderList.setSelection(count);
			count += pageNum;
			super.onPostExecute(result);
		}
	}

	/**
	 * Coupons page by number. A reload fetches page 1, so the first call here asks for page 2.
	 * With 4 per page and 7 coupons, 2 * 4 = 8 >= 7 sets isLast false; with 10 coupons isLast
	 * becomes true and page 3 comes next.
	 */
	private class GetFavDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			StartIndexC++;
			loadFavData();
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (couponsM == null) { // the page failed: ask for the same page again next time
				StartIndexC--;
				couponsListAdapter.notifyDataSetChanged();
				showTostDlg(getParent(), getString(R.string.dlg_connect_failed));
				return;
			}
			couponsItems.addAll(couponsM.getCouponsEntityList());
			couponsListAdapter.notifyDataSetChanged();
			if ((StartIndexC * Top) >= couponsM.getRecordCount()) {
				couponsListAdapter.isLast = false;
			} else {
				couponsListAdapter.isLast = true;
			}
			couponsListAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}

	/**
	 * Runs on the AsyncTask worker thread; any exception leaves orderM null, which onPostExecute
	 * treats as a failed page.
	 */
	private void loadOrderData() {
		try {
			orderM = OrderListXML.getOrderListXml(
					Integer.toString(StartIndex), Integer.toString(Top),
					CTFConfig.getSessionID());
		} catch (Exception e) {
			e.printStackTrace();
			orderM = null;
		}
	}

	/**
	 * Same as loadOrderData for coupons: a null couponsM marks the page as failed, and
	 * onPostExecute rolls StartIndexC back.
	 */
	private void loadFavData() {
		try {
			couponsM = OrderListXML.getCouponsListXml(
					Integer.toString(StartIndexC), Integer.toString(Top),
					CTFConfig.getSessionID());
		} catch (Exception e) {
			e.printStackTrace();
			couponsM = null;
		}
	}

	/**
	 * Fetches the data for tab tabLog. For the list tabs the paging counters are reset and the old
	 * results are nulled first, so a fetch that throws leaves the result null and _doWork reports
	 * a connection failure instead of redrawing stale data.
	 */
	@Override
	public void _progressRun() {
		switch (tabLog) {
		case 1:
			StartIndex = 1;
			count = Top;
			try{
				// orderItems is the list taken from the previous orderM, so clearing it empties
				// what the old adapter shows before the new data arrives.
				if(orderItems!=null) {
					orderItems.clear();
					orderItems = null;
				}
				if(orderM!=null) {
					orderM = null;
				}
				orderM = OrderListXML.getOrderListXml(
						Integer.toString(StartIndex), Integer.toString(Top),
						CTFConfig.getSessionID());
				status = orderM.getSystemStatus();
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
		case 2:
			StartIndexC = 1;
			try {
				if(couponsItems!=null){
					couponsItems.clear();
					couponsItems = null;
				}
				if(couponsM!=null){
					couponsM = null;
				}
				couponsM = OrderListXML.getCouponsListXml(
						Integer.toString(StartIndexC), Integer.toString(Top),
						CTFConfig.getSessionID());
				status = couponsM.getSystemStatus();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			// This call returns only a status; _doWork then reads the profile values from the
			// CTFConfig getters.
			url = "http://203.0.113.10/ctf/ctf-ws/user_getUserInfo.action?SessionID="
			+ CTFConfig.getSessionID();
			try {
				status = OrderListXML.getUserInfoApi(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 4:
			try {
				addressM = OrderListXML.getAddressListApi(CTFConfig
						.getSessionID());
				status = addressM.getSystemStatus();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Renders what _progressRun fetched for the same tabLog. In each tab, status 0 shows the data,
	 * or the empty-state text when recordCount is 0; status 3 shows the login prompt and clears
	 * the session ID; any other status reports a connection failure.
	 */
	@Override
	public void _doWork() {
		super._doWork();
		switch (tabLog) {
		case 1:
			if (null != orderM) {
				if (status == 0) {
					if (orderM.getRecordCount() == 0) {
						tab01Content.setVisibility(View.GONE);
						notyNodata01.setVisibility(View.VISIBLE);
					} else {
						tab01Content.setVisibility(View.VISIBLE);
						notyNodata01.setVisibility(View.GONE);
						orderItems = orderM.getOrderList();
						orderListAdapter = new OrderListAdapter(this,
								orderItems);
						// With 4 or fewer orders everything came in the first page, so isLast is
						// set false; otherwise isLast is left as the adapter created it.
						if (orderM.getRecordCount() <= Top)
							orderListAdapter.isLast = false;
						orderList.setAdapter(orderListAdapter);
						orderList.setOnItemClickListener(mOnItemClickListener);
					}
				} else if (status == 3) {
					showAlertDlg(getParent(), getString(R.string.notify_title),
							getString(R.string.notify_msg),
							getString(R.string.dlg_login),
							getString(R.string.dlg_after));
					CTFConfig.setSessionID(null);
				} else {
					showTostDlg(getParent(),
							getString(R.string.dlg_connect_failed));
				}
			} else // the request failed: say so
				showTostDlg(getParent(), getString(R.string.dlg_connect_failed));
			break;
		case 2:
			if (null != couponsM) {
				if (status == 0) {
					if (couponsM.getRecordCount() == 0) {
						tab02Content.setVisibility(View.GONE);
						notyNodata02.setVisibility(View.VISIBLE);
					} else {
						tab02Content.setVisibility(View.VISIBLE);
						notyNodata02.setVisibility(View.GONE);
						couponsItems = couponsM.getCouponsEntityList();
						couponsListAdapter = new CouponsAdapter(this,
								couponsItems, 0);
						if (couponsM.getRecordCount() <= Top)
							couponsListAdapter.isLast = false;
						couponsList.setAdapter(couponsListAdapter);
						// The header text puts the total coupon count between two string
						// resources.
						couponsNum.setText(new StringBuilder(
								getString(R.string.txt_first)).append(
								couponsM.getRecordCount()).append(
								getString(R.string.txt_next)).toString());
					}
				} else if (status == 3) {
					showAlertDlg(getParent(), getString(R.string.notify_title),
							getString(R.string.notify_msg),
							getString(R.string.dlg_login),
							getString(R.string.dlg_after));
					CTFConfig.setSessionID(null);
				} else {
					showTostDlg(getParent(),
							getString(R.string.dlg_connect_failed));
				}
			} else // the request failed: say so
				showTostDlg(getParent(), getString(R.string.dlg_connect_failed));
			break;
		case 3:
			if (status == 0) {
				member_id.setText(CTFConfig.getUsername());
				// An empty card number leaves card_no showing its layout text.
				if (!CTFConfig.getvIPCardNo().equals(""))
					card_no.setText(CTFConfig.getvIPCardNo());
				name.setText(CTFConfig.getName());
				tel_no.setText(CTFConfig.getPhone());
				birthday.setText(CTFConfig.getBirthday());
				// The server sends sex codes as strings: "0" maps to femail, "1" to mail and "-1"
				// to no_mail. Any other value leaves both sexValue and the label unchanged.
				if (CTFConfig.getSex().equals("0")) {
					sex.setText(getString(R.string.femail));
					sexValue = 0;
				} else if (CTFConfig.getSex().equals("1")) {
					sex.setText(getString(R.string.mail));
					sexValue = 1;
				} else if (CTFConfig.getSex().equals("-1")) {
					sex.setText(getString(R.string.no_mail));
					sexValue = -1;
				}
				if (CTFConfig.getSubcribtion().equals("1")) {
					checkFlag = true;
					subRadio.setImageResource(R.drawable.tab_03_radio_press);
				} else {
					checkFlag = false;
					subRadio.setImageResource(R.drawable.tab_03_radio);
				}
			} else if (status == 3) {
				showAlertDlg(getParent(), getString(R.string.notify_title),
						getString(R.string.notify_msg),
						getString(R.string.dlg_login),
						getString(R.string.dlg_after));
				CTFConfig.setSessionID(null);
			} else {
				showTostDlg(getParent(), getString(R.string.dlg_connect_failed));
			}
			break;
		case 4:
			if (null != addressM) {
				if (status == 0) {
					if (addressM.getRecordCount() == 0) {
						addressList.setVisibility(View.GONE);
						notyNodata04.setVisibility(View.VISIBLE);
					} else {
						addressList.setVisibility(View.VISIBLE);
						notyNodata04.setVisibility(View.GONE);
						addressListAdapter = new AddressMemberAdapter(
								addressM.getAddressList(), this);
						addressList.setAdapter(addressListAdapter);
						addressList.setOnItemClickListener(mOnItemClickListener);
						// The loaded address list is also stored in GroupUtil.addressM, which code
						// outside this activity can read.
						GroupUtil.addressM = addressM;
					}
				} else if (status == 3) {
					showAlertDlg(getParent(), getString(R.string.notify_title),
							getString(R.string.notify_msg),
							getString(R.string.dlg_login),
							getString(R.string.dlg_after));
					CTFConfig.setSessionID(null);
				} else {
					showTostDlg(getParent(),
							getString(R.string.dlg_connect_failed));
				}
			}
			break;
		}
	}

	@Override
	public void positiveDowork() {
		super.positiveDowork();
		// Opens login with CLEAR_TOP and an "area" extra of 4, then applies the login transition
		// animations.
		startActivity(new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("area", 4));
		overridePendingTransition(R.anim.login_enter_anim,
				R.anim.login_exit_anim);
	}

	@Override
	public void nagativeDoWork() {
		super.nagativeDoWork();
		this.finish();
	}

	/**
	 * Toggles the settings popup: an open one is dismissed and dropped; otherwise a new one is
	 * built at full width and screen height / 2.2 tall, for example 800 / 2.2 = 363 px.
	 */
	private void getPopupWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		} else {
			initPopuptWindow();
		}
	}

	/**
	 * Toggles the sex popup in the same way; the built window is full width and a quarter of the
	 * screen height.
	 */
	private void getSexPopupWindow() {
		if (sexPopupWindow != null) {
			sexPopupWindow.dismiss();
			sexPopupWindow = null;
		} else {
			initSexPopupWindow();
		}
	}

	@SuppressWarnings("deprecation")
	protected void initSexPopupWindow() {
		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		int h = screenHeight / 4;
		View popupWindowView = getLayoutInflater().inflate(
				R.layout.sex_settings_window, null, false);
		radioGroup = (RadioGroup) popupWindowView.findViewById(R.id.radiogroup);
		manRadio = (RadioButton) popupWindowView.findViewById(R.id.man_radio);
		womanRadio = (RadioButton) popupWindowView
				.findViewById(R.id.woman_radio);
		noRadio = (RadioButton) popupWindowView.findViewById(R.id.no_radio);
		radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
		// Pre-checks the radio for the current sexValue. The listener is attached first, so this
		// also runs onCheckedChanged, which writes back the same value and calls closeSexDlg while
		// sexPopupWindow is still null.
		switch (sexValue) {
		case -1:
			noRadio.setChecked(true);
			break;
		case 0:
			womanRadio.setChecked(true);
			break;
		case 1:
			manRadio.setChecked(true);
			break;
		}
		sexPopupWindow = new PopupWindow(popupWindowView, screenWidth, h, true);
		sexPopupWindow.setAnimationStyle(R.style.PopupAnimation);
	}

	@SuppressWarnings("deprecation")
	protected void initPopuptWindow() {
		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		int h = (int) (screenHeight / 2.2);
		View popupWindowView = getLayoutInflater().inflate(
				R.layout.user_settings_window, null, false);
		logoutBtn = (Button) popupWindowView.findViewById(R.id.logout_btn);
		logoutBtn.setOnClickListener(this);
		reInfo = (Button) popupWindowView.findViewById(R.id.reset_info_btn);
		reInfo.setOnClickListener(this);
		rePwd = (Button) popupWindowView.findViewById(R.id.reset_pwd_btn);
		rePwd.setOnClickListener(this);
		cancelBtn = (Button) popupWindowView.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(this);
		popupWindow = new PopupWindow(popupWindowView, screenWidth, h, true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
	}

	/**
	 * Handles every clickable view through independent ifs that compare v with stored fields.
	 * pic_close and pic_finish stay null until createPop runs, so they match nothing before the
	 * picker exists.
	 */
	@Override
	public void onClick(View v) {
		// The title-bar right button logs out at once, without the settings popup.
		if (v == rightBtn) {
			FLAG = LOGOUT;
			_showProgressDlg2(getParent());
		}
		if (v == logoutBtn) {
			FLAG = LOGOUT;
			_showProgressDlg2(getParent());
			closeDlg();
		}
		if (v == reInfo) {
			saveBtn.setVisibility(View.VISIBLE);
			initReInfo();
			closeDlg();
		}
		if (v == rePwd) {
			showCustomDlg(getParent(), R.layout.reset_pwd,
					getString(R.string.dlg_submit),
					getString(R.string.dlg_cancel));
			closeDlg();
		}
		if (v == cancelBtn) {
			closeDlg();
		}
		if (v == sex) {
			createPop(sex_list);
		}
		if (v == birthday) {
			// initDate resets the picker to today on every tap, and the dialog opens only while
			// the save button is visible.
			initDate();
			if (saveBtn.getVisibility() == View.VISIBLE)
				showDialog(DATE_DIALOG_ID); // 设置生日
		}
		if (v == saveBtn) {
			// saveBtn works as an edit/save toggle based on its label: the save label submits the
			// profile, and any other label unlocks the fields and switches the label to save.
			if (saveBtn.getText().toString().equals(getString(R.string.save))) {
				FLAG = REINFO;
				_showProgressDlg2(getParent());
			}else {
				enableButtons();
				saveBtn.setText(R.string.save);
			}
		}
		// This only asks for confirmation; positiveDoworkCommon flips checkFlag, and nothing is
		// sent until the profile is saved.
		if (v == subRadio)
			if (checkFlag)
				showAlertDlgCommon(getParent(),
					getString(R.string.dlg_title),
					getString(R.string.dlg_member_warning_01),
					getString(R.string.dialog_yes),
					getString(R.string.dialog_no));
			else
				showAlertDlgCommon(getParent(),
						getString(R.string.dlg_title),
						getString(R.string.dlg_member_warning_02),
						getString(R.string.dialog_yes),
							getString(R.string.dialog_no));
		if (v == addBtn) {
			Utils.gotoNextActivity(this, AddAddressActivity.class, false, true,
					-1);
		}
		if (v == pic_close) {
			closePop();
		}
		if (v == pic_finish) {
			// Wheel positions follow sex_list: 0 sets code 1 with the mail label, 1 sets code 0
			// with femail, and anything else sets -1 with no_mail.
			if (selectedPosition == 0) {
				sex.setText(getString(R.string.mail));
				sexValue = 1;
			} else if (selectedPosition == 1) {
				sex.setText(getString(R.string.femail));
				sexValue = 0;
			} else {
				sex.setText(getString(R.string.no_mail));
				sexValue = -1;
			}
			closePop();
		}
	}

	@Override
	public void positiveDoworkCommon() {
		// Flips the flag and its image together, so the picture always matches the Subscription
		// value REINFO will send.
		if(checkFlag){
			subRadio.setImageResource(R.drawable.tab_03_radio);
			checkFlag = false;
		}else{
			subRadio.setImageResource(R.drawable.tab_03_radio_press);
			checkFlag = true;
		}
	}
	
	@Override
	public void nagativeDoWorkCommon() {
	}

	/**
	 * Reply to the last logout, password or profile call; replaced by a fresh Entity when a call
	 * throws.
	 */
	private Entity entity = new Entity();

	private void initReInfo() {
		unableButtons();
	}

	private void closeDlg() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	private void closeSexDlg() {
		if (sexPopupWindow != null) {
			sexPopupWindow.dismiss();
			sexPopupWindow = null;
		}
	}

	private void showCustomDlg(Context c, int id, String posTitle,
			String nagativeTitle) {
		View resetPwdView = LayoutInflater.from(c).inflate(id, null);
		originalPwdEx = (EditText) resetPwdView.findViewById(R.id.original_pwd);
		newPwdEx = (EditText) resetPwdView.findViewById(R.id.new_pwd);
		rePwdEx = (EditText) resetPwdView.findViewById(R.id.re_pwd);
		// The dialog cannot be cancelled, so it closes only through submit (pDoWork) or cancel
		// (nDoWork, which does nothing).
		new AlertDialog.Builder(c).setView(resetPwdView).setCancelable(false)
				.setPositiveButton(posTitle, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						pDoWork();
					}
				}).setNegativeButton(nagativeTitle,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								nDoWork();
							}
						}).create().show();
	}

	@Override
	public void pDoWork() {
		// Checks run in order: any empty field, then a confirmation that does not match, then a
		// new password shorter than 6 characters, each with its own message. FLAG is set and the
		// request started only when all three pass; for example "abc12" matching itself still
		// fails on length 5.
		originalPwd = originalPwdEx.getText().toString();
		newPwd = newPwdEx.getText().toString();
		String rePwd = rePwdEx.getText().toString();
		if (originalPwd.equals("") || newPwd.equals("") || rePwd.equals("")) {
			showTostDlg(getParent(), getString(R.string.dlg_msg_not_finish));
		} else {
			if (!newPwd.equals(rePwd)) {
				showTostDlg(getParent(), getString(R.string.dlg_dif_pwd));
			} else {
				if(newPwd.length()<6){
					showTostDlg(getParent(), getString(R.string.dlg_pwd_err_02));
					return;
				}
				FLAG = REPWD;
				_showProgressDlg2(getParent());
			}
		}
	}

	@Override
	public void nDoWork() {
	}

	@Override
	public void _progressRun2() {
		super._progressRun2();
		switch (FLAG) {
		case LOGOUT:
			try {
				entity = OrderListXML.logoutApi(CTFConfig.getSessionID());
			} catch (Exception e) {
				e.printStackTrace();
				entity = new Entity();
			}
			break;
		case REPWD:
			try {
				entity = OrderListXML.resetPwdApi(CTFConfig.getSessionID(),
						originalPwd, newPwd);
			} catch (Exception e) {
				e.printStackTrace();
				entity = new Entity();
			}
			break;
		case REINFO:
			String sessionID = CTFConfig.getSessionID();
			// The form is read when the request runs, so it sends what the fields show at that
			// moment; Address is always empty.
			String Name = name.getText().toString();
			String Address = "";
			String Phone = tel_no.getText().toString();
			String Subscription = "0";
			String Sex = Integer.toString(sexValue);
			String Birthday = birthday.getText().toString();
			// A true checkFlag sends Subscription "1"; otherwise it stays "0".
			if(checkFlag){
				Subscription = "1";
			}
			try {
				// Name and Address are URL-encoded as UTF-8, while Phone, Sex and Birthday are
				// sent as they are.
				if (Name != null)
					Name = URLEncoder.encode(Name, "utf-8");
				if (Address != null)
					Address = URLEncoder.encode(Address, "utf-8");
				entity = OrderListXML.resetInfoApi(sessionID, Name, Address,
						Phone, Sex, Birthday, Subscription);
			} catch (Exception e) {
				e.printStackTrace();
				entity = new Entity();
			}
			break;
		}
	}

	@Override
	public void _doWork2() {
		super._doWork2();
		// Reads the reply according to FLAG: systemStatus 0 with status 0 means success, any other
		// status gives a failure message, systemStatus 3 shows the login prompt, and anything else
		// reports a connection failure.
		switch (FLAG) {
		case LOGOUT:
			if (entity.getSystemStatus() == 0) {
				if (entity.getStatus() == 0) {
					showTostDlg(getParent(),
							getString(R.string.dlg_logout_success));
					// A successful logout drops the session, resets CartList.itemCount to "0" and
					// closes the page.
					CTFConfig.setSessionID(null);
					CartList.itemCount = "0";
					this.finish();
				} else {
					showTostDlg(getParent(),
							getString(R.string.dlg_logout_failed));
				}
			} else if (entity.getSystemStatus() == 3) {
				showAlertDlg(getParent(), getString(R.string.notify_title),
						getString(R.string.notify_msg),
						getString(R.string.dlg_login),
						getString(R.string.dlg_after));
			} else {
				showTostDlg(getParent(), getString(R.string.dlg_connect_failed));
			}
			break;
		case REPWD:
			if (entity.getSystemStatus() == 0) {
				if (entity.getStatus() == 0) {
					showTostDlg(getParent(),
							getString(R.string.dlg_reset_pwd_success));
				} else {
					showTostDlg(getParent(),
							getString(R.string.dlg_reset_pwd_failed));
				}
			} else if (entity.getSystemStatus() == 3) {
				showAlertDlg(getParent(), getString(R.string.notify_title),
						getString(R.string.notify_msg),
						getString(R.string.dlg_login),
						getString(R.string.dlg_after));
				CTFConfig.setSessionID(null);
			} else
				showTostDlg(getParent(), getString(R.string.dlg_connect_failed));
			break;
		case REINFO:
			if (entity.getSystemStatus() == 0) {
				if (entity.getStatus() == 0) {
					showTostDlg(getParent(),
							getString(R.string.dlg_reset_info_success));
				} else {
					showTostDlg(getParent(),
							getString(R.string.dlg_reset_info_failed));
				}
			} else if (entity.getSystemStatus() == 3) {
				showAlertDlg(getParent(), getString(R.string.notify_title),
						getString(R.string.notify_msg),
						getString(R.string.dlg_login),
						getString(R.string.dlg_after));
				CTFConfig.setSessionID(null);
			} else {
				showTostDlg(getParent(), getString(R.string.dlg_connect_failed));
			}
			// Whatever the outcome, the profile goes back to read-only with the edit label, so
			// after a failed save the user must press edit again.
			unableButtons();
			saveBtn.setText(R.string.edit_txt);
			break;
		}
	}

	static final int DATE_DIALOG_ID = 1;
	private int mYear;
	private int mMonth;
	private int mDay;

	/**
	 * Sets the picker's starting value to today; mMonth is zero-based, like Calendar.MONTH.
	 */
	private void initDate() {
		final Calendar calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Formats the date as year-month-day with a two-digit month and day, converting the zero-based
	 * month: mMonth 2 and mDay 5 give "-03-05" after the year.
	 */
	private void updateDisplay() {
		int month = mMonth + 1;
		String m = Integer.toString(month);
		String d = Integer.toString(mDay);
		if (month < 10)
			m = "0" + m;
		if (mDay < 10)
			d = "0" + d;
		birthday.setText(new StringBuilder().append(mYear).append("-")
				.append(m).append("-").append(d));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DATE_DIALOG_ID:
			// Uses the parent activity as its context, as the other dialogs here do.
			dialog = new DatePickerDialog(getParent(), this, mYear, mMonth, mDay);
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	/**
	 * Receives the chosen date, with a zero-based month, and writes it into the birthday field.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		mYear = year;
		mMonth = monthOfYear;
		mDay = dayOfMonth;
		updateDisplay();
	}

	/**
	 * These lifecycle callbacks only log, and only when Constants.debug is on.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (Constants.debug)
			Log.i(TAG, "-----onStart---------");
	}

	@Override
	protected void onRestart() {
		if (Constants.debug)
			Log.i(TAG, "-----onRestart---------");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		if (Constants.debug)
			Log.i(TAG, "-----onResume---------");
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (Constants.debug)
			Log.i(TAG, "-----onPause---------");
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (Constants.debug)
			Log.i(TAG, "-----onStop---------");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (Constants.debug)
			Log.i(TAG, "-----onDestroy---------");
		// Reports a back_click event tagged with this page's label before the activity is
		// destroyed.
		MobclickAgent.onEvent(this, "back_click", "会员页面");
		super.onDestroy();
	}
	
	/**
	 * Maps the checked radio to the same codes the wheel picker uses, then closes the sex popup.
	 */
	RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkId) {
			if (checkId == R.id.man_radio) {
				sexValue = 1;
				sex.setText(getString(R.string.mail));
			}
			if (checkId == R.id.woman_radio) {
				sexValue = 0;
				sex.setText(getString(R.string.femail));
			}
			if (checkId == R.id.no_radio) {
				sexValue = -1;
				sex.setText(getString(R.string.no_mail));
			}
			closeSexDlg();
		}
	};
	
	//创建一个选择性别的popwindow
		PopupWindow pop;
		/**
		 * Extra popup height in px. It is set to 0 once GroupUtil.getH returns 800 and is never
		 * restored. For example, a 480 px screen gives 480 / 3 + 50 = 210 px.
		 */
		int pop_h = 50;
		/**
		 * Builds and shows the bottom wheel picker for items and preselects the entry matching the
		 * current sex label, so finishing without scrolling keeps the current value.
		 */
		private void createPop(String[] items){
			View view = getLayoutInflater().inflate(R.layout.empty_layout, null, false);
			((TextView)view.findViewById(R.id.choose_title)).setText("请选择性别");
			pic_close = (Button)view.findViewById(R.id.pic_close);
			pic_finish = (Button)view.findViewById(R.id.pic_finish);
			pic_close.setOnClickListener(this);
			pic_finish.setOnClickListener(this);
			int h;
			if(GroupUtil.getH(this)==800)
				pop_h=0;
			h = getWindowManager().getDefaultDisplay().getHeight()/3 + pop_h;
			pop = new PopupWindow(view, getWindowManager().getDefaultDisplay().getWidth(), h,true);
			pop.setAnimationStyle(R.style.PopupAnimation);
			pop.showAtLocation((View) this.findViewById(R.id.member_parent), Gravity.BOTTOM, 0, 0);
	        wheel = (WheelView)view.findViewById(R.id.empty);
	        wheel.setVisibleItems(3);
	        wheel.setAdapter(new ArrayWheelAdapter<String>(items));
	        wheel.setCurrentItem(0);
	        if(sex.getText().toString().equals(getString(R.string.mail)))
	        	wheel.setCurrentItem(0);
	        else if(sex.getText().toString().equals(getString(R.string.femail)))
	        	wheel.setCurrentItem(1);
	        else if(sex.getText().toString().equals(getString(R.string.no_mail)))
	        	wheel.setCurrentItem(2);
	        selectedPosition = wheel.getCurrentItem();
	        wheel.addScrollingListener(scrollListener);
	        // With no items the finish button loses its listener, so the picker can only be
	        // closed.
	        if(items == null || items.length == 0){
	        	pic_finish.setOnClickListener(null);
			}
		}
		
		/**
		 * Dismisses the picker only if it is showing, and clears pop so the next tap builds a
		 * fresh one.
		 */
		private void closePop(){
			if(pop!=null && pop.isShowing()){
				pop.dismiss();
				pop = null;
			}
		}
		
		WheelView wheel;
		Button pic_close,pic_finish;
		String[] sex_list = {"男","女","保密"};
		/**
		 * Wheel index read by the finish button; set when the picker is created and updated
		 * whenever scrolling stops.
		 */
		int selectedPosition = 0;
		OnWheelScrollListener scrollListener = new OnWheelScrollListener(){
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				selectedPosition = wheel.getCurrentItem();
			}
		};
}
