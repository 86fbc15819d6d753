/* Stand-in for the ZBar Android SDK's Image (native scanner not available here): a frame and its size. */
package net.sourceforge.zbar;

public class Image {
	final int width;
	final int height;
	byte[] data;

	/** Only "Y800" (one grey byte a pixel, row by row) is read; an NV21 camera frame starts with one. */
	public Image(int width, int height, String format) {
		// The format is dropped, where ZBar's Image keeps it for getFormat.
		this.width = width;
		this.height = height;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
