/*
 * Lists the goods of an order with thumbnail, title, barcode and price. It uses the same
 * goods_item_list row layout as the cart list, with a ViewHolder kept in each row's tag.
 * Thumbnails come from the ImageLoader singleton, which shows the logo while loading or for an
 * empty URL and caches results in memory and on disk. setItems can swap the list, and getCount and
 * getView read whichever list the field holds at the time.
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
import com.briletix.entity.OrderGoodEntity;
import com.briletix.util.AsyncImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;

public class OrderGoodAdapter extends BaseAdapter {
	Context context;
	ImageLoader mImageLoader;
    private LayoutInflater mInflater;
    private List<OrderGoodEntity> items;
    private AsyncImageLoader asyncImageLoader;
	private DisplayImageOptions options;
    public List<OrderGoodEntity> getItems() {
		return items;
	}

	/**
	 * Only the reference is replaced; the list view shows the new items after notifyDataSetChanged
	 * is called on this adapter.
	 */
	public void setItems(List<OrderGoodEntity> items) {
		this.items = items;
	}
	
    public OrderGoodAdapter(Context c, List<OrderGoodEntity> items,AsyncImageLoader asyncImageLoader) {
    	context = c;
    	mInflater = LayoutInflater.from(c);
    	this.items = items;
    	this.asyncImageLoader = asyncImageLoader;
    	mImageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.load_ctf_logo)
        .showImageForEmptyUri(R.drawable.load_ctf_logo)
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

    /**
     * Every row reports id 0, so ids do not tell rows apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.goods_item_list, null);
            
            holder.imageView = (ImageView) convertView.findViewById(R.id.result_item_img);
            holder.name = (TextView) convertView.findViewById(R.id.result_item_name);
            holder.code = (TextView) convertView.findViewById(R.id.result_item_code);
            holder.price = (TextView) convertView.findViewById(R.id.result_item_price);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Every field is set on each bind, so a recycled row keeps nothing from the item it showed
        // before. The price string is shown as given, with no currency prefix or points, unlike
        // the cart list.
        OrderGoodEntity item = items.get(position);
        holder.name.setText(item.Title);
        holder.code.setText(item.Barcode);
        
        holder.price.setText(item.Price);
        
        mImageLoader.displayImage(item.Thumb, holder.imageView,options, new SimpleImageLoadingListener() 
		{
			@Override
			public void onLoadingComplete() {
				AnimationUtils.loadAnimation(context, R.anim.fade_in);
			}
		});
        
        return convertView;
    }
    
    /**
     * Sets a cached bitmap from loadDrawable at once, or the logo placeholder until the callback
     * supplies a non-null bitmap.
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
    /**
     * Holds the four child views looked up once at inflate, so later binds skip findViewById.
     */
    private class ViewHolder {
        TextView name;
        TextView code;
        TextView price;
        ImageView imageView;
    }
}
