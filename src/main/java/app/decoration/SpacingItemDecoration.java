/*
 * Acts as the RecyclerView decoration and hands both drawing and offset work to a
 * SpacingDecoration chosen by the layout manager's type. The delegate is created lazily on the
 * first onDraw or getItemOffsets call and kept from then on, so it reflects the layout manager
 * present at that first call.
 */
package app.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int backgroundColor;

    private int horizontalSpacing;
    private int verticalSpacing;

    private SpacingDecoration delegate;

    /**
     * Without a color, backgroundColor stays 0 and no divider is created.
     */
    public SpacingItemDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    public SpacingItemDecoration(int horizontalSpacing, int verticalSpacing, int backgroundColor) {
        this(horizontalSpacing, verticalSpacing);
        this.backgroundColor = backgroundColor;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (delegate == null) {
            delegate = createDelegate(parent.getLayoutManager());
        }
        // Dividers are drawn in onDraw, which runs before the item views draw, so they sit
        // underneath the items.
        delegate.drawDividers(c, parent, state);
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (delegate == null) {
            delegate = createDelegate(parent.getLayoutManager());
        }
        delegate.setItemOffsets(outRect, view, parent, state);
    }

    private SpacingDecoration createDelegate(RecyclerView.LayoutManager layoutManager) {
        SpacingDecoration delegate;
        // Grid managers get grid spacing, staggered managers get staggered spacing, and any other
        // manager falls back to linear spacing.
        if (layoutManager instanceof GridLayoutManager) {
            delegate = new GridSpacingDecoration(horizontalSpacing, verticalSpacing, backgroundColor);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            delegate = new StaggeredSpacingDecoration(horizontalSpacing, verticalSpacing, backgroundColor);
        } else {
            delegate = new LinearSpacingDecoration(horizontalSpacing, verticalSpacing, backgroundColor);
        }
        return delegate;
    }
}
