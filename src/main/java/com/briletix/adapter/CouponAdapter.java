/*
 * Binds a list of CouponEntity values to result_item rows that show the title, the exchange price
 * and a thumbnail fetched through the shared Universal Image Loader. Rows are recycled by tagging
 * each inflated view with a ViewHolder. getCount equals the list size, so there is no load-more
 * row.
 */
package com.briletix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.ctfook.R;
import com.briletix.entity.CouponEntity;
import com.briletix.util.AsyncImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;

public class CouponAdapter extends BaseAdapter {

	private static final String TAG = "CouponAdapter";
	private LayoutInflater mInflater;
	private AsyncImageLoader asyncImageLoader;
	private List<CouponEntity> items;
	Context context;
	ImageLoader mImageLoader;
	private DisplayImageOptions options;

	public CouponAdapter(Context context, List<CouponEntity> items,
			AsyncImageLoader asyncImageLoader) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.items = items;
		this.asyncImageLoader = asyncImageLoader;
		mImageLoader = ImageLoader.getInstance();
		// The logo drawable stands in while loading or for an empty URI, and results are cached in
		// memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.load_ctf_logo)
				.showImageForEmptyUri(R.drawable.load_ctf_logo).cacheInMemory()
				.cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		TextView name, price;
		ImageView imageView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing parent with false gives the row the parent's layout params without attaching
			// it; the list attaches the row itself.
			convertView = mInflater.inflate(R.layout.result_item, parent, false);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.result_item_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.result_item_name);
			holder.price = (TextView) convertView
					.findViewById(R.id.result_item_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// For any position below items.size() the modulo leaves it unchanged, e.g. 3 % 5 is 3. It
		// only remaps a larger position, e.g. 7 % 5 gives 2.
		int pos = position % items.size();
		CouponEntity item = items.get(pos);

		holder.name.setText(item.Title);
		// The price is the money_sample string followed by ExchangePrice.
		holder.price.setText(context.getString(R.string.money_sample)
				+ item.ExchangePrice);

		// The completion listener only loads the fade_in animation; it is not applied to any view.
		mImageLoader.displayImage(item.Thumb, holder.imageView, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete() {
						AnimationUtils.loadAnimation(context, R.anim.fade_in);
					}
				});

		return convertView;
	}

	/**
	 * Uses the cached bitmap if loadDrawable returns one, otherwise the logo. The callback sets a
	 * later non-null bitmap on the same view.
	 */
	private void loadImage(String url, final ImageView imageView,
			AsyncImageLoader asyncImageLoader) {
		Bitmap cacheImage = asyncImageLoader.loadDrawable(url,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageDrawable,
							String imageUrl) {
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
