/*
 * Singleton registry of activities in insertion order, treating the last added as the top, plus an
 * exit flag that other code can set and read.
 */
package com.briletix.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一管理Activity
 * 
 */
public class ActivityManager {
	private List<Activity> _list = new ArrayList<Activity>();
	private static ActivityManager _instance;
	private boolean _isExit = false;

	private ActivityManager() {

	}

	public static ActivityManager getInstance() {
		if (_instance == null) {
			_instance = new ActivityManager();
		}
		return _instance;
	}

	public boolean isExit() {
		return _isExit;
	}

	public void setExit(boolean exit) {
		_isExit = exit;
	}

	/**
	 * Returns null when the list is empty.
	 */
	public Activity getTopActivity() {
		return _list.isEmpty() ? null : _list.get(_list.size() - 1);
	}

	public void add(Activity activity) {
		_list.add(activity);
	}

	public void clear() {
		_list.clear();
	}

	/**
	 * Returns the live list, so a caller's changes alter this registry.
	 */
	public List<Activity> getActivities() {
		return _list;
	}

	/**
	 * Removes only the first equal entry, so an activity added twice stays in the list once.
	 */
	public void remove(Activity a) {
		_list.remove(a);
	}

}
