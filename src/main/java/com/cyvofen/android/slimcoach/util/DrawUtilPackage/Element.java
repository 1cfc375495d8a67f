/*
 * Base of every drawable layout item: each subclass reports its own pixel size, the renderer reads
 * the shared params to place it, and the placed rectangle is stored in bounds so that later items
 * can use it as an anchor.
 */
package com.cyvofen.android.slimcoach.util.DrawUtilPackage;

import android.graphics.Rect;
import android.util.Log;

public abstract class Element
{

    private static final String logTag = Element.class.getSimpleName();
    /**
     * Stays -1 until setId succeeds; the renderer finds anchors by matching this value.
     */
    private int id = -1;

    /**
     * Never returns null: default params are created on first use, and again after
     * setParams(null).
     */
    public ElementParams getParams()
    {

        if (null == params)
        {
            params = new ElementParams();
        }
        return params;
    }

    public void setParams(ElementParams params)
    {
        this.params = params;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        // A negative id is logged and ignored, so the previous id is kept.
        if (id < 0)
        {
            Log.e(logTag, "id can not be a negative number");
        } else
        {
            this.id = id;
        }
    }
    private ElementParams params;

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Stays null until the renderer places the element.
     */
    private Rect bounds;

    public Rect getBounds()
    {
        return bounds;
    }

    public void setBounds(Rect bounds)
    {
        this.bounds = bounds;
    }
}
