/*
 * Lets a user set a new password from a phone number and an SMS code, then signs them in with it.
 * Tapping the code button validates the phone, builds a countdown and requests a code. Tapping
 * confirm checks every field in turn and posts the reset, and that request's success callback
 * chains straight into a login request with the same phone and password. The phone, code and
 * password fields are written in onClick and read by the request methods, and the countdown
 * created in onClick is read by the code request's callbacks. A successful login stores the
 * returned user globally and closes the screen.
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

/**
 * 密码管理界面
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
	private EditText edtPhone, edtVerCode, edtPw, edtPwTrue;
	private Button btnGetCode;
	/**
	 * Rebuilt on every code request; the code request's callbacks start it on success and call
	 * setViewProperty on it on any failure.
	 */
	TimeCount timeCount = null;
	/**
	 * Captured from the inputs at click time, so the later reset and login requests send exactly
	 * the values that passed validation.
	 */
	private String phone, verCode, pw;
	private YbtHttpClient client;

	@SuppressLint("ResourceAsColor")
	@Override
	public void initView() {
		// The registration layout is reused here, with its title hidden and the first password
		// label changed to read as a new password.
		setContentView(R.layout.activty_registered);
		setSysTitleBarColor(R.color.title);
		LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_back);
		llBack.setOnClickListener(this);
		TextView tView = (TextView) findViewById(R.id.title_bar_text);
		tView.setVisibility(View.GONE);
		Button bt = (Button) findViewById(R.id.btnConfirmNew);
		bt.setOnClickListener(this);
		btnGetCode = (Button) findViewById(R.id.btnGetCode);
		btnGetCode.setOnClickListener(this);
		edtPhone = (EditText) findViewById(R.id.edtPhone);
		edtVerCode = (EditText) findViewById(R.id.edtVerCode);
		edtPw = (EditText) findViewById(R.id.edtPw);
		edtPwTrue = (EditText) findViewById(R.id.edtPwTrue);
		TextView tvPasswordOne = (TextView) findViewById(R.id.tv_password_one);
		tvPasswordOne.setText("新密码");
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnGetCode:
			phone = edtPhone.getText().toString();
			if (NotNull.isNotNull(phone)) {
				Boolean isPhone = CheckoutUtils.isPhone(phone);
				if (isPhone) {
					getVerCode(phone);
					// Only constructed here; it starts counting only when getVerCode's success
					// callback calls start.
					timeCount = new TimeCount(60000, 1000, btnGetCode, "重新获取", true);
				} else {
					CustomToast.showToast(this, "手机号码格式不正确");
				}
			} else {
				CustomToast.showToast(this, "手机号不能为空");
			}
			break;
		// Checks run in a fixed order: phone present, phone format, code present, password
		// present, password rule, then confirmation match. The first failing check shows its own
		// message and nothing is sent; registered is called only when all of them pass.
		case R.id.btnConfirmNew:
			phone = edtPhone.getText().toString();
			verCode = edtVerCode.getText().toString();
			if (NotNull.isNotNull(phone)) {
				Boolean isPhonew = CheckoutUtils.isPhone(phone);
				if (isPhonew) {
					if (NotNull.isNotNull(verCode)) {
						pw = edtPw.getText().toString();
						String pwTrue = edtPwTrue.getText().toString();
						if (NotNull.isNotNull(pw)) {
							boolean isValidPwd = CheckoutUtils.isValidPasswd(pw);
							if (isValidPwd) {
								if (pwTrue.equals(pw)) {
									registered();
								} else {
									CustomToast.showToast(this, "两次输入的密码不一样");
								}
							} else {
								CustomToast.showToast(this, "密码长度在6到20位之间");
								Toast.makeText(this, "密码长度在6到20位之间", Toast.LENGTH_SHORT).show();
							}
						} else {
							CustomToast.showToast(this, "密码不能为空");
						}
					} else {
						CustomToast.showToast(this, "验证码不能为空");
					}
				} else {
					CustomToast.showToast(this, "手机号码格式不正确");
				}
			} else {
				CustomToast.showToast(this, "手机号不能为空");
			}
			break;
		case R.id.ll_back:
			finish();
			break;
		}

	}

	/**
	 * Posts the reset as command 23, with the phone as userId, the new password, and the code as
	 * registerCode. On a success code it hands off to login, which closes the loading dialog
	 * itself; otherwise the dialog is closed here.
	 */
	private void registered() {
		String url = "http://203.0.113.10:8080/Telematics/InitCode";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", phone);
		params.put("commandId", 23);
		params.put("password", pw);
		params.put("registerCode", verCode);
		client = YbtHttpClient.getInstance(this);
		client.post(url, params, new YbtRequestCallBack<String>(this) {
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				String  code=jsonResult.getCode();
							//接口返回值
				if (RESPONSE_SUCCESS.equals(code)) {
					login();
				}else {
					LoadingUtils.closeLoadingDialog();
				}
				
				// The server's description is shown for both outcomes, so a success shows it too,
				// ahead of the login message.
				CustomToast.showToast(FindPasswordActivity.this, jsonResult.getDesc());
			}
		});
	}
	
	/**
	 * Sends command 5 with the same phone and password. On success it parses the data into
	 * UserInfo, stores it in DataGolbal and finishes. A non-success code only closes the dialog
	 * and leaves the screen open with no message.
	 */
	private void login() {
		String url = "http://203.0.113.10:8080/Telematics/InitCode";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", phone);
		params.put("commandId", 5);
		params.put("password", pw);

		client = YbtHttpClient.getInstance(this);
		client.post(url, params, new YbtRequestCallBack<String>(this) {
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				String resultData = jsonResult.getData();

				String code = jsonResult.getCode();// 接口返回值
				if (RESPONSE_SUCCESS.equals(code)) {// 回调成功
					UserInfo userinfo = JsonTools.getObject(resultData, UserInfo.class);
					DataGolbal.setLoginUserInfo(userinfo);
					CustomToast.showToast(FindPasswordActivity.this, "登录成功");
					finish();
				}

			}
		});
	}

	/**
	 * Sends command 1 with just the phone number.
	 */
	private void getVerCode(String phone) {
		String url = "http://203.0.113.10:8080/Telematics/InitCode";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", phone);
		params.put("commandId", 1);
		client = YbtHttpClient.getInstance(this);
		client.post(url, params, new YbtRequestCallBack<String>(this) {
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();

				String code = jsonResult.getCode();// 接口返回值
				if (RESPONSE_SUCCESS.equals(code)) {// 回调成功
					timeCount.start();
					CustomToast.showToast(FindPasswordActivity.this, "验证码已发送，请稍后查看短信！");
				} else {
					timeCount.setViewProperty();
					CustomToast.showToast(FindPasswordActivity.this, jsonResult.getDesc());
				}
			}

			// A network failure restores the code button the same way a non-success code does, but
			// shows a fixed message instead of the server description.
			@Override
			public void onFailure(HttpException exception, String errMsg) {
				super.onFailure(exception, errMsg);
				LoadingUtils.closeLoadingDialog();
				timeCount.setViewProperty();
				CustomToast.showToast(FindPasswordActivity.this, "获取验证码失败");
			}
		});
	}
}
