/*
 * Displays a fixed mobile web page in a WebView under an action bar whose right-side text is
 * hidden. initView loads the address held in bogUrl with JavaScript enabled. The WebView's pause,
 * resume and destroy follow the activity's own lifecycle.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.webkit.WebView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;

public class OperationMRSSBogActivity extends BaseFragmentActivity {

	// UI
	// ---------------------------------------------------------------------------

	private ActionBar actionBar;
	private WebView webView;

	private void initActionBar() {
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		// The right-side text is hidden, so only the left-side action bar controls are shown.
		actionBar.setShowRightText(false);
		actionBar.setActionBarListener(new BogActionBarListener(
				OperationMRSSBogActivity.this));
	}

	// Variables
	// ---------------------------------------------------------------------------

	private String bogUrl = "http://m.weibo.cn/d/exampleaccount/";

	// Life Cycle
	// ---------------------------------------------------------------------------

	@Override
	protected void initView() {
		setContentView(R.layout.activity_operation_mrss_bog);

		initActionBar();

		webView = (WebView) findViewById(R.id.panel_webview);
		// JavaScript is enabled before loadUrl so the page's scripts run from the first load.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(bogUrl);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed after the parent's teardown.
		webView.destroy();
	}

	@Override
	protected void onPause() {
		// Paused before the activity's own onPause, and resumed after super.onResume below.
		webView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}
}
