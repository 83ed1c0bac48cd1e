// Stand-in for the engine library's schedule slot: {id, date, day, shift, cost}.
package com.wellebex.medclientengine.object;

import org.json.JSONObject;

public class ScheduleData extends JsonData {
	public ScheduleData(JSONObject json) { super(json); }

	public String getID() { return str("id"); }
	public String getDate() { return str("date"); }
	public String getDay() { return str("day"); }
	public int getShift() { return toJson().optInt("shift"); }
	// "" when the slot has no cost, so the booking falls back to the doctor's.
	public String getCost() { String cost = str("cost"); return cost == null ? "" : cost; }
}
