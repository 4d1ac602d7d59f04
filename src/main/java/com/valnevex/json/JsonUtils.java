package com.valnevex.json;

import com.google.gson.Gson;

/**
 * 对象转JSON
 */
public class JsonUtils {

	public static String toJson(Object object) {
		return new Gson().toJson(object);
	}
}
