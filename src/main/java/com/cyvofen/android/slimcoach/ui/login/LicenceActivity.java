/*
 * Shows the licence screen by inflating its layout, registering the activity with ActManager,
 * running the shared base setup and then setting the header text to the licence title.
 */
package com.cyvofen.android.slimcoach.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.ui.ActivityBase;

public class LicenceActivity extends ActivityBase {

	Handler mHandler = new Handler();
	WebView mWebview;

	private TextView mHeadTxt;
	private RelativeLayout mParentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_licence);
		ActManager.addActivityList(this);
		initBase();
		// initRes must run before init, because init writes to the header view that initRes looks
		// up.
		initRes();
		init();
	}

	private void initRes() {
		mHeadTxt = (TextView) findViewById(R.id.head_text);
		mParentLayout = (RelativeLayout) findViewById(R.id.parent_layout);
	}

	void init() {
		mHeadTxt.setText(R.string.licence_head);
	}

}
