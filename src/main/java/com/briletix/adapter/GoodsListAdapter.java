/*
 * Shows a list of cart goods, each row with a thumbnail, title, barcode and price line, reusing
 * row views through a ViewHolder kept in the view's tag. getView fills the holder on first
 * inflate, then binds the text and asks the shared ImageLoader singleton for the thumbnail, cached
 * in memory and on disk, fading the image in once it has loaded. The price text size is set again
 * on every bind because a recycled row may still carry the smaller size used for a points price.
 */
package com.briletix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.ctfook.R;
import com.briletix.domain.CartGood;
import com.briletix.util.AsyncImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;

public class GoodsListAdapter extends BaseAdapter {
    Context context;
    ImageLoader mImageLoader;
    private LayoutInflater mInflater;
    private List<CartGood> items;
	private  DisplayImageOptions options;
	
    public GoodsListAdapter(Context c, List<CartGood> items) {
    	context = c;
    	mInflater = LayoutInflater.from(c);
    	this.items = items;
    	mImageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
        .cacheInMemory()
        .cacheOnDisc()
        .build();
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

    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.goods_item_list, null);
            
            holder.imageView = (ImageView) convertView.findViewById(R.id.result_item_img);
            holder.name = (TextView) convertView.findViewById(R.id.result_item_name);
            holder.code = (TextView) convertView.findViewById(R.id.result_item_code);
            holder.price = (TextView) convertView.findViewById(R.id.result_item_price);
            // getTextSize returns pixels, so the layout's own size is kept here and later restored
            // with COMPLEX_UNIT_PX; reading it from a reused view instead would pick up whatever
            // size an earlier bind left behind.
            holder.priceSize = holder.price.getTextSize();
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // For any position the list passes (0 to size-1) the modulo leaves it unchanged; with 3
        // items, position 2 stays 2. An empty list gives getCount 0, so this division by zero is
        // not reached.
        int pos = position % items.size();
        CartGood item = items.get(pos);
        holder.name.setText(item.getTitle());
        holder.code.setText(item.getBarcode());
        
        // An empty Points string means a money-only price; Points must be non-null because equals
        // is called on it.
        if (item.Points.equals(""))
        {
        	holder.price.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.priceSize);
        	holder.price.setText(context.getString(R.string.money_sample)+item.getSubtotal());
        }
        else
        {
        	// This overload uses scaled pixels, unlike the pixel restore above, so a row showing
        	// "price + points" drops to 12sp.
        	holder.price.setTextSize(12);
        	holder.price.setText((context.getString(R.string.money_sample)+item.getSubtotal()+" + "+item.Points+context.getString(R.string.points_sample)));
        }
        
        mImageLoader.displayImage(item.getThumb(), holder.imageView,options, new SimpleImageLoadingListener() 
		{
        	
			@Override
			public void onLoadingComplete() {
				holder.imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
				
			}
		});
        
        return convertView;
    }
    
    /**
     * Shows a bitmap at once when loadDrawable returns one from its cache; otherwise shows the
     * logo placeholder, and the callback replaces it when a non-null bitmap arrives.
     */
    private void loadImage(String url, final ImageView imageView, AsyncImageLoader asyncImageLoader) {
        Bitmap cacheImage = asyncImageLoader.loadDrawable(url,
                new AsyncImageLoader.ImageCallback() {
                    public void imageLoaded(Bitmap imageDrawable, String url) {
                        if(imageDrawable != null)
                        {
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
    
    private class ViewHolder {
        TextView name;
        TextView code;
        TextView price;
        float priceSize;
        ImageView imageView;
    }
}
