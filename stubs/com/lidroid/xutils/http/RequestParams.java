// A small working stand-in for the xUtils library's class RequestParams, written from the app's callers.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

public class RequestParams {

	private HttpEntity mBodyEntity;

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.mBodyEntity = bodyEntity;
	}

	public HttpEntity getEntity() {
		return mBodyEntity;
	}
}
