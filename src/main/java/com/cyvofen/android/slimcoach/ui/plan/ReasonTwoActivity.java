/*
 * Asks for a bottle count on a wheel, with one activity serving four modes chosen by the
 * "whichview" extra: soda, white, red and beer. Each mode has its own field and answers-array
 * slot: soda uses slot 1, white slot 3, red slot 4 and beer slot 5. Wheel position i stands for i
 * + 1 bottles, and a stored 0 is replaced by a per-mode default before the wheel is positioned.
 * Next and Back first save the current mode's value into its slot, then pick the target screen
 * from mType and from whether the slot-0 list contains "2". onNewIntent re-reads the extras and
 * re-runs initViews on the same instance, which is why adding the wheel listener is guarded.
 */
package com.cyvofen.android.slimcoach.ui.plan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.utils.DataUtils;
import com.cyvofen.android.slimcoach.widget.pickerview.WheelListAdapter;
import com.cyvofen.android.slimcoach.widget.pickerview.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 饮酒
 * 
 */
public class ReasonTwoActivity extends ReasonActivityBase {

	/**
	 * Each count holds 1–30 once set; 0 means no answer has been loaded or chosen yet.
	 */
	int mDrinkValue;
	String mPreAnswer;
	String mType;
	List<Integer> mValues;
	List<String> mBottleValues = new ArrayList<String>();
	WheelView mWheelBottles;
	List<String> mPreAnswerSelectedIndexs;
	int mWhiteValue;
	int mRedValue;
	int mBearValue;
	/**
	 * initViews runs again on every onNewIntent, and this flag keeps that from adding a second
	 * change listener to the wheel.
	 */
	boolean mWheelListenerAdded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reason_two);
		ActManager.addActivityList(this);
		initBase();
		initResource();

		initVariables();
		initViews();
	}

	void initVariables() {
		mAnswerIndexes = getIntent().getStringArrayExtra("answers");
		mType = getIntent().getStringExtra("whichview");
		mValues = DataUtils.createIntList(1, 30, 1);
		// Counts are loaded only from a 9-slot array; empty slots leave a field at its previous
		// value, which is 0 on first creation.
		if (mAnswerIndexes != null && mAnswerIndexes.length == 9) {
			mPreAnswer = mAnswerIndexes[0];
			mPreAnswerSelectedIndexs = Arrays.asList(mPreAnswer.split(","));
			if (!TextUtils.isEmpty(mAnswerIndexes[1])) {
				mDrinkValue = Integer.parseInt(mAnswerIndexes[1]);
			}
			if (!TextUtils.isEmpty(mAnswerIndexes[3])) {
				mWhiteValue = Integer.parseInt(mAnswerIndexes[3]);
			}
			if (!TextUtils.isEmpty(mAnswerIndexes[4])) {
				mRedValue = Integer.parseInt(mAnswerIndexes[4]);
			}
			if (!TextUtils.isEmpty(mAnswerIndexes[5])) {
				mBearValue = Integer.parseInt(mAnswerIndexes[5]);
			}
		}
	}

	void initViews() {
		mBottleValues = DataUtils.changeToStringArray(mValues,
				getText(R.string.bottle).toString());
		mWheelBottles = (WheelView) findViewById(R.id.soda_bottle);
		mWheelBottles.setVisibleItems(3);
		mWheelBottles.setAdapter(new WheelListAdapter<String>(mBottleValues));
		// The listener reads the mType field each time the wheel changes, so one registration
		// follows whichever mode is current.
		if (!mWheelListenerAdded)
			mWheelBottles
				.addChangingListener(new com.cyvofen.android.slimcoach.widget.pickerview.OnWheelChangedListener() {
					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						// Wheel positions are zero-based, so position 4 stores 5 bottles.
						if ("soda".equals(mType))
							mDrinkValue = newValue + 1;
						else if ("white".equals(mType))
							mWhiteValue = newValue + 1;
						else if ("beer".equals(mType))
							mBearValue = newValue + 1;
						else if ("red".equals(mType))
							mRedValue = newValue + 1;
					}
				});
		mWheelListenerAdded = true;
		if ("soda".equals(mType)) {
			// A soda count of 0 defaults to 5, which puts the wheel at position 4; white, beer and
			// red below default to 1, 7 and 3.
			if (mDrinkValue == 0)
				mDrinkValue = 5;
			mWheelBottles.setCurrentItem(mDrinkValue - 1);
			mReasonBoldTv.setText(getText(R.string.reason_soda));
			mNextBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mAnswerIndexes[1] = String.valueOf(mDrinkValue);
					Intent intent = getIntent();
					intent.putExtra("answers", mAnswerIndexes);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// In soda mode, a "2" in slot 0 sends the user on to the drink-type page;
					// otherwise they skip to ReasonFourActivity.
					if (mPreAnswerSelectedIndexs.contains("2")) {
						intent.setClass(ReasonTwoActivity.this,
								ReasonThreeActivity.class);
						startActivity(intent);
					} else {
						intent.setClass(ReasonTwoActivity.this,
								ReasonFourActivity.class);
						startActivity(intent);
					}
				}
			});
		} else if ("white".equals(mType) || "beer".equals(mType)
				|| "red".equals(mType)) {
			if ("white".equals(mType)) {
				if (mWhiteValue == 0)
					mWhiteValue = 1;
				mWheelBottles.setCurrentItem(mWhiteValue - 1);
				mReasonBoldTv.setText(getText(R.string.reason_drink_white));
			} else if ("beer".equals(mType)) {
				if (mBearValue == 0)
					mBearValue = 7;
				mWheelBottles.setCurrentItem(mBearValue - 1);
				mReasonBoldTv.setText(getText(R.string.reason_drink_bear));
			} else if ("red".equals(mType)) {
				if (mRedValue == 0)
					mRedValue = 3;
				mWheelBottles.setCurrentItem(mRedValue - 1);
				mReasonBoldTv.setText(getText(R.string.reason_drink_red));
			}

			mNextBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("white".equals(mType)) {
						mAnswerIndexes[3] = String.valueOf(mWhiteValue);
					} else if ("red".equals(mType)) {
						mAnswerIndexes[4] = String.valueOf(mRedValue);
					} else if ("beer".equals(mType)) {
						mAnswerIndexes[5] = String.valueOf(mBearValue);
					}
					Intent intent = getIntent();
					intent.putExtra("answers", mAnswerIndexes);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// mType is never "soda" in this branch, so both arms of this test lead to
					// ReasonFourActivity.
					if (mPreAnswerSelectedIndexs.contains("2")) {
						if ("soda".equals(mType)) {
							intent.setClass(ReasonTwoActivity.this,
									ReasonThreeActivity.class);
						} else {
							intent.setClass(ReasonTwoActivity.this,
									ReasonFourActivity.class);
						}
					} else {
						intent.setClass(ReasonTwoActivity.this,
								ReasonFourActivity.class);
					}
					startActivity(intent);
				}
			});
		}
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackClick();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	};

	void onBackClick() {
		// The value shown is saved before leaving, so coming back to this mode puts the wheel
		// where the user left it.
		if ("soda".equals(mType)) {
			mAnswerIndexes[1] = String.valueOf(mDrinkValue);
		} else if ("white".equals(mType)) {
			mAnswerIndexes[3] = String.valueOf(mWhiteValue);
		} else if ("red".equals(mType)) {
			mAnswerIndexes[4] = String.valueOf(mRedValue);
		} else if ("beer".equals(mType)) {
			mAnswerIndexes[5] = String.valueOf(mBearValue);
		}
		Intent intent = getIntent();
		intent.putExtra("answers", mAnswerIndexes);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Soda mode always goes back to ReasonActivity; a drink mode goes back to
		// ReasonThreeActivity when slot 0 contains "2", and to ReasonActivity otherwise.
		if (mPreAnswerSelectedIndexs.contains("2")) {
			if ("soda".equals(mType)) {
				intent.setClass(ReasonTwoActivity.this, ReasonActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(ReasonTwoActivity.this,
						ReasonThreeActivity.class);
				startActivity(intent);
				// The slide runs opposite to the forward transition used by ReasonThreeActivity.
				overridePendingTransition(R.anim.slide_in_from_left,
						R.anim.slide_out_to_right);
			}
		} else {
			intent.setClass(ReasonTwoActivity.this, ReasonActivity.class);
			startActivity(intent);
		}
	}

	/* 将intent信息传递到本页 */
	protected void onNewIntent(android.content.Intent intent) {
		super.onNewIntent(intent);
		// The stored intent is replaced before initVariables runs, so mType and the counts come
		// from the new extras.
		setIntent(intent);
		initVariables();
		initViews();
	};

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
