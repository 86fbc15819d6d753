/* Stand-in for Google Maps v1's MapView (a map renderer, not rebuilt): an empty ViewGroup that keeps its
 * overlays, centre and zoom, and draws no map. */
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return controller.center;
	}

	public int getZoomLevel() {
		return controller.zoom;
	}

	/**
	 * This is a blank view with no buttons, unlike the Maps library's zoom controls.
	 */
	public View getZoomControls() {
		return new View(getContext());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
}
