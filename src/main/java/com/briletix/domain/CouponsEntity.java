/*
 * Holds one coupon's serial, denomination, password, end time and IsEnd flag, all as strings that
 * start empty.
 */
package com.briletix.domain;

public class CouponsEntity {

	private String SN="";
	private String Denomination="";
	private String Password="";
	private String EndTime="";
	/**
	 * IsEnd is text rather than boolean, so its values are compared as strings.
	 */
	private String IsEnd="";
	
	public String getSN() {
		return SN;
	}
	public void setSN(String sN) {
		SN = sN;
	}
	public String getDenomination() {
		return Denomination;
	}
	public void setDenomination(String denomination) {
		Denomination = denomination;
	}
	public String getPassword() {
		return Password;
	}
	public void setPassword(String password) {
		Password = password;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public String getIsEnd() {
		return IsEnd;
	}
	public void setIsEnd(String isEnd) {
		IsEnd = isEnd;
	}
	
	
	
	
}
