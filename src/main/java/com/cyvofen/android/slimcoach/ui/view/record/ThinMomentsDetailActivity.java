/*
 * Shows one moments post with its picture banner, author header, like toggle and a pull-to-refresh
 * list of comments, and lets the user comment, reply, copy, delete or report. Loading starts in
 * onCreate with a detail request for the intent's "key" extra. Results come back as
 * onEventMainThread callbacks, and a successful detail event fills the header and then reloads
 * comments from the first page. Each comment request is stamped with lastRequestTime, and a
 * response is applied only when its id matches that stamp. commentMode and selectedComment are
 * shared state that decide what the send button posts and what the popup actions and delete events
 * act on.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.markmao.pulltorefresh.widget.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.MyCirclePageIndicator;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.BaseJsonBean;
import com.cyvofen.android.slimcoach.bean.MomentsBaseCommentBean;
import com.cyvofen.android.slimcoach.bean.MomentsDetailBean;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.event.MomentsCommentDeleteEvent;
import com.cyvofen.android.slimcoach.event.MomentsCommentEvent;
import com.cyvofen.android.slimcoach.event.MomentsDelEvent;
import com.cyvofen.android.slimcoach.event.MomentsDetailEvent;
import com.cyvofen.android.slimcoach.event.MomentsSendCommentEvent;
import com.cyvofen.android.slimcoach.event.PayloadEvent;
import com.cyvofen.android.slimcoach.event.DataPayloadEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.user.OtherUserInfoActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import api.MomentsManager;

import listener.EmptyActionBarListener;

import adapter.CommentAdapter2;
import adapter.BannerPagerAdapter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 减肥圈/减肥日记_文章详情
 */
