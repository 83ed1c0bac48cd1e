/*
 * Shows descriptive HTML and a reminder switch loaded from the server, and opens the date editor.
 * loadHtml fetches the content into newData, which then serves three purposes: it is the editor's
 * start data, it supplies the dates resent when the switch changes, and it holds the value the
 * switch falls back to if saving fails. The editor returns result code 1 after saving, which
 * triggers a fresh load.
 */
package com.wellebex.tafckyzxyy.activity.gravida;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientuikit.listener.OnClickEffectiveListener;
import com.wellebex.medclientuikit.ui.widget.SwitchView;
import com.wellebex.tafckyzxyy.R;
import com.wellebex.tafckyzxyy.application.UrlConfig;
import com.wellebex.tafckyzxyy.base.HsBaseActivity;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 摘要：
 * 		孕妇健康档案
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_antenatal_start)
public class AntenatalStartActivity extends  HsBaseActivity implements SwitchView.SwitchViewDelegate{
	
	@InjectAll
	Views vs;
	class Views {
		public WebView antenatal_webview;
		private SwitchView antenatal_remind_switch;
		public Button antenatal_button;
	}
	
	/**
	 * Null until the first successful load, so the start button does nothing until then.
	 */
	private JSONObject newData ;
	
	/**
	 * 界面加载
	 */
	@Override
	public void renderContentView(Bundle savedInstanceState,JSONObject initParam) {
		
		loadHtml();
		vs.antenatal_remind_switch.setToggleText("开","关");
		vs.antenatal_remind_switch.setDelegate(this);
		vs.antenatal_button.setOnClickListener(new OnClickEffectiveListener(){
			@Override
			public void onClickEffective(View v) {
				if(newData!=null){
					goStart(newData.toString());
				}
			}
		});
	}
	
	public void goStart(String data){
		// The loaded JSON, as text, becomes the editor's start parameter.
		openActivityForResult(0, makeStyle(AntenatalActivity.class, 7, "健康孕妈", "back", "返回", null, "完成"), data);
	}
	
	
	/**
	 * A result reported as unsuccessful closes the screen, while a transport failure only shows a
	 * message and keeps it open.
	 */
	public void  loadHtml(){
		try{
			String reqUrl = UrlConfig.getRequestUrl(mThis, 1031, new JSONObject());
			
			CloudUtils.sendGetRequest(reqUrl, true, mThis,  new JsonResultHandler() {
				@InjectHttpOk
				private void success(ResponseEntity re) {
					System.out.println(re);
					//服务器连接成功了，但是取到的内容可能是错误的内容
					if (re.isSuccessResult()) {
						// Keeps the whole content so later saves can resend its lmp and expect
						// values.
						newData = re.getContent();
						String html = JsonUtils.getStr(newData,"description");
						int remind = JsonUtils.getInt(newData,"remind");
						vs.antenatal_remind_switch.setToggleValue(remind);
						vs.antenatal_webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
					} else {
						Toast.makeText(mThis, re.getMessage(), Toast.LENGTH_LONG).show();
						finish();
					}
				}
				
				@InjectHttpErr
				private void fail(ResponseEntity re) {
					//服务器连接失败
					Toast.makeText(mThis, "网络请求失败", Toast.LENGTH_LONG).show();
				}
			});
		}catch(Exception e){
			finish();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 triggers a reload whichever request returned it, so the edited dates and
		// text are refreshed.
		if(1==resultCode){
			loadHtml();//重新载入
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	/**
	 * Saves only the switch change and reuses the loaded dates.
	 */
	public void schRemindClick(){
		try{
			String strDate1 = JsonUtils.getStr(newData,"lmp");
			String strDate2 = JsonUtils.getStr(newData,"expect");
			int remind = vs.antenatal_remind_switch.getToggleValue();
			
			JSONObject params = new JSONObject();
			params.put("lmp", strDate1);
			params.put("expect", strDate2);
			params.put("remind",remind);
			String reqUrl = UrlConfig.getRequestUrl(mThis, 1032, new JSONObject());
			CloudUtils.sendPostRequest(reqUrl,params, false, mThis,  new JsonResultHandler() {

				@InjectHttpOk
				private void success(ResponseEntity re) {
					System.out.println(re);
					//服务器连接成功了，但是取到的内容可能是错误的内容
					if (re.isSuccessResult()) {
						// newData keeps the last remind value the server accepted.
						JsonUtils.put(newData,"remind",vs.antenatal_remind_switch.getToggleValue() );
					} else {
						Toast.makeText(mThis, re.getMessage(), Toast.LENGTH_LONG).show();
						// On rejection, the switch is put back to the last accepted value.
						vs.antenatal_remind_switch.setToggleValue(JsonUtils.getInt(newData,"remind"));
					}
				}

				@InjectHttpErr
				private void fail(ResponseEntity re) {
					//服务器连接失败
					Toast.makeText(mThis, "网络请求失败", Toast.LENGTH_LONG).show();
					vs.antenatal_remind_switch.setToggleValue(JsonUtils.getInt(newData,"remind"));
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Every change of the toggle triggers a save.
		schRemindClick();
	}
}
