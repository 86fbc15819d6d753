/*
 * Static, process-wide store for the logged-in user's profile and credentials, the cart list,
 * search filter ID maps, the session ID and product group names. Most fields sit behind plain
 * static getters and setters with no validation, so a value persists until it is overwritten and
 * is shared by all callers. Profile strings start empty, while the cart list, the maps and
 * SessionID start null.
 */
package com.briletix.common;

import com.briletix.domain.CartList;

import java.util.List;
import java.util.Map;

public class CTFConfig {
	
	/**
	 * Public with no accessor and null until assigned, so readers must check for null before the
	 * cart is first set.
	 */
	public static List<CartList> _cartList ; 


	/************************************************************************/
	/*																		*/
	/* 登录信息 																*/
	/*																		*/
	/************************************************************************/
	private static String username = "";
	private static String pwd = "";
	private static String name = "";
	private static String point = "";
	private static String consumption = "";
	private static String loginTimes = "";
    /**
     * Public, unlike the other profile fields, so code reads and writes it directly.
     */
    public static String IsVip = "";
    private static String vIPCardNo = "";
    private static String address = "";
    private static String phone = "";
    private static String sex = "";
    private static String birthday = "";
    private static String subcribtion = "";

    public static String getvIPCardNo() {
        return vIPCardNo;
    }

    public static void setvIPCardNo(String vIPCardNo) {
        CTFConfig.vIPCardNo = vIPCardNo;
    }

    public static String getAddress() {
        return address;
    }

    public static void setAddress(String address) {
        CTFConfig.address = address;
    }

    public static String getPhone() {
        return phone;
    }

    public static void setPhone(String phone) {
        CTFConfig.phone = phone;
    }

    public static String getSex() {
        return sex;
    }

    public static void setSex(String sex) {
        CTFConfig.sex = sex;
    }

    public static String getBirthday() {
        return birthday;
    }

    public static void setBirthday(String birthday) {
        CTFConfig.birthday = birthday;
    }

    public static String getSubcribtion() {
        return subcribtion;
    }

    public static void setSubcribtion(String subcribtion) {
        CTFConfig.subcribtion = subcribtion;
    }

    public static String getName() {
		return name;
	}

	public static void setName(String name) {
		CTFConfig.name = name;
	}

	public static String getPoint() {
		return point;
	}

	public static void setPoint(String point) {
		CTFConfig.point = point;
	}

	public static String getConsumption() {
		return consumption;
	}

	public static void setConsumption(String consumption) {
		CTFConfig.consumption = consumption;
	}

	public static String getLoginTimes() {
		return loginTimes;
	}

	public static void setLoginTimes(String loginTimes) {
		CTFConfig.loginTimes = loginTimes;
	}

	public static String getUsername() {
		return username;
	}

	public static void setUsername(String username) {
		CTFConfig.username = username;
	}

	public static String getPwd() {
		return pwd;
	}

	public static void setPwd(String pwd) {
		CTFConfig.pwd = pwd;
	}

	/************************************************************************/
	/*																		*/
	/* 商品搜索信息 													    */
	/*																		*/
	/************************************************************************/
	private static Map<Integer, Integer> metalIds = null;
	private static Map<Integer, Integer> styleIds = null;

	/**
	 * Returns the stored map itself, not a copy, and null until setMetalIds is called.
	 */
	public static Map<Integer, Integer> getMetalIds() {
		return metalIds;
	}

	public static void setMetalIds(Map<Integer, Integer> metalIds) {
		CTFConfig.metalIds = metalIds;
	}

	public static Map<Integer, Integer> getStyleIds() {
		return styleIds;
	}

	public static void setStyleIds(Map<Integer, Integer> styleIds) {
		CTFConfig.styleIds = styleIds;
	}

	/************************************************************************/
	/* 
	 * 会话ID 
	 * 初始值为空，登录成功后得到 
	 * 下次用于通信
	 */
	private static String SessionID;	
	/**
	 * SessionID starts null, not empty like the profile strings.
	 */
	public static void setSessionID(String sessionID) {
		SessionID = sessionID;
	}

	public static String getSessionID() {
		return SessionID;
	}

	
	/* 商品组ID商品组 */
	private static Map <Integer,String> ProductGroups;
	/**
	 * Null until set; the setter stores the caller's map, so later changes the caller makes to
	 * that map show here.
	 */
	public static Map<Integer, String> getProductGroups() {
		return ProductGroups;
	}

	public static void setProductGroups(Map<Integer, String> productGroups) {
		ProductGroups = productGroups;
	}
	
	/* 商品组ID商品二级组 */
	private static Map <Integer,String> ProductTypes;	
	public static Map<Integer, String> getProductTypes() {
		return ProductTypes;
	}

	public static void setProductTypes(Map<Integer, String> productTypes) {
		ProductTypes = productTypes;
	}
}
