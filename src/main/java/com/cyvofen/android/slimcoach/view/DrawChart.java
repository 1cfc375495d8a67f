/*
 * Draws a weight chart from a map of date keys to weights, laid out turned by 90 degrees: weight
 * runs along the horizontal axis in steps of ten, dates run down the vertical axis, and every
 * label is rotated 90 degrees. The constructor derives all sizes from the passed width and height.
 * initPlist then keeps the last twelve entries in the map's iteration order, sets the scale
 * through initWeightlist and precomputes each point. onDraw paints the table and labels first and
 * the curve and dots over them, reading only that precomputed state.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.View;

import com.cyvofen.android.slimcoach.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 体重显示控制绘图
 *
 */
public class DrawChart extends View {

    /**
     * Screen positions of the kept points, one per entry in weights and in the same order.
     */
    private List<PointF> plist;
    /**
     * At most twelve date keys and weights, index-aligned, taken from the end of the records'
     * iteration order.
     */
    private List<Long> dates;
    private List<Float> weights;

    /**
     * These defaults are replaced in the constructor; CHARTH is the vertical span used for dates
     * and CHARTW the horizontal span used for weight.
     */
    private float CHARTH = 320;
    private float CHARTW = 640;
    private float OFFSET_LEFT = 80;
    private float OFFSET_TOP = 30;
    private float TEXT_SIZE = 20;
    private float DOT_OFFSET;
    private float TEXT_OFFSET = 20;

    /**
     * X_COUNT is the number of date rows and Y_COUNT the number of ten-unit weight columns;
     * initPlist resets both.
     */
    private int X_COUNT = 3;
    private int Y_COUNT = 9;

    /**
     * Key of the first kept date, while weeks holds its 1-based position in the full record list;
     * week labels count up from weeks.
     */
    private long currentFirstWeek = 1;
    private int weeks = 1;
    /**
     * Label mode: 1 shows day and year, 2 shows week numbers, 3 shows month and year, and any
     * other value draws no date labels.
     */
    private int flag;
    /**
     * Lowest weight scale line in tens, e.g. 4 stands for 40.
     */
    private int minLine;

    /**
     * 加载必要参数
     *
     * @param context   context
     * @param records   数据
     * @param w         屏幕宽度
     * @param h         屏幕高度
     * @param parameter 显示模式
     */
    public DrawChart(Context context, Map<Long, Float> records, int w, int h, int parameter) {
        super(context);
        this.flag = parameter;
        plist = new ArrayList<PointF>();
        dates = new ArrayList<Long>();
        weights = new ArrayList<Float>();

        // Sizes are fractions of the given width and height; for w = 720, OFFSET_LEFT and
        // OFFSET_TOP are both 90, TEXT_OFFSET is 45 and TEXT_SIZE is 21.6. initPlist uses
        // OFFSET_TOP as the horizontal origin and OFFSET_LEFT as the vertical one, which matches
        // the table drawn from OFFSET_LEFT and OFFSET_TOP only because the two are equal.
        CHARTH = (float) (h * 0.8);
        CHARTW = (float) (w * 0.65);
        OFFSET_LEFT = (float) (w * 0.125);
        OFFSET_TOP = (float) (w * 0.125);
        TEXT_OFFSET = (float) (w * 0.0625);
        TEXT_SIZE = (float) (w * 0.03);
        DOT_OFFSET = (float) (w * 0.0145);
        // Must run after the sizes are set, since the point positions are computed from them.
        initPlist(records);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The table is drawn first so the curve and dots paint over it.
        drawTable(canvas);
        drawCurve(canvas);
    }

