/*
 * Lazily created singleton holding a WeChat API handle registered under the app id. It keeps the
 * application context, not the caller's, so the instance can outlive any activity. shareWebPage
 * builds a webpage message with an optional PNG thumbnail and sends it to the chosen scene.
 */
package com.valnevex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享
 */
public class WeiXinManager {
	private static final String APP_ID = "WX_APP_ID_PLACEHOLDER";

	private static WeiXinManager instance;
	private Context mContext;
	private IWXAPI api;

	private WeiXinManager(Context context) {
		mContext = context.getApplicationContext();
		api = WXAPIFactory.createWXAPI(mContext, APP_ID);
		api.registerApp(APP_ID);
	}

	/**
	 * Synchronized so two threads cannot create two instances; only the first context passed in is
	 * ever used.
	 */
	public static synchronized WeiXinManager getInstance(Context context) {
		if (instance == null) {
			instance = new WeiXinManager(context);
		}
		return instance;
	}

	/**
	 * 分享网页
	 * @param scene 0 微信好友，1 朋友圈
	 */
	public void shareWebPage(int scene, String url, String title, String desc, Bitmap thumb) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = desc;
		if (thumb != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
			msg.thumbData = out.toByteArray();
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// A time-based transaction string tags each request.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		// Any false from sendReq shows the not-installed message, whatever the actual cause.
		if (!api.sendReq(req)) {
			Toast.makeText(mContext, "未安装微信", Toast.LENGTH_SHORT).show();
		}
	}
}
