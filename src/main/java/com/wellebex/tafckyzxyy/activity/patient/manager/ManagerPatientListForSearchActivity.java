/*
 * Reuses the patient picker unchanged except for the service it queries and the item type it
 * builds. The caller therefore receives a PatientDataNew under "data".
 */
package com.wellebex.tafckyzxyy.activity.patient.manager;

import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.tafckyzxyy.activity.patient.PatientListReturnActivity;

import java.io.Serializable;

import org.json.JSONObject;

// The patient list in the new form (service 1006).
public class ManagerPatientListForSearchActivity extends PatientListReturnActivity {

	@Override
	protected int serviceCode() {
		return 1006;
	}

	@Override
	protected Serializable makeItem(JSONObject item) {
		return new PatientDataNew(item);
	}
}
