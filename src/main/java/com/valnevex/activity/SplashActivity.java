/*
 * Launch screen that opens straight away to either the main screen or the guide pages. The choice
 * rests on the "isStart" preference, which the guide screen saves as true. The splash finishes
 * right after starting the next activity, so Back does not return to it.
 */
package com.valnevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valnevex.R;
import com.valnevex.utils.YbtSharedPreferences;

public class SplashActivity extends Activity {

	private final int SPLASH_DISPLAY_LENGHT = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		StartLoginActivity();
		finish();
	}

	private void StartLoginActivity() {
		Intent intent = new Intent();
		// 已看过引导页则直接进入主页
		Boolean isStart = (Boolean) YbtSharedPreferences.getInstance(this).getValue("isStart", Boolean.class);
		// true means the guide has been seen before, so it is skipped and MainActivity opens.
		if (isStart) {
			intent.setClass(this, MainActivity.class);
		} else {
			intent.setClass(this, SplashViewPageActivity.class);
		}

		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}
}
