/*
 * Text element whose size is the tight pixel bounds of its string at the params' text size,
 * measured afresh on every call with a new Paint.
 */
package com.cyvofen.android.slimcoach.util.DrawUtilPackage;

import android.graphics.Paint;
import android.graphics.Rect;

public class TextElement extends Element
{

    private String text;

    public TextElement(String text)
    {
        this.text = text;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    @Override
    public int getWidth()
    {

        // The text size must be set in params first, since it starts at 0; text must not be null,
        // because its length is read.
        Paint p = new Paint();
        p.setTextSize(getParams().getTextSize());
        Rect bounds = new Rect();
        p.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    @Override
    public int getHeight()
    {

        Paint p = new Paint();
        p.setTextSize(getParams().getTextSize());
        Rect bounds = new Rect();
        // The bounds height is what the renderer adds to startY to place the baseline.
        p.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }
}
