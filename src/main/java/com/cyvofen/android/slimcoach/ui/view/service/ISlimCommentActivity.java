/*
 * Shows a pull-to-refresh list of user comments that starts from the list passed in the intent and
 * is kept across state saves. Pulling down (onRefresh) and reaching the bottom (onLoadMore) both
 * call EvaluateApi.fetchComments with a time cursor and the current loadType. Replies arrive as
 * EvaluateCommentEvent on the main thread and are merged into the comments list, which the adapter
 * then shows. The loadType field records which kind of request was started last, so the reply
 * handler stops the right indicator and drops replies of the other kind.
 */
package com.cyvofen.android.slimcoach.ui.view.service;

import android.os.Bundle;
import android.view.View;

import com.markmao.pulltorefresh.widget.XListView;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.ISlimComment;
import com.cyvofen.android.slimcoach.event.EvaluateCommentEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import api.EvaluateApi;

import listener.EmptyActionBarListener;

import adapter.CommentDetailAdapter;

import java.util.ArrayList;

/**
 * 用户评论
 */
public class ISlimCommentActivity extends BaseFragmentActivity implements
		XListView.IXListViewListener, LoadingView.OnReloadingListener {

	public final static String TAG = ISlimCommentActivity.class
			.getSimpleName();

	private XListView listView;
	private CommentDetailAdapter adapter;
	// 1: 下拉刷新, 0: 加载更多
	private int loadType;
	private LoadingView loadingView;

	/**
	 * The backing list is replaced from the intent in initData or from saved state in
	 * restoreState. Event replies then change it in place before handing it to adapter.setComments
	 * again.
	 */
	private ArrayList<ISlimComment> comments = new ArrayList<ISlimComment>();

	@Override
	protected void initData() {
		super.initData();

		// Reads the list stored under "comment_data". saveState writes the same key, so a fresh
		// start and a restore fill the field the same way.
		comments = (ArrayList<ISlimComment>) getIntent().getSerializableExtra(
				"comment_data");
	}

	@Override
	protected void saveState(Bundle outState) {
		super.saveState(outState);

		outState.putSerializable("comment_data", comments);
	}

	@Override
	protected void restoreState(Bundle inState) {
		comments = (ArrayList<ISlimComment>) inState
				.getSerializable("comment_data");

		super.restoreState(inState);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_islim_comment);

		((ActionBar) findViewById(R.id.actionbar))
				.setActionBarListener(new EmptyActionBarListener() {
					@Override
					public void onLeftBtnClick() {
						super.onLeftBtnClick();
						ISlimCommentActivity.this.finish();
					}
				});

		listView = (XListView) findViewById(android.R.id.list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);

		adapter = new CommentDetailAdapter(comments);
		listView.setAdapter(adapter);

		listView.setRefreshTime(TimeUtils.formatDateTimeNormalized(System
				.currentTimeMillis()));

		loadingView = new LoadingView(appContext);
		loadingView.attachTo(listView);
		loadingView.setOnReloadingListener(this);
		// Picks between two status values by whether the starting list is empty, so a screen
		// opened with no comments starts in a different state from one opened with rows.
		loadingView.setStatus(comments.isEmpty() ? -1 : 1);
	}

	public void onEventMainThread(EvaluateCommentEvent event) {
		// Only the indicator of the request started last is stopped, because onRefresh and
		// onLoadMore each stop the other indicator when they begin.
		if (loadType == 1) {
			listView.stopRefresh();
		} else {
			listView.stopLoadMore();
		}

		if (event.isEnabled()) {
			loadingView.setStatus(LoadingView.STATUS_LOADED);

			// Results are kept only when the event's position matches the current loadType.
			// Refresh results replace the rows, which stay until a refresh brings comments, and
			// load-more results go to the tail. A refresh reply that arrives after loadType has
			// switched to 0 is dropped.
			if (event.getPosition() == 1 && loadType == 1) {
				if (event.getComments() != null
						&& event.getComments().size() > 0) {
					comments.clear();
					comments.addAll(event.getComments());

					adapter.setComments(comments);
					adapter.notifyDataSetChanged();
					listView.setPullLoadEnable(true);
				}

			} else if (event.getPosition() == 0 && loadType == 0) {
				if (event.getComments() != null
						&& event.getComments().size() > 0) {
					comments.addAll(event.getComments());

					adapter.setComments(comments);
					adapter.notifyDataSetChanged();
				} else {
					// An empty load-more page turns paging off. A refresh that brings comments
					// turns it back on; one that brings none leaves it and the rows as they are.
					listView.setPullLoadEnable(false);
				}
			}

		} else {
			// On failure the error state is shown. When the event is also marked finished,
			// showLoginIfNeeded runs first.
			if (event.isFinished()) {
				showLoginIfNeeded();
			}
			loadingView.setStatus(LoadingView.STATUS_ERROR);
		}
	}

	@Override
	public void onRefresh() {
		// Stopping load-more keeps a single indicator active. The current time is used as the
		// cursor, so the newest page is asked for.
		loadType = 1;
		listView.stopLoadMore();
		listView.setRefreshTime(TimeUtils.formatDateTimeNormalized(System
				.currentTimeMillis()));

		EvaluateApi.getInstance().fetchComments(System.currentTimeMillis(), loadType);
	}

	@Override
	public void onLoadMore() {
		loadType = 0;
		listView.stopRefresh();

		// The cursor is the parsed time of the last row. For example, with 20 rows the 20th
		// comment's time string becomes the millis passed on, so the next page continues after it.
		// An empty adapter falls back to the current time.
		long lastCommentTime = adapter.getCount() > 0
				? TimeUtils.parseDateTime(adapter.getComments().get(adapter.getCount() - 1).getTime())
				: System.currentTimeMillis();

		EvaluateApi.getInstance().fetchComments(lastCommentTime, loadType);
	}

	@Override
	public void reloading(View view) {
		// Reloading reuses the load-more type with the current time, so its reply goes through the
		// loadType 0 branch and is appended to any existing rows instead of replacing them.
		loadingView.setStatus(LoadingView.STATUS_LOADING);
		loadType = 0;
		listView.stopRefresh();
		EvaluateApi.getInstance().fetchComments(System.currentTimeMillis(), loadType);
	}
}
