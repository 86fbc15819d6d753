/*
 * Carries the two result codes of adding an address; both stay -1 until set, and the class does
 * not inherit from Entity.
 */
package com.briletix.domain;

/**
 * 新增收货地址
 */
public class AddAddressResultEntity {
	private  int systemStatus = -1;
	private 	int status = -1;
	
	public  int getSystemStatus() {
		return systemStatus;
	}
	public  void setSystemStatus(int systemStatus) {
		this.systemStatus = systemStatus;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
}
