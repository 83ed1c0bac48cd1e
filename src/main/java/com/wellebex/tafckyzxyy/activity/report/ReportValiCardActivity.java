/*
 * Query form for reports. It collects a patient name, a card or report number, and a date range,
 * then requests the report list and opens MyCheckReportListActivity with the response.
 * renderContentView sets the default range from one month ago to today and reads patient_mode and
 * reportType. It also restores the last name and number saved for that report type. click()
 * handles picking a patient (request 1000), scanning a code (request 2000) and submitting.
 * onActivityResult writes the picked patient or the scanned text back into the fields. The date
 * fields open a wheel picker through selectTime.
 */
package com.wellebex.tafckyzxyy.activity.report;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.med.barcode.activity.CaptureActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.medclientuikit.listener.OnClickEffectiveListener;
import com.wellebex.medclientuikit.ui.widget.ClearEditText;
import com.wellebex.medclientuikit.ui.widget.time.JudgeDate;
import com.wellebex.medclientuikit.ui.widget.time.ScreenInfo;
import com.wellebex.medclientuikit.ui.widget.time.WheelMain;
import com.wellebex.tafckyzxyy.R;
import com.wellebex.tafckyzxyy.activity.patient.PatientListReturnActivity;
import com.wellebex.tafckyzxyy.activity.patient.manager.ManagerPatientListForSearchActivity;
import com.wellebex.tafckyzxyy.application.AppConfig;
import com.wellebex.tafckyzxyy.application.UrlConfig;
import com.wellebex.tafckyzxyy.base.HsBaseActivity;
import com.wellebex.tafckyzxyy.manager.CommonManager;
import com.wellebex.tafckyzxyy.manager.UserManager;
import com.medutilities.JsonUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_valireport)
public class ReportValiCardActivity extends HsBaseActivity {
	
	/**
	 * Tag for log messages, currently used only when a scan result has no text.
	 */
	private static final String LOG_TAG = ReportValiCardActivity.class.getName();

	class Views {

		@InjectBinder(listeners = { OnClick.class }, method = "click")
		private TextView user_name;							//就诊人姓名
		private ClearEditText report_id;			//报告单号
		private ImageView demoshow_img;				//样例显示
		
		@InjectBinder(listeners = { OnClick.class }, method = "click")		
		private ImageView report_image;			//报告单二维码

		
		@InjectBinder(listeners = { OnClick.class }, method = "click")		
		private Button submit_button;			//提交
	}
	
	@InjectAll
	Views vs;
	
