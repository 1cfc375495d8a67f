/*
 * Offers a choice between taking a photo, picking from the gallery or cancelling, and returns the
 * chosen image paths to the caller as a list under EXTRA_TAKE_PHOTO. The camera path first checks
 * that external storage is mounted, then checks the camera and storage permissions. If any are
 * missing it requests them with code 1 and retries once all are granted. The camera writes to a
 * file whose path is kept in photoPath and saved in the instance state, so the result can still be
 * processed if the activity is recreated. The gallery path forwards the list that
 * SelectPictureActivity returns.
 */
package com.cyvofen.android.slimcoach.ui.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.record.SelectPictureActivity;
import com.cyvofen.android.slimcoach.util.ImageUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import app.file.AppStorage;

import java.io.File;
import java.util.ArrayList;

public class TakePhotoActivity extends BaseFragmentActivity {
	public static final String TAG = TakePhotoActivity.class.getSimpleName();
	public static final String EXTRA_TAKE_PHOTO = "intent_take_photo";

	private static final int REQUEST_CAMERA = 3001;
	private static final int REQUEST_PICK = 3002;

	private Uri    photoUri;
	private String photoPath;
	/**
	 * Read from the "selectSize" extra with a default of 0. The gallery picker is allowed 9 minus
	 * this many images.
	 */
	private int    maxCount;

	public static void start(Activity context, int maxCount, int requestCode) {
		Intent intent = new Intent(context, TakePhotoActivity.class);
		intent.putExtra("selectSize", maxCount);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void initData() {
		super.initData();
		maxCount = getIntent().getIntExtra("selectSize", 0);
	}

	@Override
	protected void initView() {
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and the height of the
		// content.
		getWindow().setLayout(-1, -2);
		setContentView(R.layout.activity_choose_photo);
		// Wires the three option buttons; no dialog is created here.
		createPasswordTipDialog();
	}

	private void createPasswordTipDialog() {
		LinearLayout takePhotoBtn = (LinearLayout)findViewById(R.id.takePhotoBtn);
		takePhotoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without mounted external storage the photo file cannot be written, so only a
				// toast is shown.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					checkAutoLogin();
				} else {
					Toast.makeText(TakePhotoActivity.this, "没有sdcard!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		LinearLayout lookPhotoBtn = (LinearLayout)findViewById(R.id.lookPhotoBtn);
		lookPhotoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TakePhotoActivity.this, SelectPictureActivity.class);
				intent.putExtra("fromview", TAG);
				// Example: a maxCount of 4 lets the picker return up to 5 images.
				intent.putExtra(SelectPictureActivity.MAX_NUM_KEY, 9 - maxCount);
				startActivityForResult(intent, REQUEST_PICK);
			}
		});

		LinearLayout cancelBtn = (LinearLayout)findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Launches the camera only when all three permissions are held. Otherwise it requests them,
	 * and onRequestPermissionsResult calls back here once they are granted.
	 */
	public void checkAutoLogin() {
		// 检查相机操作权限
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
				== PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED) {


			Intent takepicIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			takepicIntent.addCategory(Intent.CATEGORY_DEFAULT);

			// A fresh file path is generated for each launch and kept in photoPath for
			// onActivityResult.
			photoUri = createPhotoUri();
			takepicIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			takepicIntent.putExtra("_size", 100 * 1024);

			startActivityForResult(takepicIntent, REQUEST_CAMERA);
		} else {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
		}
	}

	private Uri createPhotoUri() {
		String filePath = AppStorage.getImagePath();
		String fileName = "IMG_" + System.currentTimeMillis() + ".png";
		// The directory string is joined to the name without adding a separator. The millisecond
		// timestamp keeps names distinct between shots.
		photoPath = filePath + fileName;

		LogUtils.debug(TAG, "photoUrl = " + photoPath);

		return Uri.fromFile(new File(photoPath));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 匹配权限
		if (requestCode == 1) {
			// 所有申请的权限都需被授予
			boolean granted = grantResults.length > 0;
			// A single denial makes granted false, and an empty result array has already made it
			// false.
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					granted = false;
				}
			}
			if (granted) {
				checkAutoLogin();
			} else {
				ToastUtil.showCenterToast("请在应用管理中打开“相机”访问权限！");
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that a recreated activity still knows where the camera wrote the photo.
		outState.putString("photoPath", photoPath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Fills photoPath only if this instance has not already set it.
		if (photoPath == null) {
			photoPath = savedInstanceState.getString("photoPath");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (REQUEST_CAMERA == requestCode) {
			if (resultCode == RESULT_OK) {
				ArrayList<String> list = new ArrayList<String>();
				String path = ImageUtils.processImage(photoPath);
				if (path != null) {
					list.add("file://" + path);
				}
				Intent intent = new Intent();
				intent.putExtra(EXTRA_TAKE_PHOTO, list);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// Cancelling the camera also cancels this activity.
				setResult(RESULT_CANCELED);
				finish();
			}
		} else if (REQUEST_PICK == requestCode) {
			if (resultCode == RESULT_OK) {
				// Read under the "intent_selected_picture" key and passed on to the caller as it
				// is.
				ArrayList<String> list = (ArrayList<String>)data.getSerializableExtra("intent_selected_picture");
				Intent intent = new Intent();
				intent.putExtra(EXTRA_TAKE_PHOTO, list);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// Cancelling the picker also cancels this activity.
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	}
}
