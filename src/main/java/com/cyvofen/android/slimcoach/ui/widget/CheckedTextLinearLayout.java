/*
 * Lays out a list of strings as fixed-size CheckedTextView children in wrapping rows, and a tap
 * checks one child and unchecks the rest, like a radio group. setList rebuilds the children and
 * checks the first one. onMeasure packs the children left to right into Row objects, up to five
 * rows, and adds up the row heights. onLayout then places each row's views. The rows list and
 * rowWidth are rebuilt on every measure pass, so onLayout uses whatever the last onMeasure
 * produced. Taps and setCheckedByText record the chosen child in checkedChild and notify the
 * OnItemCheckedListener.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.cyvofen.android.slimcoach.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选text view.<br/>
 * <p>
 * 已知限制：<br/>
 * 1. 每个child的宽高固定，通过{@link #setList(List)}方法创建child<br/>
 * 2. 最多五行（硬编码）<br/>
 * 3. 横向间距与纵向间距必须为同一个值<br/>
 */
public class CheckedTextLinearLayout extends LinearLayout implements View.OnClickListener {
    public static final String TAG = CheckedTextLinearLayout.class.getSimpleName();

    /**
     * child之间的间隔
     */
    public int itemSpacing;
    /**
     * Every child is measured at exactly this width and height, taken from resources in init, so
     * children never size themselves to their text.
     */
    private int itemWidth;
    private int itemHeight;

    public interface OnItemCheckedListener {
        /**
         * Called after the checked state changes, from a tap or from setCheckedByText, with the
         * child that is now checked.
         */
        void onItemChecked(CheckedTextLinearLayout parent, CheckedTextView child);
    }

    private Context context;
    /**
     * Set by clearItems and cleared by onLayout; when it is false and the size has not changed,
     * onLayout leaves the children where they already are.
     */
    private boolean needsLayout = true;
    /**
     * Running width of the current row during onMeasure, including the spacing added after each
     * placed item.
     */
    private int rowWidth;

    /**
     * Rebuilt from scratch by resetRows at the start of every onMeasure.
     */
    private List<Row> rows = new ArrayList<Row>();
    private Row currentRow = null;

    private OnItemCheckedListener listener;

    /**
     * The first child after setList, then whichever child was last tapped or matched by text.
     */
    private CheckedTextView checkedChild;

