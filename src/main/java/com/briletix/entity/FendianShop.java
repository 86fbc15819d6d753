/*
 * Extends FendianCity, so each shop also carries CityID and Name, and adds ShopID.
 */
package com.briletix.entity;

public class FendianShop extends FendianCity {

	public int ShopID;
}
