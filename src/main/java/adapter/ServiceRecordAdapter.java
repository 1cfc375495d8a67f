/*
 * Shows a user's service purchase records, reusing rows through a view holder stored in each row's
 * tag. Each row gets the order number and a title combining expert and product. The amount is
 * converted from a cents string, and only the date part of the timestamp is shown. Each row also
 * gets a star score, a state label visible only for unreviewed records, and an icon chosen by
 * product id.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.ServiceRecordItem;

import java.util.List;

/**
 * 消费记录适配器
 */
public class ServiceRecordAdapter extends BaseAdapter {

	private Context context;
	private List<ServiceRecordItem> records;

	public ServiceRecordAdapter(Context context,
			List<ServiceRecordItem> records) {
		this.context = context;
		this.records = records;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	public ServiceRecordItem getRecord(int position) {
		return records.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getRecord(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row looks its views up once and stores them in the tag; a recycled row reads them
		// back from the tag.
		ServiceRecordViewHolder holder = null;
		if (convertView == null) {
			holder = new ServiceRecordViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_service_record, parent, false);
			holder.orderNo = (TextView) convertView
					.findViewById(R.id.tv_order_no);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.star = (RatingBar) convertView.findViewById(R.id.rb_star);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(holder);
		} else {
			holder = (ServiceRecordViewHolder) convertView.getTag();
		}

		ServiceRecordItem item = records.get(position);
		holder.orderNo.setText(context.getString(R.string.service_record_order,
				item.getOutTradeNo()));
		// The expert prefix is left out both when it is empty and when it is the literal text
		// "null".
		if (TextUtils.isEmpty(item.getExpert())) {
			holder.title.setText(item.getProduct());
		} else if ("null".equals(item.getExpert())) {
			holder.title.setText(item.getProduct());
		} else {
			holder.title.setText(item.getExpert() + " " + item.getProduct());
		}

		// totalFee is an integer count of cents in string form, so "1990" becomes 19.9;
		// non-numeric text throws NumberFormatException.
		float money = Integer.parseInt(item.getTotalFee()) / 100.0f;
		holder.money.setText(context.getString(R.string.service_record_money,
				money));
		// Keeps the text before the first space, dropping a time part. split can return an empty
		// array only when the string is made of spaces alone, which the length check guards.
		String[] datetime = item.getDateAdd().split(" ");
		if (datetime.length > 0) {
			holder.date.setText(context.getString(R.string.service_record_date,
					datetime[0]));
		}
		holder.star.setRating(item.getScore());
		// The state label appears only when the record has neither a score nor review text.
		if (item.getScore() == 0 && TextUtils.isEmpty(item.getContent())) {
			holder.state.setVisibility(View.VISIBLE);
		} else {
			holder.state.setVisibility(View.GONE);
		}
		// The product ids listed here get the first icon; every other id gets the second.
		if ("10001".equals(item.getPid()) || "10005".equals(item.getPid())
				|| "10006".equals(item.getPid())
				|| "10007".equals(item.getPid())) {
			holder.icon.setImageResource(R.drawable.ic_service_idiet);
		} else {
			holder.icon.setImageResource(R.drawable.ic_service_islim);
		}
		return convertView;
	}

	/**
	 * View lookups for one row, created when the row is inflated and kept in its tag.
	 */
	public static class ServiceRecordViewHolder {
		private ImageView icon;

		public TextView orderNo;

		public TextView title;

		public TextView money;

		public TextView date;

		public TextView state;

		public RatingBar star;
	}

}
