/*
 * Measures a group of child elements as one block. Along the chosen orientation, the children's
 * sizes plus their margins are added up; across it, the largest child is taken. The renderer uses
 * this size to allocate the group's own bitmap before drawing the children into it.
 */
package com.cyvofen.android.slimcoach.util.DrawUtilPackage;

import android.util.Log;

import java.util.List;

public class ElementGroup extends Element
{
    private static final String logTag2 = ElementGroup.class.getSimpleName();

    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1;
    /**
     * Must be set before either size method is called, because both iterate it directly.
     */
    private List<Element> children;

    private int orientation;

    public List<Element> getChildren()
    {
        return children;
    }

    public void setChildren(List<Element> children)
    {
        this.children = children;
    }

    public int getOrientation()
    {
        return orientation;
    }

    /**
     * Any value other than the two constants is logged and ignored, keeping the previous
     * orientation, which starts as horizontal (0).
     */
    public void setOrientation(int orientation)
    {
        if (orientation != ORIENTATION_HORIZONTAL
                && orientation != ORIENTATION_VERTICAL)
        {
            Log.e(logTag2,
                    "orientation can only be horizontal or vertical");
        } else
        {
            this.orientation = orientation;
        }
    }

    @Override
    public int getWidth()
    {

        // Each child counts as its width plus its left and right margins plus its spacing.
        // Horizontal sums these: widths 30 and 50, each with margins 2+2 and spacing 5, give 39 +
        // 59 = 98. Vertical takes the largest, 59. An empty list yields 0 on either path.
        int width = 0;
        if (orientation == ORIENTATION_HORIZONTAL)
        {
            if (children.size() == 0)
            {
                Log.e(logTag2, "has no child elements");
            } else
            {
                for (Element pce : children)
                {
                    width = width + pce.getWidth()
                            + pce.getParams().getMarginLeft()
                            + pce.getParams().getMarginRight()
                            + pce.getParams().getSpacing();
                }
            }
        } else
        {
            for (int i = 0; i < children.size(); i++)
            {
                Element pce = children.get(i);
                int _wd = pce.getWidth() + pce.getParams().getMarginLeft()
                        + pce.getParams().getMarginRight()
                        + pce.getParams().getSpacing();
                // The first child seeds the maximum, so the result is never below that child's
                // measure.
                if (i == 0)
                {
                    width = _wd;
                } else
                {
                    if (_wd >= width)
                    {
                        width = _wd;
                    }
                }
            }
        }
        return width;
    }

    @Override
    public int getHeight()
    {
        // Height counts child height plus top and bottom margins, with no spacing. It is summed
        // when vertical and the largest is taken otherwise; an empty list gives 0.
        int height = 0;
        if (orientation == ORIENTATION_VERTICAL)
        {
            if (children.size() == 0)
            {
                Log.e(logTag2, "has no child elements");
            } else
            {
                for (Element pce : children)
                {
                    height = height + pce.getHeight()
                            + pce.getParams().getMarginTop()
                            + pce.getParams().getMarginBottom();
                }
            }
        } else
        {
            for (int i = 0; i < children.size(); i++)
            {
                Element pce = children.get(i);
                int _hi = pce.getHeight() + pce.getParams().getMarginTop()
                        + pce.getParams().getMarginBottom();
                if (i == 0)
                {
                    height = _hi;
                } else
                {
                    if (_hi >= height)
                    {
                        height = _hi;
                    }
                }
            }
        }
        return height;
    }
}
