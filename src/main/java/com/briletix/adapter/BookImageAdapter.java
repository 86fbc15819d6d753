/*
 * Feeds a Gallery one LazyImageView per path, each scaled to fit inside the gallery. A recycled
 * view is reused as it is and just given the new path, which it fetches through its shared loader.
 */
package com.briletix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.briletix.common.lazyimage.LazyImageView;

import java.util.List;

/**
 * Full-screen Gallery adapter: one picture per path (an image URL or a cached file path).
 */
public class BookImageAdapter extends BaseAdapter {
	private Context context;
	private List<String> paths;

	public BookImageAdapter(List<String> paths, Context context) {
		this.paths = paths;
		this.context = context;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		LazyImageView image;
		if (convertView == null) {
			image = new LazyImageView(context, null);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// FILL_PARENT in both directions makes each picture take up the whole gallery.
			image.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
		} else {
			image = (LazyImageView) convertView;
		}
		// loadImage does not use the size arguments 1,1.
		image.loadImage(paths.get(position), 1, 1);
		return image;
	}
}
