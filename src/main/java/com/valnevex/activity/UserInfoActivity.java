/*
 * Shows the logged-in user's profile fields and lets the user open editors for them or replace the
 * avatar. initView sets the title and routes every row's clicks to onClick. initData and onResume
 * both call setData, which reads the shared login UserInfo from DataGolbal and fills the fields,
 * so values changed in ModifyUserInfo appear when the user returns. A new avatar comes back
 * through onActivityResult as a local file path. That file is decoded, PNG-encoded to Base64 and
 * posted to the server. On success the returned image URL is shown and written back into the
 * shared UserInfo.
 */
package com.valnevex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnevex.R;
import com.valnevex.common.DataGolbal;
import com.valnevex.entity.UserInfo;
import com.valnevex.http.JsonResult;
import com.valnevex.http.YbtHttpClient;
import com.valnevex.http.YbtRequestCallBack;
import com.valnevex.json.JsonTools;
import com.valnevex.utils.AvatarUtils;
import com.valnevex.utils.CustomToast;
import com.valnevex.utils.IntentUtils;
import com.valnevex.utils.LoadingUtils;
import com.valnevex.utils.NotNull;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept as a field so the upload callback in doCommitUploadAvatar can redisplay the new avatar;
     * it is assigned in setData, so it is null until setData has run.
     */
    private ImageView imgHead;
    private TextView tvBirthday;

    @SuppressLint("ResourceAsColor") @Override
    protected void initView() {
        setContentView(R.layout.activity_userinfo);
        setSysTitleBarColor(R.color.title);

        RelativeLayout rlHead = (RelativeLayout) findViewById(R.id.rl_head);
        RelativeLayout rlNickName = (RelativeLayout) findViewById(R.id.rl_nick_name);
        RelativeLayout rlBirthday = (RelativeLayout) findViewById(R.id.rl_birthday);
        RelativeLayout rlPhoneNumber = (RelativeLayout) findViewById(R.id.rl_phone);
        RelativeLayout rlEmail = (RelativeLayout) findViewById(R.id.rl_email);
        RelativeLayout rlAdress = (RelativeLayout) findViewById(R.id.rl_address);
        LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_back);
        // All these rows dispatch through onClick by view id; rl_phone has no case there, so its
        // click takes no branch.
        llBack.setOnClickListener(this);
        rlHead.setOnClickListener(this);
        rlNickName.setOnClickListener(this);
        rlBirthday.setOnClickListener(this);
        rlPhoneNumber.setOnClickListener(this);
        rlEmail.setOnClickListener(this);
        rlAdress.setOnClickListener(this);

        LinearLayout ll_center = (LinearLayout) findViewById(R.id.ll_center);
        ll_center.setVisibility(View.VISIBLE);
        TextView tv_center = (TextView) findViewById(R.id.tv_center);
        tv_center.setVisibility(View.VISIBLE);
        tv_center.setText(R.string.user_info_detail);
    }

    @Override
    protected void initData() {
        setData();
    }

    //设置并更新数据
    private void setData() {
        // Views are looked up again on every call because setData runs from both initData and
        // onResume; the avatar click listener is reattached each time as well.
        imgHead = (ImageView) findViewById(R.id.img_head);
        imgHead.setOnClickListener(this);
        TextView tvNickName = (TextView) findViewById(R.id.tv_nick_name);
        tvBirthday = (TextView) findViewById(R.id.tv_birthday);
        TextView tvPhoneNum = (TextView) findViewById(R.id.tv_phone);
        TextView tvEmail = (TextView) findViewById(R.id.tv_email);
        TextView tvAddress = (TextView) findViewById(R.id.tv_address);

        // When no login user is stored, the fields keep whatever text they already had.
        UserInfo userInfo = DataGolbal.getLoginUserInfo();
        if (userInfo != null) {
            tvNickName.setText(userInfo.getUserName());
            tvBirthday.setText(userInfo.getBirthday());
            // The phone row displays getUserId(), the same value later sent as userId in the
            // upload request.
            tvPhoneNum.setText(userInfo.getUserId());
            tvEmail.setText(userInfo.getEmail());
            tvAddress.setText(userInfo.getAddress());
            Log.e("imgUrl", "userInfo.getImgUrl()");
            MyApplication.mImageLoader.displayImage(userInfo.getImgUrl(), imgHead);
        }
    }

    @Override
    public void onClick(View view) {
        // Each edit row opens ModifyUserInfo with an int type code (1 nickname, 2 birthday, 3
        // email, 4 address) and the localized field label under typeName.
        switch (view.getId()) {
            case R.id.rl_head: //上传头像
                // The dialog's outcome comes back through onActivityResult below.
                AvatarUtils.showAtatarDialog(this);
                break;
            case R.id.rl_nick_name: { //用户昵称
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putString("typeName", getString(R.string.nickName));
                IntentUtils.showActivity(this, ModifyUserInfo.class, bundle);

            }
            break;
            case R.id.rl_birthday: {//生日
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                bundle.putString("typeName", getString(R.string.birthday));
                IntentUtils.showActivity(this, ModifyUserInfo.class, bundle);
            }
            break;
            case R.id.rl_email: {//邮箱
                Bundle bundle = new Bundle();
                bundle.putInt("type", 3);
                bundle.putString("typeName", getString(R.string.email));
                IntentUtils.showActivity(this, ModifyUserInfo.class, bundle);
            }
            break;
            case R.id.rl_address: {//地址
                Bundle bundle = new Bundle();
                bundle.putInt("type", 4);
                bundle.putString("typeName", getString(R.string.address));
                IntentUtils.showActivity(this, ModifyUserInfo.class, bundle);
            }
            break;
            case R.id.ll_back://返回按钮
                finish();
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        setData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to parseAvatarResult unfiltered; an upload starts only
        // when the returned path passes NotNull.isNotNull.
        String avatarLocalUrl = AvatarUtils.parseAvatarResult(this, requestCode, data);
        Log.e("UserInfoActivity", "头像本地地址--------" + avatarLocalUrl);
        if (NotNull.isNotNull(avatarLocalUrl)) {
            doCommitUploadAvatar(avatarLocalUrl);
        }
    }

    private void doCommitUploadAvatar(String avatarLocalUrl) {
        // Declared final so the anonymous callback can update this same object after the upload
        // succeeds.
        final UserInfo userInfo = DataGolbal.getLoginUserInfo();
        Bitmap bitmap = BitmapFactory.decodeFile(avatarLocalUrl);
        String datas = bitmaptoString(bitmap);//转字符串
        String url = "http://203.0.113.10:8080/Telematics/InitCode";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userInfo.getUserId());
        // The same endpoint serves other requests in this program, which send a different
        // commandId; photo carries the Base64 text from bitmaptoString.
        params.put("commandId", 17);
        params.put("photo", datas);
        YbtHttpClient client = YbtHttpClient.getInstance(this);
        client.post(url, params, new YbtRequestCallBack<String>(this) {
            @Override
            public void proSuccessData(JsonResult jsonResult) {
                // The loading dialog is closed before the result code is checked, so it closes on
                // both success and failure.
                LoadingUtils.closeLoadingDialog();
                String data = jsonResult.getData();
                if (RESPONSE_SUCCESS.equals(jsonResult.getCode())) {
                    CustomToast.showToast(UserInfoActivity.this, "上传头像成功");
                    // The new URL is read from the imgUrl key of the response data, defaulting to
                    // an empty string. Only a value that passes NotNull.isNotNull updates the
                    // image and the cached user, so later setData calls load the new avatar.
                    String url = JsonTools.getString(data, "imgUrl", "");
                    if (NotNull.isNotNull(url)) {
                        MyApplication.mImageLoader.displayImage(url, imgHead);
                        userInfo.setImgUrl(url);
                        DataGolbal.setLoginUserInfo(userInfo);
                    }
                } else {
                    CustomToast.showToast(UserInfoActivity.this, "上传头像失败");
                }
            }
        });
    }

    //bitmap转换成String
    public String bitmaptoString(Bitmap bitmap) {
        // Compresses the bitmap to PNG in memory; the quality argument 100 has no effect for
        // lossless PNG. Base64.DEFAULT does not include NO_WRAP, so the encoded text contains line
        // breaks.
        String string = null;
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
        byte[] bytes = bStream.toByteArray();
        string = Base64.encodeToString(bytes, Base64.DEFAULT);
        return string;
    }

}
