/*
 * Pairs two wheels inflated from a layout and keeps, for each, a value field holding the item at
 * the wheel's current index, looked up in that side's data list. The values are refreshed when a
 * list is set, when a current item is set, and when a wheel reports a change through onChanged.
 * The outside listener hears only when a drag or tap on either wheel ends. Both lists start null
 * and both adapters start empty, so setLeftData and setRightData must run before the values mean
 * anything.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimConf;
import com.cyvofen.android.slimcoach.widget.pickerview.OnWheelChangedListener;
import com.cyvofen.android.slimcoach.widget.pickerview.OnWheelScrollListener;
import com.cyvofen.android.slimcoach.widget.pickerview.WheelAdapter;
import com.cyvofen.android.slimcoach.widget.pickerview.WheelListAdapter;
import com.cyvofen.android.slimcoach.widget.pickerview.WheelView;

import java.util.List;

/**
 * Two wheels side by side (layout wheel_double_view), e.g. the whole and the decimal part of a
 * weight or the hour and the minute of a time. Each wheel keeps the value of its current item.
 */
public class WheelDoubleView<T> extends LinearLayout implements OnWheelChangedListener, OnWheelScrollListener {
	WheelView leftWheel;
	WheelView rightWheel;
	WheelAdapter<T> leftAdapter;
	WheelAdapter<T> rightAdapter;

	/**
	 * Item at each wheel's current index, or null while the list is unset or the index is outside
	 * it; setLeftValue and setRightValue overwrite it without moving the wheel, and the next
	 * change on that wheel overwrites it again.
	 */
	T leftValue;
	T rightValue;

	/**
	 * Lists last passed to setLeftData and setRightData, kept so onChanged and the current-item
	 * setters can map an index back to an item.
	 */
	List<T> leftData;
	List<T> rightData;

	/**
	 * Called only from onScrollingFinished, so setting a current item from code does not reach it.
	 */
	onValueChangeListener mOnValueChangListner = null;

	public static interface onValueChangeListener {
		void onValueChange();
	}

	public WheelDoubleView(Context context) {
		super(context);
		init();
	}

