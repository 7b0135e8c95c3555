/*
 * Lets the user pick a visit date on a month calendar and a time on two cyclic hour and minute
 * wheels, then returns both to the calling screen as a result Intent. onCreate wires the done
 * button, the two month buttons and the wheels, and loads and preselects the date one month after
 * today. Horizontal flings caught by the gesture detector are turned into clicks on the month
 * buttons, so swipes and taps share one path that also refreshes the year-month header. On done, a
 * date before today is rejected with a message; otherwise "Date" and "Time" extras are set with
 * result code 0 and the activity finishes.
 */
package com.galdefen.Malaysia.Smarts;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdefen.Common.ArrayWheelAdapter;
import com.galdefen.Common.CalendarView;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.Utility;
import com.galdefen.Common.WheelView;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 类功能描述: 客户拜访日期和时间选择
 */
public class CustomerVisitAddCalendarActivity extends BaseActivity implements GestureDetector.OnGestureListener {

	WheelView vHours;
	WheelView vMinutes;
	ImageButton calendarLeft;// 日历左按钮
	TextView calendarCenter;// 中间文字显示
	ImageButton calendarRight;// 日历右按钮

	/**
	 * Read in the done handler, which can only run after onCreate has assigned it below.
	 */
	private CalendarView calendar = null;
	/**
	 * Pattern "yyyy-MM-dd", set in onCreate and used both for the comparison with today and for
	 * the returned "Date" extra.
	 */
	private SimpleDateFormat format;

	/**
	 * Receives every activity touch event in onTouchEvent and calls back into this class; only
	 * onFling acts on them.
	 */
	private GestureDetector gestureDetector = null;
	TextView tvDone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_vn_customer_visit_add_calendar);
		Utility.addBackFunction(this);

		gestureDetector = new GestureDetector(this, this);// 设置手势控制

		tvDone = (TextView) findViewById(R.id.tvDone);
		tvDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wheel index equals the shown value, because the adapters hold "0".."23" and
				// "0".."59" in order; single digits are padded, so index 7 and index 5 give
				// "07:05".
				String hour = String.valueOf(vHours.getCurrentItem());
				String minute = String.valueOf(vMinutes.getCurrentItem());
				if (hour.length() == 1)
					hour = "0" + hour;
				if (minute.length() == 1)
					minute = "0" + minute;

				// Today is formatted with the same zero-padded, largest-unit-first pattern, so
				// comparing the two strings orders them like the dates; today itself compares as 0
				// and is accepted.
				Date dt = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String dateNow = sdf.format(dt);

				// 不允许选择今天之前的日期
				if (format.format(calendar.getSelectedStartDate()).compareTo(dateNow) < 0) {
					MyMessage.AlertMsg(getInstance(), getResources().getString(R.string.EndtimeGreaterthanBegin));
					return;
				} else {
					Intent i = new Intent();
					i.putExtra("Date", format.format(calendar.getSelectedStartDate()));
					i.putExtra("Time", hour + ":" + minute);
					// Callers read the "Date" and "Time" extras from this result, always sent with
					// code 0.
					setResult(0, i);
					finish();
				}
			}
		});

		calendar = (CalendarView) findViewById(R.id.calendar);
		// 设置只能设置开始时间
		calendar.setSelectMore(false);
		format = new SimpleDateFormat("yyyy-MM-dd");
		calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
		calendarCenter = (TextView) findViewById(R.id.calendarCenter);
		calendarRight = (ImageButton) findViewById(R.id.calendarRight);

		// Adds one month to now; Calendar.add clamps the day, so the 31st of a month lands on the
		// last day of a shorter following month.
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			c.add(Calendar.MONTH, 1);
			Date date = c.getTime();
			calendar.setCalendarData(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		calendarLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The returned string must have at least two dash-separated parts; the header
				// shows only the first two, year and month.
				String date = calendar.clickLeftMonth();
				String[] ym = date.split("-");
				calendarCenter.setText(ym[0] + "-" + ym[1]);
			}
		});
		calendarRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String date = calendar.clickRightMonth();
				String[] ym = date.split("-");
				calendarCenter.setText(ym[0] + "-" + ym[1]);
			}
		});
		// Sets the header for the month the calendar shows before any navigation.
		String date = calendar.getYearAndmonth();
		String[] ym = date.split("-");
		calendarCenter.setText(ym[0] + "-" + ym[1]);

		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
			@Override
			public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
				if (!calendar.isSelectMore()) {
					new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
				}
			}
		});


        vHours = (WheelView) findViewById(R.id.vHours);
        vMinutes = (WheelView) findViewById(R.id.vMinutes);

        // getDimension returns pixels as a float, truncated here to an int.
        vHours.SetTextSize((int) getResources().getDimension(R.dimen.wheel_view_text_size));
        vMinutes.SetTextSize((int) getResources().getDimension(R.dimen.wheel_view_text_size));
        // Must run after both wheels are found above, since it skips a wheel that is still null.
        InitWheelView();
		// Runs the right-button listener above, calling clickRightMonth and refreshing the header
		// text.
		calendarRight.performClick();

		// Preselects the same one-month-ahead date that was used to load the calendar data.
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		c.add(Calendar.MONTH, 1);
		Date date1 = c.getTime();

			calendar.SetSelectedDate(date1);
	}

	/**
	 * Fills the hour wheel with 24 entries and the minute wheel with 60, shows 7 rows of each,
	 * lets them wrap around, and preselects the hour after the current one and the current minute.
	 */
	private void InitWheelView() {
        if (vHours != null) {
            String[] Hours = new String[24];
            for (int i = 0; i < Hours.length; i++) {
                Hours[i] = String.valueOf(i);
            }

            vHours.setAdapter(new ArrayWheelAdapter<String>(Hours));
            vHours.setVisibleItems(7);
            vHours.setCyclic(true);
            vHours.setCurrentItem(new Date().getHours()+ 1);
        }

        if (vMinutes!= null) {
            String[] Minutes = new String[60];
            for (int i = 0; i < Minutes.length; i++) {
            	Minutes[i] = String.valueOf(i);
            }

            vMinutes.setAdapter(new ArrayWheelAdapter<String>(Minutes));
            vMinutes.setVisibleItems(7);
            vMinutes.setCyclic(true);
            vMinutes.setCurrentItem(new Date().getMinutes());
        }
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Whether the event counts as handled depends only on the detector, which here is true
		// only for a fling accepted by onFling.
		return this.gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		// Start X minus end X over 80 px means the finger moved left, which shows the next month;
		// e.g. 300 to 200 gives 100. A right move of over 80 px shows the previous month, and
		// exactly 80 either way is ignored.
		if (e1.getX() - e2.getX() > 80) {
			calendarRight.performClick();
			return true;
		} else if (e1.getX() - e2.getX() < -80) {
			calendarLeft.performClick();
			return true;
		}

		return false;
	}
}
