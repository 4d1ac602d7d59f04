// Stand-in for AMap's com.amap.api.location.AMapLocationClientOption (the real AMap SDK cannot run here).
package com.amap.api.location;

public class AMapLocationClientOption {
	private AMapLocationMode mLocationMode = AMapLocationMode.Hight_Accuracy;
	private boolean mOnceLocation = false;
	private long mInterval = 2000;

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		mLocationMode = mode;
		return this;
	}

	public AMapLocationMode getLocationMode() {
		return mLocationMode;
	}

	public AMapLocationClientOption setOnceLocation(boolean once) {
		mOnceLocation = once;
		return this;
	}

	public boolean isOnceLocation() {
		return mOnceLocation;
	}

	public AMapLocationClientOption setInterval(long interval) {
		mInterval = interval;
		return this;
	}

	public long getInterval() {
		return mInterval;
	}

	public enum AMapLocationMode {
		Battery_Saving, Device_Sensors, Hight_Accuracy
	}
}
