/*
 * Shows the items of one part of a daily scheme (breakfast, lunch, supper, snack, or sport) and
 * lets the user swap that part through a button or by shaking the phone. shemeType picks the part:
 * 1 to 4 are the meals and 0 is sport. The type, the scheme and its calories come from the intent
 * or from saved state, and they feed the list adapter. A swap request goes to SchemeManager, and
 * the answer comes back as a MealSchemeEvent or SportSchemeEvent. That event replaces the part in
 * dailyScheme and refreshes the adapter. Pressing back returns the updated scheme to the caller.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.core.event.result.MealSchemeEvent;
import com.cyvofen.android.slimcoach.event.SportSchemeEvent;
import api.RecordSyncManager;
import api.SchemeManager;
import com.cyvofen.android.slimcoach.bean.DailyScheme;
import com.cyvofen.android.slimcoach.db.entity.FoodInfo;
import com.cyvofen.android.slimcoach.bean.FoodScheme;
import com.cyvofen.android.slimcoach.bean.SportInfo;
import com.cyvofen.android.slimcoach.ui.adapter.BaseListAdapter;
import com.cyvofen.android.slimcoach.ui.adapter.FoodListAdapter;
import com.cyvofen.android.slimcoach.ui.adapter.SportListAdapter;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RecommendDetailsActivity extends BaseFragmentActivity 
				implements SensorEventListener, View.OnClickListener, AdapterView.OnItemClickListener {
	
	public static final String TAG = RecommendDetailsActivity.class.getSimpleName();
	
	private int shemeType;
	private int detailCalories;
	private String shemeTitle;
	
	/**
	 * Set when a shake starts a swap and cleared only by a successful scheme event, so at most one
	 * shake-triggered swap is in flight at a time.
	 */
	private boolean shakeHandled;
	
	private ListView detailListView;
	private ListView tipsListView;
	private BaseListAdapter<FoodInfo> foodAdapter;
	private BaseListAdapter<SportInfo> sportAdapter;
	
	private Button contactWeixinButton;
	private Button weightButton;
	private Button changeButton;
	private View divider;

	private SensorManager sensorManager;
	private Sensor accelerometer;
	/**
	 * Time of the last sensor reading that passed the 100 ms throttle in onSensorChanged.
	 */
	private long lastShakeTime;
	
	private Vibrator vibrator;
	
	private DailyScheme dailyScheme;

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(shemeTitle);
		actionBar.setActionBarListener(new RecommendActionListener(this));
	}

	/**
	 * The scheme is wrapped in a Bundle under "scheme_id", and that Bundle is added to the result
	 * intent under the same key, so the caller has to unwrap it twice.
	 */
	final void returnSchemeResult() {
		Intent data = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("scheme_id", dailyScheme);
		data.putExtra("scheme_id", bundle);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	private void initDetailList() {
		View emptyView = findViewById(R.id.empty);
		detailListView = (ListView) findViewById(R.id.lv_scheme_details);
		detailListView.setEmptyView(emptyView);
		detailListView.setOnItemClickListener(this);
		// The branches for 1 to 4 all feed a FoodListAdapter with that meal's foods and the part's
		// calories. For 0 the sport adapter is built only when a sport scheme exists, which leaves
		// sportAdapter null otherwise.
		if (shemeType == 1) {
			FoodScheme breakfast = dailyScheme.getBreakfastScheme();
			foodAdapter = new FoodListAdapter(appContext, breakfast.getFoods(), detailCalories);
			detailListView.setAdapter(foodAdapter);
		} else if (shemeType == 2) {
			FoodScheme lunch = dailyScheme.getLunchScheme();
			foodAdapter = new FoodListAdapter(appContext, lunch.getFoods(), detailCalories);
			detailListView.setAdapter(foodAdapter);
		} else if (shemeType == 3) {
			FoodScheme dinner = dailyScheme.getSupperScheme();
			foodAdapter = new FoodListAdapter(appContext, dinner.getFoods(), detailCalories);
			detailListView.setAdapter(foodAdapter);
		} else if (shemeType == 4) {
			FoodScheme extra = dailyScheme.getSnackScheme();
			foodAdapter = new FoodListAdapter(appContext, extra.getFoods(), detailCalories);
			detailListView.setAdapter(foodAdapter);
		} else if (shemeType == 0) {
			if (dailyScheme.getSportScheme() != null) {
				List<SportInfo> sports = dailyScheme.getSportScheme().getSportInfo();
				// Today's records, looked up by today's formatted date, are passed to the sport
				// adapter alongside the planned sports.
				sportAdapter = new SportListAdapter(appContext, sports, detailCalories, RecordSyncManager.getInstance().getRecordsByDate(TimeUtils.formatDate(System.currentTimeMillis()), false));
				detailListView.setAdapter(sportAdapter);
			}
		}
	}

	private void initButtons() {
		divider = findViewById(R.id.divider);
		weightButton = (Button) findViewById(R.id.btn_detail_weight);
		// Sport parts have no weight reference, so that button is hidden and never gets a
		// listener.
		if (shemeType == 0) {
			weightButton.setVisibility(View.GONE);
		} else {
			weightButton.setOnClickListener(this);
		}
		changeButton = (Button) findViewById(R.id.btn_details_change);
		// For a sport part with 0 calories, the change button, the divider and the button's parent
		// are all hidden. The click listener below is still attached either way.
		if (shemeType == 0 && detailCalories == 0) {
			// 运动热量为0时不显示按钮
			changeButton.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			((View)changeButton.getParent()).setVisibility(View.GONE);
		}
		changeButton.setOnClickListener(this);
	}

	private void initContactCard() {
		View card = findViewById(R.id.card_contactus);
		card.setBackgroundResource(0);
		contactWeixinButton = (Button) card.findViewById(R.id.btn_contactus_by_weixing);
		// The button's own text is used as a format pattern, with the part title as its argument.
		contactWeixinButton.setText(String.format(contactWeixinButton.getText().toString(), shemeTitle));
		contactWeixinButton.setOnClickListener(this);
		tipsListView = (ListView) card.findViewById(R.id.lv_tips);
	}
	
	private void changeScheme() {
		// The analytics event is logged for every press or shake, before the zero-calorie check
		// below can return early.
		switch (shemeType) {
		case 1:
			MobclickAgent.onEvent(appContext, "re_PlanBrkfst");
			break;
		case 2:
			MobclickAgent.onEvent(appContext, "re_PlanLunch");
			break;
		case 3:
			MobclickAgent.onEvent(appContext, "re_PlanDinner");
			break;
		case 4:
			MobclickAgent.onEvent(appContext, "re_PlanExtra");
			break;
		case 0:
			MobclickAgent.onEvent(appContext, "re_PlanFitness");
			break;
		}
		if (detailCalories == 0) {
			// 热量为0时不更换方案
			return;
		} 
		// Vibrates for 100 ms as feedback, then asks SchemeManager to swap the part by meal type
		// and current scheme id. The new part arrives later through onEventMainThread.
		vibrator.vibrate(100L);
		if (shemeType == 1) {
			SchemeManager.getInstance().changeMealScheme(1, dailyScheme.getBreakfastScheme().getId());
		} else if (shemeType == 2) {
			SchemeManager.getInstance().changeMealScheme(2, dailyScheme.getLunchScheme().getId());
		} else if (shemeType == 3) {
			SchemeManager.getInstance().changeMealScheme(3, dailyScheme.getSupperScheme().getId());
		} else if (shemeType == 4) {
			SchemeManager.getInstance().changeMealScheme(4, dailyScheme.getSnackScheme().getId());
		} else if (shemeType == 0) {
			SchemeManager.getInstance().changeSportScheme(dailyScheme.getSportScheme().getId());
		}			
	}
	
	private void consultAdviser() {
		Intent intent = new Intent(appContext, ConsultWithAdviserActivity.class);
		// The consult screen receives the part type, and the analytics event is chosen by that
		// same type.
		intent.putExtra("scheme_type", shemeType);
		startActivity(intent);
		switch (shemeType) {
		case 1:
			MobclickAgent.onEvent(appContext, "in_PlanBrkWc");
			break;
		case 2:
			MobclickAgent.onEvent(appContext, "in_PlanLunWc");
			break;
		case 3:
			MobclickAgent.onEvent(appContext, "in_PlanDinWc");
			break;
		case 4:
			MobclickAgent.onEvent(appContext, "in_PlanExtWc");
			break;
		case 0:
			MobclickAgent.onEvent(appContext, "in_PlanSptWc");
			break;
		}
	}
	
	private void openWeightReference() {
		Intent intent = new Intent(appContext, FoodWeightRefPicturesActivity.class);
		ArrayList<String> images = new ArrayList<String>();
		// Starts from an empty FoodScheme that is replaced for types 1 to 4. The image lists of
		// the foods are then joined in list order; foods without images add nothing.
		FoodScheme foodScheme = new FoodScheme();
		if (shemeType == 1) {
			foodScheme = dailyScheme.getBreakfastScheme();
		} else if (shemeType == 2) {
			foodScheme = dailyScheme.getLunchScheme();
		} else if (shemeType == 3) {
			foodScheme = dailyScheme.getSupperScheme();
		} else if (shemeType == 4) {
			foodScheme = dailyScheme.getSnackScheme();
		}
		for (int i = 0; i < foodScheme.getFoods().size(); i++) {
			if (foodScheme.getFoods().get(i).getImages().size() > 0) {
				images.addAll(foodScheme.getFoods().get(i).getImages());
			}
		}
		intent.putStringArrayListExtra("picture_url_list", images);
		startActivity(intent);
	}
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_recommend_details);
		initActionBar();
		initDetailList();
		initButtons();
		initContactCard();
	}

	@Override
	protected void saveState(Bundle outState) {
		outState.putInt("scheme_type", shemeType);
		outState.putInt("detail_calories", detailCalories);
		// Saved under the same keys the intent uses, so restoreState and initBeforeData read
		// matching values.
		outState.putSerializable("scheme_id", dailyScheme);
	}
	
	@Override
	protected void initAfterData() {
		// BaseFragmentActivity registers the screen and unregisters it only in onDestroy, so scheme
		// events reach this screen for its whole lifetime, also while paused.
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		sensorManager = (SensorManager) appContext.getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}
	
	@Override
	protected void restoreState(Bundle savedInstanceState) {
		super.restoreState(savedInstanceState);
		// Unlike initBeforeData, a restored type that is missing stays -1 without throwing.
		shemeType = savedInstanceState.getInt("scheme_type", -1);
		dailyScheme = (DailyScheme) savedInstanceState.getSerializable("scheme_id");
		detailCalories = savedInstanceState.getInt("detail_calories", 0);
	}

	@Override
	protected void initBeforeData() {
		Intent intent = getIntent();
		// 取出方案类型
		shemeType = intent.getIntExtra("scheme_type", -1);
		// -1 is the sentinel for an absent extra, so a launch without a scheme type stops here.
		if (shemeType == -1) {
			throw new UnsupportedOperationException("Unreceived valid scheme type");
		}
		// 取出方案信息
		dailyScheme = (DailyScheme) intent.getSerializableExtra("scheme_id");
		// 取出具体方案可提供的热量
		detailCalories = intent.getIntExtra("detail_calories", 0);
	}
	
	@Override
	protected void initData() {
		// The action bar title and the contact button text both use this title, so it has to be
		// set before initView.
		shemeTitle = NumberUtils.getSchemeDetailsType(shemeType);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onBackPressed() {
		// The result is set and finish is called before the default back handling runs, so the
		// caller always gets RESULT_OK with the current scheme.
		returnSchemeResult();
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_details_change:
			changeScheme();
			break;
		case R.id.btn_detail_weight:
			openWeightReference();
			break;
		case R.id.btn_contactus_by_weixing:
			consultAdviser();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * A successful swap replaces the sport part in dailyScheme, which is what returnSchemeResult
	 * hands back. It also clears shakeHandled so the next shake can swap again.
	 */
	public void onEventMainThread(SportSchemeEvent event) {
		if (event.isSuccess()) {	
			shakeHandled = false;
			dailyScheme.setSportScheme(event.getScheme());
			sportAdapter.setData(event.getScheme().getSportInfo());
			sportAdapter.notifyDataSetChanged();
		} else if (event.isFailed()) {
			ToastUtil.show(R.string.network_error);
		}
	}
	
	public void onEventMainThread(MealSchemeEvent event) {
		if (event.isSuccess()) {	
			shakeHandled = false;
			// Meal types 1 to 4 map to the same parts that shemeType uses. The adapter is
			// refreshed with the new foods whatever the meal type.
			if (event.getMealType() == 1) {
				dailyScheme.setBreakfastScheme(event.getFoodScheme());
			} else if (event.getMealType() == 2) {
				dailyScheme.setLunchScheme(event.getFoodScheme());
			} else if (event.getMealType() == 3) {
				dailyScheme.setSupperScheme(event.getFoodScheme());
			} else if (event.getMealType() == 4) {
				dailyScheme.setSnackScheme(event.getFoodScheme());
			}
			foodAdapter.setData(event.getFoodScheme().getFoods());
			foodAdapter.notifyDataSetChanged();
		} else if (event.hasError()) {
			ToastUtil.show(R.string.network_error);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the adapter's current data, so after a swap a tap opens an item from
		// the new list. SchemeActivity's TAG is passed as the source screen.
		if (shemeType == 0) {
			SportInfo sportInfo = sportAdapter.getData().get(position);
			Intent intent = new Intent(appContext, SportDetailsActivity.class);
			intent.putExtra("fromView", SchemeActivity.TAG);
			intent.putExtra(SportDetailsActivity.EXTRA_SPORT_ID, sportInfo.getSportId());
			intent.putExtra("sport_name", sportInfo.getSportName());
			startActivity(intent);
		} else {
			FoodInfo foodInfo = foodAdapter.getData().get(position);
			Intent intent = new Intent(appContext, FoodDetailsActivity.class);
			intent.putExtra("fromView", SchemeActivity.TAG);
			intent.putExtra(FoodDetailsActivity.EXTRA_FOOD_ID, foodInfo.getId());
			intent.putExtra("food_name", foodInfo.getFoodName());
			startActivity(intent);
		}
	}
	
	@Override
	protected void onPause() {
		// The accelerometer listens only between onResume and onPause, so shakes are ignored while
		// the screen is in the background.
		sensorManager.unregisterListener(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		long curTime = System.currentTimeMillis();
	    // Readings that arrive less than 100 ms after the last accepted one are dropped. For
	    // example, a reading 60 ms later is skipped and does not move lastShakeTime.
	    if ((curTime - lastShakeTime) >= 100) {
            lastShakeTime = curTime;
	    	if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
	    		// Only the x axis is checked, against 15 in either direction: readings of -16 or
	    		// 15 trigger a swap, while 14.9 does not.
	    		if (!shakeHandled && Math.abs(event.values[0]) >= 15) {
	    			shakeHandled = true;
	    			changeScheme();
			    }
            }
		}
	}
}
