/*
 * Shows the sharing layout and adds no behaviour of its own.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;

public class SharingActivity extends BaseFragmentActivity {

	@Override
	protected void initView() {
		setContentView(R.layout.activity_sharing);
	}

}
