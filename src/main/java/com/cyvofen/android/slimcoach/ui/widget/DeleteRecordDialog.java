/*
 * Builds its view in the constructor from the shared select layout, with the title hidden until
 * setTitle is called, and sets it as content in onCreate. Both buttons route to one handler that
 * dismisses first and then calls one of the two listener methods. The many setters are aliases for
 * the title, the message, the labels, the cancel visibility and the listener.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

/**
 * 删除记录等操作的对话框: an optional title, a message, an option (left) button and a cancel (right)
 * button that can be hidden. Either button closes the dialog and tells the listener.
 */
public class DeleteRecordDialog extends AlertDialog implements View.OnClickListener {

	private View rootView;
	private TextView titleText;
	private TextView contentText;
	private TextView optionButton;
	private TextView cancelButton;
	private OnDialogBtnListener listener;

	public DeleteRecordDialog(Context context) {
		super(context, R.style.DialogSelectView);
		rootView = LayoutInflater.from(context).inflate(R.layout.dialog_select, null);
		titleText = (TextView) rootView.findViewById(R.id.dialog_title);
		// The title takes no space until a title is set.
		titleText.setVisibility(View.GONE);
		contentText = (TextView) rootView.findViewById(R.id.dialog_content);
		optionButton = (TextView) rootView.findViewById(R.id.dialog_left);
		cancelButton = (TextView) rootView.findViewById(R.id.dialog_right);
		optionButton.setText(R.string.actionbar_confirm);
		cancelButton.setText(R.string.actionbar_cancel);
		optionButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(rootView);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// The dialog is already dismissed here, so a click closes it whether or not a listener is
		// set.
		if (listener == null) {
			return;
		}
		if (v == optionButton) {
			listener.onOptionButtonClick();
		} else {
			listener.onCancelButtonClick();
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		// Setting a title makes it visible; nothing hides it again afterwards.
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(title);
	}

	@Override
	public void setTitle(int resId) {
		// Resolves the string and goes through the CharSequence overload, so the title is made
		// visible on this path too.
		setTitle(getContext().getString(resId));
	}

	public void setContent(CharSequence content) {
		contentText.setText(content);
	}

	public void setContent(int resId) {
		contentText.setText(resId);
	}

	@Override
	public void setMessage(CharSequence message) {
		setContent(message);
	}

	public void setMessage(int resId) {
		setContent(resId);
	}

	public void setConfirmText(int resId) {
		optionButton.setText(resId);
	}

	public void setButtonText(int resId) {
		optionButton.setText(resId);
	}

	public void setLeftButtonText(CharSequence text) {
		optionButton.setText(text);
	}

	public void setRightButtonText(CharSequence text) {
		cancelButton.setText(text);
	}

	public void setRightButtonVisible(boolean visible) {
		// GONE rather than INVISIBLE, so a hidden cancel button takes no space in the layout.
		cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setCancelVisible(boolean visible) {
		setRightButtonVisible(visible);
	}

	/**
	 * These five setters all write the same field, so the last one called wins.
	 */
	public void setOnDialogBtnListener(OnDialogBtnListener listener) {
		this.listener = listener;
	}

	public void setListener(OnDialogBtnListener listener) {
		this.listener = listener;
	}

	public void setDialogListener(OnDialogBtnListener listener) {
		this.listener = listener;
	}

	public void setOnButtonClickListener(OnDialogBtnListener listener) {
		this.listener = listener;
	}

	public void setOnConfirmListener(OnDialogBtnListener listener) {
		this.listener = listener;
	}

	public interface OnDialogBtnListener {
		void onOptionButtonClick();

		void onCancelButtonClick();
	}
}
