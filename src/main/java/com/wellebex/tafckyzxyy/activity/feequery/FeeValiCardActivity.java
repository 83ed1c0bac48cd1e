/*
 * Collects a patient name, a card or admission number and, for outpatient fee types, a date range,
 * then opens a fee screen. renderContentView reads freeType from the start parameters, and
 * doSearch uses the same value to decide which last-used patient is restored, which hint shows and
 * whether the date row is visible. Tapping the name opens a patient picker chosen by patient_mode,
 * and onActivityResult reads the result using the same patient_mode, so both must agree. For
 * freeType 1 or 3 doSearch opens the detail screen directly; for 2 or 4 it first fetches the fee
 * list from the server and passes the response on.
 */
package com.wellebex.tafckyzxyy.activity.feequery;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_valicard_fee)
public class FeeValiCardActivity extends HsBaseActivity {
	/**
	 * Filled by the injection framework, which matches each Views field to a layout view; the
	 * three bound views send their taps to click.
	 */
	@InjectAll
	Views vs;
	class Views {
		private ClearEditText fee_user_card;
		private LinearLayout timeselect;
		private RelativeLayout fee_tip_layout_close;

		@InjectBinder(listeners = OnClick.class, method = "click")
		private TextView fee_user_name;

		@InjectBinder(listeners = OnClick.class, method = "click")
		private TextView fee_success_tip_close;

		@InjectBinder(listeners = OnClick.class, method = "click")
		private Button fee_submit_button;

	}

