/*
 * Shows one day's food records split into four meals, with an actual-versus-recommended calorie
 * line for each meal and a list for the chosen meal. onResume asks RecordSyncManager to load the
 * day's records asynchronously. The result arrives on EventBus as a RecordBatchEvent, is stored in
 * recordsByDay keyed by meal number 1 to 4, and drives the calorie texts and the list. Tapping a
 * meal header switches the shown meal, the add rows open QueryRecordActivity for that meal, and a
 * long press starts a delete. The delete's outcome comes back as a DeleteRecordEvent, matched
 * against selectedRecord.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.event.DeleteRecordEvent;
import com.cyvofen.android.slimcoach.event.RecordBatchEvent;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.DietAnalysisActivity;
import com.cyvofen.android.slimcoach.ui.view.home.FoodRecordActivity;
import com.cyvofen.android.slimcoach.ui.view.home.QueryRecordActivity;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import de.greenrobot.event.EventBus;

import api.RecordSyncManager;

import listener.TouchListener;

import adapter.FoodRecordAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：饮食显示
 */

public class RecordFoodFragment extends FragBase {

    private RelativeLayout breakfastCalorieLayout;
    private RelativeLayout lunchCalorieLayout;
    private RelativeLayout dinnerCalorieLayout;
    private RelativeLayout extraCalorieLayout;
    private TextView breakfastCalorieText;
    private TextView lunchCalorieText;
    private TextView dinnerCalorieText;
    private TextView extraCalorieText;
    private ImageView breakfastArrow;
    private ImageView lunchArrow;
    private ImageView dinnerArrow;
    private ImageView extraArrow;
    private RelativeLayout addBreakfastLayout;
    private RelativeLayout addLunchLayout;
    private RelativeLayout addDinnerLayout;
    private RelativeLayout addExtraLayout;
    /**
     * Created in onCreateView, so the event handlers that refresh the list rely on the view having
     * been built.
     */
    private FoodRecordAdapter adapter;

    /**
     * The day being shown, read from the "dateStr" argument; it keys both the async load and the
     * re-read after a delete.
     */
    private String dateStr;
    private BaseFragmentActivity activity;
    private TextView analyzeText;
    private ListView eatList;
    /**
     * Meal number to that meal's records; 1 is breakfast, 2 lunch, 3 dinner and 4 extra, matching
     * the arrows that selectMeal shows. It is replaced wholesale by each batch event and by each
     * successful delete.
     */
    private SparseArray<List<Record>> recordsByDay = new SparseArray<>();
    /**
     * The meal whose records the list shows, 1 to 4, written only by selectMeal.
     */
    private int recordType;

    private SelectDialog2 selectDialog;
    /**
     * Holds the record chosen by long press until the dialog is answered; it is cleared on cancel
     * and on a matching successful delete.
     */
    private Record selectedRecord;

    /**
     * Passed to FormulaUtils with the profile to get each meal's recommended calories; it stays 0
     * when the fragment comes from the one-argument newInstance.
     */
    private int recommendCalorie;
    /**
     * Copied from the current user on each loaded batch; refreshCalorieTexts does nothing while it
     * is null or empty.
     */
    private String userProfile;


    /**
     * Leaves out "recommendCalorie", so onCreateView falls back to 0 for it.
     */
    public static RecordFoodFragment newInstance(String dateStr) {
        RecordFoodFragment ret = new RecordFoodFragment();

        Bundle args = new Bundle();
        args.putString("dateStr", dateStr);
        ret.setArguments(args);

        return ret;
    }

    public static RecordFoodFragment newInstance(String dateStr, int recommendCalorie) {
        RecordFoodFragment ret = new RecordFoodFragment();

        Bundle args = new Bundle();
        args.putString("dateStr", dateStr);
        args.putInt("recommendCalorie", recommendCalorie);
        ret.setArguments(args);

        return ret;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseFragmentActivity)activity;
        // Registration lives from attach to detach, and the onEventMainThread methods below are
        // the subscribers for record loads and deletes.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View ret = ViewUtil2.inflateView(R.layout.fragment_record_food);
        Bundle args = getArguments();
        // Without arguments, dateStr stays null and recommendCalorie keeps its default of 0.
        if (null != args) {
            dateStr = args.getString("dateStr");
            recommendCalorie = args.getInt("recommendCalorie", 0);
        }

