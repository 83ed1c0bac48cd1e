// Stand-in for the engine library's patient (new form): {patId, patientName, hosPatCardNo, hosPatCardType, cardNo, phoneNo, sex}.
package com.wellebex.medclientengine.object;

import org.json.JSONObject;

public class PatientDataNew extends JsonData {
	public PatientDataNew(JSONObject json) { super(json); }

	public String getPatId() { return str("patId"); }
	public String getPatientName() { return str("patientName"); }
	public String getHosPatCardNo() { return str("hosPatCardNo"); }
	public String getHosPatCardType() { return str("hosPatCardType"); }
	public String getCardNo() { return str("cardNo"); }
	public String getPhoneNo() { return str("phoneNo"); }
	public String getSex() { return str("sex"); }
}
