/*
 * Builds a header of five icon-and-text entries labelled from the report_item_names array, hiding
 * the knowledge and program-and-guide entries. A tap on a visible entry starts its screen through
 * the stored context with an explicit intent.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.common.LogListActivity;
import com.cyvofen.android.slimcoach.ui.plan.IntrActivity;
import com.cyvofen.android.slimcoach.ui.plan.ReasonAnalysisActivity;
import com.cyvofen.android.slimcoach.ui.plan.SlimAssessActivity;

public class ReportHeadView extends LinearLayout implements View.OnClickListener {
	public static final String PAGE_TAG = "Report";	
	private IconTextItem oneMinuteItem;
	private IconTextItem knowledgeItem;
	private IconTextItem reasonItem;
	private IconTextItem programAndGuideItem;
	private IconTextItem mSlimPlanItem;
	private Context mContext;

	public ReportHeadView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public ReportHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.report_head_view, this);
		oneMinuteItem = (IconTextItem) view
				.findViewById(R.id.one_minute_slim_view);
		knowledgeItem = (IconTextItem) view
				.findViewById(R.id.slim_knowledge_view);
		reasonItem = (IconTextItem) view.findViewById(R.id.reason_ayalyis_view);
		programAndGuideItem = (IconTextItem) view
				.findViewById(R.id.slim_program_and_guide_view);
		mSlimPlanItem = (IconTextItem) view.findViewById(R.id.slim_plan);
		// The array needs at least five entries. Index 4 labels the slim plan entry and index 3
		// the program-and-guide entry, not the layout order.
		String[] report_items_names = mContext.getResources().getStringArray(
				R.array.report_item_names);
		oneMinuteItem.setNameText(report_items_names[0]);
		oneMinuteItem.setOnClickListener(this);
		knowledgeItem.setNameText(report_items_names[1]);
		knowledgeItem.setOnClickListener(this);
		// While hidden, this entry cannot be tapped, even though onClick still has a branch for
		// it.
		knowledgeItem.setVisibility(View.GONE);
		reasonItem.setNameText(report_items_names[2]);
		reasonItem.setOnClickListener(this);
		mSlimPlanItem.setNameText(report_items_names[4]);
		mSlimPlanItem.setOnClickListener(this);
		programAndGuideItem.setNameText(report_items_names[3]);
		programAndGuideItem.setOnClickListener(this);
		// onClick has no branch for this entry, so even if shown, a tap would do nothing.
		programAndGuideItem.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.one_minute_slim_view:
			Intent intent = new Intent();
			intent.setClass(mContext, IntrActivity.class);
			intent.putExtra("lookback", "resee");
			mContext.startActivity(intent);
			break;
		case R.id.slim_knowledge_view:
			Intent intent1 = new Intent();
			intent1.setClass(mContext, LogListActivity.class);
			// The list screen gets type 0 and a title string through head_text.
			intent1.putExtra("type", 0);
			intent1.putExtra("head_text", mContext.getResources().getString(R.string.slim_klg));
			mContext.startActivity(intent1);
			break;
		case R.id.reason_ayalyis_view:
			Intent intent2 = new Intent();
			intent2.setClass(mContext, ReasonAnalysisActivity.class);
			mContext.startActivity(intent2);
			break;
		case R.id.slim_plan:
			Intent intent3 = new Intent();
			// PAGE_TAG "Report" names this page as the origin of the launch.
			intent3.putExtra("fromview", PAGE_TAG);
			intent3.setClass(mContext, SlimAssessActivity.class);
			mContext.startActivity(intent3);
			break;
		}
	}
}
