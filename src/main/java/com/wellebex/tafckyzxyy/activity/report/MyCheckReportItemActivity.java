/*
 * Shows one examination report as a web page, using the "url" field of the data passed in. It
 * first copies cookies for that address, turns on JavaScript and starts loading it into the
 * WebView. A cancelable progress dialog is then shown, and the page client closes it when a page
 * finishes loading. If the url is missing or empty, nothing is loaded and no dialog appears.
 */
package com.wellebex.tafckyzxyy.activity.report;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.tafckyzxyy.R;
import com.wellebex.tafckyzxyy.application.AppConfig;
import com.wellebex.tafckyzxyy.base.HsBaseActivity;
import com.wellebex.tafckyzxyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * @description: 检查结果单详情 <br>
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_mycheckreportitem)
public class MyCheckReportItemActivity extends HsBaseActivity {

	@InjectView
	private WebView report_webview;
	private String url;
    private ProgressDialog progressBar;
    String  name;
    String  card;
    String  reportType;
    
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject msgObj) {
		
		JSONObject objData = CommonManager.parseToData(msgObj);
		url = JsonUtils.getStr(objData, "url");
		// An empty or absent url skips all WebView setup, so the screen stays blank.
		if(url!=null && !"".equals(url))
		{
			// Cookies are synced before loadUrl so that the first request already carries them.
			AppConfig.synCookies(MyCheckReportItemActivity.this, url);
			report_webview.getSettings().setJavaScriptEnabled(true);
			report_webview.loadUrl(url);
			// 进度框
			progressBar = ProgressDialog.show(this, "", "请稍候...");  
			// A cancelable dialog lets the user dismiss it with back if the page never finishes.
			progressBar.setCancelable(true);
			
			report_webview.setWebViewClient(new WebViewClient() {
	
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Reloading the link in the same view and returning true keeps navigation
					// inside this WebView instead of handing it to another app.
					view.loadUrl(url);
					return true;
				}
	
				
				@Override
				public void onPageFinished(WebView view, String url) {
					// onPageFinished can fire once for each page or redirect, so the dialog is
					// only dismissed while it is still showing.
					if (progressBar.isShowing()) {
						progressBar.dismiss();
					}
				}
			});
		}		
	}
}
