/*
 * Extends Entity with one public Thumb field that starts as an empty string.
 */
package com.briletix.domain;

/**
 * 个人图片
 */
public class PriThumbResultEntity extends Entity {
	public String Thumb = "";
}
