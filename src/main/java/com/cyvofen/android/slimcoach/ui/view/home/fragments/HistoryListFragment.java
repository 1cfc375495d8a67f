/*
 * Shows saved search keywords for the current search slot and lets the user pick one, add one or
 * clear them all. The keyword list is static, so all instances share it. setPageSize loads the
 * list from StartupManager for a slot, and addKeyword and the clear action write it back to that
 * slot. A footer view, shown only when the list has entries, clears the history. An empty list
 * under QueryAllResultActivity tells the host to hide its content, and picking a keyword passes it
 * to the host's searchKeyword.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.home.QueryAllResultActivity;
import com.cyvofen.android.slimcoach.util.LogUtils;

import api.StartupManager;

import adapter.SimpleStringAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 历史记录--搜索历史
 */
public class HistoryListFragment extends ListFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String TAG = HistoryListFragment.class.getSimpleName();

	private ListView listView2;
	private SimpleStringAdapter adapter;

	private int searchType;
	private View footerView;

	/**
	 * Static, so keywords outlive the fragment and are shared between instances. setPageSize
	 * replaces this reference with the list read from the slot.
	 */
	private static List<String> keywords = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.debug(TAG, "keywords.size = " + keywords.size() + "--onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.debug(TAG, "keywords.size = " + keywords.size()
				+ "--onCreateView");
		View view = inflater.inflate(R.layout.fragment_history, container,
				false);
		listView2 = (ListView) view.findViewById(R.id.lv_history);
		listView2.setOnItemClickListener(this);
		footerView = view.findViewById(R.id.tv_footer);
		footerView.setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtils.debug(TAG, "keywords.size = " + keywords.size()
				+ "--onActivityCreated");
		// The adapter is built here, after onCreateView has found the list and footer views. A
		// setPageSize call that comes earlier only loads keywords and skips the refresh.
		adapter = new SimpleStringAdapter(context, keywords);
		updateFooterVisibility();
		listView2.setAdapter(adapter);
		if (keywords.isEmpty() && getActivity() instanceof QueryAllResultActivity) {
			((QueryAllResultActivity) getActivity()).hideContent();
		}
	}

	/**
	 * 响应 查询
	 * 
	 * @param slot
	 */
	@Override
	public void setPageSize(int slot) {
		// The current list object is cleared before the reference is replaced, so anything still
		// holding the old list sees it empty.
		keywords.clear();
		searchType = slot;
		keywords = StartupManager.getInstance().getSlotValues(searchType);
		LogUtils.debug(TAG, "keywords.size = " + keywords.size()
				+ "--setHistoryType" + "---mAdapter =" + adapter);
		if (null != adapter) {
			refreshList();
		}

	}

	/**
	 * Empty or null keywords are ignored. A keyword already present is moved to the front rather
	 * than repeated: [a, b, c] plus b gives [b, a, c]. The list is saved at once; the view updates
	 * only once the adapter exists.
	 */
	public void addKeyword(String keyword) {
		if (!TextUtils.isEmpty(keyword)) {
			keywords.remove(keyword);
			keywords.add(0, keyword);
			saveKeywords();
			LogUtils.debug(TAG, "addKeyword adapter = " + adapter);
			if (null != adapter) {
				updateFooterVisibility();
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void refreshList() {
		updateFooterVisibility();
		// The adapter is given the current list reference and set on the list view again, because
		// setPageSize may have replaced the list object.
		adapter.setItems(keywords);
		listView2.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		if (keywords.isEmpty() && getActivity() instanceof QueryAllResultActivity) {
			((QueryAllResultActivity) getActivity()).hideContent();
		}
	}

	/**
	 * The footer is hidden for 0 keywords and visible otherwise. footerView is assigned in
	 * onCreateView, so this must run after it.
	 */
	private synchronized void updateFooterVisibility() {
		int itemCount = keywords.size();
		LogUtils.debug(TAG, "itemCount = " + itemCount + "--asyncFooterView");
		if (itemCount == 0) {
			footerView.setVisibility(View.GONE);
		} else {
			footerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * This list has no header, so the position indexes the adapter directly. The host context must
	 * implement ListActionListener.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		((ListActionListener) context).searchKeyword(adapter.getItem(position));

	}

	private void saveKeywords() {
		StartupManager.getInstance().setSlotValues(searchType, keywords);
	}

	/**
	 * The footer is the only view given this listener. A click clears and saves an empty history,
	 * then hides the host's content under QueryAllResultActivity without checking whether the list
	 * was already empty.
	 */
	@Override
	public void onClick(View v) {
		keywords.clear();
		saveKeywords();
		updateFooterVisibility();
		adapter.setItems(keywords);
		listView2.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		if (getActivity() instanceof QueryAllResultActivity) {
			((QueryAllResultActivity) getActivity()).hideContent();
		}
	}

}
