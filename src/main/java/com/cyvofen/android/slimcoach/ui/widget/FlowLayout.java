/*
 * Lays children out left to right and wraps to a new row when the next child, margins included,
 * would pass the width. onMeasure sizes the layout from these rows, and onLayout rebuilds the same
 * rows into the rows and rowHeights fields before placing each child at the top of its row. Every
 * child must carry MarginLayoutParams, which this class provides only through generateLayoutParams
 * for XML attributes.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

    /**
     * Rebuilt from scratch on every onLayout pass; rows[i] holds the children of row i, and
     * rowHeights[i] holds its tallest child plus vertical margins.
     */
    private List<List<View>> rows = new ArrayList<List<View>>();
    private List<Integer> rowHeights = new ArrayList<Integer>();

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int providedW = MeasureSpec.getSize(widthMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int providedH = MeasureSpec.getSize(heightMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = 0;

        int rowWidth = 0;
        int rowHeight = 0;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            LayoutParams lp = child.getLayoutParams();
            // A child added with plain ViewGroup.LayoutParams fails this cast with a
            // ClassCastException.
            MarginLayoutParams lpMaginLayout = (MarginLayoutParams) lp;

            int childW = child.getMeasuredWidth() + lpMaginLayout.leftMargin
                    + lpMaginLayout.rightMargin;
            int childH = child.getMeasuredHeight() + lpMaginLayout.topMargin
                    + lpMaginLayout.bottomMargin;

            // Example with providedW 300 and child widths 120, 120 and 100: the third child makes
            // 340, so row one closes at width 240 and the third child starts row two. A first
            // child wider than providedW closes an empty row of height 0 before it.
            if (rowWidth + childW > providedW) {

                width = Math.max(width, rowWidth);
                height += rowHeight;

                // start a new row with this child
                rowWidth = childW;
                rowHeight = childH;
            } else { // add to same row
                rowWidth += childW;
                rowHeight = Math.max(rowHeight, childH);
            }

            // The last row is never closed by a wrap, so it is added here; with no children the
            // size stays 0 by 0 unless the spec is exact.
            if (i == childCount - 1) {
                width = Math.max(width, rowWidth);
                height += rowHeight;
            }
        }
        // Exact specs win; for AT_MOST and UNSPECIFIED the computed rows decide, even beyond the
        // offered size.
        setMeasuredDimension(wMode == MeasureSpec.EXACTLY ? providedW : width,
                hMode == MeasureSpec.EXACTLY ? providedH : height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        rows.clear();
        rowHeights.clear();
        int width = getWidth();

        int rowWidth = 0;
        int rowHeight = 0;

        List<View> rowViews = new ArrayList<View>();

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();

            // Splits rows with the same rule as onMeasure, but against the laid-out width.
            if (rowWidth + childW + lp.leftMargin + lp.rightMargin > width) {

                rowHeights.add(rowHeight);
                rows.add(rowViews);

                rowWidth = 0;
                rowHeight = childH + lp.topMargin + lp.bottomMargin;

                rowViews = new ArrayList<View>();
            }

            rowWidth += childW + lp.leftMargin + lp.rightMargin;
            rowHeight = Math.max(rowHeight, childH + lp.topMargin + lp.bottomMargin);

            rowViews.add(child);
        }

        rowHeights.add(rowHeight);
        rows.add(rowViews);

        int top = 0;
        int left = 0;
        int count = rows.size();
        for (int i = 0; i < count; i++) {
            List<View> row = rows.get(i);
            int rowH = rowHeights.get(i);

            int rowSize = row.size();
            for (int j = 0; j < rowSize; j++) {
                View child = row.get(j);
                // GONE children still take part in row splitting with their measured size, but
                // they are not placed and do not advance left.
                if (child.getVisibility() != View.GONE) {
                    MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                    int lc = left + lp.leftMargin;
                    int tc = top + lp.topMargin;
                    int rc = lc + child.getMeasuredWidth();
                    int bc = tc + child.getMeasuredHeight();

                    child.layout(lc, tc, rc, bc);

                    left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                }
            }

            // Children sit at the row top plus their own top margin; shorter ones are not centered
            // in the row.
            top += rowH;
            left = 0;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
