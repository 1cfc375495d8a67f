/*
 * Draws a list of elements onto a background bitmap in list order and returns the bitmap drawn on.
 * For each element, a start point is computed either from an anchor's recorded bounds (relative
 * params) or from gravity, margins and offsets. The element is then drawn as text, as a bitmap or,
 * for a group, as a separately rendered child bitmap. Finally its bounds are recorded so that
 * later elements can anchor to it. Groups recurse through drawOnBitmap with their children.
 */
package com.cyvofen.android.slimcoach.util.DrawUtilPackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import app.file.AppStorage;

import com.cyvofen.android.slimcoach.exception.ParamException;
import com.cyvofen.android.slimcoach.util.ImageUtils;

import java.util.List;

public class ElementRenderer
{

    private static final String logTag = ElementRenderer.class.getSimpleName();

    public static Bitmap drawOnResource(List<Element> elements,
            int backgroundId, Context context) throws ParamException
    {
        // Copies the resource into a mutable ARGB_8888 bitmap so the resource's own bitmap is not
        // drawn on; the resource must be a BitmapDrawable or the cast fails.
        Bitmap bitmap = ((BitmapDrawable) context.getResources().getDrawable(
                backgroundId)).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        return drawOnBitmap(elements, bitmap);
    }

    /**
     * Returns the bitmap actually drawn on, which differs from the argument when the argument was
     * immutable. Every drawn element has its bounds overwritten.
     */
    public static Bitmap drawOnBitmap(List<Element> elements, Bitmap background)
            throws ParamException
    {

        if (null == background)
        {
            throw new ParamException("background is null");
        }

        int backgroundWidth = background.getWidth();
        int backgroundHeight = background.getHeight();

        // a Canvas can only draw on a mutable bitmap
        if (!background.isMutable())
        {
            // Both branches recycle the caller's bitmap, so the caller must switch to the returned
            // one. When AppStorage.getMemoryClassBytes() is at least 10, the copy goes through a
            // temp.png file under the app root and is reloaded at the original size; otherwise it
            // is copied in memory.
            if (AppStorage.getMemoryClassBytes() >= 10)
            {
                String path = ImageUtils.saveBitmap(background, AppStorage.getAppRootPath(), "temp.png");
                background.recycle();
                background = ImageUtils.loadBitmap(path, backgroundWidth, backgroundHeight);
            } else
            {
                Bitmap newbitmap = background.copy(Bitmap.Config.ARGB_8888, true);
                background.recycle();
                background = newbitmap;
            }
        }

        Canvas canvas = new Canvas(background);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // Anchors are resolved from bounds set in earlier iterations, so an anchor must come
        // before any element placed relative to it.
        for (Element element : elements)
        {
            int startX = 0;
            int startY = 0;
            ElementParams params = element.getParams();
            if (params instanceof ElementRelativeParams)
            {
                ElementRelativeParams relativeParams = (ElementRelativeParams) params;
                Element anchor = findElementById(elements,
                        relativeParams.getAnchorId());
                // A missing anchor, or one not yet placed, skips the element: nothing is drawn and
                // its bounds stay as they were.
                if (null == anchor)
                {
                    Log.e(logTag, "anchor is null");
                    continue;
                }
                Rect anchorBounds = anchor.getBounds();
                if (null == anchorBounds)
                {
                    Log.e(logTag,
                            "you must add the anchor element first");
                    continue;
                }
                startX = anchorBounds.left;
                startY = anchorBounds.top;
                int spacing = relativeParams.getSpacing();
                // Horizontal placement works from the anchor's left edge. With left 50, anchor
                // width 80 and spacing 10, TO_RIGHT gives 140. ALIGN_CENTER with element width 21
                // gives 50 + 40 - 10 = 80, each half truncated separately. TO_LEFT subtracts the
                // element's own width so that its right edge lands spacing before the anchor.
                switch (relativeParams.getHorizontalRelative())
                {
                    case TO_LEFT:
                        startX = startX - spacing - element.getWidth();
                        break;
                    case TO_RIGHT:
                        startX = startX + anchor.getWidth() + spacing;
                        break;
                    case ALIGN_CENTER:
                        startX = startX + anchor.getWidth() / 2
                                - element.getWidth() / 2;
                        break;
                    case ALIGN_LEFT:
                        break;
                    case ALIGN_RIGHT:
                        startX = startX + anchor.getWidth() - element.getWidth();
                        break;
                    default:
                        startX = 0;
                        break;
                }
                // Vertical placement works the same way from the anchor's top. One spacing value
                // serves both axes, so a diagonal placement gets the gap on each.
                switch (relativeParams.getVerticalRelative())
                {
                    case TO_TOP:
                        startY = startY - spacing - element.getHeight();
                        break;
                    case TO_BOTTOM:
                        startY = startY + anchor.getHeight() + spacing;
                        break;
                    case ALIGN_CENTER:
                        startY = startY + anchor.getHeight() / 2
                                - element.getHeight() / 2;
                        break;
                    case ALIGN_TOP:
                        break;
                    case ALIGN_BOTTOM:
                        startY = startY + anchor.getHeight()
                                - element.getHeight();
                        break;
                    default:
                        startY = 0;
                        break;
                }

            } else
            {
                // Gravity positions against the whole background: RIGHT with width 480, element
                // width 100 and right margin 10 gives 370. Centering ignores margins.
                switch (params.getHorizontalGravity())
                {
                    case LEFT:
                        startX = 0 + params.getMarginLeft();
                        break;
                    case RIGHT:
                        startX = backgroundWidth - element.getWidth()
                                - params.getMarginRight();
                        break;
                    case HORIZONTAL_CENTER:
                        startX = (backgroundWidth - element.getWidth()) / 2;
                        break;
                    default:
                        break;

                }
                switch (params.getVerticalGravity())
                {
                    case TOP:
                        startY = 0 + params.getMarginTop();
                        break;
                    case BOTTOM:
                        startY = backgroundHeight - element.getHeight()
                                - params.getMarginBottom();
                        break;
                    case VERTICAL_CENTER:
                        startY = (backgroundHeight - element.getHeight()) / 2;
                        break;
                    default:
                        break;

                }
                // A non-zero offset replaces the gravity result entirely, adding only the left or
                // top margin: offsetX 20 with marginLeft 5 gives 25 whatever the gravity.
                if (params.getOffsetX() != 0)
                {
                    startX = params.getOffsetX() + params.getMarginLeft();
                }
                if (params.getOffsetY() != 0)
                {
                    startY = params.getOffsetY() + params.getMarginTop();
                }
            }
            if (element instanceof TextElement)
            {
                TextElement en = (TextElement) element;
                // drawText takes a baseline, so the measured text height is added, making startY
                // the top of the text.
                paint.setColor(params.getTextColor());
                paint.setTextSize(params.getTextSize());
                canvas.drawText(en.getText(), startX, startY
                        + en.getHeight(), paint);
            } else if (element instanceof ImageElement)
            {
                ImageElement en = (ImageElement) element;
                canvas.drawBitmap(en.getBitmap2(), startX, startY, paint);
            } else if (element instanceof ElementGroup)
            {
                ElementGroup gp = (ElementGroup) element;
                // The group is drawn into its own ARGB_4444 bitmap of its measured size. Inside
                // it, the recursive call places the children by their own params, not by the
                // group's orientation, and the result is drawn at the group's start point.
                Bitmap gBitmap = Bitmap.createBitmap(
                        gp.getWidth() ,gp.getHeight(),Bitmap.Config.ARGB_4444);
                canvas.drawBitmap(drawOnBitmap(gp.getChildren(), gBitmap), startX, startY, paint);
            }

            // Bounds use the element's measured size at this moment; a text element is remeasured
            // on each call.
            element.setBounds(new Rect(startX, startY, startX
                    + element.getWidth(), startY + element.getHeight()));
        }

        return background;
    }

