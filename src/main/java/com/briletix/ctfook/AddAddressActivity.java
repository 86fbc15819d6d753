/*
 * Lets the user enter a new delivery address, or view, edit and delete a saved one, choosing the
 * province, city and district from a three-column popup picker. Region data is loaded once on
 * start. The picker's lists are rebuilt from it whenever a higher level is chosen, and the chosen
 * indices supply the IDs sent to the server. Every server task follows one order: set FLAG, call
 * _showProgressDlg, let _progressRun do the work and store a result field, then let _doWork branch
 * on the same FLAG to show a message and pick the next screen based on where the user came from.
 */
package com.briletix.ctfook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briletix.adapter.RegionAdapter;
import com.briletix.common.CTFConfig;
import com.briletix.common.GroupUtil;
import com.briletix.common.Utils;
import com.briletix.domain.AddAddressResultEntity;
import com.briletix.domain.Address;
import com.briletix.domain.Entity;
import com.briletix.domain.Region;
import com.briletix.view.BaseActivity;
import com.briletix.xml.OrderListXML;
import com.briletix.xml.ReadAddressXml;
import com.mobclick.android.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener for the form and popup buttons, and as the item-click listener
 * for the three picker lists.
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener,AdapterView.OnItemClickListener{
	
	int type = 0;
	
	/**
	 * Task codes held in FLAG. _progressRun and _doWork both branch on FLAG, so it must be set
	 * before _showProgressDlg starts a task.
	 */
	private int INIT = 0;//初始化
	private int ADD_ADDRESS = 1;//新增
	private int RESET_ADDRESS = 2;//编辑
	private int DEL_ADDRESS = 3;//删除
	
	private int FLAG = INIT;
	
	/**
	 * regions holds every loaded region. pRegions, cRegions and dRegions hold the provinces, the
	 * cities of the chosen province and the districts of the chosen city, filtered by parent ID.
	 * Each is index-aligned with the name list below that feeds its adapter.
	 */
	List<Region> regions = new ArrayList<Region>();
	List<Region> pRegions = new ArrayList<Region>();
	List<Region> cRegions = new ArrayList<Region>();
	List<Region> dRegions = new ArrayList<Region>();
	
	List<String> provinces = new ArrayList<String>();
	List<String> citys = new ArrayList<String>();
	List<String> districts = new ArrayList<String>();
	
	private AddAddressResultEntity addAddressEntity = new AddAddressResultEntity();
	
	private TextView pTxt;
	private TextView cTxt;
	private TextView dTxt;
	private Button addSave;
	private EditText street;
	private EditText name;
	private EditText mobile;
	private EditText phone;
	private EditText zipCode;
	private CheckBox isDefaultCheck;
	
	private TextView addressNo;
	private Button delBtn;
	private Entity entity;
	
	/**
	 * Indices of the picker's current choice into pRegions, cRegions and dRegions. They start at
	 * 0, and checkParameters turns them into the IDs sent to the server.
	 */
	private int pPosition;
	private int cPosition;
	private int dPosition;
	
	private Button saveBtn;
	private Button cancelBtn;
	
	private ListView pListView;
	private ListView cListView;
	private ListView dListView;
	
	private RegionAdapter pAdapter;
	private RegionAdapter cAdapter;
	private RegionAdapter dAdapter;
	
	private TextView addTxt;
	
	private PopupWindow  popupWindow;
	private int screenWidth;
	private int screenHeight;
	
	/**
	 * Origin flags from the launching Intent. They decide the form's mode and which screen follows
	 * a successful save or the back key.
	 */
	private boolean isFromMemberReAddress = false;
	private boolean isFromMemberAddAddress = false;
	private boolean isFromPayActivity = false;
	private int addressPosition = 0;
	Address address;
	
	String addressId = "";
	String isDefault = "0";
	String countryId = "1";
	/**
	 * These defaults match the province and city whose children _progressRun loads first, so the
	 * initial picker lists and these IDs agree.
	 */
	String provinceId = "2";
	String cityId = "33";
	String districtId = "34";
	String streetStr = "";
	String nameStr = "";
	String mobileStr = "";
	String phoneStr = "";
	String zipCodeStr = "";
	
	
	private final int FROM_MEMBER_ADDRESS = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_address_activity);
		initView();
		initData();
		
		// Extras are read before initTypeView, which needs them to choose the form's mode.
		isFromPayActivity = getIntent().getBooleanExtra("isFromPayActivity", false);
		isFromMemberReAddress = getIntent().getBooleanExtra("arg01", false);
		addressPosition = getIntent().getIntExtra("arg03", 0);
		isFromMemberAddAddress = getIntent().getBooleanExtra("arg02", false);
		initTypeView();
	}

	private void initTypeView() {
		// Member-edit with position -1 shows an empty new-address form. Any other position loads
		// that entry of GroupUtil.addressM's list as a read-only view whose button reads "change".
		// From then on, the button's text is the mode that onClick tests.
		if(isFromMemberReAddress){
			if(addressPosition == -1){
				addSave.setText(getString(R.string.save_txt));
				delBtn.setVisibility(View.GONE);
				isDefaultCheck.setEnabled(true);
			}else {
				delBtn.setVisibility(View.VISIBLE);
				addSave.setText(getString(R.string.change_txt));
				address = GroupUtil.addressM.getAddressList().get(addressPosition);
				
				addressNo.setText(address.getAddressID());
				pTxt.setText(address.getProvinceText());
				// setClickable(false) holds because initView has already registered the listeners,
				// and registering a listener makes a view clickable. onClick turns clicking back
				// on when editing starts.
				pTxt.setClickable(false);
				cTxt.setText(address.getCityText());
				cTxt.setClickable(false);
				dTxt.setText(address.getDistrictText());
				dTxt.setClickable(false);
				street.setText(address.getStreet());
				street.setEnabled(false);
				name.setText(address.getConsigneeName());
				name.setEnabled(false);
				mobile.setText(address.getMobile());
				mobile.setEnabled(false);
				phone.setText(address.getPhone());
				phone.setEnabled(false);
				zipCode.setText(address.getZipCode());
				zipCode.setEnabled(false);
				if(address.getIsDefault().equals("1")){
					isDefaultCheck.setChecked(true);
				}else {
					isDefaultCheck.setChecked(false);
				}
				isDefaultCheck.setEnabled(false);
			}
		}else {
			addSave.setText(getString(R.string.save_txt));
			delBtn.setVisibility(View.GONE);
			isDefaultCheck.setEnabled(true);
		}
	}

	private void initView() {
		pTxt = (TextView) findViewById(R.id.add_text_province);
		cTxt = (TextView) findViewById(R.id.add_text_city);
		dTxt = (TextView) findViewById(R.id.add_text_district);
		pTxt.setOnClickListener(this);
		cTxt.setOnClickListener(this);
		dTxt.setOnClickListener(this);
		
		street = (EditText) findViewById(R.id.edit_street);
		name = (EditText) findViewById(R.id.name);
		mobile = (EditText) findViewById(R.id.mobile);
		phone = (EditText) findViewById(R.id.phone);
		zipCode = (EditText) findViewById(R.id.zipcode);
		
		addSave = (Button) findViewById(R.id.addaddress_save);
		addSave.setOnClickListener(this);
		isDefaultCheck = (CheckBox) findViewById(R.id.checkbox);
		
		addressNo = (TextView) findViewById(R.id.address_no);
		
		delBtn = (Button) findViewById(R.id.del_btn);
		delBtn.setOnClickListener(this);
		
	}


	private void initData() {
		// Loading region data is the INIT task. The picker cannot open until this task has filled
		// provinces (see onClick).
		FLAG = INIT;
		_showProgressDlg(getParent());
	}

	@Override
	public void _progressRun() {
		
		if (FLAG == INIT) {
			try {
				// Provinces are the regions whose parent ID is 1. The first city and district
				// lists use parents 2 and 33.
				regions = ReadAddressXml.getRegionData();
				
				/**省级地区**/
				pRegions.clear();
				for(Region r : regions){
					if(r.getPID() == 1){
						pRegions.add(r);
					}
				}
				
				provinces.clear();
				for(Region r : pRegions){
					provinces.add(r.getName());
				}
				
				pAdapter = new RegionAdapter(this, provinces);
				
				/**默认省份（ID为2）下的城市**/
				cRegions.clear();
				for(Region r : regions){
					if(r.getPID() == 2){
						cRegions.add(r);
					}
				}
				
				citys.clear();
				for(Region r : cRegions){
					citys.add(r.getName());
				}
				cAdapter = new RegionAdapter(this, citys);
				
				/**默认城市（ID为33）下的区县**/
				dRegions.clear();
				for(Region r : regions){
					if(r.getPID() == 33){
						dRegions.add(r);
					}
				}
				districts.clear();
				for(Region r : dRegions){
					districts.add(r.getName());
				}
				
				dAdapter = new RegionAdapter(this, districts);
				
				// On success, return before the catch. If loading fails the adapters stay unset and
				// _doWork reports it.
				return;
			} catch (Exception e) {
				// A failed load sets Region.systemStatus to -1. Because that is neither 0 nor 3,
				// _doWork shows the connection-failed toast.
				Region.systemStatus = -1;
				e.printStackTrace();
			}
		}
		else if (FLAG == ADD_ADDRESS) {
			try {
				// Only street and name are URL-encoded as UTF-8. Mobile, phone and zip code are
				// sent as typed. Encoding overwrites these fields, but checkParameters reloads
				// them from the EditTexts on every submit, so a retry does not encode twice.
				if(streetStr != null){
					streetStr = URLEncoder.encode(streetStr, "utf-8");
				}
				
				if(nameStr != null){
					nameStr = URLEncoder.encode(nameStr, "utf-8");
				}
				
				addAddressEntity = OrderListXML.addAddressApi(CTFConfig.getSessionID(),isDefault,countryId,provinceId,cityId,districtId,streetStr,nameStr,mobileStr,phoneStr,zipCodeStr);
			} catch (Exception e) {
				e.printStackTrace();
				// On any failure a fresh result entity replaces the old one, so _doWork never
				// reads a result left over from an earlier attempt.
				addAddressEntity = new AddAddressResultEntity();
			}
		}
		else if (FLAG == RESET_ADDRESS) {
			try {
				// The picker starts at the default province rather than at the stored address, so
				// the IDs checkParameters took from it match the address only if the user picked
				// it again. When all three names still equal the address's own names, the
				// address's stored IDs are sent instead.
				if(pTxt.getText().toString().equals(address.getProvinceText()) && cTxt.getText().toString().equals(address.getCityText()) && dTxt.getText().toString().equals(address.getDistrictText())){
					provinceId = address.getProvinceId();
					cityId = address.getCityId();
					districtId = address.getDistrictId();
				}
				
				
				if(streetStr != null){
					streetStr = URLEncoder.encode(streetStr, "utf-8");
				}

				if(nameStr != null){
					nameStr = URLEncoder.encode(nameStr, "utf-8");
				}
				
				// Unlike addAddressApi, this call takes the name before the street.
				entity = OrderListXML.resetAddressApi(CTFConfig.getSessionID(),addressId,isDefault,countryId,provinceId,cityId,districtId,nameStr,streetStr,mobileStr,phoneStr,zipCodeStr);
			} catch (Exception e) {
				e.printStackTrace();
				entity = new Entity();
			}
		}
		else if (FLAG == DEL_ADDRESS) {
			try {
				// The ID comes from the address loaded in initTypeView. The delete button is only
				// made visible when such an address was loaded.
				addressId = address.getAddressID();
				entity = OrderListXML.delAddressApi(CTFConfig.getSessionID(),addressId);
			} catch (Exception e) {
				e.printStackTrace();
				entity = new Entity();
			}
		}
		
	}

	@Override
	public void _doWork() {
		
		if (FLAG == INIT) {
			// A status of 3 clears the session ID and shows the login dialog. Any other non-zero
			// status shows a connection error. The same pattern repeats for every task below.
			if (Region.systemStatus != 0) {
				if(Region.systemStatus == 3){
					showAlertDlg(getParent(), getString(R.string.notify_title), getString(R.string.notify_msg), getString(R.string.dlg_login), getString(R.string.dlg_after));
					CTFConfig.setSessionID(null);
				} else {
					showTostDlg(getParent(), getString(R.string.dlg_connect_failed));
				}
			}
		}
		else if (FLAG == ADD_ADDRESS) {
			if (addAddressEntity.getSystemStatus() == 0) {
				if (addAddressEntity.getStatus() == 0) {
					try{
						// Hiding the keyboard is best effort. getCurrentFocus may return null, and
						// any exception is swallowed so that navigation still happens.
						InputMethodManager imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
					}catch(Exception e){
						
					}
					// After a successful add, member-add goes to the member screen with argument
					// 3, checkout goes to the order screen, and anything else goes to the address
					// list. The last two set GroupUtil.fromAddAddress first. Member-add takes
					// precedence when both origin flags are set.
					if(isFromMemberAddAddress){
						Utils._accessNextActivityParaInt(this, MemberActivity.class, 3);
						return;
					}else if(isFromPayActivity){
						GroupUtil.fromAddAddress = true;
						Utils._accessNextActivity(this, MakeOrderActivity.class);
						return;
					}
					GroupUtil.fromAddAddress = true;
					Utils._accessNextActivity(this, AddressActivity.class);
				}else if (addAddressEntity.getStatus() == 1) {
					showTostDlg(getParent(), getString(R.string.dlg_add_address_err01));
				}else if (addAddressEntity.getStatus() == 3) {
					showTostDlg(getParent(), getString(R.string.dlg_add_address_err02));
				}else {
					showTostDlg(getParent(), getString(R.string.dlg_add_address_failed));
				}
			} else if (addAddressEntity.getSystemStatus() == 3) {
				showAlertDlg(getParent(), getString(R.string.notify_title), getString(R.string.notify_msg), getString(R.string.dlg_login), getString(R.string.dlg_after));
				CTFConfig.setSessionID(null);
			} else {
				showTostDlg(getParent(), getString(R.string.dlg_connect_failed));
			}
		}else if (FLAG == RESET_ADDRESS) {
			if (entity.getSystemStatus() == 0) {
				if (entity.getStatus() == 0) {
					// Reset and delete share the entity field. On success both return to the
					// member screen with argument 3.
					showTostDlg(getParent(), getString(R.string.dlg_reset_address_success));
					Utils._accessNextActivityParaInt(this, MemberActivity.class, 3);
				}else if (entity.getStatus() == 2) {
					showTostDlg(getParent(), getString(R.string.dlg_reset_address_err01));
				}else if (entity.getStatus() == 3) {
					showTostDlg(getParent(), getString(R.string.dlg_reset_address_err02));
				}else {
					showTostDlg(getParent(), getString(R.string.dlg_reset_address_failed));
				}
			} else if (entity.getSystemStatus() == 3) {
				showAlertDlg(getParent(), getString(R.string.notify_title), getString(R.string.notify_msg), getString(R.string.dlg_login), getString(R.string.dlg_after));
				CTFConfig.setSessionID(null);
			} else {
				showTostDlg(getParent(), getString(R.string.dlg_connect_failed));
			}
		}else if (FLAG == DEL_ADDRESS) {
			if (entity.getSystemStatus() == 0) {
				if (entity.getStatus() == 0) {
					showTostDlg(getParent(), getString(R.string.dlg_del_address_success));
					Utils._accessNextActivityParaInt(this, MemberActivity.class, 3);
				}else {
					showTostDlg(getParent(), getString(R.string.dlg_del_address_failed));
				}
			} else if (entity.getSystemStatus() == 3) {
				showAlertDlg(getParent(), getString(R.string.notify_title), getString(R.string.notify_msg), getString(R.string.dlg_login), getString(R.string.dlg_after));
				CTFConfig.setSessionID(null);
			} else {
				showTostDlg(getParent(), getString(R.string.dlg_connect_failed));
			}
		}
	}

	@Override
	public void positiveDowork() {
		super.positiveDowork();
		// Opens the login screen with FLAG_ACTIVITY_CLEAR_TOP, so if a login activity is already
		// in the task, the activities above it are finished.
		startActivity(new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		overridePendingTransition(R.anim.login_enter_anim, R.anim.login_exit_anim);
	}
	
	/**
	 * Starts the add task only when checkParameters accepts the form.
	 */
	private void checkParaAfterDoWorkAdd() {
		if (checkParameters()) {
			FLAG = ADD_ADDRESS;
			_showProgressDlg(getParent());
		}
	}
	
	private void checkParaAfterDoWorkReset() {
		if (checkParameters()) {
			// addressId is taken here, before the task starts, from the address shown by
			// initTypeView.
			addressId = address.getAddressID();
			FLAG = RESET_ADDRESS;
			_showProgressDlg(getParent());
		}
	}
	
	
	
	/**
	 * Copies the picker IDs and the form text into the fields the server tasks send, then
	 * validates. It shows a toast and returns false at the first rule that fails. The IDs are
	 * assigned even when validation fails.
	 */
	private boolean checkParameters() {
		
		provinceId = Integer.toString(pRegions.get(pPosition).getID());
		cityId = Integer.toString(cRegions.get(cPosition).getID());
		districtId = Integer.toString(dRegions.get(dPosition).getID());
		String pStr = pTxt.getText().toString();
		String cStr = cTxt.getText().toString();
		String dStr = dTxt.getText().toString();
		streetStr = street.getText().toString();
		nameStr = name.getText().toString();
		mobileStr = mobile.getText().toString();
		phoneStr = phone.getText().toString();
		zipCodeStr = zipCode.getText().toString();
		
		// Province, city, district, street and name are required. The region text views are filled
		// only by the popup's save button.
		if ((pStr.equals(""))||(cStr.equals(""))||(dStr.equals(""))
				||(streetStr.equals(""))||(nameStr.equals(""))) {
			
			showTostDlg(getParent(), getString(R.string.dlg_msg_not_finish));
			return false;
		}
		
		// isDefault is updated only once the required fields have passed.
		if(isDefaultCheck.isChecked()){
			isDefault = "1";
		}else {
			isDefault = "0";
		}
		
		// At least one of mobile and phone is needed. A non-empty mobile must be exactly 11
		// characters, so "1380013" (7) is rejected. A non-empty phone needs at least 6, so "12345"
		// fails and "123456" passes.
		if(mobileStr.equals("") && phoneStr.equals("")){
			showTostDlg(getParent(), getString(R.string.dlg_msg_not_finish));
			return false;
		}
		
		if(!mobileStr.equals("") && mobileStr.length() != 11){
			showTostDlg(getParent(), getString(R.string.dlg_mobile_err));
			return false;
		}
		
		if(!phoneStr.equals("") && phoneStr.length() < 6){
			showTostDlg(getParent(), getString(R.string.dlg_phone_err));
			return false;
		}
		
		return true;
	}

	@Override
	public void onClick(View v) {
		// The picker opens only after INIT has filled provinces. Each opening rebuilds the popup
		// and shows it at the bottom of parent_layout.
		if((v == pTxt || v == cTxt || v == dTxt) && !provinces.isEmpty()){
			getPopupWindow();
			popupWindow.showAtLocation((View) this.findViewById(R.id.parent_layout), Gravity.BOTTOM, 0, 0);
			popupWindow.update();
		}
		
		if(v == addSave){
			// In view/edit mode the button's text is the state: "change" unlocks every field and
			// turns the button into "save", and "save" submits an update. Without a loaded
			// address, the button always adds a new one.
			if(isFromMemberReAddress && address != null){
				if(addSave.getText().toString().equals(getString(R.string.change_txt))){
					addSave.setText(getString(R.string.save_txt));
					isDefaultCheck.setEnabled(true);
					pTxt.setClickable(true);
					cTxt.setClickable(true);
					dTxt.setClickable(true);
					street.setEnabled(true);
					name.setEnabled(true);
					mobile.setEnabled(true);
					phone.setEnabled(true);
					zipCode.setEnabled(true);
				}else if(addSave.getText().toString().equals(getString(R.string.save_txt))){
					checkParaAfterDoWorkReset();
				}
			}else {
				checkParaAfterDoWorkAdd();
			}
		}
		
		if(v == saveBtn){
			// Only the popup's save button copies the picked names into the form. Cancel leaves
			// the old text, but the positions stay changed, both for the next opening and for
			// checkParameters.
			pTxt.setText(provinces.get(pPosition));
			cTxt.setText(citys.get(cPosition));
			dTxt.setText(districts.get(dPosition));
			closeDlg();
		}
		
		if(v == cancelBtn){
			closeDlg();
		}
		
		if(v == delBtn){
			FLAG = DEL_ADDRESS;
			_showProgressDlg(getParent());
		}
		
	
	}
	
	/**
	 * Dismisses any open popup and builds a fresh one, so its lists and listeners always match the
	 * current adapters.
	 */
	private void getPopupWindow() {
		if(null != popupWindow ){
			popupWindow.dismiss();
			popupWindow = null;
		}
		initPopuptWindow();
	}
	
	private void closeDlg() {
		if(null != popupWindow){
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	protected void initPopuptWindow() {
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		// The popup is full screen width and the screen height divided by 2.2, truncated. For
		// example, a 1280-pixel screen gives 581.
		int popupHeight = (int) (screenHeight/2.2);
		
		LayoutInflater layoutInflater = getLayoutInflater();
		View popupWindowView = layoutInflater.inflate(R.layout.invoice_pop_layout, null,false);
    	
    	saveBtn = (Button) popupWindowView.findViewById(R.id.save_btn);
    	saveBtn.setOnClickListener(this);
    	
    	cancelBtn = (Button) popupWindowView.findViewById(R.id.cancel_btn);
    	cancelBtn.setOnClickListener(this);
    	
    	pListView = (ListView) popupWindowView.findViewById(R.id.p_list);
    	cListView = (ListView) popupWindowView.findViewById(R.id.c_list);
    	dListView = (ListView) popupWindowView.findViewById(R.id.d_list);
    	
    	addTxt = (TextView) popupWindowView.findViewById(R.id.add_txt);
    	
    	// Reuses the adapters built by _progressRun or by the last item click, and scrolls each
    	// list to its current position.
    	pListView.setAdapter(pAdapter);
    	cListView.setAdapter(cAdapter);
    	dListView.setAdapter(dAdapter);
    	
    	pListView.setSelection(pPosition);
    	cListView.setSelection(cPosition);
    	dListView.setSelection(dPosition);
    	
    	pListView.setOnItemClickListener(this);
    	cListView.setOnItemClickListener(this);
    	dListView.setOnItemClickListener(this);
    	
    	// Passing true makes the popup focusable, so its lists and buttons can take input.
    	popupWindow = new PopupWindow(popupWindowView, screenWidth, popupHeight, true);
	    
    	popupWindow.setAnimationStyle(R.style.PopupAnimation);
    	
    	// Preview line joining the chosen province, city and district names.
    	String txt = provinces.get(pPosition) + citys.get(cPosition) + districts.get(dPosition);
    	addTxt.setText(txt);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed by origin. Here the pay flag is tested first, unlike
		// after a successful add, where member-add takes precedence.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MobclickAgent.onEvent(this, "back_click","添加地址");
			if(isFromPayActivity){
				Utils._accessNextActivity(this, MakeOrderActivity.class);
			}else if(isFromMemberReAddress){
				Utils._accessNextActivityParaInt(this, MemberActivity.class, 3);
			}else if(isFromMemberAddAddress){
				Utils._accessNextActivityParaInt(this, MemberActivity.class, 3);
			}else {
				Utils._accessNextActivity(this, AddressActivity.class);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	private void initListAddress(int position){
		
		/**下级地址**/
		pAdapter = new RegionAdapter(this, provinces);
		pPosition = position;
		pAdapter.setSelP(position);
		pListView.setAdapter(pAdapter);
		pListView.setSelection(position);
		
		cRegions.clear();
		citys.clear();
		for(Region r : regions){
			if(r.getPID() == pRegions.get(position).getID()){
				cRegions.add(r);
			}
		}
		for(Region r : cRegions){
			citys.add(r.getName());
		}
		cAdapter = new RegionAdapter(this, citys);
		cPosition = 0;
		cAdapter.setSelP(0);
		cListView.setAdapter(cAdapter);
		cListView.setSelection(0);
		
		dRegions.clear();
		districts.clear();
		for(Region r : regions){
			if(r.getPID() == cRegions.get(0).getID()){
				dRegions.add(r);
			}
		}
		for(Region r : dRegions){
			districts.add(r.getName());
		}
		dAdapter = new RegionAdapter(this, districts);
		dPosition = 0;
		dAdapter.setSelP(0);
		dListView.setAdapter(dAdapter);
		dListView.setSelection(0);
		
		cAdapter = new RegionAdapter(this, citys);
		cPosition = position;
		cAdapter.setSelP(position);
		cListView.setAdapter(cAdapter);
		cListView.setSelection(position);
		
		dRegions.clear();
		districts.clear();
		for(Region r : regions){
			if(r.getPID() == cRegions.get(position).getID()){
				dRegions.add(r);
			}
		}
		for(Region r : dRegions){
			districts.add(r.getName());
		}
		dAdapter = new RegionAdapter(this, districts);
		dPosition = 0;
		dAdapter.setSelP(0);
		dListView.setAdapter(dAdapter);
		dListView.setSelection(0);
		
		dAdapter = new RegionAdapter(this, districts);
		dPosition = position;
		dAdapter.setSelP(position);
		dListView.setAdapter(dAdapter);
		dListView.setSelection(position);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		
		// Picking a province refilters the cities by its ID, resets city and district to index 0,
		// and loads the first city's districts. For example, tapping the fourth province sets
		// pPosition=3, cPosition=0 and dPosition=0.
		if(parent == pListView){
			
			/**下级地址**/
			pAdapter = new RegionAdapter(this, provinces);
			pPosition = position;
			pAdapter.setSelP(position);
			pListView.setAdapter(pAdapter);
			pListView.setSelection(position);
			
			cRegions.clear();
			citys.clear();
			for(Region r : regions){
				if(r.getPID() == pRegions.get(position).getID()){
					cRegions.add(r);
				}
			}
			for(Region r : cRegions){
				citys.add(r.getName());
			}
			cAdapter = new RegionAdapter(this, citys);
			cPosition = 0;
			cAdapter.setSelP(0);
			cListView.setAdapter(cAdapter);
			cListView.setSelection(0);
			
			dRegions.clear();
			districts.clear();
			for(Region r : regions){
				if(r.getPID() == cRegions.get(0).getID()){
					dRegions.add(r);
				}
			}
			for(Region r : dRegions){
				districts.add(r.getName());
			}
			dAdapter = new RegionAdapter(this, districts);
			dPosition = 0;
			dAdapter.setSelP(0);
			dListView.setAdapter(dAdapter);
			dListView.setSelection(0);
			
		}
		
		// Picking a city refilters the districts by that city's ID and resets the district to
		// index 0.
		if(parent == cListView){
			
			cAdapter = new RegionAdapter(this, citys);
			cPosition = position;
			cAdapter.setSelP(position);
			cListView.setAdapter(cAdapter);
			cListView.setSelection(position);
			
			dRegions.clear();
			districts.clear();
			for(Region r : regions){
				if(r.getPID() == cRegions.get(position).getID()){
					dRegions.add(r);
				}
			}
			for(Region r : dRegions){
				districts.add(r.getName());
			}
			dAdapter = new RegionAdapter(this, districts);
			dPosition = 0;
			dAdapter.setSelP(0);
			dListView.setAdapter(dAdapter);
			dListView.setSelection(0);
			
		}
		
		// Picking a district changes only dPosition and the highlight.
		if(parent == dListView){
			
			dAdapter = new RegionAdapter(this, districts);
			dPosition = position;
			dAdapter.setSelP(position);
			dListView.setAdapter(dAdapter);
			dListView.setSelection(position);
			
		}
		
		// The preview is refreshed after any pick. The form's text views stay unchanged until the
		// popup's save button is pressed.
		String txt = provinces.get(pPosition) + citys.get(cPosition) + districts.get(dPosition);
		addTxt.setText(txt);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
