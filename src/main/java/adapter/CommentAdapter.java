/*
 * Backs a scrolling list of comments, where each row shows the author's avatar, level and VIP
 * badge, name, signature, time, an optionally collapsed body, an optional floor label and the
 * nested replies. getView reuses a recycled row when one is given and rebinds every field and
 * listener. It rebuilds the reply views from scratch with createSubCommentView. Row and reply
 * clicks post PayloadEvent, and long clicks post DataPayloadEvent, on the default EventBus with
 * the comment as payload. Avatar taps and reply name links go through openUserInfo. Floor labels
 * are counted down from topFloor by position when showFloor is set.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.cyvofen.android.slimcoach.bean.CommentBase;
import com.cyvofen.android.slimcoach.event.DataPayloadEvent;
import com.cyvofen.android.slimcoach.event.PayloadEvent;
import com.cyvofen.android.slimcoach.ui.view.user.OtherUserInfoActivity;
import com.cyvofen.android.slimcoach.ui.widget.LinkTouchMovementMethod;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/***
 * 评论列表适配器
 */
public class CommentAdapter extends BaseAdapter {
	private final Context context;
	private final List<CommentBase> comments;
	/**
	 * Floor number given to position 0; lower rows count down from it. Changing it through
	 * setTopFloor only affects rows bound afterwards.
	 */
	private int topFloor = 0;
	/**
	 * Fixed at construction; when false the floor view is hidden and no label is computed.
	 */
	private boolean showFloor = false;
	/**
	 * Avatars show the default drawable while loading, on failure and for an empty URI, are cached
	 * in memory and on disk, and are decoded as RGB_565 to use two bytes per pixel.
	 */
	private final DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.user_avatar_default)
			.showImageOnLoading(R.drawable.user_avatar_default)
			.showImageForEmptyUri(R.drawable.user_avatar_default)
			.cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public CommentAdapter(final Context context,
			final List<CommentBase> comments) {
		// Shorthand with topFloor 0 and floor labels hidden.
		this(context, comments, 0, false);
	}

	public CommentAdapter(final Context context,
			final List<CommentBase> comments, final int topFloor,
			final boolean showFloor) {
		this.context = context;
		this.comments = comments;
		this.topFloor = topFloor;
		this.showFloor = showFloor;
	}

	public int getTopFloor() {
		return topFloor;
	}

	public void setTopFloor(int topFloor) {
		this.topFloor = topFloor;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		final CommentBase comment = comments.get(position);
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_content_share_comment_list, null);

		}
		// Every bind hands the comment its current row and position, so a recycled row is
		// re-associated with whichever comment it now shows.
		comment.setRelevanceView(convertView);
		comment.setPosition(position);
		final List<CommentBase> subCommentList = comment.getSubCommentList();
		final ImageView iv_avatar = (ImageView) ViewUtil.findViewCached(
				convertView, R.id.iv_avatar);
		final ImageView iv_level = (ImageView) ViewUtil.findViewCached(
				convertView, R.id.iv_level);
		final TextView user_name = (TextView) ViewUtil.findViewCached(
				convertView, R.id.user_name);
		final TextView time = (TextView) ViewUtil.findViewCached(convertView,
				R.id.time);
		final TextView signature = (TextView) ViewUtil.findViewCached(
				convertView, R.id.signature);
		final TextView floor = (TextView) ViewUtil.findViewCached(convertView,
				R.id.floor);
		final TextView content = (TextView) ViewUtil.findViewCached(
				convertView, R.id.content);
		final TextView showAll = (TextView) ViewUtil.findViewCached(
				convertView, R.id.showAll);
		final ViewGroup moreContent = (ViewGroup) ViewUtil.findViewCached(
				convertView, R.id.moreContent);
		ImageView iv_vip = (ImageView) ViewUtil.findViewCached(convertView,
				R.id.iv_vip);
		List<Integer> roleList = comment.getRole();
		// The first role entry picks the VIP drawable level; a null or empty role list falls back
		// to level 0.
		if (roleList != null && !roleList.isEmpty()) {
			iv_vip.setImageLevel(roleList.get(0));
		} else {
			iv_vip.setImageLevel(0);
		}
		// The reply list must be non-null, since its size is read directly; the container is shown
		// only when there is at least one reply.
		moreContent.setVisibility(subCommentList.size() > 0 ? View.VISIBLE
				: View.GONE);
		// A recycled row still holds the previous comment's reply views, so they are cleared
		// before adding this comment's replies; without this, replies would pile up.
		moreContent.removeAllViews();
		for (final CommentBase subComment : subCommentList) {
			moreContent.addView(createSubCommentView(subComment, position));
		}
		// Listeners are reassigned on every bind so they capture this comment rather than the one
		// the recycled row first showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				EventBus.getDefault().post(new PayloadEvent(comment));
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(final View v) {
				EventBus.getDefault().post(new DataPayloadEvent(comment));
				// Returning true consumes the long press, so the plain click listener does not
				// also fire.
				return true;
			}
		});
		ImageLoader.getInstance().displayImage(comment.getAvatar(), iv_avatar,
				avatarOptions);
		ImageLoader.getInstance().displayImage(comment.getLevel(), iv_level);
		iv_avatar.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				MobclickAgent.onEvent(context, "clk_CommentUser");
				openUserInfo(comment.getNickname());
			}
		});
		content.setText(comment.getContent());
		user_name.setText(comment.getNickname());
		signature.setText(comment.getManifesto());
		time.setText(TimeUtils.formatCommentTime(comment.getTime()));
		// A recycled row may still be clipped to 6 lines, which would cap getLineCount at 6, so
		// the limit is lifted before the deferred check measures the text.
		content.setMaxLines(Integer.MAX_VALUE);
		content.setEllipsize(null);
		// Line count is only known after layout, so collapse long text afterwards
		new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Integer... params) {
				return 1;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// Six lines is the threshold: text that lays out to 6 lines hides the toggle,
				// while text of 9 lines is cut to 6 with a trailing ellipsis and shows the toggle.
				if (content.getLineCount() <= 6) {
					showAll.setVisibility(View.GONE);
				} else {
					showAll.setVisibility(View.VISIBLE);
					content.setMaxLines(6);
					content.setEllipsize(TextUtils.TruncateAt.END);
				}
			}
		}.execute(1);

		// The toggle's state is read from its own label. If it shows the full-text string, the
		// body is expanded and the label becomes pack-up; any other label collapses the body back
		// to 6 lines with an ellipsis.
		showAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final TextView textView = (TextView) v;
				String command = textView.getText().toString();
				String fullText = context
						.getString(R.string.str_comment_full_text);
				String packUp = context.getString(R.string.str_comment_pack_up);
				if (fullText.equals(command)) {
					textView.setText(packUp);
					content.setMaxLines(Integer.MAX_VALUE);
					content.setEllipsize(null);
				} else {
					textView.setText(fullText);
					content.setMaxLines(6);
					content.setEllipsize(TextUtils.TruncateAt.END);
				}
			}
		});
		// The label is reset to full-text on each bind, which matches the collapsed state the
		// deferred check applies to long text, even when the recycled row was left expanded.
		showAll.setText(R.string.str_comment_full_text);

		if (showFloor) {
			// The label is computed only when floors are shown; visibility is updated either way
			// so a recycled row cannot keep a stale floor.
			floor.setText(getFloorLabel(position));
		}
		floor.setVisibility(showFloor ? View.VISIBLE : View.GONE);

		return convertView;
	}

	/**
	 * With topFloor 10, position 0 gives 10 followed by the unit string, position 8 gives the
	 * second-floor string, position 9 gives the first-floor string, and position 10 or later gives
	 * an empty label. With the default topFloor of 0, every label is empty.
	 */
	private String getFloorLabel(int position) {
		int floor = topFloor - position;
		if (floor == 1) {
			return context
					.getString(R.string.str_post_detail_first_floor);
		} else if (floor == 2) {
			return context
					.getString(R.string.str_post_detail_second_floor);
		} else if (floor > 2) {
			return floor
					+ context.getString(R.string.str_post_detail_floor_unit);
		} else {
			return "";
		}
	}

	/**
	 * Builds one reply as HTML. The author's name is a link with href "username", and a receiver,
	 * if present, is a link with href "tousername". The text is parsed with Html.fromHtml, and
	 * each resulting URLSpan is then swapped for a CommentLinkSpan that opens the matching
	 * profile. Names and content pass through escapeHtml first, so their characters are shown
	 * literally rather than parsed as markup.
	 */
	private View createSubCommentView(final CommentBase comment,
			final int position) {
		final TextView view = (TextView) View.inflate(context,
				R.layout.item_sub_comment, null);
		comment.setRelevanceView(view);
		comment.setPosition(position);

		StringBuilder sb = new StringBuilder();
		String temp = null;
		// A non-empty receiver gives the form "author, reply word, receiver：". Otherwise the reply
		// reads "author：" followed by the content.
		if (!TextUtils.isEmpty(comment.getReceiver_name())) {
			temp = "<a style=\"color:blue;text-decoration:none;\" href='username'>"
					+ escapeHtml(comment.getNickname()) + "</a>";
			sb.append(temp);
			temp = context.getResources().getString(
					R.string.str_content_share_comment_revert);
			sb.append(temp);
			temp = "<a style=\\\"color:blue;text-decoration:none;\" href='tousername'>"
					+ escapeHtml(comment.getReceiver_name()) + "：</a>";
			sb.append(temp);
		} else {
			temp = "<a style=\"color:blue;text-decoration:none;\" href='username'>"
					+ escapeHtml(comment.getNickname()) + "：" + "</a>";
			sb.append(temp);
		}
		sb.append(escapeHtml(comment.getContent()));
		view.setText(Html.fromHtml(sb.toString()));
		// Setting a movement method makes the TextView hold its text as a Spannable, which the
		// cast below depends on.
		view.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = view.getText();
		int end = text.length();
		Spannable spannable = (Spannable) view.getText();
		URLSpan[] items = spannable.getSpans(0, end, URLSpan.class);
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		// All spans are removed from the copy. The offsets used below are read from the original
		// text, and they stay valid because the characters are identical.
		style.clearSpans();
		// Replace the URL spans with spans that open the user's profile
		for (URLSpan item : items) {
			CommentLinkSpan mylink = new CommentLinkSpan(item.getURL(), comment);
			style.setSpan(mylink, spannable.getSpanStart(item),
					spannable.getSpanEnd(item), 33);
		}
		view.setText(style);
		view.setMovementMethod(new LinkTouchMovementMethod(
				R.color.pressed_bg, R.color.pressed_bg));
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				EventBus.getDefault().post(new PayloadEvent(comment));
			}
		});

		view.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(final View v) {
				EventBus.getDefault().post(new DataPayloadEvent(comment));
				return true;
			}
		});
		return view;
	}

	private static String escapeHtml(String s) {
		// Null stays null; otherwise characters significant in HTML are turned into entities.
		return s == null ? null : TextUtils.htmlEncode(s);
	}

	/**
	 * Opens the profile screen, passing the nickname under the extra key "nickname".
	 */
	private void openUserInfo(String username) {
		Intent intent = new Intent(context, OtherUserInfoActivity.class);
		intent.putExtra("nickname", username);
		context.startActivity(intent);
	}

	@Override
	public int getCount() {
		// A null list is reported as empty.
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Link span whose url is the href written by createSubCommentView: "username" opens the reply
	 * author's profile, "tousername" opens the receiver's, and any other value does nothing when
	 * tapped. Its drawing uses the green_3 colour with no underline, replacing the blue given in
	 * the markup.
	 */
	private class CommentLinkSpan extends ClickableSpan {

		private final String url;
		private final CommentBase comment;

		public CommentLinkSpan(String url, CommentBase comment) {
			this.url = url;
			this.comment = comment;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(context.getResources().getColor(R.color.green_3));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			if (url.equals("username")) {
				openUserInfo(comment.getNickname());
			} else if (url.equals("tousername")) {
				openUserInfo(comment.getReceiver_name());
			}
		}
	}

}
