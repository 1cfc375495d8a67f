/*
 * Extends the line chart renderer to annotate the first data set. After the library draws its
 * circles, it adds a white dot ringed in the stroke color on the last point. After the library
 * draws its values, it writes three labels: the lowest point, the highest point and the last
 * point. The find methods scan the entries into an [x, y] pair, which the draw methods map to
 * pixels through the axis transformer. All labels share one text paint, and each draw method sets
 * its size before measuring.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

import com.cyvofen.android.slimcoach.util.ViewUtil2;

public class ExtremaLabelRenderer extends LineChartRenderer {

    private Paint fillPaint;
    private Paint strokePaint;
    private Paint textPaint;
    private float smallTextSize, largeTextSize;

    public ExtremaLabelRenderer(LineDataProvider provider, ChartAnimator animator, ViewPortHandler viewPort) {
        super(provider, animator, viewPort);
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setAntiAlias(true);
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.parseColor("#29c2cc"));
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(ViewUtil2.dpToPx(1f));
        smallTextSize = ViewUtil2.dpToPx(12f);
        largeTextSize = ViewUtil2.dpToPx(14f);
        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#29c2cc"));
        textPaint.setTextSize(smallTextSize);
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void drawCircles(Canvas c) {
        super.drawCircles(c);
        // Only data set 0 gets the end marker, and the cast expects it to be a LineDataSet.
        LineDataSet set = (LineDataSet) chart.getLineData().getDataSetByIndex(0);
        drawEndCircle(set, chart.getTransformer(set.getAxisDependency()), c);
    }

    private void drawEndCircle(LineDataSet dataSet, Transformer trans, Canvas c) {
        float[] lineData = getLastPoint(dataSet.getValues());
        MPPointD pos = trans.getPixelForValues(lineData[0], lineData[1]);
        float cx = (float) pos.x;
        float cy = (float) pos.y;
        // Fills a white 3 dp disc, then strokes a 4 dp ring around it with the 1 dp stroke paint.
        float radius = ViewUtil2.dpToPx(3f);
        float innerRadius = ViewUtil2.dpToPx(4f);
        c.drawCircle(cx, cy, radius, fillPaint);
        c.drawCircle(cx, cy, innerRadius, strokePaint);
    }

    @Override
    public void drawValues(Canvas c) {
        super.drawValues(c);
        LineDataSet set = (LineDataSet) chart.getLineData().getDataSetByIndex(0);

        Transformer trans = chart.getTransformer(set.getAxisDependency());
        drawDropLabel(set, trans, c);
        drawRiseLabel(set, trans, c);
        drawEndLabel(set, trans, c);
    }

    private void drawDropLabel(LineDataSet dataSet, Transformer trans, Canvas c) {
        float[] data = findDropPoint(dataSet.getValues());
        if (data == null) return;
        textPaint.setTextSize(smallTextSize);
        MPPointD pos = trans.getPixelForValues(data[0], data[1]);
        float cx = (float) pos.x;
        float cy = (float) pos.y;
        // Subtracting half the text width centres the label on the point. The baseline sits half a
        // text size above the point, so the text clears the line. The value prints through
        // String.valueOf, so 65f shows as "65.0".
        float textWidth = textPaint.measureText(String.valueOf(data[1])) / 2;
        c.drawText(String.valueOf(data[1]), cx - textWidth, cy - smallTextSize / 2, textPaint);
    }

    /**
     * Returns the lowest entry as [x, y], keeping the first one on ties because the comparison is
     * strict; fewer than two entries gives null. With ys 5, 3, 4 the minimum moves to 3 at index 1
     * and stays, so that point is returned. With 5, 4, 3 the last step finds the final point lower
     * and returns null, leaving that value to the end label.
     */
    private float[] findDropPoint(List<Entry> lineData) {
        if (lineData.size() < 2) return null;
        float[] data = new float[2];
        for (int i = 0; i < lineData.size() - 1; i++) {
            if (i == 0) {
                data[0] = lineData.get(i).getX();
                data[1] = lineData.get(i).getY();
            }
            if (data[1] > lineData.get(i + 1).getY()) {
                if (i + 1 == lineData.size() - 1) {
                    //最低点为最后一个点时不重复显示
                    return null;
                } else {
                    data[0] = lineData.get(i + 1).getX();
                    data[1] = lineData.get(i + 1).getY();
                }
            }
        }
        return data;
    }

    private void drawRiseLabel(LineDataSet dataSet, Transformer trans, Canvas c) {
        float[] data = findRisePoint(dataSet.getValues());
        if (data == null) return;
        textPaint.setTextSize(smallTextSize);
        MPPointD pos = trans.getPixelForValues(data[0], data[1]);
        float cx = (float) pos.x;
        float cy = (float) pos.y;
        float textWidth = textPaint.measureText(String.valueOf(data[1])) / 2;
        c.drawText(String.valueOf(data[1]), cx - textWidth, cy - smallTextSize / 2, textPaint);
    }

    /**
     * Mirrors findDropPoint for the highest entry. Ys 2, 6, 4 return the point at 6, while 2, 4, 6
     * return null because the last point is strictly highest and the end label already shows it.
     */
    private float[] findRisePoint(List<Entry> lineData) {
        if (lineData.size() < 2) return null;
        float[] data = new float[2];
        for (int i = 0; i < lineData.size() - 1; i++) {
            if (i == 0) {
                data[0] = lineData.get(i).getX();
                data[1] = lineData.get(i).getY();
            }
            if (data[1] < lineData.get(i + 1).getY()) {
                if (i + 1 == lineData.size() - 1) {
                    return null;
                } else {
                    data[0] = lineData.get(i + 1).getX();
                    data[1] = lineData.get(i + 1).getY();
                }
            }
        }
        return data;
    }

    private void drawEndLabel(LineDataSet dataSet, Transformer trans, Canvas c) {
        float[] lineData = getLastPoint(dataSet.getValues());
        // Switches the shared paint to the large size. The drop and rise labels set the small size
        // again themselves, because this size carries into the next draw pass.
        textPaint.setTextSize(largeTextSize);
        MPPointD pos = trans.getPixelForValues(lineData[0], lineData[1]);
        float cx = (float) pos.x;
        float cy = (float) pos.y;
        float textWidth = textPaint.measureText(String.valueOf(lineData[1])) / 2;
        // Shifts the end label 5 pixels further left than the centred position.
        c.drawText(String.valueOf(lineData[1]), cx - textWidth - 5, cy - largeTextSize / 2, textPaint);
    }

    /**
     * Expects a non-empty list: an empty one makes get(-1) throw IndexOutOfBoundsException.
     */
    private float[] getLastPoint(List<Entry> lineData) {
        float[] data = new float[2];
        data[0] = lineData.get(lineData.size() - 1).getX();
        data[1] = lineData.get(lineData.size() - 1).getY();
        return data;
    }

}
