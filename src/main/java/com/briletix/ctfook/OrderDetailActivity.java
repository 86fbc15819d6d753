/*
 * Shows one order's details and lets the user cancel it, pay for it, open a product, or dial a
 * service number from a bottom popup. Requests go through the base class's progress-dialog hooks:
 * _progressRun makes the call chosen by FLAG and stores the result, and _doWork reads FLAG again
 * to act on that stored result. A system status of 0 means success. Status 3 clears the session
 * and asks the user to log in, which positiveDowork and nagativeDoWork answer. Anything else shows
 * a connection-failed toast.
 */
package com.briletix.ctfook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briletix.adapter.OrderGoodAdapter;
import com.briletix.common.CTFConfig;
import com.briletix.common.GroupUtil;
import com.briletix.common.Utils;
import com.briletix.domain.OrderDetailResultEntity;
import com.briletix.domain.SubEntity;
import com.briletix.util.AsyncImageLoader;
import com.briletix.view.BaseActivity;
import com.briletix.view.LinearLayoutForListView;
import com.briletix.xml.OrderListXML;
import com.mobclick.android.MobclickAgent;

public class OrderDetailActivity extends BaseActivity{
	private LinearLayoutForListView good_list_view;
	private TextView orderNoTxt,orderStatusTxt,timeTxt,deliveryStateTxt,goodsAccountTxt,deliveryCostTxt,orderAccountTxt,returnPointTxt,consigneeTxt,addressTxt,phoneTxt;
	private ImageView goodsImg;
	private TextView goodsName;
	private TextView goodsCode;
	private TextView goodsPrice;
	private Button telBtn;
	private Button cancelBtn;
	private PopupWindow popupWindow;
	OrderDetailResultEntity entity;
	SubEntity subEntity;
	String OrderNo;
	private OrderGoodAdapter adapter;
	private Button cancelOrderBtn;
	private Button payBtn;
	private LinearLayout optionLayout;
	private RelativeLayout dialLayout;
	
	@Override
	protected void onStop() {
		super.onStop();
		imageLoader.stop();
	}
	
