/*
 * Asks service 1020 for the slots of the department whose id arrives in the passed data, and lists
 * one text row per slot. A tap builds the booking payload and opens RegistrationActivity. The ioc
 * layout annotation supplies the list view, and show() keeps the response array so a tapped row
 * maps straight back to its slot. The module type received from the caller is passed on unchanged.
 */
package com.wellebex.tafckyzxyy.activity.register;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectAll;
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

import org.json.JSONArray;
import org.json.JSONObject;

// Lists a department's slots; a tap opens the booking.
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_comlist)
public class DepartmentSchedule extends HsBaseActivity {

	class Views {
		private ListView comlist;
	}

	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject infoData) {
		JSONObject params = new JSONObject();
		// A missing id is not dropped: optString gives "", so the URL carries an empty id
		// parameter.
		JsonUtils.put(params, "id", CommonManager.parseToData(infoData).optString("id"));
		String reqUrl = UrlConfig.getRequestUrl(mThis, 1020, params);
		CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {

			@InjectHttpOk
			private void success(ResponseEntity re) {
				if (re.isSuccessResult())
					show(re.getResponse().optJSONArray("list"));
				else
					MessageUtils.showMessage(mThis, re.getMessage());
			}

			@InjectHttpErr
			private void fail(ResponseEntity re) {
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		});
	}

	/**
	 * Rows follow the array order, so the click handler can use position as an index into the same
	 * list.
	 */
	private void show(final JSONArray list) {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject slot = list.optJSONObject(i);
			// A slot without a doctor object gets an empty one, so the doctor's name and cost read
			// as empty strings.
			JSONObject doc = slot.optJSONObject("doc");
			if (doc == null)
				doc = new JSONObject();
			// Shift 1 reads 上午 and any other value reads 下午. The price is the slot's cost, or else
			// the doctor's. Example: date "D", day "W", shift 2, doctor name "N", no slot cost and
			// doctor cost "5" give "D W 下午 N 5元".
			labels.add(slot.optString("date") + " " + slot.optString("day") + " "
					+ (slot.optInt("shift") == 1 ? "上午" : "下午") + " " + doc.optString("name") + " "
					+ slot.optString("cost", doc.optString("cost")) + "元");
		}
		vs.comlist.setAdapter(new ArrayAdapter<String>(mThis, android.R.layout.simple_list_item_1, labels));
		vs.comlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The doctor is wrapped twice, as {"doc":{"doc":...}}, which is the shape
				// setDoctorTitle reads from its argument. The hospital id and the raw slot under
				// "schedule" are added alongside it.
				JSONObject slot = list.optJSONObject(position);
				JSONObject doc = new JSONObject();
				JSONObject json = new JSONObject();
				JsonUtils.put(doc, "doc", slot.optJSONObject("doc"));
				JsonUtils.put(json, "hid", AppConfig.getHospitalID(mThis));
				JsonUtils.put(json, "doc", doc);
				JsonUtils.put(json, "schedule", slot);
				// The right button reads 首页; no rightType is set.
				openActivity(makeStyle(RegistrationActivity.class, mModuleType, "预约挂号", "back", "返回",
						null, "首页"), json.toString());
			}
		});
	}
}
