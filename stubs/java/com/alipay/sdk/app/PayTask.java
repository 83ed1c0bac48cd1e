// Stand-in for the Alipay SDK's payment call: no billing service, it answers unpaid (4000) unless a test set another status.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile String resultStatus = "4000";

	public PayTask(Activity activity) {
	}

	// For tests only.
	public static void setResultStatus(String status) {
		resultStatus = status;
	}

	public String pay(String orderInfo) {
		// The result field echoes orderInfo back and memo is fixed, whereas the real SDK returns
		// Alipay's own response for the processed payment.
		return "resultStatus={" + resultStatus + "};memo={模拟支付应答};result={" + orderInfo + "}";
	}

	public String getVersion() {
		return "15.8.0-stand-in";
	}
}
