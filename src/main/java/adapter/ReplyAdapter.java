/*
 * Lists the replies of one feedback conversation as single text rows. It reads the conversation's
 * reply list afresh on each call, so replies added to that list show after notifyDataSetChanged.
 */
package adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

/**
 * The replies of a feedback conversation: the user's on the right, the developer's on the left.
 */
public class ReplyAdapter extends BaseAdapter {

	private final Context context;
	private final Conversation conversation;

	public ReplyAdapter(Context context, Conversation conversation) {
		this.context = context;
		this.conversation = conversation;
	}

	@Override
	public int getCount() {
		return conversation.getReplyList().size();
	}

	@Override
	public Reply getItem(int position) {
		return conversation.getReplyList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = (TextView) View.inflate(context, android.R.layout.simple_list_item_1, null);
		}
		Reply reply = getItem(position);
		view.setText(reply.getContent());
		// Gravity is set on every bind, not only on inflate, because a reused row still carries
		// the alignment of the reply it showed before.
		view.setGravity(Reply.TYPE_USER_REPLY.equals(reply.type) ? Gravity.RIGHT : Gravity.LEFT);
		return view;
	}
}