        bindViews(ret);

        setListeners();

        initDialog();

        // Breakfast is chosen first; selectMeal touches only the arrows and recordType, so it can
        // run before the adapter exists.
        selectMeal(1);

        adapter = new FoodRecordAdapter(getActivity(), new ArrayList<Record>());
        eatList.setAdapter(adapter);
        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();

        HomeFragment3.setRecordValue(false);
        // Reloads on every resume, so records changed in screens opened from here show up; the
        // result comes back as a RecordBatchEvent.
        RecordSyncManager.getInstance().loadRecordsAsync(dateStr, false);
    }


    /**
     * 刷新热量文本
     */
    public void onEventMainThread(RecordBatchEvent batchEvent) {
        // Batches not marked loaded are ignored, leaving the current data on screen.
        if (batchEvent.getLoaded()) {
            userProfile = AppRoot.getUser().getProfile();
            // The whole map is swapped in, so any meal missing from the batch shows an empty list
            // and 0 calories.
            this.recordsByDay = batchEvent.getRecordsByDay();
            refreshCalorieTexts();
            refreshRecordList();
        }
    }

    /**
     * 绑定控件
     */
    private void bindViews(View root) {
        breakfastCalorieLayout = (RelativeLayout) root.findViewById(R.id.rl_breakfast_calorie);
        breakfastCalorieText = (TextView) root.findViewById(R.id.tv_breakfast_calorie);
        breakfastArrow = (ImageView) root.findViewById(R.id.iv_breakfast_arrow);

        lunchCalorieLayout = (RelativeLayout) root.findViewById(R.id.rl_lunch_calorie);
        lunchCalorieText = (TextView) root.findViewById(R.id.tv_lunch_calorie);
        lunchArrow = (ImageView) root.findViewById(R.id.iv_lunch_arrow);

        dinnerCalorieLayout = (RelativeLayout) root.findViewById(R.id.rl_dinner_calorie);
        dinnerCalorieText = (TextView) root.findViewById(R.id.tv_dinner_calorie);
        dinnerArrow = (ImageView) root.findViewById(R.id.iv_dinner_arrow);

        extraCalorieLayout = (RelativeLayout) root.findViewById(R.id.rl_extra_calorie);
        extraCalorieText = (TextView) root.findViewById(R.id.tv_extra_calorie);
        extraArrow = (ImageView) root.findViewById(R.id.iv_extra_arrow);

        addBreakfastLayout = (RelativeLayout) root.findViewById(R.id.rl_add_breakfast);
        addLunchLayout = (RelativeLayout) root.findViewById(R.id.rl_add_lunch);
        addDinnerLayout = (RelativeLayout) root.findViewById(R.id.rl_add_dinner);
        addExtraLayout = (RelativeLayout) root.findViewById(R.id.rl_add_extra);

        analyzeText = (TextView) root.findViewById(R.id.tv_analyze);

        eatList = (ListView) root.findViewById(R.id.ll_eat);
    }

    /**
     * 按钮事件
     */
    private void setListeners() {
        breakfastCalorieLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A header tap only switches the meal and redraws the list from recordsByDay, with
                // no reload.
                selectMeal(1);
                refreshRecordList();
            }
        });

        lunchCalorieLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMeal(2);
                refreshRecordList();
            }
        });

        dinnerCalorieLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMeal(3);
                refreshRecordList();
            }
        });

        extraCalorieLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMeal(4);
                refreshRecordList();
            }
        });

        addBreakfastLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A date record status of 2 blocks adding on this date; the other add rows run the
                // same check and pass their own meal number, 2 to 4.
                if(HomeFragment3.getDateRecordStatus() == 2) {
                    ToastUtil.showCenterToast(R.string.record_else_no_add);
                } else {
                    QueryRecordActivity.start(RecordFoodFragment.this, dateStr, 1);
                }
            }
        });

        addLunchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HomeFragment3.getDateRecordStatus() == 2) {
                    ToastUtil.showCenterToast(R.string.record_else_no_add);
                } else {
                    QueryRecordActivity.start(RecordFoodFragment.this, dateStr, 2);
                }
            }
        });

        addDinnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HomeFragment3.getDateRecordStatus() == 2) {
                    ToastUtil.showCenterToast(R.string.record_else_no_add);
                } else {
                    QueryRecordActivity.start(RecordFoodFragment.this, dateStr, 3);
                }
            }
        });

        addExtraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HomeFragment3.getDateRecordStatus() == 2) {
                    ToastUtil.showCenterToast(R.string.record_else_no_add);
                } else {
                    QueryRecordActivity.start(RecordFoodFragment.this, dateStr, 4);
                }
            }
        });

        analyzeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the analysis for this date whatever the date status is.
                DietAnalysisActivity.start(RecordFoodFragment.this, dateStr);
            }
        });

        eatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Edits are blocked in two steps: date status 2 blocks every record, and otherwise
                // a record with status 1 can't be modified; all other records open in
                // FoodRecordActivity.
                Record record = (Record) adapter.getItem(position);
                if(HomeFragment3.getDateRecordStatus() == 2) {
                    ToastUtil.showCenterToast(R.string.record_else_no_add_record);
                } else {
                    if (record.getStatus() == 1) {
                        ToastUtil.showCenterToast(R.string.record_else_no_modify);
                    } else {
                        openRecord(record);
                    }
                }
            }
        });

        eatList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press so it is not also taken as a click; the
                // result is false only when the adapter gives no item.
                boolean ret = false;

                if(HomeFragment3.getDateRecordStatus() == 2) {
                    ToastUtil.showCenterToast(R.string.record_else_no_add_record);
                    ret = true;
                } else {
                    // The record is kept in a field because the deletion runs later, from the
                    // dialog callback.
                    selectedRecord = (Record) adapter.getItem(position);
                    if (selectedRecord != null) {
                        ret = true;
                        showDeleteDialog();
                    }
                }


                return ret;
            }
        });
    }

    private void openRecord(Record record) {
        Intent intent = new Intent(activity, FoodRecordActivity.class);
        intent.putExtra(FoodRecordActivity.KEY_RECORD_DATA, record);
        startActivity(intent);
    }

    /**
     * 删除对话框
     */
    private void initDialog() {
        selectDialog = new SelectDialog2(getActivity());
        selectDialog.setCanceledOnTouchOutside(true);
        selectDialog.setContentRes(R.string.slim_record_delete_alert_content);
        selectDialog.setRightTextRes(R.string.btn_delete);

        // onDown is the cancel path and drops the selection, while onUp confirms and starts the
        // delete; both close the dialog first.
        selectDialog.setListener(new TouchListener() {
            @Override
            public void onDown(View v, int control, int position, Object extras) {
                selectDialog.dismiss();
                selectedRecord = null;
            }

            @Override
            public void onUp(View v, int control, int position, Object extras) {
                selectDialog.dismiss();
                deleteSelectedRecord();
            }
        });
    }

    private void showDeleteDialog() {
        selectDialog.show();
    }

    /**
     * 删除记录
     */
    private void deleteSelectedRecord() {
        // The loading indicator shown here stays up until a DeleteRecordEvent arrives and
        // dismisses it.
        if (null != selectedRecord) {
            activity.showLoading(R.string.loading_save_data);
            RecordSyncManager.getInstance().deleteRecord(selectedRecord);
        }
    }

    public void onEventMainThread(DeleteRecordEvent deleteEvent) {
        // Loading is dismissed for every delete event, whether it succeeded, failed or belongs to
        // another record.
        activity.dismissLoading();

        if (deleteEvent.isSuccess()) {
            // Records are matched by start time, so a success for some other record leaves the
            // screen and the selection untouched.
            if (selectedRecord != null && deleteEvent.getRecord().getStartTime() == selectedRecord.getStartTime()) {
                // The day's records are re-read straight from RecordSyncManager instead of waiting
                // for a new batch event, so the list and the totals update at once.
                recordsByDay = RecordSyncManager.getInstance().getRecordsByDate(dateStr, false);

                refreshRecordList();
                refreshCalorieTexts();
                HomeFragment3.setRecordValue(false);

                selectedRecord = null;

                ToastUtil.showToast(R.string.delete_success);
            }
        } else if (deleteEvent.isLoginRequired()) {
            activity.showLoginIfNeeded();
        }
    }

    /**
     * 点击饮食项，显示下面的对应的饮食
     */
    private void selectMeal(int index) {
        // Each case shows exactly one arrow; an index outside 1 to 4 changes nothing and keeps the
        // previous recordType.
        switch (index) {
            case 1:
                breakfastArrow.setVisibility(View.VISIBLE);
                lunchArrow.setVisibility(View.INVISIBLE);
                dinnerArrow.setVisibility(View.INVISIBLE);
                extraArrow.setVisibility(View.INVISIBLE);
                recordType = 1;
                break;

            case 2:
                breakfastArrow.setVisibility(View.INVISIBLE);
                lunchArrow.setVisibility(View.VISIBLE);
                dinnerArrow.setVisibility(View.INVISIBLE);
                extraArrow.setVisibility(View.INVISIBLE);
                recordType = 2;
                break;

            case 3:
                breakfastArrow.setVisibility(View.INVISIBLE);
                lunchArrow.setVisibility(View.INVISIBLE);
                dinnerArrow.setVisibility(View.VISIBLE);
                extraArrow.setVisibility(View.INVISIBLE);
                recordType = 3;
                break;

            case 4:
                breakfastArrow.setVisibility(View.INVISIBLE);
                lunchArrow.setVisibility(View.INVISIBLE);
                dinnerArrow.setVisibility(View.INVISIBLE);
                extraArrow.setVisibility(View.VISIBLE);
                recordType = 4;
                break;
        }
    }

    /**
     * 刷新各餐热量文本
     */
    private void refreshCalorieTexts() {
        // Runs only once a batch has supplied the profile; before that the calorie texts keep
        // their layout defaults.
        if (recordsByDay != null && !TextUtils.isEmpty(userProfile)) {
            int calorie = 0;
            int rightCalorie = 0;
            // Each meal compares the summed calories of its records with FormulaUtils'
            // recommendation for the same meal number; for example, 650 recorded against 500
            // recommended turns the text red, while 450 against 500 keeps it gray.
            calorie = DataUtils.sumCalories(recordsByDay.get(1));
            rightCalorie = FormulaUtils.getJsonIntValue(recommendCalorie, userProfile, 1);
            if(calorie > rightCalorie) {
                breakfastCalorieText.setTextColor(getResources().getColor(R.color.red_2));
            } else{
                breakfastCalorieText.setTextColor(getResources().getColor(R.color.gray_5));
            }
            breakfastCalorieText.setText(getString(R.string.record_actual_recommend_calorie, calorie, rightCalorie));

            calorie = DataUtils.sumCalories(recordsByDay.get(2));
            rightCalorie = FormulaUtils.getJsonIntValue(recommendCalorie,  userProfile, 2);
            if(calorie > rightCalorie) {
                lunchCalorieText.setTextColor(getResources().getColor(R.color.red_2));
            } else{
                lunchCalorieText.setTextColor(getResources().getColor(R.color.gray_5));
            }
            lunchCalorieText.setText(getString(R.string.record_actual_recommend_calorie, calorie, rightCalorie));

            calorie = DataUtils.sumCalories(recordsByDay.get(3));
            rightCalorie = FormulaUtils.getJsonIntValue(recommendCalorie, userProfile, 3);
            if(calorie > rightCalorie) {
                dinnerCalorieText.setTextColor(getResources().getColor(R.color.red_2));
            } else{
                dinnerCalorieText.setTextColor(getResources().getColor(R.color.gray_5));
            }
            dinnerCalorieText.setText(getString(R.string.record_actual_recommend_calorie, calorie, rightCalorie));

            calorie = DataUtils.sumCalories(recordsByDay.get(4));
            rightCalorie = FormulaUtils.getJsonIntValue(recommendCalorie, userProfile, 4);
            if(calorie > rightCalorie) {
                extraCalorieText.setTextColor(getResources().getColor(R.color.red_2));
            } else{
                extraCalorieText.setTextColor(getResources().getColor(R.color.gray_5));
            }
            extraCalorieText.setText(getString(R.string.record_actual_recommend_calorie, calorie, rightCalorie));
        }
    }

    private void refreshRecordList() {
        // Clearing first matters because the next step is skipped when the meal has no list;
        // without it, the previous meal's records would stay on screen.
        adapter.setRecords(new ArrayList<Record>());

        // The selected meal's records are looked up by key. A meal without an entry keeps the
        // list empty.
        List<Record> items = recordsByDay.get(recordType);
        if (items != null) {
            adapter.setRecords(items);
        }
    }

}
