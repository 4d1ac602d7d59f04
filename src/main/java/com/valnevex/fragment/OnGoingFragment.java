/*
 * Shows a paged, pull-to-refresh list of the logged-in user's records in the ongoing state, and
 * opens the parking-fee screen when a record is tapped. onCreateView inflates the layout only once
 * and reuses it afterwards. initXListView binds the list to an adapter over the shared mRecordList
 * and requests page 1. onRefresh and onLoadMore set currentPage and isRefresh before calling
 * getHrecordList. Its callback replaces or appends rows depending on isRefresh, updates totalPage
 * from the response, and stops the list's update indicator on every outcome.
 */
package com.valnevex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.valnevex.R;
import com.valnevex.activity.StopCarCost;
import com.valnevex.adapter.FragmentRecordHistoryAdapter;
import com.valnevex.common.DataGolbal;
import com.valnevex.entity.ParkregMoney;
import com.valnevex.entity.UserInfo;
import com.valnevex.http.JsonResult;
import com.valnevex.http.YbtHttpClient;
import com.valnevex.http.YbtRequestCallBack;
import com.valnevex.json.JsonTools;
import com.valnevex.utils.CustomToast;
import com.valnevex.utils.IntentUtils;
import com.valnevex.utils.LoadingUtils;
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
 *  Fragment:进行中 
 */
