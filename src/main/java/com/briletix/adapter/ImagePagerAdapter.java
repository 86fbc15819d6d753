/*
 * Drives an endlessly swiping banner ViewPager in which each page is a FrameLayout holding the
 * banner image and a loading spinner. Images are filled through the ImageLoader singleton using
 * the options the caller supplies. Each page carries its list index as a tag, and one shared click
 * listener reads that tag and hands the index to the PageClickCallback. Pages are added to the
 * pager in instantiateItem and removed in destroyItem; no state is saved or restored.
 */
package com.briletix.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.briletix.asntask.InterfaceUtils;
import com.briletix.ctfook.R;
import com.briletix.entity.BannerEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter
{
	ImageLoader imageLoader;
	Context context;
	private LayoutInflater inflater;
	private List<BannerEntity> bannerList;
	private DisplayImageOptions options;
	InterfaceUtils.PageClickCallback mPageClickCallback;
	
	/**
	 * One listener is shared by all pages; it expects the Integer tag set in instantiateItem, and
	 * a view without that tag would fail the unboxing cast.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			int p = (Integer)v.getTag();
			mPageClickCallback.callback(p);
		}
	};
	
	public ImagePagerAdapter(Context context, List<BannerEntity> bannerList, DisplayImageOptions options,
			InterfaceUtils.PageClickCallback pageClickCallback)
	{
		this.bannerList = bannerList;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.options = options;
		imageLoader = ImageLoader.getInstance();
		this.mPageClickCallback = pageClickCallback;
	}

	/**
	 * The object is the page view that instantiateItem returned, so it can be removed from the
	 * pager directly.
	 */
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
		// An effectively unbounded page count lets the user keep swiping. instantiateItem maps
		// each position back into the list; an empty list has no pages.
		return  bannerList.isEmpty() ? 0 : Integer.MAX_VALUE; 
	}

	@Override
	public Object instantiateItem(View view, int position) 
	{
		FrameLayout imageLayout = (FrameLayout) inflater.inflate(R.layout.item_pager_image, null);
		final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
		final ImageView spinner = (ImageView) imageLayout.findViewById(R.id.loading);
		// With 3 banners, position 7 gives index 1. An empty bannerList has no pages (getCount),
		// so it never comes here.
		int p = position%bannerList.size();
		
		// The spinner shows while loading and hides on failure or completion. A failed load falls
		// back to default_bar_pic, a successful one fades the image in, and cancellation leaves
		// the spinner as it is.
		imageLoader.displayImage(bannerList.get(p).ImageUrl, imageView, options, new ImageLoadingListener() 
		{
			@Override
			public void onLoadingStarted() {
				spinner.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(FailReason failReason) {
				spinner.setVisibility(View.GONE);
				imageView.setImageResource(R.drawable.default_bar_pic);
			}

			@Override
			public void onLoadingComplete() {
				spinner.setVisibility(View.GONE);
				imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
			}

			@Override
			public void onLoadingCancelled() {
			}
		});

		((ViewPager) view).addView(imageLayout,0);
		imageLayout.setOnClickListener(mOnClickListener);
		// The tag holds the list index, not the pager position, so with 3 banners a click on page
		// 7 reports 1.
		imageLayout.setTag(p);
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so matching view and
		// object is the whole test.
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}
