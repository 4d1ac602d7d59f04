package com.valnevex.common;

import android.os.Environment;

/**
 * 常量
 */
public class Icont {
	// 缓存目录(SD卡)
	public static final String VALNEVEX_CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VALNEVEX/";
}
