// Stand-in for AMap's com.amap.api.services.geocoder.RegeocodeAddress (the real AMap SDK cannot run here).
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
	private final String mBuilding;
	private final String mStreetNumber;

	public RegeocodeAddress(String building, String streetNumber) {
		mBuilding = building;
		mStreetNumber = streetNumber;
	}

	public String getBuilding() {
		return mBuilding;
	}

	public String getStreetNumber() {
		return mStreetNumber;
	}
}
