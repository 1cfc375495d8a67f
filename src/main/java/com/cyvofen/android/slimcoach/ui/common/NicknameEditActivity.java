/*
 * Lets the user edit their nickname, prefilled from UserInfo, and returns it to the calling
 * screen. The input filter rejects any edit that would push the GB2312 byte length past 20. For
 * each accepted edit it schedules a check 300 ms later that shows an error and disables the save
 * button when the trimmed text is empty. Saving trims the text and, if anything is left, finishes
 * with result code 11 and the name under the "nickname" extra.
 */
package com.cyvofen.android.slimcoach.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syviza.os.UIHelper;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.data.UserInfo;
import com.cyvofen.android.slimcoach.ui.ActivityBase;

/**
 * 昵称设置
 */

public class NicknameEditActivity extends ActivityBase{

	protected static final String TAG = "NicknameEditActivity";

	EditText mEditText;
	TextView errorTv;
	Button mSaveBtn = null;
	/**
	 * Created during construction on the main thread, so the delayed checks posted from the filter
	 * run on the UI thread and may touch the views.
	 */
	Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nickname_edit);
		iniRes();
	}

	void iniRes() {
		initBase();
		mHeadText.setText(getString(R.string.nice_name_set));
		mEditText = (EditText) findViewById(R.id.name_text);
		errorTv=(TextView) findViewById(R.id.error_msg);
		mSaveBtn = (Button) findViewById(R.id.save_btn);
		mSaveBtn.setOnClickListener(this);
		String name = UserInfo.get().getName();
		if (!TextUtils.isEmpty(name)) {
			mEditText.setText(name);
			// Puts the cursor after the prefilled name so typing appends to it.
			mEditText.setSelection(name.length());
		}
		// The filter is attached after setText, so the prefilled name is not checked against the
		// 20-byte limit; only later edits are.
		mEditText.setFilters(new InputFilter[] { inputFilter });
	}
	
	
	
	/**
	 * Caps the nickname at 20 bytes in GB2312, where a Chinese character takes 2 bytes and ASCII
	 * 1. For example, 8 Chinese characters (16 bytes) plus 3 more (6 bytes) gives 22 and is
	 * rejected. Text in dest that the edit replaces is not counted.
	 */
	InputFilter inputFilter = new InputFilter() {
		
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			 try { 
			// Length of the text that would remain outside the replaced range. For example,
			// replacing 2 ASCII characters in a 10-byte name gives k = 8.
			int k = dest.toString().getBytes("GB2312").length
					- dest.subSequence(dstart, dend).toString().getBytes("GB2312").length;
			int w = source.toString().getBytes("GB2312").length;
			if (k+w > 20) {
				errorTv.setText(R.string.nickname_length_too_much);
				UIHelper.setAlphaAnimation(errorTv);
				// Returning an empty string drops the whole insertion rather than truncating it to
				// fit.
				source="";
			}else {
				// The filter runs before the edit is applied, so the empty check is delayed to
				// read the text after the change. Each accepted edit posts its own runnable, and
				// none are cancelled.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						String s=mEditText.getText().toString().trim();
						if (TextUtils.isEmpty(s)) {
							errorTv.setText(R.string.nickname_null_msg);
							mSaveBtn.setEnabled(false);
							UIHelper.setAlphaAnimation(errorTv);
						}else {
							errorTv.setText("");
							mSaveBtn.setEnabled(true);
						}
					}
				}, 300);
				if (source.length() < 1) {
                    if (dend - dstart >= 1)  //dstart表示删除字符串的起始位置下标，dend表示删除字符的结束位置+1的下标  
                    { 
                        source = ""; 
                    } 
                } 
			}
			} catch (Exception e) {
				// If getBytes fails, the exception is only printed and source is returned
				// unchanged, so the edit goes through unfiltered.
				e.printStackTrace();
			}
			return source;
		}
	};

	@Override
	public void onClick(View v) {
		if (v == mSaveBtn) {
			saveName();
		}
	}

	void saveName() {
			String name = mEditText.getText().toString().trim();
			if (!TextUtils.isEmpty(name)) {
				Intent it = new Intent();
				it.putExtra("nickname", name);
				// Result code 11 with the trimmed name is the only result this screen sets.
				// Backing out leaves the default result.
				setResult(11, it);
				finish();
			}else {
				// An empty name keeps the screen open with the error shown.
				errorTv.setText(R.string.nickname_null_msg);
			}
	}

}
