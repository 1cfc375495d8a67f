/*
 * Shows the user's groups in a pull-to-refresh list with a fixed header row that opens the user's
 * posts, and with load-more paging switched off. Loads go through the group manager using the
 * inherited requestTime as both time arguments. Results return as GroupUserListEvent, which
 * onDataLoaded applies only when its time matches the latest requestTime. On resume, a visible
 * fragment either sends the user to pick recommended groups or, once they are picked, asks the
 * manager for active groups. Group add and group change events stamp a new requestTime and reload,
 * so responses to earlier requests are ignored.
 */
package com.cyvofen.android.slimcoach.ui.view.record.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.Group;
import com.cyvofen.android.slimcoach.biz.base.BaseListCacheForeEvent;
import com.cyvofen.android.slimcoach.event.GroupMultiAddEvent;
import com.cyvofen.android.slimcoach.event.GroupUserListEvent;
import com.cyvofen.android.slimcoach.event.MyGroupChangeEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.BaseListFragment;
import com.cyvofen.android.slimcoach.ui.view.record.RecommendGroupsActivity;
import com.cyvofen.android.slimcoach.ui.view.record.UserPostActivity;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import api.GroupManager;

import app.prefs.AppPrefs;

import adapter.GroupAdapter2;
import adapter.GenericListAdapter;

import java.util.ArrayList;
import java.util.List;

public class DiscoverGroupFragment extends BaseListFragment<Group>
		implements View.OnClickListener {
	private static final String TAG = DiscoverGroupFragment.class
			.getSimpleName();

	private GroupAdapter2 groupAdapter;
	private final List<Group> groups = new ArrayList<Group>();

	/**
	 * Set in onCreate, because setUserVisibleHint can be called before the fragment is created;
	 * analytics page tracking is skipped until then.
	 */
	private boolean created = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		created = true;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (created) {
			if (isVisibleToUser) {
				MobclickAgent.onEvent(getActivity(), "pg_discover_group");
				MobclickAgent.onPageStart(getClass().getSimpleName());
			} else {
				MobclickAgent.onPageEnd(getClass().getSimpleName());
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);
		// Paging stays off here; onListLoaded turns it off again after every load.
		listView.setPullLoadEnable(false);
		listView.setVerticalScrollBarEnabled(false);

		View itemView = ViewUtil2
				.inflateView(R.layout.item_group_header);
		// The header sits ahead of all adapter items in the list.
		listView.addHeaderView(itemView);
		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进圈子所有的帖子
				MobclickAgent.onEvent(getActivity(), "in_MyPost");
				Intent intent = new Intent(getActivity(),
						UserPostActivity.class);
				startActivity(intent);
			}
		});

		return root;
	}

	@Override
	protected int getEmptyTextId() {
		return (R.string.empty);
	}

	@Override
	protected GenericListAdapter<Group> createAdapter() {
		// The adapter starts over the local groups list; onListLoaded later hands it dataList
		// through setData.
		groupAdapter = new GroupAdapter2(getActivity(), groups);
		return groupAdapter;
	}

	@Override
	protected void loadData(long aTime, long bTime, int cacheMinutes,
			boolean pullup) {
		// The time arguments are ignored; requestTime is passed for both so onDataLoaded can
		// recognise the matching response.
		GroupManager.getInstance().loadUserGroups(requestTime, requestTime);
	}

	@Override
	protected void onItemClick(Group mode) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both attach overloads set the same page size, so it holds whichever one the platform
		// calls.
		setPageSize(20);
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		setPageSize(20);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skipped when the fragment is not visible, so an off-screen page neither redirects nor
		// loads.
		if (isVisible()) {
			// 是否选择过推荐的圈子 没有跳转过去选择
			if (!AppPrefs.isRecommendGroup()) {
				Intent intent = new Intent(getActivity(),
						RecommendGroupsActivity.class);
				startActivity(intent);
			}
			// 已经选择过推荐的圈子
			if (AppPrefs.isRecommendGroup()) {
				// 获取自己的圈子
				GroupManager.getInstance().loadActiveGroups();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void onEventMainThread(GroupUserListEvent result) {
		onDataLoaded(result);
	}

	@Override
	protected void onDataLoaded(BaseListCacheForeEvent<Group> result) {
		// Responses from older requests are dropped; only the event stamped with the current
		// requestTime updates the list.
		if (requestTime == result.getTime()) {

			listView.stopRefresh();
			listView.stopLoadMore();

			if (result.isEnabled()) {
				onListLoaded(result.getCacheTime(), result.isFromCache(),
						result.getItems());
				if (null != statusView) {
					statusView.setStatus(LoadingView.STATUS_LOADED);
				}
			} else {
				restoreList();
				if (getActivity() != null && result.isFinished()) {
					((BaseFragmentActivity) getActivity()).showLoginIfNeeded();
				}
				// Error status replaces only a loading state, so a list that is already shown
				// stays visible after a failed refresh.
				if (null != statusView && statusView.getStatus() == LoadingView.STATUS_LOADING) {
					statusView.setStatus(LoadingView.STATUS_ERROR);
				}
			}
		}
	}

	@Override
	protected void onListLoaded(long cacheTime, boolean isFromCache,
			ArrayList<Group> result) {
		listView.setPullLoadEnable(false);
		if (null != result) {
			// footer
			Group footer = new Group();
			footer.setType("9999");
			result.add(footer);
		}

		// Network results extend the current list; a cache result, or a first load with no list
		// yet, replaces it and updates the shown refresh time from cacheTime.
		if (null != dataList && !isFromCache) {
			dataList.addAll(result);
		} else {
			dataList = result;
			refreshTime = cacheTime;
			listView.setRefreshTime(TimeUtils.formatDateTimeNormalized(refreshTime));
			listAdapter.setData(dataList);
		}
		listAdapter.notifyDataSetChanged();

		updateEmptyView();
	}

	public void onEventMainThread(GroupMultiAddEvent result) {
		if (result.isEnabled()) {

			// A fresh timestamp makes any response still in flight stale when it arrives.
			requestTime = System.currentTimeMillis();
			GroupManager.getInstance().loadUserGroups(requestTime, requestTime);
		}

	}

	// 删除圈子或加入圈子后处理
	public void onEventMainThread(MyGroupChangeEvent result) {
		if (result.isEnabled()) {
			requestTime = System.currentTimeMillis();
			GroupManager.getInstance().loadUserGroups(requestTime, requestTime);
		}

	}
}
