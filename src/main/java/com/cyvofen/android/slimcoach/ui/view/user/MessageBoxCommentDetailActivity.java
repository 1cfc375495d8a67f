/*
 * Shows one comment thread from the message box: the article header, the top comment and its
 * replies. From here the user can reply, delete their own comments, report other people's comments
 * or copy their text. handleIntent reads the blog and comment ids and asks MessageCountManager for
 * the detail. The MessageCommentDetailEvent handler stores the result in detail, and refreshDetail
 * rebuilds the views, with one TextView per reply. Taps and long presses set selectedComment,
 * which then drives sendComment, the delete/report/copy popup and the report dialog. Results come
 * back as events that patch detail and redraw it. The body of onCreate needs the views found by
 * initView, and showCommentPopup needs the popup built by createDialog.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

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
import com.cyvofen.android.slimcoach.ui.view.record.ArticleDetailActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.ArticleManager;
import api.MessageCountManager;

import listener.EmptyActionBarListener;

import java.util.List;

public class MessageBoxCommentDetailActivity extends BaseFragmentActivity
    implements View.OnClickListener, View.OnLongClickListener, LoadingView.OnReloadingListener {
  /**
   * Keys shared by start and handleIntent; if either extra is missing or empty the screen finishes
   * instead of loading.
   */
  private static final String EXTRA_BLOG_ID_KEY = "EXTRA_KEY_BLOG_ID";
  private static final String EXTRA_COMMENT_ID_KEY = "EXTRA_KEY_COMMENT_ID";
  private EditText commentEdit;
  private View commentEditLayout;
  private View sendButton;
  private View blankArea;
  private ImageView coverImage;
  private ImageView avatarImage;
  private ImageView levelImage;
  private TextView titleText;
  private TextView viewCountText;
  private TextView nicknameText;
  private TextView signatureText;
  private TextView showAllButton;
  private TextView timeText;
  private TextView contentText;
  private View bottomDivider;
  private View commentLayout;
  private View rootView;
  private View articleInfoLayout;
  private ViewGroup moreContent;
  private LoadingView loadingView;
  private ActionBar actionBar;
  private PopupWindow popupWindow;
  private TextView deleteOrReportButton;
  private TextView copyButton;

  /**
   * Null until the first successful MessageCommentDetailEvent arrives. An empty id on it marks the
   * top comment as deleted, which switches refreshDetail and the click handlers to the deleted
   * state.
   */
  private MessageCommentDetail detail;
  /**
   * Comment last tapped or long-pressed. It is the target for sendComment, delete, report and
   * copy, and it is cleared after a successful delete.
   */
  private CommentBase selectedComment;
  /**
   * Timestamp of the latest report-types request, compared against ReportTypesEvent ids so only
   * this request's answer opens the dialog.
   */
  private long reportRequestId;
  private String blogId;
  private String commentId;
  private User currentUser;
  /**
   * Used only for the cover image, with one placeholder for loading, failure and an empty URL.
   * RGB_565 decoding takes 2 bytes per pixel instead of the 4 of ARGB_8888, and power-of-two
   * sampling shrinks large images while decoding.
   */
  private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
      .showImageOnFail(R.drawable.ic_my_articlde_share_default)
      .showImageOnLoading(R.drawable.ic_my_articlde_share_default)
      .showImageForEmptyUri(R.drawable.ic_my_articlde_share_default).cacheInMemory(true)
      .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
      .bitmapConfig(Bitmap.Config.RGB_565).build();

  public static void start(final Context context, String blogId, String commentId) {
    Intent intent = new Intent(context, MessageBoxCommentDetailActivity.class);
    intent.putExtra(EXTRA_BLOG_ID_KEY, blogId);
    intent.putExtra(EXTRA_COMMENT_ID_KEY, commentId);
    context.startActivity(intent);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (intent != null) {
      handleIntent(intent);
    }
  }

  @Override
  protected void initView() {
    setContentView(R.layout.activity_message_box_comment_detail);
    rootView = findViewById(R.id.rootView);
    actionBar = (ActionBar) findViewById(R.id.actionbar);
    articleInfoLayout = findViewById(R.id.rl_article_info);
    coverImage = (ImageView) findViewById(R.id.image);
    titleText = (TextView) findViewById(R.id.title);
    viewCountText = (TextView) findViewById(R.id.attention);
    commentLayout = findViewById(R.id.commentLayout);
    avatarImage = (ImageView) findViewById(R.id.iv_avatar);
    levelImage = (ImageView) findViewById(R.id.iv_level);
    nicknameText = (TextView) findViewById(R.id.user_name);
    signatureText = (TextView) findViewById(R.id.signature);
    contentText = (TextView) findViewById(R.id.content);
    showAllButton = (TextView) findViewById(R.id.showAll);
    bottomDivider = findViewById(R.id.bottomDivider);
    timeText = (TextView) findViewById(R.id.time);
    moreContent = (ViewGroup) findViewById(R.id.moreContent);
    bottomDivider.setVisibility(View.GONE);
  }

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
   * Both ids are needed for the request; with either one missing the activity finishes and nothing
   * is loaded.
   */
  private void handleIntent(Intent intent) {
    blogId = intent.getStringExtra(EXTRA_BLOG_ID_KEY);
    commentId = intent.getStringExtra(EXTRA_COMMENT_ID_KEY);
    if (TextUtils.isEmpty(blogId) || TextUtils.isEmpty(commentId)) {
      finish();
    } else {
      MessageCountManager.getInstance().loadCommentDetail(blogId, commentId);
    }
  }

  /**
   * Creates the LoadingView over rootView; it must run before bindListeners, which registers this
   * activity as its reload listener.
   */
  private void checkAutoLogin() {
    loadingView = new LoadingView(appContext);
    loadingView.attachTo(rootView);
  }

  /**
   * Finds the reply input views (edit box, send button and the blank area that hides the input
   * when tapped).
   */
  private void createPasswordTipDialog() {
    commentEditLayout = findViewById(R.id.ll_commentEditLayout);
    commentEdit = (EditText) findViewById(R.id.et_commentEdit);
    sendButton = findViewById(R.id.iv_send);
    blankArea = findViewById(R.id.view_blankArea);
  }


  /**
   * commentLayout gets a click listener (reply) and a long-click listener (popup). Each reply view
   * gets its own listeners in createSubCommentView.
   */
  private void bindListeners() {
    loadingView.setOnReloadingListener(this);
    sendButton.setOnClickListener(this);
    blankArea.setOnClickListener(this);
    avatarImage.setOnClickListener(this);
    showAllButton.setOnClickListener(this);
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
   * Clears the hint as well as the text, dropping the prompt that replyToComment set.
   */
  private void clearCommentInput() {
    commentEdit.setText("");
    commentEdit.setHint("");
  }

  /**
   * Ignored while not resumed. On success with non-empty content, that content is only toasted and
   * the input is kept. Otherwise the returned comment is appended to the replies and the thread is
   * redrawn, or the whole detail is reloaded when no comment came back.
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
            // The new comment shares detail's reply list, so the delete handler, which removes a
            // comment from its own sub-comment list, removes it from the list refreshDetail draws.
            comment.setSubCommentList(detail.getSubCommentList());
            detail.getSubCommentList().add(comment);
            refreshDetail();
          } else {
            MessageCountManager.getInstance().loadCommentDetail(blogId, commentId);
          }
          clearCommentInput();
        }
      } else if (event.isLoginExpired()) {
        showLoginIfNeeded();
      }
    }
  }

  /**
   * Acts only while resumed, on success, with a selected comment. A fid of "0" marks the top
   * comment: its id is blanked, so refreshDetail shows the deleted text and hides the author
   * views. A reply is removed from its list instead. Login expiry is handled even when not
   * resumed.
   */
  public void onEventMainThread(ArticleCommentDeleteEvent event) {
    if (resumed && event.isSuccess() && selectedComment != null) {
      if ("0".equals(selectedComment.getFid())) {
        selectedComment.setId("");
      } else {
        selectedComment.getSubCommentList().remove(selectedComment);
      }
      refreshDetail();
      ToastUtil.showToast(R.string.str_share_content_delete_successful);
      selectedComment = null;
    } else if (event.isLoginExpired()) {
      showLoginIfNeeded();
    }
  }

  /**
   * Not gated on resumed. Success with a non-null detail replaces detail and redraws. Anything
   * else puts the LoadingView into its error state, from which reloading can retry.
   */
  public void onEventMainThread(MessageCommentDetailEvent event) {
    if (event.isSuccess() && event.getDetail() != null) {
      if (loadingView != null) {
        loadingView.setStatus(LoadingView.STATUS_LOADED);
      }
      detail = event.getDetail();
      refreshDetail();
    } else {
      if (loadingView != null) {
        loadingView.setStatus(LoadingView.STATUS_ERROR);
      }
      if (event.isLoginExpired()) {
        showLoginIfNeeded();
      }
    }
  }

  public void onEventMainThread(ReportResultEvent event) {
    if (event.isSuccess()) {
      ToastUtil.showToast(R.string.str_share_content_report_successful);
    } else if (event.isLoginExpired()) {
      showLoginIfNeeded();
    }

  }

  public void onEventMainThread(final ReportTypesEvent event) {
    // Only handle the response to this screen's own request
    if (event.getReportTypeId() != reportRequestId) {
      return;
    }
    if (event.isSuccess()) {
      showReportDialog(event);
    } else {
      ToastUtil.showToast(R.string.network_error);
      if (event.isLoginExpired()) {
        showLoginIfNeeded();
      }
    }
  }

  /**
   * Names are filled in the same order as reportTypes, so a tapped position maps straight back to
   * its type. For example, with types [A, B], tapping row 1 reports selectedComment with B's id.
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
    listView.setAdapter(new ArrayAdapter<String>(this,
        R.layout.item_article_detail_report_reason_list, reportTypeNames));
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        String reportType = reportTypes.get(position).getId();
        ArticleManager.getInstance().reportComment(selectedComment.getId(), reportType, blogId);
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
   * The header is always updated. An empty detail id shows the deleted text and hides the author
   * row and the replies. Otherwise the replies are rebuilt from scratch through removeAllViews, so
   * repeated calls do not duplicate them. commentLayout becomes the popup anchor for the top
   * comment.
   */
  private void refreshDetail() {
    ImageLoader.getInstance()
        .displayImage(detail.getCover(), coverImage, imageOptions);
    titleText.setText(detail.getTitle());
    viewCountText.setText(NumberUtils.formatCount(detail.getView()));
    ImageLoader.getInstance().displayImage(detail.getAvatar(), avatarImage);
    ImageLoader.getInstance().displayImage(detail.getLevel(), levelImage);
    nicknameText.setText(detail.getNickname());
    signatureText.setText(detail.getManifesto());
    if (TextUtils.isEmpty(detail.getId())) {
      contentText.setText(R.string.str_comment_detail_deleted);
      timeText.setVisibility(View.GONE);
      avatarImage.setVisibility(View.GONE);
      levelImage.setVisibility(View.GONE);
      nicknameText.setVisibility(View.GONE);
      signatureText.setVisibility(View.GONE);
      moreContent.setVisibility(View.GONE);
    } else {
      contentText.setText(detail.getContent());
      timeText.setText(TimeUtils.formatMonthDayRaw(detail.getTime()));
      timeText.setVisibility(View.VISIBLE);
      avatarImage.setVisibility(View.VISIBLE);
      levelImage.setVisibility(View.VISIBLE);
      nicknameText.setVisibility(View.VISIBLE);
      signatureText.setVisibility(View.VISIBLE);
      detail.setRelevanceView(commentLayout);
      if (detail.getSubCommentList() == null || detail.getSubCommentList().size() == 0) {
        moreContent.setVisibility(View.GONE);
      } else {
        moreContent.setVisibility(View.VISIBLE);
        moreContent.removeAllViews();
        for (final CommentBase comment : detail.getSubCommentList()) {
          View commentView = createSubCommentView(comment);
          moreContent.addView(commentView);
        }
      }
    }
    rootView.setVisibility(View.VISIBLE);
    // Lifts any earlier 6-line cap so the later line count measures the full text.
    contentText.setMaxLines(Integer.MAX_VALUE);
    contentText.setEllipsize(null);
    // Checks the line count once the content has been laid out
    new AsyncTask<Integer, Void, Integer>() {
      @Override
      protected Integer doInBackground(Integer... params) {
        return 1;
      }

      @Override
      protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // Runs on the main thread after the content has been laid out. For example, 9 lines shows
        // the button with the full-text label and caps the content at 6 lines with an ellipsis,
        // while 6 or fewer lines hides the button. The label set here is what onClick's showAll
        // case compares.
        if (contentText.getLineCount() <= 6) {
          showAllButton.setVisibility(View.GONE);
        } else {
          showAllButton.setVisibility(View.VISIBLE);
          showAllButton.setText(R.string.str_comment_full_text);
          contentText.setMaxLines(6);
          contentText.setEllipsize(TextUtils.TruncateAt.END);
        }
      }
    }.execute(1);
  }

  /**
   * Builds one reply line as HTML, turns its name anchors into CommentLinkSpans, and wires tap to
   * reply and long press to the popup. It also records the view as the comment's popup anchor.
   */
  private View createSubCommentView(final CommentBase comment) {
    TextView commentView = (TextView) View.inflate(appContext, R.layout.item_sub_comment, null);
    comment.setRelevanceView(commentView);
    StringBuilder commentBuilder = new StringBuilder();
    // With a receiver the line reads nickname, reply word, receiver, colon, content; without one
    // it reads nickname, colon, content. The hrefs 'username' and 'tousername' only tag which name
    // was tapped.
    if (!TextUtils.isEmpty(comment.getReceiver_name())) {
      commentBuilder
          .append("<a style=\"color:blue;text-decoration:none;\" href='username'>"
              + htmlText(comment.getNickname()) + "</a>");
      commentBuilder.append(appContext.getResources()
          .getString(R.string.str_content_share_comment_revert)
          + "<a style=\"color:blue;text-decoration:none;\" href='tousername'>"
          + htmlText(comment.getReceiver_name()) + "：</a>");
    } else {
      commentBuilder
          .append("<a style=\"color:blue;text-decoration:none;\" href='username'>"
              + htmlText(comment.getNickname()) + "：</a>");
    }
    commentBuilder.append(htmlText(comment.getContent()));
    commentView.setText(Html.fromHtml(commentBuilder.toString()));
    // Setting the movement method makes the TextView keep its text as a Spannable, which the cast
    // below relies on, and lets clickable spans react to touches.
    commentView.setMovementMethod(LinkMovementMethod.getInstance());
    CharSequence text = commentView.getText();
    int end = text.length();
    Spannable buf = (Spannable) commentView.getText();
    URLSpan[] array = buf.getSpans(0, end, URLSpan.class);
    // The copy drops every span, including the URLSpans that would treat the hrefs as links. A
    // CommentLinkSpan then goes over each former anchor range, keeping its href as the tag.
    SpannableStringBuilder spanBuilder = new SpannableStringBuilder(text);
    spanBuilder.clearSpans();
    for (URLSpan span : array) {
      int start = buf.getSpanStart(span);
      end = buf.getSpanEnd(span);
      spanBuilder.setSpan(new CommentLinkSpan(span.getURL(), comment), start, end,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    commentView.setText(spanBuilder);
    commentView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        replyToComment(comment);
      }
    });
    // Returning true consumes the long press, so no click (reply) follows it.
    commentView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        showCommentPopup(comment);
        return true;
      }
    });
    return commentView;
  }

  /**
   * Escapes the text so that names and content cannot add markup, e.g. "A&B" becomes "A&amp;B". A
   * null value is shown as the text "null".
   */
  private static String htmlText(String text) {
    return TextUtils.htmlEncode(String.valueOf(text));
  }

  /**
   * A sid of "0" selects the first of the two hint prefixes in replyToComment.
   */
  private boolean isBlogComment(CommentBase comment) {
    return "0".equals(comment.getSid());
  }

  /**
   * Tapping your own comment opens the popup (delete or copy) instead of replying. Any other
   * comment becomes selectedComment and the input opens empty, with a prefixed nickname hint.
   */
  private void replyToComment(CommentBase comment) {
    if (isOwnComment(comment)) {
      showCommentPopup(comment);
    } else {
      selectedComment = comment;
      String string = isBlogComment(comment) ? "评论" : "回复";
      commentEdit.setHint(string + ": " + comment.getNickname());
      commentEdit.setText("");
      showCommentInput();
    }
  }

  /**
   * Ownership is decided by nickname equality with the user read in onCreate; the same test
   * chooses between delete and report.
   */
  private boolean isOwnComment(CommentBase comment) {
    return currentUser.getNickname().equals(comment.getNickname());
  }

  @Override
  protected void createDialog() {
    super.createDialog();
    View popupView = View.inflate(appContext, R.layout.popupwindow_comment, null);
    deleteOrReportButton = (TextView) popupView.findViewById(R.id.button1);
    copyButton = (TextView) popupView.findViewById(R.id.button2);
    popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT, true);
    popupWindow.setTouchable(true);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
    deleteOrReportButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        popupWindow.dismiss();
        // Acts on the comment chosen when the popup opened. Your own comment sends a delete
        // request by blog id and comment id, answered by ArticleCommentDeleteEvent; anyone else's
        // starts the report flow.
        if (selectedComment != null) {
          if (isOwnComment(selectedComment)) {
            ArticleManager.getInstance().deleteComment(selectedComment.getBlogid(),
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
          NumberUtils.copyToClipboard(MessageBoxCommentDetailActivity.this,
              selectedComment.getContent());
          ToastUtil.showCenterToast(getString(R.string.str_share_content_commnet_copy_success));
        }
      }
    });
  }

  /**
   * A fresh timestamp id is sent with the request, so the ReportTypesEvent handler ignores answers
   * to earlier requests.
   */
  private void reportComment() {
    reportRequestId = System.currentTimeMillis();
    ArticleManager.getInstance().loadReportTypes(reportRequestId);
  }

  /**
   * Needs the comment's popup anchor, set by refreshDetail or createSubCommentView, and the popup
   * built in createDialog. The button label follows the same ownership test as the click handler.
   */
  public void showCommentPopup(CommentBase comment) {
    selectedComment = comment;
    deleteOrReportButton
        .setText(isOwnComment(selectedComment) ? R.string.str_article_detail_delete
            : R.string.str_article_detail_report);
    View relevanceViewBlock = comment.getRelevanceView();
    int[] relevanceViewLocationInScreen = new int[2];
    relevanceViewBlock.getLocationOnScreen(relevanceViewLocationInScreen);
    // Offsets from the anchor's top-left corner. For example, an anchor at (0, 400) that is 900
    // wide and 120 high gives x = 300, and y = 400 + 180 = 580 for a top-level comment or 400 + 40
    // = 440 for a reply.
    int newX = relevanceViewLocationInScreen[0] + relevanceViewBlock.getWidth() / 3;
    int newY =
        relevanceViewLocationInScreen[1]
            + (isFirstLevelComment(selectedComment) ? relevanceViewBlock.getWidth() / 5
                : relevanceViewBlock.getHeight() / 3);
    popupWindow.showAtLocation(relevanceViewBlock, Gravity.NO_GRAVITY, newX, newY);
  }

  /**
   * Same "0" fid test the delete handler uses to tell the top comment from a reply.
   */
  private boolean isFirstLevelComment(CommentBase comment) {
    return "0".equals(comment.getFid());
  }

  @Override
  public boolean onLongClick(View v) {
    switch (v.getId()) {
    case R.id.commentLayout:
      if (!TextUtils.isEmpty(detail.getId())) {
        showCommentPopup(detail);
      }
      break;
    }
    return true;
  }

  private void openUserInfo(String nickname) {
    Intent userInfoIntent = new Intent(appContext, OtherUserInfoActivity.class);
    userInfoIntent.putExtra("nickname", nickname);
    startActivity(userInfoIntent);
  }

  /**
   * Replaces the parsed URLSpans in reply lines. It draws the name in green_3 without an
   * underline, and a tap opens the profile of the author ('username') or of the receiver
   * ('tousername'); any other tag does nothing.
   */
  private class CommentLinkSpan extends ClickableSpan {
    private String url;
    private CommentBase comment;

    public CommentLinkSpan(String url, CommentBase comment) {
      this.url = url;
      this.comment = comment;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
      ds.setColor(appContext.getResources().getColor(R.color.green_3));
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

  /**
   * Hides the input row and closes the keyboard using the edit box's window token.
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
   * Expects selectedComment to be set, as replyToComment does before showing the input.
   * Whitespace-only text is rejected with a toast; otherwise the trimmed text is sent and the
   * result returns as ArticleCommentAddEvent.
   */
  private void sendComment(String content) {
    if (TextUtils.isEmpty(content.trim())) {
      ToastUtil.showToast(R.string.str_article_detail_comment_empty);
    } else {
      hideCommentInput();
      String fid = "";
      String mid = "";
      // Replying to a top comment (id 42, fid "0" or empty) sends fid 42 and an empty mid.
      // Replying to a reply (id 57, fid 42) sends fid 42 and mid 57.
      if (TextUtils.isEmpty(selectedComment.getFid()) || "0".equals(selectedComment.getFid())) {
        fid = selectedComment.getId();
      } else {
        fid = selectedComment.getFid();
        mid = selectedComment.getId();
      }
      ArticleManager.getInstance().addComment(blogId, content.trim(), fid, mid);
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
      // The avatar opens the author's profile only when the detail is loaded and the comment is
      // not deleted.
      if (detail != null && !TextUtils.isEmpty(detail.getId())) {
        Intent userInfoIntent = new Intent(MessageBoxCommentDetailActivity.this, OtherUserInfoActivity.class);
        userInfoIntent.putExtra("nickname", detail.getNickname());
        startActivity(userInfoIntent);
      }
      break;
    case R.id.rl_article_info:
      ArticleDetailActivity.start(MessageBoxCommentDetailActivity.this, blogId);
      break;
    case R.id.commentLayout:
      if (detail != null && !TextUtils.isEmpty(detail.getId())) {
        replyToComment(detail);
      }
      break;
    case R.id.showAll:
      TextView textView = (TextView) v;
      String expand = appContext.getString(R.string.str_comment_full_text);
      String pack = appContext.getString(R.string.str_comment_pack_up);
      // The button's current label decides the direction: the full-text label expands to unlimited
      // lines, and any other label collapses back to 6 lines with an ellipsis.
      if (expand.equals(textView.getText().toString())) {
        textView.setText(pack);
        contentText.setMaxLines(Integer.MAX_VALUE);
        contentText.setEllipsize(null);
      } else {
        textView.setText(expand);
        contentText.setMaxLines(6);
        contentText.setEllipsize(TextUtils.TruncateAt.END);
      }
      break;
    }
  }

  @Override
  public void reloading(View v) {
    loadingView.setStatus(LoadingView.STATUS_LOADING);
    if (!TextUtils.isEmpty(blogId) && !TextUtils.isEmpty(commentId)) {
      MessageCountManager.getInstance().loadCommentDetail(blogId, commentId);
    }
  }
}
