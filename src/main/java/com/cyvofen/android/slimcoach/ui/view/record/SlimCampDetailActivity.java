/*
 * Shows a camp's detail page. It loads the entry info and a live sign-in feed through SlimCampApi,
 * and each reply is handled in its own onEventMainThread method. The header holds the cover
 * images, a rule panel, a vertical text ticker and sign-in buttons, and below it a ViewPager with
 * two tabs of post lists. The entry's camp_s decides whether sign-in opens the clock screen (3 or
 * below) or the winner list (above 3, with a prize flag of 1). MyListViewLinearLayout calls
 * shouldGiveUpTouch to learn whether the current tab's list is scrolled to the top, and calls
 * onHeaderStatusChanged to toggle the small sign-in button. A RESULT_OK from the post editor posts
 * ResetEvent2.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.PostType;
import com.cyvofen.android.slimcoach.bean.SlimCampEntryBean;
import com.cyvofen.android.slimcoach.bean.SlimCampMarkLiveBean;
import com.cyvofen.android.slimcoach.event.GetRewardSuccessEvent;
import com.cyvofen.android.slimcoach.event.SlimCampEntryEvent;
import com.cyvofen.android.slimcoach.event.SlimCampMarkLiveEvent;
import com.cyvofen.android.slimcoach.event.ResetEvent2;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.record.fragments.GroupPostListFragment;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.ui.widget.MyListViewLinearLayout;
import com.cyvofen.android.slimcoach.ui.widget.VerticalTextview;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import de.greenrobot.event.EventBus;

import api.SlimCampApi;

import listener.EmptyActionBarListener;

import adapter.PostPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动详情界面
 */
