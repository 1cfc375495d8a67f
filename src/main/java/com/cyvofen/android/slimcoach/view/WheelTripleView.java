/*
 * Wraps three WheelView pickers, inflated from one layout, into a single view, each backed by its
 * own list adapter and data list of type T. Callers fill each wheel through the set...Data
 * methods, which swap the list into the existing adapter, re-attach it and select an index. When a
 * wheel's current item changes, onChanged looks that position up in the matching data list and
 * caches the element in a value field. When any wheel stops scrolling, the registered
 * onValueChangeListener is told, and it can then read the cached values; getSelectedDecimalData
 * joins the three of them with hyphens.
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
 * 三节滚轮控件
 */
public class WheelTripleView<T> extends LinearLayout implements OnWheelChangedListener, OnWheelScrollListener {
    /**
     * Found in the inflated layout by init; the setWheel methods replace only these fields, while
     * the listeners and settings from init stay on the views found in the layout.
     */
    WheelView leftWheel;
    WheelView middleWheel;
    WheelView rightWheel;
    /**
     * Created once in init and reused by the set...Data methods, which swap in a new data set; the
     * set...Adapter methods attach a different adapter to a wheel without touching these fields.
     */
    WheelAdapter<T> leftAdapter = null;
    WheelAdapter<T> rightAdapter = null;
    WheelAdapter<T> middleAdapter = null;

    /**
     * Last element picked on each wheel, written by onChanged and by the public setters; each
     * stays null until its wheel reports a change or its setter is called.
     */
    T leftValue;
    T rightValue;
    T middleValue;


    /**
     * onChanged indexes these with the wheel position, so each must be the list its wheel is
     * showing.
     */
    List<T> leftData;
    List<T> rightData;
    List<T> middleData;

    /**
     * Single listener called from onScrollingFinished; null means nobody is told.
     */
    onValueChangeListener mOnValueChangListner = null;

    public onValueChangeListener getmOnValueChangListner() {
        return mOnValueChangListner;
    }

    public void setmOnValueChangListner(onValueChangeListener mOnValueChangListner) {
        this.mOnValueChangListner = mOnValueChangListner;
    }

    /**
     * Carries no arguments, so handlers read getLeftValue, getMiddleValue and getRightValue
     * themselves.
     */
    public static interface onValueChangeListener {
        void onValueChange();
    }

    interface valueChangeInterface {
        public void onValueChanged();
    }

    public WheelTripleView(Context context) {
        super(context);
        init();
    }

