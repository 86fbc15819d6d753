/*
 * Lists information entries as rows of a picture plus a title. The a_info layout is inflated only
 * when no view is offered for reuse, and its two child views are kept in a ViewHolder tag. The row
 * background is set once at inflate time, while each bind loads the entry's bigpic into the
 * LazyImageView and sets the title.
 */
package com.briletix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briletix.common.lazyimage.LazyImageView;
import com.briletix.ctfook.R;
import com.briletix.entity.CtfInfomation;
import com.briletix.util.AsyncImageLoader;

import java.util.List;

public class InfoListAdapter extends BaseAdapter {
	private List<CtfInfomation> ctfInfomations;
	private Context context;
	private AsyncImageLoader asyncImageLoader;

	public InfoListAdapter(List<CtfInfomation> ctfInfomations, Context context) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = (LayoutInflater.from(context).inflate(R.layout.a_info, null));
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.image = (LazyImageView) convertView.findViewById(R.id.image);
			convertView.setBackgroundResource(R.drawable.info_list_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both the image and the title are set on every bind, so a recycled row shows nothing of
		// the entry it held before.
		holder.image.loadImage(ctfInfomations.get(position).bigpic, 1, 1);
		holder.text.setText(ctfInfomations.get(position).title);

		return convertView;
	}

	static class ViewHolder {
		LazyImageView image;
		TextView text;
	}
}