	/**
	 * The date fields are not part of Views and are looked up by id in renderContentView, so they
	 * are null before it runs.
	 */
	protected ClearEditText user_ic;
	protected ClearEditText userDateStart;
	protected ClearEditText userDateEnd;
	private WheelMain wheelMain;
	/**
	 * Used by selectTime to parse a field's text back into a Calendar. It must match the
	 * yyyy-MM-dd text written into the fields.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); // 日期格式
	/**
	 * Stays -1 until renderContentView reads it. Only values 1 and 2 open a patient picker, and
	 * only they are handled in onActivityResult.
	 */
	private int patient_mode = -1;
	private int reportType;
	
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject msgObj) {
		
		this.userDateStart = (ClearEditText) findViewById(R.id.user_date_start);
		this.userDateEnd = (ClearEditText) findViewById(R.id.user_date_end);
		this.userDateStart.setOnClickListener(requestStartDate);
		this.userDateEnd.setOnClickListener(requestEndDate);
		
        // Both calendars start at now, and only the start one is moved back a month, giving a
        // default range from one month ago to today.
        Calendar openLastMonth=Calendar.getInstance();  
        Calendar closeLastMonth=Calendar.getInstance();   
        openLastMonth.add(Calendar.MONTH, -1);//月份减1
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");  
		// 将系统时间赋给date  
		Date openData = openLastMonth.getTime();
		Date closeData = closeLastMonth.getTime();  

		// 用sdf对象将date转化成string  
		String timeShowStart = sdf.format(openData);
		String timeShowEnd = sdf.format(closeData);

		this.userDateStart.setText(timeShowStart);
	    this.userDateEnd.setText(timeShowEnd);
	    // Making the date fields non-focusable stops the keyboard from opening, so a tap only
	    // triggers the date picker listener.
	    this.userDateStart.setFocusable(false);
	    this.userDateEnd.setFocusable(false);
		//设置就诊人模式
		patient_mode = AppConfig.versionParamInteger(mThis, "patient_mode");
		
		JSONObject objData = CommonManager.parseToData(msgObj);
		reportType = JsonUtils.getInt(objData, "reportType");	
		// reportType 2 hides the sample image. Any other value, including a missing one, shows it.
		if(reportType == 2) //检验报告
		{
			vs.demoshow_img.setVisibility(View.GONE);
			vs.report_id.setHint("就诊卡号");
			
		}
		else
		{
			vs.demoshow_img.setVisibility(View.VISIBLE);
			vs.report_id.setHint("就诊卡号");			
		}
		
		// Types other than 1 and 2 leave data empty, so no saved values are restored.
		String data = "";
		if(reportType == 2) //检验报告
		{
			data = AppConfig.getLastReport(this);
		}
		else if(reportType==1){
			data = AppConfig.getLastReportJC(this);
		}
		try {
			// The saved string is a JSON object with "name" and "report". A parse failure is only
			// logged and leaves the fields as they are.
			if(!(data.isEmpty())) {
				JSONObject jo = new JSONObject(data);
				vs.user_name.setText(JsonUtils.getStr(jo, "name"));
				vs.report_id.setText(JsonUtils.getStr(jo, "report"));			
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	public void click(View v) {
		if( v== vs.user_name )
		{
			//判断是否登录
    	  	//未登录则跳到登录界面
        	if(!UserManager.isSignin(this)){
        		CommonManager.gotoSignin(this);
        		return;
        	}
        	
        	// Both pickers use request code 1000, and onActivityResult uses patient_mode to decide
        	// which data class to read back.
        	if(patient_mode==1) //旧流程选择就诊人
        	{
	        	openActivityForResult(1000,
	    				makeStyle(PatientListReturnActivity.class, 16,
	    						"就诊人信息列表", "back", "返回", null, "新增"),null);
        	}
        	else if(patient_mode==2)//新流程选择就诊人
        	{
	        	openActivityForResult(1000,
	    				makeStyle(ManagerPatientListForSearchActivity.class, 16,
	    						"就诊人信息列表", "back", "返回", null, "新增"),null);
        	}
		}
		if(v == vs.report_image)
		{
			Intent intent = new Intent();
			intent.setClass(this, CaptureActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 2000 links the scanner's result to the branch in onActivityResult that
			// fills report_id.
			startActivityForResult(intent, 2000);
		}
		
		if(v == vs.submit_button)
		{
			// Both name and number must be non-empty before any request is built.
			if(!vs.user_name.getText().toString().isEmpty() && !vs.report_id.getText().toString().isEmpty())
			{
				final JSONObject json = new JSONObject();
				// The last name and number are saved for this report type before the date check,
				// so they persist even when the range is rejected. "tt" carries the report type to
				// the server.
				if(reportType == 1)
				{
					AppConfig.setLastReportJC(this, vs.user_name.getText().toString(), vs.report_id.getText().toString());
					JsonUtils.put(json, "tt",1); //tt值类型
				}
				else if(reportType == 2)
				{
					JsonUtils.put(json, "tt",2); //tt值类型
					AppConfig.setLastReport(this, vs.user_name.getText().toString(), vs.report_id.getText().toString(),null,null);
				}
                String st = userDateStart.getText().toString().trim();
                String et = userDateEnd.getText().toString().trim();
                // Removing the dashes turns a yyyy-MM-dd text into an eight-digit yyyyMMdd number,
                // so comparing the numbers matches calendar order.
                int ist = Integer.parseInt(st.replace("-", ""));
                int iet = Integer.parseInt(et.replace("-", ""));
                
                if (ist > iet) {
                    MessageUtils.showMessage(mThis, "你所选择的查询起始时间大于结束时间,请重新输入时间");
                    return;
                } else {
					JsonUtils.put(json, "st",userDateStart.getText().toString().trim());	//开始时间		
					JsonUtils.put(json, "et",userDateEnd.getText().toString().trim());		//结束时间														
                }
				JsonUtils.put(json, "n",vs.user_name.getText().toString().trim());
				JsonUtils.put(json, "c",vs.report_id.getText().toString().trim());
				
				// The query parameters tt, st, et, n and c are passed in json to build the request
				// URL for service 1796.
				String reqUrl = UrlConfig.getRequestUrl(mThis, 1796, json);

				CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {
					@InjectHttpOk
					private void success(final ResponseEntity r) {

						if (r.isSuccessResult()) {
							final JSONObject jo = r.getResponse();
							
							// The list screen reads reportType, name and card from this response
							// object, so they are added before it is passed on.
							JsonUtils.put(jo, "reportType",reportType);
							JsonUtils.put(jo, "name",vs.user_name.getText().toString().trim());
							JsonUtils.put(jo, "card",vs.report_id.getText().toString().trim());							
							
							openActivity(makeStyle(MyCheckReportListActivity.class, 16,
									"我的检查项", "back", "返回", null, null),jo.toString());
						} else {
							MessageUtils.showMessage(mThis, r.getMessage());
						}
					}

					@InjectHttpErr
					private void fail(final ResponseEntity _rsp) {
						MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
					}
				});
				
			}
			else
			{
				MessageUtils.showMessage(mThis, "请填写完整就诊人姓名和报告单号");
			}
		}

	}
	

	/**
	 * 接收选择的就诊人信息及扫码结果
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {

        	if(patient_mode==1){    		
	        	// The data class read back must match the picker opened for the same patient_mode,
	        	// because the cast would fail on the other type.
	        	PatientData patientData= (PatientData)data.getSerializableExtra("data");
	        	vs.user_name.setText(patientData.getName());
	        	vs.report_id.setText(patientData.getCard());        		
        	}
        	else if(patient_mode==2){    		
	        	PatientDataNew patientDataNew= (PatientDataNew)data.getSerializableExtra("data");
	        	vs.user_name.setText(patientDataNew.getPatientName());
	        	vs.report_id.setText(patientDataNew.getHosPatCardNo());
        	}
		}
		
		if (requestCode == 2000) {
			if (resultCode == RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				// The scanner returns its text under the "result" extra. A missing value is only
				// logged and leaves the field unchanged.
				String contentString = bundle.getString("result");
				if (contentString != null) {
					vs.report_id.setText(contentString);
				} else {
					Log.e(LOG_TAG, "Can't get scanning result!");
				}
			}
		}
		
	}
	
    /**
     * Each listener opens the date picker for its own field, so the picked date is written back to
     * that field.
     */
    public OnClickEffectiveListener requestStartDate=new OnClickEffectiveListener() {
        @Override
        public void onClickEffective(View v) {
            selectTime(userDateStart);
        }
    };
    public OnClickEffectiveListener requestEndDate=new OnClickEffectiveListener() {
        @Override
        public void onClickEffective(View v) {
            selectTime(userDateEnd);
        }
    };
	/**
	 * The wheel is seeded from the field's current text when it parses as yyyy-MM-dd, and
	 * otherwise from today. The field is only overwritten when the user confirms. Cancel leaves it
	 * untouched.
	 */
	public void selectTime(final ClearEditText v){
		View timepickerview = LayoutInflater.from(mThis).inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(mThis);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = v.getText().toString();
		Calendar calendar = Calendar.getInstance();
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so this is the value given to initDateTimePicker.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		wheelMain.initDateTimePicker(year, month, day);
		new AlertDialog.Builder(mThis)
		.setTitle("选择时间")
		.setView(timepickerview)
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				v.setText(wheelMain.getTime());
			}
		})
		.setNegativeButton("取消",null)
		.show();
	}
	
}
