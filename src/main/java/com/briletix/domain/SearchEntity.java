/*
 * Keeps one shared search context: keyword, branch position, barcode, mould number and three flags
 * recording where the search was started from. Callers reach it through getInstance, so values set
 * by one caller stay visible to every later getInstance caller until overwritten.
 */
package com.briletix.domain;

public class SearchEntity {
	private static SearchEntity mSearchEntity = null;
	/**
	 * The four String fields have no initializer and read as null until set, unlike the flags,
	 * which start false.
	 */
	private String kwd;// 关键字
	private String position;// 分店位置
	private String barcode;// 条形码
	private String MouldNo;//货号
	
	public boolean isFromSousuo() {
		return isFromSousuo;
	}

	public void setFromSousuo(boolean isFromSousuo) {
		this.isFromSousuo = isFromSousuo;
	}

	private boolean isFromFirst = false;// 是不是首页进来的搜索
	private boolean isFromZXing = false;// 是否从二维码活动过来的

	/**
	 * Declared after its accessors, which Java allows because methods can use fields declared
	 * anywhere in the class.
	 */
	private boolean isFromSousuo = false;
	
	public String getMouldNo() {
		return MouldNo;
	}

	public void setMouldNo(String mouldNo) {
		MouldNo = mouldNo;
	}

	public boolean isFromZXing() {
		return isFromZXing;
	}

	public void setFromZXing(boolean isFromZXing) {
		this.isFromZXing = isFromZXing;
	}

	public boolean isFromFirst() {
		return isFromFirst;
	}

	public void setFromFirst(boolean isFromFirst) {
		this.isFromFirst = isFromFirst;
	}

	public String getKwd() {
		return kwd;
	}

	public void setKwd(String kwd) {
		this.kwd = kwd;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public static SearchEntity getInstance() {
		// Created lazily on the first call; later calls return the same object.
		if (mSearchEntity == null) {
			mSearchEntity = new SearchEntity();
		}
		return mSearchEntity;
	}

}
