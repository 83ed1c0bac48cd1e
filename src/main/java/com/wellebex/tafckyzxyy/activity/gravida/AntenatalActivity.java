/*
 * Lets the user set a start date and an expected date kept 280 days apart, and saves both to the
 * server. renderContentView defaults the start to today and the end to 280 days later, then
 * overrides either one with the lmp and expect values from the data start parameter. Each date row
 * opens a date dialog whose listener sets the chosen date and recomputes the other. The right
 * title button posts both dates with the unchanged remind value and, on success, returns result
 * code 1 and closes.
 */
package com.wellebex.tafckyzxyy.activity.gravida;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.tafckyzxyy.R;
import com.wellebex.tafckyzxyy.application.UrlConfig;
import com.wellebex.tafckyzxyy.base.HsBaseActivity;
import com.medutilities.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 摘要：
 * 		孕妇健康档案
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_antenatal)
public class AntenatalActivity extends HsBaseActivity {
	
	@InjectAll
	Views vs;
	class Views {
		@InjectBinder(listeners = OnClick.class, method = "click")
		public RelativeLayout antenatal_date1_layout;
		public TextView antenatal_date1_text;
		@InjectBinder(listeners = OnClick.class, method = "click")
		public RelativeLayout antenatal_date2_layout;
		public TextView antenatal_date2_text;
	}
	
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	/**
	 * The id tells the listener which date was edited, so one listener class serves both rows.
	 */
	private DateListener dateListener1 = new DateListener(1);
	private DateListener dateListener2 = new DateListener(2);
	/**
	 * Taken from the start data and sent back unchanged by clickRightButton.
	 */
	private int remind;
	
	//时间起点
	public Calendar date1;
	//时间终点
	public Calendar date2;
	
	public void click(View v) {
		switch (v.getId()) {
		case R.id.antenatal_date1_layout://第一个时间选择
			// The dialogs open at the dates currently held, so renderContentView must have set
			// date1 and date2 first.
			new DatePickerDialog(this, dateListener1, date1.get(Calendar.YEAR), date1.get(Calendar.MONTH), date1.get(Calendar.DATE)).show();
			break;
		case R.id.antenatal_date2_layout://第二个时间选择
			new DatePickerDialog(this, dateListener2, date2.get(Calendar.YEAR), date2.get(Calendar.MONTH), date2.get(Calendar.DATE)).show();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 界面加载
	 */
	@Override
	public void renderContentView(Bundle savedInstanceState,JSONObject initParam) {
		
		date1 = Calendar.getInstance(Locale.CHINA);
		vs.antenatal_date1_text.setText(formatter.format(date1.getTime()));

		//右边面板初始化
		date2 = (Calendar)date1.clone();
		// Cloning gives date2 its own copy, so adding 280 days leaves date1 at today.
		date2.add(Calendar.DAY_OF_YEAR, 280);
		vs.antenatal_date2_text.setText(formatter.format(date2.getTime()));
		
		try{
			String strData = JsonUtils.getStr(initParam,"data");
			// Server values replace the defaults independently, so supplying only one leaves the
			// other at its computed default. Any parse error is only logged.
			if(strData!=null&&strData.length()>0){
				JSONObject jsonData = new JSONObject(strData);
				String strDate1 = JsonUtils.getStr(jsonData,"lmp");
				String strDate2 = JsonUtils.getStr(jsonData,"expect");
				remind = JsonUtils.getInt(jsonData,"remind");
				if(strDate1!=null&&strDate1.length()>0){
					vs.antenatal_date1_text.setText(strDate1);
					date1.setTime(formatter.parse(strDate1));
				}
				if(strDate2!=null&&strDate2.length()>0){
					vs.antenatal_date2_text.setText(strDate2);
					date2.setTime(formatter.parse(strDate2));
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * 对时间监听
	 */
	private class DateListener implements DatePickerDialog.OnDateSetListener {
		private int id;
		public DateListener(int id) {
			this.id = id;
		}
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Picking the first date moves the second to 280 days later, and picking the second
			// moves the first to 280 days earlier, so after any pick the pair is 280 days apart.
			if (id == 1) {
				//月经史设置监听
				date1.set(year, monthOfYear, dayOfMonth);
				vs.antenatal_date1_text.setText(formatter.format(date1.getTime()));
				//先获取预产期时间
				date2.set(year, monthOfYear, dayOfMonth);
				date2.add(Calendar.DAY_OF_YEAR, 280);
				vs.antenatal_date2_text.setText(formatter.format(date2.getTime()));
			} else {
				//预产期监听
				//先获取预产期时间
				date2.set(year, monthOfYear, dayOfMonth);
				vs.antenatal_date2_text.setText(formatter.format(date2.getTime()));
				date1.set(year, monthOfYear, dayOfMonth);
				date1.add(Calendar.DAY_OF_YEAR, -280);
				vs.antenatal_date1_text.setText(formatter.format(date1.getTime()));
				
			}
		}
	}
	
	@Override
	public void clickRightButton(View v){
		try{
			// Sends the values the two Calendars hold, formatted as yyyy-MM-dd, rather than the
			// displayed text.
			String strDate1 = formatter.format(date1.getTime());
			String strDate2 = formatter.format(date2.getTime());
			
			JSONObject params = new JSONObject();
			params.put("lmp", strDate1);
			params.put("expect", strDate2);
			params.put("remind",remind);
			String reqUrl = UrlConfig.getRequestUrl(mThis, 1032, new JSONObject());
			CloudUtils.sendPostRequest(reqUrl,params, true, mThis,  new JsonResultHandler() {

				@InjectHttpOk
				private void success(ResponseEntity re) {
					System.out.println(re);
					//服务器连接成功了，但是取到的内容可能是错误的内容
					if (re.isSuccessResult()) {
						Intent data = new Intent();
						// Result code 1 is the code the starting screen checks before reloading.
						setResult(1, data);  
				        finish();
					} else {
						Toast.makeText(mThis, re.getMessage(), Toast.LENGTH_LONG).show();
					}
				}

				@InjectHttpErr
				private void fail(ResponseEntity re) {
					//服务器连接失败
					Toast.makeText(mThis, "网络请求失败", Toast.LENGTH_LONG).show();
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
