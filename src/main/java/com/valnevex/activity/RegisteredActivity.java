/*
 * Handles sign-up by phone number, then logs the new account in. The code button checks the phone
 * number, asks the server to send an SMS code and prepares a 60-second countdown on that button.
 * The confirm button checks the phone, code and password fields, then calls registered(). When
 * registration succeeds, registered() chains into login(), which sends the same phone and
 * password. login() stores the returned UserInfo in DataGolbal and closes the screen. All three
 * requests post to one endpoint and differ only by commandId: 1 sends the code, 3 registers and 5
 * logs in.
 */
package com.valnevex.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnevex.R;
import com.valnevex.common.DataGolbal;
import com.valnevex.entity.UserInfo;
import com.valnevex.http.JsonResult;
import com.valnevex.http.YbtHttpClient;
import com.valnevex.http.YbtRequestCallBack;
import com.valnevex.json.JsonTools;
import com.valnevex.utils.CheckoutUtils;
import com.valnevex.utils.CustomToast;
import com.valnevex.utils.LoadingUtils;
import com.valnevex.utils.NotNull;
import com.valnevex.utils.TimeCount;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

public class RegisteredActivity extends BaseActivity implements View.OnClickListener {

	private EditText edtPhone, edtVerCode, edtPw,edtPwTrue;
	private Button btnGetCode;
	/**
	 * Values read in onClick and reused by the request methods; login() sends the same phone and
	 * pw that registered() just sent.
	 */
	private String phone, verCode, pw;
	private YbtHttpClient client;

	@SuppressLint("ResourceAsColor")
	@Override
	public void initView() {
		setContentView(R.layout.activty_registered);
		
		setSysTitleBarColor(R.color.title);
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		TextView tv_center = (TextView) findViewById(R.id.title_bar_text);
		tv_center.setVisibility(View.GONE);

		Button btnConfirmNew = (Button) findViewById(R.id.btnConfirmNew);
		btnConfirmNew.setOnClickListener(this);

		btnGetCode = (Button) findViewById(R.id.btnGetCode);
		btnGetCode.setOnClickListener(this);

		edtPhone = (EditText) findViewById(R.id.edtPhone);
		edtVerCode = (EditText) findViewById(R.id.edtVerCode);
		
		edtPw = (EditText) findViewById(R.id.edtPw);
		
		edtPwTrue = (EditText) findViewById(R.id.edtPwTrue);
	}

	@Override
	protected void initData() {

	}

	/**
	 * 获取验证码按钮的倒计时
	 */

	TimeCount timeCount = null;

