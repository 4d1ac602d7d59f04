// Plain stand-in for the WeChat SDK class com.tencent.mm.sdk.modelmsg.WXWebpageObject (not the real SDK).
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
