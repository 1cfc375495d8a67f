/*
 * Builds one meal of a custom diet plan as an ordered list of foods, each holding a percentage
 * share, and saves it through DietSchemeService. initData reads the meal number, calorie total and
 * optional plan id from the intent. initAfterData fills foodList unless restoreState already
 * supplied it, and for an existing plan it loads that plan's foods. Adding a food returns through
 * request code 1 and resets every share to an even split. The share editor returns through request
 * code 2 and replaces the list's contents. saveScheme shows a loading view, which stays up until
 * SetDiySchemeEvent arrives; success closes the screen.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.core.manager.DietSchemeService;
import com.cyvofen.android.slimcoach.event.SetDiySchemeEvent;
import com.cyvofen.android.slimcoach.bean.DiyFoodInfo;
import com.cyvofen.android.slimcoach.bean.FoodDetail;
import com.cyvofen.android.slimcoach.ui.adapter.DiyFoodAdapter;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.ConfirmDialog;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.ui.widget.OnReloadingListener;
import com.cyvofen.android.slimcoach.util.DateUtil;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建饮食方案-食物列表
 */
public class DiyDetailsActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, OnReloadingListener {
	/**
	 * Built in initBeforeData with this activity as its reload listener.
	 */
	protected LoadingView loadingView;

	@Override
	public void reloading(View view) {
	}

	public static final String TAG = DiyDetailsActivity.class.getSimpleName();

	/**
	 * Meal number from the "scheme_type" extra, where -1 is rejected. It titles the action bar and
	 * is sent as "meal" on save.
	 */
	private int schemeType;
	/**
	 * Calorie total from the intent, default 0. It is handed to the list adapter and to the share
	 * editor.
	 */
	private int detailCalories;
	/**
	 * Holds -1 for a new plan. Otherwise it names the stored plan to load, and on save it is
	 * reused as that plan's create_time.
	 */
	private long schemeId;
	/**
	 * Null until initAfterData or restoreState sets it. This is the same list object handed to the
	 * adapter and to the share editor.
	 */
	ArrayList<DiyFoodInfo> foodList;

	private Button addFoodButton;
	private Button changePercentageButton;
	DiyFoodAdapter adapter;
	/**
	 * Set by onItemLongClick just before the delete dialog opens.
	 */
	DiyFoodInfo selectedFood;
	private ConfirmDialog confirmDialog;

	/**
	 * The list row position is used directly as an index into foodList.
	 */
	private void openFoodDetails(int position) {
		DiyFoodInfo foodInfo = foodList.get(position);
		Intent intent = new Intent(appContext, FoodDetailsActivity.class);
		intent.putExtra(FoodDetailsActivity.EXTRA_FOOD_ID, foodInfo.getId());
		intent.putExtra("food_name",
				foodInfo.getFoodName());
		startActivity(intent);
	}

	private void addFoodFromIntent(Intent data) {
		// Only name, calorie and id are copied into the new entry; its share is set by
		// recalculatePercentages below.
		FoodDetail newFood = (FoodDetail) data
				.getSerializableExtra("food_data");
		DiyFoodInfo newDiyFood = new DiyFoodInfo();
		newDiyFood.setFoodName(newFood.getName());
		newDiyFood.setCalorie(newFood.getCalorie());
		newDiyFood.setId(newFood.getId());
		foodList.add(newDiyFood);

		// Any shares the user set by hand are overwritten by the even split before the adapter
		// redraws.
		recalculatePercentages();

		// notify adapter data set changed
		adapter.notifyDataSetChanged();
	}

	// Set up
	// ---------------------------------------------------------------------------

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(NumberUtils.getMealName(schemeType));

