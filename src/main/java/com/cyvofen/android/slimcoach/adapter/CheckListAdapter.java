/*
 * Lists map rows holding "id", "text" and an optional "checked" value as checkable items, and
 * keeps each row's checked state in a cache keyed by the id string. The cache is rebuilt from the
 * rows' "checked" values whenever the data set is replaced. The check boxes' listeners then change
 * it, and callers read it back through getCheckedCache. In single mode, updateChoiceSingleList
 * rewrites every row's "checked" value so that only the given id can stay checked.
 */
package com.cyvofen.android.slimcoach.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.utils.MapUtils;

import java.util.List;
import java.util.Map;

public class CheckListAdapter extends AbsAdapter<Map<String, Object>> {
	private static final String TAG = "CheckListAdapter";
	boolean singleMode = false;
	List<Map<String, Object>> optList = getDataSet();

	public CheckListAdapter(Context context, boolean singleMode) {
		super(context);
		this.singleMode = singleMode;
		// The cache is built from whatever data set the superclass constructor left in place.
		checkedCache = getCheckedCache(getDataSet());
	}

	private Map<String, Boolean> checkedCache;

	/** The rows' "checked" values keyed by their "id", as MapUtils does for ChoiceTextItem lists. */
	private static Map<String, Boolean> getCheckedCache(List<Map<String, Object>> list) {
		Map<String, Boolean> cacheMap = new java.util.HashMap<String, Boolean>();
		if (list != null) {
			for (Map<String, Object> item : list) {
				// Every row needs an "id". A "checked" value that is missing or not Boolean.TRUE
				// is cached as unchecked. Duplicate ids share one entry, and the later row's value
				// wins.
				cacheMap.put(item.get("id").toString(), Boolean.TRUE.equals(item.get("checked")));
			}
		}
		return cacheMap;
	}

	public void updateDataSet(List<Map<String, Object>> list) {
		optList = list;
		// Rebuilding here drops any check changes that were not written back into the rows'
		// "checked" values.
		checkedCache = getCheckedCache(optList);
		super.updateDataSet(list);
	}

	public void setChoiceMode(boolean singleMode) {
		this.singleMode = singleMode;
	}

	@Override
	public long getItemId(int position) {		
		// The id is parsed as a long, so "id" must be a numeric string such as "42".
		return Long.valueOf(getItem(position).get("id").toString());
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {		
		CheckHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.adapter_check_item, null);
			holder = new CheckHolder();
			holder.text = (TextView) view.findViewById(R.id.text);
			holder.check = (CheckBox) view.findViewById(R.id.check);
			// The single-choice drawable is applied only when a row view is first inflated, so
			// setChoiceMode affects only rows inflated afterward.
			if(singleMode){
				holder.check.setButtonDrawable(R.drawable.check_single);
			}
			view.setTag(holder);
		} else {
			holder = (CheckHolder) view.getTag();
		}

		Map<String, Object> item = getItem(position);
		if (item != null) {
			holder.text.setText(item.get("text").toString());
			final String id = item.get("id").toString();
			// The listener is replaced before setChecked below. Otherwise, setting a recycled
			// box's state would fire the previous row's listener and write this row's state under
			// the old id.
			holder.check
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							checkedCache.put(id, isChecked);
						}
					});
			// Ids not present in the cache show as unchecked.
			boolean isChecked = false;
			if(checkedCache.containsKey(id)){
				isChecked = checkedCache.get(id);
			}
			holder.check.setChecked(isChecked);
		}
		return view;
	}

	public final class CheckHolder {
		public TextView text;
		public CheckBox check;
	}
	/**
	 * @return the checkedCache
	 */
	public Map<String, Boolean> getCheckedCache() {
		return checkedCache;
	}

	/**
	 * 更新单选列表
	 * @param id
	 * @param check
	 */
	public void updateChoiceSingleList(long id, boolean check){
		// For example, rows with ids 1, 2 and 3 and a call with (2, true) leave only row 2
		// checked, while (2, false) leaves none checked. updateDataSet then rebuilds the cache
		// from these values and refreshes the list.
		if(singleMode){
			for(Map<String, Object> opt : optList){
				long checkId = Long.valueOf(opt.get("id").toString());
				if(id == checkId){
					opt.put("checked", check);
				}else{
					opt.put("checked", false);
				}
			}
			updateDataSet(optList);
		}else{
			Log.i(TAG, "singleMode == " + singleMode);
		}
	}
	
}
