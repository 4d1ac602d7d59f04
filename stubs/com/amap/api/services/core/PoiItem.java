// Stand-in for AMap's com.amap.api.services.core.PoiItem (the real AMap SDK cannot run here).
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiItem implements Parcelable {
	private final LatLonPoint mLatLonPoint;
	private final String mTitle;
	private final String mSnippet;
	private int mDistance = -1;

	public PoiItem(LatLonPoint latLonPoint, String title, String snippet) {
		mLatLonPoint = latLonPoint;
		mTitle = title;
		mSnippet = snippet;
	}

	public LatLonPoint getLatLonPoint() {
		return mLatLonPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}

	/** Metres from the centre of the search that found it, -1 when there was none. */
	public int getDistance() {
		return mDistance;
	}

	public void setDistance(int distance) {
		mDistance = distance;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(mLatLonPoint, flags);
		dest.writeString(mTitle);
		dest.writeString(mSnippet);
		dest.writeInt(mDistance);
	}

	public static final Parcelable.Creator<PoiItem> CREATOR = new Parcelable.Creator<PoiItem>() {
		@Override
		public PoiItem createFromParcel(Parcel source) {
			PoiItem item = new PoiItem(
					(LatLonPoint) source.readParcelable(LatLonPoint.class.getClassLoader()),
					source.readString(), source.readString());
			item.setDistance(source.readInt());
			return item;
		}

		@Override
		public PoiItem[] newArray(int size) {
			return new PoiItem[size];
		}
	};
}
