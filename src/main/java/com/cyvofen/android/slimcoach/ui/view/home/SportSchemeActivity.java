/*
 * Shows a sport scheme passed in the Intent as a list, with the adapter given the user's current
 * weight and a food quantity derived from it. The scheme is refreshed from the action bar's right
 * text, from the error-state reload, or at once on opening when EXTRA_CHANGE_PROMPTLY is true.
 * Each refresh asks SchemeManager for a scheme, and the answer arrives as HomeSportSchemeEvent,
 * which replaces the list and title. A tip layout is shown on the first window focus ever recorded
 * in AppPrefs and hidden after 10 seconds or on a tap.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.HomeSportScheme;
import com.cyvofen.android.slimcoach.event.HomeSportSchemeEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.FormulaUtils;

import api.RecordSyncManager;
import api.SchemeManager;

import listener.EmptyActionBarListener;

import app.prefs.AppPrefs;

import adapter.SportSchemeDetailAdapter;

import java.util.Timer;
import java.util.TimerTask;

public class SportSchemeActivity extends BaseFragmentActivity implements View.OnClickListener, LoadingView.OnReloadingListener {

    public static final String EXTRA_VALUE = "EXTRA_KEY_VALUE";// 方案数据

    public static final String EXTRA_CHANGE_PROMPTLY = "EXTRA_KEY_CHANGE_SCHEME_PROMPTLY";

    private ActionBar actionBar;
    private SportSchemeDetailAdapter adapter;
    /**
     * Set by refreshScheme and cleared by the first HomeSportSchemeEvent after it. Events arriving
     * while it is false are ignored.
     */
    private boolean isRefreshing = false;
    private HomeSportScheme scheme;
    private RelativeLayout deleteLayout;
    private boolean changePromptly = false;
    private LoadingView loadingView;

    @Override
    protected void initAfterData() {
        super.initAfterData();
        // initView reads scheme and changePromptly, so both must be set before it runs.
        scheme = (HomeSportScheme) getIntent().getSerializableExtra(EXTRA_VALUE);
        changePromptly = getIntent().getBooleanExtra(EXTRA_CHANGE_PROMPTLY, false);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_sport_scheme);
        checkAutoLogin();
        initActionBarListener();
        // This runs after checkAutoLogin because refreshScheme sets the status of the loadingView
        // created there.
        if (changePromptly) {
            refreshScheme(true);
        }
    }

    private void checkAutoLogin() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(scheme.getUserScheme().getName());

        ImageView deleteImageView = (ImageView) findViewById(R.id.iv_delete);
        deleteLayout = (RelativeLayout) findViewById(R.id.rly_delete);
        deleteImageView.setOnClickListener(this);

        ListView schemeLisView = (ListView) findViewById(R.id.lv_sport_scheme);
        // Weight is taken at the current time, not at the scheme's date.
        final float weight = RecordSyncManager.getInstance().getWeightByTime(System.currentTimeMillis());
        int foodQuantity = FormulaUtils.getFoodQuantityForUser(AppRoot.getUser(), weight);
        adapter = new SportSchemeDetailAdapter(this, scheme.getSportSchemeDetailList(), foodQuantity, weight);
        schemeLisView.setAdapter(adapter);
        loadingView = new LoadingView(this);
        loadingView.bindContentView(schemeLisView);
        // The initial scheme came from the Intent, so the list starts loaded.
        loadingView.setStatus(LoadingView.STATUS_LOADED);
        loadingView.setOnReloadingListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            showLoginIfNeededForFocus();
        }
    }

    private void showLoginIfNeededForFocus() {
        // 不需要重复展示
        if (!AppPrefs.isSportSchemeTipShown()) {
            AppPrefs.setSportSchemeTipShown();
            deleteLayout.setVisibility(View.VISIBLE);
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The Timer thread cannot touch views, so it posts to hideHandler. That
                    // handler is created with the activity on the main thread.
                    hideHandler.sendEmptyMessage(0);
                    timer.cancel();
                    timer.purge();
                }
            }, 10000);
        }
    }

    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Handles both the 10 s timeout and any other empty message.
            deleteLayout.setVisibility(View.GONE);
            super.handleMessage(msg);
        }
    };

    private void initActionBarListener() {
        actionBar.setActionBarListener(new EmptyActionBarListener() {

            @Override
            public void onLeftBtnClick() {
                finish();
            }

            @Override
            public void onRightTextClick() {
                refreshScheme(true);
            }
        });
    }

    // ---------------------------- 方案刷新模块 START ----------------------------

    private void refreshScheme(boolean showDlg) {
        // Every caller passes true, so each refresh arms the event handler.
        isRefreshing = showDlg;
        MobclickAgent.onEvent(appContext, "clk_Refresh");
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        // The preference chooses between loadMaleSportScheme and reloadSportScheme. Both take the
        // current scheme's id.
        if (AppPrefs.isAuntCome())
            SchemeManager.getInstance().loadMaleSportScheme(scheme.getUserScheme().getSchemeId().intValue());
        else
            SchemeManager.getInstance().reloadSportScheme(scheme.getUserScheme().getSchemeId().intValue());
    }

    public void onEventMainThread(HomeSportSchemeEvent event) {
        // The flag is cleared before the result is handled, so only the first event per refresh is
        // used.
        if (isRefreshing) {
            isRefreshing = false;
            if (event.isSuccess()) {
                if (loadingView != null) {
                    loadingView.setStatus(LoadingView.STATUS_LOADED);
                    // The new scheme replaces the field, so later refreshes use its scheme id.
                    this.scheme = event.getSportScheme();
                    this.adapter.setSchemes(scheme.getSportSchemeDetailList());
                    adapter.notifyDataSetChanged();

                    actionBar.setTitle(scheme.getUserScheme().getName());
                }
            } else {
                if (event.isNeedLogin()) {
                    showLoginIfNeeded();
                }
                if (loadingView != null) {
                    // The error state lets the user retry through reloading().
                    loadingView.setStatus(LoadingView.STATUS_ERROR);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the delete icon hides the tip before the 10 s timer does.
        deleteLayout.setVisibility(View.GONE);
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "pg_fit_sug_detail");
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void reloading(View v) {
        // Retry runs the same refresh path as the action bar button.
        refreshScheme(true);
    }
}
