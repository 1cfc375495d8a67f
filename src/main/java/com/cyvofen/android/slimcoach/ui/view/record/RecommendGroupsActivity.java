/*
 * Shows a list of recommended groups that the user can tick and confirm, and loads them through
 * GroupManager when no saved list exists. On a fresh start initAfterData creates a LoadingView and
 * starts loadNormalGroups. initView checks whether that view exists: if it does, initView attaches
 * it; if not, initView fills the layout straight from the restored groups and groupIds. The
 * GroupNormalListEvent handler fills the list and sets the loading view to loaded or error.
 * Confirm sends the ticked ids as one comma-joined string and waits for GroupMultiAddEvent, which
 * closes the page in most outcomes.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.Group;
import com.cyvofen.android.slimcoach.event.GroupMultiAddEvent;
import com.cyvofen.android.slimcoach.event.GroupNormalListEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.GroupLinearLayout;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.NumberUtils;

import api.GroupManager;

import app.prefs.AppPrefs;

import java.util.ArrayList;

/**
 * 推荐小组页面
 */
public class RecommendGroupsActivity extends BaseFragmentActivity implements View.OnClickListener, LoadingView.OnReloadingListener {
    public static final String TAG = RecommendGroupsActivity.class.getSimpleName();

    private static final String BUNDLE_KEY_GROUPS = "groups";
    private static final String BUNDLE_KEY_GROUP_IDS = "groupIds";

    /**
     * 加载视图
     */
    private LoadingView loadingView;
    /**
     * 小组列表
     */
    private GroupLinearLayout groupsLayout;
    /**
     * 确定按钮
     */
    private TextView confirmButton;

    /**
     * 小组信息
     */
    private ArrayList<Group> groups;
    /**
     * 小组id信息
     */
    private ArrayList<String> groupIds;

    @Override
    protected void saveState(Bundle bundle) {
        super.saveState(bundle);
        // Takes a snapshot of the current ticks from the layout, so a recreated page restores what
        // the user had selected at that moment; if the layout or its ids are missing, the earlier
        // groupIds value is saved instead.
        if (groupsLayout != null && groupsLayout.getGroupIds() != null) {
            groupIds = new ArrayList<String>(groupsLayout.getGroupIds());
        }
        bundle.putSerializable(BUNDLE_KEY_GROUPS, groups);
        bundle.putSerializable(BUNDLE_KEY_GROUP_IDS, groupIds);
    }

    @Override
    protected void restoreState(Bundle bundle) {
        // The fields are set before the base restore runs, so they are ready ahead of it; groups
        // stays null when the bundle held no list, which makes initAfterData load it again.
        groups = (ArrayList<Group>) bundle.getSerializable(BUNDLE_KEY_GROUPS);
        groupIds = (ArrayList<String>) bundle.getSerializable(BUNDLE_KEY_GROUP_IDS);

        super.restoreState(bundle);
    }

    @Override
    protected void initAfterData() {
        super.initAfterData();

        // A null list means nothing was restored, so a load is started and loadingView is created;
        // with a restored list loadingView stays null and initView shows the saved data directly.
        if (groups == null) {
            loadingView = new LoadingView(appContext);
            loadingView.setOnReloadingListener(this);
            GroupManager.getInstance().loadNormalGroups();
        }
    }

    @Override
    protected void initView() {
        setTitleBarVisible(false);
        setContentView(R.layout.activity_recommend_groups);

        groupsLayout = (GroupLinearLayout) findViewById(R.id.glyt_groups);

        // 初始化确定按钮
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);

        if (loadingView != null) {
            loadingView.attachToRoot(findViewById(R.id.llyt_root));
        } else {
            groupsLayout.setGroups(groups, groupIds);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onClick(View view) {
        // All ticked ids are joined with commas into one request; the loading dialog stays up
        // until the GroupMultiAddEvent handler dismisses it.
        GroupManager.getInstance().addMultiGroups(NumberUtils.joinList(groupsLayout.getGroupIds(), ","));
        showLoading(R.string.loading_save_data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // After the normal back handling, the app is also restarted to its main screen.
        restartToMain();
    }

    @Override
    public void reloading(View view) {
        // Retry from the LoadingView error state: requests the list again and shows the loading
        // state until the next GroupNormalListEvent arrives.
        GroupManager.getInstance().loadNormalGroups();
        // 0: 加载中
        loadingView.setStatus(LoadingView.STATUS_LOADING);
    }

    public void onEventMainThread(GroupNormalListEvent e) {
        if (e.isSuccess()) {
            groups = e.getGroups();
            // setGroups without ids shows the fresh list with no earlier selection.
            groupsLayout.setGroups(groups);
            // 1: 加载完成
            loadingView.setStatus(LoadingView.STATUS_LOADED);
        } else {
            // On failure, a login prompt is shown first if the failure needs login, and then the
            // loading view switches to its error state, from which reloading can be triggered.
            if (e.isNeedLogin()) {
                showLoginIfNeeded();
            }

            // -1: 加载失败
            loadingView.setStatus(LoadingView.STATUS_ERROR);
        }
    }

    public void onEventMainThread(GroupMultiAddEvent e) {
        dismissLoading();

        // Every outcome except a login-required failure sets the recommend-group flag in AppPrefs
        // and closes the page, so other failures are handled here the same way as success.
        if (e.isSuccess()) {
            AppPrefs.setRecommendGroup(true);
            finish();
        } else if (e.isNeedLogin()) {
            showLoginIfNeeded();
        } else {
            AppPrefs.setRecommendGroup(true);
            finish();
        }
    }

    /** Hides the window's own title bar; the page draws its header in the layout. */
    private void setTitleBarVisible(boolean visible) {
        // Does nothing when the window has no action bar.
        if (getActionBar() != null) {
            if (visible) {
                getActionBar().show();
            } else {
                getActionBar().hide();
            }
        }
    }
}
