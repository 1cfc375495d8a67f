package com.cyvofen.android.slimcoach.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.bean.energy.FoodSearchBase;
import com.cyvofen.android.slimcoach.bean.energy.SportSearchBase;

import java.util.ArrayList;
import java.util.List;

import lib.cache.bitmap.IconManager;

/**
 * A generic adapter for mixed search results. FoodSearchBase rows show the name, the formatted
 * energy with its unit, and a logo that is optional and loaded through IconManager at a size taken
 * from a dimension resource. SportSearchBase rows and plain String rows show only a name. A search
 * keyword is stored with the data and replaced by the two-argument updateDataSet. The class also
 * implements a checked-change listener that only logs changes from select_cb.
 */
public class FoodItemAdapter<T> extends AbsAdapter<T> implements
		CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "FoodItemAdapter";
	String keyword;
	IconManager iconMg;
	boolean mIsLogoSeen = true;
	/**
	 * The default of 70 is replaced in init by the foodinfo_pic_size dimension in pixels.
	 */
	int iconSize = 70;

	public FoodItemAdapter(Context context, String keyword) {
		super(context);
		this.keyword = keyword;
		init(context);
	}

	public FoodItemAdapter(Context context, String keyword,
			boolean arrowVisible, boolean clickable, boolean isLogoSeen) {
		// Starts with an empty ArrayList and passes the arrow and clickable flags to the base
		// adapter.
		super(context, new ArrayList<T>(), arrowVisible, clickable);
		this.keyword = keyword;
		mIsLogoSeen = isLogoSeen;
		init(context);

	}

	private void init(Context context) {
		iconMg = SlimApp.getIconManager();
		// Logos are requested as squares of this many pixels.
		iconSize = getContext().getResources().getDimensionPixelSize(
				R.dimen.foodinfo_pic_size);
	}

	public void updateDataSet(List<T> list, String keyword) {
		// The keyword is stored before the base refresh so it is already current when rows rebind.
		this.keyword = keyword;
		updateDataSet(list);
	}

	public void updateDataSet(List<T> list) {
		super.updateDataSet(list);

	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public class FoodItemHolder {
		public TextView nameTv;
		public TextView energyTv;
		public ImageView foodLogoImg;
		public CheckBox selectCb;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		FoodItemHolder holder = null;
		if (view == null) {

			view = mInflater.inflate(R.layout.adapter_food_item, null);

			holder = new FoodItemHolder();

			holder.nameTv = (TextView) view.findViewById(R.id.name_tv);
			holder.energyTv = (TextView) view.findViewById(R.id.energy_tv);
			holder.foodLogoImg = (ImageView) view
					.findViewById(R.id.foodlogo_img);
			holder.selectCb = (CheckBox) view.findViewById(R.id.select_cb);

			if (mArrowVisible) {
			} else {
			}

			view.setTag(holder);
		} else {
			holder = (FoodItemHolder) view.getTag();
		}

		T item = getItem(position);

		// Each branch sets the visibility of both optional views, because one recycled row can
		// show a food, a sport or a string. An item of any other type, or null, leaves the row as
		// it was.
		if (item instanceof FoodSearchBase) {
			FoodSearchBase fooditem = (FoodSearchBase) item;
			String unitText = mContext.getString(R.string.energy_unit);
			// The energy value is formatted with the killc_value pattern, and the unit string is
			// appended when the text is set.
			String energyText = String.format(
					mContext.getString(R.string.killc_value),
					fooditem.getFoodEnergy());
			holder.nameTv.setText(fooditem.getFoodName());
			holder.energyTv.setText(energyText + unitText);
			holder.energyTv.setVisibility(View.VISIBLE);
			String imgUrl = fooditem.getFoodLogo();
			Log.i(TAG, "mIsLogoSeen: " + mIsLogoSeen + ", imgUrl: " + imgUrl);
			// A logo is loaded only if logos are enabled and the URL is non-empty; otherwise the
			// image is hidden so a recycled row does not keep a previous picture.
			if (mIsLogoSeen && !TextUtils.isEmpty(imgUrl)) {
				int foodOrSport = 2;
				iconMg.loadBitmap(mContext, holder.foodLogoImg, imgUrl,
						foodOrSport, iconSize, iconSize, false, null);
				holder.foodLogoImg.setVisibility(View.VISIBLE);
			} else {
				holder.foodLogoImg.setVisibility(View.GONE);
			}
		} else if (item instanceof SportSearchBase) {
			holder.foodLogoImg.setVisibility(View.GONE);
			SportSearchBase fooditem = (SportSearchBase) item;
			holder.nameTv.setText(fooditem.getName());
			holder.energyTv.setVisibility(View.GONE);
		} else if (item instanceof String) {
			holder.nameTv.setText((String) item);
			holder.energyTv.setVisibility(View.GONE);
			holder.foodLogoImg.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();

		if (id == R.id.select_cb) {
			// Expects the checkbox tag to hold an Integer; a null tag throws on unboxing.
			int curPosition = (Integer) buttonView.getTag();
			Log.i("FoodItem", "isChecked == " + isChecked
					+ ", curPosition = " + curPosition);
		}
	}
}
