/*
 * A process-wide object, created lazily under the class lock, that keeps the list screen's state
 * until it is read back. position -1 marks that nothing is saved, so readers should check it
 * before using items, view or count.
 */
package com.briletix.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存商品列表页的状态（列表、页码、视图、位置），从详细页返回时恢复
 */
public class ResultStaus {

	/**
	 * Null until the first getInstance call. After that the same object lives for the rest of the
	 * process.
	 */
	private static ResultStaus uniqueInstance = null;
	private ResultStaus(){}

	public static synchronized ResultStaus getInstance() {
	    if (uniqueInstance == null) {uniqueInstance = new ResultStaus();}
	    return uniqueInstance;
	}

	private int position = -1;						//点击的位置，-1 表示没有保存的状态
	private int view;								//0 网格，1 列表
	/**
	 * setItems keeps the caller's list itself, so later changes to that list also show here.
	 */
	private List<Item> items = new ArrayList<Item>();
	private int count;								//下一页的 StartIndex
	private int itemTotal;							//商品总数

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getView() {
		return view;
	}

	public void setView(int view) {
		this.view = view;
	}

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getItemTotal() {
		return itemTotal;
	}

	public void setItemTotal(int itemTotal) {
		this.itemTotal = itemTotal;
	}
}
