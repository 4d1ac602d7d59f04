// Stand-in for AMap's com.amap.api.location.AMapLocationClient (the real AMap SDK cannot run here:
// it needs AMap's location service and a key). It reads the device's last known location from
// Android's LocationManager (GPS, then network) and hands it to the listener on the main thread;
// the address comes from android.location.Geocoder when that answers, else it stays empty.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private AMapLocationListener mListener;
	private AMapLocationClientOption mOption = new AMapLocationClientOption();

	private final Runnable mLocate = new Runnable() {
		@Override
		public void run() {
			AMapLocation location = locate();
			if (mListener != null) {
				mListener.onLocationChanged(location);
			}
			if (!mOption.isOnceLocation()) {
				mHandler.postDelayed(this, mOption.getInterval());
			}
		}
	};

	public AMapLocationClient(Context context) {
		mContext = context.getApplicationContext();
	}

	public void setLocationListener(AMapLocationListener listener) {
		mListener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		mOption = option;
	}

	public void startLocation() {
		mHandler.removeCallbacks(mLocate);
		mHandler.post(mLocate);
	}

	public void stopLocation() {
		mHandler.removeCallbacks(mLocate);
	}

	public void onDestroy() {
		mHandler.removeCallbacks(mLocate);
		mListener = null;
	}

	private AMapLocation locate() {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last == null) {
			last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (last == null) {
			AMapLocation failed = new AMapLocation("lbs");
			failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
			failed.setErrorInfo("定位失败,未获取到位置信息");
			return failed;
		}
		AMapLocation location = new AMapLocation(last);
		try {
			List<Address> addresses = new Geocoder(mContext).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				if (address.getAddressLine(0) != null) {
					location.setAddress(address.getAddressLine(0));
				}
				if (address.getAdminArea() != null) {
					location.setProvince(address.getAdminArea());
				}
			}
		} catch (IOException e) {
			// no geocoder service here: the address stays empty
		}
		return location;
	}
}
