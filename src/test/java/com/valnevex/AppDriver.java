package com.valnevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.valnevex.common.DataGolbal;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import telematics.TelematicsServer;

/**
 * Runs the app under Robolectric as a person uses a phone: it starts the manifest's launcher, taps,
 * types and goes back, keeps the activity stack (results go back to the caller, the caller resumes),
 * runs started services, and stands in for the device's other parts: the location, and the camera,
 * gallery and crop apps, which answer with a made-up picture. Each screen can be printed and saved
 * as a PNG under target/screens.
 */
public class AppDriver {
	public static final double LAT = 39.908700, LNG = 116.397500;

	public final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();
	/** Intents the app sent to other apps (dialler, camera, gallery, crop, installer), newest last. */
	public final List<Intent> external = new ArrayList<>();
	private final List<Integer> externalCodes = new ArrayList<>();
	/** Every toast text shown, in order. */
	public final List<String> toasts = new ArrayList<>();
	private int toastCount = ShadowToast.shownToastCount();
	private int shot;

	/**
	 * A new phone for each test: nobody logged in, no plate chosen, the server stand-in running and
	 * emptied, the device at the demo location.
	 */
	public static AppDriver fresh() {
		DataGolbal.setLoginUserInfo(null);
		DataGolbal.setUserCarNum(null);
		TelematicsServer.start();
		TelematicsServer.reset();
		AppDriver driver = new AppDriver();
		driver.setLocation(LAT, LNG);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		return driver;
	}

