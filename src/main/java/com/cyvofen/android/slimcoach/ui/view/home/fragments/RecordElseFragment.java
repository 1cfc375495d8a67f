/*
 * Lists one day's food or sport records, chosen by sportMode, in an expandable list grouped by a
 * SparseArray from RecordSyncManager. onResume reloads the records and either builds the adapter
 * once or hands it the new data. A child tap opens the matching food or sport record screen, and a
 * group tap opens the query screen for that meal slot. A long press stores the record in
 * selectedRecord and shows a dialog whose confirm path deletes it. The delete result returns as
 * DeleteRecordEvent, which reloads the list only for the selected record. A HomeFragment2 date
 * status of 2 disables the add button and blocks edits, deletes and group taps.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.event.DeleteRecordEvent;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.DietAnalysisActivity;
import com.cyvofen.android.slimcoach.ui.view.home.FoodRecordActivity;
import com.cyvofen.android.slimcoach.ui.view.home.QueryRecordActivity;
import com.cyvofen.android.slimcoach.ui.view.home.SportRecordActivity;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import de.greenrobot.event.EventBus;

import api.RecordSyncManager;

import listener.TouchListener;

import adapter.RecordExpandableAdapter;

import java.util.List;

/**
 * 一日记录 界面
 */
public class RecordElseFragment extends FragBase implements View.OnClickListener, AdapterView.OnItemLongClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
    private boolean sportMode;
    private String date;

    private BaseFragmentActivity activity;

    private ExpandableListView listView;//可展开的列表
    private RecordExpandableAdapter adapter;//适配器
    /**
     * Keyed by group position; replaced on each resume and after a successful delete.
     */
    private SparseArray<List<Record>> recordsByGroup;//一天的记录
    private String userKey;
    /**
     * Value from HomeFragment2.getRecommendValue, passed to the adapter together with the records.
     */
    private int selectedIndex;
    private SelectDialog2 deleteDialog;
    /**
     * Record chosen by long press and waiting for delete confirmation; it is kept in saved state
     * and matched by start time when the delete result arrives.
     */
    private Record selectedRecord;
    private TextView addButton;

    public static RecordElseFragment newInstance(boolean sportMode, String date) {
        // Mode and date go into fields, not arguments; both are written to saved state.
        RecordElseFragment instance = new RecordElseFragment();
        instance.setSportMode(sportMode);
        instance.setDate(date);
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseFragmentActivity) activity;
        // Paired with onDetach, so delete results are only handled while attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    protected void onSaveState(Bundle state) {
        state.putSerializable("delete", selectedRecord);
        state.putString("date", date);
        state.putBoolean("sport_mode", sportMode);
    }

    @Override
    protected void onRestoreState(Bundle state) {
        selectedRecord = (Record) state.getSerializable("delete");
        date = state.getString("date");
        // Falls back to the current field value if the key is missing.
        sportMode = state.getBoolean("sport_mode", sportMode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diet_record, container, false);
        listView = (ExpandableListView) view.findViewById(R.id.elv_record_else);
        listView.setOnChildClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnGroupClickListener(this);
        bindViews(view);
        // The dialog is built once per view and reused for each long press.
        initDeleteDialog();
        return view;
    }

    private void bindViews(View view) {
        // Sport mode hides the nutrition analysis link; food mode wires it to onClick.
        if (isSportMode()) {
            view.findViewById(R.id.tv_nutri_analysis).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.tv_nutri_analysis).setOnClickListener(this);
        }
        addButton = (TextView) view.findViewById(R.id.tv_record);
        addButton.setOnClickListener(this);

        // Status 2 disables adding; status 0 in food mode, and any value outside 0 to 3, keep the
        // layout's own text.
        switch (HomeFragment2.getDateRecordStatus()) {
            case 0:
                if (isSportMode()) {
                    addButton.setText(R.string.record_else_sport);
                }
                break;
            case 1:
                addButton.setText(R.string.record_else_add);
                break;
            case 2:
                addButton.setEnabled(false);
                addButton.setText(R.string.record_else_no_add);
                break;
            case 3:
                addButton.setText(isSportMode() ? R.string.record_else_plan_sport : R.string.record_else_plan_food);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so records changed in the screens opened from here show on
        // return.
        recordsByGroup = RecordSyncManager.getInstance().getRecordsByDate(date, isSportMode());
        //刷新数据
        userKey = AppRoot.getUser().getUserKey();
        selectedIndex = HomeFragment2.getRecommendValue(isSportMode());
        // The adapter is created once; later resumes pass it the new data and notify it.
        if (adapter == null) {
            adapter = new RecordExpandableAdapter(getActivity(), listView, recordsByGroup, isSportMode(), selectedIndex, userKey);//共用一个适配器（饮食+运动）
            listView.setAdapter(adapter);
        } else {
            adapter.setRecords(recordsByGroup, selectedIndex, userKey);
            adapter.notifyDataSetChanged();
        }
        HomeFragment2.setRecordValue(isSportMode());
    }

    public boolean isSportMode() {
        return sportMode;
    }

    public void setSportMode(boolean sportMode) {
        this.sportMode = sportMode;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_record:
                // Sport records use slot 0; food records start at the slot FormulaUtils gives for
                // the current time.
                int mealSlot = isSportMode() ? 0 : FormulaUtils.getMealTimeSlot();
                QueryRecordActivity.start(this, date, mealSlot);
                break;
            case R.id.tv_nutri_analysis:
                DietAnalysisActivity.start(this, date);
                break;
        }
    }

    private void openFoodRecord(Record record) {
        Intent intent = new Intent(activity, FoodRecordActivity.class);
        intent.putExtra(FoodRecordActivity.KEY_RECORD_DATA, record);
        startActivity(intent);
    }

    private void openSportRecord(Record record) {
        Intent intent = new Intent(activity, SportRecordActivity.class);
        intent.putExtra(SportRecordActivity.EXTRA_RECORD, record);
        startActivity(intent);
    }

    private void initDeleteDialog() {
        deleteDialog = new SelectDialog2(getActivity());
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.setContentRes(R.string.slim_record_delete_alert_content);
        deleteDialog.setRightTextRes(R.string.btn_delete);
        deleteDialog.setListener(new TouchListener() {
            @Override
            public void onDown(View v, int x, int y, Object tag) {
                deleteDialog.dismiss();
                selectedRecord = null;
            }

            @Override
            public void onUp(View v, int x, int y, Object tag) {
                deleteDialog.dismiss();
                deleteSelectedRecord();
            }
        });
    }

    private void showDeleteDialog() {
        deleteDialog.show();
    }

    private void deleteSelectedRecord() {
        if (selectedRecord != null) {
            // The loading view is dismissed by the DeleteRecordEvent handler.
            activity.showLoading(R.string.loading_save_data); // 显示加载圈
            RecordSyncManager.getInstance().deleteRecord(selectedRecord);
        }
    }

    /**
     * 删除记录的结果
     */
    public void onEventMainThread(DeleteRecordEvent event) {
        // Dismissed on every delete event, even one for another record.
        activity.dismissLoading();
        if (event.isEnabled()) {
            // Start time identifies the selected record, so results for other records leave the
            // list and selection untouched.
            if (selectedRecord != null && event.getData().getStartTime() == selectedRecord.getStartTime()) {
                recordsByGroup = RecordSyncManager.getInstance().getRecordsByDate(date, sportMode);
                adapter.setRecords(recordsByGroup, selectedIndex, userKey);
                adapter.notifyDataSetChanged();
                HomeFragment2.setRecordValue(isSportMode());
                selectedRecord = null;
                ToastUtil.show(R.string.delete_success);
            }
        } else if (event.isFinished()) {
            ToastUtil.show(R.string.network_error);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions come from view tags; a group position of -1 falls through to false, leaving
        // the long press unhandled.
        int groupPos = (int) view.getTag(R.id.record_else_group_pos);
        int childPos = (int) view.getTag(R.id.record_else_child_pos);
        if (groupPos != -1) {
            if (HomeFragment2.getDateRecordStatus() == 2) {
                ToastUtil.showWarning(R.string.record_else_no_add_record);
                return true;
            }
            // A null child also ends in false, so no dialog opens.
            selectedRecord = (Record) adapter.getChild(groupPos, childPos);
            if (selectedRecord != null) {
                showDeleteDialog();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int gp, int cp, long id) {
        Record record = (Record) adapter.getChild(gp, cp);
        if (HomeFragment2.getDateRecordStatus() == 2) {
            ToastUtil.showWarning(R.string.record_else_no_add_record);
        } else if (record.getStatus() == 1) {
            ToastUtil.showWarning(R.string.record_else_no_modify);
        } else {
            if (isSportMode()) {
                openSportRecord(record);
            } else {
                openFoodRecord(record);
            }
        }
        // Always consumes the tap, whichever branch ran.
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int gp, long id) {
        if (HomeFragment2.getDateRecordStatus() == 2) {
            ToastUtil.showWarning(R.string.record_else_no_add);
        } else {
            // The adapter maps the group position to a meal type, which is passed on as the
            // starting slot.
            int mealSlot = adapter.toMealType(gp);
            QueryRecordActivity.start(this, date, mealSlot);
        }
        // Returning true consumes the tap, so groups do not expand or collapse on click.
        return true;
    }
}
