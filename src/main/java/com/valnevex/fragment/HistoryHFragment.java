/*
 * Shows the user's history records in a pull-to-refresh, load-more list, fetched from the server
 * three records per page. onCreateView inflates and caches the root view once, and initXListView
 * wires up the list, creates the backing list and its adapter, and requests page 1. onRefresh and
 * onLoadMore set isRefresh and currentPage and then call getHrecordList. Its callback either
 * replaces or appends the rows and stops the list's update indicator. totalPage comes from each
 * successful response and limits how far onLoadMore can advance.
 */
package com.valnevex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnevex.R;
import com.valnevex.adapter.FragmentRecordHistoryAdapter;
import com.valnevex.common.DataGolbal;
import com.valnevex.entity.ParkregMoney;
import com.valnevex.entity.UserInfo;
import com.valnevex.http.JsonResult;
import com.valnevex.http.YbtHttpClient;
import com.valnevex.http.YbtRequestCallBack;
import com.valnevex.json.JsonTools;
import com.valnevex.utils.CustomToast;
import com.valnevex.utils.NotNull;
import com.valnevex.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的业务记录，历史记录
 * 
 */
public class HistoryHFragment extends Fragment implements XListView.IXListViewListener {

	/**
	 * Kept from onAttach and used as the Context for the HTTP client, the adapter and the toasts.
	 */
	private Activity mActivity;
	private YbtHttpClient client;

	private XListView lvHrecord;

	private View rootView;
	private UserInfo userInfo;
	private List<ParkregMoney> mRecordList;
	private FragmentRecordHistoryAdapter adapter;
	/**
	 * One-based page number sent as "currentpage". onRefresh resets it to 1, onLoadMore advances
	 * it, and proFailure steps it back.
	 */
	private int currentPage = 1;
	/**
	 * Stays 0 until a successful response supplies countPage. Until then currentPage 1 < 0 is
	 * false, so onLoadMore only hides the footer.
	 */
	private int totalPage;
	/**
	 * Tells the response callback whether to drop the existing rows before adding new ones.
	 */
	private boolean isRefresh = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The root view is built only once. On later calls it is detached from its old parent,
		// because adding a view that still has a parent throws IllegalStateException.
		if (!NotNull.isNotNull(rootView)) {
			rootView = inflater
					.inflate(R.layout.fragment_hrecord, container, false);
			this.lvHrecord = (XListView) rootView.findViewById(R.id.lvHrecord);
			ViewUtils.inject(this, rootView);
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
		lvHrecord.setXListViewListener(this);
		lvHrecord.setPullLoadEnable(true);
		lvHrecord.setPullRefreshEnable(true);
		// The update view and its time row stay hidden until onRefresh or onLoadMore turns them
		// on.
		lvHrecord.enableUpdateView(false);
		lvHrecord.SetLinearLayoutUpdateTime(View.GONE);

		mRecordList = new ArrayList<ParkregMoney>();
		// The adapter holds mRecordList by reference, so the callback changes that list and then
		// calls notifyDataSetChanged to redraw it.
		adapter = new FragmentRecordHistoryAdapter(mActivity, mRecordList, 2);
		lvHrecord.setAdapter(adapter);

		currentPage = 1;
		getHrecordList();
	}

	private void getHrecordList() {

		// The logged-in user and the client are read again on every request, so each page is asked
		// for the current user.
		userInfo = DataGolbal.getLoginUserInfo();
		client = YbtHttpClient.getInstance(mActivity);

		String url = "http://203.0.113.10:8080/Telematics/InitCode";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("commandId", 37);
		params.put("userId", userInfo.getUserId()); // 用户ID(必填)(全局变量)
		params.put("state", "1");
		// The page number and a fixed page size of 3 are sent as strings, so currentPage 2 is sent
		// as "2".
		params.put("currentpage", currentPage + ""); // 当前页
		params.put("pagesize", "3"); // 每页显示的数量
		client.post(url, params, new YbtRequestCallBack<String>(mActivity) {
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				// Only a code equal to RESPONSE_SUCCESS_0 is parsed. Any other code shows the
				// server's description and hides the footer.
				if (RESPONSE_SUCCESS_0.equals(jsonResult.getCode())) {
					JSONObject object = JsonTools.getJSONObject(jsonResult
							.getData());
					// A response with no data object ends loading. The footer is hidden and the
					// update view is disabled.
					if (object == null) {
						lvHrecord.enableUpdateView(false);
						lvHrecord.showFooterView(View.GONE);
						lvHrecord.stopUpdate();
					} else {
						// optInt yields 0 when countPage is missing, which then blocks further
						// load-more.
						totalPage = object.optInt("countPage");
						String list = JsonTools.getString(object.toString(),
								"list", "");
						List<ParkregMoney> mlist = JsonTools
								.getListObject(list, ParkregMoney.class);
						if (mlist != null && mlist.size() > 0) {
							// On a refresh, the old rows are cleared only after new rows have
							// arrived, so the list is replaced rather than appended to.
							if (isRefresh) {
								if (mRecordList != null
										&& mRecordList.size() > 0) {
									mRecordList.clear();
								}
								currentPage = 1;
							}
							mRecordList.addAll(mlist);
							adapter.notifyDataSetChanged();

							lvHrecord.stopUpdate();
						} else {
							// An empty page leaves the current rows in place on load-more. On a
							// refresh it empties the list.
							if (isRefresh) {
								mRecordList.clear();
							}
							adapter.notifyDataSetChanged();
							lvHrecord.stopUpdate();
						}
					}
				} else {
					CustomToast.showToast(mActivity, jsonResult.getDesc());
					lvHrecord.stopUpdate();
					lvHrecord.enableUpdateView(false);
					lvHrecord.showFooterView(View.GONE);
				}
			}

			@Override
			public void proFailure(HttpException e, String msg) {
				// A failed load-more steps currentPage back, so the next one asks for the same page.
				super.proFailure(e, msg);
				CustomToast.showToast(mActivity, msg);
				lvHrecord.stopUpdate();
				if (currentPage > 1) {
					currentPage--;
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// Pulling down re-enables the footer that an earlier last page or error hid, then asks
		// again for page 1.
		lvHrecord.enableUpdateView(true);
		lvHrecord.showFooterView(View.VISIBLE);
		isRefresh = true;
		currentPage = 1;
		getHrecordList();
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		lvHrecord.showFooterView(View.VISIBLE);
		lvHrecord.enableUpdateView(true);
		// currentPage is incremented before the request, so pages 2 to totalPage are asked for.
		if (currentPage < totalPage) {
			currentPage++;
			getHrecordList();
		} else {
			lvHrecord.enableUpdateView(false);
			lvHrecord.showFooterView(View.GONE);
			lvHrecord.stopUpdate();
		}
	}
}
