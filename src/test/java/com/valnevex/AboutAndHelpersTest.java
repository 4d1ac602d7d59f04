package com.valnevex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.garnonix.service.VersionUpdateService;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXApiStub;
import com.valnevex.activity.AboutActivity;
import com.valnevex.utils.AlertDialogUtils;
import com.valnevex.utils.AvatarUtils;
import com.valnevex.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import telematics.TelematicsServer;

/** About (version, phone, sharing, version update) and the public helpers those screens rest on. */
public class AboutAndHelpersTest extends AppTest {

	/**
	 * Gets past the splash pager, if it is shown, by moving to its third page, where the splash
	 * button can be tapped.
	 */
	private void mainScreen() {
		app.launch();
		if (!app.findAll("splash_viewpager").isEmpty()) {
			((ViewPager) app.find("splash_viewpager")).setCurrentItem(2);
			app.settle();
			app.click("splash_button");
		}
	}

	/**
	 * Reaches About through the fourth tab, the settings entry and the About row, then checks that
	 * About is really on top.
	 */
	private void openAbout() {
		mainScreen();
		app.click("maintab_layout_message");
		app.click("txtSet");
		app.click("ll_about");
		assertTrue(app.top() instanceof AboutActivity);
	}

	/**
	 * Throws if no toast has been shown yet, so callers use it only where a toast is expected.
	 */
	private String lastToast() {
		return app.toasts.get(app.toasts.size() - 1);
	}

	/**
	 * Reads the notification posted with id 0; it is null when none has been posted.
	 */
	private Notification notification() {
		return shadowOf((NotificationManager) app.app.getSystemService(Activity.NOTIFICATION_SERVICE)).getNotification(0);
	}

