/*
 * Builds a wheel-picker panel from the dialog_wheel layout and exposes its action bar, buttons,
 * texts and three wheels as public fields for the caller to fill and show. The constructor
 * inflates the view, looks up each child, then hides and styles wheels according to the requested
 * count. styleWheel gives every visible wheel the same value foreground and white background.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.view.View;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import kankan.wheel.widget.WheelView;

/**
 * 滚轮选择控件对话框
 */
public class WheelDialog {

    /**
     * 根View
     */
    public View rootView;

    /**
     * 顶部栏
     */
    public ActionBar actionBar;

    /**
     * 提示语文本框
     */
    public TextView alertText;

    /**
     * 左按钮
     */
    public TextView leftButton;

    /**
     * 标题文本框
     */
    public TextView titleText;

    /**
     * 右按钮
     */
    public TextView rightButton;

    /**
     * 左滚轮
     */
    public WheelView leftWheel;

    /**
     * 居中滚轮
     */
    public WheelView centerWheel;

    /**
     * 右滚轮
     */
    public WheelView rightWheel;

    /**
     * wheelNums must be 1, 2 or 3. Any other value throws IllegalArgumentException after the
     * layout has been inflated, so no instance is returned.
     */
    public WheelDialog(int wheelNums) {

        // 绑定View
        rootView = ViewUtil2.inflateView(R.layout.dialog_wheel);
        actionBar = (ActionBar) rootView.findViewById(R.id.actionbar);
        alertText = (TextView) rootView.findViewById(R.id.alert_text);
        leftButton = (TextView) rootView.findViewById(R.id.actionbar_btn_left);
        titleText = (TextView) rootView.findViewById(R.id.actionbar_tv_title);
        rightButton = (TextView) rootView.findViewById(R.id.actionbar_btn_right);
        leftWheel = (WheelView) rootView.findViewById(R.id.wheel_left);
        centerWheel = (WheelView) rootView.findViewById(R.id.wheel_center);
        rightWheel = (WheelView) rootView.findViewById(R.id.wheel_right);

        // 根据滚轮数量设置
        switch (wheelNums) {
            // One wheel: only the center wheel stays. Left and right become GONE and are left
            // unstyled.
            case 1:
                leftWheel.setVisibility(View.GONE);
                rightWheel.setVisibility(View.GONE);
                styleWheel(centerWheel);
                break;
            // Two wheels: the center wheel is GONE, so it takes no space between the left and
            // right wheels.
            case 2:
                centerWheel.setVisibility(View.GONE);
                styleWheel(leftWheel);
                styleWheel(rightWheel);
                break;
            case 3:
                styleWheel(leftWheel);
                styleWheel(centerWheel);
                styleWheel(rightWheel);
                break;
            default:
                throw new IllegalArgumentException("wheel nums is invalid! ");
        }

    }

    private void styleWheel(WheelView wheel) {
        wheel.setWheelForeground(R.drawable.bg_wheel_value);
        wheel.setBackgroundResource(R.drawable.bg_white);
    }

}
