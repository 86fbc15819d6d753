/*
 * Extends Entity with item count, amount and message strings; ItemCount starts as "0".
 */
package com.briletix.entity;

import com.briletix.domain.Entity;

public class AddCartResultEntity extends Entity {
	public String ItemCount = "0";
	public String Amount = "";
	public String Msg = "";

}
