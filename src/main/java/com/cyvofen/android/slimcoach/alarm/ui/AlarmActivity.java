/*
 * Manages the reminder screen: eight alarm rows grouped under five headers (weight, habit,
 * exercise, walk, meals), each alarm identified by a numeric type from 1 to 8. refreshData reads
 * every alarm through SlimAlarms and routes each one by type to its header label and row, setting
 * the switch, time and repeat days. A ContentObserver on SlimAlarm.CONTENT_URI, registered only
 * between onResume and onPause, posts the same refresh when alarm data changes. Flipping a row
 * switch updates its header and saves the enabled state. Tapping a header toggles it and pushes
 * the result to its rows. Tapping a row's edit area opens AlarmSetActivity for that type.
 */
package com.cyvofen.android.slimcoach.alarm.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.alarm.AlarmConf;
import com.cyvofen.android.slimcoach.alarm.SlimAlarm;
import com.cyvofen.android.slimcoach.alarm.SlimAlarms;
import com.cyvofen.android.slimcoach.cfg.PkgConf;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.manager.HabitManager;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.view.AlarmItemView;
import com.cyvofen.android.slimcoach.view.EnableHead;

import java.util.Calendar;
import java.util.List;

public class AlarmActivity extends ActivityBase implements CompoundButton.OnCheckedChangeListener{
    
    private static final String TAG = "AlarmActivity";
    
    ContentResolver mContentResolver;
    ImageButton mSettings = null;
    
    AlarmItemView mAlarmExercise = null;
    AlarmItemView mAlarmWeight = null;
    AlarmItemView mAlarmBreakfast = null;
    AlarmItemView mAlarmLunch = null;
    AlarmItemView mAlarmDinner = null;
    AlarmItemView mAlarmHabit = null;
    AlarmItemView mAlarmWalkNoon = null;
    AlarmItemView mAlarmWalkEvening = null;
    
    LinearLayout mTimeLayout = null;
    
    EnableHead mHeadWeight = null;
    EnableHead mHeadWalk = null;
    EnableHead mHeadHabit = null;
    EnableHead mHeadExercise = null;
    EnableHead mHeadMeals = null;
    Cursor mCursor = null;
    
    /**
     * The observer is built with a Handler created during field initialization, so onChange is
     * delivered on that thread's looper. Each change posts one refresh, except while refreshData
     * is running, when isRefreshing suppresses the post.
     */
    private final ContentObserver mChangeObserver =
            new ContentObserver(new Handler()){
        @Override
        public void onChange(boolean selfChange) {
            observerCount++;
            if (!isRefreshing) {
                mHandler.post(refresh);
            }
        }
    };
    
    int observerCount = 0;
    boolean isRefreshing = false;
    /**
     * Shared by the observer and the startup thread, so both reach refreshData only through
     * mHandler.
     */
    Runnable refresh = new Runnable() {
        @Override
        public void run() {
            refreshData();
        }
    };
    private final Handler mHandler = new Handler();
    
    private void registerChangeObserver() {
        // Passing true also reports changes to URIs below CONTENT_URI, not just the URI itself.
        mContentResolver.registerContentObserver(
                SlimAlarm.CONTENT_URI, true, mChangeObserver);
    }

    private void unRegisterChangeObserver() {
        mContentResolver.unregisterContentObserver(mChangeObserver);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_activity);
        mContentResolver = getContentResolver();
        initRes();
        
