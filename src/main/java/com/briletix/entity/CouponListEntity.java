/*
 * Extends Entity with a list of CouponEntity items that starts empty, not null.
 */
package com.briletix.entity;

import com.briletix.domain.Entity;

import java.util.ArrayList;
import java.util.List;

public class CouponListEntity extends Entity {
	public List<CouponEntity> couponEntityList = new ArrayList<CouponEntity>();

}
