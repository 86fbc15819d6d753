/*
 * Loads remote bitmaps on a five-thread pool, caches them by URL in a shared soft-reference map,
 * and hands each result to a callback on the handler's thread. Each loadDrawable returns at once.
 * It returns the cached bitmap while its soft reference still holds one; otherwise it returns a
 * placeholder built from R.drawable.image_default while the pool fetches the real image. The first
 * two overloads draw a faded mirror reflection below the image, and the third caches the plain
 * image.
 */
package com.briletix.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.briletix.common.GroupUtil;
import com.briletix.common.Utils;
import com.briletix.common.lazyimage.LazyImageView;
import com.briletix.ctfook.R;

import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageChange {
	private static final String tag = null;

	/**
	 * At most five downloads run at once; further tasks wait in the pool's queue in submission
	 * order.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	/**
	 * Bound to the Looper of the thread that constructs this object, so every posted callback runs
	 * on that thread, which must have a Looper.
	 */
	private final Handler handler = new Handler();

	/**
	 * The bare URL holds the reflected image, URL plus "_" the plain one, and two fixed keys hold
	 * placeholders. Soft values may be cleared under memory pressure, so a present key can still
	 * yield null. Pool threads write it while the UI thread reads it, so it is synchronized.
	 */
	public static Map<String, SoftReference<Bitmap>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	/**
	 * Cache key for the reflected placeholder shared by the first two overloads.
	 */
	private static final String default_str = "default";
	/**
	 * Cache key for the plain placeholder used by the third overload.
	 */
	private static final String default_no_inverted = "default_no_inverted";

	public interface ImageCallback {
		public void imageLoaded(Bitmap bitmap);
	}

	/**
	 * 视图及其图片资源数据绑定画板 
	 */
	public Bitmap loadDrawable(final TextView rowView, final String imageUrl,
			final ImageCallback callback, final Handler messageHandler,
			final int what) {
		// A cache hit is reported through messageHandler with what rather than through the
		// callback, and no download is queued.
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			if (softReference.get() != null) {
				Log.i(tag, "缓存");
				messageHandler.sendEmptyMessage(what);
				return softReference.get();
			}
		}
		// On a miss the download runs on the pool while this method goes on to return a
		// placeholder without waiting.
		executorService.submit(new Runnable() {
			public void run() {
				try {
					Bitmap rawBitmap = GroupUtil.getUrlBitmap(imageUrl);
					final int width = rawBitmap.getWidth();
					final int height = rawBitmap.getHeight();
					Matrix matrix = new Matrix();
					matrix.preScale(1, -1);
					// Copies the bottom quarter flipped vertically: for height 100 that is rows 75
					// to 99, 25 rows; with integer division, height 10 gives rows 6 to 7.
					Bitmap reflectionBitmap = Bitmap.createBitmap(rawBitmap, 0, height / 4 * 3,
							width, height / 4, matrix, false);
					// The output is the original plus a quarter of its height, so 100 rows become
					// 125.
					final Bitmap inverseBitmap = Bitmap.createBitmap(width, height / 4 + height,
							Bitmap.Config.ARGB_8888);

					Canvas canvas = new Canvas(inverseBitmap);
					canvas.drawBitmap(rawBitmap, 0, 0, null);
					Paint deafaultPaint = new Paint();
					// A 4-pixel band in the default paint separates the image from the reflection,
					// which starts at y = height + 4.
					canvas.drawRect(0, height, width, height + 4, deafaultPaint);

					canvas.drawBitmap(reflectionBitmap, 0, height + 4,
							null);

					Paint paint = new Paint();

					// Alpha runs from 0x70 at the image's bottom edge down to zero; DST_IN only
					// scales the existing pixels' alpha, so the band and reflection fade while the
					// image above height is untouched.
					LinearGradient shader = new LinearGradient(0,
							rawBitmap.getHeight(), 0, inverseBitmap
									.getHeight() + 4, 0x70ffffff, 0x00ffffff,
							Shader.TileMode.CLAMP);
					paint.setShader(shader);
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
					canvas.drawRect(0, height, width,
							inverseBitmap.getHeight() + 4, paint);
					// The source is no longer needed once it has been drawn onto inverseBitmap.
					rawBitmap.recycle(); // 及时回收
					System.gc();
					// Cached before the callback is posted, so a later call for this URL finds it.
					imageCache
							.put(imageUrl, new SoftReference<Bitmap>(
									inverseBitmap));
					handler.post(new Runnable() {
						public void run() {
							callback.imageLoaded(inverseBitmap);
						}
					});

				} catch (Exception e) {
					// On failure the callback receives null; the rethrown exception ends up in the
					// Future returned by submit, which is discarded, so it reaches no thread.
					handler.post(new Runnable() {
						public void run() {
							callback.imageLoaded(null);
						}
					});
					throw (new RuntimeException(e));
				}
			}
		});
		// The placeholder is built once and reused until its soft reference is cleared.
		if (imageCache.containsKey(default_str)) {
			SoftReference<Bitmap> softReference = imageCache.get(default_str);
			if (softReference.get() != null) {
				return softReference.get();
			}
		}
		Bitmap result = Utils.getInvertedFromResource(R.drawable.image_default);
		if(result!=null) imageCache.put(default_str, new SoftReference<Bitmap>(result));
		return result;
	}

	/**
	 * 视图及其图片资源数据绑定画板 
	 */
	public Bitmap loadDrawable(final LazyImageView rowView,
			final String imageUrl, final ImageCallback callback,
			final Handler messageHandler, final int what) {
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			if (softReference.get() != null) {
				Log.i(tag, "缓存");
				messageHandler.sendEmptyMessage(what);
				return softReference.get();
			}
		}
		executorService.submit(new Runnable() {
			public void run() {
				try {
					// Same reflection pipeline as the TextView overload, but the source comes from
					// rowView.getBitmap and is not recycled afterwards.
					Bitmap rawBitmap = rowView.getBitmap(imageUrl, 0, 0);
					final int width = rawBitmap.getWidth();
					final int height = rawBitmap.getHeight();
					Matrix matrix = new Matrix();
					matrix.preScale(1, -1);
					Bitmap reflectionBitmap = Bitmap.createBitmap(rawBitmap, 0, height / 4 * 3,
							width, height / 4, matrix, false);
					final Bitmap inverseBitmap = Bitmap.createBitmap(width, height / 4 + height,
							Bitmap.Config.ARGB_8888);

					Canvas canvas = new Canvas(inverseBitmap);
					canvas.drawBitmap(rawBitmap, 0, 0, null);
					Paint deafaultPaint = new Paint();
					canvas.drawRect(0, height, width, height + 4, deafaultPaint);

					canvas.drawBitmap(reflectionBitmap, 0, height + 4,
							null);

					Paint paint = new Paint();

					LinearGradient shader = new LinearGradient(0,
							rawBitmap.getHeight(), 0, inverseBitmap
									.getHeight() + 4, 0x70ffffff, 0x00ffffff,
							Shader.TileMode.CLAMP);
					paint.setShader(shader);
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
					canvas.drawRect(0, height, width,
							inverseBitmap.getHeight() + 4, paint);
					System.gc();
					imageCache
							.put(imageUrl, new SoftReference<Bitmap>(
									inverseBitmap));
					handler.post(new Runnable() {
						public void run() {
							callback.imageLoaded(inverseBitmap);
						}
					});

				} catch (Exception e) {
					handler.post(new Runnable() {
						public void run() {
							callback.imageLoaded(null);
						}
					});
					throw (new RuntimeException(e));
				}
			}
		});
		if (imageCache.containsKey(default_str)) {
			SoftReference<Bitmap> softReference = imageCache.get(default_str);
			if (softReference.get() != null) {
				return softReference.get();
			}
		}
		Bitmap result = Utils.getInvertedFromResource(R.drawable.image_default);
		if (result != null)
			imageCache.put(default_str, new SoftReference<Bitmap>(
					result));
		return result;
	}

	/**
	 * 加载不带倒影的图片并缓存
	 */
	public Bitmap loadDrawable(final LazyImageView rowView,
			final String imageUrl, final ImageCallback callback, boolean bo) {
		// 如果缓存过就会从缓存中取出数据
		if (imageCache.containsKey(imageUrl + "_")) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl
					+ "_");
			if (softReference.get() != null) {
				Log.i(tag, "缓存");
				return softReference.get();
			}
		}
		// Unlike the reflected overloads, a failure here posts no callback.
		executorService.submit(new Runnable() {
			public void run() {
				try {
					final Bitmap bitmap = rowView.getBitmapY(imageUrl, 0, 0);
					// The underscore suffix keeps the plain image apart from the reflected entry
					// stored under the bare URL.
					imageCache.put(imageUrl + "_", new SoftReference<Bitmap>(
							bitmap));
					handler.post(new Runnable() {
						public void run() {
							callback.imageLoaded(bitmap);
						}
					});

				} catch (Exception e) {
					throw (new RuntimeException(e));
				}
			}
		});
		if (imageCache.containsKey(default_no_inverted)) {
			SoftReference<Bitmap> softReference = imageCache
					.get(default_no_inverted);
			if (softReference.get() != null) {
				return softReference.get();
			}
		}
		// Uses the non-inverted resource so the placeholder matches the plain images this overload
		// delivers.
		Bitmap result = Utils.getBitmapFromResource(R.drawable.image_default);
		if (result != null)
			imageCache.put(default_no_inverted, new SoftReference<Bitmap>(
					result));
		return result;
	}

	/**
	 * Decodes the URL's stream straight into a Drawable on the calling thread; any failure,
	 * including a malformed URL, surfaces as an unchecked RuntimeException.
	 */
	protected Drawable loadImageFromUrl(String imageUrl) {
		try {
			return Drawable.createFromStream(
					new URL(imageUrl).openStream(), "image.png");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
