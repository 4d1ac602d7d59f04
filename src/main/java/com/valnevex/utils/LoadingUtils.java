/*
 * Keeps one static progress dialog. Showing first closes any dialog already open, so at most one
 * exists. Close dismisses it and forgets it, and calling close again does nothing.
 */
package com.valnevex.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 加载中对话框,全局共用一个
 */
public class LoadingUtils {

	private static ProgressDialog mLoadingDialog;

	public static void showLoadingDialog(Activity activity) {
		closeLoadingDialog();
		mLoadingDialog = new ProgressDialog(activity);
		mLoadingDialog.setMessage("加载中...");
		mLoadingDialog.setCanceledOnTouchOutside(false);
		mLoadingDialog.show();
	}

	public static void closeLoadingDialog() {
		if (mLoadingDialog != null) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			mLoadingDialog = null;
		}
	}
}
