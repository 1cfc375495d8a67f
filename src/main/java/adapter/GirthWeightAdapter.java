/*
 * Shows weight or girth records as rows, each with a chart segment, a value and a date. For a row
 * with a record, the chart view gets the previous, current and next values plus the shared
 * chartMin and chartMax, so segments in adjacent rows can join. At the ends the missing neighbour
 * is passed as zero, with a false flag. The mode flags choose the value's unit. The setters only
 * change fields, so rows already on screen keep their old look until they are bound again.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.WeightGirthData;
import com.cyvofen.android.slimcoach.ui.widget.GirthWeightView;

import java.util.List;

/**
 * 记录体重Adapter
 * 
 * 
 */
public class GirthWeightAdapter extends BaseAdapter {

	private Context context;
	private List<WeightGirthData> weights;

	/**
	 * The vertical range is the same for every row, so every segment uses one scale.
	 */
	private float chartMin;
	private float chartMax;

	/**
	 * weightMode is read only when girthMode is true; kg if set, cm if not.
	 */
	private boolean weightMode;
	private boolean girthMode;

	public GirthWeightAdapter(Context context, List<WeightGirthData> weights,
			float chartMin, float chartMax, boolean weightMode,
			boolean girthMode) {
		this.context = context;
		this.weights = weights;
		this.chartMin = chartMin;
		this.chartMax = chartMax;
		this.weightMode = weightMode;
		this.girthMode = girthMode;
	}

	public void setWeightMode(boolean weightMode) {
		this.weightMode = weightMode;
	}

	public void setGirthMode(boolean girthMode) {
		this.girthMode = girthMode;
	}

	public float getChartMin() {
		return chartMin;
	}

	public void setChartMin(float chartMin) {
		this.chartMin = chartMin;
	}

	public float getChartMax() {
		return chartMax;
	}

	public void setChartMax(float chartMax) {
		this.chartMax = chartMax;
	}

	@Override
	public int getCount() {
		return weights.size();
	}

	@Override
	public Object getItem(int arg0) {
		return getWeightGirthData(arg0);
	}

	public WeightGirthData getWeightGirthData(int position) {
		return weights.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		GirthViewHolder holder;
		if (view == null) {
			holder = new GirthViewHolder();
			view = View.inflate(context, R.layout.item_girth_weight, null);
			holder.girthView = (GirthWeightView) view
					.findViewById(R.id.gwv_data);
			holder.dateView = (TextView) view.findViewById(R.id.tv_date);
			holder.valueView = (TextView) view
					.findViewById(R.id.tv_girth_weight);
			view.setTag(holder);
		} else {
			holder = (GirthViewHolder) view.getTag();
		}
		WeightGirthData weightGirthData = getWeightGirthData(position);
		// Rows with a girth record update the chart and value text, other rows clear them; the date
		// is set for every row.
		if (weightGirthData.isHasGirthRecord()) {
			holder.girthView.setDraw(true);
			holder.girthView.setHasRecord(true);
			// With three records, row 0 passes (false, true, 0, v0, v1), row 1 passes (true, true,
			// v0, v1, v2) and row 2 passes (true, false, v1, v2, 0).
			if (position == 0) {
				if (getCount() > 1) {
					holder.girthView.updateValues(false, true, 0,
							getWeightGirthData(position).getValue(),
							getWeightGirthData(position + 1).getValue(),
							chartMin, chartMax);
				} else {
					// A single record has no neighbour on either side, so both flags are false.
					holder.girthView.updateValues(false, false, 0,
							getWeightGirthData(position).getValue(), 0,
							chartMin, chartMax);
				}
			} else if (position == weights.size() - 1) {
				holder.girthView.updateValues(true, false,
						getWeightGirthData(position - 1).getValue(),
						getWeightGirthData(position).getValue(), 0, chartMin,
						chartMax);
			} else {
				holder.girthView.updateValues(true, true,
						getWeightGirthData(position - 1).getValue(),
						getWeightGirthData(position).getValue(),
						getWeightGirthData(position + 1).getValue(), chartMin,
						chartMax);
			}
			// Float.equals treats NaN as equal to NaN, unlike ==, so this branch runs only for a
			// real value. A NaN value means a record exists but has no number.
			if (!Float.valueOf(weightGirthData.getValue())
					.equals(Float.NaN)) {
				// With girthMode false, a value of 22.5 is shown as "22.5%".
				if (!girthMode) {
					holder.valueView
							.setText(weightGirthData.getValue() + "%");
				} else {
					if (weightMode) {
						holder.valueView.setText(weightGirthData.getValue()
								+ "kg");
					} else {
						holder.valueView.setText(weightGirthData.getValue()
								+ "cm");
					}
				}
				// The green comes from another library's resource class.
				holder.valueView.setTextColor(context.getResources().getColor(
						com.xiao.nicevideoplayer.R.color.green_2));
			} else {
				// Same chart call as above, but with hasRecord false and the value text cleared in
				// red.
				holder.girthView.setDraw(true);
				holder.girthView.setHasRecord(false);
				if (position == 0) {
					if (getCount() > 1) {
						holder.girthView.updateValues(false, true, 0,
								getWeightGirthData(position).getValue(),
								getWeightGirthData(position + 1).getValue(),
								chartMin, chartMax);
					} else {
						holder.girthView.updateValues(false, false, 0,
								getWeightGirthData(position).getValue(), 0,
								chartMin, chartMax);
					}
				} else if (position == weights.size() - 1) {
					holder.girthView.updateValues(true, false,
							getWeightGirthData(position - 1).getValue(),
							getWeightGirthData(position).getValue(), 0,
							chartMin, chartMax);
				} else {
					holder.girthView.updateValues(true, true,
							getWeightGirthData(position - 1).getValue(),
							getWeightGirthData(position).getValue(),
							getWeightGirthData(position + 1).getValue(),
							chartMin, chartMax);
				}
				holder.valueView.setText("");
				holder.valueView.setTextColor(context.getResources().getColor(
						R.color.red_2));
			}
		} else {
			// No updateValues call is made here, so the view is told to redraw directly after
			// drawing is turned off.
			holder.girthView.setDraw(false);
			holder.girthView.setHasRecord(false);
			holder.girthView.invalidate();
			holder.valueView.setText("");
		}
		// Adding "" turns the date into text whatever its type.
		holder.dateView.setText(weightGirthData.getDate() + "");
		return view;
	}

	/**
	 * Stored as the row's tag and fetched again when the row is recycled.
	 */
	public class GirthViewHolder {
		GirthWeightView girthView;
		TextView dateView;
		TextView valueView;
	}

}
