/*
 * Shows selectable habit chips built from a string array and wraps them into at most five rows.
 * setHabitList or setHabitMap rebuilds the CheckedTextView children from array indices. onMeasure
 * sizes each chip by its text length and packs the chips into HabitRow objects, and onLayout asks
 * each row to place itself. Clicks either keep a single chip checked (radio mode, the default) or
 * toggle chips one by one, then notify the HabitSelectListener. getHabitMap and
 * getUnCheckedHabitList read the multi-select state back.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.cyvofen.android.slimcoach.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HabitLinearLayout extends LinearLayout implements OnClickListener {
	public static final String TAG = HabitLinearLayout.class.getSimpleName();

	private int maxRows = 5;
	/**
	 * Makes onLayout place the rows even when the bounds are unchanged; it is set again whenever
	 * the children are cleared.
	 */
	private boolean needLayout = true;
	
	private boolean radio = true;
	private List<HabitRow> rows = new ArrayList<HabitRow>();
	/**
	 * Maps each chip to the array index it was built from; getHabitValue reports that index plus
	 * one.
	 */
	private Map<CheckedTextView, Integer> viewValues = new HashMap<CheckedTextView, Integer>();
	
	/**
	 * Running width of the row being filled during onMeasure, including the spacing after each
	 * chip.
	 */
	private int currentRowWidth;
	private int longCheckboxWidth;
	private int shortCheckboxWidth;
	private int checkboxHeight;
	private int totalHeight;
	
	public int spacing;
	public String[] habitNames;
	private Context context;
	private HabitRow currentRow = null;
	private CheckedTextView checkedView;
	private HabitSelectListener listener;
	public int habitArrayResId = R.array.fat_bad_habit;
	
	public HabitLinearLayout(Context context) {
		super(context);
		init(context);
	}

	public HabitLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HabitLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		if (!isInEditMode()) {
			this.context = context;
			Resources resources = context.getResources();
			habitNames = resources.getStringArray(habitArrayResId);
			spacing = resources.getDimensionPixelOffset(R.dimen.dimen_12);
			shortCheckboxWidth = resources.getDimensionPixelOffset(R.dimen.checkbox_width_1);
			longCheckboxWidth = resources.getDimensionPixelOffset(R.dimen.checkbox_width_3);
			checkboxHeight = resources.getDimensionPixelOffset(R.dimen.btn_height_low);
		}
	}

	/**
	 * Chips with more than three characters are appended and shorter ones are inserted at the
	 * front, so short chips come first in reverse order. For example, adding "ab", "abcd" and "xy"
	 * gives "xy", "ab", "abcd".
	 */
	private void addHabitView(Integer value, CheckedTextView view) {
		if (view.getText().length() > 3) {
			addView(view); 
			viewValues.put(view, value);
		} else {
			addView(view, 0); 
			viewValues.put(view, value);
		}
	}
	
	private void clearViews() {
		viewValues.clear();
		removeAllViews();
		needLayout = true;
	}
	
	private void resetRows() {
		rows.clear();
		currentRow = new HabitRow(spacing);
		currentRowWidth = 0;
	}

	/**
	 * Commits the current row, and starts a fresh one only while there are fewer than maxRows
	 * rows. It returns false once the limit is reached, which stops onMeasure from placing any
	 * further chips.
	 */
	private boolean startNewRow() {
		rows.add(currentRow);
		if (rows.size() < maxRows) {
			currentRow = new HabitRow(spacing);
			currentRowWidth = 0;
		}
		return rows.size() < maxRows;
	}
	
	public int getHabitValue(CheckedTextView view) {
		return viewValues.get(view) + 1;
	}
	
	public boolean isRadio() {
		return radio;
	}
	
	public int getCheckedId() {
		return (Integer) checkedView.getTag();
	}
	/**
	 * 
	 * @return 当是多选habitview时以habitview的value为key,checked的状态为value
	 */
	public Map<Integer, Integer> getHabitMap() {
		Map<Integer, Integer> map = null;

		// The map is built only in multi-select mode when chips exist; otherwise the result is
		// null. Keys are the index plus one, and values are 1 for checked and 0 for unchecked.
		if (!isRadio() && !viewValues.isEmpty()) {
			map = new HashMap<Integer, Integer>();
			final int childCount = getChildCount();

			for (int i = 0; i < childCount; i++) {
				CheckedTextView view = (CheckedTextView) getChildAt(i);
				map.put(getHabitValue(view), view.isChecked() ? 1 : 0);
			}
		}

		return map;
	}
	
	public HabitSelectListener getListener() {
		return listener;
	}
	/**
	 * 
	 * @return 返回的是habitview的未选中的item
	 */
	public ArrayList<Integer> getUnCheckedHabitList() {
		ArrayList<Integer> habitList = null;
		final int childCount = getChildCount();
		
		// Collects the tags (array indices, without the plus one) of unchecked chips. The result
		// is null in radio mode, when there are no chips, or when every chip is checked.
		if (!radio && childCount != 0) {
			habitList = new ArrayList<Integer>();
			for (int index = 0; index < childCount; index++) {
				CheckedTextView view = (CheckedTextView) getChildAt(index);
				if (!view.isChecked()) {
					habitList.add((Integer) view.getTag());
				}
			}
			
			if (habitList.isEmpty()) {
				habitList = null;
			}
		}
		
		return habitList;
	}
	
	@Override
	public void onClick(View v) {
		// Radio mode unchecks every other child and records the clicked one as checkedView. The
		// listener is called after either branch.
		if (isRadio()) {
			final int childCount = getChildCount(); 
			for (int index = 0; index < childCount; index++) {
				CheckedTextView view = (CheckedTextView) getChildAt(index);
				if (view != v) {
					view.setChecked(false);
				} else {
					checkedView = view;
					checkedView.setChecked(true);
				}
			}
		} else {
			((CheckedTextView)v).toggle();
		}
		
		if (listener != null) {
			listener.onHabitSelected(this);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Rows come from the last onMeasure pass, and each row sits below the previous one by that
		// row's height plus spacing.
		if (needLayout || changed) {
			needLayout = false;
			int xOffset, yOffset;
			xOffset = getPaddingLeft();
			yOffset = getPaddingTop();

			for (HabitRow row : rows) {
				row.place(xOffset, yOffset);
				yOffset += row.height + spacing;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Rows are rebuilt from scratch on every measure pass.
		resetRows();
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		final int childCount = getChildCount();
		
		for (int index = 0; index < childCount; index++) {
			CheckedTextView view = (CheckedTextView) getChildAt(index);

			int textLength = view.getText().length();
			// Chips with more than three characters get the long width and the rest get the short
			// one; all of them use the fixed checkbox height.
			if (textLength > 3) {
				view.measure(MeasureSpec.makeMeasureSpec(longCheckboxWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(checkboxHeight, MeasureSpec.EXACTLY));
			} else {
				view.measure(MeasureSpec.makeMeasureSpec(shortCheckboxWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(checkboxHeight, MeasureSpec.EXACTLY));
			}
			
			if (currentRow == null) {
				currentRow = new HabitRow(spacing);
			}
			
			int nextWidth = view.getMeasuredWidth();
			currentRowWidth += nextWidth;
			
			// Example with maxWidth 300, chips 100 wide and spacing 12: the first two chips fit
			// (running width 112, then 224). The third brings it to 324, so a new row starts and
			// holds that chip, with running width 112. A row whose width reaches maxWidth after
			// its trailing spacing is closed at once.
			if (currentRowWidth <= maxWidth) {
				currentRow.add(view);
				currentRowWidth += spacing;
				
				if (currentRowWidth >= maxWidth) {
					if (!startNewRow()) {
						break;
					}
				}
			} else {
				if (!startNewRow()) {
					break;
				}
				
				currentRow.add(view);
				currentRowWidth += (nextWidth + spacing);
			}
		}
		
		// A partly filled last row is committed here. The contains check keeps it from being added
		// twice when startNewRow already added it.
		if (currentRow != null && currentRow.getCount() > 0) {
			if (!rows.contains(currentRow)) {
				rows.add(currentRow);
			}
		}
		
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		totalHeight = 0;
		for (HabitRow row : rows) {
			totalHeight += row.height;
		}
		// Total height is the sum of row heights, plus spacing between rows, plus vertical
		// padding, resolved against the parent's height spec.
		totalHeight += spacing * Math.max(rows.size() - 1, 0);
		totalHeight += getPaddingBottom() + getPaddingTop();
		setMeasuredDimension(widthSize, resolveSize(totalHeight, heightMeasureSpec));
	}
	
	public void setArrHabitsResid(int habitResId) {
		habitArrayResId = habitResId;
		// Only the name array changes here; existing chips keep their text until a list or map is
		// set again.
		if (!isInEditMode()) {
			habitNames = getResources().getStringArray(habitArrayResId);
		}
		invalidate();
	}

	public void setHabitList(List<Integer> habitList) {
		setHabitList(habitList, true);
	}
	
	/**
	 * 
	 * @param habitIndexList  habit选项的值的索引
	 * @param clickable habit选项是否可点击
	 */
	public void setHabitList(List<Integer> habitIndexList, boolean clickable) {
		clearViews();
		CheckedTextView view;
		
		if(habitIndexList != null && !habitIndexList.isEmpty()) {
			for (Integer valueIndex : habitIndexList) {
				// Indices outside the name array are skipped. Non-clickable chips are disabled,
				// shown checked and given no tag.
				if (valueIndex < 0 || valueIndex >= habitNames.length) {
					continue;
				}
				view = new CheckedTextView(context);
				view.setTextAppearance(context, R.style.CheckedTextView);
				view.setBackgroundResource(R.drawable.sl_ck_bg);
				view.setGravity(Gravity.CENTER);
				view.setText(habitNames[valueIndex]);
				if (clickable) {
					view.setTag(valueIndex);
					view.setOnClickListener(this);
				} else {
					view.setEnabled(false);
					view.setChecked(true);
				}
				addHabitView(valueIndex, view);
			}
			
			// When chips are clickable, the first child after the short-first reordering starts
			// checked and becomes checkedView.
			if (clickable && getChildCount() > 0) {
				checkedView = (CheckedTextView) getChildAt(0);
				checkedView.setChecked(true);
			}
			
			requestLayout();
		}
	}

	public void setHabitMap(Map<Integer, Integer> habitMap) {
		clearViews();
		CheckedTextView view;

		if(habitMap != null && !habitMap.isEmpty()) {
			// Chip order follows the map's iteration order, then the short-first reordering in
			// addHabitView. A chip starts checked when its map value is non-zero.
			for (Map.Entry<Integer, Integer> entry : habitMap.entrySet()) {
				Integer valueIndex = entry.getKey();
				if (valueIndex < 0 || valueIndex >= habitNames.length) {
					continue;
				}
				view = new CheckedTextView(context);
				view.setTextAppearance(context, R.style.CheckedTextView);
				view.setBackgroundResource(R.drawable.sl_ck_bg);
				view.setGravity(Gravity.CENTER);
				view.setText(habitNames[valueIndex]);
				view.setTag(valueIndex);
				view.setChecked(entry.getValue() != 0);
				view.setOnClickListener(this);
				addHabitView(valueIndex, view);
			}

			requestLayout();
		}
	}

	public void setListener(HabitSelectListener listener) {
		this.listener = listener;
	}
	
	public void setRadio(boolean isRadio) {
		radio = isRadio;
	}
}
