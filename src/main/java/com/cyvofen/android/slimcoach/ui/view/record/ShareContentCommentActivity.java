/*
 * Shows the paged comments on one blog post, identified by the blog id in the launching intent,
 * and lets the user post a comment, reply to one, delete their own, report someone else's or copy
 * the text. Each request goes through the ArticleManager singleton, and each result comes back to
 * one of the onEventMainThread overloads. Load and report-type results are handled only when their
 * timestamp matches the one stored with the latest request. The field currentComment holds the
 * comment that the popup, the reply editor, delete, report and send all act on. Null means a new
 * comment on the article itself.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.markmao.pulltorefresh.widget.XListView;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.CommentBase;
import com.cyvofen.android.slimcoach.bean.ReportType;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.event.ArticleCommentAddEvent;
import com.cyvofen.android.slimcoach.event.ArticleCommentDeleteEvent;
import com.cyvofen.android.slimcoach.event.ArticleCommentsEvent;
import com.cyvofen.android.slimcoach.event.DataPayloadEvent;
import com.cyvofen.android.slimcoach.event.PayloadEvent;
import com.cyvofen.android.slimcoach.event.ReportResultEvent;
import com.cyvofen.android.slimcoach.event.ReportTypesEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.ClickCountTouchListener;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.ArticleManager;

import listener.EmptyActionBarListener;

import adapter.CommentAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShareContentCommentActivity extends BaseFragmentActivity implements View.OnClickListener, XListView.IXListViewListener,
        LoadingView.OnReloadingListener {
    /**
     * Passed to startActivityForResult in start, so the caller sees the RESULT_OK that is set
     * after a successful delete.
     */
    public static final int REQUEST_CODE_COMMENT = 1007;
    private static final String EXTRA_KEY_BLOG_ID = "EXTRA_KEY_SHARE_CONTENT_BLOG_ID";
    /**
     * A returned page shorter than this is treated as the last page, and loading more is turned
     * off.
     */
    private static final int PAGE_SIZE = 20;
    private XListView listView;
    // 评论列表
    private final List<CommentBase> comments = new ArrayList<CommentBase>();
    private BaseAdapter adapter;

    private LoadingView loadingView;

    private PopupWindow popupWindow;

    private TextView popupActionButton;

    private View commentEditLayout;

    private EditText commentEdit;

    private View sendButton;

    private View blankArea;

    private String blogId;

    /**
     * "0" requests the first page and marks a refresh. Any other value is the id of the last
     * loaded comment, and the server pages on from there.
     */
    private String pageCursor = "0";
    /**
     * Target of the next reply, delete, report or copy. It is set by the popup or the tap handler
     * and cleared after a successful send or delete.
     */
    private CommentBase currentComment;

    /**
     * Sent with the load request and compared with the event's timestamp, so a response to an
     * older request is ignored.
     */
    private long requestTime;
    private long reportRequestTime;

    public static void start(Context context, String blogId) {
        Intent intent = new Intent(context, ShareContentCommentActivity.class);
        intent.putExtra(EXTRA_KEY_BLOG_ID, blogId);
        // The activity starts only from an Activity context, since it needs
        // startActivityForResult. Any other context starts nothing.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_COMMENT);
        }
    }

    private User currentUser;

    private ActionBar actionBar;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_share_content_comment);
        commentEditLayout = findViewById(R.id.ll_commentEditLayout);
        commentEdit = (EditText) findViewById(R.id.et_commentEdit);
        sendButton = findViewById(R.id.iv_send);
        blankArea = findViewById(R.id.view_blankArea);
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        listView = (XListView) findViewById(R.id.listView);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        blogId = getIntent().getStringExtra(EXTRA_KEY_BLOG_ID);
        // With no blog id there is nothing to load, so the screen shows a toast and closes without
        // sending a request.
        if (TextUtils.isEmpty(blogId)) {
            ToastUtil.showToast(R.string.str_message_box_data_empty);
            finish();
        } else {
            currentUser = AppRoot.getUser();
            initLoadingView();
            setListeners();
            listView.setRefreshTime(TimeUtils.formatDateTimeNormalized(System.currentTimeMillis()));
            // 0: 加载中
            loadingView.setStatus(LoadingView.STATUS_LOADING);
            loadComments();
        }
    }

    private void initLoadingView() {
        loadingView = new LoadingView(appContext);
        loadingView.bindContentView(listView);
    }

    private void loadComments() {
        requestTime = System.currentTimeMillis();
        ArticleManager.getInstance().loadArticleComments(blogId, pageCursor, PAGE_SIZE, requestTime);
    }

    private void setListeners() {
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }

            @Override
            public void onRightTextClick() {
                // 发布评论
                currentComment = null;
                commentEdit.setHint("评论文章");
                commentEdit.setText("");
                showCommentEditor();
            }
        });
        actionBar.setOnTouchListener(new ClickCountTouchListener() {
            @Override
            public void onMultiClick(View view, MotionEvent event, int count) {
                // A double tap on the action bar scrolls the list back to the top.
                if (count == 2) {
                    listView.setSelection(0);
                }
            }
        });

        listView.setXListViewListener(this);
        sendButton.setOnClickListener(this);
        blankArea.setOnClickListener(this);
        loadingView.setOnReloadingListener(this);
    }

    private void refreshCommentList() {
        // The first call creates the adapter over the shared comments list and attaches it. Later
        // calls only notify it of changes.
        if (adapter == null) {
            adapter = new CommentAdapter(this, comments);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void hideCommentEditor() {
        commentEditLayout.setVisibility(View.GONE);
        hideKeyboard(commentEdit.getWindowToken());
    }

    private void showCommentEditor() {
        showKeyboard(commentEdit);
        commentEditLayout.setVisibility(View.VISIBLE);
    }

    private void showCommentPopup(CommentBase comment) {
        // The popup is built once and reused. Its listeners read currentComment when clicked, so
        // they always act on the comment passed most recently.
        if (popupWindow == null) {
            View view = View.inflate(appContext, R.layout.popupwindow_comment, null);
            popupActionButton = (TextView) view.findViewById(R.id.button1);
            TextView copyBut = (TextView) view.findViewById(R.id.button2);
            popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            // PopupWindow needs a background drawable before an outside touch can dismiss it on
            // older platform versions.
            popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            popupActionButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    if (currentComment != null) {
                        // Deleting your own comment goes straight to the server. For anyone else's
                        // comment, the report types are fetched first, and the report dialog opens
                        // when ReportTypesEvent arrives.
                        if (isOwnComment(currentComment)) {
                            // 删除我的评论
                            ArticleManager.getInstance().deleteComment(currentComment.getBlogid(),
                                    currentComment.getId());
                        } else {
                            requestReportTypes();
                        }
                    }
                }
            });
            copyBut.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    if (currentComment != null) {
                        NumberUtils.copyToClipboard(ShareContentCommentActivity.this, currentComment.getContent());
                        ToastUtil.showCenterToast(getString(R.string.str_share_content_commnet_copy_success));
                    }
                }
            });
        }
        // This must be set before the label is chosen and before either button is clicked, because
        // both read currentComment.
        currentComment = comment;
        popupActionButton.setText(isOwnComment(currentComment) ? R.string.str_article_detail_delete
                : R.string.str_article_detail_report);

        final View parent = comment.getRelevanceView();// 弹窗依附的view
        int[] location = new int[2];// 获取view在屏幕上的位置
        parent.getLocationOnScreen(location);
        // Example: an anchor view at (0, 400) that is 600 wide and 90 high gives x = 200. For a
        // top-level comment y = 400 + 600/5 = 520. For a reply y = 400 + 90/3 = 430.
        int x = location[0] + parent.getWidth() / 3;
        int y = location[1] + (isTopLevelComment(currentComment) ? parent.getWidth() / 5 : parent.getHeight()
                / 3);
        // 相对控件位置显示
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
    }

    private boolean isOwnComment(CommentBase comment) {
        // Ownership is decided by nickname equality, so currentUser and its nickname must be
        // non-null.
        return currentUser.getNickname().equals(comment.getNickname());
    }

    private void requestReportTypes() {
        reportRequestTime = System.currentTimeMillis();
        ArticleManager.getInstance().loadReportTypes(reportRequestTime);
    }

    @Override
    public void onRefresh() {
        // A refresh restarts from the first page and turns loading more back on, in case an
        // earlier short page turned it off.
        pageCursor = "0";
        listView.setPullLoadEnable(true);
        loadComments();
    }

    // 加载更多
    @Override
    public void onLoadMore() {
        // With nothing loaded there is no last id to page from, so the footer is stopped without a
        // request.
        if (comments.isEmpty()) {
            listView.stopLoadMore();
            return;
        }
        // Example: after 20 comments load, the cursor becomes the id of the 20th, and the next
        // page starts after it.
        pageCursor = comments.get(comments.size() - 1).getId();
        loadComments();
    }

    // 重新加载
    @Override
    public void reloading(View view) {
        // A reload repeats the request with the current cursor rather than resetting it.
        loadComments();
    }

    private boolean isCommentOnArticle(CommentBase commentBase) {
        // An sid of "0" marks a direct comment on the article. It only changes the editor hint
        // between 评论 and 回复.
        return "0".equals(commentBase.getSid());
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(PayloadEvent event) {
        CommentBase commentBase = (CommentBase) event.getPayload();
        // Tapping your own comment opens the delete and copy popup. Tapping anyone else's opens
        // the editor to reply to it.
        if (isOwnComment(commentBase)) {
            showCommentPopup(commentBase);
        } else {
            currentComment = commentBase;
            String replyType = isCommentOnArticle(commentBase) ? "评论" : "回复";
            commentEdit.setHint(replyType + ": " + commentBase.getNickname());
            commentEdit.setText("");
            showCommentEditor();
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(DataPayloadEvent event) {
        CommentBase commentBase = (CommentBase) event.getPayload();
        showCommentPopup(commentBase);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ArticleCommentsEvent event) {
        if (event.getTimestamp() == requestTime) {
            // The cursor sent with this request tells whether to stop the refresh header or the
            // load-more footer.
            if ("0".equals(pageCursor)) {
                // 刷新
                listView.stopRefresh();
            } else {
                // 加载更多
                listView.stopLoadMore();
            }
            if (event.isSuccess() && event.getComments() != null) {
                // An empty first load just ends the loading state and shows an empty list. An
                // empty later page means the end was reached, so loading more is turned off.
                if (event.getComments().size() == 0) {
                    if (comments.size() == 0) {
                        loadingView.setStatus(LoadingView.STATUS_LOADED);
                    } else {
                        // 我们没有数据了
                        listView.setPullLoadEnable(false);
                        ToastUtil.showToast(R.string.str_comment_no_more_data);
                    }
                } else {
                    if (event.getComments().size() < PAGE_SIZE) {
                        listView.setPullLoadEnable(false);
                    }
                    loadingView.setStatus(LoadingView.STATUS_LOADED);
                    // A refresh replaces the list, and a later page is appended to it.
                    if ("0".equals(pageCursor)) {
                        comments.clear();
                    }
                    comments.addAll(event.getComments());
                    refreshCommentList();
                }
            } else {
                if (event.needsLogin()) {
                    showLoginIfNeeded();
                }
                // 加载中失败时显示加载失败状态
                if (loadingView != null && loadingView.getStatus() == LoadingView.STATUS_LOADING) {
                    loadingView.setStatus(LoadingView.STATUS_ERROR);
                }
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ReportTypesEvent event) {
        if (event.getTimestamp() == reportRequestTime) {
            if (event.isSuccess()) {
                showReportDialog(event);
            } else {
                ToastUtil.showToast(R.string.network_error);
                if (event.needsLogin()) {
                    showLoginIfNeeded();
                }
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ReportResultEvent event) {
        // Report results carry no timestamp check, so every result event is handled.
        if (event.isSuccess()) {
            ToastUtil.showToast(R.string.str_share_content_report_successful);
        } else if (event.needsLogin()) {
            showLoginIfNeeded();
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ArticleCommentDeleteEvent event) {
        if (event.isSuccess() && currentComment != null) {
            // A top-level comment is removed by its stored position in comments. A reply is
            // removed from its own sub-comment list.
            if (isTopLevelComment(currentComment)) {
                Log.d("test", "mCurrentCommentBase.getPosition():" + currentComment.getPosition());
                comments.remove(currentComment.getPosition());
            } else {
                currentComment.getSubCommentList().remove(currentComment);
            }
            currentComment = null;
            refreshCommentList();
            ToastUtil.showToast(R.string.str_share_content_delete_successful);
            // Tells the caller that the comment set changed.
            setResult(RESULT_OK, null);
        } else {
            if (event.needsLogin()) {
                showLoginIfNeeded();
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ArticleCommentAddEvent event) {
        // Relies on the inherited resumed flag, so an add result is ignored unless this screen is
        // in the foreground.
        if (!resumed) {
            return;
        }
        if (event.isSuccess()) {
            // A successful event that still carries content is shown as a message. The editor text
            // and currentComment are kept.
            String error = event.getContent();
            if (!TextUtils.isEmpty(error)) {
                ToastUtil.showToast(error);
            } else {
                CommentBase commentBase = event.getComment();
                if (commentBase != null) {
                    // A new top-level comment triggers a full reload from the first page. A reply
                    // is appended in place to currentComment's sub-comment list, which it also
                    // shares, so currentComment must be non-null here.
                    if ("0".equals(commentBase.getFid())) {
                        // 刷新数据
                        onRefresh();
                    } else {
                        commentBase.setSubCommentList(currentComment.getSubCommentList());
                        currentComment.getSubCommentList().add(commentBase);
                        refreshCommentList();
                    }
                }
                commentEdit.setText("");
                commentEdit.setHint("");
                currentComment = null;
            }
        } else {
            if (event.needsLogin()) {
                showLoginIfNeeded();
            }
        }
    }

    private boolean isTopLevelComment(CommentBase commentBase) {
        return "0".equals(commentBase.getFid());
    }

    private void showReportDialog(ReportTypesEvent event) {
        final List<ReportType> reportTypes = event.getReportTypes();
        // The names array is filled in the same order as reportTypes, so a clicked row position
        // maps back to its report type.
        String[] items = new String[reportTypes.size()];
        for (int i = 0; i < reportTypes.size(); i++) {
            items[i] = reportTypes.get(i).getName();
        }
        final Dialog dialog = new Dialog(this, R.style.DialogListView);
        View view = View.inflate(this, R.layout.dialog_list, null);
        ListView listview = (ListView) view.findViewById(R.id.dialog_content);
        listview.setAdapter(new ArrayAdapter<String>(this, R.layout.item_article_detail_report_reason_list, items));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String reportType = reportTypes.get(position).getId();
                // Reports currentComment, which the popup set before the report types were
                // requested.
                ArticleManager.getInstance().reportComment(currentComment.getId(), reportType, blogId);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.dialog_btn).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    private void sendComment(String commentContent) {
        // Text that is only whitespace is rejected, and anything sent is trimmed first.
        if (TextUtils.isEmpty(commentContent.trim())) {
            ToastUtil.showToast(R.string.str_article_detail_comment_empty);
        } else {
            hideCommentEditor();
            String fid = "";
            String bid = "";
            // With no target, fid and bid stay empty. A top-level target (fid empty or "0") gives
            // fid = its id. Example of a reply target: id "55" with fid "12" gives fid "12" and
            // bid "55".
            if (currentComment != null) {
                if (TextUtils.isEmpty(currentComment.getFid()) || "0".equals(currentComment.getFid())) {
                    fid = currentComment.getId();
                } else {
                    fid = currentComment.getFid();
                    bid = currentComment.getId();
                }
            }
            ArticleManager.getInstance().addComment(blogId, commentContent.trim(), fid, bid);
        }
    }

    /**
     * 功能介绍：监听事件 <br>
     * 输入参数：View v <br>
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_send:
            // 添加评论
            MobclickAgent.onEvent(ShareContentCommentActivity.this, "clk_WriteReview");
            sendComment(commentEdit.getText().toString());
            break;
        case R.id.view_blankArea:
            hideCommentEditor();
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open editor first. Only a second press leaves the screen.
        if (commentEditLayout.getVisibility() == View.VISIBLE) {
            commentEditLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

}
