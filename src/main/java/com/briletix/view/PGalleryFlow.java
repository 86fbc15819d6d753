/*
 * A Gallery subclass with only the inflation constructor, so all of its behaviour is the stock
 * Gallery's.
 */
package com.briletix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The loading strip under a GalleryFlow: one cell per picture, the same size, scrolled by the
 * same touches.
 */
public class PGalleryFlow extends Gallery {

	public PGalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
