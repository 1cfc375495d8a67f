/*
 * A list row that inflates R.layout.bar_check into itself, with an optional left icon, left text
 * and a right checkbox or radio button. init reads the styled attributes, inflates the layout,
 * finds the child views and applies the show flags, which read the values just loaded. Touches on
 * the children are intercepted, so a tap anywhere on the row becomes one click on the bar. That
 * click goes first to the BarManager given to setManager, then to the BarListener. The checked
 * state is pushed in from outside through setCheck.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.AppStyleables;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.listener.BarListener;
import com.cyvofen.android.slimcoach.util.ViewUtils;

/**
 * 拓展Bar
 */
public class CheckBar extends RelativeLayout implements View.OnClickListener, CheckableBar {

    /**
     * Drawable or color resource id for the row background, applied with setBackgroundResource; it
     * defaults to R.color.actionbar_bg.
     */
    private int backGround; // bar 的背景

    /* 左部分 */
    private boolean showLeftImg; // 显示左边大图标
    private int leftSrc; // 大图标
    private boolean showLeftText; // 显示左边文字
    private int leftTextMarginLeft; // 左部文字的左距
    private String leftText; // 左部文字
    private int leftTextSize; // 左部文字大小
    /**
     * Set only by setLeftTextSize; it tells setShowLeftText whether leftTextSize is a plain sp
     * value or a dimension resource id.
     */
    private boolean leftTextSizePlain; // 左部文字大小为普通数值, 非资源 id
    private int leftTextColor; // 左部文字颜色

    /* 右边部分 */
    private boolean showCheckBox; // 显示 check box
    private boolean showCheckRadio; // 显示 check radio
    /**
     * Holds the last value given to setCheck; isCheck returns it whatever the widgets currently
     * show.
     */
    private boolean checked; // 默认是否 check
    private boolean onlyBox; // 是否仅仅使用 checkbox, 不需要外面接收回调

    /**
     * inflate with this as the root attaches the layout and returns the root, so rootView is this
     * bar itself.
     */
    public View rootView;

    public ImageView leftIv; // 左边大图标

    public TextView leftTv; // 左边文字

    public CheckBox checkBox; // 滚动条右边Checkbox
    public RadioButton checkRadio; // 滚动条右边Radio

    private Context context;

    /**
     * Read by onClick only when the manager is not tracking bar objects.
     */
    private int position; // 位置

    private BarManager manager;

    private Resources resources;

    private BaseAdapter adapter;

    private BarListener barListener;

    public CheckBar(Context context) {
        super(context);
        this.context = context;
        init(context, null);
    }

