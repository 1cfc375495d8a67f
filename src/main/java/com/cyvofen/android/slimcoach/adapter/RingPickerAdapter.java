/*
 * Shows RingEntity items as rows with a title and a checkbox that mirrors each entity's checked
 * flag; the data set, inflater and getItem come from AbsAdapter. Selection is single-choice.
 * updateSelectPosition and updateSelectState walk the whole data set, uncheck every entry except
 * the target, give the target the requested value, then pass the list to updateDataSet. The
 * OnPickRingListener here is just held by a getter and setter.
 */
package com.cyvofen.android.slimcoach.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syviza.entity.RingEntity;
import com.cyvofen.android.slimcoach.R;

import java.util.List;

/**
 * 闹铃类型适配器
 * 
 */
public class RingPickerAdapter extends AbsAdapter<RingEntity> {

	private static final String TAG = "RingPickerAdapter";
	OnPickRingListener onPickRingListener;

	public RingPickerAdapter(Context context) {
		super(context);
	}

	public RingPickerAdapter(Context context, List<RingEntity> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		PickerHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.adapter_ring_picker, null);
			holder = new PickerHolder();
			holder.titleTv = (TextView) view.findViewById(R.id.title_tv);
			holder.checkBox = (CheckBox) view.findViewById(R.id.check_box);
			view.setTag(holder);
		} else {
			holder = (PickerHolder) view.getTag();
		}
		RingEntity item = getItem(position);
		// A null item leaves the recycled row's previous title and check state in place.
		if(item != null) {
			holder.titleTv.setText(item.getTitle());
			holder.checkBox.setChecked(item.isChecked());
		}
		
		return view;
	}
	
	public class PickerHolder {
		
		public TextView titleTv;
		public CheckBox checkBox;
		
	}
	

	public interface OnPickRingListener {
		public void onPickRing(int uid, boolean checked, RingEntity ring);
	}

	/**
	 * @return the onPickRingListener
	 */
	public OnPickRingListener getOnPickRingListener() {
		return onPickRingListener;
	}

	/**
	 * @param onPickRingListener
	 *            the onPickRingListener to set
	 */
	public void setOnPickRingListener(OnPickRingListener onPickRingListener) {
		this.onPickRingListener = onPickRingListener;
	}

	/**
	 * -1 matches no index, so every entry ends unchecked.
	 */
	public void initSelectState() {
		updateSelectPosition(-1, false);
	}

	/**
	 * Matches by list index. For example, position 2 with checked true leaves only entry 2
	 * checked, and a position outside the list unchecks everything.
	 */
	public void updateSelectPosition(int position, boolean checked) {
		
		List<RingEntity> optList = getDataSet();
		for (int i = 0; i < optList.size(); i++) {
			RingEntity en = optList.get(i);
			if (i != position) {
				en.setChecked(false);
			} else {
				en.setChecked(checked);
				Log.i(TAG, "clicked position= " + position + ",checked= " + checked);
			}
		}
		
		updateDataSet(optList);
		
	}
	
	/**
	 * Same walk as updateSelectPosition, but matched on entity id. If several entries share
	 * ringId, each gets the checked value.
	 */
	public void updateSelectState(int ringId, boolean checked) {
		
		List<RingEntity> optList = getDataSet();
		for (int i = 0; i < optList.size(); i++) {
			RingEntity en = optList.get(i);
			if (en.getId() != ringId) {
				en.setChecked(false);
			} else {
				en.setChecked(checked);
				Log.i(TAG, "clicked ringId= " + ringId + ",checked= " + checked);
			}
		}
		
		updateDataSet(optList);
		
	}
	
	
}
