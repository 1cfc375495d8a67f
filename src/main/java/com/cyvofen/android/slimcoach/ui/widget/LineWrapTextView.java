/*
 * Draws its text itself instead of relying on TextView's own layout, wrapping it line by line and
 * resizing the view to fit. On each draw, onDraw checks whether the text differs from the last
 * drawn text. Only then does it read the paint and font metrics and build the line list. That list
 * comes from splitToLines, which turns the HTML into plain text, cuts it into paragraphs at "##"
 * and wraps each paragraph with wrapText. The stored lines, paint and metrics are shared between
 * draws, and the layout height is then set from the line count.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 自动换行的文本控件
 */
public class LineWrapTextView extends TextView {
    public static final String TAG = LineWrapTextView.class.getSimpleName();
    private ArrayList<String> lines;
    private TextPaint paint;
    private float lineHeight;
    private float leading;
    private String lastText;
    private float bottom;

    public LineWrapTextView(Context context) {
        super(context);
    }

    public LineWrapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineWrapTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas c) {
        final String text = getText().toString();
        if (TextUtils.isEmpty(text)) {
            super.onDraw(c);
        } else {
            // Wrapping, paint and metrics are computed when the text differs from the last drawn
            // text (see isTextChanged); otherwise draws reuse the stored lines.
            if (isTextChanged(text)) {
                lastText = text;
                paint = getPaint();
                paint.setColor(getCurrentTextColor());
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                // Ascent is negative, so descent minus ascent is the full glyph height; leading is
                // kept apart and added only between drawn lines.
                lineHeight = fontMetrics.descent - fontMetrics.ascent;
                leading = fontMetrics.leading;
                bottom = fontMetrics.bottom;
                // Only a text change triggers this block, so a later change of width, padding or
                // color with the same text reuses the stored lines and paint.
                int textWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                lines = splitToLines(text, paint, textWidth);
                // Setting new layout params requests a layout and a redraw; that redraw finds the
                // same text and skips straight to drawing.
                updateHeight(lines.size(), lineHeight);
            }

            float pivotX = getPaddingLeft();
            // The first baseline sits one full line height below the top padding; each following
            // baseline steps down by line height plus leading.
            float pivotY = getPaddingTop() + lineHeight;
            for (String line : lines) {
                c.drawText(line, pivotX, pivotY, paint);
                pivotY += lineHeight + leading;
            }
        }
    }

    /**
     * Height is lines times line height, plus both paddings, plus the font's bottom, rounded up;
     * e.g. 3 lines of 20px, padding 5 and 5, bottom 4.2 give 74.2, so 75.
     */
    private void updateHeight(int lineCount, float lineHeight) {
        float h = lineCount * lineHeight + getPaddingBottom() + getPaddingTop() + bottom;
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = (int) Math.ceil(h);
        setLayoutParams(params);
    }

    /**
     * 将文本拆成多行
     */
    private ArrayList<String> splitToLines(String text, TextPaint paint, float maxWidth) {
        // Paragraphs that NumberUtils.isEmpty reports as empty are skipped, and each remaining
        // paragraph contributes one or more wrapped lines in order.
        ArrayList<String> lines = new ArrayList<>();
        String[] strings = splitParagraphs(text);
        LogUtils.log(TAG, "strings.length" + strings.length);
        for (String s : strings) {
            if (NumberUtils.isEmpty(s)) {
                continue;
            }
            lines.addAll(Arrays.asList(wrapText(s, paint, maxWidth)));
        }
        return lines;
    }

    /**
     * Html.fromHtml parses the markup and toString drops its styling, leaving plain characters to
     * measure.
     */
    private String htmlToPlainText(String html) {
        CharSequence charSequence = Html.fromHtml(html);
        return charSequence.toString()
                .replace("\t", "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0")// Tab替换为8个不换行空格
                .replace("\r", "");// 去掉回车符
    }

    /**
     * Returns null for empty input; onDraw only gets here with non-empty text. The "##" split runs
     * after HTML conversion, so it applies to the plain text.
     */
    public String[] splitParagraphs(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        text = htmlToPlainText(text);
        String[] paragraph = text
                .split("##");// 切割自定义字符
        return paragraph;
    }

    /**
     * 将一段文本拆成多行
     */
    private String[] wrapText(String text, TextPaint paint, float maxWidth) {
        // Grows a window one character at a time until it overflows; e.g. "abcd" at 30px per
        // character with maxWidth 100 overflows at "abcd" (120), emits "abc", restarts at "d" and
        // emits "d" as the last line.
        int length = text.length();
        float textWidth = paint.measureText(text);
        String[] lines;
        int index = 0;// 文本行数下标
        if (textWidth <= maxWidth) {// 长度在一行之内
            lines = new String[1];
            lines[index] = text;
            return lines;
        } else {// 长度在两行及以上
            // lineCount is only a capacity hint for the list; the actual number of lines comes
            // from the loop below.
            int lineCount = (int) Math.ceil(textWidth / maxWidth);
            ArrayList<String> lineList = new ArrayList<>(lineCount);

            // 将文本分行 begin
            int start = 0;// 按行切割字符串的开始下标
            int end = start + 1;// 按行切割字符串的结尾下标

            while (start < length && end <= length) {
                float lineWidth = paint.measureText(text, start, end);
                boolean isLineEnd = lineWidth > maxWidth;// 是否换行
                if (isLineEnd) {// 当前下标-1的行是否结束
                    // The window [start, end) is too wide, so the line ends one character earlier
                    // and that character starts the next line.
                    lineList.add((String) text.subSequence(start, end - 1));
                    start = end - 1;// 重置-下一行起点
                }
                boolean isLastLineEnd = end == length;// 是否最后一行
                if (isLastLineEnd) {// 当前为最后一行
                    lineList.add((String) text.subSequence(start, end));// 最后一行文本
                    break;
                }
                end++;
            }
            lines = lineList.toArray(new String[lineList.size()]);
            // 将文本分行 end
        }
        return lines;
    }

    /**
     * 文本与上次记录的文本不同时返回 true
     */
    private boolean isTextChanged(String text) {
        // lastText starts as null, so the first draw with text always computes the lines.
        return !text.equals(lastText);
    }
}
