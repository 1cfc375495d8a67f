/*
 * Draws a month or single-week calendar grid as a custom View, with a coloured weekday header row,
 * day numbers, a filled circle behind the selected day and a small dot under days whose yyyy-MM-dd
 * text appears in a record string. resetGrid turns an anchor date into a Sunday-aligned first cell
 * and a cell count. onMeasure sizes the view from that count, and onDraw walks the cells.
 * Horizontal flings page by month or week, and taps select a day from the registration date
 * through the current day. The public setters go through refresh, which rebuilds the grid,
 * requests layout when asked and notifies the listener.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.util.DateUtil;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Description: 伸缩日历
 */
public class ExpandCalendarView extends View {

    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String TAG = ExpandCalendarView.class.getSimpleName();

    /**
     * Minimum horizontal travel in pixels, and minimum horizontal speed as GestureDetector reports
     * it, that onFling needs before paging.
     */
    public static final int SWIPE_DISTANCE_THRESHOLD = 120;
    public static final int SWIPE_VELOCITY_THRESHOLD = 200;
    public static final int DAYS_PER_WEEK = 7;

    private Context context;
    private Resources resources;
    /**
     * Despite its name, this is the anchor date of the shown grid: resetGrid overwrites it and
     * month or week paging moves it, so it often differs from the current date.
     */
    private Calendar today;
    private Calendar selectedCalendar;//选择的日期
    /**
     * Date of the first cell; resetGrid always moves it back to the Sunday (DAY_OF_WEEK 1) on or
     * before the first of the month or the anchor day.
     */
    private Calendar gridStart;
    /**
     * Number of day cells: 7 when collapsed, otherwise whole weeks covering the anchor month, so
     * it is always a multiple of 7.
     */
    private int visibleDays;
    private boolean expanded = true;
    private String registerDateText;
    /**
     * Any string containing yyyy-MM-dd dates; hasRecord only checks whether a day's text occurs in
     * it as a substring.
     */
    private String recordDateTexts;
    private GestureDetector gestureDetector;
    private CalendarStyle style;
    private ExpandCalendarListener listener;

    public ExpandCalendarView(Context context) {
        super(context);
        init(context);
    }

