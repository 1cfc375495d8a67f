/*
 * Shows one article by blog id and lets the reader like, comment on, report, share or delete it.
 * The article body goes through a list adapter, with a header for the cover and author and a
 * footer for likes and a comment preview. Each load stamps a request with
 * System.currentTimeMillis() and keeps that value, so a response is applied only when its id
 * matches the latest request. The detail response fills the page and, when the bottom area is
 * shown, starts the comment load. Like, comment, report and delete requests go to ArticleManager,
 * and their results come back through the onEventMainThread handlers.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.ArticleComment;
import com.cyvofen.android.slimcoach.bean.ArticleInfoDetail;
import com.cyvofen.android.slimcoach.bean.ArticlePartInfo;
import com.cyvofen.android.slimcoach.bean.ReportType;
import com.cyvofen.android.slimcoach.bean.ShareContentInfo;
import com.cyvofen.android.slimcoach.constant.Configs;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.event.ArticleCommentAddEvent;
import com.cyvofen.android.slimcoach.event.ArticleCommentsEvent;
import com.cyvofen.android.slimcoach.event.ArticleInfoDetailEvent;
import com.cyvofen.android.slimcoach.event.CancleLikeResultEvent;
import com.cyvofen.android.slimcoach.event.DelPublishArticleEvent;
import com.cyvofen.android.slimcoach.event.LikeResultEvent;
import com.cyvofen.android.slimcoach.event.ReportResultEvent;
import com.cyvofen.android.slimcoach.event.ReportTypesEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseShareActivity;
import com.cyvofen.android.slimcoach.ui.view.user.OtherUserInfoActivity;
import com.cyvofen.android.slimcoach.ui.widget.ClickCountTouchListener;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.DeviceUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.AccountService;
import api.ArticleManager;

import app.prefs.AppPref;

import adapter.ArticlePartAdapter;

import listener.TouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章详情页面
 */
public class ArticleDetailActivity extends BaseShareActivity implements View.OnClickListener, LoadingView.OnReloadingListener {

    /**
     * Intent extra keys read back in initAfterData; each start overload writes all four of them.
     */
    private static final String KEY_BLOG_ID = "EXTRA_KEY_SHARE_CONTENT_BLOG_ID";

    private static final String KEY_SHOW_BOTTOM = "EXTRA_KEY_SHOW_BOTTOM_FLAG";

    private static final String KEY_DELETED = "EXTRA_KEY_DELETED";

    /**
     * Request code used only when a deleted article is opened from an Activity, so the caller gets
     * the RESULT_OK that the cancel-like handler sets before finishing.
     */
    private static final int REQUEST_CODE_DELETE = 10010;

    private static final String KEY_IS_PROVE = "EXTRA_KEY_IS_PROVE";

    private View actionBar;

    private View emptyView;

    private View cancelLikeLayout;

    private View deleteButton;

    private ImageView backButton;

    private TextView actionBarTitle;

    private ListView contentListView;

    private View commentEditLayout;

    private EditText commentEdit;

    private View sendButton;

    private View blankArea;

    private View headerView;

    private View bottomInfoView;

    private ImageView topicPic;

    private TextView articleTitle, articleClass, totalUpCount;

    private ImageView userIcon, levelIcon, praiseButton;

    private TextView praiseText;

    private View writeCommentButton;

    private View seeMoreCommentLayout;

    private ViewGroup commentLayout;

    private TextView commentTag, commentExistTag, seeMoreComment;

    private View commentExistTagLayout;

