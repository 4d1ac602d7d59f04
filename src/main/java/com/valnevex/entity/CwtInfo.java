/*
 * A car-service page entry pairing a display name with an int drawable resource id, both set
 * through setters.
 */
package com.valnevex.entity;

/**
 * 车服务页面的条目
 */
public class CwtInfo {
	private String name;
	private int mDrawable;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getmDrawable() {
		return mDrawable;
	}

	public void setmDrawable(int mDrawable) {
		this.mDrawable = mDrawable;
	}
}
