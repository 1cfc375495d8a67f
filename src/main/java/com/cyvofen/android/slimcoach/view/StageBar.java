/*
 * Shows which of four plan stages a day falls in, as a bar of four radio buttons. init inflates
 * the layout and disables the group and every button, so only code can change the selection.
 * updateStage or setCheckedStage checks one button, and the group's listener then builds a label
 * from a Stage. updateStageState widens, fades and relabels the checked button and restores the
 * others to plain numbers.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.task.Stage;
import com.cyvofen.android.slimcoach.data.UserInfo;

public class StageBar extends LinearLayout implements RadioGroup.OnCheckedChangeListener {

	private static final String TAG = "StageBar";
	
	Context mContext;
	
	RadioGroup mRadioGroup;

	/**
	 * Parallel to stageIds: index i holds the button for stage i + 1, filled by init.
	 */
	private RadioButton[] btnItems = new RadioButton[4];
	
	private int[] stageIds = new int[]{R.id.stage_1, R.id.stage_2, R.id.stage_3, R.id.stage_4};
	
	public StageBar(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	public StageBar(Context context, AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
		init();
	}
	
	/**
	 * Must run before any other method, since every method reads the buttons and group it fills
	 * without a null check.
	 */
	void init() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.stage_bar, this);
		
		mRadioGroup = (RadioGroup) view.findViewById(R.id.stage_group);
		int count = stageIds.length;
		for(int i = 0; i < count; i++) {
			btnItems[i] = (RadioButton) view.findViewById(stageIds[i]);
			btnItems[i].setEnabled(false);
			btnItems[i].setText(String.valueOf(i+1));
			// Unchecked buttons show their number at 45 percent background opacity, the same state
			// updateStageState restores.
			setAlpha(btnItems[i],45);
		}
		mRadioGroup.setOnCheckedChangeListener(this);
		mRadioGroup.setEnabled(false);
	}
	
	public void updateStage(int dayId) {
		int stageId = UserInfo.get().getStageId(dayId);
		setCheckedStage(stageId);
	}
	
	public void setCheckedStage(int stageId) {
		// Ids outside 1..4 fall back to stage 1: 0 or 5 checks btnItems[0], while 3 checks
		// btnItems[2].
		if(stageId <= 0 || stageId >= 5) {
			Log.i(TAG, "invalid stage Id =" + stageId);
			btnItems[0].setChecked(true);
		} else {
			// Checking a button through its RadioGroup triggers onCheckedChanged only when the
			// checked id actually changes, so re-checking the current stage does not rebuild its
			// label.
			btnItems[stageId - 1].setChecked(true);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		Stage stage = null;
		String info ;
		// Only the last stage's label leaves out a day count; stages 1 to 3 format both the stage
		// id and Stage.getDays() into the label.
		if (checkedId == R.id.stage_4) {// 最后一个
			stage = new Stage(mContext, 4);
			info = mContext.getString(R.string.schedule_stage, stage.getId());
		} else {// 其他三个
			switch (checkedId) {
			case R.id.stage_1:
				stage = new Stage(mContext, 1);
				break;
			case R.id.stage_2:
				stage = new Stage(mContext, 2);
				break;
			case R.id.stage_3:
				stage = new Stage(mContext, 3);
				break;
			}
			info = mContext.getString(R.string.schedule_stage_day, stage.getId(), stage.getDays());
		}

		updateStageState(checkedId, info);
	}
	
	/**
	 * Walks all four buttons so that exactly the checked one carries the long label and the rest
	 * go back to their numbers.
	 */
	void updateStageState(int checkedViewId, String info) {
		
		for(int i = 0; i < stageIds.length; i++) {
			RadioButton rb = btnItems[i];
			if(checkedViewId == stageIds[i]) {
				// The checked button gets weight 0.4 against 1 for the others, right-aligned text
				// with medium-margin padding, and 25 percent background opacity.
				setWeight(rb, 0.4f);
				setAlpha(rb,25);
				rb.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
				int right = mContext.getResources().getDimensionPixelSize(R.dimen.margin_medium);
				rb.setPadding(0, 0, right, 0);
				rb.setText(info);
			} else {
				setAlpha(rb,45);
				setWeight(rb, 1f);
				rb.setPadding(0, 0, 0, 0);
				rb.setGravity(Gravity.CENTER);
				rb.setText(String.valueOf(i + 1));
			}
		}
	}
	
	private void setWeight(RadioButton rb, float weight) {
		
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, weight);
		rb.setLayoutParams(params);
	}

	@SuppressWarnings("deprecation")
	private void setAlpha(RadioButton rb, int alpha) { 
		// Converts a percentage to the 0..255 drawable range with integer division, so 45 becomes
		// 45*255/100 = 114 and 25 becomes 63.
		rb.getBackground().setAlpha(alpha*255/100);
	}
}
