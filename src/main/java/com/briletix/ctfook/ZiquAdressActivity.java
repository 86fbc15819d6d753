/*
 * Form for choosing a pickup city and branch and entering a name, phone number and ID number,
 * which are written to ZiquAddressCache on a valid submit. Branch data is loaded in progressRun_
 * from the cache or from OrderListXML, and doWork_ warns when nothing could be loaded. City and
 * branch are picked on a wheel in a bottom popup. choose_type decides which array the wheel shows
 * and which selected position the scroll listener updates. Confirming a city rebuilds the branch
 * names, filtered by CityID. When a cache exists, onCreate restores the form, including the branch
 * list for the cached city.
 */
package com.briletix.ctfook;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briletix.cache.ZiquAddressCache;
import com.briletix.common.GroupUtil;
import com.briletix.entity.FendianEntity;
import com.briletix.entity.FendianShop;
import com.briletix.view.BaseActivity;
import com.briletix.xml.OrderListXML;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kankan.wheel.widget.ArrayWheelAdapter;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class ZiquAdressActivity extends BaseActivity implements View.OnClickListener{
	private final String TAG = "";
	ZiquAddressCache cache;
	
	//内容
	private TextView city_txt;	//市
	private TextView shop_txt;	//分店
	private Button subBtn,cancelBtn;	//提交
	
	private EditText name_edit,tel_edit,card_edit;	//姓名、电话、身份证号
	//滚轮
	private WheelView cityView,shopView;
	private WheelView wheel;
	/**
	 * cities stays empty until progressRun_ fills it; shops is filled by the cache restore or by
	 * confirming a city.
	 */
	String[] cities = new String[]{};
	String[] shops = new String[]{};
	//popwindow
	PopupWindow pop;
	Button pic_cancel,pic_sure;
	/**
	 * Offset in pixels added to the popup height, set by screen size in createPop.
	 */
	int pop_h = 0;
	/**
	 * These positions persist between popups, so reopening a wheel starts at the last pick.
	 */
	int selectedPosition_city = 0,selectedPosition_shop = 0;
	FendianEntity mFendianEntity;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_choose_fendian);
		cache = ZiquAddressCache.getInstance();
		city_txt = (TextView)findViewById(R.id.city_txt);
		city_txt.setOnClickListener(this);
		shop_txt = (TextView)findViewById(R.id.shop_txt);
		shop_txt.setOnClickListener(this);
		subBtn = (Button)findViewById(R.id.right_btn);
		subBtn.setOnClickListener(this);
		cancelBtn = (Button)findViewById(R.id.left_btn);
		cancelBtn.setOnClickListener(this);
		
		name_edit = (EditText)findViewById(R.id.name_edit);
		tel_edit = (EditText)findViewById(R.id.tel_edit);
		card_edit = (EditText)findViewById(R.id.card_edit);
		
		
		//判断是否有缓存
		if(cache.isCache()){
			city_txt.setText(cache.cityName);
			shop_txt.setText(cache.shopName);
			name_edit.setText(cache.SubbranchName);
			tel_edit.setText(cache.SubbranchTelephone);
			card_edit.setText(cache.SubbranchCard);
			
			mFendianEntity = cache.entity;
			cityId = cache.SubbranchCityID;
			shopId = cache.SubbranchShopID;
			//还原shops数据
			list_shop = new ArrayList<FendianShop>();
			for (int j = 0; j < mFendianEntity.shopList.size(); j++) {
				if(mFendianEntity.shopList.get(j).CityID == cityId){
					list_shop.add(mFendianEntity.shopList.get(j));
				}
			}
			shops = new String[list_shop.size()];
			for (int i = 0; i < list_shop.size(); i++) {
				shops[i] = list_shop.get(i).Name;
			}
			
		}
		
		//进度条
		showProgressDlg_(this,getString(R.string.dlg_loading));
	}
	/**
	 * 加载数据
	 */
	@Override
	public void progressRun_() {
		super.progressRun();
		// When the cache already restored the entity, only the city names are rebuilt. Otherwise a
		// cached entity is reused, or the list is fetched and cached.
		if(mFendianEntity == null){
			try {
				
				if(cache.entity != null){
					mFendianEntity = cache.entity;
				}else{
					mFendianEntity = OrderListXML.getFendianList();
					//缓存起来
					cache.entity = mFendianEntity;
				}
				
				// cities is index-aligned with cityList, so selectedPosition_city indexes both.
				int cityCount = mFendianEntity.cityList.size();	
				cities = new String[cityCount];
				for (int i = 0; i < mFendianEntity.cityList.size(); i++) {
					cities[i] = mFendianEntity.cityList.get(i).Name;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG, "Exception:" + e.getMessage());
				// A null entity marks the failure that doWork_ reports.
				mFendianEntity = null;
			}
		}else{
			//存在数据
			int cityCount = mFendianEntity.cityList.size();	
			cities = new String[cityCount];
			for (int i = 0; i < mFendianEntity.cityList.size(); i++) {
				cities[i] = mFendianEntity.cityList.get(i).Name;
			}
		}
	}
	/**
	 * 刷新
	 */
	@Override
	public void doWork_() {
		super.doWork();
		if(mFendianEntity == null){
			//数据加载不出来有可能是网络的问题
			showTostDlg(this,getString(R.string.dlg_load_err));
			
		}
	}
	/**
	 * 开始寻找组件
	 */
	private void initWheel(){
		name_edit = (EditText)findViewById(R.id.name_edit);
		tel_edit = (EditText)findViewById(R.id.tel_edit);
		card_edit = (EditText)findViewById(R.id.card_edit);
		//提交事件
		subBtn = (Button)findViewById(R.id.right_btn);
		subBtn.setOnClickListener(this);
		cancelBtn = (Button)findViewById(R.id.left_btn);
		cancelBtn.setOnClickListener(this);
		//初始化滚轮
		cityView = (WheelView)findViewById(R.id.city);
		cityView.setAdapter(new ArrayWheelAdapter<String>(cities));
		
		shopView = (WheelView)findViewById(R.id.shop);
		//设置默认数据
		cityView.setVisibleItems(5);
		shopView.setVisibleItems(5);
		cityView.setCurrentItem(0);
		
		
		
	}
	/**
	 * 创建popup窗口
	 *
	 * @param items
	 */
	private void createPop(String[] items){
		View v = getLayoutInflater().inflate(R.layout.a_ziqu_pop_layout, null,false);
		pic_cancel = (Button)v.findViewById(R.id.pic_cancel);
		pic_sure = (Button)v.findViewById(R.id.pic_sure);
		pic_cancel.setOnClickListener(this);
		pic_sure.setOnClickListener(this);
		// Popup height is display height / 3 + pop_h. When getH returns 800, a display height of
		// 800 gives 266 + 50 = 316; at 1280 it gives 426 - 90 = 336. Other heights keep the
		// previous pop_h, starting at 0.
		if(GroupUtil.getH(this) == 800){
			pop_h = 50;
		}else if(GroupUtil.getH(this) == 1280){
			pop_h = -90;
		}
		pop = new PopupWindow(v,getWindowManager().getDefaultDisplay().getWidth(),getWindowManager().getDefaultDisplay().getHeight() / 3 + pop_h,true);
		pop.setAnimationStyle(R.style.PopupAnimation);
		pop.showAtLocation((View) findViewById(R.id.parent), Gravity.BOTTOM, 0, 0);
		
		wheel = (WheelView)v.findViewById(R.id.empty);
		wheel.setVisibleItems(5);
		wheel.setAdapter(new ArrayWheelAdapter<String>(items));
		// The wheel opens at the last confirmed or scrolled position for the current picker.
		if(choose_type == CITY_TYPE){
			wheel.setCurrentItem(selectedPosition_city);
		}else{
			wheel.setCurrentItem(selectedPosition_shop);
		}
		
		wheel.addScrollingListener(scrollListener);
		//判断items是否为空
		if(items == null || items.length == 0){
			pic_sure.setOnClickListener(null);
		}
	}
	private void closePop(){
		if(pop != null && pop.isShowing()){
			pop.dismiss();
			// Cleared so the next createPop builds a fresh window.
			pop = null;
		}
	}
	final int CITY_TYPE = 0,SHOP_TYPE = 1;
	int choose_type = 0;	//0城市 1分店
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {}
		// A selection is recorded only when scrolling stops, and only for the picker that is
		// currently open.
		public void onScrollingFinished(WheelView wheel) {
			if(choose_type == CITY_TYPE){
				selectedPosition_city = wheel.getCurrentItem();
			}else{
				selectedPosition_shop = wheel.getCurrentItem();
			}
		}
	};
	int cityId;
	int shopId;
	List<FendianShop> list_shop;
	/**
	 * 提交数据
	 */
	private boolean submit(){
		// Returns true only when all five fields are filled, the name matches the pattern and the
		// phone number has at least 6 characters.
		boolean flag = false;
		String city =  city_txt.getText().toString().trim();
		String shop = shop_txt.getText().toString().trim();
		String s_name = name_edit.getText().toString().trim();
		String s_tel = tel_edit.getText().toString().trim();
		String s_card = card_edit.getText().toString().trim();
		//判断是否为特殊符号
		Pattern p = Pattern.compile("[[\u4e00-\u9fa5][a-zA-Z]]+[[\u4e00-\u9fa5]\\w]+");
		//判断是否为空
		if(city.trim().equals("") || shop.trim().equals("") || s_name.trim().equals("") || s_tel.trim().equals("") || s_card.trim().equals("")){
			showTostDlg(this,"信息填写不完整");
		}else{
			Matcher m = p.matcher(s_name);
			boolean nameMatches =m.matches();
			if(!nameMatches){
				// Names under 2 characters get the single-character message; longer names that
				// fail get the start/charset message.
				if(s_name.length() < 2){
					showTostDlg(this,"姓名不能输入单个中文，英文或数字");
				}else{
					showTostDlg(this,"请输入中文、英文或者数字，并以中或英文开头");
				}
			}else{
				//判断电话
				if(s_tel.length() < 6 ){
					showTostDlg(this,"电话号码不正确");
				}else{
					//完全符合规则
					if(mFendianEntity != null){
						//缓存起来
						cache.entity = mFendianEntity;
						cache.cityName = city;
						cache.shopName = shop;
						cache.SubbranchName = s_name;
						cache.SubbranchTelephone = s_tel;
						cache.SubbranchCard = s_card;
						cache.SubbranchCityID = cityId;
						cache.SubbranchShopID = shopId;
					}
					flag = true;
				}
			}
		}
		return flag;
	}
	
	@Override
	public void onClick(View v) {
		// Checks each view in turn; a given click matches only one of them.
		if(v == subBtn){
			if(submit()){
				//提交数据完毕
				finish();
			}
		}
		if(v == cancelBtn){
			//返回
			finish();
		}
		if(v == city_txt){
			choose_type = CITY_TYPE;
			//选择市
			createPop(cities);
		}
		if(v == shop_txt){
			choose_type = SHOP_TYPE;
			//判断市是否为空
			if(city_txt.getText().toString().equals("")){
				//提示选择市
				showTostDlg(this,"请先选择城市");
			}else{
				//选择分店
				createPop(shops);
			}
		}
		if(v == pic_cancel){
			//关闭pop
			closePop();
		}
		if(v == pic_sure){
			//得到市
			if(choose_type == CITY_TYPE){
				String city_str = city_txt.getText().toString();
				//判断选择的城市和之前是否相同
				if(city_str.equals("") || !city_str.equals(cities[selectedPosition_city]) ){
					//不同则更新城市并清空分店
					city_txt.setText(cities[selectedPosition_city]);
					shop_txt.setText("");
					selectedPosition_shop = 0;
				}
				
				//得到cityId
				cityId = mFendianEntity.cityList.get(selectedPosition_city).CityID;
				list_shop = new ArrayList<FendianShop>();
				for (int j = 0; j < mFendianEntity.shopList.size(); j++) {
					if(mFendianEntity.shopList.get(j).CityID == cityId){
						list_shop.add(mFendianEntity.shopList.get(j));
					}
				}
				
				shops = new String[list_shop.size()];
				for (int i = 0; i < list_shop.size(); i++) {
					String shop_name = list_shop.get(i).Name;
					//缩短
					if(shop_name.length() > 12){
						shop_name = shop_name.substring(0, 12) + "...";
					}
					shops[i] = shop_name;
				}
			}else if(choose_type == SHOP_TYPE){
				//得到分店
				shop_txt.setText(list_shop.get(selectedPosition_shop).Name);
				shopId = list_shop.get(selectedPosition_shop).ShopID;
			}
			//关闭pop
			closePop();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sends an analytics event as the page closes.
		MobclickAgent.onEvent(this, "back_click", "分店地址填写页面");
	}
}
