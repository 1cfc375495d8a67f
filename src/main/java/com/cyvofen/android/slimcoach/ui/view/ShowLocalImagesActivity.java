/*
 * Full-screen pager for choosing local images. The caller passes all image paths, a cap and the
 * already chosen ones; the user swipes and ticks a check box per image, and the chosen list comes
 * back as the activity result. launch() starts it for a result with
 * REQUEST_CODE_SHOW_LOCAL_IMAGES. onCreate reads the extras into urls, selectedUrls, maxCount and
 * currentIndex, and the page listener and onClick then keep these in step with the check box and
 * the two counter labels. Tapping an image slides the action bar and fades the bottom bar in or
 * out. Back, the back button and the count button all return the current selection through
 * checkAutoLogin.
 */
package com.cyvofen.android.slimcoach.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.widget.ExtendedViewPager;
import com.cyvofen.android.slimcoach.ui.widget.TouchImageView;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import listener.SimpleAnimationListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 显示手机内图片
 */
public class ShowLocalImagesActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Request code passed by launch(). The result arrives under this code with the selection
     * stored under EXTRA_KEY_SELECTED_IMAGES.
     */
    public static final int REQUEST_CODE_SHOW_LOCAL_IMAGES = 1007;  //查看本地大图的requestCode
    public static final String EXTRA_KEY_SELECTED_IMAGES = "EXTRA_KEY_SELECTED_IMAGES";
    private static final String EXTRA_KEY_URLS = "EXTRA_KEY_URLS";
    private static final String EXTRA_KEY_TOTAL = "EXTRA_KEY_TOTAL"; //可以选择的总图片张数
    private static final String EXTRA_KEY_SITE = "EXTRA_KEY_SITE";   //第几张
    private static final String EXTRA_KEY_SELECT_URLS = "EXTRA_KEY_SELECT_URLS";
    private ExtendedViewPager viewPager;
    private TextView indexText;
    private TextView rightCountText;
    private View bottomLayout;
    private View actionBarLayout;
    private ImageView backButton;
    private CheckBox checkBox;
    /**
     * All image paths shown by the pager. selectedUrls holds the ticked subset, which onClick
     * keeps at or below maxCount.
     */
    private String[] urls = new String[]{};
    private ArrayList<String> selectedUrls = new ArrayList<String>();
    private int currentIndex = 0;
    private int maxCount = 9; //默认9张
    /**
     * Flipped on each image tap; it is true while the action bar and bottom bar are hidden.
     */
    private boolean barsHidden = false; //是否隐藏ActionBar

    /**
     * Opens at the first image. Both lists must be non-null, because they are converted to arrays
     * before launch.
     */
    public static void start(Context context, List<String> urls, int maxCount, List<String> selectUrls) {
        startAtSite(context, urls, maxCount, 0, selectUrls);
    }

    public static void startAtSite(Context context, List<String> urls, int maxCount,
                                   int showIndex, List<String> selectUrls) {
        launch(context, urls.toArray(new String[urls.size()]), maxCount, showIndex,
                selectUrls.toArray(new String[selectUrls.size()]));
    }

    /**
     * Does nothing unless urls is non-null and context is an Activity, since the selection comes
     * back through startActivityForResult.
     */
    private static void launch(Context context, String[] urls, int maxCount, int showIndex,
                               String[] selectUrls) {
        if (urls != null) {
            Intent intent = new Intent(context, ShowLocalImagesActivity.class);
            intent.putExtra(EXTRA_KEY_URLS, urls);
            intent.putExtra(EXTRA_KEY_TOTAL, maxCount);
            intent.putExtra(EXTRA_KEY_SITE, showIndex);
            intent.putExtra(EXTRA_KEY_SELECT_URLS, selectUrls);
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.startActivityForResult(intent, REQUEST_CODE_SHOW_LOCAL_IMAGES);
                activity.overridePendingTransition(R.anim.image_enter, 0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindListeners();
        // Missing extras fall back to a cap of 9 and the first image.
        maxCount = getIntent().getIntExtra(EXTRA_KEY_TOTAL, 9);
        currentIndex = getIntent().getIntExtra(EXTRA_KEY_SITE, 0);
        String[] urls = getIntent().getStringArrayExtra(EXTRA_KEY_URLS);
        String[] selectUrls = getIntent().getStringArrayExtra(EXTRA_KEY_SELECT_URLS);
        // With nothing to show, it closes at once and returns an empty selection, because
        // selectedUrls has not been filled yet.
        if (urls == null || urls.length == 0) {
            checkAutoLogin();
            return;
        }
        this.urls = urls;
        if (selectUrls != null && selectUrls.length != 0) {
            selectedUrls.addAll(Arrays.asList(selectUrls));
        }
        // The count label shows the selection against the cap, e.g. 3 of 9. The index label shows
        // currentIndex + 1 against the total, e.g. 2 of 5 when opened at index 1.
        rightCountText.setText(getString(R.string.str_show_local_images_index,
                selectedUrls.size(), maxCount));
        indexText.setText(getString(R.string.str_show_local_images_index_2, currentIndex + 1, urls.length));
        viewPager.setAdapter(new LocalImagePagerAdapter(urls));
    }

    /**
     * Assigns every view field. bindListeners and onCreate use these views, so this must have run
     * before them.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_show_local_images);
        viewPager = (ExtendedViewPager) findViewById(R.id.view_pager);
        bottomLayout = findViewById(R.id.bottomLayout);
        actionBarLayout = findViewById(R.id.ll_actionBar);
        backButton = (ImageView) findViewById(R.id.actionbar_ibtn_left);
        indexText = (TextView) findViewById(R.id.actionbar_btn_index);
        rightCountText = (TextView) findViewById(R.id.actionbar_btn_right);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
    }

    /**
     * Runs on every return to the foreground. It moves the pager back to currentIndex and syncs
     * the check box with whether that image is selected.
     */
    @Override
    protected void onStart() {
        super.onStart();
        viewPager.setCurrentItem(currentIndex);
        checkBox.setChecked(selectedUrls.contains(urls[currentIndex]));
    }

    /**
     * The page listener keeps currentIndex, the index label and the check box in step with the
     * visible image. onClick relies on currentIndex to know which path to add or remove.
     */
    private void bindListeners() {
        rightCountText.setOnClickListener(this);
        checkBox.setOnClickListener(this);
        backButton.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                currentIndex = index;
                indexText.setText(getString(R.string.str_show_local_images_index_2, index + 1, urls.length));
                checkBox.setChecked(selectedUrls.contains(urls[index]));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        checkAutoLogin();
    }

    /**
     * Returns the current selection as RESULT_OK, whether or not it changed, and closes with the
     * exit animation. The ArrayList goes in as a Serializable extra.
     */
    public void checkAutoLogin() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_KEY_SELECTED_IMAGES, selectedUrls);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(0, R.anim.image_exit);
    }

    /**
     * Flips both bars: hidden ones are shown and shown ones are hidden, and then barsHidden
     * records the new state. Each image tap calls this.
     */
    public void createPasswordTipDialog() {
        if (barsHidden) {
            showActionBar();
            showBottomBar();
            barsHidden = false;
        } else {
            hideActionBar();
            hideBottomBar();
            barsHidden = true;
        }
    }

    /**
     * Fades from full to 0.1 alpha over 200 ms. A view with a running animation is still drawn
     * after it is set INVISIBLE, so the fade is seen before the bar vanishes.
     */
    private void hideBottomBar() {
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.1f);
        alpha.setDuration(200);
        bottomLayout.startAnimation(alpha);
        bottomLayout.setVisibility(View.INVISIBLE);
    }

    private void showBottomBar() {
        AlphaAnimation alpha = new AlphaAnimation(0.1f, 1.0f);
        alpha.setDuration(200);
        bottomLayout.startAnimation(alpha);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Slides the bar up by its own height, from 0 to minus actionbar_height; a 48px bar ends 48px
     * above its place.
     */
    private void hideActionBar() {
        float height = getResources().getDimension(R.dimen.actionbar_height);
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, height * (-1));
        animation.setDuration(200);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        actionBarLayout.startAnimation(animation);
        actionBarLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Reverse slide from minus the bar height back to 0, starting 100 ms late. The bar is made
     * visible at once so it is drawn while it slides in.
     */
    private void showActionBar() {
        float height = getResources().getDimension(R.dimen.actionbar_height);
        TranslateAnimation animation = new TranslateAnimation(0, 0, height * (-1), 0);
        animation.setDuration(200);
        animation.setStartOffset(100);
        actionBarLayout.startAnimation(animation);
        actionBarLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Sets only the FLAG_FULLSCREEN bit with OR; clearFullscreen masks that single bit off with
     * its complement, leaving the other flags as they were.
     */
    private void setFullscreen() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
    }

    private void clearFullscreen() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(params);
    }

    /**
     * The back and count buttons both end the screen with the current selection; the check box
     * selects or deselects the visible image.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_ibtn_left:
            case R.id.actionbar_btn_right:
                checkAutoLogin();
                break;
            case R.id.checkBox:
                // A CheckBox has already toggled itself when the click arrives, so isChecked() is
                // the new state.
                if (checkBox.isChecked()) {
                    // At the cap the tick is undone and nothing is added. With maxCount 9 and 9
                    // chosen, a tenth tick is reverted and a toast is shown.
                    if (selectedUrls.size() >= maxCount) {
                        checkBox.setChecked(false);
                        ToastUtil.showToast(R.string.str_show_local_image_count_max_nine);
                        return;
                    }
                    selectedUrls.add(urls[currentIndex]);
                } else {
                    // Removes the first entry equal to the visible path.
                    selectedUrls.remove(urls[currentIndex]);
                }
                // Refreshes the count label after every add or remove that went through.
                rightCountText.setText(getString(R.string.str_show_local_images_index,
                        selectedUrls.size(), maxCount));
                break;
        }
    }

    /**
     * Builds one zoomable image view per path; taps call back into the activity to toggle the
     * bars.
     */
    class LocalImagePagerAdapter extends PagerAdapter {

        private String[] urls = new String[0];
        private DisplayImageOptions displayOptions;

        public LocalImagePagerAdapter(String[] urls) {
            displayOptions = createImageDisplayOptions();
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return urls.length;
        }

        /**
         * Builds the page, starts the asynchronous load into it and adds it to the container at
         * full size. The returned view is also the page key that isViewFromObject compares by
         * identity.
         */
        public View createPage(ViewGroup parent, int position) {
            TouchImageView imageView = new TouchImageView(parent.getContext());
            imageView.setMaxZoom(2.0f);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createPasswordTipDialog();
                }
            });
            ImageLoader.getInstance().displayImage(urls[position], imageView,
                    displayOptions);
            parent.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Removes the page view once the pager lets it go, so the container holds only the pages
         * the pager keeps.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        /**
         * Loads use memory and disk caching and decode with power-of-two downsampling in RGB_565,
         * which takes 2 bytes per pixel instead of 4. Placeholders cover loading, empty paths and
         * failures.
         */
        private DisplayImageOptions createImageDisplayOptions() {
            return new DisplayImageOptions.Builder().showImageOnFail(R.drawable.ic_network_error)
                    .showImageOnLoading(R.drawable.ic_none_picture)
                    .showImageForEmptyUri(R.drawable.ic_none_picture)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }
    }
}
