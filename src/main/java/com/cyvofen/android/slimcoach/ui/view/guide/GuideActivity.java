/*
 * Runs the first-launch introduction: a looping pager of four guide images with a row of indicator
 * dots that advances by itself every two seconds. The pager reports a huge item count and maps
 * each position to an image by position modulo the image count, so swiping wraps in both
 * directions. The page-change listener moves the highlighted dot from the last recorded page to
 * the new one, and auto-scroll drives that same listener. Both the login and join buttons mark the
 * first run as done, open their screen and finish.
 */
package com.cyvofen.android.slimcoach.ui.view.guide;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;

import api.StartupManager;

import java.util.ArrayList;

/**
 * 引导页
 */
public class GuideActivity extends BaseFragmentActivity {

    // 引导图片
    private final int[] guideImages = {R.drawable.ic_guide_1, R.drawable.ic_guide_2,
            R.drawable.ic_guide_3, R.drawable.ic_guide_4};

    private TextView joinButton;
    private ImageView loginView;

    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    /**
     * One ImageView per guide image, in guideImages order; each pager position reuses the view at
     * position modulo this list's size.
     */
    private ArrayList<ImageView> guideViews;

    /**
     * Index of the highlighted dot, from 0 to 3; it starts at 0 to match the first dot, which
     * initGuidePages highlights.
     */
    protected int currentPage = 0;
    private boolean autoScroll = true;
    /**
     * Each message moves one page forward and posts the next message 2000 ms later. Clearing
     * autoScroll stops further posting; onDestroy also removes a message already queued.
     */
    private Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            if (autoScroll) {
                autoScrollHandler.sendEmptyMessageDelayed(0, 2000);
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_guide);
        setLoginRequired(false);

        initViews();
        initListeners();
        initGuidePages();

    }

    private void initViews() {
        loginView = (ImageView) findViewById(R.id.iv_login);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        dotsLayout = (LinearLayout) findViewById(R.id.ll_dots);
        joinButton = (TextView) findViewById(R.id.btn_join);
    }

    private void initListeners() {
        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons record the first run as done before leaving, so which screen is
                // chosen does not affect that flag.
                StartupManager.getInstance().setFirstRunDone();
                Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartupManager.getInstance().setFirstRunDone();
                Intent intent = new Intent(GuideActivity.this, RegisterActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void initGuidePages() {
        guideViews = new ArrayList<ImageView>();

        for (int guideImage : guideImages) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(guideImage);
            guideViews.add(imageView);

            ImageView dotImageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = 30;
            dotImageView.setLayoutParams(layoutParams);
            dotImageView.setBackgroundResource(R.drawable.ic_guide_normal);
            // Only the first image's dot starts selected, which matches the start page and
            // currentPage 0.
            if (guideImage == R.drawable.ic_guide_1) {
                dotImageView.setBackgroundResource(R.drawable.ic_guide_select);
                dotImageView.setEnabled(true);
            } else {
                dotImageView.setEnabled(false);
            }

            dotsLayout.addView(dotImageView);
        }

        viewPager.setAdapter(new GuidePagerAdapter());
        // 从中间位置的第一页开始，可向两边循环滑动
        viewPager.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % guideViews.size());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Maps the huge pager index back to a dot, e.g. 1073741821 % 4 = 1, the second
                // dot.
                int position = i % guideViews.size();
                dotsLayout.getChildAt(position).setEnabled(true);
                dotsLayout.getChildAt(position).setBackgroundResource(R.drawable.ic_guide_select);
                // Clears the dot recorded by the previous call, then stores the new index for the
                // next change.
                dotsLayout.getChildAt(GuideActivity.this.currentPage).setEnabled(false);
                dotsLayout.getChildAt(GuideActivity.this.currentPage).setBackgroundResource(R.drawable.ic_guide_normal);
                GuideActivity.this.currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

        });

        // Starts the auto-scroll chain; each handled message advances one page, which fires
        // onPageSelected and updates the dots.
        autoScrollHandler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    protected void onDestroy() {
        // Stops re-posting and removes any message already queued.
        autoScroll = false;
        autoScrollHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Reported as Integer.MAX_VALUE so the modulo mapping in instantiateItem can serve any
            // position.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Positions that differ by a multiple of four share one view, and that view itself is
            // returned as the page key, which isViewFromObject compares by identity.
            container.addView(guideViews.get(position % guideViews.size()));
            return guideViews.get(position % guideViews.size());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the shared view so a later position with the same index can add it again.
            container.removeView((View) object);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a page-view event and starts page timing on each resume; onPause ends the timing
        // under the same class-name key.
        MobclickAgent.onEvent(this, "pg_splash");
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
