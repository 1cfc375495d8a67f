/*
 * Works out item offsets and divider strips for a RecyclerView driven by a GridLayoutManager, with
 * separate branches for vertical and horizontal orientation. setItemOffsets gives each item
 * spacing on its leading and cross sides and adds the outer edges for the first line and the last
 * span. drawDividers paints the inherited divider into those gaps, using each visible child's span
 * size and span index.
 */
package app.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends SpacingDecoration {

    public GridSpacingDecoration(int horizontalSpacing, int verticalSpacing, int backgroundColor) {
        super(horizontalSpacing, verticalSpacing, backgroundColor);
    }

    @Override
    public void drawDividers(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // SpacingItemDecoration creates this class only when the layout manager is a
        // GridLayoutManager.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
        // Divider is null when the background color was 0, and with no children there is nothing
        // to paint.
        if (divider == null || layoutManager.getChildCount() == 0) {
            return;
        }

        int totalSpanCount = layoutManager.getSpanCount();
        int childCount = parent.getChildCount();
        if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                int position = parent.getChildAdapterPosition(view);
                int spanSize = spanSizeLookup.getSpanSize(position);
                int spanIndex = spanSizeLookup.getSpanIndex(position, layoutManager.getSpanCount());
                // The integer arithmetic runs before the float conversion. A left decoration of 10
                // with spacing 10 gives (10 + 1 - 10) / 2 = 0, and a decoration of 20 gives 11 / 2
                // = 5, so the offset is 0 whenever the decoration equals the spacing.
                float offsetHorizontal = (layoutManager.getLeftDecorationWidth(view) + 1 - horizontalSpacing) / 2;
                float offsetVertical = (layoutManager.getBottomDecorationHeight(view) + 1 - verticalSpacing) / 2;

                // With 3 spans and span size 1 this holds for positions 0 to 2, so those items
                // draw no strip above themselves.
                boolean isLastRow = (spanSize + position) <= layoutManager.getSpanCount();
                boolean isLastColumn = (spanSize + spanIndex) == totalSpanCount;
                int left, top, right, bottom;
                // Only the item at span index 0 draws the row strip, so each row is painted once.
                // The strip spans the width inset by the left decoration on both sides and fills
                // the verticalSpacing band just above the item.
                if (!isLastRow && spanIndex == 0) {
                    left = layoutManager.getLeftDecorationWidth(view);
                    right = parent.getWidth() - layoutManager.getLeftDecorationWidth(view);
                    top = (int) (view.getTop() - offsetVertical) - verticalSpacing;
                    bottom = top + verticalSpacing;
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }

                // An item that does not end at the last span gets a vertical strip in the
                // horizontalSpacing band to its right, reaching down to the item's bottom plus the
                // offset.
                if (!isLastColumn) {
                    left = (int) (view.getRight() + offsetHorizontal);
                    right = left + horizontalSpacing;
                    top = view.getTop();
                    bottom = (int) (view.getBottom() + offsetVertical);

                    // Items outside the first spanCount positions also extend the strip upward by
                    // the offset.
                    if ((position + spanSize - 1) >= totalSpanCount) {
                        top = (int) (top - offsetVertical);
                    }

                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            }
        } else {
            // Horizontal orientation repeats these steps with the axes swapped: column strips come
            // from span index 0, and cross strips sit below items that do not end at the last
            // span.
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                int position = parent.getChildAdapterPosition(view);
                int spanSize = spanSizeLookup.getSpanSize(position);
                int spanIndex = spanSizeLookup.getSpanIndex(position, layoutManager.getSpanCount());
                float offsetHorizontal = (layoutManager.getRightDecorationWidth(view) + 1 - horizontalSpacing) / 2;
                float offsetVertical = (layoutManager.getTopDecorationHeight(view) + 1 - verticalSpacing) / 2;

                boolean isLastColumn = (spanSize + position) <= layoutManager.getSpanCount();
                boolean isLastRow = (spanSize + spanIndex) == totalSpanCount;
                int left, top, right, bottom;
                if (!isLastColumn && spanIndex == 0) {
                    left = (int) (view.getLeft() - offsetHorizontal) - horizontalSpacing;
                    right = left + horizontalSpacing;
                    top = layoutManager.getTopDecorationHeight(view);
                    bottom = parent.getHeight() - layoutManager.getTopDecorationHeight(view);
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }

                if (!isLastRow) {
                    left = view.getLeft();
                    right = (int) (view.getRight() + offsetVertical);
                    top = (int) (view.getBottom() + offsetHorizontal);
                    bottom = top + verticalSpacing;

                    if ((position + spanSize - 1) >= totalSpanCount) {
                        left = (int) (left - offsetHorizontal);
                    }
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            }
        }
    }

    @Override
    public void setItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int position = parent.getChildAdapterPosition(view);

        int spanCount = layoutManager.getSpanCount();
        // Example with 3 spans in vertical orientation: items at positions 0 to 2 with span size 1
        // get top spacing, and items ending at span 2 get right spacing. Every item gets left and
        // bottom spacing, so neighbours are one spacing apart and each outer edge gets one
        // spacing.
        if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
            //first row
            if ((position + (params.getSpanSize() - 1)) < spanCount) {
                outRect.top = verticalSpacing;
            }
            //last column
            if ((params.getSpanIndex() + params.getSpanSize()) == spanCount) {
                outRect.right = horizontalSpacing;
            }
            outRect.bottom = verticalSpacing;
            outRect.left = horizontalSpacing;
        } else {
            //first column
            if ((position + (params.getSpanSize() - 1)) < spanCount) {
                outRect.left = horizontalSpacing;
            }
            //last row
            if ((params.getSpanIndex() + params.getSpanSize()) == spanCount) {
                outRect.bottom = verticalSpacing;
            }
            outRect.right = horizontalSpacing;
            outRect.top = verticalSpacing;
        }
    }

}
