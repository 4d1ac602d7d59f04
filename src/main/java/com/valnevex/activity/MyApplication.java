/*
 * Sets up the app-wide image loader with its default configuration when the process starts, and
 * offers a static status-bar tint helper.
 */
package com.valnevex.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {

	public static ImageLoader mImageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * 设置状态栏颜色
	 */
	public static void setSysTitleColor(Activity activity, int colorRes) {
		// setStatusBarColor exists only from API level 21, so older devices keep their default
		// bar.
		if (Build.VERSION.SDK_INT >= 21) {
			activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
		}
	}
}
