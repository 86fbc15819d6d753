/*
 * Extends Entity with a list of BannerEntity items that starts empty, not null.
 */
package com.briletix.entity;

import com.briletix.domain.Entity;

import java.util.ArrayList;
import java.util.List;

public class BannerListEntity extends Entity {
	public List<BannerEntity> bannerList = new ArrayList<BannerEntity>();
}
