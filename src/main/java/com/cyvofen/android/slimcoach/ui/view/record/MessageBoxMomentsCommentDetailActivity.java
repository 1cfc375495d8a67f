/*
 * Shows one comment from a moments post with its replies, and lets the user reply to, copy, delete
 * or report them. start launches it with a post ID and a comment ID. handleIntent asks
 * MessageCountManager for the detail, and the MessageCommentDetailEvent handler stores the result
 * in commentDetail and calls refreshView to rebuild the header comment and one TextView per reply.
 * Taps and long presses record the chosen comment in selectedComment, which sendComment, the popup
 * buttons, the report dialog and the add/delete event handlers all read. Results of add, delete
 * and report requests arrive as onEventMainThread callbacks that change commentDetail in place and
 * redraw.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.CommentBase;
import com.cyvofen.android.slimcoach.bean.MessageCommentDetail;
import com.cyvofen.android.slimcoach.bean.ReportType;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.event.ArticleCommentAddEvent;
import com.cyvofen.android.slimcoach.event.ArticleCommentDeleteEvent;
import com.cyvofen.android.slimcoach.event.MessageCommentDetailEvent;
import com.cyvofen.android.slimcoach.event.ReportResultEvent;
import com.cyvofen.android.slimcoach.event.ReportTypesEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.user.OtherUserInfoActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.ArticleManager;
import api.MessageCountManager;

import listener.EmptyActionBarListener;

import java.util.List;

public class MessageBoxMomentsCommentDetailActivity extends
		BaseFragmentActivity implements View.OnClickListener, View.OnLongClickListener, LoadingView.OnReloadingListener {

	private View rootView;
	private ActionBar actionBar;
	private View articleInfoLayout;
	private TextView titleView;
	/**
	 * 评论相关控件
	 */
	private View commentLayout;
	
	private View commentEditLayout;

	private EditText commentEdit;

	private View sendView;

	private View blankAreaView;

	private ImageView avatarView;

	private TextView userNameView;

	private TextView showAllView;

	private TextView contentView;

	private TextView timeView;

	private View bottomDividerView;

	private ViewGroup moreContentLayout;

	private PopupWindow popupWindow;

	private TextView actionButton;
	
	private TextView copyButton;
	
	private LoadingView loadingView;
	
	private CommentBase selectedComment;
	
	private User currentUser;
	
	private String postId;
	
	private MessageCommentDetail commentDetail;
	
	private static final String POST_ID_EXTRA_KEY = "EXTRA_KEY_POST_ID";
	
	private static final String POST_COMMENT_ID_EXTRA_KEY= "EXTRA_KEY_POST_COMMENT_ID"; 
	
	private String commentId;

	/**
	 * Uses one placeholder drawable for loading, failure and empty URIs, caches in memory and on
	 * disk, and decodes at a power-of-two sample size as RGB_565 to cut bitmap memory.
	 */
	private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.ic_my_articlde_share_default)
			.showImageOnLoading(R.drawable.ic_my_articlde_share_default)
			.showImageForEmptyUri(R.drawable.ic_my_articlde_share_default).cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Both extras must be non-empty, or handleIntent closes the screen as soon as it reads them.
	 */
	public static void start(Context context, String postId, String commentId) {
		Intent intent = new Intent(context, MessageBoxMomentsCommentDetailActivity.class);
		intent.putExtra(POST_ID_EXTRA_KEY, postId);
		intent.putExtra(POST_COMMENT_ID_EXTRA_KEY, commentId);
		context.startActivity(intent);
	}
	
	/**
	 * When the activity is reused for a new intent, the new post and comment IDs replace the old
	 * ones and the detail is requested again.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			handleIntent(intent);
		}
	};
	

	@Override
	protected void initView() {
		setContentView(R.layout.activity_message_box_moments_comment_detail);
		rootView = findViewById(R.id.rootView);
		actionBar = (ActionBar) findViewById(R.id.actionbar);

		articleInfoLayout = findViewById(R.id.rl_article_info);
		titleView = (TextView) findViewById(R.id.title);

		// 评论相关控件
		commentLayout = findViewById(R.id.commentLayout);
		avatarView = (ImageView) findViewById(R.id.iv_avatar);
		userNameView = (TextView) findViewById(R.id.user_name);
		contentView = (TextView) findViewById(R.id.content);
		showAllView = (TextView) findViewById(R.id.showAll);
		bottomDividerView = findViewById(R.id.bottomDivider);
		timeView = (TextView) findViewById(R.id.time);
		moreContentLayout = (ViewGroup) findViewById(R.id.moreContent);
		bottomDividerView.setVisibility(View.GONE);
	}

	/**
	 * Order matters: createPasswordTipDialog finds the input views and checkAutoLogin creates
	 * loadingView before bindListeners attaches listeners to them, and currentUser must be set
	 * before any isOwnComment check.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentUser = AppRoot.getUser();
		createPasswordTipDialog();
		checkAutoLogin();
		bindListeners();
		loadingView.setStatus(LoadingView.STATUS_LOADING);
		handleIntent(getIntent());
	}
	
	/**
	 * If either ID is missing, the activity finishes without making a request; otherwise the
	 * result comes back later through the MessageCommentDetailEvent handler.
	 */
	private void handleIntent(Intent intent) {
		postId = intent.getStringExtra(POST_ID_EXTRA_KEY);
		commentId = intent.getStringExtra(POST_COMMENT_ID_EXTRA_KEY);
		LogUtils.debug("test", "mPostId:" + postId);
		LogUtils.debug("test", "mCommentid:" + commentId);
		if (TextUtils.isEmpty(postId) || TextUtils.isEmpty(commentId)) {
			this.finish();
			return;
		}
		MessageCountManager.getInstance().loadReplyDetail(postId, commentId);
	}

	/**
	 * Creates the loading overlay and attaches it over rootView; it shows loading, loaded or error
	 * states, and its reload callback is reloading.
	 */
	private void checkAutoLogin() {
		loadingView = new LoadingView(appContext);
		loadingView.attachTo(rootView);
	}

	/**
	 * Looks up the reply input bar, its text field, the send button and the blank area whose tap
	 * hides the bar.
	 */
	private void createPasswordTipDialog() {
		commentEditLayout = findViewById(R.id.ll_commentEditLayout);
		commentEdit = (EditText) findViewById(R.id.et_commentEdit);
		sendView = findViewById(R.id.iv_send);
		blankAreaView = findViewById(R.id.view_blankArea);
	}

	/**
	 * One activity-level handler covers every tap; the switch in onClick tells the views apart by
	 * ID.
	 */
	private void bindListeners() {
		loadingView.setOnReloadingListener(this);
		sendView.setOnClickListener(this);
		blankAreaView.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		showAllView.setOnClickListener(this);
		articleInfoLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		commentLayout.setOnLongClickListener(this);
		actionBar.setActionBarListener(new EmptyActionBarListener() {
			@Override
			public void onLeftBtnClick() {
				MessageBoxMomentsCommentDetailActivity.this.finish();
			}
		});
	}

	private void clearCommentInput() {
		commentEdit.setText("");
		commentEdit.setHint("");
	}

	/**
	 * Handled only while the activity is resumed. A non-empty content string is shown as a toast
	 * and the input is left as it was. Otherwise the returned comment is added to the reply list,
	 * or the whole detail is reloaded when no comment is returned.
	 */
	public void onEventMainThread(ArticleCommentAddEvent event) {
		if (resumed) {
			if (event.isSuccess()) {
				String content = event.getContent();
				if (!TextUtils.isEmpty(content)) {
					ToastUtil.showToast(content);
				} else {
					CommentBase comment = event.getComment();
					if (comment != null) {
						// The new comment keeps a reference to the list it belongs to, so the
						// delete handler can later remove it with getSubCommentList().remove(...).
						comment.setSubCommentList(commentDetail.getSubCommentList());
						commentDetail.getSubCommentList().add(comment);
						refreshView();
					} else {
						MessageCountManager.getInstance().loadReplyDetail(postId, commentId);
					}
					
					clearCommentInput();
				}
			} else if (event.isNeedLogin()) {
				showLoginIfNeeded();
			}
		}
	}

	/**
	 * Depends on selectedComment still pointing at the comment the delete was requested for; it is
	 * cleared afterwards so a later event cannot act on it again.
	 */
	public void onEventMainThread(ArticleCommentDeleteEvent event) {
		if (event.isSuccess() && selectedComment != null) {
			// A comment with fid "0" is the top-level one; emptying its ID makes refreshView
			// switch to the deleted placeholder instead of removing anything.
			if ("0".equals(selectedComment.getFid())) {
				selectedComment.setId("");
			} else {
				// Replies remove themselves from the list they were given when they were added or
				// loaded.
				selectedComment.getSubCommentList().remove(selectedComment);
			}
			refreshView();
			ToastUtil.showToast(R.string.str_share_content_delete_successful);
			selectedComment = null;
		} else if (event.isNeedLogin()) {
			showLoginIfNeeded();
		}
	}
	
	/**
	 * On failure the loading view shows its error state, and the user can retry through reloading.
	 */
	public void onEventMainThread(MessageCommentDetailEvent event) {
		if (event.isSuccess() && event.getDetail() != null) {
			if (loadingView != null) {
				loadingView.setStatus(LoadingView.STATUS_LOADED);
			}
			commentDetail = event.getDetail();
			refreshView();
		} else {
			if (event.isNeedLogin()) {
				showLoginIfNeeded();
			}
			if (loadingView != null) {
				loadingView.setStatus(LoadingView.STATUS_ERROR);
			}
			if (event.isNeedLogin()) {
				showLoginIfNeeded();
			}
		}
	}
	
	public void onEventMainThread(ReportResultEvent event) {
		if (event.isSuccess()) {
			ToastUtil.showToast(R.string.str_share_content_report_successful);
		} else if (event.isNeedLogin()) {
			showLoginIfNeeded();
		}
	}
	
	/**
	 * Report-type results whose ID differs from this value are ignored by the handler below.
	 */
	private long pendingReportId;
	
	public void onEventMainThread(ReportTypesEvent event) {
		if (event.getReportTypeId() != pendingReportId) {
			return;
		}
		if (event.isSuccess()) {
			showReportDialog(event);
		} else {
			ToastUtil.showToast(R.string.network_error);
			if (event.isNeedLogin()) {
				showLoginIfNeeded();
			}
		}
	}
	
	/**
	 * Builds a name array in the same order as reportTypes, so a clicked list position maps
	 * straight back to its ReportType.
	 */
	private void showReportDialog(ReportTypesEvent event) {
		final List<ReportType> reportTypes = event.getReportTypes();
		String[] reportTypeNames = new String[reportTypes.size()];
		for (int i = 0; i < reportTypes.size(); i++) {
			reportTypeNames[i] = reportTypes.get(i).getName();
		}
		final Dialog dialog = new Dialog(this, R.style.DialogListView);
		View dialogView = View.inflate(this, R.layout.dialog_list, null);
		ListView listView = (ListView) dialogView.findViewById(R.id.dialog_content);
		listView.setAdapter(new ArrayAdapter(this, R.layout.item_article_detail_report_reason_list, reportTypeNames));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> view, View arg1, int position, long positionId) {
				// Reports selectedComment using the chosen type's ID and the current post ID, then
				// closes the dialog.
				String reportId = reportTypes.get(position).getId();
				ArticleManager.getInstance().reportComment(selectedComment.getId(), reportId, postId);
				dialog.dismiss();
			}
		});
		dialogView.findViewById(R.id.dialog_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(dialogView);
		dialog.show();
	}
	
	/**
	 * Rebuilds the whole header and reply list from commentDetail, so it is safe to call again
	 * after any change made in place. commentDetail must be non-null.
	 */
	private void refreshView() {
		titleView.setText(commentDetail.getTitle());
		ImageLoader.getInstance().displayImage(commentDetail.getAvatar(), avatarView);
		userNameView.setText(commentDetail.getNickname());
		// An empty ID marks a deleted comment: only the placeholder text stays, and the avatar,
		// name, time and replies are hidden.
		if (TextUtils.isEmpty(commentDetail.getId())) {
			contentView.setText(R.string.str_comment_detail_deleted);
			timeView.setVisibility(View.GONE);
			avatarView.setVisibility(View.GONE);
			userNameView.setVisibility(View.GONE);
			moreContentLayout.setVisibility(View.GONE);
		} else {
			contentView.setText(commentDetail.getContent());
			timeView.setText(TimeUtils.formatMonthDayRaw(commentDetail.getTime()));
			timeView.setVisibility(View.VISIBLE);
			avatarView.setVisibility(View.VISIBLE);
			userNameView.setVisibility(View.VISIBLE);
			// Links the header layout to commentDetail so showCommentPopup can anchor the popup on
			// it.
			commentDetail.setRelevanceView(commentLayout);

			if (commentDetail.getSubCommentList() == null || commentDetail.getSubCommentList().size() == 0) {
				moreContentLayout.setVisibility(View.GONE);
			} else {
				moreContentLayout.setVisibility(View.VISIBLE);
				// Old reply views are removed first, so each refresh does not add the replies a
				// second time.
				moreContentLayout.removeAllViews();
				for (CommentBase item : commentDetail.getSubCommentList()) {
					moreContentLayout.addView(buildSubCommentView(item));
				}
			}
		}
		rootView.setVisibility(View.VISIBLE);
		
		// Removes any earlier line limit first, so the line count measured below is for the full
		// text.
		contentView.setMaxLines(Integer.MAX_VALUE);
		contentView.setEllipsize(null);
		new AsyncTask<Integer, Void, Integer>() {
			protected Integer doInBackground(Integer... params) {
				// defers the line count check until the new content has been laid out
				return 1;
			}
			
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// For example, 8 laid-out lines is more than 6, so the text is cut to 6 lines with
				// an ellipsis and the full-text toggle appears; 6 lines or fewer hide the toggle.
				if (contentView.getLineCount() <= 6) {
					showAllView.setVisibility(View.GONE);
				} else {
					showAllView.setVisibility(View.VISIBLE);
					showAllView.setText(R.string.str_comment_full_text);
					contentView.setMaxLines(6);
					contentView.setEllipsize(TextUtils.TruncateAt.END);
				}
			};
		}.execute(1);
	}

	/**
	 * Renders a reply as name links followed by the HTML-escaped content, then swaps each parsed
	 * URLSpan for a UserLinkSpan over the same range, so tapping a name opens that user's profile
	 * instead of following a link.
	 */
	private View buildSubCommentView(final CommentBase comment) {
		TextView item = (TextView) View.inflate(appContext,
				R.layout.item_thin_moments_detail_sub_comment, null);
		comment.setRelevanceView(item);
		StringBuilder commentBuilder = new StringBuilder();
		// With a receiver the text reads as "nickname replies receiver: content", with href
		// 'username' and 'tousername' marking the two links; without one it reads "nickname:
		// content".
		if (!TextUtils.isEmpty(comment.getReceiver_name())) {
			commentBuilder.append(
					"<a style=\"color:blue;text-decoration:none;\" href='username'>"
							+ TextUtils.htmlEncode(comment.getNickname()) + "</a>");
			commentBuilder.append(appContext.getResources().getString(R.string.str_content_share_comment_revert)
					+ "<a style=\"color:blue;text-decoration:none;\" href='tousername'>"
					+ TextUtils.htmlEncode(comment.getReceiver_name()) + "：</a>");
		} else {
			commentBuilder.append("<a style=\"color:blue;text-decoration:none;\" href='username'>"
					+ TextUtils.htmlEncode(comment.getNickname()) + "：</a>");
		}
		commentBuilder.append(TextUtils.htmlEncode(comment.getContent()));
		// The movement method is set before getText is read, which lets the cast to Spannable
		// below hold and makes the spans respond to taps.
		item.setText(Html.fromHtml(commentBuilder.toString()));
		item.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = item.getText();
		int end = text.length();
		Spannable sp = (Spannable) item.getText();
		URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
		// The copy keeps the characters but drops every span, so only the UserLinkSpans added in
		// the loop remain.
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		style.clearSpans();// should clear old spans
		for (URLSpan url : urls) {
			UserLinkSpan myURLSpan = new UserLinkSpan(url.getURL(), comment);
			style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		item.setText(style);

		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				replyToComment(comment);
			}
		});
		item.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showCommentPopup(comment);
				return true;
			}
		});
		return item;
	}

	/**
	 * Draws name links in the app's green with no underline. The href marker chooses whose profile
	 * opens: 'username' opens the author and 'tousername' opens the receiver.
	 */
	private class UserLinkSpan extends ClickableSpan {
		private String url;
		private CommentBase comment;

		public UserLinkSpan(String url, CommentBase comment) {
			this.url = url;
			this.comment = comment;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(appContext.getResources().getColor(
					R.color.green_3));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			if (url.equals("username")) {
				openUserInfo(comment.getNickname());
			} else if (url.equals("tousername")) {// 照顾回复用户
				openUserInfo(comment.getReceiver_name());
			}
		}
	}

	private boolean isSidRoot(CommentBase comment) {
		return "0".equals(comment.getSid());
	}

	/**
	 * Tapping your own comment opens the delete/copy popup instead of a reply; any other comment
	 * becomes selectedComment, the reply target that sendComment reads.
	 */
	private void replyToComment(CommentBase comment) {
		if (isOwnComment(comment)) {
			showCommentPopup(comment);
		} else {
			selectedComment = comment;
			if (isSidRoot(comment)) {
			}
			commentEdit.setHint("回复: " + comment.getNickname());
			commentEdit.setText("");
			showCommentInput();
		}
	}


	/**
	 * Ownership is decided only by equal nicknames; currentUser must be non-null.
	 */
	private boolean isOwnComment(CommentBase comment) {
		return currentUser.getNickname().equals(comment.getNickname());
	}
	
	/**
	 * Builds the popup once. The first button's label is set per comment in showCommentPopup, and
	 * at click time it deletes your own comment or reports another user's.
	 */
	@Override
	protected void createDialog() {
		super.createDialog();
		View popupWindowView = View.inflate(appContext,
				R.layout.popupwindow_comment, null);
		actionButton = (TextView) popupWindowView.findViewById(R.id.button1);
		copyButton = (TextView) popupWindowView.findViewById(R.id.button2);
		popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set because PopupWindow needs one for touches outside it to
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		actionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if (selectedComment != null) {
					if (isOwnComment(selectedComment)) {
						ArticleManager.getInstance().deleteComment(
								selectedComment.getBlogid(),
								selectedComment.getId());
					} else {
						reportComment();
					}
				}
			}
		});
		copyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if (selectedComment != null) {
					NumberUtils.copyToClipboard(
							MessageBoxMomentsCommentDetailActivity.this, selectedComment.getContent());
					ToastUtil
							.showCenterToast(getString(R.string.str_share_content_commnet_copy_success));
				}
			}
		});
	}

	private void reportComment() {
		ThinMomentsReportActivity.launch(this, postId, "position_comment");
	}

	/**
	 * Sets selectedComment first, because both popup buttons act on it. The anchor is the view
	 * linked through setRelevanceView.
	 */
	public void showCommentPopup(CommentBase comment) {
		this.selectedComment = comment;
		actionButton.setText(isOwnComment(selectedComment) ? R.string.str_article_detail_delete
				: R.string.str_article_detail_report);
		View anchor = comment.getRelevanceView();

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// For example, an anchor at (0, 400) that is 900 wide and 120 high gives x = 300. y is 400
		// + 900/5 = 580 for a top-level comment, or 400 + 120/3 = 440 for a reply.
		int x = location[0] + anchor.getWidth() / 3;
		int y = location[1]
				+ (isFidRoot(selectedComment) ? anchor.getWidth() / 5 : anchor
						.getHeight() / 3);
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}

	private boolean isFidRoot(CommentBase comment) {
		return "0".equals(comment.getFid());
	}

	/**
	 * Only the header comment is handled here, and only when it is not deleted; returning true
	 * keeps the long press from also firing a click.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.commentLayout:
			if (!TextUtils.isEmpty(commentDetail.getId())) {
				showCommentPopup(commentDetail);
			}
			break;

		default:
			break;
		}
		return true;
	}

	private void openUserInfo(String nickname) {
		Intent intent = new Intent(appContext, OtherUserInfoActivity.class);
		intent.putExtra("fromview", "from_moments");
		intent.putExtra("nickname", nickname);
		startActivity(intent);
	}

	/**
	 * Hides the input bar and closes the keyboard using the edit field's window token.
	 */
	private void hideCommentInput() {
		commentEditLayout.setVisibility(View.GONE);
		hideKeyboard(commentEdit.getWindowToken());
	}

	private void showCommentInput() {
		showKeyboard(commentEdit);
		commentEditLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Blank or whitespace-only text only shows a toast. Otherwise selectedComment (set by
	 * replyToComment) must be non-null, and the trimmed text is sent.
	 */
	private void sendComment(String content) {
		if (TextUtils.isEmpty(content.trim())) {
			ToastUtil.showToast(R.string.str_article_detail_comment_empty);
		} else {
			hideCommentInput();
			String sid;
			String fid = "";
			
			// Replying to the top-level comment (fid empty or "0", id "17") sends sid "17" and fid
			// "". Replying to a reply (id "42", fid "17") sends sid "17" and fid "42", so every
			// reply stays under its top-level comment.
			if (TextUtils.isEmpty(selectedComment.getFid())
					|| "0".equals(selectedComment.getFid())) {
				sid = selectedComment.getId();
			} else {
				sid = selectedComment.getFid();
				fid = selectedComment.getId();
			}
			ArticleManager.getInstance().addComment("2", postId, content.trim(), sid, fid);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_blankArea:
			hideCommentInput();
			break;
		case R.id.iv_send:
			MobclickAgent.onEvent(this, "clk_WriteReview");
			sendComment(commentEdit.getText().toString());
			break;
		case R.id.iv_avatar:
			// 打开用户信息
			if (commentDetail != null && !TextUtils.isEmpty(commentDetail.getId())) {
				Intent intentUser = new Intent(this, OtherUserInfoActivity.class);
				intentUser.putExtra("fromview", "from_moments");
				intentUser.putExtra("nickname", commentDetail.getNickname());
				startActivity(intentUser);
			}
			break;
		case R.id.rl_article_info:
			ThinMomentsDetailActivity.start(this, postId);
			break;
		case R.id.commentLayout:
			if (commentDetail != null && !TextUtils.isEmpty(commentDetail.getId())) {
				replyToComment(commentDetail);
			}
			break;
		case R.id.showAll:
			TextView showAll = (TextView) v;
			String fullText = appContext.getString(R.string.str_comment_full_text);
			String package_up = appContext.getString(R.string.str_comment_pack_up);
			// The toggle's current label tells the state: showing "full text" means the content is
			// collapsed, so tapping expands it and changes the label to "pack up", and the other
			// way round.
			if (fullText.equals(showAll.getText().toString())) {
				showAll.setText(package_up);
				contentView.setMaxLines(Integer.MAX_VALUE);
				contentView.setEllipsize(null);
			} else {
				showAll.setText(fullText);
				contentView.setMaxLines(6);
				contentView.setEllipsize(TextUtils.TruncateAt.END);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows loading again and repeats the detail request, but only when both IDs from the intent
	 * are present.
	 */
	@Override
	public void reloading(View v) {
		loadingView.setStatus(LoadingView.STATUS_LOADING);
		if (!TextUtils.isEmpty(postId) && !TextUtils.isEmpty(commentId)) {
			MessageCountManager.getInstance().loadReplyDetail(postId, commentId);
		}
	}

}
