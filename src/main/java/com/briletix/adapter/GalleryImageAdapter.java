/*
 * Builds all gallery views ahead of time into arrays chosen by type, and getView returns the
 * prebuilt view for a position. type 0 uses LazyImageView cells filled by
 * createReflectedImagesNoShap from src. type 1 allocates only TextViews, and any other type
 * allocates TextViews and ImageViews filled by createImagesNoShap from the thumbnail list. A
 * create method has to run before the gallery asks for views, since the arrays start out holding
 * nulls.
 */
package com.briletix.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.common.Utils;
import com.briletix.common.lazyimage.LazyImageView;
import com.briletix.ctfook.R;
import com.briletix.util.AsyncImageChange;

import java.util.ArrayList;
import java.util.List;

public class GalleryImageAdapter extends BaseAdapter {
	int mGalleryItemBackground;
	private AsyncImageChange asyncImageLoader;
	private Context mContext;
	public TextView textviews[];
	public Bitmap defaultBitMap;
	public ImageView mImages[];
	public LazyImageView mLImages[];
	private List<String> src = new ArrayList<String>();
	private int type = -1;
	private List<String> thumb_list = new ArrayList<String>();
	private int image_width;
	private int image_height;

	public GalleryImageAdapter(Context c, List<String> src, int type) {
		mContext = c;
		image_width = mContext.getResources().getDimensionPixelOffset(
				R.dimen.gallery_image_width);
		image_height = mContext.getResources().getDimensionPixelOffset(
				R.dimen.gallery_image_height);
		// The arrays are sized to src.size(). Every list that is iterated to fill them must be no
		// longer than src.
		int count = src.size();
		if (type == 0) {
			mLImages = new LazyImageView[count];
		} else if (type == 1) {
			textviews = new TextView[count];
		} else {
			textviews = new TextView[count];
			mImages = new ImageView[count];
		}

		this.src = src;
		this.type = type;
		asyncImageLoader = new AsyncImageChange();
	}

	/**
	 * Same as the three-argument constructor, but it also keeps thumbList, which
	 * createImagesNoShap iterates.
	 */
	public GalleryImageAdapter(Context c, List<String> src, int type,
			List<String> thumbList) {
		mContext = c;
		image_width = mContext.getResources().getDimensionPixelOffset(
				R.dimen.gallery_image_width);
		image_height = mContext.getResources().getDimensionPixelOffset(
				R.dimen.gallery_image_height);
		int count = src.size();
		if (type == 0) {
			mLImages = new LazyImageView[count];
		} else if (type == 1) {
			textviews = new TextView[count];
		} else {
			textviews = new TextView[count];
			mImages = new ImageView[count];
		}

		this.src = src;
		this.type = type;
		asyncImageLoader = new AsyncImageChange();
		this.thumb_list = thumbList;
	}

	/**
	 * Needs both mImages and textviews, which only a type other than 0 or 1 allocates. Each cell
	 * gets the fixed gallery dimensions, and the method returns true once the loop ends.
	 */
	public boolean createImagesNoShap(Handler handler) {
		int index = 0;
		for (String str : thumb_list) {
			mImages[index] = new ImageView(mContext, null, 0);
			textviews[index] = new TextView(mContext);
			textviews[index].setLayoutParams(new Gallery.LayoutParams(
					image_width, image_height));

			mImages[index].setEnabled(true);
			mImages[index].setLayoutParams(new Gallery.LayoutParams(image_width,
					image_height));
			// The index passed along is the cell's slot in both arrays.
			Utils.loadImage(str, textviews[index], mImages[index],
					asyncImageLoader, handler, index);
			index++;
		}
		return true;
	}

	/**
	 * Needs type 0, the only case that allocates mLImages. The same LazyImageView is passed as
	 * both targets of Utils.loadImage.
	 */
	public boolean createReflectedImagesNoShap(Handler handler) {
		int index = 0;
		for (String str : src) {
			mLImages[index] = new LazyImageView(mContext, null);
			mLImages[index].setEnabled(true);
			mLImages[index].setLayoutParams(new Gallery.LayoutParams(
					image_width, image_height));
			Utils.loadImage(str, mLImages[index], mLImages[index],
					asyncImageLoader, handler, index);
			index++;
		}
		return true;
	}

	/**
	 * Returns null; the constructors read resources from mContext instead.
	 */
	private Resources getResources() {
		return null;
	}

	public int getCount() {
		return src.size();
	}

	/**
	 * Returns the position itself rather than the source string.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Ignores convertView and returns the prebuilt view for the position; a slot that no create
	 * method has filled yields null.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		return type == 0 ? mLImages[position] : type == 1 ? textviews[position]
				: mImages[position];
	}

	/**
	 * The scale halves with each step away from the focused item: offset 0 gives 1, ±1 gives 0.5,
	 * and ±3 gives 0.125. focused is not read.
	 */
	public float getScale(boolean focused, int offset) {
		/* Formula: 1 / (2 ^ offset) */
		return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	}

}
