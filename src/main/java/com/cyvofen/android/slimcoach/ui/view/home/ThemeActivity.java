package com.cyvofen.android.slimcoach.ui.view.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.ThemeBean;
import com.cyvofen.android.slimcoach.ui.ChoosePhotoActivity;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.AppUtil;

import app.prefs.AppPref;
import app.prefs.AppPrefs;

import adapter.ThemeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页-主题选择界面
 */
public class ThemeActivity extends BaseFragmentActivity {

	/**
	 * Request code passed to startActivityForResult in pickPhoto and matched in onActivityResult.
	 */
	private static final int REQUEST_PICK_PHOTO = 10;

	private static final String TAG = ThemeActivity.class.getSimpleName();

	private GridView themeGrid;

	private ThemeAdapter themeAdapter;

	private ImageView photoButton;

	private ImageView backgroundView;

	private LinearLayout photoTipsLayout;

	private ImageView closeTipsButton;

	private TextView leftButton;

	private TextView rightButton;

	/**
	 * Filesystem path of the last photo returned from the picker. It stays null until one arrives
	 * and reaches preferences only through confirmSelection.
	 */
	private String photoPath;

	public static void launch(Context context) {
		Intent intent = new Intent(context, ThemeActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_theme);
		checkAutoLogin();
		createPasswordTipDialog();
		// The "theme_photo_tips" flag is set on the first visit, so the tips layout shows once and
		// stays hidden on later visits.
		if (!AppPref.getBoolean("theme_photo_tips")) {
			photoTipsLayout.setVisibility(View.VISIBLE);
			AppPref.putBoolean("theme_photo_tips", true);
		} else {
			photoTipsLayout.setVisibility(View.GONE);
		}
		showCurrentBackground();
	}

	// Finds the views and sets up the theme grid
	private void checkAutoLogin() {
		backgroundView = (ImageView) findViewById(R.id.iv_background);
		leftButton = (TextView) findViewById(R.id.actionbar_btn_left);
		rightButton = (TextView) findViewById(R.id.actionbar_btn_right);
		photoButton = (ImageView) findViewById(R.id.iv_photo);
		closeTipsButton = (ImageView) findViewById(R.id.iv_tips_close);
		photoTipsLayout = (LinearLayout) findViewById(R.id.ll_photo_tips);
		themeGrid = (GridView) findViewById(R.id.gv_default);
		// The adapter receives the list from buildThemeList, so the stored default position is
		// already checked when the grid first draws.
		themeAdapter = new ThemeAdapter(this, buildThemeList());
		themeGrid.setAdapter(themeAdapter);
	}

	// Registers the click listeners
	private void createPasswordTipDialog() {
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ThemeActivity.this.finish();
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmSelection();
			}
		});
		closeTipsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photoTipsLayout.setVisibility(View.GONE);
			}
		});
		photoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickPhoto(REQUEST_PICK_PHOTO);
			}
		});
		themeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (themeAdapter != null) {
					themeAdapter.selectItem(position);
					// Resetting to the default drawable first drops any loaded photo. The level is
					// position + 1, so the first cell (position 0) selects level 1, matching
					// drawable id 1 from buildThemeList.
					backgroundView.setImageResource(R.drawable.sl_theme_default);
					backgroundView.setImageLevel(position + 1);
				}
			}
		});
	}

	private void confirmSelection() {
		if (themeAdapter != null) {
			int checkDefault = themeAdapter.getSelectedPosition();
			LogUtils.debug(TAG, "checkDefault = " + checkDefault);
			if (checkDefault >= 0) {
				AppPrefs.setThemeBackground("string_default");
				AppPrefs.setThemeDefaultPosition(checkDefault);
			} else {
				if (!TextUtils.isEmpty(photoPath)) {
					AppPrefs.setThemeBackground("file://" + photoPath);
				}
			}
			finish();
		}
	}

	/**
	 * Restores the preview from preferences. A stored value that is neither empty nor
	 * "string_default" is loaded as an image URI and the grid selection is cleared. Otherwise the
	 * default drawable is shown at level stored position + 1.
	 */
	private void showCurrentBackground() {
		String background = AppPrefs.getThemeBackground();
		if (!TextUtils.isEmpty(background)
				&& !"string_default".equals(background)) {
			ImageLoader.getInstance().displayImage(background, backgroundView);
			if (themeAdapter != null) {
				themeAdapter.clearSelection();
			}
		} else {
			backgroundView.setImageResource(R.drawable.sl_theme_default);
			int selectedPosition = AppPrefs.getThemeDefaultPosition();
			// A stored value of -9999999 is treated as position 0, the same substitution
			// buildThemeList makes, so the preview and the checked cell agree.
			if (-9999999 == selectedPosition) {
				selectedPosition = 0;
			}
			backgroundView.setImageLevel(selectedPosition + 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled or failed picks leave the preview and photoPath unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PICK_PHOTO:// 相册里面选取图片
				if (data != null) {
					// The path is only previewed here; it is written to preferences when the user
					// confirms.
					photoPath = AppUtil.getPathFromUri(this, data.getData());
					LogUtils.debug(TAG, "path = " + photoPath);
					ImageLoader.getInstance().displayImage("file://" + photoPath,
							backgroundView);
					if (themeAdapter != null) {
						themeAdapter.clearSelection();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	private void pickPhoto(int requestCode) {
		Intent intent = new Intent(this, ChoosePhotoActivity.class);
		// Asks the picker for a cropped image at a 3:2 aspect, output at 720 by 480 pixels.
		intent.putExtra("isNeedCrop", true);
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		intent.putExtra("outputX", 720);
		intent.putExtra("outputY", 480);
		startActivityForResult(intent, requestCode);
	}

	private List<ThemeBean> buildThemeList() {
		List<ThemeBean> themeList = new ArrayList<ThemeBean>();
		int selectedPosition = AppPrefs.getThemeDefaultPosition();
		if (-9999999 == selectedPosition) {
			selectedPosition = 0;
		}
		// Builds twelve beans with ids 1 to 12. Bean i is checked when i equals stored position +
		// 1, so a stored position of 2 checks id 3.
		for (int i = 1; i < 13; i++) {
			ThemeBean themeBean = new ThemeBean();
			themeBean.setDrawableId(i);
			if (i == selectedPosition + 1) {
				themeBean.setChecked(true);
			} else {
				themeBean.setChecked(false);
			}
			themeList.add(themeBean);
		}
		return themeList;
	}

}
