/* Stand-in for Universal Image Loader 1.7's ImageLoader (the 1.7 API is not served by a registry): fetches
 * the URL on a small thread pool with URLConnection (so the JVM's http.proxyHost/http.proxyPort apply),
 * decodes it with BitmapFactory, keeps it in memory and on disc under an MD5 name as the options ask, and
 * shows it in the ImageView on the main thread. */
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ImageLoader {
	private static final String TAG = "ImageLoader";
	private static ImageLoader instance;

	private ImageLoaderConfiguration configuration;
	private LruCache<String, Bitmap> memoryCache = newMemoryCache(new ImageLoaderConfiguration().memoryCacheSize);
	private ExecutorService executor;
	/** The URL each ImageView waits for; a late image for an older URL is not shown. */
	private final Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public synchronized void init(ImageLoaderConfiguration configuration) {
		this.configuration = configuration;
		memoryCache = newMemoryCache(configuration.memoryCacheSize);
	}

	private static LruCache<String, Bitmap> newMemoryCache(int bytes) {
		return new LruCache<String, Bitmap>(bytes) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	/** Called on the main thread; the listener hears on the main thread too. */
	public void displayImage(final String uri, final ImageView imageView, final DisplayImageOptions options,
			final ImageLoadingListener listener) {
		listener.onLoadingStarted();
		if (uri == null || uri.length() == 0) {
			viewUrls.remove(imageView);
			if (options.imageForEmptyUri != 0) {
				imageView.setImageResource(options.imageForEmptyUri);
			} else {
				imageView.setImageBitmap(null);
			}
			listener.onLoadingComplete();
			return;
		}
		viewUrls.put(imageView, uri);
		Bitmap cached = memoryCache.get(uri);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			listener.onLoadingComplete();
			return;
		}
		if (options.stubImage != 0) {
			imageView.setImageResource(options.stubImage);
		}
		if (executor == null) {
			// Before init the configuration is still null, so the first cache miss throws a
			// NullPointerException here. The library checks for init on every display call and
			// throws its own error instead.
			executor = Executors.newFixedThreadPool(configuration.threadPoolSize, new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, TAG);
					t.setDaemon(true);
					t.setPriority(configuration.threadPriority);
					return t;
				}
			});
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				FailReason reason = null;
				try {
					bitmap = load(uri, options);
					if (bitmap == null) {
						reason = FailReason.DECODING_ERROR;
					}
				} catch (IOException e) {
					reason = FailReason.IO_ERROR;
				} catch (OutOfMemoryError e) {
					reason = FailReason.OUT_OF_MEMORY;
				}
				if (reason != null) {
					Log.w(TAG, "Cannot load " + uri + ": " + reason);
				}
				final Bitmap loaded = bitmap;
				final FailReason failReason = reason;
				handler.post(new Runnable() {
					public void run() {
						if (!uri.equals(viewUrls.get(imageView))) {
							listener.onLoadingCancelled();
						} else if (loaded == null) {
							listener.onLoadingFailed(failReason);
						} else {
							imageView.setImageBitmap(loaded);
							listener.onLoadingComplete();
						}
					}
				});
			}
		});
	}

	/** Runs on a pool thread: the disc copy when there is one, else the URL; null when the bytes don't decode. */
	private Bitmap load(String uri, DisplayImageOptions options) throws IOException {
		File file = new File(configuration.discCacheDir, configuration.discCacheFileNameGenerator.generate(uri));
		byte[] bytes;
		if (options.cacheOnDisc && file.isFile()) {
			bytes = readAll(new FileInputStream(file));
		} else {
			URLConnection connection = new URL(uri).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(20000);
			bytes = readAll(connection.getInputStream());
		}
		// Decodes at full size, while the library scales the image down to the view's size.
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		if (bitmap != null && options.cacheOnDisc && !file.isFile()) {
			configuration.discCacheDir.mkdirs();
			File part = new File(file.getPath() + "." + Thread.currentThread().getId());
			FileOutputStream out = new FileOutputStream(part);
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			part.renameTo(file);
		}
		if (bitmap != null && options.cacheInMemory) {
			memoryCache.put(uri, bitmap);
		}
		return bitmap;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** Drops the queued loads and interrupts the running ones; the next displayImage starts anew. */
	public void stop() {
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	public void clearMemoryCache() {
		memoryCache.evictAll();
	}

	/** Before init there is no disc cache folder yet, so nothing to clear. */
	public void clearDiscCache() {
		if (configuration == null) {
			return;
		}
		File[] files = configuration.discCacheDir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}
}
