// Stand-in for the old iFlytek speech SDK (com.iflytek.ui.RecognizerDialog): there is no recognition service, so showing the dialog ends it with an error.
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;

import com.iflytek.speech.SpeechError;

public class RecognizerDialog extends Dialog {

	/** The old SDK's code for "no network / service not reachable". */
	public static final int ERROR_NO_SERVICE = 20001;

	private final String params;
	private String engine;
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, String params) {
		super(context);
		this.params = params;
	}

	public void setEngine(String engine, String params, String grammar) {
		this.engine = engine;
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		RecognizerDialogListener l = listener;
		if (l != null) {
			l.onEnd(new SpeechError(ERROR_NO_SERVICE, "语音识别服务不可用"));
		}
	}
}