	/**
	 * FLAG chooses both the request in _progressRun and the branch in _doWork, so it must be set
	 * before _showProgressDlg is called.
	 */
	private int FLAG = 0;
	private final int INIT = 0;
	private final int CANCEL_ORDER = 1;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Passed to the goods adapter for row images; its bitmaps are cleared in onDestroy.
	 */
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_layout);
		initView();
		initData();
	}
	
	private void initView() {
		good_list_view = (LinearLayoutForListView) findViewById(R.id.goods_list_layout);
		good_list_view.setOrientation(LinearLayout.VERTICAL);
		
		optionLayout = (LinearLayout) findViewById(R.id.option_layout);
		optionLayout.setVisibility(View.GONE);
		
		dialLayout = (RelativeLayout) findViewById(R.id.dial_layout);
		cancelOrderBtn = (Button) findViewById(R.id.cancel_order_btn);
		payBtn = (Button) findViewById(R.id.pay_btn);
		dialLayout.setOnClickListener(mOnClickListener);
		cancelOrderBtn.setOnClickListener(mOnClickListener);
		payBtn.setOnClickListener(mOnClickListener);
		
		orderNoTxt = (TextView) findViewById(R.id.txt01);
		orderStatusTxt = (TextView) findViewById(R.id.txt02);
		timeTxt = (TextView) findViewById(R.id.txt03);
		deliveryStateTxt = (TextView) findViewById(R.id.txt04);
		goodsAccountTxt = (TextView) findViewById(R.id.txt05);
		deliveryCostTxt = (TextView) findViewById(R.id.txt06);
		orderAccountTxt = (TextView) findViewById(R.id.txt07);
		returnPointTxt = (TextView) findViewById(R.id.txt08);
		consigneeTxt = (TextView) findViewById(R.id.txt09);
		addressTxt = (TextView) findViewById(R.id.txt10);
		phoneTxt = (TextView) findViewById(R.id.txt11);
		goodsImg = (ImageView) findViewById(R.id.result_item_img);
		goodsName = (TextView) findViewById(R.id.result_item_name);
		goodsCode = (TextView) findViewById(R.id.result_item_code);
		goodsPrice = (TextView) findViewById(R.id.result_item_price);
	}
	
	private void initData(){
		FLAG = INIT;
		// The "argStr" extra is the order number used by both the detail and the cancel request.
		OrderNo = getIntent().getStringExtra("argStr");
		this._showProgressDlg(getParent());
	}
	
	@Override
	public void _progressRun() {
		switch(FLAG){
		case INIT:
			try {
				// Any exception leaves an empty entity rather than null, so _doWork can always
				// read its system status.
				entity = OrderListXML.detailOrderApi(CTFConfig.getSessionID(), OrderNo);
			} catch (Exception e) {
				entity = new OrderDetailResultEntity();
				e.printStackTrace();
			}
			break;
		case CANCEL_ORDER:
			try {
				subEntity = OrderListXML.cancelOrderApi(CTFConfig.getSessionID(), OrderNo);
			} catch (Exception e) {
				subEntity = new SubEntity();
				e.printStackTrace();
			}
			break;
		}
	}
	
	@Override
	public void _doWork() {
		switch(FLAG){
		case INIT:
			if (entity.getSystemStatus() == 0) {
				initDataView();
			} else if (entity.getSystemStatus() == 3) {
				showAlertDlg(this.getParent(),
						getString(R.string.notify_title),
						getString(R.string.notify_msg),
						getString(R.string.dlg_login),
						getString(R.string.dlg_after));
				// The session is cleared after the login prompt is shown; the user's answer
				// reaches positiveDowork or nagativeDoWork.
				CTFConfig.setSessionID(null);
			} else {
				showTostDlg(getParent(), getString(R.string.dlg_connect_failed));
			}
			break;
		case CANCEL_ORDER:
			if (subEntity.getSystemStatus() == 0) {
				// A failed cancel shows a toast but still returns to the member order list, just
				// as a successful one does.
				if (subEntity.getStatus() != 0) {
					showTostDlg(getParent(), getString(R.string.dlg_cancel_order_failed));
				}
				Utils._accessNextActivityParaInt(this, MemberActivity.class, TO_MEMBER_ORDER);
			}else if (subEntity.getSystemStatus() == 3) {
				showAlertDlg(getParent(), getString(R.string.notify_title),
						getString(R.string.notify_msg),
						getString(R.string.dlg_login),
						getString(R.string.dlg_after));
				CTFConfig.setSessionID(null);
			} else {
				showTostDlg(getParent(), getString(R.string.dlg_connect_failed));
			}
			break;
		}
	}
	
	private void initDataView() {
		// Cancelled orders are found by comparing the status text with a string resource and have
		// their cancel and pay buttons hidden.
		if(entity.OrderStatus.equals(getString(R.string.has_cancel_order_status))){
			optionLayout.setVisibility(View.GONE);//已取消的订单隐藏操作按钮
		}else{
			optionLayout.setVisibility(View.VISIBLE);//显示操作按钮
		}
		orderNoTxt.setText(entity.OrderNo);
		orderStatusTxt.setText(entity.OrderStatus);
		timeTxt.setText(entity.Time);
		deliveryStateTxt.setText(entity.DeliveryState);
		goodsAccountTxt.setText(entity.ActualGoodsAccount);
		deliveryCostTxt.setText(entity.ActualDeliveryCost);
		orderAccountTxt.setText(entity.ActualOrderAccount);
		returnPointTxt.setText(entity.ActualReturnPoint);
		consigneeTxt.setText(entity.FirstName);
		// Parts are joined with no separator, e.g. city "B" and district "C" give "BC".
		String address = entity.Province+entity.City+entity.District+entity.Street;
		addressTxt.setText(address);
		// The landline number is shown only when the mobile number is empty.
		if (!entity.MobilePhone.equals(""))
			phoneTxt.setText(entity.MobilePhone);
		else
			phoneTxt.setText(entity.Phone);
		adapter = new OrderGoodAdapter(this, entity.orderGoodList, asyncImageLoader);

		// Row clicks go to vOnClickListener, which opens the product for that row.
		good_list_view.setOnclickLinstener(vOnClickListener);
		good_list_view.setAdapter(adapter);
	}
	
	View.OnClickListener vOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The view's tag is read as the row's index into orderGoodList.
			int p = (Integer) v.getTag();
			String Barcode = entity.orderGoodList.get(p).Barcode;
			gotoDetail(Barcode);
		}
	};
	
	private void gotoDetail(String Barcode) {
		Intent intent = new Intent(OrderDetailActivity.this,DetailActivity.class);
		// The fromOrder extra marks that the product page was opened from an order.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("fromOrder", true);
		intent.putExtra("Barcode", Barcode);
		startActivity(intent);
	}
	
	
	View.OnClickListener mOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch(id){
				case R.id.dial_layout:
					// The popup is rebuilt on each tap, then shown at the bottom of the
					// order_detail_parent view.
					getPopupWindow();
					popupWindow.showAtLocation((View) findViewById(R.id.order_detail_parent), Gravity.BOTTOM, 0, 0);
					popupWindow.update();
					break;
				case R.id.tel_btn:
					// 拨号
					closeDlg();
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// has to place the call.
					Uri uri = Uri.parse(getString(R.string.dlg_tel_num));
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(intent);
					break;
				case R.id.cancel_btn:
					// 关闭
					closeDlg();
					break;
				case R.id.cancel_order_btn:
					// Switching FLAG before reopening the dialog makes _progressRun send the
					// cancel request instead of reloading the detail.
					FLAG = CANCEL_ORDER;
					_showProgressDlg(getParent());
					break;
				case R.id.pay_btn:
					// Payment data goes to CartPayActivity through static GroupUtil fields. The
					// point flag depends only on the first item, and it is only ever set to true
					// here.
					GroupUtil.orderId = entity.OrderNo;
					if(entity.orderGoodList.get(0).IsPointProduct.equals("1")){
						GroupUtil.order_ispoint = true;
					}
					startActivity(new Intent(OrderDetailActivity.this, CartPayActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					break;
					
			}
		}
	};
	/**
	 * Sent to MemberActivity to select its order view, both after a cancel and on the back key.
	 */
	private int TO_MEMBER_ORDER = 0;
	
	/**
	 * Any existing popup is dismissed before a new one is made, so only one is ever open.
	 */
	private void getPopupWindow() {
		if (null != popupWindow) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		initPopuptWindow();
	}

	private void closeDlg() {
		if (null != popupWindow) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	protected void initPopuptWindow() {
		// 获取自定义布局文件tel_window.xml的视图
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		int popupWidth = screenWidth;
		// Full screen width and a third of the height by integer division, e.g. an 800-pixel
		// screen gives 800*1/3 = 266.
		int popupHeight = screenHeight * 1 / 3;
		View popupWindowView = getLayoutInflater().inflate(R.layout.tel_window,null, false);
		telBtn = (Button) popupWindowView.findViewById(R.id.tel_btn);
		telBtn.setOnClickListener(mOnClickListener);
		cancelBtn = (Button) popupWindowView.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(mOnClickListener);
		// 创建PopupWindow实例,宽度为屏幕宽度,高度为屏幕高度的三分之一
		popupWindow = new PopupWindow(popupWindowView, popupWidth, popupHeight, true);
		// 设置动画效果
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
	}
	
	private void loadImage(final String url, final ImageView imageView,AsyncImageLoader imageLoader) {
		// A cached bitmap comes back at once and is set directly; otherwise the callback sets it
		// when loading finishes, and a null result leaves the image unchanged.
		Bitmap cacheImage = imageLoader.loadDrawable(url,new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap imageDrawable, String url) {
				if(imageDrawable!=null)
					imageView.setImageBitmap(imageDrawable);
			}
		});
				
		if (cacheImage != null) {
			imageView.setImageBitmap(cacheImage);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back returns to the member order list and consumes the key.
			Utils._accessNextActivityParaInt(this, MemberActivity.class,TO_MEMBER_ORDER);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void positiveDowork() {

		super.positiveDowork();
		// Opens login with an "area" extra of 4 and a custom transition.
		startActivity(new Intent(OrderDetailActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("area", 4));
		overridePendingTransition(R.anim.login_enter_anim, R.anim.login_exit_anim);
	}

	@Override
	public void nagativeDoWork() {

		super.nagativeDoWork();
		// Declining to log in closes this screen.
		this.finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MobclickAgent.onEvent(this, "back_click","订单详情页面");
		// Frees the bitmaps held by the goods image loader.
		asyncImageLoader.clearBm();
	}
	
	
}
