/*
 * Lists a user's posts, one row per GroupPost, reusing rows through a PostViewHolder tag and
 * filling them in bindPost. The showPublishTime flag is fixed at construction and chooses whether
 * the date line shows the creation time or the latest reply time.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.GroupPost;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.List;

/**
 * 发表的帖子列表适配器
 */
public class GroupPostAdapter extends GenericListAdapter<GroupPost> {
    public static final String TAG = GroupPostAdapter.class.getSimpleName();
	private boolean showPublishTime;

	/**
	 * 生成默认的发帖适配器（显示回复和最新回复时间）
	 * @param context
	 * @param items
	 */
	public GroupPostAdapter(Context context, List<GroupPost> items) {
		// Defaults to showing the latest reply time.
		this(context, items, false);
	}

	/**
	 * 发帖适配器（可选是否显示发帖时间）
	 * @param context
	 * @param items
	 * @param showPublishTime
	 */
	public GroupPostAdapter(Context context, List<GroupPost> items, boolean showPublishTime) {
		super(context, items);
		this.showPublishTime = showPublishTime;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PostViewHolder holder;
		if (convertView == null) {
			convertView = ViewUtil2.inflateView(R.layout.item_publish_post);
			holder = new PostViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (PostViewHolder) convertView.getTag();
		}
		bindPost(position, holder);
		return convertView;
	}

	protected void bindPost(int position, PostViewHolder holder) {
		GroupPost groupPost = items.get(position);
		// Delete status 2 or 3 shows a placeholder title. Date and reply count become INVISIBLE,
		// so the row keeps its height. The other branch sets both VISIBLE again, which restores a
		// recycled row that last showed a deleted post.
		if(groupPost.getDel_status() == 3
				|| groupPost.getDel_status() == 2) {
			holder.titleView.setText("已删除的帖子");
			holder.dateView.setVisibility(View.INVISIBLE);
			holder.repliesView.setVisibility(View.INVISIBLE);
		}else {
			holder.titleView.setText(groupPost.getTitle());
			holder.dateView.setVisibility(View.VISIBLE);
            if (showPublishTime) {
                // The relative time from daysBetweenDateAndToday fills the format argument of the
                // string resource.
                holder.dateView.setText(context.getString(R.string.my_post_publish_time,
                        TimeUtils.daysBetweenDateAndToday(groupPost.getCreate_time())));
            } else {
                // When showPublishTime is false, the latest reply time fills the format argument
                // the same way.
                holder.dateView.setText(context.getString(R.string.my_post_latest_reply_time,
                        TimeUtils.daysBetweenDateAndToday(groupPost.getLatest_comment_time())));
            }
			holder.repliesView.setVisibility(View.VISIBLE);
			// The comment count fills the format argument of my_post_replies.
			holder.repliesView.setText(
					context.getString(R.string.my_post_replies, groupPost.getComment_nums()));
		}
	}

	protected static class PostViewHolder {
		TextView titleView;
		TextView dateView;
		TextView repliesView;
		PostViewHolder(View view) {
			titleView = (TextView) view.findViewById(R.id.tv_title);
			dateView = (TextView) view.findViewById(R.id.tv_date);
			repliesView = (TextView) view.findViewById(R.id.tv_replies);
		}
	}
}
