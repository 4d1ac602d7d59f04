// Stand-in for AMap's com.amap.api.maps.model.MarkerOptions (the real AMap SDK cannot run here).
package com.amap.api.maps.model;

public final class MarkerOptions {
	private LatLng mPosition;
	private String mTitle;
	private String mSnippet;
	private BitmapDescriptor mIcon;
	private float mAnchorU = 0.5f;
	private float mAnchorV = 1.0f;
	private boolean mVisible = true;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions title(String title) {
		mTitle = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		mSnippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		mAnchorU = u;
		mAnchorV = v;
		return this;
	}

	public MarkerOptions visible(boolean visible) {
		mVisible = visible;
		return this;
	}

	/**
	 * Ignored here, unlike AMap, where it sets how many frames pass between icon changes of a
	 * multi-icon marker.
	 */
	public MarkerOptions period(int period) {
		return this;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public BitmapDescriptor getIcon() {
		return mIcon;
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
}
