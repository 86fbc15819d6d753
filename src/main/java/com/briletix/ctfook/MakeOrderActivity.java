/*
 * Builds and submits an order from the current shopping cart: the screen loads the cart, the saved
 * addresses and the logistics options, lets the user pick a delivery type, an address or shop, an
 * invoice and a coupon code, and then sends the order in two requests. Loading runs through the
 * _progressRun/_doWork overrides (cart, addresses and logistics) or progressRun_new/doWork_new
 * (cart only), and both doWork variants end in initDataView, which reads the lists held in
 * GroupUtil. The chosen delivery id is kept both in dId and in the shared ZiquAddressCache.dId, so
 * it survives trips to the address, shop and invoice screens and is read again in onResume. The
 * next button gathers the order fields into the shared InvoiceMsg instance;
 * submit_order_progressRun then calls account() and, only if that succeeds, the submit request,
 * and submit_order_doWork reports the result. Coupon codes go through a separate dialog and the
 * _progressRun2/_doWork2 pair.
 */
package com.briletix.ctfook;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briletix.adapter.GoodsListAdapter;
import com.briletix.adapter.LogisticsAdapter;
import com.briletix.cache.ZiquAddressCache;
import com.briletix.common.CTFConfig;
import com.briletix.common.GroupUtil;
import com.briletix.common.Utils;
import com.briletix.domain.Address;
import com.briletix.domain.CartList;
import com.briletix.domain.InvoiceMsg;
import com.briletix.domain.MakeOrderEnity;
import com.briletix.domain.SubmitOrderEntity;
import com.briletix.domain.UseCouponsEntity;
import com.briletix.entity.CartlistResultEntity;
import com.briletix.view.BaseActivity;
import com.briletix.view.LinearLayoutForListView;
import com.briletix.xml.BookResolutionServiceXML;
import com.briletix.xml.OrderListXML;
import com.mobclick.android.MobclickAgent;

import java.net.URLEncoder;

/**
 * Acts as the click listener for the screen's own views and for the coupon dialog's buttons,
 * dispatching on view id in onClick; the item-selection callbacks do nothing.
 */
