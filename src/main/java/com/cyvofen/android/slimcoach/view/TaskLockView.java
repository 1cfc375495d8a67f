/*
 * Shows a lock panel with the current star count, held in a nested StarsNumView, next to a
 * required count. The required count exists only as text in a TextView, while the current count
 * lives in the StarsNumView's field. Taps anywhere on the lock layout go to the listener passed to
 * setLockClickListener.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

public class TaskLockView extends LinearLayout {

	private StarsNumView mStarNum;

	TextView requiredNum;
    RelativeLayout lock_layout;
	public TaskLockView(Context context) {
		super(context);
		init();
	}

	public TaskLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	void init() {

		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.task_lock_view, this);

		mStarNum = (StarsNumView) view.findViewById(R.id.current_num);
		requiredNum = (TextView) view.findViewById(R.id.required_num);
		lock_layout = (RelativeLayout) view.findViewById(R.id.lock_layout);
	}
    /**
     * Returns whatever text was last shown, not a number, so callers must parse it themselves.
     */
    public String getRequiredNum() {
		return requiredNum.getText().toString();
	}

	public void setRequiredNum(String requiredNum) {
		this.requiredNum.setText(requiredNum);
	}
	/**
	 * Reads the nested view's stored field, which matches its displayed number only because its
	 * setter writes both.
	 */
	public int getStarNum() {
		return mStarNum.getStarNum();
	}

	public void setStarNum(int starNum) {
		this.mStarNum.setStarNum(starNum);
	}
	public void setLockClickListener(OnClickListener l) {
		lock_layout.setOnClickListener(l);
	}
}
