// Stand-in for AMap's com.amap.api.maps.UiSettings (the real AMap SDK cannot run here).
// There are no on-map buttons here: the settings are only kept.
package com.amap.api.maps;

public final class UiSettings {
	private boolean mMyLocationButtonEnabled;

	public void setMyLocationButtonEnabled(boolean enabled) {
		mMyLocationButtonEnabled = enabled;
	}

	public boolean isMyLocationButtonEnabled() {
		return mMyLocationButtonEnabled;
	}
}
