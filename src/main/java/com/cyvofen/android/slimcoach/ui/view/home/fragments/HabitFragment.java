/*
 * Shows the logged-in user's daily habit checklist as a grid of icon check boxes, lets the user
 * tick habits and then save or delete today's habit record, and shows the outcome as a stamp
 * image. onResume loads today's type-7 record and calls refreshHabitView, which builds unchecked
 * boxes from the user's habit list when no record exists, or rebuilds them from the record's saved
 * content. Tapping a box reveals the save button; onClick turns the boxes into "tag_status" pairs
 * and uploads or deletes through RecordSyncManager. The result comes back as EventBus events that
 * redraw the stamp with an animation. The EventBus registration and the SoundPool both live from
 * init to onDestroy.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.RecordSyncManager;
import app.db.AlarmDatabase;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.event.DeleteRecordEvent;
import com.cyvofen.android.slimcoach.event.UpdateRecordEvent;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.AlarmNewActivity;
import com.cyvofen.android.slimcoach.util.CalorieUtil;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.DateUtil;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HabitFragment extends FragBase implements View.OnClickListener {

    private LinearLayout alarmLayout;
    TextView habitButton;
    private RelativeLayout totalTitleLayout;
    private TextView habitGoodText;
    /**
     * Rebuilt on every refreshHabitView; its boxes' tags are the 1-based habit values that onClick
     * writes into the record content.
     */
    private CheckBox[] checkBoxes;
    /**
     * Today's type-7 record, or null when none exists; this choice decides whether
     * refreshHabitView builds boxes from the user's habits or from the saved content.
     */
    private Record habitRecord;
    private ImageView stamp;
    /**
     * Indexed by habit value, which is a box tag minus one, so tags 1 to 14 map to these 14
     * drawables.
     */
    private int[] habitIcons = new int[]{R.drawable.sl_habit_oily, R.drawable.sl_habit_snacks,
            R.drawable.sl_habit_drink, R.drawable.sl_habit_alcohol, R.drawable.sl_habit_alcohol,
            R.drawable.sl_habit_alcohol, R.drawable.sl_habit_fat, R.drawable.sl_habit_nut,
            R.drawable.sl_habit_nightsnack, R.drawable.sl_habit_late, R.drawable.sl_habit_fast,
            R.drawable.sl_habit_inordinate, R.drawable.sl_habit_hypomotility, R.drawable.sl_habit_littlepractice};
    private TextView remindSwitchText;

    public static HabitFragment newInstance() {
        HabitFragment fragment = new HabitFragment();
        return fragment;
    }

    private SoundPool soundPool;
    /**
     * Stream returned by the last play call, kept so onPause can stop a sound that is still
     * playing.
     */
    private int streamId;

    @Override
    protected void init() {
        super.init();
        // Paired with the unregister in onDestroy, so the record events below reach this fragment
        // for as long as it exists.
        EventBus.getDefault().register(this);
        // The pool allows up to three simultaneous streams on the system stream; the click sample
        // is loaded once here and played by playClickSound.
        soundPool = new SoundPool(3, AudioManager.STREAM_SYSTEM, 5);
        soundPool.load(context, R.raw.habbit_button_ringtone, 1);
    }

    @Override
    protected void initEventsAndState() {
        super.initEventsAndState();
    }

    @Override
    public void onDestroy() {
        // The pool is nulled after release so that onPause, which checks for null, does not touch
        // a released pool.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_home_habit, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stamp = (ImageView) view.findViewById(R.id.iv_stamp);
        remindSwitchText = (TextView) view.findViewById(R.id.tv_remind_switch);
        totalTitleLayout = (RelativeLayout) view.findViewById(R.id.rly_total_title);
        habitButton = (TextView) view.findViewById(R.id.btn_habit);
        habitGoodText = (TextView) view.findViewById(R.id.tv_habit_good);
        alarmLayout = (LinearLayout) view.findViewById(R.id.lly_alarm);
        alarmLayout.setOnClickListener(this);
        habitButton.setOnClickListener(this);
    }

    private void refreshHabitView() {
        // Habit values 3 and 4 are taken out before anything is built, so they never get a box;
        // remove by index drops one occurrence of each.
        ArrayList<Integer> healthlist = CalorieUtil.parseHabitList(AppRoot.getUser().getHabits());
        if (healthlist.contains(3)) {
            healthlist.remove(healthlist.indexOf(3));
        }
        if (healthlist.contains(4)) {
            healthlist.remove(healthlist.indexOf(4));
        }
        // With no habits left, the else branch hides the grid and the alarm row and shows the
        // all-done stamp.
        if (healthlist.size() > 0) {
            totalTitleLayout.removeAllViews();
            habitGoodText.setVisibility(View.GONE);
            totalTitleLayout.setVisibility(View.VISIBLE);
            // Each box is a square with side (screen width minus two dimen_16 margins) / 4; for
            // example a width of 1080 px and a margin of 48 px give (1080 - 96) / 4 = 246 px.
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int displayWidth = metrics.widthPixels;
            // No record for today: build unchecked boxes from the user's habits, four per row
            if (habitRecord == null) {
                checkBoxes = new CheckBox[healthlist.size()];
                // layoutY starts at -1 because it is incremented at i = 0; after that it rises at
                // every multiple of four, so i = 5 lands in row 1, column 1 at margins (246, 246).
                int layoutX = 0, layoutY = -1;
                for (int i = 0; i <= healthlist.size() - 1; i++) {
                    checkBoxes[i] = new CheckBox(getActivity());
                    checkBoxes[i].setId(10000 + i);
                    // The tag is stored 1-based, so a habit value of 0 becomes tag 1, which
                    // matches the ids read back from a saved record.
                    checkBoxes[i].setTag(healthlist.get(i) + 1);
                    checkBoxes[i].setChecked(false);
                    checkBoxes[i].setButtonDrawable(getResources().getDrawable(habitIcons[healthlist.get(i)]));
                    checkBoxes[i].setBackgroundDrawable(null);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((displayWidth - (int)getResources().getDimension(R.dimen.dimen_16) * 2)/4, (displayWidth - (int)getResources().getDimension(R.dimen.dimen_16) * 2)/4);
                    if(i%4 == 0){
                        layoutY++;
                    }
                    layoutX = i%4;
                    params.leftMargin = params.width * layoutX;
                    params.topMargin = params.height * layoutY;
                    totalTitleLayout.addView(checkBoxes[i],params);
                    checkBoxes[i].setOnClickListener(new HabitClickListener(this));
                }
            } else {
                // Record content is "id_status" pairs separated by commas
                String[] records = habitRecord.getContent().split(",");
                // Content "1_1,3_0,6_1" yields ids 1, 3 and 6 with statuses 1, 0 and 1, so the
                // first and third boxes come back checked.
                String[] ids = new String[records.length];
                String[] status = new String[records.length];
                for (int i = 0; i < records.length; i++) {
                    String recordcid = records[i].split("_")[0];
                    String recordstatus = records[i].split("_")[1];
                    ids[i] = recordcid;
                    status[i] = recordstatus;
                }
                checkBoxes = new CheckBox[ids.length];
                int layoutX = 0, layoutY = -1;
                for (int i = 0; i <= ids.length - 1; i++) {
                    checkBoxes[i] = new CheckBox(getActivity());
                    checkBoxes[i].setId(11000 + i);
                    // The saved id is both the tag and, minus one, the index into habitIcons; here
                    // the boxes follow the record, not the user's current habit list.
                    checkBoxes[i].setTag(Integer.parseInt(ids[i]));
                    if (status[i].equals("1")) {
                        checkBoxes[i].setChecked(true);
                    } else {
                        checkBoxes[i].setChecked(false);
                    }
                    checkBoxes[i].setButtonDrawable(getResources().getDrawable(habitIcons[Integer.parseInt(ids[i]) - 1]));
                    checkBoxes[i].setBackgroundDrawable(null);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((displayWidth - (int)getResources().getDimension(R.dimen.dimen_16) * 2)/4, (displayWidth - (int)getResources().getDimension(R.dimen.dimen_16) * 2)/4);
                    if(i%4 == 0){
                        layoutY++;
                    }
                    layoutX = i%4;
                    params.leftMargin = params.width * layoutX;
                    params.topMargin = params.height * layoutY;
                    totalTitleLayout.addView(checkBoxes[i],params);
                    checkBoxes[i].setOnClickListener(new HabitClickListener(this));
                }
            }
            // No boxes checked gives the starting stamp, some checked gives the one-step stamp,
            // and all checked gives the completed stamp; no animation is used here because this is
            // a redraw, not a user action.
            int selectedCount = 0;
            for (int i = 0; i < checkBoxes.length; i++) {
                if (checkBoxes[i].isChecked()) {
                    selectedCount++;
                }
            }
            if (selectedCount == 0) {
                setStampImage(stamp, R.drawable.ic_progress_emblem_ownway);
            } else if (selectedCount < checkBoxes.length) {
                setStampImage(stamp, R.drawable.ic_progress_emblem_onestep);
            } else if (selectedCount == checkBoxes.length) {
                setStampImage(stamp, R.drawable.ic_emblem_get);
            }
            alarmLayout.setVisibility(View.VISIBLE);
        } else {
            alarmLayout.setVisibility(View.GONE);
            setStampImage(stamp, R.drawable.ic_emblem_get);
            habitGoodText.setVisibility(View.VISIBLE);
            totalTitleLayout.setVisibility(View.GONE);
        }
    }

    private void playClickSound(View v) {
        // The sound plays only when a tap leaves the box checked, so unticking stays silent.
        if (v != null && v instanceof CompoundButton && ((CompoundButton) v).isChecked()) {
            streamId = soundPool.play(1, 1, 1, 0, 0, 1);
        }
    }

    @Override
    public void onPause() {
        if (soundPool != null) {
            soundPool.stop(streamId);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is loaded or redrawn when no user is logged in.
        if (AppRoot.isLogin()) {
            // Only the first type-7 record for today is used; an empty or null result clears
            // habitRecord so the view is built from the habit list.
            List<Record> records = RecordSyncManager.getInstance().getRecordsByType(DateUtil.getToday(), 7);
            if (records != null && !records.isEmpty()) {
                habitRecord = records.get(0);
            } else {
                habitRecord = null;
            }
            refreshHabitView();
            remindSwitchText.setText(isRemindOpen() ? getResources().getString(R.string.str_common_open) : getResources().getString(R.string.str_common_close));
            // The save button starts hidden after each reload and appears only after a box is
            // tapped.
            habitButton.setVisibility(View.GONE);
        }
    }

    private boolean isRemindOpen() {
        String openId = AppRoot.getUser().getUserId();
        // The database is opened, queried and closed within this call, so no connection stays open
        // after it.
        AlarmDatabase.init(context);
        boolean isOpen = AlarmDatabase.isType6Enabled(openId);
        AlarmDatabase.close();
        return isOpen;
    }

    private void setStampImage(ImageView view, int resId) {
        setStampImage(view, resId, false);
    }

    private void setStampImage(ImageView view, int resId, boolean animation) {
        // The view's tag holds the last resource set, so the animation runs only when the image
        // really changes and the caller asks for it; otherwise the stamp is simply made visible.
        Integer id = (Integer) view.getTag();
        boolean needResetImage = !(id != null && id == resId);
        view.setImageResource(resId);
        view.setTag(resId);
        if (needResetImage && animation) {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_scheme_execute_background_stamp);
            anim.setAnimationListener(new StampAnimationListener(this, view));
            view.startAnimation(anim);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The alarm row opens the alarm editor in habit mode; the save button serializes the
        // boxes.
        switch (v.getId()) {
            case R.id.lly_alarm:
                MobclickAgent.onEvent(getActivity(), "clk_remind3");
                Intent intent = new Intent(getActivity(), AlarmNewActivity.class);
                intent.putExtra(AlarmNewActivity.EXTRA_ALARM_TYPE_KEY, AlarmNewActivity.TYPE_HABIT);
                startActivity(intent);
                break;
            case R.id.btn_habit:
                MobclickAgent.onEvent(context, "clk_habit");
                // The save is blocked while isSchemeChanged reports a changed plan.
                if (CalorieUtil.isSchemeChanged(context)) {
                    //方案修改过后，设置此项判断不允许用户打卡
                    ToastUtil.showShort(getResources().getString(R.string.str_home_reset_scheme));
                } else {
                    String habit = "";
                    int count = 0;
                    // Builds comma-separated "tag_status" pairs in box order; for example boxes
                    // tagged 1, 3 and 6 with only the first checked give "1_1,3_0,6_0", with count
                    // 2.
                    for (int i = 0; i < checkBoxes.length; i++) {
                        if (i > 0) {
                            habit += ",";
                        }
                        if (checkBoxes[i].isChecked()) {
                            habit += checkBoxes[i].getTag() + "_1";
                        } else {
                            count++;
                            habit += checkBoxes[i].getTag() + "_0";
                        }
                    }
                    // When every box is unchecked, an existing record is deleted and a missing one
                    // is left alone; nothing is uploaded.
                    if (count == checkBoxes.length) {
                        if (habitRecord != null) {
                            // 如果都未勾选直接认为删除.
                            RecordSyncManager.getInstance().deleteRecord(habitRecord);
                        }
                    } else {
                        saveHabitRecord(habit);
                    }
                }
                break;
        }
    }

    /**
     * Called by EventBus on the main thread; only successful deletes of type-7 records belonging
     * to the current user reset the stamp, with animation.
     */
    public void onEventMainThread(DeleteRecordEvent event) {
        if (event.isSuccess()) {
            Record r = event.getRecord();
            if (r.getType() == 7 && event.getRecord().getUserId().equals(AppRoot.getUser().getUserId())) {
                setStampImage(stamp, R.drawable.ic_progress_emblem_ownway, true);
                habitButton.setVisibility(View.GONE);
            }
        } else if (event.isFailed()) {
            ToastUtil.show(R.string.network_error);
        }
    }

    /**
     * Counts the current boxes again rather than reading the record, so the animated stamp
     * reflects what was just uploaded; other users' records and other types are ignored.
     */
    public void onEventMainThread(UpdateRecordEvent event) {
        if (event.isSuccess()) {
            Record r = event.getRecord();
            if (r.getType() == 7 && r.getUserId().equals(AppRoot.getUser().getUserId())) {
                int selectedCount = 0;
                for (int i = 0; i < checkBoxes.length; i++) {
                    if (checkBoxes[i].isChecked()) {
                        selectedCount++;
                    }
                }
                if (selectedCount == 0) {
                    setStampImage(stamp, R.drawable.ic_progress_emblem_ownway, true);
                } else if (selectedCount < checkBoxes.length) {
                    setStampImage(stamp, R.drawable.ic_progress_emblem_onestep, true);
                } else if (selectedCount == checkBoxes.length) {
                    setStampImage(stamp, R.drawable.ic_emblem_get, true);
                }
                habitButton.setVisibility(View.GONE);
            }
        } else if (event.isFailed()) {
            ToastUtil.show(R.string.network_error);
        }
    }

    private void saveHabitRecord(String habit) {
        // A new record is created only once; later saves reuse the same object and only replace
        // its content, so its date, status, user and log id stay fixed.
        if (habitRecord == null) {
            habitRecord = new Record();
            habitRecord.setType(7);
            habitRecord.setDate(System.currentTimeMillis());
            habitRecord.setStatus(0);
            habitRecord.setUserId(AppRoot.getUser().getUserId());
            // The log id is derived from the record's date and its type 7, so both must be set
            // before this call.
            habitRecord.setLogId(DataUtils.buildLogId(habitRecord.getDate(), habitRecord.getType()));
        }
        // The content uses the same "tag_status" format that refreshHabitView parses when the
        // fragment resumes.
        habitRecord.setContent(habit);
        RecordSyncManager.getInstance().uploadRecord(habitRecord);
    }

    /**
     * A tapped habit box plays the tick sound (only when it becomes checked) and shows the save
     * button, which onResume and each save hide again.
     */
    private static class HabitClickListener implements View.OnClickListener {

        /**
         * Holds the fragment so that it can play the sound and reach habitButton without being an
         * inner class.
         */
        private final HabitFragment fragment;

        HabitClickListener(HabitFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.playClickSound(v);
            fragment.habitButton.setVisibility(View.VISIBLE);
        }
    }
}
