// Stand-in for AMap's com.amap.api.maps.model.CircleOptions (the real AMap SDK cannot run here).
package com.amap.api.maps.model;

public final class CircleOptions {
	private boolean mVisible = true;

	public CircleOptions visible(boolean visible) {
		mVisible = visible;
		return this;
	}

	public boolean isVisible() {
		return mVisible;
	}
}
