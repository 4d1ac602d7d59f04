/*
 * Process-wide static holders for the logged-in user, the current plate number and the current
 * location. They are plain static fields with no synchronization, null until set, and they last
 * only as long as the process.
 */
package com.valnevex.common;

import com.valnevex.entity.CurLocation;
import com.valnevex.entity.UserInfo;

/**
 * 全局数据:登录用户、当前车牌、当前定位
 */
public class DataGolbal {
	private static UserInfo loginUserInfo;
	private static String userCarNum;
	private static CurLocation curLocation;

	public static UserInfo getLoginUserInfo() {
		return loginUserInfo;
	}

	public static void setLoginUserInfo(UserInfo loginUserInfo) {
		DataGolbal.loginUserInfo = loginUserInfo;
	}

	public static String getUserCarNum() {
		return userCarNum;
	}

	public static void setUserCarNum(String userCarNum) {
		DataGolbal.userCarNum = userCarNum;
	}

	public static CurLocation getCurLocation() {
		return curLocation;
	}

	public static void setCurLocation(CurLocation curLocation) {
		DataGolbal.curLocation = curLocation;
	}
}
