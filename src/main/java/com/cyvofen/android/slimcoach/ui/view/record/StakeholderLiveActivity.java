/*
 * Pages through the participants of one numbered term. start packs the term number into the
 * intent, and initData reads it back and sets a page size of 30; the BaseListActivity machinery
 * then calls requestList, which asks StakeholderManager for the next page and passes the last seen
 * participant id as a cursor. Each reply arrives as a StakeholderLiveEvent on the main thread,
 * which hands the term's Stakeholder to the adapter, lets the base class merge the page, then
 * advances or resets the cursor. termNum, enlistNum and stakeholder go into the instance bundle,
 * so paging can resume after the activity is recreated.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import adapter.GenericListAdapter;
import adapter.StakeholderLiveAdapter;

import api.StakeholderManager;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.Stakeholder;
import com.cyvofen.android.slimcoach.bean.StakeholderParticipator;
import com.cyvofen.android.slimcoach.event.StakeholderLiveEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseListActivity;
import com.cyvofen.android.slimcoach.ui.widget.LoadingMoreView;

import java.util.List;

/**
 * Description：动态直播
 *
 */
public class StakeholderLiveActivity extends BaseListActivity<StakeholderParticipator> {

	public static final String TAG = StakeholderLiveActivity.class
			.getSimpleName();

	private String termNum;

	/**
	 * Paging cursor: the id of the last participant received, or "0" to start from the top.
	 */
	private String enlistNum = "0";

	private Stakeholder stakeholder;

	public static void start(Context context, String termNum) {
		Intent intent = new Intent(context, StakeholderLiveActivity.class);
		intent.putExtra("term_num", termNum);
		context.startActivity(intent);
	}

	@Override
	protected void initData() {
		super.initData();
		termNum = getIntent().getStringExtra("term_num");
		setPageSize(30);
	}

	@Override
	protected void saveState(Bundle outState) {
		super.saveState(outState);
		outState.putString("term_num", termNum);
		outState.putString("enlist_num", enlistNum);
		outState.putParcelable("status", stakeholder);
	}
	
	@Override
	protected void restoreState(Bundle savedInstanceState) {
		termNum = savedInstanceState.getString("term_num");
		enlistNum = savedInstanceState.getString("enlist_num");
		stakeholder = savedInstanceState.getParcelable("status");
		super.restoreState(savedInstanceState);
	}

	/**
	 * The cursor is updated after handleListEvent, so it reads the list with the new page already
	 * merged; if the list now ends with id "517", the next request passes "517". When isEnabled is
	 * false the cursor is kept and the footer switches to its error state.
	 */
	public void onEventMainThread(StakeholderLiveEvent e) {
		stakeholder = e.getStakeholder();
		((StakeholderLiveAdapter) listAdapter).setStakeholder(stakeholder);
		handleListEvent(e);
		if (e.isEnabled()) {
			if (this.dataList != null && !this.dataList.isEmpty()) {
				enlistNum = this.dataList.get(this.dataList.size() - 1).getId();
			} else {
				enlistNum = "0";
			}
		} else {
			if (loadMoreView != null) {
				loadMoreView.setStatus(LoadingMoreView.STATUS_ERROR);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView.setOnItemClickListener(null);
	}
	
	@Override
	protected String getTitleText() {
		return appContext.getString(R.string.stakeholder_index, termNum);
	}

	@Override
	protected int getEmptyTextResId() {
		return R.string.user_been_praised_content_empty;
	}

	@Override
	protected GenericListAdapter<StakeholderParticipator> createAdapter() {
		return new StakeholderLiveAdapter(this, dataList, stakeholder);
	}

	@Override
	protected void requestList(long start, long offset, int pageIndex,
			boolean useCache) {
		// A start equal to offset is taken as a fresh first page, so the cursor and the cached
		// stakeholder are cleared before the request.
		if (start == offset) {
			enlistNum = "0";
			stakeholder = null;
		}
		StakeholderManager.getInstance().getStakeholderLive(offset, termNum,
				enlistNum);
	}

	@Override
	protected void onDataLoaded(int offset, List<StakeholderParticipator> data) {
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
}
