/*
 * Shows selectable themes in a list, each row a fixed-size image whose drawable level comes from
 * the theme and a check mark shown when the theme is checked. Selection lives in the ThemeBean
 * checked flags, not in the adapter: selectItem rewrites every flag and refreshes the list, and
 * getSelectedPosition scans the flags back.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.ThemeBean;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.List;

/**
 * 主题选择列表
 */
public class ThemeAdapter extends BaseAdapter {
	private Context context;
	private List<ThemeBean> themes;
	private LinearLayout.LayoutParams itemLayoutParams;

	/**
	 * 构造函数
	 */
	public ThemeAdapter(Context context, List<ThemeBean> themes) {
		this.context = context;
		this.themes = themes;
		int screenWidth = ViewUtil2.getScreenWidth(context);
		// Two items share the screen width minus 60dp; the picture height is 0.66 of the item
		// width, so a 450px-wide item is 297px tall.
		int itemWidth = (screenWidth - ViewUtil2.dpToPx(context, 60f)) / 2;
		int picHeight = (int) (0.66 * itemWidth);
		LogUtils.debug("--------", "picHeight = " + picHeight);
		itemLayoutParams = new LinearLayout.LayoutParams(itemWidth, picHeight);
	}

	@Override
	public int getCount() {
		return themes == null ? 0 : themes.size();
	}

	@Override
	public Object getItem(int position) {
		return themes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ViewUtil2.inflateView(R.layout.item_theme_default);
		}
		ThemeBean theme = themes.get(position);
		ImageView iv_default = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_default);
		ImageView iv_checked = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_checked);
		RelativeLayout photo = (RelativeLayout) ViewUtil.findViewCached(convertView, R.id.rl_default_photo);
		photo.setLayoutParams(itemLayoutParams);
		// The theme's drawable id is used as an image level, so iv_default's drawable is expected
		// to pick the picture by level.
		iv_default.setImageLevel(theme.getDrawableId());

		// 根据选中状态 确定显示效果
		if (theme.isChecked()) iv_checked.setVisibility(View.VISIBLE);
		else iv_checked.setVisibility(View.GONE);
		
		return convertView;
	}

	/**
	 * 选中指定位置
	 * @param position 要选中的位置
	 */
	public void selectItem(int position) {
		// Exactly the matching index is checked and all others are cleared; an index outside the
		// list leaves none checked.
		for (int i = 0; i < themes.size(); i++) {
			if (i == position) themes.get(i).setChecked(true);
			else themes.get(i).setChecked(false);
		}
		notifyDataSetChanged();
	}

	/**
	 * 清除已选中项
	 */
	public void clearSelection() {
		// 10000 matches no index in lists of up to 10000 themes, so this unchecks every theme.
		selectItem(10000);
	}
	
	/**
	 * 获取选中项
	 * @return 最后一个选中项的位置，无选中项时为 -9999999
	 */
	public int getSelectedPosition() {
		int selectedPosition = -9999999;
		for (int i = 0; i < themes.size(); i++) {
			// The loop keeps the last checked index, so if several flags were set from outside,
			// the highest one wins.
			if (themes.get(i).isChecked()) selectedPosition = i;
		}
		return selectedPosition;
	}

}
