/*
 * Holds three path strings for one image, Thumb, Thumb2 and Path, each starting as "" and all
 * printed by toString.
 */
package com.briletix.domain;

public class Image {

	private String Thumb = "";
	private String Thumb2 = "";
	private String Path = "";

	public String getThumb() {
		return Thumb;
	}

	public void setThumb(String thumb) {
		Thumb = thumb;
	}

	public String getThumb2() {
		return Thumb2;
	}

	public void setThumb2(String thumb2) {
		Thumb2 = thumb2;
	}

	public String getPath() {
		return Path;
	}

	public void setPath(String path) {
		Path = path;
	}

	@Override
	public String toString() {
		return "Image [Thumb=" + Thumb + ", Thumb2=" + Thumb2 + ", Path="
				+ Path + "]";
	}
	
	

}
