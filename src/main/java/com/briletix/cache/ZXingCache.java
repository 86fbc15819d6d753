/*
 * Holds one scan result (record id, thumbnail URL and content) in a lazily created, process-wide
 * singleton so the next page can read it. setThree replaces all three values at once; the fields
 * themselves are not synchronized.
 */
package com.briletix.cache;

/**
 * 缓存最近一次扫描结果，交给下一个页面处理
 */
public class ZXingCache {

	private static ZXingCache uniqueInstance = null;
	private ZXingCache(){}

	/**
	 * Synchronized so that two threads cannot both create an instance.
	 */
	public static synchronized ZXingCache getInstance() {
	    if (uniqueInstance == null) {uniqueInstance = new ZXingCache();}
	    return uniqueInstance;
	}

	private String id;			//扫描记录在 zxing_table 中的id，新扫描为 null
	private String url;			//商品缩略图网址
	private String content;		//扫描内容

	public void setThree(String id, String url, String content) {
		this.id = id;
		this.url = url;
		this.content = content;
	}

	/**
	 * 清空缓存，三项均为 null
	 */
	public void setEmpty() {
		setThree(null, null, null);
	}

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getContent() {
		return content;
	}
}
