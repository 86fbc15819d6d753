/*
 * Lists FansEntity rows with a name, an avatar and a selection mark, and can end the list with a
 * row that triggers loading more through the Handler given at construction. isAll false adds that
 * row, and isLeftList caps the count at LEFT_MAX_COUNT once the list reaches that size. Binding
 * the extra row sends an empty Message to the handler, so the load request follows from the row
 * being drawn, not from a click.
 */
package com.briletix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.ctfook.R;
import com.briletix.entity.FansEntity;
import com.briletix.util.AsyncImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

public class FansListAdapter extends BaseAdapter {
	private static final String TAG = "FansListAdapter";
	ArrayList<FansEntity> fanslist = new ArrayList<FansEntity>();
	/**
	 * When false, getCount adds one row past the data, and getView turns it into the load-continue
	 * row.
	 */
	private boolean isAll = true;
	private boolean isLeftList = false;

	/**
	 * 左列表中要显示的最大的个数
	 */
	private static final int LEFT_MAX_COUNT = 30;

	public boolean isLeftList() {
		return isLeftList;
	}

	public void setLeftList(boolean isLeftList) {
		this.isLeftList = isLeftList;
	}

	public boolean isAll() {
		return isAll;
	}

	public void setAll(boolean isAll) {
		this.isAll = isAll;
	}

	private LayoutInflater mInflater;
	private Context context;
	private Handler mHandler;
	private AsyncImageLoader asyncImageLoader;
	ImageLoader mImageLoader;
	private DisplayImageOptions options;

	public FansListAdapter(ArrayList<FansEntity> fanslist, Context cx,
			Handler h, boolean isAll, AsyncImageLoader asyncImageLoader) {
		this.fanslist = fanslist;

		context = cx;
		mHandler = h;
		this.isAll = isAll;
		mInflater = LayoutInflater.from(cx);
		this.asyncImageLoader = asyncImageLoader;
		mImageLoader = ImageLoader.getInstance();
		// Only memory and disk caching are configured, with no stub or empty-URI image.
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();
	}

	@Override
	public int getCount() {

		// With isLeftList true and 45 fans, 45 is not below 30, so the count is 30 and no extra
		// row shows. With 12 fans and isAll false, the count is 13. The capped branch ignores
		// isAll.
		if (isLeftList == false || fanslist.size() < LEFT_MAX_COUNT) {
			return isAll ? fanslist.size() : fanslist.size() + 1;

		} else {
			return LEFT_MAX_COUNT;
		}

	}

	@Override
	public Object getItem(int item) {
		// Throws for the extra load row's position, which has no backing entry.
		return fanslist.get(item);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		int size = fanslist.size();

		if (position >= size) {

			// A message goes out on every bind of this row, not only the first, so the handler
			// receives one per redraw.
			mHandler.sendMessage(new Message());

			view = mInflater.inflate(R.layout.list_load_continue, parent, false);
			// A null tag marks this view as not a data row, so a later bind for a real position
			// inflates fans_list instead of casting it.
			view.setTag(null);
		}

		else {

			final ViewHolder holder;

			if (view != null && view.getTag() != null) {
				holder = (ViewHolder) view.getTag();

			} else {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.fans_list, parent, false);

				holder.imageView = (ImageView) view
						.findViewById(R.id.profile_image);
				holder.name = (TextView) view.findViewById(R.id.name);
				holder.sel_img = (ImageView) view.findViewById(R.id.sel_img);

				view.setTag(holder);
			}

			// Null entries leave the reused view showing whatever it held before, because nothing
			// is reset here.
			if (fanslist.get(position) != null) {

				// is_select toggles the mark between VISIBLE and GONE, so a recycled row never
				// keeps a stale mark.
				if (fanslist.get(position).is_select) {
					holder.sel_img.setVisibility(View.VISIBLE);

				} else {
					holder.sel_img.setVisibility(View.GONE);
				}

				holder.name.setText(fanslist.get(position).screen_name);
				
				mImageLoader.displayImage(fanslist.get(position).profile_image_url, holder.imageView, options,
						new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete() {
						holder.imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
					}
				});
			}
		}

		return view;
	}

	/**
	 * Sets the bitmap only from the cache or later from the callback; if neither yields one, the
	 * view is left as it was.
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
		}
	}

	private class ViewHolder {
		TextView name;
		ImageView imageView, sel_img;

	}
}
