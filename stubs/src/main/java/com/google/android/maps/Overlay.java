/* Stand-in for Google Maps v1's Overlay (a map renderer, not rebuilt): draws nothing, handles nothing. */
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTrackballEvent(MotionEvent event, MapView mapView) {
		return false;
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
