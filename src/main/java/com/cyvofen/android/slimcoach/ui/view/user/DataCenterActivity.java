/*
 * Data centre screen whose tabs are titled from history_analysis_title, with WeekAnalysisFragment
 * on tab 1 and AllAnalysisFragment on every other tab. It needs a logged-in user: without one it
 * shows a login toast and finishes, and createFragment hands out empty fragments so the tabs can
 * still be built.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.ui.view.BaseRadioFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.user.fragments.AllAnalysisFragment;
import com.cyvofen.android.slimcoach.ui.view.user.fragments.WeekAnalysisFragment;
import com.cyvofen.android.slimcoach.util.ToastUtil;

/**
 * 资料中心
 */
public class DataCenterActivity extends BaseRadioFragmentActivity {

    public static final String TAG = DataCenterActivity.class.getSimpleName();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check runs after super.onCreate, so the base setup has already happened when the
        // screen finishes.
        if (AppRoot.getUser() == null) {
            ToastUtil.showCenterToast(R.string.str_please_login);
            finish();
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.str_data_center_title;
    }

    @Override
    protected CharSequence[] getTabTitles() {
        return getResources().getTextArray(R.array.history_analysis_title);
    }

    @Override
    protected Fragment createFragment(int position) {

        //未登录
        if (AppRoot.getUser() == null) {
            // A blank fragment keeps the tab set complete while the screen closes for lack of a
            // user.
            return new Fragment();
        }

        Fragment fragment;
        if (position == 1) {
            fragment = new WeekAnalysisFragment();
        } else {
            fragment = new AllAnalysisFragment();
        }

        return fragment;
    }

}
