/*
 * Builds the dialog view once in the constructor from the shared select layout with its title
 * hidden, and sets it as content only in onCreate. The setters are aliases that write the message
 * or one button's label. All three listener setters replace the same single listener.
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
 * 确认对话框: a message with a cancel (left) and a confirm (right) button. The listener hears which
 * one was pressed; either closes the dialog.
 */
public class ConfirmDialog extends AlertDialog implements View.OnClickListener {

	private View rootView;
	private TextView contentText;
	private TextView negativeButton;
	private TextView positiveButton;
	private ConfirmClickListener listener;

	public ConfirmDialog(Context context) {
		super(context, R.style.DialogSelectView);
		// The setters work as soon as the dialog is constructed, because the views exist before
		// show and onCreate run.
		rootView = LayoutInflater.from(context).inflate(R.layout.dialog_select, null);
		rootView.findViewById(R.id.dialog_title).setVisibility(View.GONE);
		contentText = (TextView) rootView.findViewById(R.id.dialog_content);
		negativeButton = (TextView) rootView.findViewById(R.id.dialog_left);
		positiveButton = (TextView) rootView.findViewById(R.id.dialog_right);
		negativeButton.setText(R.string.actionbar_cancel);
		positiveButton.setText(R.string.actionbar_confirm);
		negativeButton.setOnClickListener(this);
		positiveButton.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(rootView);
	}

	@Override
	public void onClick(View v) {
		// Dismissing comes before the callback, so either button closes the dialog even when no
		// listener is set.
		dismiss();
		if (listener != null) {
			// Only the two buttons use this click handler, so any click that is not on the confirm
			// button reports false.
			listener.onClick(v == positiveButton);
		}
	}

	public void setContent(CharSequence content) {
		contentText.setText(content);
	}

	public void setContent(int resId) {
		contentText.setText(resId);
	}

	public void setMessage(int resId) {
		setContent(resId);
	}

	/**
	 * The framework's own message area is bypassed; the text goes to the inflated content view
	 * instead.
	 */
	@Override
	public void setMessage(CharSequence message) {
		setContent(message);
	}

	public void setContentText(int resId) {
		setContent(resId);
	}

	public void setConfirmText(int resId) {
		positiveButton.setText(resId);
	}

	public void setConfirmText(CharSequence text) {
		positiveButton.setText(text);
	}

	public void setPositiveButtonText(int resId) {
		positiveButton.setText(resId);
	}

	public void setPositiveText(int resId) {
		positiveButton.setText(resId);
	}

	public void setNegativeButtonText(int resId) {
		negativeButton.setText(resId);
	}

	public void setNegativeText(int resId) {
		negativeButton.setText(resId);
	}

	/**
	 * This and the next two setters write the same field, so the last one called wins.
	 */
	public void setOnConfirmClickListener(ConfirmClickListener listener) {
		this.listener = listener;
	}

	public void setOnConfirmListener(ConfirmClickListener listener) {
		this.listener = listener;
	}

	public void setDialogListener(ConfirmClickListener listener) {
		this.listener = listener;
	}

	public interface ConfirmClickListener {
		/**
		 * @param isConfirm true for the confirm button, false for cancel
		 */
		void onClick(boolean isConfirm);
	}
}
