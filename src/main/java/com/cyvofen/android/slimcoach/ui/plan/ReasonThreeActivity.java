/*
 * Asks for the drink type with one radio choice among white, red and beer, stored as index 0, 1 or
 * 2 in slot 2 of the shared answers array. Next always moves on to ReasonTwoActivity, with
 * "whichview" naming the chosen type so that screen asks for the matching quantity. Back looks at
 * slot 0, a comma-separated list: if it holds "3", it returns to ReasonTwoActivity in "soda" mode;
 * otherwise it returns to ReasonActivity. onNewIntent re-reads the intent and rebuilds the views,
 * so a reused instance shows the latest answers.
 */
package com.cyvofen.android.slimcoach.ui.plan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.manager.ActManager;

import java.util.Arrays;
import java.util.List;

/**
 * 酒水类别
 * 
 */
public class ReasonThreeActivity extends ReasonActivityBase {

	/**
	 * -1 means slot 2 held no answer.
	 */
	int mSelectedIndex;
	String mPreAnswer;
	List<String> mPreAnswerSelectedIndexs;

	RadioGroup mRgrpType;
	RadioButton mRbtnWhite, mRbtnRed, mRbtnBeer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reason_three);
		ActManager.addActivityList(this);
		initBase();
		initResource();

		initVariables();
		initViews();
	}

	void initVariables() {
		mSelectedIndex = -1;
		mAnswerIndexes = getIntent().getStringArrayExtra("answers");
		// Slot 0 and slot 2 are read only when the array has exactly 9 slots; otherwise
		// mPreAnswerSelectedIndexs stays unset and mSelectedIndex stays -1.
		if (mAnswerIndexes != null && mAnswerIndexes.length == 9) {
			mPreAnswer = mAnswerIndexes[0];
			// Slot 0 is split on commas, so "0,2,3" becomes ["0","2","3"], and back navigation
			// tests it with contains.
			mPreAnswerSelectedIndexs = Arrays.asList(mPreAnswer.split(","));
			if (!TextUtils.isEmpty(mAnswerIndexes[2])) {
				mSelectedIndex = Integer.parseInt(mAnswerIndexes[2]);
			}
		}
	}

	void initViews() {
		mRgrpType = (RadioGroup) findViewById(R.id.drink_rg);
		mRbtnWhite = (RadioButton) mRgrpType.findViewById(R.id.drink_white);
		mRbtnRed = (RadioButton) mRgrpType.findViewById(R.id.drink_red);
		mRbtnBeer = (RadioButton) mRgrpType.findViewById(R.id.drink_beer);
		mReasonBoldTv.setText(getText(R.string.reason_drink));
		// With no earlier answer the default is beer, the same choice the switch below falls back
		// to.
		if (mSelectedIndex == -1)
			mRbtnBeer.setChecked(true);
		else if (mSelectedIndex == 0)
			mRbtnWhite.setChecked(true);
		else if (mSelectedIndex == 1)
			mRbtnRed.setChecked(true);
		else if (mSelectedIndex == 2)
			mRbtnBeer.setChecked(true);

		mNextBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String drinkType = "";
				// If no button is checked, the default case stores index 2 with type "beer".
				switch (mRgrpType.getCheckedRadioButtonId()) {
				case R.id.drink_white:
					mSelectedIndex = 0;
					drinkType = "white";
					break;
				case R.id.drink_red:
					mSelectedIndex = 1;
					drinkType = "red";
					break;
				case R.id.drink_beer:
					mSelectedIndex = 2;
					drinkType = "beer";
					break;
				default:
					mSelectedIndex = 2;
					drinkType = "beer";
					break;
				}
				// The index is stored as text, so choosing red puts "1" in slot 2, and
				// initVariables parses it back when this page is shown again.
				mAnswerIndexes[2] = String.valueOf(mSelectedIndex);
				Intent intent = getIntent();
				intent.putExtra("answers", mAnswerIndexes);
				intent.putExtra("whichview", drinkType);
				intent.setClass(ReasonThreeActivity.this,
						ReasonTwoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_from_right,
						R.anim.slide_out_to_left);
			}
		});

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackClick();
			}
		});
	}

	/* 将intent信息传递到本页 */
	protected void onNewIntent(android.content.Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		initVariables();
		initViews();
	};

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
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

	/* 按下返回按钮 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	void onBackClick() {
		Intent intent = getIntent();
		intent.putExtra("answers", mAnswerIndexes);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Because CLEAR_TOP | SINGLE_TOP is set, an existing instance of the target receives this
		// intent through onNewIntent.
		if (mPreAnswerSelectedIndexs.contains("3")) {
			intent.putExtra("whichview", "soda");
			intent.setClass(this, ReasonTwoActivity.class);
		} else {
			intent.setClass(this, ReasonActivity.class);
		}
		startActivity(intent);
	}
}
