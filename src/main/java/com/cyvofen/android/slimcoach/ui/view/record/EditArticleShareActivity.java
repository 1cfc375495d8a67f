/*
 * Lets a logged-in user compose a shared article from a title, a topic picked from a server-loaded
 * list, a cover picture and up to ten picture-and-text parts, while keeping a local draft up to
 * date. Almost every edit calls saveArticle, which copies the screen state into the ArticleDraft
 * and stores it through ArticleManager. Publishing runs as a chain: uploadCover sends the cover to
 * Qiniu, its callback starts uploadPartImages, each finished image goes through
 * onPartImageUploaded, and the last one calls publishArticle. Results come back through the
 * onEventMainThread overloads, which also deliver new parts, the topic list and the upload token
 * and domain that publishing needs.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.qiniu.android.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.ArticleInfo;
import com.cyvofen.android.slimcoach.bean.ArticlePartInfo;
import com.cyvofen.android.slimcoach.bean.ArticleTopic;
import com.cyvofen.android.slimcoach.constant.Configs;
import com.cyvofen.android.slimcoach.db.entity.ArticleDraft;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.event.ArticleTopicEvent;
import com.cyvofen.android.slimcoach.event.PicTokenEvent;
import com.cyvofen.android.slimcoach.event.UploadArticleEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.ui.widget.TasksCompletedView;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ImageUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil2;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import adapter.ArticlePartAdapter;
import adapter.ArticleTopicAdapter;

import api.ArticleManager;

import app.json.JsonUtils;

import upload.QiniuUploader;
import upload.UploadCallback;

import listener.TouchListener;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that edits one article draft. The screen fields, the parts list and the draft object
 * hold the same data at different times, and saveArticle or saveDraftLocal copies the first two
 * into the third.
 */
