/*
 * Wraps a bitmap as an element whose size is exactly the bitmap's pixel size; the renderer draws
 * it unscaled at its start point.
 */
package com.cyvofen.android.slimcoach.util.DrawUtilPackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageElement extends Element
{
    private Bitmap bitmap;

    public ImageElement(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    /**
     * The drawable must be a BitmapDrawable; any other type fails the cast.
     */
    public ImageElement(Drawable dr)
    {
        bitmap = ((BitmapDrawable) dr).getBitmap();
    }

    public ImageElement(Context context, int resourceId)
    {
        bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
    }

    @Override
    public int getWidth()
    {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight()
    {
        return bitmap.getHeight();
    }

    /**
     * Returns the held bitmap itself, which the renderer draws directly.
     */
    public Bitmap getBitmap2()
    {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }
}
