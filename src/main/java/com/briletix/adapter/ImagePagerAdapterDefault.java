/*
 * Pages over a fixed list of drawable ids as if it were endless: the count is Integer.MAX_VALUE
 * and each position wraps onto the list. Each page view is inflated fresh, added to the pager, and
 * removed again in destroyItem. The view itself is the page's key object. One click listener is
 * shared by all pages and reads the wrapped index from the tag.
 */
package com.briletix.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.briletix.asntask.InterfaceUtils;
import com.briletix.ctfook.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * Endless pager over local drawables: ImagePagerAdapter's role for pictures packed with the app.
 * Pages show the ids in turn, and a tap hands the wrapped index to the callback.
 */
public class ImagePagerAdapterDefault extends PagerAdapter
{
	private LayoutInflater inflater;
	private List<Integer> imgs;
	InterfaceUtils.PageClickCallback mPageClickCallback;

	View.OnClickListener mOnClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// instantiateItem sets this tag, so every page clicked here carries an Integer.
			int p = (Integer)v.getTag();
			mPageClickCallback.callback(p);
		}
	};

	/**
	 * The options are not needed: the pictures are set straight from their resource ids.
	 */
	public ImagePagerAdapterDefault(Context context, List<Integer> imgs, DisplayImageOptions options,
			InterfaceUtils.PageClickCallback pageClickCallback)
	{
		this.imgs = imgs;
		inflater = LayoutInflater.from(context);
		this.mPageClickCallback = pageClickCallback;
	}

	@Override
	public void destroyItem(View container, int position, Object object) 
	{
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount()
	{
		// Makes the pager look endless; pager positions go far beyond imgs.size().
		return  Integer.MAX_VALUE; 
	}

	@Override
	public Object instantiateItem(View view, int position) 
	{
		FrameLayout imageLayout = (FrameLayout) inflater.inflate(R.layout.item_pager_image, null);
		ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
		imageLayout.findViewById(R.id.loading).setVisibility(View.GONE);
		// imgs must not be empty, because the index is the position modulo its size. With 3 ids,
		// position 7 shows index 1.
		int p = position%imgs.size();
		imageView.setImageResource(imgs.get(p));

		((ViewPager) view).addView(imageLayout,0);
		imageLayout.setOnClickListener(mOnClickListener);
		imageLayout.setTag(p);
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so plain equality matches a page to its
		// key.
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Nothing is saved, so after a restore the pages are rebuilt from imgs.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}
