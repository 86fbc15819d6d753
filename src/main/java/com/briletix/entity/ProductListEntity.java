/*
 * Extends Entity with a list of ProductEntity items that starts empty, not null.
 */
package com.briletix.entity;

import com.briletix.domain.Entity;

import java.util.ArrayList;
import java.util.List;

public class ProductListEntity extends Entity {
	public List<ProductEntity> productList = new ArrayList<ProductEntity>();
}
