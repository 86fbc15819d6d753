package com.briletix.entity;

import com.briletix.domain.Entity;

import java.util.ArrayList;
import java.util.List;

public class FendianEntity extends Entity {
	public List<FendianCity> cityList = new ArrayList<FendianCity>();
	public List<FendianShop> shopList = new ArrayList<FendianShop>();

	@Override
	public String toString() {

		// Reads the first element of each list, so an empty cityList or shopList throws
		// IndexOutOfBoundsException.
		return cityList.size() + "name:" + cityList.get(0).Name + "  "
				+ shopList.size() + " name:" + shopList.get(0).Name;
	}
}
