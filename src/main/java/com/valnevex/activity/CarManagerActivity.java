/*
 * Lists the logged-in user's vehicles by license plate and lets the user bind a new plate. When
 * nobody is logged in, initView opens LoginActivity for result. A return with result code 100
 * builds the screen, and any other result finishes with 101. setViewData wires the views, and
 * initXListView then loads the list through showCarNum into mListTruck, the list that backs the
 * adapter. bindCarNum posts the typed plate and, on success, reloads through onRefresh. Going back
 * reports 100 to the caller if the adapter has a selection, otherwise 101.
 */
package com.valnevex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valnevex.R;
import com.valnevex.adapter.ActivityCarManagerAdapter;
import com.valnevex.common.DataGolbal;
import com.valnevex.entity.Truck;
import com.valnevex.http.JsonResult;
import com.valnevex.http.YbtHttpClient;
import com.valnevex.http.YbtRequestCallBack;
import com.valnevex.json.JsonTools;
import com.valnevex.utils.CustomToast;
import com.valnevex.utils.IntentUtils;
import com.valnevex.utils.LoadingUtils;
import com.valnevex.view.XListView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarManagerActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
	
	private EditText mEdEntryCarNum;
	private TextView mTvCommint;
	private LinearLayout mLinearEntryCarNum;
	private XListView mXListView;
	/**
	 * Read from the launch extras. A value of 1 presets result 100, but any later setResult call
	 * replaces it.
	 */
	private int type;
	/**
	 * The adapter holds this same list object, so updates clear it and refill it in place before
	 * notifying. Assigning a new list to this field would leave the adapter showing stale data.
	 */
	private List<Truck> mListTruck;
	private ActivityCarManagerAdapter adapter;
	@Override
	protected void initView() {
		setContentView(R.layout.activity_car_manager);
		// The login screen is opened with type 2 and request code 100, and setViewData waits until
		// onActivityResult confirms the login.
		if(DataGolbal.getLoginUserInfo() == null){
			Bundle bundle = new Bundle();
			bundle.putInt("type", 2);
			IntentUtils.showActivityForResult(this, LoginActivity.class, bundle, 100);
		}else{
			setViewData();
		}
	}

	
	public void setViewData() {
		mEdEntryCarNum = (EditText) findViewById(R.id.ed_entry_car_num);	//编辑车牌号
		mTvCommint = (TextView) findViewById(R.id.tv_comint);   
		mTvCommint.setOnClickListener(this);
		LinearLayout ll_back = (LinearLayout)findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		// Fills the input with the stored plate only when that plate is non-null and not empty.
		if(DataGolbal.getUserCarNum() != null && !"".equals(DataGolbal.getUserCarNum())){
			mEdEntryCarNum.setText(DataGolbal.getUserCarNum());
		}
		mLinearEntryCarNum = (LinearLayout) findViewById(R.id.ll_entry_car_num);
		TextView mTvAdd = (TextView) findViewById(R.id.tv_add);
		mTvAdd.setOnClickListener(this);
		
		mXListView = (XListView) findViewById(R.id.xlv);
		initXListView();
	}

	private void initXListView() {
		mXListView.setOnItemClickListener(this);
		mXListView.setXListViewListener(this);
		// Only pull-to-refresh is enabled, which matches onLoadMore being empty.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		mXListView.enableUpdateView(false);
		mXListView.SetLinearLayoutUpdateTime(View.GONE);  
		mListTruck = new ArrayList<Truck>();
		adapter = new ActivityCarManagerAdapter(this, mListTruck);
		mXListView.setAdapter(adapter);
		// The first load happens here, after the list and adapter exist, so the response always
		// has a list to fill.
		showCarNum();
		
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if(intent != null){
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				type = bundle.getInt("type");
				if(type == 1){
					setResult(100);
				}
				
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add:	//添加车牌号
			// Tapping add toggles the plate entry row between visible and gone.
			if(mLinearEntryCarNum.getVisibility() == View.VISIBLE){
				mLinearEntryCarNum.setVisibility(View.GONE);
			}else{
				mLinearEntryCarNum.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_comint:	//提交按钮
			if(TextUtils.isEmpty(mEdEntryCarNum.getText())){
				CustomToast.showToast(this,getString(R.string.isEmpty));
			}else{
				bindCarNum();
			}
			break;
		case R.id.ll_back:
			// Result 100 tells the caller a vehicle is selected in the adapter, and 101 tells it
			// none is.
			if(adapter.isSelect()){
				setResult(100);
			}else{
				setResult(101);
			}
			finish();
			break;
		}
		
	}
	
	/**
	 * 绑定车牌号
	 */
	private void bindCarNum(){
		LoadingUtils.closeLoadingDialog();
		String url = "http://203.0.113.10:8080/Telematics/InitCode";
		Map<String, Object> params = new HashMap<String, Object>();
		// This needs a logged-in user, which holds because the submit button is only wired after
		// setViewData runs.
		params.put("userId", DataGolbal.getLoginUserInfo().getUserId());
		params.put("commandId", 25);
		params.put("licenseno", mEdEntryCarNum.getText().toString());
		
		YbtHttpClient client = YbtHttpClient.getInstance(this);
		client.post(url, params, new YbtRequestCallBack<String>(this){
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				// The server's description is shown in a toast on success and on failure alike.
				if(RESPONSE_SUCCESS_0.equals(jsonResult.getCode())){
					DataGolbal.setUserCarNum(mEdEntryCarNum.getText().toString());	//设置用户车牌号
					setResult(100);
					mLinearEntryCarNum.setVisibility(View.GONE);
					// Success saves the plate globally, hides the entry row and reloads the list.
					onRefresh();	//刷新数据
				}
				Toast.makeText(CarManagerActivity.this, jsonResult.getDesc(), Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * 请求车牌号
	 */
	private void showCarNum(){
		LoadingUtils.closeLoadingDialog();
		String url = "http://203.0.113.10:8080/Telematics/InitCode";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", DataGolbal.getLoginUserInfo().getUserId());
		params.put("commandId", 33);
		
		YbtHttpClient client = YbtHttpClient.getInstance(this);
		client.post(url, params, new YbtRequestCallBack<String>(this){
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				if(RESPONSE_SUCCESS_0.equals(jsonResult.getCode())){
					String data = jsonResult.getData();
					// Every branch ends the refresh indicator. Null or empty data, or a parsed
					// list of size 0 (for example "[]"), clears the list so that no stale plates
					// remain.
					if(data != null && !"".equals(data)){
						List<Truck> list = JsonTools.getListObject(jsonResult.getData(),Truck.class);
						if(list != null && list.size() > 0){
							mListTruck.clear();
							mListTruck.addAll(list);
							adapter.notifyDataSetChanged();
							mXListView.stopUpdate();
						}else{
							mListTruck.clear();
							adapter.notifyDataSetChanged();
							mXListView.stopUpdate();
						}
					}else{
						mListTruck.clear();
						adapter.notifyDataSetChanged();
						mXListView.stopUpdate();
					}
					
				}else{
					mXListView.stopUpdate();
				}
				
			}
			@Override
			public void proFailure(HttpException arg0, String arg1) {
				// A network failure also stops the refresh indicator, so a pull-to-refresh never
				// stays spinning.
				mXListView.stopUpdate();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 100 from the login screen builds the view. Backing out of the login, or any
		// other result, finishes this screen with 101.
		if(resultCode == 100){
			setViewData();
		}else{
			setResult(101);
			finish();
		}
	}


	@Override
	public void onRefresh() {
		// Shows the pull header's update state and hides the footer before reloading.
		mXListView.enableUpdateView(true);
		mXListView.showFooterView(View.GONE);
		showCarNum();
	}


	@Override
	public void onLoadMore() {
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RadioButton radioButton = (RadioButton) view.findViewById(R.id.radio_btn);
		// Tapping a row whose radio button is checked closes the screen without setting a new
		// result here.
		if(radioButton.isChecked()){
			finish();
		}
	}


	@Override
	public boolean onKeyDown(final int keyCode,final KeyEvent event) {
		boolean mBoolean = false;
		// The hardware back key sets the same 100 or 101 result as the back row. It returns true
		// so the default back handling does not run as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(adapter.isSelect()){
				setResult(100);
			}else{
				setResult(101);
			}
			finish();
			mBoolean = true;
		} else {
			mBoolean = super.onKeyDown(keyCode, event);
		}
		return mBoolean;
	}
}
