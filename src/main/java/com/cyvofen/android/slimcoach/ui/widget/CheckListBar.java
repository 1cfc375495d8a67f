/*
 * A simpler checkable row that inflates R.layout.bar_check_list and exposes its left text and
 * right checkbox. It sets no click listener of its own and intercepts every touch, so its children
 * do not react to taps. Its checked state is pushed in with setCheck, and the two setManager
 * overloads hand it to the manager in different ways.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.listener.BarListener;

/**
 * 简单列表条目
 */
public class CheckListBar extends RelativeLayout implements CheckableBar {

    public View rootView;

    public TextView leftTv; // 左边文字

    public CheckBox checkBox; // 滚动条右边Checkbox

    private Context context;

    private BarManager manager;

    private Resources resources;

    private BaseAdapter adapter;

    private BarListener barListener;

    private int position;

    private boolean checked;

    private boolean onlyBox;

    public CheckListBar(Context context) {
        super(context);
        this.context = context;
        init(context, null);
    }

    public CheckListBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    public CheckListBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(context, attrs);
    }

    /**
     * Unlike CheckBar it reads no styled attributes; the children are looked up only outside the
     * layout editor preview.
     */
    public void init(Context context, AttributeSet attrs) {

        rootView = LayoutInflater.from(context).inflate(R.layout.bar_check_list,
                this);

        resources = this.context.getResources();

        if (!isInEditMode()) {

            leftTv = (TextView) rootView.findViewById(R.id.tv_left);

            checkBox = (CheckBox) rootView.findViewById(R.id.cb_accept);

        }
    }

    @Override
    public boolean isCheck() {
        return checked;
    }

    @Override
    public boolean isOnlyBox() {
        return onlyBox;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public TextView getLeftTv() {
        return leftTv;
    }

    public BarManager getManager() {
        return manager;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch is kept from the children, so the checkbox changes only through setCheck.
        return true;
    }

    public void setBarListener(BarListener barListener) {
        this.barListener = barListener;
    }

    @Override
    public void setCheck(boolean check) {
        // The checkbox is written every time, so it must have been found in init; in the editor
        // preview it stays null.
        checked = check;
        checkBox.setChecked(check);
    }

    public void setCheckBox(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    public void setLeftTv(TextView leftTv) {
        this.leftTv = leftTv;
    }

    /**
     * This overload does not register the bar with addBar; it passes the adapter to the manager
     * instead.
     */
    public void setManager(int position, BaseAdapter adapter, BarManager manager) {
        this.position = position;
        this.adapter = adapter;
        this.manager = manager;
        this.manager.setAdapter(this.adapter);
    }

    public void setManager(BarManager manager) {
        this.manager = manager;
        this.manager.addBar(this);
    }

    public void setOnlyBox(boolean onlyBox) {
        this.onlyBox = onlyBox;
    }
}
