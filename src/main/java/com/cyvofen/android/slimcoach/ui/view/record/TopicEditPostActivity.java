/*
 * Screen for writing a post under a topic: the content field is locked to start with the coloured
 * topic title, pictures are collected in a grid, and publishing runs as a chain of asynchronous
 * steps. onCreate requests a picture upload token, and the PicTokenEvent handler stores token and
 * domain. The publish button either asks GroupManager to add the group first and resumes in the
 * GroupAddEvent handler, or goes straight to uploading. Pictures are uploaded with QiniuUploader;
 * once all of them succeed, publishPost passes the URLs to PostBiz, and the UploadPostEvent
 * handler either finishes with RESULT_OK or shows the returned alert.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.qiniu.android.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.event.GroupAddEvent;
import com.cyvofen.android.slimcoach.event.PicTokenEvent;
import com.cyvofen.android.slimcoach.event.UploadPostEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.ShowSelectedImagesActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.util.ImageUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import listener.EmptyActionBarListener;
import listener.TouchListener;

import upload.QiniuUploader;
import upload.UploadCallback;

import api.PostBiz;
import api.ArticleManager;
import api.GroupManager;

import adapter.ImageGridAdapter2;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class TopicEditPostActivity extends BaseFragmentActivity {
    /**
     * Request code for the picture picker, matched in onActivityResult to append the chosen
     * pictures.
     */
    public static final int REQUEST_CODE_PICK_PICTURE = 3001;
    private static final String KEY_TOPIC_ID = "EXTRA_KEY_TOPIC_ID";
    private static final String KEY_TOPIC_TITLE = "EXTRA_KEY_TOPIC_TITLE";
    private static final String KEY_ADD = "EXTRA_KEY_ADD";
    public static final String TAG = TopicEditPostActivity.class.getSimpleName();

    /**
     * Starts for a result without the add flag, so isAdd reads false and publishing first goes
     * through GroupManager.addGroup. The context is cast to Activity, so it must be one.
     */
    public static void start(Context context, String topicId, String topicTitle, int requestCode) {
        Intent intent = new Intent(context, TopicEditPostActivity.class);
        intent.putExtra(KEY_TOPIC_ID, topicId);
        intent.putExtra(KEY_TOPIC_TITLE, topicTitle);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the other start but also stores the add flag; passing true lets publishing skip the
     * addGroup step.
     */
    public static void start(Context context, String topicId, String topicTitle, boolean isAdd,
                             int requestCode) {
        Intent intent = new Intent(context, TopicEditPostActivity.class);
        intent.putExtra(KEY_TOPIC_ID, topicId);
        intent.putExtra(KEY_TOPIC_TITLE, topicTitle);
        intent.putExtra(KEY_ADD, isAdd);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    private ActionBar actionBar;
    private EditText titleEdit;
    private EditText contentEdit;
    private TextView titleNumberText;
    private TextView contentNumberText;
    private GridView gridView;
    private ImageGridAdapter2 adapter;
    /**
     * Picture entries for the post, shared with the grid adapter, so every change must be followed
     * by notifyDataSetChanged. uploadPictures treats everything after the first seven characters
     * of an entry as a file path.
     */
    private ArrayList<String> selectedPictures = new ArrayList<>();
    /**
     * Topic title with a foreground colour span; it is written back into the content field
     * whenever the title prefix is damaged.
     */
    private SpannableString titleSpan;
    private boolean isAdd;

    private String topicId;
    /**
     * Filled by the PicTokenEvent handler; publishing does not start until both domain and token
     * are non-empty.
     */
    private String domain;
    private String topicTitle = "";
    private String token;
    /**
     * Reset at the start of each upload run; a post is published when uploadedCount reaches
     * pictureCount.
     */
    private int uploadedCount = 0;
    private int pictureCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_edit_post);
        initViews();
        bindListeners();
        ArticleManager.getInstance().loadPicToken();
    }

    private void initViews() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        titleEdit = (EditText) findViewById(R.id.et_title);
        contentEdit = (EditText) findViewById(R.id.et_content);
        titleNumberText = (TextView) findViewById(R.id.tv_number);
        contentNumberText = (TextView) findViewById(R.id.tv_content_number);
        gridView = (GridView) findViewById(R.id.gv_content);
        EditText titleText = (EditText) findViewById(R.id.tv_topic_title);
        if (getIntent() != null) {
            topicId = getIntent().getStringExtra(KEY_TOPIC_ID);
            topicTitle = getIntent().getStringExtra(KEY_TOPIC_TITLE);
            isAdd = getIntent().getBooleanExtra(KEY_ADD, false);
            // Putting the coloured title into the content field makes it the fixed prefix that the
            // listeners below defend.
            titleSpan = new SpannableString(topicTitle);
            titleSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#29ccb1")), 0, topicTitle.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentEdit.setText(titleSpan);
            titleText.setText(titleSpan);
        } else {
            titleSpan = new SpannableString("");
        }
        // Counters show the starting lengths; the content count includes the title prefix.
        titleNumberText.setText(String.format(getResources().getString(R.string.str_edit_group_content_title_number_hint),
                titleEdit.getText().toString().length()));
        contentNumberText.setText(String.format(getResources().getString(R.string.str_edit_group_content_content_number_hint),
                contentEdit.getText().toString().length()));
        adapter = new ImageGridAdapter2(this, selectedPictures);
        gridView.setAdapter(adapter);
    }

    private void bindListeners() {
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                tryExit();
            }

            @Override
            public void onRightTextClick() {
                super.onRightTextClick();
                MobclickAgent.onEvent(TopicEditPostActivity.this, "clk_PushPost2");
                String title = titleEdit.getText().toString().trim();
                String content = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    ToastUtil.showCenterToast(getResources().getString(R.string.str_edit_group_content_title_null));
                } else if (TextUtils.isEmpty(content) || content.length() < topicTitle.length() + 6) {
                    ToastUtil.showCenterToast(getResources().getString(R.string.str_edit_group_content_content_null));
                } else {
                    // If the token has not arrived yet, the tap only requests it again; the user
                    // must tap again after PicTokenEvent has stored it.
                    if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(token)) {
                        ArticleManager.getInstance().loadPicToken();
                    } else {
                        // upload post
                        showLoadingDialog(R.string.str_edit_group_content_uploading, false);
                        // With isAdd false the post is not sent yet: addGroup runs first and the
                        // GroupAddEvent handler makes the same upload-or-publish choice.
                        if (isAdd) {
                            if (selectedPictures.size() > 0) {
                                uploadPictures(token, domain);
                            } else {
                                publishPost(null);
                            }
                        } else {
                            GroupManager.getInstance().addGroup(topicId);
                        }
                    }
                }
            }
        });

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                titleNumberText.setText(String.format(getResources().getString(R.string.str_edit_group_content_title_number_hint),
                        titleEdit.getText().toString().length()));
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                contentNumberText.setText(String.format(getResources().getString(R.string.str_edit_group_content_content_number_hint),
                        contentEdit.getText().toString().length()));
                // keep the topic title as a fixed prefix of the content
                if (!s.toString().startsWith(topicTitle)) {
                    // setText fires this watcher again, but the restored text starts with the
                    // title, so it stops after one pass; the cursor is placed right after the
                    // prefix.
                    contentEdit.setText(titleSpan);
                    contentEdit.setSelection(topicTitle.length());
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position one past the last picture acts as the add cell and opens the
                // picker, capped at nine pictures in total: with 4 already selected, at most 5
                // more can be chosen. Any other position opens the viewer at that picture.
                if (position == selectedPictures.size()) {
                    Intent i = new Intent(TopicEditPostActivity.this, SelectPictureActivity.class);
                    i.putExtra("fromview", TAG);
                    i.putExtra(SelectPictureActivity.MAX_NUM_KEY, 9 - selectedPictures.size());
                    startActivityForResult(i, REQUEST_CODE_PICK_PICTURE);
                } else {
                    ShowSelectedImagesActivity.launch(TopicEditPostActivity.this, selectedPictures, position, false);
                }
            }
        });
        contentEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean stop = false;
                // Delete pressed while the text is no longer than the prefix restores the title
                // and consumes the key, so backspace cannot erase the prefix.
                if (keyCode == KeyEvent.KEYCODE_DEL
                        && contentEdit.getText().toString().length() <= topicTitle.length()) {
                    contentEdit.setText(titleSpan);
                    contentEdit.setSelection(topicTitle.length());
                    stop = true;
                }
                return stop;
            }
        });
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // On focus the caret is moved to just after the prefix so typing starts there.
                    contentEdit.setSelection(topicTitle.length());
                }
            }
        });
        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that lands inside the prefix moves the caret to its end.
                if (contentEdit.getSelectionStart() < topicTitle.length()) {
                    contentEdit.setSelection(topicTitle.length());
                }
            }
        });
        contentEdit.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean stop = false;
                // A long press inside the prefix is consumed after moving the caret, so its
                // default action does not run there.
                if (contentEdit.getSelectionStart() < topicTitle.length()) {
                    contentEdit.setSelection(topicTitle.length());
                    stop = true;
                }
                return stop;
            }
        });
    }

    /**
     * Uploads every selected picture that exists on disk and publishes once all of them have
     * succeeded. Pictures whose file is missing are skipped completely: they are neither uploaded
     * nor included in the published list.
     */
    private void uploadPictures(String token, final String domain) {
        uploadedCount = 0;
        pictureCount = 0;
        QiniuUploader uploader = new QiniuUploader();
        final ArrayList<String> uploadKeys = new ArrayList<>();
        final ArrayList<String> pictureUrls = new ArrayList<>();
        // pictureUrls starts as a copy of the local entries that exist on disk. Each successful
        // upload replaces its entry at the same index with domain + "/" + key, so the picture
        // order is kept.
        for (int i = 0; i < selectedPictures.size(); i++) {
            int length = selectedPictures.get(i).length();
            String path = selectedPictures.get(i).substring(7, length);
            if (new File(path).exists()) {
                pictureUrls.add(selectedPictures.get(i));
                pictureCount++;
                // Key is a random integer below 100000000, an underscore, the current milliseconds
                // and ".jpg"; it is stored at the same index as its entry in pictureUrls, which
                // lets the callback find the slot to replace.
                String key = (int) (Math.random() * 100000000) + "" + "_" + System.currentTimeMillis()
                        + ".jpg";
                uploadKeys.add(key);
                uploader.upload(ImageUtils
                        .compressImage(ImageUtils.scaleImage(path, 480F, 800F)), key, token,
                        new UploadCallback() {
                            @Override
                            public void onComplete(String key, ResponseInfo info, JSONObject response) {
                                synchronized (this) {
                                    if (info.isOK()) {
                                        // The completed key is matched against uploadKeys to find
                                        // the index whose local entry is replaced by domain + "/"
                                        // + key.
                                        for (int i = 0; i < uploadKeys.size(); i++) {
                                            if (key.equals(uploadKeys.get(i))) {
                                                String url = domain + "/" + key;
                                                uploadedCount++;
                                                pictureUrls.set(i, url);
                                                // Publishes only after the last success: with 3
                                                // pictures on disk, the third successful callback
                                                // calls publishPost.
                                                if (uploadedCount == pictureCount) {
                                                    publishPost(pictureUrls);
                                                }
                                            }
                                        }
                                    } else {
                                        // A failed upload only closes the loading dialog, and this
                                        // run publishes nothing; the user has to tap publish
                                        // again.
                                        dismissLoading();
                                    }
                                }
                            }
                        }, null);
            }
        }
        // None of the selected files existed, so the post goes out without pictures.
        if (pictureCount == 0) {
            publishPost(null);
        }
    }

    /**
     * Sends the full text, including the topic title prefix; pictureKeys is null when there are no
     * pictures.
     */
    private void publishPost(ArrayList<String> pictureKeys) {
        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();
        PostBiz.uploadPost(topicId, title, content, pictureKeys, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results leave the selection unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_PICK_PICTURE) {
                ArrayList<String> pictures = (ArrayList<String>) data
                        .getSerializableExtra("intent_selected_picture");
                // The picker returns only the new pictures, so they are appended.
                selectedPictures.addAll(pictures);
                adapter.notifyDataSetChanged();
            } else if (requestCode == ShowSelectedImagesActivity.REQUEST_CODE) {
                // The viewer returns the whole remaining list, so the selection is replaced, which
                // keeps removals made there.
                selectedPictures.clear();
                ArrayList<String> pictures = (ArrayList<String>) data
                        .getSerializableExtra("intent_selected_picture");
                selectedPictures.addAll(pictures);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(GroupAddEvent event) {
        // An event for another group only closes the loading dialog.
        if (!topicId.equals(event.getGroupId())) {
            dismissLoading();
            return;
        }
        if (event.isEnabled()) {
            // Setting isAdd means a later publish tap skips addGroup.
            isAdd = true;
            if (selectedPictures.size() > 0) {
                uploadPictures(token, domain);
            } else {
                publishPost(null);
            }
        } else {
            dismissLoading();
            // On failure the login screen is shown only when the event reports it is finished.
            if (event.isFinished()) {
                showLoginIfNeeded();
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(UploadPostEvent event) {
        // The loading dialog closes for every outcome before the result is handled.
        dismissLoading();
        if (event.isEnabled()) {
            if (event.getPublished()) {
                ToastUtil.showCenterToast(getResources().getString(R.string.str_edit_group_content_publish_success));
                setResult(RESULT_OK);
                finish();
            } else {
                // A post that was not published shows the returned title in an alert.
                showAlert(event.getTitle());
            }
        } else {
            if (event.isFinished()) {
                showLoginIfNeeded();
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(PicTokenEvent event) {
        // Stores the upload token and picture base URL used by uploadPictures to build picture
        // URLs.
        if (event.isEnabled()) {
            token = event.getToken();
            domain = event.getPicUrl();
        } else {
            if (event.isFinished()) {
                showLoginIfNeeded();
            }
        }
    }

    @Override
    public void onBackPressed() {
        tryExit();
    }

    /**
     * Leaves immediately when nothing was entered: the title is empty, the content holds only the
     * topic prefix and no picture is selected. Otherwise a confirmation dialog is shown.
     */
    private void tryExit() {
        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();
        if (TextUtils.isEmpty(title) && content.length() <= topicTitle.length()
                && selectedPictures.size() <= 0) {
            finish();
        } else {
            showExitDialog();
        }
    }

    private void showAlert(String alert) {
        // An empty alert text shows nothing.
        if (!TextUtils.isEmpty(alert)) {
            final SelectDialog2 dialog = new SelectDialog2(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContent(alert);
            dialog.setLeftTextRes(R.string.btn_know);
            dialog.setSingleButtonMode(false);
            dialog.setListener(new TouchListener() {
                @Override
                public void onDown(View v, int flag, int position, Object data) {
                    dialog.dismiss();
                }

                @Override
                public void onUp(View v, int flag, int position, Object data) {

                }
            });
            dialog.show();
        }
    }

    private void showExitDialog() {
        final SelectDialog2 dialog = new SelectDialog2(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContent(getResources().getString(R.string.str_edit_group_content_dialog_back_content));
        dialog.setLeftText(getResources().getString(R.string.btn_cancel));
        dialog.setRightText(getResources().getString(R.string.btn_confirm));
        // onDown only dismisses; onUp dismisses and also finishes the activity.
        dialog.setListener(new TouchListener() {
            @Override
            public void onDown(View v, int flag, int position, Object data) {
                dialog.dismiss();
            }

            @Override
            public void onUp(View v, int flag, int position, Object data) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        // Only the upload credentials and topic id are stored here, so a recreated screen can
        // publish without loading the token again.
        outState.putString("token", token);
        outState.putString("domain", domain);
        outState.putString("topicId", topicId);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        token = savedInstanceState.getString("token");
        domain = savedInstanceState.getString("domain");
        topicId = savedInstanceState.getString("topicId");
        super.restoreState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause for page analytics.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
