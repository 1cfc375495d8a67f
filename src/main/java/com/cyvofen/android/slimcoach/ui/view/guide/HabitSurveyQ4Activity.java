/*
 * Last habit survey screen: three check bars on one BarManager extend the code carried in the
 * "answer" extra, and Next sends the finished code to the server as slim_qa instead of opening
 * another question. The server's reply arrives as a ModifyUserInfoEvent in onEventMainThread,
 * which on success stores the code and update time on the local user, saves it, recomputes the
 * remaining plan days and opens HabitReportActivity if a bar is checked. A failed save only shows
 * a toast, and the screen stays open.
 */
package com.cyvofen.android.slimcoach.ui.view.guide;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CompoundButton;
import android.view.View;
import listener.EmptyActionBarListener;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.event.ModifyUserInfoEvent;
import api.RecordSyncManager;
import api.AccountService;
import api.SlimApi;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.BarManager;
import com.cyvofen.android.slimcoach.ui.widget.CheckBar;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import app.prefs.AppPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class HabitSurveyQ4Activity extends BaseFragmentActivity {

	private CheckBar checkBox1;
	private CheckBar checkBox2;
	private CheckBar checkBox3;
	private BarManager manager;
	private String[] options;
	private boolean[] selected;
	private String previousAnswer;
	private String answer;
	private ActionBar actionBar;
	private Button nextButton;
	/**
	 * Rebuilt on each save, so each request carries only slim_qa.
	 */
	private JSONObject json;
	private User user;
	
	private CompoundButton.OnCheckedChangeListener checkedListener = 
			new HabitSurveyQ4CheckedListener(this);

	/**
	 * Sends the answer as slim_qa, and the result comes back as a ModifyUserInfoEvent handled in
	 * onEventMainThread. user must already be set by initData.
	 */
	final void saveSurvey() {
		
		// If nothing is checked, answer is null, and JSONObject.put with a null value removes the
		// key, so slim_qa is left out of the request.
		json = new JSONObject();
		collectAnswer();
		try {
			json.put("slim_qa", answer);
			SlimApi.getInstance(HabitSurveyQ4Activity.this).modifyUserInfo(user.getUserId(), json);
			showLoading(R.string.loading_save_data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void goToReport() {
		// Unlike the earlier screens, the selection is checked only here, after the server reply,
		// so the request is sent before this guard applies.
		if (manager.hasChecked()) {
			startActivity(new Intent(HabitSurveyQ4Activity.this, HabitReportActivity.class));
		}
	}
	
	@Override
	protected void restoreState(Bundle savedInstanceState) {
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
		setContentView(R.layout.activity_habit_survey_q4);
		initActionBar();;
		initCheckBars();
		initNextButton();
	}
	@Override
	protected void initData() {
		// The logged-in user that saveSurvey and the reply handler read and update.
		user =  AppRoot.getUser();
		// Three entries are needed, one per bar.
		options = resources.getStringArray(R.array.habit_survey_q4);
	}

	/**
	 * 初始化ActionBar
	 */
	public void initActionBar() {
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setActionBarListener(new HabitSurveyQ4ActionBarListener(this));
	}
	/**
	 * 初始化复选框
	 */
	public void initCheckBars() {
		checkBox1 = (CheckBar) findViewById(R.id.cb_1);
		checkBox2 = (CheckBar) findViewById(R.id.cb_2);
		checkBox3 = (CheckBar) findViewById(R.id.cb_3);

		manager = new BarManager();
		
		checkBox1.setLeftText(options[0]);
		checkBox1.setManager(manager);
		checkBox2.setLeftText(options[1]);
		checkBox2.setManager(manager);
		checkBox3.setLeftText(options[2]);
		checkBox3.setManager(manager);
		checkBox3.setOnlyBox(true);
		
		checkBox1.getCheckBox().setOnCheckedChangeListener(checkedListener);
		checkBox2.getCheckBox().setOnCheckedChangeListener(checkedListener);
		checkBox3.getCheckBox().setOnCheckedChangeListener(checkedListener);
	}

	public void initNextButton() {
		nextButton = (Button)findViewById(R.id.btn_next);
		nextButton.setOnClickListener(new HabitSurveyQ4NextListener(this));
	}
	
	/**
	 * 根据选中项生成答案编码
	 */
	public void collectAnswer() {
		selected = manager.getCheckedStates();
		answer = null;
		
		// Only three bars here; their items are numbered 19 to 21 under 9, so checking bars 1 and
		// 3 appends (9, 19, 1) and then (9, 21, 1) to previousAnswer.
		for (int i = 0; i < 3; i++) {
			if (selected[i]) {
				if (answer == null) {
					answer = FormulaUtils.appendCodeTriple(previousAnswer, 9, i + 19, 1);
				} else {
					answer = FormulaUtils.appendCodeTriple(answer, 9, i + 19, 1);
				}
			}
		}
	}

	/**
	 * 保存问卷结果的回调
	 */
	public void onEventMainThread(ModifyUserInfoEvent event) {
		dismissLoading();
		if (event.isSuccess()) {
			// Rebuilt from the bars as they are when the reply arrives, which may differ from what
			// was sent if the user changed them meanwhile.
			collectAnswer();
			// With nothing checked, the user's existing slimQa is left as it was.
			if (answer != null) {
				user.setSlimQa(answer);
			}
			// The local user takes the server's update time before being saved, and the remaining
			// plan days are recomputed before the report opens.
			user.setUpdateTime(event.getUpdateTime());
			AccountService.getInstance().saveUser(user);
			// Stores the remaining days computed from the just-saved user, so the report screen
			// sees the recomputed value.
			AppPrefs.setSchemeDays(FormulaUtils.getRemainingDays(user));
			goToReport();
		} else if (event.isError()) {
			// Only an error event shows a toast; an event that is neither success nor error just
			// closes the loading dialog.
			ToastUtil.showToast(R.string.save_failed);
		}
	}
	

	/**
	 * 勾选一项后下一步按钮可用（只开不关，下一步时再检查是否有勾选）
	 */
	private static class HabitSurveyQ4CheckedListener implements CompoundButton.OnCheckedChangeListener {
		private final HabitSurveyQ4Activity activity;

		HabitSurveyQ4CheckedListener(HabitSurveyQ4Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				// Enables Next once; it is never disabled again here.
				activity.findViewById(R.id.btn_next).setEnabled(true);
			}
		}
	}

	private static class HabitSurveyQ4NextListener implements View.OnClickListener {
		private final HabitSurveyQ4Activity activity;

		HabitSurveyQ4NextListener(HabitSurveyQ4Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Next saves to the server instead of opening another screen; navigation waits for the
			// reply.
			activity.saveSurvey();
		}
	}

	private static class HabitSurveyQ4ActionBarListener extends EmptyActionBarListener {
		private final HabitSurveyQ4Activity activity;

		HabitSurveyQ4ActionBarListener(HabitSurveyQ4Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onLeftBtnClick() {
			// The left button runs the same Back handling as the system key.
			activity.onBackPressed();
		}
	}
}
