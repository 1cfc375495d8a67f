/*
 * Shows a day's tasks in a ListView under a consult header view, with a pager-space label below.
 * Most public methods just forward to one of these three inflated children. Tapping a row maps the
 * list position back to the adapter's task, and startTaskSub opens the activity for that task type
 * with startActivityForResult, so the context must be an Activity. dayId and updated are plain
 * state for callers; the click path takes the day id from the adapter, not from this field.
 */
package com.cyvofen.android.slimcoach.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.adapter.TaskIdAdapter;
import com.cyvofen.android.slimcoach.bean.task.ConsultSpeak;
import com.cyvofen.android.slimcoach.bean.task.Task;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.ui.common.RecordWeightActivity;
import com.cyvofen.android.slimcoach.ui.task.InspirationalActivity;
import com.cyvofen.android.slimcoach.ui.task.KnowlagdeActivity;
import com.cyvofen.android.slimcoach.ui.task.PhotographActivity;
import com.cyvofen.android.slimcoach.ui.task.SynchronizeActivity;
import com.cyvofen.android.slimcoach.ui.task.TaskDietActivity;
import com.cyvofen.android.slimcoach.ui.task.TaskHabitActivity;
import com.cyvofen.android.slimcoach.ui.task.TaskSubItemActivity;
import com.cyvofen.android.slimcoach.ui.task.TaskTellFriendActivity;

public class TaskListView extends LinearLayout implements AdapterView.OnItemClickListener {

	private static final String TAG = null;
	
	ConsultHeightView consultView;
	
	public ConsultHeightView getConsultView() {
		return consultView;
	}

	public void setConsultView(ConsultHeightView consult) {
		this.consultView = consult;
	}

	ListView listview = null;
	
	TextView pagerSpace;

	Context context;
	
	/**
	 * Read by init to decide whether this view handles row taps; it is still true when init runs
	 * from the two-argument constructor.
	 */
	boolean isSetOnItemClickListener;

