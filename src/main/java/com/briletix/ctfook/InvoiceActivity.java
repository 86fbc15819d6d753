/*
 * Collects invoice details and passes them to the order screen. initView binds the form and fills
 * it from the InvoiceMsg singleton, or from branch data in ZiquAddressCache when cache.dId is "4".
 * _progressRun loads all regions and builds three pairs of lists: Region subsets and, at the same
 * indexes, their names. _doWork shows saved names, or a login prompt or error depending on
 * Region.systemStatus. Tapping a region field opens a popup of three cascading lists.
 * checkParameters validates the form and writes it to InvoiceMsg before moving to
 * MakeOrderActivity.
 */
package com.briletix.ctfook;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.briletix.adapter.RegionAdapter;
import com.briletix.cache.ZiquAddressCache;
import com.briletix.common.CTFConfig;
import com.briletix.common.Utils;
import com.briletix.domain.InvoiceMsg;
import com.briletix.domain.Region;
import com.briletix.view.BaseActivity;
import com.briletix.xml.ReadAddressXml;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class InvoiceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

	private final String TAG = "InvoiceActivity";
	private Button saveRegionBtn;
	private Button cancelRegionBtn;
	private TextView title;
	private EditText name;// 收货人
	private EditText mobile;// 手机号码
	private EditText street;// 收货地址
	private EditText unitRegion;
	private EditText unitName;
	private EditText phone;// 联系电话
	private EditText zipCode;// 邮政编码
	ZiquAddressCache cache;
	
	private static int INIT = 0;
	int type = 0;
	RadioGroup radioGroup;
	RadioButton personRadio;
	RadioButton unitRadio;
	

	/**
	 * pRegions, cRegions and dRegions are subsets of regions; provinces, citys and districts hold
	 * their names at the same indexes, so one list position selects both a name and an id.
	 */
	List<Region> regions = new ArrayList<Region>();
	List<Region> pRegions = new ArrayList<Region>();
	List<Region> cRegions = new ArrayList<Region>();
	List<Region> dRegions = new ArrayList<Region>();

	/** 省级 */
	private TextView pTxt;
	/** 市级地址 */
	private TextView cTxt;
	/** 区级地址 */
	private TextView dTxt;
	private ListView pListView;
	/**
	 * pPosition, cPosition and dPosition default to 0 and index the parallel lists; picking a
	 * higher level resets the lower positions to 0.
	 */
	private int pPosition;
	private ListView cListView;
	private int cPosition;
	private ListView dListView;
	private int dPosition;
	private RegionAdapter pAdapter;
	private RegionAdapter cAdapter;
	private RegionAdapter dAdapter;
	private Button saveBtn;
	private Button cancelBtn;
	private PopupWindow popupWindow;
	private TextView addTxt;
	private int screenWidth;
	private int screenHeight;
	List<String> provinces = new ArrayList<String>();
	List<String> citys = new ArrayList<String>();
	List<String> districts = new ArrayList<String>();
	/**
	 * Names found for the saved ids; checkParameters compares them with the shown texts to tell
	 * whether the region was changed.
	 */
	String pContent = "";
	String cContent = "";
	String dContent = "";
	private InvoiceMsg mInvoiceMsg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_activity);
		initView();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		cache = ZiquAddressCache.getInstance();
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		personRadio = (RadioButton) findViewById(R.id.person_radio);
		personRadio.setChecked(true);
		unitRadio = (RadioButton) findViewById(R.id.unit_radio);
		radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
		
		unitName = (EditText) findViewById(R.id.edit_unit);
		pTxt = (TextView) findViewById(R.id.add_text_province);
		cTxt = (TextView) findViewById(R.id.add_text_city);
		dTxt = (TextView) findViewById(R.id.add_text_district);

		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.title_invoice));
		pTxt.setOnClickListener(this);
		cTxt.setOnClickListener(this);
		dTxt.setOnClickListener(this);
		saveRegionBtn = (Button) findViewById(R.id.save_region);
		cancelRegionBtn = (Button) findViewById(R.id.cancel_region);
		saveRegionBtn.setOnClickListener(this);
		cancelRegionBtn.setOnClickListener(this);
		// unitRegion and unitName are both bound to R.id.edit_unit, so they refer to the same
		// field.
		unitRegion = (EditText) findViewById(R.id.edit_unit);
		street= (EditText) findViewById(R.id.edit_street);
		name = (EditText) findViewById(R.id.name);
		mobile = (EditText) findViewById(R.id.mobile);
		phone = (EditText) findViewById(R.id.phone);
		zipCode = (EditText) findViewById(R.id.zipcode);

		mInvoiceMsg = InvoiceMsg.getInstance();
		//非自提，读取已填写的发票信息
		if(!cache.dId.equals("4") ){
			street.setText(mInvoiceMsg.getInvoiceStreet());
			name.setText(mInvoiceMsg.getInvoiceConsignee());
			mobile.setText(mInvoiceMsg.getInvoiceMobile());
			zipCode.setText(mInvoiceMsg.getInvoiceZipCode());
			
		}else{
			//如果是自提，读取自提信息
			name.setText(cache.SubbranchName);
			mobile.setText(cache.SubbranchTelephone);
		}
		
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		_showProgressDlg(getParent());
	}

	@Override
	public void _progressRun() {
		// An exception leaves the adapters and lists empty or null; _doWork reports it.
		try {
			regions = ReadAddressXml.getRegionData();
			pRegions.clear();
			for (Region r : regions) {
				// The first lists use fixed filters: provinces have parent 1, cities are
				// children of 2, districts are children of 33. All three are rebuilt in
				// onItemClick.
				if (r.getPID() == 1)
					pRegions.add(r);
			}
			provinces.clear();
			for (Region r : pRegions) {
				provinces.add(r.getName());
			}
			pAdapter = new RegionAdapter(this, provinces);

			cRegions.clear();
			for (Region r : regions) {
				if (r.getPID() == 2)
					cRegions.add(r);
			}
			citys.clear();
			for (Region r : cRegions) {
				citys.add(r.getName());
			}
			cAdapter = new RegionAdapter(this, citys);

			dRegions.clear();
			for (Region r : regions) {
				if (r.getPID() == 33)
					dRegions.add(r);
			}

			districts.clear();
			for (Region r : dRegions) {
				districts.add(r.getName());
			}
			dAdapter = new RegionAdapter(this, districts);

		} catch (Exception e) {
			// -1 records the failure; _doWork treats every status other than 0 and 3 as a
			// connection failure.
			Region.systemStatus = -1;
			e.printStackTrace();
		}

	}

	@Override
	public void _doWork() {
		// Example: saved ids province 5, city 40, district 400 produce the three names in the text
		// fields, and pContent, cContent and dContent keep them for checkParameters.
		if (Region.systemStatus == 0) {
			//非自提
			if(!cache.dId.equals("4")){
				String pId = mInvoiceMsg.getInvoiceProvinceId();
				String cId = mInvoiceMsg.getInvoiceCityId();
				String dId = mInvoiceMsg.getInvoiceDistrictId();
				if(pId != null && !pId.equals("") ){
					for(Region r:pRegions){
						// A non-numeric saved id makes parseInt throw; the province is searched in
						// pRegions only, while city and district are searched in all regions,
						// because cRegions and dRegions still hold the fixed first filter.
						if(r.getID() == Integer.parseInt(pId)){
							pContent = r.getName();
							pTxt.setText(pContent);
							break;
						}
					}
				}
				
				if(cId != null && !cId.equals("")){
					for(Region r:regions){
						if(r.getID() == Integer.parseInt(cId)){
							cContent = r.getName();
							cTxt.setText(cContent);
							break;
						}
					}
				}
	
				if(dId != null && !dId.equals("")){
					for(Region r:regions){
						if(r.getID() == Integer.parseInt(dId)){
							dContent = r.getName();
							dTxt.setText(dContent);
							break;
						}
					}
				}
			}
		} else if (Region.systemStatus == 3) {
			showAlertDlg(getParent(),
					getString(R.string.notify_title),
					getString(R.string.notify_msg),
					getString(R.string.dlg_login),
					getString(R.string.dlg_after));
			// Besides showing the login prompt, status 3 clears the session id; positiveDowork is
			// the action that opens LoginActivity.
			CTFConfig.setSessionID(null);
		} else {
			showTostDlg(getParent(), getString(R.string.dlg_connect_failed));
		}
	}
	/**
	 * Ids are taken from the current list positions before any check, so a user who never opened
	 * the popup gets the first entries of the initial lists. Checks run in order: required texts,
	 * unit name when the unit option is chosen, at least one of mobile or phone, mobile of exactly
	 * 11 characters, phone of at least 6. Example: empty mobile and phone "12345" fail the last
	 * check.
	 */
	private void checkParameters(){
		String countryId = "1";
		String provinceId = Integer.toString(pRegions.get(pPosition).getID());
		String cityId = Integer.toString(cRegions.get(cPosition).getID());
		String districtId = Integer.toString(dRegions.get(dPosition).getID());
		String pStr = pTxt.getText().toString();
		String cStr = cTxt.getText().toString();
		String dStr = dTxt.getText().toString();
		String unitRegionStr = unitRegion.getText().toString();
		String streetStr = street.getText().toString();
		String nameStr = name.getText().toString();
		String mobileStr = mobile.getText().toString();
		String phoneStr = phone.getText().toString();
		String zipCodeStr = zipCode.getText().toString();
		
		if (pStr.equals("") || cStr.equals("") || dStr.equals("")
				|| streetStr.equals("")|| nameStr.equals("")  ) {
			showTostDlg(getParent(),getString(R.string.dlg_msg_not_finish));
		}else if(unitRadio.isChecked()&&unitRegionStr.equals("")){
			showTostDlg(getParent(),getString(R.string.dlg_msg_not_finish));
		}else if(mobileStr.equals("") && phoneStr.equals("") ){
			showTostDlg(getParent(),getString(R.string.dlg_msg_not_finish));
		}else if (!mobileStr.equals("") && mobileStr.length() != 11 ) {
			showTostDlg(getParent(),getString(R.string.dlg_mobile_err));
		} else if (!phoneStr.equals("") && phoneStr.length() < 6) {
			showTostDlg(getParent(),getString(R.string.dlg_phone_err));
		} else {
				// Type "1" leaves any earlier title in InvoiceMsg untouched; type "2" stores the
				// unit name as the title.
				if(personRadio.isChecked()){
					mInvoiceMsg.setInvoiceType("1");//个人
				}
				if(unitRadio.isChecked()){
					mInvoiceMsg.setInvoiceType("2");
					mInvoiceMsg.setInvoiceTitle(unitRegionStr);//单位名称
				}
				// If the texts still match the names loaded from the saved ids, those ids are kept
				// and only the country is written; otherwise all three ids come from the popup
				// positions.
				if(pStr.equals(pContent)&&cStr.equals(cContent)&&dStr.equals(dContent)){
					mInvoiceMsg.setInvoiceCountryId(countryId);
				}else{
					mInvoiceMsg.setInvoiceCountryId(countryId);
					mInvoiceMsg.setInvoiceProvinceId(provinceId);
					mInvoiceMsg.setInvoiceCityId(cityId);
					mInvoiceMsg.setInvoiceDistrictId(districtId);
				}		
				mInvoiceMsg.setInvoiceStreet(streetStr);
				mInvoiceMsg.setInvoiceConsignee(nameStr);
				mInvoiceMsg.setInvoiceMobile(mobileStr);
				mInvoiceMsg.setInvoicePhone(phoneStr);
				mInvoiceMsg.setInvoiceZipCode(zipCodeStr);
				// Saving passes true, while cancel and the back key pass false.
				Utils.accessNextActivityInvoice(this,MakeOrderActivity.class, true);
		}
	}

	@Override
	public void onClick(View v) {
		// The empty check keeps the popup from being built when loading failed and no province
		// names exist.
		if ((v == pTxt || v == cTxt || v == dTxt) && !provinces.isEmpty()) {
			// Every tap builds a new popup, also after back or an outside touch closed the last one.
			getPopupWindow();
			popupWindow.showAtLocation((View) findViewById(R.id.parent_layout),
					Gravity.BOTTOM, 0, 0);
			popupWindow.update(); // 刷新状态
		}
		if (v == saveRegionBtn) {
			checkParameters();
		}
		if (v == cancelRegionBtn) {
			Utils.accessNextActivityInvoice(this,MakeOrderActivity.class, false);
		}
		if (v == saveBtn) {
			// Only the popup's save button copies the chosen names into the form; cancel keeps the
			// old texts even though the positions have changed.
			pTxt.setText(provinces.get(pPosition));
			cTxt.setText(citys.get(cPosition));
			dTxt.setText(districts.get(dPosition));
			closeDlg();
		}

		if (v == cancelBtn) {
			closeDlg();
		}
	}

	private void getPopupWindow() {
		if (null != popupWindow) {
			// The old popup is dismissed before a new one is built, so at most one is showing.
			popupWindow.dismiss();
			popupWindow = null;
		}
		initPopuptWindow();
	}
	
	/**
	 * 关闭弹出框
	 */
	private void closeDlg(){
		if( popupWindow != null ){
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * 创建POPUPWINDOW
	 */
	protected void initPopuptWindow() {
		// 获取自定义布局文件invoice_pop_layout的视图
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		// The height is the screen height divided by 2.2, truncated: a 1280-pixel screen gives
		// 581.
		int popupHeight = (int) (screenHeight / 2.2);

		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.invoice_pop_layout, null, false);

		saveBtn = (Button) popupWindow_view.findViewById(R.id.save_btn);
		saveBtn.setOnClickListener(this);
		cancelBtn = (Button) popupWindow_view.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(this);
		pListView = (ListView) popupWindow_view.findViewById(R.id.p_list);
		cListView = (ListView) popupWindow_view.findViewById(R.id.c_list);
		dListView = (ListView) popupWindow_view.findViewById(R.id.d_list);
		addTxt = (TextView) popupWindow_view.findViewById(R.id.add_txt);
		pListView.setAdapter(pAdapter);
		cListView.setAdapter(cAdapter);
		dListView.setAdapter(dAdapter);
		// Each list scrolls to the position picked earlier, so reopening the popup shows the last
		// choice.
		pListView.setSelection(pPosition);
		cListView.setSelection(cPosition);
		dListView.setSelection(dPosition);
		pListView.setOnItemClickListener(this);
		cListView.setOnItemClickListener(this);
		dListView.setOnItemClickListener(this);
		// The last argument makes the popup focusable, so it takes key and touch input while
		// shown.
		popupWindow = new PopupWindow(popupWindow_view, screenWidth, popupHeight, true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);

		// The header joins the three names at the current positions and needs every list to have
		// an entry there.
		String txt = provinces.get(pPosition) + citys.get(cPosition)
				+ districts.get(dPosition);
		addTxt.setText(txt);

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean value;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i(TAG, "------onKeyDown----back-------");
			// Back goes to the order screen with false instead of the default back behaviour, and
			// the event is consumed.
			Utils.accessNextActivityInvoice(this, MakeOrderActivity.class, false);
			value = true;
		} else
			value = super.onKeyDown(keyCode, event);
		return value;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i(TAG, "--onItemSelected->");

		if (parent == pListView) {
			// A new adapter is built with setSelP so the picked row is highlighted, then rebound
			// to the list.
			pAdapter = new RegionAdapter(this, provinces);
			pPosition = position;
			pAdapter.setSelP(position);
			pListView.setAdapter(pAdapter);
			pListView.setSelection(position);

			cRegions.clear();
			citys.clear();
			for (Region r : regions) {
				if (r.getPID() == pRegions.get(position).getID())
					cRegions.add(r);
			}
			for (Region r : cRegions) {
				citys.add(r.getName());
			}

			cAdapter = new RegionAdapter(this, citys);
			cPosition = 0;
			cAdapter.setSelP(0);
			cListView.setAdapter(cAdapter);
			cListView.setSelection(0);

			dRegions.clear();
			districts.clear();
			for (Region r : regions) {
				// After a province change, districts follow the first city of that province,
				// matching cPosition reset to 0.
				if (r.getPID() == cRegions.get(0).getID())
					dRegions.add(r);
			}

			for (Region r : dRegions) {
				districts.add(r.getName());
			}
			dAdapter = new RegionAdapter(this, districts);
			dPosition = 0;
			dAdapter.setSelP(0);
			dListView.setAdapter(dAdapter);
			dListView.setSelection(0);
		}

		if (parent == cListView) {
			cAdapter = new RegionAdapter(this, citys);
			cPosition = position;
			cAdapter.setSelP(position);
			cListView.setAdapter(cAdapter);
			cListView.setSelection(position);

			dRegions.clear();
			districts.clear();
			for (Region r : regions) {
				// Districts are rebuilt from the tapped city's id, and dPosition goes back to the
				// first district.
				if (r.getPID() == cRegions.get(position).getID())
					dRegions.add(r);
			}

			for (Region r : dRegions) {
				districts.add(r.getName());
			}
			dAdapter = new RegionAdapter(this, districts);
			dPosition = 0;
			dAdapter.setSelP(0);
			dListView.setAdapter(dAdapter);
			dListView.setSelection(0);
		}

		if (parent == dListView) {
			dAdapter = new RegionAdapter(this, districts);
			dPosition = position;
			dAdapter.setSelP(position);
			dListView.setAdapter(dAdapter);
			dListView.setSelection(position);
		}

		// The header is refreshed after a change at any of the three levels.
		String txt = provinces.get(pPosition) + citys.get(cPosition)
				+ districts.get(dPosition);
		addTxt.setText(txt);

	}
	
	/**
	 * 发票类型切换监听
	 */
	RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(checkedId == personRadio.getId()){
			}
			// Only the unit choice changes visibility; choosing personal again does not change the
			// field's visibility.
			if(checkedId == unitRadio.getId()){
				//单位名称显示
				unitName.setVisibility(View.VISIBLE);
			}
			
		}
		
	};

	@Override
	public void positiveDowork() {
		// CLEAR_TOP brings an existing LoginActivity in the task to the top and closes the
		// activities above it.
		startActivity(new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("area", 2));
		overridePendingTransition(R.anim.login_enter_anim, R.anim.login_exit_anim);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An analytics event is sent each time the screen is destroyed.
		MobclickAgent.onEvent(this, "back_click", "发票页面");
	}

}
