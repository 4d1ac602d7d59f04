// Plain stand-in for the WeChat SDK class com.tencent.mm.sdk.modelbase.BaseReq (not the real SDK).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
