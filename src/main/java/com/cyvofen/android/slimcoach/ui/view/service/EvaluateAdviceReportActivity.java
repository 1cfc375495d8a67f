/*
 * Shows an evaluation advice report, received in the launching Intent under "custom", as a list of
 * five titled items, each with an icon. initView sets the layout, reads the report, and then calls
 * checkAutoLogin, which builds the item texts and sets the list adapter. It then calls
 * createPasswordTipDialog, which makes the action bar's left button close the screen. That call
 * must come after checkAutoLogin, because checkAutoLogin is where the actionBar field gets
 * assigned. Item 3 holds text built from the report, items 1 and 2 colour titles inside fixed
 * resource texts, and items 0 and 4 show resource texts unchanged.
 */
package com.cyvofen.android.slimcoach.ui.view.service;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ListView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.CustomReport;
import com.cyvofen.android.slimcoach.bean.EvaluateAdviceReportItem;
import com.cyvofen.android.slimcoach.bean.Result;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.FlagColorUtils;

import adapter.EvaluateAdviceAdapter;

import java.util.ArrayList;
import java.util.List;

public class EvaluateAdviceReportActivity extends BaseFragmentActivity {

	/**
	 * Report passed in by the caller; when it is null no items are built, and items stays null
	 * when handed to the adapter.
	 */
	private CustomReport report;
	
	private Result beerResult;
	
	private Result snacksResult;
	
	private Result drunkResult;
	
	private Result powerResult;
	
	private Result playResult;
	
	private List<EvaluateAdviceReportItem> items;
	
	/**
	 * One icon per list item, in item order; the loop in checkAutoLogin reads exactly these five
	 * entries.
	 */
	private int[] iconResIds = new int[]{R.drawable.ic_evaluate_advice_report_1, R.drawable.ic_evaluate_advice_report_2
			, R.drawable.ic_evaluate_advice_report_3, R.drawable.ic_evaluate_advice_report_4, R.drawable.ic_evaluate_advice_report_5};
	
	private ActionBar actionBar;
	
	@Override
	protected void initView() {
		/** 设置显示view */
		setContentView(R.layout.activity_evaluate_advice_report);
		report = (CustomReport) getIntent().getSerializableExtra("custom");
		checkAutoLogin();
		createPasswordTipDialog();
	}
	
