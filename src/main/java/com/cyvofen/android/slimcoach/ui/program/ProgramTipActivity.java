/*
 * Shows a single tip screen whose header, two texts and image depend on the tip_type and tip_index
 * extras. onCreate reads both extras, then init chooses the content by type. The pause and resume
 * overrides report the screen to MobclickAgent analytics.
 */
package com.cyvofen.android.slimcoach.ui.program;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.ActivityBase;

/**
 * @Description: 计划:tip
 */
public class ProgramTipActivity extends ActivityBase {
	/**
	 * Values of the tip_type extra; 7 is not used here.
	 */
	public static final int BREAKFAST_TIP = 1;
	public static final int LUNCH_TIP = 2;
	public static final int ADD_TIP = 3;
	public static final int DINNER_TIP = 4;
	public static final int SPORT_TIP = 5;
	public static final int PROGRAM_TIP = 6;
	public static final int WEIGHT_TIP = 8;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_program_tip);
		// Both extras default to -1. Meal tips use the index directly in a string array, so
		// callers must pass a valid index or the lookup throws.
		mTipType = getIntent().getIntExtra("tip_type", -1);
		mIndex = getIntent().getIntExtra("tip_index", -1);
		init();
	}

	private int mTipType;
	private int mIndex; // 使用的第几条Tip

	private void init() {
		initBase(); // 初始化头部显示
		TextView mTipOne = (TextView) findViewById(R.id.program_tip_one);
		ImageView mTipImg = (ImageView) findViewById(R.id.program_tip_img);
		TextView mTipTwo = (TextView) findViewById(R.id.program_tip_two);
		// An unknown type leaves the views as the layout and initBase set them.
		switch (mTipType) {
			case BREAKFAST_TIP:
				mHeadTv.setText("Tip:"
					+ getResources().getStringArray(R.array.breakfast_tip)[mIndex]);
				mTipOne.setText(getString(R.string.breakfast_tip_text1));
				mTipImg.setImageResource(R.drawable.loading_img);
				mTipTwo.setText(getString(R.string.breakfast_tip_text2));
				break;
			case LUNCH_TIP:
				mHeadTv.setText("Tip:"
					+ getResources().getStringArray(R.array.lunch_tip)[mIndex]);
				mTipOne.setText(getString(R.string.lunch_tip_text1));
				mTipImg.setImageResource(R.drawable.loading_img);
				mTipTwo.setText(getString(R.string.lunch_tip_text2));
				break;
			case ADD_TIP:
				mHeadTv.setText("Tip:"
					+ getResources().getStringArray(R.array.add_tip)[mIndex]);
				mTipOne.setText(getString(R.string.add_tip_text1));
				mTipImg.setImageResource(R.drawable.loading_img);
				mTipTwo.setText(getString(R.string.add_tip_text2));
				break;
			case DINNER_TIP:
				mHeadTv.setText("Tip:"
					+ getResources().getStringArray(R.array.dinner_tip)[mIndex]);
				mTipOne.setText(getString(R.string.dinner_tip_text1));
				mTipImg.setImageResource(R.drawable.loading_img);
				mTipTwo.setText(getString(R.string.dinner_tip_text2));
				break;
			case SPORT_TIP:
				// Only 0 selects the first sport tip; any other index, -1 included, selects the
				// second one with texts 3 and 4.
				if (mIndex == 0) {
					mHeadTv.setText("Tip1:"
						+ getResources()
						.getStringArray(R.array.sport_tip)[0]);
					mTipOne.setText(getString(R.string.sport_tip_text1));
					mTipImg.setImageResource(R.drawable.loading_img);
					mTipTwo.setText(getString(R.string.sport_tip_text2));
				} else {
					mHeadTv.setText("Tip2:"
						+ getResources()
							.getStringArray(R.array.sport_tip)[1]);
					mTipOne.setText(getString(R.string.sport_tip_text3));
					mTipImg.setImageResource(R.drawable.loading_img);
					mTipTwo.setText(getString(R.string.sport_tip_text4));
				}
				break;
			case PROGRAM_TIP:
				// The program tip uses a fixed title and ignores mIndex.
				mHeadTv.setText("Tip:"
					+ getString(R.string.program_tip_title));
				mTipOne.setText(getString(R.string.program_tip_text1));
				mTipImg.setImageResource(R.drawable.loading_img);
				mTipTwo.setText(getString(R.string.program_tip_text2));
				break;
			case WEIGHT_TIP:
				// Joins three notices, separated by blank lines, into the first text. The image
				// and second text stay as in the layout.
				mHeadTv.setText(getString(R.string.weight_conditions));
				mTipOne.setText(getString(R.string.weight_notice_1_title) + "\n\n"
								+ getString(R.string.weight_notice_2_title) + "\n\n"
								+ getString(R.string.weight_notice_3_title));
			default:
				break;
		}
	}

	protected void onResume() {
		super.onResume();
		// Each onResume report is paired with the one in onPause, so the analytics session for
		// this screen is timed.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
