/*
 * Shows a list of groups two to a row, with each row drawing items at index 2·position and
 * 2·position+1 from the shared items list. On each bind, an item's joined state is refreshed from
 * GroupManager.hasStoredValue and the row's background, text and join button are set to match.
 * Tapping join disables the button, asks GroupManager to add the group, shows a loading indicator
 * and stores the item's index in joinPosition. animateJoinedItem later reads that index to find
 * the visible row, run the join animation on its background and mark the button as joined. Tapping
 * an item opens GroupActivity.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.markmao.pulltorefresh.widget.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.Group;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.record.GroupActivity;
import com.cyvofen.android.slimcoach.util.ViewUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import api.GroupManager;

import java.util.List;

/**
 * 社群列表，每行显示两个社群
 */
@SuppressWarnings("deprecation")
public class GroupGridAdapter extends GenericListAdapter<Group> {
	public static final String TAG = GroupGridAdapter.class.getSimpleName();

	/**
	 * 记录加入社群的位置，用于播放加入动画
	 */
	private int joinPosition = Integer.MIN_VALUE;
	/**
	 * A single LayoutParams instance is shared by all four background images of every row.
	 */
	private RelativeLayout.LayoutParams itemLayoutParams;

	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.ic_group_list_default)
			.showImageForEmptyUri(R.drawable.ic_group_list_default)
			.cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.RGB_565).build();


	public GroupGridAdapter(Context context, List<Group> items) {
		super(context, items);
		// Two columns share the screen width minus 47dp of margins; for example, a 1080px screen
		// where 47dp converts to 141px gives (1080−141)/2 = 469px wide and 469·0.63 ≈ 295px tall.
		int itemWidth = (ViewUtil2.getScreenWidth(context) - ViewUtil2.dpToPx(context, 47f)) / 2;
		int itemHeight = (int) (itemWidth * 0.63);
		itemLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight);
	}

	@SuppressWarnings("ConstantConditions")
	@Override
	public int getCount() {
		// Rounds up: 5 groups make 3 rows, and the last row holds only one group.
		return items == null ? 0 : items.size() % 2 == 0 ? items.size() / 2 : items.size() / 2 + 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int index = position * 2;
		final Group item1 = items.get(index);
		final Group item2;
		// On the last row of an odd-sized list, there is no second group, so item2 stays null and
		// its half is hidden below.
		if (items.size() > index + 1) item2 = items.get(index + 1);
		else item2 = null;

		// 以下获取第1个Item的视图 //
		if (convertView == null) {
			convertView = ViewUtil2.inflateView(R.layout.item_add_group_1);
		}
		RelativeLayout item1Layout = (RelativeLayout) ViewUtil.findViewCached(convertView, R.id.rl_item1);
		ImageView bg1 = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_bg1);
		bg1.setLayoutParams(itemLayoutParams);
		ImageView bg1Add = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_bg1_add);
		bg1Add.setLayoutParams(itemLayoutParams);
		TextView title1 = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_title1);
		TextView desc1 = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_desc1);
		TextView number1 = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_number1);
		TextView join1 = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_join1);
		// 第1个Item的视图获取完毕 //

		// 以下获取第2个Item的视图 //
		RelativeLayout item2Layout = (RelativeLayout) ViewUtil.findViewCached(convertView, R.id.rl_item2);
		ImageView bg2 = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_bg2);
		bg2.setLayoutParams(itemLayoutParams);
		ImageView bg2Add = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_bg2_add);
		bg2Add.setLayoutParams(itemLayoutParams);
		TextView title2 = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_title2);
		TextView desc2 = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_desc2);
		TextView number2 = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_number2);
		TextView join2 = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_join2);
		// 第2个Item的视图获取完毕 //

		/*
		 * 绑定数据
		 */
		if (item1 == null) {
			// INVISIBLE, not GONE, keeps the empty half's space so that a lone group stays in the
			// left column.
			item1Layout.setVisibility(View.INVISIBLE);
		} else {
			item1Layout.setVisibility(View.VISIBLE);
			// 检查是否已加入
			item1.setIsAdd(GroupManager.hasStoredValue(item1.getGid()));
			title1.setText(item1.getName());
			desc1.setText(item1.getDescription());
			number1.setText(context.getString(R.string.add_group_number, item1.getNums()));

			ImageLoader.getInstance().displayImage(item1.getPic_0(), bg1, imageOptions);
			ImageLoader.getInstance().displayImage(item1.getPic_1(), bg1Add, imageOptions);
			if (item1.getIsAdd()) {
				// A joined group hides its first background, so only the second image (pic_1)
				// stays visible.
				bg1.setVisibility(View.GONE);
				setJoinState(join1, true);
			} else {
				bg1.setVisibility(View.VISIBLE);
				setJoinState(join1, false);
				join1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(context, "clk_JoinGroup3");
						// The button is disabled straight away so that repeated taps do not send
						// more add requests while saving.
						join1.setEnabled(false);
						GroupManager.getInstance().addGroupFromList(item1.getGid());
						((BaseFragmentActivity) context).showLoading(R.string.loading_save_data);
						// Stores the flat item index (left column = even), not the row, which is
						// what animateJoinedItem expects.
						joinPosition = index;
					}
				});
			}
			item1Layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 抵达社群
					GroupActivity.start(context, item1);
				}
			});
		}


		// For a joined group, the join button's listener from an earlier bind is not replaced
		// here, but setJoinState disables it.
		if (item2 == null) {
			item2Layout.setVisibility(View.INVISIBLE);
		} else {
			item2Layout.setVisibility(View.VISIBLE);
			// 检查是否已加入
			item2.setIsAdd(GroupManager.hasStoredValue(item2.getGid()));
			title2.setText(item2.getName());
			desc2.setText(item2.getDescription());
			number2.setText(context.getString(R.string.add_group_number, item2.getNums()));
			ImageLoader.getInstance().displayImage(item2.getPic_0(), bg2, imageOptions);
			ImageLoader.getInstance().displayImage(item2.getPic_1(), bg2Add, imageOptions);
			if (item2.getIsAdd()) {
				bg2.setVisibility(View.GONE);
				setJoinState(join2, true);
			} else {
				bg2.setVisibility(View.VISIBLE);
				setJoinState(join2, false);
				final Group item2Copy = item2;
				join2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(context, "clk_JoinGroup3");
						join2.setEnabled(false);
						GroupManager.getInstance().addGroupFromList(item2Copy.getGid());
						((BaseFragmentActivity) context).showLoading(R.string.loading_save_data);
						joinPosition = index + 1;
					}
				});
			}
			final Group item2Copy = item2;
			item2Layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GroupActivity.start(context, item2Copy);
				}
			});
		}

		return convertView;
	}

	/**
	 * Sets background, color, label and enabled state together, so a recycled row never keeps part
	 * of an earlier state.
	 */
	private void setJoinState(TextView join, boolean isJoin) {
		if (isJoin) {
			join.setBackgroundResource(R.drawable.bg_add_group_already_join);
			join.setTextColor(context.getResources().getColor(R.color.gray_c));
			join.setText("已加入");
			join.setEnabled(false);
		} else {
			join.setBackgroundResource(R.drawable.bg_add_group_join);
			join.setTextColor(context.getResources().getColor(com.xiao.nicevideoplayer.R.color.green_2));
			join.setText("加入");
			join.setEnabled(true);
		}
	}

	/**
	 * 播放添加社群的动画
	 */
	public void animateJoinedItem(XListView lv) {
		// Converts the flat index back to a row and list child: for example, joinPosition 5 is row
		// 2; with first visible position 1, the child index is 2+2−1 = 3, and odd 5 selects the
		// second column's views.
		int groupPosition = joinPosition / 2;
		// 获取可视区域的首个位置
		int firstVisiblePosition = lv.getFirstVisiblePosition();
		// Rows scrolled above the screen, or an index that is no longer on screen (null child),
		// are skipped; getView will then show the joined state on the next bind instead.
		if (groupPosition < firstVisiblePosition) return;
		final int viewPosition = groupPosition + 2 - firstVisiblePosition;
		// 获取对应的View
		View view = lv.getChildAt(viewPosition);
		if (view == null) return;
		ImageView iv;
		if (joinPosition % 2 == 0) iv = (ImageView) ViewUtil.findViewCached(view, R.id.iv_bg1);
		else iv = (ImageView) ViewUtil.findViewCached(view, R.id.iv_bg2);
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_group_add);
		final ImageView bg = iv;
		iv.startAnimation(animation);
		// When the animation ends, the first background is hidden, which matches what getView
		// shows for a joined group.
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bg.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		TextView join;
		if (joinPosition % 2 == 0) join = (TextView) view.findViewById(R.id.tv_join1);
		else join = (TextView) view.findViewById(R.id.tv_join2);
		setJoinState(join, true);
	}
}
