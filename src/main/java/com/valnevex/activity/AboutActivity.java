/*
 * Shows the about screen with the app's version name and handles every tap on it through one
 * onClick: dialing the office number, going back, opening the share dialog, sharing to QQ or
 * WeChat, and checking for a new version. initView builds the layout and registers this activity
 * as the click listener. initData fetches the share helpers that the share cases of onClick rely
 * on. showShare stores its dialog so a share tap can dismiss it. checkVersion sends the installed
 * version code and, when the server answers with data, offers an update that starts
 * VersionUpdateService with that data as its "url" extra.
 */
package com.valnevex.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnonix.service.VersionUpdateService;
import com.garnonix.share.QQSharesP;
import com.valnevex.R;
import com.valnevex.http.JsonResult;
import com.valnevex.http.YbtHttpClient;
import com.valnevex.http.YbtRequestCallBack;
import com.valnevex.utils.AlertDialogUtils;
import com.valnevex.utils.NotNull;
import com.valnevex.utils.TimeUtils;
import com.valnevex.utils.VersionsUtils;
import com.valnevex.utils.WeiXinManager;
import com.lidroid.xutils.exception.HttpException;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.HashMap;
import java.util.Map;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Used for both the QQ and QQ zone shares; the two calls differ only in the last argument, 2
	 * for the QQ case and 1 for the QQ zone case.
	 */
	private QQSharesP mSharesP; // 分享处理类
