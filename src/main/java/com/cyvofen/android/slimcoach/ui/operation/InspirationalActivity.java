/*
 * Shows an operation web page with an oath button whose visibility follows network availability
 * and the base class's actionEnable flag. initRes hides the button and routes clicks to message
 * 1001 on the shared mHandler. initData shows it only when netEnable and actionEnable are both
 * true, and updateViewData reruns that check. Following a link inside the page hides the button
 * again.
 */
package com.cyvofen.android.slimcoach.ui.operation;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.entity.Operation;

/**
 * 励志宣誓 WebActivity
 */
public class InspirationalActivity extends OperWebActivityBase {

	Button mTakeOathBtn;// 宣誓按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initRes();
		initData();
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_inspirational;
	}

	private void initRes() {
		mTakeOathBtn = (Button) findViewById(R.id.take_oath_btn);
		mTakeOathBtn.setVisibility(View.GONE);
		mTakeOathBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(1001);
			}
		});
		// Goes to the override below, so this only hides the oath button; the enabled flag is used
		// only for VISIBLE.
		enableActionBtn(View.GONE, false);
	}

	private void initData() {
		if (!netEnable) {
			mTakeOathBtn.setVisibility(View.GONE);
		} else {
			mTakeOathBtn.setVisibility(actionEnable ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void showReloadView(boolean isShow, String text) {
		super.showReloadView(isShow, text);
	}

	@Override
	protected void enableActionBtn(int visibility, boolean enabled) {
		mTakeOathBtn.setVisibility(visibility);
		// When VISIBLE, the button is hidden while its text and state change and then shown again.
		// For example, (VISIBLE, false) shows a disabled button reading had_take_oath.
		if (visibility == View.VISIBLE) {
			mTakeOathBtn.setVisibility(View.INVISIBLE);
			if (!enabled) {
				mTakeOathBtn.setText(R.string.had_take_oath);
			}
			mTakeOathBtn.setEnabled(enabled);
			mTakeOathBtn.setClickable(enabled);
			mTakeOathBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void updateViewData(Operation oper) {
		initData();
	}

	@Override
	public void onOverrideUrlLoading(WebView view, String url) {
		super.onOverrideUrlLoading(view, url);
		mTakeOathBtn.setVisibility(View.GONE);
	}

}
