/*
 * Extends Entity with a record count string starting at "0" and an Item list that starts empty.
 */
package com.briletix.entity;

import com.briletix.domain.Entity;
import com.briletix.domain.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表
 */
public class ProductInfoListResultEntity extends Entity {
	public String RecordCount = "0";// 商品总数，0代表没有
	public List<Item> productList = new ArrayList<Item>();
}
