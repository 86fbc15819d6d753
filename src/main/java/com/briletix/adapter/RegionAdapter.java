/*
 * Lists region names with one TextView per row, kept in the row's tag, and paints the row at selP
 * in a highlight colour.
 */
package com.briletix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briletix.ctfook.R;

import java.util.List;

/**
 * 省、市、区选择列表。The row at selP is highlighted.
 */
public class RegionAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> names;
	/**
	 * -1 matches no position, so no row is highlighted until setSelP is called.
	 */
	private int selP = -1;

	public RegionAdapter(Context context, List<String> names) {
		this.mInflater = LayoutInflater.from(context);
		this.names = names;
	}

	/**
	 * The change shows when rows are next drawn, for example after notifyDataSetChanged.
	 */
	public void setSelP(int selP) {
		this.selP = selP;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView regionTxt;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.region_list_item, null);
			regionTxt = (TextView) convertView.findViewById(R.id.region_txt);
			convertView.setTag(regionTxt);
		} else {
			regionTxt = (TextView) convertView.getTag();
		}
		regionTxt.setText(names.get(position));
		// 选中项高亮
		convertView.setBackgroundColor(position == selP ? 0xFFFFD59A : 0xFFFFFFFF);
		return convertView;
	}
}
