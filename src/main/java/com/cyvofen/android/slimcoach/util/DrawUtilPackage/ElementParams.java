/*
 * Holds the placement and text settings each element carries. The renderer reads gravity and
 * margins to position an element against the background, and a non-zero offset overrides that
 * position. Spacing is added when a group is measured and serves as the gap to an anchor. Text
 * color and size apply only to text elements, and the size also drives their measured dimensions.
 */
package com.cyvofen.android.slimcoach.util.DrawUtilPackage;

public class ElementParams
{

    /**
     * Zero means unset: the renderer only replaces the gravity position with offset plus margin
     * when an offset is non-zero.
     */
    private int offsetX;
    private int offsetY;

    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    private int textColor;
    /**
     * Starts at 0; a text element must have this set before it is measured or drawn.
     */
    private int textSize;

    private int spacing;

    private HGravity horizontalGravity;
    private VGravity verticalGravity;

    public ElementParams()
    {

    }

    /**
     * Takes offsetY before offsetX, the reverse of the field order.
     */
    public ElementParams(int offsetY, int offsetX)
    {
        this.offsetY = offsetY;
        this.offsetX = offsetX;
    }

    public int getOffsetX()
    {
        return offsetX;
    }

    public void setOffsetX(int offsetX)
    {
        this.offsetX = offsetX;
    }

    public int getOffsetY()
    {
        return offsetY;
    }

    public void setOffsetY(int offsetY)
    {
        this.offsetY = offsetY;
    }

    public int getMarginLeft()
    {
        return marginLeft;
    }

    public void setMarginLeft(int marginLeft)
    {
        this.marginLeft = marginLeft;
    }

    public int getMarginTop()
    {
        return marginTop;
    }

    public void setMarginTop(int marginTop)
    {
        this.marginTop = marginTop;
    }

    public int getMarginRight()
    {
        return marginRight;
    }

    public void setMarginRight(int marginRight)
    {
        this.marginRight = marginRight;
    }

    public int getMarginBottom()
    {
        return marginBottom;
    }

    public void setMarginBottom(int marginBottom)
    {
        this.marginBottom = marginBottom;
    }

    public int getTextColor()
    {
        return textColor;
    }

    public void setTextColor(int textColor)
    {
        this.textColor = textColor;
    }

    public int getTextSize()
    {
        return textSize;
    }

    public void setTextSize(int textSize)
    {
        this.textSize = textSize;
    }

    public int getSpacing()
    {
        return spacing;
    }

    public void setSpacing(int spacing)
    {
        this.spacing = spacing;
    }

    /**
     * A missing gravity is filled with LEFT and stored, so this getter never returns null.
     */
    public HGravity getHorizontalGravity()
    {
        if (null == horizontalGravity)
        {
            horizontalGravity = HGravity.LEFT;
        }
        return horizontalGravity;
    }

    public void setHorizontalGravity(HGravity horizontalgravity)
    {
        this.horizontalGravity = horizontalgravity;
    }

    /**
     * Likewise defaults to TOP and stores it.
     */
    public VGravity getVerticalGravity()
    {
        if (null == verticalGravity)
        {
            verticalGravity = VGravity.TOP;
        }
        return verticalGravity;
    }

    public void setVerticalGravity(VGravity verticalgravity)
    {
        this.verticalGravity = verticalgravity;
    }

    public static enum HGravity
    {

        LEFT(0), RIGHT(1), HORIZONTAL_CENTER(2);
        final int value;

        HGravity(int value)
        {
            this.value = value;
        }
    }

    public static enum VGravity
    {

        TOP(0), BOTTOM(1), VERTICAL_CENTER(2);
        final int value;

        VGravity(int value)
        {
            this.value = value;
        }
    }
}
