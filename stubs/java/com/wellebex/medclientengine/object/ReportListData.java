// Stand-in for the engine library's report record (service 1796 list item).
package com.wellebex.medclientengine.object;

import java.util.List;

import org.json.JSONObject;

public class ReportListData extends JsonData {
	public ReportListData(JSONObject json) { super(json); }

	public static List<ReportListData> parseReportListData(JSONObject json) { return list(json, ReportListData::new); }

	public String getItemSubClass() { return str("itemSubClass"); }
	public String getCheckTime() { return str("checkTime"); }
	public String getDep() { return str("dep"); }
}
