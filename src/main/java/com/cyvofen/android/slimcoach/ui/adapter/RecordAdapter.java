package com.cyvofen.android.slimcoach.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.db.entity.Record;

import java.util.List;

/**
 * Recent food or sport records: each record's item name and its value.
 */
public class RecordAdapter extends BaseListAdapter<Record> {

	public RecordAdapter(Context context, List<Record> records) {
		super(context, records);
	}

	/**
	 * Shows the given records instead of the current ones.
	 */
	@Override
	public void setData(List<Record> records) {
		super.setData(records);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = View.inflate(context, android.R.layout.simple_list_item_2, null);
		}
		Record record = getItem(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(record.getItemName());
		((TextView) view.findViewById(android.R.id.text2)).setText(record.getValue());
		return view;
	}
}