    public CheckBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    public CheckBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {

        // Attributes are read by index in the order of AppStyleables.CheckBar; dimensions and
        // colors are kept as resource ids and resolved later in setShowLeftText.
        final TypedArray mTypedArray = context.obtainStyledAttributes(attrs, AppStyleables.CheckBar);

        backGround = mTypedArray.getResourceId(0, R.color.actionbar_bg);

        showLeftImg = mTypedArray.getBoolean(7, false);
        leftSrc = mTypedArray.getResourceId(1, 0);

        showLeftText = mTypedArray.getBoolean(8, false);
        leftTextMarginLeft = mTypedArray.getResourceId(4,
                R.dimen.page_padding);
        leftText = mTypedArray.getString(2);
        leftTextSize = mTypedArray.getResourceId(5, R.dimen.text_size_3);
        leftTextColor = mTypedArray
                .getResourceId(3, R.color.text_title);

        showCheckBox = mTypedArray.getBoolean(6, false);
        showCheckRadio = mTypedArray.getBoolean(9, false);

        // The array is recycled before inflation and must not be read after this point.
        mTypedArray.recycle();

        rootView = LayoutInflater.from(context).inflate(R.layout.bar_check,
                this);

        rootView.setOnClickListener(this);

        rootView.setBackgroundResource(backGround);

        resources = this.context.getResources();

        // In the layout editor preview the child lookup and visibility setup are skipped, so the
        // view fields stay null there.
        if (!isInEditMode()) {

            leftIv = (ImageView) rootView.findViewById(R.id.iv_left);

            leftTv = (TextView) rootView.findViewById(R.id.tv_left);

            checkBox = (CheckBox) rootView.findViewById(R.id.cb_accept);
            checkRadio = (RadioButton) rootView.findViewById(R.id.rb_accept);

            // The show setters must run after the lookup because they dereference the child views.
            setShowLeftImg(showLeftImg);
            setShowLeftText(showLeftText);
            setShowCheckBox(showCheckBox);
            setShowCheckRadio(showCheckRadio);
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

    public int getBackGround() {
        return backGround;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public RadioButton getCheckRadio() {
        return checkRadio;
    }

    public ImageView getLeftIv() {
        return leftIv;
    }

    public int getLeftSrc() {
        return leftSrc;
    }

    public String getLeftText() {
        return leftText;
    }

    public int getLeftTextColor() {
        return leftTextColor;
    }

    public int getLeftTextMarginLeft() {
        return leftTextMarginLeft;
    }

    public int getLeftTextSize() {
        return leftTextSize;
    }

    public TextView getLeftTv() {
        return leftTv;
    }

    public BarManager getManager() {
        return manager;
    }

    @Override
    public void onClick(View v) {
        // A bar showing both widgets sends both calls. When the manager tracks bars it gets this
        // bar; otherwise it gets the position and the adapter is told to rebind, which needs
        // setManager(position, adapter, manager). The listener is called after the manager in
        // every case.
        if (showCheckBox && manager != null) {
            if (manager.isTrackingBars()) {
                manager.onCheckBoxClick(this);
            } else {
                manager.onCheckBoxClick(position);
                adapter.notifyDataSetChanged();
            }
        }
        if (showCheckRadio && manager != null) {
            if (manager.isTrackingBars()) {
                manager.onRadioClick(this);
            } else {
                manager.onRadioClick(position);
                adapter.notifyDataSetChanged();
            }
        }

        if (barListener != null) {
            barListener.onBarClick(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every touch to this bar's own handling, so the children never react
        // and the click listener set on rootView fires instead.
        return true;
    }

    public void setBackGround(int backGround) {
        this.backGround = backGround;
        rootView.setBackgroundResource(this.backGround);
    }

    public void setBarListener(BarListener barListener) {
        this.barListener = barListener;
    }

    @Override
    public void setCheck(boolean check) {
        // Only the widgets that are shown are updated, but the checked field is always written.
        if (showCheckBox) {
            checkBox.setChecked(check);
        }
        if (showCheckRadio) {
            checkRadio.setChecked(check);
        }
        checked = check;
    }

    public void setCheckBox(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    public void setCheckRadio(RadioButton checkRadio) {
        this.checkRadio = checkRadio;
    }

    public void setLeftIv(ImageView leftIv) {
        this.leftIv = leftIv;
    }

    public void setLeftSrc(int leftSrc) {
        this.leftSrc = leftSrc;
        // A resource id of 0, or a negative one, leaves the current image in place.
        if (leftSrc > 0) {
            leftIv.setImageResource(leftSrc);
        }
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
        leftTv.setText(leftText);
    }

    public void setLeftTextColor(int leftTextColor) {
        // The value is only stored; setShowLeftText(true) resolves it with getColor, so it must be
        // a color resource id.
        this.leftTextColor = leftTextColor;
    }

    public void setLeftTextMarginLeft(int leftTextMarginLeft) {
        this.leftTextMarginLeft = leftTextMarginLeft;
        // invalidate does not move the text; the margin is applied only in setShowLeftText.
        invalidate();
    }

    public void setLeftTextSize(int leftTextSize) {
        this.leftTextSize = leftTextSize;
        // TextView.setTextSize(float) treats the value as sp, and the flag makes later
        // setShowLeftText calls keep it that way.
        this.leftTextSizePlain = true;
        leftTv.setTextSize(leftTextSize);
    }

    public void setLeftTv(TextView leftTv) {
        this.leftTv = leftTv;
    }

    public void setManager(int position, BaseAdapter adapter, BarManager manager) {
        this.position = position;
        this.adapter = adapter;
        this.manager = manager;
        // The manager is given the position together with this bar; the one-argument overload
        // below registers the bar without one.
        this.manager.addBar(position, this);
    }

    public void setManager(BarManager manager) {
        this.manager = manager;
        this.manager.addBar(this);
    }

    public void setOnlyBox(boolean onlyBox) {
        this.onlyBox = onlyBox;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
        if (this.showCheckBox) {
            checkBox.setVisibility(View.VISIBLE);
            // Showing the widget resets it to unchecked but leaves the checked field alone, so
            // isCheck can differ from the widget until setCheck is called.
            checkBox.setChecked(false);
        } else {
            checkBox.setVisibility(View.GONE);
        }
    }

    public void setShowCheckRadio(boolean showCheckRadio) {
        this.showCheckRadio = showCheckRadio;
        if (this.showCheckRadio) {
            checkRadio.setVisibility(View.VISIBLE);
            checkRadio.setChecked(false);
        } else {
            checkRadio.setVisibility(View.GONE);
        }
    }

    public void setShowLeftImg(boolean showLeftImg) {
        this.showLeftImg = showLeftImg;
        if (this.showLeftImg) {
            leftIv.setVisibility(View.VISIBLE);
            if (leftSrc > 0) {
                leftIv.setImageResource(leftSrc);
            }
        } else {
            leftIv.setVisibility(View.GONE);
        }
    }

    public void setShowLeftText(boolean showLeftText) {
        this.showLeftText = showLeftText;
        if (this.showLeftText) {
            leftTv.setVisibility(View.VISIBLE);
            leftTv.setText(leftText);
            // leftTextColor must be a resource id here, and leftTextSize too unless it was given
            // to setLeftTextSize. A resource size is resolved to whole pixels and set in px units.
            if (leftTextSizePlain) {
                leftTv.setTextSize(leftTextSize);
            } else {
                leftTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelOffset(leftTextSize));
            }
            leftTv.setTextColor(resources.getColor(leftTextColor));
            // The cast truncates the margin, so 15.75 px becomes 15; the other three margins are
            // set to 0.
            ViewUtils.setMargins(leftTv, (int) resources.getDimension(leftTextMarginLeft), 0, 0, 0);
        } else {
            leftTv.setVisibility(View.GONE);
        }
    }

}
