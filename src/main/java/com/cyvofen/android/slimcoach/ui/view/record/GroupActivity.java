/*
 * Shows one community group, identified by the id passed in the launching intent, with a header,
 * an ad banner, a pinned info bar and a tabbed pager of post lists. onCreate registers listeners,
 * builds the pager and asks GroupManager and CommerceManager for data; results come back through
 * the onEventMainThread handlers, which fill the `group` field and the banner. Header, membership
 * button, info popup and help badge all read that shared `group` field. Join, quit and permission
 * checks are requests whose outcomes arrive later as GroupAddEvent, GroupQuitEvent and
 * GroupCheckEvent.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.TabPageIndicator;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.Group;
import com.cyvofen.android.slimcoach.bean.PostType;
import com.cyvofen.android.slimcoach.bean.ServiceInfo;
import com.cyvofen.android.slimcoach.event.ClearEvent;
import com.cyvofen.android.slimcoach.event.CommerceListEvent;
import com.cyvofen.android.slimcoach.event.GroupAddEvent;
import com.cyvofen.android.slimcoach.event.GroupCheckEvent;
import com.cyvofen.android.slimcoach.event.GroupDetailEvent;
import com.cyvofen.android.slimcoach.event.GroupQuitEvent;
import com.cyvofen.android.slimcoach.event.ResetEvent2;
import com.cyvofen.android.slimcoach.manager.AdClickHandler;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.FloatingLayoutActivity;
import com.cyvofen.android.slimcoach.ui.view.record.fragments.GroupPostListFragment1;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.ClickCountTouchListener;
import com.cyvofen.android.slimcoach.ui.widget.ListViewLinearLayout;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.ViewUtil2;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import de.greenrobot.event.EventBus;

import api.CommerceManager;
import api.GroupManager;

import listener.EmptyActionBarListener;

import app.prefs.AppPref;
import app.prefs.AppPrefs;

import adapter.PostPagerAdapter2;
import adapter.BannerPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GroupActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        ListViewLinearLayout.OnGiveUpTouchEventListener, LoadingView.OnReloadingListener {
    public static final String TAB_TYPE_ALL = "all";
    public static final String TAB_TYPE_CTIME = "ctime";

    public static final String EXTRA_GROUP_ID = "GROUP_ID";

    public static final int REQUEST_EDIT_GROUP = 10087;

    public static final int REQUEST_GROUP = 10088;

    /**
     * Tab titles are paired with tabTypes by index in buildPostTypes, so both arrays must keep the
     * same order; the last tab is the one treated as the help tab in onPageSelected.
     */
    private String[] tabTitles = new String[]{"全部", "新贴", "精华", "求助"};
    private String[] tabTypes = new String[]{TAB_TYPE_ALL, TAB_TYPE_CTIME, "essence", "help"};
    private String groupId;
    /**
     * Null until the first successful GroupDetailEvent; every handler that reads group fields
     * depends on that event having arrived.
     */
    private Group group;
    private ActionBar actionBar;
    private ViewGroup groupInfoLayout;
    private ImageView groupIconView;
    private TextView groupNameView;
    private ImageView groupInfoFlagView;
    private TextView helpNumberView;
    private ListViewLinearLayout scrollContainer;
    private TabPageIndicator tabIndicator;
    private ViewPager postPager;

    private PopupWindow infoPopup;
    private TextView memberNumberView;
    private TextView exitGroupView;

    private ViewGroup noticeLayout;

    private PostPagerAdapter2 postPagerAdapter;

    /**
     * List view of the currently shown post tab, found lazily through refreshCurrentPostList;
     * onGiveUpTouchEvent reads it to decide whether the header may expand.
     */
    private ListView postList;

    private ViewGroup bannerLayout;
    private AutoScrollViewPager bannerPager;
    private CirclePageIndicator bannerIndicator;
    private BannerPagerAdapter bannerAdapter;
    private List<ServiceInfo> serviceInfos = new ArrayList<ServiceInfo>();

    private LoadingView loadingView;

    public Group checkAutoLogin() {
        return group;
    }

    public static void start(Context context, Group group) {
        start(context, group.getGid());
    }

    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, GroupActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        context.startActivity(intent);
    }

    /**
     * Uses REQUEST_GROUP so the caller can see the RESULT_OK that is set after a successful quit.
     */
    public static void startForResult(Activity activity, String groupId) {
        Intent intent = new Intent(activity, GroupActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        activity.startActivityForResult(intent, REQUEST_GROUP);
    }

    @Override
    protected void initData() {
        super.initData();
        groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        // The analytics event id has the group id appended, so each group is counted under its own
        // event.
        MobclickAgent.onEvent(this, "in_group"+groupId);
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putSerializable(EXTRA_GROUP_ID, groupId);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        groupId = savedInstanceState.getString(EXTRA_GROUP_ID);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_group);
        
        bannerLayout = (ViewGroup) findViewById(R.id.llyt_banner);
        bannerLayout.setVisibility(View.GONE);
        bannerPager = (AutoScrollViewPager) bannerLayout.findViewById(R.id.viewPager);
        bannerIndicator = (CirclePageIndicator) bannerLayout.findViewById(R.id.indicatorAd);
        bannerAdapter = new BannerPagerAdapter(this, serviceInfos);
        bannerPager.setAdapter(bannerAdapter);
        //设置时间
        bannerPager.setInterval(5000);
        bannerIndicator.setViewPager(bannerPager);

        groupInfoLayout = (ViewGroup) findViewById(R.id.sb_group_info);
        groupIconView = (ImageView) findViewById(R.id.iv_group_icon);
        groupNameView = (TextView) findViewById(R.id.tv_group_name);
        groupInfoFlagView = (ImageView) findViewById(R.id.iv_gorup_info_flag);
        helpNumberView = (TextView) findViewById(R.id.tv_new_help_number);
        scrollContainer = (ListViewLinearLayout) findViewById(R.id.container);
        tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        postPager = (ViewPager) findViewById(R.id.pager);
        actionBar = (ActionBar) findViewById(R.id.actionbar);

        // The loading view covers scrollContainer and stays in the loading state until a
        // GroupDetailEvent sets it to loaded or error.
        loadingView = new LoadingView(appContext);
        loadingView.setOnReloadingListener(this);
        loadingView.attach(scrollContainer);
        loadingView.setStatus(LoadingView.STATUS_LOADING);
    }

    private void refreshHeader() {
        updateRightText();
        actionBar.setTitle(group.getName());
        groupNameView.setText(group.getDescription());
        ImageLoader.getInstance().displayImage(group.getIconUrl(), groupIconView);
        // New help posts equal the group's help total minus the total stored when the help tab was
        // last opened; for example 130 - 20 = 110.
        long helpNumber = group.getHelpNums() - AppPref.getOldTotalCount(group.getGid());
        updateHelpNumber(helpNumber);
    }

    private void setupPostPager() {
        // Guarded so the adapter and tab indicator are attached only once.
        if (postPagerAdapter == null) {
            postPagerAdapter = new PostPagerAdapter2(getSupportFragmentManager(), buildPostTypes(), groupId);
            postPager.setAdapter(postPagerAdapter);
            tabIndicator.setViewPager(postPager);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners and the pager use views found in initView, so those views must already exist
        // here; the two load calls afterwards answer through the event handlers below.
        setupListeners();
        setupPostPager();
        loadGroupDetail();
        CommerceManager.getInstance().loadCommerceByGroup(groupId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The floating layout activity is launched on every start until the preference reports it
        // as shown.
        if(!AppPrefs.hasShownFloatingLayoutGroup()){
            Intent intent = new Intent(this, FloatingLayoutActivity.class);
            intent.putExtra(FloatingLayoutActivity.EXTRA_KEY_LAYOUT_TYPE, 1004);
            startActivity(intent);
            // Passing 0 for both animations makes the overlay appear without a transition.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        // Auto-scroll runs only when AppRoot holds more than one ad; onPause stops it under the
        // same condition.
        if (AppRoot.getAdSet() != null && AppRoot.getAdSet().size() > 1) {
            bannerPager.startAutoScroll();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        dismissLoading();
        dismissInfoPopup();
        if (AppRoot.getAdSet() != null && AppRoot.getAdSet().size() > 1) {
            bannerPager.stopAutoScroll();
        }
    }

    private void setupListeners() {
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }

            @Override
            public void onRightTextClick() {
                // Joined members first get a permission check whose GroupCheckEvent opens the
                // editor; non-members send a join request instead; nothing happens before the
                // group detail has loaded.
                if (group != null) {
                    if (group.getIsAdd()) {
                        MobclickAgent.onEvent(GroupActivity.this, "clk_talk");
                        GroupManager.getInstance().checkGroup(groupId);
                        showLoadingDialog(R.string.str_group_verify_permission, false);
                    } else {
                        MobclickAgent.onEvent(GroupActivity.this, "clk_JoinGroup1");
                        joinGroup();
                    }
                }
            }

        });
        actionBar.setOnTouchListener(new ClickCountTouchListener() {
            @Override
            public void onMultiClick(View v, MotionEvent src, int count) {
                // Only a double tap on the action bar expands the scroll container.
                if (count == 2) {
                    scrollContainer.expand();
                }
            }
        });
        scrollContainer.setOnGiveUpTouchEventListener(this);
        tabIndicator.setOnPageChangeListener(this);
        groupInfoLayout.setOnClickListener(this);
    }

    private void startEditGroup() {
        Intent intent = new Intent(this, EditGroupContentActivity.class);
        intent.putExtra(EditGroupContentActivity.KEY_GROUP_ID, groupId);
        startActivityForResult(intent, REQUEST_EDIT_GROUP);
    }

    private void joinGroup() {
        GroupManager.getInstance().addGroup(groupId);
    }

    private void updateRightText() {
        // The right text reads as "write post" for members and "join" for non-members, and is
        // refreshed after every join or quit.
        actionBar.setRightText(getString(group.getIsAdd() ? R.string.str_group_write_post : R.string.str_group_join));
    }

    private View createNoticeView(final ServiceInfo serviceInfo) {
        View contentView = View.inflate(this, R.layout.item_group_notice, null);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdClickHandler.handleClick(GroupActivity.this, serviceInfo);
            }
        });
        TextView titleView = (TextView) contentView.findViewById(R.id.title);
        titleView.setText(serviceInfo.getName());
        return contentView;
    }

    /**
     * Returns the notice layout built from the commerce event's extra services; it is null until
     * such an event with a non-empty list arrives.
     */
    public ViewGroup createPasswordTipDialog() {
        return noticeLayout;
    }

    public void onEventMainThread(CommerceListEvent event) {
        // Commerce events for other groups are ignored; the group id travels in the event's extra
        // message.
        if (groupId.equals(event.getExtraMessage())) {
            ArrayList<ServiceInfo> services = event.getServices();
            if (event.isEnabled() && services != null) {
                if (services.size() == 0) {
                    bannerLayout.setVisibility(View.GONE);
                } else {
                    int mScreenWidth = ViewUtil2.getScreenWidth(appContext);
                    ViewGroup.LayoutParams params = bannerPager.getLayoutParams();
                    // The banner keeps a 5:1 aspect ratio over the full screen width; a
                    // 1080-pixel-wide screen gives a height of 216.
                    params.height = mScreenWidth / 5;
                    params.width = mScreenWidth;
                    bannerPager.setLayoutParams(params);
                    bannerLayout.setVisibility(View.VISIBLE);
                    bannerAdapter.setServices(services);
                    bannerPager.getAdapter().notifyDataSetChanged();
                    // Page dots are hidden when there is zero or one banner.
                    bannerIndicator.setVisibility(services.size() <= 1 ? View.GONE : View.VISIBLE);
                }
            }
            ArrayList<ServiceInfo> extraServices = event.getExtraServices();
            if (event.isEnabled() && extraServices != null && extraServices.size() != 0) {
                // A new notice layout replaces the previous one on each matching event, with one
                // clickable row per extra service.
                noticeLayout = (LinearLayout) View.inflate(this, R.layout.view_group_notice, null);
                for (ServiceInfo serviceInfo : extraServices) {
                    noticeLayout.addView(createNoticeView(serviceInfo));
                }
            }
            if (event.isFinished()) {
                showLoginIfNeeded();
            }
        }
    }

    public void onEventMainThread(ClearEvent event) {
        scrollContainer.expand();
    }

    public void onEventMainThread(GroupDetailEvent event) {
        if (event.isEnabled() && event.getGroup() != null) {
            if (loadingView != null) {
                loadingView.setStatus(LoadingView.STATUS_LOADED);
            }
            group = event.getGroup();
            if (group.getIsAdd()) {
                // For members, the post count is stored under the group id whenever fresh details
                // arrive.
                GroupManager.putStoredValue(group.getGid(), group.getPostNums());
            }
            refreshHeader();
        } else {
            if (event.isFinished()) {
                showLoginIfNeeded();
            }
            if (loadingView != null) {
                loadingView.setStatus(LoadingView.STATUS_ERROR);
            }
        }
    }

    public void onEventMainThread(GroupCheckEvent event) {
        if (event.isEnabled()) {
            dismissLoading();
            startEditGroup();
        } else {
            dismissLoading();
            if (event.isFinished()) {
                showLoginIfNeeded();
            }
        }
    }

    public void onEventMainThread(GroupAddEvent event) {
        // Only the join result for this group's id is handled.
        if (group.getGid().equals(event.getGroupId())) {
            if (event.isEnabled()) {
                ToastUtil.show(R.string.str_group_join_successful);
                group.setIsAdd(true);
                // Joining records the current post count, the same value stored when details load
                // for a member.
                GroupManager.putStoredValue(group.getGid(), group.getPostNums());
                updateRightText();
                dismissInfoPopup();
            } else {
                if (event.isFinished()) {
                    showLoginIfNeeded();
                }
                ToastUtil.show(R.string.str_group_join_fail);
            }
        }
    }

    public void onEventMainThread(GroupQuitEvent event) {
        if (group.getGid().equals(event.getGroupId())) {
            if (event.isEnabled()) {
                ToastUtil.show(R.string.str_group_quit_successful);
                group.setIsAdd(false);
                updateRightText();
                dismissInfoPopup();
                // RESULT_OK tells a caller started through startForResult that membership was
                // dropped.
                setResult(RESULT_OK);
            } else {
                if (event.isFinished()) {
                    showLoginIfNeeded();
                }
            }
        }
    }

    @Override
    public boolean onGiveUpTouchEvent(MotionEvent event) {
        boolean expand = false;
        if (postList == null) {
            // The post list is looked up lazily because the fragment may not have existed when the
            // page was selected.
            refreshCurrentPostList(postPager.getCurrentItem());
        }
        if (postList != null) {
            if (postList.getFirstVisiblePosition() == 0) {
                View topView = postList.getChildAt(0);
                // Returns true only when the list is scrolled to its very top: first position
                // visible and its first child not shifted up, or no children at all.
                expand = topView == null || topView.getTop() >= 0;
            }
        }
        return expand;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Tab positions are reported one-based, so the first tab logs "clk_post1".
        MobclickAgent.onEvent(this, "clk_post"+(position+1));
        refreshCurrentPostList(position);
        // Opening the last (help) tab hides the badge and stores the current help total, so the
        // next count starts from zero.
        if (position == postPagerAdapter.getCount() - 1) {
            hideHelpNumber();
            if (group != null) {
                AppPref.setOldTotalCount(groupId, group.getHelpNums());
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void updateHelpNumber(long number) {
        if (number <= 0) {
            hideHelpNumber();
        } else {
            // Counts from 1 to 99 are shown as digits and 100 or more as "99+"; for example 5
            // shows "5" and 110 shows "99+".
            helpNumberView.setText(number < 100 ? String.valueOf(number) : "99+");
            helpNumberView.setVisibility(View.VISIBLE);
        }
    }

    private void hideHelpNumber() {
        // INVISIBLE keeps the badge's space in the layout, unlike GONE.
        helpNumberView.setVisibility(View.INVISIBLE);
    }

    private void refreshCurrentPostList(int position) {
        Fragment fragment = postPagerAdapter.getFragment(position);
        if (fragment != null) {
            // Only GroupPostListFragment1 pages supply a list; for other fragments postList keeps
            // its previous value.
            if (fragment instanceof GroupPostListFragment1) {
                postList = ((GroupPostListFragment1) fragment).getListView();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sb_group_info:
                MobclickAgent.onEvent(this, "clk_GroupIntroduce");
                showGroupInfoPopup();
                break;
            case R.id.exitGroup:
                // The same popup button quits for members and joins for non-members, matching its
                // text set in showGroupInfoPopup.
                if (group.getIsAdd()) {
                    quitGroup();
                } else {
                    MobclickAgent.onEvent(this, "clk_JoinGroup2");
                    joinGroup();
                }
                break;
        }
    }

    private void quitGroup() {
        GroupManager.getInstance().quitGroup(groupId);
    }

    private void dismissInfoPopup() {
        if (infoPopup != null) {
            infoPopup.dismiss();
        }
    }

    private void showGroupInfoPopup() {
        // Header stickiness is turned off while the popup is open and turned back on by the
        // dismiss listener.
        scrollContainer.setSticky(false);
        // The popup is built once and reused; its text fields are refreshed on every show.
        if (infoPopup == null) {
            View contentView = ViewUtil2.inflateView(R.layout.popupwindow_group_info);
            memberNumberView = (TextView) contentView.findViewById(R.id.memberNumber);
            exitGroupView = (TextView) contentView.findViewById(R.id.exitGroup);
            exitGroupView.setOnClickListener(this);
            infoPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            infoPopup.setTouchable(true);
            infoPopup.setOutsideTouchable(true);
            // Outside taps dismiss the popup; an empty bitmap drawable is set as its background.
            infoPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            infoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    scrollContainer.setSticky(true);
                    groupInfoFlagView.setImageResource(R.drawable.ic_group_info_down);
                }
            });
        }
        exitGroupView.setText(group.getIsAdd() ? R.string.str_group_exit_group : R.string.str_group_join_group);
        memberNumberView.setText(String.valueOf(group.getNums()));
        groupInfoFlagView.setImageResource(R.drawable.ic_group_info_up);
        int[] location = new int[2];
        groupInfoLayout.getLocationOnScreen(location);
        // show the popup right below the group info bar
        int y = location[1] + groupInfoLayout.getHeight();
        infoPopup.showAtLocation(groupInfoLayout, 0, 0, y);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_EDIT_GROUP:
                if (resultCode == RESULT_OK) {
                    // Only a successful edit broadcasts ResetEvent2 so subscribers can reload.
                    EventBus.getDefault().post(new ResetEvent2());
                }
                break;
        }
    }

    private List<PostType> buildPostTypes() {
        List<PostType> types = new ArrayList<PostType>();
        for (int i = 0; i < tabTitles.length; i++) {
            // The modulo keeps the index inside tabTypes; with both arrays of length four, index 2
            // pairs the third title with "essence".
            PostType type = new PostType(tabTitles[i], tabTypes[i % tabTypes.length]);
            types.add(type);
        }
        return types;
    }

    @Override
    public void reloading(View v) {
        // Called by the loading view's retry action after a failed detail load.
        loadGroupDetail();
    }

    private void loadGroupDetail() {
        GroupManager.getInstance().loadGroupDetail(groupId);
    }
}
