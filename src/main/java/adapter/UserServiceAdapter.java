/*
 * Lists the user's bought services: order number, a name, sex and age line, the time, the service
 * title with a name mapped from its package id, and a status. Status "1" shows as active in green
 * and enables the call button; any other value shows as expired in gray and disables it. The call
 * button logs an analytics event and opens a dialog with the phone number. The report button opens
 * the evaluation report with the row's item.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.UserServiceListBean;
import com.cyvofen.android.slimcoach.manager.AdClickHandler;
import com.cyvofen.android.slimcoach.ui.view.service.EvaluateReportActivity;
import com.cyvofen.android.slimcoach.ui.view.service.UserServiceListActivity;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.List;

import listener.TouchListener;

/**
 * 个人服务列表适配器
 *
 */

public class UserServiceAdapter extends GenericListAdapter<UserServiceListBean.DataBean> {

    public UserServiceAdapter(Context context, List<UserServiceListBean.DataBean> infos) {
        super(context, infos);
        // The context must be an Activity, because showCallDialog casts it to one.
        this.context = context;
    }

    private Context context;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = convertView != null ? convertView
                : ViewUtil2.inflateView(R.layout.item_user_service_list);
        final UserServiceListBean.DataBean item = getItems().get(position);

        TextView tv_order = (TextView) ViewUtil.findViewCached(convertView,
                R.id.tv_order);
        TextView tv_info = (TextView) ViewUtil.findViewCached(convertView,
                R.id.tv_info);
        TextView tv_time = (TextView) ViewUtil.findViewCached(convertView,
                R.id.tv_time);
        TextView tv_call = (TextView) ViewUtil.findViewCached(convertView,
                R.id.btn_call);
        TextView tv_status = (TextView) ViewUtil.findViewCached(convertView,
                R.id.tv_status);
        TextView tv_content = (TextView) ViewUtil.findViewCached(convertView,
                R.id.tv_service_content);
        TextView btn_report = (TextView) ViewUtil.findViewCached(convertView,
                R.id.btn_report);

        tv_order.setText(item.getOut_trade_no());
        // The parts are joined with spaces and the age is followed by 岁, so an age of 30 ends as
        // "30岁".
        StringBuilder sb = new StringBuilder();
        sb.append(item.getName()).append(" ");
        sb.append(item.getSex()).append(" ");
        sb.append(item.getAge()).append("岁");
        tv_info.setText(sb);
        tv_time.setText(TimeUtils.formatDateTime(item.getTime()));
        // An unknown pid maps to an empty name, leaving only the title and a trailing space.
        tv_content.setText(item.getTitle() + " " + getServiceName(item.getPid()));

        // Calling equals on the literal also handles a null status, which counts as expired.
        if ("1".equals(item.getStatus())) {
            tv_status.setText("服务中");
            tv_status.setTextColor(context.getResources().getColor(com.xiao.nicevideoplayer.R.color.green_2));
            tv_call.setEnabled(true);
        } else {
            tv_status.setText("已过期");
            tv_status.setTextColor(context.getResources().getColor(R.color.gray_5));
            tv_call.setEnabled(false);
        }

        // The listener is set on every row; for expired rows the button was disabled above, so a
        // tap does not reach it.
        tv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "btn_call");
                // 拨打电话
                showCallDialog(item);
            }
        });

        btn_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EvaluateReportActivity.class);
                intent.putExtra(EvaluateReportActivity.KEY_FROM, UserServiceListActivity.TAG);
                // The item is passed as an extra, so its type has to be Serializable or
                // Parcelable.
                intent.putExtra(EvaluateReportActivity.KEY_USER_INFO, item);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Shows the phone number with a call action.
     */
    private void showCallDialog(final UserServiceListBean.DataBean item) {
        final SelectDialog2 dialog = new SelectDialog2(context);
        dialog.setRightTextRes(R.string.setting_about_us_call); // 拨打
        dialog.setContent(item.getPhone());
        dialog.setListener(new TouchListener() {

            @Override
            public void onDown(View v, int x, int y, Object obj) {
                // onDown only closes the dialog; onUp closes it and passes the number to
                // AdClickHandler with the context cast to Activity, which throws if the adapter
                // was built with another kind of context.
                dialog.dismiss();
            }

            @Override
            public void onUp(View v, int x, int y, Object obj) {
                dialog.dismiss();

                AdClickHandler.handleClick((Activity) context,
                        item.getPhone());
            }
        });
        dialog.show();
    }

    /**
     * 根据服务包id获取服务名称
     *
     * @param pid 服务包id
     */
    private String getServiceName(String pid) {
        // 10001 and 10005 both map to the dietitian service, and 10006 and 10007 to exercise
        // guidance; any other id, or null, gives an empty name.
        String serviceName = "";
        if ("10001".equals(pid)) {
            serviceName = "营养师服务";
        } else if ("10005".equals(pid)) {
            serviceName = "营养师服务";
        } else if ("10006".equals(pid)) {
            serviceName = "运动指导";
        } else if ("10007".equals(pid)) {
            serviceName = "运动指导";
        }

        return serviceName;
    }
}
