/*
 * Base of response types: a public SessionID starting as "" and two status codes starting at -1,
 * which stay -1 until set.
 */
package com.briletix.domain;

/**
 * 所有接口返回的父类
 */
public class Entity {
	/** 接口返回的SessionID */
	public String SessionID = "";
	private int systemStatus = -1;
	private int status = -1;

	public int getSystemStatus() {
		return systemStatus;
	}

	public void setSystemStatus(int systemStatus) {
		this.systemStatus = systemStatus;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
