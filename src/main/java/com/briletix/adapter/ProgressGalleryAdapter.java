/*
 * Feeds a Gallery a fixed number of identical cells, each showing or hiding a progress bar
 * according to a boolean array indexed by position. Cells are sized from the gallery_image_width
 * and gallery_image_height dimensions and reused through a ViewHolder tag.
 */
package com.briletix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ProgressBar;

import com.briletix.ctfook.R;

public class ProgressGalleryAdapter extends BaseAdapter{
	private Context mContext;
	private int size;
	private int image_width;
	private int image_height;
	private LayoutInflater mInflater;
	/**
	 * Holds one entry per cell and must have at least size entries, or getView throws for the last
	 * cells.
	 */
	private boolean flag[];

	public ProgressGalleryAdapter(Context c,int size,boolean[] flag) {
		mContext = c;
		this.size=size;
		image_width = mContext.getResources().getDimensionPixelOffset(R.dimen.gallery_image_width);
		image_height = mContext.getResources()
				.getDimensionPixelOffset(R.dimen.gallery_image_height);
		mInflater = LayoutInflater.from(mContext);
		this.flag = flag;
	}
	/**
	 * Swaps the array without notifying observers, so the Gallery reflects it only after a redraw
	 * or notifyDataSetChanged.
	 */
	public void setData(boolean[] flag){
		this.flag = flag;
	}
	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Items carry no data beyond their index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.a_privilege_p, null);
			holder.progress = (ProgressBar)convertView.findViewById(R.id.progress);
			// The cell was inflated without a parent, so its Gallery size is set here explicitly.
			convertView.setLayoutParams(new Gallery.LayoutParams(image_width,image_height));
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		if(flag[position]){
			holder.progress.setVisibility(View.VISIBLE);
		}else{
			holder.progress.setVisibility(View.GONE);
		}
		return convertView;
	}
	private static class ViewHolder{
		public ProgressBar progress;
	}
}