    /**
     * Avatar images fall back to the default avatar while loading, on failure and for an empty
     * URI. Power-of-two sampling and RGB_565 reduce bitmap memory.
     */
    private final DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.user_avatar_default)
            .showImageOnLoading(R.drawable.user_avatar_default)
            .showImageForEmptyUri(R.drawable.user_avatar_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Used for the cover picture; it has no placeholders, so the image view stays as it is until
     * the cover loads.
     */
    private final DisplayImageOptions contentOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    private String blogId;

    /**
     * Request stamps. Each one is overwritten on every new request, so a late response tagged with
     * an older stamp fails the equality check in its handler and is ignored.
     */
    private long detailRequestTime;

    private long commentsRequestTime;

    private long reportRequestTime;

    private User currentUser;

    private LoadingView loadingView;

    /**
     * When false, fillArticle hides the footer and no comment load is started.
     */
    private boolean showBottom = true;

    /**
     * True when the article was opened as already deleted; the page then shows only the empty view
     * and the cancel-like control.
     */
    private boolean deleted = false;

    /**
     * A value of 1 shows the author's VIP badge in the header; any other value hides it.
     */
    private int prove;

    private ArticlePartAdapter adapter;

    /**
     * The same list instance is handed to the adapter, so fillArticle appends to it and only needs
     * a notify to redraw.
     */
    private final ArrayList<ArticlePartInfo> bodyParts = new ArrayList<>();

    private ArticleInfoDetail articleInfo;

    /**
     * The ShareContentInfo form passes on the article's prove value. The string-only forms default
     * to showing the bottom, not deleted, and prove 0.
     */
    public static void start(Context context, ShareContentInfo article) {
        start(context, article.getBlogID(), true, false, article.getProve());
    }

    public static void start(Context context, String blogId) {
        start(context, blogId, true, false, 0);
    }

    public static void start(Context context, String blogId,
                             boolean showBottom) {
        start(context, blogId, showBottom, false, 0);

    }

    public static void start(Context context, String blogId,
                             boolean showBottom, boolean deleted) {
        start(context, blogId, showBottom, deleted, 0);

    }

    public static void start(Context context, String blogId,
                             boolean showBottom, boolean deleted, int prove) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra(KEY_BLOG_ID, blogId);
        intent.putExtra(KEY_SHOW_BOTTOM, showBottom);
        intent.putExtra(KEY_DELETED, deleted);
        intent.putExtra(KEY_IS_PROVE, prove);
        // Only a deleted article opened from an Activity is started for a result; every other case
        // is started plainly.
        if (deleted && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_DELETE);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void initView() {
        // The loading view is created here because initViews calls setListView and setStatus on
        // it, so it must exist before setContentView's views are wired.
        loadingView = new LoadingView(appContext);
        loadingView.setOnReloadingListener(this);
    }

    @Override
    protected void initAfterData() {
        // A missing or empty blog id ends the screen with a toast. Otherwise the current user is
        // taken from the app root, or else read from the account store by the saved account.
        blogId = getIntent().getStringExtra(KEY_BLOG_ID);
        showBottom = getIntent().getBooleanExtra(KEY_SHOW_BOTTOM, true);
        deleted = getIntent().getBooleanExtra(KEY_DELETED, false);
        prove = getIntent().getIntExtra(KEY_IS_PROVE, 0);
        if (TextUtils.isEmpty(blogId)) {
            ToastUtil.showToast(R.string.str_message_box_data_empty);
            finish();
        } else {
            this.currentUser = AppRoot.getUser();
            if (currentUser == null) {
                currentUser = AccountService.getInstance().queryUser(AppPref.getAccount());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        initViews();
        createPasswordTipDialog();
        // A live article is requested at once with a fresh stamp. A deleted one skips the network
        // entirely: the header and footer are removed, loading is marked finished, and the empty
        // view and cancel-like bar are shown without a delete button.
        if (!deleted) {
            detailRequestTime = System.currentTimeMillis();
            ArticleManager.getInstance().loadArticleDetail(16,
                    blogId, detailRequestTime);
        } else {
            contentListView.removeHeaderView(headerView);
            contentListView.removeFooterView(bottomInfoView);
            loadingView.setStatus(LoadingView.STATUS_LOADED);
            emptyView.setVisibility(View.VISIBLE);
            cancelLikeLayout.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Wires every click, touch, scroll and text listener for views that initViews has already
     * looked up, so it must run after initViews.
     */
    private void createPasswordTipDialog() {
        deleteButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        blankArea.setOnClickListener(this);
        cancelLikeLayout.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        articleClass.setOnClickListener(this);
        praiseButton.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        writeCommentButton.setOnClickListener(this);
        seeMoreCommentLayout.setOnClickListener(this);
        actionBar.setOnTouchListener(new ClickCountTouchListener() {

            @Override
            public void onMultiClick(View v, MotionEvent event, int count) {
                // ClickCountTouchListener reports a tap count; only exactly two taps on the action
                // bar scroll to the top.
                if (count == 2) {
                    // 双击页面返回到页面的最顶部
                    scrollToTop();
                }
            }
        });
        contentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {
                // The first argument is the first visible position, and position 0 is the header.
                // While the header is at the top, the bar is transparent and its title hidden;
                // after any scroll the bar turns solid and shows the title. Nothing changes before
                // the article has loaded.
                if (articleInfo != null) {
                    if (i == 0) {
                        actionBarTitle.setVisibility(View.INVISIBLE);
                        actionBar.setBackgroundResource(android.R.color.transparent);
                    } else {
                        actionBar.setBackgroundResource(R.color.transparent_actionbar_bg);
                        actionBarTitle.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content = editable.toString();
                // Send is enabled only while the field has text; whitespace-only text still
                // enables it, and sendComment catches that case.
                sendButton.setEnabled(!TextUtils.isEmpty(content));
            }
        });
        commentEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass. While the comment box is visible, its height is set
                // to the visible frame's bottom minus the status bar, so it ends just above the
                // soft keyboard. For example, a bottom of 1200 and a status bar of 60 give a
                // 1140-pixel box.
                Rect outRect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
                if (commentEditLayout.getVisibility() == View.VISIBLE) {
                    int height = outRect.bottom - DeviceUtils.getStatusBarHeight(ArticleDetailActivity.this);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    commentEditLayout.setLayoutParams(params);
                }
            }
        });
    }

    /**
     * 滚动到页面的最顶部
     */
    private void scrollToTop() {
        // Mirrors the scroll listener's top state directly, because setSelection may not trigger
        // onScroll with position 0 right away.
        contentListView.setSelection(0);
        actionBarTitle.setVisibility(View.INVISIBLE);
        actionBar.setBackgroundResource(android.R.color.transparent);
    }

    private void initViews() {
        actionBar = findViewById(R.id.ll_actionBar);
        backButton = (ImageView) findViewById(R.id.iv_actionbar_back);
        deleteButton = findViewById(R.id.iv_del_article);
        actionBarTitle = (TextView) findViewById(R.id.tv_actionbar_title);
        contentListView = (ListView) findViewById(R.id.lv_content);
        emptyView = findViewById(R.id.rr_list_empty_view);
        cancelLikeLayout = findViewById(R.id.ll_cancle_like);
        // The loading view is attached to the list and set to loading before any data arrives; the
        // detail handler later switches it to loaded or error.
        loadingView.setListView(contentListView);
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        commentEditLayout = findViewById(R.id.ll_commentEditLayout);
        commentEdit = (EditText) findViewById(R.id.et_commentEdit);
        sendButton = findViewById(R.id.iv_send);
        blankArea = findViewById(R.id.view_blankArea);
        // The header holds the cover, title, avatar, level and VIP badge. It must be added before
        // setAdapter is first called in refreshAdapter, since older ListView versions reject
        // header views added after the adapter.
        headerView = View.inflate(appContext,
                R.layout.item_header_article_detail, null);
        topicPic = (ImageView) headerView.findViewById(R.id.iv_topic_pic);
        articleTitle = (TextView) headerView
                .findViewById(R.id.tv_article_title);
        userIcon = (ImageView) headerView.findViewById(R.id.iv_user_icon);
        levelIcon = (ImageView) headerView.findViewById(R.id.iv_level);
        ImageView vipIcon = (ImageView) headerView.findViewById(R.id.iv_vip);
        // prove is read here, so this depends on initAfterData having filled it before onCreate
        // calls initViews.
        if (1 == prove) {
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.INVISIBLE);
        }
        contentListView.addHeaderView(headerView);
        // The footer holds the like button, topic link, like count and the comment preview
        // container.
        bottomInfoView = View.inflate(this,
                R.layout.view_article_detail_bottom_info, null);
        praiseButton = (ImageView) bottomInfoView
                .findViewById(R.id.iv_praise_button);
        praiseText = (TextView) bottomInfoView.findViewById(R.id.tv_praise_text);
        articleClass = (TextView) bottomInfoView
                .findViewById(R.id.tv_article_class);
        totalUpCount = (TextView) bottomInfoView
                .findViewById(R.id.tv_total_up_count);
        commentLayout = (ViewGroup) bottomInfoView.findViewById(R.id.ll_comment_layout);
        commentTag = (TextView) bottomInfoView.findViewById(R.id.tv_comment_tag);
        commentExistTagLayout = bottomInfoView.findViewById(R.id.tv_comment_exsit_tag_layout);
        commentExistTag = (TextView) bottomInfoView.findViewById(R.id.tv_comment_exsit_tag);
        writeCommentButton = bottomInfoView.findViewById(R.id.tv_write_comment);
        seeMoreCommentLayout = bottomInfoView.findViewById(R.id.ll_see_more_comment_layout);
        seeMoreComment = (TextView) bottomInfoView.findViewById(R.id.tv_see_more_comment);
        contentListView.addFooterView(bottomInfoView);
        refreshAdapter();
    }

    /**
     * The first call creates the adapter over bodyParts and attaches it; later calls only notify
     * it, so the list keeps its scroll position.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new ArticlePartAdapter(this, bodyParts, Configs.ArticleStatus.SHOW);
            contentListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 发送评论
     *
     * @param comment
     */
    private void sendComment(String comment) {
        // Trimmed empty input gives a toast and leaves the box open. Otherwise the box closes and
        // the trimmed text is posted; the result arrives as an ArticleCommentAddEvent.
        if (TextUtils.isEmpty(comment.trim())) {
            ToastUtil.showToast(R.string.str_article_detail_comment_empty);
        } else {
            hideCommentEdit();
            ArticleManager.getInstance().addComment(blogId, comment.trim(), "", "");
        }
    }

    private void fillArticle() {
        // Appends the body parts and loads the cover, avatar and level images. The like controls
        // are hidden on the reader's own article, and the see-more label starts at a count of 0
        // until comments arrive.
        if (this.articleInfo != null) {
            bodyParts.addAll(articleInfo.getBody());
            refreshAdapter();
            ImageLoader.getInstance().displayImage(articleInfo.getCover_pic(), topicPic,
                    contentOptions);
            ImageLoader.getInstance().displayImage(articleInfo.getAvatar(), userIcon,
                    avatarOptions);
            ImageLoader.getInstance().displayImage(articleInfo.getLevel(), levelIcon);
            this.articleTitle.setText(articleInfo.getTitle());
            actionBarTitle.setText(articleInfo.getTitle());
            if (showBottom) {
                if (isOwnArticle()) {
                    praiseButton.setVisibility(View.GONE);
                    praiseText.setVisibility(View.GONE);
                } else {
                    praiseButton.setVisibility(View.VISIBLE);
                    praiseText.setVisibility(View.VISIBLE);
                }
                articleClass.setText(articleInfo.getTopic_name());
                refreshPraiseState();
                seeMoreComment.setText(getString(R.string.str_article_detail_see_more_comment, 0));
            } else {
                bottomInfoView.setVisibility(View.GONE);
            }
        }
    }

    private boolean isOwnArticle() {
        // Ownership is decided by matching the user's nickname to the article's nickname; with no
        // user or no article it is false.
        return (currentUser != null && articleInfo != null && currentUser
                .getNickname().equals(articleInfo.getNickname()));
    }

    /**
     * 请求举报理由列表
     */
    private void requestReport() {
        // The stamp lets the ReportTypesEvent handler ignore reason lists from earlier requests.
        reportRequestTime = System.currentTimeMillis();
        ArticleManager.getInstance().loadReportTypes(reportRequestTime);
    }

    private void hideCommentEdit() {
        commentEditLayout.setVisibility(View.GONE);
        // The keyboard is hidden using the edit field's window token, so this works even after the
        // layout is gone.
        hideKeyboard(commentEdit.getWindowToken());
    }

    private void showCommentEdit() {
        // The keyboard is requested before the layout becomes visible; the global-layout listener
        // then sizes the box to the space left.
        showKeyboard(commentEdit);
        commentEditLayout.setVisibility(View.VISIBLE);
    }

    private void refreshPraiseState() {
        // An is_good value of 0 means not liked; any other value shows the selected icon and the
        // liked label.
        totalUpCount.setText(getString(R
                .string.str_article_detail_praise_total_time,
                articleInfo.getGoods()));
        praiseButton.setImageResource(articleInfo.getIs_good() == 0 ? R.drawable.like_normal : R.drawable.like_select);
        praiseText.setText(articleInfo.getIs_good() == 0 ? R.string.other_user_info_praise : R.string.other_user_info_praised);
    }

    /**
     * Builds one preview row. The show-all link, time and picture are hidden, and the text is cut
     * to six lines with an ellipsis. The last row hides its bottom divider so the preview does not
     * end with a line.
     */
    private View createCommentView(ArticleComment commentInfo, boolean isLast) {
        View commentView = View
                .inflate(
                        this,
                        R.layout.item_content_share_comment_list_article_detail, null);
        ImageView icon = (ImageView) commentView.findViewById(R.id.iv_avatar);
        ImageView levelIcon = (ImageView) commentView.findViewById(R.id.iv_level);
        TextView name = (TextView) commentView.findViewById(R.id.user_name);
        TextView signature = (TextView) commentView.findViewById(R.id.signature);
        TextView commentContent = (TextView) commentView.findViewById(R.id.content);
        TextView showAll = (TextView) commentView.findViewById(R.id.showAll);
        TextView time = (TextView) commentView.findViewById(R.id.time);
        View picView = commentView.findViewById(R.id.icon);
        View bottomDivider = commentView.findViewById(R.id.bottomDivider);
        ImageLoader.getInstance().displayImage(commentInfo.getAvatar(), icon,
                avatarOptions);
        ImageLoader.getInstance().displayImage(commentInfo.getLevel(), levelIcon);
        name.setText(commentInfo.getNickname());
        signature.setText(commentInfo.getManifesto());
        showAll.setVisibility(View.GONE);
        time.setVisibility(View.GONE);
        picView.setVisibility(View.GONE);
        if (isLast) {
            bottomDivider.setVisibility(View.GONE);
        } else {
            bottomDivider.setVisibility(View.VISIBLE);
        }
        commentContent.setText(commentInfo.getContent());
        commentContent.setMaxLines(6);
        commentContent.setEllipsize(TextUtils.TruncateAt.END);
        ImageView mVipIcon = (ImageView) commentView.findViewById(R.id.iv_vip);
        if (1 == commentInfo.getProve()) {
            mVipIcon.setVisibility(View.VISIBLE);
        } else {
            mVipIcon.setVisibility(View.INVISIBLE);
        }
        return commentView;
    }

    /**
     * 删除像分享之计文章
     */
    private void showDeleteDialog() {
        // Outside taps do not close the dialog. In this listener onDown only dismisses, while onUp
        // dismisses and asks the server to delete; the outcome returns as a
        // DelPublishArticleEvent.
        final SelectDialog2 dialog = new SelectDialog2(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent(getResources().getString(R.string.str_article_detail_del_dialog_content));
        dialog.setLeftText(getResources().getString(R.string.str_article_detail_del_dialog_left));
        dialog.setRightText(getResources().getString(R.string.str_article_detail_del_dialog_right));
        dialog.setListener(new TouchListener() {

            @Override
            public void onDown(View view, int id, int eventX,
                               Object extra) {
                dialog.dismiss();
            }

            @Override
            public void onUp(View view, int id, int eventX,
                             Object extra) {
                dialog.dismiss();
                ArticleManager.getInstance().deletePublishedArticle(blogId);
            }

        });
        dialog.show();
    }

    @SuppressWarnings("deprecation")
    private void showReportDialog(ReportTypesEvent event) {
        // items is filled in the same order as reportTypes, so the position a user taps indexes
        // straight back into reportTypes for the reason id.
        final List<ReportType> reportTypes = event.getReportTypes();
        String[] items = new String[reportTypes.size()];
        for (int i = 0, size = reportTypes.size(); i < size; i++) {
            items[i] = reportTypes.get(i).getName();
        }
        // This local ListView shadows the activity's content list field and belongs only to the
        // dialog.
        final Dialog dialog = new Dialog(this, R.style.DialogListView);
        View view = View.inflate(this, R.layout.dialog_list, null);
        ListView contentListView = (ListView) view
                .findViewById(R.id.dialog_content);
        contentListView.setAdapter(new ArrayAdapter<String>(this,
                R.layout.item_article_detail_report_reason_list, items));
        contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArticleManager.getInstance().reportArticle(blogId, reportTypes.get(position).getId());
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.dialog_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    public void onEventMainThread(ArticleInfoDetailEvent event) {
        // A response is applied only if it matches the latest detail stamp. A failure or null
        // detail sets the loading view to error, so the reload button appears, and prompts a login
        // when the event says the request finished.
        if (event.getArticleId() == detailRequestTime) {
            this.articleInfo = event.getDetail();
            if (!event.isEnabled() || this.articleInfo == null) {
                if (event.isFinished()) {
                    showLoginIfNeeded();
                }
                if (loadingView != null) {
                    loadingView.setStatus(LoadingView.STATUS_ERROR);
                }
                actionBar.setBackgroundResource(R.color.transparent_actionbar_bg);
                deleteButton.setVisibility(View.GONE);
                return;
            }
            if (loadingView != null) {
                loadingView.setStatus(LoadingView.STATUS_LOADED);
            }
            // A detail with no blog id and no body counts as a removed article: the empty view
            // replaces the header and footer, and no comments are loaded.
            if (TextUtils.isEmpty(this.articleInfo.getBlogid())
                    && this.articleInfo.getBody() == null) {
                emptyView.setVisibility(View.VISIBLE);
                contentListView.removeHeaderView(headerView);
                contentListView.removeFooterView(bottomInfoView);
                deleteButton.setVisibility(View.GONE);
                return;
            }
            // The delete/more button appears only after a real article has loaded, and comments
            // are requested only when the bottom section is shown.
            deleteButton.setVisibility(View.VISIBLE);
            fillArticle();
            if (showBottom) {
                commentsRequestTime = System.currentTimeMillis();
                ArticleManager.getInstance().loadArticleComments(blogId, commentsRequestTime);
            }
        }
    }

    public void onEventMainThread(ArticleCommentAddEvent event) {
        // On an enabled event, non-empty content is treated as a server message and shown as a
        // toast instead of counting as success. On success the box is cleared and the comments
        // reload under a new stamp.
        if (event.isEnabled()) {
            String errMsg = event.getContent();
            if (!TextUtils.isEmpty(errMsg)) {
                ToastUtil.showToast(errMsg);
                return;
            }
            commentEdit.setText("");
            commentsRequestTime = System.currentTimeMillis();
            ArticleManager.getInstance().loadArticleComments(blogId, commentsRequestTime);
        } else {
            if (event.isFinished()) {
                showLoginIfNeeded();
            }
        }
    }

    public void onEventMainThread(LikeResultEvent event) {
        // Clears the in-flight flag that onClick set, whether or not the like succeeded.
        praiseButton.setTag(false);
        if (event.isEnabled()) {
            // The current time in seconds is stored as is_good; since it is non-zero,
            // refreshPraiseState shows the liked state.
            articleInfo.setIs_good(TimeUtils.getNowSeconds());
            articleInfo.setGoods(articleInfo.getGoods() + 1);
            refreshPraiseState();
        } else {
            if (event.isFinished()) {
                showLoginIfNeeded();
            }
        }
    }

    public void onEventMainThread(CancleLikeResultEvent event) {
        praiseButton.setTag(false);
        if (event.isEnabled()) {
            // In deleted mode a successful cancel ends the screen with RESULT_OK. Otherwise the
            // like is undone locally: is_good goes to 0 and the count drops by one.
            if (deleted) {
                ToastUtil.showCenterToast(getString(R.string.str_article_detail_like_cancel_success));
                setResult(RESULT_OK);
                finish();
            } else {
                articleInfo.setIs_good(0);
                articleInfo.setGoods(articleInfo.getGoods() - 1);
                refreshPraiseState();
            }
        } else {
            if (event.isFinished()) {
                showLoginIfNeeded();
            }
        }

    }

    public void onEventMainThread(ReportResultEvent event) {
        if (event.isEnabled()) {
            ToastUtil.showToast("举报成功");
        } else {
            if (event.isFinished()) {
                showLoginIfNeeded();
            }
        }
    }

    public void onEventMainThread(ReportTypesEvent event) {
        // Only the reasons list for the latest report request is used; a failure shows a
        // network-error toast.
        if (event.getReportTypeId() == reportRequestTime) {
            if (event.isEnabled()) {
                showReportDialog(event);
            } else {
                ToastUtil.showToast(R.string.network_error);
            }
        }
    }

    public void onEventMainThread(DelPublishArticleEvent event) {
        if (event.isEnabled()) {
            ToastUtil.showCenterToast(getResources().getString(R.string.str_article_detail_del_article_success));
            // The app-wide flag is set before finishing so that another screen can notice the
            // deletion.
            AppRoot.getInstance().setIsRefreshMyArticleShare(true);
            finish();
        } else {
            if (event.isFinished()) {
                showLoginIfNeeded();
            }
        }
    }

    public void onEventMainThread(ArticleCommentsEvent event) {
        // Stale responses are ignored. Each accepted response clears the preview container first,
        // so repeated loads do not stack rows.
        if (event.getTimestamp() == commentsRequestTime) {
            commentLayout.removeAllViews();
            if (event.isEnabled() && event.getComments() != null && event.getComments().size() > 0) {
                List<ArticleComment> comments = event.getComments();
                commentTag.setVisibility(View.VISIBLE);
                commentExistTagLayout.setVisibility(View.GONE);
                // The see-more row appears only when the event's page number is above 3. That same
                // value is formatted into the see-more label.
                if (event.getPageNo() > 3) {
                    seeMoreCommentLayout.setVisibility(View.VISIBLE);
                } else {
                    seeMoreCommentLayout.setVisibility(View.GONE);
                }
                // At most three comments are shown. With five comments, size is 3 and rows 0 and 1
                // keep their divider while row 2 hides it.
                for (int i = 0, size = Math.min(comments.size(), 3); i < size; i++) {
                    boolean isLast = (i == size - 1);
                    commentLayout.addView(createCommentView(comments.get(i), isLast));
                }
                seeMoreComment.setText(getString(R.string.str_article_detail_see_more_comment, event.getPageNo()));
            } else {
                // removeAllViews above also detached the placeholder, so it is added back. The
                // comment tag is made invisible, which also turns off the click-through in
                // onClick.
                commentLayout.addView(commentExistTagLayout);
                seeMoreCommentLayout.setVisibility(View.INVISIBLE);
                commentTag.setVisibility(View.INVISIBLE);
                commentExistTagLayout.setVisibility(View.VISIBLE);
                commentExistTag.setText(isOwnArticle() ? R.string.str_article_detail_no_comment_self : R.string.str_article_detail_no_comment_no_self);
                if (event.isFinished()) {
                    showLoginIfNeeded();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Hiding the comment box does not consume the key: an open popup is dismissed, otherwise
        // the default back action still runs.
        if (commentEditLayout.getVisibility() == View.VISIBLE) {
            commentEditLayout.setVisibility(View.GONE);
        }
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    public void onShare(View v) {
        // Sets the inherited share platform from the tapped icon and logs a matching analytics
        // event. An unknown id leaves the platform as it was, and shareArticle is still called
        // with the loaded article.
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
        }
        switch (v.getId()) {
            case R.id.iv_weixin:
                MobclickAgent.onEvent(ArticleDetailActivity.this, "clk_ShareWechat");
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.iv_penyouquan:
                MobclickAgent.onEvent(ArticleDetailActivity.this, "clk_ShareWechat2");
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case R.id.iv_qzone:// QQ空间
                MobclickAgent.onEvent(ArticleDetailActivity.this, "clk_ShareQzone");
                platform = SHARE_MEDIA.QZONE;
                break;
            case R.id.iv_weibo:// 微博
                MobclickAgent.onEvent(ArticleDetailActivity.this, "clk_ShareWebo");
                platform = SHARE_MEDIA.SINA;
                break;
            default:
                break;
        }
        shareArticle(articleInfo);
        checkAutoLogin();
    }

    private PopupWindow morePopup;

    /**
     * Returns whether a popup was actually closed, so the back button can dismiss the popup before
     * finishing.
     */
    private boolean dismissMorePopup() {
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
            return true;
        }
        return false;
    }

    private void showMorePopup() {
        // The popup is built once and kept. Its report-or-delete choice uses ownership at the
        // moment it is first built, and later shows reuse that choice.
        if (morePopup == null) {
            View contentView = View.inflate(this, R.layout.popupwindow_articledetail_more, null);
            morePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Button button = (Button) contentView.findViewById(R.id.btn_report);
            Button delete = (Button) contentView.findViewById(R.id.btn_del);
            Button cancel = (Button) contentView.findViewById(R.id.btn_cancel);
            button.setOnClickListener(this);
            delete.setOnClickListener(this);
            cancel.setOnClickListener(this);
            if (isOwnArticle()) {
                button.setVisibility(View.GONE);
                delete.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.VISIBLE);
                delete.setVisibility(View.GONE);
            }
        }
        // Shown full-screen and centred over the root layout.
        morePopup.showAtLocation((View) findViewById(R.id.fly_root), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_cancle_like:
                ArticleManager.getInstance().cancelLikeArticle(blogId);
                break;
            case R.id.iv_actionbar_back:
                if (!dismissMorePopup()) {
                    finish();
                }
                break;
            case R.id.iv_del_article:
                showMorePopup();
                break;
            case R.id.view_blankArea:
                hideCommentEdit();
                break;
            case R.id.iv_send:
                MobclickAgent.onEvent(ArticleDetailActivity.this, "clk_WriteReview");
                sendComment(this.commentEdit.getText().toString());
                break;
            case R.id.btn_cancel:
                dismissMorePopup();
                break;
            case R.id.iv_praise_button:
                // The tag is true while a like or unlike request is pending; a second tap only
                // shows a toast. The result handlers reset it to false.
                final Object tag = praiseButton.getTag();
                if (tag != null && (boolean) tag) {
                    ToastUtil.showToast(R.string.str_articleDetail_like_clicked);
                    return;
                }
                praiseButton.setTag(true);
                MobclickAgent.onEvent(ArticleDetailActivity.this, "clk_like");
                if (articleInfo != null) {
                    // The same button toggles: is_good of 0 sends a like, and any other value
                    // sends an unlike.
                    if (articleInfo.getIs_good() == 0) {
                        ArticleManager.getInstance().likeArticle(blogId);
                    } else {
                        ArticleManager.getInstance().cancelLikeArticle(blogId);
                    }
                }
                break;
            case R.id.iv_user_icon:
                // 跳转到他人详情界面
                OtherUserInfoActivity.start(this, this.articleInfo.getNickname());
                break;
            case R.id.btn_report:
                MobclickAgent.onEvent(ArticleDetailActivity.this, "clk_report");
                dismissMorePopup();
                requestReport();
                break;
            case R.id.btn_del:
                dismissMorePopup();
                showDeleteDialog();
                break;
            case R.id.tv_article_class:
                // 跳转到话题详情
                Intent i = new Intent(appContext, SlimShareTopicContentActivity.class);
                i.putExtra("topic_name", articleInfo.getTopic_name());
                i.putExtra("topic_key", articleInfo.getTopic_key());
                startActivity(i);
                break;
            case R.id.tv_write_comment:
                showCommentEdit();
                break;
            // This case falls through to the comment-layout case after logging, so both open the
            // full comment list, but only while the comment tag is visible, meaning comments
            // exist.
            case R.id.ll_see_more_comment_layout:
                MobclickAgent.onEvent(ArticleDetailActivity.this, "clk_MoreReview");
            case R.id.ll_comment_layout:
                // 跳转到文章评论列表
                if (commentTag.getVisibility() == View.VISIBLE) {
                    ShareContentCommentActivity.start(this, blogId);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the comment list screen returns RESULT_OK, the preview reloads under a fresh stamp.
        if (requestCode == ShareContentCommentActivity.REQUEST_CODE_COMMENT && resultCode == RESULT_OK) {
            // 刷新数据
            commentsRequestTime = System.currentTimeMillis();
            ArticleManager.getInstance().loadArticleComments(blogId, commentsRequestTime);
        }
    }

    @Override
    public void reloading(View reloadingButton) {
        // A new stamp makes any response to the failed request be ignored, and the loading view
        // goes back to its spinner until the detail handler runs.
        detailRequestTime = System.currentTimeMillis();
        ArticleManager.getInstance().loadArticleDetail(16, blogId, detailRequestTime);
        loadingView.setStatus(LoadingView.STATUS_LOADING);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired in onResume and onPause, so the analytics page time covers
        // only the visible period.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
