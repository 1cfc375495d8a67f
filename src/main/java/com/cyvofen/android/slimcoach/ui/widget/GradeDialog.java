package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;

/**
 * 评分对话框: the three-button dialog with good (top), bad (middle) and cancel (bottom) answers.
 */
public class GradeDialog extends VerticalSelectDialog {

	public GradeDialog(Context context) {
		super(context);
	}

	public void setPositiveText(CharSequence text) {
		setTopText(text);
	}

	public void setNeutralText(CharSequence text) {
		setMidText(text);
	}

	public void setNegativeText(CharSequence text) {
		setBottomText(text);
	}
}
