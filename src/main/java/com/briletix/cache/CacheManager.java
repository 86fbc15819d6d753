/*
 * Lazily created singleton that forwards cache writes, lookups and deletions to the IDatabase
 * taken from MyApplication when the class is first loaded. saveCache wraps the URL and map in a
 * Cache, converts them to a row and lets the database save or update by URL.
 */
package com.briletix.cache;

import android.content.ContentValues;
import android.database.sqlite.SQLiteException;

import com.briletix.MyApplication;
import com.briletix.database.IDatabase;

import java.util.Map;

/**
 * 缓存数据的管理类，实现业务逻辑
 * 
 */
public class CacheManager {
	/**
	 * Set once in the static initializer, so MyApplication must already provide its database
	 * before CacheManager is first touched.
	 */
	private static IDatabase database = null;

	public static CacheManager getInstance() {
		if (sInstance == null) {
			sInstance = new CacheManager();
		}
		return sInstance;

	}

	private static CacheManager sInstance = null;
	static {
		// 初始化db，获取操作缓存数据库（SQLiteOpenHelper）实例
		database = MyApplication.getInstance().getIDatabase();
	}

	private CacheManager() {
	}

	/**
	 * 存储一条缓存
	 * 
	 * @param url
	 *            缓存的索引号
	 * @param map
	 *            要缓存的数据
	 * @return 是否存储成功
	 */
	public boolean saveCache(String url, Map<String, Object> map) {
		Cache aCache = new Cache(url, map);
		ContentValues initialValues = Cache.cacheToContentValues(aCache);
		return database.saveOrupdateHttpCache(url, initialValues);
	}

	/**
	 * 缓存的命中指定Url的缓存数据
	 * 
	 * @param url
	 *            缓存的索引号
	 * @return 缓存的数据
	 */
	public Object checkCache(String url) throws SQLiteException {
		return database.queryHttpCache(url);
	}

	/**
	 * 删除过期的缓存数据
	 */
	public void deleteOutTimeCache() {
		// The database implementation decides which rows count as expired.
		database.deleteOutTimeCache();
	}

	/**
	 * 删除缓存的数据
	 * 
	 * @param url
	 *            缓存的索引号
	 */
	public void deleteCache(String url) {
		database.deleteHttpCache(url);
	}
}