	/**
	 * The device's media scanner. An app that targets SDK 22 and hands a file to the camera has
	 * that file scanned first; this one answers with the file's own address.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The device's last known location; null: it has none. */
	public void setLocation(Double lat, Double lng) {
		Location location = null;
		if (lat != null) {
			location = new Location(LocationManager.GPS_PROVIDER);
			location.setLatitude(lat);
			location.setLongitude(lng);
			location.setTime(System.currentTimeMillis());
		}
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** Starts the activity the manifest names as launcher, as a tap on the app's icon does. */
	public Activity launch() {
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
		settle();
		return top();
	}

	/** Closes every screen of the app, top first, as when its task is removed. */
	public void closeAll() {
		while (!stack.isEmpty()) {
			ActivityController<? extends Activity> controller = stack.remove(stack.size() - 1);
			requestCodes.remove(requestCodes.size() - 1);
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs the main thread until the app has been quiet (no messages, no screen changes) for a while. */
	public void settle() {
		long end = System.currentTimeMillis() + 15000;
		long quietReal = System.currentTimeMillis();
		while (System.currentTimeMillis() < end) {
			if (step()) {
				quietReal = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietReal > 400) {
				break;
			}
			sleep(15);
		}
	}

	/** Lets time pass on the main thread's clock (timers, count-downs). */
	public void waitFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
		settle();
	}

	private boolean step() {
		boolean worked = false;
		if (!shadowOf(Looper.getMainLooper()).isIdle()) {
			shadowOf(Looper.getMainLooper()).idle();
			worked = true;
		}
		if (ShadowToast.shownToastCount() > toastCount) {
			toastCount = ShadowToast.shownToastCount();
			toasts.add(ShadowToast.getTextOfLatestToast());
			System.out.println("  提示: " + ShadowToast.getTextOfLatestToast());
		}
		ShadowActivity.IntentForResult started;
		while (top() != null && (started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
			Intent intent = started.intent;
			if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
				open(intent, started.requestCode);
			} else {
				external.add(intent);
				externalCodes.add(started.requestCode);
				System.out.println("  -> 其他应用: " + intent.getAction() + " " + intent.getData());
			}
			worked = true;
		}
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			runService(service);
			worked = true;
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity activity = stack.get(i).get();
			if (activity.isFinishing() || activity.isDestroyed()) {
				close(i);
				worked = true;
			}
		}
		return worked;
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent, int requestCode) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			if (previous != null && !previous.get().isFinishing()) {
				previous.pause();
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
			stack.add(controller);
			requestCodes.add(requestCode);
			controller.setup();
			if (previous != null && !previous.get().isFinishing()) {
				previous.stop();
			}
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private void close(int index) {
		ActivityController<? extends Activity> controller = stack.remove(index);
		int requestCode = requestCodes.remove(index);
		Activity activity = controller.get();
		if (!activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
		if (index > 0 && index == stack.size()) {
			ActivityController<? extends Activity> below = stack.get(index - 1);
			if (requestCode >= 0) {
				shadowOf(below.get()).callOnActivityResult(requestCode, shadowOf(activity).getResultCode(),
						shadowOf(activity).getResultIntent());
			}
			if (!below.get().isFinishing()) {
				below.restart().resume();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void runService(Intent intent) {
		try {
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			Robolectric.buildService(cls, intent).create().startCommand(0, 1);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The other app answers the newest request made for a result: camera, gallery or crop. */
	public void answerExternal() throws IOException {
		int last = external.size() - 1;
		Intent request = external.get(last);
		Intent data = new Intent();
		Bitmap picture = picture();
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
			Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			write(picture, new File(output.getPath()));
			data = null;
		} else if (Intent.ACTION_GET_CONTENT.equals(request.getAction())) {
			File file = new File(app.getCacheDir(), "gallery.png");
			write(picture, file);
			data.setData(Uri.fromFile(file));
		} else {
			data.putExtra("data", picture);
		}
		shadowOf(top()).callOnActivityResult(externalCodes.get(last), Activity.RESULT_OK, data);
		settle();
	}

	private static Bitmap picture() {
		Bitmap bitmap = Bitmap.createBitmap(140, 140, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(230, 120, 40));
		return bitmap;
	}

	private static void write(Bitmap bitmap, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** The roots a person sees: the top activity's window, then its showing dialogs, newest last. */
	private List<View> roots() {
		List<View> roots = new ArrayList<>();
		Activity top = top();
		roots.add(top.getWindow().getDecorView());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && activityOf(dialog.getContext()) == top) {
				roots.add(dialog.getWindow().getDecorView());
			}
		}
		for (View root : roots) {
			layout(root);
		}
		return roots;
	}

	private static Activity activityOf(Context context) {
		while (context instanceof ContextWrapper && !(context instanceof Activity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return context instanceof Activity ? (Activity) context : null;
	}

	private static void layout(View root) {
		int width = root.getWidth() > 0 ? root.getWidth() : 480;
		int height = root.getHeight() > 0 ? root.getHeight() : 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
	}

	/** Every shown view with that id, topmost window first. */
	public List<View> findAll(String idName) {
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		List<View> found = new ArrayList<>();
		List<View> roots = roots();
		for (int i = roots.size() - 1; i >= 0; i--) {
			collect(roots.get(i), id, null, found);
		}
		return found;
	}

	private static void collect(View view, int id, String text, List<View> found) {
		if (!view.isShown()) {
			return;
		}
		if (text == null ? view.getId() == id
				: view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), id, text, found);
			}
		}
	}

	public View find(String idName) {
		List<View> all = findAll(idName);
		if (all.isEmpty()) {
			throw new AssertionError("no shown view " + idName + " on " + top().getClass().getSimpleName());
		}
		return all.get(0);
	}

	public String text(String idName) {
		return ((TextView) find(idName)).getText().toString();
	}

	public void click(String idName) {
		click(idName, 0);
	}

	/** Taps the n-th shown view with that id (e.g. a button in the n-th row of a list). */
	public void click(String idName, int n) {
		System.out.println("> 点击 " + idName + (n > 0 ? " #" + n : ""));
		findAll(idName).get(n).performClick();
		settle();
	}

	/** Taps the shown text: the text itself, the nearest clickable view around it, or its list row. */
	public void tap(String text) {
		System.out.println("> 点击 \"" + text + "\"");
		List<View> found = new ArrayList<>();
		List<View> roots = roots();
		for (int i = roots.size() - 1; i >= 0 && found.isEmpty(); i--) {
			collect(roots.get(i), 0, text, found);
		}
		if (found.isEmpty()) {
			throw new AssertionError("no shown text " + text + " on " + top().getClass().getSimpleName());
		}
		View view = found.get(0);
		while (true) {
			if (view.hasOnClickListeners() || view.isClickable()) {
				view.performClick();
				break;
			}
			View parent = (View) view.getParent();
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(view);
				list.performItemClick(view, position, list.getItemIdAtPosition(position));
				break;
			}
			view = parent;
		}
		settle();
	}

	/** Taps the row at that position of a list or grid (a list's header row is position 0). */
	public void item(String idName, int position) {
		System.out.println("> 点击 " + idName + " 第" + position + "行");
		AdapterView<?> list = (AdapterView<?>) find(idName);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		settle();
	}

	public void type(String idName, String text) {
		System.out.println("> 输入 " + idName + ": " + text);
		((EditText) find(idName)).setText(text);
	}

	/** A finger taps the view at (x, y) within it, e.g. a marker on the map. */
	public void touch(String idName, float x, float y) {
		System.out.println("> 触摸 " + idName + " (" + x + ", " + y + ")");
		View view = find(idName);
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	/** A finger drags the view down from its top and lets go (pull to refresh). */
	public void pull(String idName) {
		System.out.println("> 下拉 " + idName);
		View view = find(idName);
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 5, 0));
		for (int y = 25; y <= 405; y += 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_UP, 100, 405, 0));
		settle();
	}

	/** Sets the date on the shown date picker (month from 1) and confirms it. */
	public void pickDate(int year, int month, int day) {
		System.out.println("> 选择日期 " + year + "-" + month + "-" + day);
		List<View> pickers = new ArrayList<>();
		for (View root : roots()) {
			findPickers(root, pickers);
		}
		((DatePicker) pickers.get(pickers.size() - 1)).updateDate(year, month - 1, day);
		tap("确定");
	}

	private static void findPickers(View view, List<View> found) {
		if (view instanceof DatePicker && view.isShown()) {
			found.add(view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				findPickers(((ViewGroup) view).getChildAt(i), found);
			}
		}
	}

	/** The phone's back key. */
	public void back() {
		System.out.println("> 返回键");
		Activity top = top();
		List<View> roots = roots();
		if (roots.size() > 1) {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing() && activityOf(dialog.getContext()) == top) {
					dialog.onBackPressed();
					settle();
					return;
				}
			}
		}
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	/** Prints what the screen shows and saves it as target/screens/NN-name.png. */
	public String show(String name) throws IOException {
		StringBuilder out = new StringBuilder();
		out.append("== ").append(top().getClass().getSimpleName()).append(" ==\n");
		List<View> roots = roots();
		for (View root : roots) {
			describe(root, out);
		}
		System.out.print(out);
		View decor = roots.get(0);
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (View root : roots) {
			canvas.save();
			canvas.translate((decor.getWidth() - root.getWidth()) / 2f, (decor.getHeight() - root.getHeight()) / 2f);
			root.draw(canvas);
			canvas.restore();
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
		write(bitmap, file);
		System.out.println("  (画面: " + file.getPath() + ")");
		return out.toString();
	}

	private void describe(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
					? " [" + app.getResources().getResourceEntryName(view.getId()) + "]" : "";
			out.append("  ").append(((TextView) view).getText()).append(id).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
