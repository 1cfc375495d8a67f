// Stand-in for the Meiqia chat SDK's chat screen (com.meiqia.meiqiasdk.activity.MQConversationActivity): tells the user the service can't be reached and closes.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class MQConversationActivity extends Activity {

	public static final String EXTRA_CLIENT_INFO = "clientInfo";
	public static final String EXTRA_CUSTOMIZED_ID = "customizedId";
	public static final String EXTRA_UPDATE_CLIENT_INFO = "updateClientInfo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toast.makeText(this, "客服服务不可用", Toast.LENGTH_SHORT).show();
		finish();
	}
}
