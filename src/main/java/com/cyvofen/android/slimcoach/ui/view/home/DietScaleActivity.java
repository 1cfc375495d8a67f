/*
 * Lets the user split a day's diet across breakfast, lunch, supper and snack as four percentages,
 * rebalance them by dragging seek bars, and save the split. onCreate binds the list and adapter,
 * fills the items from the user's stored meal-ratio JSON and then wires the listeners. The seek
 * bar listener moves the other items whenever one bar is dragged, so the four values keep adding
 * up to 100. Saving sends the ratio inside a slim_plan object through SlimApi, and the
 * ModifyUserInfoEvent handler then writes a ratio into the cached User. items is handed to the
 * adapter at construction, and each change to it is followed by notifyDataSetChanged.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.DietScaleItem;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.event.ModifyUserInfoEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.ListViewForScrollView;

import api.AccountService;
import api.SlimApi;

import app.json.JsonUtils;

import listener.SeekBarListener;

import adapter.DietScaleAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DietScaleActivity extends BaseFragmentActivity {

	private static final String KEY_SUGGEST = "key_suggest";

	private ActionBar actionBar;
	private TextView emptyView;
	private DietScaleAdapter adapter;
	private ArrayList<DietScaleItem> items;
	/**
	 * Read from the launching intent and passed to the adapter; it stays 0 when the extra is
	 * absent.
	 */
	private int suggestType;

	public static void start(Context context, int suggestType) {
		Intent intent = new Intent(context, DietScaleActivity.class);
		intent.putExtra(KEY_SUGGEST, suggestType);
		context.startActivity(intent);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diet_scale);
		Intent intent = getIntent();
		if (intent != null) {
			suggestType = intent.getIntExtra(KEY_SUGGEST, 0);
		}

		// Binds the action bar, list and empty view and creates the adapter, so it must run before
		// loadScheme and createPasswordTipDialog, which both use the adapter and those views.
		checkAutoLogin();

		// Without a logged-in user the list stays empty until the empty view is tapped, which
		// loads the default split.
		if (AppRoot.getUser() != null) {
			String token = AppRoot.getUser().getMealRatio();
			loadScheme(token);
		}
		createPasswordTipDialog();
	}

	private void checkAutoLogin() {
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		ListView listView = (ListViewForScrollView) findViewById(R.id.lv_content);
		emptyView = (TextView) findViewById(R.id.tv_default);
		items = new ArrayList<>();
		adapter = new DietScaleAdapter(this, suggestType, items);
		listView.setAdapter(adapter);
	}

	/**
	 * Shows a loading state and sends the four values, checked by buildMealRatio, together with
	 * the user's target days and target weight under a slim_plan key; onEventMainThread dismisses
	 * the loading state again.
	 */
	private void saveMealRatio(int breakfast, int lunch, int supper, int extra) {
		showLoading(R.string.loading_save_data);
		JSONObject root = new JSONObject();
		JSONObject slimPlan = new JSONObject();
		JSONObject mealRatio = buildMealRatio(breakfast, lunch, supper, extra);
		try {
			slimPlan.put("meal_ratio", mealRatio);
			slimPlan.put("degree", AppRoot.getUser().getTargetDays());
			slimPlan.put("target_weight", AppRoot.getUser().getTargetWeight());
			slimPlan.put("part", "1,2,3,4,5,6");
			root.put("slim_plan", slimPlan);
			SlimApi.getInstance(this).modifyUserInfo(AppRoot.getUser().getUsername(), root);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * On success, rebuilds the ratio from the items as they are now rather than from the values
	 * that were sent, stores it as JSON text on the cached User and persists it. A request that
	 * failed and finished may lead to the login screen.
	 */
	public void onEventMainThread(ModifyUserInfoEvent event) {
		dismissLoading();
		if (event.isEnabled()) {
			User user = AppRoot.getUser();
			// Guards the four fixed indexes read below.
			if (items.size() >= 4) {
				JSONObject mealRatio = buildMealRatio(items.get(0).getProgress(), items.get(1).getProgress(),
						items.get(2).getProgress(), items.get(3).getProgress());
				user.setMealRatio(mealRatio.toString());
			}
			AccountService.getInstance().saveUser(user);
		} else if (event.isFinished()) {
			showLoginIfNeeded();
		}
	}

	/**
	 * Keeps the four values as breakfast, lunch, supper and snack only when none is negative and
	 * they add up to exactly 100; otherwise it returns the default 30/40/10/20. Example: 25, 35,
	 * 20, 20 is kept, while 50, 50, 10, 0 (sum 110) or 110, -10, 0, 0 (a negative value) falls
	 * back to the default.
	 */
	private JSONObject buildMealRatio(int breakfast, int lunch, int supper, int extra) {
		JSONObject result = new JSONObject();
		if (breakfast + lunch + supper + extra != 100 || breakfast < 0 || lunch < 0 || supper < 0 || extra < 0) {
			result = JsonUtils.parseJsonObject("{\"breakfast\":30,\"lunch\":40,\"supper\":10,\"snack\":20}");
		} else {
			try {
				result.put("breakfast", breakfast);
				result.put("lunch", lunch);
				result.put("supper", supper);
				result.put("snack", extra);
			} catch (JSONException e) {
				// The same default is used if a put fails.
				result = JsonUtils.parseJsonObject("{\"breakfast\":30,\"lunch\":40,\"supper\":10,\"snack\":20}");
			}
		}
		return result;
	}

	/**
	 * Parses the meal-ratio JSON and rebuilds items from scratch, one per title, pairing titles,
	 * icons and values by index; a missing key reads as 0. The loop needs the title array to hold
	 * no more entries than the four icons and values.
	 */
	private void loadScheme(String token) {
		items.clear();
		JSONObject mealRatio = JsonUtils.parseJsonObject(token);
		int breakfast = mealRatio.optInt("breakfast");
		int lunch = mealRatio.optInt("lunch");
		int supper = mealRatio.optInt("supper");
		int snack = mealRatio.optInt("snack");
		String[] titles = getResources().getStringArray(R.array.home_diet_type);
		int[] drawables = {R.drawable.ic_home_breakfast, R.drawable.ic_home_lunch,
				R.drawable.ic_home_dinner, R.drawable.ic_home_extra};
		int[] progress = {breakfast, lunch, supper, snack};
		for (int i = 0; i < titles.length; i++) {
			DietScaleItem item = new DietScaleItem();
			item.setTitle(titles[i]);
			item.setProgress(progress[i]);
			item.setDrawable(drawables[i]);
			// Each item starts unlocked, so it takes part in rebalancing.
			item.setLocked(false);
			items.add(item);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Keeps the four percentages at 100 while one bar is dragged. count starts at the dragged
	 * bar's new value and collects every item that will not move: the dragged one, any locked ones
	 * and, when the bar grows, those already at 0. If these alone reach 100, or all four are
	 * fixed, the drag is undone. Otherwise the change is shared out among the rest, and the last
	 * of them takes whatever remains of 100.
	 */
	private SeekBarListener seekBarListener = new SeekBarListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int oldProgress, int newProgress, boolean fromUser, int position) {
			// 不是用户手动滑动状态，直接跳过
			if (!fromUser) {
				return;
			}

			// 可调整项目
			ArrayList<DietScaleItem> resetItems = new ArrayList<>();
			// 不可调整项目
			ArrayList<DietScaleItem> lockedItems = new ArrayList<>();
			// Copies references to the adapter's item objects, so progress set on them changes
			// those objects; only which list an item sits in is local.
			resetItems.addAll(adapter.getItems());
			// 累积进度
			int count = 0;
			// 累积进度
			count += newProgress;
			resetItems.get(position).setProgress(newProgress);
			lockedItems.add(resetItems.get(position));
			// Removing by index works here because resetItems is still in the adapter's order at
			// this point.
			resetItems.remove(position);

			// Iterates over a copy because matching items are removed from resetItems inside the
			// loop.
			ArrayList<DietScaleItem> tmpItems = new ArrayList<>();
			tmpItems.addAll(resetItems);

			// 锁定的项目不参与调整
			for (int i = 0; i < tmpItems.size(); i++) {
				if (tmpItems.get(i).isLocked()) {
					count += tmpItems.get(i).getProgress();
					lockedItems.add(tmpItems.get(i));
					resetItems.remove(tmpItems.get(i));
				}
			}

			tmpItems.clear();
			tmpItems.addAll(resetItems);

			// 增大进度时，进度为0的项目不参与调整
			for (int i = 0; i < tmpItems.size(); i++) {
				// When a bar grows, items already at 0 or below have nothing to give up, so they
				// are held fixed.
				if (newProgress > oldProgress &&
						tmpItems.get(i).getProgress() <= 0) {
					count += tmpItems.get(i).getProgress();
					lockedItems.add(tmpItems.get(i));
					resetItems.remove(tmpItems.get(i));
				}
			}

			// 判断是否改变总进度
			if (count >= 100 || lockedItems.size() > 3) {
				// 禁止改变
				items.get(position).setProgress(oldProgress);
				// Redraws so the dragged bar snaps back to oldProgress.
				adapter.notifyDataSetChanged();
			} else {
				// 进度平均计算
				for (int i = 0; i < resetItems.size(); i++) {
					// The last adjustable item absorbs the remainder left by integer division, so
					// the total lands exactly on 100.
					if (i == resetItems.size() - 1) {
						resetItems.get(i).setProgress(100 - count);
					} else {
						// Each item moves by an equal share of the change, truncated toward zero.
						// Example: 30/40/10/20 with breakfast dragged from 30 to 40 gives count 40
						// and a share of -10/3 = -3. Lunch becomes 37 (count 77), supper 7 (count
						// 84), and snack gets 100 - 84 = 16, for a total of 100.
						int progress = resetItems.get(i).getProgress() + (oldProgress - newProgress) / resetItems.size();
						if (progress > 0) {
							// Caps an item that would push the running total to 100 or more; count
							// becomes 100, so each remaining item ends up at 0.
							if (count + progress >= 100) {
								resetItems.get(i).setProgress(100 - count);
								count = 100;
							} else {
								resetItems.get(i).setProgress(progress);
								count += progress;
							}
						} else {
							// A share that would take an item to 0 or below sets it to 0.
							resetItems.get(i).setProgress(0);
							count += 0;
						}
					}
				}

				// resetItems and lockedItems are no longer in display order, so mergeItems puts
				// each item back by its title.
				mergeItems(resetItems, lockedItems);
			}
		}
	};

	/**
	 * Writes each item back into items at the index of its title in home_diet_type, then refreshes
	 * the list. This needs four distinct titles that match the items' titles.
	 */
	private void mergeItems(ArrayList<DietScaleItem> resetItems, ArrayList<DietScaleItem> lockedItems) {
		ArrayList<DietScaleItem> tmpItems = new ArrayList<>();
		tmpItems.addAll(resetItems);
		tmpItems.addAll(lockedItems);
		String[] titles = getResources().getStringArray(R.array.home_diet_type);
		for (int i = 0; i < tmpItems.size(); i++) {
			if (tmpItems.get(i).getTitle().equals(titles[0])) {
				items.set(0, tmpItems.get(i));
			}
			if (tmpItems.get(i).getTitle().equals(titles[1])) {
				items.set(1, tmpItems.get(i));
			}
			if (tmpItems.get(i).getTitle().equals(titles[2])) {
				items.set(2, tmpItems.get(i));
			}
			if (tmpItems.get(i).getTitle().equals(titles[3])) {
				items.set(3, tmpItems.get(i));
			}
		}
		adapter.notifyDataSetChanged();
	}


	/**
	 * Wires the user actions. Tapping the empty view loads the default 30/40/10/20 split, the left
	 * button closes the screen and the right text saves the current four values. The seek bar
	 * listener is handed to the adapter.
	 */
	private void createPasswordTipDialog() {

		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadScheme("{\"breakfast\":30,\"lunch\":40,\"supper\":10,\"snack\":20}");
			}
		});

		actionBar.setActionBarListener(new ActionBar.ActionBarListener() {
			@Override
			public void onLeftBtnClick() {
				finish();
			}

			@Override
			public void onLeftTextClick() {

			}

			@Override
			public void onRightBtnClick() {

			}

			@Override
			public void onRightTextClick() {
				if (items.size() >= 4) {
					saveMealRatio(items.get(0).getProgress(), items.get(1).getProgress(),
							items.get(2).getProgress(), items.get(3).getProgress());
				}
			}
		});

		adapter.setListener(seekBarListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports a Umeng analytics event each time the screen comes to the front.
		MobclickAgent.onEvent(this, "pg_mealshare");
	}
}
