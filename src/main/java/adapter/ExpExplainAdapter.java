/*
 * Lists experience-point rules built from three parallel string arrays read from resources in the
 * constructor: the operation, the points it gives and the daily cap. Each row takes the same index
 * from all three arrays, while getCount counts ops alone, so the other two arrays must be at least
 * as long as ops. An operation that contains "+" is shown on two lines, with the second line in
 * small gray text.
 */
package adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

public class ExpExplainAdapter extends BaseAdapter {
    public static final String TAG = ExpExplainAdapter.class.getSimpleName();

    private String[] ops, exps, maxExpPerDay;
    private Context context;

    public ExpExplainAdapter(Context context) {
        this.context = context;

        ops = this.context.getResources().getStringArray(R.array.exp_op);
        exps = this.context.getResources().getStringArray(R.array.exp_exp);
        maxExpPerDay = this.context.getResources().getStringArray(R.array.exp_max_exp_per_day);
    }

    @Override
    public int getCount() {
        // Only the ops array sets the row count.
        return ops == null ? 0 : ops.length;
    }

    @Override
    public Object getItem(int position) {
        return ops[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_exp_explain, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindView(position, holder);
        return convertView;
    }

    private void bindView(int position, ViewHolder holder) {
        holder.expText.setText(exps[position]);
        holder.maxExpPerDayText.setText(maxExpPerDay[position]);

        String op = ops[position];
        // For "Sign in+daily" the text becomes "Sign in" and "daily" on two lines; only a split
        // with at least two pieces is displayed, and pieces after the second are dropped.
        if (op.contains("+")) {
            // The "+" is escaped because split takes a regular expression, in which "+" is a
            // quantifier.
            String[] ss = op.split("\\+");
            if (ss.length > 1) {
                SpannableString spannableString = new SpannableString(ss[0] + "\n" + ss[1]);
                // Both spans start one character past the first piece so the newline is skipped;
                // the true flag makes 9 a dip size rather than pixels.
                spannableString.setSpan(new AbsoluteSizeSpan(9, true), ss[0].length() + 1, spannableString.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.gray_5)),
                        ss[0].length() + 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.opText.setText(spannableString);
            }
        } else {
            holder.opText.setText(op);
        }
    }

    /**
     * Looks up the three text views once per inflated row, so rebinding needs no further lookups.
     */
    static class ViewHolder {
        TextView opText;
        TextView expText, maxExpPerDayText;

        ViewHolder(View view) {
            opText = (TextView) view.findViewById(R.id.tv_op);
            expText = (TextView) view.findViewById(R.id.tv_exp);
            maxExpPerDayText = (TextView) view.findViewById(R.id.tv_max_exp_per_day);
        }
    }
}