private WeiXinManager mWeiXinManager;
	/**
	 * Holds the most recently shown share dialog. It stays null until showShare runs, which is why
	 * each share case checks it before dismissing.
	 */
	private AlertDialog dialog;
	

	@Override
	protected void initView() {
		setContentView(R.layout.activity_about);
		
		((TextView)findViewById(R.id.title_bar_text)).setVisibility(View.INVISIBLE);
		TextView tv_center = (TextView)findViewById(R.id.tv_center);
		tv_center.setText(getString(R.string.about_us));
		LinearLayout ll_center = (LinearLayout) findViewById(R.id.ll_center);
		ll_center.setVisibility(View.VISIBLE);
		TextView tv_version = (TextView) findViewById(R.id.tv_version);
		TextView tv_check_version = (TextView) findViewById(R.id.tv_check_version);
		// Both labels show the same text, for example "v1.2" for a version name of 1.2.
		tv_version.setText("v"+VersionsUtils.getAppVersionCodeName(AboutActivity.this));
		tv_check_version.setText("v"+VersionsUtils.getAppVersionCodeName(AboutActivity.this));
		LinearLayout linearPhone = (LinearLayout) findViewById(R.id.ll_phone);
		linearPhone.setOnClickListener(this);
		LinearLayout linearBack = (LinearLayout) findViewById(R.id.ll_back);
		linearBack.setOnClickListener(this);
		LinearLayout linearShare = (LinearLayout) findViewById(R.id.ll_share);
		linearShare.setOnClickListener(this);
		LinearLayout ll_check_version = (LinearLayout) findViewById(R.id.ll_check_version);
		ll_check_version.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mSharesP = QQSharesP.getInstance(this);	//初始化分享接口
		mWeiXinManager = WeiXinManager.getInstance(this);
	}

	@Override
	public void onClick(View v) {
		// Handles the rows of the activity layout and also the share dialog's views, because
		// showShare registers this same listener on them.
		switch (v.getId()) {
		case R.id.ll_check_version:	//检查版本更新
			checkVersion();
			break;
		case R.id.ll_phone:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// ACTION_DIAL only opens the dialer with the number filled in, so the user must still
			// start the call.
			intent.setData(Uri.parse("tel:"+getString(R.string.offic_phone)));
			startActivity(intent);
			break;
		case R.id.ll_back:  //返回
			finish();
			break;
		case R.id.ll_share: //分享
			showShare();
			break;
		case R.id.tv_qq: // QQ分享
			if (dialog != null) {
				dialog.dismiss();
			}
			mSharesP.shareToQQ_app("", "车位通应用", "很好的应用哦，下载用用吧", 2);
			break;
		case R.id.tv_weixin: // 微信
			if (dialog != null) {
				dialog.dismiss();
			}
			// WXSceneSession sends the page to a single WeChat chat, while the timeline case below
			// posts it to Moments.
			mWeiXinManager.shareWebPage(SendMessageToWX.Req.WXSceneSession, "http://203.0.113.10:8080/Telematics/cwt_2.apk", "车位通手机应用", "快点点击下载吧", null);
			break;
		case R.id.tv_weixinquan: // 微信朋友圈
			if (dialog != null) {
				dialog.dismiss();
			}
			mWeiXinManager.shareWebPage(SendMessageToWX.Req.WXSceneTimeline, "http://203.0.113.10:8080/Telematics/cwt_2.apk", "车位通手机应用", "快点点击下载吧", null);
			break;
		case R.id.tv_qq_zone: // qq空间
			if (dialog != null) {
				dialog.dismiss();
			}
			mSharesP.shareToQQ_app("", "车位通应用", "很好的应用哦，下载用用吧", 1);
			break;
		case R.id.tv_xinlang_weibo:	//新浪微博
			if (dialog != null) {
				dialog.dismiss();
			}
			Toast.makeText(this, "待开发", Toast.LENGTH_SHORT).show();
			break;
		case R.id.tv_tengxun_weibo:	//腾讯微博
			if (dialog != null) {
				dialog.dismiss();
			}
			Toast.makeText(this, "待开发", Toast.LENGTH_SHORT).show();
			break;
		}

	}
	/**
	 * show share
	 */

	private void showShare() {
		// Gets the dialog builder from TimeUtils and then gives it the inflated share layout as
		// its view.
		AlertDialog.Builder builder = TimeUtils.getAlertDialogBuilder(this); 
		View view = LayoutInflater.from(this).inflate(R.layout.share_dialog,
				null);
		builder.setView(view);
		TextView tv_qq = (TextView) view.findViewById(R.id.tv_qq); // qq分享
		TextView tv_weixin = (TextView) view.findViewById(R.id.tv_weixin); // 微信
		TextView tv_qq_zone = (TextView) view.findViewById(R.id.tv_qq_zone); // qq空间
		TextView tv_weixinquan = (TextView) view.findViewById(R.id.tv_weixinquan); // 微信朋友圈
		TextView tv_xinlang_weibo = (TextView) view.findViewById(R.id.tv_xinlang_weibo); //新浪微博
		TextView tv_tengxun_weibo = (TextView) view.findViewById(R.id.tv_tengxun_weibo); //腾讯微博
		tv_qq.setOnClickListener(this);
		tv_weixin.setOnClickListener(this);
		tv_qq_zone.setOnClickListener(this);
		tv_weixinquan.setOnClickListener(this);
		tv_xinlang_weibo.setOnClickListener(this);
		tv_tengxun_weibo.setOnClickListener(this);
		// Keeps a reference to the dialog so onClick can dismiss it when any share option is
		// tapped.
		dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * 检查版本更新
	 */
	private void checkVersion(){
		// The numeric version code is sent as text, so a version code of 12 is posted as "12".
		final String version = String.valueOf(VersionsUtils.getAppVersionCode(this));
		String url = "http://203.0.113.10:8080/Telematics/InitCode";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("version", version);
		params.put("commandId", 49);
		YbtHttpClient client = YbtHttpClient.getInstance(this);
		// A success code with non-empty data means a newer version exists, and the data is then
		// used as the download URL. A success with empty data, or any other code, only shows the
		// server's description in a toast.
		client.post(url, params, new YbtRequestCallBack<String>(){
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				final String data = jsonResult.getData();
				if(RESPONSE_SUCCESS.equals(jsonResult.getCode())){
					if(NotNull.isNotNull(data)){
						AlertDialogUtils.getInstance(AboutActivity.this).showDialog(AboutActivity.this, "发现新版本", null, "取消", "更新", true);
						// The listener is attached right after the dialog is shown. Confirming
						// starts the update service with the data as "url", and cancelling does
						// nothing.
						AlertDialogUtils.getInstance(AboutActivity.this).setAlertDialogUtilsInterface(
								new AlertDialogUtils.AlertDialogUtilsInterface() {
									
									@Override
									public void dialogConfirm() {
										Intent intent = new Intent(AboutActivity.this,VersionUpdateService.class);
										intent.putExtra("url", data);
										startService(intent);
									}
									
									@Override
									public void dialogCancel() {
										
									}
								});
						
					}else{
						Toast.makeText(AboutActivity.this, jsonResult.getDesc(), Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(AboutActivity.this, jsonResult.getDesc(), Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// Failures are left entirely to the base callback's handling.
				super.onFailure(error, msg);
			}
			
		});
	}

	/*
	 * 微博授权回调
	 */
	class AuthListener implements WeiboAuthListener {

		private Oauth2AccessToken mAccessToken;

		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (!mAccessToken.isSessionValid()) {
				String code = values.getString("code", "");
			}
		}

		@Override
		public void onWeiboException(WeiboException arg0) {
		}
	}

	private SsoHandler ssoHandler;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The SSO callback is forwarded only when a handler has been set; when ssoHandler is null
		// the result is ignored.
		super.onActivityResult(requestCode, resultCode, data);
		// SSO 授权回调
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}


}