	public TaskListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The default day and the listener flag are set before init, because init reads the flag.
		this.dayId = 1;
		isSetOnItemClickListener = true;
		this.context = context;
		init();
	}

	public TaskListView(Context context) {
		this(context, null);
	}

	/**
	 * These constructors chain to the two-argument one, so init has already run and dayId is
	 * overwritten only afterwards.
	 */
	public TaskListView(Context context, int dayId){
		this(context, null);
		this.dayId = dayId;
	}

	public TaskListView(Context context, int dayId, boolean isSetOnItemClickListener){
		this(context, null);
		this.dayId = dayId;
		this.isSetOnItemClickListener = isSetOnItemClickListener;
		// init already attached this view as the item click listener while the flag was true, so
		// turning the flag off must also detach it here.
		if(!isSetOnItemClickListener){
			listview.setOnItemClickListener(null);
		}
	}

	/**
	 * init the view, attach parent,init listeners, ..
	 */
	public void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.tasklist_view, this);
		consultView = (ConsultHeightView) view.findViewById(R.id.consult_view);
		listview = (ListView) view.findViewById(R.id.list_view);
		pagerSpace = (TextView) view.findViewById(R.id.pager_space);
		if(isSetOnItemClickListener){
			listview.setOnItemClickListener(this);
		}
	}

	public void setConsultViewVisibility(int visibility) {
		consultView.setVisibility(visibility);
	}

	public void updateConsultView(ConsultSpeak speak) {
		consultView.setTitle(speak.getTitle());
		consultView.setText(speak.getText());
	}

	public void updateConsultView(String title,String text,int StarNum) {
		consultView.setTitle(title);
		consultView.setText(text);
		// The star text changes only for a positive count; 0 or a negative value leaves the
		// previous text in place.
		if(StarNum>0) consultView.setStarNumText(StarNum+"");
	}

	public void updateConsultView(String title,String text) {
		consultView.setTitle(title);
		consultView.setText(text);
	}

	public void setConsultTitle(String text) {
		consultView.setTitle(text);
	}

	public void setConsultText(String text) {
		consultView.setText(text);
	}

	public void setConsultStarNum(int StarNum) {
		consultView.setStarNumText(StarNum+"");
	}
	
	public void setConsultStarNum(String text) {
		consultView.setStarNumText(text);
	}
	
	/**
	 * @return the listview
	 */
	public ListView getListview() {
		return listview;
	}

	public void addHeader(View headerView){
		if(headerView!=null){
			listview.addHeaderView(headerView);
		}
	}
	
	public void addFooter(View footerView){
		if(footerView!=null){
			listview.addFooterView(footerView);
		}
	}
	
	public int getHeaderViewsCount(){
		return listview.getHeaderViewsCount();
	}
	
	public int getFooterViewsCount(){
		return listview.getFooterViewsCount();
	}
	
	public boolean hasHeader(){
		return getHeaderViewsCount()>0;
	}
	
	public boolean hasFooter(){
		return getFooterViewsCount()>0;
	}
	
	/**
	 * @param listview
	 *            the listview to set
	 */
	public void setListview(ListView listview) {
		// Replaces only the reference: the inflated list stays in the layout, and later calls act
		// on the new list.
		this.listview = listview;
	}

	public void setListviewVisibility(int visibility) {
		listview.setVisibility(visibility);
	}

	/**
	 * set the adapter of the listview
	 * 
	 * @param adapter
	 *            the adapter to set
	 */
	public void setAdapter(TaskIdAdapter adapter) {
		listview.setAdapter(adapter);
	}

	public TaskIdAdapter getAdapter() {
		ListAdapter adapter = listview.getAdapter();
		// ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added,
		// so the wrapper is unwrapped; the cast throws if the inner adapter is not a
		// TaskIdAdapter.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return (TaskIdAdapter) adapter;
	}

	/**
	 * set the OnItemClickListener of the listview
	 * 
	 * @param l
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		listview.setOnItemClickListener(l);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		listview.setOnScrollListener(l);
	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		listview.setOnItemSelectedListener(listener);
	}

	/**
	 * Applies focusability to the inner list only; super is not called, so the container itself
	 * keeps its own state.
	 */
	@Override
	public void setFocusable(boolean focusable) {
		listview.setFocusable(focusable);
	}
	
	/**
	 * Likewise enables or disables only the list, leaving the container's own enabled state
	 * unchanged.
	 */
	@Override
	public void setEnabled(boolean enabled){
		listview.setEnabled(enabled);
	}
	
	public void showPagerSpace(boolean isShow){
		pagerSpace.setVisibility(isShow?View.VISIBLE:View.GONE);
	}

	public void setPagerSpaceText(String text){
		pagerSpace.setText(text);
	}

	boolean updated;

	public boolean isUpdated() {
		return updated;
	}

	public void setUpdated(boolean updated) {
		this.updated = updated;
	}

	int dayId;

	public int getDayId() {
		return dayId;
	}

	public void setDayId(int dayId) {
		this.dayId = dayId;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		TaskIdAdapter adapter = getAdapter();
		// Positions count the header rows; a tap on a header or footer opens nothing.
		position -= listview.getHeaderViewsCount();
		// With one header, tapping list position 3 opens adapter item 2; the header at position 0
		// gives -1 and a footer gives at least getCount(), so both are skipped.
		if (adapter != null && position >= 0 && position < adapter.getCount()) {
			Task task = adapter.getItemTask(position);
			startTaskSub(adapter.getDayId(), task);
		}
	}
	
	/**
	 * Does nothing for a null task; otherwise the task's type id chooses the activity, and the
	 * task and day id travel as extras.
	 */
	public void startTaskSub(int dayId,Task task){
		if (task != null) {
			Intent intent;

			int typeId = task.getTypeId();

			PrefConf.getScheduleDay();
			intent = new Intent();
			// Every launched screen receives the task under "intent_extra" and the day id under
			// "intent_extra_int".
			intent.putExtra("intent_extra", task);
			intent.putExtra("intent_extra_int", dayId);
			
			// launch the activity matching the task type
			switch(typeId){
			case 1:
				intent.setClass(context, TaskTellFriendActivity.class);
				break;
			// Type 2 and any type outside 1..12 only log and return, so no activity starts.
			case 2:
				Log.e(TAG, "no activity for task type id = "+typeId);
				return;
			case 3:
				// The weight screen also gets "mode" set to 0.
				intent.putExtra("mode", 0);
				intent.setClass(context, RecordWeightActivity.class);
				break;
			case 4:
				intent.setClass(context, PhotographActivity.class);
				break;
			case 5:
				intent.setClass(context, InspirationalActivity.class);
				break;
			case 6:
				intent.setClass(context, KnowlagdeActivity.class);
				break;
			case 7:
				intent.setClass(context, TaskDietActivity.class);
				break;
			case 8:
				intent.setClass(context, TaskHabitActivity.class);
				break;
			// Types 9, 10 and 11 open the same activity; only the task extra they carry differs.
			case 9:
			case 10:
			case 11:
				intent.setClass(context, TaskSubItemActivity.class);
				break;
			case 12:
				intent.setClass(context, SynchronizeActivity.class);
				break;
			default:
				Log.e(TAG, "invalid task type id = "+typeId);
				return;
			}
			((Activity)context).startActivityForResult(intent, task.getTypeId());
		}
	
	}
	

}
