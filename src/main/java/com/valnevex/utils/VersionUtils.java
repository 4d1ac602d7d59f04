/*
 * Reads the device API level from Build.VERSION.SDK, returning 0 when that string is not numeric.
 */
package com.valnevex.utils;

import android.os.Build;

public class VersionUtils {

	//返回用户手机系统的版本号
	public static int getAPIVersion() {
		int APIVersion = 0;
		try {
			APIVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		return APIVersion;
	}

}
