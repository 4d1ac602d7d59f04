/*
 * Draws a list of POI search results on an AMap as markers and keeps those markers in the same
 * order as the POIs, so they can be removed together or re-iconed one at a time by index.
 * zoomToSpan moves the camera so every POI fits. addToMap must run before modifyMarkLogo or
 * removeFromMap have markers to act on.
 */
package com.valnevex.utils;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.valnevex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Poi图层:把搜索到的Poi画成Marker
 */
public class MyPoiOverlay {
	private AMap mAMap;
	private List<PoiItem> mPois;
	private Resources mResources;
	private ArrayList<Marker> mPoiMarks = new ArrayList<Marker>();

	public MyPoiOverlay(AMap amap, List<PoiItem> pois, Resources res) {
		mAMap = amap;
		mPois = pois;
		mResources = res;
	}

	/**
	 * 添加Marker到地图中,顺序和Poi一致
	 */
	public void addToMap() {
		for (int i = 0; i < mPois.size(); i++) {
			PoiItem item = mPois.get(i);
			LatLonPoint point = item.getLatLonPoint();
			Marker marker = mAMap.addMarker(new MarkerOptions()
					.position(new LatLng(point.getLatitude(), point.getLongitude()))
					.title(item.getTitle())
					.snippet(item.getSnippet()));
			// Index i here matches index i in mPois, which modifyMarkLogo relies on.
			mPoiMarks.add(marker);
		}
	}

	/**
	 * 去掉图层上所有的Marker
	 */
	public void removeFromMap() {
		for (Marker mark : mPoiMarks) {
			mark.remove();
		}
	}

	/**
	 * 移动镜头到所有Poi都能看见
	 */
	public void zoomToSpan() {
		// An empty or null list leaves the camera where it is.
		if (mPois != null && mPois.size() > 0) {
			LatLngBounds.Builder b = LatLngBounds.builder();
			for (PoiItem item : mPois) {
				b.include(new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude()));
			}
			mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 50));
		}
	}

	/**
	 * 第index个Marker换成我们停车场的图标
	 */
	public void modifyMarkLogo(int index) {
		// The bitmap is decoded again on each call; an index with no marker added throws
		// IndexOutOfBoundsException.
		mPoiMarks.get(index).setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mResources, R.drawable.our_park_logo)));
	}
}