        // The first load is not done inline. A background thread waits 100 ms and then posts
        // refresh with a further 300 ms delay, so refreshData runs on mHandler's thread roughly
        // 400 ms after onCreate. Registering the observer in onResume does not itself trigger a
        // load, so this post is what fills the rows on start.
        new Thread(){
            public void run() {
                try {
                    sleep(100);
                    mHandler.postDelayed(refresh, 300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            };
        }.start();
        
        checkInstr();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The observer is active only while the screen is in the foreground.
        unRegisterChangeObserver();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerChangeObserver();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContentResolver.unregisterContentObserver(mChangeObserver);
    }

    void initRes() {
        // mHeadText is inherited from ActivityBase and is used only after initBase() has run.
        initBase();
        mHeadText.setText(R.string.reminder);
        
        mSettings = (ImageButton) findViewById(R.id.action_btn_1);
        mSettings.setVisibility(View.VISIBLE);
        mSettings.setBackgroundResource(R.drawable.bar_settings_bg);
        mSettings.setOnClickListener(this);
        
        // Every row goes through setAlarmListener, so its edit area reaches onClick and its switch
        // reaches onCheckedChanged.
        mAlarmExercise = (AlarmItemView)findViewById(R.id.alarm_exercise);
        setAlarmListener(mAlarmExercise);
        mAlarmWeight = (AlarmItemView)findViewById(R.id.alarm_weight);
        setAlarmListener(mAlarmWeight);
        mAlarmBreakfast = (AlarmItemView)findViewById(R.id.alarm_breakfast);
        setAlarmListener(mAlarmBreakfast);
        mAlarmLunch = (AlarmItemView)findViewById(R.id.alarm_lunch);
        setAlarmListener(mAlarmLunch);
        mAlarmDinner = (AlarmItemView)findViewById(R.id.alarm_dinner);
        setAlarmListener(mAlarmDinner);
        mAlarmHabit = (AlarmItemView)findViewById(R.id.alarm_habit);
        setAlarmListener(mAlarmHabit);
        mAlarmWalkNoon = (AlarmItemView)findViewById(R.id.alarm_walk_noon);
        setAlarmListener(mAlarmWalkNoon);
        mAlarmWalkEvening = (AlarmItemView)findViewById(R.id.alarm_walk_evening);
        setAlarmListener(mAlarmWalkEvening);
        
        mHeadWeight = (EnableHead)findViewById(R.id.head_weight);
        mHeadWeight.setOnClickListener(this);
        mHeadWalk = (EnableHead)findViewById(R.id.head_walk);
        mHeadWalk.setOnClickListener(this);
        mHeadHabit = (EnableHead)findViewById(R.id.head_habit);
        mHeadHabit.setOnClickListener(this);
        mHeadExercise = (EnableHead)findViewById(R.id.head_exercise);
        mHeadExercise.setOnClickListener(this);
        mHeadMeals = (EnableHead)findViewById(R.id.head_meals);
        mHeadMeals.setOnClickListener(this);
        
        // Hidden weight and habit rows keep their listeners and are still filled by refreshData;
        // only their visibility changes.
        if (AlarmConf.getWeightRemoved()) {
        	findViewById(R.id.weight_item_layout).setVisibility(View.GONE);
        }
        if (!HabitManager.get().getHabitAlarmEnabled()) {
            findViewById(R.id.habit_item_layout).setVisibility(View.GONE);
        }
        
    }
    
    /**
     * isRefreshing brackets the whole pass, so the observer posts no further refresh until every
     * alarm has been applied.
     */
    void refreshData() {
        isRefreshing = true;
        List<SlimAlarm> list = SlimAlarms.getAllAlarms(this);
        for (SlimAlarm slimAlarm : list) {
            dipatchAlarm(slimAlarm);
        }
        isRefreshing = false;
    }

    /**
     * Types map to rows as 1 weight, 2 habit, 3 exercise, 4 noon walk, 5 evening walk, 6
     * breakfast, 7 lunch, 8 dinner. The same numbers are used in dispatchHeadLabels,
     * onCheckedChanged and dispatchAlarmEdit. Any other type changes no row.
     */
    void dipatchAlarm(SlimAlarm slimAlarm) {
        dispatchHeadLabels(slimAlarm.type, slimAlarm.label);
        
        switch (slimAlarm.type) {
        case 1:
            initWeight(slimAlarm);
            break;
        case 2:
            initHabit(slimAlarm);
            break;
        case 3:
            initExercise(slimAlarm);
            break;
        case 4:
            initWalkNoon(slimAlarm);
            break;
        case 5:
            initWalkEvening(slimAlarm);
            break;
        case 6:
            initBreakfast(slimAlarm);
            break;
        case 7:
            initLunch(slimAlarm);
            break;
        case 8:
            initDinner(slimAlarm);
            break;
        default:
            break;
        }
    }

    void setAlarmListener(AlarmItemView view) {
        view.mEditLayout.setOnClickListener(this);
        view.mClockOnOff.setOnCheckedChangeListener(this);
    }
    
    void setAlarmTitle(EnableHead view, String label) {
    }
    
    /**
     * Only hour and minute come from the alarm; the Calendar otherwise keeps today's date and the
     * current seconds. For hour 7 and minutes 5, the calendar passed to updateTime holds today at
     * 07:05.
     */
    void setAlarmTime(AlarmItemView view, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        view.updateTime(c);
        view.setTypeface(Typeface.DEFAULT);
    }
    
    void setDaysOfWeek(AlarmItemView view, SlimAlarm.DaysOfWeek daysOfWeek) {
        String daysOfWeekStr = daysOfWeek.toString(this, false);
        view.setDaysOfWeekText(daysOfWeekStr);
    }
    
    void initWeight(SlimAlarm slimAlarm) {
        initAlarmInfo(mAlarmWeight, slimAlarm);
    }
    
    void initHabit(SlimAlarm slimAlarm) {
        initAlarmInfo(mAlarmHabit, slimAlarm);
    }

    void initExercise(SlimAlarm slimAlarm) {
        initAlarmInfo(mAlarmExercise, slimAlarm);
    }

    void initWalkNoon(SlimAlarm slimAlarm) {
        initAlarmInfo(mAlarmWalkNoon, slimAlarm);
    }

    void initWalkEvening(SlimAlarm slimAlarm) {
        initAlarmInfo(mAlarmWalkEvening, slimAlarm);
    }

    void initBreakfast(SlimAlarm slimAlarm) {
        initAlarmInfo(mAlarmBreakfast, slimAlarm);
    }

    void initLunch(SlimAlarm slimAlarm) {
        initAlarmInfo(mAlarmLunch, slimAlarm);
    }

    void initDinner(SlimAlarm slimAlarm) {
        initAlarmInfo(mAlarmDinner, slimAlarm);
    }

    /**
     * Sets the switch, time and repeat days of one row. All eight init methods share it and differ
     * only in the target view.
     */
    void initAlarmInfo(AlarmItemView view, SlimAlarm slimAlarm) {
        view.setChecked(slimAlarm.enabled);
        setAlarmTime(view, slimAlarm.hour, slimAlarm.minutes);
        setDaysOfWeek(view, slimAlarm.daysOfWeek);
    }
    
    /**
     * The weight, habit and exercise headers take the alarm's own label. The walk header (types 4
     * and 5) and the meals header (types 6 to 8) each cover several alarms, so they always show a
     * fixed string resource whatever label those alarms carry.
     */
    void dispatchHeadLabels(int type, String label) {
        switch (type) {
        case 1:
            mHeadWeight.setLabel(label);
            break;
        case 2:
            mHeadHabit.setLabel(label);
            break;
        case 3:
            mHeadExercise.setLabel(label);
            break;
        case 4:
        case 5:
            mHeadWalk.setLabel(getString(R.string.alarm_walk));
            break;
        case 6:
        case 7:
        case 8:
            mHeadMeals.setLabel(getString(R.string.alarm_meals));
            break;

        default:
            Log.e(TAG, "unknown type : " + type);
            break;
        }
    }
    
    /**
     * The switch is matched by identity against each row's mClockOnOff. Single-alarm headers
     * mirror the switch directly. The shared walk and meals headers are recomputed from all their
     * rows' switches, which already hold the new state when this callback runs. Each branch then
     * calls updateEnabled with that row's type number.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == mAlarmExercise.mClockOnOff) {
            mHeadExercise.setChecked(isChecked);
            updateEnabled(mAlarmExercise, 3, isChecked);
            
        } else if (buttonView == mAlarmWeight.mClockOnOff) {
            mHeadWeight.setChecked(isChecked);
            updateEnabled(mAlarmWeight, 1, isChecked);

        } else if (buttonView == mAlarmHabit.mClockOnOff) {
            mHeadHabit.setChecked(isChecked);
            updateEnabled(mAlarmHabit, 2, isChecked);

        } else if (buttonView == mAlarmWalkNoon.mClockOnOff) {
            updateWalkEnable();
            updateEnabled(mAlarmWalkNoon, 4, isChecked);

        } else if (buttonView == mAlarmWalkEvening.mClockOnOff) {
            updateWalkEnable();
            updateEnabled(mAlarmWalkEvening, 5, isChecked);

        }else if (buttonView == mAlarmBreakfast.mClockOnOff) {
            updateMealsEnable();
            updateEnabled(mAlarmBreakfast, 6, isChecked);

        }else if (buttonView == mAlarmLunch.mClockOnOff) {
            updateMealsEnable();
            updateEnabled(mAlarmLunch, 7, isChecked);

        }else if (buttonView == mAlarmDinner.mClockOnOff) {
            updateMealsEnable();
            updateEnabled(mAlarmDinner, 8, isChecked);

        }
    }

    /**
     * The meals header is checked when any of the three meal switches is on. For example,
     * breakfast on with lunch and dinner off leaves it checked; it clears only when all three are
     * off.
     */
    void updateMealsEnable() {
        mHeadMeals.setChecked(
                mAlarmDinner.mClockOnOff.isChecked()
                || mAlarmLunch.mClockOnOff.isChecked()
                || mAlarmBreakfast.mClockOnOff.isChecked());
    }

    /**
     * The same rule for the two walk switches: the header is checked if either one is on.
     */
    void updateWalkEnable() {
        mHeadWalk.setChecked(
                mAlarmWalkNoon.mClockOnOff.isChecked()
                || mAlarmWalkEvening.mClockOnOff.isChecked());

    }

    /**
     * Headers and the settings button are tested first. Every other click is treated as coming
     * from a row's edit area and goes to dispatchAlarmEdit.
     */
    @Override
    public void onClick(View v) {
        if (v == mHeadWeight) {
            setWeightEnabled();
            
        } else if (v == mHeadHabit) {
            setRecordEnabled();
            
        } else if (v == mHeadExercise) {
            setExerciseEnabled();
            
        } else if (v == mHeadWalk) {
            setWalkEnabled();
            
        } else if (v == mHeadMeals) {
            setMealsEnabled();
            
        } else if (v == mSettings) {
            goToSettings();
            
        }else {
            dispatchAlarmEdit(v);
        }
    }

    /**
     * Toggling the header first and then reading it back gives its new state, which is pushed to
     * the row.
     */
    void setWeightEnabled() {
        mHeadWeight.toggle();
        boolean isChecked = mHeadWeight.isChecked();
        mAlarmWeight.setChecked(isChecked);
    }
    
    void setRecordEnabled() {
        mHeadHabit.toggle();
        boolean isChecked = mHeadHabit.isChecked();
        mAlarmHabit.setChecked(isChecked);
    }
    
    void setExerciseEnabled() {
        mHeadExercise.toggle();
        boolean isChecked = mHeadExercise.isChecked();
        mAlarmExercise.setChecked(isChecked);
    }

    /**
     * One header tap sets both walk rows to the header's new state, whatever each row showed
     * before.
     */
    void setWalkEnabled() {
        mHeadWalk.toggle();
        boolean isChecked = mHeadWalk.isChecked();
        mAlarmWalkNoon.setChecked(isChecked);
        mAlarmWalkEvening.setChecked(isChecked);
    }
    
    /**
     * Likewise for meals: all three rows follow the header's new state.
     */
    void setMealsEnabled() {
        mHeadMeals.toggle();
        boolean isChecked = mHeadMeals.isChecked();
        mAlarmBreakfast.setChecked(isChecked);
        mAlarmLunch.setChecked(isChecked);
        mAlarmDinner.setChecked(isChecked);
    }

    void dispatchAlarmEdit(View v) {
        // The type stays -1 when the clicked view matches no row's edit area, and editAlarm is
        // still called with -1.
        int type = -1;
        if (v == mAlarmExercise.mEditLayout) {
            type = 3;
            
        }else if (v == mAlarmWeight.mEditLayout) {
            type = 1;
            
        }else if (v == mAlarmBreakfast.mEditLayout) {
            type = 6;
            
        }else if (v == mAlarmLunch.mEditLayout) {
            type = 7;
            
        }else if (v == mAlarmDinner.mEditLayout) {
            type = 8;
            
        }else if (v == mAlarmHabit.mEditLayout) {
            type = 2;
            
        }else if (v == mAlarmWalkNoon.mEditLayout) {
            type = 4;
            
        }else if (v == mAlarmWalkEvening.mEditLayout) {
            type = 5;
            
        }
        Log.i(TAG, "dispatchAlarm : type == " + type);
        editAlarm(type);
    }
    
    /**
     * The alarm type is passed as the "alarm_id" extra, so AlarmSetActivity receives the same
     * number from 1 to 8 used throughout this screen, or -1.
     */
    void editAlarm(int id) {
        Intent intent = new Intent(this, AlarmSetActivity.class);
        intent.putExtra("alarm_id", id);
        startActivity(intent);
    }
    
    void goToSettings() {
        Intent intent = new Intent(this, AlarmSettingsActivity.class);
        startActivity(intent);
    }
    
    /**
     * The row view is updated before the enabled state for that type is written through
     * SlimAlarms.
     */
    void updateEnabled(AlarmItemView view, int type, boolean isChecked) {
        view.setChecked(isChecked);
        SlimAlarms.enableAlarm(this, type, isChecked);
    }

    // show the alarm instructions once when the app is installed on the SD card
    void checkInstr() {
        // The preference is checked first, so the SD card check runs only until the flag has been
        // saved as true after the first showing.
        if (!PrefConf.getBoolean("alarm_instr_shown", false)
                && PkgConf.checkInstalledOnSDCard(this)) {
            AlarmConf.showInstructions(this);
            PrefConf.setBoolean("alarm_instr_shown", true);
        }
    }
}
