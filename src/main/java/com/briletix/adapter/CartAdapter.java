/*
 * Binds shopping cart goods to list rows showing thumbnail, title, barcode and price, and drives
 * an animated delete mode. setDel switches the mode that getView reads: in delete mode each row's
 * delete icon animates in and its arrow slides out, and tapping the icon toggles that row's delete
 * button. Tapping the button hands the row position to GroupUtil.handlerCartDel. View tags tie
 * these together: the icon carries its row's button and the button carries the row position, and
 * both are rebound on every getView.
 */
package com.briletix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.common.GroupUtil;
import com.briletix.ctfook.R;
import com.briletix.domain.CartGood;
import com.briletix.util.AsyncImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;

public class CartAdapter extends BaseAdapter {

	/**
	 * Shared by reference with the caller through getItems and setItems; setItems does not refresh
	 * the list, so the caller must notify the adapter.
	 */
	private List<CartGood> items;
	Context context;
	/**
	 * Row position taken from the most recently tapped delete button.
	 */
	int p;
	/**
	 * Position bound by the most recent getView call, overwritten for each row drawn.
	 */
	private int position;
	private LayoutInflater mInflater;
	/**
	 * Read on every getView; setDel only changes the flag, so rows switch mode when they are next
	 * bound.
	 */
	private boolean isDel = false;
	private AsyncImageLoader asyncImageLoader;
	ImageLoader mImageLoader;
	private DisplayImageOptions options;

	public CartAdapter(Context context, List<CartGood> items) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.items = items;
		asyncImageLoader = new AsyncImageLoader();
		mImageLoader = ImageLoader.getInstance();
		// Shows the logo while loading and for an empty URI, and caches images both in memory and
		// on disc.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.load_ctf_logo)
				.showImageForEmptyUri(R.drawable.load_ctf_logo)
				.cacheInMemory().cacheOnDisc().build();
	}

	public List<CartGood> getItems() {
		return items;
	}

	public void setItems(List<CartGood> items) {
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void setDel(boolean b) {
		isDel = b;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.cart_item_list, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.result_item_img);
			holder.delView = (ImageView) convertView.findViewById(R.id.del_icon);
			// Listeners are attached once per created row, and one shared listener tells the icon
			// and the button apart by view id.
			holder.delView.setOnClickListener(mOnClickListener);
			holder.delBtn = (ImageView) convertView.findViewById(R.id.del_btn);
			holder.delBtn.setOnClickListener(mOnClickListener);
			holder.arrowView = (ImageView) convertView.findViewById(R.id.arrow_icon);
			holder.name = (TextView) convertView
					.findViewById(R.id.result_item_name);
			holder.code = (TextView) convertView
					.findViewById(R.id.result_item_code);
			holder.price = (TextView) convertView
					.findViewById(R.id.result_item_price);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Recycled rows can change position, so both tags are reset on each bind.
		holder.delView.setTag(holder.delBtn);
		holder.delBtn.setTag(position);
		CartGood item = items.get(position);
		// Every bind replays the enter or exit animation and hides the delete button, so a button
		// opened on a row closes whenever that row is redrawn. TranslateAnimation(0, 500, 0, 0)
		// over 500 ms slides the arrow 500 px right before it becomes GONE, and the other branch
		// slides it back from 500 px.
		if (isDel) {
			holder.delView.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.del_icon_enter);
			holder.delView.startAnimation(animation);
			
			Animation translateAnimation = new TranslateAnimation(0,500,0,0);
			translateAnimation.setDuration(500);
			holder.arrowView.startAnimation(translateAnimation);
			
			holder.arrowView.setVisibility(View.GONE);
			holder.delBtn.setVisibility(View.GONE);
		} else {
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.del_icon_exit);
			holder.delView.startAnimation(animation);
			holder.delView.setVisibility(View.GONE);
			
			Animation translateAnimation = new TranslateAnimation(500,0,0,0);
			translateAnimation.setDuration(500);
			holder.arrowView.startAnimation(translateAnimation);
			
			holder.arrowView.setVisibility(View.VISIBLE);
			holder.delBtn.setVisibility(View.GONE);
		}

		holder.name.setText(item.getTitle());
		holder.code.setText(item.getBarcode());
		// Points must be non-null. An empty string shows money_sample plus the subtotal; otherwise
		// a subtotal of 20 with points of 100 shows money_sample, "20 + 100" and points_sample at
		// text size 12.
		if (item.Points.equals("")) {
			holder.price.setText(context.getString(R.string.money_sample)
					+ item.getSubtotal());
		} else {
			holder.price.setTextSize(12);
			holder.price.setText(context.getString(R.string.money_sample)
					+ item.getSubtotal() + " + " + item.Points
					+ context.getString(R.string.points_sample));
		}

		mImageLoader.displayImage(item.getThumb(), holder.imageView, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete() {
						Animation anim = AnimationUtils.loadAnimation(context,
								R.anim.fade_in);
					}
				});
		this.position = position;
		
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
		ImageView delView;
		ImageView delBtn;
		ImageView arrowView;
		TextView name;
		TextView code;
		TextView price;
	}

	public void showDel() {

	}
	
	/**
	 * Shows a bitmap the AsyncImageLoader already has at once; otherwise the logo shows until the
	 * callback delivers a non-null bitmap.
	 */
	private void loadImage(String url, final ImageView imageView,
			AsyncImageLoader asyncImageLoader) {
		Bitmap cacheImage = asyncImageLoader.loadDrawable(url,
				new AsyncImageLoader.ImageCallback() {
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

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			if (v.getId() == R.id.del_icon) {
				View delBtn = (View) v.getTag();
				// A GONE button means it is closed, so the icon rotates by 90 degrees and the
				// button slides in from 500 px to the right. Otherwise the icon rotates back and
				// the button slides out and hides.
				if (delBtn.getVisibility() == View.GONE) {
					Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_90);
					v.startAnimation(animation);
					Animation translateAnimation = new TranslateAnimation(500,0,0,0);
					translateAnimation.setDuration(500);
					delBtn.startAnimation(translateAnimation);
					delBtn.setVisibility(View.VISIBLE);
				} else {
					Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_reverse_90);
					v.startAnimation(animation);
					Animation translateAnimation = new TranslateAnimation(0,500,0,0);
					translateAnimation.setDuration(500);
					delBtn.startAnimation(translateAnimation);
					delBtn.setVisibility(View.GONE);
				}
			} else if (v.getId() == R.id.del_btn) {
				// The position goes out as the message's what; the adapter never removes the item
				// itself, and with GroupUtil.handlerCartDel null the tap does nothing.
				p = (Integer) v.getTag();
				if (GroupUtil.handlerCartDel != null) {
					Message message = GroupUtil.handlerCartDel.obtainMessage(p);
					GroupUtil.handlerCartDel.sendMessage(message);
				}
			}

		}

	};

}
