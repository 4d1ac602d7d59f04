/*
 * Wraps one shared xUtils HttpUtils to send GET requests, POST requests with a JSON body, and file
 * downloads, and it checks connectivity before each one. getInstance builds the single client
 * lazily with double-checked locking and keeps the context from the first call; later calls ignore
 * their argument. When no network is found, each request method shows a short toast, calls the
 * callback's onNetDisconnect and returns null. Otherwise it returns the HttpUtils handler, and
 * results arrive through the callback.
 */
package com.valnevex.http;

import android.content.Context;
import android.widget.Toast;

import com.valnevex.utils.LoadingUtils;
import com.valnevex.utils.NetworkUtils;
import com.valnevex.utils.NotNull;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class YbtHttpClient {

	/**
	 * The default timeout is 15000 ms (15 s) and is passed to the HttpUtils constructor; post
	 * later raises the timeouts on the same shared instance to 30000 ms.
	 */
	public static int DEFAULT_SOCKET_TIMEOUT = 15000;

	private static final int THREAD_POOL_SIZE = 10;

	/**
	 * The field is volatile so that the unlocked first check in getInstance sees a fully built
	 * instance.
	 */
	private static volatile YbtHttpClient mInstance = null;

	/**
	 * The context is static and set only on the first getInstance call, so it is held for the life
	 * of the process and used for every connectivity check and toast.
	 */
	private static Context mContext;
	private HttpUtils httpUtils;

	public YbtHttpClient() {
		this.httpUtils = new HttpUtils(DEFAULT_SOCKET_TIMEOUT);
		this.httpUtils.configRequestThreadPoolSize(THREAD_POOL_SIZE);
	}

	public static YbtHttpClient getInstance(Context mContext) {
		if (null == mInstance) {
			synchronized (YbtHttpClient.class) {
				if (null == mInstance) {
					YbtHttpClient.mContext = mContext;
					mInstance = new YbtHttpClient();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Get请求
	 * 
	 * @param mUrl
	 *            接口URL
	 * @param callback
	 *            响应回调接口
	 */
	public <T> HttpHandler<T> get(String mUrl, YbtRequestCallBack<T> callback) {
		HttpHandler<T> mResult = null;
		// Offline calls return null instead of a handler, so callers must allow a null result.
		if (!NetworkUtils.haveNetworkConnection(mContext)) {
			Toast mToast = Toast.makeText(mContext, "网络不可用,请设置网络连接", Toast.LENGTH_SHORT);
			mToast.show();
			callback.onNetDisconnect();
		} else {
			mResult = httpUtils.send(HttpRequest.HttpMethod.GET, mUrl, callback);
		}
		return mResult;
	}

	/**
	 * Post请求
	 * 
	 * @param mUrl
	 *            接口URL
	 * @param mParams
	 *            接口请求参数
	 * @param callback
	 *            响应回调接口
	 */
	public <T> HttpHandler<T> post(String mUrl, Map<String, Object> mParams,
			YbtRequestCallBack<T> callback) {
		HttpHandler<T> mResult = null;
		if (!NetworkUtils.haveNetworkConnection(mContext)) {
			Toast mToast = Toast.makeText(mContext, "网络不可用,请设置网络连接", Toast.LENGTH_SHORT);
			mToast.show();
			// Unlike get and downLoadFile, post also closes the shared loading dialog before it
			// notifies the callback.
			LoadingUtils.closeLoadingDialog();
			callback.onNetDisconnect();
		} else {

			RequestParams mRequestParams = new RequestParams();
			try {
				// The whole map is serialized by Gson into a UTF-8 JSON body; if the encoding
				// exception is caught, the body stays unset and the request is still sent.
				mRequestParams.setBodyEntity(new StringEntity(
						new Gson().toJson(mParams), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			String params = "";
			if (NotNull.isNotNull(mParams)) {
				for (String key : mParams.keySet()) {
					params += key + "=" + mParams.get(key) + "&";
				}
			}
			String strRequestURLandParam = "";
			// The text is built as key=value& for each entry and the trailing & is dropped, so
			// {a=1, b=2} gives "a=1&b=2" and an empty or null map gives "".
			strRequestURLandParam = (params.indexOf("&") != -1) ? params
					.substring(0, (params.length() - 1)) : "";

			// These timeouts are set on the shared HttpUtils, so after any post they stay in force
			// for later get and download calls too.
			httpUtils.configTimeout(30000);
			httpUtils.configSoTimeout(30000);

			mResult = httpUtils.send(HttpRequest.HttpMethod.POST, mUrl,
					mRequestParams, callback);
		}

		return mResult;
	}

	/**
	 * 文件下载
	 * 
	 * @param mUrl
	 *            接口URL
	 * @param targetUrl
	 *            路径
	 * @param callback
	 *            响应回调结构
	 */
	public HttpHandler<File> downLoadFile(String mUrl, String targetUrl,
			YbtRequestCallBack<File> callback) {
		HttpHandler<File> mResult = null;
		if (!NetworkUtils.haveNetworkConnection(mContext)) {
			Toast mToast = Toast.makeText(mContext, "网络不可用,请设置网络连接", Toast.LENGTH_SHORT);
			mToast.show();
			callback.onNetDisconnect();
		} else {
			// In the xUtils download signature, the two true flags turn on auto-resume and
			// auto-rename for the target file.
			mResult = httpUtils.download(mUrl, targetUrl, true, true, callback);
		}
		return mResult;
	}
}
