/*
 * Builds a screen with an action bar, an optional header and a row of radio tabs, and shows one
 * subclass-made fragment at a time below the tabs. Subclasses supply the title, the tab labels and
 * a fragment for each position. initView makes one button per label and shows position 0. Each
 * later check change maps the button id back to a position and calls showTab.
 */
package com.cyvofen.android.slimcoach.ui.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;

/**
 * 标题栏下一排单选标签，每个标签对应一个碎片：子类给出标题、标签名和每个位置的碎片
 */
public abstract class BaseRadioFragmentActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Fragment tag prefix with the position appended, so tab 2's fragment is tagged radio_tab_2
     * and is found again by that tag.
     */
    private static final String TAB_TAG = "radio_tab_";

    protected ActionBar actionBar;
    protected RadioGroup radioGroup;

    protected abstract int getTitleResId();

    protected abstract CharSequence[] getTabTitles();

    protected abstract Fragment createFragment(int position);

    @Override
    protected void initView() {
        setContentView(R.layout.activity_base_radio_fragment);
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(getString(getTitleResId()));
        actionBar.setActionBarListener(new ActionBar.ActionBarListener() {
            public void onLeftTextClick() {
            }

            public void onLeftBtnClick() {
                onBackPressed();
            }

            public void onRightTextClick() {
            }

            public void onRightBtnClick() {
            }
        });
        initHeader();

        radioGroup = (RadioGroup) findViewById(R.id.rg_radio_tabs);
        CharSequence[] titles = getTabTitles();
        for (int i = 0; i < titles.length; i++) {
            RadioButton button = new RadioButton(this);
            // Ids are position + 1, so the first tab has id 1; onCheckedChanged subtracts the 1
            // again.
            button.setId(i + 1);
            button.setText(titles[i]);
            // A width of 0 with weight 1 gives each tab an equal share of a horizontal group's
            // width.
            radioGroup.addView(button, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // The tab is checked before the listener is set, so no callback fires; tab 0 is shown
        // directly below instead.
        radioGroup.check(1);
        radioGroup.setOnCheckedChangeListener(this);
        showTab(0);
    }

    /** 标签上方的头部（子类在 viewStub_header 中加载） */
    protected void initHeader() {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        showTab(checkedId - 1);
    }

    /** 显示某个位置的碎片，每次显示时创建，其余的移除（移除的碎片不再收到事件） */
    protected void showTab(int position) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Walks every child of the group, so the group must hold only the tab buttons, tagged 0 to
        // count - 1. Only the checked position stays attached, so a removed tab's fragment is
        // created anew when it is shown again.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            Fragment fragment = manager.findFragmentByTag(TAB_TAG + i);
            if (i == position) {
                if (fragment == null) {
                    transaction.add(R.id.flyt_radio_content, createFragment(i), TAB_TAG + i);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.remove(fragment);
            }
        }
        // Commits even after the activity state was saved; such a change can be lost when the
        // activity is restored.
        transaction.commitAllowingStateLoss();
    }
}
