/*
 * Shows a list of checkboxes built from maps that hold a "text" value and a "checked" Boolean.
 * Each toggle the user makes is stored in mCheckedMap under the row position, and that stored
 * value takes priority over the map's own "checked" value when the row is bound again.
 */
package com.cyvofen.android.slimcoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.cyvofen.android.slimcoach.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckTextAdapter extends AbsAdapter<Map<String, Object>> {
	private Context mContext;
	/**
	 * Keyed by the position written as a string, such as "3", so a stored state belongs to a row
	 * index rather than to a particular map.
	 */
	private Map<String, Boolean> mCheckedMap;

	public CheckTextAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list);
		mCheckedMap = new HashMap<String, Boolean>();
		mContext = context;
	}

	public CheckTextAdapter(Context context) {
		super(context);
		mContext = context;
		mCheckedMap = new HashMap<String, Boolean>();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		CheckTextHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.check_text_view, null);
			holder = new CheckTextHolder();
			holder.checked = (CheckBox) view.findViewById(R.id.checked);
			view.setTag(holder);
		} else {
			holder = (CheckTextHolder) view.getTag();
		}

		Map<String, Object> item = getItem(position);
		Boolean recorded = mCheckedMap.get("" + position);
		// If no toggle is stored for the position, the item must hold a Boolean under "checked",
		// because a missing value cannot unbox to boolean.
		boolean checked = recorded != null ? recorded : (Boolean) item.get("checked");
		// The listener is replaced before setChecked runs. That way the setChecked call below
		// stores the bound value under this position, not under the position the recycled row held
		// before.
		holder.checked
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mCheckedMap.put("" + position, isChecked);
					}
				});
		// Every item must hold a non-null "text" value.
		holder.checked.setText(item.get("text").toString());
		holder.checked.setChecked(checked);
		return view;
	}

	public final class CheckTextHolder {
		public CheckBox checked;
	}

}
