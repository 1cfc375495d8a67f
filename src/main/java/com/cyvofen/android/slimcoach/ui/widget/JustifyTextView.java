/*
 * TextView that draws its own text line by line, stretching every line except the last, and those
 * ending in a newline, to the view's full width. onDraw walks the lines of TextView's layout and
 * draws plain lines directly. It hands the rest to drawJustifiedLine, which spreads the spare
 * width evenly after each character. The static escape helper takes no part in drawing.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 强制文字对齐方式为左右对齐
 */
public class JustifyTextView extends TextView {
    private int viewWidth;
    private int currentY;

    public JustifyTextView(Context context, AttributeSet attrSet) {
        super(context, attrSet);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
    // super.onDraw is never called, so these drawText calls are the only text drawn. The color and
    // drawable state are copied onto the paint each time so that state-dependent text colors still
    // apply.
    TextPaint paint = getPaint();
    paint.setColor(getCurrentTextColor());
    paint.drawableState = getDrawableState();
    viewWidth = getMeasuredWidth();
    String text = getText().toString();
    currentY = 0;
    // The first baseline sits one text size below the top, and each later line is drawn one
    // getLineHeight lower.
    currentY += getTextSize();
    Layout layout = getLayout();
    for (int i = 0; i < layout.getLineCount(); i++) {
        int lineStart = layout.getLineStart(i);
        int lineEnd = layout.getLineEnd(i);
        String line = text.substring(lineStart, lineEnd);
        float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
        if (i == layout.getLineCount() - 1 || ! needsJustify(line)) {
            canvas.drawText(line, 0.0f, currentY, paint);
        } else {
            drawJustifiedLine(canvas, lineStart, line, width);
        }
        currentY += getLineHeight();
    }
}

    private void drawJustifiedLine(Canvas canvas, int lineStart, String line, float textWidth) {
        float space;
        float x = 0;
        // A line opening with two spaces keeps them as a fixed-width indent and justifies only the
        // rest; textWidth still includes the indent.
        if (startsWithIndent(lineStart, line)) {
            canvas.drawText("  ", x, currentY, getPaint());
            x += StaticLayout.getDesiredWidth("  ", getPaint());
            line = line.substring(2);
        }
        // Spare width is split per remaining character, then one pixel is taken off each gap, e.g.
        // viewWidth 300, textWidth 240 and 10 characters give 60 / 10 - 1 = 5 px after every
        // character.
        space = (viewWidth - textWidth) / line.length() - 1;
        for (int i = 0; i < line.length(); i++) {
            String temp = String.valueOf(line.charAt(i));
            // A high surrogate and its low partner are drawn together as one string so the glyph
            // is not split, and the gap is added once for the pair.
            if (Character.isHighSurrogate(line.charAt(i)) && i + 1 < line.length()) {//代理对判断
                temp = String.valueOf(line.substring(i, i + 2));
                i++;
            }
            float temp_w = StaticLayout.getDesiredWidth(temp, getPaint());
            canvas.drawText(temp, x, currentY, getPaint());
            x += temp_w + space;
        }
    }

    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static char hexDigit(int i) {
        return HEX_DIGITS[i & 0xf];
    }

    /**
     * 将特殊字符转义成unicode
     * @param original
     * @param forKey
     * @return
     */
    public static String escape(String original, boolean forKey) {
        int len = original.length();
        // Each char can grow to six chars; the buffer starts at twice the length, and if doubling
        // overflows int the negative capacity is replaced by Integer.MAX_VALUE.
        int bufLen = len * 2;
        if (bufLen < 0) {
            bufLen = Integer.MAX_VALUE;
        }
        StringBuffer outBuffer = new StringBuffer(bufLen);

        for (int x = 0; x < len; x++) {
            char aChar = original.charAt(x);
            // Handle common case first, selecting largest block that
            // avoids the specials below
            if ((aChar > 61) && (aChar < 127)) {
                if (aChar == '\\') {
                    outBuffer.append('\\');
                    outBuffer.append('\\');
                    continue;
                }
                outBuffer.append(aChar);
                continue;
            }
            switch (aChar) {
                // A space is escaped only as the first character or when forKey is set, so "a b"
                // stays as is as a value but becomes "a\ b" as a key.
                case ' ':
                    if (x == 0 || forKey) {
                        outBuffer.append('\\');
                    }
                    outBuffer.append(' ');
                    break;
                case '\t':
                    outBuffer.append('\\');
                    outBuffer.append('t');
                    break;
                case '\n':
                    outBuffer.append('\\');
                    outBuffer.append('n');
                    break;
                case '\r':
                    outBuffer.append('\\');
                    outBuffer.append('r');
                    break;
                case '\f':
                    outBuffer.append('\\');
                    outBuffer.append('f');
                    break;
                case '=': // Fall through
                case ':': // Fall through
                case '#': // Fall through
                case '!':
                    outBuffer.append('\\');
                    outBuffer.append(aChar);
                    break;
                default:
                    // Other control characters and anything above '~' become a backslash, the
                    // letter u and four lowercase hex digits, e.g. é (0x00e9) gives u00e9 after
                    // the backslash.
                    if ((aChar < 0x0020) || (aChar > 0x007e)) {
                        outBuffer.append('\\');
                        outBuffer.append('u');
                        outBuffer.append(hexDigit((aChar >> 12) & 0xF));
                        outBuffer.append(hexDigit((aChar >> 8) & 0xF));
                        outBuffer.append(hexDigit((aChar >> 4) & 0xF));
                        outBuffer.append(hexDigit(aChar & 0xF));
                    } else {
                        outBuffer.append(aChar);
                    }
            }
        }
        return outBuffer.toString();
    }

    /**
     * 判断行是否有缩进
     */
    private boolean startsWithIndent(int lineStart, String line) {
        // Requiring more than three characters leaves at least one char after substring(2), so
        // drawJustifiedLine never divides by a zero length.
        return line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ';
    }

    /**
     * 判断一行是否有必要进行左右对齐，即是否最后一个字符为'\n'
     */
    private boolean needsJustify(String line) {
        // An empty line, or one ending in '\n', ends a paragraph and is drawn without stretching.
        if (line.length() == 0 || line.charAt(line.length() - 1) == '\n') {
            return false;
        }
        return true;
    }
}
