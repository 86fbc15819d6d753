/*
 * Holds the data for one store shown on the map, kept as public string fields that callers fill
 * and read directly. The class is serializable, and toString gives a readable dump for logging or
 * debugging. Coordinates, sort order and status are all kept as text, so any parsing into numbers
 * is left to the code that uses them.
 */
package com.briletix.common.map;

import java.io.Serializable;

/**
 * 地图的显示需要用到的数据
 */
public class 	MapData implements Serializable{
	
	/**
	 * A fixed id keeps serialized instances readable after compatible edits to the class; changing
	 * it makes older serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 7192180009802401216L;
	/** 店铺id */
	  public 	String 	store_id;
	  /** 标题 */
	  public	String 	name_1;
	  /** 标题 */
	  public 	String 	name_2;
	  /** 地址 */
	  public 	String 	address_1;
	  /** 地址 */
	  public 	String 	address_2;
	  
	  /** 区域id */
	  public 	String	zone_id; 
	  /** 店铺说明文 */
	  public 	String	store_memo_1;
	  /** 店铺说明文 */
	  public 	String	store_memo_2;
	  /** 店铺电话*/
	  public 	String	telephone;
	  /** 营业时间 */
	  public 	String	openingtime_1;
	  /** 营业时间 */
	  public 	String	openingtime_2;
	  /** 图片地址 */
	  public	String	imageurl;
	  /** 纬度*/
	  public 	String 	lat;
	  /** 经度*/
	  public 	String 	lng;
	  /** 有没有Street View*/
	  public 	String 	if_streetview;
	  /** 排序 */
	  public 	String 	sort_order;
	  /** 营业状态*/
	  public	String	open_status;
      
    @Override
    public  String toString(){
    	
    	StringBuilder 	bundleString	= new StringBuilder("");
	    	// Paired fields share a label (name, address, store_memo, openingtime appear twice),
	    	// so the _1 and _2 values are told apart only by their order in the output.
	    	bundleString.append("zone_id"+ " - " + MapData.this.zone_id);
	    	bundleString.append("\nstore_id"+ " - " + MapData.this.store_id);
	    	bundleString.append("\nname"+ " - " + MapData.this.name_1);
	    	bundleString.append("\nname"+ " - " + MapData.this.name_2);
	    	bundleString.append("\naddress"+ " - " + MapData.this.address_1);
	    	bundleString.append("\naddress"+ " - " + MapData.this.address_2);
	    	bundleString.append("\nstore_memo"+ " - " + MapData.this.store_memo_1);
	    	bundleString.append("\nstore_memo"+ " - " + MapData.this.store_memo_2);
	    	bundleString.append("\ntelephone"+ " - " + MapData.this.telephone);
	    	bundleString.append("\nopeningtime"+ " - " + MapData.this.openingtime_1);
	    	bundleString.append("\nopeningtime"+ " - " + MapData.this.openingtime_2);
	    	bundleString.append("\nimageurl"+ " - " + imageurl);
	    	bundleString.append("\nlat"+ " - " + lat);
	    	bundleString.append("\nlng"+ " - " + lng);
	    	bundleString.append("\nif_streetview"+ " - " + if_streetview);
	    	bundleString.append("\nsort_order"+ " - " + sort_order);
	    	bundleString.append("\nopen_status"+ " - " + open_status);
	    	
	    	return bundleString.toString();
	    }
      
}