public class SlimCampDetailActivity extends BaseFragmentActivity implements View.OnClickListener, LoadingView.OnReloadingListener,
        MyListViewLinearLayout.OnGiveUpTouchEventListener, MyListViewLinearLayout.OnHeaderStatusListener {

    private static final String TAG = SlimCampDetailActivity.class.getSimpleName();

    /**
     * Links openEditPost to the matching case in onActivityResult.
     */
    private static final int REQUEST_CODE_POST = 1;

    /**
     * The touch-handling container. It is also the view the loading view attaches to.
     */
    private MyListViewLinearLayout listContainer;
    private ActionBar actionBar;
    private ImageView smallInfoImage;
    private RelativeLayout joinStatusLayout;
    private LinearLayout closeLayout;
    private RelativeLayout ruleLayout;
    private ImageView introduceImage;
    private LoadingView loadingView;

    /**
     * Read from the intent, and null when launched through start(). It is passed to the pager
     * adapter and to the post editor.
     */
    private String campId;

    /**
     * Null until the first successful entry event. openSignIn does nothing while it or its data is
     * null.
     */
    private SlimCampEntryBean entryBean;

    private PostPagerAdapter pagerAdapter;

    /**
     * Parallel to tabKeys: the title at index i is paired with the key at index i.
     */
    private String[] tabTitles = {"全部", "精华"};
    private String[] tabKeys = {"all", "essence"};

    /**
     * Cleared and looked up again on every touch check, so it always refers to the current tab's
     * list.
     */
    private ListView listView;
    private TabPageIndicator indicator;
    private ViewPager viewPager;
    private TextView sendTopicView;
    private TextView ruleView;
    private TextView winnerView;
    private TextView signInView;
    private TextView signInSmallView;

    // 报名列表
    private VerticalTextview signUserView;

    /**
     * Options for the large cover image. NONE keeps the bitmap at full size, so the aspect ratio
     * computed later uses its real width and height. The image is cached in memory and on disk.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.ARGB_8888).build();

    public static void start(Context activity) {
        Intent intent = new Intent(activity, SlimCampDetailActivity.class);
        activity.startActivity(intent);
    }

    public static void startWithCampId(Context activity, String campId) {
        Intent intent = new Intent(activity, SlimCampDetailActivity.class);
        intent.putExtra("campId", campId);
        activity.startActivity(intent);
    }

    /**
     * Reads campId and creates the loading view in the loading state. initView later attaches it,
     * so it must exist by then.
     */
    @Override
    protected void initData() {
        super.initData();
        campId = getIntent().getStringExtra("campId");
        LogUtils.debug(TAG, "campId = " + campId);
        loadingView = new LoadingView(this);
        loadingView.setOnReloadingListener(this);

        loadingView.setStatus(LoadingView.STATUS_LOADING);
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putString("campId", campId);
    }

    /**
     * Builds a loading view again after recreation, in the same way as initData.
     */
    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        campId = savedInstanceState.getString("campId");
        loadingView = new LoadingView(this);
        loadingView.setOnReloadingListener(this);
        loadingView.setStatus(LoadingView.STATUS_LOADING);
    }

    /**
     * The layout must be set before the binding. The loading view is attached after
     * createPasswordTipDialog because listContainer is found there. The two requests run
     * independently, each with its own handler.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_slim_camp_detail);

        checkAutoLogin();

        createPasswordTipDialog();

        loadingView.attachTo(listContainer);
        SlimCampApi.getInstance().loadSlimCampEntry();
        SlimCampApi.getInstance().loadMarkLive();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Stops the ticker's scrolling when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (signUserView != null) {
            signUserView.stopScrolling();
        }
    }

    /**
     * Binds the action bar and makes its left button close the screen.
     */
    private void checkAutoLogin() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                finish();
            }
        });
    }

    /**
     * Binds the pager, tabs, header views and listeners. The pager adapter takes campId at this
     * point, so campId must already be read.
     */
    private void createPasswordTipDialog() {
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new PostPagerAdapter(getSupportFragmentManager(), buildPostTypes(), campId);
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
        ruleView = (TextView) findViewById(R.id.tv_rule);
        winnerView = (TextView) findViewById(R.id.tv_winner);
        signInView = (TextView) findViewById(R.id.tv_sign_in);
        signInSmallView = (TextView) findViewById(R.id.tv_sign_in_small);
        signUserView = (VerticalTextview) findViewById(R.id.tv_sign_user);
        sendTopicView = (TextView) findViewById(R.id.tv_send_topic);
        listContainer = (MyListViewLinearLayout) findViewById(R.id.container);
        smallInfoImage = (ImageView) findViewById(R.id.iv_small_info);
        joinStatusLayout = (RelativeLayout) findViewById(R.id.rl_join_status);
        // Stays hidden until a successful live-feed event.
        joinStatusLayout.setVisibility(View.GONE);

        sendTopicView.setOnClickListener(this);
        listContainer.setOnGiveUpTouchEventListener(this);
        listContainer.setOnHeaderStatusListener(this);
        ruleView.setOnClickListener(this);
        signInView.setOnClickListener(this);
        signInSmallView.setOnClickListener(this);

        // 设置滚动效果
        int textColor = Color.parseColor("#666666");
        // Configures the ticker's text with a gray color, a still time of 5000 ms per line and an
        // 800 ms switch animation.
        signUserView.setText(12.0F, 5, textColor);
        // 设置停留的时间
        signUserView.setTextStillTime(5000L);
        // 设置切换的动画的时间
        signUserView.setAnimTime(800L);

        closeLayout = (LinearLayout) findViewById(R.id.ll_close);
        ruleLayout = (RelativeLayout) findViewById(R.id.rl_rule);
        // The rule panel starts hidden and is toggled through onClick.
        ruleLayout.setVisibility(View.GONE);
        introduceImage = (ImageView) findViewById(R.id.iv_introduce);
        closeLayout.setOnClickListener(this);
    }

    /**
     * Builds one PostType per title. The modulo keeps the key index in range if there are more
     * titles than keys. With the current arrays, this gives the pairs (tab 0, "all") and (tab 1,
     * "essence").
     */
    private List<PostType> buildPostTypes() {
        List<PostType> postTypes = new ArrayList<>();
        for (int i = 0; i < tabTitles.length; i++) {
            postTypes.add(new PostType(tabTitles[i], tabKeys[i % tabKeys.length]));
        }
        return postTypes;
    }

    /**
     * The LoadingView retry action. It re-sends both requests.
     */
    @Override
    public void reloading(View view) {
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        SlimCampApi.getInstance().loadSlimCampEntry();
        SlimCampApi.getInstance().loadMarkLive();
    }

    /**
     * The rule panel slides in with push_up_in and out with push_up_out. Both sign-in views lead
     * to openSignIn.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_rule:
                // 显示规则
                ruleLayout.setVisibility(View.VISIBLE);
                Animation rightinAnimation = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
                ruleLayout.setAnimation(rightinAnimation);
                break;
            case R.id.tv_sign_in:
                openSignIn();
                break;
            case R.id.tv_sign_in_small:
                openSignIn();
                break;
            case R.id.tv_send_topic:
                openEditPost();
                break;
            case R.id.ll_close:
                ruleLayout.setVisibility(View.GONE);
                Animation leftOutAnimation = AnimationUtils.loadAnimation(this, R.anim.push_up_out);
                ruleLayout.setAnimation(leftOutAnimation);
                break;
            default:
                break;
        }
    }

    private void openEditPost() {
        Intent intent = new Intent(this, SlimCampEditPostActivity.class);
        intent.putExtra(SlimCampEditPostActivity.EXTRA_KEY_GROUP_ID, campId);
        startActivityForResult(intent, REQUEST_CODE_POST);
    }

    /**
     * The analytics event is recorded on every tap, even before the entry has loaded. A camp_s
     * above 3 opens the winner list only when either prize flag is 1, and otherwise does nothing.
     * Any lower value is passed to the clock screen as its campStatus, matching that screen's
     * cutoff of above 3 meaning ended.
     */
    private void openSignIn() {
        MobclickAgent.onEvent(this, "clock_in_clk");
        // 打开打卡界面
        if (entryBean != null && entryBean.getData() != null) {
            if (entryBean.getData().getCamp_s() > 3) {
                //如果活动结束
                if (1 == entryBean.getData().getCamp_prize1() || 1 == entryBean.getData().getCamp_prize2()) {
                    // 领奖页面
                    SlimCampWinnerListActivity.startWithGidAndTitle(this, entryBean.getData().getCamp_id(), entryBean.getData().getCamp_prize1(), entryBean.getData().getCamp_prize2(), entryBean.getData().getTitle());
                }
            } else {
                SlimCampClockActivity.startWithStatus(this, entryBean.getData().getCamp_s());
            }
        }
    }

    /**
     * Returns true only when the current tab has a list whose first visible item is position 0 and
     * whose first child is not scrolled up, or which has no child. For example, a first child with
     * top -1 gives false.
     */
    @Override
    public boolean shouldGiveUpTouch(MotionEvent event) {
        boolean result = false;

        // Cleared first, so that a page that is not a post list yields null instead of the
        // previous tab's list.
        listView = null;
        updateListView(viewPager.getCurrentItem());

        if (listView != null && listView.getFirstVisiblePosition() == 0) {
            View firstItem = listView.getChildAt(0);
            result = firstItem == null || firstItem.getTop() >= 0;
        }

        return result;
    }

    /**
     * Only a RESULT_OK from the post editor triggers the reset event on the default EventBus.
     * Other request codes and results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_POST:
                if (resultCode == Activity.RESULT_OK) {
                    EventBus.getDefault().post(new ResetEvent2());
                }
                break;
        }
    }

    /**
     * Leaves listView unchanged when the page's fragment is missing or is not a
     * GroupPostListFragment.
     */
    private void updateListView(int currentItem) {
        Fragment fragment = pagerAdapter.getFragment(currentItem);
        if (fragment != null && fragment instanceof GroupPostListFragment) {
            listView = ((GroupPostListFragment) fragment).getListView();
        }
    }

    /**
     * Status 2 shows the small sign-in button. Any other value makes it INVISIBLE.
     */
    @Override
    public void onHeaderStatusChanged(int status) {
        if (status == 2) {
            signInSmallView.setVisibility(View.VISIBLE);
        } else {
            signInSmallView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * On success the loading state is cleared before the bean is checked, so a null bean or data
     * leaves the screen loaded but unfilled. If if_join is not 1, it shows a toast and calls
     * finish.
     */
    public void onEventMainThread(SlimCampEntryEvent event) {
        if (event.isEnabled()) {
            loadingView.setStatus(LoadingView.STATUS_LOADED);
            entryBean = event.getSlimCampEntry();
            if (entryBean == null || entryBean.getData() == null) {
                return;
            }

            if (1 != entryBean.getData().getIf_join()) {
                ToastUtil.showToast("请先报名参加减肥营");
                finish();
            }
            actionBar.setTitle(entryBean.getData().getTitle());
            ImageLoader.getInstance().displayImage(entryBean.getData().getSpic(), smallInfoImage);
            // The large image is loaded as a bitmap instead of being bound to a view, so its
            // height can be sized to the screen width first.
            ImageLoader.getInstance().loadImage(entryBean.getData().getBpic(), imageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        // Example: a 750x1500 bitmap gives a scale of 0.5, and on a 1080-wide
                        // screen the height becomes 2160, which keeps the image's aspect ratio at
                        // full width.
                        float scale = (float) loadedImage.getWidth() / loadedImage.getHeight();
                        int height = (int) (ViewUtil2.getScreenWidth((Context) SlimCampDetailActivity.this) / scale);
                        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                        introduceImage.setLayoutParams(linearParams);
                        introduceImage.setImageBitmap(loadedImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            // 设置按钮状态
            if (entryBean.getData().getCamp_s() > 3) {
                // 当前活动已经结束
                if (1 == entryBean.getData().getCamp_prize1()
                        || 1 == entryBean.getData().getCamp_prize2()) {
                    // 显示领奖按钮
                    winnerView.setVisibility(View.VISIBLE);
                    // For a camp with a status above 3, the winner view is shown and both sign-in
                    // labels are switched away from check-in.
                    signInView.setText("查看奖品");
                    signInSmallView.setText("领奖");
                } else {
                    winnerView.setVisibility(View.VISIBLE);
                    signInView.setText("查看奖品");
                    signInSmallView.setText("领奖");
                }
            } else {
                // 活动进行中，显示打卡按钮
                winnerView.setVisibility(View.GONE);
                // For an ongoing camp, the winner view is hidden and the labels point to check-in.
                signInView.setText("我的打卡");
                signInSmallView.setText("打卡");
            }
        } else {
            // Shows the error view, and a retry goes through reloading.
            loadingView.setStatus(LoadingView.STATUS_ERROR);
        }
    }

    /**
     * On success it reveals the join-status area. A non-empty feed is loaded with its two
     * sentences and scrolls automatically. An empty or missing feed shows one fixed line without
     * scrolling. A failed event leaves the area hidden.
     */
    public void onEventMainThread(SlimCampMarkLiveEvent event) {
        if (event.isEnabled()) {
            joinStatusLayout.setVisibility(View.VISIBLE);
            ArrayList<String> list = new ArrayList<>();
            SlimCampMarkLiveBean liveBean = event.getLiveBean();
            if (liveBean != null) {

                if (liveBean.getData() != null && liveBean.getData().size() > 0) {
                    signUserView.setTextList(liveBean.getData(), liveBean.getSentence1(), liveBean.getSentence2());
                    // 开启自动滚动
                    signUserView.startScrolling();
                } else {
                    list.add("大家一起来减肥");
                    // 设置循环滚动的项
                    signUserView.setTextList(list);
                    signUserView.showFirstItem();
                }

            } else {
                list.add("大家一起来减肥");
                // 设置循环滚动的项
                signUserView.setTextList(list);
                signUserView.showFirstItem();
            }
        }
    }

    /**
     * Closes the screen after a successful reward event.
     */
    public void onEventMainThread(GetRewardSuccessEvent event) {
        if (event.isEnabled()) {
            finish();
        }
    }
}
