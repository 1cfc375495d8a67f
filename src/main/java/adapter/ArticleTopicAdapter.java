/*
 * Backs a list of article topics, one row per entry, caching each row's text view in a holder kept
 * as the view's tag so a recycled row skips the lookup. Each row shows the topic's name placed
 * into a format string resource, and the adapter keeps a reference to the caller's list.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.ArticleTopic;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.ArrayList;

/**
 * 文章话题adapter
 * 
 * 
 */
public class ArticleTopicAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<ArticleTopic> topics;

	public ArticleTopicAdapter(Context context, ArrayList<ArticleTopic> topics) {
		this.context = context;
		this.topics = topics;
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int arg0) {
		return getTopic(arg0);
	}

	public ArticleTopic getTopic(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the item id, so an id follows the slot, not the topic.
		return arg0;
	}

	@Override
	public View getView(int arg0, View view, ViewGroup arg2) {
		TopicViewHolder holder;
		if (view == null) {
			holder = new TopicViewHolder();
			view = ViewUtil2.inflateView(R.layout.item_add_topic);
			holder.topicView = (TextView) view.findViewById(R.id.tv_topic);
			view.setTag(holder);
		} else {
			holder = (TopicViewHolder) view.getTag();
		}

		ArticleTopic topic = topics.get(arg0);

		// Null entries are allowed; for them the text is cleared.
		if (topic != null) {
			// The topic name fills the placeholder of the format string resource.
			holder.topicView.setText(String.format(context.getResources()
					.getString(R.string.str_edit_article_add_topic_second),
					topic.getName()));
		} else {
			holder.topicView.setText("");
		}

		return view;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter.
	 */
	private static class TopicViewHolder {
		TextView topicView;
	}

}
