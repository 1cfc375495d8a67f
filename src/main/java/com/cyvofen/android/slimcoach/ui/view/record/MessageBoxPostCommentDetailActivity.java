/*
 * Shows one comment on a group post together with its replies, loaded from the post id and comment
 * id passed in the launching Intent. handleIntent asks MessageCountManager for the reply detail,
 * and the result arrives as a MessageCommentDetailEvent that stores the detail and rebuilds the
 * screen in fillDetail. Tapping a comment either opens the reply box or, for the user's own
 * comment, opens a popup, and selectedComment records which comment that popup or reply refers to.
 * Sending, deleting and reporting run through ArticleManager. Their results come back as
 * main-thread events that patch the detail in place and redraw it.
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
import android.view.WindowManager;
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
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.ArticleManager;
import api.MessageCountManager;

import listener.EmptyActionBarListener;

import java.util.List;

public class MessageBoxPostCommentDetailActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnLongClickListener, LoadingView.OnReloadingListener {
    private static final String EXTRA_KEY_POST_ID = "EXTRA_KEY_POST_ID";
    private static final String EXTRA_KEY_POST_COMMENT_ID = "EXTRA_KEY_POST_COMMENT_ID";

    private ActionBar actionBar;
    private ImageView avatarView;
    private ImageView levelView;
    private TextView titleView;
    private TextView userNameView;
    private TextView signatureView;
    private TextView showAllView;
    private ViewGroup moreContentView;
    private TextView timeView;
    private TextView contentView;
    private View bottomDivider;
    private View rootView;

    private View articleInfoLayout;
    private View commentLayout;
    private String postId;
    private String postCommentId;
    private LoadingView loadingView;
    private MessageCommentDetail detail;
    private PopupWindow popupWindow;

    /**
     * 删除、举报按钮
     */
    private TextView deleteOrReportButton;
    /**
     * 复制按钮
     */
    private TextView copyButton;
    private CommentBase selectedComment;
    private View commentEditLayout;
    private EditText commentEdit;
    private View sendView;
    private View blankAreaView;
    private long reportRequestTime;

    private User currentUser;

    private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.ic_my_articlde_share_default)
            .showImageOnLoading(R.drawable.ic_my_articlde_share_default)
            .showImageForEmptyUri(R.drawable.ic_my_articlde_share_default).cacheInMemory(true).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Launches this screen, which needs both ids: handleIntent finishes the activity at once if
     * either is empty.
     */
    public static void start(Context context, String postId, String postCommentId) {
        Intent intent = new Intent(context, MessageBoxPostCommentDetailActivity.class);
        intent.putExtra(EXTRA_KEY_POST_ID, postId);
        intent.putExtra(EXTRA_KEY_POST_COMMENT_ID, postCommentId);
        context.startActivity(intent);
    }

    /**
     * A new Intent that reaches this instance replaces both ids and starts a new load, so the
     * screen switches to the other comment.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            handleIntent(intent);
        }
    }

    /**
     * Binds the header and main-comment views. The bottom divider is hidden here and nothing later
     * shows it again.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_message_box_post_comment_detail);

        rootView = findViewById(R.id.rootView);
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        articleInfoLayout = findViewById(R.id.rl_article_info);
        titleView = (TextView) findViewById(R.id.title);

        commentLayout = findViewById(R.id.commentLayout);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        levelView = (ImageView) findViewById(R.id.iv_level);
        userNameView = (TextView) findViewById(R.id.user_name);
        signatureView = (TextView) findViewById(R.id.signature);
        contentView = (TextView) findViewById(R.id.content);
        showAllView = (TextView) findViewById(R.id.showAll);
        bottomDivider = findViewById(R.id.bottomDivider);
        timeView = (TextView) findViewById(R.id.time);
        moreContentView = (ViewGroup) findViewById(R.id.moreContent);
        bottomDivider.setVisibility(View.GONE);
    }

    /**
     * The comment-input views and the loading overlay must exist before initListeners attaches
     * click handlers to them. The overlay starts in loading state until the detail event arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentUser = AppRoot.getUser();

        bindCommentViews();
        initLoadingView();
        initListeners();

        loadingView.setStatus(LoadingView.STATUS_LOADING);

        handleIntent(getIntent());
    }

    /**
     * Either id missing or empty ends the activity. Otherwise the reply detail is requested and
     * answered asynchronously through MessageCommentDetailEvent.
     */
    private void handleIntent(Intent intent) {
        postId = intent.getStringExtra(EXTRA_KEY_POST_ID);
        postCommentId = intent.getStringExtra(EXTRA_KEY_POST_COMMENT_ID);
        LogUtils.debug("test","mPostId:"+postId);
        LogUtils.debug("test","mCommentid:"+postCommentId);

        if (TextUtils.isEmpty(postId) || TextUtils.isEmpty(postCommentId)) {
            finish();
        } else {
            MessageCountManager.getInstance().loadReplyDetail(postId, postCommentId);
        }
    }

    /**
     * The loading overlay is attached over rootView, and its reload callback is this activity's
     * reloading method.
     */
    private void initLoadingView() {
        loadingView = new LoadingView(appContext);
        loadingView.attachTo(rootView);
    }

    private void bindCommentViews() {
        commentEditLayout = findViewById(R.id.ll_commentEditLayout);
        commentEdit = (EditText) findViewById(R.id.et_commentEdit);
        sendView = findViewById(R.id.iv_send);
        blankAreaView = findViewById(R.id.view_blankArea);
    }

    private void initListeners() {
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
                finish();
            }
        });
    }

    /**
     * 清空评论框
     */
    private void clearCommentInput() {
        commentEdit.setText("");
        commentEdit.setHint("");
    }

    /**
     * Handles the result of sendComment, but only while the activity is resumed. An error text is
     * shown as a toast. A returned comment is appended to the detail's sub-comment list without a
     * reload. A missing comment triggers a full reload instead.
     */
    public void onEventMainThread(final ArticleCommentAddEvent event) {
        if (resumed) {
            if (event.isEnabled()) {
                String error = event.getContent();
                if (!TextUtils.isEmpty(error)) {
                    ToastUtil.showToast(error);
                } else {
                    CommentBase c = event.getComment();
                    if (c != null) {
                        // The new comment is given the detail's own list as its sub-comment list.
                        // This lets the delete handler later remove it through
                        // selectedComment.getSubCommentList().
                        c.setSubCommentList(detail.getSubCommentList());
                        detail.getSubCommentList().add(c);
                        fillDetail();
                    } else {
                        MessageCountManager.getInstance().loadReplyDetail(postId, postCommentId);
                    }

                    clearCommentInput();
                }
            } else if (event.isFinished()) {
                showLoginIfNeeded();
            }
        }
    }

    /**
     * A root comment (fid "0") is not removed. Its id is blanked, so fillDetail shows the deleted
     * text and hides the author views. A reply is removed from its sub-comment list, which for
     * replies added on this screen is the detail's list.
     */
    public void onEventMainThread(ArticleCommentDeleteEvent event) {
        if (event.isEnabled() && selectedComment != null) {
            if ("0".equals(selectedComment.getFid())) {
                selectedComment.setId("");
            } else {
                selectedComment.getSubCommentList().remove(selectedComment);
            }
            fillDetail();
            ToastUtil.showToast(R.string.str_share_content_delete_successful);
            selectedComment = null;
        } else if (event.isFinished()) {
            showLoginIfNeeded();
        }
    }

    /**
     * A successful load with a non-null detail replaces the stored detail and redraws. Any other
     * outcome puts the overlay into error state, from which reloading can retry.
     */
    public void onEventMainThread(MessageCommentDetailEvent event) {
        if (event.isEnabled() && event.getDetail() != null) {
            if (loadingView != null) {
                loadingView.setStatus(LoadingView.STATUS_LOADED);
            }
            detail = event.getDetail();
            fillDetail();
        } else {
            if (event.isFinished()) {
                showLoginIfNeeded();
            }
            if (loadingView != null) {
                loadingView.setStatus(LoadingView.STATUS_ERROR);
            }
            if (event.isFinished()) {
                showLoginIfNeeded();
            }
        }
    }

    public void onEventMainThread(ReportResultEvent event) {
        if (event.isEnabled()) {
            ToastUtil.showToast(R.string.str_share_content_report_successful);
        } else if (event.isFinished()) {
            showLoginIfNeeded();
        }
    }

    /**
     * Only the response whose id equals the latest reportRequestTime is handled. Answers to an
     * earlier request, or to one made elsewhere, are ignored.
     */
    public void onEventMainThread(ReportTypesEvent event) {
        if (event.getReportTypeId() == reportRequestTime) {
            if (event.isEnabled()) {
                showReportDialog(event);
            } else {
                ToastUtil.showToast(R.string.network_error);
                if (event.isFinished()) {
                    showLoginIfNeeded();
                }
            }
        }
    }

    /**
     * Lists the report reasons by name in the same order as reportTypes, so a tapped row's
     * position indexes straight into reportTypes. Picking one reports selectedComment with that
     * type id and the post id.
     */
    private void showReportDialog(ReportTypesEvent event) {
        final List<ReportType> reportTypes = event.getReportTypes();

        String reportNames[] = new String[reportTypes.size()];
        for (int i = 0; i < reportTypes.size(); i++) {
            reportNames[i] = reportTypes.get(i).getName();
        }

        //创建Dialog
        final Dialog dialog = new Dialog(this, R.style.DialogListView);
        //列表的View
        View dialogView = View.inflate(this, R.layout.dialog_list, null);

        ListView reportList = (ListView) dialogView.findViewById(R.id.dialog_content);
        reportList.setAdapter(new ArrayAdapter<String>(this, R.layout.item_article_detail_report_reason_list, reportNames));
        reportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String typeId = reportTypes.get(position).getId();
                ArticleManager.getInstance().reportComment(selectedComment.getId(), typeId, postId);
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
     * Rebuilds the whole screen from detail. An empty detail id means the main comment is deleted:
     * placeholder text is shown and the author, time and reply views are hidden. Otherwise every
     * field is filled and the reply list is rebuilt from scratch.
     */
    private void fillDetail() {
        titleView.setText(detail.getTitle());
        ImageLoader.getInstance().displayImage(detail.getAvatar(),avatarView);
        ImageLoader.getInstance().displayImage(detail.getLevel(),levelView);
        userNameView.setText(detail.getNickname());
        signatureView.setText(detail.getManifesto());

        if (TextUtils.isEmpty(detail.getId())) {
            contentView.setText(R.string.str_comment_detail_deleted);

            timeView.setVisibility(View.GONE);
            avatarView.setVisibility(View.GONE);
            levelView.setVisibility(View.GONE);
            userNameView.setVisibility(View.GONE);
            signatureView.setVisibility(View.GONE);
            moreContentView.setVisibility(View.GONE);
        } else {
            contentView.setText(detail.getContent());
            timeView.setText(TimeUtils.formatMonthDayRaw(detail.getTime()));

            timeView.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.VISIBLE);
            levelView.setVisibility(View.VISIBLE);
            userNameView.setVisibility(View.VISIBLE);
            signatureView.setVisibility(View.VISIBLE);

            // The main comment's layout is recorded as its relevance view, which showCommentPopup
            // uses to position the popup.
            detail.setRelevanceView(commentLayout);

            if (detail.getSubCommentList() != null && detail.getSubCommentList().size() != 0) {
                moreContentView.setVisibility(View.VISIBLE);
                // Old rows are removed first, so calling fillDetail again after an add or delete
                // does not duplicate replies.
                moreContentView.removeAllViews();
                for (CommentBase comment : detail.getSubCommentList()) {
                    moreContentView.addView(createSubCommentView(comment));
                }
            } else {
                moreContentView.setVisibility(View.GONE);
            }
        }
        rootView.setVisibility(View.VISIBLE);
        // Content is reset to unlimited lines before the measurement below, so the line count
        // reflects the full text.
        contentView.setMaxLines(Integer.MAX_VALUE);
        contentView.setEllipsize(null);

        // The background step only returns a constant. The task's purpose is to run applyLineLimit
        // later, on the main thread, and read contentView's line count then. More than 6 lines
        // collapses the text to 6 with an ellipsis and shows the "full text" toggle.
        new AsyncTask<Integer, Void, Integer>() {
            @Override
            protected Integer doInBackground(Integer... params) {
                return loadCount(params);
            }

            @Override
            protected void onPostExecute(Integer count) {
                applyLineLimit(count);
            }

            protected Integer loadCount(Integer... params) {
                return 1;
            }

            protected void applyLineLimit(Integer result) {
                super.onPostExecute(result);
                if (contentView.getLineCount() <= 6) {
                    showAllView.setVisibility(View.GONE);
                } else {
                    showAllView.setVisibility(View.VISIBLE);
                    showAllView.setText(R.string.str_comment_full_text);
                    contentView.setMaxLines(6);
                    contentView.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        }.execute(1);
    }

    /**
     * Builds one reply row as a single TextView. It shows the author, optionally "reply to" a
     * receiver, and then the content, where each name is a tappable span that opens that user's
     * profile.
     */
    private View createSubCommentView(final CommentBase comment) {
        TextView textView = (TextView) View.inflate(appContext, R.layout.item_sub_comment, null);
        comment.setRelevanceView(textView);

        //评论话标签范围
        StringBuilder htmlBuilder = new StringBuilder();
        // User-supplied names and content pass through htmlEncode, so any markup in them shows as
        // text and is not parsed by Html.fromHtml. The href values 'username' and 'tousername' are
        // only markers that ClickableUrlSpan checks.
        if (!TextUtils.isEmpty(comment.getReceiver_name())) {
            htmlBuilder.append("<a style=\"color:blue;text-decoration:none;\" href='username'>" + TextUtils.htmlEncode(comment.getNickname()) + "</a>");
            htmlBuilder.append(appContext.getResources().getString(R.string.str_content_share_comment_revert) + "<a style=\"color:blue;text-decoration:none;\" href='tousername'>" + TextUtils.htmlEncode(comment.getReceiver_name()) + "：</a>");
        } else {
            htmlBuilder.append("<a style=\"color:blue;text-decoration:none;\" href='username'>" + TextUtils.htmlEncode(comment.getNickname()) + "：</a>");
        }
        htmlBuilder.append(TextUtils.htmlEncode(comment.getContent()));

        textView.setText(Html.fromHtml(htmlBuilder.toString()));
        //TextView实现点击CLickSpan
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        CharSequence text = textView.getText();
        //获取text内容长度
        int textLength = text.length();
        // Html.fromHtml turns each anchor into a URLSpan. Each span's range is read here so it can
        // be swapped for a ClickableUrlSpan at the same start and end.
        URLSpan[] links = ((Spannable) textView.getText()).getSpans(0, textLength, URLSpan.class);
        Spannable htmlSpannable = (Spannable) textView.getText();
        //设置SpannableStringBuilder，准备重写URLSpan
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // All spans from the parsed HTML are dropped, so only the replacement ClickableUrlSpans
        // remain and a tap never opens a URL.
        builder.clearSpans();
        for (URLSpan url : links) {
            ClickableUrlSpan spanUrl = new ClickableUrlSpan(url.getURL(), comment);
            builder.setSpan(spanUrl, htmlSpannable.getSpanStart(url), htmlSpannable.getSpanEnd(url),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
        // Tapping outside a name span handles the row as a comment tap. A long press always opens
        // the popup and consumes the event.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCommentClick(comment);
            }
        });
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showCommentPopup(comment);
                return true;
            }
        });

        return textView;
    }

    /**
     * 设置可点击的url
     */
    private class ClickableUrlSpan extends ClickableSpan {
        private String url;
        private CommentBase comment;

        public ClickableUrlSpan(String url, CommentBase comment) {
            this.url = url;
            this.comment = comment;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setColor(appContext.getResources().getColor(R.color.green_3));
            tp.setUnderlineText(false);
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

    /**
     * 是否为子评论区域内的一级评论
     */
    private boolean isSubRootComment(CommentBase comment) {
        return "0".equals(comment.getSid());
    }

    /**
     * Ownership is decided by nickname equality with the user captured in onCreate. It chooses
     * between delete and report, and between popup and reply box.
     */
    private boolean isOwnComment(CommentBase comment) {
        return currentUser.getNickname().equals(comment.getNickname());
    }

    /**
     * Builds the comment popup once. Its first button deletes the selected comment if it is the
     * user's own, and otherwise starts fetching report reasons. Its second button copies the
     * comment text. Both buttons dismiss the popup first.
     */
    @Override
    protected void createDialog() {
        super.createDialog();
        View view = View.inflate(appContext, R.layout.popupwindow_comment, null);
        deleteOrReportButton = (TextView) view.findViewById(R.id.button1);
        copyButton = (TextView) view.findViewById(R.id.button2);

        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        //设置可以点击
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable, even an empty one, is set because PopupWindow on older Android
        // versions only closes on outside touches when it has a background.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap)null));

        deleteOrReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (selectedComment != null) {
                    if(isOwnComment(selectedComment)) {
                        ArticleManager.getInstance().deleteComment(selectedComment.getBlogid(), selectedComment.getId());
                    } else {
                        loadReportTypes();
                    }
                }
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (selectedComment != null) {
                    NumberUtils.copyToClipboard(MessageBoxPostCommentDetailActivity.this, selectedComment.getContent());
                    ToastUtil.showCenterToast(getString(R.string.str_share_content_commnet_copy_success));
                }
            }
        });
    }

    /**
     * The current time is both the request id and the value remembered for matching. A second tap
     * makes any earlier response be ignored.
     */
    private void loadReportTypes() {
        reportRequestTime =  System.currentTimeMillis();
        ArticleManager.getInstance().loadReportTypes(reportRequestTime);
    }

    /**
     * Positions the popup relative to the comment's relevance view, a third of its width in from
     * the left. Example: view at (0, 400), 900 wide and 60 high gives x = 300. A root comment
     * gives y = 400 + 900/5 = 580 (offset by width, not height), and a reply gives y = 400 + 60/3
     * = 420.
     */
    public void showCommentPopup(CommentBase comment) {
        selectedComment = comment;
        deleteOrReportButton.setText(isOwnComment(selectedComment) ? R.string.str_article_detail_delete : R.string.str_article_detail_report);

        View view = comment.getRelevanceView();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0] + view.getWidth() / 3;
        int y = location[1];
        if (isRootComment(selectedComment)) {
            y = y + view.getWidth() / 5;
        } else {
            y = y + view.getHeight() / 3;
        }
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
    }

    private boolean isRootComment(CommentBase comment) {
        return "0".equals(comment.getFid());
    }

    /**
     * 点击评论：自己的评论弹出操作菜单，否则打开回复输入框
     */
    private void handleCommentClick(CommentBase comment) {
        if(isOwnComment(comment)) {
            showCommentPopup(comment);
        } else {
            selectedComment = comment;
            String dialogTitle = "评论";

            if (!isSubRootComment(comment)) {
                dialogTitle = "回复";
            }

            commentEdit.setHint(dialogTitle + ": " + comment.getNickname());
            commentEdit.setText("");
            showCommentInput();
        }
    }

    /**
     * Only the main comment responds to a long press, and only when it is not deleted. The event
     * is always consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.commentLayout:
                if(!TextUtils.isEmpty(detail.getId())) {
                    showCommentPopup(detail);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void openUserInfo(String nickName) {
        Intent intent = new Intent(appContext, OtherUserInfoActivity.class);
        intent.putExtra("nickname", nickName);
        startActivity(intent);
    }

    private void hideCommentInput() {
        commentEditLayout.setVisibility(View.GONE);
        hideKeyboard(commentEdit.getWindowToken());
    }

    /**
     * The keyboard is requested before the input layout becomes visible.
     */
    private void showCommentInput() {
        showKeyboard(commentEdit);
        commentEditLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Blank or whitespace-only input shows a toast and keeps the box open. Otherwise the trimmed
     * text is sent as a reply to selectedComment, which handleCommentClick must have set. Example:
     * replying to a reply with fid "12" and id "34" sends root "12" and receiver "34". Replying to
     * a comment with fid "0" sends root = its own id and an empty receiver.
     */
    private void sendComment(String content) {
        if (TextUtils.isEmpty(content.trim())) {
            ToastUtil.showToast(R.string.str_article_detail_comment_empty);
            return;
        }
        hideCommentInput();

        String rootCommentId = "";
        String receiverName = "";
        if (!TextUtils.isEmpty(selectedComment.getFid()) && !"0".equals(selectedComment.getFid())) {
            rootCommentId = selectedComment.getFid();
            receiverName = selectedComment.getId();
        } else {
            rootCommentId = selectedComment.getId();
        }
        ArticleManager.getInstance().addComment("2", postId, content.trim(), rootCommentId, receiverName);
    }

    /**
     * Routes every click registered in initListeners. The avatar and main-comment taps do nothing
     * before the detail has loaded or after it has been deleted.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_blankArea:
                hideCommentInput();
                break;
            case R.id.iv_send:
                MobclickAgent.onEvent(this, "clk_WriteReview");
                sendComment(commentEdit.getText().toString());
                break;
            case R.id.iv_avatar:
                if (detail != null && !TextUtils.isEmpty(detail.getId())) {
                    Intent intent = new Intent(MessageBoxPostCommentDetailActivity.this, OtherUserInfoActivity.class);
                    intent.putExtra("nickname", detail.getNickname());
                    MessageBoxPostCommentDetailActivity.this.startActivity(intent);
                }
                break;
            case R.id.rl_article_info: {
                GroupPostDetailActivity.startPostDetail(this, postId);
                break;
            }
            case R.id.commentLayout: {
                if (detail != null && !TextUtils.isEmpty(detail.getId())) {
                    handleCommentClick(detail);
                }
                break;
            }
            // Which state the content is in is read from the toggle's label. "Full text" expands
            // the content to unlimited lines, and the collapse label folds it back to 6 lines with
            // an ellipsis.
            case R.id.showAll:
                TextView show = (TextView) view;
                String fullText = appContext.getString(R.string.str_comment_full_text);
                String packUpText = appContext.getString(R.string.str_comment_pack_up);
                if (fullText.equals(show.getText().toString())) {
                    show.setText(packUpText);
                    contentView.setMaxLines(Integer.MAX_VALUE);
                    contentView.setEllipsize(null);
                } else {
                    show.setText(fullText);
                    contentView.setMaxLines(6);
                    contentView.setEllipsize(TextUtils.TruncateAt.END);
                }
                break;
        }
    }

    /**
     * Retry from the error overlay. It returns to loading state and requests again only when both
     * ids from the Intent are present.
     */
    @Override
    public void reloading(View view) {
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        if (!TextUtils.isEmpty(postId) && !TextUtils.isEmpty(postCommentId)) {
            MessageCountManager.getInstance().loadReplyDetail(postId, postCommentId);
        }
    }
}
