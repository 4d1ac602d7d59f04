/*
 * Stateless checks on phone and password input; a null argument throws.
 */
package com.valnevex.utils;

/**
 * 输入校验
 */
public class CheckoutUtils {

	// 与登录页相同的手机号规则
	public static boolean isPhone(String phone) {
		// Needs 11 digits in all: a 1, then one of 3/5/7/8, then nine more.
		return phone.matches("[1][3578]\\d{9}");
	}

	// 密码长度在6到20位之间
	public static boolean isValidPasswd(String passwd) {
		return passwd.length() >= 6 && passwd.length() <= 20;
	}
}
