// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud.ui.RecognizerDialog): there is no recognition service, so init fails and showing the dialog reports an error.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;

import java.util.HashMap;
import java.util.Map;

public class RecognizerDialog extends Dialog {

	/** MSC's "network connection failed" code. */
	public static final int ERROR_NETWORK = 20001;

	private final Map<String, String> parameters = new HashMap<String, String>();
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, final InitListener initListener) {
		super(context);
		if (initListener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					initListener.onInit(ERROR_NETWORK);
				}
			});
		}
	}

	public void setParameter(String key, String value) {
		parameters.put(key, value);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	/** As with the real service, the error arrives after show() has returned. */
	@Override
	public void show() {
		final RecognizerDialogListener l = listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					l.onError(new SpeechError(ERROR_NETWORK, "语音识别服务不可用"));
				}
			});
		}
	}
}
