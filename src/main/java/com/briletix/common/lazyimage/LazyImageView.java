/*
 * ImageView that gets its picture in one of two ways: asynchronously through a loader shared by
 * all instances, or synchronously with a disk cache. The async path remembers the latest URL, so
 * results that arrive late for an older URL are dropped.
 */
package com.briletix.common.lazyimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.briletix.common.GlobalSetting;
import com.briletix.common.Utils;
import com.briletix.util.AsyncImageLoader;

import java.io.File;

/**
 * 自己加载网络图片的 ImageView。getBitmap/getBitmapY 同步取图：本地路径直接读；网址先读
 * GlobalSetting.CACHE_PERFECTLIFE_PATH 下以网址最后一段命名的文件，没有则下载并保存到那里
 * （壁纸与完美生活页从那里读回）。The two int arguments are passed by callers (0,0 or 1,1) and the
 * image keeps its own size.
 */
public class LazyImageView extends ImageView {

	/** 所有 LazyImageView 共用 */
	private static AsyncImageLoader imageLoader = new AsyncImageLoader();
	/** 当前要显示的网址，列表复用视图时丢弃旧网址的结果 */
	private String url;

	public LazyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 后台加载网址的图片，加载完成后在UI线程显示
	 */
	public void loadImage(String url, int width, int height) {
		// The URL is stored before the request so the callback can compare against it.
		this.url = url;
		Bitmap bitmap = imageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Bitmap bitmap, String imageUrl) {
				// A recycled view may have been given a newer URL since this request started; in
				// that case the older result is ignored.
				if (bitmap != null && imageUrl.equals(LazyImageView.this.url)) {
					setImageBitmap(bitmap);
				}
			}
		});
		if (bitmap != null) {
			setImageBitmap(bitmap);
		} else {
			// Clears the old picture while the new one loads, so a reused view does not keep
			// showing the previous image.
			setImageDrawable(null);
		}
	}

	/**
	 * 同步取图，须在工作线程调用；失败返回 null
	 */
	public Bitmap getBitmap(String url, int width, int height) {
		// Anything not starting with "http" is treated as a local file path.
		if (!url.startsWith("http")) {
			return BitmapFactory.decodeFile(url);
		}
		File file = new File(GlobalSetting.CACHE_PERFECTLIFE_PATH + Utils.changePicUrl(url));
		Bitmap bitmap = null;
		if (file.exists()) {
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		}
		// This also covers a cached file that exists but cannot be decoded: the picture is fetched
		// again through Utils.writeNetToFileImage.
		if (bitmap == null) {
			bitmap = Utils.writeNetToFileImage(url, file);
		}
		return bitmap;
	}

	/**
	 * 取不带倒影的原图，与 getBitmap 相同
	 */
	public Bitmap getBitmapY(String url, int width, int height) {
		return getBitmap(url, width, height);
	}
}
