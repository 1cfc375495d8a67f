/*
 * Draws a ring-shaped progress indicator: a thick background circle, then either a round-capped
 * arc in proportion to current/max, or a full circle once current reaches max, in another colour
 * when current is past max. loadAttributes reads the colours, radius and stroke from XML.
 * updateGeometry derives the centre, circle radius, arc box and gap angle from radius, stroke and
 * the padding at that moment, and setRadius and setStroke rerun it. onMeasure asks for the ring's
 * diameter plus stroke and padding unless the size is exact. setData stores both values and
 * schedules a redraw, while setMax, setCurrent and the colour setters only store.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cyvofen.android.slimcoach.R;

public class CircularProgressView extends View {

  Paint paint;
  private Context context;
  private Resources resources;
  private int backgroundColor = 0xfff4f4f4;
  private int foregroundColor = 0x67bdff;
  private int foregroundColorOver = 0xff6b6b;
  private int radius;
  private int radiusSrc;
  private int stroke;
  private int strokeSrc;
  /**
   * max and current stay 0 until setData, setMax or setCurrent assigns them; onDraw reads both on
   * every frame.
   */
  private float max;
  private float current;
  private int centerX;
  private int centerY;
  private int circleRadius;
  private float percent;
  /**
   * Degrees of the circle taken up by one stroke width, kept by updateGeometry and read by onDraw
   * and both arcPoint methods.
   */
  private float gapAngle;
  private RectF arcRect;

  public CircularProgressView(Context context) {
    this(context, null);
  }

  public CircularProgressView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CircularProgressView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    //加载XML属性
    loadAttributes(context, attrs);
  }

  public void loadAttributes(Context context, AttributeSet attrs) {
    this.context = context;
    resources = context.getResources();

    // Indices are positions in the R.styleable.CircularProgressView array. A missing color
    // attribute keeps the field's default color. Radius and stroke stay
    // 0 when absent.
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressView);
    backgroundColor = ta.getColor(0, backgroundColor);
    foregroundColor = ta.getColor(1, foregroundColor);
    foregroundColorOver = ta.getColor(2, foregroundColorOver);
    radiusSrc = ta.getResourceId(4, 0);
    if (radiusSrc != 0) {
      radius = resources.getDimensionPixelOffset(radiusSrc);
    }
    strokeSrc = ta.getResourceId(3, 0);
    if (strokeSrc != 0) {
      stroke = resources.getDimensionPixelOffset(strokeSrc);
    }
    ta.recycle();

    paint = new Paint();

    // Gap, centre and arc box are computed here and again by setRadius and setStroke. With radius
    // 50 and stroke 10, the centre is 55 past the padding and the circle radius
    // is 45.
    updateGeometry();
  }

  private void updateGeometry() {
    gapAngle = computeGapAngle(radius, stroke);
    // stroke / 2 is integer division, so an odd stroke drops half a pixel: radius 50 and stroke 9
    // give a centre 54 past the padding and a circle radius of 46.
    centerX = radius + stroke / 2 + getPaddingLeft();
    centerY = radius + stroke / 2 + getPaddingTop();
    circleRadius = radius - stroke / 2;
    // Square around the stroke's centre line, so the arc drawn in onDraw lies on the same circle
    // as the background ring.
    arcRect = new RectF(centerX - circleRadius, centerY - circleRadius, centerX + circleRadius, centerY + circleRadius);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    // The size stored by super is replaced by setMeasuredDimension below.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int width = measureWidth(widthMeasureSpec);
    int height = measureHeight(heightMeasureSpec);
    setMeasuredDimension(width, height);
  }

  private int measureWidth(int measureSpec) {
    int specMode = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);
    if (specMode != MeasureSpec.EXACTLY) {
      // Ring diameter plus one stroke plus padding: radius 50, stroke 10 and padding 8 on each
      // side give 126.
      int desiredSize = radius * 2 + stroke + getPaddingLeft() + getPaddingRight();
      if (specMode == MeasureSpec.AT_MOST) {// wrap_content
        // Under AT_MOST the parent's limit wins, so a smaller limit clips the ring.
        specSize = Math.min(desiredSize, specSize);
      } else {// unspecified
        specSize = desiredSize;
      }
    }
    return specSize;
  }

  private int measureHeight(int measureSpec) {
    int specMode = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);
    if (specMode != MeasureSpec.EXACTLY) {
      int desiredSize = radius * 2 + stroke + getPaddingTop() + getPaddingBottom();
      if (specMode == MeasureSpec.AT_MOST) {// wrap_content
        specSize = Math.min(desiredSize, specSize);
      } else {// unspecified
        specSize = desiredSize;
      }
    }
    return specSize;
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    paint.setColor(backgroundColor);
    paint.setStyle(Paint.Style.STROKE);
    paint.setAntiAlias(true);

    paint.setColor(backgroundColor);
    // Integer arithmetic makes the background ring about 1.5 times the progress stroke: stroke 10
    // gives 15, stroke 9 gives 12.
    paint.setStrokeWidth(stroke / 2 * 3);
    canvas.drawCircle(centerX, centerY, circleRadius, paint);

    // Before setData, max and current are both 0. percent becomes NaN, and nothing is drawn over
    // the background ring.
    percent = current * 100 / max;
    paint.setStrokeWidth(stroke);
    paint.setStrokeCap(Paint.Cap.ROUND);

    // A current of 0 or less draws only the background ring.
    if (current > 0 && current < max) {
      paint.setColor(foregroundColor);
      // Canvas angles start at three o'clock and grow clockwise, so the arc begins half a gap past
      // twelve o'clock and sweeps percent of 360 minus 1.5 gaps; with radius 50, stroke 10 (gap
      // about 12.73°) and 25 percent it starts near -83.6° and sweeps about 85.2°.
      canvas.drawArc(arcRect, gapAngle / 2 - 90, ((360 - gapAngle * 1.5f) * percent) / 100, false, paint);
    } else if (current > 0 && current >= max) {
      // Exact float equality: only a current equal to max keeps the normal colour, and anything
      // above max uses the over colour.
      if (current == max) {
        paint.setColor(foregroundColor);
      } else {
        paint.setColor(foregroundColorOver);
      }
      canvas.drawCircle(centerX, centerY, circleRadius, paint);
    }
  }

  /**
   * Returns the angle in degrees whose arc on the stroke's centre circle is one stroke long:
   * radius 50 and stroke 10 give 360 * 10 / (2π * 45), about 12.73.
   */
  public float computeGapAngle(int radius, int stroke) {
    //计算间隙角度
    //弧长公式 (stroke/2圆周长)/标准圆周长 = 弧度/ 360°
    double length = 2 * Math.PI * (radius - stroke / 2);
    return 360f * stroke / (float) length;
  }

  public float arcPointX(int radius, int stroke, float percent) {
    // Angle of the arc's end in math orientation, counter-clockwise from three o'clock, matching
    // the end drawn by onDraw; it reads the gapAngle field, so it agrees with onDraw only when the
    // radius and stroke passed in are the view's own.
    double digree = -(360 - gapAngle * 1.5f) * percent / 100 + 90 - gapAngle * 0.5f;
    double rad = Math.toRadians(digree);//三角函数的角度是弧度
    // Padding + stroke + (radius - stroke / 2) equals centerX, so this is the centre plus the
    // cosine offset; percent 0 with a 12.73° gap gives an angle of about 83.6°, just right of the
    // top.
    double x = getPaddingLeft() + stroke + (radius - stroke / 2) * (Math.cos(rad) + 1);
    float resultX = (float) (x);
    return resultX;
  }

  public float arcPointY(int radius, int stroke, float percent) {
    double digree = -(360 - gapAngle * 1.5f) * percent / 100 + 90 - gapAngle * 0.5f;
    double rad = Math.toRadians(digree);
    // The sine is subtracted because screen y grows downward.
    double y = getPaddingTop() + stroke + (radius - stroke / 2) * (1 - Math.sin(rad));
    float resultY = (float) (y);
    return resultY;
  }

  /**
   * postInvalidate may be called from any thread, so data can be set off the UI thread.
   */
  public void setData(float max, float current) {
    this.max = max;
    this.current = current;
    postInvalidate();
  }

  public int getBackgroundColor() {
    return backgroundColor;
  }

  @Override
  public void setBackgroundColor(int barSurfaceColor) {
    this.backgroundColor = barSurfaceColor;
  }

  public int getForegroundColor() {
    return foregroundColor;
  }

  public void setForegroundColor(int barTextProgressColor) {

    this.foregroundColor = barTextProgressColor;
  }

  public int getForegroundColorOver() {
    return foregroundColorOver;
  }

  public void setForegroundColorOver(int barProgressTextPaceColor) {
    this.foregroundColorOver = barProgressTextPaceColor;
  }

  public int getRadius() {
    return radius;
  }

  public void setRadius(int radius) {

    this.radius = radius;
    // The geometry follows the new radius at once, but the measured size changes only after a new
    // layout pass.
    updateGeometry();
  }

  public int getRadiusSrc() {
    return radiusSrc;
  }

  public void setRadiusSrc(int radiusSrc) {
    // Only stores the id; radius is not read again from it.
    this.radiusSrc = radiusSrc;
  }

  public int getStroke() {
    return stroke;
  }

  public void setStroke(int stroke) {
    this.stroke = stroke;
    updateGeometry();
  }

  public float getMax() {
    return max;
  }

  public void setMax(float max) {
    // Unlike setData, setMax and setCurrent do not redraw.
    this.max = max;
  }

  public float getCurrent() {
    return current;
  }

  public void setCurrent(float current) {
    this.current = current;
  }

  public int getStrokeSrc() {
    return strokeSrc;
  }

  public void setStrokeSrc(int strokeSrc) {
    this.strokeSrc = strokeSrc;
  }
}
