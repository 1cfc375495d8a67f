// Stand-in for the Meiqia chat SDK (com.meiqia.core.callback.OnGetMessageListCallback).
package com.meiqia.core.callback;

import java.util.List;

import com.meiqia.core.bean.MQMessage;

public interface OnGetMessageListCallback {
	void onSuccess(List<MQMessage> messageItems);

	void onFailure(int code, String message);
}
