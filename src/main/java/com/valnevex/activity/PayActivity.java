/*
 * Starts a WeChat payment from a single button. The click registers the app with the WeChat API
 * and posts an empty request to the pay endpoint. A success response's data is parsed into
 * WXPayInfo and copied into a PayReq, which is handed to WeChat before the screen closes.
 */
package com.valnevex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.valnevex.R;
import com.valnevex.entity.WXPayInfo;
import com.valnevex.http.JsonResult;
import com.valnevex.http.YbtHttpClient;
import com.valnevex.http.YbtRequestCallBack;
import com.valnevex.json.JsonTools;
import com.valnevex.utils.LoadingUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class PayActivity extends Activity {

	/**
	 * Created in onCreate and used later by both the click handler and the response callback.
	 */
	private IWXAPI api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		
		Button appayBtn = (Button) findViewById(R.id.appay_btn);
		appayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Registration happens on every click, before any request is sent to WeChat.
				api.registerApp("YOUR_WX_APP_ID");
				// Catches exceptions raised while issuing the request and shows their message in a
				// toast.
				try {
					String url = "http://192.168.1.168:8087/test/pay";
					YbtHttpClient client = YbtHttpClient.getInstance(PayActivity.this);
					client.post(url, null, new YbtRequestCallBack<String>(PayActivity.this) {
						@Override
						public void proSuccessData(JsonResult jsonResult) {
							String data= jsonResult.getData();
							LoadingUtils.closeLoadingDialog();
							if (RESPONSE_SUCCESS.equals(jsonResult.getCode())) {
								//将返回的json字符串转化为类对象
								WXPayInfo wXPayInfo = JsonTools.getObject(data, WXPayInfo.class);
								//创建微信支付请求对象
								PayReq req = new PayReq();
								//将参数一一赋值给req
								req.appId = "YOUR_WX_APP_ID";
								req.partnerId = wXPayInfo.getPartnerId();
								req.prepayId = wXPayInfo.getPrepayId();
								req.nonceStr = wXPayInfo.getNonceStr();
								req.timeStamp = wXPayInfo.getTimeStamp();
								// Fixed package value used for WeChat app payments rather than one
								// taken from the server.
								req.packageValue = "Sign=WXPay";
								req.sign = wXPayInfo.getSign();
								//调用微信支付
								api.sendReq(req);	
								// The screen closes only after a success code; any other code
								// closes the dialog and leaves the screen open with no message.
								finish();
							}
						}
					});
				} catch (Exception e) {
					Toast.makeText(PayActivity.this, "错误" + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
