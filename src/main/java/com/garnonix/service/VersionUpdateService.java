/*
 * Downloads an update package from the URL in the start Intent, saves it to external storage or
 * the app cache, and shows progress in one notification with id 0. onStartCommand chooses the
 * target file, posts the first notification and starts a worker thread. The worker runs
 * downloadUpdateFile and sends one message to updateHandler, which either offers installation or
 * reports failure and then stops the service. updateFile and the notification fields are written
 * in onStartCommand and read later by the worker and the handler, so onStartCommand must run
 * first.
 */
package com.garnonix.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.valnevex.R;
import com.valnevex.common.Icont;
import com.valnevex.utils.NotNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

public class VersionUpdateService extends Service {

	private final String TAG = VersionUpdateService.class.getSimpleName();

	/**
	 * Message codes for updateHandler; each download sends exactly one of them.
	 */
	private final static int DOWNLOAD_COMPLETE = 0;
	private final static int DOWNLOAD_FAIL = 1;

	boolean sdCardFlag = false;
	private File updateFile = null;
	private String fileName = "";
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	// 通知栏跳转Intent
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;
	private String downloadUrl = "";

	@SuppressLint("HandlerLeak")
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DOWNLOAD_COMPLETE:
					// The progress notification is reused under id 0, so it replaces the progress
					// entry; its content intent now opens the package installer for updateFile.
					updateNotification.defaults = Notification.DEFAULT_SOUND;
					updateNotification.flags = Notification.FLAG_ONGOING_EVENT;
					updateNotification.setLatestEventInfo(VersionUpdateService.this, getString(R.string.app_name),
							getString(R.string.download_complete), null);
					// 点击通知或直接打开安装界面
					Uri uri = Uri.fromFile(updateFile);
					Intent installApkIntent = new Intent(Intent.ACTION_VIEW);
					installApkIntent.setDataAndType(uri, "application/vnd.android.package-archive");
					installApkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					updatePendingIntent = PendingIntent.getActivity(VersionUpdateService.this, 0,
							installApkIntent, 0);
					updateNotification.contentIntent = updatePendingIntent;
					updateNotificationManager.notify(0, updateNotification);

					// The installer is also opened at once; FLAG_ACTIVITY_NEW_TASK is required
					// because it is started from a Service context.
					startActivity(installApkIntent);
					// 下载完成之后折叠通知栏
					collapseStatusBar(VersionUpdateService.this);
					stopSelf();
					break;
				case DOWNLOAD_FAIL:
					// 下载失败
					showNotification(getString(R.string.app_name), "下载失败，请Clear并返回重新下载");
					stopSelf();
					break;
				default:
					// Any other code stops the service through the blank updateIntent field.
					stopService(updateIntent);
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


