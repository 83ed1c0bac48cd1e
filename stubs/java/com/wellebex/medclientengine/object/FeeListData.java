// Stand-in for the engine library's inpatient stay record (service 3843 list item).
package com.wellebex.medclientengine.object;

import java.util.List;

import org.json.JSONObject;

public class FeeListData extends JsonData {
	public FeeListData(JSONObject json) { super(json); }

	public static List<FeeListData> parseFeeListData(JSONObject json) { return list(json, FeeListData::new); }

	public String getInsurance_no() { return str("insurance_no"); }
	public String getHosDeptName() { return str("hosDeptName"); }
	public String getHosInDate() { return str("hosInDate"); }
	public String getHosOutDate() { return str("hosOutDate"); }
}
