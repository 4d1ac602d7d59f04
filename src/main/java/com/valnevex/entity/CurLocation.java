/*
 * Latitude, longitude and address fixed at construction; the coordinates are boxed Doubles, so a
 * null one throws when unboxed.
 */
package com.valnevex.entity;

/**
 * 当前定位
 */
public class CurLocation {
	private Double curLatitude;
	private Double curLongittude;
	private String address;

	public CurLocation(Double curLatitude, Double curLongittude, String address) {
		this.curLatitude = curLatitude;
		this.curLongittude = curLongittude;
		this.address = address;
	}

	public Double getCurLatitude() {
		return curLatitude;
	}

	public Double getCurLongittude() {
		return curLongittude;
	}
}
