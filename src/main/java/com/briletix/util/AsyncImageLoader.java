/*
 * All loaders share one static pool of five threads, while each instance keeps its own URL-keyed
 * cache. getCache and putCache are the only cache access points, so a subclass can change the
 * storage by overriding them. A miss always submits a new download, even if the same URL is
 * already loading. Two quick calls for one URL therefore download it twice and call back twice.
 */
package com.briletix.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.briletix.common.GroupUtil;
import com.briletix.common.MyLogger;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片。A cached bitmap is returned at once; otherwise null is returned, the image
 * loads on a pool thread and the callback gets it (or null on failure) on the UI thread.
 */
public class AsyncImageLoader {

	/** 所有加载器共用，最多同时加载5张 */
	private static ExecutorService executorService = Executors.newFixedThreadPool(5);
	/**
	 * Bound to the main looper, so posted results run on the UI thread whichever thread created
	 * the loader.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** 软引用缓存，只在UI线程读写 */
	private Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	/** 详细页使用的加载器，由 GoosImageAdapter 设置 */
	public boolean isDetail;

	public interface ImageCallback {
		public void imageLoaded(Bitmap bitmap, String url);
	}

	public Bitmap loadDrawable(final String imageUrl, final ImageCallback callback) {
		Bitmap bitmap = getCache(imageUrl);
		if (bitmap != null) {
			return bitmap;
		}
		executorService.submit(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = GroupUtil.getUrlBitmap(imageUrl);
				} catch (Exception e) {
					MyLogger.getLogger().e(e);
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					public void run() {
						// Failures are not cached, so the next call for that URL tries the
						// download again.
						if (result != null) {
							putCache(imageUrl, result);
						}
						callback.imageLoaded(result, imageUrl);
					}
				});
			}
		});
		return null;
	}

	protected Bitmap getCache(String imageUrl) {
		SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
		// A soft reference whose bitmap was reclaimed returns null. That counts as a miss and
		// triggers a reload.
		return softReference == null ? null : softReference.get();
	}

	protected void putCache(String imageUrl, Bitmap bitmap) {
		imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
	}

	/**
	 * 释放缓存的图片
	 */
	public void clearBm() {
		imageCache.clear();
	}
}
