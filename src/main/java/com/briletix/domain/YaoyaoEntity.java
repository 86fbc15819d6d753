/*
 * Holds the shake result as strings defaulting to "": timing (EndTime, Interval, HourSpan,
 * MinuteSpan) and one product's title, image, stock, prices and IDs. Only HourSpan and Barcode can
 * be read back through this class; every other field has a setter only.
 */
package com.briletix.domain;

/**
 * 摇一摇返回。Message comes from SubEntity.
 */
public class YaoyaoEntity extends SubEntity {
	private String EndTime = "";
	private String Interval = "";
	private String HourSpan = "";// 距下次可摇的小时数
	/**
	 * Minutes value kept next to HourSpan. Unlike HourSpan, it has no getter.
	 */
	private String MinuteSpan = "";
	private String Title = "";
	private String Thumb = "";
	private String MouldNo = "";
	private String AvailableQty = "";
	/**
	 * The four prices are kept as separate strings. Nothing here picks or compares them.
	 */
	private String RegularPrice = "";
	private String VipPrice = "";
	private String PromotionPrice = "";
	private String AlbumPrice = "";
	private String Barcode = "";
	private String GoodsId = "";

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public void setInterval(String interval) {
		Interval = interval;
	}
	public String getHourSpan() {
		return HourSpan;
	}
	public void setHourSpan(String hourSpan) {
		HourSpan = hourSpan;
	}
	public void setMinuteSpan(String minuteSpan) {
		MinuteSpan = minuteSpan;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public void setThumb(String thumb) {
		Thumb = thumb;
	}
	public void setMouldNo(String mouldNo) {
		MouldNo = mouldNo;
	}
	public void setAvailableQty(String availableQty) {
		AvailableQty = availableQty;
	}
	public void setRegularPrice(String regularPrice) {
		RegularPrice = regularPrice;
	}
	public void setVipPrice(String vipPrice) {
		VipPrice = vipPrice;
	}
	public void setPromotionPrice(String promotionPrice) {
		PromotionPrice = promotionPrice;
	}
	public void setAlbumPrice(String albumPrice) {
		AlbumPrice = albumPrice;
	}
	public String getBarcode() {
		return Barcode;
	}
	public void setBarcode(String barcode) {
		Barcode = barcode;
	}
	public void setGoodsId(String goodsId) {
		GoodsId = goodsId;
	}
}
