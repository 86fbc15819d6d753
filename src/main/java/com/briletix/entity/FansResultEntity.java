/*
 * Holds cursors, a total, an error code and a FansEntity list that starts empty.
 */
package com.briletix.entity;

import java.util.ArrayList;

public class FansResultEntity {
	public int previous_cursor;
	public int next_cursor;
	public int total_number;
	public int error_code;
	public ArrayList<FansEntity> fansList = new ArrayList<FansEntity>();
}
