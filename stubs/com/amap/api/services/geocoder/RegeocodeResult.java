// Stand-in for AMap's com.amap.api.services.geocoder.RegeocodeResult (the real AMap SDK cannot run here).
package com.amap.api.services.geocoder;

public class RegeocodeResult {
	private final RegeocodeAddress mRegeocodeAddress;

	public RegeocodeResult(RegeocodeAddress regeocodeAddress) {
		mRegeocodeAddress = regeocodeAddress;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return mRegeocodeAddress;
	}
}
