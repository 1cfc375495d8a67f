/*
 * Lists the user's service orders in a ListView through ServiceRecordAdapter, with a LoadingView
 * covering the loading, loaded and error states. Orders are requested on every resume and on
 * reload, and results arrive in onEventMainThread. That method refills the shared records list in
 * place and notifies the adapter. Tapping a row opens the score page for that order. The right
 * action text opens the help page, carrying one title and one order number per row.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.ServiceRecordItem;
import com.cyvofen.android.slimcoach.event.GetUserCommentOrderEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;

import api.ServiceApi;

import adapter.ServiceRecordAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:服务记录
 */
public class ServiceRecordActivity extends BaseFragmentActivity {

	private ListView listView;
	private ActionBar actionBar;
	private LoadingView loadingView;
	private ServiceRecordAdapter orderAdapter;
	/**
	 * The same list object the adapter was built with, so clear and addAll followed by
	 * notifyDataSetChanged redraw the rows without a new adapter.
	 */
	private List<ServiceRecordItem> records;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_service_record);

		checkAutoLogin();
		createPasswordTipDialog();
	}

	private void checkAutoLogin() {
		loadingView = new LoadingView(this);
		listView = (ListView) findViewById(R.id.lv_content);
		// The loading view is attached and set to loading before any request, so the first load
		// shows progress.
		loadingView.attachTo(listView);
		loadingView.setStatus(LoadingView.STATUS_LOADING);
		records = new ArrayList<>();
		orderAdapter = new ServiceRecordAdapter(this, records);
		listView.setAdapter(orderAdapter);
		actionBar = (ActionBar) findViewById(R.id.ab_title);
	}

	private void createPasswordTipDialog() {
		loadingView.setOnReloadingListener(new LoadingView.OnReloadingListener() {
			@Override
			public void reloading(View view) {
				// Reload sends the same request as onResume; its result comes back through
				// onEventMainThread.
				ServiceApi.getInstance().loadCommentOrders();
			}
		});
		// 点击：显示服务评论
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MobclickAgent.onEvent(appContext, "in_PayAddReview");
				Intent intent = new Intent(ServiceRecordActivity.this, ServiceRecordScoreActivity.class);
				// The row's adapter item is passed whole as a Serializable extra.
				intent.putExtra("orderInfo",(Serializable)parent.getAdapter().getItem(position));
				startActivity(intent);
			}
		});

		actionBar.setActionBarListener(new ActionBar.ActionBarListener() {
			@Override
			public void onLeftTextClick() {
			}

			@Override
			public void onLeftBtnClick() {
				finish();
			}

			// Builds two arrays of the same length as the list. A row whose dateAdd has more than
			// five characters gets the text after the first five (a "yyyy-MM-dd" value gives
			// "MM-dd"), followed by the product name. Shorter dates leave null at that index in
			// both arrays.
			@Override
			public void onRightTextClick() {
				int size = orderAdapter.getCount();
				String[] title = new String[size];
				String[] orderId = new String[size];
				for(int i = 0; i < size; i++){
					if(orderAdapter.getRecord(i).getDateAdd().length() > 5){
						// 日期只取月与日信息
						title[i] = orderAdapter.getRecord(i).getDateAdd().substring(5) + "  " + orderAdapter.getRecord(i).getProduct();
						orderId[i] = orderAdapter.getRecord(i).getOutTradeNo();
					}
				}
				MobclickAgent.onEvent(appContext, "in_PayHelp");
				Intent intent = new Intent(ServiceRecordActivity.this, ServiceRecordHelpActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("orderId", orderId);
				startActivity(intent);
			}

			@Override
			public void onRightBtnClick() {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Orders are fetched again on every return to this page, so changes made on the score page
		// appear.
		ServiceApi.getInstance().loadCommentOrders();
	}

	/**
	 * On success with records, the list is replaced. If there are no records and no empty view
	 * yet, an empty layout is added once and set as the list's empty view, so repeated empty loads
	 * do not stack overlays. On failure an expired login prompts sign-in, and the loading view
	 * shows its error state.
	 */
	public void onEventMainThread(GetUserCommentOrderEvent event) {
		if (event.isSuccess()) {
			loadingView.setStatus(LoadingView.STATUS_LOADED);
			if (event.getRecords() != null) {
				records.clear();
				records.addAll(event.getRecords());
				orderAdapter.notifyDataSetChanged();
				// 显示暂无记录页面
				if (event.getRecords().size() == 0 && listView.getEmptyView() == null) {
					View view = View.inflate(appContext, R.layout.activity_service_record_empty, null);
					ServiceRecordActivity.this.addContentView(view, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
					listView.setEmptyView(view);
				}
			}
		} else {
			if (event.isLoginExpired()) {
				showLoginIfNeeded();
			}
			loadingView.setStatus(LoadingView.STATUS_ERROR);
		}
	}
}
