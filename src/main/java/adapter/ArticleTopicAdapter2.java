/*
 * Lists article topic names, one TextView row per topic. A ViewHolder kept in each row's tag lets
 * recycled rows skip the findViewById lookup. getItem and getView both read the topics list
 * through getTopic.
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
 * 文章所属专题adapter
 * 
 */
public class ArticleTopicAdapter2 extends BaseAdapter {

	private static class ViewHolder {
		public TextView title;
	}

	@Override
	public Object getItem(int arg0) {
		return getTopic(arg0);
	}

	public ArticleTopicAdapter2(Context context, ArrayList<ArticleTopic> topics) {
		// Only the reference is kept, so later changes to the caller's list show after
		// notifyDataSetChanged.
		this.topics = topics;
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	public ArticleTopic getTopic(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		// A holder is made only for a newly inflated row; a recycled row's tag still holds the
		// holder from its first inflation.
		if (view == null) {
			holder = new ViewHolder();
			view = ViewUtil2.inflateView(R.layout.item_all_article_topic);
			holder.title = (TextView) view.findViewById(R.id.tv_title);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		ArticleTopic topic = getTopic(position);
		holder.title.setText(topic.getName());
		return view;
	}

	private ArrayList<ArticleTopic> topics;
	
}
