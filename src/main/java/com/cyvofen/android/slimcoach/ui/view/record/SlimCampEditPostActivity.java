/*
 * Lets the user write a group post with a title, body text and pictures, uploads the pictures to
 * Qiniu, then submits the post through PostBiz. On creation it asks ArticleManager for an upload
 * token, and the reply arrives as a PicTokenEvent that fills token and domain; publishing needs
 * both. Publishing checks the input and uploads each picture whose file exists under a generated
 * key. As uploads succeed, each local path is swapped for domain/key, and uploadPost runs once the
 * success count matches the number started. The server's reply comes back as an UploadPostEvent,
 * which closes the screen for a published post or shows the returned message.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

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

import adapter.ImageGridAdapter2;

import api.ArticleManager;
import api.PostBiz;

import listener.EmptyActionBarListener;
import listener.TouchListener;

import upload.QiniuUploader;
import upload.UploadCallback;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class SlimCampEditPostActivity extends BaseFragmentActivity {

    public static final String TAG = SlimCampEditPostActivity.class.getSimpleName();

    /**
     * Intent extra holding the group id the post is sent to; initViews reads it once and saveState
     * keeps it.
     */
    public static final String EXTRA_KEY_GROUP_ID = "EXTRA_KEY_GROUP_ID";


    private GridView gvContent;  //图片列表
    private ImageGridAdapter2 adapter;       //图片列表适配器

    /**
     * Picture URIs in display order, shared with the grid adapter, so every change to it is
     * followed by notifyDataSetChanged.
     */
    private ArrayList<String> pictures = new ArrayList<String>();

    private ActionBar actionBar;                //导航条
    private EditText etTitle;             //标题输入框
    private EditText etContent;             //内容输入框
    private TextView tvTitleNumber;             //标题数量输入标签
    private TextView tvContentNumber;             //内容字数输入标签
    private CheckBox cbStatus;             //公开按钮

    /**
     * Upload token and URL prefix from the last successful PicTokenEvent; the publish button does
     * nothing further until both are non-empty.
     */
    private String token;
    private String domain;
    private String groupId;

    public static final int REQUEST_CODE_SELECT_PICTURE = 3001;  //图片选择请求码

    @Override
    protected void initView() {

    }

    /**
     * Keeps token, domain and group id so a recreated screen can still publish without a fresh
     * token answer.
     */
    @Override
    protected void saveState(Bundle bundle) {
        super.saveState(bundle);
        bundle.putString("token", token);
        bundle.putString("domain", domain);
        bundle.putString("groupId", groupId);
    }

    @Override
    protected void restoreState(Bundle bundle) {
        token = bundle.getString("token");
        domain = bundle.getString("domain");
        groupId = bundle.getString("groupId");
        super.restoreState(bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group_content);
        initViews();
        initListeners();
        // Requests the upload token up front; the answer arrives later through
        // onEventMainThread(PicTokenEvent).
        ArticleManager.getInstance().loadPicToken();
    }

    private void initViews() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        etTitle = (EditText) findViewById(R.id.et_title);
        etContent = (EditText) findViewById(R.id.et_content);
        tvTitleNumber = (TextView)findViewById(R.id.tv_number);
        tvContentNumber = (TextView)findViewById(R.id.tv_content_number);
        gvContent = (GridView) findViewById(R.id.gv_content);
        cbStatus = (CheckBox) findViewById(R.id.cb_status);
        // The box is hidden, so the open flag sent with the post is whatever checked state the
        // layout gives it.
        cbStatus.setVisibility(View.GONE);
        if (null != getIntent()){
            groupId = getIntent().getStringExtra(EXTRA_KEY_GROUP_ID);
        }
        // Sets both counters from the current text length, 0 for fresh fields; the text watchers
        // keep them current afterwards.
        tvTitleNumber.setText(String.format(getResources().getString(R.string.str_edit_group_content_title_number_hint), etTitle.getText().toString().length()));
        tvContentNumber.setText(String.format(getResources().getString(R.string.str_edit_group_content_content_number_hint), etContent.getText().toString().length()));
        adapter = new ImageGridAdapter2(this, pictures);
        gvContent.setAdapter(adapter);
    }

    private void initListeners(){
        actionBar.setActionBarListener(new EmptyActionBarListener(){
            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                checkExit();
            }
            @Override
            public void onRightTextClick() {
                super.onRightTextClick();
                MobclickAgent.onEvent(SlimCampEditPostActivity.this,"clk_PushPost2");
                String title = etTitle.getText().toString().trim();
                String content = etContent.getText().toString().trim();
                // Checks the trimmed title first, then the trimmed body, which needs at least 6
                // characters, so "  hello  " (5 after trimming) is rejected with a toast.
                if (!TextUtils.isEmpty(title)){
                    if (!TextUtils.isEmpty(content) && content.length() >= 6){
                        // Without token or domain nothing is uploaded and no message appears; a
                        // new token request starts and the user has to tap publish again.
                        if (!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(token)){
                            // The loading dialog is later removed by the UploadPostEvent handler
                            // or by a failed image upload.
                            showLoadingDialog(R.string.str_edit_group_content_uploading, false);
                            if (pictures.size() > 0){
                                uploadImages(token, domain);
                            }else{
                                uploadPost((ArrayList<String>)null);
                            }
                        }else{
                            ArticleManager.getInstance().loadPicToken();
                        }
                    }else{
                        ToastUtil.showCenterToast(getResources().getString(R.string.str_edit_group_content_content_null));
                    }
                }else{
                    ToastUtil.showCenterToast(getResources().getString(R.string.str_edit_group_content_title_null));
                }
            }
        });

        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tvTitleNumber.setText(String.format(getResources().getString(R.string.str_edit_group_content_title_number_hint), etTitle.getText().toString().length()));
            }
        });

        etContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tvContentNumber.setText(String.format(getResources().getString(R.string.str_edit_group_content_content_number_hint), SlimCampEditPostActivity.this.etContent.getText().toString().length()));
            }
        });
        //点击添加图片
        gvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell just past the last picture opens the picker, which is told how many of
                // nine slots remain (3 pictures leaves 6); any other cell previews the list
                // starting at that picture.
                if (position == pictures.size()){
                    Intent intent = new Intent(SlimCampEditPostActivity.this, SelectPictureActivity.class);
                    intent.putExtra("fromview", TAG);
                    intent.putExtra(SelectPictureActivity.MAX_NUM_KEY, 9 - pictures.size());
                    startActivityForResult(intent, REQUEST_CODE_SELECT_PICTURE);
                }else{
                    ShowSelectedImagesActivity.launch(SlimCampEditPostActivity.this, pictures, position, false);
                }
            }
        });
    }

    /**
     * Uploads each picture whose local file exists and sends the post once every started upload
     * has succeeded. Missing files are left out of the post, and if none exist the post goes
     * without pictures. A failed upload only dismisses the loading dialog, so the post is not
     * sent.
     */
    private void uploadImages(String token, final String domain){
        // The counters are fields so the asynchronous callbacks can read them; they are reset for
        // each publish attempt.
        uploadTotal = 0;
        uploadedCount = 0;
        QiniuUploader uploadManager = new QiniuUploader();
        final ArrayList<String> keys = new ArrayList<String>();
        // One entry per started upload at the same index as its key in keys: it starts as the
        // local URI and is replaced by the remote URL when that upload succeeds.
        final ArrayList<String> resultPaths = new ArrayList<String>();
        for (int i = 0; i < pictures.size(); i ++){
            int length = pictures.get(i).length();
            // 去掉前 7 个字符的 URI 前缀，得到本地文件路径
            String tempString = pictures.get(i).substring(7, length);
            File file = new File(tempString);
            if (file.exists()){
                resultPaths.add(pictures.get(i));
                uploadTotal ++;
                // The key is a random number below 100000000, an underscore, the current time in
                // milliseconds and ".jpg", for example "4821907_<millis>.jpg".
                String tempKey = "" + (int)(Math.random() * 100000000);
                String key = tempKey + "_" + System.currentTimeMillis() + ".jpg";
                keys.add(key);
                // The picture is compressed with the 480 by 800 limits and converted to bytes, so
                // the compressed bytes are uploaded, not the file on disk.
                uploadManager.upload(ImageUtils.bitmapToBytes(ImageUtils.compressImage(tempString, 480.0F, 800.0F)), key, token, new UploadCallback() {
                    @Override
                    public void onComplete(String key, ResponseInfo info, JSONObject response) {
                        synchronized (this){
                            if (info.isOK()){
                                for (int j = 0; j < keys.size(); j ++){
                                    // Finds the slot of the finished key so its URL replaces the
                                    // matching local path; with domain D and key k.jpg the entry
                                    // becomes D/k.jpg.
                                    if (key.equals(keys.get(j))){
                                        String tempUrl = domain + "/" + key;
                                        uploadedCount ++;
                                        resultPaths.set(j, tempUrl);
                                        // The post is sent only when the success count equals the
                                        // number of uploads started.
                                        if (uploadedCount == uploadTotal){
                                            uploadPost(resultPaths);
                                        }
                                    }
                                }
                            }else{
                                dismissLoading();
                            }
                        }
                    }
                }, null);
            }
        }
        if (uploadTotal == 0){
            uploadPost((ArrayList<String>)null);
        }
    }

    /**
     * Number of uploads started and number that have succeeded in the current publish attempt.
     */
    private int uploadTotal = 0;
    private int uploadedCount = 0;
    /**
     * Sends the untrimmed title and body; resultPaths is null when there are no pictures and
     * otherwise holds the remote URLs in picture order.
     */
    private void uploadPost(ArrayList<String> resultPaths) {
        String title = etTitle.getText().toString();
        String content = etContent.getText().toString();
        boolean isOpen = cbStatus.isChecked();
        PostBiz.uploadPost(groupId,title, content, resultPaths, isOpen);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK leaves the picture list unchanged.
        if (resultCode == RESULT_OK){
            if (requestCode == REQUEST_CODE_SELECT_PICTURE){
                ArrayList<String> paths = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
                // Picker results are appended after the pictures already chosen.
                pictures.addAll(paths);
                adapter.notifyDataSetChanged();
            } else if (requestCode == ShowSelectedImagesActivity.REQUEST_CODE) {
                // The preview screen returns the full remaining list, so it replaces the current
                // list instead of being appended.
                pictures.clear();
                ArrayList<String> paths = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
                pictures.addAll(paths);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Handles PostBiz's reply. A successful post that is not published keeps the editor open and
     * shows the server's message. A failure with no expired token only removes the loading dialog.
     */
    public void onEventMainThread(UploadPostEvent event){
        dismissLoading();
        if (event.isSuccess()) {
            if (event.isPublished()) {
                ToastUtil.showCenterToast(getResources().getString(R.string.str_edit_group_content_publish_success));
                setResult(RESULT_OK);
                this.finish();
            } else {
                showMessageDialog(event.getMessage());
            }
        }else if (event.isTokenExpired()){
            showLoginIfNeeded();
        }
    }

    /**
     * Stores the values the publish button checks; on other failures token and domain keep their
     * earlier values.
     */
    public void onEventMainThread(PicTokenEvent event){
        if (event.isSuccess()) {
            token = event.getToken();
            domain = event.getDomain();
        }else if (event.isTokenExpired()){
            showLoginIfNeeded();
        }
    }

    @Override
    public void onBackPressed() {
        checkExit();
    }

    /**
     * Both the back key and the action bar's left button come here. The screen closes at once when
     * title, body and pictures are all empty, and otherwise asks for confirmation. The raw text is
     * checked, so a field holding only spaces counts as content.
     */
    private void checkExit(){
        String title = etTitle.getText().toString();
        String content = etContent.getText().toString();
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content) && pictures.size() <= 0){
            finish();
        }else{
            showExitDialog();
        }
    }

    private void showMessageDialog(String content) {
        // An empty message shows no dialog at all.
        if(!TextUtils.isEmpty(content)) {
            final SelectDialog2 dialog = new SelectDialog2(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContent(content);
            dialog.setLeftTextRes(R.string.btn_know);
            dialog.setSingleButtonMode(false);
            dialog.setListener(new TouchListener() {
                @Override
                public void onDown(View v, int what, int total, Object object) {
                    dialog.dismiss();
                }

                @Override
                public void onUp(View v, int what, int total, Object object) {

                }
            });
            dialog.show();
        }
    }

    private void showExitDialog(){
        final SelectDialog2 dialog = new SelectDialog2(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContent(getResources().getString(R.string.str_edit_group_content_dialog_back_content));
        dialog.setLeftText(getResources().getString(R.string.btn_cancel));
        dialog.setRightText(getResources().getString(R.string.btn_confirm));
        // onDown only dismisses the dialog, while onUp dismisses it and also closes the editor.
        dialog.setListener(new TouchListener() {
            @Override
            public void onDown(View v, int what, int total, Object object) {
                dialog.dismiss();
            }

            @Override
            public void onUp(View v, int what, int total, Object object) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports page start and end to analytics under the class name.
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
