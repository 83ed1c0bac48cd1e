/*
 * Keeps only the text between the braces after resultStatus=; memo and result are not stored. For
 * "resultStatus={42};memo={x}", resultStatus is "42". A null input or no match leaves it null.
 */
package com.wellebex.tafckyzxyy.activity.pay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// The payment answer "resultStatus={..};memo={..};result={..}".
public class Result {

	public String resultStatus;

	public Result(String raw) {
		if (raw == null)
			return;
		Matcher m = Pattern.compile("resultStatus=\\{([^}]*)\\}").matcher(raw);
		if (m.find())
			resultStatus = m.group(1);
	}
}
