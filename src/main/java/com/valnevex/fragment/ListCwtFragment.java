/*
 * Lists the parking guidance entries given through setListPark, and on a tap opens a route map
 * from the current location to that entry. onCreateView builds and caches the view once.
 * initXListView then gives the adapter the same list object that was set earlier, turns off
 * pull-to-refresh and load-more, and registers this fragment as a reverse-geocoding listener.
 * Entry coordinates are stored as strings and are parsed to doubles only when an entry is tapped.
 */
package com.valnevex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.valnevex.R;
import com.valnevex.activity.MapDriverWayViewActivity;
import com.valnevex.adapter.FragmentListCwtAdapter;
import com.valnevex.common.DataGolbal;
import com.valnevex.entity.Parking;
import com.valnevex.http.YbtHttpClient;
import com.valnevex.utils.IntentUtils;
import com.valnevex.utils.NotNull;
import com.valnevex.view.XListView;
import com.lidroid.xutils.ViewUtils;

import java.util.List;

/**
 * 默认界面列出所有的停车诱导
 * 
 *
 */
public class ListCwtFragment extends Fragment implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener, GeocodeSearch.OnGeocodeSearchListener {

	private Activity mActivity;
	private YbtHttpClient client;

	private XListView mXListView;
	private View rootView;
	private List<Parking> listPark;// 停车诱导信息
	/**
	 * Captures the reference set through setListPark when initXListView runs. The adapter and
	 * onItemClick both use this same list.
	 */
	private List<Parking> listParking = null;
	private FragmentListCwtAdapter adapter;
	private GeocodeSearch search;// 逆地址编码

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}

	public List<Parking> getListPark() {
		return listPark;
	}

	/**
	 * Must be called before the view is first created. initXListView reads the field only once.
	 */
	public void setListPark(List<Parking> listPark) {
		this.listPark = listPark;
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
		listParking = getListPark();
		// The adapter receives the caller's list object itself, not a copy. It is null if
		// setListPark was never called.
		adapter = new FragmentListCwtAdapter(mActivity, listParking);
		mXListView.setAdapter(adapter);
		
		//逆地址编码 查询信息 坐标-->地址
		search = new GeocodeSearch(getActivity());
		// Reverse-geocoding results arrive in onRegeocodeSearched through this listener.
		search.setOnGeocodeSearchListener(this);
	}

	@Override
	public void onRefresh() {
		// A refresh reloads nothing. It only hides the update view and the footer.
		mXListView.enableUpdateView(false);
		mXListView.showFooterView(View.GONE);
	}

	@Override
	public void onLoadMore() {
	}

	/***
	 * 列表里点击路线详情跳转 起始位置 目的位置
	 * @param parent
	 * @param view
	 * @param pos
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The click position is offset by one from the list index, so pos 1 reads
		// listParking.get(0).
		if(listParking != null && listParking.size()>0 && pos <= listParking.size() && listParking.get(pos - 1) != null){
				String  lat = listParking.get(pos - 1).getLat();
				String  lng = listParking.get(pos - 1).getLng();
				// Entries with null or empty coordinate strings are ignored. A non-numeric string
				// makes Double.parseDouble throw NumberFormatException.
				if( lat!= null && !"".equals(lat) && lng!= null && !"".equals(lng)){
					// 携带起点 目的地 坐标位置 进入路线显示图
					Bundle bundle = new Bundle();
					bundle.putDouble("startLat", DataGolbal.getCurLocation().getCurLatitude());
					bundle.putDouble("startLng", DataGolbal.getCurLocation().getCurLongittude());
					bundle.putDouble("stopLat", Double.parseDouble(lat));
					bundle.putDouble("stopLng", Double.parseDouble(lng));
					IntentUtils.showActivity(getActivity(),
							MapDriverWayViewActivity.class, bundle);
				}				
		}
	}
	
	@SuppressWarnings("unused")
	private void xlvStop() {
		mXListView.enableUpdateView(false);
		mXListView.showFooterView(View.GONE);
		mXListView.stopUpdate();
	}

	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
	}
	
	//逆地址编码 查询信息 坐标-->地址
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only result code 1000 is treated as a successful reverse geocode, and a null address is
		// skipped.
		if (rCode == 1000) {
			RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
			if (null != regeocodeAddress) {
				String streetName = regeocodeAddress.getBuilding();
				String streetNum = regeocodeAddress.getStreetNumber()
						.toString();
			}
		}
	}
}