	/**
	 * Returns true once external storage has been seen mounted; an unmounted state leaves
	 * sdCardFlag at its earlier value.
	 */
	private boolean hasSDCard() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			sdCardFlag = true;
		}
		return sdCardFlag;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			// 进程被杀后系统重启服务时没有Intent,也就没有下载地址
			stopSelf();
			return START_NOT_STICKY;
		}
		downloadUrl = intent.getStringExtra("url");
		if (NotNull.isNotNull(downloadUrl))
			fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length());

		if (hasSDCard()) {
			String filedir = Icont.VALNEVEX_CACHE_DIR;
			File fileDir = new File(filedir);
			if (!fileDir.isDirectory()) {
				fileDir.mkdirs();
			}
			File temp=new File(filedir, fileName);
			// A leftover file with the same name is removed so the download starts from an empty
			// file.
			if (temp.exists()){
				temp.delete();
			}
			updateFile = new File(filedir, fileName);
		} else {
			// 没有SD卡时存放到应用缓存目录
			File file = new File(getCacheDir() + "/VALNEVEX");
			if (file.exists()) {
				file.delete();//如果存在先删除
			}
			file.mkdir();//创建文件夹
			updateFile = new File(file.getAbsolutePath(), fileName);
		}
		Log.e("apk路径", updateFile.getAbsolutePath());

		// 获取通知管理器对象
		updateNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		updateNotification = new Notification();
		// 设置通知跳转Intent
		updateIntent = new Intent();
		updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
		// 设置通知界面显示特征
		updateNotification.icon = R.drawable.app;
		updateNotification.tickerText = "开始下载";
		updateNotification.setLatestEventInfo(this, getString(R.string.app_name), "正在下载" + 0 + "%",
				updatePendingIntent);
		// 发出通知
		updateNotificationManager.notify(0, updateNotification);
		// The worker reads downloadUrl and updateFile, which are set above, so it has to start
		// after them.
		new Thread(new updateRunnable()).start();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 通知
	 * 
	 * @param contentTitle
	 * @param contentText
	 */
	public void showNotification(CharSequence contentTitle, CharSequence contentText) {
		Notification notification = new Notification();
		Intent updateIntent = new Intent();
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
		notification.icon = R.drawable.app;
		notification.tickerText = contentTitle;
		notification.setLatestEventInfo(this, contentTitle, contentText, pendingIntent);
		updateNotificationManager.notify(0, notification);
	}

	private class updateRunnable implements Runnable {
		/**
		 * The message is obtained when the runnable is built; run() only sets its what code and
		 * sends it.
		 */
		Message message = updateHandler.obtainMessage();

		@Override
		public void run() {
			// Success is assumed and switched to DOWNLOAD_FAIL if the download throws, so the
			// handler receives exactly one message.
			message.what = DOWNLOAD_COMPLETE;
			try {
				// 增加权限<uses-permission
				// android:name="android.permission.WRITE_EXTERNAL_STORAGE">;
				// </uses-permission>
				downloadUpdateFile(downloadUrl, updateFile);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("updateRunnable", e.getMessage());
				message.what = DOWNLOAD_FAIL;
			}
			updateHandler.sendMessage(message);
		}
	}

	/**
	 * Streams the response body into saveFile, overwriting it, and returns the number of bytes
	 * written; a status other than 200 or any I/O error throws, which the worker turns into
	 * DOWNLOAD_FAIL.
	 */
	public long downloadUpdateFile(String downloadUrl, File saveFile) throws Exception {
		Log.i("url路径", downloadUrl);
		int totalSize;// 文件总大小
		int downloadCount = 0;// 已经下载好的大小

		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		HttpURLConnection httpConnection = null;

		try {
			URL url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
			httpConnection.setRequestProperty("Connection", "Keep-Alive");
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			// getContentLength gives -1 when the server sends no length.
			totalSize = httpConnection.getContentLength();
			if (httpConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("fail!");
			}
			inputStream = httpConnection.getInputStream();
			fileOutputStream = new FileOutputStream(saveFile, false);// 文件存在则覆盖掉的意思
			byte buffer[] = new byte[4096];
			int readsize = 0;
			while ((readsize = inputStream.read(buffer)) > 0) {
				fileOutputStream.write(buffer, 0, readsize);
				downloadCount += readsize;// 时时获取下载到的大小
				// 进度为10的整数倍时更新通知
				int per = totalSize > 0 ? (int) (downloadCount * 100L / totalSize) : -1;// 大小未知时不显示进度
				// An unknown size gives -1, and -1 % 10 is -1 in Java, so no update is sent; with
				// a known size, several reads can land on the same multiple of 10 and repeat the
				// notice.
				if (per % 10 == 0) {
					updateNotification.setLatestEventInfo(this, "正在下载", per + "%", updatePendingIntent);
					updateNotificationManager.notify(0, updateNotification);
				}
			}
		} finally {
			// Runs on both success and exception, releasing the connection and both streams.
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (inputStream != null) {
				inputStream.close();
			}
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
		}
		return downloadCount;
	}

	/**
	 * 折叠状态栏
	 */
	public static void collapseStatusBar(Context context) {
		// Reaches the status bar service by reflection and calls "collapse" up to API 16,
		// "collapsePanels" after that; failures are printed and ignored, so completion handling
		// goes on.
		try {
			Object statusBarManager = context.getSystemService("statusbar");
			Method collapse;
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
				collapse = statusBarManager.getClass().getMethod("collapse");
			} else {
				collapse = statusBarManager.getClass().getMethod("collapsePanels");
			}
			collapse.invoke(statusBarManager);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
