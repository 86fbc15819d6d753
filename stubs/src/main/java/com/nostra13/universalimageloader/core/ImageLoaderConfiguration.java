/* Stand-in for Universal Image Loader 1.7's ImageLoaderConfiguration (the 1.7 API is not served by a
 * registry): pool size and priority, memory cache size, disc cache folder and file names. */
package com.nostra13.universalimageloader.core;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.File;

public final class ImageLoaderConfiguration {
	int threadPoolSize = 3;
	int threadPriority = Thread.NORM_PRIORITY - 1;
	int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
	File discCacheDir;
	Md5FileNameGenerator discCacheFileNameGenerator = new Md5FileNameGenerator();

	public static class Builder {
		private final ImageLoaderConfiguration configuration = new ImageLoaderConfiguration();

		/** The disc cache lives in the app's cache folder. */
		public Builder(Context context) {
			configuration.discCacheDir = new File(context.getCacheDir(), "uil-images");
		}

		public Builder threadPoolSize(int threadPoolSize) {
			configuration.threadPoolSize = threadPoolSize;
			return this;
		}

		public Builder threadPriority(int threadPriority) {
			configuration.threadPriority = threadPriority;
			return this;
		}

		/** Bytes of decoded bitmaps kept in memory. */
		public Builder memoryCacheSize(int memoryCacheSize) {
			configuration.memoryCacheSize = memoryCacheSize;
			return this;
		}

		/** Images are kept at one size only, so this holds already. */
		public Builder denyCacheImageMultipleSizesInMemory() {
			return this;
		}

		public Builder discCacheFileNameGenerator(Md5FileNameGenerator generator) {
			configuration.discCacheFileNameGenerator = generator;
			return this;
		}

		/** Failures are logged always. */
		public Builder enableLogging() {
			return this;
		}

		public ImageLoaderConfiguration build() {
			return configuration;
		}
	}
}
