/*
 * Shows a camp entry page and lets the user sign up for the camp. initView puts a LoadingView on
 * the root in the loading state, sets up the action bar and sign button, and requests the entry
 * from SlimCampApi. A successful entry event stores the bean and calls showCampInfo, while a
 * failed one puts the LoadingView into its error state so that reloading can request the entry
 * again. A click on the button requests a join and disables the button until the join event
 * decides what comes next.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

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
import com.cyvofen.android.slimcoach.bean.SlimCampEntryBean;
import com.cyvofen.android.slimcoach.event.SlimCampEntryEvent;
import com.cyvofen.android.slimcoach.event.SlimCampJoinEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import api.SlimCampApi;

import listener.EmptyActionBarListener;

public class SlimCampSignUpActivity extends BaseFragmentActivity implements View.OnClickListener, LoadingView.OnReloadingListener {
    private static final String TAG = SlimCampSignUpActivity.class.getSimpleName();
    private LoadingView loadingView;
    private ActionBar actionBar;

    private TextView signButton;

    private ImageView introImage;

    /**
     * Holds the most recent successful entry and stays null until then. showCampInfo and the join
     * handler both check it and its data before using them.
     */
    private SlimCampEntryBean entryBean;

    /**
     * The banner is cached in memory and on disk and decoded at 32-bit ARGB with
     * ImageScaleType.NONE. Because the bitmap is not scaled, onLoadingComplete gets the image's
     * own width and height for its aspect-ratio math.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.NONE)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();

    /**
     * Starts the screen with no extras, because everything it shows comes from the entry request.
     */
    public static void start(Context c) {
        Intent i = new Intent(c, SlimCampSignUpActivity.class);
        c.startActivity(i);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_slim_camp_sign_up);
        this.loadingView = new LoadingView(this);
        // 0: loading
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        loadingView.setOnReloadingListener(this);
        loadingView.attachTo(findViewById(R.id.root));
        // Sets the action bar title and makes its left button finish the activity.
        checkAutoLogin();
        // Binds the sign button and banner image, makes the button visible and hides the close
        // view.
        createPasswordTipDialog();
        // The entry request goes out only after actionBar, signButton and introImage are bound,
        // because the entry handler writes to all three.
        SlimCampApi.getInstance().loadSlimCampEntry();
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
        findViewById(R.id.tv_close).setVisibility(View.GONE);
        introImage = (ImageView) findViewById(R.id.iv_introduce);
    }


    /**
     * Returns early without entry data. The image load runs in the background, while the title and
     * button state are set right after it starts and do not wait for the image.
     */
    private void showCampInfo(){
        if (entryBean == null || entryBean.getData() == null) {
            return;
        }

        ImageLoader.getInstance().loadImage(entryBean.getData().getBpic(), imageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // The progress dialog shown here is dismissed in the failed, complete and
                // cancelled callbacks alike.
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
                    // scale the image to the screen width, keeping its aspect ratio
                    float scale = (float)loadedImage.getWidth()/loadedImage.getHeight();
                    int imageHeight = (int)(ViewUtil2.getScreenWidth(SlimCampSignUpActivity.this)/scale);
                    introImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight));
                    introImage.setImageBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                dismissLoading();
            }
        });

        actionBar.setTitle(entryBean.getData().getTitle());
        // A camp_s of 1 means sign-up is open, and an if_join of 1 then shows a gray, disabled
        // joined label, otherwise a green sign-up button. A camp_s of 2 shows a green, enabled
        // join-activity button. Any other value shows a gray, disabled closed label.
        if (1 == entryBean.getData().getCamp_s()) {
            // sign-up open
            if (1 == entryBean.getData().getIf_join()) {
                signButton.setText("已报名，等待开始");
                signButton.setBackgroundColor(getResources().getColor(R.color.gray_4));
                signButton.setEnabled(false);
            } else {
                signButton.setText("现在报名");
                signButton.setBackgroundColor(getResources().getColor(R.color.green_2));
                signButton.setEnabled(true);
            }
        } else if (2 == entryBean.getData().getCamp_s()){
            // camp running
            signButton.setText("参与活动");
            signButton.setBackgroundColor(getResources().getColor(R.color.green_2));
            signButton.setEnabled(true);
        } else {
            // sign-up closed
            signButton.setText("报名已截止");
            signButton.setBackgroundColor(getResources().getColor(R.color.gray_4));
            signButton.setEnabled(false);
        }
    }


    @Override
    public void reloading(View v) {
        if (loadingView != null) {
            loadingView.setStatus(LoadingView.STATUS_LOADING);
        }
        SlimCampApi.getInstance().loadSlimCampEntry();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_btn:
                showLoading(R.string.loading_save_data);
                SlimCampApi.getInstance().joinSlimCamp();
                // The button is disabled at once so that repeated taps cannot send more join
                // requests before the join event arrives, and the join handler re-enables it on
                // failure.
                signButton.setEnabled(false);
                break;
            default:
                break;
        }

    }

    /**
     * On success the loaded state is set before showCampInfo runs. On failure the old entryBean,
     * if any, is kept and only the error state is shown.
     */
    public void onEventMainThread(SlimCampEntryEvent event) {
        if (event.isEnabled()) {
            if (loadingView != null) {
                // 1: loaded
                loadingView.setStatus(LoadingView.STATUS_LOADED);
            }
            this.entryBean = event.getSlimCampEntry();
            showCampInfo();
        } else {
            if (loadingView != null) {
                // -1: failed, offer reload
                loadingView.setStatus(LoadingView.STATUS_ERROR);
            }
        }

    }

    /**
     * After a successful join, a camp_s of 1 keeps the user here and shows the button as joined
     * and disabled. Any other camp_s opens SlimCampDetailActivity for camp_id and finishes this
     * screen. Without entry data the button is only re-enabled.
     */
    public void onEventMainThread(SlimCampJoinEvent event) {
        dismissLoading();
        if (event.isEnabled()){
            ToastUtil.showToast("报名成功");
            if (entryBean == null || entryBean.getData() == null) {
                signButton.setEnabled(true);
                return;
            }
            if (1 == entryBean.getData().getCamp_s()) {
                signButton.setEnabled(false);
                signButton.setBackgroundColor(getResources().getColor(R.color.gray_4));
                signButton.setText("已报名，等待开始");
            } else {
                SlimCampDetailActivity.startWithCampId(this, entryBean.getData().getCamp_id());
                finish();
            }
        } else {
            signButton.setEnabled(true);
            ToastUtil.showToast("报名失败");
        }
    }

}
