/*
 * Pulls the resultStatus value out of a semicolon-separated result string at construction and
 * keeps it for later reads.
 */
package com.cyvofen.android.slimcoach.bean;

public class PayResult implements java.io.Serializable {

	/** 支付结果文本, 如 resultStatus={9000};memo={...};result={...} */
	public PayResult(String rawResult) {
		// With null input the loop never runs, and resultStatus stays null.
		if (rawResult == null) {
			return;
		}
		// Each part is tested for the prefix, and if several parts carry it the last one wins. For
		// resultStatus={42};memo={} the first part yields {42}, which becomes 42 once both braces
		// are removed.
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus=")) {
				resultStatus = part.substring("resultStatus=".length()).replace("{", "").replace("}", "");
			}
		}
	}

	private String resultStatus;

	public String getResultStatus() {
		return resultStatus;
	}

	public void setResultStatus(String resultStatus) {
		this.resultStatus = resultStatus;
	}

}