public class EditArticleShareActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    /**
     * Passed as the "fromview" extra to the picture and part editors this screen opens.
     */
    public static final String TAG = EditArticleShareActivity.class.getSimpleName();

    /**
     * Request code for EditPartActivity; its result replaces the part at selectedPartIndex.
     */
    public static final int REQUEST_EDIT_PART = 2001;

    /**
     * Request code for SelectPictureActivity when picking the cover; the chosen path comes back in
     * the "result" extra.
     */
    public static final int REQUEST_SELECT_COVER = 2002;

    /**
     * Used only when the current cover is shown in the full-screen preview popup. Other cover
     * displays call ImageLoader without these options.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.ic_network_error)
            .showImageOnLoading(R.drawable.ic_none_picture)
            .showImageForEmptyUri(R.drawable.ic_none_picture)
            .cacheInMemory(true).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Server id of the chosen topic. It is stored in the draft with setType and sent with the
     * article on publish.
     */
    private int topicId;

    /**
     * Cover picture as a local URI string; uploadCover drops its first seven characters to get a
     * file path. An empty value means no cover, which greys the cover tips and blocks publish and
     * preview.
     */
    private String coverUrl;

    /**
     * Remote cover address, built as domain + "/" + key once the cover upload succeeds, and read
     * by publishArticle.
     */
    private String uploadedPicUrl;

    /**
     * Upload token and domain from the last successful PicTokenEvent; publishing is refused while
     * either is empty.
     */
    private String uploadToken;

    private String uploadDomain;

    private ImageView leftButton;

    private TextView rightButton;

    private TextView secondRightButton;

    private EditText titleEdit;

    private ImageView titleClearButton;

    private ImageView coverImage;
    private ImageView popupCoverView;

    private TextView topicView;

    /**
     * Adapter over parts. It keeps its own reference to the list, so parts must not be replaced
     * after the adapter is built.
     */
    private ArticlePartAdapter partAdapter;

    /**
     * Parts shown in the list, in article order. The footer labels always show parts.size() + 1
     * and parts.size() + 2.
     */
    private ArrayList<ArticlePartInfo> parts = new ArrayList<ArticlePartInfo>();

    /**
     * Per-publish clones of parts, with remote image addresses filled in as uploads finish;
     * rebuilt at the start of each uploadPartImages run.
     */
    private ArrayList<ArticlePartInfo> uploadParts = new ArrayList<ArticlePartInfo>();
    /**
     * Holds the parts as first loaded from the draft passed in the intent.
     */
    private ArrayList<ArticlePartInfo> originalParts = new ArrayList<ArticlePartInfo>();

    /**
     * Backing list of topicAdapter; it is cleared and refilled on each successful
     * ArticleTopicEvent.
     */
    private ArrayList<ArticleTopic> topics = new ArrayList<ArticleTopic>();

    /**
     * Draft being edited. It comes from the "value" intent extra, from the saved instance state,
     * or is created new for the current user.
     */
    private ArticleDraft draft;

    /**
     * Footer labels numbering the next two part slots. Example: with 3 parts they show the format
     * string filled with 4 and 5.
     */
    private TextView partOrderView, partOrderSecondView;

    private TextView coverTip1, coverTip2;

    private LinearLayout footerLayout;

    /**
     * Index in parts of the part opened in EditPartActivity; onActivityResult writes the edited
     * part back to this index.
     */
    private int selectedPartIndex = 0;

    private RelativeLayout coverLayout;
    private PopupWindow topicPopup, coverPopup;

    private ArticleTopicAdapter topicAdapter;
    private Dialog uploadDialog;
    private TasksCompletedView progressView;
    /**
     * Counters for the part-image uploads; onPartImageUploaded turns their ratio into progress and
     * publishes when they meet.
     */
    int uploadedCount = 0;
    int totalUploadCount = 0;

    /**
     * Written into the draft as its status on every save.
     */
    private int articleTypeValue = 1;

    /**
     * From the "isModify" intent extra. It decides whether leaving without saving deletes the
     * draft and whether a successful publish deletes it.
     */
    private boolean isModify;

    @Override
    protected void initView() {

    }

    /**
     * Builds the views and popups, then restores saved state if any, then asks for an upload token
     * and the topic list. initViews must run first because every later step uses its views, and
     * the upload dialog must exist before a restored screen can publish.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarVisible(false);
        setContentView(R.layout.activity_edit_article_share);
        initViews();
        bindListeners();
        createCoverPopup();
        createTopicPopup();
        createUploadDialog();

        // Restoring overwrites the draft read from the intent in initViews with the saved one and
        // writes the saved screen values back into it. The saved draft must be present here,
        // because it is used without a null check.
        if (savedInstanceState != null) {
            String title = savedInstanceState.getString("title");
            topicId = savedInstanceState.getInt("topicId");
            String topicName = savedInstanceState.getString("topicName");
            selectedPartIndex = savedInstanceState.getInt("position");
            // The cover URI is stored under the "topicUrl" key by onSaveInstanceState.
            coverUrl = savedInstanceState.getString("topicUrl");
            draft = (ArticleDraft) savedInstanceState.getSerializable("article");
            uploadToken = savedInstanceState.getString("token");
            uploadDomain = savedInstanceState.getString("domain");
            draft.setTag(title);
            draft.setType(topicId);
            draft.setUrl(topicName);
            draft.setExt(coverUrl);
            parts.clear();
            // Refills the existing list instead of assigning a new one, so partAdapter keeps
            // showing the same list.
            parts.addAll((ArrayList<ArticlePartInfo>) savedInstanceState.getSerializable("content"));
            // The title watcher is already attached at this point, so this setText also runs
            // saveArticle(true), after parts has been refilled.
            titleEdit.setText(title);
            topicView.setText(topicName);
            // A part left in AppRoot while the screen was recreated is appended here and then
            // cleared from AppRoot, so a second restore cannot add it twice.
            if (AppRoot.getInstance().getArticlePartInfo() != null) {
                parts.add(AppRoot.getInstance().getArticlePartInfo());
                partAdapter.notifyDataSetChanged();
                partOrderView.setText(String.format(getResources()
                        .getString(R.string.str_edit_article_share_part_order), parts.size() + 1));
                partOrderSecondView.setText(String.format(getResources()
                        .getString(R.string.str_edit_article_share_part_order), parts.size() + 2));
                AppRoot.getInstance().setArticlePartInfo(null);
            } else {
                partOrderView.setText(String.format(getResources()
                        .getString(R.string.str_edit_article_share_part_order), parts.size() + 1));
                partOrderSecondView.setText(String.format(getResources()
                        .getString(R.string.str_edit_article_share_part_order), parts.size() + 2));
                partAdapter.notifyDataSetChanged();
            }
            if (!TextUtils.isEmpty(coverUrl)) {
                coverTip1.setTextColor(getResources().getColor(R.color.black));
                coverTip2.setTextColor(getResources().getColor(R.color.black));
            } else {
                coverTip1.setTextColor(getResources().getColor(R.color.gray_5));
                coverTip2.setTextColor(getResources().getColor(R.color.gray_5));
            }
            ImageLoader.getInstance().displayImage(coverUrl, coverImage);
        }

        // Runs on every creation, including restores. PicTokenEvent and ArticleTopicEvent bring
        // the results back on the main thread.
        ArticleManager.getInstance().loadPicToken();
        ArticleManager.getInstance().loadArticleTopics();
    }

    /**
     * Saves the screen fields, parts, selected index, draft and upload credentials under the keys
     * onCreate reads back. The topic text is saved as displayed, not only the name.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString("title", titleEdit.getText().toString());
        bundle.putInt("topicId", topicId);
        bundle.putString("topicName", topicView.getText().toString());
        bundle.putString("topicUrl", coverUrl);
        bundle.putSerializable("content", parts);
        bundle.putInt("position", selectedPartIndex);
        bundle.putSerializable("article", draft);
        bundle.putString("token", uploadToken);
        bundle.putString("domain", uploadDomain);
    }

    /**
     * The upload dialog cannot be cancelled by back or by touching outside, so it stays up until
     * dismissUploadProgress is called on success or failure.
     */
    private void createUploadDialog() {
        uploadDialog = new Dialog(this, R.style.loading_dialog);
        uploadDialog.setCancelable(false);
        uploadDialog.setCanceledOnTouchOutside(false);
        uploadDialog.setContentView(R.layout.dialog_upload_article);
        progressView = (TasksCompletedView) uploadDialog.findViewById(R.id.pb_progress);
    }

    /**
     * Finds the header and footer views, loads the draft from the intent or creates a new one, and
     * then builds partAdapter. The adapter is built last because loading the draft can replace
     * parts with a freshly parsed list.
     */
    private void initViews() {
        leftButton = (ImageView) findViewById(R.id.iv_actionbar_left);
        rightButton = (TextView) findViewById(R.id.tv_actionbar_right);
        secondRightButton = (TextView) findViewById(R.id.tv_actionbar_second_right);

        ListView listView = (ListView) findViewById(R.id.lv_content);
        View footerView = ViewUtil2
                .inflateView(R.layout.item_footer_add_edit_part);
        View headerView = ViewUtil2
                .inflateView(R.layout.item_header_edit_part);

        coverLayout = (RelativeLayout) headerView.findViewById(R.id.rly_cover);

        titleEdit = (EditText) headerView.findViewById(R.id.et_title);
        titleClearButton = (ImageView) headerView.findViewById(R.id.iv_delete);
        topicView = (TextView) headerView.findViewById(R.id.tv_add_topic);
        coverImage = (ImageView) headerView.findViewById(R.id.iv_icon);
        coverTip1 = (TextView) headerView.findViewById(R.id.tv_tip1);
        coverTip2 = (TextView) headerView.findViewById(R.id.tv_tip2);
        footerLayout = (LinearLayout) footerView
                .findViewById(R.id.lly_footer_root);
        partOrderView = (TextView) footerView.findViewById(R.id.tv_title);
        partOrderSecondView = (TextView) footerView.findViewById(R.id.tv_second_title);
        // Header and footer are added before setAdapter, and list positions therefore include the
        // header.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);

        // The title is set from the draft before bindListeners attaches the text watcher, so
        // filling the screen here does not trigger a save.
        draft = (ArticleDraft) getIntent().getSerializableExtra("value");
        isModify = getIntent().getBooleanExtra("isModify", false);

        if (draft != null) {
            if (draft.getTag() != null) {
                titleEdit.setText(draft.getTag());
            }
            // The draft stores the topic name with setUrl and the topic id with setType; the id is
            // loaded only when a name is present.
            if (!TextUtils.isEmpty(draft.getUrl())) {
                topicView.setText(draft.getUrl());
                topicId = draft.getType();
            }

            if (!TextUtils.isEmpty(draft.getExt())) {
                coverUrl = draft.getExt();
                ImageLoader.getInstance().displayImage(coverUrl, coverImage);
            }

            if (!TextUtils.isEmpty(coverUrl)) {
                coverTip1.setTextColor(getResources().getColor(R.color.black));
                coverTip2.setTextColor(getResources().getColor(R.color.black));
            } else {
                coverTip1.setTextColor(getResources().getColor(R.color.gray_5));
                coverTip2.setTextColor(getResources().getColor(R.color.gray_5));
            }

            // The draft keeps the parts as JSON in its publish-date field; parseArticleParts turns
            // it back into a list that replaces parts.
            if (!TextUtils.isEmpty(draft.getPublishDate())) {
                parts = JsonUtils.parseArticleParts(draft.getPublishDate());
            }

            originalParts.addAll(parts);
            partOrderView.setText(String.format(
                    getResources().getString(R.string.str_edit_article_share_part_order), parts.size() + 1));
            partOrderSecondView
                    .setText(String.format(getResources().getString(R.string.str_edit_article_share_part_order), parts.size() + 2));
        } else {
            // A new draft is filled from the logged-in user's profile and, when present, the
            // current honor level. AppRoot.getUser() is used without a null check.
            User user = AppRoot.getUser();
            draft = new ArticleDraft();
            draft.setTitle(user.getUsername());
            draft.setAuthor(user.getAvatar());
            draft.setSummary(user.getNickname());
            if (AppRoot.getHonorInfo() != null) {
                draft.setCover(AppRoot.getHonorInfo().getCurrentLevel());
            }
            draft.setContent(user.getAddress());
            // No parts yet, so the footer labels start at 1 and 2.
            partOrderView.setText(String.format(
                    getResources().getString(R.string.str_edit_article_share_part_order), 1));
            partOrderSecondView.setText(String.format(getResources()
                    .getString(R.string.str_edit_article_share_part_order), 2));
        }

        partAdapter = new ArticlePartAdapter(this, parts,
                Configs.ArticleStatus.EDIT,
                new ArticlePartAdapter.OnPartActionListener() {
                    // Removes the part, then renumbers the footer labels. It does not save the
                    // draft.
                    @Override
                    public void onDelete(int position) {
                        parts.remove(position);
                        partAdapter.notifyDataSetChanged();
                        partOrderView.setText(String.format(getResources()
                                .getString(R.string.str_edit_article_share_part_order), parts.size() + 1));
                        partOrderSecondView.setText(String.format(getResources()
                                .getString(R.string.str_edit_article_share_part_order), parts.size() + 2));
                    }

                    // Remembers the index so the result can replace this part, and passes its
                    // images and text to EditPartActivity.
                    @Override
                    public void onEdit(int position) {
                        selectedPartIndex = position;
                        Intent intent = new Intent(EditArticleShareActivity.this,
                                EditPartActivity.class);
                        intent.putExtra("fromview", TAG);
                        intent.putExtra("intent_selected_picture",
                                parts.get(position).getImgUrlList());
                        intent.putExtra("value", parts.get(position).getContent());
                        startActivityForResult(intent, REQUEST_EDIT_PART);

                    }
                });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count the header view first. Example: with one header, position 1
                // is parts index 0, and the footer position gives index parts.size(), which the
                // range check rejects.
                int index = position - ((ListView) parent).getHeaderViewsCount();
                if (index < 0 || index >= parts.size()) {
                    return;
                }
                selectedPartIndex = index;
                Intent intent = new Intent(EditArticleShareActivity.this,
                        EditPartActivity.class);
                intent.putExtra("fromview", TAG);
                intent.putExtra("intent_selected_picture",
                        parts.get(index).getImgUrlList());
                intent.putExtra("value", parts.get(index).getContent());
                startActivityForResult(intent, REQUEST_EDIT_PART);
            }
        });
        listView.setAdapter(partAdapter);
    }

    /**
     * Only RESULT_OK is handled; a cancelled editor leaves the parts and cover unchanged and
     * nothing is saved.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_EDIT_PART) {
                ArticlePartInfo part = (ArticlePartInfo) data
                        .getSerializableExtra("value");
                // A missing part in the result leaves the list as it was, but the draft is still
                // saved.
                if (part != null) {
                    parts.set(selectedPartIndex, part);
                    partAdapter.notifyDataSetChanged();
                }
                saveArticle(true);
            } else if (requestCode == REQUEST_SELECT_COVER) {
                // The cover is replaced by whatever comes back, even an empty value, which greys
                // the tips again.
                coverUrl = data.getStringExtra("result");
                ImageLoader.getInstance().displayImage(coverUrl, coverImage);
                if (!TextUtils.isEmpty(coverUrl)) {
                    coverTip1.setTextColor(getResources().getColor(R.color.black));
                    coverTip2.setTextColor(getResources().getColor(R.color.black));
                } else {
                    coverTip1.setTextColor(getResources().getColor(R.color.gray_5));
                    coverTip2.setTextColor(getResources().getColor(R.color.gray_5));
                }
                saveArticle(true);
            }

        }
    }

    /**
     * Attaches the title watcher and sends every clickable view to onClick, which dispatches on
     * view id.
     */
    private void bindListeners() {
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button's visibility follows the title only while the field has focus;
                // setText from code with no focus leaves it as it is.
                if (titleEdit.isFocused()) {
                    if (s.toString().length() > 0) {
                        titleClearButton.setVisibility(View.VISIBLE);
                    } else {
                        titleClearButton.setVisibility(View.GONE);
                    }
                }

                // Every title change, typed or set from code, saves the draft at once.
                saveArticle(true);
            }
        });

        titleClearButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        secondRightButton.setOnClickListener(this);
        topicView.setOnClickListener(this);
        coverLayout.setOnClickListener(this);
        footerLayout.setOnClickListener(this);
    }

    /**
     * Exit prompt. One touch callback deletes the draft unless an existing article is being
     * modified; the other saves it. Both then close the screen.
     */
    private void showSaveDialog() {
        final SelectDialog2 dialog = new SelectDialog2(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent(getResources().getString(R.string.str_edit_article_save_dialog_content));
        dialog.setLeftText(getResources().getString(R.string.btn_not_save));
        dialog.setRightText(getResources().getString(R.string.btn_save));
        dialog.setListener(new TouchListener() {
                 @Override
                 public void onDown(View v, int x, int y, Object extra) {
                     if (!isModify) {
                         ArticleManager.getInstance().deleteDraft(draft);
                     }
                     dialog.dismiss();
                     EditArticleShareActivity.this.finish();
                 }

                 @Override
                 public void onUp(View v, int x, int y, Object extra) {
                     // When modifying, the draft is saved without resetting its sort, read count
                     // and version; a new article goes through saveArticle(true) and shows a saved
                     // toast.
                     if (isModify) {
                         saveDraftLocal();
                     }else {
                         saveArticle(true);
                         ToastUtil.showCenterToast(getResources().getString(R.string.str_edit_article_save_draft_success));
                     }
                     // Both the save path and the closing of the screen flag AppRoot so the user's
                     // article list reloads.
                     AppRoot.getInstance().setIsRefreshMyArticleShare(true);
                     dialog.dismiss();
                     EditArticleShareActivity.this.finish();
                 }
             }
        );
        dialog.show();

    }

    /**
     * Same copy as saveArticle, but it leaves the draft's sort, read count and version as they
     * were. Nothing is stored when no user is logged in, or when topic, title, cover and parts are
     * all empty.
     */
    private void saveDraftLocal() {
        String topic = topicView.getText().toString();
        String title = this.titleEdit.getText().toString();
        String topicImg = this.coverUrl;
        if (AppRoot.getUser() != null) {
            if (!TextUtils.isEmpty(topic) || !TextUtils.isEmpty(title)
                    || !TextUtils.isEmpty(topicImg) || parts.size() > 0) {
                draft.setType(topicId);
                draft.setUrl(topic);
                draft.setTag(title);
                draft.setExt(topicImg);
                draft.setStatus(articleTypeValue);
                // Stores the current time twice, as formatted text and as seconds in string form.
                draft.setRemark(TimeUtils.formatDate(System.currentTimeMillis()));
                draft.setExtra("" + TimeUtils.toSeconds(System.currentTimeMillis()));
                // Parts are stored as JSON with the flag false; publishArticle uses true for the
                // upload content.
                String jsonString = JsonUtils.articlePartsToJson(parts, false);
                draft.setPublishDate(jsonString);
                ArticleManager.getInstance().saveDraft(draft);
            }
        }
    }

    /**
     * Copies topic, title, cover and parts into the draft and stores it, with the same user and
     * not-all-empty guards as saveDraftLocal. isSave chooses the stored version: 0 for ordinary
     * saves and 5 for the save made after a successful publish.
     */
    private void saveArticle(boolean isSave) {
        String topic = topicView.getText().toString();
        String title = this.titleEdit.getText().toString();
        String topicImg = this.coverUrl;
        if (AppRoot.getUser() != null) {
            if (!TextUtils.isEmpty(topic) || !TextUtils.isEmpty(title)
                    || !TextUtils.isEmpty(topicImg) || parts.size() > 0) {

                draft.setType(topicId);
                draft.setUrl(topic);
                draft.setTag(title);
                draft.setExt(topicImg);
                // Sort and read count are reset to 0 on every save.
                draft.setSort(0);
                draft.setReadCount(0);
                draft.setRemark(TimeUtils.formatDate(System.currentTimeMillis()));
                draft.setExtra("" + TimeUtils.toSeconds(System.currentTimeMillis()));
                draft.setStatus(articleTypeValue);
                String jsonString = JsonUtils.articlePartsToJson(parts, false);
                draft.setPublishDate(jsonString);
                if (isSave) {
                    draft.setVersion(0);
                } else {
                    draft.setVersion(5);
                }
                ArticleManager.getInstance().saveDraft(draft);
            }
        }
    }

    /**
     * Full-screen cover preview (-1 is MATCH_PARENT for width and height). Its back icon only
     * closes it; its confirm action closes it and opens the picker for a single new cover.
     */
    private void createCoverPopup() {
        coverPopup = new PopupWindow(-1, -1);
        View popView = ViewUtil2
                .inflateView(R.layout.popup_cover_full_screen);
        coverPopup.setContentView(popView);

        popupCoverView = (ImageView) popView.findViewById(R.id.iv_icon);
        ImageView back = (ImageView) popView.findViewById(R.id.iv_actionbar_left);
        TextView confirm = (TextView) popView.findViewById(R.id.tv_actionbar_right);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coverPopup.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coverPopup.dismiss();
                Intent intent = new Intent(EditArticleShareActivity.this,
                        SelectPictureActivity.class);
                intent.putExtra("fromview", TAG);
                intent.putExtra(SelectPictureActivity.MAX_NUM_KEY, 1);
                startActivityForResult(intent, REQUEST_SELECT_COVER);
            }
        });
    }

    /**
     * Full-screen, focusable topic menu that closes on an outside touch or a tap on its root
     * layout. Choosing a topic shows it with a formatted label, stores its id and saves the draft.
     */
    private void createTopicPopup() {
        topicPopup = new PopupWindow(-1, -1);
        topicPopup.setOutsideTouchable(true);
        topicPopup.setFocusable(true);
        View popupView = ViewUtil2.inflateView(R.layout.menu_add_topic);
        ListView lvContent = (ListView) popupView.findViewById(R.id.lv_content);
        LinearLayout layout = (LinearLayout) popupView
                .findViewById(R.id.lly_root);
        topicAdapter = new ArticleTopicAdapter(this, topics);
        lvContent.setAdapter(topicAdapter);
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArticleTopic topic = ((ArticleTopicAdapter) parent
                        .getAdapter()).getTopic(position);
                // The topic view shows the formatted string, and that text is what is saved as the
                // topic name and checked for emptiness.
                topicView.setText(String.format(getResources()
                        .getString(R.string.str_edit_article_add_topic_second), topic.getName()));
                topicId = topic.getId();
                saveArticle(true);
                topicPopup.dismiss();
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topicPopup.dismiss();
            }
        });
        topicPopup.setContentView(popupView);
    }

    /**
     * Appends a delivered part, renumbers the footer and saves; a null part is ignored.
     */
    public void onEventMainThread(ArticlePartInfo part) {
        if (part != null) {
            parts.add(part);
            partAdapter.notifyDataSetChanged();
            partOrderView.setText(String.format(getResources()
                    .getString(R.string.str_edit_article_share_part_order), parts.size() + 1));
            partOrderSecondView.setText(String.format(getResources()
                    .getString(R.string.str_edit_article_share_part_order), parts.size() + 2));
            saveArticle(true);
        }
    }

    /**
     * A successful topic load replaces the menu contents and saves the draft; a failure opens
     * login only when the event says login is needed.
     */
    public void onEventMainThread(ArticleTopicEvent event) {
        if (event.isSuccess()) {
            topics.clear();
            topics.addAll(event.getTopics());
            topicAdapter.notifyDataSetChanged();
            saveArticle(true);
        } else {
            if (event.isLoginNeeded()) {
                showLoginIfNeeded();
            }
        }
    }

    /**
     * Enables publishing and shows the preview button only under the same four conditions
     * isArticleComplete checks.
     */
    private void updateRightButtons() {
        String topic = topicView.getText().toString();
        String title = this.titleEdit.getText().toString();
        if (TextUtils.isEmpty(topic) || TextUtils.isEmpty(title)
                || TextUtils.isEmpty(coverUrl) || parts.size() <= 0) {
            rightButton.setEnabled(false);
            secondRightButton.setVisibility(View.GONE);
        } else {
            rightButton.setEnabled(true);
            secondRightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Complete means a topic label, a title, a cover and at least one part. Example: a title,
     * topic and cover with no parts give false.
     */
    private boolean isArticleComplete() {
        String topic = topicView.getText().toString();
        String title = this.titleEdit.getText().toString();
        if (TextUtils.isEmpty(topic) || TextUtils.isEmpty(title)
                || TextUtils.isEmpty(coverUrl) || parts.size() <= 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shows the save prompt when a user is logged in and any of topic, title or cover is set, and
     * also whenever parts is not empty; otherwise the screen closes without asking.
     */
    private void handleExit() {
        User user = AppRoot.getUser();
        String topic = topicView.getText().toString();
        String title = this.titleEdit.getText().toString();
        String topicImg = this.coverUrl;
        if (user != null && (!TextUtils.isEmpty(topic) || !TextUtils.isEmpty(title)
                || !TextUtils.isEmpty(topicImg)) || parts.size() > 0) {
            showSaveDialog();
        } else {
            finish();
        }
    }

    /**
     * Back first closes an open cover preview and only otherwise leads to the exit check.
     */
    @Override
    public void onBackPressed() {
        if (coverPopup != null && coverPopup.isShowing()) {
            coverPopup.dismiss();
        } else {
            handleExit();
        }
    }

    /**
     * Opens the blocking dialog at progress 2; the cover upload then moves it to 5 and 10.
     */
    private void showUploadProgress() {
        if (uploadDialog != null) {

            uploadDialog.show();
            progressView.setProgress(2);
        }
    }

    private void dismissUploadProgress() {
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
        }
    }

    /**
     * Handles every view registered in bindListeners, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_delete:
                titleEdit.setText("");
                break;
            case R.id.iv_actionbar_left:
                if (coverPopup != null && coverPopup.isShowing()) {
                    coverPopup.dismiss();
                } else {
                    handleExit();
                }
                break;
            case R.id.tv_actionbar_right:
                MobclickAgent.onEvent(this, "clk_publish");
                if (isArticleComplete()) {
                    // Both upload credentials must be present. Without them a network error toast
                    // is shown and a new token request is sent, so a later tap can succeed once
                    // PicTokenEvent arrives.
                    if (!TextUtils.isEmpty(uploadToken) && !TextUtils.isEmpty(uploadDomain)) {
                        showUploadProgress();
                        System.out.println("startTime="
                                + TimeUtils.formatDateTimeNormalized(System
                                .currentTimeMillis()));
                        uploadCover(uploadToken, uploadDomain);
                    } else {
                        ToastUtil.showCenterToast(getResources()
                                .getString(R.string.network_error));
                        ArticleManager.getInstance().loadPicToken();
                    }

                } else {
                    // Shown when isArticleComplete fails, both here and for preview.
                    ToastUtil.showCenterToast("请完成文章信息");
                }

                break;
            case R.id.tv_actionbar_second_right:
                MobclickAgent.onEvent(this, "clk_preview");
                if (isArticleComplete()) {
                    // Preview gets a new ArticleInfo built from the current screen and the live
                    // parts list, not the saved draft.
                    Intent intent = new Intent(this, PreArticleActivity.class);
                    ArticleInfo articleInfo = new ArticleInfo();
                    articleInfo.setTitle(titleEdit.getText().toString());
                    articleInfo.setTopic(topicView.getText().toString());
                    articleInfo.setArticlePartInfoList(parts);
                    articleInfo.setTopicUrl(coverUrl);
                    intent.putExtra("value", articleInfo);
                    startActivity(intent);
                } else {
                    ToastUtil.showCenterToast("请完成文章信息");
                }

                break;
            case R.id.lly_footer_root:
                // At most 10 parts. Example: with 10 parts the toast shows and no picker opens.
                if (parts.size() >= 10) {
                    ToastUtil.showCenterToast(String.format(
                            getResources().getString(R.string.str_edit_article_most_part)));
                    break;
                }
                // Opened without a request code, so no onActivityResult follows; this screen adds
                // parts through onEventMainThread(ArticlePartInfo) and the part restored from
                // AppRoot.
                Intent intent = new Intent(this, SelectPictureActivity.class);
                intent.putExtra("fromview", TAG);
                intent.putExtra(SelectPictureActivity.MAX_NUM_KEY, 9);
                startActivity(intent);
                break;
            case R.id.tv_add_topic:
                if (topicPopup != null) {
                    topicPopup.showAsDropDown(topicView);
                }
                break;
            case R.id.rly_cover:
                // With no cover the picker opens straight away for one image; with a cover the
                // full-screen preview opens first, and its confirm action starts the same picker.
                if (TextUtils.isEmpty(coverUrl)) {
                    intent = new Intent(this, SelectPictureActivity.class);
                    intent.putExtra("fromview", TAG);
                    intent.putExtra(SelectPictureActivity.MAX_NUM_KEY, 1);
                    startActivityForResult(intent, REQUEST_SELECT_COVER);
                } else {
                    if (coverPopup != null) {
                        coverPopup.showAsDropDown(findViewById(R.id.view));
                        ImageLoader.getInstance().displayImage(coverUrl, popupCoverView, displayOptions);
                    }
                }
                break;
        }
    }

    /**
     * First step of publishing. A missing cover file closes the progress dialog and stops without
     * a message.
     */
    private void uploadCover(final String token, final String domain) {
        progressView.setProgress(5);

        // strip the "file://" scheme to get the local path
        String oldPath = coverUrl.substring(7, coverUrl.length());
        final File file = new File(oldPath);
        if (file.exists()) {
            // Upload key is a random number below 100000000, an underscore, the current time in
            // milliseconds and ".jpg".
            String keyPrefix = "" + (int) (Math.random() * 100000000);
            final String key = keyPrefix + "_" + System.currentTimeMillis()
                    + ".jpg";
            new QiniuUploader().upload(file, key, token,
                    new UploadCallback() {
                        @Override
                        public void onComplete(String key, ResponseInfo info,
                                                 JSONObject response) {
                            // Only when info.isOK() holds does the flow go on to the part images.
                            // Otherwise the dialog closes with a failure toast.
                            if (info.isOK()) {
                                // The cover's remote address is recorded before the part uploads
                                // start, so publishArticle can read it at the end of the chain.
                                uploadedPicUrl = domain + "/" + key;
                                progressView.setProgress(10);
                                uploadPartImages(token, domain);
                            } else {
                                dismissUploadProgress();
                                ToastUtil
                                        .showCenterToast(getResources()
                                                .getString(
                                                        R.string.str_edit_article_upload_pic_failed));
                            }
                        }
                    }, null);
        } else {
            dismissUploadProgress();
        }
    }

    /**
     * Synchronized so that two upload callbacks cannot change uploadedCount at the same time. It
     * finds the image whose key matches, records its remote address in that part's network list
     * and updates progress, and the image that makes the counts equal calls publishArticle.
     */
    private synchronized void onPartImageUploaded(String domain, final String key) {
        for (int partsIndex = 0; partsIndex < uploadParts.size(); ++partsIndex) {
            ArticlePartInfo part = uploadParts.get(partsIndex);
            for (int i = 0; i < part.getImgUrlList().size(); ++i) {
                if (key.equals(part.getKeyList().get(i))) {
                    String url = domain + "/" + key;
                    part.getImgNetUrlList().set(i, url);
                    ++uploadedCount;
                    // the part images fill the progress from 20 to 100
                    float process = (float) uploadedCount / totalUploadCount * 80 + 20;
                    progressView.setProgress((int) process);
                    if (uploadedCount == totalUploadCount) {
                        publishArticle(uploadParts);
                    }
                }
            }
        }
    }

    /**
     * Gives a fresh key to each local image that still exists, clones the parts into uploadParts,
     * then uploads each of those images under its key. Keys are written before cloning so the
     * clones carry them for onPartImageUploaded to match against.
     */
    private void uploadPartImages(final String token, final String domain) {
        QiniuUploader uploader = new QiniuUploader();
        // Counters and clones are reset so a repeated publish starts from zero.
        uploadedCount = 0;
        totalUploadCount = 0;
        uploadParts.clear();
        // assign an upload key to every local image
        for (int i = 0; i < parts.size(); ++i) {
            ArticlePartInfo part = parts.get(i);
            for (int j = 0; j < part.getImgUrlList().size(); ++j) {
                int length = part.getImgUrlList().get(j).length();
                // Image paths are treated like coverUrl: the first seven characters are dropped to
                // get a local file path.
                String oldPath = part.getImgUrlList().get(j)
                        .substring(7, length);
                File file = new File(oldPath);
                // Images whose file no longer exists get no new key and are not counted or
                // uploaded. If none exist, totalUploadCount stays 0 and the article is published
                // directly once the loops end.
                if (file.exists()) {
                    String keyPrefix = "" + (int) (Math.random() * 100000000);
                    String key = keyPrefix + "_" + System.currentTimeMillis()
                            + ".jpg";
                    part.getKeyList().set(j, key);
                }
            }
        }
        for (int i = 0; i < parts.size(); ++i) {
            ArticlePartInfo part;
            try {
                // A failed clone adds null, which keeps uploadParts at the same length and order
                // as parts.
                part = (ArticlePartInfo) parts.get(i).clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                part = null;
            }
            uploadParts.add(part);
        }
        // totalUploadCount grows inside this loop while uploads are already being started.
        for (int i = 0; i < parts.size(); ++i) {
            ArticlePartInfo part = parts.get(i);
            for (int j = 0; j < part.getImgUrlList().size(); ++j) {
                int length = part.getImgUrlList().get(j).length();
                String oldPath = part.getImgUrlList().get(j)
                        .substring(7, length);
                File file = new File(oldPath);
                if (file.exists()) {
                    ++totalUploadCount;
                    String key = part.getKeyList().get(j);
                    // Each image is sent as the file ImageUtils makes after compressing it with
                    // the bounds 480 and 800, not the original file.
                    File dest = ImageUtils.toFile(ImageUtils.compress(oldPath, 480.0F, 800.0F));
                    uploader.upload(dest, key, token,
                            new UploadCallback() {
                                @Override
                                public void onComplete(
                                        String key, ResponseInfo info,
                                        JSONObject response) {
                                    Log.i("qiniu", key + ",\r\n " + info
                                            + ",\r\n " + response);
                                    // A failed image closes the progress dialog without a message;
                                    // the counts then never meet, so publishArticle is not called.
                                    if (info.isOK()) {
                                        onPartImageUploaded(domain, key);
                                    } else {
                                        dismissUploadProgress();
                                    }
                                }
                            }, null);
                }
            }
        }
        // With no image to upload, publishing starts at once.
        if (totalUploadCount == 0) {
            publishArticle(uploadParts);
        }
    }

    /**
     * Shows the server message in a dialog whose one callback closes it; an empty message shows
     * nothing.
     */
    private void showMessageDialog(String content) {
        if (!TextUtils.isEmpty(content)) {
            final SelectDialog2 dialog = new SelectDialog2(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContent(content);
            dialog.setLeftTextRes(R.string.btn_know);
            dialog.setSingleButtonMode(false);
            dialog.setListener(new TouchListener() {

                @Override
                public void onDown(View v, int x, int y, Object extra) {
                    dialog.dismiss();
                }

                @Override
                public void onUp(View v, int x, int y, Object extra) {

                }
            });
            dialog.show();

        }
    }

    /**
     * Handles the publish result. Published: progress 100, store the returned id with setSource,
     * save with version 5, delete the draft when modifying, flag the list refresh and close. Not
     * published: save normally and show the returned message. Failure: close the dialog and open
     * login only if needed.
     */
    public void onEventMainThread(UploadArticleEvent event) {
        if (event.isSuccess()) {
            boolean published = event.getPublished();
            if (published) {
                String id = event.getTitle();
                progressView.setProgress(100);
                dismissUploadProgress();
                draft.setSource(id);
                saveArticle(false);
                if (isModify) {
                    ArticleManager.getInstance().deleteDraft(draft);
                }
                AppRoot.getInstance().setIsRefreshMyArticleShare(true);
                EditArticleShareActivity.this.finish();
            } else {
                dismissUploadProgress();
                saveArticle(true);
                showMessageDialog(event.getContent());
            }
        } else {
            dismissUploadProgress();
            if (event.isLoginNeeded()) {
                showLoginIfNeeded();
            }
        }
    }

    /**
     * Stores the token and the picture domain that the publish button checks.
     */
    public void onEventMainThread(PicTokenEvent event) {
        if (event.isSuccess()) {
            this.uploadToken = event.getToken();
            this.uploadDomain = event.getPicUrl();
        } else {
            if (event.isLoginNeeded()) {
                showLoginIfNeeded();
            }
        }
    }

    /**
     * Last step of publishing. The parts go as JSON built with the flag true, and the cover goes
     * in a small object holding uploadedPicUrl and flag 1. A JSON error only prints a stack trace,
     * so the upload dialog stays open.
     */
    private void publishArticle(ArrayList<ArticlePartInfo> uploadParts) {
        final String title = titleEdit.getText().toString();
        String content = JsonUtils.articlePartsToJson(uploadParts, true);

        try {
            JSONObject timeLine = new JSONObject();
            timeLine.put("url", uploadedPicUrl);
            timeLine.put("flag", 1);
            ArticleManager.getInstance().uploadArticle(title, topicId, timeLine, content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Page start here and page end in onPause give Umeng matching calls for each visit.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    /**
     * Popups still showing are dismissed before their references are dropped, so no window stays
     * attached to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (topicPopup != null) {
            if (topicPopup.isShowing()) {
                topicPopup.dismiss();
            }
            topicPopup = null;
        }
        if (coverPopup != null) {
            if (coverPopup.isShowing()) {
                coverPopup.dismiss();
            }
            coverPopup = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }


    /** Hides the window's own title bar; the page draws its header in the layout. */
    private void setTitleBarVisible(boolean visible) {
        if (getActionBar() != null) {
            if (visible) {
                getActionBar().show();
            } else {
                getActionBar().hide();
            }
        }
    }
}
