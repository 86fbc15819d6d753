/*
 * Holds one product's barcode, mould number, title, thumbnail, exchange price and stock, all as
 * strings.
 */
package com.briletix.entity;

public class ProductEntity {
	public String Barcode = "";
	public String MouldNo = "";
	public String Title = "";
	public String Thumb = "";
	public String ExchangePrice = "";
	public String AvailableQty = "";// 库存
}
