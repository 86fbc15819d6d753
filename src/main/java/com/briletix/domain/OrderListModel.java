/*
 * Holds one order row as plain strings, all defaulting to "", including the amount and time. Any
 * parsing or formatting is left to whoever displays the row. Setters store values as given, so
 * null passes through.
 */
package com.briletix.domain;

/**
 * 订单列表中的一条订单
 */
public class OrderListModel {
	private String OrderId = "";// 订单号
	private String ReceiveUnit = "";// 收货人
	private String OrderAmount = "";// 订单金额
	private String OrderTime = "";// 下单时间
	private String OrderState = "";// 订单状态

	public String getOrderId() {
		return OrderId;
	}
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}
	public String getReceiveUnit() {
		return ReceiveUnit;
	}
	public void setReceiveUnit(String receiveUnit) {
		ReceiveUnit = receiveUnit;
	}
	public String getOrderAmount() {
		return OrderAmount;
	}
	public void setOrderAmount(String orderAmount) {
		OrderAmount = orderAmount;
	}
	public String getOrderTime() {
		return OrderTime;
	}
	public void setOrderTime(String orderTime) {
		OrderTime = orderTime;
	}
	public String getOrderState() {
		return OrderState;
	}
	public void setOrderState(String orderState) {
		OrderState = orderState;
	}
}
