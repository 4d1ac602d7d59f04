// A small working stand-in for the xUtils library's class HttpUtils, written from the app's callers.
// Real HTTP through java.net.HttpURLConnection on a thread pool; answers come back on the main thread.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

	private volatile int mConnTimeout;
	private volatile int mSoTimeout;
	private int mThreadPoolSize = 3;
	private ExecutorService mExecutor;

	public HttpUtils(int connTimeout) {
		this.mConnTimeout = connTimeout;
		this.mSoTimeout = connTimeout;
	}

	public HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
		synchronized (this) {
			this.mThreadPoolSize = threadPoolSize;
			if (mExecutor != null) {
				mExecutor.shutdown();
				mExecutor = null;
			}
		}
		return this;
	}

	public HttpUtils configTimeout(int timeout) {
		this.mConnTimeout = timeout;
		return this;
	}

	public HttpUtils configSoTimeout(int timeout) {
		this.mSoTimeout = timeout;
		return this;
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url,
			RequestCallBack<T> callBack) {
		return send(method, url, null, callBack);
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url,
			RequestParams params, RequestCallBack<T> callBack) {
		return start(new HttpHandler<T>(method, url, params, callBack, mConnTimeout, mSoTimeout,
				null, false, false), callBack);
	}

	public HttpHandler<File> download(String url, String target, boolean autoResume,
			boolean autoRename, RequestCallBack<File> callBack) {
		return start(new HttpHandler<File>(HttpRequest.HttpMethod.GET, url, null, callBack,
				mConnTimeout, mSoTimeout, target, autoResume, autoRename), callBack);
	}

	private <T> HttpHandler<T> start(HttpHandler<T> handler, RequestCallBack<T> callBack) {
		// onStart runs here on the caller's thread before the request is queued, unlike xUtils,
		// which calls it on the main thread once its task starts.
		callBack.onStart();
		handler.setFuture(getExecutor().submit(handler));
		return handler;
	}

	private synchronized ExecutorService getExecutor() {
		if (mExecutor == null) {
			mExecutor = Executors.newFixedThreadPool(mThreadPoolSize, new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "HttpUtils");
					thread.setDaemon(true);
					return thread;
				}
			});
		}
		return mExecutor;
	}
}
