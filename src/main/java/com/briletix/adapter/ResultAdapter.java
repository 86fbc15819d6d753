/*
 * Binds a list of Item results to rows with a thumbnail, a title and a promotion price, and tells
 * a ListEndCallback whether the user has reached the end of the list. getView reports the
 * end-of-list state before binding, reuses rows through a ViewHolder tag and loads thumbnails with
 * the shared Universal Image Loader, using options fixed in the constructor. loadImage is an
 * alternative cache-first path through the supplied AsyncImageLoader.
 */
package com.briletix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.asntask.InterfaceUtils;
import com.briletix.common.Constants;
import com.briletix.ctfook.R;
import com.briletix.domain.Item;
import com.briletix.util.AsyncImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;

public class ResultAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater mInflater;
	private List<Item> items;
	private AsyncImageLoader asyncImageLoader;
	private static final String TAG="ResultAdapter";
	ImageLoader mImageLoader;
	private DisplayImageOptions options;
	
	/**
	 * Receives true when the last row is drawn and false once a row at least ten above the end is
	 * drawn.
	 */
	private InterfaceUtils.ListEndCallback callback;
	public ResultAdapter(Context context,List<Item> items,AsyncImageLoader asyncImageLoader,InterfaceUtils.ListEndCallback callback) {
		this.context=context;
		this.mInflater = LayoutInflater.from(context);
		this.items=items;
		this.asyncImageLoader=asyncImageLoader;
		this.callback=callback;
		this.mImageLoader=ImageLoader.getInstance();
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
		
		// The two thresholds leave a gap where nothing is sent. With 30 items, row 29 sends true,
		// rows 20 to 28 send nothing and rows below 20 send false, so drawing rows just above the
		// end does not reset the state.
		if(position>=items.size()-1){
			callback.notifyUI(true);		
		}else if(position<items.size()-10){
			callback.notifyUI(false);
		}
		ViewHolder holder;
		if (convertView == null) {
			if(Constants.debug)Log.i(TAG, "-----convertView == null------"+position);
			holder = new ViewHolder();
			// Inflating with the parent but without attaching keeps the list's layout parameters
			// for the row.
			convertView = mInflater.inflate(R.layout.result_item, parent,false);
			holder.imageView = (ImageView) convertView.findViewById(R.id.result_item_img);
			holder.name = (TextView) convertView.findViewById(R.id.result_item_name);
			holder.price = (TextView) convertView.findViewById(R.id.result_item_price);
			convertView.setTag(holder);	
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Item item=items.get(position);
		holder.name.setText(item.getTitle());
		// The price text is the money_sample string followed by the item's promotion price.
		holder.price.setText(context.getString(R.string.money_sample)+ item.getPromotionPrice());
		// The stub image stays until the cache lookup or download completes.
		mImageLoader.displayImage(item.getThumb(), holder.imageView,options,new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete() {
				AnimationUtils.loadAnimation(context, R.anim.fade_in);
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
