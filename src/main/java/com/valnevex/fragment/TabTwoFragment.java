/*
 * Builds the car-services tab once: a banner of four images handed to a NewHomeBannerFragment, and
 * a grid of eleven CwtInfo entries. Every grid cell leads to DevelopActivity. Inside onCreateView
 * the order matters: the banner fragment is looked up first, then initData fills the banner and
 * the list, and then initView attaches an adapter that is loaded from that list.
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
import android.widget.TextView;

import com.valnevex.R;
import com.valnevex.activity.DevelopActivity;
import com.valnevex.adapter.BaseAdapterHelper;
import com.valnevex.adapter.YbtCommonAdapter;
import com.valnevex.entity.CwtInfo;
import com.valnevex.entity.WebListRspInfo;
import com.valnevex.utils.IntentUtils;
import com.valnevex.utils.NotNull;

import java.util.ArrayList;
import java.util.List;

public class TabTwoFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Set in onAttach and used as the adapter's context and as the starting point for activity
     * launches.
     */
    private Activity mActivity;
    private View rootView;
    private GridView gv_cwt;
    /**
     * Filled only by initData, which runs once per fragment instance.
     */
    private List<CwtInfo> mCwtInfoList = new ArrayList<>();
    private YbtCommonAdapter<CwtInfo> adapter;
    private NewHomeBannerFragment bannerFragment;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * rootView is cached so initData runs once and the grid list is not filled twice. A reused
     * view is first removed from its old parent, leaving that parent's other children.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (!NotNull.isNotNull(rootView)) {
            rootView = inflater.inflate(R.layout.fragment_lab_two, container, false);
            TextView mTextViewLeft = (TextView) rootView
                    .findViewById(R.id.tv_menu_left);
            mTextViewLeft.setVisibility(View.GONE);
            TextView mTextViewRight = (TextView) rootView
                    .findViewById(R.id.tv_menu_right);
            mTextViewRight.setVisibility(View.GONE);
            TextView mTextViewCenter = (TextView) rootView
                    .findViewById(R.id.tv_menu_center);
            mTextViewCenter.setText(getString(R.string.cwt));
            gv_cwt = (GridView) rootView.findViewById(R.id.gv_cwt);
            // initData calls bannerFragment directly, so this lookup under new_home_bannerf must
            // find a NewHomeBannerFragment before initData runs.
            bannerFragment=(NewHomeBannerFragment)getFragmentManager().findFragmentById(R.id.new_home_bannerf);


            // Runs before initView so that replaceAll in initView receives the filled list.
            initData();
            initView();

        } else {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }

        return rootView;
    }


    /**
     * Four WebListRspInfo items, each built from an image address, go to the banner in the order
     * listed. The grid entries that follow appear in the same order they are added.
     */
    private void initData() {
        List<WebListRspInfo> listWebListRspInfo = new ArrayList<>();
        listWebListRspInfo.add(new WebListRspInfo("http://img2.3lian.com/2014/f2/20/d/71.jpg",""));
        listWebListRspInfo.add(new WebListRspInfo("http://img1.sc115.com/uploads/sc/jpg/137/280218288.jpg",""));
        listWebListRspInfo.add(new WebListRspInfo("http://pic11.nipic.com/20101205/213291_184733098980_2.jpg",""));
        listWebListRspInfo.add(new WebListRspInfo("http://img1.3lian.com/2015/w7/90/d/3.jpg",""));
        bannerFragment.initData(listWebListRspInfo);


        // Grid entries carry only a name and a drawable; unlike the "mine" tab, there is no
        // description line.
        CwtInfo cwtInfo0 = new CwtInfo();
        cwtInfo0.setName("修车");
        cwtInfo0.setmDrawable(R.drawable.ic_repair);
        mCwtInfoList.add(cwtInfo0);


        CwtInfo cwtInfo1 = new CwtInfo();
        cwtInfo1.setName("洗车");
        cwtInfo1.setmDrawable(R.drawable.ic_washcar);
        mCwtInfoList.add(cwtInfo1);

        CwtInfo cwtInfo2 = new CwtInfo();
        cwtInfo2.setName("车贷");
        cwtInfo2.setmDrawable(R.drawable.ic_carloans);
        mCwtInfoList.add(cwtInfo2);


        CwtInfo cwtInfo3 = new CwtInfo();
        cwtInfo3.setName("车险");
        cwtInfo3.setmDrawable(R.drawable.ic_carinsurance);
        mCwtInfoList.add(cwtInfo3);

        CwtInfo cwtInfo4 = new CwtInfo();
        cwtInfo4.setName("保险");
        cwtInfo4.setmDrawable(R.drawable.ic_insurance);
        mCwtInfoList.add(cwtInfo4);

        CwtInfo cwtInfo5 = new CwtInfo();
        cwtInfo5.setName("车商场");
        cwtInfo5.setmDrawable(R.drawable.ic_marketcar);
        mCwtInfoList.add(cwtInfo5);

        CwtInfo cwtInfo6 = new CwtInfo();
        cwtInfo6.setName("二手车");
        cwtInfo6.setmDrawable(R.drawable.ic_usedcar);
        mCwtInfoList.add(cwtInfo6);


        CwtInfo cwtInfo7 = new CwtInfo();
        cwtInfo7.setName("代驾");
        cwtInfo7.setmDrawable(R.drawable.ic_generationdriving);
        mCwtInfoList.add(cwtInfo7);


        CwtInfo cwtInfo8 = new CwtInfo();
        cwtInfo8.setName("车听书");
        cwtInfo8.setmDrawable(R.drawable.ic_carbook);
        mCwtInfoList.add(cwtInfo8);


        CwtInfo cwtInfo9 = new CwtInfo();
        cwtInfo9.setName("违规查询");
        cwtInfo9.setmDrawable(R.drawable.ic_searchviolations);
        mCwtInfoList.add(cwtInfo9);


        CwtInfo cwtInfo10 = new CwtInfo();
        cwtInfo10.setName("附近");
        cwtInfo10.setmDrawable(R.drawable.ic_near);
        mCwtInfoList.add(cwtInfo10);
    }

    private void initView() {
        // Binds each CwtInfo's icon and name into a lab_two_gridview_item cell.
        adapter = new YbtCommonAdapter<CwtInfo>(mActivity, R.layout.lab_two_gridview_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, CwtInfo item) {
                helper.setImageResource(R.id.iv, item.getmDrawable());
                helper.setText(R.id.txtName, item.getName());
                // The listener is attached again each time convert binds a cell. Taps on the icon
                // are handled here, and taps elsewhere in the cell go to onItemClick; both open
                // DevelopActivity.
                helper.setOnClickListener(R.id.iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.showActivity(mActivity, DevelopActivity.class);
                    }
                });
            }
        };
        gv_cwt.setAdapter(adapter);
        adapter.replaceAll(mCwtInfoList);
        // The fragment itself receives cell clicks that fall outside the icon.
        gv_cwt.setOnItemClickListener(this);

    }

    /**
     * The position is ignored, so all eleven entries open the same activity.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IntentUtils.showActivity(mActivity,DevelopActivity.class);
    }
}
