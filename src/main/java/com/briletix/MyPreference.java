/*
 * Keeps a few version strings and the index type in a private SharedPreferences file named after
 * the package. The first Context passed to getInstance fixes that file for the life of the
 * process. Each store method writes one key and commits it synchronously, ignoring the returned
 * result.
 */
package com.briletix;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreference {

	private Context app;
	private SharedPreferences settings;
	private static MyPreference prefer = null;
	private String packName = "";

	public static MyPreference getInstance(Context context) {
		if (null == prefer) {
			prefer = new MyPreference(context);
		}
		return prefer;
	}

	/**
	 * The context is held for as long as the singleton lives.
	 */
	private MyPreference(Context context) {
		this.app = context;
		packName = context.getPackageName();
		settings = app.getSharedPreferences(packName, Context.MODE_PRIVATE);
	}

	public void storeInfoVersion(String info_version) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("info_version", info_version);
		editor.commit();
	}

	/**
	 * Unwritten keys read as "0" here and in getPreVersion, and getIndexType returns -1.
	 */
	public String getInfoVersion() {
		return settings.getString("info_version", "0");
	}
	
	public void storePreVersion(String pre_version) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("pre_version", pre_version);
		editor.commit();
	}

	public String getPreVersion() {
		return settings.getString("pre_version", "0");
	}
	
	/**
	 * Stored under ctf_map_version; reads default to "".
	 */
	public void storeMapVersion(String map_version) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("ctf_map_version", map_version);
		editor.commit();
	}

	public String getMapVersion() {
		return settings.getString("ctf_map_version", "");
	}
	
	public void storeIndexType(int type) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("index_type", type);
		editor.commit();
	}
	
	public int getIndexType(){
		return settings.getInt("index_type", -1);
	}
}
