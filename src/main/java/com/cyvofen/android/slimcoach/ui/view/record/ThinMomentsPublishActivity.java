/*
 * Lets the user write a post, attach pictures and publish it. An upload token and a URL prefix are
 * requested when the view is built and arrive through onEventMainThread(PicTokenEvent); the send
 * button goes no further until both are set. With pictures, uploadPics sends each file with
 * QiniuUploader, swaps each local path for picUrl plus the upload key, and calls publish once
 * every started upload has succeeded; without pictures, publish runs at once. MomentsManager's
 * reply comes back as a MomentsPublishEvent, which closes the page with the new post as the
 * result. picPaths is the one list shared by the grid adapter, the activity results and the upload
 * step.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.qiniu.android.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.event.MomentsPublishEvent;
import com.cyvofen.android.slimcoach.event.PicTokenEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.ShowSelectedImagesActivity;
import com.cyvofen.android.slimcoach.ui.view.TakePhotoActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.util.ImageUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import upload.QiniuUploader;
import upload.UploadCallback;

import api.ArticleManager;
import api.MomentsManager;

import listener.EmptyActionBarListener;
import listener.TouchListener;

import adapter.ImageGridAdapter;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的发表界面
 */
public class ThinMomentsPublishActivity extends BaseFragmentActivity {

    /**
     * Request code for the photo picker. Results from adjusting the selected images come back
     * under ShowSelectedImagesActivity.REQUEST_CODE instead.
     */
    public static final int REQUEST_ADD_PIC = 3001;
    /**
     * Key under which the published post is returned to the caller in the result intent.
     */
    public static final String EXTRA_PUBLISH_DATA = "intent_publish_data";

    public static final String TAG = ThinMomentsPublishActivity.class.getSimpleName();

    private EditText contentEdit;
    private TextView contentNumberView;
    private GridView picGrid;
    private ImageGridAdapter adapter;

    /**
     * Both fields are filled only by a successful PicTokenEvent, and both must be non-empty before
     * a send proceeds.
     */
    private String uploadToken;
    private String picUrl;
    private ArrayList<String> picPaths = new ArrayList<String>();

    private int uploadedCount = 0; //已经上传成功的图片数量
    private int picCount = 0; //图片总数量
    /**
     * Incremented by each uploadPics call. Callbacks that carry an older number are ignored.
     */
    private int uploadAttempt = 0;

