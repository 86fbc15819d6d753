/*
 * Holds one coupon's title, thumbnail, stock, exchange price and SN as strings.
 */
package com.briletix.entity;

public class CouponEntity {
	public String Title = "";
	public String Thumb = "";
	public String AvailableQty = "";// 库存数量
	public String ExchangePrice = "";// 兑换价
	public String SN = "";
}
