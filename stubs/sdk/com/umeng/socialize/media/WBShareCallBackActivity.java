// Stand-in for the Umeng share SDK (com.umeng.socialize.media.WBShareCallBackActivity): the Weibo callback screen closes itself.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
