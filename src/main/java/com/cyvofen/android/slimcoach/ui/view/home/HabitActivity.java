/*
 * Shows, in a popup-like screen, the user's habit options for one date as a four-column grid of
 * icon checkboxes, and stores which ones are ticked in a record whose count is 7. start() passes
 * the height of a top spacer and the date. onResume rebuilds the grid through refreshHabits, using
 * the first stored record of that type for the date, or FormulaUtils.getUserOptionIndexes() when
 * there is none. Each tick serialises every box and uploads the record, or deletes it when none
 * are ticked, and the update and delete replies are passed on to HomeFragment2. The more button
 * opens a menu that leads to the habit survey or the alarm screen.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.HomeActionItem;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.event.DeleteRecordEvent;
import com.cyvofen.android.slimcoach.event.LogoutEvent;
import com.cyvofen.android.slimcoach.event.UpdateRecordEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.HabitSurveyActivity;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.HomeFragment2;
import com.cyvofen.android.slimcoach.ui.widget.ActionPopupWindow;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.DeviceUtils;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import de.greenrobot.event.EventBus;

import api.RecordSyncManager;

import listener.OnItemClickListener;

import adapter.HomeActionAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HabitActivity extends BaseFragmentActivity implements View.OnClickListener,
        OnItemClickListener {

    /**
     * Intent extra names only; saveState and restoreState use the separate keys "date" and
     * "height".
     */
    private static final String KEY_PAGE_HEIGHT = "EXTRA_PAGE_HEIGHT";
    private static final String KEY_DATE = "EXTRA_DATE";

    private String date;

    /**
     * Height in pixels given to the spacer layout above the content; a tap on that spacer closes
     * the screen.
     */
    private int pageHeight;

    private ImageView closeButton;           // 关闭按钮
    private ImageView moreButton;
    private TextView habitTitleView;                // 标题

    /**
     * Rebuilt on each refreshHabits; itemClickListener reads every entry to build the saved note.
     */
    private CheckBox[] habitChecks;                 // 习惯选择checks
    private RelativeLayout habitContainer;          // 习惯选项checks容器
    private LinearLayout spaceLayout;
    private TextView emptyHintView;

    /**
     * First stored habit record for the date, or null; saveHabit creates one when it is null and
     * then keeps using that object.
     */
    private Record habitRecord;

    /**
     * Indexed by 0-based option index; saved tags are that index plus 1, so each icon lookup from
     * a tag subtracts 1. The 14 entries allow indexes 0 to 13.
     */
    private final int[] habitIconIds = new int[]{ // 习惯选项 图标资源
            R.drawable.sl_habit_oily, R.drawable.sl_habit_snacks,
            R.drawable.sl_habit_drink, R.drawable.sl_habit_alcohol,
            R.drawable.sl_habit_alcohol, R.drawable.sl_habit_alcohol,
            R.drawable.sl_habit_fat, R.drawable.sl_habit_nut,
            R.drawable.sl_habit_nightsnack, R.drawable.sl_habit_late,
            R.drawable.sl_habit_fast, R.drawable.sl_habit_inordinate,
            R.drawable.sl_habit_hypomotility, R.drawable.sl_habit_littlepractice};

    public static void start(Context context, int height, String date) {
        Intent intent = new Intent(context, HabitActivity.class);

        intent.putExtra(KEY_PAGE_HEIGHT, height);

        intent.putExtra(KEY_DATE, date);

        context.startActivity(intent);
    }

    /**
     * Left empty; the layout is set and bound in onCreate instead.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        super.initData();

        Intent intent = getIntent();

        if (intent != null) {
            // A missing height extra gives 0; a missing date extra leaves date null.
            pageHeight = intent.getIntExtra(KEY_PAGE_HEIGHT, 0);

            date = intent.getStringExtra(KEY_DATE);
        }
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);

        outState.putString("date", date);

        outState.putInt("height", pageHeight);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        date = savedInstanceState.getString("date");

        pageHeight = savedInstanceState.getInt("height");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // checkAutoLogin reads pageHeight, so it must run after initData or restoreState has set
        // it.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_habit);

        setSwipeBackEnable(false);

        checkAutoLogin();

        createPasswordTipDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so options changed on another screen while this one was paused
        // appear when it returns.
        refreshHabits();

        EventBus.getDefault().post(new LogoutEvent());
    }

    private void checkAutoLogin() {
        // 获取布局中对象
        spaceLayout = (LinearLayout) findViewById(R.id.lly_space);

        closeButton = (ImageView) findViewById(R.id.iv_close);

        moreButton = (ImageView) findViewById(R.id.iv_more);

        habitTitleView = (TextView) findViewById(R.id.tv_habit);

        habitContainer = (RelativeLayout) findViewById(R.id.rly_total_title);

        emptyHintView = (TextView) findViewById(R.id.tv_habit_good);

        // 动态设置弹出层高度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, pageHeight);

        spaceLayout.setLayoutParams(params);
    }

    private void createPasswordTipDialog() {
        // 设置监听
        habitTitleView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        spaceLayout.setOnClickListener(this);
    }

    /**
     * 加载习惯数据
     */
    private void refreshHabits() {
        // Fetches records of type 7 for the date, the same value saveHabit sets as the count; only
        // the first is used.
        List<Record> records = RecordSyncManager.getInstance().getRecordsByType(date, 7);

        if (records == null || records.isEmpty()) {
            habitRecord = null;
        } else {
            habitRecord = records.get(0);
        }

        ArrayList<Integer> userOptionIndexes = FormulaUtils.getUserOptionIndexes(); // 获取用户选项列表

        // Grid visible and hint hidden by default; only the case with no record and no options
        // reverses this.
        habitContainer.setVisibility(View.VISIBLE);
        emptyHintView.setVisibility(View.GONE);

        int width = DeviceUtils.getScreenWidth(); // 当前屏幕宽度

        if (habitRecord == null) {
            if (userOptionIndexes.size() > 0) { // 用户选项大于0
                habitContainer.removeAllViews();

                habitContainer.setVisibility(View.VISIBLE);
                emptyHintView.setVisibility(View.GONE);

                // 根据用户选项生成复选框
                habitChecks = new CheckBox[userOptionIndexes.size()];

                // Row counter starting at -1, so index 0 moves it to row 0. Cell size h is a
                // quarter of the screen width minus the dimen_16 inset. With a 1080 px screen and
                // a 40 px inset, h is 260, and box 5 sits in column 1, row 1, at left 260 and top
                // 260.
                int top = -1;

                for (int i = 0; i <= userOptionIndexes.size() - 1; i++) {
                    habitChecks[i] = new CheckBox(this);
                    habitChecks[i].setId(10000 + i);// 设置复选框id
                    habitChecks[i].setTag(userOptionIndexes.get(i) + 1);// 保存用户具体选择内容（选项下标 + 1）
                    habitChecks[i].setChecked(false);
                    habitChecks[i].setButtonDrawable(getResources().getDrawable(habitIconIds[userOptionIndexes.get(i)]));
                    habitChecks[i].setBackgroundDrawable(null);
                    int h = (width - getResources().getDimensionPixelSize(R.dimen.dimen_16)) / 4;
                    RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(h, h); // 设置布局参数
                    if (i % 4 == 0) {// 计算行
                        top++;
                    }
                    param1.leftMargin = param1.width * (i % 4);
                    param1.topMargin = param1.height * (top);
                    habitContainer.addView(habitChecks[i], param1);
                    habitChecks[i].setOnClickListener(itemClickListener);
                }
            } else {
                habitContainer.setVisibility(View.GONE);
                emptyHintView.setVisibility(View.VISIBLE);
            }
        } else {
            habitContainer.removeAllViews();

            habitContainer.setVisibility(View.VISIBLE);
            emptyHintView.setVisibility(View.GONE);

            // 获取用户已添加的习惯
            String[] items = habitRecord.getNote().split(",");
            String[] handleValues = new String[items.length];
            String[] status = new String[items.length];

            for (int i = 0; i < items.length; i++) {
                String[] record = items[i].split("_");
                handleValues[i] = record[0];
                status[i] = record[1];
            }
            // 根据用户选项生成复选框
            habitChecks = new CheckBox[handleValues.length];
            int top = -1;
            for (int i = 0; i <= handleValues.length - 1; i++) {
                habitChecks[i] = new CheckBox(this);
                habitChecks[i].setId(11000 + i);// 设置复选框id
                habitChecks[i].setTag(Integer.parseInt(handleValues[i]));// 保存用户具体选择内容
                if (status[i].equals("1")) {
                    habitChecks[i].setChecked(true);
                } else {
                    habitChecks[i].setChecked(false);
                }
                // 保存值为选项下标 + 1，图标按下标取
                habitChecks[i].setButtonDrawable(getResources().getDrawable(habitIconIds[Integer.parseInt(handleValues[i]) - 1]));
                habitChecks[i].setBackgroundDrawable(null);
                int h = (width - getResources().getDimensionPixelSize(R.dimen.dimen_16)) / 4;
                RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(h, h); // 设置布局参数
                if (i % 4 == 0) {// 计算行
                    top++;
                }
                param1.leftMargin = param1.width * (i % 4);
                param1.topMargin = param1.height * (top);
                habitContainer.addView(habitChecks[i], param1);
                habitChecks[i].setOnClickListener(itemClickListener);
            }
        }
    }

    public void onEventMainThread(DeleteRecordEvent event) {
        // Only habit records (count 7) named with the current user's id are passed on, here with
        // false and the user's stored bad habits.
        if (event.isSuccess()) {
            if (event.getRecord().getCount() == 7
                    && event.getRecord().getName().equals(AppRoot.getUser().getUserId())) {
                HomeFragment2.setHabitBads(false, AppRoot.getUser().getBadHabits());
            }
        } else if (event.isNeedLogin()) {
            showLoginIfNeeded();
        }
    }

    public void onEventMainThread(UpdateRecordEvent event) {
        if (event.isSuccess()) {
            // Passes true and the saved note string for the current user's habit record.
            if (event.getRecord().getCount() == 7
                    && event.getRecord().getName().equals(AppRoot.getUser().getUserId())) {
                HomeFragment2.setHabitBads(true, event.getRecord().getNote());
            }
        } else if (event.isNeedLogin()) {
            showLoginIfNeeded();
        }
    }

    private void saveHabit(String value) {
        // A new record has count 7 and the user's id as its name, which is what both event
        // handlers match on. Its start time is the date's seconds when getDateRelation returns 1,
        // and the current time otherwise. The end time is offset by the count.
        if (habitRecord == null) {
            habitRecord = new Record();
            habitRecord.setCount(7);

            if (TimeUtils.getDateRelation(date) == 1) {
                habitRecord.setStartTime(TimeUtils.getDateTimeSeconds(date));
            } else {
                habitRecord.setStartTime(TimeUtils.getNowSeconds());
            }

            habitRecord.setStatus(0);
            habitRecord.setName(AppRoot.getUser().getUserId());

            habitRecord.setEndTime(DataUtils.addTimeOffset(habitRecord.getStartTime(),
                    habitRecord.getCount()));
        }

        // The note is replaced in full with the latest serialisation of every box, then uploaded.
        habitRecord.setNote(value);

        RecordSyncManager.getInstance().uploadRecord(habitRecord);
    }

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When getDateRelation returns 2, a toast is shown and nothing is saved or deleted.
            if (TimeUtils.getDateRelation(date) == 2) {
                ToastUtil.showCenterToast(getResources().getString(R.string.str_home_before_two_day_enable));
                return;
            }

            // Builds the note from every box in grid order. For tags 1, 4 and 9 with only the
            // second ticked, it gives "1_0,4_1,9_0" with deleteFlag 2, so the note is saved.
            String temp = "";
            int deleteFlag = 0; // 未选中的习惯数量

            for (int i = 0; i < habitChecks.length; i++) {
                if (i > 0) {
                    temp += ",";
                }

                if (habitChecks[i].isChecked()) {

                    temp += habitChecks[i].getTag() + "_1";

                } else {
                    deleteFlag++;

                    temp += habitChecks[i].getTag() + "_0";
                }
            }


            // When every box is unticked, the stored record is deleted if one exists; if none was
            // ever saved, nothing is sent.
            if (deleteFlag == habitChecks.length) { // 如果所有习惯项都被取消选择则删除已保存
                if (habitRecord != null) {
                    RecordSyncManager.getInstance().deleteRecord(habitRecord);
                }
            } else { // 保存选择结果
                saveHabit(temp);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lly_space:
                finish();
                break;
            case R.id.iv_close: // 关闭
                finish();
                break;
            case R.id.iv_more: {
                Map<String, String> params = new HashMap<>();

                params.put("type", "habit");

                MobclickAgent.onEvent(this, "btn_option", params);

                // The menu variant depends on whether getDateRelation returns 0.
                if (TimeUtils.getDateRelation(date) == 0) {
                    showActionMenu(getResources().getStringArray(R.array.home_habit_action));
                } else {
                    showActionMenu(getResources().getStringArray(R.array.home_habit_action_before));
                }
            }
            break;
        }
    }

    private void showActionMenu(String[] stringArray) {
        // Each title is wrapped in a HomeActionItem; this activity is the popup's item listener,
        // so selections reach onItemClick.
        ArrayList<HomeActionItem> list = new ArrayList<>();

        for (String str : stringArray) {
            HomeActionItem item = new HomeActionItem();
            item.setTitle(str);

            list.add(item);
        }

        HomeActionAdapter adapter = new HomeActionAdapter(HabitActivity.this, list);

        ActionPopupWindow actionPopupWindow = new ActionPopupWindow(HabitActivity.this,
                adapter, this);

        actionPopupWindow.toggle(moreButton);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The two menus are told apart by item count. With two items, position 0 restarts the
        // habit survey and position 1 opens habit alarms; in the other menu, position 0 opens
        // habit alarms.
        if (parent.getAdapter().getCount() == 2) {
            if (position == 0) {
                MobclickAgent.onEvent(this, "btn_habit_rescan");

                Intent intent = new Intent();

                intent.setClass(this, HabitSurveyActivity.class);

                intent.putExtra(HabitSurveyActivity.RE_SURVEY_HABIT_KEY, true);

                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_from_right, 0);
            } else if (position == 1) {
                Intent intent = new Intent(this, AlarmActivity.class);

                intent.putExtra(AlarmActivity.ALARM_TYPE_EXTRA, AlarmActivity.HABIT_TYPE);

                startActivity(intent);
            }
        } else {
            if (position == 0) {
                Intent intent = new Intent(this, AlarmActivity.class);

                intent.putExtra(AlarmActivity.ALARM_TYPE_EXTRA, AlarmActivity.HABIT_TYPE);

                startActivity(intent);
            }
        }
    }
}
