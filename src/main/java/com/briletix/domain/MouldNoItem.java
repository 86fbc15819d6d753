/*
 * Holds the barcode and the regular, promotion and VIP prices for one mould number entry, all as
 * strings, with accessors and a toString.
 */
package com.briletix.domain;

public class MouldNoItem {
	/**
	 * Each field starts as "" so a newly created item reads and prints as empty strings, not null.
	 */
	private String Barcode = "";
	private String RegularPrice = "";
	private String PromotionPrice = "";
	private String VipPrice = "";

	public String getBarcode() {
		return Barcode;
	}

	public String getRegularPrice() {
		return RegularPrice;
	}

	public void setRegularPrice(String regularPrice) {
		RegularPrice = regularPrice;
	}

	public String getPromotionPrice() {
		return PromotionPrice;
	}

	public void setPromotionPrice(String promotionPrice) {
		PromotionPrice = promotionPrice;
	}

	public String getVipPrice() {
		return VipPrice;
	}

	public void setVipPrice(String vipPrice) {
		VipPrice = vipPrice;
	}

	public void setBarcode(String barcode) {
		Barcode = barcode;
	}

	@Override
	public String toString() {
		return "MouldNoItem [Barcode=" + Barcode + ", RegularPrice="
				+ RegularPrice + ", PromotionPrice=" + PromotionPrice
				+ ", VipPrice=" + VipPrice + "]";
	}

}
