// Plain stand-in for the QQ SDK class com.tencent.open.utils.ThreadManager (not the real SDK).
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager {
	private static Handler mMainHandler;

	public static synchronized Handler getMainHandler() {
		if (mMainHandler == null) {
			mMainHandler = new Handler(Looper.getMainLooper());
		}
		return mMainHandler;
	}
}
