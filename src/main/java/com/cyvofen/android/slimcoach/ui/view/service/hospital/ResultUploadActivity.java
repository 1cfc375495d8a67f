package com.cyvofen.android.slimcoach.ui.view.service.hospital;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.ChoosePhotoActivity;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.ShowSelectedImagesActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.ImageUtils;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.StartupManager;

import listener.EmptyActionBarListener;

import java.util.ArrayList;

/**
 * 检查结果上传
 */
@Deprecated
public class ResultUploadActivity extends BaseFragmentActivity implements View.OnClickListener{

    /**
     * The switch in onActivityResult uses these together with
     * ShowSelectedImagesActivity.REQUEST_CODE as case labels, so the three values must be
     * distinct.
     */
    private static final int REQUEST_RESULT = 1;
    private static final int REQUEST_CARDIOGRAM = 2;
    private TextView timeView;
    private ImageView resultImage;
    private ImageView cardiogramImage;
    private RelativeLayout cardiogramLayout;
    private RelativeLayout resultLayout;

    /**
     * An empty or null path means the slot is empty. Paths are set only in onActivityResult and
     * reset to "" when the preview comes back with nothing.
     */
    private String resultPath;
    private String cardiogramPath;

    /**
     * Nothing is cached in memory or on disk, and RGB_565 takes 2 bytes per pixel instead of 4.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(false).bitmapConfig(Bitmap.Config.RGB_565).build();
    /**
     * At most one list is non-empty at a time; it holds the single path handed to the preview.
     */
    private ArrayList<String> resultPhotos = new ArrayList<>();
    private ArrayList<String> cardiogramPhotos = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context,ResultUploadActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void initView() {
        setContentView(R.layout.activity_hospital_result_upload);
        initActionBar();
        findViews();
    }

    private void initActionBar() {
        ActionBar bar = (ActionBar) findViewById(R.id.actionbar);
        bar.setActionBarListener(new EmptyActionBarListener(){
            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                finish();
            }

            @Override
            public void onRightTextClick() {
                super.onRightTextClick();
                ToastUtil.showToast("保存");
            }
        });
    }

    private void findViews() {
        timeView = (TextView) findViewById(R.id.tv_time);
        resultImage = (ImageView) findViewById(R.id.iv_result);
        cardiogramImage = (ImageView) findViewById(R.id.iv_cardiogram);
        resultLayout = (RelativeLayout) findViewById(R.id.rl_result);
        cardiogramLayout = (RelativeLayout) findViewById(R.id.rl_cardiogram);
        resultLayout.setOnClickListener(this);
        cardiogramLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_result:
                chooseResultPhoto();
                break;
            case R.id.rl_cardiogram:
                chooseCardiogramPhoto();
                break;
        }
    }

    private void chooseResultPhoto() {
        if (TextUtils.isEmpty(resultPath)) {
            if(NetWork.isConnected()){
                StartupManager.initLockTimeout();
                startChoosePhoto(REQUEST_RESULT);
            } else {
                ToastUtil.showCenterToast("没有网络无法上传测试结果，请检查网络");
            }
        } else {
            // The lists are reset so the one handed to the preview holds only this path. A non-empty
            // list later marks this slot as the one the preview returned for.
            resultPhotos.clear();
            cardiogramPhotos.clear();
            resultPhotos.add(resultPath);
            ShowSelectedImagesActivity.launch(this, resultPhotos, 0, false);
        }
    }

    private void chooseCardiogramPhoto() {
        if (TextUtils.isEmpty(cardiogramPath)) {
            if(NetWork.isConnected()){
                StartupManager.initLockTimeout();
                startChoosePhoto(REQUEST_CARDIOGRAM);
            } else {
                ToastUtil.showCenterToast("没有网络无法上传心电图，请检查网络");
            }
        } else {
            // Both lists are reset the same way as in the result slot, so on return only
            // cardiogramPhotos is non-empty.
            resultPhotos.clear();
            cardiogramPhotos.clear();
            cardiogramPhotos.add(cardiogramPath);
            ShowSelectedImagesActivity.launch(this, cardiogramPhotos, 0, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled picker or preview leaves both slots unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_RESULT:
                    if (data != null) {
                        Uri url = data.getData();
                        String filePath = "";
                        if (url != null) {
                            filePath = "file://" + ImageUtils.getRealPath(url.getPath());
                            resultPath = filePath;
                            // Clearing both caches first means an image cached earlier under the
                            // same path cannot be shown in place of the newly picked file.
                            ImageLoader.getInstance().clearDiskCache();
                            ImageLoader.getInstance().clearMemoryCache();
                            ImageLoader.getInstance().displayImage(filePath, resultImage,
                                    displayOptions);
                        }
                    }
                    break;
                case REQUEST_CARDIOGRAM:
                    if (data != null) {
                        Uri url = data.getData();
                        String filePath = "";
                        if (url != null) {
                            filePath = "file://" + ImageUtils.getRealPath(url.getPath());
                            cardiogramPath = filePath;
                            ImageLoader.getInstance().clearDiskCache();
                            ImageLoader.getInstance().clearMemoryCache();
                            ImageLoader.getInstance().displayImage(filePath, cardiogramImage,
                                    displayOptions);
                        }
                    }
                    break;
                case ShowSelectedImagesActivity.REQUEST_CODE:
                    if (data != null) {
                        ArrayList<String> pictures = (ArrayList<String>) data
                                .getSerializableExtra("intent_selected_picture");
                        // The non-empty list marks the slot the preview was opened for, and it is
                        // cleared either way. If the preview returns no pictures, that slot's path
                        // and image are reset, so the next tap opens the picker again.
                        if (!resultPhotos.isEmpty()) {
                            resultPhotos.clear();
                            if (pictures.isEmpty()) {
                                resultPath = "";
                                resultImage.setImageResource(R.drawable.bg_transparent);
                            }
                        }
                        if (!cardiogramPhotos.isEmpty()) {
                            cardiogramPhotos.clear();
                            if (pictures.isEmpty()) {
                                cardiogramPath = "";
                                cardiogramImage.setImageResource(R.drawable.bg_transparent);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * An explicit intent to the picker; requestCode is what routes the result to the right slot.
     */
    private void startChoosePhoto(int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, ChoosePhotoActivity.class);
        startActivityForResult(intent, requestCode);
    }

}
