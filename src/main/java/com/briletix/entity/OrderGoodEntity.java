package com.briletix.entity;

public class OrderGoodEntity {
	public String Title = "";// 商品名称
	public String Barcode = "";// 条形码
	public String Thumb = "";// 缩略图
	public String MouldNo = "";// 货号
	public String Qty = "";// 数量
	public String Price = "";// 价格
	/**
	 * Compare this as the string "1". The default "" is neither "1" nor "0".
	 */
	public String IsPointProduct = "";// 是否积分商品：1-是；0-不是
}
