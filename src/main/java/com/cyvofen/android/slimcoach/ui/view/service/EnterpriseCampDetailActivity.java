/*
 * Shows one camp's home page: a title and two images taken from intent extras, a two-tab pager of
 * posts, a rule overlay, and a ticker of recent check-ins fetched from the server. initView binds
 * the views and builds the pager, then bindData fills them, and fetchCampMarkLive requests the
 * ticker, whose reply arrives as EnterpriseCampMarkLiveEvent. Both check-in buttons open
 * EnterpriseCampClockActivity with status 2 and this camp id, and posting opens the edit screen,
 * whose OK result is broadcast as ResetEvent2. The container layout asks shouldGiveUpTouch whether
 * the current tab's list is at its top, and it reports header changes that toggle the small
 * check-in button.
 */
package com.cyvofen.android.slimcoach.ui.view.service;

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
import com.cyvofen.android.slimcoach.bean.SlimCampMarkLiveBean;
import com.cyvofen.android.slimcoach.event.EnterpriseCampMarkLiveEvent;
import com.cyvofen.android.slimcoach.event.GetRewardSuccessEvent;
import com.cyvofen.android.slimcoach.event.SlimCampEntryEvent;
import com.cyvofen.android.slimcoach.event.ResetEvent2;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.record.SlimCampEditPostActivity;
import com.cyvofen.android.slimcoach.ui.view.record.fragments.GroupPostListFragment;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.ui.widget.MyListViewLinearLayout;
import com.cyvofen.android.slimcoach.ui.widget.VerticalTextview;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import de.greenrobot.event.EventBus;

import api.EnterpriseCampApi;

import listener.EmptyActionBarListener;

