/*
 * Extends Entity with Username, Point, Consumption, LoginTimes, IsVip and Name strings, each
 * starting empty.
 */
package com.briletix.entity;

import com.briletix.domain.Entity;

public class UnionLoginResultEntity extends Entity {
	public String Username = "";
	public String Point = "";
	public String Consumption = "";
	public String LoginTimes = "";
	public String IsVip = "";
	public String Name = "";

}
