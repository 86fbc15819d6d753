/*
 * Passes every argument unchanged to ImagePagerAdapterDefault and adds nothing, so it pages local
 * drawable ids endlessly and reports taps the same way.
 */
package com.briletix.adapter;

import android.content.Context;

import com.briletix.asntask.InterfaceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * The name BookClassfyFront gives the adapter of its style pictures; that adapter is
 * ImagePagerAdapterDefault.
 */
public class BookFrontAdapter extends ImagePagerAdapterDefault {

	public BookFrontAdapter(Context context, List<Integer> imgs, DisplayImageOptions options,
			InterfaceUtils.PageClickCallback pageClickCallback) {
		super(context, imgs, options, pageClickCallback);
	}
}
