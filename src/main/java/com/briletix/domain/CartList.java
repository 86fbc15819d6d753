/*
 * One count shared process-wide through a static field, stored as text and starting at "0".
 */
package com.briletix.domain;

public class CartList {
	/**
	 * 购物车合计数量
	 */
	public static String itemCount = "0";
}