import adapter.PostPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseCampDetailActivity extends BaseFragmentActivity implements
        View.OnClickListener, LoadingView.OnReloadingListener,
        MyListViewLinearLayout.OnGiveUpTouchEventListener, MyListViewLinearLayout.OnHeaderStatusListener {
    /**
     * Request code matched in onActivityResult for the post editor.
     */
    private static final int REQUEST_CODE_EDIT_POST = 1;
    private static final String TAG = EnterpriseCampDetailActivity.class.getSimpleName();
    private TextView signInSmallView;
    private VerticalTextview signUserView;
    private MyListViewLinearLayout container;
    private ActionBar actionBar;
    private ImageView smallInfoView;
    private RelativeLayout joinStatusLayout;
    private LinearLayout closeLayout;
    private RelativeLayout ruleLayout;
    private ImageView introduceView;
    private LoadingView loadingView;
    private String campId;
    private String campTitle;
    private String bigPicUrl;
    private String smallPicUrl;
    private PostPagerAdapter pagerAdapter;
    private ListView listView;
    private TabPageIndicator indicator;
    private ViewPager pager;
    /**
     * Parallel to tabKeys: createTabs pairs each title with the key at the same index.
     */
    private String[] tabTitles = {"全部", "精华"};
    private String[] tabKeys = {"all", "essence"};
    private TextView sendTopicView;
    private TextView ruleView;
    private TextView winnerView;
    private TextView signInView;

    /**
     * Memory- and disk-cached, unscaled ARGB_8888 images, so the loaded bitmap keeps its source
     * proportions for the height calculation in bindData.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.NONE)
            .bitmapConfig(Bitmap.Config.ARGB_8888).build();



    public static void start(Context context) {
        Intent intent = new Intent(context, EnterpriseCampDetailActivity.class);
        context.startActivity(intent);
    }

    public static void startWithId(Context context,String id){
        Intent intent = new Intent(context,EnterpriseCampDetailActivity.class);
        intent.putExtra("campId", id);
        context.startActivity(intent);

    }

    public static void startWithDetails(Context context,String campId,String title,String bPic,String sPic){
        Intent intent = new Intent(context,EnterpriseCampDetailActivity.class);
        intent.putExtra("campId", campId);
        intent.putExtra("title", title);
        intent.putExtra("bPic", bPic);
        intent.putExtra("sPic", sPic);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        // Any of the four extras may be null when the page is opened through start or startWithId;
        // campId is later handed to the pager adapter and the ticker request.
        campId = getIntent().getStringExtra("campId");
        campTitle = getIntent().getStringExtra("title");
        bigPicUrl = getIntent().getStringExtra("bPic");
        smallPicUrl = getIntent().getStringExtra("sPic");
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        // Only campId is saved here; the title and image URLs are not.
        outState.putString("campId", campId);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        campId = savedInstanceState.getString("campId");
    }

    @Override
    protected void initView() {
        // Order matters: the action bar and the pager views are bound before bindData writes to
        // them, and the ticker request goes out last so its reply finds signUserView bound.
        setContentView(R.layout.activity_slim_camp_detail);
        checkAutoLogin();
        createPasswordTipDialog();
        bindData();
        EnterpriseCampApi.getInstance().fetchCampMarkLive(campId);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ticker is started by the live event, so it is stopped here along with the page.
        if (signUserView != null) {
            signUserView.stopScrolling();
        }
    }

    /**
     * Only binds the action bar and makes its left button close the page; no login check happens
     * here.
     */
    private void checkAutoLogin() {
        // 标题栏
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
     * Binds the pager and tabs, the header views, the ticker and the rule overlay, and registers
     * this activity as the click, touch and header listener. The join status row and the rule
     * overlay start GONE until the live event or a rule click shows them.
     */
    private void createPasswordTipDialog() {
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new PostPagerAdapter(getSupportFragmentManager(), createTabs(), campId);
        pager.setAdapter(pagerAdapter);
        indicator.setViewPager(pager);
        ruleView = (TextView) findViewById(R.id.tv_rule);
        winnerView = (TextView) findViewById(R.id.tv_winner);
        signInView = (TextView) findViewById(R.id.tv_sign_in);
        signInSmallView = (TextView) findViewById(R.id.tv_sign_in_small);
        signUserView = (VerticalTextview) findViewById(R.id.tv_sign_user);
        sendTopicView = (TextView) findViewById(R.id.tv_send_topic);
        container = (MyListViewLinearLayout) findViewById(R.id.container);
        smallInfoView = (ImageView) findViewById(R.id.iv_small_info);
        joinStatusLayout = (RelativeLayout) findViewById(R.id.rl_join_status);
        joinStatusLayout.setVisibility(View.GONE);
        sendTopicView.setOnClickListener(this);
        container.setOnGiveUpTouchEventListener(this);
        container.setOnHeaderStatusListener(this);
        ruleView.setOnClickListener(this);
        signInView.setOnClickListener(this);
        signInSmallView.setOnClickListener(this);
        // 实现滚动
        signUserView.setText(12, 5, Color.parseColor("#666666"));
        signUserView.setTextStillTime(5 * 1000);
        signUserView.setAnimTime(800);
        // 关于规则布局
        closeLayout = (LinearLayout) findViewById(R.id.ll_close);
        ruleLayout = (RelativeLayout) findViewById(R.id.rl_rule);
        ruleLayout.setVisibility(View.GONE);
        introduceView = (ImageView) findViewById(R.id.iv_introduce);
        closeLayout.setOnClickListener(this);
    }

    private List<PostType> createTabs() {
        List<PostType> tabs = new ArrayList<PostType>();
        for (int i = 0; i < tabTitles.length; i++) {
            // i % tabKeys.length keeps the key index in range if there are more titles than keys;
            // with two of each, tab 0 gets all and tab 1 gets essence.
            PostType tab = new PostType(tabTitles[i], tabKeys[i % tabKeys.length]);
            tabs.add(tab);
        }
        return tabs;
    }


    @Override
    public void reloading(View v) {
        // Only resets the loading view's status; no request is sent from here.
        loadingView.setStatus(LoadingView.STATUS_LOADING);
    }


    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 查看规则
            case R.id.tv_rule:
                // The rule overlay slides in with push_up_in, and ll_close hides it again with
                // push_up_out.
                ruleLayout.setVisibility(View.VISIBLE);
                Animation showAnimation = AnimationUtils
                        .loadAnimation(this, R.anim.push_up_in);
                ruleLayout.setAnimation(showAnimation);
                break;
            // 打卡
            case R.id.tv_sign_in:
                onSignInClick();
                break;

            // 打卡
            case R.id.tv_sign_in_small:
                    // The small button, shown when the header reports status 2, does the same as
                    // the large one.
                    onSignInClick();
                break;
            // 发话题
            case R.id.tv_send_topic:
                openEditPost();
                break;


            case R.id.ll_close:
                ruleLayout.setVisibility(View.GONE);
                Animation hideAnimation = AnimationUtils
                        .loadAnimation(this, R.anim.push_up_out);
                ruleLayout.setAnimation(hideAnimation);
            default:
                break;
        }
    }


    private void openEditPost() {
        Intent intent = new Intent(this, SlimCampEditPostActivity.class);
        intent.putExtra(SlimCampEditPostActivity.EXTRA_KEY_GROUP_ID, campId);
        // The result is checked in onActivityResult under REQUEST_CODE_EDIT_POST.
        startActivityForResult(intent, REQUEST_CODE_EDIT_POST);
    }

    private void onSignInClick() {

        // Logs the clock_in_clk analytics event before the clock screen opens.
        MobclickAgent.onEvent(this, "clock_in_clk");

        // Status 2 is below the clock screen's closed value, so that screen shows today's check-in
        // button and allows make-ups.
        EnterpriseCampClockActivity.startWithStatusAndId(this,2,campId);
    }

    /**
     * Returns true only when the current tab's list shows its first row with that row's top at or
     * below the list's top edge, or when the list has no rows. For example, a first row at top -12
     * is partly scrolled, so the result is false.
     */
    @Override
    public boolean shouldGiveUpTouch(MotionEvent event) {
        boolean result = false;
        // Reset on each call so that a list found for an earlier page is never reused.
        listView = null;
        int position = pager.getCurrentItem();
        // The list is looked up from the current page on every touch. If the fragment is not
        // there yet, listView stays null and the result is false.
        loadListForPage(position);
        if (listView != null && listView.getFirstVisiblePosition() == 0) {
            View topChildView = listView.getChildAt(0);
            result = topChildView == null || topChildView.getTop() >= 0;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_EDIT_POST) {
            if (resultCode == RESULT_OK) {
                // A saved post triggers ResetEvent2 on the default bus so its subscribers can
                // reset.
                EventBus.getDefault().post(new ResetEvent2());
            }
        }
    }

    private void loadListForPage(int position) {
        // getFragment may return null for a page not yet created; the instanceof test also rejects
        // null.
        Fragment f = pagerAdapter.getFragment(position);
        if (f != null && f instanceof GroupPostListFragment) {
            listView = ((GroupPostListFragment) f).getListView();
        }
    }

    @Override
    public void onHeaderStatusChanged(int status) {
        // Status 2 from the container shows the small check-in button; any other value hides it
        // while keeping its space.
        if (status == 2) {
            signInSmallView.setVisibility(View.VISIBLE);
        } else {
            signInSmallView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 企业班入口事件
     * @param event
     */
    public void onEventMainThread(SlimCampEntryEvent event) {
        // This page has no loading view; the event is meant for the camp screens that load it.
        if (loadingView == null) {
            return;
        }
        if (event.isEnabled()) {
            loadingView.setStatus(LoadingView.STATUS_LOADED);
        } else {
            loadingView.setStatus(LoadingView.STATUS_ERROR);
        }

    }

    /**
     * Fills the header from the intent extras; the large image is sized only once its bitmap has
     * loaded.
     */
    private void bindData() {
        actionBar.setTitle(campTitle);
        // 头部
        ImageLoader.getInstance().displayImage(smallPicUrl, smallInfoView);
        // 中部大图
        ImageLoader.getInstance().loadImage(bigPicUrl, imageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    // 根据图片宽高比设置高度
                    float ratio = bitmap.getWidth() / (float) bitmap.getHeight();
                    // The height keeps the image's aspect ratio at full screen width: a 750 by
                    // 1500 bitmap has ratio 0.5, so on a 1080-pixel-wide screen the view is 2160
                    // high.
                    int height = (int) (ViewUtil2.getScreenWidth((Context) EnterpriseCampDetailActivity.this) / ratio);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                    introduceView.setLayoutParams(lp);
                    introduceView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

        // The winner view is always hidden here, and both check-in labels are fixed text.
        winnerView.setVisibility(View.GONE);
        signInView.setText("我的打卡");
        signInSmallView.setText("打卡");
    }


    /**
     * 打卡直播
     * @param event
     */
    public void onEventMainThread(EnterpriseCampMarkLiveEvent event) {
        if (event.isEnabled()) {
            // The join status row appears only after a successful reply; on failure it stays
            // hidden.
            joinStatusLayout.setVisibility(View.VISIBLE);
            ArrayList<String> campMarkLiveBeans = new ArrayList<String>();
            SlimCampMarkLiveBean campMarkLiveBean = event.getCampMarkLiveBean();
            if (campMarkLiveBean != null) {
                if (campMarkLiveBean.getData()!=null&&campMarkLiveBean.getData().size() > 0) {

                    // With at least one entry, the ticker gets the list plus two sentences and
                    // starts scrolling; otherwise a single fixed line is shown without scrolling.
                    signUserView.setTextList(campMarkLiveBean.getData(),campMarkLiveBean.getSentence1(),campMarkLiveBean.getSentence2());
                    signUserView.startScrolling();
                } else {
                    campMarkLiveBeans.add("大家一起来减肥");
                    signUserView.setTextList(campMarkLiveBeans);
                    signUserView.showFirstItem();
                }
            } else {
                // A null bean gets the same single fixed line as an empty list.
                campMarkLiveBeans.add("大家一起来减肥");
                signUserView.setTextList(campMarkLiveBeans);
                signUserView.showFirstItem();
            }

        }
    }


    /**
     * 领取成功事件
     * @param event
     */
    public void onEventMainThread(GetRewardSuccessEvent event) {
        // A successful reward claim closes this page.
        if(event.isEnabled()){
            finish();
        }

    }

}
