/*
 * JSON helpers over one shared Gson instance and org.json. Each parser treats null or an empty
 * string as absent and returns null. A parse error becomes a printed stack trace and a null result
 * rather than a thrown exception.
 */
package com.valnevex.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.valnevex.utils.NotNull;

import java.util.List;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON解析
 */
public class JsonTools {

	private static final Gson gson = new Gson();

	/**
	 * 解析为对象,空字符串或格式错误时返回null
	 */
	public static <T> T getObject(String json, Class<T> cls) {
		if (!NotNull.isNotNull(json)) {
			return null;
		}
		try {
			return gson.fromJson(json, cls);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 解析为ArrayList,空字符串或格式错误时返回null
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> getListObject(String json, Class<T> cls) {
		if (!NotNull.isNotNull(json)) {
			return null;
		}
		try {
			// TypeToken builds the ArrayList-of-cls type at run time because generic arguments are
			// erased; a raw List would give map elements instead of cls instances.
			return (List<T>) gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 取出key对应的值(对象或数组取其JSON文本),没有时返回默认值
	 */
	public static String getString(String json, String key, String defaultValue) {
		JSONObject object = getJSONObject(json);
		// Invalid or empty JSON falls back to the same default as a missing key.
		return object == null ? defaultValue : object.optString(key, defaultValue);
	}

	public static JSONObject getJSONObject(String json) {
		if (!NotNull.isNotNull(json)) {
			return null;
		}
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
