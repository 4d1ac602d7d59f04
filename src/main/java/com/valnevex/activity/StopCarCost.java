/*
 * Parking payment screen for the user's saved car number. With no number saved, it first opens
 * CarManagerActivity for a result. getPayData fetches the current fee (commandId 135), shows it
 * and keeps the raw JSON. It then schedules itself again after one minute on a Timer, so the fee
 * keeps refreshing. Tapping pay cancels that refresh and sends the stored JSON to place an order
 * (commandId 136). On success it builds a PayReq from the reply and sends it through the IWXAPI;
 * on failure it restarts the refresh.
 */
package com.valnevex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnevex.R;
import com.valnevex.common.DataGolbal;
import com.valnevex.entity.ParkregMoney;
import com.valnevex.entity.WXPayInfo;
import com.valnevex.http.JsonResult;
import com.valnevex.http.YbtHttpClient;
import com.valnevex.http.YbtRequestCallBack;
import com.valnevex.json.JsonTools;
import com.valnevex.utils.CustomToast;
import com.valnevex.utils.IntentUtils;
import com.valnevex.utils.LoadingUtils;
import com.lidroid.xutils.exception.HttpException;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This is Class for 停车缴费Activity
 * 
 */
public class StopCarCost extends BaseActivity implements View.OnClickListener  {
	private TextView tvStopCatCost, tvStopStartTime, tvCurTime, tvStopTotalPay, tvPay;
	private TextView tv_stop_name,tv_car_num;
	/**
	 * Raw fee JSON from the last refresh; pay() sends it unchanged as the order body.
	 */
	private String mJsonData;
	private ParkregMoney parkregMoney;
	private YbtHttpClient client;
	private IWXAPI api;
	/**
	 * Drives the one-minute fee refresh. It is set to null once cancelled, and a null timer stops
	 * further scheduling.
	 */
	private Timer timer ;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_stop_car_cost);
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
		
		tvStopCatCost = (TextView) findViewById(R.id.tv_stop_car_cost);
		tvStopStartTime = (TextView) findViewById(R.id.tv_stop_car_time);
		tvStopTotalPay = (TextView) findViewById(R.id.tv_total_pay);
		tvCurTime = (TextView) findViewById(R.id.tv_stop_car_cur_time);
		tvPay = (TextView) findViewById(R.id.tv_pay);
		tv_stop_name=(TextView) findViewById(R.id.tv_stop_name);
		tv_car_num=(TextView) findViewById(R.id.tv_car_num);
		tvPay.setOnClickListener(this);
		TextView title_bar_text = (TextView) findViewById(R.id.title_bar_text);
		title_bar_text.setVisibility(View.INVISIBLE);
		TextView tv_center = (TextView) findViewById(R.id.tv_center);
		tv_center.setText(getString(R.string.stop_car_cost));
		// 初始化左上角
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		LinearLayout ll_center = (LinearLayout) findViewById(R.id.ll_center);
		ll_center.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(this);
		timer = new Timer();
	}

	@Override
	protected void initData() {
		client = YbtHttpClient.getInstance(this);
		// A null or empty car number means there is no car to query, so the car manager opens with
		// type 1 and request code 100.
		if(DataGolbal.getUserCarNum()!=null&&!"".equals(DataGolbal.getUserCarNum())){
			getPayData();
		}else{
			
			Bundle bundle=new Bundle();
			bundle.putInt("type", 1);
			IntentUtils.showActivityForResult(this, CarManagerActivity.class, bundle, 100);
		}
	}

	private void getPayData() {
		String url = "http://203.0.113.10:8080/Telematics/InitCode";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("commandId", 135);
		params.put("licenseno", DataGolbal.getUserCarNum());
		client.post(url, params, new YbtRequestCallBack<String>(this) {

			@Override
			public void proSuccessData(JsonResult jsonResult) {
				
				mJsonData = jsonResult.getData();
				// With no fee data the pay button is hidden and no refresh is scheduled, so the
				// screen stops polling.
				if (jsonResult.getData() == null||"".equals(jsonResult.getData())) {
					Toast.makeText(StopCarCost.this, jsonResult.getDesc(), Toast.LENGTH_SHORT).show();
					tvPay.setVisibility(View.GONE);
					return;
				}
				parkregMoney = JsonTools.getObject(mJsonData, ParkregMoney.class);
				if (parkregMoney != null) {
					tvStopCatCost.setText(parkregMoney.getRegmoney());
					tvStopStartTime.setText(parkregMoney.getStarttime());
					tvStopTotalPay.setText(parkregMoney.getMoney());
					tvCurTime.setText(parkregMoney.getTime());
					tv_stop_name.setText(parkregMoney.getParkname());
					tv_car_num.setText(parkregMoney.getLinceseno());
					tvPay.setVisibility(View.VISIBLE);
				}
				
				Toast.makeText(StopCarCost.this, getString(R.string.pay_time), Toast.LENGTH_SHORT).show();
				// 一分钟后重新获取停车费用(已支付或已离开页面时计时器已取消)
				if (timer == null) {
					return;
				}
				// java.util.Timer runs the task on its own background thread, so the request is
				// posted back to the UI thread. Each successful response schedules the next one,
				// forming a chain of refreshes one minute apart.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								getPayData();
							}
						});
					}
				}, 60000);
			}

			@Override
			public void proFailure(HttpException exception, String msg) {
				super.proFailure(exception, msg);

				LoadingUtils.closeLoadingDialog();
				CustomToast.showToast(StopCarCost.this, msg);
				 
			}
		
		});
	}
	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_pay: //统一下单并拉起微信支付
			// Refreshing stops while the order is placed, so a new fee response cannot replace
			// mJsonData mid-payment.
			if(timer!=null){
				timer.cancel();
				timer = null;
			}
			api.registerApp("WX_APP_ID_PLACEHOLDER");
			pay();
			break;
		case R.id.ll_back:
			if(timer!=null){
				timer.cancel();
				timer = null;
			}
			finish();
			break;
		}
		
	}
	
	
	/**
	 * 统一下单
	 */
	private void pay() {
		String url = "http://203.0.113.10:8080/Telematics/InitCode";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("commandId", 136);
		params.put("parkregmoney", mJsonData);
		client.post(url, params, new YbtRequestCallBack<String>(this) {
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				String data = jsonResult.getData();
				// RESPONSE_SUCCESS is the only code that launches payment. The request takes
				// partner, prepay id, nonce, time stamp and sign from the server reply, plus a
				// fixed package value.
				if (RESPONSE_SUCCESS.equals(jsonResult.getCode()))  //200 为统一下单成功 才拉起微信支付
				{
					WXPayInfo wXPayInfo = JsonTools.getObject(data, WXPayInfo.class);
					PayReq req = new PayReq();
					req.appId = "WX_APP_ID_PLACEHOLDER";
					req.partnerId = wXPayInfo.getPartnerId();
					req.prepayId = wXPayInfo.getPrepayId();
					req.nonceStr = wXPayInfo.getNonceStr();
					req.timeStamp = wXPayInfo.getTimeStamp();
					req.packageValue = "Sign=WXPay";
					req.sign = wXPayInfo.getSign();
					api.sendReq(req);
					finish();
					
				} else {
					// 下单失败:提示并继续每分钟更新停车费用
					CustomToast.showToast(StopCarCost.this, jsonResult.getDesc());
					// A cancelled java.util.Timer rejects new tasks, so a fresh one is made before
					// getPayData restarts the refresh chain.
					timer = new Timer();
					getPayData();
				}
				
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// This branch tests resultCode, not requestCode. 100 means the car manager returned a car,
		// so the fee is fetched; any other result closes this screen.
		if(resultCode==100){
			getPayData();
		}else{
			finish();
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a pending refresh so no request starts after the screen is gone.
		if (timer != null) {
			timer.cancel();
		}
	}
	
}
