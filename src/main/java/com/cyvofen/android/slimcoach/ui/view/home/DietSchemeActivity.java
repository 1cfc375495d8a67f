/*
 * Shows one meal's suggested food scheme, passed in the launching intent, and lets the user
 * request another one. The scheme's detail list goes to the adapter and is later refilled in place
 * by applyScheme, so replacements show after notifyDataSetChanged. Tapping the action bar's right
 * text works out a meal level from the user's profile and current weight and asks SchemeManager
 * for schemes. The HomeFoodSchemeEvent handler then shows a new scheme or an error state. While a
 * stored flag is unset, a window focus gain shows a delete hint that hides itself after 10
 * seconds.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.HomeFoodScheme;
import com.cyvofen.android.slimcoach.db.entity.FoodSchemeDetail;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.event.HomeFoodSchemeEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.FormulaUtils;

import api.RecordSyncManager;
import api.SchemeManager;

import app.prefs.AppPrefs;

import adapter.DietSchemeAdapter;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DietSchemeActivity extends BaseFragmentActivity implements View.OnClickListener {

	private ActionBar actionBar;
	private HomeFoodScheme scheme;
	private List<FoodSchemeDetail> details;
	private TextView titleView;
	private TextView contentView;
	private LoadingView loadingView;
	private ListView listView;
	private DietSchemeAdapter adapter;
	private String[] mealTypes;
	private RelativeLayout deleteLayout;
	/**
	 * Id of the scheme on screen; it is sent with each reload request and updated when a new
	 * scheme is applied.
	 */
	private int userSchemeId;

	@Override
	protected void initView() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diet_scheme);
		Intent intent = getIntent();
		// onCreate expects a HomeFoodScheme that carries a user scheme under the "value" extra.
		scheme = (HomeFoodScheme) intent.getSerializableExtra("value");
		userSchemeId = scheme.getUserScheme().getSchemeId().intValue();
		details = scheme.getFoodSchemeDetailList();
		mealTypes = getResources().getStringArray(R.array.home_meal_type);
		// Views, adapter and loadingView must exist before bindListeners, whose handlers use
		// loadingView.
		createPasswordTipDialog();
		bindListeners();
	}

	/**
	 * Runs on every focus gain, but checkAutoLogin acts only while the AppPrefs flag is unset.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			checkAutoLogin();
		}
	}

	private void checkAutoLogin() {
		// The flag is set before the hint appears, so later focus gains skip it.
		if (!AppPrefs.isShowInitDiet()) {
			// 显示删除提示
			AppPrefs.setShowInitDiet(true);
			deleteLayout.setVisibility(View.VISIBLE);
			// The timer runs off the main thread, so it posts to hideHandler instead of touching
			// the view, and it is cancelled after its single run.
			final Timer timer = new Timer();

			// 倒计时，用户如果不手动关闭，10s自动关闭
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					hideHandler.sendEmptyMessage(0);
					timer.cancel();
					timer.purge();
				}
			}, 10000);
		}
	}

	/**
	 * Created during activity construction on the main thread, so messages from the timer are
	 * handled there, where view visibility may be changed.
	 */
	private Handler hideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			deleteLayout.setVisibility(View.GONE);
			super.handleMessage(msg);
		}
	};

	private void createPasswordTipDialog() {
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		ImageView deleteView = (ImageView) findViewById(R.id.iv_delete);
		deleteLayout = (RelativeLayout) findViewById(R.id.rly_delete);
		deleteView.setOnClickListener(this);

		LinearLayout rootView = (LinearLayout) findViewById(R.id.lly_root);
		titleView = (TextView) findViewById(R.id.tv_title);
		contentView = (TextView) findViewById(R.id.tv_content);
		listView = (ListView) findViewById(R.id.lv_content);

		// Meal types are 1-based, so type 1 picks the first entry of home_meal_type.
		actionBar.setTitle(mealTypes[(scheme.getUserScheme().getMealType()) - 1] +
				getResources().getString(R.string.str_diet_scheme_title));
		titleView.setText(scheme.getUserScheme().getTitle());
		contentView.setText(scheme.getUserScheme().getContent());
		// The adapter is given the details list that applyScheme later refills in place.
		adapter = new DietSchemeAdapter(this, details);
		listView.setAdapter(adapter);

		// Attached to the root layout and started as loaded, since the scheme from the intent is
		// already on screen.
		loadingView = new LoadingView(this);
		loadingView.attachTo(rootView);
		loadingView.setStatus(LoadingView.STATUS_LOADED);
	}


	private void bindListeners() {
		actionBar.setActionBarListener(new ActionBar.ActionBarListener() {

			@Override
			public void onLeftTextClick() {

			}

			@Override
			public void onLeftBtnClick() {
				finish();
			}

			@Override
			public void onRightTextClick() {
				// Shows loading until the HomeFoodSchemeEvent handler sets the loaded or error
				// state.
				loadingView.setStatus(LoadingView.STATUS_LOADING);

				User user = AppRoot.getUser();
				// Intake comes from the weight recorded for the current time plus the user's age,
				// gender, height and activity level, and is then reduced to a meal level index for
				// the request.
				float userWeight = RecordSyncManager.getInstance().getWeightByTime(System.currentTimeMillis());
				int userAge = DataUtils.ageFromBirthday(user.getBirthday());
				int intake = FormulaUtils.getRoundedIntake(user.getGender(), userAge, userWeight,
						user.getHeight(), user.getActivityLevel(),
						FormulaUtils.getCalorieGradeForUser(user, userWeight));
				int index = FormulaUtils.getMealLevel(intake);
				SchemeManager.getInstance().loadFoodSchemes(scheme.getUserScheme().getMealType(), index, userSchemeId);
			}

			@Override
			public void onRightBtnClick() {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_delete:
			// Either id hides the delete hint before the timer does.
			case R.id.rly_delete:
				deleteLayout.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Replaces what is shown with another scheme and reuses the same details list, so the adapter
	 * sees the new rows.
	 */
	private void applyScheme(HomeFoodScheme scheme) {
		userSchemeId = scheme.getUserScheme().getSchemeId().intValue();
		titleView.setText(scheme.getUserScheme().getTitle());
		contentView.setText(scheme.getUserScheme().getContent());
		details.clear();
		details.addAll(scheme.getFoodSchemeDetailList());
		adapter.notifyDataSetChanged();
	}


	public void onEventMainThread(HomeFoodSchemeEvent event) {
		// Only events with a non-zero index are handled; that index is compared with this screen's
		// meal type below.
		if (event.getIndex() != 0) {
			if (event.isEnabled()) {
				if (loadingView != null) {
					loadingView.setStatus(LoadingView.STATUS_LOADED);
				}
				List<HomeFoodScheme> schemes = event.getSchemes();
				// The check inside does not depend on i, so when the index matches, each scheme is
				// applied in turn and the last one stays on screen.
				for (int i = 0; i < schemes.size(); i++) {
					if (event.getIndex() == scheme.getUserScheme().getMealType()) {
						applyScheme(schemes.get(i));
					}
				}
			} else {
				// A request that failed but finished may show the login screen before the error
				// state is set.
				if (event.isFinished()) {
					showLoginIfNeeded();
				}
				if (loadingView != null) {
					loadingView.setStatus(LoadingView.STATUS_ERROR);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(this, "pg_meal_sug_detail");
		// onPageStart here is paired with onPageEnd in onPause for Umeng page timing.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		listView.setFocusable(false);
	}


	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
}
