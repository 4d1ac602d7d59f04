// Stand-in for AMap's com.amap.api.location.AMapLocationListener (the real AMap SDK cannot run here).
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
