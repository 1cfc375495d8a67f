/*
 * Inflates a layout with two icon-and-text rows, sets their labels, and opens the weight chart
 * screen or the weight calendar screen when the matching row is clicked.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.common.WeightCalendarActivity;
import com.cyvofen.android.slimcoach.ui.common.WeightChartActivity;

public class WeightRecordView extends LinearLayout implements
		View.OnClickListener {

	private Context mContext;
	private IconTextItem mChartItem;
	private IconTextItem mCalendarItem;

	public WeightRecordView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public WeightRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	private void init() {
		// Passing this as the root attaches the inflated rows to this layout, so v is this view
		// itself.
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.weight_record_view, this);
		mChartItem = (IconTextItem) v.findViewById(R.id.weight_chart_view);
		mCalendarItem = (IconTextItem) v
				.findViewById(R.id.weight_calendar_view);
		mChartItem.setNameText(R.string.weight_curve);
		mChartItem.setOnClickListener(this);
		mCalendarItem.setNameText(R.string.weight_calendar);
		mCalendarItem.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// The row is chosen by view id, and each screen is started without a request code. Clicks
		// from any other view are ignored.
		switch (v.getId()) {
		case R.id.weight_chart_view:
			intent.setClass(mContext, WeightChartActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.weight_calendar_view:
			intent.setClass(mContext, WeightCalendarActivity.class);
			mContext.startActivity(intent);
			break;
		default:
			break;
		}
	}
}
