// A small working stand-in for the xUtils library's class HttpHandler, written from the app's callers.
// It runs one request on a pool thread and hands the answer to the callback on the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Future;

public class HttpHandler<T> implements Runnable {

	private final HttpRequest.HttpMethod mMethod;
	private final String mUrl;
	private final RequestParams mParams;
	private final RequestCallBack<T> mCallBack;
	private final int mConnTimeout;
	private final int mSoTimeout;
	// 下载时的目标文件,普通请求为null
	private final String mTarget;
	private final boolean mAutoResume;
	private final boolean mAutoRename;

	private volatile boolean mCancelled = false;
	private Future<?> mFuture;

	public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack, int connTimeout, int soTimeout, String target,
			boolean autoResume, boolean autoRename) {
		this.mMethod = method;
		this.mUrl = url;
		this.mParams = params;
		this.mCallBack = callBack;
		this.mConnTimeout = connTimeout;
		this.mSoTimeout = soTimeout;
		this.mTarget = target;
		this.mAutoResume = autoResume;
		this.mAutoRename = autoRename;
	}

	public void setFuture(Future<?> future) {
		this.mFuture = future;
	}

	/**
	 * Cancelling only drops a pending success or failure; xUtils would call the callback's
	 * onCancelled, which gets no call here.
	 */
	public void cancel() {
		mCancelled = true;
		if (mFuture != null) {
			mFuture.cancel(true);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setConnectTimeout(mConnTimeout);
			conn.setReadTimeout(mSoTimeout);
			conn.setRequestMethod(mMethod.name());
			File file = null;
			if (mTarget != null) {
				file = new File(mTarget);
				if (mAutoResume && file.exists()) {
					conn.setRequestProperty("Range", "bytes=" + file.length() + "-");
				}
			}
			HttpEntity entity = mParams == null ? null : mParams.getEntity();
			if (mMethod == HttpRequest.HttpMethod.POST && entity != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", entity.getContentType() != null
						? entity.getContentType().getValue() : "application/json; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				entity.writeTo(out);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code >= 300) {
				String statusLine = conn.getHeaderField(0);
				postFailure(new HttpException(statusLine), statusLine);
				return;
			}
			InputStream in = conn.getInputStream();
			if (file == null) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				copy(in, body);
				in.close();
				postSuccess((T) new String(body.toByteArray(), "UTF-8"));
			} else {
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				// 服务器回206时接着写,否则重写整个文件
				OutputStream out = new FileOutputStream(file, code == 206);
				// No progress is reported while the body is copied, unlike xUtils, which calls the
				// callback's onLoading with the total and current byte counts.
				copy(in, out);
				out.close();
				in.close();
				if (mAutoRename) {
					String disposition = conn.getHeaderField("Content-Disposition");
					int index = disposition == null ? -1 : disposition.indexOf("filename=");
					if (index != -1) {
						String name = disposition.substring(index + "filename=".length());
						if (name.indexOf(";") != -1) {
							name = name.substring(0, name.indexOf(";"));
						}
						name = name.replace("\"", "").trim();
						File renamed = new File(file.getParentFile(), name);
						if (name.length() > 0 && file.renameTo(renamed)) {
							file = renamed;
						}
					}
				}
				postSuccess((T) file);
			}
		} catch (IOException e) {
			postFailure(new HttpException(e), e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}

	private void postSuccess(final T result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!mCancelled) {
					mCallBack.onSuccess(new ResponseInfo<T>(result));
				}
			}
		});
	}

	private void postFailure(final HttpException error, final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!mCancelled) {
					mCallBack.onFailure(error, msg);
				}
			}
		});
	}
}
