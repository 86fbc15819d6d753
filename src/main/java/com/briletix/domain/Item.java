/*
 * Holds one product listing: title, thumbnail, mould number, barcode, three price tiers and a
 * stock count, with getters, setters and a toString that prints every field.
 */
package com.briletix.domain;

public class Item {
	private String Title="";
	private String Thumb="";
	private String MouldNo="";
	/**
	 * Prices are kept as strings as received; every String field starts as "" so getters return ""
	 * rather than null until a setter stores null.
	 */
	private String RegularPrice="";//普通会员价格
	private String VipPrice="";//VIP价格
	private String PromotionPrice="";//促销
	private String Barcode="";
	
	/**
	 * Unlike the other fields, stock is an int and starts at 0.
	 */
	private int AvailableQty;// 库存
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
	public int getAvailableQty() {
		return AvailableQty;
	}
	public void setAvailableQty(int availableQty) {
		AvailableQty = availableQty;
	}
	public String getRegularPrice() {
		return RegularPrice;
	}
	public void setRegularPrice(String regularPrice) {
		RegularPrice = regularPrice;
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
	@Override
	public String toString() {
		// Prints AvailableQty before the three prices, so the order here differs from the order of
		// the field declarations.
		return "Item [Title=" + Title + ", Thumb=" + Thumb + ", MouldNo="
				+ MouldNo + ", AvailableQty=" + AvailableQty
				+ ", RegularPrice=" + RegularPrice + ", VipPrice=" + VipPrice
				+ ", PromotionPrice=" + PromotionPrice + ", Barcode=" + Barcode
				+ "]";
	}
}
