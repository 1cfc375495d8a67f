/*
 * Shows the habit guide in one of two states, chosen from the user's stored habit reason data. If
 * that data parses to no reason ids, a good-habits layout appears with the first next button;
 * otherwise a scrolling reason list appears with the second. Both next buttons record an analytics
 * event and open the first survey question with this class's TAG as "fromview", and the report bar
 * opens the habit report. refreshView parses the data again each time it runs, so an intent with
 * FLAG_ACTIVITY_CLEAR_TOP redraws the screen from the current answers.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.umeng.analytics.MobclickAgent;

import listener.EmptyActionBarListener;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.ui.adapter.ReasonListAdapter;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.HabitReportActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.HabitSurveyQ1Activity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.SettingBar;
import com.cyvofen.android.slimcoach.util.FormulaUtils;

import java.util.ArrayList;

/**
 * 习惯养成功能引导
 * 
 */
public class HabitReportInducementActivity extends BaseFragmentActivity implements OnClickListener {
	/**
	 * The simple class name, sent as the "fromview" extra by both launch paths.
	 */
	public static final String TAG = HabitReportInducementActivity.class.getSimpleName();

	private ActionBar actionBar;
	private RelativeLayout goodLayout;
	private ScrollView badScroll;
	private ListView reasonList;
	private SettingBar reportBar;
	private Button nextButton1;
	private Button nextButton2;
	private ArrayList<Integer> reasonIds;
	private ReasonListAdapter reasonAdapter;
	private String reasonData;
	private boolean noReasons;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_habit_report_inducement);
		initActionBar();
		initGoodLayout();
		initBadLayout();
		initReasonList();
		initReportBar();
		initNextButtons();
		refreshView();
	}

	private void initActionBar() {
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setActionBarListener(new HabitReportActionBarListener(this));
	}

	private void initGoodLayout() {
		goodLayout = (RelativeLayout) findViewById(R.id.rlyt_good);
	}

	private void initBadLayout() {
		badScroll = (ScrollView) findViewById(R.id.sv_bad);
		badScroll.smoothScrollTo(0, 0);
	}

	private void initReasonList() {
		reasonList = (ListView) findViewById(R.id.lv_reason_fat);
		// refreshView later hands the adapter the freshly parsed list through setData and notifies
		// it.
		reasonAdapter = new ReasonListAdapter(this, reasonIds);
		reasonList.setAdapter(reasonAdapter);
		reasonList.setItemsCanFocus(false);
	}

	private void initReportBar() {
		reportBar = (SettingBar) findViewById(R.id.sb_habit_report);
		reportBar.setSettingBarListener(new HabitReportSettingBarListener(this));
	}

	private void initNextButtons() {
		nextButton1 = (Button) findViewById(R.id.btn_next_1);
		nextButton2 = (Button) findViewById(R.id.btn_next_2);
		nextButton1.setOnClickListener(this);
		nextButton2.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		reasonData = AppRoot.getUser().getHabitReasonData();
		reasonIds = FormulaUtils.parseIndexList(reasonData);
		// An empty parse, e.g. when no reasons are stored, selects the good-habits layout.
		noReasons = reasonIds.isEmpty();
	}

	private void refreshView() {
		initData();
		// The two states exclude each other: each branch shows one layout with its button and
		// hides the other pair.
		if (noReasons) {
			goodLayout.setVisibility(View.VISIBLE);
			nextButton1.setVisibility(View.VISIBLE);
			badScroll.setVisibility(View.GONE);
			nextButton2.setVisibility(View.GONE);
		} else {
			goodLayout.setVisibility(View.GONE);
			nextButton1.setVisibility(View.GONE);
			badScroll.setVisibility(View.VISIBLE);
			nextButton2.setVisibility(View.VISIBLE);
			reasonAdapter.setData(reasonIds);
			reasonAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// Both next buttons share this handler, so either one logs the same event and opens the
		// survey.
		MobclickAgent.onEvent(this, "clk_NoteReDiag");
		openSurvey();
	}

	private void openSurvey() {
		Intent intent = new Intent(this, HabitSurveyQ1Activity.class);
		intent.putExtra("fromview", HabitReportInducementActivity.TAG);
		startActivity(intent);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Masks the flags so only intents carrying FLAG_ACTIVITY_CLEAR_TOP reload; other new
		// intents leave the view as it is.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == Intent.FLAG_ACTIVITY_CLEAR_TOP) {
			refreshView();
		}
	}

	static class HabitReportActionBarListener extends EmptyActionBarListener {
		private final HabitReportInducementActivity activity;

		HabitReportActionBarListener(HabitReportInducementActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLeftBtnClick() {
			activity.finish();
		}
	}

	/**
	 * 查看习惯报告，HabitSurveyQ1Activity按TAG认出从这里进入
	 */
	static class HabitReportSettingBarListener implements SettingBar.OnBarClickListener {
		private final HabitReportInducementActivity activity;

		HabitReportSettingBarListener(HabitReportInducementActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onBarClick(View barView) {
			Intent intent = new Intent(activity, HabitReportActivity.class);
			intent.putExtra("fromview", TAG);
			activity.startActivity(intent);
		}
	}
}
