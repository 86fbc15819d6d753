/*
 * Pairs a request URL with a data map and turns the pair into a row for the cache table that
 * SQLNAME creates. cacheToContentValues serializes the map with Utils.serialIn and stamps the row
 * with the current time, leaving _id for SQLite to assign.
 */
package com.briletix.cache;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.briletix.common.Utils;

import java.util.Map;

/**
 * 对缓存数据类的一次封装
 * 
 */
public class Cache {
	private String url;
	private Map<String, Object> map;

	public Cache(String _url, Map<String, Object> _map) {
		this.url = _url;
		this.map = _map;
	}

	public static final String TABLE_NAME = "cache";
	public static final String ID = "_id";
	public static final String URL = "url";
	public static final String CACHEMAP = "cachemap";
	public static final String CACHETIME = "cacheTime";
	/**
	 * The key column comes from BaseColumns._ID, which has the same text as ID. cacheTime is a
	 * text column.
	 */
	public static final String SQLNAME = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + "( " + BaseColumns._ID
			+ " integer primary key autoincrement," + URL + " text ,"
			+ CACHEMAP + " text ," + CACHETIME + " text);";

	/**
	 * 将缓存数据转化为ContentValues类型，可直接存入SQLite数据库
	 * 
	 * @param aCache 缓存数据
	 * @return 含url、序列化的缓存数据及缓存时间的ContentValues
	 */
	public static ContentValues cacheToContentValues(Cache aCache) {
		// The time is taken when the row is built, not when the map was fetched. It is stored as
		// decimal epoch milliseconds in text.
		long cacheLong = System.currentTimeMillis();
		String time = String.valueOf(cacheLong); // 缓存时间
		ContentValues initialValues = new ContentValues();
		// 缓存数据库字段为：_id,url,cachemap,cacheTime，现在只存入url,cachemap及缓存时间cacheTime
		initialValues.put(URL, aCache.url);
		initialValues.put(CACHEMAP, Utils.serialIn(aCache.map));
		initialValues.put(CACHETIME, time);
		return initialValues;
	}

}
