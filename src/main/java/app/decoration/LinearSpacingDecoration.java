/*
 * Gives the items of a RecyclerView driven by a LinearLayoutManager spacing on every side, and
 * paints the divider into the gap after each visible child, in either orientation.
 */
package app.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LinearSpacingDecoration extends SpacingDecoration {


    public LinearSpacingDecoration(int horizontalSpacing, int verticalSpacing, int backgroundColor) {
        super(horizontalSpacing, verticalSpacing, backgroundColor);
    }

    @Override
    public void drawDividers(Canvas c, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // Nothing is drawn when no divider was created or when there are no children.
        if (divider == null || layoutManager.getChildCount() == 0) {
            return;
        }
        int childCount = parent.getChildCount();

        if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
            // The last visible child is skipped, so no strip is drawn after it.
            for (int i = 0; i < childCount - 1; i++) {
                View view = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                // With a top decoration equal to verticalSpacing, say 8, the offset is (8 + 1 - 8)
                // / 2 = 0 in integer arithmetic. The strip then covers the verticalSpacing band
                // directly below the view, which is the next item's top spacing.
                float offsetHorizontal = (layoutManager.getTopDecorationHeight(view) + 1 - verticalSpacing) / 2;
                // The strip is inset by the left decoration width on both sides.
                int left = layoutManager.getLeftDecorationWidth(view);
                int right = parent.getWidth() - layoutManager.getLeftDecorationWidth(view);
                int top = (int) (view.getBottom() + offsetHorizontal);
                int bottom = top + verticalSpacing;
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        } else {
            for (int i = 0; i < childCount - 1; i++) {
                View view = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                float offsetHorizontal = (layoutManager.getLeftDecorationWidth(view) + 1 - horizontalSpacing) / 2;
                // In horizontal orientation a strip of horizontalSpacing width sits to the right
                // of each child and spans the height inset by the top decoration.
                int left = (int) (view.getRight() + offsetHorizontal);
                int right = left + horizontalSpacing;
                int top = layoutManager.getTopDecorationHeight(view);
                int bottom = parent.getHeight() - layoutManager.getTopDecorationHeight(view);
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    @Override
    public void setItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
            // Every item gets top spacing, so only the last adapter item also needs bottom spacing
            // to close the end of the list.
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                outRect.bottom = verticalSpacing;
            }
            outRect.top = verticalSpacing;
            outRect.left = horizontalSpacing;
            outRect.right = horizontalSpacing;
        } else {
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                outRect.right = horizontalSpacing;
            }
            outRect.top = verticalSpacing;
            outRect.left = horizontalSpacing;
            outRect.bottom = verticalSpacing;
        }
    }
}
