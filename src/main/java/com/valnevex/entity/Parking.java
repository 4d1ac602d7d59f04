/*
 * Parking lot record passed between components as a Parcelable. It holds name, address,
 * coordinates as strings, hourly fee as a string and free spaces as an int.
 */
package com.valnevex.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我们的停车场
 */
public class Parking implements Parcelable {
	private String name;
	private String address;
	private String lat;
	private String lng;
	private String onetime; // 每小时费用(元)
	private int unusedNum; // 空车位

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getOnetime() {
		return onetime;
	}

	public int getUnusedNum() {
		return unusedNum;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in createFromParcel exactly, because a Parcel
		// carries no field names; any new field goes in the same place in both.
		dest.writeString(name);
		dest.writeString(address);
		dest.writeString(lat);
		dest.writeString(lng);
		dest.writeString(onetime);
		dest.writeInt(unusedNum);
	}

	public static final Parcelable.Creator<Parking> CREATOR = new Parcelable.Creator<Parking>() {
		@Override
		public Parking createFromParcel(Parcel source) {
			// Only the implicit default constructor exists, so this builds an empty object and
			// fills it field by field.
			Parking parking = new Parking();
			parking.name = source.readString();
			parking.address = source.readString();
			parking.lat = source.readString();
			parking.lng = source.readString();
			parking.onetime = source.readString();
			parking.unusedNum = source.readInt();
			return parking;
		}

		@Override
		public Parking[] newArray(int size) {
			return new Parking[size];
		}
	};
}
