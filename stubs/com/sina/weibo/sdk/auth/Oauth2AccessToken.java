// Plain stand-in for the Weibo SDK class com.sina.weibo.sdk.auth.Oauth2AccessToken (not the real SDK).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
	private String mUid = "";
	private String mAccessToken = "";
	private long mExpiresTime = 0;

	public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.mAccessToken = bundle.getString("access_token", "");
		token.mUid = bundle.getString("uid", "");
		String expiresIn = bundle.getString("expires_in", "");
		if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
			token.mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		}
		return token;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mAccessToken) && mExpiresTime != 0
				&& System.currentTimeMillis() < mExpiresTime;
	}
}
