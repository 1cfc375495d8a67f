/*
 * Lists the answer labels of one question as checkable rows, pre-checking the answers recorded for
 * that question. At construction it parses the recorded answers into a SparseBooleanArray of
 * checked positions. getView colours and checks each row from that array, and getSelectedStatus
 * hands the same array to callers.
 */
package com.cyvofen.android.slimcoach.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

public class ReasonItemAdapter extends BaseAdapter {

	LayoutInflater mInflater;
	Context mContext;
	Resources mResources;
	int mQuestionID;
	String[] mAnswerLabels;
	String[] mAnswerIndexes;
	SparseBooleanArray mSelectedStatus;
	String mSelectedAnswerIndex;
	String[] mSelectedAnswerIndexes;

	public ReasonItemAdapter(Context context, int questionId,
			String[] answerLabels, String[] answerIndexes) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mResources = mContext.getResources();
		mQuestionID = questionId;
		mAnswerLabels = answerLabels;
		mAnswerIndexes = answerIndexes;
		mSelectedStatus = new SparseBooleanArray();

		// questionId is 1-based: question 3 reads answerIndexes[2].
		mSelectedAnswerIndex = mAnswerIndexes[questionId - 1];
		if (!TextUtils.isEmpty(mSelectedAnswerIndex)) {
			// The entry is a comma-separated list of positions, so "0,2" checks rows 0 and 2.
			// Integer.parseInt throws NumberFormatException on any non-numeric part, including one
			// with surrounding spaces such as " 2". A null or empty entry checks nothing.
			mSelectedAnswerIndexes = mSelectedAnswerIndex.split(",");
			for (String selectedAnswerIndex : mSelectedAnswerIndexes) {
				mSelectedStatus.put(Integer.parseInt(selectedAnswerIndex), true);
			}
		}
	}

	@Override
	public int getCount() {
		return mAnswerLabels.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating against the parent without attaching gives the row layout params from the
			// parent.
			convertView = mInflater.inflate(R.layout.reason_list, parent,
					false);
			viewHolder.textview = (TextView) convertView
					.findViewById(R.id.tv_reason);
			viewHolder.checkbox = (CheckBox) convertView
					.findViewById(R.id.cb_reason);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String label = mAnswerLabels[position];
		viewHolder.textview.setText(label);

		// SparseBooleanArray.get returns false for positions never put, so unmarked rows are
		// unchecked.
		boolean isChecked = mSelectedStatus.get(position);
		// Both branches set the colour and the checkbox, so a recycled row does not keep the
		// previous row's state. Checked rows use grey_3 and unchecked rows grey_6.
		if (isChecked) {
			viewHolder.textview.setTextColor(mResources
					.getColor(R.color.grey_3));
			viewHolder.checkbox.setChecked(true);
		} else {

			viewHolder.textview.setTextColor(mResources
					.getColor(R.color.grey_6));
			viewHolder.checkbox.setChecked(false);
		}
		return convertView;
	}

	public static class ViewHolder {
		public TextView textview;
		public CheckBox checkbox;
	}

	/**
	 * Returns the live array rather than a copy, so changes made by callers show on the next bind
	 * once the list is refreshed.
	 */
	public SparseBooleanArray getSelectedStatus() {
		return mSelectedStatus;
	}
}
