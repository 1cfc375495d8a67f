/*
 * Lets the user take a photo with the camera or pick an image, optionally crops it, and returns
 * the resulting file Uri to the caller as the result data. Intent extras read in checkAutoLogin
 * decide whether cropping runs and with which aspect ratio and output size. Each path checks
 * runtime permissions first; when they are missing it requests them, and
 * onRequestPermissionsResult resumes the same action. Results come back through onActivityResult
 * keyed by requestCapture, requestPick and requestCrop: capture and pick either finish with the
 * image Uri or launch the crop, and the crop result finishes with cropUri. photoPath is kept in
 * the saved state so the camera output can still be found after the activity is recreated.
 */
package com.cyvofen.android.slimcoach.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.util.AppUtil;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import app.file.AppStorage;

import java.io.File;

/**
 * 拍照或者从本地选取图片
 */
public class ChoosePhotoActivity extends BaseFragmentActivity {
    /**
     * Extras a caller sets on the launching intent, read once when the view is built; missing
     * extras mean no crop, aspect 1:1 and output 200 by 200.
     */
    public static final String EXTRA_IS_NEED_CROP = "isNeedCrop";
    public static final String EXTRA_ASPECT_X = "aspectX";
    public static final String EXTRA_ASPECT_Y = "aspectY";
    public static final String EXTRA_OUTPUT_X = "outputX";
    public static final String EXTRA_OUTPUT_Y = "outputY";

    private static final String CLASS_TAG = ChoosePhotoActivity.class
            .getSimpleName();
    /**
     * Crop settings copied from the intent extras and passed unchanged to AppUtil.cropIntent.
     */
    private boolean needCrop;
    private int aspectX;
    private int aspectY;
    private int outputX;
    private int outputY;

