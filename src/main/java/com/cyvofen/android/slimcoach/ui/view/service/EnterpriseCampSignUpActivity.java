/*
 * Shows a camp's intro banner and a disabled button announcing the camp's start time. start passes
 * the title, banner URL and start time as extras, which initData reads. initView binds the action
 * bar, then the button and image view, then calls loadIntroImage. That call fetches the bitmap
 * through ImageLoader, shows a loading indicator while it runs, and on success sizes the image
 * view to the screen width at the image's aspect ratio. The action bar ends up with the passed
 * title, replacing slim_camp_title set earlier.
 */
package com.cyvofen.android.slimcoach.ui.view.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import listener.EmptyActionBarListener;

/**
 * 减肥营团详情
 */
public class EnterpriseCampSignUpActivity extends BaseFragmentActivity implements View.OnClickListener, LoadingView.OnReloadingListener {
    private static final String logTag = EnterpriseCampSignUpActivity.class.getSimpleName();

    private ActionBar actionBar;
    private TextView signButton;

    private String title;
    private String bannerUrl;
    private String startTime;

    private ImageView introImage;
    /**
     * Decodes at full size with no downsampling, at 4 bytes per pixel, and caches in memory and on
     * disk.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.NONE)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();

    public static void start(Context context, String title, String bPic, String startTime) {
        Intent intent = new Intent(context, EnterpriseCampSignUpActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("bPic", bPic);
        intent.putExtra("time", startTime);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        title = getIntent().getStringExtra("title");
        bannerUrl = getIntent().getStringExtra("bPic");
        startTime = getIntent().getStringExtra("time");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_slim_camp_sign_up);
        // The two binding calls assign actionBar, signButton and introImage, which loadIntroImage
        // and its callbacks use, so it must run last.
        checkAutoLogin();
        createPasswordTipDialog();
        loadIntroImage();
    }

    private void checkAutoLogin() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(getString(R.string.slim_camp_title));
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                finish();
            }
        });
    }

    private void createPasswordTipDialog() {
        signButton = (TextView) findViewById(R.id.sign_btn);
        signButton.setOnClickListener(this);
        signButton.setVisibility(View.VISIBLE);
        // The close view is hidden and the sign button shown.
        findViewById(R.id.tv_close).setVisibility(View.GONE);
        introImage = (ImageView) findViewById(R.id.iv_introduce);
    }

    private void loadIntroImage() {
        // loadImage has no target view, so the listener places the bitmap itself. Each showLoading
        // is matched by dismissLoading on failure, completion or cancellation.
        ImageLoader.getInstance().loadImage(bannerUrl, imageOptions, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                showLoading(R.string.loading_get_data);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                dismissLoading();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                dismissLoading();
                if (loadedImage != null) {
                    // Height is screen width divided by width/height. A 750x1500 image has ratio
                    // 0.5, so on a 1080-pixel-wide screen it becomes 2160 pixels tall; a 1080x540
                    // image becomes 540.
                    float ratio = (float) loadedImage.getWidth() / (float) loadedImage.getHeight();
                    int height = (int) (ViewUtil2.getScreenWidth(EnterpriseCampSignUpActivity.this) / ratio);
                    introImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
                    introImage.setImageBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                dismissLoading();
            }
        });

        // Runs right after the load starts, not inside a callback, so the title and button are set
        // even if the image fails.
        actionBar.setTitle(title);
        LogUtils.debug(logTag, "time = " + startTime);
        // The formatted start time fills the string resource, and the button is greyed and
        // disabled so taps do nothing.
        signButton.setText(getString(R.string.enterprise_camp_start_time, TimeUtils.formatIsoDate(startTime)));
        signButton.setBackgroundColor(getResources().getColor(R.color.gray_4));
        signButton.setEnabled(false);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public void reloading(View loadingView) {

    }
}
