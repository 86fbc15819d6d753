/*
 * Stores url and content text rows in three tables of identical shape inside one SQLite file, with
 * a separate open, close, insert, fetch-all and delete-all method per table. Each open_ method
 * builds its own DatabaseHelper and keeps the writable handle in a matching field, and every other
 * method of that table reads that field, so the open must come first. Lookup by content, delete by
 * id and the url update act on the zxing table only.
 */
package com.briletix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseAdapter {
	
	private Context mContext = null; 	
	
	private SQLiteDatabase db_zxing;
	private DatabaseHelper dbHelper_zxing;
	private SQLiteDatabase db_sina;
	private DatabaseHelper dbHelper_sina;
	private SQLiteDatabase db_qq;
	private DatabaseHelper dbHelper_qq;
	
	/**
	 * Every helper uses this one name and version, so all three tables share a file and are
	 * created together by whichever helper opens it first.
	 */
	private static final String DB_NAME = "ctf_database" ;
	
	private static final String DB_TABLE_ZXING = "zxing_table" ;
	private static final String DB_TABLE_SINA = "sina_table" ;
	private static final String DB_TABLE_QQ = "qq_table" ;
	
	private static final String KEY_ID = "_id" ;
	private static final String URL = "url" ;
	private static final String CONTENT = "content" ;
	private static final int DB_VERSION = 1 ;
	
	private static final String DB_CREATE_ZXING = "CREATE TABLE " + DB_TABLE_ZXING + "(" + KEY_ID
	+ " INTEGER PRIMARY KEY," + URL + " VARCHAR," + CONTENT + " VARCHAR" + ")" ;
	
	private static final String DB_CREATE_SINA = "CREATE TABLE " + DB_TABLE_SINA + "(" + KEY_ID
	+ " INTEGER PRIMARY KEY," + URL + " VARCHAR," + CONTENT + " VARCHAR" + ")" ;
	
	private static final String DB_CREATE_QQ = "CREATE TABLE " + DB_TABLE_QQ + "(" + KEY_ID
	+ " INTEGER PRIMARY KEY," + URL + " VARCHAR," + CONTENT + " VARCHAR" + ")" ;
	
	private class DatabaseHelper extends SQLiteOpenHelper{
	
		public DatabaseHelper(Context context){
			super(context, DB_NAME, null, DB_VERSION);
		}
				
		@Override
		public void onCreate(SQLiteDatabase db){
			db.execSQL(DB_CREATE_ZXING);
			db.execSQL(DB_CREATE_SINA);
			db.execSQL(DB_CREATE_QQ);
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
			// Old tables are dropped first because the CREATE TABLE statements lack IF NOT EXISTS;
			// an upgrade therefore discards all stored rows.
			db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_ZXING);
			db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_SINA);
			db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_QQ);
			onCreate(db);
		}
	}
	
	public DatabaseAdapter(Context context){
		this.mContext = context;
	}
	
	public void open_zxing() throws SQLException{
		dbHelper_zxing = new DatabaseHelper(mContext);
		db_zxing = dbHelper_zxing.getWritableDatabase();
	}
	public void open_sina() throws SQLException{
		dbHelper_sina = new DatabaseHelper(mContext);
		db_sina = dbHelper_sina.getWritableDatabase();
	}
	public void open_qq() throws SQLException{
		dbHelper_qq = new DatabaseHelper(mContext);
		db_qq = dbHelper_qq.getWritableDatabase();
	}
	
	/**
	 * Closes the handle, then the helper. Before open_zxing both fields are null, so this throws
	 * NullPointerException, and the same holds for the other close methods.
	 */
	public void close_zxing(){
		db_zxing.close();
		dbHelper_zxing.close();
	}
	public void close_sina(){
		db_sina.close();
		dbHelper_sina.close();
	}
	public void close_qq(){
		db_qq.close();
		dbHelper_qq.close();
	}
	
	public long insertZXingData(String url, String content){
		ContentValues cv = new ContentValues();
		cv.put(URL, url);
		cv.put(CONTENT, content);
		// Returns the row id SQLite assigns to the INTEGER PRIMARY KEY, or -1 if the insert fails.
		return db_zxing.insert(DB_TABLE_ZXING, KEY_ID, cv);
	}
	public long insertSinaData(String url, String content){
		ContentValues cv = new ContentValues();
		cv.put(URL, url);
		cv.put(CONTENT, content);
		return db_sina.insert(DB_TABLE_SINA, KEY_ID, cv);
	}
	public long insertQQData(String url, String content){
		ContentValues cv = new ContentValues();
		cv.put(URL, url);
		cv.put(CONTENT, content);
		return db_qq.insert(DB_TABLE_QQ, KEY_ID, cv);
	}
	
	public Cursor fetchAllZXingHisData(){
		// The caller owns the returned Cursor and must close it; columns come in the order _id,
		// url, content, and rows are unsorted.
		return db_zxing.query(DB_TABLE_ZXING, new String[] {KEY_ID, URL, CONTENT}, null, null, null, null, null);
	}
	public Cursor fetchAllSinaData(){
		return db_sina.query(DB_TABLE_SINA, new String[] {KEY_ID, URL, CONTENT}, null, null, null, null, null);
	}
	public Cursor fetchAllQQData(){
		return db_qq.query(DB_TABLE_QQ, new String[] {KEY_ID, URL, CONTENT}, null, null, null, null, null);
	}
	
	public Cursor fetchFromUser(String data) throws SQLException {
		String sql="SELECT * FROM "+DB_TABLE_ZXING+ " WHERE " + CONTENT + " = ?";
		// content is compared for exact equality through a bound ? argument, so the text is never
		// parsed as SQL.
		return db_zxing.rawQuery(sql, new String[]{data});
	}
	
	public void deleteAllZXingData(){
		// Auto-assigned ids start at 1, so _id > 0 matches every row such inserts created.
		db_zxing.delete(DB_TABLE_ZXING, KEY_ID + ">0", null);
	}
	public void deleteAllSinaData(){
		db_sina.delete(DB_TABLE_SINA, KEY_ID + ">0", null);
	}
	public void deleteAllQQData(){
		db_qq.delete(DB_TABLE_QQ, KEY_ID + ">0", null);
	}
	public void deleteDataById(String rowId){
		db_zxing.delete(DB_TABLE_ZXING, KEY_ID + "=?", new String[]{String.valueOf(rowId)});
	}
	
	public boolean updateUrl(String rowId, String url){
		ContentValues cv = new ContentValues();
		cv.put(URL, url);
		// True when at least one row changed, so an unknown rowId gives false; only url is
		// changed.
		return db_zxing.update(DB_TABLE_ZXING, cv, KEY_ID + "=?", new String[]{String.valueOf(rowId)}) > 0;
	}
}
