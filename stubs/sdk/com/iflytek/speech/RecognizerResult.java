// Stand-in for the old iFlytek speech SDK (com.iflytek.speech.RecognizerResult): one recognised text.
package com.iflytek.speech;

public class RecognizerResult {
	public String text;
	public int confidence;
}
