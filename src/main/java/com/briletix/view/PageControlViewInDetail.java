/*
 * Swaps the dot images in its constructor, so every later generatePageControl draws gray dots with
 * a red one for the current page.
 */
package com.briletix.view;

import android.content.Context;
import android.util.AttributeSet;

import com.briletix.ctfook.R;

/**
 * The dots under the product pictures in the detail screen: a PageControlView with the gray and
 * red dots.
 */
public class PageControlViewInDetail extends PageControlView {

	public PageControlViewInDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		setImage(R.drawable.gray_dot, R.drawable.red_dot);
	}
}
