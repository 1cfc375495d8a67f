/*
 * Runs the multi-select "reason" screen: it reads the shared answers array from the launching
 * intent and shows the labels from R.array.reason_six in a checkbox list. Taps are written into
 * mSelectedStatus, where the last row excludes every other row, and Next is enabled only while
 * some row is checked. Next and Back both store encodeOptions(mSelectedStatus) in slot 8 of the
 * array and carry the array on. Next goes to ReasonResultActivity and Back goes to
 * ReasonFiveActivity. Because both use CLEAR_TOP | SINGLE_TOP, a screen already on the stack is
 * reused, and onNewIntent re-runs initVariables and initViews with the new extras.
 */
package com.cyvofen.android.slimcoach.ui.plan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.adapter.ReasonItemAdapter;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;

/**
 * 缺乏运动
 */
public class ReasonSixActivity extends ReasonActivityBase {

	/**
	 * Written as the "fromview" extra, so the result screen can tell it was reached from this
	 * page.
	 */
	public static final String PAGE_TAG = "ReasonSix";

	ReasonItemAdapter mReasonItemAdapter;
	SparseBooleanArray mSelectedStatus;
	String[] mLabels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reason);
		ActManager.addActivityList(this);
		initBase();
		initResource();

		initVariables();
		initViews();
	}

	void initVariables() {
		mLabels = getResources().getStringArray(R.array.reason_six);
		mAnswerIndexes = getIntent().getStringArrayExtra("answers");
		mReasonItemAdapter = new ReasonItemAdapter(this, 9, mLabels,
				mAnswerIndexes);
		// The click handler writes here and encodeOptions reads it on Next and Back, so this map
		// is the page's only record of the selection.
		mSelectedStatus = mReasonItemAdapter.getSelectedStatus();
	}

	void initViews() {

		mReasonBoldTv.setText(getText(R.string.reason_sports));

		mListview.setAdapter(mReasonItemAdapter);
		mListview.setItemsCanFocus(false);
		mListview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ReasonItemAdapter.ViewHolder vHollder = (ReasonItemAdapter.ViewHolder) view
						.getTag();
				// 改变CheckBox的状态
				vHollder.checkbox.toggle();
				// 将CheckBox的选中状况记录下来
				boolean isCurrentChecked = vHollder.checkbox.isChecked();
				// 调整选定条目
				mSelectedStatus.put(position, isCurrentChecked);
				// The last row is exclusive. With 5 rows and rows 0 and 2 checked, checking row 4
				// clears rows 0–3, and checking any other row clears row 4.
				if (position == mListview.getCount() - 1) {
					if (isCurrentChecked) {
						for (int i = 0; i < mListview.getCount() - 1; i++)
							mSelectedStatus.put(i, false);
					}
				} else {
					if (isCurrentChecked)
						mSelectedStatus.put(mListview.getCount() - 1, false);
				}
				// 刷新布局
				mReasonItemAdapter.notifyDataSetChanged();
				// temp counts the rows before the first checked one. With 5 rows and only row 3
				// checked, temp ends at 3 and Next is enabled; if nothing is checked, temp reaches
				// 5 and Next is disabled.
				int temp = 0;
				for (int j = 0; j < mListview.getCount(); j++) {
					if (mSelectedStatus.get(j))
						break;
					temp++;
				}
				if (temp >= mListview.getCount()) {
					mNextBt.setEnabled(false);
				} else {
					mNextBt.setEnabled(true);
				}
			}

		});

		mNextBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAnswerIndexes[8] = encodeOptions(mSelectedStatus);
				// If the encoded answer is empty, the user stays on this page and a toast is shown
				// instead.
				if (!TextUtils.isEmpty(mAnswerIndexes[8])) {
					Intent intent = getIntent();
					intent.putExtra("answers", mAnswerIndexes);
					// A "ReasonAnalysis" origin is kept as it is; any other origin is overwritten
					// with this page's tag.
					if (!"ReasonAnalysis".equals(intent
							.getStringExtra("fromview"))) {
						intent.putExtra("fromview", PAGE_TAG);
					}
					intent.setClass(ReasonSixActivity.this,
							ReasonResultActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				} else {
					ToastManager.show(ReasonSixActivity.this,
							R.string.option_shoushou);
				}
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
		// Replacing the stored intent lets initVariables read the new extras instead of those from
		// the first launch.
		setIntent(intent);
		initVariables();
		initViews();
	};

	/* 按下返回按钮 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key takes the same path as the on-screen back button, so the answer is
		// saved either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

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

	void onBackClick() {
		// The selection is encoded even when going back, so this page's answer travels in the
		// array to earlier pages.
		mAnswerIndexes[8] = encodeOptions(mSelectedStatus);
		Intent intent = getIntent();
		intent.putExtra("answers", mAnswerIndexes);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(this, ReasonFiveActivity.class);
		startActivity(intent);
	}
}
