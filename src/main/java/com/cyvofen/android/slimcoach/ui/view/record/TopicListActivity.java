/*
 * Paged list of topics that keeps a rank cursor between pages. loadData sends the rank of the last
 * loaded item to TopicService, and the TopicListEvent handler moves that cursor after the base
 * class has handled the page. Tapping a topic opens its detail screen with the topic's id and win
 * value.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.TopicListBean;
import com.cyvofen.android.slimcoach.event.TopicListEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseListActivity;

import api.TopicService;

import adapter.TopicListAdapter;
import adapter.GenericListAdapter;

import java.util.List;

public class TopicListActivity extends BaseListActivity<TopicListBean.DataBean> {
	public static final String TAG = TopicListActivity.class.getSimpleName();
	
	/**
	 * Rank of the last loaded item; empty means loading starts from the beginning.
	 */
	private String lastRank = "";
	
	public static void start(Context context) {
		Intent intent = new Intent(context, TopicListActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected String getPageTitle() {
		return "话题";
	}

	@Override
	protected int getEmptyMessageId() {
		return R.string.empty;
	}

	@Override
	protected GenericListAdapter<TopicListBean.DataBean> createAdapter() {
		return new TopicListAdapter(this, dataList);
	}

	@Override
	protected void loadData(long timestamp, long previousTimestamp, int direction, boolean auto) {
		// Equal timestamps restart the list, so the cursor is cleared before the request.
		if(timestamp == previousTimestamp) {
			lastRank = "";
		}
		TopicService.getInstance().getTopicList(lastRank, direction, timestamp, previousTimestamp);
	}

	@Override
	protected void onItemClick(int position, List<TopicListBean.DataBean> items) {
		MobclickAgent.onEvent(this, "pg_topic_list_page");
		// Header rows shift positions; a tap on a header gives a negative index and is ignored.
		position = position - listView.getHeaderViewsCount();
		if (position >= 0) {
			TopicListBean.DataBean bean = items.get(position);
			TopicDetailActivity.startWithTopicIdAndWin(this, bean.getId(), bean.getWin());
		}
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(TopicListEvent event) {
		handleListEvent(event);
		if(event.isEnabled()) {
			// An empty page clears the cursor; otherwise it takes the rank of the last item in the
			// full list.
			if(pageItems.isEmpty()) {
				lastRank = "";
			} else {
				lastRank = dataList.get(dataList.size() - 1).getRank();
			}
		}
	}
	
}
