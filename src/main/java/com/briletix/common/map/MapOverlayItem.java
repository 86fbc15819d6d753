/*
 * Wraps a store's MapData as a map marker at a point, using name_1 as title and address_1 as
 * snippet.
 */
package com.briletix.common.map;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class MapOverlayItem extends OverlayItem {
    public final MapData mapData;
    public final GeoPoint point;
    
	public MapOverlayItem(GeoPoint point, MapData mapData) {
		super(point, mapData.name_1, mapData.address_1);
		this.point  = point;
		this.mapData = mapData;
	}
}
