/*
 * Thin wrapper over one private preferences file. getInstance creates a new wrapper on every call,
 * values are stored as booleans or strings, and each put commits synchronously.
 */
package com.valnevex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储
 */
public class YbtSharedPreferences {

	private static final String NAME = "valnevex";

	private SharedPreferences mPreferences;

	private YbtSharedPreferences(Context context) {
		mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static YbtSharedPreferences getInstance(Context context) {
		return new YbtSharedPreferences(context);
	}

	/**
	 * 未保存过的Boolean读作false
	 */
	public Object getValue(String key, Class<?> cls) {
		if (cls == Boolean.class) {
			return mPreferences.getBoolean(key, false);
		}
		// Any other class reads as a string, null when absent; numbers come back as their
		// String.valueOf text.
		return mPreferences.getString(key, null);
	}

	public void putValue(String key, Object value) {
		SharedPreferences.Editor editor = mPreferences.edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, String.valueOf(value));
		}
		editor.commit();
	}
}
