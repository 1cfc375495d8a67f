/*
 * Lets a TextView's ClickableSpans react to touch. A press on a span selects it and paints a
 * highlight behind it, the release fires the span's onClick, and a cancel or other action clears
 * the highlight. onTouchEvent keeps the spans found at the press in clickableSpans and the added
 * highlight in highlightSpan, so the later release or cancel can use and remove them. Every event
 * is then passed to Touch.onTouchEvent. The constructors choose the highlight color resource and
 * the background painted when a press misses every span.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.app.AppRoot;

public class LinkTouchMovementMethod extends BaseMovementMethod {


    public final String tag = LinkTouchMovementMethod.class.getSimpleName();
    private ClickableSpan[] clickableSpans;
    private BackgroundColorSpan highlightSpan;
    private boolean resetBackground = true;
    //需要背景色高亮的背景色
    private int highlightColorRes;
    //不需要高亮时的背景色
    private int backgroundRes;
    public static final int transparentColor = android.R.color.transparent;

    public LinkTouchMovementMethod() {
        backgroundRes      = highlightColorRes = transparentColor;
    }

    public LinkTouchMovementMethod(int _highlightColorRes) {
        highlightColorRes  = _highlightColorRes;
        backgroundRes      = transparentColor;
    }

    public LinkTouchMovementMethod(int _highlightColorRes, int _backgroundRes) {
        highlightColorRes  = _highlightColorRes;
        backgroundRes      = _backgroundRes;
    }

    //判断是否点击的是超连接区域
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Turns view coordinates into layout coordinates by removing the padding and adding
            // the scroll: a touch at x 50, with 10 px of left padding and scrollX 30, gives layout
            // x 70.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            //选中超连接时把resetBackground设置为false，没选中则为true
            clickableSpans = buffer.getSpans(off, off, ClickableSpan.class);
            // Only the first span at that offset is used. Its range gets both the selection and a
            // BackgroundColorSpan in the color that highlightColorRes names, read through the
            // app's resources.
            if (clickableSpans.length > 0) {
                setResetBackground(false);
                Selection.setSelection(buffer,
                    buffer.getSpanStart(clickableSpans[0]),
                    buffer.getSpanEnd(clickableSpans[0]));
                highlightSpan = new BackgroundColorSpan(AppRoot.getApp().getResources().getColor(highlightColorRes));
                buffer.setSpan(highlightSpan,
                    buffer.getSpanStart(clickableSpans[0]),
                    buffer.getSpanEnd(clickableSpans[0]),
                    buffer.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // A press that misses records resetBackground as true and paints the whole view
                // with backgroundRes instead.
                setResetBackground(true);
                widget.setBackgroundResource(backgroundRes);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // Uses the clickableSpans found at the preceding press. The span fires on release, not
            // on press, and then its highlight is removed.
            if (clickableSpans.length > 0) {
                clickableSpans[0].onClick(widget);
                if (highlightSpan != null) {
                    buffer.removeSpan(highlightSpan);
                }
            }
            Selection.removeSelection(buffer);
            widget.setBackgroundResource(android.R.color.transparent);
        } else if (action == MotionEvent.ACTION_MOVE){
            // 移动时不做处理
        } else {
            // Any other action, such as a cancel, drops the highlight without firing a click.
            if (highlightSpan != null) {
                buffer.removeSpan(highlightSpan);
            }
            widget.setBackgroundResource(android.R.color.transparent);
        }

        // Passing every event on, including ones handled above, keeps ordinary touch scrolling of
        // the text working.
        return Touch.onTouchEvent(widget, buffer, event);
    }

    /**
     * False after a press that landed on a span, true after one that missed.
     */
    public boolean isResetBackground() {
        return resetBackground;
    }

    private void setResetBackground(boolean resetBackground) {
        this.resetBackground = resetBackground;
    }

}
