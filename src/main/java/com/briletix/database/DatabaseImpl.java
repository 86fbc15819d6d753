/*
 * Gives the app one shared IDatabase over a DBUtils that is opened once, and stores HTTP response
 * caches by URL in a cache table. Each cache method builds its WHERE clause as text with quotes
 * doubled by escape, catches exceptions, and reports failure as false or null.
 */
package com.briletix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.briletix.common.MyLogger;
import com.briletix.common.Utils;

import java.util.HashMap;
import java.util.Map;

public class DatabaseImpl implements IDatabase {
	
	private static final MyLogger logger = MyLogger.getLogger();
	private static IDatabase database = null;
	private DBUtils db = null;

	private DatabaseImpl(Context app) {
		db = new DBUtils(app);
		db.open();
	}

	// 数据库以单例的形式返回
	public static IDatabase getInstance(Context app) {
		// Only the first call's Context is used; later calls return that same instance.
		if (database == null) {
			database = new DatabaseImpl(app);
		}
		return database;
	}

	// 转义单引号，避免拼接的SQL被注入
	private static String escape(String value) {
		// null becomes the text null, and each ' becomes '', so it's turns into it''s.
		return String.valueOf(value).replace("'", "''");
	}

	public void closeDataBase() {
		if (db != null) {
			synchronized (db) {
				db.close();
			}
		}
	}

	@Override
	public boolean deleteHttpCache(String url) {
		boolean result = false;
		if (url != null) {
			try {
				result = db.delete("cache", "url='" + escape(url) + "'");
			} catch (Exception e) {
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object queryHttpCache(String url) {
		Object obj = null;
		Cursor cursor = null;
		try {
			cursor = db.query("cache", new String[] {
				"url", "cachemap", "cacheTime" }, "url='" + escape(url) + "'");
			// Indexes follow the projection: 1 is the serialized map and 2 the stored time, which
			// is copied into the map under cacheTime.
			if (cursor.getCount() > 0 ) {
				// 读取对象
				Map<String, Object> cacheMap = (HashMap<String, Object>) Utils.serialOut(cursor.getBlob(1));
				String cacheTime = cursor.getString(2);
				cacheMap.put("cacheTime", cacheTime);
				
				obj = cacheMap;
			}
		} catch (Exception e) {
			logger.e(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return obj;
	}

	@Override
	public synchronized boolean saveOrupdateHttpCache(String url, ContentValues contentValues) {
		boolean flag = false;
		Cursor cursor = null;
		try {
			// 执行SQL操作
			cursor = db.query("cache", null, "url='" + escape(url) + "'");
			// Keeps one row per URL: an existing row is updated, otherwise one is inserted, and an
			// insert result of -1 counts as failure.
			if (cursor != null && cursor.getCount() > 0) {
				// 更新SQL NOTE
				flag = db.update("cache", "url='" + escape(url) + "'",
						contentValues);
			} else {
				// 插入SQL NOTE
				flag = db.insert("cache", contentValues) != -1;
			}
		} catch (Exception e) {
			logger.e(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return flag;
	}

	@Override
	public void deleteOutTimeCache() {
		// 七天前的时间
		long cacheTime = System.currentTimeMillis() - 7 * 24 * 3600 * 1000;
		// The cutoff is now minus 604,800,000 ms; that int product stays below Integer.MAX_VALUE,
		// so it does not overflow.
		try {
			db.delete("cache", "cacheTime" + " < '"
					+ cacheTime + "'");
		} catch (Exception e) {
			logger.e(e);
		}
	}
}
