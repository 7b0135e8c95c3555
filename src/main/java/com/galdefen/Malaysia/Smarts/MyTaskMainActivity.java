/*
 * Shows a month calendar of the user's visit plans, marking each day by whether its plans are
 * finished, and lets the user change month with the arrow buttons or a horizontal swipe. onCreate
 * wires the views and listeners. onResume and each fling call LoadCalendarPlans, and the service
 * reply reaches RunRegion through the thread value keyed "Region"; RunRegion refills the
 * calendar's two date lists and redraws it. The isFromMain extra decides what a day tap does: open
 * that day's plan list, or hand the date back to the caller as the result and close.
 */
package com.galdefen.Malaysia.Smarts;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdefen.Common.AppSystem;
import com.galdefen.Common.CalendarView;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.RichUser;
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

public class MyTaskMainActivity extends BaseActivity implements GestureDetector.OnGestureListener{
	private GestureDetector gestureDetector = null;
	private CalendarView calendar;
	private ImageButton calendarLeft;
	private ImageButton calendarRight;
	private TextView calendarCenter;

	/**
	 * Stays true unless the launching intent passes isFromMain=false, which makes a day tap return
	 * the date instead of opening the day list.
	 */
	boolean isFromMain = true;

	String strCanAddDate = "";

	/**
	 * The day-tap lookup compares strings made with this pattern against the service's Date
	 * strings, so it only matches when both use yyyy-MM-dd.
	 */
	DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vn_smarts_my_task_main);
		Utility.addBackFunction(this);
		
		isFromMain = getIntent().getBooleanExtra("isFromMain", true);
		gestureDetector = new GestureDetector(this,this);
		
		calendar = (CalendarView) this.findViewById(R.id.calendar);
		calendar.setSelectMore(false);
		calendarLeft = (ImageButton)this.findViewById(R.id.calendarLeft);
		calendarCenter= (TextView)this.findViewById(R.id.calendarCenter);
		calendarRight = (ImageButton)this.findViewById(R.id.calendarRight);
		try{
			 // Seeds the calendar one month after today; if this fails, the error is only logged.
			 Calendar c=Calendar.getInstance();
			 c.setTime(new Date());
			 c.add(Calendar.MONTH, 1);
			 Date newDate=c.getTime(); 
			this.calendar.setCalendarData(newDate);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		// The header keeps only the first two dash-separated parts of getYearAndmonth, so it reads
		// as year-month.
		String[] strTemp = calendar.getYearAndmonth().split("-");
		calendarCenter.setText(strTemp[0] + "-" + strTemp[1]);
		
		calendarCenter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(getInstance(),CustomerVisitPlanMonthlyActivity.class);
				RichUser user = GetCurrentUser();
				intent.putExtra("Name", user.GetUserName());
				intent.putExtra("UserName", user.GetUserName());
				intent.putExtra("EmpNO", AppSystem.getUserEmpNo(getInstance()));
				intent.putExtra("AccountNO", user.GetAccountNo());
				intent.putExtra("isNew", true);
				// Appending "-01" turns the year-month header into the first day of that month for
				// the monthly view.
				intent.putExtra("Date", calendarCenter.getText().toString() + "-01");
				intent.putExtra("isDayView", false);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		calendarLeft.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String[] strTemp = calendar.clickLeftMonth().split("-");
				calendarCenter.setText(strTemp[0] + "-" + strTemp[1]);
			}
		});
		calendarRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String[] strTemp = calendar.clickRightMonth().split("-");
				calendarCenter.setText(strTemp[0] + "-" + strTemp[1]);
			}
		});

		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
			@Override
			public void OnItemClick(Date selectedStartDate,Date selectedEndDate,Date downDate) {

				if (!calendar.isSelectMore()) {
					if (isFromMain) {
						// only days that already have plans open the day list
						String queryDate = df.format(calendar.getSelectedStartDate());
						// RunRegion fills lstDate and lstDateBlue; tapping a day that is in
						// neither list does nothing.
						if(calendar.lstDate.contains(queryDate) || calendar.lstDateBlue.contains(queryDate)){
							Intent intent = new Intent(getInstance(),CustomerVisitPlanListToFinishActivity.class);
							RichUser user = GetCurrentUser();
							intent.putExtra("Name", user.GetUserName());
							intent.putExtra("UserName", user.GetUserName());
							intent.putExtra("EmpNO", AppSystem.getUserEmpNo(getInstance()));
							intent.putExtra("AccountNO", user.GetAccountNo());
							intent.putExtra("isNew", true);
							intent.putExtra("Date", queryDate);
							intent.putExtra("isDayView", true);
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					} else {
						Intent intent = new Intent();
						intent.putExtra("Date", df.format(calendar.getSelectedStartDate()));
						// Result code 0 returns the chosen day, formatted yyyy-MM-dd, as the Date
						// extra; TravellingActivity reads it for its request 100.
						setResult(0, intent);
						finish();
					}
				}
			}
		});
		strCanAddDate = calendar.getYearAndmonth();
		// Simulates a tap on the right arrow, so its listener runs clickRightMonth and rewrites
		// the header from that call's return value.
		calendarRight.performClick();
	}

	@Override
	public void onResume() {
		// Refreshes the header only in the main-screen flow, but reloads plans on every resume so
		// the markers reflect changes made in the screens this one opens.
		if (isFromMain) {
			String[] strTemp = calendar.getYearAndmonth().split("-");
			calendarCenter.setText(strTemp[0] + "-" + strTemp[1]);
		}
		
		LoadCalendarPlans();
		super.onResume();
	}

	public boolean onTouchEvent(MotionEvent me) {
		return gestureDetector.onTouchEvent(me);
	}

	/**
	 * Sends the user name, account number and the calendar's current date (yyyy-MM-dd) to
	 * GetUserPlanCountByDate. RunRegion closes the progress dialog opened here on each of its exit
	 * paths.
	 */
	private void LoadCalendarPlans(){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		Hashtable<String, Object> map = new Hashtable<>();
		map.put("strUserName",GetCurrentUser().GetUserName());
		map.put("strDate",df.format(calendar.GetCurrentDate()));
		map.put("strAccountNo",GetCurrentUser().GetAccountNo());
		ProcessDlg.showProgressDialog(this, getResources().getString(R.string.Init));
		InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL", "http://Rich/",
				"GetUserPlanCountByDate",map, RunRegion, this, "Region");
	}
	private Runnable RunRegion = new Runnable() {
		@Override
		public void run() {
			// Both lists are replaced before the reply is checked, so an error or empty reply
			// leaves no day marked.
			calendar.lstDate = new ArrayList<String>();
			calendar.lstDateBlue = new ArrayList<String>();
			String strMsg = Utility.GetThreadValue("Region");
			if (Utility.IsException(strMsg)) {
				ProcessDlg.closeProgressDialog();
				return;
			}
			if (Utility.IsServiceMsgEmpty(strMsg)) {
				ProcessDlg.closeProgressDialog();
				return;
			}
			try {
				JSONArray Jsona = new JSONArray(strMsg);
				if (Jsona.length() > 0) {
					for (int i=0;i<Jsona.length();i++){	
						JSONObject Jsono = Jsona.getJSONObject(i);
						String strDate = Jsono.getString("Date");
						String strQty = Jsono.getString("Qty");
						String strFinishedCount = Jsono.getString("FinishedCount");
						// days with unfinished plans go to lstDate, fully finished days to lstDateBlue
						if (Integer.parseInt(strQty)>Integer.parseInt(strFinishedCount)) {
							calendar.lstDate.add(strDate);
						}else{
							calendar.lstDateBlue.add(strDate);
						}
					}
					calendar.invalidate();
				}		
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// This runs on every path out of the try, so the stored reply is dropped and the
				// dialog is closed even when parsing throws.
				Utility.RemoveThreadValue("Region");
				ProcessDlg.closeProgressDialog();
			}
		}
	};

	@Override
	public boolean onFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

		// The distance is start X minus end X, in pixels. A swipe from x=300 to x=150 gives 150,
		// which is over 80, so it goes right. Swipes of 80 px or less in either direction return
		// false.
		if (me1.getX() - me2.getX() > 80) { // 切换到下一个月
			calendarRight.performClick();
			// Plans are reloaded because the calendar now shows a different month.
			LoadCalendarPlans();
			return true;
		} else if (me1.getX() - me2.getX() < -80) { // 切换到上一个月
			calendarLeft.performClick();
			LoadCalendarPlans();
			return true;
		}
		return false;
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}
	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

}
