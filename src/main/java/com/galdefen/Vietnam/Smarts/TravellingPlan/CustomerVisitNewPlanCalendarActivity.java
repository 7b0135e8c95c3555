/*
 * Shows a month calendar for planning customer visits and marks the days that already have plans.
 * onCreate sets up the calendar, month buttons and tap handling. onResume and each month change
 * call LoadCalendarPlans, which asks two web-service methods for the month's plan counts and for
 * the customer types. RunRegion fills the calendar's two day lists from the counts, and RunTypes
 * fills the parallel arrays that showCustomerType offers. A tapped day either returns the date to
 * the caller, opens the monthly plan view for a day with plans, or opens a customer-type picker
 * leading to an add screen.
 */
package com.galdefen.Vietnam.Smarts.TravellingPlan;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Utils.RichBaseActivity;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.CalendarView;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.RichUser;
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

public class CustomerVisitNewPlanCalendarActivity extends RichBaseActivity
		implements GestureDetector.OnGestureListener {
	// Calendar Set
	private CalendarView calendar;
	private TextView calendarCenter;
	private ImageButton calendarLeft;
	private ImageButton calendarRight;

	/**
	 * Feeds touch events from onTouchEvent to onFling, which turns horizontal swipes into month
	 * changes.
	 */
	private GestureDetector gestureDetector = null;
	
	/**
	 * False when the caller wants a date back instead of plan navigation; defaults to true when
	 * the extra is absent.
	 */
	boolean isFromMain = true;
	String strCanAddDate = "";
	/**
	 * Shared yyyy-MM-dd format for parsing the incoming date and for the dates passed on from
	 * tapped days.
	 */
	DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	
	/**
	 * Parallel arrays filled by RunTypes: index i of the first holds a display label and of the
	 * second its type code; both stay null until a types reply has been parsed.
	 */
	String[] CustomerTypeArray = null;
	String[] CustomerTypeCodeArray = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vn_customer_visit_new_plan_calendar);
		initTitleBar(getString(R.string.NewPlan));
		
		isFromMain = getIntent().getBooleanExtra("isFromMain", true);

		gestureDetector = new GestureDetector(this, this);

		calendar = (CalendarView) findViewById(R.id.calendar);
		// Single-day selection; the tap handler only acts when multi-select is off.
		calendar.setSelectMore(false);

		calendar.lstMultiDate.clear();

		calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
		calendarCenter = (TextView) findViewById(R.id.calendarCenter);
		calendarRight = (ImageButton) findViewById(R.id.calendarRight);
		
		try {

			// A non-empty SelectedDate extra selects that day, parsed with df; any failure here,
			// such as a malformed date, is caught below and only logged.
			if(getIntent().getStringExtra("SelectedDate").length() >0){
				

				String strDate = getIntent().getStringExtra("SelectedDate");
				
				df.parse(strDate);
				
				calendar.SetSelectedDate(df.parse(strDate));
				
			}
			else
			{
				// default to the same day next month
				Calendar cal = Calendar.getInstance();     
				cal.setTime(new Date());              
				cal.add(Calendar.MONTH, 1);  
				Date cDate = cal.getTime();               
				calendar.SetSelectedDate(cDate);
			}
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Only the first two dash-separated parts of the calendar's year-and-month string are
		// shown, so the header reads year-month.
		String[] strDateSplit = calendar.getYearAndmonth().split("-");
		calendarCenter.setText(strDateSplit[0] + "-" + strDateSplit[1]);
	

		calendarCenter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getInstance(), CustomerVisitPlanMonthlyActivity.class);
				RichUser user = Utility.GetUser(CustomerVisitNewPlanCalendarActivity.this);
				i.putExtra("Name", user.GetUserName());
				i.putExtra("UserName", user.GetUserName());
				i.putExtra("EmpNO", AppSystem.getUserEmpNo(getInstance()));
				i.putExtra("AccountNO", user.GetAccountNo());
				i.putExtra("isNew", true);
				
				// The header text plus "-01" gives the first day of the shown month in yyyy-MM-dd
				// form, and isDayView false asks for the month view.
				i.putExtra("Date", calendarCenter.getText().toString() + "-01");
				i.putExtra("isDayView", false);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				
				startActivity(i);
			}
		});	

		calendarLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// clickLeftMonth moves the calendar and returns a date string; the header is
				// updated from it before the plans of that month are fetched.
				String date = calendar.clickLeftMonth();
				String strDate[] = date.split("-");
				calendarCenter.setText(strDate[0] + "-" + strDate[1]);
				LoadCalendarPlans();
			}
		});

		calendarRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String date = calendar.clickRightMonth();
				String strDate[] = date.split("-");
				calendarCenter.setText(strDate[0] + "-" + strDate[1]);
				LoadCalendarPlans();
			}
		});

		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
			@Override
			public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {

				// Only single-selection taps are handled; multi-select taps do nothing.
				if (!calendar.isSelectMore()) {
					if(!isFromMain){
						// When opened for picking, the chosen day goes back to the caller in the
						// Date extra with RESULT_CANCELED and this screen closes.
						Intent returnIntent = new Intent();
						returnIntent.putExtra("Date", df.format(calendar.getSelectedStartDate()));
						setResult(RESULT_CANCELED, returnIntent);
						finish();	
						
					}
					else{
						
						
						String dataSelected = df.format(calendar.getSelectedStartDate());
						
						// Days in lstDate or lstDateBlue already have plans, so the day view of
						// the monthly plan screen opens; any other day offers the customer-type
						// picker for a new plan.
						if (calendar.lstDate.contains(dataSelected)
								|| calendar.lstDateBlue.contains(dataSelected)) {

							Intent i = new Intent(getInstance(), CustomerVisitPlanMonthlyActivity.class);
							RichUser user = Utility.GetUser(CustomerVisitNewPlanCalendarActivity.this);
							i.putExtra("Name", user.GetUserName());
							i.putExtra("UserName", user.GetUserName());
							i.putExtra("EmpNO", AppSystem.getUserEmpNo(getInstance()));
							i.putExtra("AccountNO", user.GetAccountNo());
							i.putExtra("isNew", true);
							i.putExtra("Date", dataSelected);

							i.putExtra("isDayView", true);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							
							startActivity(i);
							
						
						} else
						{
							showCustomerType();
						}
					}

				}
			}

		});
		
		strCanAddDate = calendar.getYearAndmonth();
	}
	
	@Override
	public void onResume() {

		// Runs after onCreate as well, so plans load on first display and are fetched again
		// whenever the screen returns to the front.
		if(isFromMain)
		{
			String[] strDateSplit = calendar.getYearAndmonth().split("-");
			calendarCenter.setText(strDateSplit[0] + "-" + strDateSplit[1]);
		}
		
		LoadCalendarPlans();

		super.onResume();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
	
	/**
	 * Both requests send the same user name, account number and calendar date; the plan counts
	 * come back to RunRegion under the key Region and the customer types to RunTypes under the key
	 * Types.
	 */
	private void LoadCalendarPlans()
	{

		DateFormat mydf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		
		params.put("strUserName", Utility.GetUser(this).GetUserName());
		
		params.put("strDate", mydf.format(calendar.GetCurrentDate()));
		params.put("strAccountNo", Utility.GetUser(this).GetAccountNo());
		ProcessDlg.showProgressDialog(this, getResources().getString(R.string.Init));
		InvokeService.InvokeHttpsSrv("https://mobile.example/CustomerVisit.asmx?WSDL", "http://Rich/", "GetUserPlanCountByDate", params
				, RunRegion,this,"Region");

		
		InvokeService.InvokeHttpsSrv("https://mobile.example/CustomerVisit.asmx?WSDL", "http://Rich/", "GetCustomerVistTypes", params
				, RunTypes,this,"Types");
	}
	
	
	private Runnable RunRegion = new Runnable() {

		@Override
		public void run() {
			// Both day lists are replaced before the reply is checked, so a failed or empty reply
			// leaves no days marked from an earlier load.
			calendar.lstDate = new ArrayList<String>();
			calendar.lstDateBlue = new ArrayList<String>();
			
			String strReturn = Utility.GetThreadValue("Region");
		
			
			if(Utility.IsException(strReturn))
			{
				ProcessDlg.closeProgressDialog();
			}
			else if(Utility.IsServiceMsgEmpty(strReturn))
			{
				ProcessDlg.closeProgressDialog();
				return;
			}
			else
			{
				try {
					
					JSONArray jsonArr = new JSONArray(strReturn);
					
					JSONObject jsonSingle;
					
					String Date, Qty, FinishedCount;
					
					int iCount = jsonArr.length();
				
					
					if(iCount > 0)
					{
					
						for(int i = 0; i < iCount; i++)
						{
							jsonSingle = jsonArr.getJSONObject(i);
							
							// Each object carries Date, Qty and FinishedCount as strings; Qty 3
							// with FinishedCount 1 puts the day in lstDate, while 2 and 2 put it
							// in lstDateBlue.
							Date = jsonSingle.getString("Date");
							Qty = jsonSingle.getString("Qty");
							FinishedCount = jsonSingle.getString("FinishedCount");
							
							// days with unfinished visits go to lstDate, fully finished days to lstDateBlue
							if(Integer.parseInt(Qty) > Integer.parseInt(FinishedCount))
							{
								calendar.lstDate.add(Date);
							}else
							{
								calendar.lstDateBlue.add(Date);
							}
						}
					
						// Redraws the calendar so the new marks appear.
						calendar.invalidate();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				finally
				{		
					// Runs after both success and a parse error, clearing the stored reply and
					// closing the dialog.
					Utility.RemoveThreadValue("Region");
					ProcessDlg.closeProgressDialog();
				}
				
			}
	
		}
	};
	
	
	private Runnable RunTypes = new Runnable() {

		@Override
		public void run() {
			
			
			String strReturn = Utility.GetThreadValue("Types");
			
			if(Utility.IsException(strReturn))
			{
				ProcessDlg.closeProgressDialog();
			
			}
			else if(Utility.IsServiceMsgEmpty(strReturn))
			{
				ProcessDlg.closeProgressDialog();
				return;
			}
			else
			{
				try{
					
					JSONArray jsonArr = new JSONArray(strReturn);
					
					JSONObject jsonSingle;
					
					int iCount = jsonArr.length();
					
					// Arrays are sized to the reply, so an empty array yields an empty picker
					// rather than none.
					CustomerTypeArray = new String[iCount];
					CustomerTypeCodeArray = new String[iCount];

					// The label column depends on the system language, CustomerType for English
					// and VN_CustomerType otherwise, while the code always comes from TypeCode at
					// the same index.
					boolean isEn = AppSystem.isSystemEnglishLanguage(getInstance());
					if(iCount > 0)
					{

						for (int i = 0; i < iCount; i++) {
							jsonSingle = jsonArr.getJSONObject(i);

							if(isEn)
							{
								CustomerTypeArray[i] = jsonSingle.getString("CustomerType");
							}
							else
							{
								CustomerTypeArray[i] = jsonSingle.getString("VN_CustomerType");
							}
						
							CustomerTypeCodeArray[i] = jsonSingle.getString("TypeCode");
							
						}
						
					}
			}
				catch (Exception igonre) {
					igonre.printStackTrace();
				}
				finally
				{
					
					Utility.RemoveThreadValue("Types");
					
					
					ProcessDlg.closeProgressDialog();
				}
			
			}
			
		
		}

	};
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		
		// A horizontal swipe of more than 80 px moves one month. performClick changes the month
		// and reloads its plans.
		if (e1.getX() - e2.getX() > 80.0F) { // 从右向左
			 calendarRight.performClick();
			return true;
			
		} else if (e1.getX() - e2.getX() < -80.0F) { // 从左往右
			calendarLeft.performClick();
			return true;
		}
		return false;
	}

	/**
	 * The remaining gesture callbacks do nothing and report events as not consumed.
	 */
	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}
	
	
	private void showCustomerType()
	{
		Activity context = getInstance();
		
		// Nothing is shown until RunTypes has parsed a reply.
		if(CustomerTypeArray == null)
			return;
		
	    // The light theme wrapper styles both the list adapter and the dialog built on it.
	    ContextThemeWrapper ctw = new ContextThemeWrapper( context, android.R.style.Theme_Light );
	    String cancelString = getApplicationContext().getString(R.string.Cancel);
	    
	    ArrayAdapter adapter = new ArrayAdapter(ctw,
	    		R.layout.custome_autocompletetextview_style, CustomerTypeArray);
	    
		AlertDialog.Builder dialog = new AlertDialog.Builder(ctw, R.style.BDAlertDialog);		
		// -1 opens the list with no item checked; choosing an item closes the dialog at once.
		dialog.setSingleChoiceItems(adapter, -1,   new DialogInterface.OnClickListener() {
	        
            public void onClick(DialogInterface dialog, int itemId) {
                
            	dialog.dismiss();
            	
            
            	Intent intent = null;
            	
            	// itemId indexes both parallel arrays, so the label picked maps to its code. Codes
            	// 001 to 008 each pick one screen and its extras; a code matching none leaves
            	// intent null and nothing starts.
            	String strCode = CustomerTypeCodeArray[itemId];
            	
            	if("001".equalsIgnoreCase(strCode))
            	{
            		intent = new Intent(getInstance(), PrirorityListCustomer.class);
            		intent.putExtra("GetAll", false);
            	}
            	
            	if("002".equalsIgnoreCase(strCode))
            	{
            		intent = new Intent(getInstance(), CustomerVisitAddMutiCustomerActivity.class);
                	intent.putExtra("GetAll", true);
            		
            	}
            	
            	if("003".equalsIgnoreCase(strCode))
            	{
            		intent = new Intent(getInstance(), CustomerVisitMainFromOthersActivity.class);
            		intent.putExtra("Type", CustomerTypeArray[itemId]);
            		intent.putExtra("TypeCode", "003");
            	}
            	if("004".equalsIgnoreCase(strCode))
            	{
            		intent = new Intent(getInstance(), CustomerVisitMainFromOthersActivity.class);
            		intent.putExtra("Type", CustomerTypeArray[itemId]);
            		intent.putExtra("TypeCode", "004");
            	}
            	if("005".equalsIgnoreCase(strCode))
            	{
            		intent = new Intent(getInstance(), CustomerVisitNewCustomerActivity.class);	
            	}
            	if("006".equalsIgnoreCase(strCode))
            	{

            		intent = new Intent(getInstance(), CustomerNonCustomerVisitActivity.class);
            	}
            	if("007".equalsIgnoreCase(strCode))
            	{
            		intent = new Intent(getInstance(), TrainingCourseMiniWorkshopActivity.class);
            		intent.putExtra("Type", getString( R.string.vn_Distributor));
            	}
            	
            	if("008".equalsIgnoreCase(strCode))
            	{
            		intent = new Intent(getInstance(), AreaActivity.class);
            		intent.putExtra("TypeCode", "008");
            	}
            	
            	if(intent != null)
            	{
            		// Every screen started here receives the calendar's selected day as Date.
            		intent.putExtra("Date", df.format(calendar.getSelectedStartDate()));
            		Utility.SetNonResultIntentFlags(intent);
            		startActivity(intent);	
            	}
                         
            }

        });
		
		// Cancel only closes the dialog.
		dialog .setNegativeButton(cancelString, new DialogInterface.OnClickListener(){
                
				public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    return;
                   }	                   
            }); 
		
		dialog.create().show();
	}
	
	
	
}
