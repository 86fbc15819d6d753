/*
 * Lists scan history entries, each with an optional image and its content text, in rows inflated
 * from image_txt. getView reuses rows through a ViewHolder tag. When an entry has a non-blank
 * image URL, it loads that image with the shared Universal Image Loader using options fixed in the
 * constructor; otherwise the row shows the placeholder logo. loadImage is a cache-first
 * alternative through the supplied AsyncImageLoader.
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
import com.briletix.domain.ZXingHis;
import com.briletix.util.AsyncImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;

public class ZxingHistoryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ZXingHis> data;
	Context context ;
	private AsyncImageLoader asyncImageLoader;
	ImageLoader mImageLoader;
	private DisplayImageOptions options;
	public ZxingHistoryAdapter(List<ZXingHis> data,Context context,AsyncImageLoader asyncImageLoader){
		this.data = data;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.asyncImageLoader = asyncImageLoader;
		this.mImageLoader=ImageLoader.getInstance();
		this.options=new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.load_ctf_logo)
		.showImageForEmptyUri(R.drawable.load_ctf_logo)
		.cacheInMemory().cacheOnDisc().build();
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView==null) {
			// Inflated without a parent, so the row's layout parameters come from the list.
			convertView = mInflater.inflate(R.layout.image_txt, null);
			holder.img = (ImageView)convertView.findViewById(R.id.img);	
			holder.txt = (TextView)convertView.findViewById(R.id.txt);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Null or whitespace-only URLs skip the loader and show the placeholder.
		if(data.get(position).imgUrl != null && !data.get(position).imgUrl.trim().equals("")){
			// Setting the placeholder first keeps a recycled row from showing the previous entry's
			// image while the new one loads.
			holder.img.setImageResource(R.drawable.load_ctf_logo);
			mImageLoader.displayImage(data.get(position).imgUrl, holder.img,options,new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete() {
					AnimationUtils.loadAnimation(context, R.anim.fade_in);
				}
			});
		}else{
			holder.img.setImageResource(R.drawable.load_ctf_logo);
		}
		holder.txt.setText(data.get(position).content);
		return convertView;
	}
	final class ViewHolder {
		ImageView img;
		TextView txt;
	}
	private void loadImage(String url, final ImageView imageView,AsyncImageLoader asyncImageLoader) {
		// On a cache miss the view keeps whatever it already shows until the callback delivers a
		// non-null bitmap.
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
		}
	}
}
