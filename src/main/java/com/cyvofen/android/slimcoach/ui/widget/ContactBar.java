/*
 * Builds a tappable row that holds up to two images and four text labels (left and right, top and
 * bottom), whose visibility, text, size, colour and margins come from XML attributes.
 * loadAttributes reads these values, mostly as resource ids, and resolves the string ids of shown
 * labels. It then inflates a custom or the default layout into the bar, looks up the child views
 * by id, and applies every setShow* method. The bar intercepts all touches, and a tap on it is
 * forwarded to barListener. Most plain setters only store a value that takes effect the next time
 * the matching setShow* runs with true.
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

import listener.ContactBarListener;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

public class ContactBar extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private Resources resources;
    public View contentView;
    /**
     * Layout resource inflated into the bar; 0 selects the default bar layout.
     */
    private int layoutRes;
    private int backgroundRes;
    public ImageView leftImageView;
    public ImageView rightImageView;
    public TextView leftTopTextView;
    public TextView leftBottomTextView;
    public TextView rightTopTextView;
    public TextView rightBottomTextView;
    private boolean showLeftImg;
    private int leftSrc;
    private boolean showRightImg;
    private int rightSrc;
    private boolean showLeftTopText;
    private boolean leftTopTextCenterVertical;
    /**
     * This and the other margin, size and colour fields hold resource ids, not pixel or colour
     * values; they are resolved only when the matching label is shown.
     */
    private int leftTopTextMarginLeft;
    private int leftTopTextMarginTop;
    private String leftTopText;
    private int leftTopTextResId;
    private int leftTopTextSize;
    private int leftTopTextColor;
    private boolean showLeftBottomText;
    private boolean leftBottomTextCenterVertical;
    private int leftBottomTextMarginLeft;
    private int leftBottomTextMarginBottom;
    private String leftBottomText;
    private int leftBottomTextResId;
    private int leftBottomTextSize;
    private int leftBottomTextColor;
    private boolean showRightTopText;
    private boolean rightTopTextCenterVertical;
    private int rightTopTextMarginRight;
    private int rightTopTextMarginTop;
    private String rightTopText;
    private int rightTopTextResId;
    private int rightTopTextSize;
    private int rightTopTextColor;
    private boolean showRightBottomText;
    private boolean rightBottomTextCenterVertical;
    private int rightBottomTextMarginRight;
    private int rightBottomTextMarginBottom;
    private String rightBottomText;
    private int rightBottomTextResId;
    private int rightBottomTextSize;
    private int rightBottomTextColor;

    /**
     * Does not call loadAttributes, so no layout is inflated and the child view fields stay null,
     * while the setShow*, setSrc and text setters need those views.
     */
    public ContactBar(Context context) {
        super(context);
    }

    public ContactBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        //加载XML属性
        loadAttributes(context, attrs);
    }

    public ContactBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //加载XML属性
        loadAttributes(context, attrs);
    }

    /**
     * Returning true sends every touch to this bar's own onTouchEvent, so child views get none and
     * a tap reaches onClick through the listener set on the bar.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    public void loadAttributes(Context context, AttributeSet attrs) {

        this.context = context;
        resources = this.context.getResources();

        // The indices below are positions in the R.styleable.ContactBar array; each flag defaults
        // to false and each id to 0 when absent.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ContactBar);

        layoutRes = ta.getResourceId(1, 0);
        backgroundRes = ta.getResourceId(0, 0);

        showLeftImg = ta.getBoolean(29, false);
        leftSrc = ta.getResourceId(8, 0);

        showRightImg = ta.getBoolean(32, false);
        rightSrc = ta.getResourceId(21, 0);

        showLeftTopText = ta.getBoolean(30, false);
        leftTopTextCenterVertical = ta.getBoolean(10, false);
        leftTopTextMarginLeft = ta.getResourceId(12, 0);
        leftTopTextMarginTop = ta.getResourceId(13, 0);
        leftTopTextResId = ta.getResourceId(9, 0);
        leftTopTextSize = ta.getResourceId(14, 0);
        leftTopTextColor = ta.getResourceId(11, 0);

        // Text is resolved only for a label that is shown, and getString throws
        // Resources.NotFoundException if that label has no text id.
        if (showLeftTopText) {
            leftTopText = resources.getString(leftTopTextResId);
        }
        showLeftBottomText = ta.getBoolean(28, false);
        leftBottomTextCenterVertical = ta.getBoolean(3, false);
        leftBottomTextMarginLeft = ta.getResourceId(6, 0);
        leftBottomTextMarginBottom = ta.getResourceId(5, 0);
        leftBottomTextResId = ta.getResourceId(2, 0);
        leftBottomTextSize = ta.getResourceId(7, 0);
        leftBottomTextColor = ta.getResourceId(4, 0);
        if (showLeftBottomText) {
            leftBottomText = resources.getString(leftBottomTextResId);
        }

        showRightTopText = ta.getBoolean(33, false);
        rightTopTextCenterVertical = ta.getBoolean(23, false);
        rightTopTextMarginRight = ta.getResourceId(25, 0);
        rightTopTextMarginTop = ta.getResourceId(26, 0);
        rightTopTextResId = ta.getResourceId(22, 0);
        rightTopTextSize = ta.getResourceId(27, 0);
        rightTopTextColor = ta.getResourceId(24, 0);

        if (showRightTopText) {
            rightTopText = resources.getString(rightTopTextResId);
        }
        showRightBottomText = ta.getBoolean(31, false);

        rightBottomTextCenterVertical = ta.getBoolean(16, false);
        rightBottomTextMarginRight = ta.getResourceId(19, 0);
        rightBottomTextMarginBottom = ta.getResourceId(18, 0);
        rightBottomTextResId = ta.getResourceId(15, 0);
        rightBottomTextSize = ta.getResourceId(20, 0);
        rightBottomTextColor = ta.getResourceId(17, 0);
        if (showRightBottomText) {
            rightBottomText = resources.getString(rightBottomTextResId);
        }
        ta.recycle();

        LayoutInflater inflater = LayoutInflater.from(context);
        if (layoutRes == 0) {
            // With a parent and attachToRoot, inflate adds the layout's views to this bar and
            // returns the bar itself, so contentView is this view and the listener and background
            // below apply to the whole bar.
            contentView = inflater.inflate(R.layout.bar_contact, this);
        } else {
            contentView = inflater.inflate(layoutRes, this);
        }
        contentView.setOnClickListener(this);

        // A backgroundRes of 0 removes the background.
        contentView.setBackgroundResource(backgroundRes);

        // In the layout editor's preview the child lookups and setShow* calls are skipped, so the
        // preview shows the inflated layout as it is.
        if (!isInEditMode()) {
            // A custom layout must contain all six of these ids, because each setShow* call below
            // uses its view without a null check.
            leftImageView = (ImageView) contentView.findViewById(R.id.iv_left);
            rightImageView = (ImageView) contentView.findViewById(R.id.iv_right);
            leftTopTextView = (TextView) contentView.findViewById(R.id.tv_left_top);
            leftBottomTextView = (TextView) contentView.findViewById(R.id.tv_left_buttom);
            rightTopTextView = (TextView) contentView.findViewById(R.id.tv_right_top);
            rightBottomTextView = (TextView) contentView.findViewById(R.id.tv_right_bottom);
            // These calls push the stored flags, images, texts, sizes, colours and margins onto
            // the child views, so they must come after the lookups above.
            setShowLeftImg(showLeftImg);
            setShowRightImg(showRightImg);
            setShowLeftTopText(showLeftTopText);
            setShowLeftBottomText(showLeftBottomText);
            setShowRightTopText(showRightTopText);
            setShowRightBottomText(showRightBottomText);
        }
    }

    public boolean getShowLeftImg() {
        return showLeftImg;
    }

    public void setShowLeftImg(boolean showLeftImg) {
        this.showLeftImg = showLeftImg;
        if (this.showLeftImg) {
            leftImageView.setVisibility(VISIBLE);
            // A leftSrc of 0 keeps whatever image the layout itself gives the view.
            if (leftSrc > 0) {
                leftImageView.setImageResource(leftSrc);
            }
        } else {
            leftImageView.setVisibility(GONE);
        }
    }

    public boolean getShowRightImg() {
        return showRightImg;
    }

    public void setShowRightImg(boolean showRightImg) {
        this.showRightImg = showRightImg;
        if (this.showRightImg) {
            rightImageView.setVisibility(VISIBLE);
            if (rightSrc > 0) {
                rightImageView.setImageResource(rightSrc);
            }
        } else {
            rightImageView.setVisibility(GONE);
        }
    }

    public boolean getShowLeftTopText() {
        return showLeftTopText;
    }

    public void setShowLeftTopText(boolean showLeftTopText) {
        this.showLeftTopText = showLeftTopText;
        if (this.showLeftTopText) {
            leftTopTextView.setVisibility(VISIBLE);

            leftTopTextView.setText(leftTopText);
            // The size resource is turned into whole pixels and applied with COMPLEX_UNIT_PX, so
            // it is not scaled again: a 14dp resource at density 2 gives 28 px text.
            leftTopTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelOffset(leftTopTextSize));
            // Resources.getColor needs a valid colour id, and an id of 0 throws
            // Resources.NotFoundException.
            leftTopTextView.setTextColor(resources.getColor(leftTopTextColor));
            // In centre-vertical mode the top-margin value is replaced by 0, so only the
            // horizontal margin is kept.
            if (leftTopTextCenterVertical) {
                ViewUtil2.setMargins2(leftTopTextView, resources.getDimensionPixelSize(leftTopTextMarginLeft), 0, 0, 0);
            } else {
                ViewUtil2.setMargins2(leftTopTextView, resources.getDimensionPixelSize(leftTopTextMarginLeft), resources.getDimensionPixelSize(leftTopTextMarginTop), 0, 0);
            }
        } else {
            leftTopTextView.setVisibility(GONE);
        }
    }

    public boolean getShowLeftBottomText() {
        return showLeftBottomText;
    }

    public void setShowLeftBottomText(boolean showBottomText) {
        this.showLeftBottomText = showBottomText;
        if (this.showLeftBottomText) {
            leftBottomTextView.setVisibility(VISIBLE);
            leftBottomTextView.setText(leftBottomText);
            leftBottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources
                    .getDimensionPixelOffset(leftBottomTextSize));
            leftBottomTextView.setTextColor(resources.getColor(leftBottomTextColor));
            if (leftBottomTextCenterVertical) {
                ViewUtil2.setMargins2(leftBottomTextView, resources.getDimensionPixelSize(leftBottomTextMarginLeft), 0, 0, 0);
            } else {
                // The margin value goes in the fourth position here, where the top label passes 0.
                ViewUtil2.setMargins2(leftBottomTextView, resources.getDimensionPixelSize(leftBottomTextMarginLeft), 0, 0, resources.getDimensionPixelSize(leftBottomTextMarginBottom));
            }
        } else {
            leftBottomTextView.setVisibility(GONE);
        }
    }

    public boolean getShowRightTopText() {
        return showRightTopText;
    }

    public void setShowRightTopText(boolean showRightTopText) {
        this.showRightTopText = showRightTopText;
        if (this.showRightTopText) {
            rightTopTextView.setVisibility(VISIBLE);
            rightTopTextView.setText(rightTopText);
            rightTopTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelOffset(rightTopTextSize));
            rightTopTextView.setTextColor(resources.getColor(rightTopTextColor));
            if (rightTopTextCenterVertical) {
                // The right-side labels convert margins with getDimension cast to int, which
                // truncates, while the left side uses getDimensionPixelSize, which rounds: 10.6 px
                // becomes 10 here and 11 on the left.
                ViewUtil2.
                        setMargins2(rightTopTextView, 0, 0, (int) resources.getDimension(rightTopTextMarginRight), 0);
            } else {
                ViewUtil2.
                        setMargins2(rightTopTextView, 0, (int) resources.getDimension(rightTopTextMarginTop), (int) resources.getDimension(rightTopTextMarginRight), 0);
            }
        } else {
            rightTopTextView.setVisibility(GONE);
        }
    }

    public boolean getShowRightBottomText() {
        return showRightBottomText;
    }

    public void setShowRightBottomText(boolean showBottomText) {
        this.showRightBottomText = showBottomText;
        if (this.showRightBottomText) {
            rightBottomTextView.setVisibility(VISIBLE);
            rightBottomTextView.setText(rightBottomText);
            rightBottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources
                    .getDimensionPixelOffset(rightBottomTextSize));
            rightBottomTextView.setTextColor(resources.getColor(rightBottomTextColor));
            // In centre-vertical mode the bottom-margin value is dropped and only the right margin
            // is applied.
            if (rightBottomTextCenterVertical) {
                ViewUtil2
                        .setMargins2(rightBottomTextView, 0, 0, (int) resources.getDimension(rightBottomTextMarginRight), 0);
            } else {
                ViewUtil2
                        .setMargins2(rightBottomTextView, 0, 0, (int) resources.getDimension(rightBottomTextMarginRight), (int) resources.getDimension(rightBottomTextMarginBottom));
            }
        } else {
            rightBottomTextView.setVisibility(GONE);
        }
    }

    public int getBackGround() {
        return backgroundRes;
    }

    /**
     * Sets the background on this bar, which after inflation is the same view contentView points
     * to.
     */
    public void setBackGround(int resId) {
        this.backgroundRes = resId;
        setBackgroundResource(backgroundRes);
    }

    public int getLeftSrc() {
        return leftSrc;
    }

    /**
     * The image is applied at once only while the left image is shown; otherwise it is kept and
     * used by the next setShowLeftImg(true).
     */
    public void setLeftSrc(int leftSrc) {
        this.leftSrc = leftSrc;
        if (showLeftImg) {
            if (this.leftSrc > 0) {
                leftImageView.setImageResource(leftSrc);
            }
        }
    }

    public int getRightSrc() {
        return rightSrc;
    }

    public void setRightSrc(int rightSrc) {
        this.rightSrc = rightSrc;
        if (showRightImg) {
            if (this.rightSrc > 0) {
                rightImageView.setImageResource(rightSrc);
            }
        }
    }

    public ImageView getLeftIv() {
        return leftImageView;
    }

    /**
     * Only replaces the reference, so the new view is not added to the layout, but later
     * setShowLeftImg and setLeftSrc calls act on it.
     */
    public void setLeftIv(ImageView leftIv) {
        this.leftImageView = leftIv;
    }

    public ImageView getRightIv() {
        return rightImageView;
    }

    public void setRightIv(ImageView rightIv) {
        this.rightImageView = rightIv;
    }

    public TextView getLeftTopTv() {
        return leftTopTextView;
    }

    public void setLeftTopTv(TextView leftTopTv) {
        this.leftTopTextView = leftTopTv;
    }

    public TextView getLeftBottomTv() {
        return leftBottomTextView;
    }

    public void setLeftBottomTv(TextView leftBottomTv) {
        this.leftBottomTextView = leftBottomTv;
    }

    public TextView getRightTopTv() {
        return rightTopTextView;
    }

    public void setRightTopTv(TextView rightTopTv) {
        this.rightTopTextView = rightTopTv;
    }

    public TextView getRightBottomTv() {
        return rightBottomTextView;
    }

    public void setRightBottomTv(TextView rightBottomTv) {
        this.rightBottomTextView = rightBottomTv;
    }

    public boolean getLeftTopTextCenterVertical() {
        return leftTopTextCenterVertical;
    }

    /**
     * Stored only; the new mode takes effect on the next setShowLeftTopText(true).
     */
    public void setLeftTopTextCenterVertical(boolean leftTopTextCenterVertical) {
        this.leftTopTextCenterVertical = leftTopTextCenterVertical;
    }

    public int getLeftTopTextMarginLeft() {
        return leftTopTextMarginLeft;
    }

    /**
     * Takes a dimension resource id, not pixels, like the value read from XML.
     */
    public void setLeftTopTextMarginLeft(int leftTopTextMarginLeft) {
        this.leftTopTextMarginLeft = leftTopTextMarginLeft;
    }

    public int getLeftTopTextMarginTop() {
        return leftTopTextMarginTop;
    }

    public void setLeftTopTextMarginTop(int leftTopTextMarginTop) {
        this.leftTopTextMarginTop = leftTopTextMarginTop;
    }

    public String getLeftTopText() {
        return leftTopText;
    }

    /**
     * Updates the view at once, even while it is hidden, and setShowLeftTopText(true) applies the
     * stored text again.
     */
    public void setLeftTopText(String leftTopText) {
        this.leftTopText = leftTopText;
        leftTopTextView.setText(leftTopText);
    }

    public int getLeftTopTextSize() {
        return leftTopTextSize;
    }

    /**
     * Expects a dimension resource id, applied on the next setShowLeftTopText(true).
     */
    public void setLeftTopTextSize(int leftTopTextSize) {
        this.leftTopTextSize = leftTopTextSize;
    }

    public int getLeftTopTextColor() {
        return leftTopTextColor;
    }

    /**
     * Expects a colour resource id, not a colour value; it is resolved on the next
     * setShowLeftTopText(true).
     */
    public void setLeftTopTextColor(int leftTopTextColor) {
        this.leftTopTextColor = leftTopTextColor;
    }

    public boolean getLeftBottomTextCenterVertical() {
        return leftBottomTextCenterVertical;
    }

    public void setLeftBottomTextCenterVertical(
            boolean leftBottomTextCenterVertical) {
        this.leftBottomTextCenterVertical = leftBottomTextCenterVertical;
    }

    public int getLeftBottomTextMarginLeft() {
        return leftBottomTextMarginLeft;
    }

    public void setLeftBottomTextMarginLeft(int leftBottomTextMarginLeft) {
        this.leftBottomTextMarginLeft = leftBottomTextMarginLeft;
    }

    public int getLeftBottomTextMarginBottom() {
        return leftBottomTextMarginBottom;
    }

    public void setLeftBottomTextMarginBottom(int leftBottomTextMarginBottom) {
        this.leftBottomTextMarginBottom = leftBottomTextMarginBottom;
    }

    public String getLeftBottomText() {
        return leftBottomText;
    }

    /**
     * Updates the view at once, and the stored text is used again when the label is shown.
     */
    public void setLeftBottomText(String leftBottomText) {
        this.leftBottomText = leftBottomText;
        leftBottomTextView.setText(leftBottomText);
    }

    public int getLeftBottomTextSize() {
        return leftBottomTextSize;
    }

    /**
     * Dimension resource id, applied by the next setShowLeftBottomText(true).
     */
    public void setLeftBottomTextSize(int leftBottomTextSize) {
        this.leftBottomTextSize = leftBottomTextSize;
    }

    public int getLeftBottomTextColor() {
        return leftBottomTextColor;
    }

    /**
     * Colour resource id, resolved by the next setShowLeftBottomText(true).
     */
    public void setLeftBottomTextColor(int leftBottomTextColor) {
        this.leftBottomTextColor = leftBottomTextColor;
    }

    public boolean getRightTopTextCenterVertical() {
        return rightTopTextCenterVertical;
    }

    public void setRightTopTextCenterVertical(boolean rightTopTextCenterVertical) {
        this.rightTopTextCenterVertical = rightTopTextCenterVertical;
    }

    public int getRightTopTextMarginRight() {
        return rightTopTextMarginRight;
    }

    /**
     * Dimension resource id; setShowRightTopText(true) applies it in both margin modes.
     */
    public void setRightTopTextMarginRight(int rightTopTextMarginRight) {
        this.rightTopTextMarginRight = rightTopTextMarginRight;
    }

    public int getRightTopTextMarginTop() {
        return rightTopTextMarginTop;
    }

    public void setRightTopTextMarginTop(int rightTopTextMarginTop) {
        this.rightTopTextMarginTop = rightTopTextMarginTop;
    }

    public String getRightTopText() {
        return rightTopText;
    }

    /**
     * Updates the view at once, and setShowRightTopText(true) uses the stored text again.
     */
    public void setRightTopText(String rightTopText) {
        this.rightTopText = rightTopText;
        rightTopTextView.setText(rightTopText);
    }

    public int getRightTopTextSize() {
        return rightTopTextSize;
    }

    public void setRightTopTextSize(int rightTopTextSize) {
        this.rightTopTextSize = rightTopTextSize;
    }

    public int getRightTopTextColor() {
        return rightTopTextColor;
    }

    public void setRightTopTextColor(int rightTopTextColor) {
        this.rightTopTextColor = rightTopTextColor;
    }

    public boolean getRightBottomTextCenterVertical() {
        return rightBottomTextCenterVertical;
    }

    public void setRightBottomTextCenterVertical(
            boolean rightBottomTextCenterVertical) {
        this.rightBottomTextCenterVertical = rightBottomTextCenterVertical;
    }

    public int getRightBottomTextMarginRight() {
        return rightBottomTextMarginRight;
    }

    /**
     * Dimension resource id; setShowRightBottomText(true) applies it in both margin modes.
     */
    public void setRightBottomTextMarginRight(int rightBottomTextMarginRight) {
        this.rightBottomTextMarginRight = rightBottomTextMarginRight;
    }

    public int getRightBottomTextMarginBottom() {
        return rightBottomTextMarginBottom;
    }

    public void setRightBottomTextMarginBottom(int rightBottomTextMarginBottom) {
        this.rightBottomTextMarginBottom = rightBottomTextMarginBottom;
    }

    public String getRightBottomText() {
        return rightBottomText;
    }

    /**
     * Updates the view at once, and setShowRightBottomText(true) uses the stored text again.
     */
    public void setRightBottomText(String rightBottomText) {
        this.rightBottomText = rightBottomText;
        rightBottomTextView.setText(rightBottomText);
    }

    public int getRightBottomTextSize() {
        return rightBottomTextSize;
    }

    public void setRightBottomTextSize(int rightBottomTextSize) {
        this.rightBottomTextSize = rightBottomTextSize;
    }

    public int getRightBottomTextColor() {
        return rightBottomTextColor;
    }

    public void setRightBottomTextColor(int rightBottomTextColor) {
        this.rightBottomTextColor = rightBottomTextColor;
    }

    /**
     * Set directly or through setBarListener; while it is null, taps are ignored.
     */
    public ContactBarListener barListener;

    /**
     * Passes the bar itself to the listener, not the view that was tapped.
     */
    @Override
    public void onClick(View v) {
        if (barListener != null) {
            barListener.onBarClick(this);
        }
    }

    public void setBarListener(ContactBarListener listener) {
        barListener = listener;
    }

}
