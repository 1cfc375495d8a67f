/*
 * Switches an element to anchor-based placement. The renderer looks up the element whose id equals
 * anchorId and places this one beside, or aligned with, that anchor's recorded bounds, using
 * spacing as the gap; margins, gravity and offsets are then not consulted.
 */
package com.cyvofen.android.slimcoach.util.DrawUtilPackage;

public class ElementRelativeParams extends ElementParams
{

    /**
     * Defaults to 0, so unless this is set the anchor must be the element with id 0.
     */
    private int anchorId;
    private Horizontal_Relative horizontalRelative;
    private Vertical_Relative verticalRelative;

    public int getAnchorId()
    {
        return anchorId;
    }

    public void setAnchorId(int anchorId)
    {
        this.anchorId = anchorId;
    }

    /**
     * Defaults to ALIGN_LEFT, and the vertical getter to ALIGN_TOP, so a direction left unset puts
     * the element at the anchor's top-left corner.
     */
    public Horizontal_Relative getHorizontalRelative()
    {
        if (null == horizontalRelative)
        {
            horizontalRelative = Horizontal_Relative.ALIGN_LEFT;
        }
        return horizontalRelative;
    }

    public void setHorizontalRelative(Horizontal_Relative horizontalrelative)
    {
        this.horizontalRelative = horizontalrelative;
    }

    public Vertical_Relative getVerticalRelative()
    {
        if (null == verticalRelative)
        {
            verticalRelative = Vertical_Relative.ALIGN_TOP;
        }
        return verticalRelative;
    }

    public void setVerticalRelative(Vertical_Relative verticalrelative)
    {
        this.verticalRelative = verticalrelative;
    }

    public static enum Horizontal_Relative
    {

        TO_LEFT(0), TO_RIGHT(1), ALIGN_CENTER(2), ALIGN_LEFT(3), ALIGN_RIGHT(4);
        private int value;

        Horizontal_Relative(int value)
        {
            this.value = value;
        }
    }

    public static enum Vertical_Relative
    {

        TO_TOP(0), TO_BOTTOM(1), ALIGN_CENTER(2), ALIGN_TOP(3), ALIGN_BOTTOM(4);
        private int value;

        Vertical_Relative(int value)
        {
            this.value = value;
        }
    }
}
