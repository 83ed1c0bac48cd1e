/*
 * Confirms an appointment for one doctor's schedule slot. renderContentView fills the doctor
 * header and date from the incoming data, the patient row opens a picker whose result comes back
 * through onActivityResult, and the confirm button posts the registration. patient_mode decides
 * which picker and patient type are used, and in mode 2 the picked PatientDataNew is copied into a
 * PatientData before sending. After a successful registration, payment settings decide between
 * creating a payment order first, opening PayActivity, or showing RegSuccessActivity.
 * renderContentView has to run before any click, since the handlers rely on shData, hospId and the
 * configured modes.
 */
package com.wellebex.tafckyzxyy.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.medclientengine.object.ScheduleData;
import com.wellebex.tafckyzxyy.R;
import com.wellebex.tafckyzxyy.activity.depart.RegDoctorBaseActivity;
import com.wellebex.tafckyzxyy.activity.patient.PatientListReturnActivity;
import com.wellebex.tafckyzxyy.activity.patient.manager.ManagerPatientListForSearchActivity;
import com.wellebex.tafckyzxyy.activity.pay.PayActivity;
import com.wellebex.tafckyzxyy.activity.pay.PayActivityNew;
import com.wellebex.tafckyzxyy.application.AppConfig;
import com.wellebex.tafckyzxyy.application.UrlConfig;
import com.wellebex.tafckyzxyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends RegDoctorBaseActivity implements View.OnClickListener {
	/**
	 * Receives patients returned under request code 1 in onActivityResult.
	 */
	private ArrayAdapter<PatientData> patientAdapter;

	private PatientData mPatient;
	private String hospId;
	private PatientDataNew mPatientDataNew;
	private ScheduleData shData;
	private TextView datashow;
	private TextView yuyuexuzhi;

	private RelativeLayout patientSelector;
	private TextView patientText;
	/**
	 * Stays -1 until renderContentView reads "patient_mode"; 1 selects PatientData and the plain
	 * picker, 2 selects PatientDataNew and the search picker.
	 */
	private int patient_mode = -1;
	/**
	 * A value of 0 means a payment order is created here before paying; any other value hands the
	 * registration response straight to PayActivity.
	 */
	private int pay_type ;
	/**
	 * The doctor's cost, used when the schedule's cost turns into an empty string.
	 */
	String costDoc;
	/**
	 * Set from the registration response just before PayCreateOrder, which reads it for both the
	 * URL parameters and the order body.
	 */
	String regId;
	private boolean is_goodAt = false;

	@Override
	protected void clickRightButton(View rightView) {
		CommonManager.gotoMain(mThis);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			PatientData pd = (PatientData) data.getSerializableExtra("data");
			patientAdapter.add(pd);
		}

		// Request code 2 comes from the patient row; the extra is cast by patient_mode, so it must
		// match the picker that mode launched.
		if (requestCode == 2 && resultCode == RESULT_OK && data != null) {

			if (patient_mode == 1) {
				PatientData p = (PatientData) data.getSerializableExtra("data");
				mPatient = p;
				patientText.setText(p.getName());
			}else if (patient_mode == 2) {
				PatientDataNew p = (PatientDataNew) data.getSerializableExtra("data");
				mPatientDataNew = p;
				patientText.setText(p.getPatientName());
			}
		}
	}

	@Override
	public void renderContentView(Bundle res, JSONObject result) {
		// The layout must be added before the findViewById calls below can find these views.
		addMainView(R.layout.go_reg);

		patient_mode = AppConfig.versionParamInteger(mThis, "patient_mode");
		pay_type = AppConfig.versionParamInteger(mThis, "pay_type");

		patientSelector = (RelativeLayout) findViewById(R.id.go_reg_patient_layout);
		patientText = (TextView) findViewById(R.id.go_reg_patient);
		patientSelector.setOnClickListener(this);

		datashow =(TextView)findViewById(R.id.dateTime);
		yuyuexuzhi =(TextView)findViewById(R.id.yuyuexuzhi);
		yuyuexuzhi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(makeStyle(HospitalRegisterIntroActivity.class, 2, "预约须知", "back", "返回", null, null), null);
			}
		});

		JSONObject jResult = CommonManager.parseToData(result);
		hospId = JsonUtils.getStr(jResult, "hid");

		JSONObject jDoctor = JsonUtils.getJson(jResult, "doc");

		// Without a "doc" object, mDoctor and costDoc keep their earlier values, so the cost
		// fallback may have no doctor cost.
		if (jDoctor != null) {
			setDoctorTitle(jDoctor, is_goodAt);
			mDoctor = new DoctorData(JsonUtils.getJson(jDoctor, "doc"));
			costDoc = mDoctor.getCost();
		}



		shData = new ScheduleData(JsonUtils.getJson(jResult, "schedule"));

		// With shift 1 the text reads "<date> <day>(上午)"; every other shift value shows "(下午)".
		datashow.setText(new StringBuilder().append(shData.getDate()).append(' ')
						.append(shData.getDay()).append("(").append(shData.getShift()==1?"上午":"下午").append(")").toString());
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		// Each mode needs its own patient object chosen first; otherwise a prompt is shown and
		// nothing is sent.
		if (id == R.id.btn_ensure_reg) {
			if (patient_mode == 1) {
				if (mPatient == null) {
					MessageUtils.showMessage(this, "请选择就诊人");

					return;
				}

			}else if (patient_mode == 2) {
				if (mPatientDataNew == null) {
					MessageUtils.showMessage(this, "请选择就诊人");

					return;
				}

				// A fresh PatientData is built from the chosen PatientDataNew so the request
				// always sends mPatient.toJson(); the card type string is parsed with
				// Integer.valueOf.
				mPatient = new PatientData();

				mPatient.setCard(mPatientDataNew.getHosPatCardNo());

				mPatient.setCardType(Integer.valueOf(mPatientDataNew.getHosPatCardType()));

				mPatient.setId(mPatientDataNew.getPatId());

				mPatient.setID(mPatientDataNew.getCardNo());
				mPatient.setName(mPatientDataNew.getPatientName());
				mPatient.setPhone(mPatientDataNew.getPhoneNo());
				mPatient.setSex(mPatientDataNew.getSex());

			}

			try {
				JSONObject jParams = new JSONObject();
				JSONObject jRequest = new JSONObject();
				JSONObject jExpect = new JSONObject();
				// The request body has the form {"hid", "expect": {"id", "date"}, "patient"},
				// naming the schedule slot by its id and date.
				jExpect.put("id", shData.getID());
				jExpect.put("date", shData.getDate());

				jRequest.put("hid", hospId);
				jRequest.put("expect", jExpect);
				jRequest.put("patient", mPatient.toJson());

				// jParams stays empty; the endpoint is chosen by code 1024.
				String url = UrlConfig.getRequestUrl(mThis, 1024, jParams);

				CloudUtils.sendPostRequest(url, jRequest, true, mThis, new JsonResultHandler() {

					@InjectHttpOk
					protected void onsuccess(ResponseEntity r) {

						JSONObject res = r.getResponse();
						// fall back to the doctor's cost when the schedule has none
						String dcost = shData.getCost()+"";
						if(dcost==null || dcost.equals("")){
							dcost = costDoc;
						}
						JsonUtils.put(res,"cost",dcost);
						if (r.isSuccessResult()) {

							boolean ispay = AppConfig.isPayEnabled(mThis);
							// With payment on and pay_type 0 an order is created first; with any
							// other pay_type PayActivity gets the response; with payment off
							// RegSuccessActivity does. Every path adds "hid" to the response.
							if (ispay) {

								JsonUtils.put(res,"hid",hospId);
								if(pay_type==0){
									regId = JsonUtils.getStr(res,"id");
									PayCreateOrder(res);
								}else {
									openActivity(makeStyle(PayActivity.class, 0, "预约成功",  "back", "返回", null, null), res.toString());
								}

							} else {

								JsonUtils.put(res,"hid",hospId);
								openActivity(makeStyle(RegSuccessActivity.class, 0, "预约成功",  "back", "返回", null, null), res.toString());
							}

						} else {
							MessageUtils.showMessage(mThis, JsonUtils.getStr(res, "msg"));
						}

					}

					@InjectHttpErr
					protected void onfail(ResponseEntity r) {
						JSONObject res = r.getResponse();
						String message = JsonUtils.getStr(res, "msg");
						// Falls back to a generic failure message when the error response has no
						// "msg".
						MessageUtils.showMessage(mThis, message == null ? "预约失败！" : message);
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
				MessageUtils.showMessage(mThis, "预约失败！");

			}
		} else if (id == R.id.go_reg_patient_layout) {

			if (patient_mode == 1) {

				// Both pickers use request code 2, which onActivityResult matches to store the
				// chosen patient.
				openActivityForResult(2, makeStyle(PatientListReturnActivity.class, 2, "就诊人信息列表", "back", "返回", null, "新增"), null);

			}else if (patient_mode == 2) {

				openActivityForResult(2, makeStyle(ManagerPatientListForSearchActivity.class, 2, "就诊人信息列表", "back", "返回", null, "新增"), null);


			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);
	}

	/**
	 * Creates a payment order for the registration in regId and, once the server accepts it, opens
	 * PayActivityNew with the registration response plus "orderId". A JSON error while building the request is only
	 * logged, and the request is still sent.
	 */
	private void PayCreateOrder(final JSONObject jsonreg) {

		JSONObject jParams = new JSONObject();
		JSONObject jRequest = new JSONObject();

		try {

			// The registration id goes into the URL parameters as "id" and into the body as "bId".
			jParams.put("id", regId);
			jRequest.put("hospitalId", AppConfig.getHospitalID(mThis));
			jRequest.put("business", "reg");
			jRequest.put("bId", regId);


		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The order endpoint is chosen by code 3 with the parameters built above.
		String url = UrlConfig.getRequestUrl(mThis, 3, jParams);

		CloudUtils.sendPostRequest(url, jRequest, true, mThis, new JsonResultHandler() {

			@InjectHttpOk
			protected void onSuccess(ResponseEntity res) {
				JSONObject r = res.getResponse();
				if (!res.isSuccessResult()) {
					MessageUtils.showMessage(mThis, JsonUtils.getStr(r, "msg"));
					return;
				}
				String orderId = JsonUtils.getStr(r, "orderId");
				try {
					// The registration response passed in gains "orderId", so PayActivityNew
					// receives the registration fields together with "cost", "hid" and "orderId".
					jsonreg.put("orderId",orderId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				openActivity(makeStyle(PayActivityNew.class, 0,
						"预约挂号",  "back", "返回", null, null), jsonreg.toString());

			}

			@InjectHttpErr
			protected void onFailure(ResponseEntity r) {
				JSONObject res = r.getResponse();
				MessageUtils.showMessage(mThis, JsonUtils.getStr(res, "msg"));

			}

		});

	}
}
