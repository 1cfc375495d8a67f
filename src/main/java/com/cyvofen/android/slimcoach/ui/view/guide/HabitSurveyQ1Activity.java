/*
 * First screen of the habit survey: five check bars share one BarManager, and checking any of them
 * enables the Next button. Next calls goNext, which turns the checked states into an answer code
 * through collectAnswer and then picks the following screen from the third and fourth options,
 * passing the code on as the "answer" extra. initBeforeData stores the caller's "fromview" extra
 * in HabitReportActivity.fromView, and onBackPressed clears it unless the survey was opened from
 * HabitReportInducementActivity.
 */
package com.cyvofen.android.slimcoach.ui.view.guide;

import android.content.Intent;
import android.widget.Button;
import android.widget.CompoundButton;
import android.view.View;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.HabitSurveyQ1Situation.DrinkNumActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.HabitSurveyQ1Situation.SpiritsTypeActivity;
import com.cyvofen.android.slimcoach.ui.view.user.HabitReportInducementActivity;
import com.cyvofen.android.slimcoach.ui.widget.BarManager;
import com.cyvofen.android.slimcoach.ui.widget.CheckBar;
import com.cyvofen.android.slimcoach.util.FormulaUtils;

public class HabitSurveyQ1Activity extends BaseFragmentActivity {
	
	public static final String simpleName = HabitSurveyQ1Activity.class.getSimpleName();
	
	private CheckBar checkBox1;
	private CheckBar checkBox2;
	private CheckBar checkBox3;
	private CheckBar checkBox4;
	private CheckBar checkBox5;
	private BarManager manager;
	private String[] options;
	private boolean[] selected;
	private String answer;
	
	
	
	/**
	 * Only ever enables Next; unchecking everything leaves it enabled, so goNext must check for a
	 * selection itself.
	 */
	private CompoundButton.OnCheckedChangeListener checkedListener = 
			new HabitSurveyQ1CheckedListener(this);


	
	final void goNext() {
		collectAnswer();
		Intent intent = new Intent();
		
		// Routing by options 3 and 4: for example, checking 1 and 3 gives selected[2] true and
		// selected[3] false, so the spirits screen opens; checking 4 always goes to the drink
		// count screen, with isSpirits telling it whether 3 was also checked.
		if (selected[2] && (!selected[3])) {
			intent.setClass(HabitSurveyQ1Activity.this, SpiritsTypeActivity.class);
		} else if (selected[3]) {
			intent.setClass(HabitSurveyQ1Activity.this, DrinkNumActivity.class);
			intent.putExtra("isSpirits", selected[2]);
		} else {
			intent.setClass(HabitSurveyQ1Activity.this, HabitSurveyQ2Activity.class);
			// Only this branch needs the guard, because the two branches above are reached only
			// when option 3 or 4 is checked.
			if (!manager.hasChecked()) {
				return;
			}
		}
		// The code built so far travels in "answer", where the later screens read it back as their
		// previous answer.
		intent.putExtra("answer", answer);
		startActivity(intent);
	}
	
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_habit_survey_q1);
		initCheckBars();
		initNextButton();
	}


	@Override
	protected void initData() {
		// initCheckBars indexes options 0 to 4, so the array must hold at least five entries and
		// be loaded before initView runs.
		options = resources.getStringArray(R.array.habit_survey_q1);
	}
	@Override
	protected void initBeforeData() {
		// A static field, so the value outlives this screen and is shared with every other reader
		// of HabitReportActivity.fromView.
		HabitReportActivity.fromView = getIntent().getStringExtra("fromview");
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
		nextButton.setOnClickListener(new HabitSurveyQ1NextListener(this));
	}
	
	/**
	 * 根据选中项生成答案编码
	 */
	public void collectAnswer() {
		selected = manager.getCheckedStates();
		// Reset first so a second press of Next rebuilds the code instead of appending to the one
		// from the last press.
		answer = null;
		
		for (int i = 0; i < 5; i++) {
			if (selected[i]) {
				// Question 1 starts the code, so the first append starts from null; checking boxes
				// 1 and 3 calls appendCodeTriple(null, 1, 1, 1) and then appends (1, 3, 1) to that
				// result.
				answer = FormulaUtils.appendCodeTriple(answer, 1, i + 1, 1);
			}
		}
	}
	
	/**
	 * 离开问卷第一题时，问卷入口的标记不再保留
	 */
	private void beforeBackPressed() {
		HabitReportActivity.fromView = null;
	}

	@Override
	public void onBackPressed() {
		// When the survey came from the inducement screen the marker is kept for that flow; any
		// other entry point drops it on leaving.
		if (!HabitReportInducementActivity.TAG.equals(HabitReportActivity.fromView)) {
			beforeBackPressed();
		}
		super.onBackPressed();
	}
	

	/**
	 * 勾选一项后下一步按钮可用（只开不关，下一步时再检查是否有勾选）
	 */
	private static class HabitSurveyQ1CheckedListener implements CompoundButton.OnCheckedChangeListener {
		/**
		 * A static nested class holding an explicit reference, rather than an inner class with an
		 * implicit one.
		 */
		private final HabitSurveyQ1Activity activity;

		HabitSurveyQ1CheckedListener(HabitSurveyQ1Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				// Looks the button up again on every check instead of keeping a field.
				activity.findViewById(R.id.btn_next).setEnabled(true);
			}
		}
	}

	private static class HabitSurveyQ1NextListener implements View.OnClickListener {
		private final HabitSurveyQ1Activity activity;

		HabitSurveyQ1NextListener(HabitSurveyQ1Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.goNext();
		}
	}
}
