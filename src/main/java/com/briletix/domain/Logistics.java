/*
 * One delivery option: ID, Title and Cost as strings defaulting to "". Cost has a setter but no
 * getter here.
 */
package com.briletix.domain;

/**
 * 配送方式：ID 1 送货上门，4 门店自取
 */
public class Logistics {
	private String ID = "";
	private String Title = "";
	private String Cost = "";

	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public void setCost(String cost) {
		Cost = cost;
	}
}
