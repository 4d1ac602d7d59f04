/*
 * Lets a logged-in user set a new password after confirming a code sent by SMS. initView fills the
 * phone from the user stored in DataGolbal, or opens LoginActivity for a result when there is
 * none. The get-code button checks the phone and posts commandId 1, then creates a 60-second
 * TimeCount that the request's callbacks either start or reset. The confirm button checks phone,
 * code and both password entries, and registered() posts commandId 23. On success, login() posts
 * commandId 5 with the new password, stores the returned UserInfo and closes the screen; the
 * phone, pw and verCode fields carry the inputs from onClick into these requests.
 */
package com.valnevex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.valnevex.utils.IntentUtils;
import com.valnevex.utils.LoadingUtils;
import com.valnevex.utils.NotNull;
import com.valnevex.utils.TimeCount;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码界面
 */

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shown as a TextView rather than an EditText; its text is always set from the logged-in
     * user's id, either here or in onActivityResult.
     */
    private TextView edtPhone;
    private EditText edtVerCode;
    private EditText edtPw,edtPwTrue;
    private Button btnGetCode;
    /**
     * Written in onClick and read later by registered() and login(), whose requests run after
     * onClick has returned, so they must hold the values of the last confirm press.
     */
    private String verCode,pw,phone;
    private YbtHttpClient client;

    /**
     * Assigned in onClick just after getVerCode issues its request; the request callbacks read it
     * when they fire to start the countdown or call setViewProperty.
     */
    TimeCount timeCount = null;

    @SuppressLint("ResourceAsColor")
    @Override
    public void initView() {
        setContentView(R.layout.activity_modify_password);
        setSysTitleBarColor(R.color.title);
        LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_back);
        llBack.setOnClickListener(this);

        TextView tvtitlebar=(TextView)findViewById(R.id.title_bar_text);
        tvtitlebar.setVisibility(View.GONE);

        Button btnConfirmNew = (Button) findViewById(R.id.btnConfirmNew);
        btnConfirmNew.setOnClickListener(this);
        btnGetCode = (Button) findViewById(R.id.btnGetCode);
        btnGetCode.setOnClickListener(this);

        edtPhone = (TextView) findViewById(R.id.edtPhone);
        edtVerCode = (EditText) findViewById(R.id.edtVerCode);
        edtPw = (EditText) findViewById(R.id.edtPw);
        edtPwTrue =(EditText) findViewById(R.id.edtPwTrue);

      // With no stored user, LoginActivity is started with request code 100 and the phone stays
      // empty until onActivityResult fills it.
      if (DataGolbal.getLoginUserInfo() == null) {
            IntentUtils.showActivityForResult(ModifyPasswordActivity.this, LoginActivity.class, 100);
        } else {
            edtPhone.setText(DataGolbal.getLoginUserInfo().getUserId());
        }

    }


    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btnGetCode:
                phone = edtPhone.getText().toString();
                if (!NotNull.isNotNull(phone)) {
                    CustomToast.showToast(this,"手机号不能为空");
                    return;
                }
                Boolean isPhone = CheckoutUtils.isPhone(phone);
                if (!isPhone) {
                    CustomToast.showToast(this, "手机号码格式不正确");
                    return;
                }
                getVerCode(phone);
                // 60000 ms total in 1000 ms steps gives a 60-tick countdown on btnGetCode labelled
                // "重新获取"; creating it does not start it, since the success callback of getVerCode
                // calls start().
                timeCount = new TimeCount(60000, 1000, btnGetCode, "重新获取", true);

                break;
            case R.id.btnConfirmNew:
                // The phone is read again here so the check does not depend on the get-code button
                // having been pressed first.
                phone = edtPhone.getText().toString();
                verCode = edtVerCode.getText().toString();
                if (!NotNull.isNotNull(phone)) {
                    CustomToast.showToast(this,"手机号不能为空");
                    return;
                }

                Boolean isPhonew = CheckoutUtils.isPhone(phone);
                if (!isPhonew) {
                    CustomToast.showToast(this, "手机号码格式不正确");
                    return;
                }
                if (!NotNull.isNotNull(verCode)) {
                    CustomToast.showToast(this,"验证码不能为空");
                    return;
                }
                // isValidPasswd decides validity; the message it triggers gives the accepted
                // length as 6 to 20 characters.
                pw=edtPw.getText().toString();
                String pwTrue = edtPwTrue.getText().toString();
                if(!NotNull.isNotNull(pw)) {
                    CustomToast.showToast(this,"密码不能为空");
                    return;
                }
                boolean isValidPwd = CheckoutUtils.isValidPasswd(pw);
                if (!isValidPwd) {
                    CustomToast.showToast(this, "密码长度在6到20位之间");
                    Toast pwd = Toast.makeText(this, "密码长度在6到20位之间", Toast.LENGTH_SHORT);
                    pwd.show();
                    return;
                }
                // Both strings come from getText().toString(), so neither is null; any difference,
                // including trailing spaces, rejects the input.
                if (!pwTrue.equals(pw)) {
                    CustomToast.showToast(this, "两次输入的密码不一样");
                    return;
                }
                registered();
                break;
        }
    }


    /**
     * Posts the phone as userId, the new password and the SMS code as registerCode under commandId
     * 23; only a success code moves on to login(), which then closes the loading dialog itself.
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
                if (RESPONSE_SUCCESS.equals(jsonResult.getCode())) {
                    login();
                } else {
                    LoadingUtils.closeLoadingDialog();
                }
                // The server's description is shown whether or not the change succeeded.
                CustomToast.showToast(ModifyPasswordActivity.this, jsonResult.getDesc());
            }
        });
    }


    /**
     * Signs in again with the new password under commandId 5 so DataGolbal holds the UserInfo
     * parsed from the response data; a non-success code closes only the dialog and keeps the
     * screen open without a message.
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
                String data = jsonResult.getData();
                if (RESPONSE_SUCCESS.equals(jsonResult.getCode())) {
                    UserInfo userinfo = JsonTools.getObject(data, UserInfo.class);
                    DataGolbal.setLoginUserInfo(userinfo);
                    CustomToast.showToast(ModifyPasswordActivity.this, "修改密码成功");
                    finish();
                }
            }

            // Failures of the request itself get the base handling first, then the message from
            // the HTTP layer is shown.
            @Override
            public void proFailure(HttpException exception, String message) {
                super.proFailure(exception, message);
                CustomToast.showToast(ModifyPasswordActivity.this, message);
            }
        });
    }


    /**
     * Asks the server under commandId 1 to send a code to the given phone; the countdown is
     * started only after the server reports success.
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
                if (RESPONSE_SUCCESS.equals(jsonResult.getCode())) {
                    timeCount.start();
                    CustomToast.showToast(ModifyPasswordActivity.this, "验证码已发送，请稍后查看短信！");
                } else {
                    // On a refused request the countdown is not started and setViewProperty is
                    // called on it instead, alongside the server's description.
                    timeCount.setViewProperty();
                    CustomToast.showToast(ModifyPasswordActivity.this, jsonResult.getDesc());
                }
            }

            // Transport failures close the dialog and call setViewProperty on the countdown just
            // as a refused request does, but show a fixed message.
            @Override
            public void onFailure(HttpException exception, String message) {
                super.onFailure(exception, message);
                LoadingUtils.closeLoadingDialog();
                timeCount.setViewProperty();
                CustomToast.showToast(ModifyPasswordActivity.this, "获取验证码失败");
            }
        });
    }


    /**
     * Only a result code of 100 fills the phone from the user that the login stored; any other
     * result closes this screen, so it is never left open without a logged-in user.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 100) {
            edtPhone.setText(DataGolbal.getLoginUserInfo().getUserId());
        } else {
            finish();
        }
    }
}
