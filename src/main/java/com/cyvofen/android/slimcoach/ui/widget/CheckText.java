/*
 * A CheckBox that acts as its own checkable bar. It listens to its own clicks and forwards each
 * one to the BarManager, either by index when a position was given to setManager or by passing
 * itself, and then to the BarListener. setDefaultHasClick runs the same manager call without a
 * tap, so an initial choice can be set up in code.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.cyvofen.android.slimcoach.listener.BarListener;

/**
 * 进行单选多选的TextView
 */
public class CheckText extends CheckBox implements View.OnClickListener, CheckableBar {

    /**
     * A sentinel meaning that no position was given; while position equals it, clicks are
     * forwarded with the instance instead of an index.
     */
    public static int DEFAULT_POSITION = -1; // 默认设置位置，用于设置初始状态选项

    /* 右边部分 */
    private boolean checked; // 默认是否 check

    private boolean onlyBox; // 是否仅仅使用 checkbox, 不需要外面接收回调

    private Context context;

    private int position = DEFAULT_POSITION; // 位置

    public BarManager manager;

    private Resources resources;

    public BarListener barListener;

    public CheckText(Context context) { // 通过代码实例化的时候触发
        this(context, null, 0);
    }

    public CheckText(Context context, AttributeSet attrs) { // 在布局文件中添加时触发
        this(context, attrs, 0);
    }

    public CheckText(Context context, AttributeSet attrs, int defStyle) { // 在XML文件中申明了Style样式时触发
        super(context, attrs, defStyle);
        this.context = context;
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {

        // CompoundButton.performClick toggles the box before calling this listener, so the widget
        // state has already flipped when onClick runs, while the checked field changes only
        // through setCheck.
        setOnClickListener(this);

        resources = this.context.getResources();

        if (!isInEditMode()) {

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

    public BarManager getManager() {
        return manager;
    }

    @Override
    public void onClick(View v) {
        if (manager != null) {
            // A bar set up with setManager(position, ...) is reported by index; any other bar is
            // reported as an object.
            if (position == DEFAULT_POSITION) {
                manager.onCheckBoxClick(this);
            } else {
                manager.onCheckBoxClick(position);
            }
        }

        if (barListener != null) {
            barListener.onBarClick(this);
        }
    }

    public void setBarListener(BarListener barListener) {
        this.barListener = barListener;
    }

    @Override
    public void setCheck(boolean check) {
        // Both the field and the widget are set, so isCheck and isChecked agree after this call.
        checked = check;
        setChecked(check);
    }

    /**
     * This does nothing until setManager has been called, and it never notifies the BarListener.
     */
    public void setDefaultHasClick() {
        if (manager != null) {
            manager.onCheckBoxClick(this);
        }
    }

    public void setDefaultHasClick(int position) {
        if (manager != null) {
            manager.onCheckBoxClick(position);
        }
    }

    public void setManager(int position, BaseAdapter adapter, BarManager manager) {
        this.position = position;
        this.manager = manager;
        // The position is stored first, so later clicks go through the index branch of onClick.
        this.manager.addBar(position, this);
    }

    public void setManager(BarManager manager) {
        this.manager = manager;
        this.manager.addBar(this);
    }

    public void setOnlyBox(boolean onlyBox) {
        this.onlyBox = onlyBox;
    }
}
