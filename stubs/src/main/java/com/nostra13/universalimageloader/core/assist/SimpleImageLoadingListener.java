/* Stand-in for Universal Image Loader 1.7's SimpleImageLoadingListener (the 1.7 API is not served by a
 * registry): every call does nothing until overridden. */
package com.nostra13.universalimageloader.core.assist;

public class SimpleImageLoadingListener implements ImageLoadingListener {

	public void onLoadingStarted() {
	}

	public void onLoadingFailed(FailReason failReason) {
	}

	public void onLoadingComplete() {
	}

	public void onLoadingCancelled() {
	}
}
