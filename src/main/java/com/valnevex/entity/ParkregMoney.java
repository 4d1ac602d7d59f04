/*
 * Parking stay record: lot, plate, start time, duration and two money amounts, all strings; having
 * no setters, it can only be filled by reflection, such as Gson parsing.
 */
package com.valnevex.entity;

/**
 * 停车记录及费用
 */
public class ParkregMoney {
	private String parkname;
	private String linceseno; // 车牌号
	private String starttime;
	private String time; // 停车时长
	private String regmoney;
	private String money;

	public String getParkname() {
		return parkname;
	}

	public String getLinceseno() {
		return linceseno;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getTime() {
		return time;
	}

	public String getRegmoney() {
		return regmoney;
	}

	public String getMoney() {
		return money;
	}
}
