// Stand-in for the engine library's doctor: {id, name, title, goodAt, cost}.
package com.wellebex.medclientengine.object;

import org.json.JSONObject;

public class DoctorData extends JsonData {
	public DoctorData(JSONObject json) { super(json); }

	public String getCost() { return str("cost"); }
}
