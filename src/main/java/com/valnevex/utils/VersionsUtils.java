/*
 * Reads this app's version name and version code from its own PackageInfo.
 */
package com.valnevex.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用版本(取自清单)
 */
public class VersionsUtils {

	public static String getAppVersionCodeName(Context context) {
		return getPackageInfo(context).versionName;
	}

	public static int getAppVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Looking up the running app's own package should not fail; if it does, the checked
			// exception is rethrown as an unchecked one.
			throw new IllegalStateException(e);
		}
	}
}
