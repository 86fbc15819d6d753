/* Stand-in for Google Maps v1's MapController (a map renderer, not rebuilt): keeps the centre and the zoom. */
package com.google.android.maps;

public class MapController {
	GeoPoint center;
	int zoom = 1;

	/**
	 * Jumps to the point at once, with no animation.
	 */
	public void animateTo(GeoPoint point) {
		center = point;
	}

	public void setZoom(int zoomLevel) {
		zoom = zoomLevel;
	}
}
