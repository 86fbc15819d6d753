/*
 * Overrides the base loader's cache hooks with a map that holds bitmaps strongly, while reusing
 * the base download path and callback unchanged. The base class's soft-reference map is never
 * filled in this subclass.
 */
package com.briletix.util;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * 强引用缓存的图片加载器：加载过的图片一直保留（首页横幅用），其余同 AsyncImageLoader。
 */
public class AsyncImageStrongLoader extends AsyncImageLoader {

	private Map<String, Bitmap> strongCache = new HashMap<String, Bitmap>();
	/** 首页使用的加载器，由 BookAdapter 设置 */
	public boolean isFront;

	@Override
	protected Bitmap getCache(String imageUrl) {
		return strongCache.get(imageUrl);
	}

	@Override
	protected void putCache(String imageUrl, Bitmap bitmap) {
		strongCache.put(imageUrl, bitmap);
	}

	@Override
	public void clearBm() {
		// Clearing is the only way these bitmaps are released. Until then the map keeps every one
		// of them.
		strongCache.clear();
	}
}
