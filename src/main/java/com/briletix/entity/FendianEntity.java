package com.briletix.entity;

import com.briletix.domain.Entity;

import java.util.ArrayList;
import java.util.List;

public class FendianEntity extends Entity {
	public List<FendianCity> cityList = new ArrayList<FendianCity>();
	public List<FendianShop> shopList = new ArrayList<FendianShop>();

	@Override
	public String toString() {

		// Names the first city and the first shop; an empty list shows no name.
		return cityList.size() + "name:" + (cityList.isEmpty() ? "" : cityList.get(0).Name) + "  "
				+ shopList.size() + " name:" + (shopList.isEmpty() ? "" : shopList.get(0).Name);
	}
}
