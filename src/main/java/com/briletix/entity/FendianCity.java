/*
 * Holds a city's numeric CityID and its Name, which starts empty.
 */
package com.briletix.entity;

public class FendianCity {
	public int CityID;
	public String Name = "";
}
