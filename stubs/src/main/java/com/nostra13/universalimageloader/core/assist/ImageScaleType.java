/* Stand-in for Universal Image Loader 1.7's ImageScaleType (the 1.7 API is not served by a registry):
 * recorded only; images are decoded at full size. */
package com.nostra13.universalimageloader.core.assist;

public enum ImageScaleType {
	EXACT
}
