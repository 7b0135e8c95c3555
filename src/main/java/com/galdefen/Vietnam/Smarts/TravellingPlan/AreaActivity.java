/*
 * Lets the user mark several days on a month calendar, pick an area on a separate screen, type a
 * comment and submit the result to the AddAreaPlans web service. calendar.lstMultiDate is the
 * shared selection: it holds days as yyyy-MM-dd strings, day taps toggle entries in it, swipes
 * clear it, and the submit handler and RunFinish read it. Each month change, by button or swipe,
 * calls LoadCalendarPlans, whose answer RunCalendar turns into the calendar's lstDate marks. Each
 * service call passes a result key that its Runnable later reads back. The bSubmited flag blocks a
 * second submission until a failed reply resets it.
 */
package com.galdefen.Vietnam.Smarts.TravellingPlan;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdefen.Common.AppSystem;
import com.galdefen.Common.CalendarView;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaActivity extends BaseActivity implements GestureDetector.OnGestureListener {
	private CalendarView calendar;
	private ImageButton calendarLeft;
	private TextView calendarCenter;
	private ImageButton calendarRight;
	private GestureDetector gestureDetector = null;
	private SimpleDateFormat format;
	TextView tvArea;
	EditText txtComment;
	String strTypeCode = "";
	Button btnAdd;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vn_smarts_area);
		
		gestureDetector = new GestureDetector(this, this);
		strTypeCode = getStringExtra("TypeCode");
		tvArea = (TextView)findViewById(R.id.tvArea);
		tvArea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 20 is the one onActivityResult checks before copying the returned
				// "Name" extra into tvArea.
				Intent intent = new Intent(getInstance(), TravellingArea.class);
				startActivityForResult(intent, 20);
			}
		});
		txtComment = (EditText)findViewById(R.id.txtComment);
		// Lets a long comment wrap over as many lines as it needs, with Done as the keyboard
		// action.
		txtComment.setHorizontallyScrolling(false);
		txtComment.setMaxLines(Integer.MAX_VALUE);
		txtComment.setImeOptions(EditorInfo.IME_ACTION_DONE);
		btnAdd = (Button)findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checks run in order: at least one selected day, then a non-empty area, then
				// a non-empty comment. Each failure shows an alert and returns before any request
				// is sent.
				if(calendar.lstMultiDate!=null && calendar.lstMultiDate.size() > 0) {
					if(tvArea.getText().length() <=0) {
						MyMessage.AlertDialogMsg(getInstance(), getString(R.string.plsSelectArea));
						return;
					}
					if(txtComment.getText().length() <=0) {
						MyMessage.AlertDialogMsg(getInstance(), getString(R.string.PleaseInputComment));
						return;
					}	
					String strComment = txtComment.getText().toString();
					// Guard against submitting the same plans twice
					if(bSubmited == false) {
						// The flag is set before the request goes out and is reset only in
						// RunFinish's failure branch, so taps made while waiting do nothing.
						bSubmited = true;
						ProcessDlg.ShowNocancelableProgressDialog(v.getContext(),getString(R.string.Processing));
						// Copies the selection into a plain array in tap order, because the
						// request takes strDateArray as a String array.
						int nCount = calendar.lstMultiDate.size();
						String strDateArray[] = new String[nCount];
						for(int i = 0; i < nCount; i++) {
							strDateArray[i] = calendar.lstMultiDate.get(i);
						}
						Hashtable<String, Object> requestParams = new Hashtable<String, Object>();
						requestParams.put("strDateArray", strDateArray);
						requestParams.put("UserName", GetCurrentUser().GetUserName());
						requestParams.put("strEmpNo", AppSystem.getUserEmpNo(getApplicationContext()));
						requestParams.put("strAccountNo", GetCurrentUser().GetAccountNo());
						requestParams.put("strArea", tvArea.getText().toString());
						requestParams.put("strCountry", GetCurrentUser().GetCountry());
						requestParams.put("strComment", strComment);
						requestParams.put("strType", getString(R.string.Area));
						
						// RunFinish reads the reply back under the same "finishResult" key passed
						// here.
						InvokeService.InvokeHttpsSrv("https://mobile.example/CustomerVisit.asmx?WSDL", "http://Rich/",
								"AddAreaPlans", requestParams, RunFinish,
								getInstance(), "finishResult");
					}					
				} else {
					MyMessage.AlertDialogMsg(getInstance(), getString(R.string.NotSelectAnyone));
				}
			}
		});
		calendar = (CalendarView) findViewById(R.id.calendar);
		// The list must exist before the preselection below, day taps or swipes touch it.
		calendar.lstMultiDate = new ArrayList<String>();
		format = new SimpleDateFormat("yyyy-MM-dd");
		calendar.setMultiSelected(true);
		
		// An optional "Date" extra in yyyy-MM-dd preselects that day. If parsing throws, the add
		// is skipped and nothing is preselected.
		String date = getIntent().getStringExtra("Date");
		if(date!=null)
		{
			try {
				calendar.SetSelectedDate(format.parse(date));
				calendar.lstMultiDate.add(date);
				calendar.invalidate();
			} catch (Exception e) {
				e.printStackTrace();
			} 			
		}
		
		calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
		calendarCenter = (TextView) findViewById(R.id.calendarCenter);
		calendarRight = (ImageButton) findViewById(R.id.calendarRight);

		calendarLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The returned year-month text is split on "-", and only its first two parts form
				// the header.
				String yearmonth = calendar.clickLeftMonth();
				String[] ym = yearmonth.split("-");
				calendarCenter.setText(ym[0] + "-" + ym[1]);
				// Reloads the plan marks for the month now shown.
				LoadCalendarPlans();
			}
		});

		calendarRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String yearmonth = calendar.clickRightMonth();
				String[] ym = yearmonth.split("-");
				calendarCenter.setText(ym[0] + "-" + ym[1]);
				LoadCalendarPlans();
			}
		});

		String[] ym = calendar.getYearAndmonth().split("-");
		calendarCenter.setText(ym[0] + "-" + ym[1]);
		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
			@Override
			public void OnItemClick(Date date, Date startDate, Date endDate) {
					// Toggle the tapped day in the multi-selection
					SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd",
							Locale.getDefault());
					// Toggles the tapped day: a day already in the list is removed, any other day
					// is appended. Index 0 is therefore the earliest-added day still selected, not
					// the earliest date.
					String curDate = f.format(date);
					if(calendar.lstMultiDate.contains(curDate)) {
						calendar.lstMultiDate.remove(curDate);
					}
					else {
						calendar.lstMultiDate.add(curDate);
					}
					calendar.invalidate();
			}
		});
		// Loads the marks for the month shown at start.
		LoadCalendarPlans();				
	}

	/**
	 * Requests plan counts for the user and account, keyed by the calendar's current date. The
	 * progress dialog shown here is closed by RunCalendar on each of its exit paths.
	 */
	private void LoadCalendarPlans() {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		Hashtable<String, Object> requestParams = new Hashtable<String, Object>();
		requestParams.put("strUserName", GetCurrentUser().GetUserName());
		requestParams.put("strDate", format.format(calendar.GetCurrentDate()));
		requestParams.put("strAccountNo", GetCurrentUser().GetAccountNo());
		ProcessDlg.showProgressDialog(AreaActivity.this, getResources().getString(R.string.Init));
		InvokeService.InvokeHttpsSrv("https://mobile.example/CustomerVisit.asmx?WSDL", "http://Rich/",
				"GetUserPlanCountByDate", requestParams,  RunCalendar,
				AreaActivity.this, "Calendar");
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A screen closed without a result Intent leaves the area unchanged.
		if(data==null) {
			return;
		}
		if(requestCode==20) {
			String strArea = data.getStringExtra("Name");
			tvArea.setText(strArea);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch on the activity goes to the gesture detector, and of its callbacks only
		// onFling acts.
		return gestureDetector.onTouchEvent(event);
	}
	
	// Horizontal swipe switches the month and reloads its plans
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Dragging more than 80 px leftward, for example from x=300 to x=200 (difference 100),
		// goes to the next month, and a drag of more than 80 px rightward goes to the previous
		// one. The selection is cleared first, so days from the old month are never submitted.
		if (e1.getX() - e2.getX() > 80) {
			calendar.lstMultiDate.clear();
			calendarRight.performClick();
			return true;
		} else if (e1.getX() - e2.getX() < -80) {
			calendar.lstMultiDate.clear();
			calendarLeft.performClick();
			return true;
		}
		return false;
	}
	/**
	 * The remaining gesture callbacks consume nothing and do nothing.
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
	
	@Override
	public void onResume() {
		super.onResume();
		calendar.invalidate();
	}
	
	/**
	 * Submission guard shared by the Add handler and RunFinish.
	 */
	boolean bSubmited = false;		
	/**
	 * Early returns on an exception or an empty reply close the dialog but leave the "Calendar"
	 * value in place. Only the parse path removes it, in its finally block.
	 */
	private Runnable RunCalendar = new Runnable() {
		public void run() {
			String res = "";
			res = Utility.GetThreadValue("Calendar");
			if (Utility.IsException(res) == true) {
				ProcessDlg.closeProgressDialog();
				return;
			}

			if (Utility.IsServiceMsgEmpty(res) == true) {
				ProcessDlg.closeProgressDialog();
				return;
			}
			try {
				JSONArray array = new JSONArray(res);
				// A new list replaces the previous month's marks, and each array element
				// contributes its "Date" field.
				calendar.lstDate = new ArrayList<String>();
				int nSize = array.length();
				if(nSize > 0) {
					for(int i =0 ; i < nSize; i++) {
						JSONObject json = array.getJSONObject(i);
						String date = json.getString("Date");
						calendar.lstDate.add(date);						
					}
					calendar.invalidate();
				}			
				calendar.setMultiSelected(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			finally {
				// Runs after parsing succeeds or a JSONException is printed, so the dialog is
				// always closed on this path.
				Utility.RemoveThreadValue("Calendar");
				ProcessDlg.closeProgressDialog();
			}
		}
	};
	private Runnable RunFinish = new Runnable() {
		public void run() {
			String res = "";
			res = Utility.GetThreadValue("finishResult");
			Utility.RemoveThreadValue("finishResult");
			ProcessDlg.closeProgressDialog();
			// Success means the reply contains "Success". The user gets a toast, the monthly plan
			// screen opens on the first selected day, a reload broadcast goes out and this screen
			// finishes. On failure the raw reply is shown and submission is enabled again.
			if (res.contains("Success")) { 
				res = getResources().getString(R.string.AddVisitSuccess);
				MyMessage.AlertMsg(getApplicationContext(),
						res);
				Intent intent = new Intent(getInstance(), CustomerVisitPlanMonthlyActivity.class);
				// CLEAR_TOP together with SINGLE_TOP brings an existing monthly screen to the
				// front, removing any activities above it, instead of stacking a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("Date", calendar.lstMultiDate.get(0));
				startActivity(intent);
				AppSystem.SendBroadcast("action.loadVNMonthlyCustomerVisit", getInstance());
				finish();
			} else {				
				MyMessage.AlertDialogMsg(getInstance(),
						res);
				bSubmited = false;
			}
		}
	};
}
