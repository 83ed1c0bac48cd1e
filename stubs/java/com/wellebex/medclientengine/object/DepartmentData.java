// Stand-in for the engine library's department (service 1010 list item).
package com.wellebex.medclientengine.object;

import java.util.List;

import org.json.JSONObject;

public class DepartmentData extends JsonData {
	public DepartmentData(JSONObject json) { super(json); }

	public static List<DepartmentData> parseDepartmentListData(JSONObject json) { return list(json, DepartmentData::new); }

	public String getName() { return str("name"); }
	public String getSectName() { return str("sectName"); }
}
