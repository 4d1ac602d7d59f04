/*
 * Read-only holder of the partner id, prepay id, nonce, timestamp and signature. All are strings
 * with no setters, so only reflective parsing fills them.
 */
package com.valnevex.entity;

/**
 * 服务器统一下单返回的微信支付参数
 */
public class WXPayInfo {
	private String partnerId;
	private String prepayId;
	private String nonceStr;
	private String timeStamp;
	private String sign;

	public String getPartnerId() {
		return partnerId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getSign() {
		return sign;
	}
}
