/*
 * Shows a registration's payment details and runs an Alipay payment for it. renderContentView
 * parses the incoming JSON, fills the appointment and fee views, and stores the registration id in
 * regId. pay then asks the server (request type 1) for a signed order string and runs PayTask on a
 * worker thread. The worker posts the result to mHandler, which maps the result status to an
 * order_status and reports it back with request type 2. renderContentView must therefore run
 * before pay, because both requests read regId.
 */
package com.wellebex.tafckyzxyy.activity.pay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.tafckyzxyy.R;
import com.wellebex.tafckyzxyy.application.UrlConfig;
import com.wellebex.tafckyzxyy.base.BaseActivity;
import com.wellebex.tafckyzxyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付
 */
public class PayActivity extends BaseActivity {

	/**
	 * Registration payload returned by CommonManager.parseToData; its nested department, doctor,
	 * expect and patient objects feed the views.
	 */
	private JSONObject data;
	
	/**
	 * Registration id read in renderContentView and sent as the id URL parameter, both when
	 * fetching the signed order and when reporting its status; it stays empty until
	 * renderContentView runs.
	 */
	private String regId = "";
	
	// 商户PID
	public static final String PARTNER = "YOUR_PARTNER_ID";
	// 商户收款账号
	public static final String SELLER = "YOUR_SELLER_ACCOUNT";
	// 商户私钥，
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
	// 商户公钥，
	public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
	
	/**
	 * The what code of the message the pay thread posts; mHandler acts only on this value.
	 */
	private static final int RQF_PAY = 1;
	
	/**
	 * Collects the displayed values as raw strings, so the fees are stored before the -1 to 0
	 * substitution made for display.
	 */
	private JSONObject jsonpay;
	
