/*
 * Edits one field of the logged-in user's profile, chosen by the "type" extra: 1 name, 2 birthday,
 * 3 email, 4 address. initData reads the type and its label from the intent and shows either a
 * birthday TextView (type 2) or a text box (all other types). The commit button rejects an empty
 * value, then commint() writes the value into the UserInfo taken from DataGolbal and posts all
 * four profile fields under commandId 19. On a success code the user is stored back and the screen
 * finishes; otherwise the server's description is shown and the screen stays open.
 */
package com.valnevex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.valnevex.utils.CustomToast;
import com.valnevex.utils.LoadingUtils;
import com.valnevex.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public class ModifyUserInfo extends BaseActivity implements View.OnClickListener {

    private TextView mTvBirthday;

    /**
     * Set in initData from the intent's "type" extra; 2 selects birthday mode, and commint maps 1
     * to 4 to the field that changes.
     */
    private int mType;

    private EditText mEdContent;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initView() {
        setContentView(R.layout.activity_modify_user_info);
        setSysTitleBarColor(R.color.title);
        LinearLayout ll_center = (LinearLayout) findViewById(R.id.ll_center);
        ll_center.setVisibility(View.VISIBLE);
        TextView tv_center = (TextView) findViewById(R.id.tv_center);
        tv_center.setVisibility(View.VISIBLE);
        tv_center.setText(R.string.modify_user_info);

        TextView tvtitlebar = (TextView) findViewById(R.id.title_bar_text);
        tvtitlebar.setText(R.string.user_info_detail);

        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        LinearLayout ll_right = (LinearLayout) findViewById(R.id.ll_right);
        ll_right.setVisibility(View.VISIBLE);

        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText(R.string.commit);
        tv_right.setOnClickListener(this);

        mEdContent = (EditText) findViewById(R.id.ed_content);
        mTvBirthday = (TextView) findViewById(R.id.tv_birthday);
    }

    @Override
    protected void initData() {
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        Intent intent = getIntent();
        // A missing "type" extra reads as 0, which shows the text box and leaves every field
        // unchanged in commint while still sending the request.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            mType = bundle.getInt("type");
            tvName.setText(bundle.getString("typeName"));
        }
        // Only one of the two controls is visible at a time, and the commit check reads only that
        // control.
        if (mType == 2) {
            mTvBirthday.setVisibility(View.VISIBLE);
            mTvBirthday.setOnClickListener(this);
            mEdContent.setVisibility(View.GONE);
        } else {
            mTvBirthday.setVisibility(View.GONE);
            mEdContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_birthday:
                // Delegates picking the date to TimeUtils.getTimeBefore, passing the TextView
                // whose text commit later reads.
                TimeUtils.getTimeBefore(this, mTvBirthday);
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_right:
                if (mType == 2) {
                    // Empty-value check for the mode in use: birthday text for type 2, the text
                    // box otherwise.
                    if (TextUtils.isEmpty(mTvBirthday.getText())) {
                        CustomToast.showToast(this, getString(R.string.isEmpty));
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(mEdContent.getText())) {
                        CustomToast.showToast(this, getString(R.string.isEmpty));
                        return;
                    }
                }
                commint();
                break;
        }

    }

    private void commint() {
        final UserInfo userInfo = DataGolbal.getLoginUserInfo();
        switch (mType) {
            case 1:
                userInfo.setUserName(mEdContent.getText().toString());
                break;
            case 2:
                userInfo.setBirthday(mTvBirthday.getText().toString());
                break;
            case 3:
                userInfo.setEmail(mEdContent.getText().toString());
                break;
            case 4:
                userInfo.setAddress(mEdContent.getText().toString());
                break;
        }

        String url = "http://203.0.113.10:8080/Telematics/InitCode";
        Map<String, Object> params = new HashMap<String, Object>();
        // All four fields are posted every time, so the server receives the whole profile with
        // just one value changed.
        params.put("userId", userInfo.getUserId());
        params.put("commandId", 19);
        params.put("userName", userInfo.getUserName());
        params.put("birthday", userInfo.getBirthday());
        params.put("email", userInfo.getEmail());
        params.put("address", userInfo.getAddress());

        YbtHttpClient client = YbtHttpClient.getInstance(this);
        client.post(url, params, new YbtRequestCallBack<String>(this) {
            @Override
            public void proSuccessData(JsonResult jsonResult) {
                LoadingUtils.closeLoadingDialog();
                // On success the edited object is stored back in DataGolbal and the screen closes;
                // on failure the server's description is shown and the user can retry.
                if (RESPONSE_SUCCESS.equals(jsonResult.getCode())) {
                    DataGolbal.setLoginUserInfo(userInfo);
                    Toast.makeText(ModifyUserInfo.this, jsonResult.getDesc(), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ModifyUserInfo.this, jsonResult.getDesc(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
