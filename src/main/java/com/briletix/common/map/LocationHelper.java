/*
 * Converts decimal degrees to GeoPoint's integer microdegrees by multiplying by one million and
 * truncating.
 */
package com.briletix.common.map;

import android.location.Location;

import com.google.android.maps.GeoPoint;

/**
 * 经纬度与地图坐标（微度）的转换
 */
public class LocationHelper {

	public static GeoPoint getGeoPoint(Location location) {
		return new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
	}

	/**
	 * "纬度 经度"（十进制度，空格分隔）转为坐标，无法解析时返回 null
	 */
	public static GeoPoint getGeoPoint(String latLng) {
		try {
			String[] parts = latLng.trim().split(" ");
			double lat = Double.parseDouble(parts[0]);
			double lng = Double.parseDouble(parts[1]);
			// "31.5 121.25" gives (31500000, 121250000). With two spaces between the numbers the
			// second part is empty, fails to parse, and null is returned.
			return new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
		} catch (Exception e) {
			return null;
		}
	}
}
