// A small working stand-in for the xUtils library's class HttpRequest, written from the app's callers.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
