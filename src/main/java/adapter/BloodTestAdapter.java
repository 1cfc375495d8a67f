/*
 * Lists blood biochemistry test results. Every row gets the same fixed title and icon, and only
 * the report date differs from bean to bean. report_time is parsed by TimeUtils and shown again in
 * yyyy/MM/dd form. An empty or null time leaves only the label prefix.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HospitalBloodListBean;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.List;

/**
 * 血生化检验结果列表的adapter
 * 
 */
public class BloodTestAdapter extends BaseAdapter {

	private Context context;
	private List<HospitalBloodListBean.DataBean> beans;

	public BloodTestAdapter(Context context, List<HospitalBloodListBean.DataBean> list) { 
		this.context = context;
		this.beans = list;
	}
	
	public int getCount() {
		// A null list counts as zero rows.
		return beans == null ? 0 : beans.size();
	}

	public Object getItem(int position) {
		return beans.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = ViewUtil2.inflateView(R.layout.item_hospital_result_list);
		}
		ImageView mImg = (ImageView) ViewUtil.para(view, R.id.iv_icon);
		TextView mTitleText = (TextView) ViewUtil.para(view, R.id.tv_title);
		TextView mDataText = (TextView) ViewUtil.para(view, R.id.tv_time);
		HospitalBloodListBean.DataBean bean = beans.get(position);
		// Title and icon are constants because every entry in this list is the same kind of test.
		mTitleText.setText("血生化");
		// The date text is rebuilt on every call, so a recycled row never keeps the previous
		// bean's date.
		mDataText.setText("检验时间：" + formatReportTime(bean.getReport_time()));
		mImg.setImageResource(R.drawable.ic_hospital_blood);
		return view;
	}
	
	private String formatReportTime(String reportTime) {
		// TextUtils.isEmpty is true for both null and "", so parseDate only ever receives a
		// non-empty string.
		if (TextUtils.isEmpty(reportTime)) {
			return "";
		} else {
			long createTime = TimeUtils.parseDate(reportTime);
			// The pattern gives a four-digit year, then a two-digit month and day, separated by
			// slashes.
			return TimeUtils.formatTime(createTime, "yyyy/MM/dd");
		}
	}
}
