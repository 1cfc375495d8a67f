/*
 * Second habit survey screen: it receives the code built so far as the "answer" extra, shows five
 * check bars sharing one BarManager, and enables Next once any bar is checked. On Next,
 * collectAnswer appends one code per checked bar to that earlier code, and goNext forwards the
 * result to HabitSurveyQ3Activity only when something is checked. The earlier code is saved and
 * restored with the instance state, and the action bar's left button acts as Back.
 */
package com.cyvofen.android.slimcoach.ui.view.guide;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CompoundButton;
import android.view.View;
import listener.EmptyActionBarListener;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.BarManager;
import com.cyvofen.android.slimcoach.ui.widget.CheckBar;
import com.cyvofen.android.slimcoach.util.FormulaUtils;

public class HabitSurveyQ2Activity extends BaseFragmentActivity {
	
	private CheckBar checkBox1;
	private CheckBar checkBox2;
	private CheckBar checkBox3;
	private CheckBar checkBox4;
	private CheckBar checkBox5;
	private BarManager manager;
	private String[] options;
	private boolean[] selected;
	/**
	 * The code carried in from question 1; it is never changed here, only extended into answer.
	 */
	private String previousAnswer;
	private String answer;
	private ActionBar actionBar;
	
	private CompoundButton.OnCheckedChangeListener checkedListener = 
			new HabitSurveyQ2CheckedListener(this);
	
	final void goNext() {
		collectAnswer();
		// Unchecking every bar leaves Next enabled, so this guard is what keeps an empty answer
		// from moving on.
		if (manager.hasChecked()) {
			Intent intent = new Intent(HabitSurveyQ2Activity.this, HabitSurveyQ3Activity.class);
			intent.putExtra("answer", answer);
			startActivity(intent);
		}
	}
	
	@Override
	protected void restoreState(Bundle savedInstanceState) {
		 // Only previousAnswer is kept; answer and selected are rebuilt from the check bars on the
		 // next press.
		 previousAnswer = savedInstanceState.getString("answer");
	}
	
	@Override
	protected void saveState(Bundle outState) {
		outState.putString("answer", previousAnswer);
	}
	
	@Override
	protected void initBeforeData() {
		previousAnswer = getIntent().getStringExtra("answer");
	}
	@Override
	protected void initView() {
		setContentView(R.layout.activity_habit_survey_q2);
		initActionBar();
		initCheckBars();
		initNextButton();
	}
	@Override
	protected void initData() {
		// Needs at least five entries, since initCheckBars reads indexes 0 to 4.
		options = resources.getStringArray(R.array.habit_survey_q2);
	}

	/**
	 * 初始化ActionBar
	 */
	public void initActionBar() {
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		// The left action bar button behaves exactly like the system Back key.
		actionBar.setActionBarListener(new HabitSurveyQ2ActionBarListener(this));
	}
	/**
	 * 初始化复选框
	 */
	public void initCheckBars() {
		checkBox1 = (CheckBar) findViewById(R.id.cb_1);
		checkBox2 = (CheckBar) findViewById(R.id.cb_2);
		checkBox3 = (CheckBar) findViewById(R.id.cb_3);
		checkBox4 = (CheckBar) findViewById(R.id.cb_4);
		checkBox5 = (CheckBar) findViewById(R.id.cb_5);
		manager = new BarManager();
		checkBox1.setLeftText(options[0]);
		checkBox1.setManager(manager);
		checkBox2.setLeftText(options[1]);
		checkBox2.setManager(manager);
		checkBox3.setLeftText(options[2]);
		checkBox3.setManager(manager);
		checkBox4.setLeftText(options[3]);
		checkBox4.setManager(manager);
		checkBox5.setLeftText(options[4]);
		checkBox5.setManager(manager);
		checkBox5.setOnlyBox(true);
		
		checkBox1.getCheckBox().setOnCheckedChangeListener(checkedListener);
		checkBox2.getCheckBox().setOnCheckedChangeListener(checkedListener);
		checkBox3.getCheckBox().setOnCheckedChangeListener(checkedListener);
		checkBox4.getCheckBox().setOnCheckedChangeListener(checkedListener);
		checkBox5.getCheckBox().setOnCheckedChangeListener(checkedListener);
	}
	
	public void initNextButton() {
		Button nextButton = (Button)findViewById(R.id.btn_next);
		nextButton.setOnClickListener(new HabitSurveyQ2NextListener(this));
	}
		
	/**
	 * 根据选中项生成答案编码
	 */
	public void collectAnswer() {
		selected = manager.getCheckedStates();
		// Cleared so a repeated press does not append onto the result of an earlier press.
		answer = null;
		
		for (int i = 0; i < 5; i++) {
			if (selected[i]) {
				// The first checked bar extends the code from question 1, and later ones extend
				// that result; checking bars 2 and 4 appends (7, 10, 1) to previousAnswer and then
				// (7, 12, 1). With nothing checked, answer stays null.
				if (answer == null) {
					answer = FormulaUtils.appendCodeTriple(previousAnswer, 7, i + 9, 1);
				} else {
					answer = FormulaUtils.appendCodeTriple(answer, 7, i + 9, 1);
				}
			}
		}
	}

	/**
	 * 勾选一项后下一步按钮可用（只开不关，下一步时再检查是否有勾选）
	 */
	private static class HabitSurveyQ2CheckedListener implements CompoundButton.OnCheckedChangeListener {
		private final HabitSurveyQ2Activity activity;

		HabitSurveyQ2CheckedListener(HabitSurveyQ2Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				// Only ever enables Next; goNext checks for a selection again before moving on.
				activity.findViewById(R.id.btn_next).setEnabled(true);
			}
		}
	}

	private static class HabitSurveyQ2NextListener implements View.OnClickListener {
		private final HabitSurveyQ2Activity activity;

		HabitSurveyQ2NextListener(HabitSurveyQ2Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.goNext();
		}
	}

	private static class HabitSurveyQ2ActionBarListener extends EmptyActionBarListener {
		private final HabitSurveyQ2Activity activity;

		HabitSurveyQ2ActionBarListener(HabitSurveyQ2Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onLeftBtnClick() {
			activity.onBackPressed();
		}
	}
}
