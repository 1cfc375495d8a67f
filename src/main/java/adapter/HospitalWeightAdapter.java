/*
 * Shows hospital weight records, one row per entry: the week and day, the creation time
 * reformatted as yyyy/MM/dd, and the weight, body fat and muscle, each through a format string
 * resource. Views are found through the cached lookup helper instead of an explicit holder.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HospitalWeightListBean;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.List;

/**
 * 门诊体重记录ListView适配器
 * 
 */

public class HospitalWeightAdapter extends BaseAdapter {

	private Context context;
	private List<HospitalWeightListBean.DataBean> items;

	public HospitalWeightAdapter(Context context,
			List<HospitalWeightListBean.DataBean> items) {
		super();
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are asked for.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View view, ViewGroup arg2) {
		// A recycled row is reused as it is; only a new row is inflated.
		view = view != null ? view : ViewUtil2
				.inflateView(R.layout.item_weight_list);

		TextView tv_week = (TextView) ViewUtil.findViewCached(view,
				R.id.tv_week);
		TextView tv_date = (TextView) ViewUtil.findViewCached(view,
				R.id.tv_date);
		TextView tv_weight = (TextView) ViewUtil.findViewCached(view,
				R.id.tv_weight);
		TextView tv_muscle = (TextView) ViewUtil.findViewCached(view,
				R.id.tv_muscle);
		TextView tv_body_fat = (TextView) ViewUtil.findViewCached(view,
				R.id.tv_body_fat);

		HospitalWeightListBean.DataBean item = items.get(arg0);

        tv_week.setText(context.getString(R.string.hospital_week_day, item.getWeek(), item.getDay()));
        // The raw creation time is parsed and then printed again in the yyyy/MM/dd pattern.
        tv_date.setText(TimeUtils.parseDateWithFormat(
                TimeUtils.parseDate(item.getCreate_time()), "yyyy/MM/dd"));
		tv_weight.setText(context.getString(R.string.hospital_weight_unit, item.getWeight()));
        tv_body_fat.setText(context.getString(R.string.hospital_fat_unit, item.getFat()));
        tv_muscle.setText(context.getString(R.string.hospital_muscle_unit, item.getMuscle()));

		return view;
	}
}