	/**
	 * Used by selectTime to parse a field's current text back into a Calendar.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Read from version config in renderContentView. The value 1 or 2 selects one of the two
	 * patient pickers and result formats; with any other value, tapping the name does nothing.
	 */
	private int patient_mode = -1;
	/**
	 * Replaced on every selectTime call, and read by that dialog's confirm button.
	 */
	private WheelMain wheelMain;
	protected ClearEditText userDateStart, userDateEnd;
	/**
	 * Fee type from the start parameters. The values 1 and 3 take the outpatient path with dates;
	 * 2 and 4 take the inpatient path without dates.
	 */
	private int freeType;
	@Override
	public void renderContentView(Bundle savedInstanceState,JSONObject initParam) {
		userDateStart = (ClearEditText) findViewById(R.id.user_date_start);
		userDateEnd = (ClearEditText) findViewById(R.id.user_date_end);
		userDateStart.setOnClickListener(requestStartDate);
		userDateEnd.setOnClickListener(requestEndDate);
		// The default range runs from one month before today up to today.
		Calendar startCalendar = Calendar.getInstance();
		Calendar endCalendar = Calendar.getInstance();
		startCalendar.add(Calendar.MONTH, -1);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date startDate = startCalendar.getTime();
		Date endDate = endCalendar.getTime();
		String timeShowStart = format.format(startDate);
		String timeShowEnd = format.format(endDate);
		userDateStart.setText(timeShowStart);
		userDateEnd.setText(timeShowEnd);
		// The date fields are not focusable, so a tap reaches the click listener that opens the
		// wheel picker instead of starting text entry.
		userDateStart.setFocusable(false);
		userDateEnd.setFocusable(false);

		patient_mode = AppConfig.versionParamInteger(mThis, "patient_mode");
		initParam = CommonManager.parseToData(initParam);
		freeType = JsonUtils.getInt(initParam, "freeType");
		String lastPatient = null;
		// Restores the last outpatient patient saved by doSearch and sets the matching hint.
		if (freeType == 1 || freeType == 3) {
			lastPatient = AppConfig.getLastFeePatient(mThis);
			vs.fee_user_card.setHint("就诊卡号");
		}
		// Inpatient types restore a separately stored last patient, change the hint and hide the
		// date row, because doSearch sends no dates for them.
		if (freeType == 2 || freeType == 4) {
			lastPatient = AppConfig.getLastFeeHospitalPatient(mThis);
			vs.fee_user_card.setHint("住院号");
			vs.timeselect.setVisibility(View.GONE);
		}
		JSONObject json;
		try {
			// The stored value is a JSON string with name and card keys; a parse failure is only
			// logged and leaves the fields as they were.
			if(!lastPatient.isEmpty()){
				json = new JSONObject(lastPatient);
				vs.fee_user_name.setText(JsonUtils.getStr(json, "name"));
				vs.fee_user_card.setText(JsonUtils.getStr(json, "card"));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Single tap handler for the three bound views, which it tells apart by identity.
	 */
	public void click(View v) {
		if (v == vs.fee_success_tip_close) {
			vs.fee_tip_layout_close.setVisibility(View.GONE);
		}
		if (v == vs.fee_user_name) {
			// Picking a patient requires a signed-in user; otherwise the sign-in screen opens
			// instead.
			if (!UserManager.isSignin(mThis)) {
				CommonManager.gotoSignin(mThis);
		    } else {
		    	// Request code 1000 is the code onActivityResult checks for.
		    	if (patient_mode == 1) {
					openActivityForResult(
							1000,
							makeStyle(PatientListReturnActivity.class, 0,
									"就诊人信息列表", "back", "返回", null, "新增"), null);
				} else if (patient_mode == 2) {
					openActivityForResult(
							1000,
							makeStyle(ManagerPatientListForSearchActivity.class,
									0, "就诊人信息列表", "back", "返回", null, "新增"), null);
				}
		    }
		}
		if (v == vs.fee_submit_button) {
			doSearch();
		}
	}

	private void doSearch() {
		String name = vs.fee_user_name.getText().toString().trim();
		String card = vs.fee_user_card.getText().toString().trim();
		// Both values are required. When either is blank, the tip layout is shown and nothing is
		// sent; fee_success_tip_close hides the tip again.
		if (name.isEmpty() || card.isEmpty()) {
			vs.fee_tip_layout_close.setVisibility(View.VISIBLE);
			return;
		}

		JSONObject json = new JSONObject();

		if (freeType == 1 || freeType == 3) {
			String startTime = userDateStart.getText().toString().trim();
			String endTime = userDateEnd.getText().toString().trim();
			// Removing the dashes turns yyyy-MM-dd into an eight-digit yyyyMMdd number, so integer
			// order matches date order. A start one day after the end gives the larger number, so
			// the message is shown.
			int ist = Integer.parseInt(startTime.replace("-", ""));
			int iet = Integer.parseInt(endTime.replace("-", ""));

			if (ist > iet) {
				MessageUtils.showMessage(mThis, "你所选择的查询起始时间大于结束时间,请重新输入时间");
				return;
			}
			
			// The patient is remembered only after validation passes, so renderContentView can
			// prefill it next time.
			AppConfig.setLastFeePatient(mThis, name, card);
			// t is 0 for this outpatient request and 1 in the inpatient branch; st and et carry
			// the chosen range to the detail screen.
			JsonUtils.put(json, "t", "0");
			JsonUtils.put(json, "st", userDateStart.getText().toString().trim());
			JsonUtils.put(json, "et", userDateEnd.getText().toString().trim());
			JsonUtils.put(json, "n", name);
			JsonUtils.put(json, "c", card);
			JsonUtils.put(json, "freeType", freeType);
			openActivity(makeStyle(FeeDetailActivity.class, 18, "门诊费用", "back",
					"返回", null, null), json.toString());
		}
		// Inpatient types skip the dates and query the server before any screen opens.
		if (freeType == 2 || freeType == 4) {
			AppConfig.setLastFeeHospitalPatient(mThis, name, card);
			JsonUtils.put(json, "t", "1");
			JsonUtils.put(json, "n", name);
			JsonUtils.put(json, "c", card);
			JsonUtils.put(json, "freeType", freeType);

			String reqUrl = UrlConfig.getRequestUrl(mThis, 3843, json);

			CloudUtils.sendGetRequest(reqUrl, true, mThis,
					new JsonResultHandler() {

						@InjectHttpOk
						private void success(ResponseEntity re) {
							// The server response becomes the list screen's start data, with t set
							// to 1 so it carries the same inpatient marker as the request.
							if (re.isSuccessResult()) {
								JSONObject json = re.getResponse();
								JsonUtils.put(json, "t", "1");
								openActivity(
										makeStyle(FeeListActivity.class, 18,
												"住院费用", "back", "返回", null, null),
										json.toString());
							} else
								MessageUtils.showMessage(mThis,
										re.getMessage());
						}

						// Transport failures show a generic resource string instead of a server
						// message.
						@InjectHttpErr
						private void fail(ResponseEntity re) {
							MessageUtils.showMessage(mThis,
									getResources()
											.getString(R.string.request_fail));
						}
					});

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from the picker started in click are handled; a cancelled pick or a missing
		// intent leaves the fields unchanged.
		if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
			// The extra's class depends on which picker patient_mode opened, so the cast must
			// follow the same mode.
			if (patient_mode == 1) {
				PatientData p = (PatientData) data.getSerializableExtra("data");
				vs.fee_user_name.setText(p.getName());
				vs.fee_user_card.setText(p.getCard());
			}
			else if (patient_mode == 2) {
				PatientDataNew p = (PatientDataNew) data.getSerializableExtra("data");
				vs.fee_user_name.setText(p.getPatientName());
				vs.fee_user_card.setText(p.getHosPatCardNo());
			}
		}
	}
	/**
	 * Both listeners open the same wheel dialog, and each writes back into its own field.
	 */
	public OnClickEffectiveListener requestStartDate = new OnClickEffectiveListener() {
		public void onClickEffective(View v) {
			selectTime(userDateStart);
		}
	};
	public OnClickEffectiveListener requestEndDate = new OnClickEffectiveListener() {

		@Override
		public void onClickEffective(View v) {
			selectTime(userDateEnd);
		}
	};

	/**
	 * 选择时间
	 */
	public void selectTime(final ClearEditText v) {
		// Builds a fresh wheel view on each call and sizes it from the screen height.
		LayoutInflater inflater = LayoutInflater.from(mThis);
		final View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(mThis);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = v.getText().toString();

		Calendar calendar = Calendar.getInstance();
		// The wheel starts at the field's current date when that text parses as yyyy-MM-dd, and at
		// today otherwise. The month passed on is Calendar's zero-based value.
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		wheelMain.initDateTimePicker(year, month, day);
		new AlertDialog.Builder(mThis).setTitle("选择时间")
				.setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only confirming writes the wheel's value; cancelling keeps the previous
						// text.
						v.setText(wheelMain.getTime());
					}
				}).setNegativeButton("取消", null).show();
	}
}
