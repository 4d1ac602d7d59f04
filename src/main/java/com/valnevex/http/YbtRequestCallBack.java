/*
 * Base callback that parses each successful response body into a JsonResult and passes it to
 * proSuccessData, and it opens and closes the shared loading dialog around the request. The
 * loading dialog and the failure toast appear only when the callback is built with an Activity;
 * the no-argument form stays silent. The parsed JsonResult is kept in a field, so getObject(Class)
 * and getListObject(Class) depend on onSuccess having stored a non-null result first.
 */
package com.valnevex.http;

import android.app.Activity;
import android.widget.Toast;

import com.valnevex.json.JsonTools;
import com.valnevex.utils.LoadingUtils;
import com.valnevex.utils.NotNull;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.Collections;
import java.util.List;

public abstract class YbtRequestCallBack<T> extends RequestCallBack<T> {

	// 请求成功
	public final String RESPONSE_SUCCESS = "200";

	public final String RESPONSE_SUCCESS_0 = "0";

	private Activity mActivity;

	private JsonResult result;

	public YbtRequestCallBack() {
		super();
	}

	public YbtRequestCallBack(Activity mActivity) {
		super();
		this.mActivity = mActivity;
	}

	public abstract void proSuccessData(JsonResult result);

	/**
	 * This is an empty hook that YbtHttpClient calls instead of sending when there is no network;
	 * subclasses override it to react.
	 */
	public void onNetDisconnect() {

	};

	@Override
	public void onFailure(HttpException error, String msg) {
		proFailure(error, msg);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(ResponseInfo<T> responseInfo) {
		try {

			// responseInfo.result is turned into a string and parsed as a JsonResult.
			String resultData = responseInfo.result.toString();
			// If parsing throws, the catch only closes the dialog; if it yields null, only the
			// dialog is closed. In both cases proSuccessData is not called.
			result = JsonTools.getObject(resultData, JsonResult.class);
			if (NotNull.isNotNull(result)) {
				LoadingUtils.closeLoadingDialog();
				proSuccessData(result);
			} else {
				LoadingUtils.closeLoadingDialog();
			}
		} catch (Exception e) {
			LoadingUtils.closeLoadingDialog();
			e.printStackTrace();
		}
	}

	/**
	 * Subclasses can override this; the default shows the toast and closes the dialog only when an
	 * Activity was supplied.
	 */
	public void proFailure(HttpException error, String msg) {
		if (NotNull.isNotNull(mActivity)) {
			Toast.makeText(mActivity, "获取数据失败", Toast.LENGTH_SHORT).show();
			LoadingUtils.closeLoadingDialog();
		}
	}

	@Override
	public void onStart() {
		if (NotNull.isNotNull(mActivity)) {
			LoadingUtils.showLoadingDialog(mActivity);
		}
	}

	protected T getObject(Class<T> mClass) {
		// This reads the data field of the last stored JsonResult.
		return JsonTools.getObject(result.getData(), mClass);
	}

	protected T getObject(String data, Class<T> mClass) {
		return JsonTools.getObject(data, mClass);
	}

	protected List<T> getListObject(Class<T> mClass) {
		String data = result.getData();
		// The method returns an empty list rather than null when the stored data fails the NotNull
		// check.
		return NotNull.isNotNull(data) ? JsonTools.getListObject(data, mClass) : Collections.<T> emptyList();
	}

	/**
	 * The list is parsed from obj; an empty obj gives an empty list.
	 */
	protected List<T> getListObject(String obj, Class<T> mClass) {
		return NotNull.isNotNull(obj) ? JsonTools.getListObject(obj, mClass) : Collections.<T> emptyList();
	}

	public JsonResult getResult() {
		return result;
	}

}
