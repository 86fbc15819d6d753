/*
 * Feeds a list view with Collection rows and, while isLast is true, one extra trailing row that
 * asks for the next page. getCount adds that row. getView inflates the row fresh each time and
 * wires its click to post a message to GroupUtil.handlerCollectionPage, then shows a loading label
 * and spinner. New results are appended through addNewsItem. Item rows reuse tagged views through
 * a ViewHolder and load thumbnails through the shared Universal Image Loader instance.
 */
package com.briletix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briletix.common.GroupUtil;
import com.briletix.ctfook.R;
import com.briletix.domain.Collection;
import com.briletix.util.AsyncImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;

public class CollectionAdapter extends BaseAdapter {
	/** 是否显示"更多"按钮 当判断出已经到结尾 就设置为false 不再显示 */
	public boolean isLast = true;

	private LayoutInflater mInflater;
	private AsyncImageLoader asyncImageLoader;
	private List<Collection> items;
	Context context;
	ImageLoader mImageLoader;
	private DisplayImageOptions options;

	public CollectionAdapter(Context context, List<Collection> items,
			AsyncImageLoader asyncImageLoader) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.items = items;
		this.asyncImageLoader = asyncImageLoader;
		mImageLoader = ImageLoader.getInstance();
		// Shows the logo drawable while loading or when the URI is empty, and caches loaded images
		// in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.load_ctf_logo)
				.showImageForEmptyUri(R.drawable.load_ctf_logo).cacheInMemory()
				.cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		// With 10 items and isLast true this returns 11, and getView treats position 10 as the
		// load-more row.
		return isLast ? items.size() + 1 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Only valid below items.size(); the load-more position has no backing item, so get would
		// throw IndexOutOfBoundsException there.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		TextView name, code, price;
		ImageView imageView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		// The footer is inflated anew on every call and never tagged. Its views overwrite the
		// shared loadParent, loadTxt and pb fields, which the click listener later updates.
		if (position >= items.size()) {
			convertView = mInflater.inflate(R.layout.list_wait, null);
			loadParent = (LinearLayout) convertView
					.findViewById(R.id.wait_parent);
			loadParent.setOnClickListener(mOnClickListener);
			loadTxt = (TextView) convertView.findViewById(R.id.loadmore_txt);
			pb = (ProgressBar) convertView.findViewById(R.id.progress);
			pb.setVisibility(View.GONE);

		} else {

			// A recycled footer has a null tag, so this check sends it down the inflate branch
			// instead of casting it to ViewHolder.
			if (convertView != null && convertView.getTag() != null) {

				holder = (ViewHolder) convertView.getTag();

			} else {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.result_item_list, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.result_item_img);
				holder.name = (TextView) convertView
						.findViewById(R.id.result_item_name);
				holder.code = (TextView) convertView
						.findViewById(R.id.result_item_code);
				holder.price = (TextView) convertView
						.findViewById(R.id.result_item_price);
				convertView.setTag(holder);
			}
			Collection item = items.get(position);

			holder.name.setText(item.getTitle());
			holder.code.setText(item.getBarcode());
			// The price is the money_sample string followed by the shop price as text.
			holder.price.setText(context.getString(R.string.money_sample)
					+ item.getShopPrice());

			
			// holder is final so the completion listener can start the fade_in animation on the
			// same ImageView.
			mImageLoader.displayImage(item.getThumb(), holder.imageView, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete() {
							holder.imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
						}
					});
		}
		return convertView;
	}

	/**
	 * Sets a cached bitmap at once when loadDrawable returns one, otherwise the logo placeholder.
	 * The callback later sets a bitmap that was loaded asynchronously and ignores null results.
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

	// ------------------------------------------------------------------------------------------------------------
	// -------------------------以下代码是为加载跟多而写的，无关紧要--------------------

	private LinearLayout loadParent;
	private TextView loadTxt;
	private ProgressBar pb;

	/**
	 * Posts an empty message to the collection page handler and switches the most recently
	 * inflated footer to its loading state. The next getView of the footer inflates a fresh one
	 * with the spinner hidden.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Message msg = GroupUtil.handlerCollectionPage.obtainMessage();
			GroupUtil.handlerCollectionPage.sendMessage(msg);

			loadTxt.setText(context.getString(R.string.dlg_loading));
			pb.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Appends only; the list redraws once notifyDataSetChanged is called.
	 */
	public void addNewsItem(Collection newsitem) {
		items.add(newsitem);
	}
}
