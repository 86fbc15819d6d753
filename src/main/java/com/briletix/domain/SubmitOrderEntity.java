/*
 * Holds the order number and amount returned after submitting an order, on top of Entity's fields.
 * Amount has a setter only.
 */
package com.briletix.domain;

/**
 * 提交订单返回
 */
public class SubmitOrderEntity extends Entity {
	private String OrderNo = "";
	private String Amount = "";

	public String getOrderNo() {
		return OrderNo;
	}
	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}
	public void setAmount(String amount) {
		Amount = amount;
	}
}
