/*
 * Shows a text editor screen for values such as a nickname or a manifesto, set up entirely through
 * the intent extras that openEditText writes. onCreate inflates the layout. iniRes then wires the
 * save button and a length-limiting input filter, and initData reads the extras and fills the
 * field. Saving trims the text. If anything remains, the text goes back to the caller under
 * INTENT_EXTRA_TEXT with result code 11. Empty input keeps the screen open and shows a toast that
 * depends on the type.
 */
package com.cyvofen.android.slimcoach.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.ui.ActivityBase;

public class EditTextActivity extends ActivityBase {
    protected static final String TAG = "EditTextActivity";

    /**
     * Values for INTENT_EXTRA_TYPE. Here they only choose which empty-input message setTextResult
     * shows.
     */
    public static final int TYPE_NICKNAME = 1;
    public static final int TYPE_MANIFESTO = 2;

    public static final String INTENT_EXTRA_TYPE = "edit_type";
    public static final String INTENT_EXTRA_UID = "uid";
    public static final String INTENT_EXTRA_TEXT = "text";
    public static final String INTENT_EXTRA_TEXT_MAX_LENGTH = "text_max_length";
    public static final String INTENT_EXTRA_HEAD_TEXT = "head_text";
    public static final String INTENT_EXTRA_EDIT_HINT = "edit_hint";

    EditText mEditText;
    Button mSaveBtn = null;

    Handler handler = new Handler();

    int type = TYPE_NICKNAME;
    int uid = 1;

    String text;
    String headText;

    /**
     * Cap enforced by inputFilter. initData replaces it with the caller's extra, or with 50 when
     * the extra is absent.
     */
    int textMaxLength = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nickname_edit);
        iniRes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    void iniRes() {
        initBase();

        mEditText = (EditText) findViewById(R.id.name_text);

        mSaveBtn = (Button) findViewById(R.id.action_btn_3);
        mSaveBtn.setText(R.string.store);
        mSaveBtn.setVisibility(View.VISIBLE);
        mSaveBtn.setOnClickListener(this);

        // setText also passes through this filter. A starting text longer than the cap is
        // therefore rejected and leaves the field empty, with the toast shown.
        mEditText.setFilters(new InputFilter[] { inputFilter });
        
        initData();
    }

    private void initData() {
        // Missing extras give -1 for type and uid. A type of -1 matches no case in setTextResult,
        // so an empty save then shows no message.
        type = getIntent().getIntExtra(INTENT_EXTRA_TYPE, -1);
        uid = getIntent().getIntExtra(INTENT_EXTRA_UID, -1);
        text = getIntent().getStringExtra(INTENT_EXTRA_TEXT);
        headText = getIntent().getStringExtra(INTENT_EXTRA_HEAD_TEXT);

        // Read before the starting text is set below, so the filter already checks against the
        // caller's cap.
        textMaxLength = getIntent().getIntExtra(INTENT_EXTRA_TEXT_MAX_LENGTH, 50);

        mHeadTv.setText(headText);

        if (!TextUtils.isEmpty(text)) {
            mEditText.setText(text);
            try {
                // When the filter has blanked an over-long starting text, text.length() is past
                // the end of the field and setSelection throws; the empty catch absorbs that.
                mEditText.setSelection(text.length());
            }
            catch (Exception e) {
            }
        }
        else {
            // The hint is shown only when no starting text was passed.
            String hint = getIntent().getStringExtra(INTENT_EXTRA_EDIT_HINT);
            mEditText.setHint(hint);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mSaveBtn) {
            setTextResult();
        }
        // Any clicked view with id back closes the screen without setting a result.
        if (v.getId() == R.id.back) {
            finish();
        }
    }


    /**
     * Counts whole UTF-16 chars of the current text and of the entire source. It blocks an
     * over-long edit by returning an empty replacement, while returning source keeps the edit as
     * typed. Exceptions are printed and the edit is kept.
     */
    final InputFilter inputFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            try {
                int destLen = dest.toString().length();
                int sourceLen = source.toString().length();
                // Compares the current text, less the replaced range, plus the inserted text with
                // the cap. For example, 48 existing characters plus a 3-character paste over a
                // limit of 50 is rejected entirely, not cut down to 2.
                if (destLen - (dend - dstart) + sourceLen > textMaxLength) {
                    String mag = getString(R.string.edittext_max_length_msg, Integer.valueOf(textMaxLength));
                    ToastManager.show(EditTextActivity.this, mag);
                    source = "";
                }
                else if (source.length() < 1 && (dend - dstart) >= 1) {
                    source = "";
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return source;
        }
    };
    
    void setTextResult() {
        // Leading and trailing whitespace is trimmed, so input of only spaces counts as empty.
        text = mEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            Intent data = new Intent();
            data.putExtra(INTENT_EXTRA_TEXT, text);
            // The caller sees result code 11 only on a non-empty save. Any other way of closing
            // leaves the default result.
            setResult(11, data);
            finish();
        }
        else {
            switch (type) {
                case TYPE_NICKNAME:
                    ToastManager.show(this, R.string.nickname_null_msg);
                    break;
                case TYPE_MANIFESTO:
                    ToastManager.show(this, R.string.declaration_null_msg);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Starts the editor for a result. The caller's onActivityResult gets requestCode with code 11
     * and the saved text. maxLenth sets the filter cap, and a null or empty defText makes the
     * field show editHint instead.
     */
    public static void openEditText(Activity activity, int type, int uid, int maxLenth, String defText, String editHint,
            String headText, int requestCode) {
        Intent intent = new Intent(activity, EditTextActivity.class);
        intent.putExtra(INTENT_EXTRA_TYPE, type);
        intent.putExtra(INTENT_EXTRA_UID, uid);
        intent.putExtra(INTENT_EXTRA_TEXT, defText);
        intent.putExtra(INTENT_EXTRA_TEXT_MAX_LENGTH, maxLenth);
        intent.putExtra(INTENT_EXTRA_HEAD_TEXT, headText);
        intent.putExtra(INTENT_EXTRA_EDIT_HINT, editHint);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "onConfigurationChanged : " + newConfig);
    }

}
