/*
 * Runs an Alipay payment for an order, with the layout supplied by the InjectLayer annotation
 * rather than by code. renderContentView only stores the registration id and the order id from the
 * payload. pay posts the order id, pay channel and hospital id with request type 5, then hands the
 * returned sign string to PayTask on a worker thread. mHandler reports the mapped status with
 * request type 4. Both ids stay empty or null until renderContentView runs.
 */
package com.wellebex.tafckyzxyy.activity.pay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.tafckyzxyy.R;
import com.wellebex.tafckyzxyy.application.AppConfig;
import com.wellebex.tafckyzxyy.application.UrlConfig;
import com.wellebex.tafckyzxyy.base.HsBaseActivity;
import com.wellebex.tafckyzxyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付
 */

@InjectLayer(value = R.layout.pay_main, parent = R.id.layout_main)
public class PayActivityNew extends HsBaseActivity {

	private JSONObject data;
	
	private String regId = "";
	
	private static final int RQF_PAY = 1;
	
	private JSONObject jsonpay;
	
	/**
	 * Order id taken from the payload's orderId, used in both the pay request and the status
	 * report; it is null before renderContentView runs.
	 */
	String orderId;
	
	/**
	 * Same status mapping as PayActivity: 9000, 8000 and 4000 give "2", "1" and "3"; a null or
	 * 6001 status sends nothing; any other code posts an empty order_status.
	 */
	private Handler mHandler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
            Result result = new Result((String) msg.obj);
            switch (msg.what) {  
            case RQF_PAY: {
                String order_status = "";
                
                if (result.resultStatus == null) {
					break;
				}
                
				if (result.resultStatus.equals("9000")) {
					order_status = "2";
				} else {
					if (result.resultStatus.equals("8000")) {
						order_status = "1";
					} else {
						if (result.resultStatus.equals("4000")) {
							order_status = "3";
						}else {
							if("6001".equals(result.resultStatus)){
								break;
							}
						}
					}
				}

				//发送支付订单确认消息
				JSONObject jsonReq = new JSONObject();
				JSONObject jsonEntity = new JSONObject();
				try {
					jsonEntity.put("bId", regId);
					jsonEntity.put("oId", orderId);
					jsonEntity.put("order_status", order_status);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				
				// bId, oId and order_status all go in as URL parameters for request type 4, while
				// the POST body jsonReq stays empty.
				String reqUrl = UrlConfig.getRequestUrl(mThis, 4, jsonEntity);
				
				CloudUtils.sendPostRequest(reqUrl, jsonReq, true, mThis, new JsonResultHandler() {
					
					@InjectHttpOk
					private void success(ResponseEntity responseEntity){
						if (responseEntity.isSuccessResult()) {
							finish();
						}else {
							MessageUtils.showMessage(PayActivityNew.this, "支付失败");
						}
					}
					
					@InjectHttpErr
					private void fail(ResponseEntity responseEntity) {
						MessageUtils.showMessage(mThis, "支付失败");
					}
				});
                
                
                break;  
            } 
            default:  
                break;  
            }  
        };  
   }; 
	
	/**
	 * 检查设备是否已安装指定包名的应用
	 */
	private boolean isAvilible(Context context, String packageName) {
		List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);
	}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
    public void pay(View v) {
    	
        JSONObject urlParam = new JSONObject();
		
		// oId is sent twice, once as a URL parameter and once in the body built below.
		JsonUtils.put(urlParam, "oId", orderId);
		
		
		JSONObject jsonReq = new JSONObject();
		
		try {
			jsonReq.put("oId", orderId);
			jsonReq.put("payChannel", "alipay");
			jsonReq.put("hospitalId", AppConfig.getHospitalID(mThis));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		String reqUrl = UrlConfig.getRequestUrl(mThis, 5, urlParam);
		CloudUtils.sendPostRequest(reqUrl, jsonReq, true, mThis, new JsonResultHandler() {
			
			@InjectHttpOk
			private void success(ResponseEntity entity) {
				if (entity.isSuccessResult()) {
					
					// PayTask is launched only when this package is installed; otherwise a message
					// asks the user to install it and no status is reported.
					if (isAvilible(mThis, "com.eg.android.AlipayGphone")) {
						final String orderInfo =JsonUtils.getStr(entity.getResponse(), "sign");
						// The blocking pay call runs off the main thread; its result comes back to
						// mHandler, which runs on the main looper.
						Thread payThread = new Thread(){
							public void run() {
								PayTask alipay = new PayTask(PayActivityNew.this);
								String result = alipay.pay(orderInfo);
								
								// 将支付结果交给主线程处理
								Message msg = new Message();
								msg.what = RQF_PAY;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}
						};
						
						payThread.start();
					}else {
						MessageUtils.showMessage(PayActivityNew.this, "请安装支付宝");
					}
				} else {
					MessageUtils.showMessage(PayActivityNew.this, "支付失败");
				}
			}
			
			@InjectHttpErr
			private void fail(ResponseEntity entity) {
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		});
		

    }

    @Override
	public void renderContentView(Bundle bundle, JSONObject reJson) {
    	System.out.println("");
    	// No views are filled here; this only stores the ids that pay and mHandler read later.
    	data = CommonManager.parseToData(reJson);
    	regId = JsonUtils.getStr(data, "id");
    	orderId = JsonUtils.getStr(data, "orderId");
	}
    
}