    /**
     * Lays out children in sequence on the given canvas. Each child starts after the previous
     * child's recorded right or bottom edge, plus its own spacing and leading margin, and is
     * aligned on the cross axis by gravity against the canvas size. A child with relative params
     * is logged and stays at 0,0.
     */
    private static void drawGroup(Canvas canvas, ElementGroup gp)
    {

        int backgroundWidth = canvas.getWidth();
        int backgroundHeight = canvas.getHeight();

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Element pre = null;
        for (Element element : gp.getChildren())
        {
            int startX = 0;
            int startY = 0;
            ElementParams params = element.getParams();
            if (params instanceof ElementRelativeParams)
            {
                Log.e(logTag, "group does not support relative params yet");
            } else
            {
                int end_x = 0;
                int end_y = 0;
                // The first child has no predecessor and starts from 0. For a horizontal group, a
                // previous right edge of 60, spacing 4 and marginLeft 2 give startX 66.
                if (null != pre)
                {
                    end_x = pre.getBounds().right;
                    end_y = pre.getBounds().bottom;
                }
                if (gp.getOrientation() == ElementGroup.ORIENTATION_HORIZONTAL)
                {
                    startX = end_x + params.getSpacing()
                            + params.getMarginLeft();
                    switch (params.getVerticalGravity())
                    {
                        case TOP:
                            startY = 0 + params.getMarginTop();
                            break;
                        case BOTTOM:
                            startY = backgroundHeight - element.getHeight()
                                    - params.getMarginBottom();
                            break;
                        case VERTICAL_CENTER:
                            startY = (backgroundHeight - element.getHeight()) / 2;
                            break;
                        default:
                            break;

                    }
                } else
                {
                    startY = end_y + params.getSpacing()
                            + params.getMarginTop();
                    switch (params.getHorizontalGravity())
                    {
                        // LEFT here adds spacing as well as the margin, and RIGHT subtracts both.
                        case LEFT:
                            startX = 0 + params.getSpacing()
                                    + params.getMarginLeft();
                            break;
                        case RIGHT:
                            startX = backgroundWidth - element.getWidth()
                                    - params.getMarginRight()
                                    - params.getSpacing();
                            break;
                        case HORIZONTAL_CENTER:
                            startX = (backgroundWidth - element.getWidth()) / 2;
                            break;
                        default:
                            break;

                    }

                }
            }
            if (element instanceof TextElement)
            {
                TextElement en = (TextElement) element;
                paint.setColor(params.getTextColor());
                paint.setTextSize(params.getTextSize());
                canvas.drawText(en.getText(), startX, startY
                        + en.getHeight(), paint);
            } else if (element instanceof ImageElement)
            {
                ImageElement en = (ImageElement) element;
                canvas.drawBitmap(en.getBitmap2(), startX, startY, paint);
            } else if (element instanceof ElementGroup)
            {
                ElementGroup pgp = (ElementGroup) element;
                // A nested group gets a layer clipped to its rectangle, and its children are drawn
                // by recursion onto the same canvas, measured against the full canvas size.
                canvas.saveLayer(new RectF(startX, startY, startX
                        + pgp.getWidth(), startY + pgp.getHeight()), paint,
                        Canvas.CLIP_TO_LAYER_SAVE_FLAG);
                drawGroup(canvas, pgp);
            }
            element.setBounds(new Rect(startX, startY, startX
                    + element.getWidth(), startY + element.getHeight()));
            pre = element;

        }
    }

    /**
     * Linear scan that returns the first element with the id, or null when none matches; with
     * duplicate ids, the earliest wins.
     */
    private static Element findElementById(List<Element> elements, int id)
    {

        Element element = null;
        for (Element e : elements)
        {
            if (e.getId() == id)
            {
                return e;
            }
        }
        return element;

    }
}
