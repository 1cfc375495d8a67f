/*
 * Builds a one-row calendar header of seven cells, each drawing one weekday name centered in it.
 * On every measure pass, onMeasure takes the width the parent offers, derives the cell width and
 * calls updateHeaderView. That method replaces the old cells with seven new DateHeaderCellView
 * children, ordered as getWeekDay gives them for iFirstDayOfWeek. Each cell is an inner class, so
 * it reads the outer rectDx, rectDy and debug fields when it draws. Week names come from a string
 * array resource indexed by weekday number.
 */
package com.syviza.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.cyvofen.android.slimcoach.R;

/**
 * 日历表头，一行显示各星期名称的单元格
 * 
 */
public class DateHeaderView extends LinearLayout {
	private static final String TAG = "DateHeaderView";
	private int headerWidth = 0;
	private int headerHeight = 50;
	private int cellWidth = 0;
	/**
	 * getWeekDay handles only 1 and 2; any other value makes every cell -1, and those cells throw
	 * when drawn. A change shows at the next updateHeaderView, which the next measure pass runs.
	 */
	private int iFirstDayOfWeek = 1;// 1=SUNDAY 2=MONDAY
	/**
	 * Both offsets shrink each cell's drawing rectangle on every side through RectF.inset;
	 * negative values grow it.
	 */
	private int rectDx = 0;// 日期字符显示类的位移，用于调试
	private int rectDy = 0;// 日期字符显示类的位移，用于调试
	private boolean debug = false;
	
	Context context;
	
	public DateHeaderView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public DateHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	public void init() {
		// The row fills the parent's width, while its height wraps the fixed-height cells laid
		// side by side.
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		this.setOrientation(LinearLayout.HORIZONTAL);
	}
	
