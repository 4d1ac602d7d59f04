// Stand-in for AMap's com.amap.api.maps.model.Marker (the real AMap SDK cannot run here).
// The map draws it and shows its info window; the marker only holds its state.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;

public final class Marker {
	private final AMap mMap;
	private final String mId;
	private final LatLng mPosition;
	private final String mTitle;
	private final String mSnippet;
	private final float mAnchorU;
	private final float mAnchorV;
	private final boolean mVisible;
	private BitmapDescriptor mIcon;

	public Marker(AMap map, String id, MarkerOptions options) {
		mMap = map;
		mId = id;
		mPosition = options.getPosition();
		mTitle = options.getTitle();
		mSnippet = options.getSnippet();
		mAnchorU = options.getAnchorU();
		mAnchorV = options.getAnchorV();
		mVisible = options.isVisible();
		mIcon = options.getIcon();
	}

	public String getId() {
		return mId;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public float getAnchorU() {
		return mAnchorU;
	}

	public float getAnchorV() {
		return mAnchorV;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setIcon(BitmapDescriptor icon) {
		mIcon = icon;
		mMap.markerChanged(this);
	}

	public ArrayList<BitmapDescriptor> getIcons() {
		ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
		if (mIcon != null) {
			icons.add(mIcon);
		}
		return icons;
	}

	public void remove() {
		mMap.removeMarker(this);
	}

	public void showInfoWindow() {
		mMap.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		mMap.hideInfoWindow(this);
	}

	public boolean isInfoWindowShown() {
		return mMap.isInfoWindowShown(this);
	}
}