public class MakeOrderActivity extends BaseActivity implements OnClickListener,
		OnItemSelectedListener {
	static final String TAG = "PayActivity";
	private LinearLayoutForListView logisticsListView;
	private LinearLayoutForListView goodsListView;
	private TextView goodsSumTxt, pointsTxt, itemCountTxt, deliveryCostTxt;
	private TextView logisticsTxt, couponsDetail;
	private TextView nameTxt, proTxt, streetTxt;
	TextView no_msg_content;
	private EditText lipinEdit;
	private Button subBtn, cancelBtn;
	RelativeLayout noAddressMsg, personMsgView;
	RelativeLayout chooseView;
	RelativeLayout daijinView;
	RelativeLayout lipinView;
	RelativeLayout txtView;
	LinearLayout rightArrow;
	TextView msg_title_txt;
	Button nextBtn;
	CheckBox checkFapiao;
	LogisticsAdapter adapter;
	private Dialog dlg;
	private AlertDialog.Builder builder;
	/**
	 * Load result written by _progressRun: 0 when both the address and logistics requests report
	 * system status 0, 3 when both report 3, and -1 after an exception; _doWork branches on it.
	 */
	int status = -1;
	/**
	 * Starts as an empty Address so the delivery-type listener has an object before any list is
	 * loaded; initDataView replaces it with the default address, or with the entry at
	 * SELECT_ADDRESS when none is marked default.
	 */
	private Address selectedAddress = new Address();
	private UseCouponsEntity couponsEntity;
	private SubmitOrderEntity submitOrderEntity;
	/**
	 * Selected delivery id, mirrored into cache.dId. The code shows the consignee address for "1"
	 * and the shop held in the cache for "4"; other ids get no address or shop display.
	 */
	private String dId = "1";
	private GoodsListAdapter goodsAdapter;
	private InvoiceMsg mInvoiceMsg;
	ZiquAddressCache cache;
	boolean isFromShop;
	boolean isFromAddress;
	boolean isFromInvoice;
	/**
	 * Coupon value text, taken from the "Barcode" intent extra or from a successful coupon
	 * request, shown in couponsDetail and passed on to CouponsActivity.
	 */
	private String TotalProm;
	private int SELECT_ADDRESS = 0;
	/**
	 * Value of the "toWhere" extra that makes initData show the coupon rows.
	 */
	private final int FROM_COUPONS = 100;
	private int where = 0;
	private LinearLayout checkInvoiceLayout;
	/**
	 * Replaced by each cart request; its goodList also supplies the barcodes for the goods rows
	 * and the point-product flag read when paying.
	 */
	private CartlistResultEntity mCartlistResultEntity = new CartlistResultEntity();
	/**
	 * Coupon code typed into the dialog, stored by submit() for the background coupon request.
	 */
	String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_order_list_layout);
		// Only the views are bound here; data loading starts from onResume through initData, so it
		// is repeated every time the screen comes back.
		initView();
	}

	@Override
	public void _progressRun() {
		super._progressRun();
		// Three requests in turn, each with the current session id; an exception in any one sets
		// status to -1 and skips the requests after it.
		try {
			mCartlistResultEntity = OrderListXML
					.checkCartListApi(CTFConfig.getSessionID());

			GroupUtil.addressM = OrderListXML.getAddressListApi(CTFConfig
					.getSessionID());
			// 取物流
			GroupUtil.logisticsM = BookResolutionServiceXML.logisticsApi();
			// Example: address status 0 and logistics status 0 give 0, and 3 and 3 give 3; a mix
			// such as 0 and 3 matches neither test and leaves status at its previous value.
			if (GroupUtil.addressM.getSystemStatus() == 0
					&& GroupUtil.logisticsM.getSystemStatus() == 0) {
				status = 0;
			} else {
				if (GroupUtil.addressM.getSystemStatus() == 3
						&& GroupUtil.logisticsM.getSystemStatus() == 3) {
					status = 3;
				}
			}
		} catch (Exception e) {
			status = -1;
			e.printStackTrace();
		}
	}

	private void initDataView() {
		// A record count of zero shows the no-address panel instead, with its text chosen by the
		// current dId.
		if (GroupUtil.addressM.getRecordCount() != 0) {
			// Cleared first so that a list without a default entry falls back to the entry at
			// SELECT_ADDRESS. Example: isDefault values "0","1" select the second address; "0","0"
			// select the first.
			selectedAddress = null;
			for (Address address : GroupUtil.addressM.getAddressList()) {
				if (address.getIsDefault().equals("1")) {
					selectedAddress = address;
					break;
				}
			}
			if (null == selectedAddress)
				selectedAddress = GroupUtil.addressM.getAddressList().get(
						SELECT_ADDRESS);
			// Coming back from the address screen always copies the chosen address into the
			// invoice fields; otherwise they are filled only while the invoice province id is
			// empty, so an invoice address that is already filled is kept.
			if (isFromAddress) {
				mInvoiceMsg.setInvoiceCountryId(selectedAddress.getCountryId());
				mInvoiceMsg
						.setInvoiceProvinceId(selectedAddress.getProvinceId());
				mInvoiceMsg.setInvoiceCityId(selectedAddress.getCityId());
				mInvoiceMsg.setInvoiceDistrictId(selectedAddress
						.getDistrictId());
				mInvoiceMsg.setInvoiceStreet(selectedAddress.getStreet());
				mInvoiceMsg.setInvoiceConsignee(selectedAddress
						.getConsigneeName());
				mInvoiceMsg.setInvoiceMobile(selectedAddress.getMobile());
				mInvoiceMsg.setInvoicePhone(selectedAddress.getPhone());
				mInvoiceMsg.setInvoiceZipCode(selectedAddress.getZipCode());
			} else {
				if (mInvoiceMsg.getInvoiceProvinceId().equals("")) {
					mInvoiceMsg.setInvoiceCountryId(selectedAddress
							.getCountryId());
					mInvoiceMsg.setInvoiceProvinceId(selectedAddress
							.getProvinceId());
					mInvoiceMsg.setInvoiceCityId(selectedAddress.getCityId());
					mInvoiceMsg.setInvoiceDistrictId(selectedAddress
							.getDistrictId());
					mInvoiceMsg.setInvoiceStreet(selectedAddress.getStreet());
					mInvoiceMsg.setInvoiceConsignee(selectedAddress
							.getConsigneeName());
					mInvoiceMsg.setInvoiceMobile(selectedAddress.getMobile());
					mInvoiceMsg.setInvoicePhone(selectedAddress.getPhone());
					mInvoiceMsg.setInvoiceZipCode(selectedAddress.getZipCode());
				}

			}

			nameTxt.setText(selectedAddress.getConsigneeName());
			proTxt.setText(selectedAddress.getCountryText()
					+ selectedAddress.getProvinceText()
					+ selectedAddress.getCityText()
					+ selectedAddress.getDistrictText());
			streetTxt.setText(selectedAddress.getStreet());

			noAddressMsg.setVisibility(View.GONE);
			personMsgView.setVisibility(View.VISIBLE);

			// cache.dId "1" is the reset value written by initData, so the first logistics entry
			// becomes the choice and its own id is written back to dId and the cache. Any other
			// cached id is kept; for "4" the label comes from the second entry and the shop data
			// from the cache replaces the address display.
			if (cache.dId.equals("1")) {
				logisticsTxt.setText(GroupUtil.logisticsM.getLogisticsList()
						.get(0).getTitle());
				dId = GroupUtil.logisticsM.getLogisticsList().get(0).getID();
				cache.dId = dId;
			} else {
				dId = cache.dId;
				if (cache.dId.equals("4")) {
					logisticsTxt.setText(GroupUtil.logisticsM.getLogisticsList()
							.get(1).getTitle());
					msg_title_txt.setText(getString(R.string.ziqu_msg_title));
					// Only an empty, non-null shop name counts as no shop chosen; a null name
					// takes the else branch and shows the shop fields as they are.
					if (cache.shopName != null && cache.shopName.equals("")) {
						noAddressMsg.setVisibility(View.VISIBLE);
						no_msg_content
								.setText(getString(R.string.no_ziqu_msg));
						personMsgView.setVisibility(View.GONE);
					} else {
						noAddressMsg.setVisibility(View.GONE);
						personMsgView.setVisibility(View.VISIBLE);
						nameTxt.setText("");
						proTxt.setText(cache.shopName);
						streetTxt.setText(cache.SubbranchName);
					}
				}
			}
		} else {
			noAddressMsg.setVisibility(View.VISIBLE);

			if (dId.equals("1")) {
				no_msg_content.setText(getString(R.string.no_peisong_msg));
			} else if (dId.equals("4")) {
				no_msg_content.setText(getString(R.string.no_ziqu_msg));
			}

			personMsgView.setVisibility(View.GONE);
		}

		// A new LogisticsAdapter is set on every call, so the option rows follow the latest
		// GroupUtil.logisticsM.
		adapter = new LogisticsAdapter(GroupUtil.logisticsM.getLogisticsList(),
				this);
		logisticsListView.setAdapter(adapter);
	}

	/**
	 * Each goods row carries its list position as the view tag, and that row's barcode opens the
	 * detail screen.
	 */
	OnClickListener vOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int p = (Integer) v.getTag();
			String barcode = mCartlistResultEntity.goodList.get(p).getBarcode();
			gotoDetail(barcode);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void _doWork() {
		super._doWork();
		// ItemCount is a string parsed to int; the goods list, sum, points and count are bound
		// only for cart status 0 with at least one item, for example "3". The delivery cost label
		// is set to a fixed text.
		int cartStatus = mCartlistResultEntity.getStatus();
		if (cartStatus == 0 && Integer.parseInt(mCartlistResultEntity.ItemCount) > 0) {
			goodsAdapter = new GoodsListAdapter(this,
					mCartlistResultEntity.goodList);
			goodsListView.setOnclickLinstener(vOnClickListener);
			goodsListView.setAdapter(goodsAdapter);
			goodsSumTxt.setText(mCartlistResultEntity.GoodsSum);
			pointsTxt.setText(mCartlistResultEntity.Points);
			itemCountTxt.setText(mCartlistResultEntity.ItemCount);
			deliveryCostTxt.setText("免运费");
		}

		// After initDataView, an empty logistics label gets the prompt to choose a delivery type.
		if (status == 0) {// 成功
			initDataView();
			if (logisticsTxt.getText().toString().equals(""))
				logisticsTxt
						.setText(R.string.dlg_choose_peisong_type_alert);
		} else if (status == 3) {
			// Status 3 shows the login prompt and clears the stored session id.
			showAlertDlg(getParent(), getString(R.string.notify_title),
					getString(R.string.notify_msg),
					getString(R.string.dlg_login),
					getString(R.string.dlg_after));
			CTFConfig.setSessionID(null);
		} else {// 连接出错
			// Any other status, including -1 after an exception, shows the connection-failed
			// toast.
			showTostDlg(getParent(), getString(R.string.dlg_connect_failed));
		}
	}

	/**
	 * Passes the barcode and fromMakeOrder true, with FLAG_ACTIVITY_CLEAR_TOP.
	 */
	private void gotoDetail(String barcode) {
		Intent intent = new Intent(this, DetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("fromMakeOrder", true);
		intent.putExtra("Barcode", barcode);
		startActivity(intent);
	}

	// 初始化数据
	private void initData() {
		// Runs on every onResume. The three intent flags record which screen led here; only the
		// shop flag resets state: it sets the invoice to not needed, clears the invoice province
		// id (the "not filled" marker tested later) and resets cache.dId to "1".
		cache = ZiquAddressCache.getInstance();
		isFromShop = getIntent().getBooleanExtra("from", false);
		isFromAddress = getIntent().getBooleanExtra("fromAddress", false);
		isFromInvoice = getIntent().getBooleanExtra("fromInvoice", false);
		if (isFromShop) {
			getIntent().removeExtra("from"); // 只在从购物车进入时重置一次，从自提、登录等页面返回时保留
			mInvoiceMsg.setNeedInvoice("0");
			mInvoiceMsg.setInvoiceProvinceId("");
			cache.dId = "1";
		}
		// The checkbox follows the stored need-invoice value, and isFapiao then brings the arrow
		// in line with it.
		if (mInvoiceMsg.getNeedInvoice() == "1")
			checkFapiao.setChecked(true);
		else
			checkFapiao.setChecked(false);

		isFapiao();
		GroupUtil.flag = GroupUtil.SHOP_INIT;

		// A pending fromAddAddress flag is consumed once and triggers the full reload, skipping
		// the coupon handling below.
		if (GroupUtil.fromAddAddress) {
			_showProgressDlg(getParent());
			GroupUtil.fromAddAddress = false;
		} else {
			boolean fromAddress = getIntent().getBooleanExtra("fromAddress",
					false);
			where = getIntent().getIntExtra("toWhere", 0);
			TotalProm = getIntent().getStringExtra("Barcode");
			// The coupon rows are shown for toWhere 100 or when a "Barcode" extra is present; with
			// the extra, its value fills couponsDetail and the rows are hidden again. Example:
			// "Barcode" = "20" shows the label, a space and ￥20.
			if (where == FROM_COUPONS || TotalProm != null) {
				daijinView.setVisibility(View.VISIBLE);
				lipinView.setVisibility(View.VISIBLE);
				if (null != TotalProm) {
					couponsDetail.setText(getString(R.string.youhuiquan_jiamian)
							+ " ￥" + TotalProm);
					daijinView.setVisibility(View.GONE);
					lipinView.setVisibility(View.GONE);
				}
			}

			// Returning from the address screen takes the showProgressDlg_new path;
			// progressRun_new reloads only the cart, while _progressRun also reloads addresses and
			// logistics.
			if (fromAddress == false)
				_showProgressDlg(getParent());
			else
				showProgressDlg_new(getParent());
		}
	}

	/**
	 * Cart-only reload; on an exception the previous mCartlistResultEntity stays in place.
	 */
	@Override
	public void progressRun_new() {
		super.progressRun_new();
		try {
			mCartlistResultEntity = OrderListXML
					.checkCartListApi(CTFConfig.getSessionID());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike _doWork, it calls initDataView without checking any status and reuses the address and
	 * logistics lists already stored in GroupUtil.
	 */
	@Override
	public void doWork_new() {
		super.doWork_new();
		int status = mCartlistResultEntity.getStatus();
		if (status == 0 && Integer.parseInt(mCartlistResultEntity.ItemCount) > 0) {
			goodsAdapter = new GoodsListAdapter(this,
					mCartlistResultEntity.goodList);
			goodsListView.setOnclickLinstener(vOnClickListener);
			goodsListView.setAdapter(goodsAdapter);
			goodsSumTxt.setText(mCartlistResultEntity.GoodsSum);
			pointsTxt.setText(mCartlistResultEntity.Points);
			itemCountTxt.setText(mCartlistResultEntity.ItemCount);
			deliveryCostTxt.setText("免运费");
		}
		initDataView();
		if (logisticsTxt.getText().toString().equals(""))
			logisticsTxt.setText(R.string.dlg_choose_peisong_type_alert);
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		nameTxt = (TextView) findViewById(R.id.name_txt);
		proTxt = (TextView) findViewById(R.id.pro_txt);
		streetTxt = (TextView) findViewById(R.id.street_txt);

		nextBtn = (Button) findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(this);
		personMsgView = (RelativeLayout) findViewById(R.id.person_msg_txt);
		personMsgView.setOnClickListener(this);
		noAddressMsg = (RelativeLayout) findViewById(R.id.no_msg);
		noAddressMsg.setOnClickListener(this);
		// rightArrow visibility also serves as the invoice-enabled state: the invoice row opens
		// InvoiceActivity only while the arrow is visible.
		rightArrow = (LinearLayout) findViewById(R.id.arrow_right);
		checkFapiao = (CheckBox) findViewById(R.id.has_fapiao);
		checkFapiao.setOnCheckedChangeListener(mOnCheckedChangeListener);

		logisticsListView = (LinearLayoutForListView) findViewById(R.id.logistics_listview);
		logisticsListView.setOrientation(LinearLayout.VERTICAL);
		// Logistics rows report clicks to mOnClickListener, not to this activity's onClick.
		logisticsListView.setOnclickLinstener(mOnClickListener);
		logisticsTxt = (TextView) findViewById(R.id.logistics_txt);

		txtView = (RelativeLayout) findViewById(R.id.logistics_txt_view);
		txtView.setOnClickListener(this);

		checkInvoiceLayout = (LinearLayout) findViewById(R.id.check_invoice_layout);
		checkInvoiceLayout.setOnClickListener(this);

		// Shared InvoiceMsg instance; it collects the delivery, invoice and shop fields, and
		// account() reads it when the order is sent.
		mInvoiceMsg = InvoiceMsg.getInstance();

		chooseView = (RelativeLayout) findViewById(R.id.choose_txt_view);
		chooseView.setOnClickListener(this);

		daijinView = (RelativeLayout) findViewById(R.id.daijin_txt_view);
		daijinView.setOnClickListener(this);
		lipinView = (RelativeLayout) findViewById(R.id.lipin_txt_view);
		lipinView.setOnClickListener(this);
		couponsDetail = (TextView) findViewById(R.id.coupons_detail_txt);
		msg_title_txt = (TextView) findViewById(R.id.msg_title_txt);
		no_msg_content = (TextView) findViewById(R.id.no_msg_content);

		goodsListView = (LinearLayoutForListView) findViewById(R.id.goods_list);
		goodsListView.setOrientation(LinearLayout.VERTICAL);
		goodsSumTxt = (TextView) findViewById(R.id.txt_01);
		pointsTxt = (TextView) findViewById(R.id.txt_02);
		itemCountTxt = (TextView) findViewById(R.id.txt_03);
		deliveryCostTxt = (TextView) findViewById(R.id.txt_04);
	}

	OnCheckedChangeListener mOnCheckedChangeListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			isFapiao();
		}
	};

	/**
	 * Keeps the need-invoice value and the arrow in step with the checkbox: checked gives "1" and
	 * a visible arrow; unchecked gives "0" and an invisible arrow that still takes up its space.
	 */
	private void isFapiao() {
		boolean isChecked = checkFapiao.isChecked();
		if (isChecked) {
			mInvoiceMsg.setNeedInvoice("1");
			rightArrow.setVisibility(View.VISIBLE);
		} else {
			mInvoiceMsg.setNeedInvoice("0");
			rightArrow.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The row tag is the index into the logistics list; choosing a row also collapses the
			// list.
			int p = (Integer) v.getTag();
			logisticsTxt.setText(GroupUtil.logisticsM.getLogisticsList().get(p)
					.getTitle());
			logisticsListView.setVisibility(View.GONE);
			dId = GroupUtil.logisticsM.getLogisticsList().get(p).getID();
			cache.dId = dId;

			if (dId != null) {
				// Choosing "1" shows the selected address again and overwrites every invoice
				// address field with it, unlike initDataView, which keeps an invoice address that
				// is already filled.
				if (dId.equals("1")) {
					msg_title_txt
							.setText(getString(R.string.peisong_msg_title));
					nameTxt.setText(selectedAddress.getConsigneeName());
					proTxt.setText(selectedAddress.getCountryText()
							+ selectedAddress.getProvinceText()
							+ selectedAddress.getCityText()
							+ selectedAddress.getDistrictText());
					streetTxt.setText(selectedAddress.getStreet());
					noAddressMsg.setVisibility(View.GONE);
					personMsgView.setVisibility(View.VISIBLE);

					mInvoiceMsg.setInvoiceCountryId(selectedAddress
							.getCountryId());
					mInvoiceMsg.setInvoiceProvinceId(selectedAddress
							.getProvinceId());
					mInvoiceMsg.setInvoiceCityId(selectedAddress.getCityId());
					mInvoiceMsg.setInvoiceDistrictId(selectedAddress
							.getDistrictId());
					mInvoiceMsg.setInvoiceStreet(selectedAddress.getStreet());
					mInvoiceMsg.setInvoiceConsignee(selectedAddress
							.getConsigneeName());
					mInvoiceMsg.setInvoiceMobile(selectedAddress.getMobile());
					mInvoiceMsg.setInvoicePhone(selectedAddress.getPhone());
					mInvoiceMsg.setInvoiceZipCode(selectedAddress.getZipCode());
				} else if (dId.equals("4")) {
					msg_title_txt.setText(getString(R.string.ziqu_msg_title));
					if (cache.shopName != null && cache.shopName.equals("")) {
						noAddressMsg.setVisibility(View.VISIBLE);
						no_msg_content
								.setText(getString(R.string.no_ziqu_msg));
						personMsgView.setVisibility(View.GONE);
					} else {
						noAddressMsg.setVisibility(View.GONE);
						personMsgView.setVisibility(View.VISIBLE);
						nameTxt.setText("");
						proTxt.setText(cache.shopName);
						streetTxt.setText(cache.SubbranchName);
					}
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The address panel opens the address list for "1" or the shop screen for "4"; other ids
		// do nothing.
		case R.id.person_msg_txt:
			if (dId.equals("1"))
				Utils._accessNextActivity(this, AddressActivity.class);
			else if (dId.equals("4"))
				startActivity(new Intent(this, ZiquAdressActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		// The cancel and submit buttons belong to the coupon dialog built in showCustomDlg, which
		// registers this activity as their listener.
		case R.id.cancel_btn:
			if (null != dlg)
				dlg.dismiss();
			break;

		case R.id.submit_btn:
			submit();
			break;
		case R.id.logistics_txt_view:
			if (logisticsListView.getVisibility() == View.GONE)
				logisticsListView.setVisibility(View.VISIBLE);
			else
				logisticsListView.setVisibility(View.GONE);
			break;
		// The empty-state panel opens the add-address screen for "1" and the shop screen for "4".
		case R.id.no_msg:
			if (dId.equals("1"))
				Utils._accessNextActivity(this, AddAddressActivity.class, true);
			else if (dId.equals("4"))
				startActivity(new Intent(this, ZiquAdressActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		// The visibility of the daijin row serves as the toggle state for both coupon rows.
		case R.id.choose_txt_view:
			if (daijinView.getVisibility() == View.VISIBLE) {
				daijinView.setVisibility(View.GONE);
				lipinView.setVisibility(View.GONE);
			} else {
				daijinView.setVisibility(View.VISIBLE);
				lipinView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.daijin_txt_view:
			Utils._accessNextActivityPara(this, CouponsActivity.class,
					TotalProm);
			break;
		case R.id.check_invoice_layout:
			if (rightArrow.getVisibility() == View.VISIBLE) {
				Utils._accessNextActivity(this, InvoiceActivity.class);
			}
			break;
		case R.id.lipin_txt_view:
			showCustomDlg(getParent(), R.layout.input_sn_dlg_layout);
			break;
		case R.id.next_btn:
			// Order matters: the null test must come before getConsigneeName. A visible
			// empty-state panel, a missing address or an empty consignee stops here with a toast.
			if (noAddressMsg.getVisibility() == View.VISIBLE
					|| selectedAddress == null
					|| selectedAddress.getConsigneeName().equals("")
					) {
				showTostDlg(getParent(), getString(R.string.dlg_msg_not_complete));
			} else {
				// The delivery fields are always copied from selectedAddress, even for "4"; the
				// shop data is sent separately in the Subbranch fields set below.
				mInvoiceMsg.setConsignee(selectedAddress.getConsigneeName());
				mInvoiceMsg.setCountryId(selectedAddress.getCountryId());
				mInvoiceMsg.setProvinceId(selectedAddress.getProvinceId());
				mInvoiceMsg.setCityId(selectedAddress.getCityId());
				mInvoiceMsg.setDistrictId(selectedAddress.getDistrictId());
				mInvoiceMsg.setProvinceTxt(selectedAddress.getProvinceText());
				mInvoiceMsg.setCityTxt(selectedAddress.getCityText());
				mInvoiceMsg.setDistrictTxt(selectedAddress.getDistrictText());
				mInvoiceMsg.setStreet(selectedAddress.getStreet());
				mInvoiceMsg.setMobile(selectedAddress.getMobile());
				mInvoiceMsg.setPhone(selectedAddress.getPhone());
				mInvoiceMsg.setZipCode(selectedAddress.getZipCode());
				mInvoiceMsg.setDeliveryId(dId);

				// With an invoice requested, delivery "4" (tested through cache.dId) also needs
				// isFromInvoice, and both branches need a non-empty invoice province id. Example:
				// delivery "1" with a province id copied from the address passes, while delivery
				// "4" opened straight from the cart is refused.
				if (checkFapiao.isChecked() == true) {
					mInvoiceMsg.setNeedInvoice("1");
					if (cache.dId.equals("4")) {
						if (!isFromInvoice) {
							showTostDlg(getParent(),
									getString(R.string.dlg_msg_not_complete_invoicemsg));
						} else if (mInvoiceMsg.getInvoiceProvinceId().equals("")) {
							showTostDlg(getParent(),
									getString(R.string.dlg_msg_not_complete_invoicemsg));
						} else {
							mInvoiceMsg.setEmail(CTFConfig.getUsername());
							mInvoiceMsg.setSubbranchShopID(Integer
									.toString(cache.SubbranchShopID));
							mInvoiceMsg.setSubbranchName(cache.SubbranchName);
							mInvoiceMsg
									.setSubbranchTelephone(cache.SubbranchTelephone);
							mInvoiceMsg.setSubbranchCard(cache.SubbranchCard);
							mInvoiceMsg.setSubbranchShopName(cache.shopName);
							submit_order_showProgressDlg(getParent());
						}
					} else {
						if (mInvoiceMsg.getInvoiceProvinceId().equals("")) {
							showTostDlg(getParent(),
									getString(R.string.dlg_msg_not_complete_invoicemsg));
						} else {
							mInvoiceMsg.setEmail(CTFConfig.getUsername());
							mInvoiceMsg.setSubbranchShopID(Integer
									.toString(cache.SubbranchShopID));
							mInvoiceMsg.setSubbranchName(cache.SubbranchName);
							mInvoiceMsg
									.setSubbranchTelephone(cache.SubbranchTelephone);
							mInvoiceMsg.setSubbranchCard(cache.SubbranchCard);
							mInvoiceMsg.setSubbranchShopName(cache.shopName);
							submit_order_showProgressDlg(getParent());
						}
					}
				} else {
					// Without an invoice, only the need-invoice value, the account email and the
					// cached shop fields are set before the order is sent.
					mInvoiceMsg.setNeedInvoice("0");

					mInvoiceMsg.setEmail(CTFConfig.getUsername());
					mInvoiceMsg.setSubbranchShopID(Integer
							.toString(cache.SubbranchShopID));

					mInvoiceMsg.setSubbranchName(cache.SubbranchName);
					mInvoiceMsg
							.setSubbranchTelephone(cache.SubbranchTelephone);
					mInvoiceMsg.setSubbranchCard(cache.SubbranchCard);
					mInvoiceMsg.setSubbranchShopName(cache.shopName);
					submit_order_showProgressDlg(getParent());
				}

			}
			break;
		}
	}

	private void submit() {
		// lipinEdit exists only after showCustomDlg, so this runs from the dialog's submit button;
		// an empty code gives a toast and no request is made.
		code = lipinEdit.getText().toString();
		if (code != null && !code.equals(""))
			_showProgressDlg2(getParent());
		else
			showTostDlg(getParent(), getString(R.string.dlg_input_coupons_code));
	}

	/**
	 * A thrown exception is replaced by an empty UseCouponsEntity, so _doWork2 still has an object
	 * to check.
	 */
	@Override
	public void _progressRun2() {
		try {
			couponsEntity = OrderListXML.UseCoupinsApi(CTFConfig.getSessionID(), code);
		} catch (Exception e) {
			couponsEntity = new UseCouponsEntity();
		}
	}

	/**
	 * System status 0 with coupon status 0 applies the coupon, closes the dialog and hides the
	 * coupon rows; 0 with any other coupon status shows the server's message; 3 asks for login and
	 * clears the session; 98 reports a bad code; anything else is treated as a connection error.
	 */
	@Override
	public void _doWork2() {
		super.doWork();
		if (null != couponsEntity) {
			if (couponsEntity.getSystemStatus() == 0) {
				if (couponsEntity.getStatus() == 0) {
					if (dlg != null)
						dlg.dismiss();
					TotalProm = couponsEntity.getTotalProm();
					if (TotalProm != null) {
						couponsDetail.setText(getString(R.string.youhuiquan_jiamian)
								+ " ￥" + TotalProm);
						daijinView.setVisibility(View.GONE);
						lipinView.setVisibility(View.GONE);
					}
				} else {
					showSingleAlertDlg(getParent(), couponsEntity.getMessage());
				}
			} else if (couponsEntity.getSystemStatus() == 3) {
				showAlertDlg(getParent(), getString(R.string.notify_title),
						getString(R.string.notify_msg),
						getString(R.string.dlg_login),
						getString(R.string.dlg_after));
				CTFConfig.setSessionID(null);
			} else  if (couponsEntity.getSystemStatus() == 98){
				showSingleAlertDlg(getParent(), getString(R.string.dlg_input_code_failed));
			} else{
				showTostDlg(getParent(), getString(R.string.dlg_connect_failed));
			}
		}
	}

	private void gotoCartActivity() {
		Utils._accessNextActivity(this, ShopActivity.class);
	}

	/**
	 * The back key is consumed and leads to the cart screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gotoCartActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens LoginActivity with FLAG_ACTIVITY_CLEAR_TOP, the "area" extra 2 and the login
	 * animations.
	 */
	@Override
	public void positiveDowork() {
		super.positiveDowork();
		startActivity(
				new Intent(this, LoginActivity.class).setFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("area", 2));
		overridePendingTransition(R.anim.login_enter_anim, R.anim.login_exit_anim);
	}

	@Override
	public void nagativeDoWork() {
		super.nagativeDoWork();
		finish();
	}

	/**
	 * Inflates the coupon-code layout without a parent and keeps the dialog in dlg, so that the
	 * cancel button and a successful coupon request can dismiss it.
	 */
	private void showCustomDlg(Context c, int id) {
		LayoutInflater inflater = LayoutInflater.from(c);
		View view = inflater.inflate(id, null);
		lipinEdit = (EditText) view.findViewById(R.id.lipin_code_edit);
		subBtn = (Button) view.findViewById(R.id.submit_btn);
		subBtn.setOnClickListener(this);

		cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(this);
		builder = new AlertDialog.Builder(c).setView(view);
		dlg = builder.create();
		dlg.show();
	}

	/**
	 * initData runs first so the cache and flags are current; a cached dId of "4" then switches
	 * the panel to the shop data, the same display initDataView gives for "4".
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initData();
		if (cache.dId.equals("4")) {
			msg_title_txt.setText(getString(R.string.ziqu_msg_title));
			if (cache.shopName != null && cache.shopName.equals("")) {
				noAddressMsg.setVisibility(View.VISIBLE);
				no_msg_content.setText(getString(R.string.no_ziqu_msg));
				personMsgView.setVisibility(View.GONE);
			} else {
				noAddressMsg.setVisibility(View.GONE);
				personMsgView.setVisibility(View.VISIBLE);
				nameTxt.setText("");
				proTxt.setText(cache.shopName);
				streetTxt.setText(cache.SubbranchName);
			}
		}
	}

	private void submit_ziqu() {
		noAddressMsg.setVisibility(View.GONE);
		personMsgView.setVisibility(View.VISIBLE);
		nameTxt.setText("");
		proTxt.setText(cache.shopName);
		streetTxt.setText(cache.SubbranchName);
	}

	/**
	 * Logs an analytics event when the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MobclickAgent.onEvent(MakeOrderActivity.this, "back_click", "填写订单页面");
	}

	/**
	 * Two requests in order: account() sends the filled InvoiceMsg, and the order is submitted
	 * only when that returns system status code 0 and status 0. submitOrderEntity is reset first
	 * so a result from an earlier attempt cannot outlive a failed one.
	 */
	@Override
	public void submit_order_progressRun() {
		super.submit_order_progressRun();
		submitOrderEntity = null;
		MakeOrderEnity entity = account();
		if (null != entity && entity.getSystemStatusCode() == 0) {
			int status = entity.getStatus();
			if (status == 0)
				try {
					submitOrderEntity = OrderListXML
							.submitOrderApi(CTFConfig.getSessionID());
				} catch (Exception e) {
					e.printStackTrace();
				}

		}
	}

	/**
	 * Example: system status 0 with status 102 shows the dlg_err_02 toast; system status 3 asks
	 * for login and clears the session; a null entity or any other system status shows the
	 * connection error.
	 */
	@Override
	public void submit_order_doWork() {
		super.submit_order_doWork();
		// submitOrderEntity stays null when the order could not be submitted
		if (submitOrderEntity != null && submitOrderEntity.getSystemStatus() == 0) {
			int status = submitOrderEntity.getStatus();
			if (status == 0) {// success
				// On success the cart count is reset to "0", handlerCartNum is notified and reInit is set. The
				// dialog's third button leads to _positiveDowork (pay later) and the fourth to
				// _nagativeDoWork (pay now).
				CartList.itemCount = Integer.toString(0);
				Message m = GroupUtil.handlerCartNum.obtainMessage();
				GroupUtil.handlerCartNum.sendMessage(m);
				_showAlertDlg(getParent(),
						getString(R.string.notify_title),
						getString(R.string.dlg_order_submit_success_msg),
						getString(R.string.dlg_wait),
						getString(R.string.dlg_pay_now));
				GroupUtil.reInit = true;
			} else if (status == 101) {
				showTostDlg(getParent(), getString(R.string.dlg_err_01));
			} else if (status == 102) {
				showTostDlg(getParent(), getString(R.string.dlg_err_02));
			} else if (status == 103) {
				showTostDlg(getParent(), getString(R.string.dlg_err_03));
			} else if (status == 104) {
				showTostDlg(getParent(), getString(R.string.dlg_err_04));
			} else if (status == 1) {
				showTostDlg(getParent(), getString(R.string.dlg_err_05));
			} else if (status == 2) {
				showTostDlg(getParent(), getString(R.string.dlg_err_06));
			} else {
				showTostDlg(getParent(), getString(R.string.dlg_request_err));
			}
		} else if (submitOrderEntity != null && submitOrderEntity.getSystemStatus() == 3) {
			showAlertDlg(getParent(), getString(R.string.notify_title),
					getString(R.string.notify_msg),
					getString(R.string.dlg_login),
					getString(R.string.dlg_after));
			CTFConfig.setSessionID(null);
		} else {
			showTostDlg(getParent(), getString(R.string.dlg_connect_failed));
		}

	}

	/**
	 * Only the free-text fields are URL-encoded as UTF-8; the ids and phone numbers are passed
	 * unchanged. On an exception, an empty MakeOrderEnity is returned.
	 */
	private MakeOrderEnity account() {
		// Every value comes from the shared InvoiceMsg, filled by the next button and by
		// initDataView.
		String sessionId = CTFConfig.getSessionID();// getting sessionId
		String Consignee = mInvoiceMsg.getConsignee();
		String CountryId = mInvoiceMsg.getCountryId();
		String ProvinceId = mInvoiceMsg.getProvinceId();
		String CityId = mInvoiceMsg.getCityId();
		String DistrictId = mInvoiceMsg.getDistrictId();
		String Street = mInvoiceMsg.getStreet();
		String Mobile = mInvoiceMsg.getMobile();
		String Phone = mInvoiceMsg.getPhone();
		String ZipCode = mInvoiceMsg.getZipCode();
		String DeliveryId = mInvoiceMsg.getDeliveryId();
		String NeedInvoice = mInvoiceMsg.getNeedInvoice();
		String InvoiceType = mInvoiceMsg.getInvoiceType();
		String InvoiceTitle = mInvoiceMsg.getInvoiceTitle();
		String InvoiceConsignee = mInvoiceMsg.getInvoiceConsignee();
		String InvoiceCountryId = mInvoiceMsg.getInvoiceCountryId();
		String InvoiceProvinceId = mInvoiceMsg.getInvoiceProvinceId();
		String InvoiceCityId = mInvoiceMsg.getInvoiceCityId();
		String InvoiceDistrictId = mInvoiceMsg.getInvoiceDistrictId();
		String InvoiceStreet = mInvoiceMsg.getInvoiceStreet();
		String InvoiceMobile = mInvoiceMsg.getInvoiceMobile();
		String InvoicePhone = mInvoiceMsg.getInvoicePhone();
		String InvoiceZipCode = mInvoiceMsg.getInvoiceZipCode();
		String Email = mInvoiceMsg.getEmail();
		String Remark = mInvoiceMsg.getRemark();
		String SubbranchShopID = mInvoiceMsg.getSubbranchShopID();
		String SubbranchName = mInvoiceMsg.getSubbranchName();
		String SubbranchTelephone = mInvoiceMsg.getSubbranchTelephone();
		String SubbranchCard = mInvoiceMsg.getSubbranchCard();
		MakeOrderEnity makeOrderInfo = new MakeOrderEnity();
		try {
			// Example: a consignee "A B" is sent as "A+B". A null field is passed on as null.
			if (null != Consignee)
				Consignee = URLEncoder.encode(Consignee, "utf-8");
			if (null != Street)
				Street = URLEncoder.encode(Street, "utf-8");
			if (null != InvoiceTitle)
				InvoiceTitle = URLEncoder.encode(InvoiceTitle, "utf-8");
			if (null != InvoiceConsignee)
				InvoiceConsignee = URLEncoder.encode(InvoiceConsignee, "utf-8");
			if (null != InvoiceStreet)
				InvoiceStreet = URLEncoder.encode(InvoiceStreet, "utf-8");
			if (null != Remark)
				Remark = URLEncoder.encode(Remark, "utf-8");
			if (null != SubbranchName)
				SubbranchName = URLEncoder.encode(SubbranchName, "utf-8");
			makeOrderInfo = OrderListXML.getAccountCartApi(sessionId, Consignee,
					CountryId, ProvinceId, CityId, DistrictId, Street, Mobile,
					Phone, ZipCode, DeliveryId, NeedInvoice, InvoiceType,
					InvoiceTitle, InvoiceConsignee, InvoiceCountryId,
					InvoiceProvinceId, InvoiceCityId, InvoiceDistrictId,
					InvoiceStreet, InvoiceMobile, InvoicePhone, InvoiceZipCode,
					Email, Remark, SubbranchShopID, SubbranchName,
					SubbranchTelephone, SubbranchCard);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return makeOrderInfo;
	}

	/**
	 * Records the after_pay_click event, raises GroupUtil.TO_PAY_AFTER and hands over to the main
	 * tab group through sendMainGroup.
	 */
	@Override
	public void _positiveDowork() {
		super.positiveDowork();
		MobclickAgent.onEvent(MakeOrderActivity.this, "after_pay_click");
		GroupUtil.TO_PAY_AFTER = true;
		sendMainGroup();
	}

	@Override
	public void _nagativeDoWork() {
		super.nagativeDoWork();
		MobclickAgent.onEvent(MakeOrderActivity.this, "pay_click");
		GroupUtil.TO_PAY = true;
		GroupUtil.orderId = submitOrderEntity.getOrderNo();
		if (mCartlistResultEntity.goodList.get(0).IsPointProduct.equals("1")) {
			GroupUtil.order_ispoint = true;
		}
		sendMainGroup();
	}

	/**
	 * Sends message 4 to handlerTab and sets GroupUtil.flag to the same 4, replacing the SHOP_INIT
	 * value that initData stored.
	 */
	private void sendMainGroup() {
		Message m = GroupUtil.handlerTab.obtainMessage();
		m.what = 4;
		GroupUtil.flag = 4;
		GroupUtil.handlerTab.sendMessage(m);// 通知主界面更新
	}

}
