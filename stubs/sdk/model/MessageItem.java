// Stand-in for the Meiqia chat SDK (its MessageItem, flattened into package "model"): one chat message.
package model;

public class MessageItem {
	private String content;
	private long createdOn;

	public String getContent() {
		return content;
	}

	public long getCreatedOn() {
		return createdOn;
	}
}
