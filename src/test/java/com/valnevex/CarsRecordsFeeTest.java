/*
 * Drives the car manager, the parking-records list and the parking-fee screen through the UI
 * against TelematicsServer, whose gate-in and gate-out events make the parking records these
 * screens fetch. start() must run first in each test: it hooks every StopCarCost so that its timer
 * field holds a MinuteTimer, which minute() then fires by hand. Paging of the records list is
 * checked through footer(), loadMore() and failedLoadMore(), the last of which stops and restarts
 * the server around one request. Payments are checked by reading the last request left in
 * WXApiStub and recomputing its MD5 signature with the server's merchant key.
 */
package com.valnevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXApiStub;
import com.valnevex.activity.CarManagerActivity;
import com.valnevex.activity.LoginActivity;
import com.valnevex.activity.MainActivity;
import com.valnevex.activity.PayActivity;
import com.valnevex.activity.RecordParkingActivity;
import com.valnevex.activity.StopCarCost;
import com.valnevex.common.DataGolbal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import telematics.TelematicsServer;

/** Cars, parking records, the parking fee and its payment. */
public class CarsRecordsFeeTest extends AppTest {
	/**
	 * The user that start() registers with password secret1, which login() types.
	 */
	private static final String PHONE = "13800000001";
	/**
	 * One minute in milliseconds; gate times are built as now minus N * MIN, so 75 * MIN is a car
	 * parked for 1 hour 15 minutes.
	 */
	private static final long MIN = 60000;

	/** The fee screen's Timer: it keeps the task instead of waiting a real minute. */
	static class MinuteTimer extends Timer {
		/**
		 * These keep the last schedule call; cancelled makes any later schedule fail the test.
		 */
		TimerTask task;
		long delay;
		boolean cancelled;

		@Override
		public void schedule(TimerTask task, long delay) {
			assertFalse("a cancelled Timer takes no task", cancelled);
			this.task = task;
			this.delay = delay;
		}

		@Override
		public void cancel() {
			// Also cancels the real Timer underneath.
			cancelled = true;
			super.cancel();
		}
	}

	/**
	 * Set by the lifecycle hook in start(); it always points at the timer of the newest
	 * StopCarCost and is null until one is created.
	 */
	private MinuteTimer timer;

