/*
 * An entry on the "my" page: a name, a description and an int drawable resource id, each a plain
 * mutable field with a getter and setter.
 */
package com.valnevex.entity;

/**
 * 我的页面的条目
 */
public class MyInfo {
	private String name;
	private String describe;
	private int mDrawable;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public int getmDrawable() {
		return mDrawable;
	}

	public void setmDrawable(int mDrawable) {
		this.mDrawable = mDrawable;
	}
}
