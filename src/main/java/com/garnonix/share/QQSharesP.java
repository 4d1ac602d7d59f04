/*
 * Builds parameter Bundles for the Tencent QQ SDK and passes them to it to share to QQ chats or to
 * QQ Zone. Each public share method stores its arguments in fields and sets type. Then init()
 * fills params for a QQ share and sends it, or initns() fills params for QQ Zone and the caller
 * sends them with flag 2 or 3. doShareToQQ runs the SDK call on the main thread and then replaces
 * params with a new Bundle, so one share's keys do not carry into the next. Outcomes are shown as
 * toasts by ShareListener.
 */
package com.garnonix.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.connect.share.QQShare;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QQSharesP {
	private Tencent qTencent;
	public ShareListener myListener = null;
	private Context context;
	private static QQSharesP instance;
	private static String qqAppId="YOUR_QQ_APP_ID";
	private Bundle params = null;
	private int type;
	private ArrayList<String> imageUrls = null;
	private Activity activity = null;
	private String title = null;
	private String summary = null;
	private String imgPath = null;
	private String targetUrl = null;
	private ArrayList<String> uArrayList = null;
	private String musicURL = null;
	private String videoPath = null;

	private int openQz;
	/**
	 * The context must be an Activity: it is cast here and passed to each SDK share call.
	 */
	public QQSharesP(Context context){
		this.context = context;
		activity = (Activity) context;
		myListener = new ShareListener();
		params = new Bundle();
		qTencent = Tencent.createInstance(qqAppId, context);
	}
	public static QQSharesP getInstance(Context context){
		// One instance is kept per context; a call with a different context replaces it, so toasts
		// go to the newest context.
		if (instance == null || instance.context != context) {
			instance = new QQSharesP(context);
		}
		return instance;
	}
	/**
	 * QQ分享图文
	 * @param imgPath 需要分享的图片路径
	 * @param targetUrl 点击要跳转的网页
	 * @param title 图片标题
	 * @param summary 内容摘要
	 * @param openQz 是否自动打开qq空间 0或1
	 */
	public void shareToQQ_Img_Text(String imgPath, String targetUrl,
			String title, String summary,int openQz) {
		type = QQShare.SHARE_TO_QQ_TYPE_DEFAULT;
		this.title = title;
		this.summary = summary;
		this.imgPath = imgPath;
		this.targetUrl = targetUrl;
		this.openQz = openQz;
		init();
	}

	/**
	 * qq分享图片
	 * @param imgPath 需要分享的图片路径
	 * @param openQz 未使用
	 */
	public void shareToQQ_img(String imgPath,int openQz) {
		type = QQShare.SHARE_TO_QQ_TYPE_IMAGE;
		this.imgPath = imgPath;
		init();
	}

	/**
	 * 分享到qq音乐
	 * @param targetUrl 点击要跳转的网页
	 * @param musicURL	音乐的路径
	 * @param imgPath 需要分享的图片路径
	 * @param title 图片标题
	 * @param summary 内容摘要
	 * @param openQz 是否自动打开qq空间 0或1
	 */
	public void shareToQQ_Music(String targetUrl, String musicURL,
			 String imgPath,String title, String summary,int openQz) {
		type = QQShare.SHARE_TO_QQ_TYPE_AUDIO;
		this.musicURL = musicURL;
		this.title = title;
		this.summary = summary;
		this.imgPath = imgPath;
		this.targetUrl = targetUrl;
		this.openQz = openQz;
		init();
	}
	public void shareToQQ_app(String imgPath,String title,String summary,int openQz){
		type = QQShare.SHARE_TO_QQ_TYPE_APP;
		this.imgPath = imgPath;
		this.title = title;
		this.summary = summary;
		this.openQz = openQz;
		init();
	}

	/***************************qq发表说说*********************************/
	/**
	 * 分享到qq空间
	 * @param targetURL
	 *            点击要跳转的网页
	 * @param imageUrls
	 *            需要分享的图片路径
	 * @param title
	 *            图片标题
	 * @param summary
	 *            内容摘要
	 */
	public void shareToQz_Img_Text(String targetURL,
			ArrayList<String> imageUrls, String title, String summary) {
		type = QQShare.SHARE_TO_QQ_TYPE_DEFAULT;
		this.targetUrl = targetURL;
		this.imageUrls = imageUrls;
		this.title = title;
		this.summary = summary;
		initns();
		doShareToQQ(params, 2);
	}
	public void share_publish_Img_Text(ArrayList<String> imageUrls,
			String summary) {
		// Types 3 and 4 are read only by initns: 4 adds the video path, and any other type adds
		// the target URL and image list.
		type = 3;
		this.imageUrls = imageUrls;
		this.summary = summary;
		initns();
		doShareToQQ(params, 3);
	}
	public void sahre_publish_video(String videoPath,String summary) {
		type = 4;
		this.videoPath = videoPath;
		this.summary = summary;
		initns();
		doShareToQQ(params,3);
	}
	/**
	 * Fields from earlier calls stay set; the image type skips title, URL and summary, so stale
	 * values there are not sent. For every other type imgPath must be non-null: a path containing
	 * "http" goes in as imageUrl, otherwise as imageLocalUrl.
	 */
	public void init(){
		params.putInt("req_type", type);
		if(type != QQShare.SHARE_TO_QQ_TYPE_IMAGE){
			params.putString("title", title);
			params.putString("targetUrl", targetUrl);
			params.putString("summary", summary);
		}
//		 当分享为纯图片分享时，缺少标题、摘要信息
		if(type == QQShare.SHARE_TO_QQ_TYPE_IMAGE){
			params.putString("imageLocalUrl", imgPath);
		}
		else{
			if (imgPath.contains("http")) {
				params.putString("imageUrl", imgPath);
			} else {
				params.putString("imageLocalUrl", imgPath);
			}

		}
		params.putInt("cflag", openQz);
		if(type == QQShare.SHARE_TO_QQ_TYPE_AUDIO){
			params.putString("audio_url", musicURL);
		}
		doShareToQQ(params,1);
	}
//	空间
	public void initns(){
		params.putInt("req_type", type);
		params.putString("summary", summary);
		if(type == 4){
			params.putString("videoPath", videoPath);
		}else {
			//		分享文字没有标题
			if(type == QQShare.SHARE_TO_QQ_TYPE_DEFAULT){
				params.putString("title", title);
			}
			params.putString("targetUrl", targetUrl);
			params.putStringArrayList("imageUrl", imageUrls);
		}
	}
	/**
	 * 在主线程处理
	 *
	 */
	private void doShareToQQ(final Bundle params, final int flag) {
		// The Runnable uses the Bundle passed in, and the params field is swapped only afterwards,
		// so the Bundle given to the SDK is not refilled by a later share.
		ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				if (null != qTencent) {
					switch (flag) {
					// Flag 1 reports through the shared myListener; flags 2 and 3 each get a new
					// listener.
					case 1:
						qTencent.shareToQQ(activity, params, myListener);
						break;
					case 2:
						qTencent.shareToQzone(activity, params,
								new ShareListener());
						break;
					case 3:
						qTencent.publishToQzone(activity, params,
								new ShareListener());
						break;
					}
					if (null != imageUrls) {
						imageUrls = null;
					}
					QQSharesP.this.params = new Bundle();
				}
			}
		});

	}
	private class ShareListener implements IUiListener {

		@Override
		public void onCancel() {
			Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(Object arg0) {
			Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(UiError arg0) {
			Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * Hands an activity result to the Tencent SDK so it can report the share outcome to a new
	 * ShareListener; the host Activity has to forward its results here.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ShareListener myListener = new ShareListener();
		Tencent.onActivityResultData(requestCode, resultCode, data, myListener);
	}
}
