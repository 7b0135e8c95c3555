/*
 * Lets the user pick a single date on a month calendar and returns it to the caller. The calendar
 * opens on 1 January 2015. The left and right buttons call clickLeftMonth and clickRightMonth, and
 * each time the first two "-"-separated parts of the returned string are written into the header.
 * The OK button formats the selected start date as yyyy-MM-dd and finishes with result code 300
 * and the date in the "DateTime" extra.
 */
package com.galdefen.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.Utils.RichBaseActivity;
import com.galdefen.Common.CalendarView;
import com.galdefen.suzhou.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyDatePickerActivity extends RichBaseActivity{
	private CalendarView calendar;
	private TextView calendarCenter;// 年月
	private ImageButton calendarLeft; // 左边按钮
	private ImageButton calendarRight;// 右边按钮
	private SimpleDateFormat format;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_my_date_picker);
		initTitleBar(getString(R.string.Calendar));
		// This formatter has no explicit locale and is used only to parse the fixed start date
		// below.
		format = new SimpleDateFormat("yyyy-MM-dd");
		calendar = (CalendarView)findViewById(R.id.calendar);
		calendar.setSelectMore(false); //单选
        calendarLeft = (ImageButton)findViewById(R.id.calendarLeft);
        calendarCenter = (TextView)findViewById(R.id.calendarCenter);
        calendarRight = (ImageButton)findViewById(R.id.calendarRight);
        
       
        Date date; 
		try {
			// The starting date is a fixed literal, not today; on a ParseException the error is
			// only logged and setCalendarData is skipped.
			date = format.parse("2015-01-01");
			calendar.setCalendarData(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Only the first two parts are kept, so "2015-01-01" is shown as "2015-01"; a string with
		// no "-" would throw ArrayIndexOutOfBoundsException at year_month[1].
		String[] year_month = calendar.getYearAndmonth().split("-");
		calendarCenter.setText(year_month[0]+"-"+year_month[1]);
		
		calendarLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String leftYearAndmonth = calendar.clickLeftMonth();
				String[] year_month = leftYearAndmonth.split("-");
				calendarCenter.setText(year_month[0]+"-"+year_month[1]);
			}
		});
		
		calendarRight .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String rightYearAndmonth = calendar.clickRightMonth();
				String[] year_month = rightYearAndmonth.split("-");
				calendarCenter.setText(year_month[0]+"-"+year_month[1]);
			}
		});
		
		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
			public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
					if (calendar.isSelectMore()) {
					}
			}

		});
		
		Button btnOK = (Button) this.findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// This formatter uses the default locale, unlike the parsing one; the output keeps
				// the same yyyy-MM-dd pattern the caller reads.
				intent.putExtra("DateTime", (new SimpleDateFormat("yyyy-MM-dd",
						Locale.getDefault()).format(calendar.getSelectedStartDate())));

				// The caller must check for code 300, which is not Activity.RESULT_OK (-1).
				setResult(300, intent);
				finish();
			}
		});
		
	}
}
