/*
 * Shows a list of prescription records, one row each with a title, send date, specialist name and
 * date range. Times arrive as strings, are parsed by TimeUtils and reformatted as year/month/day.
 * The range end comes from formatPeriodEnd, which adds the record's cycle in days to its creation
 * time.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HospitalPrescriptionListBean;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.List;

public class PrescriptionAdapter extends BaseAdapter {
    private List<HospitalPrescriptionListBean.DataBean> prescriptions;
    private Context context;
    public PrescriptionAdapter(Context context,List<HospitalPrescriptionListBean.DataBean> prescriptions){
        this.context = context;
        this.prescriptions = prescriptions;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView still need a non-null list for any
        // position they are asked for.
        return prescriptions == null ? 0 : prescriptions.size();
    }

    @Override
    public Object getItem(int position) {
        return prescriptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = ViewUtil2.inflateView(R.layout.item_doctor_service);
        }
        TextView title = (TextView) ViewUtil.findViewCached(convertView,R.id.tv_title);
        TextView updateTime = (TextView) ViewUtil.findViewCached(convertView,R.id.tv_time);
        TextView doctor = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_doctor);
        TextView time = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_period);

        final HospitalPrescriptionListBean.DataBean prescription = prescriptions.get(position);
        title.setText(context.getString(R.string.hospital_prescription,prescription.getName()));
        String date = TimeUtils.formatTime(TimeUtils.parseDateTime(prescription.getUpdate_time()),"yyyy/MM/dd");
        updateTime.setText(context.getString(R.string.hospital_send_date,date));
        doctor.setText("运动指导专家："+prescription.getD_name());
        // The range starts at the creation time, not at the update time shown in the row above it.
        time.setText("周期："+TimeUtils.formatTime(TimeUtils.parseDateTime(prescription.getCreate_time()),"yyyy/MM/dd")+"~"+formatPeriodEnd(prescription.getCreate_time(),prescription.getCycle()));
        return convertView;
    }

    // end date of the period; defaults to 30 days when no cycle is given
    private String formatPeriodEnd(String startTime,String period){
        String formatStr = "";
        try{
            long date = TimeUtils.parseDateTime(startTime);
            int day = 30;
            if(!TextUtils.isEmpty(period))
                day = Integer.parseInt(period);
            // The long cast comes before the multiplication so the product does not overflow int:
            // 30 days is 2,592,000,000 ms, above Integer.MAX_VALUE of 2,147,483,647.
            date += (long) day * 24 * 60 * 60 * 1000;
            formatStr = TimeUtils.formatTime(date,"yyyy/MM/dd");
        }catch (Exception e){

        }
        // A non-numeric cycle makes parseInt throw, and any failure in parsing or formatting is
        // swallowed, so the caller then gets an empty string.
        return formatStr;
    }


}
