/*
 * Shows a ranking of foods. Each row has a logo loaded in the background by Universal Image
 * Loader, the food name, and the calorie value followed by a kcal-per-100g unit label. Rows reuse
 * a ViewHolder stored in the view tag. All rows share one set of image display options built with
 * the adapter.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.FoodDetail;
import com.cyvofen.android.slimcoach.constant.Configs;

import java.util.List;

/**
 * 禁忌食品排行专用
 *
 */
public class FoodAdapter extends BaseAdapter {

	private class ViewHolder {
		public ImageView logo;
		public TextView name;
		public TextView calorie;
	}

	@Override
	public Object getItem(int arg0) {
		return getFood(arg0);
	}

	public FoodAdapter(Context context, List<FoodDetail> detail) {
		this.context = context;
		this.foods = detail;
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must not be null, since its size is read directly.
		return foods.size();
	}

	public FoodDetail getFood(int position) {
		return foods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.item_ban_food, null);
			holder.logo = (ImageView) view.findViewById(R.id.iv_icon);
			holder.name = (TextView) view.findViewById(R.id.tv_title);
			holder.calorie = (TextView) view.findViewById(R.id.tv_content);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		FoodDetail food = getFood(position);

		// The ic_none_picture placeholder is shown while loading, for an empty URI and on failure,
		// so a recycled row does not keep showing the previous food's logo while the new one
		// loads.
		ImageLoader.getInstance().displayImage(food.getLogo(), holder.logo, imageOptions);
		holder.name.setText(food.getName());
		// The number and the unit label are simply joined; a calorie of 52 shows as 52 followed by
		// the label text.
		String content = food.getCalorie() + Configs.UnitLabels.kcalPer100gUnit;
		holder.calorie.setText(content);
		return view;
	}
	
	/**
	 * Images are cached in memory and on disk, decoded with power-of-two downsampling, and stored
	 * as RGB_565 at two bytes per pixel, which cuts list memory use.
	 */
	private final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.ic_none_picture)
	.showImageForEmptyUri(R.drawable.ic_none_picture)
	.showImageOnFail(R.drawable.ic_none_picture)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();

	private final Context context;
	private final List<FoodDetail> foods;

}
