package com.valnevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.valnevex.activity.LoginActivity;
import com.valnevex.activity.MainActivity;
import com.valnevex.activity.ModifyPasswordActivity;
import com.valnevex.activity.SettingActivity;
import com.valnevex.activity.UserInfoActivity;
import com.valnevex.common.DataGolbal;
import com.valnevex.common.Icont;

import org.junit.Test;

import java.io.File;

import telematics.TelematicsServer;

/** Logging in, registering, the passwords, the user's details and avatar, settings and exit. */
public class AccountJobsTest extends AppTest {

	/**
	 * Always moves the splash pager, so it relies on a fresh run showing the splash.
	 */
	private void openMineTab() {
		app.launch();
		((android.support.v4.view.ViewPager) app.find("splash_viewpager")).setCurrentItem(2);
		// Settles first, so the page change has finished before the splash button is tapped.
		app.settle();
		app.click("splash_button");
		app.click("maintab_layout_message");
	}

	/**
	 * Types both fields and then taps login; the fields keep their text between calls.
	 */
	private void logIn(String phone, String password) {
		app.type("edtUserName", phone);
		app.type("edtPw", password);
		app.click("btnLogin");
	}

	@Test
	public void loginChecksItsFieldsThenLogsInAndTheMineTabShowsTheUser() {
		TelematicsServer.addUser("13800000001", "secret1");
		openMineTab();
		app.click("linearNologin");
		// An empty form is checked before the phone number's format.
		app.click("btnLogin");
		assertEquals("账号或密码不能为空", last());
		// A five-digit number fails the format check before the password is looked at.
		logIn("12345", "secret1");
		assertEquals("手机号码格式不正确", last());
		logIn("13800000001", "wrong11");
		assertEquals("密码错误", last());
		assertTrue(app.top() instanceof LoginActivity);
		// Login succeeds only with the password stored on the server.
		logIn("13800000001", "secret1");
		assertEquals("登录成功", last());
		assertTrue(app.top() instanceof MainActivity);
		assertEquals("13800000001", app.text("txtUserName"));
		assertTrue(app.findAll("linearNologin").isEmpty());
	}

	@Test
	public void registeringWithTheSmsCodeLogsTheNewUserIn() {
		openMineTab();
		app.click("linearNologin");
		app.click("txtRegist");
		app.click("btnGetCode");
		assertEquals("手机号不能为空", last());
		app.type("edtPhone", "13900000002");
		app.click("btnGetCode");
		// The countdown starts right away and shows 59 seconds once the tap has been handled.
		assertEquals("59秒", app.text("btnGetCode"));
		String code = TelematicsServer.lastSmsCode("13900000002");
		// Picks a code that differs from the real one, so the code check is certain to fail.
		app.type("edtVerCode", code.equals("000000") ? "111111" : "000000");
		app.type("edtPw", "abc12");
		app.type("edtPwTrue", "abc12");
		app.click("btnConfirmNew");
		// Validation order on submit: first the length (6 to 20 characters, so 5 fails), then
		// whether the two passwords match, then the SMS code.
		assertEquals("密码长度在6到20位之间", last());
		app.type("edtPw", "abc12345");
		app.click("btnConfirmNew");
		assertEquals("两次输入的密码不一样", last());
		app.type("edtPwTrue", "abc12345");
		app.click("btnConfirmNew");
		assertEquals("验证码错误", last());
		app.type("edtVerCode", code);
		app.click("btnConfirmNew");
		assertEquals("登录成功", last());
		assertTrue(app.top() instanceof MainActivity);
		// The new user's id is the phone number it registered with.
		assertEquals("13900000002", DataGolbal.getLoginUserInfo().getUserId());
		assertEquals("13900000002", app.text("txtUserName"));
	}

	@Test
	public void findPasswordSetsANewPasswordAndLogsIn() {
		TelematicsServer.addUser("13800000001", "secret1");
		openMineTab();
		app.click("linearNologin");
		app.click("txtFindPw");
		// The shared password form labels its first field "新密码" when it is reached from the
		// forgot-password link.
		assertEquals("新密码", app.text("tv_password_one"));
		app.type("edtPhone", "13800000001");
		app.click("btnGetCode");
		app.type("edtVerCode", TelematicsServer.lastSmsCode("13800000001"));
		app.type("edtPw", "newpass1");
		app.type("edtPwTrue", "newpass1");
		app.click("btnConfirmNew");
		assertEquals("登录成功", last());
		assertTrue(app.top() instanceof MainActivity);
		// Logs out through settings, so the next logins are checked against the server.
		app.click("txtSet");
		app.click("ll_exit");
		app.click("linearNologin");
		// The old password no longer works after the reset.
		logIn("13800000001", "secret1");
		assertEquals("密码错误", last());
		logIn("13800000001", "newpass1");
		assertEquals("登录成功", last());
	}

