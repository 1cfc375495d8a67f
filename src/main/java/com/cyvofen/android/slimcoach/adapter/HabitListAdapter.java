/*
 * Lists HabitBean rows with an icon, a title, text and an optional check box, and tracks which
 * habits the user has checked. Checked states live in a SparseBooleanArray keyed by habit id. init
 * seeds it from each bean's isDone, and the check box listeners update it. Callers read it as a
 * joined id string, a count, or the array itself. Icons come from the IconManager list, indexed by
 * each bean's image id, and are served through a bitmap cache created in init. clearCache releases
 * the cache, the states and the icons, so no rows should be bound after it.
 */
package com.cyvofen.android.slimcoach.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syviza.cache.api.BitmapCacheAPI;
import com.syviza.cache.api.CacheFactory;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.task.HabitBean;
import com.cyvofen.android.slimcoach.manager.IconManager;
import com.cyvofen.android.slimcoach.utils.DataUtils;

import java.util.List;

public class HabitListAdapter extends AbsAdapter<HabitBean> {
	protected static final String TAG = "HabitListAdapter";
	public HabitListAdapter(Context context) {
		super(context);
		// init runs after the superclass constructor, so its seeding loop sees the data set passed
		// in.
		init();
	}
	public HabitListAdapter(Context context, List<HabitBean> hbList) {
		super(context, hbList);
		init();
	}

	public HabitListAdapter(Context context,List<HabitBean> mHabits, boolean chechBoxVisible) {
		super(context, mHabits);
		// Field initializers run before this body, so the default of true is overwritten here and
		// kept by the other constructors.
		this.mCheckBoxVisible = chechBoxVisible;
		init();
	}
	/**
	 * 点击过或Check过的列表记录 (CheckBox)
	 */
	private SparseBooleanArray doneArray;// Map<Integer,Boolean>
	
	/**
	 * 习惯的图标
	 */
	int[] mIcons = null; 
	
	/**
	 * 控制是否显示Check框。
	 * 默认开始是显示的，即需要把Check状况记录下来。
	 */
	boolean mCheckBoxVisible = true;
	
	/**
	 * 图片Cach
	 */
	BitmapCacheAPI cachApi = null;
	
	/**
	 * 对象初始化设置
	 */
	void init(){
		cachApi = CacheFactory.createBitmapCacheAPI(30);
		mIcons = IconManager.get().getHabbitSuggest();
		doneArray = new SparseBooleanArray();
		List<HabitBean> habbits = getDataSet();
		if(habbits!=null){
			for(HabitBean bean : habbits){
				// If ids repeat, the later bean's state is the one kept.
				doneArray.put(bean.getId(), bean.isDone());
			}
		}
	}
	
	
	
	
	/**
	 * 返回已经完成的Item Id信息。
	 * 此方法供Parent调用，用于提交。
	 * @return
	 */
	public String getDoneItemIds() {
		return DataUtils.formatTrueKey(doneArray,"_");
	}
	
	/**
	 * 返回所完成Item的个数
	 * 
	 * @return
	 */
	public int getDoneItemCount(){
		return DataUtils.getCheckedTrueCount(doneArray);
	}
	
	/**
	 * 返回check项列表 (Map<id, true>)
	 * @return
	 */
	public SparseBooleanArray getDoneArray(){
		return doneArray;
	}
	
	/**
	 * 设置check box是否显示。
	 * 需要记录这个状态
	 * @param chechVisible
	 */
	public void setCheckBoxVisible(boolean chechVisible){
		this.mCheckBoxVisible = chechVisible;
	}
	
	
	

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		HabitHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.adapter_habit_item, null);
			holder = new HabitHolder();
			holder.icon = (ImageView) view.findViewById(R.id.icon);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.text = (TextView) view.findViewById(R.id.text);
			holder.checkbox = (CheckBox) view.findViewById(R.id.cb_record);
			// Visibility is fixed at inflation, so setCheckBoxVisible only affects rows inflated
			// afterward.
			holder.checkbox.setVisibility(mCheckBoxVisible?View.VISIBLE:View.GONE);
			view.setTag(holder);
		} else {
			holder = (HabitHolder) view.getTag();
		}
		
		HabitBean bean = getItem(position);
		final int id = bean.getId();
		// 优先使用已记录的勾选状态，避免列表回收时丢失用户的勾选
		boolean checked = doneArray != null ? doneArray.get(id, bean.isDone()) : bean.isDone();
		// The new listener is attached before setChecked at the end, so restoring the state writes
		// under this row's id rather than the previous row's.
		holder.checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						//以ID为Key，Value为勾选状态保存
						//使用SparseBooleanArray进行优化，用于加快Map集合中查找的效率
						doneArray.put(id,isChecked);
					}
				});
		//设置图标
		String imgId = String.valueOf(bean.getImageId());
		// The image id must be an integer string that indexes into mIcons, so "2" picks mIcons[2].
		int myId = 0;
		if(!TextUtils.isEmpty(imgId)){
			myId = Integer.valueOf(imgId);
		}
		holder.icon.setImageBitmap(cachApi.getCacheBitmap(mContext, mIcons[myId]));
		
		holder.title.setText(bean.getTitle());
		holder.text.setText(bean.getText());
		holder.checkbox.setChecked(checked);
		return view;
	}
	
	/**
	 * After this call the adapter holds no cache, states or icons, so it should no longer bind
	 * rows or report done items.
	 */
	public void clearCache(){
		if(cachApi!=null){
			cachApi.clearCache();
			cachApi = null;
		}
		if(doneArray!=null){
			doneArray.clear();
			doneArray = null;
		}
		mIcons = null;
	}

	public final class HabitHolder {
		public ImageView icon;
		public TextView title;
		public TextView text;
		public CheckBox checkbox;
	}

}
