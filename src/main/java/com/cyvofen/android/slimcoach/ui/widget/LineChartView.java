/*
 * Draws a line chart of float values against x labels: a polyline, a gradient fill under it, value
 * labels and a dot on each point. setData turns records into labels, values and the min/max, then
 * requests layout and a redraw. onMeasure records the view height, and onLayout derives the pixel
 * gap between points and between y divisions. onDraw maps each value to a y coordinate and draws
 * whichever of the six parts chartParts leaves switched on.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.ArrayList;
import java.util.List;

import app.json.JsonUtils;

/**
 * 自定义折线图表view
 */
public class LineChartView extends View {

    private static final String TAG = "LineChartView";

    private ArrayList<Float> yItems;
    private ArrayList<String> xItems;
    private float minYValue;
    private float maxYValue;
    //x轴上相邻两点的间距
    private int xInterval;
    /**
     * Usable height, without the top and bottom margins, divided by yDivisions; only yDivisions -
     * 1 of these steps separate a zero value from maxYValue.
     */
    private int yInterval;
    private int lineColor;
    private int yDivisions = 5; //y轴分成几等份
    private int marginLeft;
    private int marginTop;
    private int marginBottom;
    private float textSize;
    private float strokeWidth = 4;
    private int viewHeight;
    private Paint linePaint;
    private Paint labelPaint;
    private Paint lastLabelPaint;
    private Paint axisTextPaint;
    private Paint areaPaint;
    private Paint dotFillPaint;
    private Paint dotStrokePaint;
    private Path linePath;
    private Path areaPath;
    private int dotFillRadius;
    private int dotStrokeRadius;
    //折线, 背景, 最高/最低值标注, 最后一点的标注, 圆点, 最后一点的圆点 是否绘制
    private boolean[] chartParts = {true, true, true, true, true, true};
    private String unit;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 加载styleable中所有的属性
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.LineChartView, defStyle, 0);
        // Only attributes actually set are visited. A field whose attribute is absent keeps its
        // initial value, not the fallback passed below.
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            // Case numbers are positions in R.styleable.LineChartView as returned by getIndex; an
            // attribute at any other position is ignored.
            switch (attr) {
                case 0:
                    lineColor = typedArray.getColor(attr, Color.BLACK);
                    break;
                case 1:
                    yDivisions = typedArray.getInt(attr, 5);//默认Y轴5等分
                    break;
                case 2:
                    xInterval = typedArray.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
                    break;
                case 3:
                    marginLeft = typedArray.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
                    break;
                case 4:
                    marginTop = typedArray.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
                    break;
                case 5:
                    marginBottom = typedArray.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
                    break;
                case 6:
                    textSize = typedArray.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
                    break;
                default:
                    break;
            }
        }
        typedArray.recycle();
        // The paints read textSize, so initPaints runs after the attributes are parsed.
        initPaints(context);
    }

    //初始化画笔
    public void initPaints(Context context){
        // Each call replaces all paints and both paths; the dot radii and stroke widths are given
        // in dp, so they scale with screen density.
        Log.d(TAG, "init");
        //折线点上的文字样式
        labelPaint = new Paint();
        labelPaint.setTextSize(textSize);
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.parseColor("#29c2cc"));
        lastLabelPaint = new Paint();
        // The last point's label is drawn 5 px larger than the other labels.
        lastLabelPaint.setTextSize(textSize+5);
        lastLabelPaint.setAntiAlias(true);
        lastLabelPaint.setColor(Color.parseColor("#29c2cc"));
        //坐标文字
        axisTextPaint = new Paint();
        axisTextPaint.setTextSize(textSize);
        axisTextPaint.setColor(Color.parseColor("#878787"));
        //折线
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#77d8de"));
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(strokeWidth);
        //折线下的背景
        areaPaint = new Paint();
        areaPaint.setAntiAlias(true);
        areaPaint.setStyle(Paint.Style.FILL);
        areaPaint.setStrokeWidth(5);
        //折线上圆点的填充色
        dotFillPaint = new Paint();
        dotFillPaint.setStyle(Paint.Style.FILL);
        dotFillPaint.setAntiAlias(true);
        dotFillPaint.setColor(Color.WHITE);
        dotFillPaint.setStrokeWidth(ViewUtil2.dpToPx(context,1));
        //折线上圆点的描边
        dotStrokePaint = new Paint();
        dotStrokePaint.setStyle(Paint.Style.STROKE);
        dotStrokePaint.setAntiAlias(true);
        dotStrokePaint.setColor(Color.parseColor("#29c2cc"));
        dotStrokePaint.setStrokeWidth(ViewUtil2.dpToPx(context,1));
        //折线的路径
        linePath = new Path();
        //折线下的背景的路径
        areaPath = new Path();
        //折线上圆点的半径
        dotFillRadius = ViewUtil2.dpToPx(context,2);
        dotStrokeRadius = ViewUtil2.dpToPx(context,3);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // e.g. a 300 px tall view with 20 px top and bottom margins and 5 divisions gives (300 -
        // 40) / 5 = 52 px per division.
        yInterval = (getHeight() - marginTop - marginBottom) / yDivisions;
        Log.d(TAG, "getWidth() = " + getWidth());
        // Points are spread across the width less a marginLeft on each side: 5 labels in a 400 px
        // view with 20 px margins sit 360 / 4 = 90 px apart, and a single label gets the whole
        // span. With no labels, xInterval keeps its earlier value.
        if (xItems != null && xItems.size() > 0){
            if (xItems.size() == 1){
                xInterval = getWidth() - marginLeft * 2;
            }else{
                xInterval = (getWidth() - marginLeft * 2) / (xItems.size() - 1);
            }
            Log.d(TAG, "mxInterval = " + xInterval);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec); //取出宽度的确定情况
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);//取出高度的确定情况
        // Both spec sizes are taken as they are whatever the mode, so wrap_content yields the
        // largest size the parent allows; viewHeight is kept for the y mapping in onDraw.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        Log.d(TAG, "widthSize:" + widthSize + ",heightSize:" + heightSize);
        viewHeight = heightSize;
        setMeasuredDimension(widthSize, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.d(TAG, "onDraw");
        // Nothing is drawn until labels exist and yItems holds values; yItems must be set whenever
        // xItems has entries.
        if (xItems == null || xItems.size() == 0 || yItems.size() == 0) {//无数据时，不画图
            Log.e(TAG, "数据异常");
            return;
        }
        //画折线
        linePath.reset();
        areaPath.reset();
        float y = 0;
        // A value equal to maxYValue rises this far above the baseline at viewHeight - marginTop,
        // and a zero value sits on that baseline.
        float lineThickness = yInterval * (yDivisions - 1);//横向虚线占据距离
        float minY = 0;//记录最低点的Y值，来决定下边的折线图下面部分的背景填充大小
        for (int i = 0; i < yItems.size(); i++) {
            // e.g. viewHeight 300, marginTop 20, lineThickness 208 and maxYValue 80 put the value
            // 60 at 300 - (60 × 208 / 80 + 20) = 124; a zero max is treated as 1 to avoid dividing
            // by zero.
            y = (float) viewHeight - ((float) yItems.get(i) * lineThickness / (maxYValue == 0 ? 1 : maxYValue) + (float) marginTop);
            // setData takes minYValue from these same values, so the exact float match finds the
            // lowest point; with ties, the last such point is kept.
            if (yItems.get(i) == minYValue){//最低点的Y值
                minY = y;
            }
            if (i == 0) {//折线的第一个点
                linePath.moveTo(marginLeft, y);
                areaPath.moveTo(marginLeft, y);
            }else if (i == yItems.size() - 1){//折线的最后一个点
                linePath.lineTo(marginLeft + xInterval * i, y);
                areaPath.lineTo(marginLeft + xInterval * i, y);
            } else {
                linePath.lineTo(marginLeft + xInterval * i, y);
                areaPath.lineTo(marginLeft + xInterval * i, y);
            }
        }
        if (chartParts[0]) {
            canvas.drawPath(linePath, linePaint);
        }
        //画折线图表下半部分背景色
        float bottomY = minY + ViewUtil2.dpToPx(getContext(),10);
        bottomY = bottomY>viewHeight-marginTop?viewHeight-marginTop:bottomY;
        areaPath.lineTo(marginLeft + xInterval * (xItems.size() - 1), bottomY);
        areaPath.lineTo(marginLeft, bottomY);
        // The gradient runs from the top of the view down to the fill's bottom edge, fading to
        // white.
        LinearGradient lg = new LinearGradient(marginLeft, 0, marginLeft, bottomY, Color.parseColor("#c3eef1"), Color.WHITE, Shader.TileMode.REPEAT);//创建一个线性渐变
        areaPaint.setShader(lg);
        if (chartParts[1]) {
            canvas.drawPath(areaPath, areaPaint);
        }
        //标数字
        labelPaint.setColor(Color.parseColor("#29c2cc"));
        // The first and middle points are labelled only when they hold the max or min value and
        // chartParts[2] is set. The last point is labelled, with the unit appended, whenever
        // chartParts[3] is set. Each label is shifted left by half the number's width and its
        // baseline sits half a text size above the point.
        for (int i = 0; i < yItems.size(); i++) {//对于每个地点
            y = (float) viewHeight - ((float) yItems.get(i) * lineThickness / (maxYValue == 0 ? 1 : maxYValue) + (float) marginTop);
            float textWidth = labelPaint.measureText(String.valueOf(yItems.get(i))) / 2;
            if (i==0){
                if (!chartParts[2]) continue;
                labelPaint.setTextSize(textSize);
                if (yItems.get(i) == maxYValue || yItems.get(i) == minYValue) {//标注最高值和最低值
                    canvas.drawText(""+String.valueOf(yItems.get(i)), marginLeft - textWidth, y - textSize / 2, labelPaint);//纵坐标标注
                }
            }else if (i==yItems.size()-1){//标注为最后一个点的数值，字体变大
                if (!chartParts[3]) continue;
                float textWidth1 = lastLabelPaint.measureText(String.valueOf(yItems.get(i))) / 2;
                canvas.drawText(""+String.valueOf(yItems.get(i)) + (unit == null ? "" : unit), marginLeft + xInterval * i - textWidth1, y - textSize / 2, lastLabelPaint);//纵坐标标注
            }else {
                if (!chartParts[2]) continue;
                labelPaint.setTextSize(textSize);
                if (yItems.get(i) == maxYValue || yItems.get(i) == minYValue) {//标注最高值和最低值
                    canvas.drawText(""+String.valueOf(yItems.get(i)), marginLeft + xInterval * i - textWidth, y - textSize / 2, labelPaint);//纵坐标标注
                }
            }
        }
        //画折线上的圆点
        for (int i = 0; i < yItems.size(); i++) {
            y = (float) viewHeight - ((float) yItems.get(i) * lineThickness / (maxYValue == 0 ? 1 : maxYValue) + (float) marginTop);
            // The last dot is controlled by chartParts[5] and every other dot by chartParts[4];
            // the last dot is also drawn 2 px larger in both radii.
            if (i == yItems.size()-1 ? !chartParts[5] : !chartParts[4]) continue;
            if (i == 0){//第一个点
                canvas.drawCircle(marginLeft, y, dotFillRadius, dotFillPaint);
                canvas.drawCircle(marginLeft, y, dotStrokeRadius, dotStrokePaint);
            }else if (i == yItems.size()-1){//最后一个点，增大点的半径
                canvas.drawCircle(marginLeft + xInterval * i, y, dotFillRadius+2, dotFillPaint);
                canvas.drawCircle(marginLeft + xInterval * i, y, dotStrokeRadius+2, dotStrokePaint);
            }else {
                canvas.drawCircle(marginLeft + xInterval * i, y, dotFillRadius, dotFillPaint);
                canvas.drawCircle(marginLeft + xInterval * i, y, dotStrokeRadius, dotStrokePaint);
            }
        }
    }

    /**
     * setXItem and setYItem only store the lists; xInterval follows the label count only after a
     * layout pass, which setData requests.
     */
    public void setYItem(ArrayList<Float> yItems){
        this.yItems = yItems;
    }

    public void setXItem(ArrayList xItems){
        this.xItems = xItems;
    }

    public void setMaxYValue(float maxYValue){
        this.maxYValue = maxYValue;
    }

    public void setMinYValue(float minYValue){
        this.minYValue = minYValue;
    }

    /**
     * Arguments map in order onto chartParts indices 0–5; only a redraw is requested, since no
     * size depends on them.
     */
    public void setChartPartEnabled(boolean line, boolean area, boolean labels, boolean lastLabel, boolean dots, boolean lastDot) {
        chartParts = new boolean[]{line, area, labels, lastLabel, dots, lastDot};
        invalidate();
    }

    /**
     * 按列表顺序画出记录: name 为 weight 时取体重记录的值, 否则取围度记录中该项 (arm, waistline...) 的值;
     * unit 标在最后一点的数值后
     */
    public void setData(List<Record> records, String unit, String name) {
        ArrayList<String> dates = new ArrayList<String>();
        ArrayList<Float> values = new ArrayList<Float>();
        // With no records, min stays at Float.MAX_VALUE and max at 0, and max never drops below 0
        // even when every value is negative.
        float min = Float.MAX_VALUE;
        float max = 0;
        if (records != null) {
            for (Record record : records) {
                float value = "weight".equals(name) ? NumberUtils.parseFloatOrZero(record.getNote())
                        : NumberUtils.parseFloatOrZero(JsonUtils.parseJsonObject(record.getNote()).optString(name));
                dates.add(TimeUtils.formatShortDate(record.getStartTime()));
                values.add(value);
                min = Math.min(min, value);
                max = Math.max(max, value);
            }
        }
        setXItem(dates);
        setYItem(values);
        setMinYValue(min);
        setMaxYValue(max);
        this.unit = unit;
        // requestLayout makes onLayout recompute xInterval for the new point count before onDraw
        // uses it.
        requestLayout();
        invalidate();
    }
}
