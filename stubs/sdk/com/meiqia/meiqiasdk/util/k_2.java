// Stand-in for the Meiqia chat SDK: k_2 is the obfuscated MQIntentBuilder, which builds the intent of the chat screen.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import java.util.HashMap;
import java.util.Map;

public class k_2 {

	private final Intent intent;

	public k_2(Context context) {
		intent = new Intent(context, MQConversationActivity.class);
	}

	/** setPreSendTextMessage / client info */
	public k_2 a(Map<String, String> clientInfo) {
		intent.putExtra(MQConversationActivity.EXTRA_CLIENT_INFO, new HashMap<>(clientInfo));
		return this;
	}

	/** setCustomizedId */
	public k_2 b(String customizedId) {
		intent.putExtra(MQConversationActivity.EXTRA_CUSTOMIZED_ID, customizedId);
		return this;
	}

	/** updateClientInfo */
	public k_2 b(Map<String, String> clientInfo) {
		intent.putExtra(MQConversationActivity.EXTRA_UPDATE_CLIENT_INFO, new HashMap<>(clientInfo));
		return this;
	}

	/** build */
	public Intent a() {
		return intent;
	}
}
