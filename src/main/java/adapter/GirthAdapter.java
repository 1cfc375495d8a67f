package adapter;

import android.content.Context;

import com.cyvofen.android.slimcoach.bean.WeightGirthData;

import java.util.List;

/**
 * The curve of weights or of girths ({@link GirthWeightAdapter}) under the name its screens use:
 * built with the chart's top and bottom value and whether it shows weights.
 */
public class GirthAdapter extends GirthWeightAdapter {

	public GirthAdapter(Context context, List<WeightGirthData> data, float maxValue, float minValue,
			boolean weightMode) {
		super(context, data, minValue, maxValue, weightMode, !weightMode);
	}

	public void setMaxValue(float maxValue) {
		setChartMax(maxValue);
	}

	public void setMinValue(float minValue) {
		setChartMin(minValue);
	}
}
