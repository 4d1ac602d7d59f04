/*
 * Signs a user in with a phone number and password. onClick checks both fields, then login posts
 * command 5. On a success code, the returned data becomes the global UserInfo, the result is set
 * to 100 and the screen finishes, first opening the parking record screen when the launch type
 * asks for it. The register and find-password links open those screens and close this one, and
 * back closes it with result 101.
 */
package com.valnevex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.valnevex.utils.IntentUtils;
import com.valnevex.utils.LoadingUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEdPhoneNumber,mEdPassword;
    private Button mBtnLogin;
    private String mPass,mPhone;
    /**
     * Read from the "type" extra in initData; it stays 0 when the intent has no extras, and getInt
     * also yields 0 when the key is missing.
     */
    private int type;


    @SuppressLint("ResourceAsColor")
    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
        MyApplication.setSysTitleColor(this,R.color.title);
        mEdPhoneNumber = (EditText) findViewById(R.id.edtUserName);
        mEdPassword = (EditText) findViewById(R.id.edtPw);
        mBtnLogin = (Button) findViewById(R.id.btnLogin);
        mBtnLogin.setOnClickListener(this);
        TextView mTxtRegist = (TextView) findViewById(R.id.txtRegist);
        mTxtRegist.setOnClickListener(this);
        TextView mTxtFindPw = (TextView) findViewById(R.id.txtFindPw);
        mTxtFindPw.setOnClickListener(this);
        LinearLayout mLlBack = (LinearLayout) findViewById(R.id.ll_back);
        mLlBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                type = bundle.getInt("type");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                mPhone=mEdPhoneNumber.getText().toString();
                mPass=mEdPassword.getText().toString();
                // Eleven digits: a 1, then 3, 5, 7 or 8, then nine more. matches needs the whole
                // string, so 13812345678 passes while 12812345678 or any twelve-digit number
                // fails.
                String telRegex = "[1][3578]\\d{9}";
                // Emptiness is checked before the format, so an empty phone shows the not-null
                // message rather than the format error.
                if (!TextUtils.isEmpty(mPhone) && !TextUtils.isEmpty(mPass)) {
                    if (!mPhone.matches(telRegex)) {
                        Toast.makeText(this, getString(R.string.phone_error), Toast.LENGTH_SHORT).show();
                    }else{
                        login();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.acc_pass_not_null), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.txtRegist:
                IntentUtils.showActivity(this, RegisteredActivity.class);
                finish();
                break;
            case R.id.txtFindPw:
                IntentUtils.showActivity(this, FindPasswordActivity.class);
                finish();
                break;
            case R.id.ll_back:
                // Result 101 lets the caller tell a back press from a successful login, which sets
                // 100.
                this.setResult(101);
                finish();
                break;
        }

    }

    private void login() {
        String url = "http://203.0.113.10:8080/Telematics/InitCode";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", mPhone);
        params.put("commandId", 5);
        params.put("password", mPass);
        YbtHttpClient client = YbtHttpClient.getInstance(this);
        client.post(url, params, new YbtRequestCallBack<String>(this) {
            @Override
            public void proSuccessData(JsonResult jsonResult) {
                // Read before the code check but parsed only when the code is a success.
                String resultData = jsonResult.getData();

                LoadingUtils.closeLoadingDialog();
                String code = jsonResult.getCode();// 接口返回值
                if (RESPONSE_SUCCESS.equals(code)) {// 回调成功
                    UserInfo userinfo = JsonTools.getObject(resultData, UserInfo.class);
                    DataGolbal.setLoginUserInfo(userinfo);
                    Toast.makeText(LoginActivity.this,jsonResult.getDesc(),Toast.LENGTH_SHORT).show();
                  
                    	
                    // Set before finish so the caller receives 100 when this screen closes.
                    setResult(100);
                	
                    // 37: opened from the parking record screen
                    if (type == 37) {
                        IntentUtils.showActivity(LoginActivity.this, RecordParkingActivity.class);
                    }
                    finish();
                }else{
                    // On any other code the screen stays open for another try; the loading dialog
                    // was already closed above.
                    Toast.makeText(LoginActivity.this,jsonResult.getDesc(),Toast.LENGTH_SHORT).show();
                        	
                }


            }
        });
    }

}