	private void start() {
		TelematicsServer.addUser(PHONE, "secret1");
		app.app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityPostCreated(Activity activity, Bundle state) {
				// Only the fee screen's timer is replaced, through its private field, once
				// onCreate has returned; every new StopCarCost gets a fresh MinuteTimer.
				if (activity instanceof StopCarCost) {
					try {
						java.lang.reflect.Field field = StopCarCost.class.getDeclaredField("timer");
						field.setAccessible(true);
						field.set(activity, timer = new MinuteTimer());
					} catch (ReflectiveOperationException e) {
						throw new AssertionError(e);
					}
				}
			}
			public void onActivityCreated(Activity a, Bundle b) {}
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) {}
		});
		// On a fresh phone the launch shows the guide, so the test jumps to its last page, where
		// the button that opens the main screen appears.
		app.launch();
		((ViewPager) app.find("splash_viewpager")).setCurrentItem(2);
		app.settle();
		app.click("splash_button");
	}

	/** A minute passes: the timer's task runs on the timer's own thread. */
	private void minute() throws Exception {
		// The fee screen must schedule its refresh one minute ahead.
		assertEquals(MIN, timer.delay);
		final Throwable[] failure = new Throwable[1];
		// The task runs on a thread of its own, as Timer would run it; any error is captured there
		// and rethrown on the test thread, and work it posts to the main thread shows only after
		// settle().
		Thread thread = new Thread(() -> {
			try {
				timer.task.run();
			} catch (Throwable t) {
				failure[0] = t;
			}
		});
		thread.start();
		thread.join();
		if (failure[0] != null) {
			throw new AssertionError("the minute refresh failed on the timer's thread", failure[0]);
		}
		app.settle();
	}

	private void login() {
		// The entry tapped before this must have asked for a login.
		assertTrue(app.top() instanceof LoginActivity);
		app.type("edtUserName", PHONE);
		app.type("edtPw", "secret1");
		app.click("btnLogin");
	}

	private void bind(String plate) {
		app.click("tv_add");
		app.type("ed_entry_car_num", plate);
		app.click("tv_comint");
	}

	private List<String> texts(String id) {
		List<String> texts = new ArrayList<>();
		// findAll returns every shown view with the id, so a list gives one text per visible row.
		for (View view : app.findAll(id)) {
			texts.add(((TextView) view).getText().toString());
		}
		return texts;
	}

	/** Scrolls the records list to its end and reports whether the "load more" footer shows. */
	private boolean footer() {
		ListView list = (ListView) app.find("lvHrecord");
		list.setSelection(list.getCount() - 2); // the last row at the top, the footer below it
		app.settle();
		app.findAll("lvHrecord"); // lays the screen out
		// With the last row at the top, the last laid-out child is the footer.
		View footer = list.getChildAt(list.getChildCount() - 1);
		// The footer counts as shown only if it is the last visible position and its first child
		// is visible; after the last page it stays laid out but hidden.
		return list.getLastVisiblePosition() == list.getCount() - 1 && ((ViewGroup) footer).getChildAt(0).getVisibility() == View.VISIBLE;
	}

	private void loadMore() {
		assertTrue(footer());
		app.tap("点击加载更多");
	}

	/** A load-more that fails on the network: the next one asks for the same page again. */
	private void failedLoadMore() {
		TelematicsServer.stop();
		loadMore();
		// The failed request leaves this toast; the test's next loadMore must still get the page
		// that failed.
		assertEquals("Connection refused", app.toasts.get(app.toasts.size() - 1));
		TelematicsServer.start();
	}

	private static String md5Sign(PayReq req) throws Exception {
		// The four fields in alphabetical order of their keys, then the merchant key.
		String text = "nonceStr=" + req.nonceStr + "&partnerId=" + req.partnerId + "&prepayId=" + req.prepayId
				+ "&timeStamp=" + req.timeStamp + "&key=" + TelematicsServer.MERCHANT_KEY;
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		// %032X keeps leading zeros, so the sign is always 32 uppercase hex digits.
		return String.format("%032X", new BigInteger(1, digest));
	}

	private static void assertPaysServerOrder(String appId) throws Exception {
		PayReq req = (PayReq) WXApiStub.lastReq;
		assertEquals(appId, req.appId);
		assertEquals(TelematicsServer.MERCHANT_ID, req.partnerId);
		assertTrue(req.prepayId.startsWith("wx"));
		assertEquals("Sign=WXPay", req.packageValue);
		// The timestamp is in seconds and must be within a minute of now.
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(req.timeStamp)) < 60);
		assertEquals(md5Sign(req), req.sign);
	}

	@Test
	public void carsAskForALoginThenBindListRefreshAndDeletePlates() {
		start();
		app.click("maintab_layout_message");
		app.click("txtPhotoAlbum");
		login();
		// After the login the app goes on to the car manager that was asked for.
		assertTrue(app.top() instanceof CarManagerActivity);
		assertTrue(texts("tv_linceseno").isEmpty());

		app.click("tv_add");
		// Submitting an empty plate shows a toast; tapping add again closes the entry field.
		app.click("tv_comint");
		assertEquals("内容不能为空", app.toasts.get(app.toasts.size() - 1));
		app.click("tv_add");
		assertTrue(app.findAll("ed_entry_car_num").isEmpty());

		bind("京A12345");
		assertEquals("绑定成功", app.toasts.get(app.toasts.size() - 1));
		assertTrue(app.findAll("ed_entry_car_num").isEmpty());
		bind("京B67890");
		assertEquals(Arrays.asList("京A12345", "京B67890"), texts("tv_linceseno"));
		assertEquals(Arrays.asList(PHONE, PHONE), texts("tv_phone_num"));
		// A plate already bound is refused with a toast and not listed twice.
		bind("京A12345");
		assertEquals("该车牌已绑定", app.toasts.get(app.toasts.size() - 1));
		app.pull("xlv");
		assertEquals(Arrays.asList("京A12345", "京B67890"), texts("tv_linceseno"));

		// Deleting asks first: cancel closes the dialog and keeps both plates; confirm removes the
		// first plate.
		app.click("img_delete", 0);
		assertEquals("确定删除该车牌吗？", app.text("title"));
		app.tap("取消");
		assertTrue(app.findAll("title").isEmpty());
		assertEquals(2, texts("tv_linceseno").size());
		app.click("img_delete", 0);
		app.tap("确定");
		assertEquals("删除成功", app.toasts.get(app.toasts.size() - 1));
		assertEquals(Arrays.asList("京B67890"), texts("tv_linceseno"));
		app.pull("xlv");
		assertEquals(Arrays.asList("京B67890"), texts("tv_linceseno"));
	}

	@Test
	public void recordsPageThroughOngoingAndHistoryRefreshAndOpenTheFee() {
		start();
		app.click("maintab_layout_message");
		app.click("txtMyCollection");
		login();
		assertTrue(app.top() instanceof RecordParkingActivity);
		assertTrue(texts("tv_linceseno").isEmpty());
		// No records yet; the test binds four plates and makes the server's records before
		// reopening the list.
		app.back();
		app.click("txtPhotoAlbum");
		String[] lots = {"王府井地下停车场", "南池子停车场", "东华门小区停车场", "台基厂停车场"};
		long now = System.currentTimeMillis();
		// Car i parked from now-(300-10i) to now-(200-10i) minutes, 100 minutes each, then came
		// back at now-(50-10i); car 3 came back last, 20 minutes ago.
		for (int i = 0; i < 4; i++) {
			bind("京A0000" + i);
			TelematicsServer.gateIn("京A0000" + i, lots[i], now - (300 - 10 * i) * MIN);
			TelematicsServer.gateOut("京A0000" + i, now - (200 - 10 * i) * MIN);
			TelematicsServer.gateIn("京A0000" + i, lots[i], now - (50 - 10 * i) * MIN);
		}
		app.back();
		app.click("txtMyCollection");

		// ongoing: newest first, three a page, then the last page, then no footer
		assertEquals(Arrays.asList("京A00003", "京A00002", "京A00001"), texts("tv_linceseno"));
		// Ongoing rows show no duration.
		assertTrue(app.findAll("tv_time").isEmpty());
		failedLoadMore();
		loadMore();
		// The adapter holds two entries beyond the rows, so 4 rows give a count of 6.
		assertEquals(4, ((ListView) app.find("lvHrecord")).getAdapter().getCount() - 2);
		loadMore();
		assertFalse(footer());

		// history, with duration and fee; switching back keeps both lists
		app.click("rbRightNew");
		((ListView) app.find("lvHrecord")).setSelection(0);
		app.settle();
		assertEquals(Arrays.asList("京A00003", "京A00002"), texts("tv_linceseno"));
		assertEquals(3 + 2, ((ListView) app.find("lvHrecord")).getAdapter().getCount());
		// Car 3 parked from 270 to 170 minutes ago: 100 minutes, shown as 1 hour 40 minutes,
		// costing 16.
		assertEquals("1小时40分钟", texts("tv_time").get(0));
		assertEquals("16元", texts("tv_regmoney").get(0));
		failedLoadMore();
		loadMore();
		loadMore();
		assertFalse(footer());
		app.click("rbLeftNew");
		app.click("rbRightNew");
		// Switching tabs keeps the history list with all 4 rows loaded.
		assertEquals(6, ((ListView) app.find("lvHrecord")).getAdapter().getCount());

		// a car leaves: both tabs show it after a pull
		TelematicsServer.gateOut("京A00003", now);
		((ListView) app.find("lvHrecord")).setSelection(0);
		app.pull("lvHrecord");
		// After car 3 leaves, its new record is first in the history, in lots[3].
		assertEquals("京A00003", texts("tv_linceseno").get(0));
		assertEquals("台基厂停车场", texts("tv_park_name").get(0));
		app.click("rbLeftNew");
		((ListView) app.find("lvHrecord")).setSelection(0);
		app.pull("lvHrecord");
		assertEquals(Arrays.asList("京A00002", "京A00001", "京A00000"), texts("tv_linceseno"));

		// Position 0 is the list's header, so position 2 is the second row, car 1.
		app.item("lvHrecord", 2);
		assertTrue(app.top() instanceof StopCarCost);
		assertEquals("京A00001", app.text("tv_car_num"));
		assertEquals("南池子停车场", app.text("tv_stop_name"));
		app.click("ll_back");
		assertTrue(app.top() instanceof MainActivity);

		// the last cars leave: a pull empties the ongoing list
		app.click("txtMyCollection");
		for (int i = 0; i < 3; i++) {
			TelematicsServer.gateOut("京A0000" + i, now);
		}
		app.pull("lvHrecord");
		assertTrue(texts("tv_linceseno").isEmpty());
	}

	@Test
	public void theFeeAsksForAPlateShowsTheFeeEveryMinuteAndPaysThroughWeChat() throws Exception {
		start();
		app.click("maintab_layout_message");
		app.click("linearNologin");
		login();
		// Both cars entered 75 minutes ago, before any plate is bound.
		long in = System.currentTimeMillis() - 75 * MIN;
		TelematicsServer.gateIn("京A12345", "王府井地下停车场", in);
		TelematicsServer.gateIn("京B67890", "南池子停车场", in);
		app.click("maintab_layout_menu");
		app.click("tv_menu_right");

		assertTrue(app.top() instanceof CarManagerActivity);
		bind("京A12345");
		bind("京B67890");
		// Choosing a plate's radio button stores it as the user's car.
		app.click("radio_btn", 0);
		assertTrue(((RadioButton) app.findAll("radio_btn").get(0)).isChecked());
		assertFalse(((RadioButton) app.findAll("radio_btn").get(1)).isChecked());
		assertEquals("京A12345", DataGolbal.getUserCarNum());
		// a refresh changes the list once: drawing the chosen car's row changes nothing more
		final int[] changes = {0};
		((ListView) app.find("xlv")).getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		app.pull("xlv");
		// findAll lays out the rows again; drawing the checked row must not notify the adapter a
		// second time.
		app.findAll("radio_btn");
		assertEquals(1, changes[0]);
		// Leaving the car manager with a plate chosen lands on the fee screen for that plate.
		app.back();

		assertTrue(app.top() instanceof StopCarCost);
		assertEquals("王府井地下停车场", app.text("tv_stop_name"));
		assertEquals("京A12345", app.text("tv_car_num"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(in)), app.text("tv_stop_car_time"));
		// 75 minutes is shown as 1 hour 15 minutes, with a fee of 20.
		assertEquals("1小时15分钟", app.text("tv_stop_car_cur_time"));
		assertEquals("20", app.text("tv_stop_car_cost"));
		assertEquals("20", app.text("tv_total_pay"));
		assertEquals("停车费用每分钟更新一次", app.toasts.get(app.toasts.size() - 1));

		// a minute later the car is in another lot
		TelematicsServer.gateOut("京A12345", System.currentTimeMillis());
		// The car now has a record 130 minutes old in another lot; the refresh shows 2 hours 10
		// minutes and a total of 18.
		TelematicsServer.gateIn("京A12345", "南池子停车场", System.currentTimeMillis() - 130 * MIN);
		minute();
		assertEquals("南池子停车场", app.text("tv_stop_name"));
		assertEquals("2小时10分钟", app.text("tv_stop_car_cur_time"));
		assertEquals("18", app.text("tv_total_pay"));

		// pay is tapped while a refresh is on its way
		Thread refresh = new Thread(timer.task);
		refresh.start();
		refresh.join();
		shadowOf(Looper.getMainLooper()).idle();
		WXApiStub.lastReq = null;
		app.click("tv_pay");
		// Paying cancels the minute refresh, sends the server's order to WeChat and returns to the
		// main screen.
		assertTrue(timer.cancelled);
		assertPaysServerOrder("WX_APP_ID_PLACEHOLDER");
		assertTrue(app.top() instanceof MainActivity);

		// the car left: the server's message and no pay button, neither now nor a minute later
		app.click("tv_menu_right");
		// A new fee screen opens with its own MinuteTimer; the car leaves before its first minute.
		TelematicsServer.gateOut("京A12345", System.currentTimeMillis());
		minute();
		assertEquals("该车辆当前没有停车记录", app.toasts.get(app.toasts.size() - 1));
		assertTrue(app.findAll("tv_pay").isEmpty());
		// Reopening the screen gives the same message and still no pay button.
		app.click("ll_back");
		app.click("tv_menu_right");
		assertEquals("该车辆当前没有停车记录", app.toasts.get(app.toasts.size() - 1));
		assertTrue(app.findAll("tv_pay").isEmpty());
	}

	@Test
	public void leavingTheCarManagerWithoutAPlateClosesTheFee() {
		start();
		// Without a login the fee entry asks for one; backing out returns to the main screen.
		app.click("tv_menu_right");
		assertTrue(app.top() instanceof LoginActivity);
		app.click("ll_back");
		assertTrue(app.top() instanceof MainActivity);

		app.click("tv_menu_right");
		login();
		assertTrue(app.top() instanceof CarManagerActivity);
		app.back();
		assertTrue(app.top() instanceof MainActivity);
		// Leaving the car manager without choosing a plate closes the fee screen and leaves no
		// plate stored.
		assertEquals(null, DataGolbal.getUserCarNum());
	}

	@Test
	public void payActivityPaysTheTestOrderThroughWeChat() throws Exception {
		WXApiStub.lastReq = null;
		// PayActivity is built on its own, outside the launch path.
		ActivityController<PayActivity> pay = Robolectric.buildActivity(PayActivity.class).setup();
		pay.get().findViewById(R.id.appay_btn).performClick();
		// The order comes from the server, so the test settles up to 50 times until the screen
		// finishes.
		for (int i = 0; i < 50 && !pay.get().isFinishing(); i++) {
			app.settle();
		}
		assertTrue(pay.get().isFinishing());
		assertPaysServerOrder("YOUR_WX_APP_ID");
		pay.pause().stop().destroy();
	}
}
