// Stand-in for the engine library's patient (old form): {id, name, card, cardType, ID, phone, sex}.
package com.wellebex.medclientengine.object;

import org.json.JSONObject;

public class PatientData extends JsonData {
	public PatientData() { super(null); }
	public PatientData(JSONObject json) { super(json); }

	public String getName() { return str("name"); }
	public String getCard() { return str("card"); }
	public void setCard(String card) { set("card", card); }
	public void setCardType(int cardType) { set("cardType", cardType); }
	public void setId(String id) { set("id", id); }
	public void setID(String idNo) { set("ID", idNo); }
	public void setName(String name) { set("name", name); }
	public void setPhone(String phone) { set("phone", phone); }
	public void setSex(String sex) { set("sex", sex); }
}
