/*
 * Draws a weight-trend line chart with a horizontal target line, sized as fractions of the screen
 * size. Records and a target value (flag) enter through updateData or the five-argument
 * constructor. initPlist then finds the value range and precomputes the pixel coordinates in Xs
 * and Ys, which every draw method reads along with minV and heightOffset. onDraw paints the layers
 * back to front and creates the entry button's hit area. A tap inside that area opens the login
 * screen or the weight calendar for a result, depending on login state.
 */
package com.cyvofen.android.slimcoach.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.ui.common.WeightCalendarActivity;
import com.cyvofen.android.slimcoach.ui.login.LoginActivity2;

import java.util.ArrayList;
import java.util.List;

/**
 * The uppercase size fields start as fixed pixel defaults but are overwritten with screen-relative
 * values before the chart is laid out. For example, OFFSET_LEFT becomes 12.5% of the screen width.
 */
public class WeightChart extends View {


    /**
     * 图表的高度
     */
    private float CHARTH = 320;

    /**
     * 图表的宽
     */
    private float CHARTW = 640;

    /**
     * 坐标系显示的框框（上下左右）到内部绘图区域的偏移量*
     */
    private float OFFSET_LEFT = 80;

    /**
     * This is also the top edge of the background, so the view's measured height is CHARTH +
     * OFFSET_TOP.
     */
    private float OFFSET_TOP = 30;

    /**
     * 文字大小与偏移
     */
    private float TEXT_SIZE = 20;
    private float TEXT_OFFSET = 20;

    /**
     * 折点圆的大小*
     */
    private float INNER_RADIUS = 3;
    /**
     * Only the five-argument constructor rescales both radii; the other paths keep 3 and 5 px.
     */
    private float OUT_RADIUS = 5;

    /**
     * X轴个数*
     */
    private int X_COUNT = 3;

    /**
     * Y轴累计高度*
     */
    private float heightSum = 0;
    /**
     * 高度缩放系数*
     */
    private float heightOffset = 0;

    /**
     * 屏幕宽度*
     */
    private int screenWidth = 0;

    /**
     * 屏幕高度*
     */
    private int screenHeight = 0;

    /**
     * This range covers the records and the target together, so the target line always lies within
     * the plotted vertical span.
     */
    private float minV;
    private float maxV;

    /**
     * The value at index i is drawn at Xs[i], Ys[i], left to right.
     */
    private List<Float> mRecords;

    /**
     * These are pixel coordinates parallel to mRecords. They are replaced with new lists before
     * each initPlist call, because initPlist only appends.
     */
    private List<Float> Xs;
    private List<Float> Ys;

    // 记录触摸按下时的X轴坐标
    private float downX;
    // 记录触摸按下时的Y轴坐标
    private float downY;
    /**
     * The target weight, drawn as a horizontal line with a pennant and a label.
     */
    private float flag;

    private Context context;

    /**
     * The entry button's hit area; it stays null until the first drawEnter.
     */
    private TaskRectF taskRectF;

    private class TaskRectF extends RectF {
    }

    /**
     * 构造函数*
     */
    public WeightChart(Activity activity) {
        // With no target given, 0 is used, so minV becomes 0 for positive records.
        this(activity,0.0f);
    }
    public WeightChart(Activity activity,float flag) {
        super(activity);
        this.flag = flag;

        context = activity;
        // 取得窗口属性
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 窗口的宽度和高度
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // 初始化
        initData(flag);

        // initData ran updateData while the screenWidth and screenHeight fields were still 0,
        // because the locals above shadow them. This call stores the real size and lays the chart
        // out again.
        initView(screenWidth, screenHeight,flag);
    }

    /**
     * 构造函数*
     */

    public WeightChart(Activity activity,float flag, List<Float> records) {
        super(activity);
        this.flag = flag;

        context = activity;
        // 取得窗口属性
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 窗口的宽度和高度
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // 初始化
        this.mRecords = records;

        // mRecords must be set before this call, because updateData passes it to initPlist, which
        // iterates it.
        initView(screenWidth, screenHeight,flag);
    }

