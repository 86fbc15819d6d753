/*
 * Feeds a Gallery with full-size ImageViews, one per Image path, and loads each through the
 * ImageLoader singleton. While a picture loads, or when its path is empty, the options show the
 * logo placeholder; once it has loaded it fades in. The constructor sets isDetail to true on the
 * AsyncImageLoader passed in, which changes the object the caller also holds.
 */
package com.briletix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.briletix.ctfook.R;
import com.briletix.domain.Image;
import com.briletix.util.AsyncImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;

public class GoosImageAdapter extends BaseAdapter {
	private static final String TAG = "GoosImageAdapter";
	ImageLoader mImageLoader;
	private Context context;
	private List<Image> images;
	private AsyncImageLoader asyncImageLoader;
	private DisplayImageOptions options;
	public GoosImageAdapter(List<Image> images, Context context,AsyncImageLoader asyncImageLoader) {
		this.images = images;
		this.context = context;
		this.asyncImageLoader = asyncImageLoader;
		this.asyncImageLoader.isDetail = true;
		mImageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.load_ctf_logo)
        .showImageForEmptyUri(R.drawable.load_ctf_logo)
        .cacheInMemory()
        .cacheOnDisc()
        .build();
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ImageView img = null;
		if (convertView == null) {
			img = new ImageView(context);
		} else {
			// Every row is a bare ImageView, so a recycled view can be cast and reused directly.
			img = (ImageView) convertView;
		}
		// These params are applied on every bind, to fresh and reused views alike, so each picture
		// fills its Gallery cell.
		img.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
		// The listener runs after getView returns, so it needs a final copy of img.
		final ImageView view = img;
		mImageLoader.displayImage(images.get(position).getPath(), img,options, new SimpleImageLoadingListener() 
		{
			@Override
			public void onLoadingComplete() {
				Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
				view.setAnimation(anim);
				anim.start();
			}
		});
		return img;
	}

	/**
	 * Sets a bitmap from the loader's cache right away, or the logo placeholder until the callback
	 * delivers a non-null bitmap.
	 */
	private void loadImage(String url, final ImageView imageView, AsyncImageLoader asyncImageLoader) {
		Bitmap cacheImage = asyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Bitmap imageDrawable, String url) {
						if (imageDrawable != null) {
							imageView.setImageBitmap(imageDrawable);
						}
					}
				});
		if (cacheImage != null) {
			imageView.setImageBitmap(cacheImage);
		} else {
			imageView.setImageResource(R.drawable.load_ctf_logo);
		}
	}
}
