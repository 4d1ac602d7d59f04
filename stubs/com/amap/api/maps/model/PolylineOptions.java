// Stand-in for AMap's com.amap.api.maps.model.PolylineOptions (the real AMap SDK cannot run here).
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
	private final List<LatLng> mPoints = new ArrayList<LatLng>();
	private float mWidth = 10f;
	private int mColor = 0xff000000;

	public PolylineOptions add(LatLng... points) {
		for (LatLng point : points) {
			mPoints.add(point);
		}
		return this;
	}

	public PolylineOptions width(float width) {
		mWidth = width;
		return this;
	}

	public PolylineOptions color(int color) {
		mColor = color;
		return this;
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
