// Stand-in for AMap's com.amap.api.maps.model.Circle (the real AMap SDK cannot run here).
package com.amap.api.maps.model;

public final class Circle {
	private final boolean mVisible;

	public Circle(CircleOptions options) {
		mVisible = options.isVisible();
	}

	public boolean isVisible() {
		return mVisible;
	}
}
