/*
 * Shows a result screen after a weight entry, comparing the new weight with the user's starting
 * weight and with the previous weight. The date, current weight and optional previous weight come
 * from the intent. The starting and target weights come from the logged-in user in checkAutoLogin,
 * and onResume retries that step while they are still missing. createPasswordTipDialog sets the
 * comparison texts, the image and the button behaviour, and sends an analytics event.
 * updateRacetrack animates a cursor and a filled track whose length shows how far the user has
 * come from the starting weight toward the target.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import api.RecordSyncManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Handles clicks on its own share and close buttons through onClick.
 */
public class WeightInspireActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	public static final String TAG = WeightInspireActivity.class.getSimpleName();

	private ImageView inspireImage;
	private TextView initWeightView;
	private TextView currentWeightView;
	private TextView targetWeightView;
	private TextView compareOriginalView;
	private TextView comparePreviousView;
	private TextView shareButton;
	private TextView closeButton;
	public String weightDate;
	public Float weightValue;
	public Float originWeight;
	public Float targetWeight;
	public Float previousWeight;
	/**
	 * Positive means weight was lost: a starting weight of 70 and a current weight of 65 give 5.
	 */
	public float diffFromOriginal;
	public float diffFromPrevious;
	private ImageView cursorImage;
	private ImageView racetrackBaseImage;
	private ImageView racetrackFullImage;

	/**
	 * Only the date, previous and current weights are passed; the starting and target weights are
	 * read from the user later.
	 */
	public static void start(Context context, String date, float previous, float current) {
		Intent intent = new Intent(context, WeightInspireActivity.class);
		intent.putExtra(EXTRA_WEIGHT_DATE, date);
		intent.putExtra(EXTRA_WEIGHT_PREVIOUS, previous);
		intent.putExtra(EXTRA_WEIGHT_VALUE, current);
		context.startActivity(intent);
	}

	public static final String EXTRA_WEIGHT_DATE = "weight_date";
	public static final String EXTRA_WEIGHT_VALUE = "weight_value";
	public static final String EXTRA_WEIGHT_ORIGIN = "weight_origin";
	public static final String EXTRA_WEIGHT_TARGET = "weight_target";
	public static final String EXTRA_WEIGHT_PREVIOUS = "weight_previous";

	@Override
	protected void initData() {
		super.initData();
		Intent intent = getIntent();
		weightDate = intent.getStringExtra(EXTRA_WEIGHT_DATE);
		// A missing previous weight defaults to 0, and checkAutoLogin treats any value below 20 as
		// unknown.
		previousWeight = intent.getFloatExtra(EXTRA_WEIGHT_PREVIOUS, 0f);
		weightValue = intent.getFloatExtra(EXTRA_WEIGHT_VALUE, 0f);
		// Current weights under 20 close the screen.
		if (weightValue < 20f) {
			finish();
		}
	}

	@Override
	protected void saveState(Bundle outState) {
		super.saveState(outState);
		outState.putString(EXTRA_WEIGHT_DATE, weightDate);
		outState.putFloat(EXTRA_WEIGHT_VALUE, weightValue);
		// The starting and target weights stay null until user data is loaded, so they are saved
		// only when set; restoreState checks containsKey and leaves them null otherwise.
		if (originWeight != null)
			outState.putFloat(EXTRA_WEIGHT_ORIGIN, originWeight);
		if (targetWeight != null)
			outState.putFloat(EXTRA_WEIGHT_TARGET, targetWeight);
		outState.putFloat(EXTRA_WEIGHT_PREVIOUS, previousWeight);
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {
		super.restoreState(savedInstanceState);
		weightDate = savedInstanceState.getString(EXTRA_WEIGHT_DATE);
		weightValue = savedInstanceState.getFloat(EXTRA_WEIGHT_VALUE);
		if (savedInstanceState.containsKey(EXTRA_WEIGHT_ORIGIN))
			originWeight = savedInstanceState.getFloat(EXTRA_WEIGHT_ORIGIN);
		if (savedInstanceState.containsKey(EXTRA_WEIGHT_TARGET))
			targetWeight = savedInstanceState.getFloat(EXTRA_WEIGHT_TARGET);
		previousWeight = savedInstanceState.getFloat(EXTRA_WEIGHT_PREVIOUS);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_weight_inspire);

		racetrackBaseImage = (ImageView) findViewById(R.id.iv_home_racetrack_base);
		racetrackFullImage = (ImageView) findViewById(R.id.iv_home_racetrack_full);
		cursorImage = (ImageView) findViewById(R.id.iv_cursor);
		initWeightView = (TextView) findViewById(R.id.tv_init_weight);
		currentWeightView = (TextView) findViewById(R.id.tv_current_weight);
		targetWeightView = (TextView) findViewById(R.id.tv_target_weight);
		compareOriginalView = (TextView) findViewById(R.id.tv_compare_to_original_weight);
		comparePreviousView = (TextView) findViewById(R.id.tv_compare_to_previous_weight);
		inspireImage = (ImageView) findViewById(R.id.iv_inspire);
		shareButton = (TextView) findViewById(R.id.btn_share);
		closeButton = (TextView) findViewById(R.id.btn_close);
		// checkAutoLogin runs first because updateRacetrack does nothing until targetWeight is
		// set.
		checkAutoLogin();
		updateRacetrack();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While the target weight is still missing the data is fetched again; otherwise only the
		// cursor animation, stopped in onPause, restarts.
		if (targetWeight == null) {
			checkAutoLogin();
			updateRacetrack();
		} else {
			((AnimationDrawable) cursorImage.getDrawable()).start();
		}
	}

	private void checkAutoLogin() {
		if (targetWeight == null) {
			// Unless getUserInfoState() returns 2457, this returns without data, leaving the
			// weights null for a later onResume.
			if (AppRoot.getUserInfoState() != 2457) {
				return;
			}
			User userInfo = AppRoot.getUser();
			originWeight = userInfo.getWeight();
			targetWeight = userInfo.getTargetWeight();
			// An unknown previous weight comes from the user's starting weight when the user's
			// date string contains weightDate, and otherwise from the recorded weight of the day
			// before.
			if (previousWeight < 20f) {
				if (TimeUtils.getUserDate(userInfo).contains(weightDate)) {
					previousWeight = originWeight;
				} else {
					previousWeight = RecordSyncManager.getInstance().getWeightOn(
							TimeUtils.addDays(weightDate, -1));
				}
			}
		}
		// Runs whenever the weights are available, so the analytics event is sent then.
		createPasswordTipDialog();
	}

	private void createPasswordTipDialog() {
		// Example: starting 70, current 65, previous 66 give 5 below the start and 1 below the
		// previous weight, which selects the congratulation case and type "up".
		diffFromOriginal = originWeight - weightValue;
		diffFromPrevious = previousWeight - weightValue;

		if (diffFromOriginal >= 0)
			compareOriginalView.setText(getString(
					R.string.weight_inspire_light_than_original_weight,
					NumberUtils.formatFloat(diffFromOriginal)));
		else
			compareOriginalView.setText(getString(
					R.string.weight_inspire_heavy_than_original_weight,
					NumberUtils.formatFloat(Math.abs(diffFromOriginal))));

		Map<String, String> properties = new HashMap<String, String>();
		// A weight counts as the same when NumberUtils.formatFloat renders the difference as "0",
		// so a difference that formats to zero falls here.
		if ("0".equals(NumberUtils.formatFloat(diffFromPrevious))) {
			comparePreviousView.setText(R.string.weight_inspire_same);

			inspireImage.setImageResource(R.drawable.ic_weight_inspire_fighting);
			shareButton.setText(R.string.weight_inspire_come_on);
			shareButton.setOnClickListener(this);

			// In this case and when the weight went up, the close button is hidden and disabled,
			// and the share button only closes the screen.
			closeButton.setVisibility(View.INVISIBLE);
			closeButton.setEnabled(false);

			properties.put("type", "down");
		} else if (diffFromPrevious > 0) {
			comparePreviousView.setText(getString(R.string.weight_inspire_lighter,
					NumberUtils.formatFloat(diffFromPrevious)));

			inspireImage
					.setImageResource(R.drawable.ic_weight_inspire_congratulation);
			shareButton.setOnClickListener(this);
			shareButton.setText(R.string.weight_inspire_share);

			// The close button gets a listener only in the lighter case.
			closeButton.setOnClickListener(this);
			properties.put("type", "up");
		} else {
			comparePreviousView.setText(getString(R.string.weight_inspire_heavyer,
					NumberUtils.formatFloat(Math.abs(diffFromPrevious))));
			
			inspireImage.setImageResource(R.drawable.ic_weight_inspire_fighting);
			shareButton.setText(R.string.weight_inspire_come_on);
			shareButton.setOnClickListener(this);

			closeButton.setVisibility(View.INVISIBLE);
			closeButton.setEnabled(false);

			properties.put("type", "down");
		}
		// Sends "pg_wtmark_ok" with type "up" for a loss and "down" for a gain or the same weight.
		MobclickAgent
		.onEvent(WeightInspireActivity.this,
				"pg_wtmark_ok", properties);
	}

	@Override
	protected void onPause() {
		super.onPause();
		((AnimationDrawable) cursorImage.getDrawable()).stop();
	}

	private void updateRacetrack() {
		// Does nothing until the starting and target weights are loaded.
		if (targetWeight == null)
			return;
		((AnimationDrawable) cursorImage.getDrawable()).start();
		initWeightView.setText(NumberUtils.formatFloat(originWeight));
		targetWeightView.setText(NumberUtils.formatFloat(targetWeight));
		currentWeightView.setText(String.format(Locale.CHINA, "%skg",
				NumberUtils.formatFloat(weightValue)));
		// The filled track shows only when the current weight is below the starting weight.
		if (Float.compare(originWeight, weightValue) > 0) {
			racetrackFullImage.setVisibility(View.VISIBLE);
			// Example: starting 70, target 60, current 65 give a ratio of 0.5; with a 400px track
			// the shift is 200, the 40px cursor slides to 160, and the filled track, 200 wide,
			// slides in from -200. Past the target the ratio is capped at 1.
			float radio = ((originWeight - weightValue))
					/ ((originWeight - targetWeight));
			radio = Math.min(radio, 1f);
			float shift = radio * racetrackBaseImage.getDrawable()
					.getIntrinsicWidth();

			// A shift no wider than the cursor hides the filled track instead.
			if (shift > cursorImage.getDrawable().getIntrinsicWidth()) {
				// 夹子平移
				translateImage(0,
						shift - cursorImage.getDrawable().getIntrinsicWidth(),
						cursorImage);
				// 实心跑道延伸
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) racetrackFullImage
						.getLayoutParams();
				params.width = (int) (shift);
				racetrackFullImage.setLayoutParams(params);
				// 实心跑道平移
				translateImage(-shift, 0, racetrackFullImage);

				TranslateAnimation anim = new TranslateAnimation(-shift, 0, 0, 0);
				anim.setDuration(1000);
				anim.setFillAfter(true);
				racetrackFullImage.startAnimation(anim);
			} else {
				racetrackFullImage.setVisibility(View.GONE);
			}
		} else {
			racetrackFullImage.setVisibility(View.GONE);
		}

	}

	/**
	 * Slides a view horizontally over one second; when the animation ends, the view is laid out at
	 * the moved position with its drawable's intrinsic size and the animation is cleared, so it
	 * stays there.
	 */
	public void translateImage(final float fromX, final float toX,
			final ImageView imageView) {
		TranslateAnimation anim = new TranslateAnimation(fromX, toX, 0, 0);

		anim.setDuration(1000);
		anim.setFillAfter(true);// 保持动画效果，不然动画结束后会回到原位置
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				int left = imageView.getLeft() + (int) (toX - fromX);
				int top = imageView.getTop();
				int width = imageView.getDrawable().getIntrinsicWidth();
				int height = imageView.getDrawable().getIntrinsicHeight();
				imageView.clearAnimation();
				imageView.layout(left, top, left + width, top + height);
			}
		});
		imageView.startAnimation(anim);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share:
			// Only the lighter case, where close is visible, opens the share screen; it passes an
			// empty text for the starting-weight difference when the user is heavier than at the
			// start. Every click then closes this screen.
			if (closeButton.getVisibility() == View.VISIBLE) {
				MobclickAgent.onEvent(WeightInspireActivity.this, "btn_wtmark_share");
				WeightShareActivity.start(this, (diffFromOriginal < 0 ? "" : NumberUtils.formatFloat(diffFromOriginal)), NumberUtils.formatFloat(diffFromPrevious));
			
			}
			finish();
			break;
		case R.id.btn_close:
			finish();
			break;
		}
	}
}