	/**
	 * Each button check stops at the first failure: it shows a toast and breaks out of the switch,
	 * so nothing is sent.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnGetCode:

			phone = edtPhone.getText().toString();
			if (!NotNull.isNotNull(phone)) {
				CustomToast.showToast(this, "手机号不能为空");
				break;
			}
			Boolean isPhone = CheckoutUtils.isPhone(phone);
			if (!isPhone) {

				CustomToast.showToast(this, "手机号码格式不正确");
				break;
			}
			getVerCode(phone);

			// The countdown is created only after a valid number has been seen, but it is not
			// started here. getVerCode's callback starts it on success, or calls setViewProperty
			// on it on error or failure. A 60000 ms total with a 1000 ms tick gives 60 one-second
			// updates to btnGetCode.
			timeCount = new TimeCount(60000, 1000, btnGetCode, "重新获取", true);

			break;

		case R.id.btnConfirmNew:

			phone = edtPhone.getText().toString();
			verCode = edtVerCode.getText().toString();

			if (!NotNull.isNotNull(phone)) {

				CustomToast.showToast(this, "手机号不能为空");
				break;
			}
			Boolean isPhonew = CheckoutUtils.isPhone(phone);
			if (!isPhonew) {

				CustomToast.showToast(this, "手机号码格式不正确");
				break;
			}

			if (!NotNull.isNotNull(verCode)) {

				CustomToast.showToast(this, "验证码不能为空");
				break;
			}
			// Password checks run only once phone and code pass: not empty, then isValidPasswd,
			// then equal to the confirmation field. String.equals is case-sensitive, so "Abc123"
			// and "abc123" count as different.
			pw = edtPw.getText().toString();
			String pwTrue=edtPwTrue.getText().toString();

			if (!NotNull.isNotNull(pw)) {

				CustomToast.showToast(this, "密码不能为空");
				break;
			}

			boolean isValidPwd = CheckoutUtils.isValidPasswd(pw);
			if (!isValidPwd) {
				CustomToast.showToast(this, "密码长度在6到20位之间");
				Toast.makeText(this, "密码长度在6到20位之间", Toast.LENGTH_SHORT).show();
				break;
			}
			
			if(!pwTrue.equals(pw)){
				CustomToast.showToast(this, "两次输入的密码不一样");
				break;
			}
			registered();

			break;

		case R.id.ll_back:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 注册，成功后直接登录
	 */
	private void registered() {
		// commandId 3 registers; the SMS code is sent under the "register" key.
		String url = "http://203.0.113.10:8080/Telematics/InitCode";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", phone);
		params.put("commandId", 3);
		params.put("password", pw);
		params.put("register", verCode);
		client = YbtHttpClient.getInstance(this);
		client.post(url, params, new YbtRequestCallBack<String>(this) {

			@Override
			public void proSuccessData(JsonResult jsonResult) {
				// On success the loading dialog is left open for login(), whose callback closes
				// it. On failure it is closed here. The server's description is shown in both
				// cases.
				if (RESPONSE_SUCCESS.equals(jsonResult.getCode())) {

					login();

				} else {
					
					LoadingUtils.closeLoadingDialog();
				}
				CustomToast.showToast(RegisteredActivity.this, jsonResult.getDesc());
			}
		});
	}

	/**
	 * 登录
	 */
	private void login() {
		String url = "http://203.0.113.10:8080/Telematics/InitCode";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", phone);
		// commandId 5 logs in with the credentials just registered.
		params.put("commandId", 5);
		params.put("password", pw);
		client = YbtHttpClient.getInstance(this);
		client.post(url, params, new YbtRequestCallBack<String>(this) {
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				String data = jsonResult.getData();
				// Only a success code stores the parsed UserInfo globally and finishes. A
				// non-success code only closes the dialog, so the user stays on this screen.
				if (RESPONSE_SUCCESS.equals(jsonResult.getCode())) {
					UserInfo userinfo = JsonTools.getObject(data, UserInfo.class);
					DataGolbal.setLoginUserInfo(userinfo);
					CustomToast.showToast(RegisteredActivity.this, "登录成功");
					finish();
				}
			}
		});
	}

	/**
	 * 获取验证码
	 */
	private void getVerCode(String phone) {
		String url = "http://203.0.113.10:8080/Telematics/InitCode";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", phone);
		// commandId 1 asks the server to send a code to this number.
		params.put("commandId", 1);
		client = YbtHttpClient.getInstance(this);
		client.post(url, params, new YbtRequestCallBack<String>(this) {

			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				if (RESPONSE_SUCCESS.equals(jsonResult.getCode())) {

					// timeCount is assigned in onClick right after this request is posted, so it
					// exists when the response arrives.
					timeCount.start();
					CustomToast.showToast(RegisteredActivity.this, "验证码已发送，请稍后查看短信！");
				} else {
					timeCount.setViewProperty();
					CustomToast.showToast(RegisteredActivity.this, jsonResult.getDesc());
				}
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				super.onFailure(exception, msg);
				LoadingUtils.closeLoadingDialog();
				timeCount.setViewProperty();
				CustomToast.showToast(RegisteredActivity.this, "获取验证码失败");
			}
		});
	}
}
