/*
 * Sets item offsets for a RecyclerView driven by a StaggeredGridLayoutManager. It follows the same
 * edge rules as the grid version, but takes the span size as all spans for full-span items and as
 * 1 otherwise.
 */
package app.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class StaggeredSpacingDecoration extends SpacingDecoration {

    public StaggeredSpacingDecoration(int horizontalSpacing, int verticalSpacing, int backgroundColor) {
        super(horizontalSpacing, verticalSpacing, backgroundColor);
    }

    @Override
    void drawDividers(Canvas c, RecyclerView parent, RecyclerView.State state) {

    }

    @Override
    void setItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) parent.getLayoutManager();
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        int position = parent.getChildAdapterPosition(view);


        int spanCount = layoutManager.getSpanCount();
        // StaggeredGridLayoutManager has no span sizes, so an item covers either one span or, when
        // full-span, all of them.
        int currentSpanCount = 1;
        if (params.isFullSpan()) {
            currentSpanCount = layoutManager.getSpanCount();
        }

        // Example with 2 spans: positions 0 and 1 get top spacing when each takes one span. A
        // full-span item at position 1 gives 1 + 1 = 2, which is not below 2, so it gets none. In
        // vertical orientation every item gets left and bottom spacing.
        if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
            //first row
            if ((position + (currentSpanCount - 1)) < spanCount) {
                outRect.top = verticalSpacing;
            }
            //last column
            if ((params.getSpanIndex() + (currentSpanCount)) == spanCount) {
                outRect.right = horizontalSpacing;
            }
            outRect.bottom = verticalSpacing;
            outRect.left = horizontalSpacing;
        } else {
            //first column
            if ((position + (currentSpanCount - 1)) < spanCount) {
                outRect.left = horizontalSpacing;
            }
            //last row
            if ((params.getSpanIndex() + currentSpanCount) == spanCount) {
                outRect.bottom = verticalSpacing;
            }
            outRect.right = horizontalSpacing;
            outRect.top = verticalSpacing;
        }
    }
}
