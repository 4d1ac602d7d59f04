// Stand-in for AMap's com.amap.api.maps.model.Polyline (the real AMap SDK cannot run here).
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
	private final List<LatLng> mPoints;
	private final float mWidth;
	private final int mColor;

	public Polyline(PolylineOptions options) {
		mPoints = new ArrayList<LatLng>(options.getPoints());
		mWidth = options.getWidth();
		mColor = options.getColor();
	}

	public List<LatLng> getPoints() {
		return mPoints;
	}

	public float getWidth() {
		return mWidth;
	}

	public int getColor() {
		return mColor;
	}
}
