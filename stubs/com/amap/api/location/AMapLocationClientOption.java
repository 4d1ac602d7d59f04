// Stand-in for AMap's com.amap.api.location.AMapLocationClientOption (the real AMap SDK cannot run here).
package com.amap.api.location;

public class AMapLocationClientOption {
	private boolean mOnceLocation = false;
	private long mInterval = 2000;

	/**
	 * The mode is ignored in this stub, unlike AMap's, which keeps it.
	 */
	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		return this;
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
		Hight_Accuracy
	}
}
