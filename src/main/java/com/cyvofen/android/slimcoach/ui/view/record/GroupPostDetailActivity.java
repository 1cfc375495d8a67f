/*
 * Shows one group post with its paged comments and lets the user like, comment, reply, report,
 * delete, share or join the post's group. onCreate asks PostBiz for the post detail. The
 * PostDetailEvent handler fills the header and calls onRefresh, which requests the first comment
 * page, and each ArticleCommentsEvent adds a page. Requests go out through PostBiz and
 * GroupManager, and the results come back to the onEventMainThread overloads, which update the
 * shared fields postDetail, comments, selectedComment and commentMode. The timestamps in
 * lastLoadTime and reportRequestTime let handlers drop replies that do not match the latest
 * request. Whether the comment bar can be used depends on group membership, on whether the post is
 * a topic post and on who wrote it.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.markmao.pulltorefresh.widget.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.CommentBase;
import com.cyvofen.android.slimcoach.bean.PostDetail;
import com.cyvofen.android.slimcoach.bean.ReportType;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.event.ArticleCommentAddEvent;
import com.cyvofen.android.slimcoach.event.ArticleCommentDeleteEvent;
import com.cyvofen.android.slimcoach.event.ArticleCommentsEvent;
import com.cyvofen.android.slimcoach.event.CancleLikeResultEvent;
import com.cyvofen.android.slimcoach.event.DataPayloadEvent;
import com.cyvofen.android.slimcoach.event.GroupAddEvent;
import com.cyvofen.android.slimcoach.event.LikeResultEvent;
import com.cyvofen.android.slimcoach.event.PayloadEvent;
import com.cyvofen.android.slimcoach.event.PostDeleteResultEvent;
import com.cyvofen.android.slimcoach.event.PostDetailEvent;
import com.cyvofen.android.slimcoach.event.ReportResultEvent;
import com.cyvofen.android.slimcoach.event.ReportTypesEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseShareActivity;
import com.cyvofen.android.slimcoach.ui.view.ShowNetImagesActivity;
import com.cyvofen.android.slimcoach.ui.view.home.WebViewActivity;
import com.cyvofen.android.slimcoach.ui.view.user.OtherUserInfoActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.ClickCountTouchListener;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.ui.widget.MultiImageView;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil2;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import adapter.CommentAdapter;

import api.GroupManager;
import api.PostBiz;

import listener.EmptyActionBarListener;
import listener.TouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for pull-to-refresh, clicks, scrolling, XListView paging and
 * the loading view's reload action.
 */
