/*
 * Lists weight log entries with title, remark and formatted date, recycling row views through a
 * LogHolder kept in each view's tag. Each row's background shows whether its log has been
 * uploaded. The holder remembers the layout's own background so a recycled row can be switched
 * back to it.
 */
package com.cyvofen.android.slimcoach.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.WeightLog;
import com.cyvofen.android.slimcoach.db.LogBase;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;

import java.util.List;

public class WeightLogAdapter extends AbsAdapter<WeightLog> {
    private static final String TAG = "WeightLogAdapter";
    
    public WeightLogAdapter(Context context, List<WeightLog> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogHolder holder = null;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.adapter_log, null);
            holder = new LogHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.remark = (TextView) convertView.findViewById(R.id.remark);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            // This is captured only at inflation, before any background change, so it is the
            // layout's original drawable. Reading it on a later reuse could pick up the
            // not-uploaded background instead.
            holder.defaultBackground = convertView.getBackground();
            convertView.setTag(holder);
        } else {
            holder = (LogHolder) convertView.getTag();
        }

        // WeightLog items are read through their LogBase type, which supplies the title, remark,
        // date and upload state.
        LogBase log = getItem(position);
        if (null != log) {
            holder.title.setText(log.getTitle());
            holder.remark.setText(log.getRemark());
            holder.date.setText(DateTimeUtil.formatTime(log.getDate()));
            // Logs not yet uploaded get a distinct background. Other rows get the layout's
            // original background back.
            if (!log.isUploaded()) {
                convertView.setBackgroundResource(R.drawable.bulletin_item_bg_valid);
            } else {
                convertView.setBackgroundDrawable(holder.defaultBackground);
            }
        } else {
            // A null item is only logged at verbose level, and no text or background is set for
            // it.
            Log.v(TAG, "LogBase is null !! ");
        }

        return convertView;
    }

    /**
     * The views of one row, plus the background the row had when it was inflated.
     */
    public final class LogHolder {
        public TextView title;
        public TextView remark;
        public TextView date;
        public Drawable defaultBackground;
    }

}