		actionBar.setActionBarListener(new DiyActionBarListener(this));
	}

	private void initListView() {
		TextView listViewEmpty = (TextView) findViewById(R.id.empty);
		listViewEmpty.setText(R.string.diy_details_none);

		ListView lvDetails = (ListView) findViewById(R.id.lv_diy_scheme_details);
		lvDetails.setEmptyView(listViewEmpty);

		// The adapter gets the plan's calorie total along with the list; DiyAdapterObserver is
		// told of each notifyDataSetChanged.
		adapter = new DiyFoodAdapter(appContext, foodList, detailCalories);
		adapter.registerDataSetObserver(new DiyAdapterObserver(this));
		lvDetails.setAdapter(adapter);
		// 列表项目点击事件，查看食材详细信息
		lvDetails.setOnItemClickListener(this);
		// 列表项目长按事件，删除该食材
		lvDetails.setOnItemLongClickListener(this);
	}

	private void initButtons() {
		addFoodButton = (Button) findViewById(R.id.btn_add_food);
		addFoodButton.setOnClickListener(this);
		changePercentageButton = (Button) findViewById(R.id.btn_change_percentage);
		changePercentageButton.setOnClickListener(this);
		// Sets the button's first visibility from the current list size, so foodList must already
		// be set.
		updatePercentageButton();
	}

	final void saveScheme() {
		// With no foods, nothing is sent; a toast explains, and no loading view appears.
		if (foodList == null || foodList.size() == 0) {
			ToastUtil
					.showToast(resources.getString(R.string.diy_details_none));
			return;
		}
		// Food names joined with "+", for example foods Rice and Egg give the title "Rice+Egg"; a
		// single food gives just its name.
		String titile = "";
		for (int i = 0; i < foodList.size(); i++) {
			if (i < foodList.size() - 1) {
				titile += foodList.get(i).getFoodName() + "+";
			} else {
				titile += foodList.get(i).getFoodName();
			}
		}
		JSONObject json = null;
		JSONArray jsonArray = new JSONArray();

		// Each food becomes an object with calorie, id, scale and foodName, placed at the same
		// index as in foodList.
		for (int i = 0; i < foodList.size(); i++) {
			json = new JSONObject();
			try {
				json.put("calorie", foodList.get(i).getCalorie());
				json.put("id", foodList.get(i).getId());
				json.put("scale", foodList.get(i).getScale());
				json.put("foodName", foodList.get(i).getFoodName());
				jsonArray.put(i, json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			json = new JSONObject();
			json.put("foodProgram", jsonArray);
			json.put("meal", schemeType);
			json.put("title", titile);
			// Editing an existing plan keeps its id as create_time; a new plan is stamped with the
			// current time.
			if(schemeId != -1){
				json.put("create_time",schemeId);
			}else{
				json.put("create_time",DateUtil.getCurrentTime());
			}
			
			DietSchemeService.getInstance().saveScheme(json);
			
			// The loading view stays up until onEventMainThread receives SetDiySchemeEvent.
			showLoading(R.string.loading_save_data);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}

	// Button actions
	// ---------------------------------------------------------------------------

	private void openAddFood() {
		Intent intent = new Intent(appContext, QueryResultActivity.class);
		// The list of ids already in the plan travels with the request under "added_foodid"; the
		// result comes back to onActivityResult as request code 1.
		intent.putExtra(QueryResultActivity.SEARCH_LIB_KEY, 1);
		intent.putExtra(QueryResultActivity.SEARCH_METHOD_KEY, 3);
		intent.putExtra("result_list_status", 3);
		intent.putExtra("added_foodid",
				adapter.getFoodIds());
		startActivityForResult(intent, 1);
	}

	private void openPercentageEditor() {
		// The editor reads "scheme_calories" and "food_details" and sends the edited list back
		// under "food_details", handled as request code 2.
		Intent intent = new Intent(appContext, FoodPercentageActivity.class);
		intent.putExtra("scheme_calories",
				detailCalories);
		intent.putExtra("food_details", foodList);
		startActivityForResult(intent, 2);
	}

	/**
	 * 重新计算每项食材的份额
	 */
	final void recalculatePercentages() {
		// An empty list returns here, before the division by zero below.
		if (foodList.size() == 0) {
			return;
		}

		// 食材种类
		int typesCount = foodList.size();
		// 平均份额
		int average = 100 / typesCount;
		// 剩余份额
		int remains = 100 - (average * typesCount);

		// 平均份额均分
		for (int i = typesCount - 1; i > 0; i--) {
			// Indexes from the last down to 1 get the floor share, and index 0 then gets the
			// leftover. For example, 3 foods give 100 / 3 = 33 with a remainder of 1, so the
			// shares become 34, 33, 33. With one food the loop does nothing and index 0 gets 100.
			foodList.get(i).setScale(average);
		}

		// 首项加上剩余份额
		foodList.get(0).setScale(average + remains);
	}

	/**
	 * 根据list的长度，决定是否展示 [食材比例] 按钮
	 */
	final void updatePercentageButton() {
		// The share editor is offered only when there are at least two foods to split between.
		if (foodList.size() > 1) {
			changePercentageButton.setVisibility(View.VISIBLE);
		} else {
			changePercentageButton.setVisibility(View.GONE);
		}
	}

	// Dialog
	// ---------------------------------------------------------------------------

	private void initDeleteDialog() {
		confirmDialog = new ConfirmDialog(this);
		// A tap outside the dialog dismisses it without deleting; confirming goes to
		// DeleteConfirmListener.
		confirmDialog.setCanceledOnTouchOutside(true);
		confirmDialog.setContent(R.string.diy_details_delete_alert_content);
		confirmDialog.setConfirmText(R.string.btn_delete);
		confirmDialog.setOnConfirmListener(new DeleteConfirmListener(this));
	}

	private void showDeleteDialog() {
		confirmDialog.show();
	}

	// Life cycle
	// ---------------------------------------------------------------------------

	@Override
	protected void initView() {
		setContentView(R.layout.activity_diy_details);
		initActionBar();
		initListView();
		initButtons();
		initDeleteDialog();
	}

	@Override
	protected void saveState(Bundle outState) {
		// All four fields are saved so restoreState can rebuild the screen without reading the
		// intent again.
		outState.putInt("scheme_type", schemeType);
		outState.putInt("detail_calories", detailCalories);
		outState.putLong("scheme_id", schemeId);
		outState.putSerializable("food_list", foodList);
	}

	@Override
	protected void initBeforeData() {
		loadingView = new LoadingView(appContext);
		loadingView.setOnReloadingListener(this);
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {
		schemeType = savedInstanceState.getInt("scheme_type");
		detailCalories = savedInstanceState.getInt("detail_calories");
		schemeId = savedInstanceState.getLong("scheme_id");
		foodList = (ArrayList<DiyFoodInfo>) savedInstanceState
				.getSerializable("food_list");
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		schemeType = intent.getIntExtra("scheme_type", -1);
		// The screen cannot run without a meal number, so a missing extra fails immediately.
		if (schemeType == -1) {
			throw new UnsupportedOperationException(
					"meal type is not a valid value! ");
		}

		detailCalories = intent.getIntExtra("detail_calories", 0);
		schemeId = intent.getLongExtra("scheme_id", -1);
	}

	@Override
	protected void initAfterData() {
		// A list brought back by restoreState is kept as it is, so unsaved edits survive
		// recreation.
		if (foodList != null) {
			return;
		}
		foodList = new ArrayList<DiyFoodInfo>();
		if (schemeId != -1) {
			foodList.addAll(DietSchemeService.getInstance().getScheme(schemeId)
					.getFoodInfoList());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled child screen changes nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				addFoodFromIntent(data);
				break;

			case 2:
				// The contents are replaced in place rather than the field being reassigned, so
				// the list object given to the adapter stays the same.
				foodList.clear();
				foodList.addAll((ArrayList<DiyFoodInfo>) data
						.getSerializableExtra("food_details"));
				adapter.notifyDataSetChanged();
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	// ---------------------------------------------------------------------------
	// Event Response
	// ---------------------------------------------------------------------------

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_add_food:
			openAddFood();
			break;

		case R.id.btn_change_percentage:
			openPercentageEditor();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the register in BaseFragmentActivity.onCreate; the activity no longer receives save events
		// once destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Runs on the main thread and always hides the loading view. An event that is neither success
	 * nor failure leaves the screen open with no message.
	 */
	public void onEventMainThread(SetDiySchemeEvent event) {
		dismissLoading();
		if (event.isSuccess()) {
			finish();
		} else if (event.isFailed()) {
			ToastUtil.show(R.string.network_error);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		openFoodDetails(position);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// The item comes from the adapter. A null item returns false, so the long press is not
		// consumed and no dialog opens.
		selectedFood = (DiyFoodInfo) adapterView.getAdapter().getItem(
				position);
		if (selectedFood != null) {
			showDeleteDialog();
			return true;
		}
		return false;
	}
}
