/*
 * Starts activities by class, optionally with a Bundle of extras. The short overloads pass a null
 * bundle, which the long ones treat as no extras.
 */
package com.valnevex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转
 */
public class IntentUtils {

	public static void showActivity(Context context, Class<?> cls) {
		showActivity(context, cls, null);
	}

	public static void showActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// No flags are added, so the context should be an Activity; Android requires a new-task
		// flag when starting from other contexts.
		context.startActivity(intent);
	}

	public static void showActivityForResult(Activity activity, Class<?> cls, int requestCode) {
		showActivityForResult(activity, cls, null, requestCode);
	}

	public static void showActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivityForResult(intent, requestCode);
	}
}