public class OnGoingFragment extends Fragment implements AdapterView.OnItemClickListener,XListView.IXListViewListener{
	private Activity mActivity;
	private View rootView;
	private XListView lvHrecord;
	private FragmentRecordHistoryAdapter adapter;
	/**
	 * The adapter holds this same list instance, so callbacks change it in place and then call
	 * notifyDataSetChanged instead of replacing it.
	 */
	private List<ParkregMoney> mRecordList;
	/**
	 * True after a pull-down refresh and false after load-more; the callback uses it to decide
	 * whether to clear old rows. It starts false, so the first load appends to the empty list.
	 */
	private boolean isRefresh = false;
	private YbtHttpClient client;
	private int currentPage = 1;
	/**
	 * Taken from countPage in each response. It is 0 until the first response arrives, so an early
	 * load-more takes the no-more-pages branch.
	 */
	private int totalPage;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated view is kept across view recreation. On later calls it is detached from its
		// old parent, because Android refuses to add a view that already has a parent.
		if (!NotNull.isNotNull(rootView)) {
			rootView = inflater.inflate(R.layout.fragment_hrecord, container, false);
			lvHrecord = (XListView)rootView.findViewById(R.id.lvHrecord);
			ViewUtils.inject(this, rootView);//加入注解
			initXListView();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	/**
	 * 初始化
	 */
	private void initXListView() {
		lvHrecord.setOnItemClickListener(this);
		lvHrecord.setXListViewListener(this);
		// 设置加载更多可见
		lvHrecord.setPullLoadEnable(true);
		//设置刷新可见
		lvHrecord.setPullRefreshEnable(true);
		// 设置加载更多不更新lastupdate
		lvHrecord.enableUpdateView(false);
		// 设置数据的隐藏时间
		lvHrecord.SetLinearLayoutUpdateTime(View.GONE);
		// 设置数据适配
		mRecordList = new ArrayList<ParkregMoney>();
		adapter = new FragmentRecordHistoryAdapter(mActivity, mRecordList,1);
		lvHrecord.setAdapter(adapter);
		currentPage = 1;
		getHrecordList();// 获取历史列表
	}

	/**
	 * 获取数据
	 */
	private void getHrecordList() {
		final UserInfo userInfo = DataGolbal.getLoginUserInfo();
        client = YbtHttpClient.getInstance(mActivity);
        
        String url = "http://203.0.113.10:8080/Telematics/InitCode";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("commandId", 37);
        params.put("userId", userInfo.getUserId());
        params.put("state","2");//传进行中的值
        params.put("pagesize","3");//默认页面大小
        params.put("currentpage", currentPage+"");
        
        client.post(url, params, new YbtRequestCallBack<String>(mActivity) {
            @Override
            public void proSuccessData(JsonResult jsonResult) {
            	LoadingUtils.closeLoadingDialog();
                // RESPONSE_SUCCESS_0 is inherited from the callback class.
                if (RESPONSE_SUCCESS_0.equals(jsonResult.getCode())) {
                	JSONObject object = JsonTools.getJSONObject(jsonResult.getData());
                	// A missing data object is treated as the end of the list: load-more is turned
                	// off and the footer is hidden.
                	if (object == null) {
                		lvHrecord.enableUpdateView(false);
						lvHrecord.showFooterView(View.GONE);
						lvHrecord.stopUpdate();
					}else {
						// optInt yields 0 when countPage is absent, which makes the next
						// onLoadMore stop without sending a request.
						totalPage = object.optInt("countPage");
						String listString = JsonTools.getString(
								object.toString(), "list", "");
						
						List<ParkregMoney> list = JsonTools.getListObject(listString,
								ParkregMoney.class);
						// For an empty page, a refresh clears the stale rows, while a load-more
						// leaves the list as it is.
						if (list == null || list.size() <= 0) {
							if (isRefresh) {
								mRecordList.clear();
							}
							adapter.notifyDataSetChanged();
							lvHrecord.stopUpdate();
						} else {
							if (isRefresh) {
								if (mRecordList != null && mRecordList.size() > 0) {
									mRecordList.clear();
								}
								currentPage = 1;
							}
							mRecordList.addAll(list);
							adapter.notifyDataSetChanged();
							lvHrecord.stopUpdate();
						}
					}
                } else {
                    CustomToast.showToast(mActivity,jsonResult.getDesc());
                    lvHrecord.stopUpdate();
                    lvHrecord.enableUpdateView(false);
					lvHrecord.showFooterView(View.GONE);
                }
            }

            @Override
            public void proFailure(HttpException error, String msg) {
                super.proFailure(error, msg);
                CustomToast.showToast(mActivity,msg);
                lvHrecord.stopUpdate();
                // For example, if load-more had moved the page from 2 to 3 and then failed, the
                // page goes back to 2, so the next pull asks for page 3 again.
                if (currentPage > 1) {
                    currentPage -= 1;//加载更多失败,退回页码,下次重新请求这一页
                }
            }
        });
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		lvHrecord.enableUpdateView(true);
		lvHrecord.showFooterView(View.VISIBLE);
		// Restarting at page 1 with isRefresh set makes the callback replace the list instead of
		// appending to it.
		currentPage = 1;
		isRefresh = true;
		getHrecordList();
	}
	// 上拉加载更多
	@Override
	public void onLoadMore() {
		isRefresh = false;
		lvHrecord.showFooterView(View.VISIBLE);
		lvHrecord.enableUpdateView(true);
		// For example, with totalPage 4 and currentPage 4, no request is sent and the footer is
		// hidden.
		if (currentPage < totalPage) {
			currentPage += 1;
			getHrecordList();
		} else {
			lvHrecord.enableUpdateView(false);
			lvHrecord.showFooterView(View.GONE);
			lvHrecord.stopUpdate();
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 位置0为列表头部
		if (mRecordList != null && mRecordList.size() > 0 && position > 0 && mRecordList.size() >= position) {
			// List position p maps to index p-1, and the size check keeps that index in range:
			// with 3 records, only positions 1 to 3 are accepted.
			ParkregMoney  hrecordList= mRecordList.get(position-1);
			if (hrecordList != null) {
				String num = hrecordList.getLinceseno();
				if (num != null && !"".equals(num)) {
					// Records with a null or empty number are ignored; otherwise the number is
					// stored in DataGolbal, StopCarCost is opened, and the host activity is
					// finished.
					DataGolbal.setUserCarNum(num);
					IntentUtils.showActivity(mActivity, StopCarCost.class);
					mActivity.finish();
				}
				
			}
		}
		
	}
}