	public WheelDoubleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The listeners are registered before any data is set, so the setCurrentItem calls made later
	 * by setLeftData already reach onChanged. Both adapters start over null lists, which
	 * WheelListAdapter swaps for empty ones, so the wheels draw nothing until data arrives. Cyclic
	 * mode is read from SlimConf once, here.
	 */
	void init() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.wheel_double_view, this);
		leftWheel = (WheelView) view.findViewById(R.id.wheel_left);
		rightWheel = (WheelView) view.findViewById(R.id.wheel_right);
		leftWheel.addChangingListener(this);
		rightWheel.addChangingListener(this);
		leftWheel.addScrollingListener(this);
		rightWheel.addScrollingListener(this);
		leftWheel.setCyclic(SlimConf.isCyclicWheel());
		rightWheel.setCyclic(SlimConf.isCyclicWheel());
		leftAdapter = new WheelListAdapter<T>(leftData);
		leftWheel.setAdapter(leftAdapter);
		rightAdapter = new WheelListAdapter<T>(rightData);
		rightWheel.setAdapter(rightAdapter);
		setVisibleItems(5);
		leftWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_max));
		rightWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_max));
	}

	public onValueChangeListener getmOnValueChangListner() {
		return mOnValueChangListner;
	}

	public void setmOnValueChangListner(onValueChangeListener listener) {
		mOnValueChangListner = listener;
	}

	public WheelView getLeftWheel() {
		return leftWheel;
	}

	public WheelView getRightWheel() {
		return rightWheel;
	}

	public void setLeftData(List<T> data) {
		setLeftData(data, 0);
	}

	public void setRightData(List<T> data) {
		setRightData(data, 0);
	}

	/**
	 * A null list is ignored and the old data stays. An index the wheel rejects leaves the clamped
	 * old item current, which is why the value is read back from the wheel and not taken from
	 * index: with old item 8, a new list of 5 and index 9 on a non-cyclic wheel, the wheel stays
	 * on 4 and the value is data.get(4).
	 */
	public void setLeftData(List<T> data, int index) {
		if (data != null) {
			leftData = data;
			leftAdapter.setDataSet(data);
			// Setting the same adapter again is what clamps the wheel's current item to the new
			// size and asks for a relayout; setDataSet alone does neither.
			leftWheel.setAdapter(leftAdapter);
			leftWheel.setCurrentItem(index);
			leftValue = valueAt(data, leftWheel.getCurrentItem());
		}
	}

	public void setRightData(List<T> data, int index) {
		if (data != null) {
			rightData = data;
			rightAdapter.setDataSet(data);
			rightWheel.setAdapter(rightAdapter);
			rightWheel.setCurrentItem(index);
			rightValue = valueAt(data, rightWheel.getCurrentItem());
		}
	}

	public void setDataLeft(List<T> data) {
		setLeftData(data);
	}

	public void setDataRight(List<T> data) {
		setRightData(data);
	}

	public void setLeftLabel(String label) {
		leftWheel.setLabel(label);
	}

	public void setRightLabel(String label) {
		rightWheel.setLabel(label);
	}

	public void setRightLabel2(String label) {
		rightWheel.setLabel2(label);
	}

	public void setLabelLeft(String label) {
		setLeftLabel(label);
	}

	public void setLabelRight(String label) {
		setRightLabel(label);
	}

	public void setLabel2Right(String label) {
		setRightLabel2(label);
	}

	/**
	 * The value is read back from the wheel, so an index the wheel ignores keeps the old item and
	 * its value.
	 */
	public void setLeftCurrentItem(int index) {
		leftWheel.setCurrentItem(index);
		leftValue = valueAt(leftData, leftWheel.getCurrentItem());
	}

	public void setRightCurrentItem(int index) {
		rightWheel.setCurrentItem(index);
		rightValue = valueAt(rightData, rightWheel.getCurrentItem());
	}

	public void setCurrentItemLeft(int index) {
		setLeftCurrentItem(index);
	}

	public void setCurrentItemRight(int index) {
		setRightCurrentItem(index);
	}

	public T getLeftValue() {
		return leftValue;
	}

	public T getRightValue() {
		return rightValue;
	}

	public T getValueLeft() {
		return getLeftValue();
	}

	public T getValueRight() {
		return getRightValue();
	}

	public void setLeftValue(T value) {
		leftValue = value;
	}

	public void setRightValue(T value) {
		rightValue = value;
	}

	public void setVisibleItems(int count) {
		leftWheel.setVisibleItems(count);
		rightWheel.setVisibleItems(count);
	}

	/**
	 * @return the two values as a decimal number, the left one the whole part ("65.5")
	 */
	public String getSelectedDecimalData() {
		// Plain string concatenation, so a side that is still null appears as the text null.
		return getLeftValue() + "." + getRightValue();
	}

	/**
	 * Bounds-checked lookup used by every value update: a null list or an index outside 0 to size
	 * − 1 gives null instead of throwing.
	 */
	private static <V> V valueAt(List<V> data, int index) {
		return data != null && index >= 0 && index < data.size() ? data.get(index) : null;
	}

	/**
	 * Either wheel calls this on every change of its current index, whether from a drag, a tap or
	 * setCurrentItem; the wheel is told apart by reference.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == leftWheel) {
			leftValue = valueAt(leftData, newValue);
		} else if (wheel == rightWheel) {
			rightValue = valueAt(rightData, newValue);
		}
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	/**
	 * The end of a drag or tap on either wheel is the only moment the outside listener is told.
	 */
	@Override
	public void onScrollingFinished(WheelView wheel) {
		if (mOnValueChangListner != null) {
			mOnValueChangListner.onValueChange();
		}
	}
}
