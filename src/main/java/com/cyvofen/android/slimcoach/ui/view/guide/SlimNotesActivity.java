/*
 * Shows the list of notes for one answer string and then moves on to the assessment screen. The
 * answer arrives as the "answer" intent extra or from saved state, is parsed into flags and then
 * into a list of indexes, and each index picks one title and its content from parallel string
 * arrays. initContent stacks one card per selected index into the container, and the next button
 * clears the task and opens SlimAssessmentActivity.
 */
package com.cyvofen.android.slimcoach.ui.view.guide;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LineWrapTextView;
import com.cyvofen.android.slimcoach.util.FormulaUtils;

import java.util.ArrayList;

import listener.EmptyActionBarListener;

/**
 * 注意事项
 * 
 */
public class SlimNotesActivity extends BaseFragmentActivity {

	private ActionBar actionBar;
	private ScrollView scrollView;
	private LinearLayout container;
	private Button nextButton;

	/**
	 * Parallel arrays: titles[i] and contents[i] make up one card, so both resource arrays must
	 * have the same length and order.
	 */
	private String[] titles;
	private String[] contents;
	private int padding;
	private int spacing;

	private String answer;
	private boolean[] answerFlags;
	/**
	 * Indexes into titles/contents, in display order; initContent walks this list, so it must be
	 * built before the view is filled.
	 */
	private ArrayList<Integer> selectedIndexes;

	// position 为在列表中的序号，i 为标题/内容数组的下标
	private void addItem(int position, int i) {
		View view = View.inflate(this, R.layout.item_title_content_vertical, null);
		view.setBackgroundColor(Color.WHITE);
		TextView title = (TextView) view.findViewById(R.id.item_tv_title);
		title.setText(titles[i]);
		title.setPadding(padding, 0, 0, 0);
		LineWrapTextView content = (LineWrapTextView) view.findViewById(R.id.item_tv_content);
		content.setText(contents[i]);
		content.setPadding(padding, spacing, spacing, spacing);

		// The divider is only added before cards after the first, so three notes give card,
		// divider, card, divider, card.
		View divider = View.inflate(this, R.layout.divider_between_card, null);
		if (position > 0) {
			container.addView(divider);
		}
		container.addView(view);
	}

	private void initActionBar() {
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setActionBarListener(new NotesActionBarListener(this));
	}

	private void initScrollView() {
		scrollView = (ScrollView) findViewById(R.id.sv_result);
		// Starts the page at the top.
		scrollView.smoothScrollTo(0, 0);
	}

	private void initTip() {
		TextView tipLabel = (TextView) findViewById(R.id.tv_tip);
		// The tip string is parsed as HTML, so its markup is rendered rather than shown as text.
		CharSequence tip = Html.fromHtml(resources.getString(R.string.slim_notes_tip));
		tipLabel.setText(tip);
	}

	private void initContent() {
		container = (LinearLayout) findViewById(R.id.llyt_container);
		int size = selectedIndexes.size();
		for (int i = 0; i < size; i++) {
			int index = selectedIndexes.get(i);
			addItem(i, index);
		}

		// Closes the list with one more line below the last card.
		addDivider();
	}

	private void addDivider() {
		View divider = new View(this);
		divider.setBackgroundColor(resources.getColor(R.color.divider));
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the height is then overwritten with the
		// divider_height dimension.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
		params.height = resources.getDimensionPixelOffset(R.dimen.divider_height);
		container.addView(divider, params);
	}

	private void initNextButton() {
		nextButton = (Button) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(new NotesNextClickListener(this));
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_slim_notes);
		initActionBar();
		initScrollView();
		initTip();
		initContent();
		initNextButton();
	}

	@Override
	protected void saveState(Bundle outState) {
		// Uses the same "answer" key as the intent extra, so restoreState and initBeforeData fill
		// the same field.
		outState.putString("answer", answer);
	}

	@Override
	protected void initData() {
		titles = resources.getStringArray(R.array.slim_notes_title);
		contents = resources.getStringArray(R.array.slim_notes_content);
		padding = resources.getDimensionPixelOffset(R.dimen.page_padding);
		spacing = resources.getDimensionPixelOffset(R.dimen.card_spacing);
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {
		answer = savedInstanceState.getString("answer");
	}

	@Override
	protected void initBeforeData() {
		answer = getIntent().getStringExtra("answer");
	}

	@Override
	protected void initAfterData() {
		// Both steps depend on answer already being set from the intent or the saved bundle.
		answerFlags = FormulaUtils.parseFlagString(answer);
		selectedIndexes = FormulaUtils.flagsToIndexList(answerFlags);
	}

	private static class NotesActionBarListener extends EmptyActionBarListener {
		private final SlimNotesActivity activity;

		NotesActionBarListener(SlimNotesActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLeftBtnClick() {
			activity.onBackPressed();
		}
	}

	/**
	 * 看完注意事项，进入减肥评估
	 */
	private static class NotesNextClickListener implements View.OnClickListener {
		private final SlimNotesActivity activity;

		NotesNextClickListener(SlimNotesActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, SlimAssessmentActivity.class);
			// NEW_TASK together with CLEAR_TASK empties the current task, so back from the
			// assessment does not return to this screen or to the ones before it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.startActivity(intent);
			activity.finish();
		}
	}
}
