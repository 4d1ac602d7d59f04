// Stand-in for AMap's com.amap.api.maps.model.MyLocationStyle (the real AMap SDK cannot run here).
package com.amap.api.maps.model;

public class MyLocationStyle {
	private BitmapDescriptor mMyLocationIcon;

	public MyLocationStyle strokeColor(int color) {
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		return this;
	}

	public MyLocationStyle strokeWidth(float width) {
		return this;
	}

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		mMyLocationIcon = icon;
		return this;
	}

	public BitmapDescriptor getMyLocationIcon() {
		return mMyLocationIcon;
	}
}