    /**
     * Request codes that let onActivityResult tell the three flows apart; none equals the base
     * class's REQUEST_LOGIN value of 1, and they are separate from the permission request codes 1
     * and 2.
     */
    private final int requestCapture = 2;
    private final int requestPick = 3;
    private final int requestCrop = 4;
    /**
     * cameraUri is where the camera is told to write; cropUri is where the crop writes and is what
     * the crop result returns. Both live only in memory.
     */
    private Uri cameraUri;
    private Uri cropUri;
    /**
     * Absolute path of the pending camera file; unlike cameraUri it is written to the saved state,
     * so onActivityResult can rebuild the Uri after recreation.
     */
    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated activity has saved state; on a fresh launch photoPath stays null until
        // createPhotoUri sets it.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
    }

    @Override
    protected void initView() {
        // Width fills the screen and height wraps the layout, so the window is only as tall as its
        // content.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.activity_choose_photo);
        // Must run after setContentView, because it looks up the buttons in the inflated layout.
        checkAutoLogin();

    }

    private void checkAutoLogin() {
        // Each extra falls back to its default, so with no extras and cropping turned on the crop
        // is 1:1 at 200 by 200.
        needCrop = getIntent().getBooleanExtra(EXTRA_IS_NEED_CROP, false);
        aspectX = getIntent().getIntExtra(EXTRA_ASPECT_X, 1);
        aspectY = getIntent().getIntExtra(EXTRA_ASPECT_Y, 1);
        outputX = getIntent().getIntExtra(EXTRA_OUTPUT_X, 200);
        outputY = getIntent().getIntExtra(EXTRA_OUTPUT_Y, 200);
        LinearLayout takePhotoBtn = (LinearLayout) findViewById(R.id.takePhotoBtn);
        takePhotoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The camera is launched only when external storage is mounted; otherwise a toast
                // is shown and nothing starts.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    takePhoto();
                } else {
                    Toast.makeText(ChoosePhotoActivity.this, "没有sdcard!",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        LinearLayout lookphotoBtn = (LinearLayout) findViewById(R.id.lookPhotoBtn);
        lookphotoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The picker opens only when all three permissions are already granted; otherwise
                // they are requested with code 2, and onRequestPermissionsResult opens the picker
                // afterwards.
                if (ContextCompat.checkSelfPermission(ChoosePhotoActivity.this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ChoosePhotoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ChoosePhotoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    // If starting the picker throws, for example because no app handles
                    // ACTION_GET_CONTENT for images, the error is logged and the activity stays
                    // open.
                    try {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/*");
                        startActivityForResult(intent, requestPick);
                    } catch (Exception e) {
                        LogUtils.error(ChoosePhotoActivity.this, CLASS_TAG, "startActivity error", e);
                    }
                } else {
                    ActivityCompat.requestPermissions(ChoosePhotoActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                }
            }
        });
        LinearLayout cancelBtn = (LinearLayout) findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Finishes without setResult, so the caller receives RESULT_CANCELED.
                finish();
            }
        });
    }

    /**
     * Entry point for the camera flow; onRequestPermissionsResult calls it again once the request
     * with code 1 is granted.
     */
    public void takePhoto() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Each call makes a new timestamped file Uri and also overwrites photoPath.
            cameraUri = createPhotoUri();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            // Passes a size hint of 100 * 1024 = 102400 under MediaStore's SIZE column key; it is
            // up to the camera app whether it uses the hint.
            intent.putExtra(MediaStore.MediaColumns.SIZE, 100 * 1024);
            startActivityForResult(intent, requestCapture);
        } else {
            // Code 1 tells the result handler to retry takePhoto.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Capture needs all three results granted; the pick needs the two storage results.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Results follow the order of the requested array: camera, write storage, read
            // storage. The length check keeps a shorter or empty array from being indexed.
            if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                ToastUtil.showCenterToast("请在应用管理中打开“相机”访问权限！");
            }
        } else if (requestCode == 2) {
            if (grantResults.length > 2 && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                // Opens the same picker as the button handler, but without its try/catch.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, requestPick);
            } else {
                ToastUtil.showCenterToast("请在应用管理中打开“读写手机存储”访问权限！");
            }
        }
    }

    /**
     * Does not call super, so BaseFragmentActivity's REQUEST_LOGIN callback handling does not run
     * for this activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 点击拍照
        if (requestCapture == requestCode && resultCode == RESULT_OK) {
            // cameraUri is null when the activity was recreated while the camera app was open;
            // photoPath was restored in onCreate, so the Uri is rebuilt from it.
            if (cameraUri == null) {
                cameraUri = Uri.fromFile(new File(photoPath));
            }
            if (needCrop) {
                // A separate file Uri is made for the crop output, so the original camera photo is
                // left in place.
                cropUri = createPasswordTipDialog();
                cropImage(cameraUri, cropUri);
            } else {
                // 不需要裁剪的
                Intent intent = new Intent();
                // The result data is a file Uri that the caller reads with getData().
                intent.setData(cameraUri);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
        // 点击图库
        else if (requestPick == requestCode) {
            if (data != null) {
                Uri uri = data.getData();
                // The picked content Uri is turned into a file path through AppUtil, and a file
                // Uri is built from that path. If no path comes back, the activity stays open and
                // no result is set.
                String uriPath = AppUtil.getPathFromUri(this, uri);
                if (!TextUtils.isEmpty(uriPath)) {
                    Uri imageUri = Uri.fromFile(new File(uriPath));
                    if (needCrop) {
                        cropUri = createPasswordTipDialog();
                        cropImage(imageUri, cropUri);
                    } else {
                        // 不需要裁剪的
                        Intent intent = new Intent();
                        intent.setData(imageUri);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }
        }
        // 选进行裁剪
        else if (requestCrop == requestCode) {
            // The result returns cropUri, the file chosen before the crop started; data is checked
            // only for null.
            if (data != null) {
                Intent intent = new Intent();
                intent.setData(cropUri);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Builds the crop intent from the settings read at startup; its result arrives under
     * requestCrop.
     */
    private void cropImage(Uri uri, Uri outputUri) {
        Intent intent = AppUtil.cropIntent(uri, aspectX, aspectY, outputX,
                outputY, outputUri);
        startActivityForResult(intent, requestCrop);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 创建图片地址uri,用于保存裁剪后的图片
     *
     * @return 图片的uri
     */
    private Uri createPasswordTipDialog() {
        // The name, IMG_<millis>.png, is appended to the directory string directly, so that string
        // must already end with a separator for the file to land inside the directory.
        String path = AppStorage.getImagePath();
        String name = "IMG_" + System.currentTimeMillis() + ".png";
        String url = path + name;
        LogUtils.debug(CLASS_TAG, "url = " + url);
        return Uri.fromFile(new File(url));
    }

    /**
     * Uses the same naming as the crop Uri but also stores the path in photoPath so it survives
     * recreation. Two calls in the same millisecond would produce the same file name.
     */
    private Uri createPhotoUri() {
        // 存放照片的文件夹
        String path = AppStorage.getImagePath();
        // 照片的命名，目标文件夹下，以当前毫秒时间戳命名
        String name = "IMG_" + System.currentTimeMillis() + ".png";
        photoPath = path + name;
        LogUtils.debug(CLASS_TAG, "photoUrl = " + photoPath);
        return Uri.fromFile(new File(photoPath));
    }
}