public class GroupPostDetailActivity extends BaseShareActivity implements SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener, AbsListView.OnScrollListener,
		XListView.IXListViewListener, LoadingView.OnReloadingListener {

	/**
	 * Stored in pendingAction when the like button has to join a topic group first, so a
	 * successful GroupAddEvent goes on to like or unlike the post.
	 */
	private static final String likePositionTag = "POSITION_LIKE";

	/**
	 * Evaluates to 10086. startPostDetailWithOptions launches with it when the context is an
	 * Activity, so that caller can receive the RESULT_OK set after a delete or a cancelled like.
	 */
	public static final int REQUEST_CODE = 1000 * 10 + 86;
	/**
	 * These three keys are used both for the launch intent extras and for the saved instance
	 * state.
	 */
	private static final String extraKeyPostId = "EXTRA_KEY_POST_ID";
	private static final String extraKeyShowBottomFlag = "EXTRA_KEY_SHOW_BOTTOM_FLAG";
	private static final String extraKeyDeleted = "EXTRA_KEY_DELETED";

	/**
	 * COMMENT_MODE_REPLY is 0x01 shifted left once, which is 2. The mode chooses what sendComment
	 * posts and what showReportDialog reports.
	 */
	private static final int COMMENT_MODE_POST = 0x01;
	private static final int COMMENT_MODE_REPLY = COMMENT_MODE_POST << 0x01;

	/**
	 * A returned page smaller than this turns pull-to-load off, because it is taken as the last
	 * page.
	 */
	private static int pageSize = 20;

	private ActionBar actionBar;
	private LoadingView loadingView;

	private XListView listView;
	private TextView noCommentTagView;
	private TextView titleView;
	private TextView authorNameView;
	private WebView linkContentWebView;
	private TextView normalContentView;
	private TextView totalPraiseCountView;
	private ImageView praiseButton;
	private TextView praiseTextView;

	private ImageView authorAvatarView;
	private View emptyListView;
	private View cancelLikeView;
	private View backToTopView;
	private View bottomCommentLayout;
	private EditText commentEdit;
	private View sendView;

	private ViewGroup groupInfoLayout;
	private ImageView groupIconView;
	private TextView groupNameView;
	private MultiImageView contentImagesView;
	private View headerView;
	private PopupWindow morePopupWindow;
	private PopupWindow commentPopupWindow;
	private TextView commentActionTextView;

	/**
	 * Switched to REPLY by replyToComment and when reporting someone else's comment. It goes back
	 * to POST after a reply succeeds, when a report dialog opens and when the input is reset.
	 */
	private int commentMode = COMMENT_MODE_POST;

	private CommentAdapter commentAdapter;
	private List<CommentBase> comments = new ArrayList<CommentBase>();
	private View joinLayoutView;
	private View joinButton;
	/**
	 * Set when a comment request goes out and also passed along with it. ArticleCommentsEvent
	 * drops any event whose timestamp differs, so only the newest request updates the list.
	 */
	private long lastLoadTime;
	/**
	 * Used as the request id for report types, so ReportTypesEvent only reacts to the latest
	 * request.
	 */
	private long reportRequestTime;
	private boolean showBottomFlag = true;
	private boolean deleted = false;
	/**
	 * The cursor "0" means the first page. onLoadMore moves the cursor to the last loaded
	 * comment's id, and onRefresh resets it.
	 */
	private String firstCursor = "0";
	private String cursor = firstCursor;
	private String postId;
	private PostDetail postDetail;
	private User currentUser;

	/**
	 * The comment the popup, reply or report is aimed at. It is cleared after a successful delete
	 * or reply.
	 */
	private CommentBase selectedComment;
	private ImageView vipIconView;
	/**
	 * Failed loads show the default avatar. Images are cached in memory and on disk, decoded as
	 * RGB_565 and scaled down by powers of two to save memory.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.user_avatar_default).cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	private ViewGroup dividerView;
	/**
	 * Holds likePositionTag while a join triggered from the like button is in flight.
	 */
	private String pendingAction;
	/**
	 * Cached in initAfterData and used by isBottomCommentRaised.
	 */
	private int screenHeight = 0;

	/**
	 * Opens the post with the bottom comment bar shown, treating the post as not deleted.
	 */
	public static void startPostDetail(Context context, String postId) {
		startPostDetailWithOptions(context, postId, true, false);
	}

	/**
	 * From an Activity the screen starts for a result with REQUEST_CODE. From any other context it
	 * starts plainly and no result comes back.
	 */
	public static void startPostDetailWithOptions(Context context,
			String postId, boolean showBottomFlag, boolean deleted) {
		Intent intent = new Intent(context, GroupPostDetailActivity.class);
		intent.putExtra(extraKeyPostId, postId);
		intent.putExtra(extraKeyShowBottomFlag, showBottomFlag);
		intent.putExtra(extraKeyDeleted, deleted);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent,
					REQUEST_CODE);
		} else {
			context.startActivity(intent);
		}
	}

	@Override
	protected void saveState(Bundle outState) {
		super.saveState(outState);
		outState.putString(extraKeyPostId, this.postId);
		outState.putBoolean(extraKeyShowBottomFlag, showBottomFlag);
		outState.putBoolean(extraKeyDeleted, deleted);
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {
		super.restoreState(savedInstanceState);
		this.postId = savedInstanceState.getString(extraKeyPostId);
		// Unlike the intent read, a missing key yields false here, not true.
		this.showBottomFlag = savedInstanceState
				.getBoolean(extraKeyShowBottomFlag);
		this.deleted = savedInstanceState.getBoolean(extraKeyDeleted);
	}

	@Override
	protected void initAfterData() {
		super.initAfterData();
		// isOwnComment and isOwnPost call getNickname on this user, so it has to be set before any
		// comment tap or detail is handled.
		this.currentUser = AppRoot.getUser();
		this.screenHeight = ViewUtil2.getScreenHeight(this);
	}

	@Override
	protected void initData() {
		super.initAfterData();
		Intent intent = getIntent();
		this.postId = intent.getStringExtra(extraKeyPostId);
		this.showBottomFlag = intent
				.getBooleanExtra(extraKeyShowBottomFlag, true);
		this.deleted = intent.getBooleanExtra(extraKeyDeleted, false);
		// A missing or empty post id ends the screen.
		if (TextUtils.isEmpty(postId)) {
			finish();
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_group_posts_detail);
		this.actionBar = (ActionBar) findViewById(R.id.actionbar);
		ViewGroup container = (ViewGroup) findViewById(R.id.container);
		this.listView = (XListView) findViewById(R.id.list);
		this.emptyListView = findViewById(R.id.rr_list_empty_view);
		this.cancelLikeView = findViewById(R.id.ll_cancle_like);
		this.backToTopView = findViewById(R.id.iv_back_to_top);
		this.bottomCommentLayout = findViewById(R.id.layout_bottom_comment);
		this.commentEdit = (EditText) findViewById(R.id.et_commentEdit);
		this.sendView = findViewById(R.id.iv_send);
		this.joinLayoutView = findViewById(R.id.joinLayout);
		this.joinButton = findViewById(R.id.join);
		// The loading view is attached over the container and stays in the loading state until the
		// detail arrives or the post is known to be deleted.
		this.loadingView = new LoadingView(appContext);
		this.loadingView.setOnReloadingListener(this);
		this.loadingView.attachTo(container);
		this.loadingView.setStatus(LoadingView.STATUS_LOADING);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initHeaderView adds the header to listView, so it relies on initView having already
		// found the list.
		initHeaderView();
		initAdapter();
		initListeners();
		// A deleted post is never fetched. The header, paging and comment bar are removed, and
		// only the empty view and the cancel-like button remain.
		if (!deleted) {
			PostBiz.getInstance().getPostDetail(postId);
		} else {
			listView.removeHeaderView(headerView);
			listView.setPullRefreshEnable(false);
			listView.setPullLoadEnable(false);
			listView.setAutoLoadEnable(false);
			loadingView.setStatus(LoadingView.STATUS_LOADED);
			bottomCommentLayout.setVisibility(View.GONE);
			actionBar.setShowRightBtn(false);
			emptyListView.setVisibility(View.VISIBLE);
			cancelLikeView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Inflates the post header and finds its views. It adds the header before initAdapter sets the
	 * list adapter.
	 */
	private void initHeaderView() {
		headerView = View.inflate(this, R.layout.header_group_post_detail, null);
		groupInfoLayout = (ViewGroup) headerView.findViewById(R.id.ll_group_info);
		groupIconView = (ImageView) headerView.findViewById(R.id.iv_group_icon);
		groupNameView = (TextView) headerView.findViewById(R.id.tv_group_name);
		titleView = (TextView) headerView.findViewById(R.id.title);
		authorAvatarView = (ImageView) headerView.findViewById(R.id.iv_post_author_avatar);
		authorNameView = (TextView) headerView.findViewById(R.id.tv_post_author_name);
		postTimeView = (TextView) headerView.findViewById(R.id.tv_post_time);
		normalContentView = (TextView) headerView.findViewById(R.id.tv_normal_content);
		linkContentWebView = (WebView) headerView.findViewById(R.id.tv_link_content);
		contentImagesView = (MultiImageView) headerView.findViewById(R.id.miv_content);
		totalPraiseCountView = (TextView) headerView.findViewById(R.id.tv_total_up_count);
		praiseButton = (ImageView) headerView.findViewById(R.id.iv_praise_button);
		praiseTextView = (TextView) headerView.findViewById(R.id.tv_praise_text);
		noCommentTagView = (TextView) headerView.findViewById(R.id.tv_comment_not_exsit_tag);
		vipIconView = (ImageView) headerView.findViewById(R.id.iv_vip);
		dividerView = (ViewGroup) headerView.findViewById(R.id.divider);

		// 默认值
		totalPraiseCountView.setText(getString(R.string.str_group_post_praise_total_time, 0));

		listView.addHeaderView(headerView);
	}

	private TextView postTimeView;

	/**
	 * Only the first call creates the adapter over the shared comments list. Later calls just
	 * notify it, because event handlers change that list in place.
	 */
	private void initAdapter() {
		if (commentAdapter == null) {
			commentAdapter = new CommentAdapter(this, comments, 0, true);
			listView.setAdapter(commentAdapter);
		} else {
			commentAdapter.notifyDataSetChanged();
		}
	}

	private void initListeners() {
		// The back button in the action bar first closes the more popup if it is open. Otherwise
		// it ends the screen.
		actionBar.setActionBarListener(new EmptyActionBarListener() {
			@Override
			public void onLeftBtnClick() {
				if (!hidePopupIfShowing()) {
					finish();
				}
			}

			@Override
			public void onRightBtnClick() {
				showMorePopup();
			}
		});
		// A double tap on the action bar scrolls the list back to the top.
		actionBar.setOnTouchListener(new ClickCountTouchListener() {
			@Override
			public void onMultiClick(View v, MotionEvent event, int clickCount) {
				if (clickCount == 2) {
					scrollToTop();
				}
			}
		});
		headerView.setOnClickListener(this);
		authorAvatarView.setOnClickListener(this);
		cancelLikeView.setOnClickListener(this);
		backToTopView.setOnClickListener(this);
		sendView.setOnClickListener(this);
		joinButton.setOnClickListener(this);
		groupInfoLayout.setOnClickListener(this);
		praiseButton.setOnClickListener(this);

		// listView
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(this);
	}

	/**
	 * Ownership is decided by comparing nicknames, not ids.
	 */
	private boolean isOwnComment(CommentBase comment) {
		return this.currentUser.getNickname().equals(comment.getNickname());
	}

	/**
	 * The popup is built once and reused. Its first button deletes the selected comment if the
	 * user wrote it, and otherwise starts a report. Its second button copies the comment text.
	 */
	private void showCommentPopup(CommentBase comment) {
		if (commentPopupWindow == null) {
			View popupView = ViewUtil2.inflateView(R.layout.popupwindow_comment);
			commentActionTextView = (TextView) popupView.findViewById(R.id.button1);
			TextView copyView = (TextView) popupView.findViewById(R.id.button2);
			commentPopupWindow = new PopupWindow(popupView,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			commentPopupWindow.setTouchable(true);
			commentPopupWindow.setOutsideTouchable(true);
			// A background drawable, even one without a bitmap, is set so that touches outside the
			// popup can dismiss it.
			commentPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

			commentActionTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					commentPopupWindow.dismiss();
					if (selectedComment == null) {
						return;
					}
					if (isOwnComment(selectedComment)) {
						PostBiz.getInstance().deleteComment(postId, selectedComment.getId());
					} else {
						// REPLY mode makes showReportDialog report selectedComment instead of the
						// post.
						commentMode = COMMENT_MODE_REPLY;
						requestReportTypes();
					}
				}
			});

			copyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					commentPopupWindow.dismiss();
					if (selectedComment == null) {
						return;
					}
					NumberUtils.copyToClipboard(GroupPostDetailActivity.this, selectedComment.getContent());
					ToastUtil.showCenterToast(getString(R.string.str_share_content_commnet_copy_success));
				}
			});
		}
		this.selectedComment = comment;
		if (isOwnComment(this.selectedComment)) {
			commentActionTextView.setText(R.string.str_article_detail_delete);
		} else {
			commentActionTextView.setText(R.string.str_article_detail_report);
		}
		// Example: an anchor at (0, 500) that is 900 wide and 120 tall gives x = 300. A root
		// comment gives y = 500 + 180 = 680, and any other comment gives y = 500 + 40 = 540.
		View anchorView = comment.getRelevanceView();
		int[] location = new int[2];
		anchorView.getLocationOnScreen(location);
		int x = location[0] + anchorView.getWidth() / 3;
		int y = location[1];
		y += isRootComment(this.selectedComment) ? anchorView.getWidth() / 5 :  anchorView.getHeight() / 3;
		commentPopupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
	}

	/**
	 * A parent id (fid) of "0" marks a top-level comment.
	 */
	private boolean isRootComment(CommentBase comment) {
		return "0".equals(comment.getFid());
	}

	/**
	 * An sid of "0" chooses the first hint prefix in replyToComment.
	 */
	private boolean isSubRootComment(CommentBase comment) {
		return "0".equals(comment.getSid());
	}

	/**
	 * Measures how far the top of the bottom bar sits above the screen bottom. With a screen
	 * height of 1920, a top at 1800 gives 120, which is not raised, and a top at 1100 gives 820,
	 * which is raised.
	 */
	private boolean isBottomCommentRaised() {
		int y = ViewUtil2.getLocationOnScreen(bottomCommentLayout)[1];
		return screenHeight - y > 300;
	}

	/* EVENTS */
	public void onEventMainThread(ArticleCommentDeleteEvent event) {
		// A top-level comment is removed from comments by its stored position, and the adapter's
		// top floor drops by one. A sub-comment is removed from the sub-list it shares with its
		// siblings.
		if (event.isSuccess() && selectedComment != null) {
			if (isRootComment(selectedComment)) {
				// 楼层变化
				commentAdapter.setTopFloor(commentAdapter.getTopFloor() - 1);
				// This is remove(int), so getPosition must be the comment's index in comments.
				comments.remove(selectedComment.getPosition());
			} else {
				selectedComment.getSubCommentList().remove(selectedComment);
			}
			selectedComment = null;
			initAdapter();
			ToastUtil.showToast(R.string.str_share_content_delete_successful);
		} else if (event.isNeedLogin()) {
			showLoginIfNeeded();
		}
	}

	/**
	 * Handles a tap on a comment. Non-members of a non-topic group get a disabled input and
	 * nothing else. A tap on your own comment opens the action popup. A tap on someone else's
	 * comment either closes an open input or starts a reply.
	 */
	public void onEventMainThread(final PayloadEvent event) {
		if (!(isTopicPost() || postDetail.getGroup_user_in())) {
			commentEdit.setInputType(EditorInfo.TYPE_NULL);
			return;
		}
		final CommentBase comment = (CommentBase) event.getPayload();
		if (isOwnComment(comment)) {
			if (isBottomCommentRaised()) {
				resetCommentInput(false);
			}
			showCommentPopup(comment);
			return;
		}
		if (isBottomCommentRaised()) {
			resetCommentInput(false);
		} else {
			replyToComment(comment);
		}
	}

	/**
	 * Opens the action popup for the comment, without the membership check that PayloadEvent does.
	 */
	public void onEventMainThread(DataPayloadEvent event) {
		showCommentPopup((CommentBase)event.getPayload());
	}

	public void onEventMainThread(ArticleCommentsEvent event) {
		// Replies to older requests are dropped, including their stop-refresh calls.
		if (event.getTimestamp() != lastLoadTime) {
			return;
		}
		listView.stopRefresh();
		listView.stopLoadMore();
		if (event.isSuccess() && event.getComments() != null) {
			int len = event.getComments().size();
			// Example: a page of 20 keeps pull-to-load on, and a page of 7 turns it off.
			if (len < pageSize) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}
			// An empty first page shows the "no comments" tag. An empty later page only shows a
			// toast.
			if (len == 0) {
				if (!firstCursor.equals(cursor)) {
					ToastUtil.showToast(R.string.str_comment_no_more_data);
				} else {
					noCommentTagView.setVisibility(View.VISIBLE);
				}
			} else {
				noCommentTagView.setVisibility(View.GONE);
				// A first page replaces the list and scrolls to the top. Later pages are appended.
				if (firstCursor.equals(cursor)) {
					comments.clear();
					listView.setSelection(0);
					listView.setRefreshTime(TimeUtils.formatDateTimeNormalized(lastLoadTime));
				}
				comments.addAll(event.getComments());
				commentAdapter.setTopFloor(event.getPageNo());
				initAdapter();
			}
		} else if (event.isNeedLogin()) {
			showLoginIfNeeded();
		} else {
			ToastUtil.showToast(R.string.network_error);
		}
	}

	/**
	 * Re-enables send, which sendComment disabled. A success that carries content text shows it as
	 * a toast and leaves the input as it is.
	 */
	public void onEventMainThread(ArticleCommentAddEvent event) {
		sendView.setEnabled(true);
		if (event.isSuccess()) {
			final String content = event.getContent();
			if (!TextUtils.isEmpty(content)) {
				ToastUtil.showToast(content);
			} else {
				commentEdit.setText("");
				// A new top-level comment reloads from the first page. A reply is added to the
				// selected comment's sub-list directly.
				if (commentMode == COMMENT_MODE_POST) {
					onRefresh();
				} else {
					CommentBase comment = event.getComment();
					if (comment != null) {
						// The new reply shares its parent's sub-list reference, so a later delete
						// can remove it from that same list.
						comment.setSubCommentList(selectedComment.getSubCommentList());
						selectedComment.getSubCommentList().add(comment);
						initAdapter();
					}
					commentMode = COMMENT_MODE_POST;
					commentEdit.setText("");
					commentEdit.setHint(R.string.str_group_post_detail_write_comment);
					selectedComment = null;
					// A non-member who could reply, such as the post owner, gets the input set
					// back to the membership state.
					if (!postDetail.getGroup_user_in()) {
						refreshCommentInput();
					}
				}
			}
		} else if (event.isNeedLogin()) {
			showLoginIfNeeded();
		}
	}

	public void onEventMainThread(GroupAddEvent event) {
		// The loading dialog opened by joinGroup is closed first, even for events about another
		// group.
		dismissLoading();
		if (!postDetail.getGroupid().equals(event.getGroupId())) {
			return;
		}
		if (event.isSuccess()) {
			if (!isTopicPost()) {
				ToastUtil.showToast(R.string.str_group_join_successful);
			} else if (likePositionTag.equals(pendingAction)) {
				if (isLikedByUser()) {
					PostBiz.getInstance().unlikePost(postId);
				} else {
					// The like is applied optimistically: is_good becomes the current time in
					// seconds and the count rises by one before the request goes out.
					// LikeResultEvent undoes this on failure.
					postDetail.setIs_good(TimeUtils.getNowSeconds());
					postDetail.setGoods(postDetail.getGoods() + 1);
					refreshPraiseState();
					PostBiz.getInstance().likePost(postId);
				}
			}
			postDetail.setGroup_user_in(true);
			refreshCommentInput();
		} else {
			if (event.isNeedLogin()) {
				showLoginIfNeeded();
			}
			// Re-enables the like button, which onClick disabled before the join.
			if (likePositionTag.equals(pendingAction)) {
				praiseButton.setEnabled(true);
			}
		}
	}

	public void onEventMainThread(ReportResultEvent event) {
		if (event.isSuccess()) {
			ToastUtil.showToast("举报成功");
		} else if (event.isNeedLogin()) {
			showLoginIfNeeded();
		}
	}

	public void onEventMainThread(ReportTypesEvent event) {
		// Reports are only offered for the latest type request. A failure also resets the mode to
		// POST.
		if (event.getReportTypeId() == this.reportRequestTime) {
			if (event.isSuccess()) {
				showReportDialog(event);
			} else {
				commentMode = COMMENT_MODE_POST;
				ToastUtil.showToast(R.string.network_error);
			}
		}
	}

	public void onEventMainThread(PostDeleteResultEvent event) {
		if (event.isSuccess()) {
			ToastUtil.showCenterToast(getResources().getString(R.string.str_group_post_detail_del_successful));
			// Tells a caller that started this screen for a result that the post is gone.
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			if (event.isNeedLogin()) {
				showLoginIfNeeded();
			}
			ToastUtil.showCenterToast(getResources().getString(R.string.str_group_post_detail_del_fail));
		}
	}

	public void onEventMainThread(CancleLikeResultEvent event) {
		// Ignored while the screen is not resumed.
		if (!resumed) {
			return;
		}
		if (event.isSuccess()) {
			// When opened as deleted, or after the cancel-like button was pressed, a successful
			// unlike closes the screen with RESULT_OK. Otherwise the like is removed locally.
			if (deleted) {
				ToastUtil.showCenterToast(R.string.str_article_detail_like_cancel_success);
				setResult(Activity.RESULT_OK);
				finish();
			} else {
				postDetail.setIs_good(0L);
				postDetail.setGoods(postDetail.getGoods() - 1);
				refreshPraiseState();
			}
		} else {
			if (event.isNeedLogin()) {
				showLoginIfNeeded();
			}
			ToastUtil.showToast(R.string.str_group_unlike_fail);
		}
	}

	public void onEventMainThread(LikeResultEvent event) {
		// Success needs no work, because onClick or GroupAddEvent already applied the like. A
		// failure rolls back is_good and the count.
		if (!resumed || event.isSuccess()) {
			return;
		}
		postDetail.setIs_good(0L);
		postDetail.setGoods(postDetail.getGoods() - 1);
		refreshPraiseState();
		if (event.isNeedLogin()) {
			showLoginIfNeeded();
		}
		ToastUtil.showToast(R.string.str_group_like_fail);
	}

	public void onEventMainThread(PostDetailEvent event) {
		if (!resumed) {
			return;
		}
		// A detail with a post id and a group id fills the header and loads comments. Anything
		// else is shown like a deleted post.
		if (event.isSuccess() && event.getDetail() != null) {
			lastLoadTime = System.currentTimeMillis();
			listView.setRefreshTime(TimeUtils
					.formatDateTimeNormalized(lastLoadTime));
			if (loadingView != null) {
				loadingView.setStatus(LoadingView.STATUS_LOADED);
			}
			postDetail = event.getDetail();
			if (!TextUtils.isEmpty(postDetail.getPostid())
					&& !TextUtils.isEmpty(postDetail.getGroupid())) {
				fillPostDetail();
				onRefresh();
			} else {
				bottomCommentLayout.setVisibility(View.GONE);
				actionBar.setShowRightBtn(false);
				emptyListView.setVisibility(View.VISIBLE);
				listView.removeHeaderView(headerView);
				listView.setPullRefreshEnable(false);
				listView.setPullLoadEnable(false);
				listView.setAutoLoadEnable(false);
			}
		} else {
			if (event.isNeedLogin()) {
				showLoginIfNeeded();
			}
			if (loadingView != null) {
				loadingView.setStatus(LoadingView.STATUS_ERROR);
			}
		}
	}

	/* UI */
	private void fillPostDetail() {
		actionBar.setShowRightBtn(true);
		ImageLoader.getInstance().displayImage(postDetail.getGroup_icon(),
				groupIconView, imageOptions);
		ImageLoader.getInstance().displayImage(postDetail.getAvatar(),
				authorAvatarView, imageOptions);
		groupNameView.setText(postDetail.getGroup_name());
		titleView.setText(postDetail.getTitle());
		authorNameView.setText(postDetail.getNickname());
		postTimeView.setText(TimeUtils.daysBetweenDateAndToday(postDetail.getCreate_time()));
		String content = postDetail.getContent();
		// Content containing href=, </p> or <br/> is treated as HTML and shown in the WebView.
		// Everything else is plain text.
		if (content.contains("href=") || content.contains("</p>")
				|| content.contains("<br/>")) {
			normalContentView.setVisibility(View.GONE);
			linkContentWebView.setVisibility(View.VISIBLE);
			loadLinkContent();
		} else {
			normalContentView.setVisibility(View.VISIBLE);
			linkContentWebView.setVisibility(View.GONE);
			normalContentView.setText(content);
		}
		if (isOwnPost()) {
			praiseButton.setVisibility(View.GONE);
			praiseTextView.setVisibility(View.GONE);
		} else {
			praiseButton.setVisibility(View.VISIBLE);
			praiseTextView.setVisibility(View.VISIBLE);
		}
		// The first role value sets the badge's image level, and 0 is used when there are no
		// roles.
		List<Integer> roles = postDetail.getRole();
		if (roles != null && !roles.isEmpty()) {
			vipIconView.setImageLevel(roles.get(0));
		} else {
			vipIconView.setImageLevel(0);
		}
		if (isTopicPost()) {
			groupIconView.setVisibility(View.GONE);
		} else {
			groupIconView.setVisibility(View.VISIBLE);
		}
		// Camp posts hide the group row and its divider.
		if (isCampPost()) {
			groupInfoLayout.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
		} else {
			groupInfoLayout.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.VISIBLE);
		}
		refreshCommentInput();
		loadPostImages();
		refreshPraiseState();
	}

	/**
	 * Loads the HTML with JavaScript off. Link taps are intercepted: mailto links open a send
	 * intent, and any other URL opens WebViewActivity. Returning true keeps the WebView from
	 * navigating itself.
	 */
	private void loadLinkContent() {
		linkContentWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		linkContentWebView.getSettings().setJavaScriptEnabled(false);
		linkContentWebView.loadDataWithBaseURL(null, postDetail.getContent(),
				"text/html", "utf-8", null);
		linkContentWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("mailto:")) {
					Intent result = new Intent("android.intent.action.SENDTO",
							Uri.parse(url));
					startActivity(result);
				} else {
					WebViewActivity.start(GroupPostDetailActivity.this, url, "");
				}
				return true;
			}
		});
	}

	private void refreshCommentInput() {
		applyCommentInputState(false);
	}

	/**
	 * forceJoin or membership enables input. Topic posts are open to non-members too. For any
	 * other post, non-members see the join bar, a disabled send button and TYPE_NULL input.
	 */
	private void applyCommentInputState(boolean forceJoin) {
		if (forceJoin || postDetail.getGroup_user_in()) {
			joinLayoutView.setVisibility(View.GONE);
			this.sendView.setEnabled(true);
			this.commentEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		} else {
			if (isTopicPost()) {
				joinLayoutView.setVisibility(View.GONE);
				this.sendView.setEnabled(true);
				this.commentEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT);
			} else {
				joinLayoutView.setVisibility(View.VISIBLE);
				this.sendView.setEnabled(false);
				this.commentEdit.setInputType(EditorInfo.TYPE_NULL);
			}
		}
	}

	/**
	 * Tapping an image opens the full-screen viewer at that index, passing the tapped view's
	 * measured size.
	 */
	private void loadPostImages() {
		List<String> pics = postDetail.getPics();
		contentImagesView.setImageUrls(pics);
		contentImagesView.setOnItemImageClickListener(new MultiImageView.OnItemImageClickListener() {
			@Override
			public void onItemImageClick(View view, int position) {
				ShowNetImagesActivity.setImageSize(new ImageSize(
						view.getMeasuredWidth(), view.getMeasuredHeight()));
				ShowNetImagesActivity.startWithListAtSite(GroupPostDetailActivity.this, pics, position);
			}
		});
	}

	private void refreshPraiseState() {
		// Re-enables the button that onClick disabled. The total count is rewritten in both
		// branches from postDetail.getGoods().
		praiseButton.setEnabled(true);
		if (isLikedByUser()) {
			praiseButton.setImageResource(R.drawable.like_select);
			praiseTextView.setText(R.string.other_user_info_praised);
			totalPraiseCountView.setText(getString(R.string.str_group_post_praise_total_time,
					postDetail.getGoods()));
		} else {
			praiseButton.setImageResource(R.drawable.like_normal);
			praiseTextView.setText(R.string.other_user_info_praise);
			totalPraiseCountView.setText(getString(R.string.str_group_post_praise_total_time,
					postDetail.getGoods()));
		}
	}

	private boolean isLikedByUser() {
		// is_good holds a time in seconds when liked and 0 when not.
		return postDetail.getIs_good() != 0;
	}

	/**
	 * Like isOwnComment, this compares nicknames.
	 */
	private boolean isOwnPost() {
		return this.currentUser.getNickname().equals(postDetail.getNickname());
	}

	/**
	 * Returns true only when it closed the more popup, so the back key and the action-bar back
	 * button use up that press.
	 */
	private boolean hidePopupIfShowing() {
		if (morePopupWindow != null && morePopupWindow.isShowing()) {
			morePopupWindow.dismiss();
			return true;
		}
		return false;
	}

	/**
	 * Report or delete is chosen by ownership when the popup is first built, and the popup is
	 * reused after that.
	 */
	private void showMorePopup() {
		if (morePopupWindow == null) {
			View popupView = View.inflate(this,
					R.layout.popupwindow_articledetail_more, null);
			morePopupWindow = new PopupWindow(popupView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			Button reportButton = (Button) popupView.findViewById(R.id.btn_report);
			Button deleteButton = (Button) popupView.findViewById(R.id.btn_del);
			Button cancelButton = (Button) popupView.findViewById(R.id.btn_cancel);

			reportButton.setOnClickListener(this);
			deleteButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);

			if (isOwnPost()) {
				reportButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.VISIBLE);
			} else {
				reportButton.setVisibility(View.VISIBLE);
				deleteButton.setVisibility(View.GONE);
			}
		}
		morePopupWindow.showAtLocation((View) this.findViewById(R.id.rootView),
				Gravity.CENTER, 0, 0);
	}

	private void showReportDialog(ReportTypesEvent event) {
		final List<ReportType> reportTypes = event.getReportTypes();
		// The mode is captured and reset to POST right away, so the chosen item reports the right
		// target while later actions start in post mode.
		final int reportMode = commentMode;
		commentMode = COMMENT_MODE_POST;
		String[] stringArray = new String[reportTypes.size()];
		for (int i = 0, l = reportTypes.size(); i < l; i++) {
			stringArray[i] = reportTypes.get(i).getName();
		}
		final Dialog dialog = new Dialog(this, R.style.DialogListView);
		View view = View.inflate(this, R.layout.dialog_list, null);
		ListView listView = (ListView) view.findViewById(R.id.dialog_content);
		listView.setAdapter(new ArrayAdapter(this, R.layout.item_article_detail_report_reason_list, stringArray));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String reportId = reportTypes.get(position).getId();
				if (reportMode == COMMENT_MODE_POST) {
					PostBiz.getInstance().reportPost(postId, reportId);
				} else if (reportMode == COMMENT_MODE_REPLY) {
					// Uses selectedComment at the moment of the tap, so it must still be set when
					// the user picks a reason.
					PostBiz.getInstance().reportComment(selectedComment.getId(), reportId, postId);
				}
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.dialog_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	private void requestReportTypes() {
		// The current time is used as the request id, and the ReportTypesEvent handler matches on
		// it.
		this.reportRequestTime = System.currentTimeMillis();
		PostBiz.getInstance().getReportTypes(reportRequestTime);
	}

	private void showDeleteConfirmDialog() {
		final SelectDialog2 dialog = new SelectDialog2(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContent(getResources().getString(R.string.str_article_detail_del_dialog_content));
		dialog.setLeftText(getResources().getString(R.string.str_article_detail_del_dialog_left));
		dialog.setRightText(getResources().getString(R.string.str_article_detail_del_dialog_right));
		// Both callbacks close the dialog, and only onUp deletes the post.
		dialog.setListener(new TouchListener() {
			@Override
			public void onDown(View v, int x, int y, Object data) {
				dialog.dismiss();
			}

			@Override
			public void onUp(View v, int x, int y, Object data) {
				dialog.dismiss();
				PostBiz.getInstance().deletePost(postId);
			}
		});
		dialog.show();
	}

	private void joinGroup() {
		// The loading dialog stays up until the GroupAddEvent handler closes it.
		showLoading(R.string.loading_get_data);
		GroupManager.getInstance().addGroup(postDetail.getGroupid());
	}

	private void showJoinDialog() {
		final SelectDialog2 dialog = new SelectDialog2(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContent(getResources().getString(R.string.str_group_post_detail_join_dialog_content));
		dialog.setLeftText(getResources().getString(R.string.str_group_post_detail_join_dialog_left));
		dialog.setRightText(getResources().getString(R.string.str_group_post_detail_join_dialog_right));
		dialog.setListener(new TouchListener() {
			@Override
			public void onDown(View v, int x, int y, Object data) {
				dialog.dismiss();
			}

			@Override
			public void onUp(View v, int x, int y, Object data) {
				dialog.dismiss();
				joinGroup();
			}
		});
		dialog.show();
	}

	private void openCommentInput() {
		// Non-members get no keyboard here.
		if (postDetail.getGroup_user_in()) {
			resetCommentInput(true);
		}
	}

	/**
	 * Returns to top-level comment mode with an empty field. When hiding the keyboard, it also
	 * reapplies the input state for non-members, which undoes any state forced by replyToComment.
	 */
	private void resetCommentInput(boolean showKeyboard) {
		commentMode = COMMENT_MODE_POST;
		commentEdit.setHint(R.string.str_group_post_detail_write_comment);
		commentEdit.setText("");
		if (showKeyboard) {
			showKeyboard(commentEdit);
		} else {
			hideKeyboard(commentEdit.getWindowToken());
		}
		if (!showKeyboard) {
			if (!postDetail.getGroup_user_in()) {
				refreshCommentInput();
			}
		}
	}

	private void replyToComment(CommentBase comment) {
		// A non-member post owner gets the input forced open so they can reply.
		if (!postDetail.getGroup_user_in()) {
			if (isOwnPost()) {
				applyCommentInputState(true);
			}
		}
		this.selectedComment = comment;
		this.commentMode = COMMENT_MODE_REPLY;
		String titlePrefix = isSubRootComment(comment) ? "评论" : "回复";
		commentEdit.setHint(titlePrefix + ": " + this.selectedComment.getNickname());
		commentEdit.setText("");
		showKeyboard(commentEdit);
	}

	/* EVENTS */
	@Override
	public void reloading(View v) {
		PostBiz.getInstance().getPostDetail(postId);
	}

	@Override
	public void onRefresh() {
		cursor = firstCursor;
		requestComments();
	}

	@Override
	public void onLoadMore() {
		if (comments == null || comments.size() == 0) {
			return;
		}
		CommentBase c = comments.get(comments.size() - 1);
		cursor = c.getId();
		requestComments();
	}

	private void requestComments() {
		// The same timestamp is stored and sent, so the comments event can be matched to this
		// request.
		this.lastLoadTime = System.currentTimeMillis();
		PostBiz.getInstance().getComments(postId, cursor, pageSize, lastLoadTime);
	}

	@Override
	public void onBackPressed() {
		if (!hidePopupIfShowing()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only this request code with RESULT_OK triggers a new fetch of the detail.
		case 10088:
			if (resultCode == Activity.RESULT_OK) {
				PostBiz.getInstance().getPostDetail(postId);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the header WebView with the activity.
		linkContentWebView.destroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		// Errors from resuming the WebView are logged, not thrown.
		try {
			linkContentWebView.onResume();
		} catch (Exception e) {
			LogUtils.error(appContext, TAG, e.getMessage(), e);
		}
	}

	@Override
	public void onPause() {
		// The analytics page end is recorded before the WebView pauses and before super.onPause.
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		try {
			linkContentWebView.onPause();
		} catch (Exception e) {
			LogUtils.error(appContext, TAG, e.getMessage(), e);
		}
		super.onPause();
	}

	private boolean isTopicPost() {
		// A group name starting with "#" marks a topic post. It is false while postDetail is null.
		return postDetail != null
				&& postDetail.getGroup_name().startsWith("#");
	}

	private boolean isCampPost(){
		// A rank of 10000 or more marks a camp post. It is false while postDetail is null.
		return postDetail != null && postDetail.getRank() >= 10000;
	}

	public void onShare(View view) {
		if (morePopupWindow != null && morePopupWindow.isShowing()) {
			morePopupWindow.dismiss();
		}

		//未过审的帖子不能分享
		if(postDetail!= null
				&& ( postDetail.getIs_top() == 0
					|| postDetail.getIs_essence() == 0)
				){

			ToastUtil.showToast( "只有通过审核的帖子才能分享");
			return ;
		}


		// Maps the tapped icon to the share platform field. An unknown id leaves the previous
		// platform in place.
		switch (view.getId()) {
		case R.id.iv_weixin:
			MobclickAgent.onEvent(this, "clk_ShareWechat");
			platform = SHARE_MEDIA.WEIXIN;
			break;
		case R.id.iv_penyouquan:
			MobclickAgent.onEvent(this, "clk_ShareWechat2");
			platform = SHARE_MEDIA.WEIXIN_CIRCLE;
			break;
		case R.id.iv_qzone:
			MobclickAgent.onEvent(this, "clk_ShareQzone");
			platform = SHARE_MEDIA.QZONE;
			break;
		case R.id.iv_weibo:
			MobclickAgent.onEvent(this, "clk_ShareWebo");
			platform = SHARE_MEDIA.SINA;
			break;
		default:
			break;
		}
		sharePost(postDetail);
		checkAutoLogin();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// deleted is set first so that a successful unlike closes the screen with RESULT_OK.
		case R.id.ll_cancle_like:
			deleted = true;
			PostBiz.getInstance().unlikePost(postId);
			break;
		case R.id.iv_send:
			String content = commentEdit.getText().toString();
			sendComment(content);
			break;
		case R.id.btn_cancel:
			hidePopupIfShowing();
			break;
		case R.id.iv_back_to_top:
			scrollToTop();
			break;
		case R.id.join:
			joinGroup();
			break;
		case R.id.header_view:
			// A tap on the header closes a raised input, or opens the input for members.
			if (isBottomCommentRaised()) {
				resetCommentInput(false);
			} else {
				openCommentInput();
			}
			break;
		case R.id.ll_group_info:
			// The checks run in order, so a topic post opens the topic screen even if its rank
			// would also make it a camp post.
			if (isTopicPost()) {
				TopicDetailActivity.startWithTopicId(this, this.postDetail.getGroupid());
			} else if(isCampPost()){
				SlimCampDetailActivity.startWithCampId(this, this.postDetail.getGroupid());
			} else {
				GroupActivity.start(GroupPostDetailActivity.this,
						this.postDetail.getGroupid());
			}
			break;
		case R.id.iv_post_author_avatar:
			OtherUserInfoActivity.start(this, this.postDetail.getNickname());
			break;
		case R.id.iv_praise_button://点了喜欢
			// If not joined in the group, show join dialog.
			if (isLikedByUser() || postDetail.getGroup_user_in() || isTopicPost()) {
				praiseButton.setEnabled(false);
				// Join the group first, then likes
				if (isTopicPost() && !postDetail.getGroup_user_in()) {
					// pendingAction tells the GroupAddEvent handler to finish the like after the
					// join succeeds.
					joinGroup();
					pendingAction = likePositionTag;
				} else {
					if (isLikedByUser()) {
						PostBiz.getInstance().unlikePost(postId);
					} else {
						postDetail.setIs_good(TimeUtils.getNowSeconds());
						postDetail.setGoods(postDetail.getGoods() + 1);
						refreshPraiseState();
						PostBiz.getInstance().likePost(postId);
					}
				}
			} else {
				showJoinDialog();
			}
			break;
		case R.id.btn_report:
			MobclickAgent.onEvent(this, "clk_report");
			hidePopupIfShowing();
			// Reporting from the more popup always targets the post itself.
			this.commentMode = COMMENT_MODE_POST;
			requestReportTypes();
			break;
		case R.id.btn_del:
			hidePopupIfShowing();
			showDeleteConfirmDialog();
			break;
		default:
			break;
		}
	}

	private void scrollToTop() {
		listView.setSelection(0);
		backToTopView.setVisibility(View.GONE);
	}

	private void sendComment(String content) {
		// Whitespace-only text is rejected. Otherwise send stays disabled until
		// ArticleCommentAddEvent arrives.
		if (TextUtils.isEmpty(content.trim())) {
			ToastUtil.showToast(R.string.str_article_detail_comment_empty);
		} else {
			this.sendView.setEnabled(false);
			hideKeyboard(commentEdit.getWindowToken());
			if (commentMode == COMMENT_MODE_POST) {
				MobclickAgent.onEvent(this, "clk_PushComment");
				PostBiz.getInstance().addComment(postId, content, "", "");
			} else if (commentMode == COMMENT_MODE_REPLY) {
				if (selectedComment == null) {
					return;
				}
				// Replying to a top-level comment sends its id as fid with an empty sid. Replying
				// to a sub-comment sends its parent as fid and its own id as sid, so id "88" with
				// fid "12" gives fid "12" and sid "88".
				String fid = "", sid = "";
				if (TextUtils.isEmpty(selectedComment.getFid()) || isRootComment(selectedComment)) {
					fid = selectedComment.getId();
				} else {
					fid = selectedComment.getFid();
					sid = selectedComment.getId();
				}
				PostBiz.getInstance().addComment(postId, content, fid, sid);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (backToTopView != null) {
			int firstVisiableItem = view.getFirstVisiblePosition();
			int visibleCount = view.getChildCount();
			// Checks on idle (state 0) or when the visible range runs past the adapter count. The
			// back-to-top button shows once the list has scrolled more than one screen height.
			if (scrollState == 0 || firstVisiableItem + visibleCount > commentAdapter.getCount()) {
				int scrollHeight = ViewUtil2.getListScrollOffset(listView);
				LogUtils.debug(TAG, "scrollHeight : " + scrollHeight);
				backToTopView.setVisibility(scrollHeight > ViewUtil2.getScreenHeight(AppRoot.getContext())
								? View.VISIBLE : View.GONE);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

}
