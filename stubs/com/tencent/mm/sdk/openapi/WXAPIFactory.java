// Plain stand-in for the WeChat SDK class com.tencent.mm.sdk.openapi.WXAPIFactory (not the real SDK).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApiStub();
	}
}
