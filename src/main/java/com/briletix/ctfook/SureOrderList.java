/*
 * Shows the order confirmation page: it loads a checkout preview for the stored address and
 * invoice details, then submits the order and hands the user on to payment or back to login. Every
 * request runs through BaseActivity's progress-dialog hooks. _progressRun fetches data into
 * makeOrderInfo or submitOrderEntity, _doWork turns that result into views or dialogs, and
 * positiveDowork and nagativeDoWork handle the alert buttons. All four hooks switch on FLAG, so
 * FLAG must be set before each _showProgressDlg call. The checkout inputs come from the shared
 * InvoiceMsg instance, and results are passed to other screens through static GroupUtil fields and
 * handlers.
 */
package com.briletix.ctfook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletix.adapter.GoodsListAdapter;
import com.briletix.common.CTFConfig;
import com.briletix.common.GroupUtil;
import com.briletix.common.Utils;
import com.briletix.domain.CartList;
import com.briletix.domain.InvoiceMsg;
import com.briletix.domain.MakeOrderEnity;
import com.briletix.domain.SubmitOrderEntity;
import com.briletix.view.BaseActivity;
import com.briletix.view.LinearLayoutForListView;
import com.briletix.xml.OrderListXML;
import com.mobclick.android.MobclickAgent;

import java.net.URLEncoder;

public class SureOrderList extends BaseActivity implements View.OnClickListener {

	private static final int INIT = 0;
	private static final int SUBMIT = 1;

	private Button submitOrderBtn;
	/**
	 * Holds INIT or SUBMIT. It is set before each _showProgressDlg call and stays set while that
	 * request's dialogs are open, so the dialog callbacks branch on the step that opened them; a
	 * session prompt after a submit sets it back to INIT, whose buttons log in or close the page.
	 */
	private int FLAG = INIT;
	// 用户信息显示，存储信息，购物车信息
	private TextView consigneeTxt, phoneTxt, addressTxt, zipCodeTxt, ziquNameTxt, ziquTelTxt,
			ziquShopTxt;
	private TextView goodsSumTxt, itemCountTxt, deliveryCostTxt, amountTxt, totalPromTxt, pointsTxt;
	private LinearLayout peisong_view, ziqu_view;
	private GoodsListAdapter goodsAdapter;
	private LinearLayoutForListView goodsListView;
	private SubmitOrderEntity submitOrderEntity;
	private InvoiceMsg mInvoiceMsg;
	private MakeOrderEnity makeOrderInfo;
	private int listH = 120;
	private LinearLayout.LayoutParams LP_FF;

	public SureOrderList() {
		LP_FF = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
	}

	@Override
	protected void onStop() {
		super.onStop();
		imageLoader.stop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When getCellMetrics() returns 0, listH drops from its default of 120 to 80.
		if (this.getCellMetrics() == 0) {
			listH = 80;
		}
		// initView must run before initData, because initData reads mInvoiceMsg and the two panels
		// that initView looks up.
		this.setContentView(R.layout.sure_order_list);
		initView();
		initData();
	}

	private void initView() {
		submitOrderBtn = (Button) this.findViewById(R.id.submit_order);
		submitOrderBtn.setOnClickListener(this);
		mInvoiceMsg = InvoiceMsg.getInstance();
		goodsListView = (LinearLayoutForListView) findViewById(R.id.goods_list);
		goodsListView.setOrientation(LinearLayout.VERTICAL);
		consigneeTxt = (TextView) findViewById(R.id.txt01);
		phoneTxt = (TextView) findViewById(R.id.txt02);
		addressTxt = (TextView) findViewById(R.id.txt03);
		zipCodeTxt = (TextView) findViewById(R.id.txt04);

		goodsSumTxt = (TextView) findViewById(R.id.txt_01);
		itemCountTxt = (TextView) findViewById(R.id.txt_02);
		deliveryCostTxt = (TextView) findViewById(R.id.txt_03);
		amountTxt = (TextView) findViewById(R.id.txt_04);
		totalPromTxt = (TextView) findViewById(R.id.txt_05);
		pointsTxt = (TextView) findViewById(R.id.txt_06);
		peisong_view = (LinearLayout) findViewById(R.id.peisong_view);
		ziqu_view = (LinearLayout) findViewById(R.id.ziqu_view);
		ziquNameTxt = (TextView) findViewById(R.id.txt01_ziqu);
		ziquTelTxt = (TextView) findViewById(R.id.txt02_ziqu);
		ziquShopTxt = (TextView) findViewById(R.id.txt03_ziqu);
	}

