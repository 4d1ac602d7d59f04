/*
 * Template base for activities: onCreate calls super, then initView, then initData, so subclasses
 * build their views before reading data and can use them there.
 */
package com.valnevex.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 页面基类:onCreate中先initView再initData
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	protected abstract void initView();

	protected abstract void initData();

	/**
	 * 设置状态栏颜色
	 */
	protected void setSysTitleBarColor(int colorRes) {
		MyApplication.setSysTitleColor(this, colorRes);
	}
}
