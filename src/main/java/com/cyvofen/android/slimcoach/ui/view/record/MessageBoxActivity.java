/*
 * Message box screen that switches between two fragments already declared in its layout, a
 * notification list and a comments list, under a two-item tab bar. Setup finds the action bar, the
 * tab bar and both fragments, then selects the notification tab. Each tab change shows one
 * fragment, hides the other and toggles the action bar's right text, which posts a SignalEvent
 * when pressed. An ExitEvent switches to the comments tab when AppRoot reports new messages.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.event.ExitEvent;
import com.cyvofen.android.slimcoach.event.SignalEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.CheckedTextGroup;

import de.greenrobot.event.EventBus;

import listener.EmptyActionBarListener;

public class MessageBoxActivity extends BaseFragmentActivity implements CheckedTextGroup.OnCheckedTextChangeListener {

    /**
     * Tab values are the positions reported by CheckedTextGroup for its two items.
     */
    private static final int TAB_NOTIFICATION = 1;

    private static final int TAB_COMMENTS = 2;

    private FragmentManager fragmentManager;

    private ActionBar actionBar;
    private CheckedTextGroup tabGroup;

    private Fragment notificationFragment;

    private Fragment commentsFragment;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MessageBoxActivity.class));
    }

    @Override
    protected void initBeforeData() {
        // Obtained here because findFragments, called from initView, needs it.
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_message_box);
        checkAutoLogin();
        createPasswordTipDialog();
        findFragments();
        // Selecting the notification tab at startup shows that fragment first.
        tabGroup.checkItem(TAB_NOTIFICATION);

    }

    private void checkAutoLogin() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener(){
            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                finish();
            }

            @Override
            public void onRightTextClick() {
                super.onRightTextClick();
                // The right text is visible only on the comments tab, so this signal is sent only
                // from there.
                EventBus.getDefault().post(new SignalEvent());
            }
        });
    }

    private void createPasswordTipDialog() {
        tabGroup = (CheckedTextGroup) findViewById(R.id.ctg_content);
        tabGroup.setOnCheckedTextChangeListener(this);
        tabGroup.setTextArray(resources.getTextArray(R.array.message_box_tab_title));
    }

    private void findFragments() {
        notificationFragment = fragmentManager.findFragmentById(R.id.fragment_notification);
        commentsFragment = fragmentManager.findFragmentById(R.id.fragment_comments);
    }

    @Override
    public void onCheckedChanged(CheckedTextGroup tv, int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Any position other than TAB_NOTIFICATION shows the comments fragment.
        if(position == TAB_NOTIFICATION){
            MobclickAgent.onEvent(this, "clk_BoxNews");
            transaction.show(notificationFragment);
            transaction.hide(commentsFragment);
            setRightTextVisible(false);
        }else{
            MobclickAgent.onEvent(this, "clk_BoxComment");
            transaction.hide(notificationFragment);
            transaction.show(commentsFragment);
            setRightTextVisible(true);
        }
        // Allowing state loss lets the switch commit even after the activity state has been saved.
        transaction.commitAllowingStateLoss();
    }

    private void setRightTextVisible(boolean visible){
        actionBar.setShowRightText(visible);
    }

    public void onEventMainThread(ExitEvent event){
        // Switches to comments only when the first new-message count is positive.
        if(AppRoot.getNewMessageCounts()[0] > 0){
            tabGroup.checkItem(TAB_COMMENTS);
        }
    }
}
