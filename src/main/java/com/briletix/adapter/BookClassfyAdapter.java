/*
 * Lists category names from a map keyed from 1, so row position p shows key p + 1 and getItemId
 * returns p + 1. One row, chosen with setCheckedLocation, shows the selected check mark, and -1
 * marks none. When isMetal is set, names longer than a limit based on screen width get a smaller
 * font.
 */
package com.briletix.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.common.GroupUtil;
import com.briletix.ctfook.R;

import java.util.Map;

public class BookClassfyAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Map<Integer,String> list;
	private int location = -1;
	private Activity context;
	private boolean isMetal = false;

	public BookClassfyAdapter(Context c, Map<Integer,String> list,boolean isMetal) {
		this.list = list;
		this.mInflater = LayoutInflater.from(c);
		// The Context must be an Activity, or this cast throws ClassCastException.
		this.context = (Activity)c;
		this.isMetal = isMetal;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position+1);
	}

	@Override
	public long getItemId(int position) {
		return position + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.book_classfy_item, null);
			holder.checkBox = (ImageView) convertView
					.findViewById(R.id.book_classfy_item_check);

			holder.textView = (TextView) convertView
					.findViewById(R.id.book_classfy_item_text);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (location == position) {
			holder.checkBox
					.setImageResource(R.drawable.book_classfy_item_check_s);
		} else {
			holder.checkBox
					.setImageResource(R.drawable.book_classfy_item_check_n);
		}

		holder.textView.setText(list.get(position + 1));

		Log.i("Book", "w" + GroupUtil.getW(context));
		// For example, a 320-pixel-wide screen gives a limit of 3, so a 4-character name shrinks
		// to size 11 on an 800-pixel-high screen and to 12 otherwise. Widths above 480 allow 5.
		int count = 4;
		if(GroupUtil.getW(context) == 320){
			count = 3;
		}else if(GroupUtil.getW(context) > 480){
			count = 5;
		}
		// Every key from 1 to size must be present, since a missing one yields null and length()
		// then throws.
		if(list.get(position + 1).length()> count && isMetal){
			if(GroupUtil.getH(context) == 800){
				holder.textView.setTextSize(11);
			}else{
				holder.textView.setTextSize(12);
			}
		}

		return convertView;
	}

	private class ViewHolder {
		public ImageView checkBox;
		public TextView textView;
	}

	public int getLocation() {
		return this.location;
	}

	public void setCheckedLocation(int location) {
		this.location = location;
	}

}
