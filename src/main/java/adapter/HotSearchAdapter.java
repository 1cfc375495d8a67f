/*
 * Shows an array of hot search words, one word per row, and keeps the text view in a holder so
 * recycled rows skip the view lookup.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

public class HotSearchAdapter extends BaseAdapter {

	private Context context;
	private String[] hotWords; // 热门搜索词汇
	
	public HotSearchAdapter(Context context, String[] hotWords){
		this.context = context;
		this.hotWords = hotWords;
	}
	
	@Override
	public int getCount() {
		// A null array gives an empty list.
		return hotWords == null ? 0 : hotWords.length;
	}

	@Override
	public Object getItem(int arg0) {
		return hotWords[arg0];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HotHolder holder;
		if (convertView == null) {
			convertView = ViewUtil2.inflateView(R.layout.item_query_record_hot);
			holder = new HotHolder();
			holder.text = (TextView) convertView.findViewById(R.id.tv_hot);
			convertView.setTag(holder);
		} else {
			holder = (HotHolder) convertView.getTag();
		}
		// The text is set on every call because a recycled row still shows its previous word.
		holder.text.setText(hotWords[position]);
		return convertView;
	}
	
	class HotHolder {
		TextView text;
	}

}
