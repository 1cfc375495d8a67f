/*
 * Shows a choice question above a list of options and a commit button. Tapping an option toggles
 * that row's check box and reports the new state to the adapter. Commit builds the selected-option
 * string from the adapter's checked cache and compares it with the expected answer. It then passes
 * the outcome and the selection to the completion listener, or shows a toast when none is set.
 * Question, answer and options arrive through setQAData, called directly, from the four-argument
 * constructor or from a ChoiceQuesParser.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syviza.entity.ChoiceTextItem;
import com.syviza.interfaces.OnCompleteListener;
import com.syviza.widget.HeightListView;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.adapter.ChoiceItemAdapter;
import com.cyvofen.android.slimcoach.bean.parser.ChoiceQuesParser;
import com.cyvofen.android.slimcoach.manager.ToastManager;

import java.util.List;
import java.util.Map;

public class ChoiceQuestionPanel extends LinearLayout implements AdapterView.OnItemClickListener {

	private static final String TAG = "KlgQuestionPanel";
	TextView questionTv;
	Button commitBtn;
	HeightListView answerListview;
	ChoiceItemAdapter adapter = null;
	String selectedNum = null;
	/**
	 * Assigned only by the one- and two-argument constructors; the four-argument constructor
	 * leaves it unset.
	 */
	Context context;
	OnCompleteListener onCompleteListener;
	String questionText;
	/**
	 * Expected answer as option keys joined by "-", for example "1-3".
	 */
	String answerId;
	List<ChoiceTextItem> optList;

	public ChoiceQuestionPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public ChoiceQuestionPanel(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ChoiceQuestionPanel(Context context, String questionText, String answerText, List<ChoiceTextItem> optList) {
		super(context);
		this.questionText = questionText;
		this.answerId = answerText;
		this.optList = optList;
		// init must run before setQAData, because setQAData writes to the question view and the
		// adapter that init creates.
		init();
		setQAData(questionText, answerText, optList);
	}

	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.choice_question_panel, this);
		questionTv = (TextView) view.findViewById(R.id.kld_question_tv);
		commitBtn = (Button) view.findViewById(R.id.commit_btn);
		answerListview = (HeightListView) view.findViewById(R.id.answer_listview);
		adapter = new ChoiceItemAdapter(getContext(), true);
		answerListview.setAdapter(adapter);
		answerListview.setFocusable(false);
		answerListview.setOnItemClickListener(this);
		commitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// checkAnswer also refreshes selectedNum, so the listener receives the same
				// selection that was just evaluated.
				boolean result = ChoiceQuestionPanel.this.checkAnswer();
				if (onCompleteListener != null)
					onCompleteListener.onComplete(getId(), result, selectedNum, null);
				else
					ToastManager.show(context, "selectedNum: " + selectedNum);
			}
		});

	}

	public OnCompleteListener getOnCompleteListener() {
		return onCompleteListener;
	}

	public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
		this.onCompleteListener = onCompleteListener;
	}

	public String getSelectedNum() {
		return selectedNum;
	}

	public void setSelectedNum(String selectedNum) {
		this.selectedNum = selectedNum;
	}

	public void setChoiceQuesParser(ChoiceQuesParser queItem) {
		setQAData(queItem.getQuestion(), queItem.getAnswerId(), queItem.getOptList());
	}

	public void setQAData(String questionText, String answerId, List<ChoiceTextItem> optList) {
		this.questionText = questionText;
		this.answerId = answerId;
		this.optList = optList;
		setKldQuestionText(questionText);
		adapter.updateDataSet(optList);
	}

	public TextView getKldQuestionTv() {
		return questionTv;
	}

	public void setKldQuestionTv(TextView kldQuestionTv) {
		this.questionTv = kldQuestionTv;
	}

	public void setKldQuestionText(String titleText) {
		questionTv.setText(titleText);
	}

	public Button getCommitBtn() {
		return commitBtn;
	}

	public void setCommitBtn(Button commitBtn) {
		this.commitBtn = commitBtn;
	}

	public HeightListView getAnswerListview() {
		return answerListview;
	}

	public void setAnswerListview(HeightListView answerListview) {
		this.answerListview = answerListview;
	}

	/**
	 * Joins every key whose checked flag is true with "-" into selectedNum. It returns true only
	 * if the selection has as many ids as the expected answer and each selected id occurs among
	 * them, in any order. Example: expected "1-3" with keys 3 and 1 checked gives two ids, both
	 * found, so true. Keys 1 and 2 fail on 2, and key 1 alone fails on the count.
	 */
	public boolean checkAnswer() {
		boolean result = false;
		Map<String, Boolean> hm = adapter.getCheckedCache();
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, Boolean> checked : hm.entrySet()) {
			if (checked.getValue())
				sb.append(checked.getKey() + "-");
		}
		// When nothing is checked, selectedNum keeps its previous value.
		if (sb.length() > 0)
			selectedNum = sb.toString().substring(0, sb.length() - 1);
		String correctAnswer = "";
		if (!TextUtils.isEmpty(answerId))
			correctAnswer = answerId;
		Log.i(TAG, "correct answer= " + correctAnswer + ", selectedNum= " + selectedNum);
		result = true;
		// Concatenating with "" keeps split from throwing when nothing has ever been selected.
		String[] answerIds = ("" + selectedNum).split("-");
		String[] correctIds = correctAnswer.split("-");
		if (answerIds.length == correctIds.length) {
			// The loop stops at the first selected id that is missing from the expected ids,
			// because result then stays false.
			for (int i = 0; i < answerIds.length && result; i++) {
				result = false;
				for (String cId : correctIds) {
					if (answerIds[i].equals(cId))
						result = true;
					if (result) {
						Log.i(TAG, "correct answer Id= " + cId);
						break;
					}
				}
			}
		} else {
			result = false;
		}
		return result;

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Relies on the adapter storing a CheckHolder as each row's tag.
		ChoiceItemAdapter.CheckHolder holder = ((ChoiceItemAdapter.CheckHolder) view.getTag());
		holder.check.toggle();// 反转选择框的选择状态
		if (optList != null && !optList.isEmpty()) {
			Log.i(TAG, String.valueOf(holder.check.isChecked()) + ", item data: " + optList.get(position));
		}
		// Passes the row id, not the position, together with the check state after the toggle.
		adapter.updateChoiceSingleList(id, holder.check.isChecked());// 保存选中的答案状态
	}

}
