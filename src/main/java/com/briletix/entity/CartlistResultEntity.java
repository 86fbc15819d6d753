/*
 * Extends Entity with cart totals and limits as strings, plus a list of CartGood entries that
 * starts empty rather than null.
 */
package com.briletix.entity;

import com.briletix.domain.CartGood;
import com.briletix.domain.Entity;

import java.util.ArrayList;
import java.util.List;

public class CartlistResultEntity extends Entity {
	public String GoodsSum = "";
	public String ItemCount = "";
	public String MaxQty = "";
	public String MaxAmount = "";
	public String Points = "";// 粮草馆，代表消费时可用积分
	public List<CartGood> goodList = new ArrayList<CartGood>();
}
