/*
 * Shows an OperationArticleActivity page with its own layout and adds an action bar button that
 * opens OperationMRSSBogActivity. onInitDone runs the parent's setup, then labels and shows the
 * inherited rightButton and sends its clicks here. The inherited panelWebView is paused, resumed
 * and destroyed along with the activity.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;

public class OperationMRSSActivity extends OperationArticleActivity
		implements View.OnClickListener {

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_operation_mrss);
	}

	/**
	 * Guards the lookup so the button is found only once.
	 */
	private boolean rightButtonInited;

	/** The right button is the layout's attention button, set up once. */
	private void initRightButton() {
		rightButton = findViewById(R.id.actionbar_ibtn_right);
		rightButtonInited = true;
	}

	/**
	 * rightButton must be a Button in this layout, since it is cast to set the text.
	 */
	protected void setupBogButton() {
		if (!rightButtonInited) {
			initRightButton();
		}
		rightButton.setVisibility(View.VISIBLE);
		((Button) rightButton).setText(R.string.attention_bog);
	}

	@Override
	protected void onInitDone() {
		// The parent's setup runs before the button is shown and wired.
		super.onInitDone();
		setupBogButton();
		rightButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any click handled here opens the page screen and records a Umeng click event.
		startActivity(new Intent(OperationMRSSActivity.this,
				OperationMRSSBogActivity.class));
		//umeng
        MobclickAgent.onEvent(appContext, "clk_MainOp2Wb");
	}

	// ---------------------------------------------------------------------------
	// Life Cycle
	// ---------------------------------------------------------------------------

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed after the parent's teardown.
		panelWebView.destroy();
	}

	@Override
	protected void onPause() {
		// The WebView is paused before the activity and resumed after it, in onResume below.
		panelWebView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		panelWebView.onResume();
	}
}
