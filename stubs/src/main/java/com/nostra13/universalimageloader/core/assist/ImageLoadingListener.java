/* Stand-in for Universal Image Loader 1.7's ImageLoadingListener (the 1.7 API is not served by a registry).
 * Every call comes on the main thread. */
package com.nostra13.universalimageloader.core.assist;

public interface ImageLoadingListener {

	void onLoadingStarted();

	void onLoadingFailed(FailReason failReason);

	void onLoadingComplete();

	/** The ImageView was given another image before this one arrived. */
	void onLoadingCancelled();
}