	private void initData() {
		FLAG = INIT;
		// A DeliveryId of "1" shows peisong_view and hides ziqu_view; any other value, such as
		// "2", does the opposite. getDeliveryId() must not return null here.
		if (mInvoiceMsg.getDeliveryId().equals("1")) {
			peisong_view.setVisibility(View.VISIBLE);
			ziqu_view.setVisibility(View.GONE);
		} else {
			ziqu_view.setVisibility(View.VISIBLE);
			peisong_view.setVisibility(View.GONE);
		}
		_showProgressDlg(this.getParent());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes to MakeOrderActivity instead of the default back action, and returning
			// true marks the key as handled.
			Utils._accessNextActivity(this, MakeOrderActivity.class);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	@Override
	public void onClick(View v) {
		if (v == submitOrderBtn) {
			MobclickAgent.onEvent(this, "submit_order_click");
			// goodsSumTxt only gets the goods sum after a successful INIT load. While it is empty, the
			// order cannot be submitted.
			if (goodsSumTxt.getText().toString().equals("")) {
				this.showTostDlg(getParent(),
						getString(R.string.order_msg_empty));
			} else {
				FLAG = SUBMIT;
				_showProgressDlg(this.getParent());
			}
		}
	}

	public void _progressRun() {
		super._progressRun();
		switch (FLAG) {
		case INIT:
			// 获取存储信息
			String sessionID = CTFConfig.getSessionID();
			String Consignee = mInvoiceMsg.getConsignee();
			String CountryId = mInvoiceMsg.getCountryId(); // 国家id
			String ProvinceId = mInvoiceMsg.getProvinceId(); // 地区id
			String CityId = mInvoiceMsg.getCityId(); // 城市id
			String DistrictId = mInvoiceMsg.getDistrictId(); // 行政区id
			String Street = mInvoiceMsg.getStreet();
			String Mobile = mInvoiceMsg.getMobile();
			String Phone = mInvoiceMsg.getPhone();
			String ZipCode = mInvoiceMsg.getZipCode();
			String DeliveryId = mInvoiceMsg.getDeliveryId();
			String NeedInvoice = mInvoiceMsg.getNeedInvoice(); // 是否需要发票
			String InvoiceType = mInvoiceMsg.getInvoiceType(); // 发票类型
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
			// Only the free-text fields (consignee, street, invoice title, consignee and street,
			// remark, branch name) are URL-encoded as UTF-8. Null fields stay null, and all other
			// fields are passed unchanged.
			try {
				if (Consignee != null) {
					Consignee = URLEncoder.encode(Consignee, "utf-8");
				}
				if (Street != null) {
					Street = URLEncoder.encode(Street, "utf-8");
				}
				if (InvoiceTitle != null) {
					InvoiceTitle = URLEncoder.encode(InvoiceTitle, "utf-8");
				}
				if (InvoiceConsignee != null) {
					InvoiceConsignee = URLEncoder.encode(InvoiceConsignee, "utf-8");
				}
				if (InvoiceStreet != null) {
					InvoiceStreet = URLEncoder.encode(InvoiceStreet, "utf-8");
				}
				if (Remark != null) {
					Remark = URLEncoder.encode(Remark, "utf-8");
				}
				if (SubbranchName != null) {
					SubbranchName = URLEncoder.encode(SubbranchName, "utf-8");
				}
				// All request fields are taken from InvoiceMsg at the moment of the call, so edits
				// made elsewhere after this point are not sent.
				makeOrderInfo = OrderListXML.getAccountCartApi(sessionID,
						Consignee, CountryId, ProvinceId, CityId, DistrictId,
						Street, Mobile, Phone, ZipCode, DeliveryId,
						NeedInvoice, InvoiceType, InvoiceTitle,
						InvoiceConsignee, InvoiceCountryId, InvoiceProvinceId,
						InvoiceCityId, InvoiceDistrictId, InvoiceStreet,
						InvoiceMobile, InvoicePhone, InvoiceZipCode, Email,
						Remark, SubbranchShopID, SubbranchName,
						SubbranchTelephone, SubbranchCard);
			} catch (Exception e) {
				e.printStackTrace();
				// On any failure an empty MakeOrderEnity replaces the result so _doWork still gets
				// an object; its default codes decide which message shows.
				makeOrderInfo = new MakeOrderEnity();
			}
			break;
		case SUBMIT:
			try {
				submitOrderEntity = OrderListXML.submitOrderApi(CTFConfig.getSessionID());
			} catch (Exception e) {
				// As in INIT, a failure leaves an empty entity, so _doWork reads its default
				// status codes rather than a stale result.
				submitOrderEntity = new SubmitOrderEntity();
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	public void _doWork() {
		super._doWork();
		switch (FLAG) {
		case INIT:
			// The preview is drawn only when both the system status code and the business status
			// are 0.
			if (makeOrderInfo != null && makeOrderInfo.getSystemStatusCode() == 0) {
				int status = makeOrderInfo.getStatus();
				if (status == 0) {
					goodsAdapter = new GoodsListAdapter(this,
							makeOrderInfo.getCartgGoods());
					goodsListView.setAdapter(goodsAdapter);
					// 收货信息
					consigneeTxt.setText(mInvoiceMsg.getConsignee());
					// The mobile number is shown when it is non-empty, otherwise the landline; for
					// example, a mobile of "" with phone "12345" shows "12345".
					if (!mInvoiceMsg.getMobile().equals("")) {
						phoneTxt.setText(mInvoiceMsg.getMobile());
					} else {
						phoneTxt.setText(mInvoiceMsg.getPhone());
					}
					// The address pieces are joined with no separator, as province + city +
					// district + street.
					addressTxt.setText(mInvoiceMsg.getProvinceTxt()
							+ mInvoiceMsg.getCityTxt()
							+ mInvoiceMsg.getDistrictTxt()
							+ mInvoiceMsg.getStreet());
					zipCodeTxt.setText(mInvoiceMsg.getZipCode());
					// 自提信息
					ziquNameTxt.setText(mInvoiceMsg.getSubbranchName());
					ziquTelTxt.setText(mInvoiceMsg.getSubbranchTelephone());
					ziquShopTxt.setText(mInvoiceMsg.getSubbranchShopName());
					// 结算信息
					goodsSumTxt.setText(makeOrderInfo.getGoodsSum());
					itemCountTxt.setText(Integer.toString(makeOrderInfo.getItemCount())); // 数量
					deliveryCostTxt.setText(makeOrderInfo.getDeliveryCost());
					amountTxt.setText(makeOrderInfo.getAmount());
					totalPromTxt.setText(makeOrderInfo.getTotalProm());
					pointsTxt.setText(makeOrderInfo.Points
							+ getString(R.string.points_sample));
				} else {
					// 显示对应的错误提示
					if (status == 1) {
						showTostDlg(getParent(),
								getString(R.string.dlg_checkout_err_01));
					} else if (status == 2) {
						showTostDlg(getParent(),
								getString(R.string.dlg_checkout_err_02));
					} else if (status == 3) {
						showTostDlg(getParent(),
								getString(R.string.dlg_checkout_err_03));
					} else if (status == 4) {
						showTostDlg(getParent(),
								getString(R.string.dlg_checkout_err_04));
					} else if (status == 5) {
						showTostDlg(getParent(),
								getString(R.string.dlg_checkout_err_05));
					} else if (status == 6) {
						showTostDlg(getParent(),
								getString(R.string.dlg_checkout_err_06));
					} else if (status == 7) {
						showTostDlg(getParent(),
								getString(R.string.dlg_checkout_err_07));
					} else if (status == 8) {
						showTostDlg(getParent(),
								getString(R.string.dlg_checkout_err_08));
					} else {
						showTostDlg(getParent(),
								getString(R.string.dlg_request_err));
					}
				}
			} else {
				// System status 3 opens the login prompt and drops the stored session; any other
				// nonzero code shows a connection failure toast.
				if (makeOrderInfo.getSystemStatusCode() == 3) {
					showAlertDlg(getParent(), getString(R.string.notify_title),
							getString(R.string.notify_msg),
							getString(R.string.dlg_login),
							getString(R.string.dlg_after));
					CTFConfig.setSessionID(null);
				} else {
					showTostDlg(getParent(), getString(R.string.dlg_connect_failed));
				}
			}
			break;
		case SUBMIT:
			if (submitOrderEntity.getSystemStatus() == 0) {
				int status = submitOrderEntity.getStatus();
				if (status == 0) {
					// 修改 购物车中的数量显示(无数据)
					CartList.itemCount = Integer.toString(0);
					Message m = GroupUtil.handlerCartNum.obtainMessage();
					GroupUtil.handlerCartNum.sendMessage(m);
					// 提交成功弹出提示对话框
					showAlertDlg(getParent(),
							getString(R.string.notify_title),
							getString(R.string.dlg_order_submit_success_msg),
							getString(R.string.dlg_wait),
							getString(R.string.dlg_pay_now));
					// GroupUtil.reInit is set after the success dialog opens, so another screen
					// can see that the order went through.
					GroupUtil.reInit = true;
				} else {
					// 失败、不成功
					if (status == 101) {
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
						showTostDlg(getParent(),
								getString(R.string.dlg_request_err));
					}
				}
			} else {
				if (submitOrderEntity.getSystemStatus() == 3) {
					// FLAG is set back before the prompt opens, so its buttons run the INIT
					// branches (open login or finish) instead of the payment ones.
					FLAG = INIT;
					showAlertDlg(getParent(), getString(R.string.notify_title),
							getString(R.string.notify_msg),
							getString(R.string.dlg_login),
							getString(R.string.dlg_after));
					CTFConfig.setSessionID(null);
				} else {
					showTostDlg(getParent(), getString(R.string.dlg_connect_failed));
				}
			}
			break;
		default:
			break;
		}
	}

	public void positiveDowork() {
		super.positiveDowork();
		switch (FLAG) {
		case INIT:
			// CLEAR_TOP with extra "area" = 3 is passed to LoginActivity, followed by a custom
			// transition.
			startActivity(new Intent(this, LoginActivity.class).setFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("area", 3));
            overridePendingTransition(R.anim.login_enter_anim,R.anim.login_exit_anim);
			break;
		case SUBMIT:
			// This is the button labelled with dlg_wait in the success dialog; it only sets
			// TO_PAY_AFTER before sending the tab message.
			MobclickAgent.onEvent(this, "after_pay_click");
			GroupUtil.TO_PAY_AFTER = true;
			sendMainGroup();
			break;
		default:
			break;
		}

	}

	public void nagativeDoWork() {
		super.nagativeDoWork();
		switch (FLAG) {
		case INIT:
			finish();
			break;
		case SUBMIT:
			// 处理支付
			MobclickAgent.onEvent(this, "pay_click");
			// The order number from the submit result is stored for the payment screen before the
			// tab message is sent.
			GroupUtil.TO_PAY = true;
			GroupUtil.orderId = submitOrderEntity.getOrderNo(); // 订单ID
			// Only the first cart item's IsPointProduct decides the flag; order_ispoint is set
			// true when it equals "1" and is not cleared here.
			if (makeOrderInfo.getCartgGoods().get(0).IsPointProduct.equals("1")) {
				GroupUtil.order_ispoint = true;
			}
			// 发送消息
			sendMainGroup();
			break;
		default:
			break;
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Logs a back analytics event labelled with this page's name whenever the activity is
		// destroyed.
		MobclickAgent.onEvent(this, "back_click", "确认订单页面");
	}

	/**
	 * what and GroupUtil.flag are both set to 4 before the message is sent to handlerTab.
	 */
	private void sendMainGroup() {
		Message m = GroupUtil.handlerTab.obtainMessage();
		m.what = 4;
		GroupUtil.flag = 4;
		GroupUtil.handlerTab.sendMessage(m);
	}
}
