/*
 * A configurable settings row: a RelativeLayout holding up to two images and three text labels,
 * each shown or hidden by XML attributes. loadAttributes reads the attributes, inflates either the
 * given layout or bar_setting into this view, finds the child views and applies each show flag
 * through the matching setShow method. The whole row acts as one click target:
 * onInterceptTouchEvent takes every touch from the children, and onClick reports the bar to an
 * OnBarClickListener. Text size and color ids are stored and only applied when a label is shown.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

public class SettingBar extends RelativeLayout implements View.OnClickListener {

    public View rootView;
    public ImageView leftImageView;
    public ImageView rightImageView;
    public TextView leftTextView;
    public TextView centerTextView;
    public TextView rightTextView;
    private Resources resources;

    //自定义属性
    //样式属性
    private int layoutId;
    private int backgroundId;

    //左侧图片
    private boolean showLeftImage;
    private int leftImageSrc;
    //右侧图片
    private boolean showRightImage;
    private int rightImageSrc;

    //左侧文字属性
    private boolean showLeftText;
    private float leftTextMargin;
    private String leftText;
    private int leftTextId;
    private int leftTextSizeId;
    private int leftTextColorId;

    //中间文字属性
    private boolean showCenterText;
    private boolean noCenterMargin;
    private float centerMargin;
    private String centerText;
    private int centerTextId;
    private int centerTextSizeId;
    private int centerTextColorId;

    //右侧文字属性
    private boolean showRightText;
    private float rightTextMargin;
    private String rightText;
    private int rightTextId;
    private int rightTextSizeId;
    private int rightTextColorId;

    //点击事件
    public OnBarClickListener clickListener;



    /**
     * Reads no attributes and inflates nothing, so the child views stay null and the methods that
     * touch them cannot be used on a bar built this way.
     */
    public SettingBar(Context context) {
        super(context);
    }

    public SettingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public SettingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    public void loadAttributes(Context context, AttributeSet attrs) {

        resources = getResources();
        // Each attribute is read by its index in the SettingBar styleable array. A missing
        // resource id reads as 0, a missing dimension as 0 and a missing boolean as false.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingBar);

        //样式属性
        layoutId = typedArray.getResourceId(6, 0);
        backgroundId = typedArray.getResourceId(0, 0);

        //左侧
        showLeftImage = typedArray.getBoolean(18, false);
        leftImageSrc = typedArray.getResourceId(7, 0);

        //右侧
        showRightImage = typedArray.getBoolean(20, false);
        rightImageSrc = typedArray.getResourceId(12, 0);

        //左侧文字
        showLeftText = typedArray.getBoolean(19, false);
        leftTextMargin = typedArray.getDimension(10, 0);
        leftTextId = typedArray.getResourceId(8, 0);
        leftTextSizeId = typedArray.getResourceId(11, 0);
        leftTextColorId = typedArray.getResourceId(9, 0);
        // A text is resolved only when its label is shown, so a shown label needs a text id. A
        // hidden label keeps a null text until a setter such as setLeftText gives it one.
        if (showLeftText) {
            leftText = resources.getString(leftTextId);
        }

        //中间文字
        showCenterText = typedArray.getBoolean(17, false);
        noCenterMargin = typedArray.getBoolean(2, false);
        centerMargin = typedArray.getDimension(4, 0);
        centerTextId = typedArray.getResourceId(1, 0);
        centerTextSizeId = typedArray.getResourceId(5, 0);
        centerTextColorId = typedArray.getResourceId(3, 0);
        if (showCenterText) {
            centerText = resources.getString(centerTextId);
        }

        //右侧文字
        showRightText = typedArray.getBoolean(21, false);
        rightTextMargin = typedArray.getDimension(15, 0);
        rightTextId = typedArray.getResourceId(13, 0);
        rightTextSizeId = typedArray.getResourceId(16, 0);
        rightTextColorId = typedArray.getResourceId(14, 0);
        if (showRightText) {
            rightText = resources.getString(rightTextId);
        }

        // Recycled once every value has been copied into fields, before any of them is used.
        typedArray.recycle();

        LayoutInflater inflater = LayoutInflater.from(context);
        if (layoutId != 0) {
            // Inflating with this view as the attached root returns this view, so rootView is the
            // bar itself and the listener and background below apply to the whole row.
            rootView = inflater.inflate(layoutId, this);
        } else {
            rootView = inflater.inflate(R.layout.bar_setting, this);
        }

        // Clicks anywhere on the row land here, because onInterceptTouchEvent keeps touches from
        // reaching the child views.
        rootView.setOnClickListener(this);

        // A backgroundId of 0 removes any background.
        rootView.setBackgroundResource(backgroundId);

        // In the layout editor the child lookups and show flags are skipped, so the preview shows
        // the layout as inflated.
        if (!isInEditMode()) {

            leftImageView = (ImageView) rootView.findViewById(R.id.iv_left);
            rightImageView = (ImageView) rootView.findViewById(R.id.iv_right);
            leftTextView = (TextView) rootView.findViewById(R.id.tv_left);
            centerTextView = (TextView) rootView.findViewById(R.id.tv_center);
            rightTextView = (TextView) rootView.findViewById(R.id.tv_right);

            // Each setShow call also applies the stored text, size, color, margin or image, so
            // these calls must come after every field has been read.
            setShowLeftImg(showLeftImage);
            setShowRightImg(showRightImage);
            setShowLeftText(showLeftText);
            setShowCenterText(showCenterText);
            setShowRightText(showRightText);
        }
    }

    public boolean isShowLeftImage() {
        return showLeftImage;
    }

    public void setShowLeftImg(boolean bool) {
        showLeftImage = bool;
        if (showLeftImage) {
            leftImageView.setVisibility(View.VISIBLE);
            // A source of 0 means none was given, and the layout's own drawable is kept.
            if (leftImageSrc > 0) {
                leftImageView.setImageResource(leftImageSrc);
            }
        } else {
            leftImageView.setVisibility(View.GONE);
        }
    }

    public boolean isShowRightImage() {
        return showRightImage;
    }

    public void setShowRightImg(boolean bool) {
        showRightImage = bool;
        if (showRightImage) {
            rightImageView.setVisibility(View.VISIBLE);
            if (rightImageSrc > 0) {
                rightImageView.setImageResource(rightImageSrc);
            }
        } else {
            rightImageView.setVisibility(View.GONE);
        }
    }

    public boolean isShowLeftText() {
        return showLeftText;
    }

    public void setShowLeftText(boolean bool) {
        showLeftText = bool;
        if (showLeftText) {
            leftTextView.setVisibility(View.VISIBLE);
            leftTextView.setText(leftText);
            // The size id is resolved to whole pixels and applied in pixel units, so it is not
            // scaled again as sp: a 16 px dimension gives 16 px text.
            leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,resources.getDimensionPixelOffset(leftTextSizeId));
            leftTextView.setTextColor(resources.getColor(leftTextColorId));
            // The left label passes its margin as the first of setMargins2's four values, while
            // the right label uses the third.
            ViewUtil2.setMargins2(leftTextView,(int)leftTextMargin,0,0,0);
        } else {
            leftTextView.setVisibility(View.GONE);
        }
    }

    public boolean isShowCenterText() {
        return showCenterText;
    }

    public void setShowCenterText(boolean bool) {
        showCenterText = bool;
        if (showCenterText) {
            centerTextView.setVisibility(View.VISIBLE);
            centerTextView.setText(centerText);
            centerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,resources.getDimensionPixelOffset(centerTextSizeId));
            centerTextView.setTextColor(resources.getColor(centerTextColorId));
            // With noCenterMargin set, the center label keeps the layout's own margin.
            if (!noCenterMargin){
                ViewUtil2.setMargins2(centerTextView, (int) centerMargin,0, 0, 0);
            }
        } else {
            centerTextView.setVisibility(View.GONE);
        }
    }

    public boolean isShowRightText() {
        return showRightText;
    }

    public void setShowRightText(boolean bool) {
        showRightText = bool;
        if (showRightText) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(rightText);
            rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,resources.getDimensionPixelOffset(rightTextSizeId));
            rightTextView.setTextColor(resources.getColor(rightTextColorId));
            ViewUtil2.setMargins2(rightTextView,0,0,(int)rightTextMargin,0);
        } else {
            rightTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Always true, so every touch goes to this bar's own handling and the child views see
        // none.
        return true;
    }

    public int getBackGround() {
        return backgroundId;
    }

    public void setBackGround(int res) {
        backgroundId = res;
        // Applied to the bar itself. After loadAttributes this is the same view as rootView, so it
        // replaces the background set there.
        setBackgroundResource(backgroundId);
    }

    public String getLeftText() {
        return leftText;
    }

    /**
     * The text is always stored but is written to the view only while the label is shown. A later
     * setShowLeftText(true) shows the stored text.
     */
    public void setLeftText(String text) {
        leftText = text;
        if (showLeftText) {
            leftTextView.setText(leftText);
        }
    }

    public String getCenterText() {
        return centerText;
    }

    public void setCenterText(String text) {
        centerText = text;
        if (showCenterText) {
            centerTextView.setText(centerText);
        }
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String text) {
        rightText = text;
        if (showRightText) {
            rightTextView.setText(rightText);
        }
    }

    public int getLeftSrc() {
        return leftImageSrc;
    }

    public void setLeftSrc(int res) {
        leftImageSrc = res;
        if (showLeftImage && leftImageSrc > 0) {
            leftImageView.setImageResource(leftImageSrc);
        }
    }

    public int getRightSrc() {
        return rightImageSrc;
    }

    public void setRightSrc(int res) {
        rightImageSrc = res;
        if (showRightImage && rightImageSrc > 0) {
            rightImageView.setImageResource(rightImageSrc);
        }
    }

    public int getLeftTextSize() {
        return leftTextSizeId;
    }

    /**
     * Only stores the id. It takes effect the next time setShowLeftText(true) runs, and the
     * right-side size and color setters work the same way.
     */
    public void setLeftTextSize(int res) {
        leftTextSizeId = res;
    }

    public int getLeftTextColor() {
        return leftTextColorId;
    }

    public void setLeftTextColor(int res) {
        leftTextColorId = res;
    }

    public int getRightTextSize() {
        return rightTextSizeId;
    }

    public void setRightTextSize(int res) {
        rightTextSizeId = res;
    }

    public int getRightTextColor() {
        return rightTextColorId;
    }

    public void setRightTextColor(int res) {
        rightTextColorId = res;
    }

    @Override
    public View getRootView() {
        // Overrides View.getRootView, so callers get the bar's inflated layout rather than the top
        // of the window's view tree.
        return rootView;
    }

    public void setRootView(View view) {
        // Only replaces the field. The click listener and the child view references stay as
        // loadAttributes set them.
        rootView = view;
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            // Passes the bar itself, not the child view that was touched.
            clickListener.onBarClick(this);
        }
    }

    public void setSettingBarListener(OnBarClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnBarClickListener {
        void onBarClick(View barView);
    }
}
