/*
 * Supplies a Gallery with one LazyImageView per information entry, each showing that entry's
 * bigpic image. A new view is built only when none is offered for reuse. A recycled view already
 * has fit-centre scaling and fill-parent layout, so binding a position only changes the image
 * source.
 */
package com.briletix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.briletix.common.lazyimage.LazyImageView;
import com.briletix.entity.CtfInfomation;
import com.briletix.util.AsyncImageLoader;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private Context context;
	private List<CtfInfomation> ctfInfomations;
	private AsyncImageLoader asyncImageLoader;

	public ImageAdapter(List<CtfInfomation> ctfInfomations,Context context) {
		this.ctfInfomations = ctfInfomations;
		this.context = context;
		asyncImageLoader = new AsyncImageLoader();
		
	}

	@Override
	public int getCount() {
		return ctfInfomations.size();
	}

	@Override
	public Object getItem(int position) {
		return ctfInfomations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		LazyImageView image = null;
		if (convertView == null) {
			image = new LazyImageView(context, null);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
		} else {
			image = (LazyImageView) convertView;
		}
		// This runs on every bind, fresh or recycled, so a reused view switches to the picture for
		// its new position.
		image.loadImage(ctfInfomations.get(position).bigpic, 1, 1);

		return image;
	}

}
