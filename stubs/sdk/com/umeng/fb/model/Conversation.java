// Stand-in for the Umeng feedback SDK (com.umeng.fb.model.Conversation): the user's replies are kept locally; the developer never answers.
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

	public interface SyncListener {
		void onReceiveDevReply(List<DevReply> replyList);

		void onSendUserReply(List<Reply> replyList);
	}

	private final List<Reply> replyList = new ArrayList<Reply>();
	private final List<Reply> pending = new ArrayList<Reply>();

	public List<Reply> getReplyList() {
		return replyList;
	}

	public void addUserReply(String content) {
		Reply reply = new Reply(content, Reply.TYPE_USER_REPLY);
		replyList.add(reply);
		pending.add(reply);
	}

	private List<Reply> takePending() {
		List<Reply> sent = new ArrayList<Reply>(pending);
		pending.clear();
		return sent;
	}

	public void sync(final com.umeng.fb.SyncListener listener) {
		// Pending replies count as sent here even when there is no listener; the feedback SDK
		// uploads them to its server first.
		final List<Reply> sent = takePending();
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onReceiveDevReply(new ArrayList<Reply>());
				listener.onSendUserReply(sent);
			}
		});
	}

	public void sync(final SyncListener listener) {
		final List<Reply> sent = takePending();
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onReceiveDevReply(new ArrayList<DevReply>());
				listener.onSendUserReply(sent);
			}
		});
	}

	@Override
	public String toString() {
		return "Conversation" + replyList;
	}
}
