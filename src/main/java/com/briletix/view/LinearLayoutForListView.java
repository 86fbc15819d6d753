/*
 * Builds every one of an adapter's rows at once as children of this LinearLayout, with no
 * recycling, so the whole list can lay out inside a ScrollView. The click listener must be set
 * before setAdapter, because rows pick it up only while they are being added.
 */
package com.briletix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A LinearLayout that shows every row of an adapter (for lists inside a ScrollView). Each row
 * gets its position as an Integer tag and the listener given to setOnclickLinstener.
 */
public class LinearLayoutForListView extends LinearLayout {
	private OnClickListener onClickListener;

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces the rows with the adapter's current rows.
	 */
	public void setAdapter(BaseAdapter adapter) {
		removeAllViews();
		// getCount is read again on every pass, and getView always gets null as its convertView,
		// so each call builds a new row.
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, this);
			// The adapters keep their ViewHolder in the tag; the listeners read the position.
			v.setTag(i);
			if (onClickListener != null) {
				v.setOnClickListener(onClickListener);
			}
			addView(v);
		}
	}

	public void setOnclickLinstener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
