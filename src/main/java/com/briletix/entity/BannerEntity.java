/*
 * Holds one banner's ImageUrl, CatID and Key strings, each starting empty.
 */
package com.briletix.entity;

public class BannerEntity {
	public String ImageUrl = "";
	public String CatID = "";
	public String Key = "";

}
