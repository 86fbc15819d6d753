/* Stand-in for Universal Image Loader 1.7's FailReason (the 1.7 API is not served by a registry). */
package com.nostra13.universalimageloader.core.assist;

public enum FailReason {
	/** The image could not be fetched or read. */
	IO_ERROR,
	/** The bytes are no image BitmapFactory can decode. */
	DECODING_ERROR,
	OUT_OF_MEMORY
}
