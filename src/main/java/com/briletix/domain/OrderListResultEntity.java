/*
 * Carries OrderListModel rows and a separate RecordCount, on top of Entity's fields. The list
 * starts empty, not null, and setOrderList replaces it with the caller's list.
 */
package com.briletix.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 */
public class OrderListResultEntity extends Entity {
	private int RecordCount;
	private List<OrderListModel> orderList = new ArrayList<OrderListModel>();

	public int getRecordCount() {
		return RecordCount;
	}
	public void setRecordCount(int recordCount) {
		RecordCount = recordCount;
	}
	public List<OrderListModel> getOrderList() {
		return orderList;
	}
	public void setOrderList(List<OrderListModel> orderList) {
		this.orderList = orderList;
	}
}
