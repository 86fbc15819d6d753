/*
 * Feeds banner images to a Gallery, one full-size ImageView per entry in entity.bannerList. Each
 * image comes from AsyncImageStrongLoader: a bitmap it returns at once is shown directly.
 * Otherwise the default banner picture shows until the loader's callback supplies a non-null
 * bitmap.
 */
package com.briletix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.briletix.ctfook.R;
import com.briletix.entity.BannerListEntity;
import com.briletix.util.AsyncImageStrongLoader;

public class BookAdapter extends BaseAdapter {
	private BannerListEntity entity;
	private Context context;
	private AsyncImageStrongLoader asyncImageLoader;

	public BookAdapter(BannerListEntity entity, Context context,
			AsyncImageStrongLoader asyncImageLoader) {
		super();
		this.context = context;
		this.entity = entity;
		this.asyncImageLoader = asyncImageLoader;
		// Sets isFront on the loader object passed in, so the flag stays set for anything else
		// holding that same loader.
		this.asyncImageLoader.isFront = true;
	}

	public int getCount() {
		return entity.bannerList.size();
	}

	public Object getItem(int position) {
		return entity.bannerList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = null;
		if (convertView == null) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			convertView = imageView;
		}

		// A recycled convertView is reused as the ImageView, and the Gallery layout params that
		// fill the parent are applied again on every call.
		loadImage(entity.bannerList.get(position).ImageUrl,
				(ImageView) convertView, asyncImageLoader);

		convertView.setLayoutParams(new Gallery.LayoutParams(
				Gallery.LayoutParams.FILL_PARENT,
				Gallery.LayoutParams.FILL_PARENT));

		return convertView;
	}

	private void loadImage(String url, final ImageView imageView,
			AsyncImageStrongLoader asyncImageLoader) {
		Bitmap cacheImage = asyncImageLoader.loadDrawable(url,
				new AsyncImageStrongLoader.ImageCallback() {
					public void imageLoaded(Bitmap bm, String url) {
						if (bm != null) {
							imageView.setImageBitmap(bm);
						}
					}
				});
		if (cacheImage != null) {
			imageView.setImageBitmap(cacheImage);
		} else {
			imageView.setImageResource(R.drawable.default_bar_pic);
		}
	}
}