    /**
     * 构造函数*
     */
    public WeightChart(Context context, List<Float> daysmap, int screenWidth, int screenHeight,float flag) {
        super(context);
        this.flag = flag;
        this.context = context;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.mRecords = daysmap;
        Xs = new ArrayList<Float>();
        Ys = new ArrayList<Float>();
        CHARTH = (float) (screenHeight * 0.185);
        CHARTW = screenWidth;
        OFFSET_LEFT = (float) (screenWidth * 0.125);
        OFFSET_TOP = (float) (screenWidth * 0.025);
        TEXT_OFFSET = (float) (screenWidth * 0.05);
        TEXT_SIZE = (float) (screenWidth * 0.0325);
        INNER_RADIUS = (float) (screenWidth * 0.00625);
        OUT_RADIUS = (float) (screenWidth * 0.0104);
        initPlist(daysmap);


    }

    public void initView(int screenWidth, int screenHeight,float flag) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        updateData(this.mRecords,flag);
    }

    /**
     * Three equal placeholder values, so the chart draws a flat line until real data arrives.
     */
    public void initData(float flag) {
        List<Float> records = new ArrayList<Float>();
        records.add(Float.valueOf(65));
        records.add(Float.valueOf(65));
        records.add(Float.valueOf(65));
        this.mRecords = records;
        updateData(this.mRecords,flag);
    }

    /**
     * Recomputes every size from the stored screen size, rebuilds the coordinates, then calls
     * postInvalidate. postInvalidate lets this be called off the UI thread.
     */
    public void updateData(List<Float> records,float flag) {
        this.flag = flag;
        mRecords = records;
        Xs = new ArrayList<Float>();
        Ys = new ArrayList<Float>();
        CHARTH = (float) (screenHeight * 0.185);
        CHARTW = screenWidth;
        OFFSET_LEFT = (float) (screenWidth * 0.125);
        OFFSET_TOP = (float) (screenWidth * 0.025);
        TEXT_OFFSET = (float) (screenWidth * 0.0625);
        TEXT_SIZE = (float) (screenWidth * 0.0325);
        initPlist(mRecords);
        postInvalidate();
    }

    /**
     * Example with a 480x800 screen, records 60, 62, 64 and flag 58. The range is 58..64, and the
     * usable height is 148 - 4*12 - 15.6 = 84.4, so heightOffset is about 14.07. The x spacing is
     * (480 - 120)/3 = 120, giving Xs of 70, 190 and 310. The point for 64 lands at y = 148 - 12 -
     * 84.4 - 15.6 = 36, and the target at y = 120.4.
     */
    private void initPlist(List<Float> daysmap) {
        // Because maxV starts at 0 rather than the first element, it never ends below 0.
        maxV = 0.0f;
        for (Float data : daysmap) {
            if (data > maxV) {
                maxV = data;
            }
        }
        minV = maxV;
        for (Float data : daysmap) {
            if (data < minV) {
                minV = data;
            }
        }
        if(flag < minV){
            minV = flag;
        }

        if(flag > maxV){
            maxV = flag;
        }
        // A zero range, where all values equal the target, sets the scale to 0. Every point then
        // sits on one horizontal line instead of dividing by zero.
        heightSum = maxV - minV;
        // 高度缩放系数
        heightOffset = heightSum == 0 ? 0 : (CHARTH - OFFSET_TOP * 4 - TEXT_SIZE) / heightSum;
        // X轴间隔
        float offset = (CHARTW - OFFSET_LEFT * 2) / mRecords.size();
        // An empty list adds no points, so the infinite spacing computed above is never used.
        for (int i = 0; i < mRecords.size(); i++) {
            // 每个点的X,Y坐标
            Xs.add(OFFSET_LEFT + 10 + i * offset);
            // Larger values give smaller y, so heavier weights plot higher. The draw methods reuse
            // this formula with flag in place of the record.
            Ys.add(CHARTH- OFFSET_TOP - (mRecords.get(i) - minV)
                    * heightOffset - TEXT_SIZE);
        }
    }

    /**
     * The order sets the layering: background first, points over lines, and drawEnter last, which
     * also creates the tap area.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制背景
        this.drawBackgroud(canvas);

        // 值 目标
        this.drawText(canvas);

        // 线条
        this.drawLine(canvas);

        // 点
        this.drawPoint(canvas);

        //体重
        this.drawWeight(canvas);

        // 三角
        this.drawFlag(canvas);


        //入口按钮
        this.drawEnter(canvas);


    }

    /**
     * Returning true for every event keeps this view receiving the stream, so ACTION_UP arrives
     * after ACTION_DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                this.onTouchEventActionUp(event);
                break;
            default:
                break;
        }
        return true;
    }

    private void onTouchEventActionUp(MotionEvent event) {

        // It counts as a tap only if the finger moved strictly less than 5 px on both axes between
        // down and up.
        if (downX > event.getX() - 5 && downX < event.getX() + 5
                && downY > event.getY() - 5 && downY < event.getY() + 5) {
            // Taps before the first draw are ignored, because the hit area does not exist yet.
            if (taskRectF != null && taskRectF.contains(event.getX(), event.getY())) {
                if (!PrefConf.getLoginState()) {
                    // The context must be an Activity here; the two request codes 34 and 37 tell
                    // the results apart.
                    Intent it = new Intent(context, LoginActivity2.class);
                    ((Activity) context).startActivityForResult(it, 34);

                } else {
                    ((Activity) context).startActivityForResult(new Intent(context, WeightCalendarActivity.class), 37);
                }
            }
        }

    }

    private void drawEnter(Canvas canvas) {
        taskRectF = new TaskRectF();
        // The hit area covers the right three quarters of the chart at full height, not just the
        // button bitmap.
        taskRectF.set(CHARTW/4, 0, CHARTW, CHARTH);
        Paint linePaint = new Paint();
        linePaint.setColor(context.getResources().getColor(R.color.flag_red));
        linePaint.setStrokeWidth(2);
        linePaint.setAntiAlias(true);
        Bitmap bp = BitmapFactory.decodeResource(getResources(),R.drawable.enter_btn_n);

        // The bitmap sits at the right margin, just below the top offset.
        canvas.drawBitmap(bp,CHARTW - OFFSET_LEFT,OFFSET_TOP+5,linePaint);


    }

    private void drawFlag(Canvas canvas) {
        Paint linePaint = new Paint();
        linePaint.setColor(context.getResources().getColor(R.color.flag_red));
        linePaint.setStrokeWidth(2);
        linePaint.setAntiAlias(true);
        // A 20 px vertical staff, centred on the target line's y, placed 10 px right of the target
        // line's end.
        canvas.drawLine(CHARTW - OFFSET_LEFT + 10, CHARTH - OFFSET_TOP
                - (flag - minV) * heightOffset - TEXT_SIZE + 10, CHARTW
                - OFFSET_LEFT + 10, CHARTH - OFFSET_TOP
                - (flag - minV) * heightOffset - TEXT_SIZE - 10, linePaint);
        // The pennant runs from the top of the staff 12 px right and 5 px down, then back to the
        // target line's y.
        Path flagPath = new Path();
        flagPath.moveTo(CHARTW - OFFSET_LEFT + 10, CHARTH - OFFSET_TOP
                - (flag - minV) * heightOffset - TEXT_SIZE - 10);
        flagPath.lineTo(CHARTW - OFFSET_LEFT + 10 + 12, CHARTH - OFFSET_TOP
                - (flag - minV) * heightOffset - TEXT_SIZE - 5);
        flagPath.lineTo(CHARTW - OFFSET_LEFT + 10, CHARTH - OFFSET_TOP
                - (flag - minV) * heightOffset - TEXT_SIZE);
        flagPath.close();
        canvas.drawPath(flagPath, linePaint);
    }

    private void drawLine(Canvas canvas) {

        Paint linePaint = new Paint();
        linePaint.setColor(context.getResources().getColor(R.color.line_blue));
        linePaint.setStrokeWidth(2);
        linePaint.setAntiAlias(true);
        // There is one segment per adjacent pair, so fewer than two points draw nothing.
        for (int i = 0; i < Xs.size() - 1; i++) {
            canvas.drawLine(Xs.get(i), Ys.get(i), Xs.get(i + 1), Ys.get(i + 1),
                    linePaint);
        }
    }

    private void drawWeight(Canvas canvas) {

        Paint linePaint = new Paint();
        linePaint.setColor(context.getResources().getColor(R.color.text_bg_sub));
        linePaint.setStrokeWidth(4);
        linePaint.setTextSize(TEXT_SIZE);
        linePaint.setAntiAlias(true);
        for (int i = 0;i<Xs.size();i++){
            // Points above the target get their label above them; the rest get it one text height
            // below. Either way, the label sits on the side away from the target line.
            if(mRecords.get(i) > flag){
                canvas.drawText(String.valueOf(mRecords.get(i))+"Kg",Xs.get(i)-10,Ys.get(i)-6,linePaint);
            }else{
                canvas.drawText(String.valueOf(mRecords.get(i))+"Kg",Xs.get(i)-10,Ys.get(i)+TEXT_SIZE,linePaint);
            }
        }
    }

    private void drawBackgroud(Canvas canvas) {

        Paint backGroundPaint = new Paint();
        backGroundPaint.setColor(context.getResources().getColor(R.color.sport_info_bg_color));
        backGroundPaint.setAntiAlias(true);
        // This spans the full width, from OFFSET_TOP to CHARTH + OFFSET_TOP, which matches the
        // measured height.
        RectF chartRec = new RectF(0, OFFSET_TOP, CHARTW, CHARTH+ OFFSET_TOP);
        canvas.drawRect(chartRec, backGroundPaint);

        Paint linePaint = new Paint();
        linePaint.setColor(context.getResources().getColor(R.color.item_bg_pressed));
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1);

        //绘制两条边线
        //边线 OFFSET_TOP
        canvas.drawLine(0, OFFSET_TOP, CHARTW, OFFSET_TOP, linePaint);
        //边线 CHARTH + OFFSET_TOP
        canvas.drawLine(0, CHARTH - 1+ OFFSET_TOP, CHARTW, CHARTH - 1+ OFFSET_TOP,
                linePaint);

        //目标线
        linePaint.setColor(context.getResources().getColor(R.color.target_line));
        // The target line starts 20 px left of the first point's margin and ends at the right
        // margin, at the target's scaled y.
        canvas.drawLine(OFFSET_LEFT - 20, CHARTH - OFFSET_TOP - (flag - minV)
                        * heightOffset - TEXT_SIZE, CHARTW - OFFSET_LEFT, CHARTH
                        - OFFSET_TOP - (flag - minV) * heightOffset - TEXT_SIZE,
                linePaint);

        // 目标线末端的圆点
        backGroundPaint.setColor(context.getResources().getColor(R.color.circle));
        // The background paint is reused for the filled dot at the line's right end.
        backGroundPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(CHARTW - OFFSET_LEFT, CHARTH - OFFSET_TOP
                - (flag - minV) * heightOffset - TEXT_SIZE, OUT_RADIUS,
                backGroundPaint);
    }

    private void drawText(Canvas canvas) {

        Paint textPaint = new Paint();
        textPaint.setColor(context.getResources().getColor(R.color.text_bg_sub));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(TEXT_SIZE);
        // The target label is drawn TEXT_OFFSET below the target line, 20 px left of the line's
        // end.
        canvas.drawText(flag+"Kg", CHARTW - OFFSET_LEFT - 20, CHARTH
                        - OFFSET_TOP - (flag - minV) * heightOffset
                        + TEXT_OFFSET - TEXT_SIZE,
                textPaint);
    }

    private void drawPoint(Canvas canvas) {
        if (mRecords != null && mRecords.size() > 0) {
            Paint circlePaint = new Paint();
            circlePaint.setAntiAlias(true);
            for (int i = 0; i < Xs.size(); i++) {
                // The last, most recent point is orange; earlier points use the normal circle
                // colour.
                if (i == Xs.size() - 1) {
                    circlePaint.setColor(context.getResources().getColor(R.color.circle_orange));
                } else {
                    circlePaint.setColor(context.getResources().getColor(R.color.circle));
                }
                // The style is reset on each pass, because the previous iteration left the paint
                // in STROKE for the outer ring.
                circlePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(Xs.get(i), Ys.get(i), INNER_RADIUS,
                        circlePaint);

                circlePaint.setStyle(Paint.Style.STROKE);
                circlePaint.setStrokeWidth(1);
                canvas.drawCircle(Xs.get(i), Ys.get(i), OUT_RADIUS, circlePaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measure specs are discarded; the size is always the chart width by CHARTH +
        // OFFSET_TOP.
        setMeasuredDimension((int) CHARTW, (int) (CHARTH + OFFSET_TOP));
    }

}