    public ExpandCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpandCalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context c) {
        // Created before the isInEditMode check, so onTouchEvent has a detector in every mode;
        // dates, resources and style are only set up at run time.
        gestureDetector = new GestureDetector(c, new CalendarGestureListener());
        if (!isInEditMode()) {
            context = c;
            resources = context.getResources();
            initDates();
            style = new CalendarStyle();
            initStyle();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        // Gestures are offered to the detector first; View's own click handling runs only when the
        // detector does not consume the event.
        return gestureDetector.onTouchEvent(evt) || super.onTouchEvent(evt);
    }

    /**
     * 系统之保存日期年月日，本日历使用当前日期所在月份数据
     */
    private void initDates() {
        // Formatting the current time as yyyy-MM-dd and parsing it back drops the time of day, so
        // the selection starts at midnight of the current day in the default time zone. The
        // registration date starts as that same day, so until setRegisterDateText is called no
        // earlier day can be picked.
        today = Calendar.getInstance();
        selectedCalendar = (Calendar) today.clone();
        selectedCalendar.setTime(parseDate(formatDate(System.currentTimeMillis())));
        registerDateText = DateUtil.toDateText(selectedCalendar.getTimeInMillis());
        resetGrid(selectedCalendar.getTime());
    }

    private void resetGrid(Date date) {
        // The anchor becomes the given date, and the grid is always rebuilt from it in the current
        // expanded state.
        today.setTime(date);
        gridStart = (Calendar) today.clone();
        int startOffset;
        if (expanded) {//展开状态，显示整个月
            int firstIndex;
            int maxDateOfMonth = gridStart.getActualMaximum(Calendar.DAY_OF_MONTH);//最后一天

            gridStart.set(Calendar.DAY_OF_MONTH, maxDateOfMonth);//设置为这个月的最后一天
            // Trailing cells after the last day up to Saturday; e.g. a 30-day month ending on a
            // Thursday (DAY_OF_WEEK 5) gives 7 - 5 = 2.
            firstIndex = DAYS_PER_WEEK - gridStart.get(Calendar.DAY_OF_WEEK);

            gridStart.set(Calendar.DAY_OF_MONTH, 1);//设置为这个月的第一天
            // Negative count of leading cells back to Sunday; with the first on a Wednesday (4) it
            // is -3, so visibleDays = 30 + 3 + 2 = 35, which is five full weeks.
            startOffset = 1 - gridStart.get(Calendar.DAY_OF_WEEK);
            visibleDays = maxDateOfMonth - startOffset + firstIndex;
        } else {//显示一行
            // Collapsed mode keeps only the week containing the anchor, starting at its Sunday.
            startOffset = 1 - gridStart.get(Calendar.DAY_OF_WEEK);
            visibleDays = DAYS_PER_WEEK;
        }
        // Moves from the first of the month, or from the anchor day, back to the Sunday that opens
        // the first row.
        gridStart.add(Calendar.DATE, startOffset);
    }

    private void initStyle() {
        // Clickable, so View.onTouchEvent, the fallback in onTouchEvent, handles presses the
        // detector leaves.
        setClickable(true);
        // Row height and text size come from resources here; the derived fallbacks in computeSizes
        // apply only when these resolve to zero.
        style.rowHeight = resources.getDimensionPixelOffset(R.dimen.dimen_44);
        style.textSize = resources.getDimensionPixelOffset(R.dimen.text_size_2);
        style.accentColor = resources.getColor(R.color.green_2);
        style.dimmedColor = resources.getColor(R.color.gray_4);
        // onDraw places label i in column i of the seven-column grid.
        style.weekdayLabels = resources.getStringArray(R.array.alarm_cycle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Padding and width must be in the style before prepare, which derives the column width,
        // paints and text offset from them.
        style.paddingLeft = getPaddingLeft();
        style.paddingRight = getPaddingRight();
        style.viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        style.prepare();
        // One header row plus one row per week, by integer division: 35 cells give 6 rows and the
        // collapsed 7 give 2, so with a 100 px row the view is 600 or 200 px tall.
        style.viewHeight = (int) (style.rowHeight * (visibleDays / DAYS_PER_WEEK + 1));

        int widthSpec = View.MeasureSpec.makeMeasureSpec(style.viewWidth, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(style.viewHeight, View.MeasureSpec.EXACTLY);
        setMeasuredDimension(widthSpec, heightSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.d(TAG, "onDraw");
        // Text baseline inside a row: half of the row height plus the text offset, which puts the
        // glyphs near the vertical centre; e.g. row 100 and offset 28 give 64.
        float half = style.rowHeight + style.textOffset;
        half = half * 0.5f;
        style.circlePaint.setColor(style.accentColor);
        // The header band spans the full width in the accent colour, and the white header paint
        // then draws the labels on it.
        canvas.drawRect(0, 0, style.viewWidth, style.rowHeight, style.circlePaint);

        for (int i = 0; i < style.weekdayLabels.length; i++) {
            // Left gap that centres the label in its column; e.g. a column of 97.6 and a label 30
            // wide give 33.8.
            float width = (style.columnWidth - style.headerPaint.measureText(style.weekdayLabels[i])) / 2.0f;
            float startX = i * style.columnWidth + width + style.paddingLeft;
            String text = style.weekdayLabels[i];
            canvas.drawText(text, startX, half, style.headerPaint);
        }

        for (int k = 0; k < visibleDays; k++) {
            // Each cell's date is gridStart plus k days, so cell k lands at column k % 7 and row k
            // / 7 below the header.
            Calendar calendar = (Calendar) gridStart.clone();
            calendar.add(Calendar.DATE, k);
            int textColor;
            // The order of the checks matters. A day outside the anchor's month is dimmed even
            // when selected, and only an in-month selected day gets the circle, drawn before its
            // number so the white text stays on top.
            if (!isSameMonth(calendar)) {
                textColor = style.dimmedColor;
            } else if (!isSameDay(calendar)) {
                textColor = style.dayColor;
            } else {
                textColor = style.selectedTextColor;
                drawSelectedCircle(canvas, k);
            }
            drawDay(canvas, k, calendar, textColor);
            // The record dot is drawn after the number, near the bottom of the cell, for any
            // visible day including dimmed ones.
            if (hasRecord(calendar.getTimeInMillis())) {
                drawRecordMark(canvas, k);
            }
        }
    }

    /**
     * 绘制每日
     */
    private void drawDay(Canvas canvas, int i, Calendar day, int color) {
        // getColumn and getRow are 1-based. One is subtracted from the column to reach its left
        // edge, while the row is used as is, so row 1 falls just below the header band. Example
        // with no padding: cell 8 is column 2, row 2; with column width 100, row height 100 and
        // offset 28, the number is centred in x 100 to 200 with its baseline at 200 + 64 = 264.
        String dayString = String.valueOf(day.get(Calendar.DATE));
        int c = getColumn(i);
        int r = getRow(i);
        style.dayPaint.setColor(color);
        float xOffset = (c - 1) * style.columnWidth;
        float width = (style.columnWidth - style.dayPaint.measureText(dayString)) / 2.0f;
        float y = style.rowHeight + style.textOffset;
        float startX = xOffset + width + style.paddingLeft;
        float startY = r * style.rowHeight + 0.5f * y;
        canvas.drawText(dayString, startX, startY, style.dayPaint);
    }

    /**
     * 绘制选择日
     */
    private void drawSelectedCircle(Canvas canvas, int i) {
        // The circle is centred on the middle of the cell's column and on the text baseline raised
        // by half the radius; the radius grows with the text offset, e.g. offset 28 gives 28 / 1.2
        // + 0.5 ≈ 23.8.
        int column = getColumn(i);
        int row = getRow(i);
        style.circlePaint.setColor(style.accentColor);
        float half = style.rowHeight + style.textOffset;
        float y = row * style.rowHeight + 0.5f * half;
        float x = (column - 1) * style.columnWidth + style.paddingLeft + style.columnWidth / 2.0f;
        float radio = style.textOffset / 1.2f + 0.5f;
        canvas.drawCircle(x, y - 0.5f * radio, radio, style.circlePaint);
    }

    /**
     * 绘制记录圆点
     */
    private void drawRecordMark(Canvas canvas, int i) {
        int column = getColumn(i);
        int row = getRow(i);
        style.circlePaint.setColor(style.accentColor);
        // (row + 1) * rowHeight is the bottom edge of the 1-based row; the dot sits 1.5 radii
        // above it, with a radius of a fifth of the text offset, e.g. 5.6 px at offset 28.
        float y = (row + 1) * style.rowHeight;
        float x = (column - 1) * style.columnWidth + style.paddingLeft + style.columnWidth / 2.0f;
        float r = 0.2f * style.textOffset;
        canvas.drawCircle(x, y - 1.5f * r, r, style.circlePaint);
    }

    private int getColumn(int index) {
        // 1-based column: index 0 maps to 1 and index 13 to 7.
        return index % DAYS_PER_WEEK + 1;
    }

    private int getRow(int index) {
        // 1-based row counted from the header, so the first week is row 1 and the header occupies
        // row 0.
        return index / DAYS_PER_WEEK + 1;
    }

    private boolean isSameMonth(Calendar day) {
        // Compares only the month field against the anchor, not the year.
        return day.get(Calendar.MONTH) == today.get(Calendar.MONTH);
    }

    /**
     * Formats in the default time zone and locale; parseDate and the string date comparisons both
     * rely on this exact yyyy-MM-dd layout.
     */
    private String formatDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN, Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return sdf.format(calendar.getTime());
    }

    private Date parseDate(String stringDate) {
        // Returns null when the text does not parse; the callers here pass text produced by
        // formatDate.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN, Locale.getDefault());
        Date date = null;
        try {
            date = sdf.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 是否为选择的日期
     */
    private boolean isSameDay(Calendar day) {
        // All three fields must match. The non-short-circuit & reads every field and gives the
        // same result as &&.
        return selectedCalendar.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                & selectedCalendar.get(Calendar.MONTH) == day.get(Calendar.MONTH)
                & selectedCalendar.get(Calendar.DATE) == day.get(Calendar.DATE);

    }

    /**
     * 是否有记录
     */
    public boolean hasRecord(long time) {
        // Plain substring test: the day counts as recorded when its yyyy-MM-dd text appears
        // anywhere in recordDateTexts; null means no records.
        return recordDateTexts != null && recordDateTexts.contains(formatDate(time));
    }

    private Calendar getCalendarAt(float x, float y) {
        Calendar calendar = null;
        // Taps in the header band yield null. The row is zero-based below the header and the
        // column is 1-based, so the index is row * 7 + column - 1. E.g. y 250 and x 150, with row
        // height and column width 100 and no padding, give row 1, column 2 and index 8.
        if (y > style.rowHeight) {
            int row = (int) Math.floor(y / style.rowHeight) - 1;
            int column = (int) (Math.floor((x - style.paddingLeft) / style.columnWidth) + 1);
            int selectedIndex = row * DAYS_PER_WEEK + column - 1;
            Log.d(TAG, "selectedIndex:" + selectedIndex);
            calendar = Calendar.getInstance();
            calendar.setTime(gridStart.getTime());
            calendar.add(Calendar.DATE, selectedIndex);
        }
        return calendar;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SaveState saveState = new SaveState(superState);
        saveState.expanded = isExpand();
        saveState.registerDateText = getRegisterDateText();
        saveState.selectedCalendar = getSelectedCalendar();
        saveState.recordDateTexts = getRecordDateTexts();
        return saveState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Restores expansion first so later grid rebuilds use the saved mode, then the
        // registration date, the selection and the record text, each through its public setter, so
        // listeners may fire as on a user change.
        SaveState saveState = (SaveState) state;
        super.onRestoreInstanceState(saveState.getSuperState());
        setIsExpand(saveState.expanded);
        setRegisterDateText(saveState.registerDateText);
        setSelectedCalendar(saveState.selectedCalendar.getTime());
        setRecordDateTexts(saveState.recordDateTexts);
    }

    public Calendar getSelectedCalendar() {
        return selectedCalendar;
    }

    public void setSelectedCalendar(Date newDate) {
        if (newDate != null) {
            // Compared as day strings, so a new time on the same day changes nothing and fires no
            // callback.
            boolean need = !formatDate(selectedCalendar.getTimeInMillis()).equals(formatDate(newDate.getTime()));
            if (need) {
                selectedCalendar.setTime(newDate);
                // The grid re-anchors on the new day. The month check runs before refresh, against
                // the old anchor, so relayout and onGridChanged happen only when the new day lies
                // outside the month previously shown.
                refresh(selectedCalendar.getTime(), !isSameMonth(selectedCalendar));
                if (listener != null) {
                    listener.onDateSelected(selectedCalendar.getTime(), hasRecord(newDate.getTime()));
                }
            }
        }
    }

    public boolean isExpand() {
        return expanded;
    }

    public void setIsExpand(boolean newState) {
        // Only a real change rebuilds; the row count differs between modes, so refresh is asked
        // for a relayout, and then the listener hears the new state.
        if (expanded != newState) {
            expanded = newState;
            refresh(today.getTime(), true);
            if (listener != null) {
                listener.onExpandChanged(newState);
            }
        }
    }

    public String getRecordDateTexts() {
        return recordDateTexts;
    }

    public void setRecordDateTexts(String dateTexts) {
        // Only the dots change, so the grid is redrawn without a relayout.
        recordDateTexts = dateTexts;
        refresh(today.getTime(), false);
    }

    public String getRegisterDateText() {
        return registerDateText;
    }

    public void setRegisterDateText(String date) {
        registerDateText = date;
        // If the current selection is now earlier than the registration date, the selection jumps
        // to the current day, which also notifies the listener.
        if (isBeforeRegister(selectedCalendar.getTime())) {
            selectToday();
        }
    }

    public ExpandCalendarListener getExpandCalendarListener() {
        return listener;
    }

    public void setExpandCalendarListener(ExpandCalendarListener expandCalendarListener) {
        listener = expandCalendarListener;
    }

    public void nextMonth() {
        // Moves the anchor by a month and asks for a relayout, since the number of weeks can
        // differ; the selection is left unchanged.
        today.add(Calendar.MONTH, 1);//下个月
        refresh(today.getTime(), true);
    }

    public void previousMonth() {
        today.add(Calendar.MONTH, -1);
        refresh(today.getTime(), true);
    }

    private void nextWeek() {
        // Adding seven to DAY_OF_WEEK moves the anchor forward a full week; the grid stays at 7
        // cells, so no relayout is requested.
        today.add(Calendar.DAY_OF_WEEK, DAYS_PER_WEEK);//下个星期
        refresh(today.getTime(), false);
    }

    private void previousWeek() {
        today.add(Calendar.DAY_OF_WEEK, -DAYS_PER_WEEK);
        refresh(today.getTime(), false);
    }

    /*选择本日*/
    public void selectToday() {
        // Unlike setSelectedCalendar, this always refreshes and always calls onDateSelected, even
        // when the current day is already selected; the record flag is checked for the current
        // time.
        boolean need = !DateUtil.isToday(selectedCalendar.getTimeInMillis());
        if (need) {
            selectedCalendar.setTime(parseDate(formatDate(System.currentTimeMillis())));
        }
        refresh(selectedCalendar.getTime(), !isSameMonth(selectedCalendar));
        if (listener != null) {
            listener.onDateSelected(selectedCalendar.getTime(), hasRecord(System.currentTimeMillis()));
        }
    }

    private void refresh(Date newDate, boolean changeGrid) {
        // The grid is always rebuilt and redrawn; requestLayout and onGridChanged run only when
        // changeGrid is set, which callers pass when the shown month or the mode changes.
        resetGrid(newDate);
        if (changeGrid) {
            requestLayout();
            if (listener != null) {
                listener.onGridChanged(newDate);
            }
        }
        invalidate();
    }

    private boolean isBeforeRegister(Date newDate) {
        // yyyy-MM-dd strings sort in date order, so a string comparison tells whether the day is
        // earlier than the registration day, ignoring the time of day.
        int compare = formatDate(newDate.getTime()).compareTo(formatDate(DateUtil.parseDateText(registerDateText)));
        if (compare < 0) {
            return true;
        }
        return false;
    }

    private boolean isAfterToday(Date newDate) {
        // Same string comparison against the current day; true only for strictly later days.
        int compare = formatDate(newDate.getTime()).compareTo(formatDate(System.currentTimeMillis()));
        if (compare > 0) {
            return true;
        }
        return false;
    }

    public Date getSelectedDate() {
        return getSelectedCalendar().getTime();
    }

    /**
     * onGridChanged fires when refresh rebuilds with a relayout, onExpandChanged on a real mode
     * switch, and onDateSelected with whether that day has a record.
     */
    public interface ExpandCalendarListener {

        void onGridChanged(Date visibleDate);

        void onExpandChanged(boolean isExpand);

        void onDateSelected(Date selectedDate, boolean isRecord);

    }

    /**
     * Carries the view state across recreation; the Parcel constructor must read fields in the
     * same order writeToParcel writes them.
     */
    static class SaveState extends BaseSavedState {

        public static final Parcelable.Creator<SaveState> CREATOR = new SaveStateCreator();

        boolean expanded;

        String registerDateText;

        Calendar selectedCalendar;

        String recordDateTexts;
        public SaveState(Parcelable superState){
            super(superState);
        }

        public SaveState(Parcel in){
            super(in);
            // Written with writeValue as a boxed Boolean, so it is read back with readValue and
            // unboxed; a null class loader suffices for this platform type.
            expanded = (Boolean) in.readValue(null);
            registerDateText = in.readString();
            selectedCalendar = (Calendar) in.readSerializable();
            recordDateTexts = in.readString();
        }
        @Override
        public void writeToParcel(Parcel out,int flags){
            super.writeToParcel(out, flags);
            out.writeValue(expanded);
            out.writeString(registerDateText);
            // The Calendar travels as a Serializable, so onRestoreInstanceState receives a
            // deserialized copy, not the live selection.
            out.writeSerializable(selectedCalendar);
            out.writeString(recordDateTexts);
        }
    }

    private class CalendarGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            // Either event can be null, in which case the fling is ignored.
            boolean validity = e1 != null && e2 != null;
            if (validity) {
                int diffX1 = (int) e1.getX();
                int diffX2 = (int) e2.getX();
                // A leftward swipe of more than 120 px at a horizontal speed above 200 pages
                // forward; e.g. a move from x 400 to x 250 travels 150 and qualifies. Only
                // horizontal travel is checked.
                if (diffX1 - diffX2 > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (expanded) {
                        nextMonth();
                    } else {
                        nextWeek();
                    }
                    result = true;
                } else if (diffX2 - diffX1 > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (expanded) {
                        previousMonth();
                    } else {
                        previousWeek();
                    }
                    result = true;
                }
            }
            return result;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            boolean result = false;
            boolean validityX = e != null;
            // Taps on the header band, at or above the row height, are ignored.
            boolean validityY = validityX && !(e.getY() <= style.rowHeight);
            if (validityX && validityY) {
                Calendar selectedDay = getCalendarAt(e.getX(), e.getY());
                Date selectedDate = selectedDay.getTime();
                if (isBeforeRegister(selectedDate)) {//注册日期不可点
                    ToastUtil.showToast(R.string.slim_record_before_regist_date);
                } else if (isAfterToday(selectedDate)) {//今日之后不可点
                    ToastUtil.showToast(R.string.slim_record_after_today);
                } else {
                    // Only days from the registration date through the current day reach here;
                    // setSelectedCalendar then re-anchors and notifies.
                    setSelectedCalendar(selectedDate);
                    result = true;
                }
            }
            return result;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            // Returning true for a press below the header makes onTouchEvent claim the gesture, so
            // its later events reach the detector. A header press returns the default false and
            // falls through to View.onTouchEvent.
            if (event == null) {
                return false;
            } else {
                if (event.getY() > style.rowHeight) {
                    return true;
                } else {
                    return super.onDown(event);//headColumn观察事件
                }
            }
        }
    }

    /**
     * Sizes, colours and paints shared by measuring and drawing; prepare runs on every measure,
     * after the width and padding are set.
     */
    private class CalendarStyle {
        public Paint headerPaint;
        public Paint dayPaint;
        public Paint circlePaint;
        public int viewWidth;
        public int viewHeight;
        public String[] weekdayLabels;
        public float columnWidth;
        public float rowHeight;
        public int paddingLeft;
        public int paddingRight;
        private int accentColor;
        private int headerColor = Color.WHITE;
        private int dayColor = Color.BLACK;
        private float textSize;
        private float textOffset;
        private int selectedTextColor = Color.WHITE;
        private int dimmedColor;

        /**
         * Order matters: computeSizes may set the text size the paints use, and the text offset is
         * read from the day paint's font metrics.
         */
        public void prepare() {
            computeSizes();
            createPaints();
            computeTextOffset();
        }

        public void computeSizes() {
            float colWidth = viewWidth - paddingRight - paddingLeft;
            // The inner width is split into seven columns, plus 0.5; e.g. width 720 with 20 px
            // padding on each side gives 680 / 7 + 0.5 ≈ 97.6.
            columnWidth = (float) (colWidth * 1.0 / DAYS_PER_WEEK + 0.5);
            // Fallbacks for zero values: the row height becomes half a column, and the text size
            // 35% of the row.
            if (rowHeight == 0) {
                rowHeight = columnWidth * 0.5f;
            }
            if (textSize == 0) {
                textSize = rowHeight * 0.35f;
            }
        }

        /**
         * New paints are made on every measure, so colours set on them earlier return to these
         * defaults; onDraw sets the colours it needs before each use.
         */
        public void createPaints() {
            headerPaint = new Paint();
            headerPaint.setColor(headerColor);
            headerPaint.setAntiAlias(true);
            headerPaint.setTextSize(textSize);
            headerPaint.setTypeface(Typeface.DEFAULT_BOLD);

            dayPaint = new Paint();
            dayPaint.setColor(dayColor);
            dayPaint.setAntiAlias(true);
            dayPaint.setTextSize(textSize);
            dayPaint.setTypeface(Typeface.DEFAULT_BOLD);

            circlePaint = new Paint();
            circlePaint.setAntiAlias(true);
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setColor(accentColor);
        }

        private void computeTextOffset() {
            Paint.FontMetrics cellTextMetrics = dayPaint.getFontMetrics();
            // Ascent is negative, so this adds two thirds of the text height above the baseline to
            // the descent; e.g. ascent -30 and descent 8 give 28.
            textOffset = cellTextMetrics.descent - cellTextMetrics.ascent * 2.0f / 3.0f;
        }

    }
	
}
