/*
 * Holds the spacing and optional divider shared by the layout-specific decorations that
 * SpacingItemDecoration delegates to.
 */
package app.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class SpacingDecoration {

    protected Drawable divider;

    protected int horizontalSpacing;
    protected int verticalSpacing;

    public SpacingDecoration(int horizontalSpacing, int verticalSpacing, int backgroundColor) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        // A color of 0 leaves divider null, which GridSpacingDecoration and
        // LinearSpacingDecoration treat as nothing to draw.
        if (backgroundColor != 0) {
            divider = new ColorDrawable(backgroundColor);
        }
    }

    abstract void drawDividers(Canvas c, RecyclerView parent, RecyclerView.State state);

    abstract void setItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state);
}
