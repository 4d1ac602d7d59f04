// Stand-in for AMap's com.amap.api.location.AMapLocation (the real AMap SDK cannot run here).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	public static final int LOCATION_SUCCESS = 0;
	public static final int ERROR_CODE_FAILURE_LOCATION = 6;

	private int mErrorCode = LOCATION_SUCCESS;
	private String mErrorInfo = "success";
	private String mAddress = "";
	private String mProvince = "";

	public AMapLocation(String provider) {
		super(provider);
	}

	public AMapLocation(Location location) {
		super(location);
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public void setErrorCode(int errorCode) {
		mErrorCode = errorCode;
	}

	public String getErrorInfo() {
		return mErrorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		mErrorInfo = errorInfo;
	}

	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String address) {
		mAddress = address;
	}

	public String getProvince() {
		return mProvince;
	}

	public void setProvince(String province) {
		mProvince = province;
	}
}
