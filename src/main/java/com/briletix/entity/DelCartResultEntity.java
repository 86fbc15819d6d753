/*
 * Extends Entity with ItemCount and Amount strings and a Points string that starts as "0".
 */
package com.briletix.entity;

import com.briletix.domain.Entity;

public class DelCartResultEntity extends Entity {
	public String ItemCount = "";
	public String Amount = "";
	public String Points = "0";// 粮草馆返还积分
}
