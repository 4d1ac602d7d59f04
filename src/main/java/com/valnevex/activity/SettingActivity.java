/*
 * Settings screen that shows the logged-in user's id and routes row taps. The rows open password
 * change or the about page, log out, or go back. Logging out clears the global login info and the
 * car number, then closes the screen.
 */
package com.valnevex.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnevex.R;
import com.valnevex.common.DataGolbal;
import com.valnevex.entity.UserInfo;
import com.valnevex.utils.IntentUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private String oldPassword;
	private AlertDialog.Builder builder;
	private AlertDialog dialog;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void initView() {
		setContentView(R.layout.activity_setting);
		setSysTitleBarColor(R.color.title);

		TextView tvPhone = (TextView) findViewById(R.id.tv_phone);
		UserInfo userInfo = DataGolbal.getLoginUserInfo();
		// With nobody logged in, the phone field keeps its layout text.
		if (userInfo != null) {
			tvPhone.setText(userInfo.getUserId());
		}

		LinearLayout ll_about = (LinearLayout) findViewById(R.id.ll_about);
		ll_about.setOnClickListener(this);
		LinearLayout ll_check_version = (LinearLayout) findViewById(R.id.ll_check_version);
		ll_check_version.setOnClickListener(this);
		LinearLayout llModifyPassword = (LinearLayout) findViewById(R.id.ll_modify_password);
		llModifyPassword.setOnClickListener(this);
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		LinearLayout ll_exit = (LinearLayout) findViewById(R.id.ll_exit);
		ll_exit.setOnClickListener(this);

	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_modify_password:
			IntentUtils.showActivity(this, ModifyPasswordActivity.class);
			break;
		case R.id.ll_about:
			IntentUtils.showActivity(this, AboutActivity.class);
			break;
		case R.id.ll_exit:
			// Both global values are cleared before finishing, so later screens that read
			// DataGolbal see no user and no car.
			DataGolbal.setLoginUserInfo(null);
			DataGolbal.setUserCarNum(null);
			finish();
			break;
		case R.id.btn_cancle:
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		case R.id.ll_back:
			finish();
			break;

		}
	}

	
}
