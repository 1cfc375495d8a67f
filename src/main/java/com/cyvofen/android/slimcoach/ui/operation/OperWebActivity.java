/*
 * Shows a generic operation web page whose layout and head text depend on the operation.
 * getContentLayout calls initIntentExtra itself, because the operation must be known before the
 * layout is chosen. initData then sets the head text after creation and again on each
 * updateViewData.
 */
package com.cyvofen.android.slimcoach.ui.operation;

import android.os.Bundle;
import android.util.Log;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.entity.Operation;

/**
 * 运营操作网页Activity
 */
public class OperWebActivity extends OperWebActivityBase {

	private static final String TAG = "OperWebActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	protected int getContentLayout() {
		initIntentExtra();
		if (operation != null) {
			String contenturl = operation.getContenturl();
			// A content URL for which isScrollReboundEnable is false gets the plain
			// activity_webview layout. Any other URL, or a missing operation, gets
			// activity_oper_webview.
			boolean disableScroll = !isScrollReboundEnable(contenturl);
			return disableScroll ? R.layout.activity_webview : R.layout.activity_oper_webview;
		} else {
			return R.layout.activity_oper_webview;
		}
	}

	private void initData() {
		if (operation != null) {
			String title = operation.getTitle();
			Log.i(TAG, "operation nid= " + operation.getNid() + ", title" + title);
			// TYPE_TIPS gets the fixed tips head text instead of the module name.
			if (operation.getType() == Operation.TYPE_TIPS) {
				String tips = getString(R.string.tips_head_text);
				setHeadText(tips);
			} else {
				// Other types use the operation's module name as the head text.
				setHeadText(operation.getModuleName());// 运营项标题
			}
		}
	}

	@Override
	protected void updateViewData(Operation oper) {
		initData();
	}

}
