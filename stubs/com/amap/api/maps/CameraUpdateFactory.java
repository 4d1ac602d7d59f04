// Stand-in for AMap's com.amap.api.maps.CameraUpdateFactory (the real AMap SDK cannot run here).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	/** The camera shows the whole of bounds, padding pixels in from each side of the map. */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(bounds, padding);
	}
}
