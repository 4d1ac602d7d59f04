/*
 * Logged-in user's profile. Every field except userId has a setter, so the id is fixed once
 * parsed, while name, birthday, email, address and avatar URL can be edited in place.
 */
package com.valnevex.entity;

/**
 * 登录用户信息
 */
public class UserInfo {
	private String userId; // 手机号
	private String userName;
	/**
	 * Kept as a plain string; no format is enforced here.
	 */
	private String birthday;
	private String email;
	private String address;
	private String imgUrl; // 头像地址

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
