/*
 * An Android screen for the "tell your friends" task: its share button builds a text from the
 * current stage's XML template, with the user's weight lost in place of "XX", and passes it to
 * ShareManager. ShareManager reports the chosen platform through a callback into platformId. The
 * sharing SDK then reports back through mWeiboActionListener, which follows an account on the
 * platforms at ShareManager.platformIcons indexes 0 and 1. When no task log exists yet for the
 * day, it sends message 1 to the inherited mHandler. For the platform at index 4, onRestart does
 * that check instead, using errorThrowable, which onError fills.
 */
package com.cyvofen.android.slimcoach.ui.task;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.WeiboActionListener;

import com.syviza.cache.bitmap.BitmapCacheBase;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimConf;
import com.cyvofen.android.slimcoach.bean.task.TaskLog;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserInfo;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.listener.OnCompleteListener;
import com.cyvofen.android.slimcoach.manager.ShareManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.manager.XMLManager;
import com.cyvofen.android.slimcoach.net.NetWork;

import java.util.HashMap;

/**
 * Tasks Tell Your Friends
 */
public class TaskTellFriendActivity extends TaskSubActivityBase {
    private final static String TAG = "TaskTellFriendActivity";

    /**
     * Created in onCreate with the listener attached; onResume asks it to close its progress
     * dialog.
     */
    ShareManager mShareManager = null;
    /**
     * Stays -1 until the share callback records a choice, so no platform branch below matches
     * before the user picks one.
     */
    int platformId = -1;

    /**
     * Set only by errors from the "ShortMessage" platform, read and cleared in onRestart.
     */
    Throwable errorThrowable = null;

    boolean isBarShareMode = false;

    /**
     * Built when the activity is constructed; the SDK callbacks post their toasts through it
     * instead of showing them directly.
     */
    public final Handler handler = new Handler();

    ImageButton mShareBtn;

    /**
     * Receives the outcome of each share action from the sharing SDK; all three methods end in a
     * toast or a message to mHandler.
     */
    WeiboActionListener mWeiboActionListener = new WeiboActionListener() {
        boolean status = false;

        @Override
        public void onError(final AbstractWeibo weibo, final int action,
                final Throwable throwable) {

            // Only this platform's error is kept, because onRestart reads it to decide whether to
            // finish the task.
            if ("ShortMessage".equals(weibo.getName())) {
                errorThrowable = throwable;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    String mText = getString(R.string.share_result_failed,
                            throwable.getMessage());
                    Toast.makeText(TaskTellFriendActivity.this,
                            mText,
                            Toast.LENGTH_SHORT).show();
                }
            });

            Log.e(TAG, "error: Throwable =" + throwable.getMessage());
            throwable.printStackTrace();
        }

        @Override
        public void onComplete(final AbstractWeibo weibo, final int action,
                final HashMap<String, Object> res) {

            // Left null unless the platform at index 0 was chosen, so the follow step under action
            // 8 only runs for that platform.
            AbstractWeibo sinaweibo = null;

            if (platformId == ShareManager.platformIcons[0]) {

                sinaweibo = AbstractWeibo.getWeibo(
                        TaskTellFriendActivity.this, "SinaWeibo");

                if (action == 9) {
                    getString(R.string.third_platform_name);
                    sinaweibo.showUser("account@mail.example");
                    status = true;
                }
            }

            if (action == 8) {
                // The result map's "following" entry is unboxed here; when it is false, the
                // account named by third_platform_name is followed.
                boolean attentioned = (Boolean) res.get("following");

                if (!attentioned && sinaweibo != null) {
                    String slimScreteId = getString(R.string.third_platform_name);
                    sinaweibo.followFriend(slimScreteId);
                }
            }

            if (platformId == ShareManager.platformIcons[1]) {

                AbstractWeibo tencentweibo = AbstractWeibo.getWeibo(
                        TaskTellFriendActivity.this, "TencentWeibo");

                if (action == 9) {
                    String slimScreteId = getString(R.string.third_platform_name);
                    tencentweibo.followFriend(slimScreteId);
                    status = true;
                }
            }

            // Checks for an existing log for this day and task type: without one, message 1 goes
            // to mHandler (the same message the state button sends); with one, only a success
            // toast is shown.
            boolean done = Dao.getTaskLogDao().existLog(
                    mDayId, mTask.getTypeId());

            if (!done) {
                mHandler.sendEmptyMessage(1);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String mText = getString(R.string.share_result_success);
                        ToastManager.show(TaskTellFriendActivity.this, mText);
                    }
                });
            }
        }

        @Override
        public void onCancel(AbstractWeibo weibo, int action) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastManager.show(TaskTellFriendActivity.this,
                            R.string.share_result_cancel);
                }
            });
        }
    };

    /**
     * The listener is attached to the new ShareManager before init wires up the share button that
     * uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_sub_item);

        mShareManager = new ShareManager(this);
        mShareManager.setWeiboActionListener(mWeiboActionListener);

        init();
    }

    public void init() {
        // Runs before mCurtain and mStateBtn, which are inherited, are used below.
        initBase();
        mCurtain.setImage(BitmapCacheBase.getBitmap(
                this, R.drawable.with_map_tell_frient));
        mStateBtn.setText(R.string.tell_friends);

        // The layout's generic action button becomes the visible share button, and its clicks
        // reach onClick below.
        mShareBtn = (ImageButton) findViewById(R.id.action_btn_1);
        mShareBtn.setOnClickListener(this);
        mShareBtn.setBackgroundResource(R.drawable.bar_share_bg);
        mShareBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        // The state button sends message 1 directly, skipping any sharing; the share button starts
        // the share flow.
        switch (v.getId()) {

        case R.id.state_btn: {
            mHandler.sendEmptyMessage(1);
        }
            break;

        case R.id.action_btn_1:
            shareFriends();
            break;
        default:
            break;
        }
    }

    void shareFriends() {

        // Without a connection it returns with nothing shown and nothing shared.
        if (!NetWork.checkConnected(this)) {
            return;
        }

        int stageId = PrefConf.getScheduleStage();

        String shareText = XMLManager.get()
                .getTaskTellFriend(stageId).get("share");

        float lostWeight = UserInfo.get().getWeightLost();

        shareText = shareText.replace("XX", "" + SlimConf.formateDecimal(lostWeight));

        // Only the platform id is kept; the complete flag and time arguments are ignored.
        OnCompleteListener IOnSelect = new OnCompleteListener() {
            @Override
            public void onComplete(boolean complete, int platfromId, Object currectTime) {
                platformId = platfromId;
            }
        };

        mShareManager.share(this, shareText, IOnSelect);
    }

    @Override
    public TaskLog getNewLog() {
        return getLogBase();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mShareManager.dismissProgDlg();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Runs only when the activity comes back after a share on the platform at index 4. After a
        // 1000 ms delay, message 1 is sent if no error was recorded; otherwise the error is
        // cleared so the next attempt starts clean.
        if (platformId == ShareManager.platformIcons[4]) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (errorThrowable == null) {
                        // ok
                        mHandler.sendEmptyMessage(1);
                    } else {
                        errorThrowable = null;
                    }
                }
            }, 1000);
        }
    }
}
