/*
 * Draws a Sunday-first month grid of six seven-day rows as a custom Android view and turns taps
 * into a selected day or day range. onDraw recomputes the 42 day numbers for the month of curDate
 * through calculateDate, then paints the range highlight, per-cell backgrounds, day numbers and
 * coloured dots. It uses the geometry and paints that the inner Surface prepares on layout. On
 * ACTION_DOWN a touch is mapped to a cell index and a full date, and ACTION_UP commits that date
 * to the selection and notifies the listener. One shared Calendar instance is reset before each
 * use, and the touch path relies on the index bounds left by the latest draw.
 */
package com.galdefen.Common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.galdefen.suzhou.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarView extends View implements View.OnTouchListener {
    private static final String TAG = "anCalendar";

    /**
     * Day-of-month numbers for the 42 cells in row-major order; cells before curStartIndex belong
     * to the previous month and cells from curEndIndex on to the next, so the same number can
     * appear twice.
     */
    private int[] date = new int[42];//日历天数

    /**
     * Captured once in init and not updated by any code here; the today colour and the
     * exact-instant checks in onDraw compare against it.
     */
    private Date today;
    /**
     * Any instant within the month works, but its time of day is carried into every date derived
     * from it, including downDate and the cell dates.
     */
    private Date curDate;//日历显示的月期
    private Calendar calendar;

    private Date selectedStartDate;//起始选择日期
    private Date selectedEndDate;//结束选择日期
    /**
     * Set on ACTION_DOWN from the touched cell and kept after ACTION_UP.
     */
    private Date downDate;//Down事件日期
    private int downIndex;

    /**
     * Dates of cell 0 and cell 41, refreshed by calculateDate on each draw; the first plus a cell
     * index in days gives that cell's date.
     */
    private Date showFirstDate;
    private Date showLastDate;
    /**
     * Index of day 1 of the shown month, which is 1..7, and index of the first next-month cell;
     * isLastMonth and isNextMonth read these.
     */
    private int curStartIndex;
    private int curEndIndex;

    /**
     * With isSelectMore, says whether the next tap restarts the range (true) or extends it
     * (false).
     */
    private boolean completed = false;//完成一次选择

    /**
     * Controls start/end range selection by taps; it is separate from isMultiSelected, which only
     * changes highlighting.
     */
    private boolean isSelectMore = false;//多选/单选

    private Surface surface;

    private OnItemClickListener onItemClickListener;

    /**
     * When true, cells whose dates are in lstMultiDate get the selected background and the tapped
     * range is no longer highlighted.
     */
    public boolean isMultiSelected = false;

    /**
     * Dates marked with a red dot; entries must match the yyyy-MM-dd pattern formatted with the
     * default locale.
     */
    public List<String> lstDate = new ArrayList<>();

    /**
     * Dates painted with the selected background while isMultiSelected is true, using the same
     * string pattern.
     */
    public List<String> lstMultiDate = new ArrayList<>();

    /**
     * Dates marked with a blue dot; a date that is also in lstDate gets the red dot instead.
     */
    public List<String> lstDateBlue = new ArrayList<>();

    public void setMultiSelected(boolean anmultiSelected) {
        isMultiSelected = anmultiSelected;
    }

    /**
     * 重新刷新日历
     */
    public void RefreshCalendar() {
        // Needed after editing the public date lists, since the view does not watch them.
        invalidate();
    }

    /**
     * 获取当前日期
     */
    public Date GetCurrentDate() {
        return this.curDate;
    }

    /**
     * 设置选择的日期
     */
    public void SetSelectedDate(Date date) {
        // Both ends become the same day and curDate moves to it, so the grid jumps to that month;
        // completed is left unchanged.
        this.selectedEndDate = date;
        this.selectedStartDate = date;
        this.curDate = date;

        this.setOnTouchListener(this);
        invalidate();
    }


    public CalendarView(Context context) {
        super(context);
        init();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // One instant seeds today, both selection ends and curDate, so today starts selected and
        // the exact-instant comparisons match for it.
        today = new Date();
        selectedStartDate = today;
        selectedEndDate = today;
        curDate = today;

        calendar = Calendar.getInstance();
        calendar.setTime(curDate);

        surface = new Surface();
        // Surface's sizes and paints stay unset until onLayout calls its init.
        surface.density = this.getResources().getDisplayMetrics().density;

        this.setBackgroundColor(surface.bgColor);
        this.setOnTouchListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parent specs are ignored: width is the full screen width and height two fifths of the
        // screen height, e.g. 1920 px tall gives 768.
        surface.width = getResources().getDisplayMetrics().widthPixels;
        surface.height = getResources().getDisplayMetrics().heightPixels * 2 / 5;

        int measureWidth = MeasureSpec.makeMeasureSpec(surface.width,
                MeasureSpec.EXACTLY);
        int measureHeight = MeasureSpec.makeMeasureSpec(surface.height,
                MeasureSpec.EXACTLY);
        this.setMeasuredDimension(measureWidth, measureHeight);

        // With EXACTLY specs the base class records these same sizes.
        super.onMeasure(measureWidth, measureHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        Log.d(TAG, "[onLayout] changed:" + (changed ? "new size" : "not change")
                + " left:" + left + " top:" + top + " right:" + right + " bottom:"
                + bottom);
        // Surface.init derives all cell geometry and paints from the measured size, and onDraw
        // needs them; layout runs before the first draw.
        if (changed) {
            surface.init();
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.d(TAG, "onDraw");
        canvas.drawPath(surface.boxPath, surface.borderPaint);
        // Header baseline sits three quarters down the week-name row, and each name is centred in
        // its column by its measured width.
        float wh = surface.monthHeight + surface.weekHeight * 3 / 4;
        for (int n = 0; n < surface.weekText.length; n++) {
            float x = surface.cellWidth * n
                    + (surface.cellWidth - surface.weekPaint.measureText(surface.weekText[n])) / 2;
            canvas.drawText(surface.weekText[n], x, wh, surface.weekPaint);
        }

        // Must run before the steps below: it fills date, the start and end indexes and the first
        // and last shown dates that they read.
        calculateDate();
        drawDownOrSelectedBg(canvas);

        // Year and month are joined into a key so that the today colour is applied only when the
        // shown month is the current month.
        calendar.setTime(curDate);
        String selectYearMonth = calendar.get(Calendar.YEAR) + ""
                + calendar.get(Calendar.MONTH);

        calendar.setTime(today);
        String todayYearMonth = calendar.get(Calendar.YEAR) + ""
                + calendar.get(Calendar.MONTH);
        int todayIndex = -1;
        if (selectYearMonth.equals(todayYearMonth)) {
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Example: a month whose 1st is at index 3, with today the 15th, gives cell 17.
            todayIndex = curStartIndex + day - 1;
        }
        for (int i = 0; i < 42; i++) {
            int textColor = surface.textColor;
            // Previous and next month days use the grey border colour; today's red overrides it.
            if (isLastMonth(i)) {
                textColor = surface.borderColor;
            } else if (isNextMonth(i)) {
                textColor = surface.borderColor;
            }
            if (todayIndex != -1 && i == todayIndex) {
                textColor = surface.todayNumberColor;

            }

            //多选日期 hilight
            if (isMultiSelected) {
                // Cell date is cell 0's date plus i days, formatted to compare with the list
                // strings.
                if (lstMultiDate != null && lstMultiDate.size() > 0) {
                    Calendar calCurrent = Calendar.getInstance();
                    final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    calCurrent.setTime(showFirstDate);
                    calCurrent.add(Calendar.DAY_OF_YEAR, i);
                    Date cellDate = calCurrent.getTime();
                    if (lstMultiDate.contains(fmt.format(cellDate))) {
                        drawCellBg(canvas, i, surface.cellSelectedColor);
                    } else {
                        drawCellBg(canvas, i, surface.bgColor);
                    }
                } else {
                    drawCellBg(canvas, i, surface.bgColor);
                }
            }

            // The lists start out empty, not null, so this plain branch runs only after both are
            // set to null.
            if (lstDate == null && lstDateBlue == null) {
                drawCellText(canvas, i, date[i] + "", textColor);
            } else {
                Calendar calCurrent = Calendar.getInstance();
                final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                calCurrent.setTime(showFirstDate);
                calCurrent.add(Calendar.DAY_OF_YEAR, i);
                Date cellDate = calCurrent.getTime();
                // Red is checked first, so it wins for a date that is in both lists.
                if (lstDate != null && lstDate.contains(fmt.format(cellDate))) {
                    // Date.equals compares exact instants, so this matches only when the cell date
                    // carries today's time of day.
                    if (cellDate.equals(today)) {
                        drawCellTextWithRedDot(canvas, i, date[i] + "", surface.todayNumberColor);
                    } else {
                        drawCellTextWithRedDot(canvas, i, date[i] + "", textColor);
                    }
                } else if (lstDateBlue != null && lstDateBlue.contains(fmt.format(cellDate))) {
                    if (cellDate.equals(today)) {
                        drawCellTextWithBlueDot(canvas, i, date[i] + "", surface.todayNumberColor);
                    } else {
                        drawCellTextWithBlueDot(canvas, i, date[i] + "", textColor);
                    }
                } else {
                    if (cellDate.equals(today)) {
                        drawCellText(canvas, i, date[i] + "", surface.todayNumberColor);
                    } else {
                        drawCellText(canvas, i, date[i] + "", textColor);
                    }
                }
            }
        }
        // Grid lines are drawn again so that the cell backgrounds painted above do not cover them.
        canvas.drawPath(surface.boxPath, surface.borderPaint);

        super.onDraw(canvas);
    }

    /**
     * Example: a 30-day month whose 1st is a Wednesday, after a 31-day month, gives curStartIndex
     * 3, cells 0..2 = 29, 30, 31, cells 3..32 = 1..30, curEndIndex 33 and cells 33..41 = 1..9.
     */
    private void calculateDate() {
        calendar.setTime(curDate);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        // DAY_OF_WEEK runs from 1 (Sunday) to 7. Sunday is remapped to 8 so that after the
        // decrement the 1st lands in 1..7, and a month starting on Sunday begins on the second
        // row.
        int j = calendar.get(Calendar.DAY_OF_WEEK);
        Log.d(TAG, "day in week:" + j);
        if (j == 1) {
            j = 8;
        }
        j = j - 1;
        curStartIndex = j;
        date[j] = 1;

        if (j > 0) {
            // Day 0 makes the lenient Calendar roll back to the last day of the previous month.
            calendar.set(Calendar.DAY_OF_MONTH, 0);
            int preMonthMaxDay = calendar.get(Calendar.DAY_OF_MONTH);
            for (int k = j - 1; k >= 0; k--) {
                date[k] = preMonthMaxDay;
                preMonthMaxDay--;
            }

            // Leaves the calendar on cell 0's date for showFirstDate.
            calendar.set(Calendar.DAY_OF_MONTH, date[0]);
        }
        showFirstDate = calendar.getTime();

        calendar.setTime(curDate);
        calendar.add(Calendar.MONTH, 1);
        // Adding a month and then setting day 0 gives the last day of curDate's month.
        calendar.set(Calendar.DAY_OF_MONTH, 0);
        int monthMaxDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Day 1 is already at index j, so this fills days 2 through monthMaxDay.
        for (int k = 1; k < monthMaxDay; k++) {
            date[j + k] = k + 1;
        }

        // At most 7 + 31 = 38, so at least four next-month cells always follow.
        j += monthMaxDay;
        curEndIndex = j;
        int m = 1;
        for (int k = j; k < 42; k++) {
            date[k] = m;
            m++;
        }
        if (curEndIndex < 42) {
            // Calendar is on the month's last day; one more day moves it into the next month, so
            // date[41] is set there.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        calendar.set(Calendar.DAY_OF_MONTH, date[41]);
        showLastDate = calendar.getTime();
    }

    /**
     * Centres the text horizontally in its cell with the baseline three quarters down the row.
     * Example: index 9 is column 3, row 2, so the cell starts at 2 * cellWidth and at monthHeight
     * + weekHeight + cellHeight.
     */
    private void drawCellText(Canvas canvas, int index, String text, int textColor) {
        int x = getXByIndex(index);
        int y = getYByIndex(index);

        surface.datePaint.setColor(textColor);
        float lx = (x - 1) * surface.cellWidth
                + (surface.cellWidth - surface.datePaint.measureText(text)) / 2;
        float ly = y - 1;
        float h = surface.monthHeight + surface.weekHeight + ly
                * surface.cellHeight + surface.cellHeight * 3 / 4;
        canvas.drawText(text, lx, h, surface.datePaint);
    }

    /**
     * Places the text as drawCellText does and adds a red dot near the cell's top-right corner.
     */
    private void drawCellTextWithRedDot(Canvas canvas, int index, String text, int textColor) {
        int x = getXByIndex(index);
        int y = getYByIndex(index);

        surface.datePaint.setColor(textColor);

        // Dot radius comes from a dimension resource, already in pixels.
        float radius = this.getContext().getResources().getDimension(R.dimen.vn_calender_dot_width);

        float lx = (x - 1) * surface.cellWidth
                + (surface.cellWidth - surface.datePaint.measureText(text)) / 2;
        float ly = y - 1;
        float h = surface.monthHeight + surface.weekHeight + ly
                * surface.cellHeight + surface.cellHeight * 3 / 4;
        canvas.drawText(text, lx, h, surface.datePaint);

        Paint circlePaint = new Paint();
        circlePaint.setColor(Color.RED);
        // Centre sits two radii left of the cell's right edge and two radii below its top.
        canvas.drawCircle(x * surface.cellWidth - 2 * radius,
                surface.monthHeight + surface.weekHeight + ly * surface.cellHeight + 2 * radius,
                radius,
                circlePaint);
    }

    /**
     * Same as the red-dot variant, with a blue dot.
     */
    private void drawCellTextWithBlueDot(Canvas canvas, int index, String text, int textColor) {
        int x = getXByIndex(index);
        int y = getYByIndex(index);

        surface.datePaint.setColor(textColor);

        float radius = this.getContext().getResources().getDimension(R.dimen.vn_calender_dot_width);

        float lx = (x - 1) * surface.cellWidth
                + (surface.cellWidth - surface.datePaint.measureText(text)) / 2;
        float ly = y - 1;
        float h = surface.monthHeight + surface.weekHeight + ly
                * surface.cellHeight + surface.cellHeight * 3 / 4;
        canvas.drawText(text, lx, h, surface.datePaint);

        Paint circlePaint = new Paint();
        circlePaint.setColor(Color.BLUE);
        canvas.drawCircle(x * surface.cellWidth - 2 * radius,
                surface.monthHeight + surface.weekHeight + ly * surface.cellHeight + 2 * radius,
                radius,
                circlePaint);
    }

    /**
     * Fills one cell. The left and top edges are inset by borderWidth so the grid lines there stay
     * visible, while the right and bottom edges land exactly on the next grid line because lx and
     * h already include the inset.
     */
    private void drawCellBg(Canvas canvas, int index, int color) {
        int x = getXByIndex(index);
        int y = getYByIndex(index);

        surface.cellBgPaint.setColor(color);

        float lx = (x - 1) * surface.cellWidth;
        lx += surface.borderWidth;
        float ly = y - 1;
        float h = surface.monthHeight + surface.weekHeight + ly
                * surface.cellHeight;
        h += surface.borderWidth;
        canvas.drawRect(lx, h, lx + surface.cellWidth
                - surface.borderWidth, h + surface.cellHeight
                - surface.borderWidth, surface.cellBgPaint);
    }

    /**
     * Highlights the cells from selectedStartDate to selectedEndDate, clipped to the grid: an
     * unfound start becomes cell 0 and an unfound end cell 41. For example, a range that began
     * last month and ends on the 5th is drawn from cell 0 through the cell of the 5th.
     */
    private void drawDownOrSelectedBg(Canvas canvas) {
        Date currentDate = downDate;
        // Nothing to draw when the whole range lies before the first shown cell or after the last
        // one.
        if (selectedEndDate.before(showFirstDate)
                || selectedStartDate.after(showLastDate)) {
            return;
        }
        int[] selectedIndex = new int[]{-1, -1};
        calendar.setTime(curDate);
        // Each segment is searched with the calendar on its own month, so a day number resolves to
        // the right date.
        calendar.add(Calendar.MONTH, -1);
        findSelectedIndex(0, curStartIndex, calendar, selectedIndex);
        // Later segments are searched only while the end is still unfound.
        if (selectedIndex[1] == -1) {
            calendar.setTime(curDate);
            findSelectedIndex(curStartIndex, curEndIndex, calendar, selectedIndex);
        }
        if (selectedIndex[1] == -1) {
            calendar.setTime(curDate);
            calendar.add(Calendar.MONTH, 1);
            findSelectedIndex(curEndIndex, 42, calendar, selectedIndex);
        }
        if (selectedIndex[0] == -1) {
            selectedIndex[0] = 0;
        }
        if (selectedIndex[1] == -1) {
            selectedIndex[1] = 41;
        }
        for (int i = selectedIndex[0]; i <= selectedIndex[1]; i++) {
            // With isMultiSelected, the list-driven backgrounds in onDraw are used instead.
            if (!isMultiSelected) {
                drawCellBg(canvas, i, surface.cellSelectedColor);
            }
        }
    }

    /**
     * Scans cells start..end-1, setting the given calendar's day to each cell's number, and
     * records the indexes matching the selection start and end. The match uses compareTo on exact
     * instants, time of day included. The scan stops at the end match, so a one-day selection
     * fills both slots from the same cell.
     */
    private void findSelectedIndex(int start, int end, Calendar calendar,
                                   int[] selectedIndex) {
        Date date;
        for (int i = start; i < end; i++) {
            calendar.set(Calendar.DAY_OF_MONTH, this.date[i]);
            date = calendar.getTime();
            if (date.compareTo(selectedStartDate) == 0) {
                selectedIndex[0] = i;
            }

            if (date.compareTo(selectedEndDate) == 0) {
                selectedIndex[1] = i;
                break;
            }
        }
    }

    public Date getSelectedStartDate() {
        return selectedStartDate;
    }

    public Date getSelectedEndDate() {
        return selectedEndDate;
    }

    /**
     * Valid only for the month laid out by the latest calculateDate.
     */
    private boolean isLastMonth(int index) {
        if (index < curStartIndex) {
            return true;
        }
        return false;
    }

    private boolean isNextMonth(int index) {
        if (index >= curEndIndex) {
            return true;
        }
        return false;
    }

    /**
     * Columns and rows are 1-based: index 0 is column 1, row 1, and index 41 is column 7, row 6.
     */
    private int getXByIndex(int index) {
        return index % 7 + 1;
    }

    private int getYByIndex(int index) {
        return index / 7 + 1;
    }

    /* 返回当前的日期，格式 :某年某月 */
    public String getYearAndmonth() {
        // MONTH is zero-based, hence the + 1; there is no zero padding, so the third month ends in
        // -3.
        calendar.setTime(curDate);
        return (calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1));
    }

    /* 导航到前一个月 */
    public String clickLeftMonth() {
        // Calendar.add clamps the day when the target month is shorter, e.g. the 31st moving into
        // a 30-day month becomes the 30th, and later moves keep that day.
        calendar.setTime(curDate);
        calendar.add(Calendar.MONTH, -1);
        curDate = calendar.getTime();
        invalidate();
        return getYearAndmonth();
    }

    /* 导航到下一个月 */
    public String clickRightMonth() {
        // Same clamping as clickLeftMonth; the grid is rebuilt from the new curDate on the next
        // draw.
        calendar.setTime(curDate);
        calendar.add(Calendar.MONTH, 1);
        curDate = calendar.getTime();
        invalidate();
        return getYearAndmonth();
    }

    //set calendar data
    public void setCalendarData(Date date) {
        calendar.setTime(date);
        invalidate();
    }

    public void getCalendatData() {
        calendar.getTime();
    }


    public boolean isSelectMore() {
        return isSelectMore;
    }

    /**
     * 设置是否允许多选，默认为false
     *
     * @param flag
     */
    public void setSelectMore(boolean flag) {
        isSelectMore = flag;
    }

    /**
     * Maps a touch point to a cell and its full date in downDate. Example: x at 2.5 cellWidth and
     * y at 1.2 cellHeight below the week row give indexX 3, indexY 1 and downIndex 9. It reads
     * date and the index bounds from the month last drawn.
     */
    private void setSelectedDateByCoor(float x, float y) {
        // Touches in the week-name row leave downDate unchanged but still trigger a redraw.
        if (y <= surface.monthHeight + surface.weekHeight) {
            //month bar, no response
        } else {
            int indexX = (int) (Math.floor(x / surface.cellWidth) + 1);
            int indexY = (int) (Math.floor((y - (surface.monthHeight + surface.weekHeight))
                    / surface.cellHeight) + 1) - 1;

            downIndex = indexY * 7 + indexX - 1;
            Log.d(TAG, "downIndex:" + downIndex);
            calendar.setTime(curDate);
            // Grey cells resolve to the neighbouring month before the day number is applied.
            if (isLastMonth(downIndex)) {
                calendar.add(Calendar.MONTH, -1);
            } else if (isNextMonth(downIndex)) {
                calendar.add(Calendar.MONTH, 1);
            }

            calendar.set(Calendar.DAY_OF_MONTH, date[downIndex]);
            downDate = calendar.getTime();
        }

        invalidate();
    }

    /**
     * ACTION_DOWN only resolves the touched date; ACTION_UP commits it. In single mode each tap
     * selects one day and notifies. With isSelectMore, a tap while completed is false extends the
     * range from the current start and notifies, and the following tap silently restarts at a
     * single day.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setSelectedDateByCoor(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (downDate != null) {
                    if (isSelectMore) {// 如果允许多选
                        if (!completed) {
                            // A tap earlier than the anchor makes the anchor the end; e.g. anchor
                            // on the 10th, tap on the 5th gives the 5th to the 10th.
                            if (downDate.before(selectedStartDate)) {
                                selectedEndDate = selectedStartDate;
                                selectedStartDate = downDate;
                            } else {
                                selectedEndDate = downDate;
                            }
                            completed = true;

                            if (onItemClickListener != null) {
                                onItemClickListener.OnItemClick(selectedStartDate, selectedEndDate, downDate);
                            }
                        } else {
                            selectedEndDate = downDate;
                            selectedStartDate = downDate;
                            completed = false;
                        }
                    } else {// 不允许多选
                        selectedEndDate = downDate;
                        selectedStartDate = downDate;

                        if (onItemClickListener != null) {
                            onItemClickListener.OnItemClick(selectedStartDate, selectedEndDate, downDate);
                        }
                    }
                    invalidate();
                }
                break;
        }
        // Returning true keeps later events of the gesture, ACTION_UP included, coming to this
        // listener.
        return true;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Receives the committed range and the tapped day; in single mode all three are the same date.
     */
    public interface OnItemClickListener {

        void OnItemClick(Date mStartDate, Date mEndDate, Date downDate);

    }

    /**
     * Holds the pixel geometry, colours and paints that all drawing code shares; init must run
     * after onMeasure has set width and height.
     */
    private class Surface {
        public int width;
        public int height;

        public float monthHeight;//月份标题高度
        public float cellWidth;
        public float cellHeight;
        public float weekHeight;//星期标题高度
        public float borderWidth;

        public Paint borderPaint;
        public Paint monthPaint;
        public Paint weekPaint;
        public Paint datePaint;
        public Paint monthChangeBtnPaint;
        public Paint cellBgPaint;

        public Path boxPath;
        public int bgColor = Color.parseColor("#FFFFFF");
        private int textColor = Color.BLACK;

        private int btnColor = Color.parseColor("#666666");
        private int borderColor = Color.parseColor("#CCCCCC");
        public int todayNumberColor = Color.RED;
        public int cellSelectedColor = Color.parseColor("#99CCFF");

        public String[] weekText;//星期标题
        public float density;

        public Surface() {
            // Header labels are drawn one per column. Column 0 is Sunday under calculateDate's
            // mapping, so seven entries in Sunday-first order are expected.
            weekText = getResources().getStringArray(R.array.WeekDay);

        }

        public void init() {
            // No month title row is drawn, so the week row starts at the top.
            monthHeight = 0;
            // Week row is height / 7 * 1.3 * 0.7, about 0.13 of the height; e.g. height 800 gives
            // about 104 px and cellHeight (800 - 104) / 6 = 116.
            weekHeight = height / 7.0f + 0.3f * (height / 7.0f);
            weekHeight = (float) (weekHeight * 0.7);
            cellHeight = (height - monthHeight - weekHeight) / 6;
            cellWidth = width / 7.0f;

            borderPaint = new Paint();
            borderPaint.setColor(borderColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            // Half a density unit, but at least one pixel.
            borderWidth = (float) (density * 0.5);
            borderWidth = borderWidth < 1 ? 1 : borderWidth;
            borderPaint.setStrokeWidth(borderWidth);

            monthPaint = new Paint();
            monthPaint.setColor(textColor);
            monthPaint.setAntiAlias(true);
            float textSize = cellHeight * 0.4f;
            Log.d(TAG, "text size:" + textSize);
            monthPaint.setTextSize(textSize);
            monthPaint.setTypeface(Typeface.DEFAULT_BOLD);

            weekPaint = new Paint();
            weekPaint.setColor(textColor);
            weekPaint.setAntiAlias(true);
            weekPaint.setTextSize(weekHeight * 0.5f);

            datePaint = new Paint();
            datePaint.setColor(textColor);
            datePaint.setAntiAlias(true);
            datePaint.setTextSize(cellHeight * 0.5f);

            boxPath = new Path();
            // Starts at the path origin, giving the top edge; then come the week row's bottom edge
            // and the five lines between the six rows.
            boxPath.rLineTo(width, 0);
            boxPath.moveTo(0, monthHeight + weekHeight);
            boxPath.rLineTo(width, 0);
            for (int i = 1; i < 6; i++) {
                boxPath.moveTo(0, monthHeight + weekHeight + i * cellHeight);
                boxPath.rLineTo(width, 0);
            }
            // These five lines plus the one at 6 * cellWidth give all six column separators; no
            // outer vertical or bottom line is added.
            for (int i = 1; i < 6; i++) {
                boxPath.moveTo(i * cellWidth, monthHeight);
                boxPath.rLineTo(0, height - monthHeight);
            }
            boxPath.moveTo(6 * cellWidth, monthHeight);
            boxPath.rLineTo(0, height - monthHeight);

            monthChangeBtnPaint = new Paint();
            monthChangeBtnPaint.setAntiAlias(true);
            monthChangeBtnPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            monthChangeBtnPaint.setColor(btnColor);

            cellBgPaint = new Paint();
            cellBgPaint.setAntiAlias(true);
            cellBgPaint.setStyle(Paint.Style.FILL);
            cellBgPaint.setColor(cellSelectedColor);
        }

    }
}
