/*
 * Binds a list of Item results to list rows with a thumbnail, a title, a barcode and a promotion
 * price, and reports end-of-list state to a ListEndCallback on every row drawn. The list can be
 * replaced through setItems. getView reuses rows through a ViewHolder tag and loads thumbnails
 * with the shared Universal Image Loader, using options fixed in the constructor. loadImage is an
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

public class ResultListAdapter extends BaseAdapter {
	private int total = 9;
	Context context;
	private LayoutInflater mInflater;
	private List<Item> items;
	private AsyncImageLoader asyncImageLoader;
	private static final String TAG="ResultListAdapter";
	ImageLoader mImageLoader;
	private DisplayImageOptions options;
	
	/**
	 * Told on each getView call whether the row being drawn is the last one.
	 */
	private InterfaceUtils.ListEndCallback callback;

	public ResultListAdapter(Context context,List<Item> items,AsyncImageLoader asyncImageLoader,InterfaceUtils.ListEndCallback callback) {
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

	/**
	 * Replaces the backing list without notifying observers. Call notifyDataSetChanged afterwards
	 * so getCount and getView agree with the new list.
	 */
	public void setItems(List<Item> items){
		this.items = items;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Every row sends a state: with 20 items, row 19 sends true and row 18 sends false. An
		// earlier row drawn after the last one therefore resets the state to false.
		if(position>=items.size()-1){
			callback.notifyUI(true);		
		}else{
			callback.notifyUI(false);
		}
		ViewHolder holder;
		if (convertView == null) {
			if(Constants.debug)Log.i(TAG, "-----convertView == null------"+position);
			holder = new ViewHolder();
			// Uses the list layout, which adds the code field that the grid layout lacks.
			convertView = mInflater.inflate(R.layout.result_item_list, parent,false);
			holder.imageView = (ImageView) convertView.findViewById(R.id.result_item_img);
			holder.name = (TextView) convertView.findViewById(R.id.result_item_name);
			holder.code = (TextView) convertView.findViewById(R.id.result_item_code);
			holder.price = (TextView) convertView.findViewById(R.id.result_item_price);
			convertView.setTag(holder);	
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Item item=items.get(position);
		holder.name.setText(item.getTitle());
		// The item's barcode text fills the code view.
		holder.code.setText(item.getBarcode());
		// The price text is the money_sample string with the promotion price appended.
		holder.price.setText(context.getString(R.string.money_sample)+item.getPromotionPrice());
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
		TextView name,price,code;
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