	/**
	 * Joins title and text with "|", so a single assertion checks both.
	 */
	private static String text(Notification n) {
		return n.extras.getCharSequence(Notification.EXTRA_TITLE) + "|" + n.extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	@Test
	public void aboutShowsTheManifestVersionAndThePhoneRowDialsTheOffice() throws Exception {
		openAbout();
		// The expected label comes from the installed package's versionName, so the test does not
		// pin a version number.
		String versionName = app.app.getPackageManager().getPackageInfo(app.app.getPackageName(), 0).versionName;
		assertEquals("v" + versionName, app.text("tv_version"));
		app.click("ll_phone");
		Intent dial = app.external.get(app.external.size() - 1);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dialled number must be the offic_phone string resource with a tel: scheme.
		assertEquals("tel:" + app.app.getString(R.string.offic_phone), dial.getData().toString());
		app.click("ll_back");
		// The back row finishes About, and the driver then resumes the screen below.
		assertFalse(app.top() instanceof AboutActivity);
	}

	@Test
	public void shareGoesToQqAndWeChatWithThePageAndWeiboIsNotReady() throws Exception {
		openAbout();
		// Opens the share dialog once to check its width, then closes it with the back key.
		app.click("ll_share");
		// the dialog is wide enough for its six entries (the theme's minimum width)
		assertTrue(app.find("tv_qq").getRootView().getWidth() > 0.9 * app.app.getResources().getDisplayMetrics().widthPixels);
		app.back();
		// Each pair is an entry label and the toast expected after tapping it.
		String[][] answers = {{"QQ", "分享失败"}, {"QQ空间", "分享失败"}, {"新浪微博", "待开发"}, {"腾讯微博", "待开发"}};
		for (String[] entry : answers) {
			app.click("ll_share");
			app.tap(entry[0]);
			assertEquals(entry[1], lastToast());
			// Every entry closes the dialog, so each loop opens it again.
			assertTrue(app.findAll("tv_qq").isEmpty());
		}
		String[] weChat = {"微信", "微信朋友圈"};
		// The loop index doubles as the expected scene: the first label must send scene 0, the
		// second scene 1.
		for (int scene = 0; scene < 2; scene++) {
			// Cleared first, so a request left from an earlier share cannot satisfy the checks.
			WXApiStub.lastReq = null;
			app.click("ll_share");
			app.tap(weChat[scene]);
			SendMessageToWX.Req req = (SendMessageToWX.Req) WXApiStub.lastReq;
			assertEquals(scene, req.scene);
			assertEquals("车位通手机应用", req.message.title);
			assertEquals("快点点击下载吧", req.message.description);
			assertEquals("http://203.0.113.10:8080/Telematics/cwt_2.apk", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
			// The request is still built and passed to the stub; the toast is expected in addition
			// to it.
			assertEquals("未安装微信", lastToast());
		}

		// About opened again shares through the new screen, not the closed one
		app.click("ll_back");
		// Opens About again after leaving it, giving it a new activity instance.
		app.click("ll_about");
		// mSharesP must point at the new activity, not at the destroyed one, or sharing would run
		// against a closed screen.
		Object sharesP = field(app.top(), "mSharesP");
		assertSame(app.top(), field(sharesP, "activity"));
	}

	/**
	 * getDeclaredField looks only at the runtime class, so a field inherited from a superclass
	 * would throw NoSuchFieldException.
	 */
	private static Object field(Object owner, String name) throws ReflectiveOperationException {
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** Keeps the text of every notification posted, as a person sees them change in the status bar. */
	@Implements(NotificationManager.class)
	public static class RecordingNotifications extends ShadowNotificationManager {
		/**
		 * Static and therefore shared across tests, which is why a test clears it just before the
		 * step it checks.
		 */
		static final List<String> shown = Collections.synchronizedList(new ArrayList<String>());

		@Implementation
		protected void notify(String tag, int id, Notification notification) {
			// Records title|text at every notify call, so intermediate progress states stay
			// visible rather than only the last one.
			shown.add(text(notification));
			// Still delegates, so getNotification(0) keeps working with this shadow installed.
			super.notify(tag, id, notification);
		}
	}

	@Test
	@Config(shadows = RecordingNotifications.class)
	public void checkVersionDownloadsANewerVersionAndStartsTheInstaller() throws Exception {
		openAbout();
		// With no newer version published, the check answers with a toast and opens no dialog.
		app.click("ll_check_version");
		assertEquals("当前已是最新版本", lastToast());
		assertTrue(app.findAll("txtDialogTitle").isEmpty());

		// Filled with a non-zero byte, so the content comparison below can tell a real copy from
		// an empty file of the right size.
		byte[] apk = new byte[40960];
		Arrays.fill(apk, (byte) 7);
		// Version 2 is published as newer than the installed app, so the next check offers an
		// update.
		TelematicsServer.publishVersion(2, apk);
		app.click("ll_check_version");
		assertEquals("发现新版本", app.text("txtDialogTitle"));
		// Cleared here so that index 0 is the first notification of this download.
		RecordingNotifications.shown.clear();
		app.tap("更新");
		assertTrue(app.findAll("txtDialogTitle").isEmpty());
		List<String> shown = RecordingNotifications.shown;
		// The first progress notification shows 0%.
		assertEquals("停车助手|正在下载0%", shown.get(0));
		// The second-to-last entry is the 100% progress state, and the completion notice follows
		// it.
		assertEquals("正在下载|100%", shown.get(shown.size() - 2));
		assertEquals("停车助手|下载完成,点击安装", shown.get(shown.size() - 1));

		Intent install = app.external.get(app.external.size() - 1);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File file = new File(install.getData().getPath());
		// The file name carries the published version number, inside the VALNEVEX folder of the
		// cache directory.
		assertEquals(new File(app.app.getCacheDir(), "VALNEVEX/valnevex_2.apk"), file);
		// The downloaded bytes must equal the published bytes exactly.
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		// Tapping the completed notification must open the same file as the installer intent.
		assertEquals(install.getData(), shadowOf(notification().contentIntent).getSavedIntent().getData());
	}

	@Test
	public void aFailedDownloadShowsTheFailureAndCancelStartsNothing() {
		openAbout();
		// A 100-byte package is enough here; only the failure path is tested.
		TelematicsServer.publishVersion(2, new byte[100]);
		app.click("ll_check_version");
		// Cancel closes the dialog and starts no download, so no notification exists.
		app.tap("取消");
		assertTrue(app.findAll("txtDialogTitle").isEmpty());
		assertNull(notification());

		app.click("ll_check_version");
		// The dialog already offers version 2, but the server now serves only version 3, so the
		// download of version 2 fails.
		TelematicsServer.publishVersion(3, new byte[100]); // valnevex_2.apk is no longer served
		int sent = app.external.size();
		app.tap("更新");
		// A failure replaces the progress notification with this text.
		assertEquals("停车助手|下载失败，请Clear并返回重新下载", text(notification()));
		// No installer intent is sent after a failed download.
		assertEquals(sent, app.external.size());

		// the system restarts the killed service without an intent
		VersionUpdateService restarted = Robolectric.buildService(VersionUpdateService.class).create().get();
		// onStartCommand with a null intent must return START_NOT_STICKY, so the system does not
		// keep restarting it.
		assertEquals(Service.START_NOT_STICKY, restarted.onStartCommand(null, 0, 2));
	}

	@Test
	public void timeConversionsFollowTheirRules() throws Exception {
		// 125500 ms is 125 s, which is 2 min 5 s; the half second is dropped.
		assertEquals("02:05", TimeUtils.convertMilliSecondToMinute2(125500));
		// 3725 s gives 62 minutes, not 1 hour 2 minutes: minutes are not carried into hours.
		assertEquals("62:05", TimeUtils.convertSecondToMinute2(3725));
		Timestamp t = Timestamp.valueOf("2015-01-12 05:02:00");
		// A null timestamp yields "" instead of throwing.
		assertEquals("【01-12 05:02】", TimeUtils.getRecordString(t));
		assertEquals("", TimeUtils.getRecordString(null));
		// Month, day, hour and minute appear without zero padding, separated by a full-width
		// colon.
		assertEquals("1/12 5：2", TimeUtils.getShowTime("2015-01-12 05:02:00"));
		// A date without a time part gives null, while getShortDate gives "" for the same kind of
		// input.
		assertNull(TimeUtils.getShowTime("2015-01-12"));
		assertEquals("2015-01-12|15:22", TimeUtils.getShortDate("2015-01-12 15:22:00") + "|" + TimeUtils.getShortTime("2015-01-12 15:22:00"));
		assertEquals("", TimeUtils.getShortDate("2015-01-12"));
		assertEquals("2015-01-12", TimeUtils.getStringFormate("2015/01/12"));
		// Unparseable input gives null.
		assertNull(TimeUtils.getStringFormate("not a date"));
		// The start is the first of the given month, and the end is the last day of the given
		// month.
		assertEquals("2015-03-01|2015-12-31", TimeUtils.getStartTime(2015, 3) + "|" + TimeUtils.getEndTime(2015, 12));
		// 2000 is divisible by 400 and is a leap year; 1900 is divisible by 100 but not by 400, so
		// it is not; 2024 is a leap year; April has 30 days.
		assertEquals("29|28|29|30", TimeUtils.getDayOfMonth(2000, 2) + "|" + TimeUtils.getDayOfMonth(1900, 2) + "|"
				+ TimeUtils.getDayOfMonth(2024, 2) + "|" + TimeUtils.getDayOfMonth(2015, 4));
		// Strictly later only: equal dates give false.
		assertTrue(TimeUtils.dateCompare("2015-01-13", "2015-01-12"));
		assertFalse(TimeUtils.dateCompare("2015-01-12", "2015-01-12"));
	}

	@Test
	public void theBirthdayPickerOpensOnTodayAndSetsThePickedDate() {
		mainScreen();
		TextView birthday = new TextView(app.top());
		// The dialog is shown on the current top activity, and the picked value is written into
		// the given TextView.
		TimeUtils.getTimeBefore(app.top(), birthday);
		app.settle();
		DatePicker picker = (DatePicker) app.find("custom_picker_date");
		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.MONTH), picker.getMonth());
		assertEquals(now.get(Calendar.DAY_OF_MONTH), picker.getDayOfMonth());
		// No future birthday can be picked, because the maximum date is not after now.
		assertTrue(picker.getMaxDate() <= System.currentTimeMillis());
		// pickDate counts months from 1, and the result is written zero-padded.
		app.pickDate(1990, 3, 5);
		assertEquals("1990-03-05", birthday.getText().toString());
		assertTrue(app.findAll("custom_picker_date").isEmpty());

		TimeUtils.getTimeBefore(app.top(), birthday);
		app.settle();
		// Cancel closes the picker and leaves the previous text unchanged.
		app.tap("取消");
		assertTrue(app.findAll("custom_picker_date").isEmpty());
		assertEquals("1990-03-05", birthday.getText().toString());
	}

	@Test
	public void theMonthPickerOpensOnThisMonthAndReportsYearAndMonth() {
		mainScreen();
		TextView month = new TextView(app.top());
		// The month picker writes "year年month月" into the view.
		TimeUtils.getTimeBeforeClaim(app.top(), month);
		app.settle();
		app.tap("确定");
		// Confirming without changes gives the current month in getCurrentTimeClaim's format.
		assertEquals(TimeUtils.getCurrentTimeClaim(), month.getText().toString());
		assertTrue(app.findAll("custom_picker_date").isEmpty());

		TimeUtils.getTimeBeforeClaim(app.top(), month);
		app.settle();
		// The day spinner is found by the platform's "day" id; the month picker must hide it.
		View day = app.find("custom_picker_date").findViewById(android.content.res.Resources.getSystem().getIdentifier("day", "id", "android"));
		assertEquals(View.GONE, day.getVisibility());
		app.pickDate(2015, 11, 1);
		assertEquals("2015年11月", month.getText().toString());
	}

	@Test
	public void theTwoAlertDialogsPlaceLabelsAndDescriptionAndCallTheListener() {
		mainScreen();
		final StringBuilder calls = new StringBuilder();
		// getInstance is given the current activity; the same listener receives the calls from
		// both show methods below.
		AlertDialogUtils dialogs = AlertDialogUtils.getInstance(app.top());
		dialogs.setAlertDialogUtilsInterface(new AlertDialogUtils.AlertDialogUtilsInterface() {
			public void dialogConfirm() { calls.append("confirm;"); }
			public void dialogCancel() { calls.append("cancel;"); }
		});
		// The last argument false hides the title row.
		dialogs.showDialog(app.top(), "标题", "说明", "不要", "好的", false);
		app.settle();
		assertTrue(app.findAll("txtDialogTitle").isEmpty());
		assertEquals("说明", app.text("txtDialogDesc"));
		assertTrue(app.findAll("v_desc").isEmpty());
		// The fifth argument labels the confirm button and the fourth the cancel button.
		assertEquals("好的|不要", app.text("txtDialogConfirm") + "|" + app.text("txtDialogCancel"));
		app.back();
		// The back key does not close this dialog; only its buttons do.
		assertEquals(1, app.findAll("txtDialogConfirm").size());
		app.tap("好的");
		assertTrue(app.findAll("txtDialogConfirm").isEmpty());
		// An empty description hides the description view, and true shows the title.
		dialogs.showDialog(app.top(), "标题", "", "不要", "好的", true);
		app.settle();
		assertEquals("标题", app.text("txtDialogTitle"));
		assertTrue(app.findAll("txtDialogDesc").isEmpty());
		app.tap("不要");
		assertEquals("confirm;cancel;", calls.toString());

		// A null description is accepted, and the Dialog is returned to the caller.
		Dialog dialog = dialogs.showDialogObject(app.top(), "标题", null, "左", "右", true);
		app.settle();
		assertEquals("右|左", app.text("txtDialogConfirm") + "|" + app.text("txtDialogCancel"));
		app.tap("右");
		app.tap("左");
		assertEquals("confirm;cancel;confirm;cancel;", calls.toString());
		// Both buttons reach the listener, but this variant leaves the dialog open.
		assertTrue(dialog.isShowing()); // the caller dismisses it
	}

	@Test
	public void theTeamDialogRandomisesOrPicksFromTheGallery() {
		mainScreen();
		// An array, so the anonymous listener can count the calls it receives.
		final int[] random = {0};
		AvatarUtils.OnItemOnClick onRandom = new AvatarUtils.OnItemOnClick() {
			public void onClick() { random[0]++; }
		};
		AvatarUtils.showAtatarTeamDialog(app.top(), onRandom);
		app.settle();
		assertEquals("更换队标|随机一个|从相册选择", app.text("txtAvatarTop") + "|" + app.text("txtAvatarMiddle") + "|" + app.text("txtAvatarBottom"));
		app.click("txtAvatarTop");
		// The top label is not an action: clicking it leaves the dialog open.
		assertEquals(1, app.findAll("txtAvatarTop").size());
		app.tap("随机一个");
		// The random entry calls back once and closes the dialog.
		assertEquals(1, random[0]);
		assertTrue(app.findAll("txtAvatarTop").isEmpty());

		AvatarUtils.showAtatarTeamDialog(app.top(), onRandom);
		app.settle();
		app.tap("从相册选择");
		// The gallery entry closes the dialog and asks another app for an image.
		assertTrue(app.findAll("txtAvatarTop").isEmpty());
		Intent gallery = app.external.get(app.external.size() - 1);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		assertEquals("image/*", gallery.getType());
	}

	@Test
	public void avatarResultsRunCameraOrGalleryThroughCropToASavedFile() throws Exception {
		mainScreen();
		Activity host = app.top();
		// A camera result returns no path; it sends a crop request for the fixed temp file
		// instead.
		assertNull(AvatarUtils.parseAvatarResult(host, AvatarUtils.PHOTO_HRAPH, null));
		app.settle();
		Intent crop = app.external.get(app.external.size() - 1);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertTrue(crop.getData().getPath().endsWith("/VALNEVEX/head/temp/avatar.png"));

		Uri picked = Uri.parse("file:///sdcard/gallery.png");
		// A gallery result crops the URI that the other app returned.
		assertNull(AvatarUtils.parseAvatarResult(host, AvatarUtils.PHOTO_ZOOM, new Intent().setData(picked)));
		app.settle();
		assertEquals(picked, app.external.get(app.external.size() - 1).getData());

		int sent = app.external.size();
		// Missing data, or a crop result without a "data" extra, returns null and sends nothing,
		// which the unchanged intent count confirms.
		assertNull(AvatarUtils.parseAvatarResult(host, AvatarUtils.PHOTO_ZOOM, null));
		assertNull(AvatarUtils.parseAvatarResult(host, AvatarUtils.PHOTO_RESOULT, null));
		assertNull(AvatarUtils.parseAvatarResult(host, AvatarUtils.PHOTO_RESOULT, new Intent().putExtra("other", 1)));
		app.settle();
		assertEquals(sent, app.external.size());

		Bitmap cropped = Bitmap.createBitmap(140, 140, Bitmap.Config.ARGB_8888);
		// Only a crop result that carries a bitmap is saved, and its path is returned.
		String path = AvatarUtils.parseAvatarResult(host, AvatarUtils.PHOTO_RESOULT, new Intent().putExtra("data", cropped));
		assertTrue(path.endsWith("/VALNEVEX/head/avatar.png"));
		assertTrue(new File(path).length() > 0);
	}
}