	/**
	 * This no-argument Handler is created as an activity field on the main thread, so it delivers
	 * to the main looper; finish and the messages below therefore run on the UI thread even though
	 * the payment result comes from a worker thread.
	 */
	private Handler mHandler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
            Result result = new Result((String) msg.obj);
            switch (msg.what) {  
            case RQF_PAY: {
                String order_status = "";
                
                // A break inside these ifs leaves the whole switch, so no status is reported to
                // the server.
                if (result.resultStatus == null) {
					break;
				}
                
				// Mapping: 9000 sends "2", 8000 sends "1" and 4000 sends "3"; 6001 breaks out and
				// sends nothing; any other status still posts, with an empty order_status.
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
				JSONObject urlParam = new JSONObject();
				JSONObject jsonEntity = new JSONObject();
				
				JsonUtils.put(urlParam, "id", regId);
				JsonUtils.put(jsonEntity, "order_status", order_status);
				
				// Request type 2 carries the id as a URL parameter, while the status travels in
				// the POST body.
				String reqUrl = UrlConfig.getRequestUrl(mThis, 2, urlParam);

				
				CloudUtils.sendPostRequest(reqUrl, jsonEntity, true, mThis, new JsonResultHandler() {
					
					@InjectHttpOk
					private void success(ResponseEntity responseEntity){
						if (responseEntity.isSuccessResult()) {
							// The activity closes only when the server accepts the status;
							// otherwise it stays open and shows a failure message.
							finish();
						}else {
							MessageUtils.showMessage(PayActivity.this, "支付失败");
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
		// Builds a list of every installed package name and checks whether the given name is in
		// it; a null package list leaves the list empty, so the result is false.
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
		
		JsonUtils.put(urlParam, "id", regId);
		// Request type 1 carries only the registration id; the sign field of the response is
		// passed whole to PayTask as the order string.
		String reqUrl = UrlConfig.getRequestUrl(mThis, 1, urlParam);
		
		CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {
			
			@InjectHttpOk
			private void success(ResponseEntity responseEntity){
				if (responseEntity.isSuccessResult()) {
					
					// 已安装支付宝时才发起支付
					if (isAvilible(mThis, "com.eg.android.AlipayGphone" )) {
						final String orderInfo = JsonUtils.getStr(responseEntity.getResponse(), "sign");
				        
				        // PayTask.pay blocks until the payment finishes, so it runs off the main
				        // thread; its result string goes back through mHandler.
				        Thread payThread = new Thread(){
				        	public void run() {
				    			PayTask alipay = new PayTask(PayActivity.this);
				    			String result = alipay.pay(orderInfo);

				    			// 将支付结果交给主线程处理
				    			Message msg = new Message();
				    			msg.what = RQF_PAY;
				    			msg.obj = result;
				    			mHandler.sendMessage(msg);
				    		}
				        };
				        payThread.start();
					} else {
						MessageUtils.showMessage(PayActivity.this, "请安装支付宝");
					}

				}else {
					MessageUtils.showMessage(PayActivity.this, "支付失败");
				}
			}
			
			@InjectHttpErr
			private void fail(ResponseEntity responseEntity) {
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		});
    }

    /**
	 * get the sdk version. 获取SDK版本号
	 * 
	 */
    public void getSDKVersion() {
        PayTask payTask = new PayTask(this);
        // Shows the version string PayTask reports as a message.
        String version = payTask.getVersion();
        MessageUtils.showMessage(mThis, version);
    }


    /**
     * create the order info. 创建订单信息
     * 
     */
    public static String getOrderInfo(String subject, String body, String price) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + "http://notify.msp.hk/notify.htm" + "\"";

        // 接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&show_url=\"m.alipay.com\"";

        // Each field is written as key="value" and joined by &, with fixed values for service,
        // payment_type, charset, the 30-minute timeout and show_url; subject, body and price are
        // inserted as given.
        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 生成商户订单号
     * 
     */
    public static String getOutTradeNo() {
        // The pattern gives ten characters (month, day, hour, minute and second); after the random
        // int is appended and the result is cut to 15 characters, five characters of the random
        // part remain. Example: 0315142530 plus 1843921733 gives 031514253018439, and a negative
        // int such as -1843921733 gives 0315142530-1843.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    /**
     * sign the order info. 对订单信息进行签名
     * 
     * @param content
     *            待签名订单信息
     */
    public static String sign(String content) {
        // Delegates to Rsa.sign, with the RSA_PRIVATE constant as the key.
        return Rsa.sign(content, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     * 
     */
    public static String getSignType() {
        return "sign_type=\"RSA\"";
    }
    
    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject reJson) {
    	// The layout must be added before the findViewById calls below, because views not yet in
    	// the layout cannot be found.
    	addMainView(R.layout.pay_main);
    	
    	jsonpay = new JSONObject();
    	
    	data = CommonManager.parseToData(reJson);
    	
    	// Must be set here, because both pay and the status report in mHandler read regId.
    	regId = JsonUtils.getStr(data, "id");
    	
    	try {
    		JSONObject dep = JsonUtils.getJson(data, "department");
    		JSONObject doc = JsonUtils.getJson(data, "doctor");
    		JSONObject expect = JsonUtils.getJson(data, "expect");
    		JSONObject pat = JsonUtils.getJson(data, "patient");
    		
    		TextView certificate = (TextView) findViewById(R.id.zhifu_register_id_text);
    		TextView department = (TextView) findViewById(R.id.zhifu_register_department_text);
    		TextView doctor = (TextView) findViewById(R.id.zhifu_register_zj_text);
    		TextView time = (TextView) findViewById(R.id.zhifu_register_time_text);
    		TextView num = (TextView) findViewById(R.id.zhifu_register_num_text);
    		TextView patient = (TextView) findViewById(R.id.zhifu_register_name_text);
    		TextView createTime = (TextView) findViewById(R.id.zhifu_register_buy_time_text);
    		TextView money = (TextView) findViewById(R.id.all_money_text);
    		TextView extraFee = (TextView) findViewById(R.id.zhifu_register_buy_extra_fee_text);
    		TextView fee = (TextView) findViewById(R.id.zhifu_register_buy_fee_text);
    		
    		String password = JsonUtils.getStr(data, "password");
    		certificate.setText(password);
    		
    		String depname = JsonUtils.getStr(dep, "name");
    		department.setText(depname);
    		
    		String docname = JsonUtils.getStr(doc, "name");
    		doctor.setText(docname);
    		
    		String expectDate = JsonUtils.getStr(expect, "date");
    		String expectTime = JsonUtils.getStr(expect, "time");
    		time.setText(expectDate + " " + expectTime);
    		
    		String index = JsonUtils.getStr(expect, "index");
    		num.setText("第" + index + "号");
    		
    		String pname = JsonUtils.getStr(pat, "name");
    		patient.setText(pname);
    		
    		String createtime = JsonUtils.getStr(data, "created");
    		createTime.setText(createtime);
    		
    		// -1 表示无费用，显示为 0
    		String serviceFee = JsonUtils.getInt(expect, "serviceFee") + "";
    		// The int is turned into a string and parsed back as a double, so 15 displays as 15.0元
    		// and -1 displays as 0.0元.
    		double serviceFeeD = Double.parseDouble(serviceFee) == -1 ? 0.0 : Double.parseDouble(serviceFee);
    		extraFee.setText(serviceFeeD + "" + "元");
    		
    		String regFee = JsonUtils.getInt(expect, "regFee") + "";
    		double regFeeD = Double.parseDouble(regFee) == -1 ? 0.0 : Double.parseDouble(regFee);
    		fee.setText(regFeeD + "" + "元");
    		
    		String cost = JsonUtils.getInt(expect, "cost") + "";
    		// cost gets no -1 substitution, so a value of -1 would display as -1.0元.
    		money.setText(Double.parseDouble(cost) + "" + "元");
    		
    		// JSONObject.put is declared to throw JSONException, which is caught below; if it is
    		// thrown, the remaining keys are not filled, while the views set above keep their
    		// text.
    		jsonpay.put("password", password);
    		jsonpay.put("depname", depname);
    		jsonpay.put("time", expectDate + expectTime);
    		jsonpay.put("index", index);
    		jsonpay.put("pname", pname);
    		jsonpay.put("xdtime", createtime);
    		jsonpay.put("serviceFee", serviceFee);
    		jsonpay.put("regFee", regFee);
    		jsonpay.put("docname", docname);
    		
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
	}
    
    
}
