/*
 * Shows the type 7 records for one date as a grid of icon check boxes and saves each tap back
 * through RecordSyncManager. refreshHabits runs on every resume: it takes the first stored record
 * for the date and draws its saved states, or, when there is none, draws unchecked boxes for the
 * habit indexes from FormulaUtils. A tap rebuilds the whole content string from all boxes. It then
 * either uploads that string, creating the record on first save, or deletes the record once every
 * box is clear. Update and delete results come back as EventBus events, which pass successes for
 * the current user on to HomeFragment3.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.event.DeleteRecordEvent;
import com.cyvofen.android.slimcoach.event.LogoutEvent;
import com.cyvofen.android.slimcoach.event.UpdateRecordEvent;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.HabitSurveyActivity;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.DeviceUtils;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import de.greenrobot.event.EventBus;

import api.RecordSyncManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 不良习惯界面
 */
public class RecordBadHabitFragment extends FragBase {
    /**
     * Container the check boxes are placed into by absolute margins; it is hidden when there is
     * nothing to show.
     */
    private RelativeLayout totalTitleLayout;//具体内容
    /**
     * First type 7 record for the date, or null; refreshHabits resets it, and saveHabits fills it
     * in on first save, so later taps update the same object.
     */
    private Record record;//不良习惯
    /**
     * Rebuilt on each refresh in display order; the click listener reads all of them to form the
     * content string.
     */
    private CheckBox[] checkBoxes;
    private TextView habitGoodView;//没有不良习惯
    /**
     * Date string from the arguments; it stays null when none were given.
     */
    private String date;
    private BaseFragmentActivity activity;
    //图标
    private final int[] habitIcons = {
            R.drawable.sl_habit_oily,
            R.drawable.sl_habit_snacks,
            R.drawable.sl_habit_drink,
            R.drawable.sl_habit_alcohol,
            R.drawable.sl_habit_alcohol,
            R.drawable.sl_habit_alcohol,
            R.drawable.sl_habit_fat,
            R.drawable.sl_habit_nut,
            R.drawable.sl_habit_nightsnack,
            R.drawable.sl_habit_late,
            R.drawable.sl_habit_fast,
            R.drawable.sl_habit_inordinate,
            R.drawable.sl_habit_hypomotility,
            R.drawable.sl_habit_littlepractice,
    };

