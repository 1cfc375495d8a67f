/*
 * Binds each moment to a reused row view: avatar, level icon, name, text, up to three pictures,
 * time, like count and comment count. Taps on the row, the avatar and the pictures open other
 * screens, and the more icon opens the host fragment's popup. The like button toggles the like
 * through MomentsManager and updates the row and the bound item together. selectedPosition links
 * the more icon and the like button to removeSelectedItem, which drops the last recorded row and
 * refreshes the list.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.MomentsAllListBean;
import com.cyvofen.android.slimcoach.ui.view.ShowNetImagesActivity;
import com.cyvofen.android.slimcoach.ui.view.record.ThinMomentsDetailActivity;
import com.cyvofen.android.slimcoach.ui.view.record.fragments.DiscoverMomentsFragment;
import com.cyvofen.android.slimcoach.ui.view.user.OtherUserInfoActivity;
import com.cyvofen.android.slimcoach.ui.widget.MultiImageViewOfMoments;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import api.MomentsManager;

import java.util.ArrayList;
import java.util.List;

public class MomentsAdapter2 extends
		GenericListAdapter<MomentsAllListBean.DataBean> {

	private DiscoverMomentsFragment fragment;
	private int largeImageSize;
	private int smallImageSize;
	/**
	 * Index of the row last acted on through the more icon or the like button; -1 means none,
	 * which makes removeSelectedItem do nothing.
	 */
	private int selectedPosition = -1;

	/**
	 * Avatars show the default avatar while loading, on failure and for an empty URI, are cached
	 * in memory and on disk, and decode as RGB_565, which uses 2 bytes per pixel instead of the 4
	 * of ARGB_8888.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.user_avatar_default)
			.showImageOnLoading(R.drawable.user_avatar_default)
			.showImageForEmptyUri(R.drawable.user_avatar_default)
			.cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public MomentsAdapter2(Context context,
			List<MomentsAllListBean.DataBean> items,
			DiscoverMomentsFragment fragment) {
		super(context, items);
		this.fragment = fragment;

		int padding = ViewUtil2.dpToPx(context, 15.0F);
		int screenWidth = ViewUtil2.getScreenWidth(context);
		// Example: a 1080 px screen at density 3 gives padding 45, so largeImageSize = (1080 - 90)
		// * 0.49 = 485 after truncation, and smallImageSize = (1080 - 90 - 30) / 3 = 320.
		largeImageSize = (int) ((screenWidth - padding * 2) * .49);
		smallImageSize = (screenWidth - padding * 2 - ViewUtil2.dpToPx(context,
				10.0F)) / 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the list offers no recycled view, so every view below must
		// be rebound and every listener set again on each call.
		if (convertView == null) {
			convertView = ViewUtil2.inflateView(R.layout.item_discover_moments);
		}

		final MomentsAllListBean.DataBean item = items.get(position);

		ImageView ivAvatar = (ImageView) ViewUtil.findViewCached(convertView,
				R.id.iv_avatar);
		ImageView ivLevel = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_level);
		TextView tvUsername = (TextView) ViewUtil.findViewCached(convertView,
				R.id.tv_username);
		ImageView ivMore = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_more);

		TextView tvTitle = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_title);
		TextView tvTime = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_time);

		LinearLayout llGoodBtn = (LinearLayout) ViewUtil.findViewCached(convertView,
				R.id.good_btn);
		final TextView tvGoodNum = (TextView) ViewUtil.findViewCached(convertView,
				R.id.good_num);
		final ImageView ivGood = (ImageView) ViewUtil.findViewCached(convertView,
				R.id.good_img);
		final MultiImageViewOfMoments miv = (MultiImageViewOfMoments) ViewUtil.findViewCached(
				convertView, R.id.miv_content);
		// Clearing the picture grid first keeps a recycled row from holding the previous item's
		// URLs.
		miv.setImageUrls(new ArrayList<String>());
        final TextView tvComment = (TextView) ViewUtil.findViewCached(convertView,R.id.tv_comment);
		ivMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fragment != null) {
					// Recording the row before the popup opens lets a later removeSelectedItem
					// drop this item.
					selectedPosition = position;
					fragment.showMorePopup(item);
				}
			}
		});
		// A fresh AnimationDrawable is fetched on each bind and captured by the like listener, so
		// the click animates the same drawable the row shows.
		final AnimationDrawable anim = (AnimationDrawable) context
				.getResources().getDrawable(R.drawable.good_up_anim);

		ImageLoader.getInstance().displayImage(item.getAvatar(), ivAvatar,
				imageOptions);

		ivLevel.setImageLevel(parseLevel(item.getRole()));
		tvUsername.setText(item.getNickname());

		tvTitle.setText(item.getContent());

		final List<String> pics = item.getPics();
		List<String> picItems;
		if (pics != null && !pics.isEmpty()) {
			// Only the first three pictures are shown, and subList is a view of pics rather than a
			// copy.
			if (pics.size() > 3) {
				picItems = pics.subList(0, 3);
			} else {
				picItems = pics;
			}
			miv.setVisibility(View.VISIBLE);
			miv.setImageUrls(picItems);
		} else {
			miv.setVisibility(View.GONE);
		}
		miv.setOnItemImageClickListener(new MultiImageViewOfMoments.OnItemImageClickListener() {
			@Override
			public void onItemClick(View imageView, int position) {
				// The tapped tile's measured size is set before the viewer starts, and the full
				// pics list is passed, so the viewer can reach pictures beyond the three shown.
				// Here position is the tile index, which shadows the row position.
				ShowNetImagesActivity
						.setImageSize(new ImageSize(imageView.getMeasuredWidth(),imageView.getMeasuredHeight()));
				ShowNetImagesActivity.startWithListAtSite(context, pics,
						position);
			}
		});

		tvTime.setText(item.getStr_time());
		tvGoodNum.setText(formatGoodCount(item.getGoods()));
		// The tag keeps the raw count because the text may read 999+. With 1200 goods the text is
		// 999+ while the tag stays 1200, so a like stores 1201.
		tvGoodNum.setTag(item.getGoods());

		// A liked item shows the static good image; otherwise the animation is shown stopped,
		// ready to play on a like.
		if (1 == item.getDo_good()) {
			ivGood.setImageResource(R.drawable.good);
		} else {
			ivGood.setImageDrawable(anim);
			anim.stop();
		}

		llGoodBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (1 == item.getIf_author()) {
					ToastUtil.showToast("您不能喜欢自己的文章");
				} else {
					int num = (Integer) tvGoodNum.getTag();
					selectedPosition = position;
					if (1 == item.getDo_good()) {
						MomentsManager.getInstance().unlikeMoments(
								item.getKey());
						// Selecting frame 0 and stopping leaves the unliked row on the animation's
						// first frame.
						ivGood.setImageDrawable(anim);
						anim.selectDrawable(0);
						anim.stop();
						tvGoodNum.setText(formatGoodCount(num - 1));
						tvGoodNum.setTag(num - 1);
						// Writing the new state back to the item keeps it when this row is rebound
						// after scrolling.
						item.setDo_good(0);
						item.setGoods(num - 1);

					} else {
						if (anim != null && !anim.isRunning()) {
							anim.start();
							MomentsManager.getInstance().likeMoments(
									item.getKey());
							tvGoodNum.setText(formatGoodCount(num + 1));
							tvGoodNum.setTag(num + 1);
							item.setDo_good(1);
							item.setGoods(num + 1);
						}
					}
				}

				
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ThinMomentsDetailActivity.start(context, item.getKey());
			}
		});

		ivAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OtherUserInfoActivity.start(context, item.getNickname(),
						OtherUserInfoActivity.FROM_MOMENTS);
			}
		});
		tvComment.setText(item.getComments());
		return convertView;
	}

	public void removeSelectedItem() {
		// With no recorded row this does nothing, and resetting to -1 afterwards keeps a second
		// call from removing another item.
		if (selectedPosition >= 0) {
			items.remove(selectedPosition);
			notifyDataSetChanged();
			selectedPosition = -1;
		}
	}

	private String formatGoodCount(int count) {
		// Example: 999 gives "999", 1000 gives "999+".
		return count > 999 ? "999+" : String.valueOf(count);
	}

	/**
	 * Reads the first role entry as an integer level. A null role, an empty list or a non-numeric
	 * entry such as "vip" all yield 0, since any parse exception is swallowed.
	 */
	private int parseLevel(List<String> role) {
		int level = 0;
		try {
			if (role != null && !role.isEmpty()) {
				level = Integer.parseInt(role.get(0));
			}
		} catch (Exception e) {
		}
		return level;
	}
}
