/*
 * Binds a list of ProductEntity records to rows that show a thumbnail, a title and a price,
 * loading thumbnails with the shared Universal Image Loader. The constructor fixes the display
 * options once. getView reuses row views through a ViewHolder kept in each view's tag, wraps the
 * position into the list and starts a fade-in once a thumbnail arrives. loadImage is another
 * loading path: it works from the supplied AsyncImageLoader's cache and callback.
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
import com.briletix.entity.ProductEntity;
import com.briletix.util.AsyncImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;

public class ProductAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater mInflater;
	private List<ProductEntity> items;
	private AsyncImageLoader asyncImageLoader;
	private static final String TAG="ProductAdapter";
	/**
	 * Singleton from ImageLoader.getInstance(), shared with every other adapter that uses the
	 * library.
	 */
	ImageLoader mImageLoader;
	private DisplayImageOptions options;
	public ProductAdapter(Context context,List<ProductEntity> items,AsyncImageLoader asyncImageLoader) {
		this.context=context;
		this.mInflater = LayoutInflater.from(context);
		this.items=items;
		this.asyncImageLoader=asyncImageLoader;
		this.mImageLoader=ImageLoader.getInstance();
		// The stub drawable shows while a thumbnail loads and when the URL is empty, and results
		// are cached in memory and on disk so scrolling back does not fetch them again.
		this.options=new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.load_ctf_logo)
		.showImageForEmptyUri(R.drawable.load_ctf_logo)
		.cacheInMemory().cacheOnDisc().build();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final so the loading listener below can reach this row's image view.
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.result_item, parent,false);
			holder.imageView = (ImageView) convertView.findViewById(R.id.result_item_img);
			holder.name = (TextView) convertView.findViewById(R.id.result_item_name);
			holder.price = (TextView) convertView.findViewById(R.id.result_item_price);
			convertView.setTag(holder);	
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		int length=items.size();
		// Wraps positions past the end back into the list: with 5 items, position 7 reads item 2.
		// An empty list would divide by zero, but getCount then returns 0 and no rows are
		// requested.
		position=position%length;
		ProductEntity item=items.get(position);
		holder.name.setText(item.Title);
		// The price text is the money_sample string with ExchangePrice appended directly.
		holder.price.setText(context.getString(R.string.money_sample)+item.ExchangePrice);
		mImageLoader.displayImage(item.Thumb, holder.imageView,options,new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete() {
				// The animation starts on the holder's image view, which is the row currently
				// bound, even if the view was recycled.
				holder.imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
		TextView name,price;
	}
	private void loadImage(String url, final ImageView imageView,
			AsyncImageLoader asyncImageLoader) {
		// A cached bitmap comes back at once and is shown. Otherwise the placeholder logo is
		// shown, and the callback sets the bitmap when it delivers a non-null one.
		Bitmap cacheImage = asyncImageLoader.loadDrawable(url,
				new AsyncImageLoader.ImageCallback() {
					@Override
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