    /**
     * Puts the date under the "date" key, which onCreateView reads back.
     */
    public static RecordBadHabitFragment newInstance(String date) {
        RecordBadHabitFragment fragment = new RecordBadHabitFragment();
        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseFragmentActivity) activity;
        // Registered here and unregistered in onDetach, so the event handlers below only run while
        // attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on each resume, so the result of a rescan started from this screen is shown on
        // return.
        refreshHabits();//重新设置筛查信息
        EventBus.getDefault().post(new LogoutEvent());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            date = bundle.getString("date");
        }

        View view = ViewUtil2.inflateView(R.layout.fragment_record_bad_habit);

        bindViews(view);

        return view;
    }

    private void bindViews(View view) {
        habitGoodView = (TextView) view.findViewById(R.id.tv_habit_good);

        totalTitleLayout = (RelativeLayout) view.findViewById(R.id.rly_total_title);

        view.findViewById(R.id.tv_setting_habit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "btn_habit_rescan");
                Intent intent = new Intent();
                intent.setClass(getActivity(), HabitSurveyActivity.class);//重新进行习惯筛查
                intent.putExtra(HabitSurveyActivity.RE_SURVEY_HABIT_KEY, true);
                startActivity(intent);
            }
        });
    }

    /*根据记录显示不同的情况：1.没有记录，按筛查结果显示未选中的选项
    *2.有记录，按记录显示选中状态。每行排布四个。
    * */
    private void refreshHabits() {
        //显示不良记录
        List<Record> records = RecordSyncManager.getInstance().getRecordsByType(date, 7);//获取当天的不良习惯记录
        // Only the first record for the date is used; any further ones are ignored.
        if (records != null && !records.isEmpty()) {
            record = records.get(0);//如果有就获取不良记录
        } else {
            record = null;//无
        }
        // Zero-based option indexes; box tags add one to match the one-based ids stored in record
        // content.
        ArrayList<Integer> selectedHabits = FormulaUtils.getUserOptionIndexes();
        totalTitleLayout.setVisibility(View.VISIBLE);//显示不良习惯
        habitGoodView.setVisibility(View.GONE);
        int width = DeviceUtils.getScreenWidth();
        if (record == null) {//无record
            // With no record and an empty selection, the no-habit text is shown instead of the
            // grid.
            if (selectedHabits.size() > 0) {
                // Cleared first because each refresh adds fresh boxes rather than reusing old
                // ones.
                totalTitleLayout.removeAllViews();
                totalTitleLayout.setVisibility(View.VISIBLE);
                habitGoodView.setVisibility(View.GONE);

                checkBoxes = new CheckBox[selectedHabits.size()];//获取不良习惯数布局显示按钮。
                int currentRow = -1;// 当前行,在此界面，每行显示四个
                for (int i = 0; i <= selectedHabits.size() - 1; i++) {
                    checkBoxes[i] = new CheckBox(getActivity());
                    // Ids count up from 10000 in this branch and from 11000 in the record branch.
                    checkBoxes[i].setId(10000 + i);
                    // The tag holds the one-based habit id written into the content string; for
                    // selected index 2 the tag is 3.
                    checkBoxes[i].setTag(selectedHabits.get(i) + 1);
                    checkBoxes[i].setChecked(false);
                    checkBoxes[i].setButtonDrawable(getResources().getDrawable(habitIcons[selectedHabits.get(i)]));
                    checkBoxes[i].setBackgroundDrawable(null);
                    // Four equal square cells share the width less the dimen_16 margin: with a
                    // 1080 px screen and a 48 px margin, each cell is (1080-48)/4 = 258 px.
                    int checkWidth = (width - getResources().getDimensionPixelSize(R.dimen.dimen_16)) / 4;//width-16/4
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(checkWidth, checkWidth);//布局的长宽相等
                    // currentRow starts at -1 so that box 0 moves it to row 0; box 5 lands in row
                    // 1, column 1, at left and top margins of 258 in the example above.
                    if (i % 4 == 0) {//每四个换一行
                        currentRow++;
                    }
                    params.leftMargin = params.width * (i % 4);//获取位置
                    params.topMargin = params.height * currentRow;
                    totalTitleLayout.addView(checkBoxes[i], params);
                    checkBoxes[i].setOnClickListener(checkBoxClickListener);
                }
            } else {
                //无不良习惯，显示默认情况。
                totalTitleLayout.setVisibility(View.GONE);
                habitGoodView.setVisibility(View.VISIBLE);
            }
        } else {
            totalTitleLayout.removeAllViews();
            totalTitleLayout.setVisibility(View.VISIBLE);
            habitGoodView.setVisibility(View.GONE);
            // 解析不良习惯数据
            String[] ids, cks;
            // Content is comma-separated id_flag pairs, for example "1_1,3_0", meaning habit 1
            // checked and habit 3 not; each pair needs an underscore, or reading vs[1] throws.
            String s1 = record.getContent();
            String[] vals = s1.split(",");
            ids = new String[vals.length];
            cks = new String[vals.length];
            for (int i = 0; i < vals.length; i++) {
                String[] vs = vals[i].split("_");
                ids[i] = vs[0];
                cks[i] = vs[1];
            }
            checkBoxes = new CheckBox[ids.length];//拿到数据后进行相同的操作
            int currentRow = -1;// 当前行
            for (int i = 0; i <= ids.length - 1; i++) {
                checkBoxes[i] = new CheckBox(getActivity());
                checkBoxes[i].setId(11000 + i);
                checkBoxes[i].setTag(Integer.parseInt(ids[i]));
                // Only the exact flag "1" checks a box; any other value leaves it clear.
                if (cks[i].equals("1")) {//根据数据设置选择的习惯
                    checkBoxes[i].setChecked(true);
                } else {
                    checkBoxes[i].setChecked(false);
                }
                // Ids are one-based, so id 1 maps to habitIcons[0].
                checkBoxes[i].setButtonDrawable(getResources().getDrawable(habitIcons[Integer.parseInt(ids[i]) - 1]));//获取图标
                checkBoxes[i].setBackgroundDrawable(null);
                int checkWidth = (width - getResources().getDimensionPixelSize(R.dimen.dimen_16)) / 4;//获得实际高宽 16是边距
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(checkWidth, checkWidth);
                if (i % 4 == 0) {
                    currentRow++;
                }
                params.leftMargin = params.width * (i % 4);
                params.topMargin = params.height * currentRow;
                totalTitleLayout.addView(checkBoxes[i], params);
                checkBoxes[i].setOnClickListener(checkBoxClickListener);
            }
        }
    }


    /*不良习惯选项点击
    * */
    private final View.OnClickListener checkBoxClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A date relation of 2 only shows a warning; nothing is saved or deleted.
            if (TimeUtils.getDateRelation(date) == 2) {
                ToastUtil.showWarning(getResources().getString(R.string.str_home_before_two_day_enable));
            } else {
                int notHave = 0;//未选中的项数
                String habitStr = "";//记录打卡信息
                // The string is rebuilt from every box in order, so the stored content lists all
                // shown habits with their flags; boxes tagged 1 and 3 with only the first checked
                // give "1_1,3_0".
                for (int i = 0; i < checkBoxes.length; i++) {
                    if (i > 0) {
                        habitStr += ",";
                    }
                    if (checkBoxes[i].isChecked()) {
                        habitStr += checkBoxes[i].getTag() + "_1";
                    } else {//获取未打卡的项
                        notHave++;
                        habitStr += checkBoxes[i].getTag() + "_0";
                    }
                }
                // 如果所有项都没选，则删除记录
                if (notHave == checkBoxes.length) {
                    // With every box clear, the record is deleted if one exists; with no record
                    // there is nothing to remove, and nothing is uploaded either.
                    if (record != null) {
                        RecordSyncManager.getInstance().deleteRecord(record);//记录不为空，删除记录
                    }
                } else {
                    saveHabits(habitStr);//保存新的记录
                }
            }
        }
    };
    /*保存数据
    * */
    private void saveHabits(String habitStr) {
        // A new record is built only on first save; after that only its content changes.
        if (record == null) {//初始化流程
            record = new Record();
            record.setType(7);
            // Relation 1 anchors the start time to the shown date; any other relation uses the
            // current time.
            if (TimeUtils.getDateRelation(date) == 1) {
                record.setStartTime(TimeUtils.toSeconds(TimeUtils.parseDate(date)));
            } else {
                record.setStartTime(TimeUtils.toSeconds(TimeUtils.currentTimestamp()));
            }
            record.setStatus(0);
            record.setUserId(AppRoot.getUser().getUserId());
            // End time is derived from start time and type, so both must be set before this line.
            record.setEndTime(DataUtils.addTimeOffset(record.getStartTime(), record.getType()));
        }
        record.setContent(habitStr);//记录各项的选中状态
        // The result comes back as the UpdateRecordEvent handled below.
        RecordSyncManager.getInstance().uploadRecord(record);
    }

    /**
     * Successes are forwarded only for type 7 records whose account matches the current user id; a
     * request that finished without success shows a network error.
     */
    public void onEventMainThread(UpdateRecordEvent event) {
        if (event.isEnabled()) {
            if (event.getData().getType() == 7 && event.getData().getAccount().equals(AppRoot.getUser().getUserId())) {
                HomeFragment3.updateHabitRecord(true, event.getData().getContent());
            }
        } else if (event.isFinished()) {
            ToastUtil.show(R.string.network_error);
        }
    }

    public void onEventMainThread(DeleteRecordEvent event) {
        if (event.isEnabled()) {
            if (event.getData().getType() == 7 && event.getData().getAccount().equals(AppRoot.getUser().getUserId())) {
                // After a delete, HomeFragment3 gets the user's stored bad-habit setting instead
                // of record content.
                HomeFragment3.updateHabitRecord(false, AppRoot.getUser().getBadHabits());
            }
        } else if (event.isFinished()) {
            ToastUtil.show(R.string.network_error);
        }
    }
}
