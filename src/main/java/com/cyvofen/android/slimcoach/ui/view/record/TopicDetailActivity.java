/*
 * Shows a topic's detail screen: a header with image, title, participant count and a collapsible
 * description, above a tabbed pager of post lists for that topic. initView issues a group-detail
 * request and a winner-status request, and the replies arrive as EventBus events that fill the
 * header and show or hide the winner badge. Each reply measures the header after layout, and the
 * winner handler adjusts headHeight from what the detail reply already measured, so the two can
 * arrive in either order. headHeight and lineCount are later used to resize the sticky header when
 * the description is expanded or collapsed. The container also asks shouldGiveUpTouch whether the
 * current page's list sits at its top.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.viewpagerindicator.TabPageIndicator;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.Group;
import com.cyvofen.android.slimcoach.bean.PostType;
import com.cyvofen.android.slimcoach.event.GroupDetailEvent;
import com.cyvofen.android.slimcoach.event.TopicWinnerStatusEvent;
import com.cyvofen.android.slimcoach.event.RefreshPostListEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.record.fragments.GroupPostListFragment;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.ui.widget.MyListViewLinearLayout;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import de.greenrobot.event.EventBus;

import api.TopicService;
import api.GroupManager;

import listener.EmptyActionBarListener;

import adapter.PostPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailActivity extends BaseFragmentActivity implements View.OnClickListener,
        LoadingView.OnReloadingListener, MyListViewLinearLayout.OnGiveUpTouchEventListener {
    public static final String TAG = "TopicDetailActivity";

    private static final int REQUEST_EDIT_POST = 1;
    private static final int COLLAPSED_MAX_LINES = 4;

    /**
     * Parallel to tabTypes: index i gives the tab label and the post-type key passed to the same
     * PostType.
     */
    private String[] tabTitles = new String[]{
            "全部",
            "精华"
    };
    private String[] tabTypes = new String[]{
            "all",
            "essence"
    };

    private PostPagerAdapter pagerAdapter;

    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private MyListViewLinearLayout listContainer;
    private ImageView topicImage;
    private TextView titleView;
    private TextView numberView;
    private TextView infoView;
    private TextView expandView;
    private ImageView winImage;
    private LinearLayout expandLayout;
    private LoadingView loadingView;
    private TextView sendTopicView;
    private LinearLayout topicInfoLayout;

    private String topicId;
    private Group group;

    private ListView postListView;
    private LinearLayout stickyHeader;
    /**
     * Full sticky-header height in pixels, measured with the description shown in full; zero until
     * a measuring Runnable has run.
     */
    private int headHeight;
    private int lineHeight;
    /**
     * Number of lines the full description wraps to, measured after layout in updateTopicInfo.
     */
    private int lineCount;

    /**
     * No topicId extra is added here, so initView reads null for topicId.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        context.startActivity(intent);
    }

    public static void startWithTopicId(Context context, String topicId) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        // The "topicId" key must match the one read in initView.
        intent.putExtra("topicId", topicId);
        context.startActivity(intent);
    }

    public static void startWithTopicIdAndWin(Context context, String topicId, String win) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("topicId", topicId);
        intent.putExtra("win", win);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_topic_detail);
        // Read before initViews because the pager adapter is built with topicId.
        topicId = getIntent().getStringExtra("topicId");
        checkAutoLogin();
        initViews();

        loadingView = new LoadingView(this);
        loadingView.setOnReloadingListener(this);
        // Needs listContainer, so it must come after initViews.
        loadingView.attachTo(listContainer);
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        // Both results come back asynchronously through the onEventMainThread handlers below.
        TopicService.getInstance().requestWinnerStatus(topicId);
        GroupManager.getInstance().loadGroupDetail(topicId);
    }

    private void checkAutoLogin() {
        ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
        actionbar.setActionBarListener(new EmptyActionBarListener() {

            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                finish();
            }

            @Override
            public void onRightTextClick() {
                super.onRightTextClick();
                // Shows a fixed toast text; nothing else happens on this click.
                ToastUtil.show("获奖名单");
            }
        });
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        listContainer = (MyListViewLinearLayout) findViewById(R.id.container);
        topicImage = (ImageView) findViewById(R.id.iv_topic);
        titleView = (TextView) findViewById(R.id.tv_title);
        numberView = (TextView) findViewById(R.id.tv_number);
        infoView = (TextView) findViewById(R.id.tv_info);
        expandView = (TextView) findViewById(R.id.tv_expand);
        winImage = (ImageView) findViewById(R.id.iv_win);
        sendTopicView = (TextView) findViewById(R.id.tv_send_topic);
        stickyHeader = (LinearLayout) findViewById(R.id.sticky_header);
        topicInfoLayout = (LinearLayout) findViewById(R.id.ll_topic_info);
        expandLayout = (LinearLayout) findViewById(R.id.ll_expand);

        pagerAdapter = new PostPagerAdapter(getSupportFragmentManager(), buildPostTypes(), topicId);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);

        // Taken from the TextView's font metrics, so it is valid before layout and is used to turn
        // line counts into pixel heights.
        lineHeight = infoView.getLineHeight();
        listContainer.setOnGiveUpTouchEventListener(this);
        winImage.setOnClickListener(this);
        sendTopicView.setOnClickListener(this);
        expandLayout.setOnClickListener(this);
    }

    private List<PostType> buildPostTypes() {
        List<PostType> postTypes = new ArrayList<PostType>();
        for (int i = 0; i < tabTitles.length; i++) {
            // The modulo keeps the type index in range if tabTitles ever has more entries than
            // tabTypes; with two of each it equals i.
            PostType type = new PostType(tabTitles[i], tabTypes[i % tabTypes.length]);
            postTypes.add(type);
        }
        return postTypes;
    }

    @Override
    public boolean shouldGiveUpTouch(MotionEvent event) {
        // The list is looked up on every touch, from whichever page is current at that moment.
        postListView = null;
        bindPostList(viewPager.getCurrentItem());

        // Returns true only when the current page's list shows its first item and that item's top
        // is not scrolled above the list edge, or the list has no children yet; a missing list
        // gives false.
        if (postListView != null && postListView.getFirstVisiblePosition() == 0) {
            View topChildView = postListView.getChildAt(0);
            return topChildView == null || topChildView.getTop() >= 0;
        }
        return false;
    }

    private void bindPostList(int position) {
        Fragment fragment = pagerAdapter.getFragment(position);
        // Pages that are not GroupPostListFragment, or not created yet, leave postListView null.
        if (fragment != null && fragment instanceof GroupPostListFragment) {
            postListView = ((GroupPostListFragment) fragment).getListView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_expand:
                toggleExpand();
                break;
            case R.id.tv_send_topic:
                // group stays null until a GroupDetailEvent succeeds, so taps before that are
                // ignored.
                if (group != null) {
                    TopicEditPostActivity.start(this, group.getGid(), group.getName(), REQUEST_EDIT_POST);
                }
                break;
            case R.id.iv_win:
                if (group != null) {
                    TopicWinnerActivity.start(this, group.getGid());
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the edit screen started with REQUEST_EDIT_POST triggers a
        // refresh, which goes out as a RefreshPostListEvent to whoever listens.
        if (requestCode == REQUEST_EDIT_POST) {
            if (resultCode == RESULT_OK) {
                EventBus.getDefault().post(new RefreshPostListEvent());
            }
        }
    }

    private void toggleExpand() {
        // The current state is read back from the button text: it is compared with the expand and
        // shrink string resources, and text that matches neither leaves everything unchanged.
        String string = expandView.getText().toString();
        // 展开
        if (getResources().getString(R.string.topic_info_expand).equals(string)) {
            updateExpandButton(2);
            infoView.setMaxLines(Integer.MAX_VALUE);
            infoView.setEllipsize(null);
            // Example: 7 lines at 40px gives 280px plus 30dp for the description block.
            topicInfoLayout.getLayoutParams().height = lineCount * lineHeight + ViewUtil2.dpToPx(this, 30.0F);
            stickyHeader.getLayoutParams().height = headHeight;
            stickyHeader.requestLayout();
            listContainer.setMaxHeaderHeight(headHeight);
        } else if (getResources().getString(R.string.topic_info_shrink).equals(string)) {// 缩回
            updateExpandButton(1);
            infoView.setMaxLines(COLLAPSED_MAX_LINES);
            infoView.setEllipsize(TextUtils.TruncateAt.END);
            topicInfoLayout.getLayoutParams().height = lineHeight * COLLAPSED_MAX_LINES + ViewUtil2.dpToPx(this, 30.0F);
            // Subtracts the hidden lines from the full height. Example: headHeight 900, lineHeight
            // 40, lineCount 7 gives 900 - 40 * 3 = 780.
            int headHeightCollapsed = headHeight - lineHeight * (lineCount - COLLAPSED_MAX_LINES);
            stickyHeader.getLayoutParams().height = headHeightCollapsed;
            stickyHeader.requestLayout();
            listContainer.setMaxHeaderHeight(headHeightCollapsed);
        }
    }

    /**
     * State 1 shows the collapsed look (down arrow, expand text) and state 2 the expanded look (up
     * arrow, shrink text); any other value changes nothing.
     */
    private void updateExpandButton(int state) {
        Drawable drawable;
        if (state == 1) {
            drawable = getResources().getDrawable(R.drawable.ic_footer_down);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its intrinsic size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            expandView.setCompoundDrawables(null, null, drawable, null);
            expandView.setText(getResources().getString(R.string.topic_info_expand));
        } else if (state == 2) {
            drawable = getResources().getDrawable(R.drawable.ic_footer_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            expandView.setCompoundDrawables(null, null, drawable, null);
            expandView.setText(getResources().getString(R.string.topic_info_shrink));
        }
    }

    @Override
    public void reloading(View v) {
        // Retries only the group detail, not the winner status.
        GroupManager.getInstance().loadGroupDetail(topicId);
    }

    public void onEventMainThread(GroupDetailEvent event) {
        // A disabled event or a missing group puts the loading view into its error state, which
        // lets reloading retry.
        if (!event.isEnabled() || event.getGroup() == null) {
            if (event.isFinished()) {
                showPasswordTip();
            }
            if (loadingView != null) {
                loadingView.setStatus(LoadingView.STATUS_ERROR);
            }
            return;
        }

        if (loadingView != null) {
            loadingView.setStatus(LoadingView.STATUS_LOADED);
        }

        group = event.getGroup();
        updateTopicInfo();
    }

    public void onEventMainThread(TopicWinnerStatusEvent event) {
        if (!event.isEnabled() || event.getStatusBean() == null) {
            if (event.isFinished()) {
                showPasswordTip();
            }
            return;
        }

        // A value of 1 shows the badge and its divider; any other value hides both.
        int data = event.getStatusBean().getData();
        if (1 == data) {
            winImage.setVisibility(View.VISIBLE);
            findViewById(R.id.win_line).setVisibility(View.VISIBLE);
        } else {
            winImage.setVisibility(View.GONE);
            findViewById(R.id.win_line).setVisibility(View.GONE);
        }

        // Posted so the visibility change has gone through layout before heights are read.
        winImage.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.debug(TAG, "1 TopicWinnerStatusEvent Runnable headHeight:" + headHeight);
                // If updateTopicInfo already measured the header, the visible badge's 104dp is
                // added to that height; otherwise the header is measured here, with the badge
                // already included.
                if (headHeight > 0) {
                    if (winImage.getVisibility() == View.VISIBLE) {
                        headHeight += ViewUtil2.dpToPx(TopicDetailActivity.this, 104.0F);
                    }
                } else {
                    headHeight = stickyHeader.getHeight();
                }
                LogUtils.debug(TAG, "2 TopicWinnerStatusEvent Runnable headHeight:" + headHeight);
            }
        });
    }

    private void updateTopicInfo() {
        if (group == null) {
            return;
        }

        titleView.setText(group.getName());

        infoView.setText(group.getDescription());
        updateExpandButton(1);
        // Unlimited lines before layout, so the posted Runnable counts every line of the
        // description and measures the header at full height.
        infoView.setMaxLines(Integer.MAX_VALUE);
        infoView.setEllipsize(null);
        infoView.post(new Runnable() {
            @Override
            public void run() {
                lineCount = infoView.getLineCount();
                LogUtils.debug(TAG, "1 updateTopic Runnable lineCount:" + lineCount);
                // Measured while the description is still fully shown, so headHeight holds the
                // expanded height that toggleExpand relies on.
                headHeight = stickyHeader.getHeight();
                LogUtils.debug(TAG, "1 updateTopic Runnable headHeight:" + headHeight);

                // Below four lines the description fits when collapsed, so the expand control is
                // hidden and the block is sized to its real line count. Otherwise the text is cut
                // to four lines with an ellipsis.
                if (infoView.getLineCount() < COLLAPSED_MAX_LINES) {
                    expandLayout.setVisibility(View.GONE);
                    topicInfoLayout.getLayoutParams().height = lineCount * lineHeight + ViewUtil2.dpToPx(TopicDetailActivity.this, 30.0F);
                } else {
                    expandLayout.setVisibility(View.VISIBLE);
                    infoView.setMaxLines(COLLAPSED_MAX_LINES);
                    infoView.setEllipsize(TextUtils.TruncateAt.END);
                    topicInfoLayout.getLayoutParams().height = lineHeight * COLLAPSED_MAX_LINES + ViewUtil2.dpToPx(TopicDetailActivity.this, 30.0F);
                }
            }
        });

        // The participant count followed by a fixed text suffix.
        numberView.setText(group.getNums() + "人参与");

        // The banner placeholder is shown while loading, on failure and for an empty URL. Decoded
        // images are cached in memory and on disk and downsampled by a power of two to fit the
        // view.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ic_home_banner_placeholder)
                .showImageOnLoading(R.drawable.ic_home_banner_placeholder)
                .showImageForEmptyUri(R.drawable.ic_home_banner_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        ImageLoader.getInstance().displayImage(group.getIconUrl(), topicImage, options);
    }
}
