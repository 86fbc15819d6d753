/*
 * Holds one shared set of goods-search parameters (CateID, StartIndex, Top, Order, ProductGroupID,
 * Price, Kwd, MouldNo) as strings, plus three int ids, reached through getInstance. setEmpty
 * returns the String parameters to their defaults so a new search starts from initial values. The
 * static accessors let the shared instance be read or replaced directly.
 */
package com.briletix.entity;

public class GoodsSerachList {
	private static GoodsSerachList mGoodsSerachList = null;

	private String CateID = "";
	/**
	 * StartIndex defaults to "1" and Top to "9"; setEmpty restores exactly these values.
	 */
	private String StartIndex = "1";
	private String Top = "9";
	private String Order = "";
	private String ProductGroupID = "";
	private String Price = "";
	private String Kwd = "";
	private String MouldNo = "";
	/**
	 * The three ids start at -1 and are not touched by setEmpty, so they carry over between
	 * searches until set again.
	 */
	private int cId = -1;
	private int sId = -1;
	private int pId = -1;

	public void setEmpty() {
		CateID = "";
		StartIndex = "1";
		Top = "9";
		Order = "";
		ProductGroupID = "";
		Price = "";
		Kwd = "";
		MouldNo = "";
	}

	public String getMouldNo() {
		return MouldNo;
	}

	public void setMouldNo(String mouldNo) {
		MouldNo = mouldNo;
	}

	public int getcId() {
		return cId;
	}

	public void setcId(int cId) {
		this.cId = cId;
	}

	public int getsId() {
		return sId;
	}

	public void setsId(int sId) {
		this.sId = sId;
	}

	public int getpId() {
		return pId;
	}

	public void setpId(int pId) {
		this.pId = pId;
	}

	public String getCateID() {
		return CateID;
	}

	public void setCateID(String cateID) {
		CateID = cateID;
	}

	public String getStartIndex() {
		return StartIndex;
	}

	public void setStartIndex(String startIndex) {
		StartIndex = startIndex;
	}

	public String getTop() {
		return Top;
	}

	public void setTop(String top) {
		Top = top;
	}

	public String getOrder() {
		return Order;
	}

	public void setOrder(String order) {
		Order = order;
	}

	public String getProductGroupID() {
		return ProductGroupID;
	}

	public void setProductGroupID(String productGroupID) {
		ProductGroupID = productGroupID;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getKwd() {
		return Kwd;
	}

	public void setKwd(String kwd) {
		Kwd = kwd;
	}

	public static GoodsSerachList getmGoodsSerachList() {
		return mGoodsSerachList;
	}

	/**
	 * Replacing the instance, even with null, changes what getInstance returns; after null, the
	 * next getInstance call creates a fresh object with default values.
	 */
	public static void setmGoodsSerachList(GoodsSerachList mGoodsSerachList) {
		GoodsSerachList.mGoodsSerachList = mGoodsSerachList;
	}

	/**
	 * 单例模式
	 */
	public static GoodsSerachList getInstance() {
		// Created lazily on the first call; later calls return the same object.
		if (mGoodsSerachList == null) {
			mGoodsSerachList = new GoodsSerachList();
		}
		return mGoodsSerachList;
	}
}