    public WheelTripleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates the layout with this LinearLayout as parent and registers this view as change and
     * scroll listener on every wheel. It then applies the SlimConf cyclic default, the
     * backgrounds, the center drawables, adapters over the data fields (still null at this point),
     * position 0, five visible rows and the text_max text size.
     */
    void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.wheel_triple_view, this);
        leftWheel = (WheelView) view.findViewById(R.id.wheel_left);
        rightWheel = (WheelView) view.findViewById(R.id.wheel_right);
        middleWheel = (WheelView) view.findViewById(R.id.wheel_mid);
        leftWheel.addChangingListener(this);
        rightWheel.addChangingListener(this);
        middleWheel.addChangingListener(this);
        leftWheel.addScrollingListener(this);
        rightWheel.addScrollingListener(this);
        middleWheel.addScrollingListener(this);

        leftWheel.setCyclic(SlimConf.isCyclicWheel());
        rightWheel.setCyclic(SlimConf.isCyclicWheel());
        middleWheel.setCyclic(SlimConf.isCyclicWheel());
        rightWheel.setBackground(R.drawable.wheel_bg_threer);
        leftWheel.setBackground(R.drawable.wheel_bg_threel);
        middleWheel.setBackground(R.drawable.wheel_bg_three_mid);
        // Only the left and right wheels get a center drawable here; the middle wheel gets none.
        rightWheel.setCenterVal(R.drawable.wheel_three_right);
        leftWheel.setCenterVal(R.drawable.wheel_three_left);
        leftAdapter = new WheelListAdapter<T>(leftData);
        leftWheel.setAdapter(leftAdapter);
        rightAdapter = new WheelListAdapter<T>(rightData);
        rightWheel.setAdapter(rightAdapter);
        middleAdapter = new WheelListAdapter<T>(middleData);
        middleWheel.setAdapter(middleAdapter);
        rightWheel.setCurrentItem(0);
        middleWheel.setCurrentItem(0);
        leftWheel.setCurrentItem(0);
        // Uses the shared setter so all three wheels show the same number of rows.
        setVisibleItems(5);
        leftWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_max));
        rightWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_max));
        middleWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_max));
    }


    /**
     * Overrides the SlimConf default from init on all three wheels; the per-wheel setters below
     * change one wheel only.
     */
    public void setAllCyclic(boolean iscycle) {
        leftWheel.setCyclic(iscycle);
        middleWheel.setCyclic(iscycle);
        rightWheel.setCyclic(iscycle);
    }

    public void setLeftCyclic(boolean iscycle) {
        leftWheel.setCyclic(iscycle);
    }


    public void setMiddleCyclic(boolean iscycle) {
        middleWheel.setCyclic(iscycle);
    }


    public void setRightCyclic(boolean iscycle) {
        rightWheel.setCyclic(iscycle);
    }


    public void setLeftLabel(String label) {
        leftWheel.setLabel(label);
    }

    public void setMiddleLabel(String label) {
        middleWheel.setLabel(label);
    }

    public void setRightLabel(String label) {
        rightWheel.setLabel(label);
    }

    public void setLeftLabel2(String labelStr) {
        leftWheel.setLabel2(labelStr);
    }

    public void setMiddleLabel2(String labelStr) {
        middleWheel.setLabel2(labelStr);
    }

    public void setRightLabel2(String labelStr) {
        rightWheel.setLabel2(labelStr);

    }

    public WheelView getLeftWheel() {
        return leftWheel;
    }

    public void setLeftWheel(WheelView leftWheel) {
        this.leftWheel = leftWheel;
    }

    public WheelView getMiddleWheel() {
        return middleWheel;
    }

    public void setMiddleWheel(WheelView middleWheel) {
        this.middleWheel = middleWheel;
    }

    public WheelView getRightWheel() {
        return rightWheel;
    }

    public void setRightWheel(WheelView rightWheel) {
        this.rightWheel = rightWheel;
    }

    public T getLeftValue() {
        return leftValue;
    }

    public void setLeftValue(T leftValue) {
        this.leftValue = leftValue;
    }

    public T getMiddleValue() {
        return middleValue;
    }

    public void setMiddleValue(T middleValue) {
        this.middleValue = middleValue;
    }

    public T getRightValue() {
        return rightValue;
    }

    public void setRightValue(T rightValue) {
        this.rightValue = rightValue;
    }

    public List<T> getLeftData() {
        return leftData;
    }

    public List<T> getMiddleData() {
        return middleData;
    }

    public List<T> getRightData() {
        return rightData;
    }

    public WheelAdapter<T> getRightAdapter() {
        return rightAdapter;
    }

    public WheelAdapter<T> getMiddleAdapter() {
        return middleAdapter;
    }

    /**
     * Delegates with index 0, so the first item of the new list is selected.
     */
    public void setLeftData(List<T> lData) {
        setLeftData(lData, 0);
    }

    public void setMiddleData(List<T> mData) {
        setMiddleData(mData, 0);
    }

    public void setRightData(List<T> rData) {
        setRightData(rData, 0);
    }

    /**
     * A null list is ignored, leaving data, adapter and selection as they were. The list is stored
     * in leftData first so that it matches what the adapter shows when onChanged later indexes it,
     * and the adapter is set on the wheel again so the wheel takes up the new data set. Example: a
     * 10-item list with index 3 shows ten items with the fourth selected.
     */
    public void setLeftData(List<T> lData, int index) {
        if (lData != null) {
            leftData = lData;
            leftAdapter.setDataSet(lData);
            leftWheel.setAdapter(leftAdapter);
            leftWheel.setCurrentItem(index);
        }
    }

    public void setMiddleData(List<T> mData, int index) {
        if (mData != null) {
            middleData = mData;
            middleAdapter.setDataSet(mData);
            middleWheel.setAdapter(middleAdapter);
            middleWheel.setCurrentItem(index);
        }
    }

    public void setRightData(List<T> rData, int index) {
        if (rData != null) {
            rightData = rData;
            rightAdapter.setDataSet(rData);
            rightWheel.setAdapter(rightAdapter);
            rightWheel.setCurrentItem(index);
        }
    }

    /**
     * Reads the adapter from the wheel rather than from leftAdapter, so it returns whatever
     * setLeftAdapter last attached.
     */
    public WheelAdapter<T> getLeftAdapter() {
        return leftWheel.getAdapter();
    }

    /**
     * Attaches to the wheel only; leftAdapter and leftData keep their old values, so a later
     * setLeftData re-attaches the adapter made in init.
     */
    public void setLeftAdapter(WheelAdapter<T> adapter) {
        leftWheel.setAdapter(adapter);
    }

    public void setMiddleAdapter(WheelAdapter<T> adapter) {
        middleWheel.setAdapter(adapter);
    }

    /**
     * Like getLeftAdapter, this reads from the wheel, not from the rightAdapter field that
     * getRightAdapter returns.
     */
    public WheelAdapter<T> getARightdapter() {
        return rightWheel.getAdapter();
    }

    public void setRightAdapter(WheelAdapter<T> adapter) {
        rightWheel.setAdapter(adapter);
    }

    public int getLeftCurrentItem() {
        return leftWheel.getCurrentItem();
    }

    public void setLeftCurrentItem(int index) {
        leftWheel.setCurrentItem(index);
    }

    public int getMiddleCurrentItem() {
        return middleWheel.getCurrentItem();
    }

    public void setMiddleCurrentItem(int index) {
        middleWheel.setCurrentItem(index);
    }

    public int getRightCurrentItem() {
        return rightWheel.getCurrentItem();
    }

    public void setRightCurrentItem(int index) {
        rightWheel.setCurrentItem(index);
    }

    public void setVisibleLeftItems(int count) {
        leftWheel.setVisibleItems(count);
    }

    public void setVisibleMiddleItems(int count) {
        middleWheel.setVisibleItems(count);
    }

    public void setVisibleRightItems(int count) {
        rightWheel.setVisibleItems(count);
    }

    public void setVisibleItems(int count) {
        leftWheel.setVisibleItems(count);
        middleWheel.setVisibleItems(count);
        rightWheel.setVisibleItems(count);
    }

    public void setItemHeight(int itemHeightPixels) {
        leftWheel.setItemHeight(itemHeightPixels);
        middleWheel.setItemHeight(itemHeightPixels);
        rightWheel.setItemHeight(itemHeightPixels);
    }

    public void setWheelBackground(int resid) {
        leftWheel.setBackground(resid);
        middleWheel.setBackground(resid);
        rightWheel.setBackground(resid);
    }

    public void setCurrentItemBg(int valResid) {
        leftWheel.setCurrentItemBg(valResid);
        middleWheel.setCurrentItemBg(valResid);
        rightWheel.setCurrentItemBg(valResid);
    }

    public void setLeftCurrentItemBg(int valResid) {
        leftWheel.setCurrentItemBg(valResid);
    }

    public void setMiddleCurrentItemBg(int valResid) {
        middleWheel.setCurrentItemBg(valResid);
    }

    public void setRightCurrentItemBg(int valResid) {
        rightWheel.setCenterVal(valResid);
    }

    /**
     * Maps "left", "right" or "middle" to its wheel; any other name, null included, gives null.
     */
    public WheelView getWheelView(String name) {
        return "left".equals(name) ? leftWheel : ("right".equals(name) ? rightWheel : ("middle".equals(name) ? middleWheel : null));
    }

    /**
     * Uses newValue as an index into the data list of whichever wheel fired and caches that
     * element. The != test compares references, and either way the field ends up holding the
     * element. Example: with middleData [a, b, c] and newValue 2, middleValue becomes c.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == leftWheel) {
            if (leftValue != leftData.get(newValue)) {
                leftValue = leftData.get(newValue);
            }
        } else if (wheel == rightWheel) {
            if (rightValue != rightData.get(newValue)) {
                rightValue = rightData.get(newValue);
            }
        } else if (wheel == middleWheel) {
            if (middleValue != middleData.get(newValue)) {
                middleValue = middleData.get(newValue);
            }
        }

    }

    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    /**
     * Runs once for each wheel that stops, so moving several wheels can notify the listener
     * several times.
     */
    @Override
    public void onScrollingFinished(WheelView wheel) {
        if (mOnValueChangListner != null) mOnValueChangListner.onValueChange();
    }

    /**
     * Joins the cached values with hyphens; for example 1, 5 and 12 give "1-5-12", and any value
     * still unset is written as "null" by string concatenation.
     */
    public String getSelectedDecimalData() {
        return getLeftValue() + "-" + getMiddleValue() + "-" + getRightValue();
    }
}