public class ThinMomentsDetailActivity extends BaseFragmentActivity
		implements View.OnClickListener, AbsListView.OnScrollListener, XListView.IXListViewListener,
		LoadingView.OnReloadingListener {

	public static final int REQUEST_CODE = 10086;
	public static final String TAG = ThinMomentsDetailActivity.class.getSimpleName();
	/** Picture type of the detail page: the picture grids lay four pictures out in three columns for it. */
	public static final String TAG58 = TAG;

	/* 控件 */
	private XListView listView;
	private LoadingView loadingView;
	private View backToTopView;
	private View bottomCommentLayout;
	private EditText commentEdit;
	private PopupWindow commentPopup;
	private View sendView;

	private View headerView;
	private ImageView avatarView;
	private ImageView levelView;
	private TextView usernameView;
	private TextView titleView;
	private TextView timeView;
	private TextView goodNumView;
	private ImageView goodImg;
	private LinearLayout goodButton;
	private TextView commentText;
	private TextView noCommentTag;
	private ImageView vipView;
	private TextView commentLabel;

	private ViewPager viewPager;
	private RelativeLayout bannerLayout;
	private MyCirclePageIndicator indicator;

	private AnimationDrawable likeAnim;

	/**
	 * Avatar options: the default avatar is shown while loading, on failure and for an empty URI.
	 * Results are cached in memory and on disk, and RGB_565 uses two bytes per pixel instead of
	 * four.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.user_avatar_default)
			.showImageOnLoading(R.drawable.user_avatar_default)
			.showImageForEmptyUri(R.drawable.user_avatar_default).cacheInMemory(true)
			.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	private CommentAdapter2 adapter;
	private TextView deleteButton;
	private PopupWindow morePopup;

	/**
	 * Top-level comments backing the adapter. This same instance is handed to CommentAdapter2, so
	 * the code changes this list and then calls initAdapter to redraw. Replies are held in each
	 * comment's getReply list, not here.
	 */
	private List<MomentsBaseCommentBean> comments = new ArrayList<>();

	/**
	 * Post id from the launching intent; every detail, comment, like, report and delete request
	 * for this page is keyed by it.
	 */
	private String key;
	/**
	 * Cached once in initData for isKeyboardVisible; onScrollStateChanged reads its own local copy
	 * instead.
	 */
	private int screenHeight = 0;
	private MomentsDetailBean.DataBean detail;
	private User user;
	/**
	 * Holds MODE_COMMENT or MODE_REPLY; the literal 1 assigned elsewhere is the same value as
	 * MODE_COMMENT.
	 */
	private int commentMode = 1;
	/**
	 * Comment last targeted by a reply or a popup. It is read by the send, delete and popup
	 * handlers and cleared after a send result or a successful delete.
	 */
	private MomentsBaseCommentBean selectedComment;

	/**
	 * Serves both as the refresh time shown in the list header and as the id of the latest comment
	 * request.
	 */
	private long lastRequestTime;
	private static int pageSize = 20;

	private static final int MODE_COMMENT = 1;
	private static final int MODE_REPLY = 2;

	/**
	 * "0" marks the first page. Comparing cursor with it tells the comment handler whether to
	 * clear or append, and whether an empty result means no comments at all or no more comments.
	 */
	private String initialCursor = "0";
	private String cursor = initialCursor;

	/**
	 * Launches the page with the post id under "key", which initData reads back.
	 */
	public static void start(Context context, String key) {
		Intent intent = new Intent(context, ThinMomentsDetailActivity.class);
		intent.putExtra("key", key);
		context.startActivity(intent);
	}

	/**
	 * likeAnim is cached as a single instance shared by the header icon and the like button, so
	 * starting, stopping or resetting it changes what the header shows.
	 */
	@Override
	protected void initData() {
		super.initData();
		key = getIntent().getStringExtra("key");
		likeAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.good_up_anim);
		user = AppRoot.getUser();
		screenHeight = ViewUtil2.getScreenHeight(this);
		LogUtils.debug(TAG, "key = " + key);
	}

	/**
	 * The loading view covers the container in the loading state until a detail event sets it to
	 * loaded or error.
	 */
	@Override
	protected void initView() {
		setContentView(R.layout.activity_thin_moments_detail);
		initActionBar();
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.container);

		listView = (XListView) findViewById(R.id.list);
		backToTopView = findViewById(R.id.iv_back_to_top);
		bottomCommentLayout = findViewById(R.id.layout_bottom_comment);
		commentEdit = (EditText) findViewById(R.id.et_commentEdit);
		sendView = findViewById(R.id.iv_send);

		loadingView = new LoadingView(this);
		loadingView.setOnReloadingListener(this);
		loadingView.setStatus(LoadingView.STATUS_LOADING);
		loadingView.attachTo(viewGroup);
	}

	/**
	 * The left button first closes the "more" popup if it is open; only when nothing was closed
	 * does it hide the keyboard and finish. The right button waits for detail because
	 * showMorePopup reads detail.getIf_author.
	 */
	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setActionBarListener(new EmptyActionBarListener() {
			@Override
			public void onLeftBtnClick() {
				if (!dismissMorePopup()) {
					hideKeyboard(commentEdit.getWindowToken());
					finish();
				}
			}

			@Override
			public void onRightBtnClick() {
				super.onRightBtnClick();
				if (detail != null) {
					showMorePopup();
				}
			}
		});
	}

	/**
	 * The header, adapter and listeners all use listView, so it must already be assigned once
	 * super.onCreate returns. The header is added before initAdapter calls setAdapter, an order
	 * older Android list views require.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHeaderView();
		initAdapter();
		bindListeners();
		MomentsManager.getInstance().getMomentsDetail(key);
	}

	/**
	 * The view pager's height is set to the screen width, which makes the banner square. The
	 * banner stays hidden until refreshHeaderView finds pictures.
	 */
	private void initHeaderView() {
		headerView = View.inflate(this, R.layout.header_thin_moments_detail, null);
		commentLabel = (TextView) headerView.findViewById(R.id.tv_comment_label);
		avatarView = (ImageView) headerView.findViewById(R.id.iv_avatar);
		levelView = (ImageView) headerView.findViewById(R.id.iv_level);
		usernameView = (TextView) headerView.findViewById(R.id.tv_username);
		titleView = (TextView) headerView.findViewById(R.id.tv_title);
		timeView = (TextView) headerView.findViewById(R.id.tv_time);
		goodButton = (LinearLayout) headerView.findViewById(R.id.good_btn);
		goodNumView = (TextView) headerView.findViewById(R.id.good_num);
		goodImg = (ImageView) headerView.findViewById(R.id.good_img);
		commentText = (TextView) headerView.findViewById(R.id.tv_comment);
		noCommentTag = (TextView) headerView.findViewById(R.id.tv_comment_not_exist_tag);
		vipView = (ImageView) headerView.findViewById(R.id.iv_vip);

		viewPager = (ViewPager) headerView.findViewById(R.id.viewPager);
		indicator = (MyCirclePageIndicator) headerView.findViewById(R.id.indicator);
		ViewGroup.LayoutParams params = viewPager.getLayoutParams();
		int screenWidth = ViewUtil2.getScreenWidth(this);
		params.height = screenWidth;
		viewPager.setLayoutParams(params);
		bannerLayout = (RelativeLayout) headerView.findViewById(R.id.rl_banner);
		bannerLayout.setVisibility(View.GONE);
		listView.addHeaderView(headerView);
	}

	/**
	 * The first call creates the adapter over the shared comments list; later calls only notify
	 * it. This acts as the redraw step after every change to the list.
	 */
	private void initAdapter() {
		if (adapter == null) {
			adapter = new CommentAdapter2(this, comments, 0, false);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Pull-to-refresh is on and load-more starts off. A refresh reruns the whole detail request
	 * through onRefresh.
	 */
	private void bindListeners() {
		headerView.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		backToTopView.setOnClickListener(this);
		sendView.setOnClickListener(this);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(this);
	}

	/**
	 * Handles the send button, the cancel button inside the "more" popup, back-to-top, the author
	 * avatar and a tap on the header. A header tap toggles input: if the keyboard looks open it
	 * drops back to comment mode and hides it, otherwise it opens input for a top-level comment.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_send:
				String comment = commentEdit.getText().toString();
				sendComment(comment);
				break;

			case R.id.btn_cancel: {
				dismissMorePopup();
				break;
			}

			case R.id.iv_back_to_top:
				scrollToTop();
				break;

			case R.id.iv_avatar:
				if (detail != null) {
					OtherUserInfoActivity.start(this, detail.getNickname(), "from_moments");
				}

				break;

			case R.id.header_view:
				if (isKeyboardVisible()) {
					setCommentInputActive(false);
				} else {
					showCommentInput();
				}
				break;
		}
	}

	/**
	 * Connectivity is checked before content, and text that is only whitespace is rejected. On a
	 * real send the button stays disabled until MomentsSendCommentEvent turns it back on.
	 */
	private void sendComment(String comment) {
		if (!NetWork.isConnected(this)) {
			ToastUtil.showToast("网络异常，发表失败");
			return;
		}

		if (TextUtils.isEmpty(comment.trim())) {
			ToastUtil.showToast(R.string.str_article_detail_comment_empty);
		} else {
			sendView.setEnabled(false);
			hideKeyboard(commentEdit.getWindowToken());
			if (commentMode == MODE_COMMENT) {
				MobclickAgent.onEvent(this, "clk_PushComment"); // 点击评论
				MomentsManager.getInstance().sendComment(key, comment, "", "");
			} else if (commentMode == MODE_REPLY) {
				if (selectedComment != null) {
					// A comment with an empty or "0" fid is top-level, so its own com_key becomes
					// both fid and refid. For a reply, fid keeps the parent thread and refid names
					// the reply. For example, replying to com_key "40" with fid "12" sends fid 12
					// and refid 40.
					String fid, refid;
					if (TextUtils.isEmpty(selectedComment.getFid()) || "0".equals(selectedComment.getFid())) {
						fid = selectedComment.getCom_key();
						refid = selectedComment.getCom_key();
					} else {
						fid = selectedComment.getFid();
						refid = selectedComment.getCom_key();
					}
					MomentsManager.getInstance().sendComment(key, comment, fid, refid);
				}
			}
		}
	}

	/**
	 * A success carrying an error body shows the server message and resets to comment mode. A
	 * clean success in comment mode reloads comments from the first page, while in reply mode it
	 * adds the returned comment to the selected thread. A failure only reacts when it is a network
	 * error.
	 */
	public void onEventMainThread(MomentsSendCommentEvent event) {
		sendView.setEnabled(true);
		if (event.isSuccess()) {
			BaseJsonBean.Error error = event.getError();
			if (error != null) {
				ToastUtil.showToast(error.getMsg());
				if (selectedComment != null && isTopLevelComment(selectedComment)) {
					// comments.remove(int) removes by index, so the position stored on the comment
					// must still match its place in the list.
					comments.remove(selectedComment.getPosition());
				}
				initAdapter();
				commentMode = 1;
				commentEdit.setText("");
				commentEdit.setHint(R.string.str_thin_moments_send_comment);
				selectedComment = null;
			} else {
				commentEdit.setText("");
				if (commentMode == MODE_COMMENT) {
					reloadComments();
				} else {
					MomentsBaseCommentBean newComment = event.getComment();
					if (newComment != null) {
						// The new reply is given the same reply list it is added to, matching the
						// delete handler, which removes a reply from its own getReply list.
						newComment.setReply(selectedComment.getReply());
						selectedComment.getReply().add(newComment);
						initAdapter();
					}
					commentMode = 1;
					commentEdit.setText("");
					commentEdit.setHint(R.string.str_thin_moments_send_comment);
					selectedComment = null;
					resetCommentInput();
				}
			}
		} else {
			if (event.isNetworkError()) {
				showLoginIfNeeded();
			}
		}
	}

	private void scrollToTop() {
		listView.setSelection(0);
		backToTopView.setVisibility(View.GONE);
	}

	/**
	 * An error with code "053" shows its message and closes the page; any other error code leaves
	 * the page in the loaded state with the header unfilled. On success the header is rebuilt and
	 * comments are reloaded, which also issues a fresh request stamp.
	 */
	public void onEventMainThread(MomentsDetailEvent event) {
		if (event.isSuccess()) {
			loadingView.setStatus(LoadingView.STATUS_LOADED);
			MomentsDetailBean detailBean = event.getDetail();
			BaseJsonBean.Error error = detailBean.getError();
			if (error != null) {
				if ("053".equals(error.getCode())) {
					ToastUtil.showToast(error.getMsg());
					finish();
				}
			} else {
				detail = event.getDetail().getData();
				lastRequestTime = System.currentTimeMillis();
				listView.setRefreshTime(TimeUtils.formatDateTimeNormalized(lastRequestTime));
				if (loadingView != null) {
					loadingView.setStatus(LoadingView.STATUS_LOADED);
				}
				refreshHeaderView();
				reloadComments();
			}
		} else {
			if (event.isNetworkError()) {
				showLoginIfNeeded();
			} else {
				loadingView.setStatus(LoadingView.STATUS_ERROR);
			}
		}
	}

	/**
	 * The banner shows only when there are pictures, and the indicator is hidden for a single
	 * picture. The tag on goodNumView holds the exact like count while the text is capped by
	 * formatCount. A liked post shows the static icon; otherwise the animation is shown stopped.
	 * The click listener is replaced on every refresh.
	 */
	private void refreshHeaderView() {
		if (detail != null) {
			List<String> pics = detail.getPics();
			if (pics != null && pics.size() > 0) {
				LogUtils.debug(TAG, "refreshHeaderView pic size = " + pics.size());
				bannerLayout.setVisibility(View.VISIBLE);
				BannerPagerAdapter2 bannerPagerAdapter = new BannerPagerAdapter2(this, pics);
				viewPager.setAdapter(bannerPagerAdapter);
				indicator.setVisibility(pics.size() != 1 ? View.VISIBLE : View.GONE);
				indicator.setRealCount(pics.size());
				indicator.setViewPager(viewPager);
			} else {
				bannerLayout.setVisibility(View.GONE);
			}
			ImageLoader.getInstance().displayImage(detail.getAvatar(), avatarView, displayOptions);
			levelView.setImageLevel(parseGoodCount(detail.getRole()));
			usernameView.setText(detail.getNickname());
			titleView.setText(detail.getContent());
			timeView.setText(detail.getStr_time());
			goodNumView.setText(formatCount(detail.getGoods()));
			goodNumView.setTag(detail.getGoods());
			if (1 == detail.getDo_good()) {
				goodImg.setImageResource(R.drawable.good);
			} else {
				goodImg.setImageDrawable(likeAnim);
				likeAnim.stop();
			}
			goodButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Authors cannot like their own post. Unlike resets the animation to frame 0
					// and lowers the count by one. Like runs only while the animation is not
					// already playing, so taps during the animation are ignored. For example, a
					// tag of 999 becomes 1000 and the text shows "999+".
					if (1 == detail.getIf_author()) {
						ToastUtil.showToast("您不能喜欢自己的文章");
					} else {
						int countGood = (Integer) goodNumView.getTag();
						if (1 == detail.getDo_good()) {// 反赞
							MomentsManager.getInstance().unlikeMoments(key);
							goodImg.setImageDrawable(likeAnim);
							likeAnim.selectDrawable(0);
							likeAnim.stop();
							goodNumView.setText(formatCount(countGood - 1));
							goodNumView.setTag(countGood - 1);
							detail.setDo_good(0);
							detail.setGoods(--countGood);
						} else {
							if (likeAnim != null && !likeAnim.isRunning()) {
								likeAnim.start();
								MomentsManager.getInstance().likeMoments(key);
								goodNumView.setText(formatCount(countGood + 1));
								goodNumView.setTag(countGood + 1);
								detail.setDo_good(1);
								detail.setGoods(++countGood);
							}
						}
					}
				}
			});
			commentText.setText(detail.getComments());
		}
	}

	/**
	 * Only the response whose id equals the latest lastRequestTime is applied; older responses are
	 * dropped, even before the refresh and load-more spinners are stopped. Load-more stays
	 * disabled whatever the page size.
	 */
	public void onEventMainThread(MomentsCommentEvent event) {
		LogUtils.debug(TAG, "MomentsCommentEvent start");
		if (event.getMomentId() == lastRequestTime) {
			listView.stopRefresh();
			listView.stopLoadMore();
			if (event.isSuccess() && event.getComments() != null) {
				List<MomentsBaseCommentBean> comments = event.getComments();
				int size = event.getComments().size();
				LogUtils.debug(TAG, "size = " + size);
				if (size < pageSize) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(false);
				}
				// An empty first page shows the "no comments" tag and hides the label. An empty
				// later page only shows a toast.
				if (size == 0) {
					if (!initialCursor.equals(cursor)) {
						ToastUtil.showToast(R.string.str_comment_no_more_data);
					} else {
						noCommentTag.setVisibility(View.VISIBLE);
						commentLabel.setVisibility(View.GONE);
					}
				} else {
					noCommentTag.setVisibility(View.GONE);
					commentLabel.setVisibility(View.VISIBLE);
					// On the first page the old comments are cleared and the list scrolls to the
					// top before the new ones are appended.
					if (initialCursor.equals(cursor)) {
						this.comments.clear();
						listView.setSelection(0);
						listView.setRefreshTime(TimeUtils.formatDateTimeNormalized(lastRequestTime));
					}
					this.comments.addAll(comments);
					initAdapter();
				}
			} else {
				if (event.isNetworkError()) {
					showLoginIfNeeded();
				} else {
					ToastUtil.showToast(R.string.network_error);
				}
			}
		}
	}

	/**
	 * Ownership is decided by comparing nicknames with the user cached in initData.
	 */
	private boolean isOwnComment(MomentsBaseCommentBean comment) {
		return user.getNickname().equals(comment.getNickname());
	}

	/**
	 * The popup is built once. Its listeners read selectedComment when clicked, not when built.
	 * The first button deletes the user's own comment or reports anyone else's, and its label is
	 * reset on every show.
	 */
	private void showCommentPopup(MomentsBaseCommentBean comment) {
		if (commentPopup == null) {
			View contentView;
			contentView = ViewUtil2.inflateView(R.layout.popupwindow_comment);
			deleteButton = (TextView) contentView.findViewById(R.id.button1);
			TextView copyButton = (TextView) contentView.findViewById(R.id.button2);
			commentPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			commentPopup.setTouchable(true);
			commentPopup.setOutsideTouchable(true);

			// The background drawable is set so that touches outside the window can dismiss the
			// popup, which older Android versions need.
			commentPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
			deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					commentPopup.dismiss();
					if (selectedComment != null) {
						if (isOwnComment(selectedComment)) {
							if (NetWork.isConnected(ThinMomentsDetailActivity.this)) {
								MomentsManager.getInstance().deleteComment(selectedComment.getCom_key());
							} else {
								ToastUtil.showToast("网络异常，删除失败");
							}
						} else {
							if (NetWork.isConnected(ThinMomentsDetailActivity.this)) {
								commentMode = MODE_COMMENT;
								ThinMomentsReportActivity.launch(ThinMomentsDetailActivity.this, selectedComment.getCom_key(),
										"position_comment");
							} else {
								ToastUtil.showToast("网络异常，举报失败");
							}
						}
					}
				}
			});

			copyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					commentPopup.dismiss();
					if (selectedComment != null) {
						NumberUtils.copyToClipboard(ThinMomentsDetailActivity.this, selectedComment.getComment());
						ToastUtil.showCenterToast(getString(R.string.str_share_content_commnet_copy_success));
					}
				}
			});
		}
		selectedComment = comment;

		deleteButton.setText(isOwnComment(selectedComment) ? R.string.str_article_detail_delete
				: R.string.str_article_detail_report);
		View view = comment.getRelevanceView();
		int[] location = new int[2];
		view.getLocationOnScreen(location);// 获得控件的左上角坐标
		// The popup sits a third of the way across the comment view. It is pushed down by a fifth
		// of the width for top-level comments and by a third of the height for replies. For
		// example, a 900-pixel-wide top-level row gets x+300 and y+180.
		int x = location[0] + view.getWidth() / 3;
		int y = location[1];
		if (isTopLevelComment(selectedComment)) {
			y += view.getWidth() / 5;
		} else {
			y += view.getHeight() / 3;
		}
		commentPopup.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
	}

	/**
	 * A top-level comment is removed from the list by its stored position; a reply is removed by
	 * identity from its own reply list.
	 */
	public void onEventMainThread(MomentsCommentDeleteEvent event) {
		if (event.isSuccess() && selectedComment != null) {
			if (isTopLevelComment(selectedComment)) {
				comments.remove(selectedComment.getPosition());
			} else {
				selectedComment.getReply().remove(selectedComment);
			}
			selectedComment = null;
			initAdapter();
			ToastUtil.showToast(R.string.str_share_content_delete_successful);
		} else if (event.isNetworkError()) {
			showLoginIfNeeded();
		}
	}

	/**
	 * Only "0" counts as top-level here, while sendComment also treats an empty fid as top-level.
	 */
	private boolean isTopLevelComment(MomentsBaseCommentBean comment) {
		return "0".equals(comment.getFid());
	}

	private boolean hasNoReplyTarget(MomentsBaseCommentBean comment) {
		return TextUtils.isEmpty(comment.getRe_nickname());
	}

	/**
	 * Guesses whether the keyboard is up from how far the bottom comment bar sits above the screen
	 * bottom. For example, with a 1920-pixel screen, a bar at y=1800 gives 120, which is false,
	 * and a bar at y=1000 gives 920, which is true.
	 */
	private boolean isKeyboardVisible() {
		int[] location = ViewUtil2.getLocationOnScreen(bottomCommentLayout);
		int distance = screenHeight - location[1];
		return distance > 300;
	}

	/**
	 * Tapping your own comment closes the keyboard if it is up and then opens the popup. Tapping
	 * anyone else's comment only closes the keyboard if it is up; otherwise it starts a reply.
	 */
	public void onEventMainThread(PayloadEvent event) {
		MomentsBaseCommentBean comment = (MomentsBaseCommentBean) event.getPayload();
		if (isOwnComment(comment)) {
			if (isKeyboardVisible()) {
				setCommentInputActive(false);
			}
			showCommentPopup(comment);
		} else {
			if (isKeyboardVisible()) {
				setCommentInputActive(false);
			} else {
				replyToComment(comment);
			}
		}
	}

	private void showCommentInput() {
		setCommentInputActive(true);
	}

	/**
	 * Always returns to top-level comment mode and clears the text before showing or hiding the
	 * keyboard.
	 */
	private void setCommentInputActive(boolean active) {
		commentMode = MODE_COMMENT;
		commentEdit.setHint(R.string.str_thin_moments_send_comment);
		commentEdit.setText("");
		if (active) {
			showKeyboard(commentEdit);
		} else {
			hideKeyboard(commentEdit.getWindowToken());
		}
		if (!active) {
			resetCommentInput();
		}
	}

	/**
	 * On the user's own post it re-enables sending first. It then switches to reply mode and names
	 * the target's nickname in the hint.
	 */
	private void replyToComment(MomentsBaseCommentBean comment) {
		if (isOwnMoments()) {
			setCommentInputEnabled(true);
		}
		selectedComment = comment;
		commentMode = MODE_REPLY;
		if (hasNoReplyTarget(comment)) {
		}
		commentEdit.setHint("回复: " + comment.getNickname());
		commentEdit.setText("");
		showKeyboard(commentEdit);
	}

	/**
	 * Opens the copy and delete-or-report popup for the comment carried by the event, whoever
	 * wrote it.
	 */
	public void onEventMainThread(DataPayloadEvent event) {
		showCommentPopup((MomentsBaseCommentBean) event.getPayload());
	}

	private void resetCommentInput() {
		setCommentInputEnabled(false);
	}

	/**
	 * Only true changes anything: it re-enables send and sets plain text input.
	 */
	private void setCommentInputEnabled(boolean enabled) {
		if (enabled) {
			sendView.setEnabled(true);
			commentEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}

	/**
	 * Compares nicknames, so it needs detail to be loaded first.
	 */
	private boolean isOwnMoments() {
		return user.getNickname().equals(detail.getNickname());
	}

	/**
	 * Retry from the loading view's error state repeats the full detail request.
	 */
	@Override
	public void reloading(View v) {
		loadingView.setStatus(LoadingView.STATUS_LOADING);
		MomentsManager.getInstance().getMomentsDetail(key);
	}

	/**
	 * The popup is built on first use, so whether it shows report or delete is fixed by if_author
	 * at that first opening. It fills the screen, centred on the root view.
	 */
	public void showMorePopup() {
		if (morePopup == null) {
			View view = View.inflate(ThinMomentsDetailActivity.this, R.layout.popupwindow_moments_more, null);
			morePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			Button report = (Button) view.findViewById(R.id.btn_report);
			Button del = (Button) view.findViewById(R.id.btn_del);
			Button cancle = (Button) view.findViewById(R.id.btn_cancel);
			cancle.setOnClickListener(this);
			if (1 == detail.getIf_author()) {
				report.setVisibility(View.GONE);
				del.setVisibility(View.VISIBLE);
			} else {
				report.setVisibility(View.VISIBLE);
				del.setVisibility(View.GONE);
			}

			report.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!TextUtils.isEmpty(key)) {
						ThinMomentsReportActivity.launch(ThinMomentsDetailActivity.this, key,
								"position_moments");
						dismissMorePopup();
					}
				}
			});
			del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteMoments();
					dismissMorePopup();
				}
			});
		}
		morePopup.showAtLocation((View) findViewById(R.id.root), Gravity.CENTER, 0, 0);
	}

	/**
	 * Returns true only when it actually closed the popup, which lets back and the left button
	 * spend one press on closing it.
	 */
	private boolean dismissMorePopup() {
		boolean flag = false;
		if (morePopup != null && morePopup.isShowing()) {
			morePopup.dismiss();
			flag = true;
		}

		return flag;
	}

	/**
	 * TYPE_2 tags the request so that the handler below ignores delete results of other types.
	 */
	private void deleteMoments() {
		showLoading(R.string.loading_save_data);
		MomentsManager.getInstance().deleteMoments(key, MomentsDelEvent.TYPE_2);
	}

	public void onEventMainThread(MomentsDelEvent event) {
		dismissLoading();
		if (event.getType() == MomentsDelEvent.TYPE_2) {
			if (event.isSuccess()) {
				ToastUtil.showToast("删除成功");
				finish();
			} else {
				ToastUtil.showToast("删除失败");
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (!dismissMorePopup()) {
			super.onBackPressed();
		}
	}

	/**
	 * Caps the text at three digits; for example, 1000 shows as "999+".
	 */
	private String formatCount(int count) {
		return count > 999 ? "999+" : String.valueOf(count);
	}

	/**
	 * Parses the first role as an int for the image level. A null or empty list, or a value that
	 * does not parse, gives 0.
	 */
	private int parseGoodCount(List<String> roleList) {
		int level = 0;
		try {
			if (roleList != null && !roleList.isEmpty()) {
				level = Integer.parseInt(roleList.get(0));
			}
		} catch (Exception e) {
		}
		return level;
	}

	/**
	 * The check runs when scrolling stops or when the visible range passes the adapter count.
	 * Back-to-top appears once the list has scrolled more than one screen height.
	 */
	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		if (backToTopView != null) {
			int firstVisibleItem = absListView.getFirstVisiblePosition();// 窗口中第一条可见的数据的位置的索引
			int visibleCount = absListView.getChildCount();// 当前窗口可见项总数
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					|| (firstVisibleItem + visibleCount) > adapter.getCount()) {
				int scrollHeight = ViewUtil2.getListScrollOffset(listView);
				int screenHeight = ViewUtil2.getScreenHeight(AppRoot.getContext());
				backToTopView.setVisibility(scrollHeight > screenHeight ? View.VISIBLE : View.GONE);
			}
		}
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	/**
	 * A pull refresh reloads the whole page; the detail event then reloads comments from the first
	 * page.
	 */
	@Override
	public void onRefresh() {
		MomentsManager.getInstance().getMomentsDetail(key);
	}

	// Loads the next page of comments after the last loaded one.
	@Override
	public void onLoadMore() {
		if (comments != null && comments.size() != 0) {
			String cursor = comments.get(comments.size() - 1).getCom_key();
			this.cursor = cursor;
			loadComments();
		}
	}

	/**
	 * Resets to the first page, so the comment handler clears the list before adding the new
	 * results.
	 */
	private void reloadComments() {
		cursor = initialCursor;
		loadComments();
	}

	/**
	 * The new stamp is passed with the request and compared against the event's getMomentId, so
	 * only the latest request is applied.
	 */
	private void loadComments() {
		lastRequestTime = System.currentTimeMillis();
		MomentsManager.getInstance().getComments(key, pageSize, lastRequestTime);
	}
}
