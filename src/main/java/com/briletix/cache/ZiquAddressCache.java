/*
 * Process-wide holder for pickup city, branch and recipient details, created lazily under a lock.
 * isCache is true only when every string field except dId is non-empty, both IDs differ from -1
 * and entity is set.
 */
package com.briletix.cache;

import com.briletix.entity.FendianEntity;

/**
 * 缓存门店地址
 */
public class ZiquAddressCache {
	
	private static ZiquAddressCache uniqueInstance = null;
	private ZiquAddressCache(){}
	public static synchronized ZiquAddressCache getInstance() {
	    if (uniqueInstance == null) {uniqueInstance = new ZiquAddressCache();}
	    return uniqueInstance;
	}
	
	public String dId = "1";								//商品一级Id
	public String cityName = "";							//城市名
	public String shopName = "";							//分店名
	public int SubbranchCityID = -1;						//城市Id
	public int SubbranchShopID = -1;						//分店Id
	public FendianEntity entity;							//自取城市信息
	public String SubbranchTelephone = "";					//收货人电话
	public String SubbranchCard = "";						//身份证号
	public String SubbranchName = "";						//收货人姓名
	
	/**
	 * The string fields are public, so a field set to null makes this throw NullPointerException,
	 * because equals is called on the field.
	 */
	public boolean isCache(){
		if (!cityName.equals("") && !shopName.equals("") && !SubbranchTelephone.equals("") && !SubbranchCard.equals("") &&!SubbranchName.equals("") 
				&& SubbranchCityID!=-1 && SubbranchShopID!=-1&&entity!=null) 
			return true;
		else
			return false;
	}

}
