// Stand-in for AMap's com.amap.api.services.geocoder.GeocodeSearch (the real AMap SDK cannot run here).
// The app only registers its listener; no search is started, so none is offered.
package com.amap.api.services.geocoder;

import android.content.Context;

public class GeocodeSearch {
	private OnGeocodeSearchListener mListener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		mListener = listener;
	}

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}
}
