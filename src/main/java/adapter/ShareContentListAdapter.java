/*
 * Binds share posts into PraiseListAdapter rows: this class supplies only bindView, which fills
 * the inherited ViewHolder from a ShareContentInfo. It uses the avatar, plain and default image
 * options inherited from the base class. Each bind sets title, date, view and praise counts,
 * author name and signature, the avatar, level and cover images, the label and the VIP badge, and
 * makes the avatar open the author's profile.
 */
package adapter;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvofen.android.slimcoach.bean.ShareContentInfo;
import com.cyvofen.android.slimcoach.ui.view.user.OtherUserInfoActivity;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import java.util.List;

/***
 * 分享列表适配器
 */
public class ShareContentListAdapter extends PraiseListAdapter<ShareContentInfo> {
	public static final String TAG = ShareContentListAdapter.class
			.getSimpleName();

	public ShareContentListAdapter(Context context,
			List<ShareContentInfo> items) {
		super(context, items);
	}

	@Override
	protected void bindView(int position, ViewHolder holder) {
		final ShareContentInfo info = getItems().get(position);
		holder.title.setText(info.getTitle());
		holder.date.setText(TimeUtils.formatDate(info.getCreateTime()));
		// View and praise counts are widened to long for NumberUtils.formatCount.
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
		// The label is hidden only for status 5 and shown for every other status.
		holder.label.setVisibility(info.getStatus() == 5 ? View.GONE
				: View.VISIBLE);
		ImageLoader.getInstance().displayImage(info.getAvatar(), holder.avatar,
				avatarOptions);
		ImageLoader.getInstance().displayImage(info.getLevel(), holder.level,
				plainOptions);
		ImageLoader.getInstance().displayImage(info.getCoverPic(),
				holder.cover, defaultOptions);
		// INVISIBLE rather than GONE keeps the badge's space, so the name does not shift between
		// verified and other authors.
		if (info.getProve() == 1) {
			holder.vipIcon.setVisibility(View.VISIBLE);
		} else {
			holder.vipIcon.setVisibility(View.INVISIBLE);
		}
	}

}
