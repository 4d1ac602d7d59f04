// Plain stand-in for the QQ SDK class com.tencent.tauth.Tencent (not the real SDK).
// It answers as a phone without the QQ app: every share ends in listener.onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		notInstalled(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		notInstalled(listener);
	}

	public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
		notInstalled(listener);
	}

	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		// 没有QQ，就没有要交回的结果
		return false;
	}

	private void notInstalled(IUiListener listener) {
		if (listener != null) {
			listener.onError(new UiError(-6, "未安装QQ", "未安装QQ，无法分享"));
		}
	}
}
