/*
 * Rebuilds a row of page dots from nothing on each generatePageControl call. It uses the public
 * count field and the two image resources, which setImage may swap before the next rebuild.
 */
package com.briletix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.briletix.ctfook.R;

/**
 * 页面指示点: a row of count dots, the current one shown with the selected image.
 */
public class PageControlView extends LinearLayout {
	/** Number of dots; read again on every generatePageControl. */
	public int count;
	private int normalImage = R.drawable.book_point_n;
	private int selectedImage = R.drawable.book_point_s;

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(int normal, int selected) {
		normalImage = normal;
		selectedImage = selected;
	}

	/**
	 * Rebuilds count dots and highlights the one at current.
	 */
	public void generatePageControl(int current) {
		removeAllViews();
		// Three dp on each side, for example 6 px at density 2.0, which puts 12 px between dots; a
		// current outside 0..count-1 leaves every dot normal, and a count of 0 leaves the row
		// empty.
		int pad = (int) (3 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(pad, 0, pad, 0);
			dot.setImageResource(i == current ? selectedImage : normalImage);
			addView(dot);
		}
	}
}
