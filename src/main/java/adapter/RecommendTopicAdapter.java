/*
 * Shows article topic names in cells that have bottom and right divider lines. The bottom line is
 * hidden for the last two positions and shown for all others. A ViewHolder stored in each cell's
 * tag saves repeated findViewById calls.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.ArticleTopic;

import java.util.ArrayList;

/**
 * 文章专题adapter
 * 
 */
public class RecommendTopicAdapter extends BaseAdapter {

	private static class ViewHolder {
		TextView title;
		View bottomLine;//下边线
		View rightLine;//右边线
	}

	@Override
	public Object getItem(int arg0) {
		return getTopic(arg0);
	}

	public RecommendTopicAdapter(Context context, ArrayList<ArticleTopic> topics) {
		this.context = context;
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
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.item_all_recommend_topic, null);
			holder.bottomLine = view.findViewById(R.id.view_bottom);
			holder.rightLine = view.findViewById(R.id.view_right);
			holder.title = (TextView) view.findViewById(R.id.tv_title);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		ArticleTopic topic = getTopic(position);
		holder.title.setText(topic.getName());
		// With 6 topics, positions 4 and 5 hide the line and 0 to 3 show it; with 5 topics,
		// positions 3 and 4 hide it. The else branch is needed because a recycled cell may still
		// have GONE.
		if (position == getCount() - 1 || position == getCount() - 2) {
			holder.bottomLine.setVisibility(View.GONE);
		} else{
			holder.bottomLine.setVisibility(View.VISIBLE);
		}
		return view;
	}

	private Context context;
	private ArrayList<ArticleTopic> topics;
	
}
