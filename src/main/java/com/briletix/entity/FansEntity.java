/*
 * Holds one fan's screen name, profile image URL and selection flag; the no-argument constructor
 * leaves profile_image_url null, while the other constructor sets all three.
 */
package com.briletix.entity;

public class FansEntity {
	public String screen_name = "";
	public String profile_image_url;
	public boolean is_select = false;

	public FansEntity() {
	}

	public FansEntity(String screen_name, String profile_image_url, boolean is_select) {
		this.screen_name = screen_name;
		this.profile_image_url = profile_image_url;
		this.is_select = is_select;
	}

}
