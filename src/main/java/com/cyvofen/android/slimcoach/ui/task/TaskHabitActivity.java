/*
 * Lists habits for the user to tick and saves the ticked ones when the task is done. The list
 * loads 100 ms after creation and preselects the ids stored in the original log, whose done flag
 * also keeps the state button disabled. Each tap toggles a checkbox and, 300 ms later,
 * re-evaluates whether the state button is enabled. On doneTask the selection is written through
 * the habits DAO before the base class finishes the task, and getNewLog stores the same ids.
 */
package com.cyvofen.android.slimcoach.ui.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.adapter.HabitListAdapter;
import com.cyvofen.android.slimcoach.bean.task.HabitBean;
import com.cyvofen.android.slimcoach.bean.task.TaskLog;
import com.cyvofen.android.slimcoach.cfg.Constant;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.manager.HabitManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.ui.common.LogListActivity;
import com.cyvofen.android.slimcoach.utils.DataUtils;

import java.util.List;

public class TaskHabitActivity extends TaskSubActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "TaskHabitActivity";
	ImageButton mLog;
	ListView mListview = null;
	HabitListAdapter mAdapter = null;
	DataManager mManager = null;
	SparseBooleanArray doneStateArray = null;
	/**
	 * Set from the original log and again after a successful save; while it is true, the state
	 * button stays disabled unless debug mode is on.
	 */
	boolean done = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_habit);
		initResources();
		mManager = DataManager.getInstance();
		initData();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			mConsult.setFocusable(true);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The pending list refresh and button-state update are removed before the adapter is
		// released, so they cannot run against a null adapter.
		if (mHandler != null) {
			mHandler.removeCallbacks(mRefreshList);
			mHandler.removeCallbacks(enableBtnState);
		}
		if (mAdapter != null) {
			mAdapter.clearCache();
			mAdapter = null;
		}
	}

	void initResources() {
		initBase();
		mListview = (ListView) findViewById(R.id.habit_list);
		mLog = (ImageButton) findViewById(R.id.action_btn_1);
		mLog.setBackgroundResource(R.drawable.history_icon_bg);
		mLog.setVisibility(View.VISIBLE);
		mLog.setOnClickListener(this);
		mListview.setOnItemClickListener(this);
	}

	Runnable mRefreshList = new Runnable() {
		public void run() {
			updateListData();
		}
	};

	void initData() {
		mAdapter = new HabitListAdapter(this);
		mListview.setAdapter(mAdapter);
		// The list is filled 100 ms later, after onCreate has returned.
		mHandler.postDelayed(mRefreshList, 100);
	}

	void updateListData() {
		String selected = null;
		if (mOriginalLog != null) {
			selected = mOriginalLog.getValue();
			done = mOriginalLog.isDone();
		}
		SlimLog.d(TAG, "selected= " + selected);
		List<HabitBean> list = HabitManager.get().getTaskHabitList(selected);
		mAdapter.updateDataSet(list);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mLog) {
			Intent it = new Intent(this, LogListActivity.class);
			it.putExtra("intent_extra_text", Constant.SlimType.habit.toString());
			startActivity(it);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		// The row's tag must be the HabitHolder set by HabitListAdapter; the button check is
		// delayed until after the toggle.
		HabitListAdapter.HabitHolder vHollder = (HabitListAdapter.HabitHolder) view.getTag();
		vHollder.checkbox.toggle();
		mHandler.postDelayed(enableBtnState, 300);
	}

	Runnable enableBtnState = new Runnable() {
		@Override
		public void run() {
			if (mStateBtn != null) {
				int selNum = DataUtils.getCheckedTrueCount(mAdapter.getDoneArray());
				// Example: with done false and two rows checked the button is enabled; with done
				// true it is disabled unless mDebugMode is on.
				mStateBtn.setEnabled((!done && selNum > 0) || mDebugMode);
			}
		}
	};

	public String saveHabit() {
		String selIds = mAdapter.getDoneItemIds();
		if (mAdapter.getDoneItemCount() > 0) {
			
			// A DAO result above -1 counts as saved; this marks the task done and schedules the
			// button update, which now disables the button.
			boolean saveSuccess = Dao.getHabitsDao().saveHabit(selIds, 0) > -1;
			if (saveSuccess) {
				done = true;
				mHandler.postDelayed(enableBtnState, 300);
			}
		} else {
			// With nothing ticked, a toast is shown and null is returned instead of the id string.
			String message = getString(R.string.submit_habit_null);
			ToastManager.show(this, message);
			selIds = null;
		}
		return selIds;
	}
	
	@Override
	public TaskLog getNewLog() {
		String selIds = mAdapter.getDoneItemIds();
		TaskLog log = null;
		if (!TextUtils.isEmpty(selIds)) {
			log = getLogBase();
			// The trimmed ids are stored; an empty or null id string yields no log at all.
			log.setValue(selIds.trim());
		}
		return log;
	}

	@Override
	public void doneTask() {
		// Habits are saved before the base class completes the task.
		saveHabit();
		super.doneTask();
	}
	
}
