/*
 * Shows a ranking of users in which list position is the rank: the first three rows get their own
 * background drawables and later rows a plain white one. Rows are reused through a view holder
 * stored in the tag. Each bind sets the rank number, nickname and received-likes text, and loads
 * the avatar and level images through the shared ImageLoader.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.ShareUserInfo;

import java.util.ArrayList;

/**
 * 达人秀适配器
 */
public class TalentShowAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ShareUserInfo> users;

	public TalentShowAdapter(Context context,
			ArrayList<ShareUserInfo> users) {
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		// The user list must be non-null; it is read directly with no empty fallback.
		return users.size();
	}

	public ShareUserInfo getUser(int position) {
		return users.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getUser(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New rows look up their views once and store them in the tag; recycled rows take them
		// from the tag.
		TalentViewHolder holder = null;
		if (convertView == null) {
			holder = new TalentViewHolder();
			convertView = View.inflate(context,
					R.layout.item_share_talent_show, null);
			holder.background = (TextView) convertView
					.findViewById(R.id.tv_background);
			holder.ranking = (TextView) convertView
					.findViewById(R.id.tv_ranking);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.level = (ImageView) convertView.findViewById(R.id.iv_level);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			holder.likeNumber = (TextView) convertView
					.findViewById(R.id.tv_like_number);
			convertView.setTag(holder);
		} else {
			holder = (TalentViewHolder) convertView.getTag();
		}

		ShareUserInfo user = getUser(position);
		// Every branch sets a background, because a recycled row taken from the top three would
		// otherwise keep its medal background further down.
		if (position == 0) {
			holder.background.setBackgroundResource(R.drawable.bg_share_talent_show_first);
		} else if (position == 1) {
			holder.background.setBackgroundResource(R.drawable.bg_share_talent_show_second);
		} else if (position == 2) {
			holder.background.setBackgroundResource(R.drawable.bg_share_talent_show_third);
		} else {
			holder.background.setBackgroundResource(R.color.white);
		}
		// Ranks are 1-based: position 0 is shown as 1.
		holder.ranking.setText(String.valueOf(position + 1));
		holder.nickname.setText(user.getNickname());
		holder.likeNumber.setText(user.getRevGoods());
		ImageLoader.getInstance().displayImage(user.getAvaterUrl(), holder.icon);
		ImageLoader.getInstance().displayImage(user.getLevelUrl(), holder.level);
		return convertView;
	}

	/**
	 * Row view lookups kept in the tag so recycled rows skip findViewById.
	 */
	private static class TalentViewHolder {
		TextView background;
		TextView ranking;
		ImageView icon;
		ImageView level;
		TextView nickname;
		TextView likeNumber;
	}

}
