// Stand-in for AMap's com.amap.api.maps.CameraUpdate (the real AMap SDK cannot run here).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
	final LatLngBounds mBounds;
	final int mPadding;

	CameraUpdate(LatLngBounds bounds, int padding) {
		mBounds = bounds;
		mPadding = padding;
	}
}
