/*
 * Two buttons inflated from one layout: the left is the view with id jumpoff and the right the one
 * with id logon. The setters only forward text resources, visibility, backgrounds and click
 * listeners to one button each, and the getters hand out the buttons for anything else.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyvofen.android.slimcoach.R;

public class TwoButtonView extends LinearLayout {

	private Button mLeftBtn;
	private Button mRightBtn;

	public TwoButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TwoButtonView(Context context) {
		super(context);
		init();
	}

	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.two_button_view, this);

		mLeftBtn = (Button) view.findViewById(R.id.jumpoff);
		mRightBtn = (Button) view.findViewById(R.id.logon);
		
	}

	/**
	 * Replaces any earlier listener on the left button; passing null removes it.
	 */
	public void setLeftBtnLitener(OnClickListener listener) {
		mLeftBtn.setOnClickListener(listener);
	}

	public void setRightBtnLitener(OnClickListener listener) {
		mRightBtn.setOnClickListener(listener);
	}

	public Button getLeftBtn() {
		return mLeftBtn;
	}

	public Button getRightBtn() {
		return mRightBtn;
	}

	public void setLeftTxt(int id) {
		mLeftBtn.setText(id);
	}

	public void setRightTxt(int id) {
		mRightBtn.setText(id);
	}
	
	/**
	 * Takes View.VISIBLE, View.INVISIBLE or View.GONE, passed straight through to the button.
	 */
	public void setLeftVisible(int visible) {
		mLeftBtn.setVisibility(visible);
	}
	
	public void setRightVisible(int visible) {
		mRightBtn.setVisibility(visible);
	}

	/**
	 * Takes a drawable resource id, which replaces the button's whole background.
	 */
	public void setLeftBg(int bg) {
		mLeftBtn.setBackgroundResource(bg);
	}

	public void setRightBg(int bg) {
		mRightBtn.setBackgroundResource(bg);
	}
}
