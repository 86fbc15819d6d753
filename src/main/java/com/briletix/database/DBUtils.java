/*
 * Wraps one SQLite file holding the table created from Cache.SQLNAME. open() must be called before
 * query, insert, update or delete, because db is only assigned there. close() then releases both
 * the database and its helper.
 */
package com.briletix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.briletix.cache.Cache;

/**
 * 网络数据缓存表 "cache" 的数据库。It has its own file, so DatabaseAdapter's "ctf_database" still
 * gets its own tables created.
 */
public class DBUtils {

	private static final String DB_NAME = "ctf_cache";
	/**
	 * onUpgrade is empty, so raising this version keeps existing tables and rows unchanged.
	 */
	private static final int DB_VERSION = 1;

	private Context mContext;
	private DatabaseHelper dbHelper;
	private SQLiteDatabase db;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(Cache.SQLNAME);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public DBUtils(Context context) {
		mContext = context;
	}

	public void open() {
		dbHelper = new DatabaseHelper(mContext);
		// On first use this creates the file and runs onCreate, which builds the cache table.
		db = dbHelper.getWritableDatabase();
	}

	public void close() {
		db.close();
		dbHelper.close();
	}

	/**
	 * The cursor comes back on its first row, since DatabaseImpl reads it without moving it.
	 */
	public Cursor query(String table, String[] columns, String where) {
		Cursor cursor = db.query(table, columns, where, null, null, null, null);
		// With no matching rows the cursor has no current row, and reading a column throws.
		// Callers should check getCount and must close the cursor themselves.
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * 有记录被删除时返回 true
	 */
	public boolean delete(String table, String where) {
		return db.delete(table, where, null) > 0;
	}

	/**
	 * 有记录被更新时返回 true
	 */
	public boolean update(String table, String where, ContentValues values) {
		return db.update(table, values, where, null) > 0;
	}

	/**
	 * 返回新记录的id，失败为 -1
	 */
	public long insert(String table, ContentValues values) {
		return db.insert(table, null, values);
	}
}
