/*
 * Lets the user pick one day and a time of day, then returns them to the caller as "Date"
 * (yyyy-MM-dd) and "Time" (HH:mm) extras with result code 0. The calendar is set up one month
 * ahead of today. The hour wheel starts one hour after the current hour and the minute wheel at
 * the current minute. The Done button rejects a day earlier than today. Buttons and horizontal
 * swipes switch the month.
 */
package com.galdefen.Vietnam.Smarts.TravellingPlan;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.Utils.RichBaseActivity;
import com.galdefen.Common.ArrayWheelAdapter;
import com.galdefen.Common.CalendarView;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.WheelView;
import com.galdefen.suzhou.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CustomerVisitAddCalendarActivity extends RichBaseActivity implements GestureDetector.OnGestureListener {
	private CalendarView calendar;
	private ImageButton calendarLeft;
	private TextView calendarCenter;
	private ImageButton calendarRight;
	private GestureDetector gestureDetector = null;
	private SimpleDateFormat format;
	WheelView vHours;
	WheelView vMinutes;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vn_customer_visit_add_calendar);
		initTitleBar(getString(R.string.BeginTime));
		initTvFunction(getString(R.string.Done));
		gestureDetector = new GestureDetector(this, this);
		mTvFunction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each wheel's labels equal their indexes, so the index is the value. Single
				// digits get a leading zero, so hour 7 and minute 5 become "07:05".
				String strHour = String.valueOf(vHours.getCurrentItem());
				String strMinute = String.valueOf(vMinutes.getCurrentItem());
			if(strHour.length() == 1) {
				strHour = "0" + strHour;
				}
			    if(strMinute.length() == 1) {
			    	strMinute = "0" + strMinute;
				}
				Date date = new Date();
				SimpleDateFormat   sdf   =   new   SimpleDateFormat("yyyy-MM-dd");
				// The selected day must not lie before today
  				if(format.format(calendar.getSelectedStartDate()).compareTo(sdf.format(date)) < 0) {					
					MyMessage.AlertMsg(getInstance(), getResources().getString(R.string.EndtimeGreaterthanBegin));
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("Date", format.format(calendar.getSelectedStartDate()));
				intent.putExtra("Time", strHour+":"+strMinute);
				// The caller receives both values through the Intent extras, with result code 0.
				setResult(0,intent);
				finish();
			}
		});
		calendar = (CalendarView) findViewById(R.id.calendar);
		// Single-day selection mode.
		calendar.setSelectMore(false);
		format = new SimpleDateFormat("yyyy-MM-dd");
		
		
		calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
		calendarCenter = (TextView) findViewById(R.id.calendarCenter);
		calendarRight = (ImageButton) findViewById(R.id.calendarRight);
		
		// Calendar.add rolls the year over, so from December this gives January of the next year.
		try {
			Calendar mCalendar = Calendar.getInstance();
	        mCalendar.setTime(new Date());//把当前时间赋给日历
	        mCalendar.add(Calendar.MONTH, 1);  			//设置为第二月
	        Date dBefore = mCalendar.getTime();  
	        calendar.setCalendarData(dBefore);
		} catch (Exception e) {
			e.printStackTrace();
		}
		calendarLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String yearmonth = calendar.clickLeftMonth();
				String[] ym = yearmonth.split("-");
				calendarCenter.setText(ym[0] + "-" + ym[1]);
			}
		});

		calendarRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String yearmonth = calendar.clickRightMonth();
				String[] ym = yearmonth.split("-");
				calendarCenter.setText(ym[0] + "-" + ym[1]);
			}
		});

		String[] ym = calendar.getYearAndmonth().split("-");
		calendarCenter.setText(ym[0] + "-" + ym[1]);
		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
			@Override
			public void OnItemClick(Date date, Date startDate, Date endDate) {
				if (!calendar.isSelectMore()) {
					new SimpleDateFormat("yyyy-MM-dd",
							Locale.getDefault());
				}
			}
		});
		vHours = (WheelView) findViewById(R.id.vHours);
		vMinutes = (WheelView) findViewById(R.id.vMinutes);
		// The dimension is in pixels and is truncated to an int.
		vHours.SetTextSize((int)getResources().getDimension(R.dimen.wheel_view_text_size));		
		vMinutes.SetTextSize((int)getResources().getDimension(R.dimen.wheel_view_text_size));
		InitWheelView();
		
		// Runs the right-arrow handler, which moves the calendar by a month and rewrites the
		// header text.
		calendarRight.performClick();
		Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(new Date());//把当前时间赋给日历
        mCalendar.add(Calendar.MONTH, 1);  			//设置为第二月
        Date dBefore = mCalendar.getTime(); 
		// Preselects the day one month from now, computed the same way as above.
		calendar.SetSelectedDate(dBefore);
	}
	
	/**
	 * Fills the hour wheel with 0–23 and the minute wheel with 0–59. Both show seven items and
	 * wrap when scrolled past either end. At 14:xx the hour wheel starts on 15.
	 */
	private void InitWheelView() {
		if (vHours != null) {
			String[] arr = new String[24];
			for (int i = 0; i < arr.length; i++) {
				arr[i] = String.valueOf(i);
			}
			vHours.setAdapter(new ArrayWheelAdapter<String>(arr));
			vHours.setVisibleItems(7);
			vHours.setCyclic(true);
			vHours.setCurrentItem(new Date().getHours()+1);
		}		
		if (vMinutes != null) {
			String[] arr = new String[60];
			for (int i = 0; i < arr.length; i++) {
				arr[i] = String.valueOf(i);
			}

			vMinutes.setAdapter(new ArrayWheelAdapter<String>(arr));
			vMinutes.setVisibleItems(7);
			vMinutes.setCyclic(true);
			vMinutes.setCurrentItem(new Date().getMinutes());
        }		
	}
		
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
	
	// Horizontal swipe switches the month
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Uses the same 80 px threshold as the arrow buttons' swipe handling, but no selection is
		// cleared here.
		if (e1.getX() - e2.getX() > 80) {
			calendarRight.performClick();
			return true;
		} else if (e1.getX() - e2.getX() < -80) {
			calendarLeft.performClick();
			return true;
		}
		return false;
	}
	/**
	 * The other gesture callbacks consume nothing.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}	
}
