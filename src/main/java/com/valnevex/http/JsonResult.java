package com.valnevex.http;

/**
 * 接口返回:code 状态码, desc 提示信息, data 结果的JSON字符串
 */
public class JsonResult {
	private String code;
	private String desc;
	private String data;

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public String getData() {
		return data;
	}
}
