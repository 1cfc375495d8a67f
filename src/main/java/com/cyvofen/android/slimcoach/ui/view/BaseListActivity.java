package com.cyvofen.android.slimcoach.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.biz.base.BaseListCacheForeEvent;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingMoreView;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.markmao.pulltorefresh.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import adapter.GenericListAdapter;
import listener.EmptyActionBarListener;

/**
 * A screen showing a title bar over a pull-to-refresh list of T (layout activity_base_list). The subclass gives
 * the adapter and the request of a page; the reply event handed to handleEvent fills the list: a
 * fresh load replaces it, a load-more appends to it, and the loading view and the empty text
 * follow. The subclasses name the same hooks and fields in several ways; all of them are here.
 */
public abstract class BaseListActivity<T> extends BaseFragmentActivity implements XListView.IXListViewListener,
		LoadingView.OnReloadingListener, View.OnClickListener, AbsListView.OnScrollListener {

	protected Context context;
	protected Activity activity;
	protected Activity mActivity;
	protected Activity hostActivity;

	protected View rootView;
	protected XListView listView;
	protected XListView mListView;
	protected XListView xListView;
	protected ImageView backToTopView;
	protected TextView emptyView;
	protected LoadingView loadingView;
	protected LoadingView statusView;
	protected LoadingView mLoadingView;
	protected LoadingMoreView loadMoreView;

	protected GenericListAdapter<T> adapter;
	protected GenericListAdapter<T> listAdapter;

	/** All items shown, under the names the subclasses use. */
	protected ArrayList<T> dataList;
	protected ArrayList<T> items;
	protected ArrayList<T> mList;
	/** The items of the page handled last. */
	protected List<T> pageItems = new ArrayList<T>();
	protected List<T> newItems = pageItems;
	protected List<T> pageList = pageItems;
	protected List<T> loadedList = pageItems;
	protected List<T> resultList = pageItems;
	protected List<T> loadedItems = pageItems;
	protected List<T> newDataList = pageItems;

	/** Time of the request in flight; replies with another time are stale. */
	protected long requestTime;
	protected long requestTag;
	protected long lastId;
	/** Time of the first page shown. */
	protected long refreshTime;
	protected long lastUpdateTime;
	protected long categoryId;
	protected long startTime;
	protected long endTime;
	protected long mStartTime;
	protected long mEndTime;

	protected int pageSize = 10;
	/** Whether the request in flight loads the list afresh (else it loads the next page). */
	protected boolean isRefresh = true;
	/** The items a fresh load took off the list, shown again if its request fails. */
	private List<T> clearedItems = new ArrayList<T>();

	protected ActionBar actionBar;

	@Override
	protected void initBeforeData() {
		super.initBeforeData();
		context = this;
		activity = this;
		mActivity = this;
		hostActivity = this;
		readIntentExtras();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_base_list);
		rootView = findViewById(R.id.llyt_root);
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		String title = getTitleText() != null ? getTitleText() : getPageTitle();
		if (title != null) {
			actionBar.setTitle(title);
		}
		actionBar.setActionBarListener(new EmptyActionBarListener() {
			@Override
			public void onLeftBtnClick() {
				finish();
			}
		});
		initListView(rootView);
		loadFirstPage();
	}

	private void initListView(View root) {
		listView = (XListView) root.findViewById(R.id.list_view);
		mListView = listView;
		xListView = listView;
		backToTopView = (ImageView) root.findViewById(R.id.iv_back_to_top);
		emptyView = (TextView) root.findViewById(R.id.tv_empty);
		backToTopView.setOnClickListener(this);
		listView.setOnScrollListener(this);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		initItemSize();
		addListHeader();
		setLists(new ArrayList<T>());
		GenericListAdapter<T> created = createAdapter();
		adapter = created;
		listAdapter = created;
		if (created.getItems() == null) {
			created.setItems(dataList);
		}
		setLists(created.getItems());
		listView.setAdapter(created);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dispatchItemClick(position);
			}
		});
		loadingView = new LoadingView(this);
		statusView = loadingView;
		mLoadingView = loadingView;
		loadingView.setOnReloadingListener(this);
		loadingView.attachTo(listView);
	}

	private void setLists(List<T> list) {
		ArrayList<T> arrayList = list instanceof ArrayList ? (ArrayList<T>) list : new ArrayList<T>(list);
		dataList = arrayList;
		items = arrayList;
		mList = arrayList;
	}

	private void setPage(List<T> page) {
		pageItems = page;
		newItems = page;
		pageList = page;
		loadedList = page;
		resultList = page;
		loadedItems = page;
		newDataList = page;
	}

	private void dispatchItemClick(int position) {
		List<T> shown = adapter.getItems();
		openItem(position, shown);
		onItemClick(position, shown);
		int index = position - listView.getHeaderViewsCount();
		if (shown == null || index < 0 || index >= shown.size()) {
			return;
		}
		T item = shown.get(index);
		openItem(item);
		onItemClick(item);
		onListItemClick(item);
		onItemClicked(item);
	}

	// ---- the list's own life ----

	/**
	 * Loads the list afresh, showing the loading view until the reply.
	 */
	protected void loadFirstPage() {
		loadingView.setStatus(LoadingView.STATUS_LOADING);
		refresh();
	}

	protected void resetList() {
		List<T> shown = adapter.getItems();
		if (shown != null) {
			clearedItems = new ArrayList<T>(shown);
			shown.clear();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * After a fresh load failed, shows again the items it took off the list.
	 */
	protected void restoreList() {
		List<T> shown = adapter.getItems();
		if (isRefresh && shown != null && shown.isEmpty()) {
			shown.addAll(clearedItems);
			adapter.notifyDataSetChanged();
		}
	}

	protected void refreshList() {
		adapter.notifyDataSetChanged();
		updateEmptyView();
	}

	private void refresh() {
		isRefresh = true;
		resetList();
		requestTime = System.currentTimeMillis();
		request(requestTime, requestTime, true);
	}

	private void request(long start, long end, boolean fresh) {
		requestTag = end;
		lastId = end;
		categoryId = refreshTime;
		startTime = start;
		endTime = end;
		mStartTime = start;
		mEndTime = end;
		loadData(start, end, pageSize, fresh);
		loadPage(start, end, pageSize, fresh);
		requestList(start, end, pageSize, fresh);
		loadList(start, end, pageSize, fresh);
		onDataLoaded(start, end, pageSize, fresh);
	}

	@Override
	public void onRefresh() {
		refresh();
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		requestTime = System.currentTimeMillis();
		request(refreshTime, requestTime, false);
	}

	@Override
	public void reloading(View view) {
		loadFirstPage();
	}

	/**
	 * The back-to-top button scrolls the list to its top.
	 */
	@Override
	public void onClick(View v) {
		if (v == backToTopView) {
			listView.setSelection(0);
		}
	}

	/**
	 * When the list stops, the back-to-top button shows unless the list is at its top.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			backToTopView.setVisibility(view.getFirstVisiblePosition() > 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	// ---- replies ----

	/**
	 * Takes a reply: its items replace the list after a fresh load and are appended after a
	 * load-more. A failed reply leaves the list (a fresh load's items shown again) and shows the
	 * error while nothing is shown.
	 */
	protected void handleEvent(BaseListCacheForeEvent<T> event) {
		listView.stopRefresh();
		listView.stopLoadMore();
		if (!event.isEnabled()) {
			restoreList();
			if (loadingView.getStatus() == LoadingView.STATUS_LOADING) {
				loadingView.setStatus(LoadingView.STATUS_ERROR);
			}
			if (event.isFinished()) {
				showLoginIfNeeded();
			}
			onLoadComplete();
			return;
		}
		List<T> page = event.getItems() != null ? event.getItems() : new ArrayList<T>();
		showPage(page, isRefresh);
		onDataLoaded(adapter.getCount(), page);
	}

	protected void handleListEvent(BaseListCacheForeEvent<T> event) {
		handleEvent(event);
	}

	protected void handleResult(BaseListCacheForeEvent<T> event) {
		handleEvent(event);
	}

	protected void onListEvent(BaseListCacheForeEvent<T> event) {
		handleEvent(event);
	}

	private void showPage(List<T> page, boolean fresh) {
		setPage(page);
		List<T> shown = adapter.getItems();
		if (fresh) {
			shown.clear();
			refreshTime = requestTime;
			lastUpdateTime = refreshTime;
			listView.setRefreshTime(TimeUtils.formatDateTimeNormalized(refreshTime));
		}
		shown.addAll(page);
		setLists(shown);
		if (shown != dataList) {
			adapter.setItems(dataList);
		}
		listView.setPullLoadEnable(page.size() >= pageSize);
		adapter.notifyDataSetChanged();
		loadingView.setStatus(LoadingView.STATUS_LOADED);
		onLoadComplete();
		updateEmptyView();
	}

	/**
	 * Shows the given items: they replace the list when replace is set or nothing is shown yet,
	 * else they are appended.
	 */
	protected void showData(long cacheTime, boolean replace, ArrayList<T> data) {
		if (replace || adapter.getItems() == null) {
			requestTime = cacheTime;
		}
		showPage(data != null ? data : new ArrayList<T>(), replace || adapter.getItems() == null);
	}

	protected void onDataLoaded(long cacheTime, boolean replace, ArrayList<T> data) {
		showData(cacheTime, replace, data);
	}

	protected void onListLoaded(long cacheTime, boolean replace, ArrayList<T> data) {
		showData(cacheTime, replace, data);
	}

	protected void onDataLoaded(BaseListCacheForeEvent<T> event) {
		handleEvent(event);
	}

	/**
	 * Shows the empty text when the list has no item.
	 */
	protected void updateEmptyView() {
		int resId = getEmptyResId();
		boolean empty = adapter.isEmpty() && loadingView.getStatus() == LoadingView.STATUS_LOADED;
		if (resId != 0) {
			emptyView.setText(resId);
		}
		emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
		onDataChanged();
	}

	protected void updateEmptyState() {
		updateEmptyView();
	}

	protected void refreshEmptyView() {
		updateEmptyView();
	}

	protected void showEmptyView() {
		int resId = getEmptyResId();
		if (resId != 0) {
			emptyView.setText(resId);
		}
		emptyView.setVisibility(View.VISIBLE);
	}

	private int getEmptyResId() {
		int[] ids = { getEmptyTextResId(), getEmptyTextRes(), getEmptyMessageId(), getEmptyHint(),
				getEmptyTextId(), getEmptyStringRes(), getEmptyText(), getEmptyTipResId(),
				getEmptyMessageRes() };
		for (int id : ids) {
			if (id != 0) {
				return id;
			}
		}
		return 0;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	protected int getRequestCount() {
		return pageSize;
	}

	protected int getOffset() {
		return adapter.getCount();
	}

	// ---- hooks: the subclass overrides one name of each ----

	protected GenericListAdapter<T> createAdapter() {
		return createPresenter();
	}

	protected GenericListAdapter<T> createPresenter() {
		return null;
	}

	protected void loadData(long startTime, long endTime, int pageSize, boolean refresh) {
	}

	protected void loadPage(long startTime, long endTime, int pageSize, boolean refresh) {
	}

	protected void requestList(long startTime, long endTime, int pageSize, boolean refresh) {
	}

	protected void loadList(long startTime, long endTime, int pageSize, boolean refresh) {
	}

	protected void onDataLoaded(long startTime, long endTime, int pageSize, boolean refresh) {
	}

	/** After a page was shown: the count of items shown and the page. */
	protected void onDataLoaded(int count, List<T> page) {
	}

	protected void onLoadComplete() {
	}

	protected void onDataChanged() {
	}

	protected void openItem(T item) {
	}

	protected void onItemClick(T item) {
	}

	protected void onListItemClick(T item) {
	}

	protected void onItemClicked(T item) {
	}

	/** A click on the list row at the position (headers counted). */
	protected void openItem(int position, List<T> items) {
	}

	protected void onItemClick(int position, List<T> items) {
	}

	protected int getEmptyTextResId() {
		return 0;
	}

	protected int getEmptyTextRes() {
		return 0;
	}

	protected int getEmptyMessageId() {
		return 0;
	}

	protected int getEmptyHint() {
		return 0;
	}

	protected int getEmptyTextId() {
		return 0;
	}

	protected int getEmptyStringRes() {
		return 0;
	}

	protected int getEmptyText() {
		return 0;
	}

	protected int getEmptyTipResId() {
		return 0;
	}

	protected int getEmptyMessageRes() {
		return 0;
	}

	protected void initItemSize() {
	}

	protected void addListHeader() {
	}

	protected String getTitleText() {
		return null;
	}

	protected String getPageTitle() {
		return null;
	}

	protected void readIntentExtras() {
	}
}
