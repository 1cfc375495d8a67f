/*
 * A text box with a clear button and a confirm button. The attribute-set constructor reads three
 * styled resource ids (clear icon, confirm icon, empty-input message) and wires confirm to pass
 * the trimmed text to an onConfigListener. It also watches edits: each change signals an optional
 * Handler, and afterTextChanged reverts any edit whose last character is a quote or whose trimmed
 * length exceeds 10. The one-argument and three-argument constructors only run init, so none of
 * this wiring exists for them.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyvofen.android.slimcoach.R;

public class TextSearchView extends RelativeLayout {
	private ImageButton mClose;

	private ImageButton mConfig;

	private EditText mEt;

	private View view;

	/**
	 * Snapshot of the text before the latest change; the watcher restores it to undo a rejected
	 * edit.
	 */
	private String temp_edit;

	private String edit;

	private onConfigListener mOnConfigListener;

	private Handler mHandler = null;

	public TextSearchView(Context context) {
		super(context);
		init();
	}

	public TextSearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TextSearchView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.TextSearchView);
		// Indexes 0, 1 and 2 are attribute positions in the TextSearchView styleable, and each
		// falls back to the given default when the attribute is unset.
		final int textDeleteImage = ta.getResourceId(0, R.drawable.delete_all);
		final int textConfigImage = ta.getResourceId(1, R.drawable.config_bt);
		final int textDefaultTxt = ta.getResourceId(2, R.string.null_msg);
		ta.recycle();
		mClose.setBackgroundResource(textDeleteImage);
		mConfig.setBackgroundResource(textConfigImage);

		mConfig.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String temp = mEt.getText().toString().trim();
				// Blank text, or text equal to the input_acount string, counts as no input and
				// shows the message. Any other text goes to mOnConfigListener, so
				// setOnConfigListener must be called before the user can tap confirm.
				if (temp == null || "".equals(temp)
						|| context.getText(R.string.input_acount).toString().equals(temp)) {
					Toast.makeText(context, textDefaultTxt, Toast.LENGTH_SHORT).show();
				}else{
					mOnConfigListener.onConfig(temp);
				}
			}
		});
		mClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mEt.setText("");
				// Clearing hides the close button, and the next accepted character shows it again.
				mClose.setVisibility(View.GONE);
			}
		});
		mEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(mHandler!=null){
					// Sends an empty message with what 1 on every change, including the reverts
					// made in afterTextChanged.
					Message msg = mHandler.obtainMessage(1);
					msg.sendToTarget();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp_edit = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				boolean single = false, doubles = false;

				edit = s.toString();
				if (edit == null || "".equals(edit)) {
					return;
				} else {
					// reject quote characters typed as the last character
					String temp = edit.substring(edit.length() - 1, edit.length());
					if ("'".equals(temp) || "\ufffd\ufffd".equals(temp) || "\ufffd\ufffd".equals(temp)) {
						single = true;
					}
					if ("\"".equals(temp) || "\ufffd\ufffd".equals(temp) || "\ufffd\ufffd".equals(temp)) {
						doubles = true;
					}
					if (single || doubles) {
						edit = temp_edit;
						// Restoring the previous text fires this watcher again, now on the old
						// text, which normally passes both checks.
						mEt.setTextKeepState(edit);
						Toast.makeText(context, R.string.invalid_char, Toast.LENGTH_LONG).show();
					} else {
						mClose.setVisibility(View.VISIBLE);
					}
					// Runs even after a quote revert; typing an 11th non-space character, for
					// example, shows the length message and puts back the 10-character text.
					if (s.toString().trim().length() > 10) {
						Toast.makeText(context, R.string.name_textlength, Toast.LENGTH_LONG).show();
						mEt.setText(temp_edit);
					}
				}
			}
		});
	}

	void init() {
		view = LayoutInflater.from(getContext()).inflate(R.layout.textset, this);
		mClose = (ImageButton) view.findViewById(R.id.image_delete);
		mConfig = (ImageButton) view.findViewById(R.id.ib_config);
		mEt = (EditText) view.findViewById(R.id.et_1);
		// Tapping the field wipes its whole content.
		mEt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mEt.setText("");
			}
		});
	}
	
	public void setHandler(Handler handler){
		mHandler = handler;
	}
	
	public void setOnConfigListener(onConfigListener onConfig) {
		mOnConfigListener = onConfig;
	}

	public EditText getEt() {
		return mEt;
	}

	/**
	 * After setting the text, focuses the field and, if the text is not blank, moves the cursor to
	 * its end.
	 */
	public void setText(String text) {
		mEt.setText(text);
		mEt.requestFocus();
		if (mEt.getText().toString().trim().length() > 0) {
			CharSequence currentText = mEt.getText();
			if (currentText instanceof Spannable) {
				Spannable spanText = (Spannable) currentText;
				Selection.setSelection(spanText, spanText.length());
			}
		}
	}

	public String getText() {
		return mEt.getText().toString();
	}

	public void setDelImage(int img){
		mClose.setBackgroundResource(img);
	}
	public void setConfigImage(int img){
		mConfig.setBackgroundResource(img);
	}
	public interface onConfigListener {
		public void onConfig(String text);
	}

	public interface onDeleteListener {
		public void onDelete();
    }
}
