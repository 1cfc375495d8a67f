// Stand-in for the Meiqia chat SDK (its MessageListCallback, flattened into package "callback").
package callback;

import java.util.List;

import model.MessageItem;

public interface MessageListCallback {
	void onSuccess(List<MessageItem> messageItems);

	void onFailure(int code, String message);
}
