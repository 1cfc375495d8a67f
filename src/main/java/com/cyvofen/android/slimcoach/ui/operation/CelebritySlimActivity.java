/*
 * Shows an operation web page whose layout has a button that runs ShareManager's Sina Weibo follow
 * action, with the inherited action button hidden. onCreate lets the base class set up first, then
 * binds the button and logs the current operation. updateViewData repeats only that logging.
 */
package com.cyvofen.android.slimcoach.ui.operation;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.entity.Operation;
import com.cyvofen.android.slimcoach.manager.ShareManager;

/**
 * 明星减肥 WebActivity
 */
public class CelebritySlimActivity extends OperWebActivityBase {

	private static final String TAG = "SlimCelebrityActivity";

	Button mSlimConcernBtn;// 关注微博按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initRes();
		initData();
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_slim_celebrity;
	}

	private void initRes() {
		mSlimConcernBtn = (Button) findViewById(R.id.concern_slim_btn);
		mSlimConcernBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareManager.attentionSinaWeibo(CelebritySlimActivity.this);
			}
		});

		// Hides the inherited action button, since this page offers its own follow button instead.
		enableActionBtn(View.GONE, false);
	}

	private void initData() {
		Log.i(TAG, "operation: " + operation);
	}

	@Override
	protected void updateViewData(Operation oper) {
		initData();
	}

	@Override
	public void onOverrideUrlLoading(WebView view, String url) {
		super.onOverrideUrlLoading(view, url);
	}

}
