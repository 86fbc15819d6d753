/* Stand-in for Universal Image Loader 1.7's DisplayImageOptions (the 1.7 API is not served by a registry):
 * how one image is shown and cached. */
package com.nostra13.universalimageloader.core;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public final class DisplayImageOptions {
	int stubImage;
	int imageForEmptyUri;
	boolean cacheInMemory;
	boolean cacheOnDisc;
	ImageScaleType imageScaleType;

	public static class Builder {
		private final DisplayImageOptions options = new DisplayImageOptions();

		/** Shown while the image loads. */
		public Builder showStubImage(int stubImageRes) {
			options.stubImage = stubImageRes;
			return this;
		}

		/** Shown for a null or empty URL. */
		public Builder showImageForEmptyUri(int imageRes) {
			options.imageForEmptyUri = imageRes;
			return this;
		}

		public Builder cacheInMemory() {
			options.cacheInMemory = true;
			return this;
		}

		public Builder cacheOnDisc() {
			options.cacheOnDisc = true;
			return this;
		}

		public Builder imageScaleType(ImageScaleType imageScaleType) {
			options.imageScaleType = imageScaleType;
			return this;
		}

		public DisplayImageOptions build() {
			return options;
		}
	}
}