	private void checkAutoLogin() {
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		ListView listView = (ListView) findViewById(R.id.lv_content);
		String content = "";
		// Offsets at which each result block begins in content, recorded before the block is
		// appended so the spans below can start there.
		int beerStart = 0, snacksStart = 0, drunkStart = 0, powerStart = 0, playStart = 0, secretionStart = 0;
		// Each result block present adds "result\nresource text\n\n", in a fixed order: beer,
		// snacks, drunk, power, play, then secretion. Entries missing from a map are skipped.
		if(report != null) {
			if(report.getReduceCaloryMap() != null) {
				beerResult = report.getReduceCaloryMap().get("beer");
				snacksResult = report.getReduceCaloryMap().get("snacks");
				drunkResult = report.getReduceCaloryMap().get("drunk");
				if(beerResult != null) {
					// Example: if beer's result is "High", beerStart is 0 and the block takes 4 +
					// 1 + label length + 2 characters, so snacksStart becomes that total.
					beerStart = content.length();
					content += beerResult.getResult() + "\n" + getResources().getString(R.string.evaluate_advice_report_beer) + "\n\n";
				}
				if(snacksResult != null) {
					snacksStart = content.length();
					content += snacksResult.getResult() + "\n" + getResources().getString(R.string.evaluate_advice_report_snack) + "\n\n";
				}
				if(drunkResult != null) {
					drunkStart = content.length();
					content += drunkResult.getResult() + "\n" + getResources().getString(R.string.evaluate_advice_report_drink) + "\n\n";
				}
			}
			if(report.getBodyConsumeMap() != null) {
				powerResult = report.getBodyConsumeMap().get("power");
				playResult = report.getBodyConsumeMap().get("play");
				
				if(powerResult != null) {
					powerStart = content.length();
					content += powerResult.getResult() + "\n" + getResources().getString(R.string.evaluate_advice_report_power) + "\n\n";
				}
				if(playResult != null) {
					playStart = content.length();
					content += playResult.getResult() + "\n" + getResources().getString(R.string.evaluate_advice_report_play) + "\n\n";
				}
			}
			if(report.getSecretion() != null) {
				secretionStart = content.length();
				content += report.getSecretion().getResult() + "\n" + getResources().getString(R.string.evaluate_advice_report_secretion) + "\n\n";
			}
			// Each span starts where its block was appended, so a result whose text occurs earlier
			// is still coloured in its own block.
			SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);
			if(beerResult != null) {
				int start = beerStart;
				// The end offset adds only the result's length, so the colour covers the result
				// line and not the resource text that follows it.
				int end = start + beerResult.getResult().length();
				stringBuilder.setSpan(new ForegroundColorSpan(FlagColorUtils.getFlagColor(0)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if(snacksResult != null) {
				int start = snacksStart;
				int end = start + snacksResult.getResult().length();
				stringBuilder.setSpan(new ForegroundColorSpan(FlagColorUtils.getFlagColor(0)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if(drunkResult != null) {
				int start = drunkStart;
				int end = start + drunkResult.getResult().length();
				stringBuilder.setSpan(new ForegroundColorSpan(FlagColorUtils.getFlagColor(0)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if(powerResult != null) {
				int start = powerStart;
				int end = start + powerResult.getResult().length();
				stringBuilder.setSpan(new ForegroundColorSpan(FlagColorUtils.getFlagColor(0)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if(playResult != null) {
				int start = playStart;
				int end = start + playResult.getResult().length();
				stringBuilder.setSpan(new ForegroundColorSpan(FlagColorUtils.getFlagColor(0)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if(report.getSecretion() != null) {
				int start = secretionStart;
				int end = start + report.getSecretion().getResult().length();
				stringBuilder.setSpan(new ForegroundColorSpan(FlagColorUtils.getFlagColor(0)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// When the report has an "other" entry, the built text and its spans are discarded and
			// replaced by the single habit-ok resource message.
			if(report.getOther() != null) {
				content = getResources().getString(R.string.evaluate_advice_report_habit_ok) + "\n\n";
				stringBuilder = new SpannableStringBuilder(content);
			}
			// Both resource arrays must hold at least five entries, because the loop below indexes
			// them from 0 to 4.
			String[] contents = getResources().getStringArray(R.array.evaluate_advice_report_content);
			String[] other_titles = getResources().getStringArray(R.array.evaluate_advice_report_title);
			items = new ArrayList<EvaluateAdviceReportItem>();
			EvaluateAdviceReportItem item = null;
			SpannableStringBuilder stringBuilder2 = null;
			for(int i = 0; i < 5; i++) {
				item = new EvaluateAdviceReportItem();
				stringBuilder2 = new SpannableStringBuilder(contents[i]);
				item.setTitle(other_titles[i]);
				item.setRes(iconResIds[i]);
				// Index 1 colours diet titles and index 2 colours sport titles, while index 3
				// takes the report-derived text built above. Every other index shows the plain
				// resource text.
				if(i == 1) {
					item.setContent(highlightDietTitles(contents[i]));
				} else if( i == 2 ) {
					item.setContent(highlightSportTitles(contents[i]));
				} else if( i == 3 ) {
					item.setContent(stringBuilder);
				} else {
					item.setContent(stringBuilder2);
				}
				items.add(item);
			}
		}
		
		listView.setAdapter(new EvaluateAdviceAdapter(this, items));
	}
	
	/**
	 * Colours the first occurrence of each sport title from the resource array inside value.
	 * indexOf only finds the earliest match, so a repeated title is coloured once.
	 */
	private SpannableStringBuilder highlightSportTitles(String value) {
		SpannableStringBuilder stringBuilder2 = new SpannableStringBuilder(value);
		String[] titles = this.getResources().getStringArray(R.array.evaluate_advice_sport_title);
		for(int i = 0; i < titles.length ; i++) {
			int start = value.indexOf(titles[i]);
			int end = start + titles[i].length();
			stringBuilder2.setSpan(new ForegroundColorSpan(FlagColorUtils.getFlagColor(0)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return stringBuilder2;
	}
	
	/**
	 * Works the same way as highlightSportTitles, but reads its titles from the diet title array.
	 */
	private SpannableStringBuilder highlightDietTitles(String value) {
		SpannableStringBuilder stringBuilder2 = new SpannableStringBuilder(value);
		String[] titles = this.getResources().getStringArray(R.array.evaluate_advice_diet_title);
		for(int i = 0; i < titles.length ; i++) {
			int start = value.indexOf(titles[i]);
			int end = start + titles[i].length();
			stringBuilder2.setSpan(new ForegroundColorSpan(FlagColorUtils.getFlagColor(0)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return stringBuilder2;
	}
	
	private void createPasswordTipDialog() {

		// Only the left button does anything, and it finishes the activity; the other three
		// callbacks are left empty.
		actionBar.setActionBarListener(new ActionBar.ActionBarListener() {
			
			@Override
			public void onLeftTextClick() {
			}
			
			@Override
			public void onLeftBtnClick() {
				finish();
			}
			
			@Override
			public void onRightTextClick() {
			}
			
			@Override
			public void onRightBtnClick() {
			}
		});
	}

}
