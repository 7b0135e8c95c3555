/*
 * Shows a month calendar of visit-plan history for one user and hands the calendar the dates the
 * service returns for the shown month. Arrow buttons and horizontal flings both go through the
 * arrow click listeners, which move the calendar one month, rewrite the header and call
 * LoadUserPlanCountByDate; its reply arrives in RunRegion, which fills calendar.lstDate and
 * redraws. Tapping a day either hands the date back to the calling activity or opens the history
 * plan list for that day, depending on isFromMain. UserName, EmpNO and AccountNO come in with the
 * launching intent and are passed on unchanged.
 */
package com.galdefen.Vietnam.Smarts.TravellingPlan;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdefen.Common.CalendarView;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerVisitHistoryCalendar extends BaseActivity implements
		GestureDetector.OnGestureListener {

	/**
	 * Created in onCreate; onTouchEvent forwards every activity touch to it so onFling can turn
	 * swipes into month changes.
	 */
	private GestureDetector gestureDetector = null;

	private CalendarView calendar;
	private ImageButton calendarLeft;
	private ImageButton calendarRight;
	private TextView calendarCenter;

	ImageView imgAdd;
	String strUserName;
	String strEmpNo;
	String strAccountNo;
	TextView tvAppName;
	/**
	 * Read from the "isFromMain" extra with a default of true; false makes a day tap return its
	 * date to the caller instead of opening the plan list.
	 */
	boolean isFromMain = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_vn_customer_visit_new_plan_calendar);
		Utility.addBackFunction(this);
		tvAppName = (TextView) findViewById(R.id.tvAppName);
		tvAppName.setText(getResources().getString(R.string.HistoryPlan));
		strUserName = getIntent().getStringExtra("UserName");
		strEmpNo = getIntent().getStringExtra("EmpNO");
		strAccountNo = getIntent().getStringExtra("AccountNO");
		isFromMain = getIntent().getBooleanExtra("isFromMain", true);

		gestureDetector = new GestureDetector(this, this);
		imgAdd = (ImageView) findViewById(R.id.imgAdd);
		imgAdd.setVisibility(View.GONE);

		calendar = (CalendarView) findViewById(R.id.calendar);
		// Single-day mode matters because the item listener only acts when isSelectMore() is
		// false.
		calendar.setSelectMore(false);
		calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
		calendarLeft.setVisibility(View.VISIBLE);
		calendarCenter = (TextView) findViewById(R.id.calendarCenter);
		calendarRight = (ImageButton) findViewById(R.id.calendarRight);
		calendarRight.setVisibility(View.VISIBLE);

		try {
			// Starts the calendar one month after today; an exception here is only printed, and
			// the header below still reads whatever month the calendar holds.
			Calendar calendarTem = Calendar.getInstance();
			calendarTem.setTime(new Date());
			calendarTem.add(Calendar.MONTH, +1);
			Date date_ToShow = calendarTem.getTime();
			calendar.setCalendarData(date_ToShow);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Only the first two "-" parts of getYearAndmonth are shown, so the header reads
		// year-month even if the string carries more parts.
		String yearAndMonth[] = calendar.getYearAndmonth().split("-");
		calendarCenter.setText(yearAndMonth[0] + "-" + yearAndMonth[1]);

		calendarLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String yearAndMonth[] = calendar.clickLeftMonth().split("-");
				calendarCenter
						.setText(yearAndMonth[0] + "-" + yearAndMonth[1]);
				LoadUserPlanCountByDate();
			}
		});

		calendarRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String yearAndMonth[] = calendar.clickRightMonth().split("-");
				calendarCenter
						.setText(yearAndMonth[0] + "-" + yearAndMonth[1]);
				LoadUserPlanCountByDate();
			}
		});

		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {

			@Override
			public void OnItemClick(Date date_Start, Date date_End,
					Date selectDate) {
				if (!calendar.isSelectMore()) {
					SimpleDateFormat totalDate = new SimpleDateFormat(
							"yyyy-MM-dd", Locale.getDefault());
					// The tapped day goes back as yyyy-MM-dd in the Date extra with
					// RESULT_CANCELED, so a caller has to read the extra rather than test for
					// RESULT_OK.
					if (isFromMain == false) {
						Intent i = new Intent();
						i.putExtra("Date", totalDate.format(calendar
								.getSelectedStartDate()));
						setResult(RESULT_CANCELED, i);
						finish();
					} else {
						// CLEAR_TOP with SINGLE_TOP reuses a plan-list instance already in the
						// back stack instead of stacking a new one.
						Intent it = new Intent(getInstance(),
								CustomerVisitHistoryPlanListActivity.class);
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						it.putExtra("Date", totalDate.format(calendar
								.getSelectedStartDate()));
						it.putExtra("UserName", strUserName);
						it.putExtra("EmpNO", strEmpNo);
						it.putExtra("AccountNO", strAccountNo);
						startActivity(it);
					}

				}
			}
		});
		// performClick runs the right-arrow listener synchronously, which changes the month, updates
		// the header and requests the counts for the calendar's current date.
		calendarRight.performClick();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {

		// A horizontal fling of more than 80 pixels changes the month: start x 300 and end x 150
		// give 150, a leftward swipe that clicks the right arrow, while the same swipe rightward
		// gives -150 and clicks the left arrow. Shorter flings return false.
		if (e1.getX() - e2.getX() > 80) {// left

			calendarRight.performClick();
			return true;
		} else if (e1.getX() - e2.getX() < -80) {
			calendarLeft.performClick();
			return true;
		}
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

	/**
	 * Sends the calendar's current date as yyyy-MM-dd with the user name and account number. The
	 * progress dialog opened here is closed by RunRegion on every path, and the "Region" key given
	 * to InvokeHttpsSrv is the one RunRegion reads and removes.
	 */
	private void LoadUserPlanCountByDate() {
		SimpleDateFormat totalDate = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		Hashtable<String, Object> ht = new Hashtable<String, Object>();
		ht.put("strUserName", strUserName);
		ht.put("strDate", totalDate.format(calendar.GetCurrentDate()));
		ht.put("strAccountNo", strAccountNo);
		ProcessDlg.showProgressDialog(CustomerVisitHistoryCalendar.this,
				getResources().getString(R.string.Init));
		InvokeService.InvokeHttpsSrv("https://mobile.visits.example/CustomerVisit.asmx?WSDL",
				"http://Rich/",
				"GetUserPlanCountByDate", ht, RunRegion, this, "Region");
	}

	/**
	 * Handles the GetUserPlanCountByDate reply; exception and empty replies only close the dialog
	 * and leave lstDate as it was.
	 */
	private Runnable RunRegion = new Runnable() {

		@Override
		public void run() {
			String strValue = Utility.GetThreadValue("Region");
			if (Utility.IsException(strValue)) {
				ProcessDlg.closeProgressDialog();
				return;
			}
			if (Utility.IsServiceMsgEmpty(strValue)) {
				ProcessDlg.closeProgressDialog();
				return;
			}

			try {
				JSONArray arr = new JSONArray(strValue);
				// The list is replaced rather than appended, so dates from the previous month drop
				// out; an empty array leaves it empty, but invalidate is only called when at least
				// one date arrived.
				calendar.lstDate = new ArrayList<String>();
				int len = arr.length();
				if (len > 0) {
					for (int i = 0; i < len; i++) {
						JSONObject jsonObject = arr.getJSONObject(i);
						// An element without Date throws JSONException; lstDate then keeps the
						// dates added so far and the finally block still closes the dialog.
						String Date = jsonObject.getString("Date");
						calendar.lstDate.add(Date);
					}
					calendar.invalidate();
				}
			}

			catch (JSONException e) {
				e.printStackTrace();
			} finally {
				Utility.RemoveThreadValue("Region");
				ProcessDlg.closeProgressDialog();
			}
		}
	};
}
