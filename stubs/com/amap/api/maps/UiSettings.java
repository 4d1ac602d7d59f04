// Stand-in for AMap's com.amap.api.maps.UiSettings (the real AMap SDK cannot run here).
// There are no on-map buttons here: the settings change nothing.
package com.amap.api.maps;

public final class UiSettings {
	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
