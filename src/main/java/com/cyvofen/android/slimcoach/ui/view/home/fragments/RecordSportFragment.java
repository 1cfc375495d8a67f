/*
 * Shows one day's sport records and their calorie total against a recommended figure, and lets the
 * user add, edit and delete records. newInstance puts the date and the recommended calories in the
 * arguments, which onCreateView reads back. Each onResume reloads the day's records from
 * RecordSyncManager into recordsByDate and redraws the total and the list from key 0 of that
 * array. A long press keeps the tapped record in selectedRecord and opens the delete dialog.
 * Confirming asks RecordSyncManager to delete it, and the outcome comes back as a
 * DeleteRecordEvent on the EventBus, which the fragment listens to from attach to detach.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.event.DeleteRecordEvent;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.QueryRecordActivity;
import com.cyvofen.android.slimcoach.ui.view.home.SportRecordActivity;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import de.greenrobot.event.EventBus;

import api.RecordSyncManager;

import listener.TouchListener;

import adapter.FoodRecordAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecordSportFragment extends FragBase {

	/**
	 * Record picked by a long press. It stays set until the delete dialog is cancelled or a
	 * matching delete event arrives, and onEventMainThread compares it with the deleted record by
	 * start time.
	 */
	private Record selectedRecord;

	private RelativeLayout addSportLayout;
	private TextView calorieText;
	private ListView sportListView;
	/**
	 * Read from the arguments with a default of 0. refreshCalorieText colours the total blue when
	 * it reaches this value and red when it is below it.
	 */
	private int recommendCalorie;//推荐卡路里

	private FoodRecordAdapter recordAdapter;
	private String dateStr;
	private SelectDialog2 deleteDialog;

	// 当日的记录
	private SparseArray<List<Record>> recordsByDate = new SparseArray<List<Record>>();
	/**
	 * Set by a cast in onAttach and used for the loading indicator and the login prompt, so the
	 * host must be a BaseFragmentActivity or onAttach throws ClassCastException.
	 */
	private BaseFragmentActivity baseActivity;

	public static RecordSportFragment newInstance(String dateStr, int recommendCalorie) {
		RecordSportFragment fragment = new RecordSportFragment();
		Bundle bundle = new Bundle();
		bundle.putString("dateStr", dateStr);
		bundle.putInt("recommendCalorie", recommendCalorie);
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		baseActivity = (BaseFragmentActivity) activity;
		// Registered here and unregistered in onDetach, so delete events reach the fragment only
		// while it is attached.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetach() {
		EventBus.getDefault().unregister(this);
		super.onDetach();
	}
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = ViewUtil2.inflateView(R.layout.fragment_record_sport);
		Bundle bundle = getArguments();
		if (bundle != null) {
			dateStr = bundle.getString("dateStr");
			recommendCalorie = bundle.getInt("recommendCalorie", 0);
		}
		bindViews(view);
		bindListeners();
		initDeleteDialog();
		// The adapter starts empty and stays empty until onResume loads the day's records into it.
		recordAdapter = new FoodRecordAdapter(getActivity(), new ArrayList<Record>());
		sportListView.setAdapter(recordAdapter);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume, so records added or changed in the query or editor screens
		// show up when the user comes back.
		recordsByDate = RecordSyncManager.getInstance()
				.getRecordsByDate(dateStr, true);
		// 更新卡路里统计
		refreshCalorieText();
		// 更新记录列表
		refreshRecordList();
		HomeFragment3.setRecordValue(true);
	}
	private void bindViews(View view) {
		calorieText = (TextView) view.findViewById(R.id.tv_sport_calorie);
		addSportLayout = (RelativeLayout) view.findViewById(R.id.rl_add_sport);
		sportListView = (ListView) view.findViewById(R.id.ll_sport);
	}
	/**
	 * 绑定事件监听
	 */
	private void bindListeners() {
		addSportLayout.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				// When HomeFragment3 reports status 2, a toast is shown and the query screen is
				// not opened.
				if(HomeFragment3.getDateRecordStatus()==2) {
					ToastUtil.showCenterToast(R.string.record_else_no_add);
					return;
				}
				QueryRecordActivity.start(RecordSportFragment.this, dateStr, 0);
			}
		});

		sportListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Record record = (Record) recordAdapter.getItem(position);
				if(HomeFragment3.getDateRecordStatus()==2) {
					ToastUtil.showCenterToast(R.string.record_else_no_add_record);
				}
				else if(record.getStatus() ==1){
					ToastUtil.showCenterToast(R.string.record_else_no_modify);
				} else {
					openRecordEditor(record);
				}
			}
		});
		sportListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning false leaves the long press unconsumed. That happens only when the
				// adapter gives no record for the position.
				boolean longHandled = false;
				if(HomeFragment3.getDateRecordStatus()==2){
					ToastUtil.showCenterToast(R.string.record_else_no_add_record);
					longHandled = true;
				} else {
					selectedRecord = (Record) recordAdapter.getItem(position);
					if (selectedRecord == null) {
						longHandled = false;
					} else {
						showDeleteDialog();
						longHandled = true;
					}
				}
				return longHandled;

			}
		});
	}
	/**
	 * 打开修改记录页
	 *
	 * @param record
	 *            修改前的运动记录
	 */
	private void openRecordEditor(Record record) {
		Intent intent = new Intent(getActivity(), SportRecordActivity.class);
		intent.putExtra(SportRecordActivity.EXTRA_RECORD, record);
		startActivity(intent);
	}
	/**
	 * 初始化删除对话框
	 */
	private void initDeleteDialog() {
		deleteDialog = new SelectDialog2(getActivity());
		deleteDialog.setCanceledOnTouchOutside(true);
		deleteDialog.setContentRes(R.string.slim_record_delete_alert_content);
		deleteDialog.setRightTextRes(R.string.btn_delete);
		deleteDialog.setListener(new TouchListener() {// 取消
			@Override
			public void onDown(View itemView, int action, int position,
							   Object data) {
				deleteDialog.dismiss();
				// Clearing the selection on cancel means a later delete event cannot match it and
				// refresh the list.
				selectedRecord = null;
			}

			@Override
			public void onUp(View itemView, int action, int position,
							 Object data) {// 删除记录
				deleteDialog.dismiss();
				// selectedRecord is left set here so that onEventMainThread can match the record
				// that comes back in the result event.
				deleteSelectedRecord();
			}
		});
	}
	/*
		* 显示删除对话框
		*/
	private void showDeleteDialog() {
		deleteDialog.show();
	}
	/**
	 * 删除选中的记录
	 */
	private void deleteSelectedRecord() {
		if (selectedRecord != null) {
			// The loading indicator shown here is dismissed by onEventMainThread for every
			// DeleteRecordEvent, whether it succeeded or failed.
			baseActivity.showLoading(R.string.loading_save_data);
			RecordSyncManager.getInstance().deleteRecord(selectedRecord);
		}
	}
	/**
	 * 删除事件处理
	 *
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(DeleteRecordEvent event) {
		// Dismissed for any delete event, including one for a record this fragment did not select.
		baseActivity.dismissLoading();
		if (event.isSuccess()) {
			// The refresh and the success toast run only when the deleted record has the same
			// start time as selectedRecord. A successful delete of some other record leaves the
			// list unchanged.
			if (selectedRecord != null && event.getRecord().getStartTime() == selectedRecord
					.getStartTime()) {
				recordsByDate = RecordSyncManager.getInstance()
						.getRecordsByDate(dateStr, true);
				// 更新记录列表
				refreshRecordList();
				// 更新卡路里统计
				refreshCalorieText();
				HomeFragment3.setRecordValue(true);
				selectedRecord = null;
				ToastUtil.showToast(R.string.delete_success);
			}
		} else if (event.isLoginRequired()) {
			baseActivity.showLoginIfNeeded();
		}
	}
	/**
	 * 刷新运动卡路里统计
	 */
	private void refreshCalorieText() {
		if (recordsByDate != null) {
			// Only the list under key 0 is summed. For example, records of 120 and 80 give 200,
			// which shows in red against a recommendation of 250 and in blue against 200.
			int calorie = DataUtils.sumCalories(recordsByDate.get(0));
			if(calorie >= recommendCalorie) {
				calorieText.setTextColor(getResources().getColor(R.color.blue_1));
			} else {
				calorieText.setTextColor(getResources().getColor(R.color.red_2));
			}
			// The format string receives the actual total first and the recommended value second.
			calorieText.setText(getString(R.string.record_actual_recommend_calorie,calorie,recommendCalorie));
		}
	}
	/**
	 * 刷新运动记录列表
	 */
	private void refreshRecordList() {
		// The list is cleared first so that an empty recordsByDate shows no rows. Otherwise the
		// rows are replaced with key 0's list.
		recordAdapter.setRecords(new ArrayList<Record>());
		if (recordsByDate.size() > 0) {
			List<Record> recordList = recordsByDate.get(0);
			recordAdapter.setRecords(recordList);
		}
	}
}
