/*
 * Full-screen viewer for a list of network images, opened at a given index. initData reads the
 * urls and start index from the intent. initView builds the pager, a circle indicator and a
 * current/total label from them, and onStart moves the pager to the start page. Each page first
 * shows a thumbnail from the image loader's memory cache when one is there, then shows the full
 * image once the load finishes or fails. The static imageSize, set through setImageSize, sizes
 * that thumbnail and forms part of its cache key, so it must be set before any page is built.
 */
package com.cyvofen.android.slimcoach.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.viewpagerindicator.CirclePageIndicator;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.widget.ExtendedViewPager;
import com.cyvofen.android.slimcoach.ui.widget.MultiImageView;
import com.cyvofen.android.slimcoach.ui.widget.TouchImageView;
import com.cyvofen.android.slimcoach.util.ViewUtil2;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import java.util.List;

/**
 * 预览网络大图
 */
public class ShowNetImagesActivity extends BaseFragmentActivity {
    private static final String EXTRA_KEY_URLS = "EXTRA_KEY_URLS";
    private static final String EXTRA_KEY_SITE = "EXTRA_KEY_SITE";
    /**
     * Shared by all instances. createPage reads its width and height, so it must be set before a
     * page is built.
     */
    private static ImageSize imageSize;
    private ExtendedViewPager viewPager;
    private CirclePageIndicator indicator;
    private TextView positionText;
    private String[] urls = new String[0];
    private int currentIndex = 0;

    public static void start(Context context, String[] urls) {
        launch(context, urls, 0);
    }

    public static void startWithList(Context context, List<String> urls) {
        startWithListAtSite(context, urls, 0);
    }

    public static void startWithListAtSite(Context context, List<String> urls, int showIndex) {
        launch(context, urls.toArray(new String[urls.size()]), showIndex);
    }

    /**
     * Null urls start nothing, and the enter animation is only applied when context is an
     * Activity.
     */
    public static void launch(Context context, String[] urls, int showIndex) {
        if (urls != null) {
            Intent intent = new Intent(context, ShowNetImagesActivity.class);
            intent.putExtra(EXTRA_KEY_URLS, urls);
            intent.putExtra(EXTRA_KEY_SITE, showIndex);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.image_enter, 0);
            }
        }
    }

    /**
     * A missing url array shows a toast and closes. urls then stays the empty array, so the pager
     * gets no pages.
     */
    @Override
    protected void initData() {
        super.initData();
        currentIndex = getIntent().getIntExtra(EXTRA_KEY_SITE, 0);
        String[] urls = getIntent().getStringArrayExtra(EXTRA_KEY_URLS);
        if (urls != null) {
            this.urls = urls;
        } else {
            ToastUtil.showToast(R.string.str_message_box_data_empty);
            checkAutoLogin();
        }
    }

    /**
     * Reads urls and currentIndex, so it relies on initData having filled them.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_show_net_images);
        setSwipeBackEnabled(false);
        viewPager = (ExtendedViewPager) findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // Shows the 1-based position; selecting index 2 shows 3 next to the total.
                currentIndex = index;
                positionText.setText(String.valueOf(currentIndex + 1));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        viewPager.setAdapter(new NetImagePagerAdapter(this, urls));
        indicator.setViewPager(viewPager);
        // With a single image the dots are hidden with INVISIBLE, so they still keep their layout
        // space.
        if (urls.length == 1) {
            indicator.setVisibility(View.INVISIBLE);
        }
        positionText = (TextView) findViewById(R.id.tv_position);
        positionText.setText(String.valueOf(currentIndex + 1));
        ((TextView) findViewById(R.id.tv_total)).setText(String.valueOf(urls.length));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAutoLogin();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    public void onBackPressed() {
        checkAutoLogin();
    }

    /**
     * Only closes with the exit animation and returns no result; image taps, the back button and
     * Back all come here.
     */
    public void checkAutoLogin() {
        finish();
        overridePendingTransition(0, R.anim.image_exit);
    }

    public static void setImageSize(ImageSize size) {
        imageSize = size;
    }

    /**
     * The context passed in must be a ShowNetImagesActivity, because a photo tap casts it back to
     * call checkAutoLogin.
     */
    static class NetImagePagerAdapter extends PagerAdapter {

        private String[] urls = new String[0];
        private Context context;
        private DisplayImageOptions displayOptions;

        public NetImagePagerAdapter(Context context, String[] urls) {
            this.context = context;
            displayOptions = createImageDisplayOptions();
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return urls.length;
        }

        /**
         * Each page holds a preview image, a progress bar and the zoomable photo view. The photo
         * stays hidden and the spinner shows until the load ends.
         */
        public View createPage(ViewGroup parent, final int position) {
            View view = ViewUtil2.inflateView(R.layout.item_pager_image);
            if (view != null) {
                final ImageView previewImage = (ImageView) view.findViewById(R.id.iv_preview);
                // The preview is sized to imageSize so that the cached thumbnail shows at the size
                // it was stored for.
                ViewGroup.LayoutParams params = previewImage.getLayoutParams();
                params.width = imageSize.getWidth();
                params.height = imageSize.getHeight();
                previewImage.setLayoutParams(params);
                final ProgressBar progressBar = (ProgressBar) view
                        .findViewById(R.id.pb_loading);
                progressBar.setVisibility(View.VISIBLE);
                final TouchImageView photoView = (TouchImageView) view
                        .findViewById(R.id.iv_image);
                photoView.setMaxZoom(2.0f);
                photoView.setVisibility(View.GONE);
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ShowNetImagesActivity) context).checkAutoLogin();
                    }
                });
                ImageLoader.getInstance().displayImage(this.urls[position], photoView,
                        displayOptions, new SimpleImageLoadingListener() {
                            // The cache key is the thumbnail url joined with imageSize's width and
                            // height, so a thumbnail is found only if it was cached at exactly
                            // that size. The second argument to getThumbnailUrl is true when more
                            // than one image is shown.
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                // 大图加载前先显示内存中的缩略图
                                String key = MemoryCacheUtils.generateKey(
                                        MultiImageView.getThumbnailUrl(urls[position], urls.length > 1),
                                        imageSize);
                                Bitmap thumbnail = ImageLoader.getInstance().getMemoryCache().get(key);
                                // A recycled bitmap can't be drawn, so it is skipped and only the
                                // spinner shows.
                                if (thumbnail != null && !thumbnail.isRecycled()) {
                                    previewImage.setVisibility(View.VISIBLE);
                                    previewImage.setImageBitmap(thumbnail);
                                }
                            }

                            // Load done: the spinner and preview are hidden and the full image is
                            // shown.
                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                                progressBar.setVisibility(View.GONE);
                                previewImage.setVisibility(View.GONE);
                                photoView.setVisibility(View.VISIBLE);
                            }

                            // On failure the photo view is shown too, now holding the
                            // ic_network_error image from the display options.
                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {
                                progressBar.setVisibility(View.GONE);
                                previewImage.setVisibility(View.GONE);
                                photoView.setVisibility(View.VISIBLE);
                            }
                        }
                );
                // Inserts the page at index 0 of the pager container.
                parent.addView(view, 0);
            }
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        /**
         * resetViewBeforeLoading clears the photo view before each load, and considerExifParams
         * applies the photo's EXIF orientation. No loading placeholder is set; the preview
         * thumbnail and spinner fill that gap.
         */
        private DisplayImageOptions createImageDisplayOptions() {
            return new DisplayImageOptions.Builder().showImageOnFail(R.drawable.ic_network_error)
                    .showImageForEmptyUri(R.drawable.ic_none_picture)
                    .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                    .build();
        }
    }
}
