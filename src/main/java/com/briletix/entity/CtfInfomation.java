/*
 * Holds one information entry's id, title, tag, update time, content and picture strings, none
 * initialized, so each starts null; it is Serializable with a fixed serialVersionUID.
 */
package com.briletix.entity;

import java.io.Serializable;

public class CtfInfomation implements Serializable {
	private static final long serialVersionUID = 3336022277149350917L;
	public String id;
	public String title;
	public String tag;
	public String updatetime;
	public String infocontent;
	public String smallpic;
	public String bigpic;
}
