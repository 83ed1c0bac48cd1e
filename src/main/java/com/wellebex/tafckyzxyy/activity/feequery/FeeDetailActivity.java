/*
 * Shows a fee statement as a web page in an embedded WebView. It builds the page URL from the
 * incoming JSON and from the server and hospital settings. The "t" field picks the query shape: 1
 * sends hosNo, name and hosOderNo, and 0 sends c, n, st and et. When AppConfig.checkBrowser
 * reports the named package, the host, port and hospital id come either from stored host settings
 * or from debug config keys. Cookies are synced before loading. A progress dialog stays up until
 * the first page finishes.
 */
package com.wellebex.tafckyzxyy.activity.feequery;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.tafckyzxyy.R;
import com.wellebex.tafckyzxyy.application.AppConfig;
import com.wellebex.tafckyzxyy.application.UrlConfig;
import com.wellebex.tafckyzxyy.base.HsBaseActivity;
import com.wellebex.tafckyzxyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent=R.id.layout_main,value = R.layout.activity_feedetail)
public class FeeDetailActivity extends HsBaseActivity {

		
	/**
	 * Parsed from t; only 0 and 1 build a URL, and any other value leaves url empty.
	 */
	int type;
	String t;
	private ProgressDialog progress;
	@Override
	public void renderContentView(Bundle savedInstanceState,	JSONObject infoData) {
		JSONObject data = CommonManager.parseToData(infoData);
		t = JsonUtils.getStr(data, "t");
		// t must hold an integer string, otherwise parseInt throws NumberFormatException and
		// rendering stops.
		type = Integer.parseInt(t);
		//正式环境链接
		String url = "";
		String hos_id = Ioc.getIoc().getConfigValue("hospital_id");
		String server_ip = Ioc.getIoc().getConfigValue("server_ip");
		String server_port = Ioc.getIoc().getConfigValue("server_port");
		//是否是调试浏览器
		if(AppConfig.checkBrowser(mThis,"com.wellebex.hundsundebug")){
			String ser_str = AppConfig.getHostAndPort(mThis);
			try {
				// A non-empty stored string is read as JSON with keys setHost, setPort and
				// setHosId; an empty one falls back to the debug config values.
				if(!ser_str.isEmpty()){
					JSONObject ser_json = new JSONObject(ser_str);
					server_ip = JsonUtils.getStr(ser_json, "setHost");
					server_port = JsonUtils.getStr(ser_json, "setPort");
					hos_id = JsonUtils.getStr(ser_json, "setHosId");
				}else{
					//测试环境链接
					hos_id = Ioc.getIoc().getConfigValue("hospital_id");
					server_ip = Ioc.getIoc().getConfigValue("server_ip_debug");
					server_port = Ioc.getIoc().getConfigValue("server_port_debug");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		String base = CloudUtils.getServerHost(server_ip, server_port) + "/";
		if(type==1){
			// For example, with hosNo 123, this yields a URL ending in
			// "/patient/fees/content.html?c=123&n=<name>&t=1&f=<hosOderNo>", with the values
			// appended unencoded.
			url = base + UrlConfig.getApiUrl(this, "fees") + "/hospitals/"+hos_id+"/patient/fees/content.html?"
					+ "c=" + JsonUtils.getStr(data, "hosNo")
					+ "&n=" + JsonUtils.getStr(data, "name")
					+ "&t=1"
					+ "&f=" + JsonUtils.getStr(data, "hosOderNo");
		}else if(type==0){
			url = base + UrlConfig.getApiUrl(this, "fees") + "/hospitals/"+hos_id+"/patient/fees/content.html?"
					+ "c=" + JsonUtils.getStr(data, "c")
					+ "&n=" + JsonUtils.getStr(data, "n")
					+ "&t=0"
					+ "&st=" + JsonUtils.getStr(data, "st")
					+ "&et=" + JsonUtils.getStr(data, "et");
		}
		
		// Cookies are copied for this URL before loadUrl so the page request carries them.
		AppConfig.synCookies(this, url);
		vs.fee_webview.getSettings().setJavaScriptEnabled(true);
		vs.fee_webview.loadUrl(url);
		progress = ProgressDialog.show(this, "", "Loading...");
        // Cancelable lets the user dismiss the dialog with Back if the page never finishes.
        progress.setCancelable(true);
        vs.fee_webview.setWebViewClient(new WebViewClient() {
			
        	@Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                // Loads every followed link inside this WebView instead of handing it to an
                // external browser.
                view.loadUrl(url);  
                return true;
            }
        	
			@SuppressWarnings("deprecation")
			@Override
			public void onPageFinished(WebView view, String url) {
				// onPageFinished can fire again for later pages, so the dialog is dismissed only
				// while it is still showing.
				if(progress.isShowing()){
					progress.dismiss();
				}
			}
			
        });
	}
	class Views{
		private WebView fee_webview;
	}
	@InjectAll
	Views vs;
}
