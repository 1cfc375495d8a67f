// Stand-in for the old iFlytek speech SDK (com.iflytek.speech.SpeechError).
package com.iflytek.speech;

public class SpeechError extends Exception {

	private final int errorCode;

	public SpeechError(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public String toString() {
		return getMessage() + "(" + errorCode + ")";
	}
}
