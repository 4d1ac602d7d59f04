// A small working stand-in for the xUtils library's class HttpException, written from the app's callers.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	// HTTP状态码,没有时为0
	private int exceptionCode;

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
