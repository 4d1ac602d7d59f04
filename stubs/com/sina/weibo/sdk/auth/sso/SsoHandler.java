// Plain stand-in for the Weibo SDK class com.sina.weibo.sdk.auth.sso.SsoHandler (not the real SDK).
// It answers as a phone without the Weibo app: there is no SSO result to hand back.
package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;

public class SsoHandler {
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
