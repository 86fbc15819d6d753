/*
 * One region node used to build the province, city and district choices. ID and PID are ints
 * defaulting to 0, and Name defaults to "". IsShipping, Desc and ZipCode can be set but not read
 * here.
 */
package com.briletix.domain;

/**
 * 地区（assets/region.xml 中的一个 Item）。PID is the parent region's ID.
 */
public class Region {
	/**
	 * Set to 0 by ReadAddressXml when region.xml holds a SystemStatus; -1 until then.
	 */
	public static int systemStatus = -1;

	/**
	 * Both IDs are 0 until set, so an unset PID cannot be told apart from a parent ID of 0.
	 */
	private int ID;
	private int PID;
	private String Name = "";
	private String IsShipping = "";
	private String Desc = "";
	private String ZipCode = "";

	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public int getPID() {
		return PID;
	}
	public void setPID(int pID) {
		PID = pID;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public void setIsShipping(String isShipping) {
		IsShipping = isShipping;
	}
	public void setDesc(String desc) {
		Desc = desc;
	}
	public void setZipCode(String zipCode) {
		ZipCode = zipCode;
	}
}
