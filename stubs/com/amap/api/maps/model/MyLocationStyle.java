// Stand-in for AMap's com.amap.api.maps.model.MyLocationStyle (the real AMap SDK cannot run here).
package com.amap.api.maps.model;

public class MyLocationStyle {
	private int mStrokeColor;
	private int mRadiusFillColor;
	private float mStrokeWidth;
	private BitmapDescriptor mMyLocationIcon;

	public MyLocationStyle strokeColor(int color) {
		mStrokeColor = color;
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		mRadiusFillColor = color;
		return this;
	}

	public MyLocationStyle strokeWidth(float width) {
		mStrokeWidth = width;
		return this;
	}

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		mMyLocationIcon = icon;
		return this;
	}

	public int getStrokeColor() {
		return mStrokeColor;
	}

	public int getRadiusFillColor() {
		return mRadiusFillColor;
	}

	public float getStrokeWidth() {
		return mStrokeWidth;
	}

	public BitmapDescriptor getMyLocationIcon() {
		return mMyLocationIcon;
	}
}
