/*
 * Lists ways to earn experience points, one per row, each showing the way, its points value and
 * its daily cap. The three values come from string-array resources indexed by the same row
 * position. A way written as two parts joined by a plus sign is shown on two lines, with the
 * second line smaller and gray.
 */
package adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

public class GloryExpAdapter extends BaseAdapter {
	public static final String TAG = ExpExplainAdapter.class.getSimpleName();
	
	
	private Context context;
	private String[] ways; // 获取方式
	private String[] expValues; // 经验值
	private String[] maxExpPerDay; // 每天经验值上限

	public GloryExpAdapter(Context context) {
		this.context = context;
		// The three arrays are parallel and getView indexes all of them by the same position, so
		// expValues and maxExpPerDay must be at least as long as ways.
		ways = this.context.getResources().getStringArray(R.array.glory_op);
		expValues = this.context.getResources().getStringArray(R.array.glory_exp);
		maxExpPerDay = this.context.getResources().getStringArray(R.array.glory_max_exp_per_day);
	}

	@Override
	public int getCount() {
		return ways == null ? 0 : ways.length;
	}

	@Override
	public Object getItem(int arg0) {
		return ways[arg0];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExpHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.rank_list_exp_item, null);
			holder = new ExpHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ExpHolder) convertView.getTag();
		}
		bindItem(position, holder);
		return convertView;
	}

	private void bindItem(int position, ExpHolder holder) {
		holder.expNum.setText(expValues[position]);
		holder.expLimit.setText(maxExpPerDay[position]);
		
		String str = ways[position];
		// A way such as "Sign in+once a day" becomes "Sign in\nonce a day". Both spans start just
		// after the newline, at the first part's length + 1, and run to the end, so only the
		// second line is 10dip and gray. Only the first two pieces of the split are shown.
		if(str.contains("+")) {
			String[] tem = str.split("\\+");
			if(tem.length > 1) {
				SpannableString strBuilder = new SpannableString(tem[0] + "\n" + tem[1]);
				strBuilder.setSpan(new AbsoluteSizeSpan(10, true), tem[0].length() + 1, strBuilder.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	            strBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.gray_5)), 
	            		tem[0].length() + 1, strBuilder.length(),
	            		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.way.setText(strBuilder);
			}
		} else {
			holder.way.setText(str);
		}
	}

	static class ExpHolder {
		LinearLayout root;
		TextView way; // 获取方式
		TextView expNum; // 经验值
		TextView expLimit; // 每天经验值上限

		ExpHolder(View v) {
			way = (TextView) v.findViewById(R.id.way);
			expNum = (TextView) v.findViewById(R.id.exp_num);
			expLimit = (TextView) v.findViewById(R.id.exp_lim);
			root = (LinearLayout) v.findViewById(R.id.ll_root);
		}
	}

}
