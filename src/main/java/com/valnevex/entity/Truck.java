/*
 * Pairs a user id with a bound plate number; it is read-only.
 */
package com.valnevex.entity;

/**
 * 用户绑定的车牌
 */
public class Truck {
	private String userId;
	private String linseno; // 车牌号

	public String getUserId() {
		return userId;
	}

	public String getLinseno() {
		return linseno;
	}
}
