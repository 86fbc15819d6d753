/*
 * Holds one scan history record; toString prints its id, image URL and content.
 */
package com.briletix.domain;

/**
 * 扫描历史记录
 */
public class ZXingHis {
	public String id;
	public String imgUrl;
	public String content;

	@Override
	public String toString() {
		return "id:" + id + "  imgUrl:" + imgUrl + "  content:" + content;
	}

}
