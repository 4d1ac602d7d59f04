/*
 * Any non-null object counts as present; a String must also be non-empty, and whitespace alone
 * passes.
 */
package com.valnevex.utils;

/**
 * 非空判断:null和空字符串都算空
 */
public class NotNull {

	public static boolean isNotNull(Object object) {
		if (object == null) {
			return false;
		}
		if (object instanceof String) {
			return ((String) object).length() > 0;
		}
		return true;
	}
}
