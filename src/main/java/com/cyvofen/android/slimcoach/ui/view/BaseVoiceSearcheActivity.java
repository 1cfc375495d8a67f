/*
 * Shows an iFlytek speech recognition dialog and turns its results into text for subclasses.
 * checkAutoLogin clears earlier results and opens the dialog. Each partial result is parsed and
 * stored under its "sn" value, and the joined text of all pieces so far is passed to
 * onTextRecognized. When the final piece arrives createPasswordTipDialog is called, and errors and
 * init failures are shown in a reused toast.
 */
package com.cyvofen.android.slimcoach.ui.view;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.cyvofen.android.slimcoach.util.SpeechResultParser;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音搜索
 *
 */
public abstract class BaseVoiceSearcheActivity extends BaseFragmentActivity {

    protected RecognizerDialog dialog;

    protected Toast toast;

    /**
     * LinkedHashMap keeps pieces in arrival order; a repeated sn replaces its text in place rather
     * than appending.
     */
    protected HashMap<String, String> results = new LinkedHashMap<String, String>();

    @Override
    protected void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is created and configured here, so checkAutoLogin must not run before
        // onCreate.
        dialog = new RecognizerDialog(this, initListener);
        dialog.setParameter("language", "zh_cn");
        dialog.setParameter("accent", "mandarin");
        dialog.setParameter("asr_ptt", "0");
        dialog.setListener(dialogListener);
    }

    /**
     * 语音搜索
     */
    protected void checkAutoLogin() {
        results.clear();
        dialog.show();
        searchKeyword("请开始说话...");
    }

    /**
     * Hook receiving the whole text recognized so far, called once per result.
     */
    protected void onTextRecognized(String text) {

    }

    /**
     * 识别结束时回调
     */
    protected void createPasswordTipDialog() {

    }

    /**
     * 初始化监听器。
     */
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            // A nonzero code means the engine failed to initialize; only a toast reports it.
            if (code != 0) {
                searchKeyword("初始化失败，错误码：" + code);
            }
        }
    };

    /**
     * 听写UI监听器
     */
    protected RecognizerDialogListener dialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d(TAG, results.getResultString());
            handleResult(results);
            if (isLast) {
                createPasswordTipDialog();
            }
        }

        /**
         * 识别回调错误.
         */
        @Override
        public void onError(SpeechError error) {
            searchKeyword(error.getPlainDescription(true));
        }

    };

    private void handleResult(RecognizerResult result) {
        String text = SpeechResultParser.parse(result.getResultString());
        // If the JSON can't be parsed, sn stays null and the piece is stored under the null key,
        // which HashMap allows.
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(result.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        results.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        // E.g. sn "1" mapped to "a" and then sn "2" mapped to "b" gives "ab".
        for (String key : results.keySet()) {
            resultBuffer.append(results.get(key));
        }
        onTextRecognized(resultBuffer.toString());
    }

    private void searchKeyword(String msg) {
        // One Toast is reused so a new message replaces the current one instead of queuing.
        if (toast == null) toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        toast.setText(msg);
        toast.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (results != null && !results.isEmpty()) {
            results.clear();
        }
        // Drops references to the results and listeners once the activity is gone.
        results = null;
        initListener = null;
        dialogListener = null;
    }

}
