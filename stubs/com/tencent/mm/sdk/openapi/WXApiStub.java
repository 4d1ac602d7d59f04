// Plain stand-in for the WeChat SDK's IWXAPI implementation (not the real SDK).
// It answers as a phone without the WeChat app: nothing is registered, paid or shared,
// so registerApp and sendReq return false. The last request handed over is kept in lastReq.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXApiStub implements IWXAPI {
	public static BaseReq lastReq;

	@Override
	public boolean registerApp(String appId) {
		return false;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		lastReq = req;
		return false;
	}
}
