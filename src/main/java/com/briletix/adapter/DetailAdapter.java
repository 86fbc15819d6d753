/*
 * Supplies Gallery cells that each show one image URL from imgList. Images load through the shared
 * Universal Image Loader, with the logo as the stub and empty-URI image and a fade-in once loading
 * completes. Each cell is a bare ImageView built in code and reused when the gallery passes one
 * back.
 */
package com.briletix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.briletix.common.Constants;
import com.briletix.ctfook.R;
import com.briletix.util.AsyncImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

public class DetailAdapter extends BaseAdapter {
	private static final String TAG = "DetailAdapter";
	/**
	 * The constructor replaces this initial list with the caller's list, which the adapter reads
	 * directly.
	 */
	ArrayList<String> imgList = new ArrayList<String>();
	private Context context;
	public Bitmap mBitmap;
	private AsyncImageLoader asyncImageLoader;
	ImageLoader mImageLoader;
	private DisplayImageOptions options;

	public DetailAdapter(ArrayList<String> imgList, Context context,
			AsyncImageLoader asyncImageLoader) {
		this.imgList = imgList;
		this.context = context;
		this.asyncImageLoader = asyncImageLoader;
		mImageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.load_ctf_logo)
				.showImageForEmptyUri(R.drawable.load_ctf_logo).cacheInMemory()
				.cacheOnDisc().build();
	}

	public int getCount() {
		return imgList.size();
	}

	public Object getItem(int position) {
		return imgList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// Logs each bind only when Constants.debug is set.
		if (Constants.debug) {
			Log.i(TAG, "----getView----" + position);
		}
		final ImageView view;
		if (convertView == null) {
			view = new ImageView(context);

		} else {
			// The cast holds because this method only returns ImageViews.
			view = ((ImageView) convertView);
		}
		// Layout params are set on every call so the cell fills the gallery both ways; FILL_PARENT
		// is the older name of MATCH_PARENT.
		view.setLayoutParams(new Gallery.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		mImageLoader.displayImage(imgList.get(position), view, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete() {
						// The listener attaches fade_in to the view captured as final and starts
						// it.
						Animation anim = AnimationUtils.loadAnimation(context,
								R.anim.fade_in);
						 view.setAnimation(anim);
						 anim.start();
					}
				});

		return view;
	}
	
	/**
	 * Sets a cached bitmap at once if loadDrawable returns one, otherwise the logo. The callback
	 * later sets any non-null bitmap.
	 */
	private void loadImage(String url, final ImageView imageView,
			AsyncImageLoader asyncImageLoader) {
		Bitmap cacheImage = asyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
				if (imageDrawable != null) {
					imageView.setImageBitmap(imageDrawable);
				}
			}
		});
		if (cacheImage != null) {
			imageView.setImageBitmap(cacheImage);
		}else {
			imageView.setImageResource(R.drawable.load_ctf_logo);
		}
	}
}
