package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.userinfo.PersonalInfo;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.entity.WeightLog;
import com.cyvofen.android.slimcoach.db.impl.Dao;

import java.util.List;

/**
 * Progress of the weight plan: how far the latest logged weight has come from the weight at the
 * start of the plan towards the target weight.
 */
public class WeightPanel extends LinearLayout {

	private final ProgressBar progressBar;
	private final TextView weightsText;

	public WeightPanel(Context context) {
		this(context, null);
	}

	public WeightPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		weightsText = new TextView(context);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		addView(weightsText);
		addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Reads the plan, the user's starting weight and the latest logged weight again and shows the
	 * share of the planned loss that is done.
	 */
	public void updateProgressBar() {
		PersonalInfo info = PersonalInfo.get();
		User user = info.getUser();
		Plan plan = info.getPlan();
		float start = user == null ? 0 : user.getWeightValue();
		float target = parse(plan == null ? null : plan.getTargetWeight());
		float current = start;
		List<WeightLog> logs = Dao.getWeightLogDao().getLogList(PrefConf.getUid());
		if (logs != null && !logs.isEmpty()) {
			current = logs.get(0).getValue();
		}
		int percent = 0;
		if (start > target) {
			percent = (int) ((start - current) * 100 / (start - target));
		}
		progressBar.setProgress(Math.max(0, Math.min(100, percent)));
		weightsText.setText(getContext().getString(R.string.weight_panel_text, current, target));
	}

	private static float parse(String value) {
		try {
			return value == null ? 0 : Float.parseFloat(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
