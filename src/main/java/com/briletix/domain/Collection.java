/*
 * Holds one entry with a goods id, title, thumbnail, mould number, stock, three prices, barcode,
 * FavID and Time, all as strings. All eleven fields start as "" and each has a plain getter and
 * setter with no checks.
 */
package com.briletix.domain;

public class Collection {
	private String  GoodsID="";
	private String  Title="";
	private String  Thumb="";
	private String  MouldNo="";
	/**
	 * StockQty and the three prices are text, so "" means not set and numbers need parsing before
	 * any arithmetic.
	 */
	private String  StockQty="";
	private String  ShopPrice="";
	private String  VipPrice="";
	private String  PromotionPrice="";
	private String  Barcode="";
	private String  FavID="";
	private String  Time="";
	
	public String getGoodsID() {
		return GoodsID;
	}
	public void setGoodsID(String goodsID) {
		GoodsID = goodsID;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getThumb() {
		return Thumb;
	}
	public void setThumb(String thumb) {
		Thumb = thumb;
	}
	public String getMouldNo() {
		return MouldNo;
	}
	public void setMouldNo(String mouldNo) {
		MouldNo = mouldNo;
	}
	public String getStockQty() {
		return StockQty;
	}
	public void setStockQty(String stockQty) {
		StockQty = stockQty;
	}
	public String getShopPrice() {
		return ShopPrice;
	}
	public void setShopPrice(String shopPrice) {
		ShopPrice = shopPrice;
	}
	public String getVipPrice() {
		return VipPrice;
	}
	public void setVipPrice(String vipPrice) {
		VipPrice = vipPrice;
	}
	public String getPromotionPrice() {
		return PromotionPrice;
	}
	public void setPromotionPrice(String promotionPrice) {
		PromotionPrice = promotionPrice;
	}
	public String getBarcode() {
		return Barcode;
	}
	public void setBarcode(String barcode) {
		Barcode = barcode;
	}
	public String getFavID() {
		return FavID;
	}
	public void setFavID(String favID) {
		FavID = favID;
	}
	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		Time = time;
	}
	
}
