package com.briletix.database;

import android.content.ContentValues;

/**
 * 数据接口
 */
public interface IDatabase {
	/**
	 * 删除WebService本地缓存
	 */
	public boolean deleteHttpCache(String url);
	
	/**
	 * 指定时间之前的缓存都删除
	 */
	public void deleteOutTimeCache();
	
	/**
	 * 查询WebService本地缓存
	 */
	public Object queryHttpCache(String url);
	
	/**
	 * 插入 or 更新 WebService本地缓存
	 */
	public boolean saveOrupdateHttpCache(String url, ContentValues contentValues);
}
