package com.briletix.domain;

/**
 * Unlike the other domain classes, these fields have no initializer and start as null.
 */
public class Area {
	/** 形状 */
	public String shape;
	/** 位置 */
	public String coords;
	/** 链接 */
	public String href;
	/** TARGET */
	public String target;
}
