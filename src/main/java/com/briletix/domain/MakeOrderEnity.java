/*
 * Holds the checkout summary returned for the cart: money values as strings, ItemCount and MaxQty
 * as ints, and the CartGood lines. Points is public and written directly. MaxQty and MaxAmount can
 * be set but not read here.
 */
package com.briletix.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车结算返回。SystemStatusCode is Entity's system status under the name the callers use.
 */
public class MakeOrderEnity extends Entity {
	private String GoodsSum = "";
	private int ItemCount;
	private int MaxQty;
	private String MaxAmount = "";
	private String DeliveryCost = "";// 配送费用
	private String TotalProm = "";// 总优惠
	private String Amount = "";// 应付金额
	public String Points = "";// 积分
	/**
	 * Starts empty. getCartgGoods returns the live list, so a caller's changes show up here, while
	 * setCartgGoods swaps in the caller's own list.
	 */
	private List<CartGood> cartgGoods = new ArrayList<CartGood>();

	/**
	 * There is no separate field for the status code. Both accessors read and write through
	 * Entity's getSystemStatus and setSystemStatus, so either name sees the same value.
	 */
	public int getSystemStatusCode() {
		return getSystemStatus();
	}
	public void setSystemStatusCode(int systemStatusCode) {
		setSystemStatus(systemStatusCode);
	}
	public String getGoodsSum() {
		return GoodsSum;
	}
	public void setGoodsSum(String goodsSum) {
		GoodsSum = goodsSum;
	}
	public int getItemCount() {
		return ItemCount;
	}
	public void setItemCount(int itemCount) {
		ItemCount = itemCount;
	}
	public void setMaxQty(int maxQty) {
		MaxQty = maxQty;
	}
	public void setMaxAmount(String maxAmount) {
		MaxAmount = maxAmount;
	}
	public String getDeliveryCost() {
		return DeliveryCost;
	}
	public void setDeliveryCost(String deliveryCost) {
		DeliveryCost = deliveryCost;
	}
	public String getTotalProm() {
		return TotalProm;
	}
	public void setTotalProm(String totalProm) {
		TotalProm = totalProm;
	}
	public String getAmount() {
		return Amount;
	}
	public void setAmount(String amount) {
		Amount = amount;
	}
	public List<CartGood> getCartgGoods() {
		return cartgGoods;
	}
	public void setCartgGoods(List<CartGood> cartgGoods) {
		this.cartgGoods = cartgGoods;
	}
}
