// A small working stand-in for the xUtils library's class ResponseInfo, written from the app's callers.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
