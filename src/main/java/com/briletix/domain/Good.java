/*
 * Holds one product's details: text fields for prices, labour charges, sizes, weights and
 * grouping, plus lists of images, mould-number items and product detail entries, and a
 * PointsAddMoneyEntity. Nearly all values are strings starting at "", so callers must parse
 * numbers themselves. Some fields are public and read directly, while others go through getters
 * and setters.
 */
package com.briletix.domain;

import com.briletix.entity.PointsAddMoneyEntity;

import java.util.ArrayList;
import java.util.List;

public class Good {

	/**
	 * Text fields start as "" rather than null, so getters never return null before a setter runs.
	 */
	private String Title = "";
	private String StockQty = "";
	private String Barcode = "";
	private String RegularPrice = "";
	private String PromotionPrice = "";
	private String VipPrice = "";
	/**
	 * 超值价：
	 */
	private String AlbumPrice="-1";
	private String RegularLabour = "";
	private String PromotionLabour = "";
	private String VipLabour = "";
	private String MouldNo = "";
	private String ModelNo = "";
	private String GoldWeight = "";
	private String RingSize = "";
	/**
	 * Length is public and also has a getter and setter; all three touch the same field.
	 */
	public String Length = "";
	private String Width = "";
	private String Height = "";
	private String TotalWeight = "";
	private String ProductTypeID = "";
	/**
	 * 吊坠链链长
	 */
	public String ProductChain ="";
	private String ProductGroupID = "";
	private String ProductGold = "";
	private String Series = "";
	private String ChargeType = "";
	private String GoodsID = "";
	/**
	 * 刻字
	 */
	public String Engrave="";
	/**
	 * 商品描述
	 */
	public String Intro="";
	public String Content="";
	/**
	 * 项链长度
	 */
	public String ChainLength="";
	/**
	 * 获得商品ARImage
	 */
	public String ARImageUrl="";
	
	/**
	 * IsPoint is text, not boolean, and has no accessor, so it is read and written directly.
	 */
	public String IsPoint = "";

	/**
	 * The lists start empty, not null, so a new Good can be iterated at once. Setters replace them
	 * with whatever list is passed, null included.
	 */
	private List<Image> Images = new ArrayList<Image>();
	private List<MouldNoItem> MouldNoItems = new ArrayList<MouldNoItem>();
	
	private List<ProductDetailEntity> ProductDetailList = new ArrayList<ProductDetailEntity>();
	
	/**
	 * Created with every Good, so it is non-null unless code assigns the public field.
	 */
	public PointsAddMoneyEntity mPointsAddMoneyEntity=new PointsAddMoneyEntity();
	
	

	/**
	 * Returns the stored list itself, so additions made through it change this Good.
	 */
	public List<ProductDetailEntity> getProductDetailList() {
		return ProductDetailList;
	}

	/**
	 * AlbumPrice is the one text field that starts at "-1" instead of "", so this returns "-1"
	 * until set.
	 */
	public String getAlbumPrice() {
		return AlbumPrice;
	}

	public void setAlbumPrice(String albumPrice) {
		AlbumPrice = albumPrice;
	}

	public void setProductDetailList(
			List<ProductDetailEntity> productDetailList) {
		// Keeps the caller's list, not a copy, so later changes to that list show here.
		ProductDetailList = productDetailList;
	}

	public void setGoodsID(String goodsID) {
		GoodsID = goodsID;
	}

	public String getGoodsID() {
		return GoodsID;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getStockQty() {
		return StockQty;
	}

	public void setStockQty(String stockQty) {
		StockQty = stockQty;
	}

	public String getBarcode() {
		return Barcode;
	}

	public void setBarcode(String barcode) {
		Barcode = barcode;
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

	public String getRegularLabour() {
		return RegularLabour;
	}

	public void setRegularLabour(String regularLabour) {
		RegularLabour = regularLabour;
	}

	public String getPromotionLabour() {
		return PromotionLabour;
	}

	public void setPromotionLabour(String promotionLabour) {
		PromotionLabour = promotionLabour;
	}

	public String getVipLabour() {
		return VipLabour;
	}

	public void setVipLabour(String vipLabour) {
		VipLabour = vipLabour;
	}

	public String getMouldNo() {
		return MouldNo;
	}

	public void setMouldNo(String mouldNo) {
		MouldNo = mouldNo;
	}

	public String getModelNo() {
		return ModelNo;
	}

	public void setModelNo(String modelNo) {
		ModelNo = modelNo;
	}

	public String getGoldWeight() {
		return GoldWeight;
	}

	public void setGoldWeight(String goldWeight) {
		GoldWeight = goldWeight;
	}

	public String getRingSize() {
		return RingSize;
	}

	public void setRingSize(String ringSize) {
		RingSize = ringSize;
	}

	public String getLength() {
		return Length;
	}

	public void setLength(String length) {
		Length = length;
	}

	public String getWidth() {
		return Width;
	}

	public void setWidth(String width) {
		Width = width;
	}

	public String getHeight() {
		return Height;
	}

	public void setHeight(String height) {
		Height = height;
	}

	public String getTotalWeight() {
		return TotalWeight;
	}

	public void setTotalWeight(String totalWeight) {
		TotalWeight = totalWeight;
	}

	public String getProductTypeID() {
		return ProductTypeID;
	}

	public void setProductTypeID(String productTypeID) {
		ProductTypeID = productTypeID;
	}

	public String getProductGroupID() {
		return ProductGroupID;
	}

	public void setProductGroupID(String productGroupID) {
		ProductGroupID = productGroupID;
	}

	public String getProductGold() {
		return ProductGold;
	}

	public void setProductGold(String productGold) {
		ProductGold = productGold;
	}

	public String getSeries() {
		return Series;
	}

	public void setSeries(String series) {
		Series = series;
	}

	public String getChargeType() {
		return ChargeType;
	}

	public void setChargeType(String chargeType) {
		ChargeType = chargeType;
	}

	public List<Image> getImages() {
		return Images;
	}

	public void setImages(List<Image> images) {
		Images = images;
	}

	/**
	 * Returns the live MouldNoItems list, as the other list getters do.
	 */
	public List<MouldNoItem> getMouldNoItems() {
		return MouldNoItems;
	}

	public void setMouldNoItems(List<MouldNoItem> mouldNoItems) {
		MouldNoItems = mouldNoItems;
	}

	/**
	 * Lists prices, sizes, grouping fields, Images and MouldNoItems, with each Image printed
	 * through its own toString. GoodsID, AlbumPrice, the public fields other than Length,
	 * ProductDetailList and the points entity are left out.
	 */
	@Override
	public String toString() {
		return "Good [Title=" + Title + ", StockQty=" + StockQty + ", Barcode="
				+ Barcode + ", RegularPrice=" + RegularPrice
				+ ", PromotionPrice=" + PromotionPrice + ", VipPrice="
				+ VipPrice + ", RegularLabour=" + RegularLabour
				+ ", PromotionLabour=" + PromotionLabour + ", VipLabour="
				+ VipLabour + ", MouldNo=" + MouldNo + ", ModelNo=" + ModelNo
				+ ", GoldWeight=" + GoldWeight + ", RingSize=" + RingSize
				+ ", Length=" + Length + ", Width=" + Width + ", Height="
				+ Height + ", TotalWeight=" + TotalWeight + ", ProductTypeID="
				+ ProductTypeID + ", ProductGroupID=" + ProductGroupID
				+ ", ProductGold=" + ProductGold + ", Series=" + Series
				+ ", ChargeType=" + ChargeType + ", Images=" + Images
				+ ", MouldNoItems=" + MouldNoItems + "]";
	}

	

}
