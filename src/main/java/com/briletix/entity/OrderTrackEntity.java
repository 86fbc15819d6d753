/*
 * Holds one order tracking record: a time and a description, both starting empty.
 */
package com.briletix.entity;

public class OrderTrackEntity {
	public String Time = "";// 时间
	public String AutoRemark = "";// 描述
}
