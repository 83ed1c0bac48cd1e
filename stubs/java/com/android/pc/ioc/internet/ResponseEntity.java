// Stand-in for the ioc library's HTTP reply: the server's JSON {code, msg, data, ...}; null when the request failed.
package com.android.pc.ioc.internet;

import org.json.JSONObject;

public class ResponseEntity {

	private final JSONObject response;

	public ResponseEntity(JSONObject response) {
		this.response = response;
	}

	public boolean isSuccessResult() {
		return response != null && response.optInt("code", -1) == 0;
	}

	public JSONObject getResponse() {
		return response;
	}

	public JSONObject getContent() {
		return response == null ? null : response.optJSONObject("data");
	}

	public String getMessage() {
		return response == null ? null : response.optString("msg", null);
	}

	@Override
	public String toString() {
		return String.valueOf(response);
	}
}
