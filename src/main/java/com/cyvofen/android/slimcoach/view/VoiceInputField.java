/*
 * An input box with a voice button. The constructor reads a hint and a background from XML
 * attributes, inflates the layout into itself and binds the field and button; callers attach the
 * voice action afterwards.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.cyvofen.android.slimcoach.R;

/**
 * 语音输入框
 *
 */
public class VoiceInputField extends RelativeLayout {

	public VoiceInputField(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Index 0 is the hint and index 1 the background id, where 0 means none; both are read
		// before the array is recycled.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.voice_input_field);

		// 从xml属性文件中获取输入框的提示文字
		String strHint = a.getString(0);
		// 输入框的背景资源id
		int iBackgroudResId = a.getResourceId(1, 0);

		a.recycle();

		mRootView = LayoutInflater.from(context).inflate(R.layout.voice_input_field, this);

		if (!isInEditMode()) {
			mEtInput = (EditText) mRootView.findViewById(R.id.et_input);
			mIbtnVoice = (ImageButton) mRootView.findViewById(R.id.ibtn_voice);

			// A zero id or an empty hint keeps the layout's own background or hint.
			if (iBackgroudResId != 0) mRootView.setBackgroundResource(iBackgroudResId);

			if (!TextUtils.isEmpty(strHint)) mEtInput.setHint(strHint);
		}
	}

	/**
	 * The button is bound only outside the layout editor, so this needs a normally constructed
	 * view.
	 */
	public void setVoiceOnClickListener(OnClickListener voiceOnClickListener) {
		mVoiceOnClickListener = voiceOnClickListener;
		mIbtnVoice.setOnClickListener(mVoiceOnClickListener);
	}

	private View mRootView;
	private OnClickListener mVoiceOnClickListener;
	private EditText mEtInput;
	private ImageButton mIbtnVoice;
}
