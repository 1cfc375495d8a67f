/*
 * Lists hospital questions by title only, built on GenericListAdapter, which holds the context and
 * list and provides the items field. Recycled rows are reused through convertView, and the title
 * view is found with ViewUtil.findViewCached.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HospitalQuestionListBean;
import com.cyvofen.android.slimcoach.util.ViewUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.List;

public class HospitalQuestionAdapter extends GenericListAdapter<HospitalQuestionListBean.DataBean> {
    public HospitalQuestionAdapter(Context context, List<HospitalQuestionListBean.DataBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ViewUtil2.inflateView(R.layout.item_hospital_question);
        }
        TextView titleView = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_title);
        // Every bind sets the title, so a recycled row never shows an earlier question.
        titleView.setText(items.get(position).getTitle());
        return convertView;
    }
}
