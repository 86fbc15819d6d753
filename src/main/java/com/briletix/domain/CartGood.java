/*
 * Holds one cart line as strings shared by the cart list and checkout. Every field starts as "",
 * so getters return null only if a setter was given null. Points and IsPointProduct are public and
 * written directly rather than through setters.
 */
package com.briletix.domain;

/**
 * 购物车商品（购物车列表与结算共用）
 */
public class CartGood {
	private String GoodsID = "";
	private String Title = "";
	private String Barcode = "";
	private String Thumb = "";
	private String ProductTypeID = "";
	private String ProductGroupID = "";
	/**
	 * Quantity is kept as text. Like ProductTypeID and ProductGroupID, it can be set here but has
	 * no getter in this class.
	 */
	private String Qty = "";
	private String Subtotal = "";
	/**
	 * 商品积分，"" 表示只用现金购买
	 */
	public String Points = "";
	/**
	 * 是否积分商品：1-是；0-不是
	 */
	public String IsPointProduct = "";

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
	public String getBarcode() {
		return Barcode;
	}
	public void setBarcode(String barcode) {
		Barcode = barcode;
	}
	public String getThumb() {
		return Thumb;
	}
	public void setThumb(String thumb) {
		Thumb = thumb;
	}
	public void setProductTypeID(String productTypeID) {
		ProductTypeID = productTypeID;
	}
	public void setProductGroupID(String productGroupID) {
		ProductGroupID = productGroupID;
	}
	public void setQty(String qty) {
		Qty = qty;
	}
	public String getSubtotal() {
		return Subtotal;
	}
	public void setSubtotal(String subtotal) {
		Subtotal = subtotal;
	}
}