	@Test
	public void modifyPasswordAsksToLogInFirstAndLeavesWithoutALogin() {
		TelematicsServer.addUser("13800000001", "secret1");
		openMineTab();
		app.click("txtSet");
		// Without a login this row opens the login screen instead of the change form.
		app.click("ll_modify_password");
		assertTrue(app.top() instanceof LoginActivity);
		app.click("ll_back");
		assertTrue(app.top() instanceof SettingActivity);

		// Logging in from here continues to the change form rather than to the main screen.
		app.click("ll_modify_password");
		logIn("13800000001", "secret1");
		assertTrue(app.top() instanceof ModifyPasswordActivity);
		// The phone field is filled in from the logged-in user.
		assertEquals("13800000001", app.text("edtPhone"));
		app.click("btnGetCode");
		app.type("edtVerCode", TelematicsServer.lastSmsCode("13800000001"));
		app.type("edtPw", "third333");
		// The second field differs in its last character, so the mismatch check triggers.
		app.type("edtPwTrue", "third334");
		app.click("btnConfirmNew");
		assertEquals("两次输入的密码不一样", last());
		app.type("edtPwTrue", "third333");
		app.click("btnConfirmNew");
		assertEquals("修改密码成功", last());
		// A successful change returns to settings.
		assertTrue(app.top() instanceof SettingActivity);
		app.click("ll_exit");
		app.click("linearNologin");
		logIn("13800000001", "third333");
		assertEquals("登录成功", last());
	}

	@Test
	public void theUserInfoScreenEditsEachDetailAndTheAvatarIsUploadedAndShown() throws Exception {
		TelematicsServer.addUser("13800000001", "secret1");
		openMineTab();
		app.click("linearNologin");
		logIn("13800000001", "secret1");
		app.click("LinearUserinfo");
		assertTrue(app.top() instanceof UserInfoActivity);
		assertEquals("13800000001", app.text("tv_phone"));

		app.click("rl_nick_name");
		// Saving an empty value is refused with a toast.
		app.click("tv_right");
		assertEquals("内容不能为空", last());
		app.type("ed_content", "小明");
		app.click("tv_right");
		// The birthday is set through the date picker; each detail is saved with tv_right.
		app.click("rl_birthday");
		app.click("tv_birthday");
		app.pickDate(1990, 5, 17);
		app.click("tv_right");
		app.click("rl_email");
		app.type("ed_content", "xm@example.com");
		app.click("tv_right");
		app.click("rl_address");
		app.type("ed_content", "北京市东城区");
		app.click("tv_right");
		assertEquals("小明", app.text("tv_nick_name"));
		assertEquals("1990-05-17", app.text("tv_birthday"));
		assertEquals("xm@example.com", app.text("tv_email"));
		assertEquals("北京市东城区", app.text("tv_address"));

		app.click("rl_head");
		// The gallery path: the driver answers with a file, and the app then asks for a crop.
		app.tap("从相册选择");
		assertEquals(Intent.ACTION_GET_CONTENT, app.external.get(app.external.size() - 1).getAction());
		app.answerExternal();
		assertEquals("com.android.camera.action.CROP", app.external.get(app.external.size() - 1).getAction());
		app.click("rl_head");
		// The temp folder is removed before the camera is chosen, so its existence afterwards
		// shows the app created it.
		File cameraDir = new File(Icont.VALNEVEX_CACHE_DIR + "head/temp/");
		if (cameraDir.isDirectory()) {
			for (File file : cameraDir.listFiles()) {
				file.delete();
			}
			cameraDir.delete();
		}
		app.tap("拍照");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, app.external.get(app.external.size() - 1).getAction());
		assertTrue(cameraDir.isDirectory()); // the camera writes its picture there
		// The first answer is the camera's, which writes into the file the app named; the second
		// is the crop's, which returns a bitmap.
		app.answerExternal();
		app.answerExternal();
		assertEquals("上传头像成功", last());
		String url = DataGolbal.getLoginUserInfo().getImgUrl();
		// The server stores the upload under the user's phone number followed by "-1".
		assertTrue(url, url.endsWith("/Telematics/photo/13800000001-1.png"));
		Bitmap shown = ((BitmapDrawable) ((ImageView) app.find("img_head")).getDrawable()).getBitmap();
		int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
		// The driver's picture is filled with (230, 120, 40); a red-heavy, low-blue centre pixel
		// shows that the uploaded image is the one displayed.
		assertTrue(Color.red(pixel) > 200 && Color.blue(pixel) < 90);

		app.back();
		app.click("txtSet");
		assertEquals("13800000001", app.text("tv_phone"));
		app.click("ll_exit");
		// Logging out clears the stored user and shows the not-logged-in row again.
		assertNull(DataGolbal.getLoginUserInfo());
		assertEquals(View.VISIBLE, app.find("linearNologin").getVisibility());
	}

	/**
	 * Returns null rather than throwing when no toast has been shown.
	 */
	private String last() {
		return app.toasts.isEmpty() ? null : app.toasts.get(app.toasts.size() - 1);
	}
}