	private void initWithByWindow() {
		WindowManager wm = ((Activity)context).getWindowManager();
		Display display = wm.getDefaultDisplay();
		headerWidth = display.getWidth();
		cellWidth = headerWidth / 8 + 1;
		updateHeaderView();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * 根据父级给出的宽度计算单元格宽度并刷新表头
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		if (debug) {
			Log.i(TAG, "onMeasure: widthSpecSize=" + widthSpecSize
					+ ", widthSpecMode=" + widthSpecMode + ", heightSpecMode="
					+ heightSpecMode + ", heightSpecSize=" + heightSpecSize);
		}

		headerWidth = widthSpecSize;
		// Adding 1 after the integer division makes the seven cells cover at least the whole
		// width: a width of 720 gives 103 per cell, 721 in all.
		cellWidth = headerWidth / 7 + 1;

		// Cells are rebuilt before super.onMeasure, so the new children with the new width are the
		// ones measured in this pass.
		updateHeaderView();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public int getRectDx() {
		return rectDx;
	}

	public void setRectDx(int rectDx) {
		this.rectDx = rectDx;
	}

	public int getRectDy() {
		return rectDy;
	}

	public void setRectDy(int rectDy) {
		this.rectDy = rectDy;
	}

	public void updateHeaderView() {
		try {
			// 刷新
			removeAllViews();
			for (int index = 0; index < 7; index++) {
				int iWeekDay = getWeekDay(index, iFirstDayOfWeek);
				if (debug) {
					Log.d(TAG, " index= " + index + ", iWeekDay= " + iWeekDay + ", cellWidth= " + cellWidth + ", headerWidth=" + headerWidth);
				}

				DateHeaderCellView view = new DateHeaderCellView(context, cellWidth, headerHeight,iWeekDay);
				addView(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 绘制表头单元格
	 * 
	 * 
	 */
	public class DateHeaderCellView extends View {
		public int Calendar_WeekBgColor = 0;
		public int Calendar_WeekFontColor = 0;
		public String[] weekNames = null;

		// 绘制资源
		private Paint pt = new Paint();
		private RectF rect = new RectF();

		private final int fTextSize = 22;
		private int iWeekDay = -1;

		/**
		 * Leaves iWeekDay at -1, so setData must be called with 1 to 7 before the cell draws, or
		 * drawDayHeader throws.
		 */
		public DateHeaderCellView(Context context, int iWidth, int iHeight) {
			super(context);
			init(context);

			this.setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight));
		}

		/**
		 * 在只知道当前位置星期的绘制对象
		 * 
		 * @param context
		 * @param iWidth
		 * @param iHeight
		 * @param iWeekDay
		 */
		public DateHeaderCellView(Context context, int iWidth, int iHeight, int iWeekDay) {
			super(context);
			init(context);

			this.setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight));
			this.iWeekDay = iWeekDay;
		}

		public void init(Context c) {
			Resources res = c.getResources();
			Calendar_WeekBgColor = res.getColor(R.color.transparent);
			Calendar_WeekFontColor = res.getColor(R.color.calendar_week_FontColor);
			
			weekNames = c.getResources().getStringArray(R.array.date_week_names);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			rect.set(0, 0, this.getWidth(), this.getHeight());
			// The inset is symmetric, so it changes the background area but not the horizontal
			// center the text is placed on.
			rect.inset(rectDx, rectDy);
			drawDayHeader(canvas);
		}

		private void drawDayHeader(Canvas c) {

			/*---- 固定显示星期的文字 ----*/
			pt.setColor(Calendar_WeekBgColor);
			c.drawRect(rect, pt);

			pt.setTypeface(null);
			pt.setTextSize(fTextSize);
			pt.setAntiAlias(true);
			pt.setFakeBoldText(true);
			pt.setColor(Calendar_WeekFontColor);

			int iXPos = 0;
			int iYPos = 0;
			// Guards the array read below: names are indexed by weekday number 1 to 7, so the
			// array needs at least eight entries, and index 0 is never read here.
			if (iWeekDay < 1 || iWeekDay > 7) {
				throw new IllegalArgumentException("illegal iWeekDay= "
						+ iWeekDay);
			}
			String sDayName = weekNames[iWeekDay];
			if (debug) {
				Log.i(TAG, "draw iWeekDay = " + iWeekDay + ", sDayName: "
						+ sDayName);
			}

			// Centers horizontally: rect.left plus half the rectangle width minus half the
			// measured text width. A 100-wide cell with 40-wide text gives x = 30.
			iXPos = (int) rect.left + (int) rect.width() / 2 - (int) pt.measureText(sDayName) / 2;
			// Centers the text block (ascent plus descent) vertically in the full view height,
			// then raises the baseline by the font's bottom metric.
			iYPos = (int) (getHeight() - (getHeight() - getTextHeight()) / 2 - pt.getFontMetrics().bottom);
			c.drawText(sDayName, iXPos, iYPos, pt);
		}

		// ---------------------------------------
		// 文本信息工具
		// ---------------------------------------

		private int getTextHeight() {
			// Ascent is negative in Paint coordinates, so negating it and adding descent gives the
			// full text height at the current size.
			return (int) (-pt.ascent() + pt.descent());
		}

		public void setData(int iWeekDay) {
			this.iWeekDay = iWeekDay;
		}
	}

	public int getHeaderWidth() {
		return headerWidth;
	}

	public void setHeaderWidth(int headerWidth) {
		// Rebuilds the cells with the current cellWidth, which the next measure pass recomputes
		// from the parent's width.
		this.headerWidth = headerWidth;
		updateHeaderView();
	}

	public int getHeaderHeight() {
		return headerHeight;
	}

	public int getCellWidth() {
		return cellWidth;
	}

	public void setCellWidth(int cellWidth) {
		this.cellWidth = cellWidth;
	}

	public int getiFirstDayOfWeek() {
		return iFirstDayOfWeek;
	}

	public void setiFirstDayOfWeek(int iFirstDayOfWeek) {
		this.iFirstDayOfWeek = iFirstDayOfWeek;
	}

	public void setHeaderHeight(int headerHeight) {
		this.headerHeight = headerHeight;
		updateHeaderView();
	}

	/**
	 * Maps a column index 0 to 6 to a weekday number 1 to 7. Monday first: index 0 gives 2, index
	 * 5 gives 7, and index 6 gives 8, which wraps to 1, so Sunday ends the row. Sunday first:
	 * index plus 1, which never exceeds 7.
	 */
	public int getWeekDay(int index, int iFirstDayOfWeek) {
		int iWeekDay = -1;
		if (iFirstDayOfWeek == 2) {
			iWeekDay = index + 2;
			if (iWeekDay > 7) {
				iWeekDay = 1;
			}
		}
		if (iFirstDayOfWeek == 1) {
			iWeekDay = index + 1;
			if (iWeekDay > 7) {
				iWeekDay = 1;
			}
		}
		return iWeekDay;
	}

}
