/*
 * Inflates a search bar with a tappable search area and a voice button and forwards taps to
 * OnSearchBarListener. The description text shows the label for the selected library, taken from a
 * string array at the library constant minus one, starting at LIB_FOOD. Static helpers compare a
 * type string or a library number with the sport constants.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.util.LogUtils;

/**
 * 搜索栏
 */
public class SearchBar extends LinearLayout implements View.OnClickListener {

	/**从食物库搜索*/
	public static final int LIB_FOOD = 1;
	public static final int LIB_SPORT = 2;
	/**全库搜索*/
	public static final int LIB_ALL = 3;

	/**搜索类型*/
	public static final String TYPE_FOOD = "food";
	public static final String TYPE_SPORT = "sport";
	public static final String TYPE_ALL = "all";

	/**最大搜索库数*/
	public static final int MAX_SEARCH_LIB = 3;
	public static final int SEARCH_LIB_EXTRA = 4;

	/**搜索提示文字，与 MAX_SEARCH_LIB 数量对齐*/
	public static String[] searchLibLabels;

	private static final String TAG = SearchBar.class.getSimpleName();

	private Context context;
	private OnSearchBarListener listener;
	private int currentSearchLib;

	/**描述*/
	private TextView descriptionView;

	public SearchBar(Context context) {
		super(context);
		currentSearchLib = LIB_FOOD;
		init(context, null);
	}

	public SearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		currentSearchLib = LIB_FOOD;
		init(context, attrs);
	}

	public SearchBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		currentSearchLib = LIB_FOOD;
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		if (isInEditMode()) {
			// In the layout preview nothing is inflated and no resources are read.
			return;
		}

		this.context = context;

		// searchLibLabels is static, so every instance reassigns the same shared array; it needs
		// at least MAX_SEARCH_LIB entries.
		searchLibLabels = this.context.getResources().getStringArray(R.array.search_bar);

		// Passing this as root attaches the inflated children directly to this layout.
		View view = View.inflate(this.context, R.layout.bar_search, this);

		ImageButton ibtnVoice = (ImageButton) view.findViewById(R.id.ibtn_voice);
		ibtnVoice.setOnClickListener(this);

		View lytSearch = view.findViewById(R.id.rlyt_search);
		lytSearch.setOnClickListener(this);

		descriptionView = (TextView) lytSearch.findViewById(R.id.tv_search_desc);
		// LIB_FOOD (1) maps to index 0.
		descriptionView.setText(searchLibLabels[currentSearchLib - 1]);
	}

	@Override
	public void onClick(View view) {
		// Taps are ignored until a listener is set.
		if (listener != null) {
			switch (view.getId()) {
				case R.id.rlyt_search:
					listener.onSearchClick();
					break;
				case R.id.ibtn_voice:
					listener.onVoiceClick();
					break;
			}
		}
	}

	public int getCurrentSearchLib() {
		return currentSearchLib;
	}

	/**
	 * 设置当前搜索库（替换描述）
	 * @param searchLib LIB_FOOD 1, LIB_SPORT 2, LIB_ALL 3
     */
	public void setSearchLib(int searchLib) {
		if (searchLib < 1 || searchLib > MAX_SEARCH_LIB) {
			// Values outside 1 to MAX_SEARCH_LIB are ignored, leaving both the label and
			// currentSearchLib unchanged.
			return;
		}
		descriptionView.setText(searchLibLabels[searchLib - 1]);
		currentSearchLib = searchLib;
	}

	/**
	 * 是否是运动搜索类型
	 */
	public static boolean isSportType(String type) {
		// Putting the constant first makes a null type return false.
		return TYPE_SPORT.equals(type);
	}


	/**
	 * 是否是运动搜索库
	 */
	public static boolean isSportLib(int libType) {
		LogUtils.debug(TAG, "libType = " +libType);
		return LIB_SPORT == libType;
	}

	public void setSearchBarListener(OnSearchBarListener listener) {
		this.listener = listener;
	}

	public static interface OnSearchBarListener {
		void onSearchClick();
		void onVoiceClick();
	}
}
