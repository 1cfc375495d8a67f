/*
 * Binds comment beans to list rows: avatar, name, time, an optional floor label, a collapsible
 * body and a nested list of replies. Each row and each reply is tied back to its bean through
 * setPosition and setRelevanceView. Taps post PayloadEvent and long presses post DataPayloadEvent
 * on the default EventBus, for a listener elsewhere. Taps on the avatar or on a name inside a
 * reply open OtherUserInfoActivity through openUserProfile.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.MomentsBaseCommentBean;
import com.cyvofen.android.slimcoach.event.DataPayloadEvent;
import com.cyvofen.android.slimcoach.event.PayloadEvent;
import com.cyvofen.android.slimcoach.ui.view.user.OtherUserInfoActivity;
import com.cyvofen.android.slimcoach.ui.widget.LinkTouchMovementMethod;
import com.cyvofen.android.slimcoach.util.ViewUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CommentAdapter2 extends BaseAdapter {
	/**
	 * Floor number of the comment at position 0; a row's floor counts down from this by its
	 * position.
	 */
	private int topFloor = 0;
	private boolean showFloor = false;
	private final Context context;
	private final List<MomentsBaseCommentBean> comments;
	private final DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.user_avatar_default)
			.showImageOnLoading(R.drawable.user_avatar_default)
			.showImageForEmptyUri(R.drawable.user_avatar_default)
			.cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public CommentAdapter2(Context context, List<MomentsBaseCommentBean> comments, int topFloor, boolean showFloor) {
		this.context = context;
		this.comments = comments;
		this.topFloor = topFloor;
		this.showFloor = showFloor;
	}

	public CommentAdapter2(Context context, List<MomentsBaseCommentBean> comments) {
		this(context, comments, 0, false);
	}

	public int getTopFloor() {
		return topFloor;
	}

	public void setTopFloor(int topFloor) {
		this.topFloor = topFloor;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The bean learns its current row index and view on every bind, so the value always
		// matches the most recent getView.
		final MomentsBaseCommentBean comment = comments.get(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_thin_moments_detail_comment, null);
		}
		comment.setPosition(position);
		comment.setRelevanceView(convertView);

		final List<MomentsBaseCommentBean> reply = comment.getReply();
		// 头像
		ImageView avatar = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_avatar);
		// 用户名
		TextView user_name = (TextView) ViewUtil.findViewCached(convertView, R.id.user_name);
		TextView time = (TextView) ViewUtil.findViewCached(convertView, android.support.v4.R.id.time);
		TextView floorView = (TextView) ViewUtil.findViewCached(convertView, R.id.floor);
		// 评论内容
		final TextView contentView = (TextView) ViewUtil.findViewCached(convertView, R.id.content);
		// 展开全文
		final TextView showAllView = (TextView) ViewUtil.findViewCached(convertView, R.id.showAll);
		// 更多评论内容
		final ViewGroup moreContent = (ViewGroup) ViewUtil.findViewCached(convertView, R.id.moreContent);
		ImageView iv_vip = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_vip);

		// The first role string is parsed as an integer and used as the VIP icon's drawable level;
		// with no roles, level 0 is used, and a non-numeric role throws NumberFormatException.
		List<String> vips = comment.getRole();
		if (null != vips && !vips.isEmpty()) {
			iv_vip.setImageLevel(Integer.parseInt(vips.get(0)));
		} else {
			iv_vip.setImageLevel(0);
		}
		// getReply must not be null here; an empty reply list hides the container.
		moreContent.setVisibility(reply.size() > 0 ? View.VISIBLE : View.GONE);
		// Recycled rows still hold the previous comment's reply views, so they are cleared before
		// the new replies are added.
		moreContent.removeAllViews();
		for (MomentsBaseCommentBean item : reply) {
			moreContent.addView(buildSubComment(item, position));
		}
		// 绑定点击事件
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new PayloadEvent(comment));
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				EventBus.getDefault().post(new DataPayloadEvent(comment));
				// Returning true consumes the long press, so the row's click listener does not
				// fire as well.
				return true;
			}
		});
		ImageLoader.getInstance().displayImage(comment.getAvatar(), avatar, avatarOptions);
		// 设置头像点击事件
		avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "clk_CommentUser");
				openUserProfile(comment.getNickname());
			}
		});

		// The comment text is set before the line check below, so the count reflects this comment
		// rather than the one the recycled row last showed.
		contentView.setText(comment.getComment());
		user_name.setText(comment.getNickname());
		time.setText(comment.getStr_time());

		// 采用异步计算contentView的行数，确定是否显示“全文”
		contentView.setMaxLines(Integer.MAX_VALUE);
		contentView.setEllipsize(null);
		// The background step only returns 1; the work happens in onPostExecute on the main
		// thread, which defers reading getLineCount until after the TextView has had a chance to
		// lay out the new text.
		new AsyncTask<Integer, Void, Integer>() {
			@Override
			protected Integer doInBackground(Integer... params) {
				return countLines(params);
			}

			@Override
			protected void onPostExecute(Integer integer) {
				applyLineLimit(integer);
			}

			protected Integer countLines(Integer... params) {
				return 1;
			}

			protected void applyLineLimit(Integer integer) {
				super.onPostExecute(integer);
				int lines = contentView.getLineCount();
				// Up to 6 lines show in full with the toggle hidden; a 9-line comment is cut to 6
				// lines with a trailing ellipsis and the toggle appears.
				if (lines <= 6) {
					showAllView.setVisibility(View.GONE);
				} else {
					showAllView.setVisibility(View.VISIBLE);
					contentView.setMaxLines(6);
					contentView.setEllipsize(TextUtils.TruncateAt.END);
				}
			}
		}.execute(1);

		showAllView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView btn = (TextView) v;
				String txt = btn.getText().toString();
				String showTxt = context.getString(R.string.str_comment_full_text);
				String packTxt = context.getString(R.string.str_comment_pack_up);
				// The toggle's current text decides the direction: if it reads "full text", the
				// body expands and the button switches to "pack up"; otherwise the body collapses
				// back to 6 lines.
				if (showTxt.equals(txt)) {
					btn.setText(packTxt);
					contentView.setMaxLines(Integer.MAX_VALUE);
					contentView.setEllipsize(null);
				} else {
					btn.setText(showTxt);
					contentView.setMaxLines(6);
					contentView.setEllipsize(TextUtils.TruncateAt.END);
				}
			}
		});
		// The toggle text is reset on every bind because a recycled row may still read "pack up"
		// from an earlier expand.
		showAllView.setText(R.string.str_comment_full_text);
		// 若显示楼层数，则根据布局设置楼层文字
		if (showFloor) {
			floorView.setText(getFloorLabel(position));
		}
		floorView.setVisibility(showFloor ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * 获取楼层数的文字
	 *
	 * @param position 索引，从0开始
	 * @return 按当前显示的楼层数，本条评论属于第几楼
	 */
	private String getFloorLabel(int position) {
		// For example, with topFloor 10, position 0 gives floor 10 and the unit string, position 8
		// gives the second-floor string, position 9 the first-floor string, and any floor of 0 or
		// below gives an empty label.
		int floor = topFloor - position;
		return floor == 1 ? context.getString(R.string.str_post_detail_first_floor) :
				floor == 2 ? context.getString(R.string.str_post_detail_second_floor) :
				floor > 2 ? floor + context.getString(R.string.str_post_detail_floor_unit) :
				"";
	}

	/**
	 * 构建单条子评论
	 *
	 * @param comment 子评论
	 * @param position 所属评论的索引
	 * @return 子评论视图
	 */
	private View buildSubComment(final MomentsBaseCommentBean comment, int position) {
		// A reply shares its parent row's position, so events from it still carry the index of the
		// comment that contains it.
		TextView textView = (TextView) View.inflate(context, R.layout.item_thin_moments_detail_sub_comment, null);
		comment.setPosition(position);
		comment.setRelevanceView(textView);

		StringBuilder contentBuilder = new StringBuilder();
		// With a reply-to name the text reads "name + reply word + target name：comment"; without
		// one it reads "name：comment". The href values are tags that UserLinkSpan checks, not real
		// URLs.
		if (!TextUtils.isEmpty(comment.getRe_nickname())) {
			contentBuilder.append("<a style=\"color:blue;text-decoration:none;\" href='username'>")
					.append(htmlText(comment.getNickname())).append("</a>");
			contentBuilder.append(context.getResources().getString(R.string.str_content_share_comment_revert));
			contentBuilder.append("<a style=\"color:blue;text-decoration:none;\" href='tousername'>")
					.append(htmlText(comment.getRe_nickname())).append("：</a>");
		} else {
			contentBuilder.append("<a style=\"color:blue;text-decoration:none;\" href='username'>")
					.append(htmlText(comment.getNickname())).append("：</a>");
		}
		contentBuilder.append(htmlText(comment.getComment()));
		// Html.fromHtml turns each anchor into a URLSpan. Setting LinkMovementMethod makes the
		// TextView hold its text as a Spannable, which the cast below relies on.
		textView.setText(Html.fromHtml(contentBuilder.toString()));
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence html = textView.getText();
		int end = html.length();
		Spannable sp = (Spannable) textView.getText();
		URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
		// All spans are stripped from the copy, and only the anchor ranges are given back, as
		// UserLinkSpans, so the names open user profiles instead of following the tag as a URL.
		SpannableStringBuilder ssb = new SpannableStringBuilder(html);
		ssb.clearSpans();
		for (URLSpan span : urlSpans) {
			UserLinkSpan linkSpan = new UserLinkSpan(span.getURL(), comment);
			ssb.setSpan(linkSpan, sp.getSpanStart(span), sp.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(ssb);
		// LinkTouchMovementMethod replaces the earlier movement method once the custom spans are
		// set; it is given the pressed_bg color id for both of its arguments.
		textView.setMovementMethod(new LinkTouchMovementMethod(com.xiao.nicevideoplayer.R.color.pressed_bg,
				com.xiao.nicevideoplayer.R.color.pressed_bg));
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new PayloadEvent(comment));
			}
		});
		textView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				EventBus.getDefault().post(new DataPayloadEvent(comment));
				return true;
			}
		});
		return textView;
	}

	private static String htmlText(String text) {
		// String.valueOf turns a null into the text "null", and htmlEncode escapes names and
		// comment text so that user input cannot inject markup into the HTML built above.
		return TextUtils.htmlEncode(String.valueOf(text));
	}

	private void openUserProfile(String name) {
		// The profile is looked up by nickname, with the moments screen recorded as the source.
		Intent intent = new Intent(context, OtherUserInfoActivity.class);
		intent.putExtra("nickname", name);
		intent.putExtra("fromview", OtherUserInfoActivity.FROM_MOMENTS);
		context.startActivity(intent);
	}

	@Override
	public int getCount() {
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index serves as the ID, so IDs are not stable when the list changes.
		return position;
	}

	/**
	 * A name link inside a reply that is drawn in green_2 without underline; its url field holds
	 * the href tag taken from the generated HTML.
	 */
	private class UserLinkSpan extends ClickableSpan {
		private final String url;
		private final MomentsBaseCommentBean comment;

		public UserLinkSpan(String url, MomentsBaseCommentBean comment) {
			this.url = url;
			this.comment = comment;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(context.getResources().getColor(com.xiao.nicevideoplayer.R.color.green_2));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			// "username" opens the reply author's profile and "tousername" opens the profile of
			// the user being replied to; any other tag does nothing.
			if (url.equals("username")) {
				openUserProfile(comment.getNickname());
			} else if (url.equals("tousername")) {
				openUserProfile(comment.getRe_nickname());
			}
		}
	}
}
