/*
 * Immutable pair of an image address and its description, both set in the constructor.
 */
package com.valnevex.entity;

/**
 * 轮播图片:图片地址和描述
 */
public class WebListRspInfo {
	private String url;
	private String desc;

	public WebListRspInfo(String url, String desc) {
		this.url = url;
		this.desc = desc;
	}

	public String getUrl() {
		return url;
	}

	public String getDesc() {
		return desc;
	}
}