    /**
     * Started for a result, so the caller can read EXTRA_PUBLISH_DATA after a successful post.
     */
    public static void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), ThinMomentsPublishActivity.class),
                requestCode);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_thin_moments_publish);
        setTitleBarVisible(false);

        initViews();
        initActionBar();
        initListeners();

        //初始化时获取token和上传路径
        ArticleManager.getInstance().loadPicToken();
    }

    private void initActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener() {

            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                handleBack();
            }

            @Override
            public void onRightTextClick() {
                super.onRightTextClick();

                // Checks run in order: network, then text, then token. Each failure returns before
                // the loading dialog appears.
                if (!NetWork.isConnected(ThinMomentsPublishActivity.this)) {
                    ToastUtil.showToast(R.string.network_error);
                    return;
                }

                // The text is trimmed here, so text made only of spaces counts as empty and is
                // refused.
                String contentStr = contentEdit.getText().toString().trim();

                if (TextUtils.isEmpty(contentStr) || contentStr.length() < 1) {
                    ToastUtil.showCenterToast(getResources().getString(R.string
                            .str_thin_moments_publish_content_null));
                    return;//内容为空  不继续操作
                }

                // A missing token or URL triggers a new request and stops here with no message.
                // The user must tap send again after the PicTokenEvent arrives.
                if (TextUtils.isEmpty(picUrl) || TextUtils.isEmpty(uploadToken)) {
                    ArticleManager.getInstance().loadPicToken();
                    return;
                }

                // The dialog cannot be cancelled by the user. It is dismissed by the publish event
                // or by a failed upload.
                showLoadingDialog(R.string.str_thin_moments_publish_uploading, false);
                if (picPaths.size() > 0) {
                    uploadPics(uploadToken, picUrl);
                } else {
                    // With no pictures, publish gets null rather than an empty list.
                    publish(null);
                }
            }
        });
    }

    private void initViews() {
        contentEdit = (EditText) findViewById(R.id.et_content);
        contentNumberView = (TextView) findViewById(R.id.tv_content_number);
        picGrid = (GridView) findViewById(R.id.gv_content);

        // The grid width is shared by three columns after subtracting 46dp. For example, if dpToPx
        // returns 138 on a 1080-pixel-wide screen, each cell is (1080 - 138) / 3 = 314 pixels.
        int width = (ViewUtil2.getScreenWidth(this) - ViewUtil2.dpToPx(this, 46)) / 3;
        //计算本次输入的字数
        contentNumberView.setText(String.format(getResources().getString(R.string.str_thin_moments_publish_content_number_hint),
                contentEdit.getText().toString().length()));
        adapter = new ImageGridAdapter(this, picPaths, width);
        picGrid.setAdapter(adapter);
    }

    private void initListeners() {
        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // After every edit the counter shows the raw length of the text, spaces included.
                contentNumberView.setText(String.format(getResources().getString(R.string
                                        .str_thin_moments_publish_content_number_hint),
                        contentEdit.getText().toString().length()));
            }
        });

        picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell at index picPaths.size(), one past the last picture, is treated as the
                // add button. The current picture count is passed to the picker.
                if (position == picPaths.size()) {
                    //点击了添加按钮，弹出照片选择框
                    TakePhotoActivity.start(ThinMomentsPublishActivity.this, picPaths.size(), REQUEST_ADD_PIC);
                } else {
                    //点击了某一个照片，弹出照片预览界面
                    ShowSelectedImagesActivity.launch(ThinMomentsPublishActivity.this, picPaths, position, false);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled picker, leave the list unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_ADD_PIC) {
                ArrayList<String> tempList =
                        (ArrayList<String>) data.getSerializableExtra("intent_take_photo");
                LogUtils.debug(TAG, "ADD_PIC_CODE result urls = " + tempList.toString());
                // New picks are appended after the existing ones, and the grid is refreshed.
                picPaths.addAll(tempList);
                adapter.notifyDataSetChanged();
            }
            else if(requestCode == ShowSelectedImagesActivity.REQUEST_CODE) {
                //调整了已经选中的图片列表
                picPaths.clear();
                // The list is cleared and refilled rather than reassigned, so picPaths stays the
                // same object that was handed to the adapter.
                ArrayList<String> tempList =
                        (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
                picPaths.addAll(tempList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 上传图片
     *
     * @param uploadToken 上传凭证
     */
    private void uploadPics(String uploadToken, final String picUrl) {
        // Counters restart for each attempt. attempt captures the new number, so callbacks from an
        // earlier send are dropped by the check inside onComplete.
        picCount = 0;
        uploadedCount = 0;
        final int attempt = ++uploadAttempt;
        QiniuUploader uploader = new QiniuUploader();
        final ArrayList<String> uploadKeys = new ArrayList<>();
        final ArrayList<String> pathsResult = new ArrayList<>();

        for (int i = 0; i < picPaths.size(); i++) {
            int start = picPaths.get(i).length();
            // Drops the first seven characters of the stored path to get a file path. A path whose
            // file does not exist is skipped, and is left out of both pathsResult and picCount.
            String tempPath = picPaths.get(i).substring(7, start);
            if (new File(tempPath).exists()) {
                //先设置为原路径，上传成功的覆盖
                pathsResult.add(picPaths.get(i));
                picCount++;
                // The key is a random number below 100,000,000, an underscore, the current time in
                // milliseconds and ".jpg".
                String keyStart = (int)(Math.random()
                        * (100000000)) + "";
                String keyEnd = "_" + System.currentTimeMillis() + ".jpg";
                String key = keyStart + keyEnd;
                uploadKeys.add(key);
                // The picture is decoded with 480 and 800 as the target bounds, then converted to
                // bytes for the upload.
                byte[] data = ImageUtils.bitmapToBytes(ImageUtils.decodeScaledBitmap(tempPath,480f,800f));
                uploader.upload(data, key, uploadToken, new UploadCallback() {

                    @Override
                    public void onComplete(String key, ResponseInfo info, JSONObject response) {
                        if (attempt != uploadAttempt) {
                            return;
                        }
                        synchronized (this) {
                            // When info.isOK() is false, the loading dialog is dismissed and nothing
                            // is published for this attempt.
                            if (info.isOK()) {
                                // The completed key is looked up in uploadKeys to find its index.
                                // The remote URL picUrl + "/" + key then replaces the local path
                                // at that same index, so pathsResult keeps the grid order.
                                // Example: three existing files give picCount 3, and the third
                                // success makes uploadedCount 3 and triggers publish with three
                                // URLs.
                                for (int i = 0; i < uploadKeys.size(); i++) {
                                    if (key.equals(uploadKeys.get(i))) {
                                        String value = picUrl + "/" + key;
                                        uploadedCount++;
                                        pathsResult.set(i, value);
                                        if (uploadedCount == picCount) {
                                            //上传完成，提交数据
                                            publish(pathsResult);
                                        }
                                    }
                                }
                            } else {
                                dismissLoading();
                            }
                        }
                    }
                },null);
            }
        }
        // When no listed file exists, nothing is uploaded and publish runs at once with an empty
        // list.
        if (picCount == 0) {
            publish(pathsResult);
        }
    }

    /**
     * 提交发表数据
     *
     * @param picPaths 图片上传完成后的外网地址
     */
    private void publish(ArrayList<String> picPaths) {
        // The text is sent untrimmed, although the send check looked at the trimmed text.
        String content = contentEdit.getText().toString();
        MomentsManager.getInstance().publishMoments(content, picPaths);
    }

    public void onEventMainThread(MomentsPublishEvent event) {
        // Any failure other than a login requirement only dismisses the dialog, leaving the draft
        // in place so the user can send again.
        dismissLoading();
        if (event.isSuccess()) {
            ToastUtil.showCenterToast(getResources().getString(R.string.str_thin_moments_publish_success));
            Intent intent = new Intent();
            intent.putExtra(EXTRA_PUBLISH_DATA, event.getPublishBean());
            setResult(RESULT_OK, intent);
            finish();
        } else if (event.isNeedLogin()) {
            showLoginIfNeeded();
        }
    }

    public void onEventMainThread(PicTokenEvent event) {
        if (event.isSuccess()) {
            // The stored token and URL prefix are what the next tap on send passes to uploadPics.
            uploadToken = event.getToken();
            picUrl = event.getPicUrl();
        } else if (event.isNeedLogin()) {
            showLoginIfNeeded();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void handleBack() {

        // The untrimmed text is checked here, so any characters at all, even spaces, or any
        // picture bring up the confirm dialog instead of closing.
        if (!TextUtils.isEmpty(contentEdit.getText().toString()) || picPaths.size() > 0) {
            showExitDialog();
        } else {
            hideKeyboard(contentEdit.getWindowToken());
            finish();
        }
    }

    /**
     * 显示提示dialog (知道了)
     *
     * @param msg 提示信息
     */
    private void showTipDialog(String msg) {
        // A null or empty message shows nothing. The dialog cannot be closed by touching outside
        // and is dismissed from onDown.
        if (!TextUtils.isEmpty(msg)) {
            final SelectDialog2 dialog = new SelectDialog2(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContent(msg);
            dialog.setLeftTextRes(R.string.btn_know);
            dialog.setSingleButtonMode(false);
            dialog.setListener(new TouchListener() {

                @Override
                public void onUp(View view, int x, int y, Object data) {
                }

                @Override
                public void onDown(View view, int x, int y, Object data) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * 退出确认弹框
     */
    private void showExitDialog() {
        final SelectDialog2 dialog = new SelectDialog2(this);
        // Touching outside only closes the dialog. onUp discards the draft by hiding the keyboard
        // and finishing, while onDown just closes the dialog.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContent(getResources().getString(R.string.str_edit_group_content_dialog_back_content));
        dialog.setLeftText(getResources().getString(R.string.btn_cancel));
        dialog.setRightText(getResources().getString(R.string.btn_confirm));
        dialog.setListener(new TouchListener() {
            @Override
            public void onUp(View view, int x, int y, Object data) {
                dialog.dismiss();
                hideKeyboard(contentEdit.getWindowToken());
                finish();
            }

            @Override
            public void onDown(View view, int x, int y, Object data) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing is keyed by the simple class name. It starts here and ends in onPause, so
        // the two calls stay paired.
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
