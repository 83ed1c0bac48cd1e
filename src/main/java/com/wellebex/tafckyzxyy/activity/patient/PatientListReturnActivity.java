/*
 * Fetches a patient list from the service chosen by serviceCode(), turns each entry into a
 * Serializable with makeItem, and shows one text row per entry. A tap sets RESULT_OK with that
 * item and finishes, so callers start this screen for a result. Subclasses change only those two
 * hooks. items and the row labels are filled in the same loop, so a row position is also an items
 * index.
 */
package com.wellebex.tafckyzxyy.activity.patient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.tafckyzxyy.R;
import com.wellebex.tafckyzxyy.application.UrlConfig;
import com.wellebex.tafckyzxyy.base.HsBaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// Lists the user's patients; a tap returns the patient under "data".
public class PatientListReturnActivity extends HsBaseActivity {

	/**
	 * Index i here is row i on screen, because show() appends to both in one loop.
	 */
	private List<Serializable> items = new ArrayList<Serializable>();

	/**
	 * Overridden together with makeItem: the item type must fit the entries of the chosen
	 * service's list.
	 */
	protected int serviceCode() {
		return 1005;
	}

	protected Serializable makeItem(JSONObject item) {
		return new PatientData(item);
	}

	/**
	 * The list layout is inflated into the main area before the request starts, so show() can find
	 * R.id.comlist when the answer arrives.
	 */
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject infoData) {
		addMainView(R.layout.activity_comlist);
		String reqUrl = UrlConfig.getRequestUrl(mThis, serviceCode(), new JSONObject());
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
	 * A null list gives an empty adapter. Labels fall back between field names: name or else
	 * patientName, then card or else hosPatCardNo. For example,
	 * {"patientName":"A","hosPatCardNo":"9"} gives "A 9".
	 */
	private void show(JSONArray list) {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			items.add(makeItem(item));
			labels.add(item.optString("name", item.optString("patientName")) + " "
					+ item.optString("card", item.optString("hosPatCardNo")));
		}
		ListView comlist = (ListView) findViewById(R.id.comlist);
		comlist.setAdapter(new ArrayAdapter<String>(mThis, android.R.layout.simple_list_item_1, labels));
		comlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes items directly, because rows and items were added in the same
				// order.
				setResult(RESULT_OK, new Intent().putExtra("data", items.get(position)));
				finish();
			}
		});
	}
}
