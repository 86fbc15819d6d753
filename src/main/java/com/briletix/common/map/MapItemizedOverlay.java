/*
 * Draws a list of store markers on a MapView and reacts to a tap by showing the tapped store in a
 * shared TextView. The constructor stores the list and then calls populate(), which makes the base
 * class read size() and createItem(i) to build its markers. On tap, the item's MapData fills the
 * TextView's text and tag, and the view is made visible. Trackball events are consumed, and
 * shadows are never drawn.
 */
package com.briletix.common.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;

import java.util.List;

public class MapItemizedOverlay extends ItemizedOverlay<MapOverlayItem> {
	private static final  String 	CLASSTAG    = MapItemizedOverlay.class.getSimpleName();

	private final Context 			context;
	private final List<MapOverlayItem> 	items;

	private TextView name;

	public MapItemizedOverlay(List<MapOverlayItem> items, Drawable defaultMarker,
			Context context, TextView name) {
		super(defaultMarker);
		// The list must be assigned before populate() below, because populate() calls size() and
		// createItem(), which both read it.
		this.items = items;
		this.context = context;
		this.name = name;
		// call when construct overlay, this function will call createItem(i)
		// when create Item overlay.
		populate();
	}

	@Override
	public MapOverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event, MapView mapView) {
		// Reports every trackball event as handled, so none reaches the base overlay or the map.
		return true;
	}

	@Override
	protected boolean onTap(int i) {
		MapOverlayItem 		item 	= items.get(i);
		MapData  mapData= item.mapData;
		// The shown text is name_1 with " >>" appended; a null name_1 shows as "null >>".
		name.setText(mapData.name_1 + " >>");
        // The tag carries the whole MapData, so other code holding this TextView can read the
        // tapped store.
        name.setTag(mapData);
		name.setVisibility(View.VISIBLE);

		return true;
	}

	@Override
	public int size() {
		return items.size();
	}
    

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The shadow argument is ignored and false is always passed, so the shadow pass draws no
		// marker shadows.
		super.draw(canvas, mapView, false);
	}
}
