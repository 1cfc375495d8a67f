/*
 * Binds share posts that may be ads into PraiseListAdapter rows. Ad items show an ad marker, title
 * and cover only; normal items show counts, date, author block with VIP badge, and a topic label.
 * Tapping the topic label opens SlimShareTopicContentActivity with the topic's name and key.
 * Because rows are recycled, both branches of bindView set the visibility of each view the other
 * branch toggles. The setItems and getView overrides only delegate to the base class.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.bean.ShareContentInfo;
import com.cyvofen.android.slimcoach.ui.view.record.SlimShareTopicContentActivity;
import com.cyvofen.android.slimcoach.ui.view.user.OtherUserInfoActivity;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import java.util.List;

/***
 * 分享列表适配器（带话题标签，支持广告项）
 */
public class ShareTopicListAdapter extends PraiseListAdapter<ShareContentInfo> {
	public static final String TAG = ShareTopicListAdapter.class
			.getSimpleName();

	public ShareTopicListAdapter(Context context,
			List<ShareContentInfo> items) {
		super(context, items);
	}

	@Override
	public void setItems(List<ShareContentInfo> items) {
		super.setItems(items);
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}

	@Override
	protected void bindView(int position, ViewHolder holder) {
		final ShareContentInfo info = getItems().get(position);
		// Ad rows hide stats, date, author block and topic label; the VIP badge and listeners left
		// from an earlier bind are not touched.
		if (info.isIflytekAD()) {
			holder.ad.setVisibility(View.VISIBLE);
			holder.praiseTimes.setVisibility(View.GONE);
			holder.pv.setVisibility(View.GONE);
			holder.date.setVisibility(View.GONE);
			holder.authorLayout.setVisibility(View.GONE);
			holder.moduleName.setVisibility(View.GONE);
			holder.title.setText(info.getTitle());
			ImageLoader.getInstance().displayImage(info.getCoverPic(), holder.cover, defaultOptions);
		} else {
			// A recycled row may have been an ad, so every view the ad branch hid is made visible
			// again here, with the topic label shown further down.
			holder.ad.setVisibility(View.GONE);
			holder.praiseTimes.setVisibility(View.VISIBLE);
			holder.pv.setVisibility(View.VISIBLE);
			holder.date.setVisibility(View.VISIBLE);
			holder.authorLayout.setVisibility(View.VISIBLE);

			LogUtils.debug("----------------", "prove:" + info.getProve() + "position:" + position);
			// INVISIBLE keeps the badge's space so the author line keeps the same layout.
			if (info.getProve() == 1) {
				holder.vipIcon.setVisibility(View.VISIBLE);
			} else {
				holder.vipIcon.setVisibility(View.INVISIBLE);
			}
			holder.title.setText(info.getTitle());
			holder.date.setText(TimeUtils.formatDate(info.getCreateTime()));
			holder.pv.setText(NumberUtils.formatCount((long) info.getViews()));
			holder.praiseTimes.setText(NumberUtils.formatCount((long) info
					.getGoods()));
			holder.nickname.setText(info.getNickname());
			holder.manifesto.setText(info.getManifesto());

			holder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OtherUserInfoActivity.start(context, info.getNickname());
				}
			});

			holder.moduleName.setVisibility(View.VISIBLE);
			// Logs the "in_topic" analytics event, then opens the topic screen with extras
			// "topic_name" and "topic_key" taken from this item.
			holder.moduleName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(context, "in_topic");
					Intent intent = new Intent(context,
							SlimShareTopicContentActivity.class);
					intent.putExtra("topic_name", info.getTopicName());
					intent.putExtra("topic_key", info.getTopicKey());
					context.startActivity(intent);
				}
			});

			holder.moduleName.setText(info.getTopicName());

			ImageLoader.getInstance().displayImage(info.getAvatar(),
					holder.avatar, avatarOptions);
			ImageLoader.getInstance().displayImage(info.getLevel(),
					holder.level, plainOptions);
			ImageLoader.getInstance().displayImage(info.getCoverPic(),
					holder.cover, defaultOptions);
		}
	}

}
