/*
 * Lists the parking points handed in before the view is created, and on a tap opens a route map
 * from the current location to that point. setmRecordList must be called before the first
 * onCreateView. initXListView reads that list and copies it into a fresh list that the adapter
 * shows. Pull-to-refresh and load-more are switched off, and their callbacks do nothing. A tap
 * reads its coordinates from the list originally passed in, not from the copy.
 */
package com.valnevex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.valnevex.R;
import com.valnevex.activity.MapDriverWayViewActivity;
import com.valnevex.adapter.FragmentListAllParkAdapter;
import com.valnevex.common.DataGolbal;
import com.valnevex.utils.IntentUtils;
import com.valnevex.utils.NotNull;
import com.valnevex.view.XListView;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认界面列出所有的信息停车场
 * 
 *
 */
public class ListAllParkFragment extends Fragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private Activity mActivity;

	/**
	 * Holds the list given to setmRecordList as it was when initXListView ran. onItemClick indexes
	 * into this list.
	 */
	private List<PoiItem> listPoiItems;
	public List<PoiItem> getmRecordList() {
		return mRecordList;
	}

	/**
	 * Takes effect only before the first initXListView, which reads this field and then replaces
	 * it with its own copy. Later calls change neither the adapter nor listPoiItems.
	 */
	public void setmRecordList(List<PoiItem> mRecordList) {
		this.mRecordList = mRecordList;
	}

	private XListView mXListView;
	private View rootView;
	private List<PoiItem> mRecordList;
	private FragmentListAllParkAdapter adapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The root view is built only once. On later calls it is detached from its previous parent
		// so it can be returned and attached again.
		if (!NotNull.isNotNull(rootView)) {
			rootView = inflater
					.inflate(R.layout.fragment_hrecord, container, false);
			mXListView = (XListView) rootView.findViewById(R.id.lvHrecord);
			// 绑定view注解
			ViewUtils.inject(this, rootView);
			// 初始化控件
			initXListView();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	private void initXListView() {
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(false);
		mXListView.enableUpdateView(false);
		mXListView.SetLinearLayoutUpdateTime(View.GONE);
		mXListView.setOnItemClickListener(this);
		listPoiItems = getmRecordList();
		// The adapter gets a separate copy, so later changes to the caller's list don't reach the
		// displayed rows.
		mRecordList = new ArrayList<PoiItem>();
		if(listPoiItems !=null && listPoiItems.size()>0){
			mRecordList.addAll(listPoiItems);
		}
		adapter = new FragmentListAllParkAdapter(mActivity, mRecordList);
		mXListView.setAdapter(adapter);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

		// The click position is offset by one from the list index, so pos 1 reads
		// listPoiItems.get(0).
		if(listPoiItems != null && listPoiItems.size()>0 && pos <= listPoiItems.size() && listPoiItems.get(pos - 1) != null){
			LatLonPoint latLon = listPoiItems.get(pos - 1).getLatLonPoint();
			if(latLon != null){
				double stopLat = latLon.getLatitude();//目的地纬度
				double stopLng = latLon.getLongitude();//目的地经度
				
				// 携带起点 目的地 坐标位置 进入路线显示图
				Bundle bundle = new Bundle();
				// The start coordinates come from the globally stored current location. The
				// destination coordinates come from the tapped point, and all four are sent as
				// doubles in the bundle.
				bundle.putDouble("startLat", DataGolbal.getCurLocation().getCurLatitude());
				bundle.putDouble("startLng", DataGolbal.getCurLocation().getCurLongittude());
				bundle.putDouble("stopLat", stopLat);
				bundle.putDouble("stopLng", stopLng);
				IntentUtils.showActivity(getActivity(),
						MapDriverWayViewActivity.class, bundle);
			}
		}

	}
}