    public CheckedTextLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public CheckedTextLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CheckedTextLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context ctx) {
        // In the layout editor this block is skipped, so the item sizes and spacing stay 0 and
        // context stays null.
        if (!isInEditMode()) {
            this.context = ctx;
            Resources res = ctx.getResources();
            itemSpacing = res.getDimensionPixelOffset(R.dimen.dimen_12);
            itemWidth = res.getDimensionPixelOffset(R.dimen.checkbox_width_1);
            itemHeight = res.getDimensionPixelOffset(R.dimen.btn_height_low);
        }
    }

    private void clearItems() {
        removeAllViews();
        needsLayout = true;
    }

    /**
     * 设置child列表
     *
     * @param list 列表里的字符串会作为内容填充到内部实现的View中
     */
    public void setList(List<String> list) {
        // Items are enabled and clickable by default.
        setList(list, true);
    }

    public void setList(List<String> list, boolean enable) {
        clearItems();
        if (list == null || list.isEmpty()) {
            return;
        }
        CheckedTextView ctv;
        for (int i = 0; i < list.size(); i++) {
            ctv = new CheckedTextView(context);
            ctv.setGravity(Gravity.CENTER);
            ctv.setText(list.get(i));
            // Tags are 1-based, so the third string gets tag 3.
            ctv.setTag(i + 1);
            if (enable) {
                ctv.setBackgroundResource(R.drawable.sl_btn_white_stroke_green);
                ctv.setTextAppearance(context, R.style.CheckedTextView);
                ctv.setOnClickListener(this);
            } else {
                ctv.setTextAppearance(context, R.style.CheckedTextView_Disable);
                ctv.setBackgroundResource(R.drawable.sl_btn_white_stroke_btnd);
            }
            addView(ctv);
        }
        // The list is known to be non-empty here, so child 0 exists. It starts checked without the
        // listener being notified.
        checkedChild = (CheckedTextView) getChildAt(0);
        checkedChild.setChecked(true);
        requestLayout();
    }

    /**
     * 计算并记录每个child的大小和位置。
     *
     * @see View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Starts with an empty row list, a fresh current row and rowWidth 0, so rows from an
        // earlier pass are never reused.
        resetRows();

        // Space available for a row: the width from the spec minus horizontal padding.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingLeft()
                - this.getPaddingRight();
        CheckedTextView view;

        for (int i = 0; i < getChildCount(); i++) {
            view = ((CheckedTextView) getChildAt(i));
            // EXACTLY specs force every child to itemWidth by itemHeight, whatever its text
            // length.
            view.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));

            if (currentRow == null) {
                // The first time there is no current row then add a new one.
                currentRow = new Row(itemSpacing);
            }

            int childWidth = view.getMeasuredWidth();
            rowWidth += childWidth;

            // Example with maxWidth 300, item width 90 and spacing 12: rowWidth goes 90, then 102,
            // then 192, then 204, then 294. At 294 the item still fits, but 306 is not below 300,
            // so a new row starts. The result is three items per row.
            if (rowWidth <= maxWidth) {
                // Width is fine.
                currentRow.addView2(view);
                // Strictly less than maxWidth: spacing is added only when some room remains after
                // it.
                if (rowWidth + itemSpacing < maxWidth) {
                    // 当前行内还可以继续添加条目
                    rowWidth += itemSpacing;
                } else {
                    // 当前行已经无法再添加条目
                    if (!startNextRow()) { // next row
                        // 无法再添加新的行
                        break;
                    }
                }
            } else {
                // At the end of a row, wrap to next.
                if (!startNextRow()) { // next row
                    // 无法再添加新的行
                    break;
                }
                // This item can't have a margin.
                currentRow.addView2(view);
                // The wrapped item opens the new row, so rowWidth becomes its width plus the
                // spacing that follows it.
                rowWidth += childWidth + itemSpacing;
            }
        }
        // If the loop ended normally, the last row is still pending. After a break, startNextRow
        // has already added it, and the contains check stops it being added twice.
        if (currentRow != null && currentRow.getViewCount() > 0 && !rows.contains(currentRow)) {
            rows.add(currentRow);
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (Row r : rows) {
            height += r.height;
        }
        // Spacing goes only between rows: three rows add two spacings, and no rows add none.
        height += Math.max(rows.size() - 1, 0) * itemSpacing;
        height += getPaddingBottom() + getPaddingTop();
        // The width always takes the spec's size, while the height is the computed total, limited
        // by the parent's height spec.
        height = resolveSize(height, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    /**
     * 为每个child布局
     *
     * @see View#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean sizeChanged, int l, int t, int r, int b) {
        if (needsLayout || sizeChanged) {
            needsLayout = false;
            // y holds the left padding and x the top padding. They are passed in that order to
            // layoutViews(xPos, yPos), so each row starts at the left padding, and x moves down
            // one row at a time.
            int y = this.getPaddingLeft();
            int x = this.getPaddingTop();
            for (Row row : rows) {
                row.layoutViews(y, x);
                x += row.height + itemSpacing;
            }
        }
    }

    private void resetRows() {
        rows.clear();
        currentRow = new Row(itemSpacing);
        rowWidth = 0;
    }

    /**
     * Adds the current row to rows. A new row is started only while fewer than five rows exist.
     * Otherwise it returns false, and the children not yet measured get no row and no position in
     * onLayout.
     */
    private boolean startNextRow() {
        rows.add(currentRow);
        if (rows.size() < 5) {
            currentRow = new Row(itemSpacing);
            rowWidth = 0;
            return true;
        }
        return false;
    }

    /**
     * represents a row
     */
    static class Row {
        /**
         * Views in left-to-right order, together with their total width without spacing and the
         * height of the row.
         */
        List<CheckedTextView> views = new ArrayList<CheckedTextView>();
        int width = 0;
        /**
         * Taken from the first view added. Because every child is measured at the same height,
         * this is the row height.
         */
        int height = 0;
        int spacing;

        Row(int spc) {
            this.spacing = spc;
        }

        /**
         * Null views are ignored; width grows by each view's measured width.
         */
        public void addView2(CheckedTextView v) {
            if (v != null) {
                views.add(v);
                width += v.getMeasuredWidth();
                if (height == 0) {
                    height = v.getMeasuredHeight();
                }
            }
        }

        public int getViewCount() {
            return views.size();
        }

        /**
         * Places each view at xPos with the row's height, then moves xPos on by that view's width
         * plus spacing.
         */
        public void layoutViews(int xPos, int yPos) {
            if (views.isEmpty()) {
                return;
            }
            int childWidth;
            for (CheckedTextView view : views) {
                childWidth = view.getMeasuredWidth();
                view.layout(xPos, yPos, xPos + childWidth, yPos + height);
                // 设置下一个child的起始x
                xPos += childWidth + spacing;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Unchecks every other child and checks the tapped one. The listener is notified even when
        // the tapped child was already checked.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            CheckedTextView ctv = (CheckedTextView) getChildAt(i);
            if (ctv != v) {
                ctv.setChecked(false);
            } else {
                checkedChild = ctv;
                checkedChild.setChecked(true);
            }
        }
        if (listener != null) {
            listener.onItemChecked(this, (CheckedTextView) v);
        }
    }

    /**
     * Each child whose text equals the argument is checked and reported to the listener, and
     * checkedChild ends as the last match. If nothing matches, every child is unchecked and
     * checkedChild keeps its old value.
     */
    public void setCheckedByText(String text) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            CheckedTextView ctv = (CheckedTextView) getChildAt(i);
            if (ctv.getText().toString().equals(text)) {
                checkedChild = ctv;
                checkedChild.setChecked(true);
                if (listener != null) {
                    listener.onItemChecked(this, ctv);
                }
            } else {
                ctv.setChecked(false);
            }
        }
    }

    public OnItemCheckedListener getCheckedTextLinearLayoutListener() {
        return listener;
    }

    public void setCheckedTextLinearLayoutListener(OnItemCheckedListener listener) {
        this.listener = listener;
    }

    public CheckedTextView getCheckedChild() {
        return checkedChild;
    }

    /**
     * Only stores the reference; the checked state of the children is not changed.
     */
    public void setCheckedChild(CheckedTextView checkedChild) {
        this.checkedChild = checkedChild;
    }
}
