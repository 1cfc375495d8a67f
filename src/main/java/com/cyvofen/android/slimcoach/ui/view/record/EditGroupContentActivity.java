/*
 * Composes a group post from a title, a body, up to nine pictures and a checkbox flag. onCreate
 * binds the views, wires the listeners and requests an upload token, and PicTokenEvent then stores
 * the token and domain that publishing requires. Publishing uploads each existing picture with
 * QiniuUploader and swaps local entries for domain/key URLs as callbacks succeed. Once every
 * upload succeeds, it calls PostBiz.uploadPost. UploadPostEvent then closes the loading dialog and
 * either finishes or shows a message. The back and left buttons ask for confirmation when anything
 * has been entered.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.qiniu.android.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.event.PicTokenEvent;
import com.cyvofen.android.slimcoach.event.UploadPostEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.ShowSelectedImagesActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.util.ImageUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import upload.QiniuUploader;

import upload.UploadCallback;

import api.ArticleManager;

import api.PostBiz;

import listener.EmptyActionBarListener;

import listener.TouchListener;

import adapter.ImageGridAdapter2;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class EditGroupContentActivity extends BaseFragmentActivity {

    public static final String TAG = EditGroupContentActivity.class.getSimpleName();
    /**
     * Request code for the picture picker. Results are appended to the selection.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 3001;

    private ActionBar actionBar;
    private EditText titleEdit;
    private EditText contentEdit;
    private TextView titleCountView;
    private TextView contentCountView;
    private GridView imageGrid;
    private CheckBox statusCheck;
    private ImageGridAdapter2 imageAdapter;
    /**
     * Local picture entries shared with the grid adapter. The grid shows them plus an add cell at
     * index size().
     */
    private ArrayList<String> selectedPictures = new ArrayList<String>();
    private String token;
    private String domain;
    private String groupId;
    /**
     * Reset for each upload run. Publishing fires when it reaches totalImageCount.
     */
    private int uploadedCount = 0;
    private int totalImageCount = 0;
    public static final String KEY_GROUP_ID = "EXTRA_KEY_GROUP_ID";

    @Override
    protected void initView() {

    }

    @Override
    protected void saveState(Bundle b) {
        super.saveState(b);
        // Saves token, domain and group id so a re-created activity can publish without waiting
        // for another PicTokenEvent.
        b.putString("token",token);
        b.putString("domain",domain);
        b.putString("groupId",groupId);
    }

    @Override
    protected void restoreState(Bundle b) {
        token = b.getString("token");
        domain = b.getString("domain");
        groupId = b.getString("groupId");
        super.restoreState(b);
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_edit_group_content);
        checkAutoLogin();
        createPasswordTipDialog();
        // The result arrives as PicTokenEvent.
        ArticleManager.getInstance().loadPicToken();
    }

    /**
     * Binds the views, reads the group id from the intent, sets both counters for the current text
     * length (0 at start) and attaches the grid adapter. It must run before
     * createPasswordTipDialog, which uses these views.
     */
    private void checkAutoLogin() {
        actionBar = (ActionBar)findViewById(R.id.actionbar);
        titleEdit = (EditText)findViewById(R.id.et_title);
        contentEdit = (EditText)findViewById(R.id.et_content);
        titleCountView = (TextView)findViewById(R.id.tv_number);
        contentCountView = (TextView)findViewById(R.id.tv_content_number);
        imageGrid = (GridView)findViewById(R.id.gv_content);
        statusCheck = (CheckBox)findViewById(R.id.cb_status);

        if (getIntent() != null) {
            groupId = getIntent().getStringExtra(KEY_GROUP_ID);
        }

        titleCountView.setText(String.format(getResources().getString(R.string.str_edit_group_content_title_number_hint), titleEdit.getText().toString().length()));
        contentCountView.setText(String.format(getResources().getString(R.string.str_edit_group_content_content_number_hint), contentEdit.getText().toString().length()));

        imageAdapter = new ImageGridAdapter2(this, selectedPictures);
        imageGrid.setAdapter(imageAdapter);
    }

    /**
     * Wires the action bar, both text watchers and the grid clicks.
     */
    private void createPasswordTipDialog() {
        actionBar.setActionBarListener(new EmptyActionBarListener(){
            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                handleExit();
            }

            @Override
            public void onRightTextClick() {
                super.onRightTextClick();
                MobclickAgent.onEvent(EditGroupContentActivity.this,"clk_PushPost2");

                String title = titleEdit.getText().toString().trim();
                String content = contentEdit.getText().toString().trim();

                // Checks in order: empty title, then trimmed content shorter than 6 characters
                // (for example "hello" is rejected), then a missing token or domain. In the last
                // case it only re-requests the token, so the user must tap again after
                // PicTokenEvent arrives.
                if (TextUtils.isEmpty(title)) {
                    ToastUtil.showCenterToast(getResources().getString(R.string.str_edit_group_content_title_null));
                } else if (TextUtils.isEmpty(content) || content.length() < 6) {
                    ToastUtil.showCenterToast(getResources().getString(R.string.str_edit_group_content_content_null));
                } else if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(token)) {
                    ArticleManager.getInstance().loadPicToken();
                } else {
                    // Non-cancelable. It is dismissed by UploadPostEvent or a failed upload.
                    showLoadingDialog(R.string.str_edit_group_content_uploading, false);
                    if (selectedPictures.size() > 0) {
                        uploadImages(token, domain);
                    } else {
                        publishPost(null);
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
                // Counts the untrimmed length, unlike the trimmed check on publish.
                titleCountView.setText(String.format(getResources().getString(R.string.str_edit_group_content_title_number_hint), titleEdit.getText().toString().length()));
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
                contentCountView.setText(String.format(getResources().getString(R.string.str_edit_group_content_content_number_hint), contentEdit.getText().toString().length()));
            }
        });
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Index size() is the add cell. With 4 pictures selected, the picker is allowed 9
                // - 4 = 5 more.
                if (position == selectedPictures.size()) {
                    Intent intent = new Intent(EditGroupContentActivity.this, SelectPictureActivity.class);
                    intent.putExtra("fromview", TAG);
                    intent.putExtra(SelectPictureActivity.MAX_NUM_KEY, 9 - selectedPictures.size());
                    startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
                } else {
                    // Any other cell opens a preview, whose edited list comes back under
                    // ShowSelectedImagesActivity.REQUEST_CODE.
                    ShowSelectedImagesActivity.launch(EditGroupContentActivity.this, selectedPictures, position, false);
                }
            }
        });
    }

    private void uploadImages(String token, final String domain) {
        totalImageCount = 0;
        uploadedCount = 0;

        QiniuUploader uploader = new QiniuUploader();
        final ArrayList<String> keys = new ArrayList<String>();
        final ArrayList<String> pictureUrls = new ArrayList<>();

        for (int i = 0; i < selectedPictures.size(); i++) {
            int index = selectedPictures.get(i).length();
            // Drops the first seven characters of each entry to get the file path.
            String path = selectedPictures.get(i).substring(7, index);
            File picFile = new File(path);
            // Missing files are skipped and not counted, so they are left out of the post.
            if (picFile.exists()) {
                // Keeps pictureUrls and keys at the same indices, so a key found at index i marks
                // the URL slot i.
                pictureUrls.add(selectedPictures.get(i));
                totalImageCount++;
                long time = System.currentTimeMillis();
                String random = "" + (int) (Math.random() * 100000000);
                // The key is a random number from 0 to 99,999,999, an underscore, the current
                // milliseconds and ".jpg".
                String key = random + "_" + time + ".jpg";
                keys.add(key);
                // Decodes a bitmap sampled against 480 by 800 bounds before converting it to
                // bytes.
                byte[] pic = ImageUtils.bitmapToBytes(ImageUtils.decodeSampledBitmap(path, 480.0F, 800.0F));
                uploader.upload(pic, key, token, new UploadCallback() {
                    @Override
                    public void onComplete(String key, ResponseInfo info, JSONObject response) {
                        // On success it finds the key's index, writes domain/key into that slot
                        // and counts it. Example: with three pictures whose callbacks arrive in
                        // order 2, 0, 1, publishing happens after the third callback, with URLs
                        // still in selection order. Any failure dismisses the loading dialog and
                        // nothing is published.
                        synchronized (this) {
                            if (info.isOK()) {
                                for (int i = 0; i < keys.size(); i++) {
                                    if (key.equals(keys.get(i))) {
                                        String url = domain + "/" + key;
                                        uploadedCount++;
                                        pictureUrls.set(i, url);
                                        if (uploadedCount == totalImageCount) {
                                            publishPost(pictureUrls);
                                        }
                                    }
                                }
                            } else {
                                dismissLoading();
                            }
                        }
                    }
                }, null);
            }
        }
        // If none of the files existed, only the text is published.
        if (totalImageCount == 0) {
            publishPost(null);
        }
    }

    /**
     * Sends the untrimmed text, the group id and the checkbox state. The outcome comes back as
     * UploadPostEvent.
     */
    private void publishPost(ArrayList<String> pictureUrls) {
        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();
        boolean txtVisible = statusCheck.isChecked();
        PostBiz.uploadPost(groupId, title, content, pictureUrls, txtVisible);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. The picker's result is appended, while the preview's result
        // replaces the whole selection.
        if (Activity.RESULT_OK == resultCode) {
            if (REQUEST_CODE_PICK_IMAGE == requestCode) {
                ArrayList<String> result = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
                selectedPictures.addAll(result);
                imageAdapter.notifyDataSetChanged();
            } else if (ShowSelectedImagesActivity.REQUEST_CODE == requestCode) {
                selectedPictures.clear();
                ArrayList<String> result = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
                selectedPictures.addAll(result);
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Success with publishing shows a toast, sets RESULT_OK and finishes. Success without
     * publishing shows the server message. A failure that needs login prompts for login. Other
     * failures only close the loading dialog.
     */
    public void onEventMainThread(UploadPostEvent event) {
        dismissLoading();
        if (event.isSuccess()) {
            if (event.isPublished()) {
                ToastUtil.showCenterToast(getResources().getString(R.string.str_edit_group_content_publish_success));

                setResult(Activity.RESULT_OK);
                finish();
            } else {
                showMessageDialog(event.getMessage());
            }
        } else if (event.isNeedLogin()) {
            showLoginIfNeeded();
        }
    }

    /**
     * Stores the token and upload domain for the next publish tap.
     */
    public void onEventMainThread(PicTokenEvent event) {
        if (event.isSuccess()) {
            token = event.getToken();
            domain = event.getPicUrl();
        } else if (event.isNeedLogin()) {
            showLoginIfNeeded();
        }
    }

    @Override
    public void onBackPressed() {
        // handleExit finishes directly or asks for confirmation first
        handleExit();
    }

    private void handleExit() {
        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();
        // Finishes at once only when title and content are both empty and no picture is selected.
        // Text is not trimmed here, so whitespace alone triggers the dialog.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content) && selectedPictures.size() <= 0) {
            finish();
        } else {
            showExitDialog();
        }
    }

    private void showMessageDialog(String msg) {
        // Does nothing for an empty message. Otherwise it shows a dialog whose only action closes
        // it.
        if (!TextUtils.isEmpty(msg)) {
            final SelectDialog2 dialog = new SelectDialog2(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContent(msg);
            dialog.setLeftTextRes(R.string.btn_know);
            dialog.setSingleButtonMode(false);
            dialog.setListener(new TouchListener() {
                @Override
                public void onDown(View v, int resId, int value, Object o) {
                    dialog.dismiss();
                }

                @Override
                public void onUp(View v, int resId, int value, Object o) {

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
        // onDown only closes the dialog, while onUp closes it and finishes without posting.
        dialog.setListener(new TouchListener() {
            @Override
            public void onDown(View v, int resId, int value, Object o) {
                dialog.dismiss();
            }

            @Override
            public void onUp(View v, int resId, int value, Object o) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page analytics start here and end in onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
