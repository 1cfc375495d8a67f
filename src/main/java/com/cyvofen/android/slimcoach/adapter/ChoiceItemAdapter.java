/*
 * Shows ChoiceTextItem options as checkbox rows for single or multiple choice. Checked states are
 * kept in checkedCache, keyed by item id. MapUtils builds it from the data set, and each checkbox
 * toggle updates it. A cached value overrides the item's own flag when a row is bound. In single
 * mode, updateChoiceSingleList rewrites the item flags so that only the chosen option can be
 * checked, then rebuilds the cache through updateDataSet.
 */
package com.cyvofen.android.slimcoach.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.syviza.entity.ChoiceTextItem;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.utils.MapUtils;

import java.util.List;
import java.util.Map;

/**
 * <br>
 * 单选多选复用
 */
public class ChoiceItemAdapter extends AbsAdapter<ChoiceTextItem> {
	private static final String TAG = "ChoiceItemAdapter";

	public static enum ChoiceMode {
		multiple, single
	}

	/**
	 * The single-choice drawable is applied only when a row is inflated, so calling setChoiceMode
	 * after rows exist does not restyle them.
	 */
	ChoiceMode choiceMode = ChoiceMode.multiple;
	private Map<String, Boolean> checkedCache;

	public ChoiceItemAdapter(Context context, boolean singleChoice) {
		super(context);
		choiceMode = singleChoice ? ChoiceMode.single : ChoiceMode.multiple;
		// Built from whatever data set the base adapter holds at construction; updateDataSet
		// replaces it.
		checkedCache = MapUtils.getCheckedCache(getDataSet());
	}

	@Override
	public void updateDataSet(List<ChoiceTextItem> list) {
		// The cache is rebuilt from the incoming list, before the new list is stored.
		checkedCache = MapUtils.getCheckedCache(list);
		super.updateDataSet(list);
	}

	public void setChoiceMode(ChoiceMode choiceMode) {
		this.choiceMode = choiceMode;
	}

	@Override
	public long getItemId(int position) {
		long id = 0;
		try {
			// The item id is a string parsed as a long. A non-numeric id throws, the exception is
			// caught, and the method returns 0.
			id = Long.valueOf(getItem(position).getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		CheckHolder holder = null;

		if (view == null) {
			view = mInflater.inflate(R.layout.adapter_choice_item, null);
			holder = new CheckHolder();
			holder.text = (TextView) view.findViewById(R.id.text);
			holder.check = (CheckBox) view.findViewById(R.id.check);
			if (choiceMode == ChoiceMode.single) {
				holder.check.setButtonDrawable(R.drawable.check_single);
			}

			view.setTag(holder);
		} else {
			holder = (CheckHolder) view.getTag();
		}

		ChoiceTextItem item = getItem(position);
		if (item != null) {
			holder.text.setText(item.getText());
			final String id = item.getId();
			// The listener captures the item id, not the position, so toggles are filed under the
			// option even if rows are recycled.
			CompoundButton.OnCheckedChangeListener li = new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					checkedCache.put(id, isChecked);
				}
			};

			// Set before setChecked so that the setChecked call below records the bound state
			// under this item's id and not under the id of the row's previous item.
			holder.check.setOnCheckedChangeListener(li);

			boolean checked = item.isChecked();
			if (checkedCache.containsKey(id)) {
				checked = checkedCache.get(id).booleanValue();
			}

			holder.check.setChecked(checked);
			// Checked rows get green text; unchecked rows get the normal item color.
			int color = getColor(checked ? R.color.green
					: R.color.item_text_color);
			holder.text.setTextColor(color);
		}

		return view;
	}

	/**
	 * Returns the adapter's own map, so callers read and change the same states the rows use.
	 */
	public Map<String, Boolean> getCheckedCache() {
		return checkedCache;
	}

	/**
	 * 单选状态下的多个选项的互斥选中
	 * 
	 * @param focusAnswerId
	 *            当前选中选项的Id
	 */
	public void updateChoiceSingleList(long focusAnswerId, boolean isChecked) {
		// Example: with ids "1", "2" and "3", a call with focusAnswerId 2 and isChecked true
		// checks option 2 and unchecks 1 and 3. updateDataSet then replaces the cache with one
		// built from mList, which drops earlier toggles. An id that is not numeric throws here,
		// and nothing catches it.
		if (choiceMode == ChoiceMode.single) {
			for (ChoiceTextItem opt : mList) {
				long roundId = Long.valueOf(opt.getId());
				if (focusAnswerId == roundId) {
					opt.setChecked(isChecked);// 当前被点中的选项
				} else {
					opt.setChecked(false);
				}
			}
			updateDataSet(mList);
		} else
			Log.i(TAG, "choiceMode == " + choiceMode);
	}

	public final class CheckHolder {
		public TextView text;
		public CheckBox check;
	}
}