    /**
     * canvas: 加载图像
     * s: 内容
     * x:画点的横坐标。
     * y:画点的纵坐标。
     * DUMMY: 画笔
     * rotate: 翻转角度
     */
    private void drawText(Canvas canvas, String s, float x, float y, Paint DUMMY, float rotate) {
        // Rotates the canvas about (x, y), draws, then rotates back so later drawing is
        // unaffected; the paint's color, size, typeface and anti-aliasing are overwritten and stay
        // set on the caller's paint afterwards.
        if (rotate != 0) {
            canvas.rotate(rotate, x, y);
        }
        DUMMY.setAntiAlias(true);
        DUMMY.setColor(0xff666666);
        DUMMY.setTextSize(TEXT_SIZE);
        Typeface typeface = Typeface.DEFAULT_BOLD;
        DUMMY.setTypeface(typeface);
        canvas.drawText(s, x, y, DUMMY);
        if (rotate != 0) {//复原
            canvas.rotate(-rotate, x, y);
        }
    }

    /**
     * 绘制表格
     *
     * @param canvas
     */
    private void drawTable(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.formulate_color));
        paint.setAntiAlias(true);
        RectF chartRec = new RectF(OFFSET_LEFT, OFFSET_TOP, CHARTW + OFFSET_LEFT, CHARTH + OFFSET_TOP);
        // Background fill of the chart area.
        canvas.drawRect(chartRec, paint);

        paint.setColor(0xff666666);
        paint.setStyle(Paint.Style.STROKE);

        // Scale labels sit above the top edge, with label i showing (minLine + i) * 10 at i
        // columns from the left; e.g. minLine 4 and Y_COUNT 5 give 50, 60, 70 and 80.
        for (int i = 1; i < Y_COUNT; i++) { //do not draw the first and last scale
            drawText(canvas, minLine * 10 + i * 10 + "", OFFSET_LEFT + CHARTW / Y_COUNT * i, OFFSET_TOP - TEXT_OFFSET, paint, 90);
        }


        /*画X轴 start*/
        if (flag == 1) {
            // Date row i sits CHARTH / X_COUNT * i below the top; dates.get(i) stays in range
            // because X_COUNT equals dates.size().
            for (int i = 0; i < X_COUNT; i++) {
                drawText(canvas, DateFormat.format("MM/dd", dates.get(i)).toString(), OFFSET_LEFT - TEXT_OFFSET,
                        OFFSET_TOP + TEXT_OFFSET + (CHARTH / X_COUNT * i), paint, 90);
                drawText(canvas, "(" + DateFormat.format("yyyy", dates.get(i)).toString() + ")", OFFSET_LEFT - TEXT_OFFSET * 1.5f,
                        OFFSET_TOP + TEXT_OFFSET * 0.8f + (CHARTH / X_COUNT * i), paint, 90);
            }
        } else if (flag == 2) { //week
            // Years already labelled, so the full date appears only on the first row and on the
            // first row of each new year.
            List<String> years = new ArrayList<String>();
            for (int i = 0; i < X_COUNT; i++) {
                Calendar c = Calendar.getInstance();//获得一个日历的实例
                c.setTimeInMillis(dates.get(i)); //初始化日历实例的时间
                c.add(Calendar.DAY_OF_YEAR, -1);


                if (i == 0) {
                    String currentYear = DateFormat.format("yyyy", dates.get(0)).toString();
                    years.add(currentYear);
                    // The first row shows the week number weeks, e.g. 4 when the twelve kept
                    // entries start at the fourth record.
                    drawText(canvas, weeks + "", OFFSET_LEFT - TEXT_OFFSET,
                            OFFSET_TOP + TEXT_OFFSET + (CHARTH / X_COUNT * i), paint, 90);
                    String current = DateFormat.format("yyyy/MM/dd", dates.get(i)).toString();
                    drawText(canvas, current, OFFSET_LEFT - TEXT_OFFSET * 1.5f,
                            OFFSET_TOP + TEXT_OFFSET + (CHARTH / X_COUNT * i), paint, 90);
                } else {
                    String year = DateFormat.format("yyyy", dates.get(i)).toString();
                    if (years.contains(year)) {
                        // Rows in a year already shown get only their week number, weeks + i.
                        drawText(canvas, (weeks + i) + "", OFFSET_LEFT - TEXT_OFFSET,
                                OFFSET_TOP + TEXT_OFFSET + (CHARTH / X_COUNT * i), paint, 90);
                    } else {
                        years.add(year);
                        drawText(canvas, (weeks + i) + "", OFFSET_LEFT - TEXT_OFFSET,
                                OFFSET_TOP + TEXT_OFFSET + (CHARTH / X_COUNT * i), paint, 90);
                        String current = DateFormat.format("yyyy/MM/dd", dates.get(i)).toString();
                        drawText(canvas, current, OFFSET_LEFT - TEXT_OFFSET * 1.5f,
                                OFFSET_TOP + TEXT_OFFSET + (CHARTH / X_COUNT * i), paint, 90);
                    }
                }
            }
        } else if (flag == 3) { //month
            // Month mode shows the month number, with the year beside it.
            for (int i = 0; i < X_COUNT; i++) {
                drawText(canvas, DateFormat.format("MM", dates.get(i)).toString(), OFFSET_LEFT - TEXT_OFFSET,
                        OFFSET_TOP + TEXT_OFFSET + (CHARTH / X_COUNT * i), paint, 90);
                drawText(canvas, DateFormat.format("yyyy", dates.get(i)).toString(), OFFSET_LEFT - TEXT_OFFSET * 1.5f,
                        OFFSET_TOP + TEXT_OFFSET * 0.8f + (CHARTH / X_COUNT * i), paint, 90);
            }
        }

        /*画X轴 end*/

        Path path = new Path();
        //路径度规
        PathEffect effects = new DashPathEffect(new float[]{2, 2, 2, 2}, 1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(false);  //设置是否抗锯齿
        paint.setPathEffect(effects);  //使用虚线

        // Separate solid paint for the two axis lines.
        Paint d = new Paint();
        d.setColor(0xff4d4d4d);
        d.setStyle(Paint.Style.STROKE);
        d.setStrokeWidth(1);
        d.setAntiAlias(true);
        // Vertical line along the left edge, extended TEXT_SIZE above the top; the next line runs
        // along the top edge, where the weight scale is labelled.
        canvas.drawLine(OFFSET_LEFT, OFFSET_TOP - TEXT_SIZE, OFFSET_LEFT, CHARTH + OFFSET_TOP, d);//x轴
        canvas.drawLine(OFFSET_LEFT, OFFSET_TOP, OFFSET_LEFT + CHARTW, OFFSET_TOP, d);//y轴
    }

    /**
     * 画曲线
     *
     * @param canvas
     */
    private void drawCurve(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(0xff0080ff);
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        // Segments join consecutive points, so fewer than two points draw no line.
        if (plist.size() >= 2) {
            for (int i = 0; i < plist.size() - 1; i++) {
                canvas.drawLine(plist.get(i).x, plist.get(i).y, plist.get(i + 1).x, plist.get(i + 1).y, paint);
            }
        }
        //画点
        paint.setStyle(Paint.Style.STROKE);
        // The dot image is decoded on each draw, turned 90 degrees about its point and shifted up
        // and left by DOT_OFFSET.
        Bitmap temp = BitmapFactory.decodeResource(getResources(), R.drawable.weight_chart_dot);
        for (int i = 0; i < plist.size(); i++) {
            canvas.rotate(90, plist.get(i).x, plist.get(i).y);//翻转
            canvas.drawBitmap(temp, plist.get(i).x - DOT_OFFSET, plist.get(i).y - DOT_OFFSET, paint);
            canvas.rotate(-90, plist.get(i).x, plist.get(i).y);
        }
    }

    /**
     * 画体重数值
     *
     * @param canvas
     */
    private void drawWeight(Canvas canvas) {
        // Labels each point with its weight, 10 px to its right and rotated like the other text;
        // weights and plist share indexes.
        Paint paint = new Paint();
        paint.setColor(0xff000000);
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < plist.size(); i++) {
            drawText(canvas, String.valueOf(weights.get(i)) + "", plist.get(i).x + 10, plist.get(i).y, paint, 90);
        }
    }

    /**
     * 提取数据
     * @param records
     */
    private void initPlist(Map<Long, Float> records) {
        // The records' iteration order decides both the row order and which twelve entries are
        // kept.
        Set<Map.Entry<Long, Float>> entries = records.entrySet();
        List<Long> date = new ArrayList<Long>();
        List<Float> weight = new ArrayList<Float>();
        if (entries != null) {
            Iterator<Map.Entry<Long, Float>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, Float> entry = iterator.next();
                date.add(entry.getKey());
                weight.add(entry.getValue());
            }
        }

        // Keeps only the last twelve entries, e.g. 15 records keep indexes 3 to 14.
        if (date.size() > 12) {
            for (int i = date.size() - 12; i < date.size(); i++) {
                dates.add(date.get(i));
            }
        } else {
            for (int i = 0; i < date.size(); i++) {
                dates.add(date.get(i));
            }
        }

        if (!dates.isEmpty())
            currentFirstWeek = dates.get(0);
        // With 15 records the first kept key is at index 3, so weeks is 4; with no records indexOf
        // finds nothing and weeks is 0.
        weeks = date.indexOf(currentFirstWeek) + 1;
        X_COUNT = dates.size();

        // The same last-twelve selection as for dates keeps the two lists aligned.
        if (weight.size() > 12) {
            for (int i = weight.size() - 12; i < weight.size(); i++) {
                weights.add(weight.get(i));
            }
        } else {
            for (int i = 0; i < weight.size(); i++) {
                weights.add(weight.get(i));
            }
        }
        //获取最大值 最小值
        initWeightlist();
        // x is the weight in tens minus minLine, times the column width, e.g. 58.4 with minLine 4
        // lands 1.84 columns in, between the 50 and 60 labels; y steps CHARTH / X_COUNT per row
        // plus 1.5 * TEXT_OFFSET.
        for (int i = 0; i < weights.size(); i++) {
            float px = OFFSET_TOP + ((weights.get(i) / 10) - minLine) * (CHARTW / Y_COUNT);
            float py = OFFSET_LEFT + CHARTH / X_COUNT * i + 1.5f * TEXT_OFFSET;
            PointF p = new PointF(px, py);
            plist.add(p);
        }
    }

    /**
     * 获取体重刻度范围
     */
    private void initWeightlist() {
        // Finds the smallest and largest weight, truncates them to whole numbers and widens the
        // scale by one ten-unit line on each side: min 58.4 and max 71.9 give minLine 4, maxLine 8
        // and Y_COUNT 5. With no weights both are 0, giving minLine -1 and Y_COUNT 3.
        float temp = 0;
        // max starts at 0, so only positive weights can raise it.
        float max = 0;
        float min = 0;
        for (int i = 0; i < weights.size(); i++) {
            temp = weights.get(i);
            if (i == 0) {
                min = temp;
            }
            if (min > temp) {
                min = temp;
            }
        }
        int mixDevation = (int) min;
        for (int i = 0; i < weights.size(); i++) {
            temp = weights.get(i);
            if (temp > max) {
                max = temp;
            }
        }
        int maxDevation = (int) max;

        int maxLine = maxDevation / 10 + 1;
        minLine = mixDevation / 10 - 1;
        if (maxDevation % 10 != 0) {
            maxLine = maxDevation / 10 + 1;
        }
        if (mixDevation % 10 != 0) {
            minLine = mixDevation / 10 - 1;
        }
        // Counts the scale positions from minLine to maxLine inclusive.
        Y_COUNT = maxLine - minLine + 1;
    }
}
