/*
 * Shows the address list cached in GroupUtil.addressM and lets the user pick the one default
 * address, then returns to MakeOrderActivity. A pick or the back key both make that return. When
 * GroupUtil.fromAddAddress is set, onCreate opens a progress dialog. _progressRun then fetches the
 * list with the session ID and stores a status. _doWork reads that status to attach the new
 * adapter, ask for login, or show a connection error, so it only means something after
 * _progressRun has run. Both initView and _doWork mark the first address as default when none
 * carries "1".
 */
package com.briletix.ctfook;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.briletix.adapter.AddressAdapter;
import com.briletix.common.CTFConfig;
import com.briletix.common.GroupUtil;
import com.briletix.common.Utils;
import com.briletix.domain.Address;
import com.briletix.domain.AddressListResultEntity;
import com.briletix.view.BaseActivity;
import com.briletix.xml.OrderListXML;
import com.mobclick.android.MobclickAgent;

public class AddressActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{

	private ListView listView;
	private AddressListResultEntity addressM=new AddressListResultEntity();
	private AddressAdapter adapter;
	private Button addAddressBtn;
	/**
	 * Holds -1 until a load finishes. 0 means success, 3 means the session has expired, and
	 * anything else, including an exception, counts as a failed connection.
	 */
	private int status=-1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.address_activity);	
		initView();	
		if(GroupUtil.fromAddAddress)
			initData();	
		
	}
	private void initData(){
		// The flag is cleared at once, so a later onCreate shows the cached list instead of
		// reloading it.
		GroupUtil.fromAddAddress=false;
		_showProgressDlg(getParent());
	}
	/**
	 * Stops at the first entry whose flag is the string "1". An empty list gives false.
	 */
	private boolean checkAddressDefault(){
		boolean isDefault=false;
		for(Address addressEntity : this.addressM.getAddressList())
		{
			if(addressEntity.getIsDefault().equals("1"))
			{
				isDefault=true;
				break;
			}
		}
		return isDefault;
	}
	
	private void initView(){ 
		listView=(ListView)this.findViewById(R.id.address_list);
		listView.setOnItemClickListener(this);
		addAddressBtn=(Button)this.findViewById(R.id.address_btn_add);
		addAddressBtn.setOnClickListener(this);
		// This takes the same list object that GroupUtil holds, so default flags set on this
		// screen are seen by anything else reading GroupUtil.addressM.
		addressM=GroupUtil.addressM;
		adapter=new AddressAdapter(addressM.getAddressList(),this);
		listView.setAdapter(adapter);	
		//判断是否已经设定默认值,如果没有，则将地址列表中的第一个地址设置为默认值
		if(!checkAddressDefault()&&addressM.getAddressList()!=null&&addressM.getAddressList().size()>0)
			addressM.getAddressList().get(0).setIsDefault("1");
	}
	@Override
	public void _progressRun() {	
		super._progressRun();
		//获取异步返回的数据
		try {
			// Only a good answer replaces the list shown, which the rows' positions index.
			AddressListResultEntity loaded=OrderListXML.getAddressListApi(CTFConfig.getSessionID());
			status=loaded.getSystemStatus();
			if(status==0){
				this.addressM=GroupUtil.addressM=loaded;
				// The adapter is built here but attached to the ListView only in _doWork.
				adapter=new AddressAdapter(this.addressM.getAddressList(),this);
			}
		} catch (Exception e) {
			status= -1;
			e.printStackTrace();
		}		
	}
	@Override
	public void _doWork() {
		super._doWork();
		//状态为正常
		if(status ==0){
			this.listView.setAdapter(adapter);
			//判断是否已经设定默认值,如果没有，则将地址列表中的第一个地址设置为默认值
			if(!checkAddressDefault()&&addressM.getAddressList().size()>0)
				addressM.getAddressList().get(0).setIsDefault("1");
			
		}
		else if(status==3){
			// 界面提示重新登陆
			showAlertDlg(getParent(),getString(R.string.notify_title), getString(R.string.notify_msg) , getString(R.string.dlg_login), getString(R.string.dlg_after));
			// With the session ID cleared, later checks for a null session send the user to login.
			CTFConfig.setSessionID(null); // 清空SessionID		
		}
		else{
			showTostDlg(getParent(), getString(R.string.dlg_connect_failed));	
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		// Every flag is cleared before the tapped row is set, so exactly one row stays default.
		// For example, tapping position 2 of three rows leaves the flags at 0, 0, 1.
		for(Address addressEntity : this.addressM.getAddressList())
		{
			addressEntity.setIsDefault("0");
		}
		this.addressM.getAddressList().get(position).setIsDefault("1");
		adapter.setList(addressM.getAddressList());	
		adapter.notifyDataSetChanged();
		gotoPayActivity();
	}
	
	private void gotoPayActivity(){
		Utils._accessNextActivityPara(AddressActivity.this,MakeOrderActivity.class,true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_btn_add:
			Utils._accessNextActivity(this, AddAddressActivity.class);			
			break;
		}		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			MobclickAgent.onEvent(this, "back_click", "地址列表");
			// Back leads to the order screen instead of the default back behaviour. Returning true
			// stops further handling of the key.
			gotoPayActivity();
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;

	}
	@Override
	public void positiveDowork() {
		// Opens LoginActivity on top of a cleared stack with area 2, using the login slide
		// animations.
		startActivity(new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("area", 2));
		overridePendingTransition(R.anim.login_enter_anim, R.anim.login_exit_anim);
	}
	@Override
	protected void onDestroy() {		
		super.onDestroy();
	}
}
