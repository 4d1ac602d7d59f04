/*
 * Shows the "mine" tab: a header that depends on whether a user is logged in, a fixed grid of ten
 * MyInfo entries, and a set of tappable rows that each open another activity. onCreateView
 * inflates the layout only once and caches it. On that first pass, ViewUtils.inject binds the
 * @ViewInject fields and the @OnClick handler, and the grid's list and adapter are built. onStart
 * runs after onCreateView, each time the fragment becomes started. It re-reads the login user from
 * DataGolbal and redraws the header, so a login or logout done in another activity shows when the
 * user returns.
 */
package com.valnevex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnevex.R;
import com.valnevex.activity.CarManagerActivity;
import com.valnevex.activity.DevelopActivity;
import com.valnevex.activity.LoginActivity;
import com.valnevex.activity.MyApplication;
import com.valnevex.activity.RecordParkingActivity;
import com.valnevex.activity.SettingActivity;
import com.valnevex.activity.UserInfoActivity;
import com.valnevex.adapter.BaseAdapterHelper;
import com.valnevex.adapter.YbtCommonAdapter;
import com.valnevex.common.DataGolbal;
import com.valnevex.entity.MyInfo;
import com.valnevex.entity.UserInfo;
import com.valnevex.utils.IntentUtils;
import com.valnevex.utils.NotNull;
import com.valnevex.view.CircularImage;
import com.valnevex.view.ScrollViewExtend;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class TabThreeFragment extends Fragment implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.imgMyAvatar)
    private CircularImage imgMyAvatar; //头像
    @ViewInject(R.id.txtUserName)
    private TextView txtUserName;//手机号
    @ViewInject(R.id.LinearUserinfo)
    private LinearLayout LinearUserinfo;

    @ViewInject(R.id.linearName)
    private LinearLayout linearName;//名字
    @ViewInject(R.id.txtNickName)
    private TextView txtNickName;
    @ViewInject(R.id.linearNologin)
    private LinearLayout linearNologin;//未登录时的linearLayout
    @ViewInject(R.id.gv_my)
    private GridView gv_my;
    @ViewInject(R.id.txtPhotoAlbum)
    private TextView  txtPhotoAlbum;//车辆管理
    @ViewInject(R.id.txtMyCollection)
    private TextView  txtMyCollection;//车位管理
    @ViewInject(R.id.txtPaid)
    private TextView  txtPaid;//我的赠库
    @ViewInject(R.id.txtSet)
    private TextView  txtSet;
    @ViewInject(R.id.scrollView)
    private ScrollViewExtend scrollView;

    /**
     * Set in onAttach and used both as the adapter's context and as the starting point for every
     * activity launch.
     */
    private Activity mActivity;
    private View rootView;
    /**
     * Filled once by initData, only on the first onCreateView pass, because the cached rootView
     * skips that pass later. This keeps entries from being added twice.
     */
    private List<MyInfo> mMyInfoList = new ArrayList<>();
    private YbtCommonAdapter<MyInfo> adapter;
    /**
     * The cached login user. onStart and two of the click cases refresh it; the avatar click reads
     * whatever value was stored last.
     */
    private UserInfo userInfo = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * Needs scrollView and the header views injected, which onCreateView has already done before
     * onStart is called.
     */
    @Override
    public void onStart() {
        super.onStart();
        //让scrollView滑动到顶部
        scrollView.smoothScrollTo(0, 0);

        // Read again on every start so that the header matches the current login state rather than
        // the state when the view was first built.
        userInfo = DataGolbal.getLoginUserInfo();
        initView();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When a cached rootView exists, this branch is skipped, so inflating, injection, initData
        // and initAdapter each happen only once per fragment instance.
        if (!NotNull.isNotNull(rootView)) {
            rootView = inflater.inflate(R.layout.my_fragment, container, false);

            // The shared title bar hides its left and right items and shows only the center title.
            TextView mTextViewLeft = (TextView) rootView
                    .findViewById(R.id.tv_menu_left);
            mTextViewLeft.setVisibility(View.GONE);
            TextView mTextViewRight = (TextView) rootView
                    .findViewById(R.id.tv_menu_right);
            mTextViewRight.setVisibility(View.GONE);
            TextView mTextViewCenter = (TextView) rootView
                    .findViewById(R.id.tv_menu_center);
            mTextViewCenter.setText(getString(R.string.mine));

            // Must come before initAdapter, because gv_my is one of the injected fields and is
            // used there.
            ViewUtils.inject(this, rootView);
            // Runs before initAdapter so that replaceAll receives the already filled list.
            initData();
            initAdapter();
        } else {
            // A reused view may still sit in its previous parent, and a view with a parent cannot
            // be added again. Only rootView is removed from that parent.
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }

        return rootView;
    }

    private void initAdapter() {
        adapter = new YbtCommonAdapter<MyInfo>(mActivity, R.layout.my_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, MyInfo item) {
                // Binds each MyInfo's drawable, name and description into the matching views of
                // one my_item cell.
                helper.setImageResource(R.id.iv, item.getmDrawable());
                helper.setText(R.id.txtName, item.getName());
                helper.setText(R.id.txtDescribe,item.getDescribe());
            }
        };
        gv_my.setAdapter(adapter);
        adapter.replaceAll(mMyInfoList);
        // Every cell goes to onItemClick, whatever its position.
        gv_my.setOnItemClickListener(this);

    }

    /**
     * In the logged-in branch, txtUserName shows the user id. The nickname falls back to that same
     * id when the user name is absent, so both labels then show the id. The avatar is loaded from
     * the image URL through MyApplication.mImageLoader, or set to the default drawable when there
     * is no URL.
     */
    public void initView(){
        String imgPath="";
        if (NotNull.isNotNull(userInfo)) {
            linearName.setVisibility(View.VISIBLE);
            linearNologin.setVisibility(View.GONE);
            txtUserName.setText(userInfo.getUserId());
            if(NotNull.isNotNull(userInfo.getUserName())){
                txtNickName.setText(userInfo.getUserName());
            }else{
                txtNickName.setText(userInfo.getUserId());
            }
            if (NotNull.isNotNull(userInfo.getImgUrl())) {
                imgPath=userInfo.getImgUrl();
                MyApplication.mImageLoader.displayImage(imgPath, imgMyAvatar);
            } else {
                imgMyAvatar.setImageResource(R.drawable.ic_default_avatar);
            }
        } else {
            // Only the two containers' visibility changes here. The text and avatar keep whatever
            // was last set into them.
            linearName.setVisibility(View.GONE);

            linearNologin.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Ten fixed entries, added in grid order. The balance "0.00" and the binding count "0" are
     * constant text, not loaded values.
     */
    private void initData() {

        MyInfo mMyInfo0 = new MyInfo();
        mMyInfo0.setName("余额");
        mMyInfo0.setmDrawable(R.drawable.ic_balance);
        mMyInfo0.setDescribe("0.00");
        mMyInfoList.add(mMyInfo0);

        MyInfo mMyInfo1 = new MyInfo();
        mMyInfo1.setName("绑定");
        mMyInfo1.setmDrawable(R.drawable.ic_binding);
        mMyInfo1.setDescribe("0");
        mMyInfoList.add(mMyInfo1);

        MyInfo mMyInfo2 = new MyInfo();
        mMyInfo2.setName("随便花");
        mMyInfo2.setmDrawable(R.drawable.ic_overdraft);
        mMyInfo2.setDescribe("透支使用");
        mMyInfoList.add(mMyInfo2);

        MyInfo mMyInfo3 = new MyInfo();
        mMyInfo3.setName("随行信用");
        mMyInfo3.setmDrawable(R.drawable.ic_credittravel);
        mMyInfo3.setDescribe("信用出行");
        mMyInfoList.add(mMyInfo3);

        MyInfo mMyInfo4 = new MyInfo();
        mMyInfo4.setName("账单");
        mMyInfo4.setmDrawable(R.drawable.ic_bill);
        mMyInfo4.setDescribe("管理开支收入 ");
        mMyInfoList.add(mMyInfo4);

        MyInfo mMyInfo5 = new MyInfo();
        mMyInfo5.setName("理财");
        mMyInfo5.setmDrawable(R.drawable.ic_financial);
        mMyInfo5.setDescribe("灵活的理财方式 ");
        mMyInfoList.add(mMyInfo5);

        MyInfo mMyInfo6 = new MyInfo();
        mMyInfo6.setName("手机充值");
        mMyInfo6.setmDrawable(R.drawable.ic_towp);
        mMyInfo6.setDescribe("快捷的充值方式 ");
        mMyInfoList.add(mMyInfo6);


        MyInfo mMyInfo7 = new MyInfo();
        mMyInfo7.setName("人脉管理");
        mMyInfo7.setmDrawable(R.drawable.ic_management_friend);
        mMyInfo7.setDescribe("管理朋友圈 ");
        mMyInfoList.add(mMyInfo7);


        MyInfo mMyInfo8 = new MyInfo();
        mMyInfo8.setName("我的管家");
        mMyInfo8.setmDrawable(R.drawable.ic_housekeeper);
        mMyInfo8.setDescribe("费用服务 ");
        mMyInfoList.add(mMyInfo8);

        MyInfo mMyInfo9 = new MyInfo();
        mMyInfo9.setName("商家入驻");
        mMyInfo9.setmDrawable(R.drawable.ic_merchants);
        mMyInfo9.setDescribe("加盟商家");
        mMyInfoList.add(mMyInfo9);
    }

    /**
     * Bound by ViewUtils.inject to the eight ids listed. Each case starts one activity, and
     * several of them choose between the profile and the login screen.
     */
    @OnClick({R.id.txtSet, R.id.LinearUserinfo, R.id.imgMyAvatar, R.id.linearName, R.id.linearNologin,R.id.txtMyCollection,R.id.txtPhotoAlbum,R.id.txtPaid})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtSet:
                IntentUtils.showActivity(mActivity, SettingActivity.class);
                break;
            // Reloads userInfo before choosing, so a login made since the last onStart is taken
            // into account. The avatar case below does not reload it.
            case R.id.LinearUserinfo: {
                userInfo = DataGolbal.getLoginUserInfo();
                if (NotNull.isNotNull(userInfo)) {
                    IntentUtils.showActivity(mActivity, UserInfoActivity.class);
                } else {
                    IntentUtils.showActivity(mActivity, LoginActivity.class);

                }
            }

            break;
            case R.id.imgMyAvatar: {
                if (NotNull.isNotNull(userInfo)) {
                    IntentUtils.showActivity(mActivity, UserInfoActivity.class);
                } else {
                    IntentUtils.showActivity(mActivity, LoginActivity.class);

                }
            }
            break;
            case R.id.linearName: {
                IntentUtils.showActivity(mActivity, UserInfoActivity.class);
            }
            break;
            case R.id.linearNologin:
                IntentUtils.showActivity(mActivity, LoginActivity.class);
                break;
            // A logged-in user goes straight to RecordParkingActivity. Otherwise LoginActivity
            // opens with an int extra "type" set to 37.
            case R.id.txtMyCollection: {
                userInfo = DataGolbal.getLoginUserInfo();
                if (NotNull.isNotNull(userInfo)) {
                    IntentUtils.showActivity(mActivity, RecordParkingActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 37);
                    IntentUtils.showActivity(mActivity, LoginActivity.class, bundle);
                }
                break;
            }
            case R.id.txtPhotoAlbum:
                IntentUtils.showActivity(mActivity, CarManagerActivity.class);
                break;
            case R.id.txtPaid:
                IntentUtils.showActivity(mActivity, DevelopActivity.class);
                break;

        }
    }

    /**
     * The position is ignored: each of the ten entries opens DevelopActivity.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IntentUtils.showActivity(mActivity,DevelopActivity.class);
    }
}
