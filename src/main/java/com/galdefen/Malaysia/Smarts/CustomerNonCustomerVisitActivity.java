/*
 * Lets a user plan non-customer-visit days by choosing one or more dates on a calendar and a
 * non-visit type, then sends them to a web service. On creation it starts four asynchronous
 * service calls: visit types, places, countries and the month's plan dates. Each call hands its
 * reply back under a thread value key, and a matching Runnable reads that key, parses the JSON
 * into a field array or the calendar, removes the key and closes the progress dialog. The type
 * picker fills tvType and then either shows the place or country row or sends a single date on to
 * TravellingActivity. The Add button checks the input, blocks resubmission with bSubmited and
 * sends every selected date in one request, whose reply RunFinish handles.
 */
package com.galdefen.Malaysia.Smarts;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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

public class CustomerNonCustomerVisitActivity extends BaseActivity implements
		GestureDetector.OnGestureListener {
	/**
	 * Created in onCreate with this activity as its listener; onTouchEvent passes every touch to
	 * it so that a horizontal fling changes the month.
	 */
	private GestureDetector gestureDetector = null;
	Button btnAdd;
	TextView tvDone;
	TextView tvType;
	EditText txtComment;
	TextView tvPlace, tvCountry;
	TableRow tbPlace, tbCountry;
	/**
	 * Holds the labels shown in the type picker, either the English "Type" or "VN_Type".
	 * typeENArray keeps the English "Type" at the same index, so one picker index reads both. It
	 * stays null until RunRegion parses a reply, and the picker does nothing while it is null.
	 */
	String[] typeArray;
	String[] typeENArray;
	/**
	 * Both stay null until their Runnable parses a reply; the matching picker returns early while
	 * its array is null.
	 */
	String[] placeArray;
	String[] countryArray;
	// prevent duplicate submit
	boolean bSubmited = false;
	/**
	 * Runs after AddNonVisitPlans replies. A reply containing "Success" opens the monthly plan
	 * screen at the first selected date, asks it to reload and finishes this screen. Any other
	 * reply is shown in a dialog.
	 */
	private Runnable RunFinish=new Runnable(){
		@Override
		public void run() {
			// The key is removed right after it is read, so a later call under the same key cannot
			// see an old reply.
			String Msg=Utility.GetThreadValue("finishResult");
			Utility.RemoveThreadValue("finishResult");
			ProcessDlg.closeProgressDialog();
			if (Msg.contains("Success")) {
				MyMessage.AlertMsg(getApplicationContext(), getResources().getString(R.string.AddVisitSuccess));
				Intent intent = new Intent(getInstance(), CustomerVisitPlanMonthlyActivity.class);
				// With CLEAR_TOP plus SINGLE_TOP, an instance of the monthly screen that is
				// already in the task is brought forward instead of a new one being stacked on
				// top.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
				// Dates are appended in tap order, so get(0) is the first date tapped, not the
				// earliest one. For example, tapping the 15th and then the 3rd passes the 15th.
				intent.putExtra("Date", calendar.lstMultiDate.get(0));
				startActivity(intent);
				// Notify CustomerVisitPlanMonthly to refresh by receiver
				AppSystem.SendBroadcast("action.loadVNMonthlyCustomerVisit", getInstance());
				CustomerNonCustomerVisitActivity.this.finish();
			}else 
			{
				// Popup failed dialog
				MyMessage.AlertDialogMsg(getInstance(), Msg);
				// Clearing the flag only on failure lets the user submit again; after success the
				// screen finishes.
				bSubmited=false;
			}
		}
	};
	/**
	 * Parses the visit type list. On an exception or an empty reply it only closes the dialog, so
	 * typeArray stays null and the type picker stays inert.
	 */
	private Runnable RunRegion=new Runnable(){
		@Override
		public void run() {
			String Msg=Utility.GetThreadValue("Types");
			if (Utility.IsException(Msg)) { ProcessDlg.closeProgressDialog();return; }
	    	if(Utility.IsServiceMsgEmpty(Msg)){ProcessDlg.closeProgressDialog();return;}
			try {
				JSONArray mArray=new JSONArray(Msg);
				int maxRows=mArray.length();
				// Both arrays are sized to the row count, so a reply of [] gives zero-length
				// arrays and a picker with no entries rather than one that does nothing.
				typeArray=new String[maxRows];
				typeENArray=new String[maxRows];
				if(maxRows>0)
                 {
					JSONObject JODate;
					// On an English system both arrays take "Type". Otherwise the display uses
					// "VN_Type" and typeENArray keeps the English name, which the Regional support
					// check in the type picker relies on.
					if(AppSystem.isSystemEnglishLanguage(getApplicationContext()))
					{
						 for(int i=0;i<maxRows;i++)
						 {
							  JODate=mArray.getJSONObject(i);
							  String Type=JODate.getString("Type");
							  typeArray[i]=Type;
							  typeENArray[i]=Type;
						 }
					}else
					{
						for(int i=0;i<maxRows;i++)
						 {
								JODate=mArray.getJSONObject(i);
								String Type=JODate.getString("VN_Type");
								typeArray[i]=Type;
								typeENArray[i]=JODate.getString("Type");
						 }
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}finally{
				Utility.RemoveThreadValue("Types");
				ProcessDlg.closeProgressDialog();
			}
	    }
	};
	/**
	 * Same pattern as RunRegion for the "Place" key, with one language only.
	 */
	private Runnable RunPlace=new Runnable(){
		@Override
		public void run() {
			String Msg=Utility.GetThreadValue("Place");
			if (Utility.IsException(Msg)) { ProcessDlg.closeProgressDialog();return; }
	    	if(Utility.IsServiceMsgEmpty(Msg)){ProcessDlg.closeProgressDialog();return;}
			try {
				JSONArray mArray=new JSONArray(Msg);
				int maxRows=mArray.length();
				placeArray=new String[maxRows];
				if(maxRows>0)
                 {
					JSONObject JODate;
					 for(int i=0;i<maxRows;i++)
					 {
						  JODate=mArray.getJSONObject(i);
						  String Place=JODate.getString("Place");
						  placeArray[i]=Place;
					 }
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}finally{
				Utility.RemoveThreadValue("Place");
				ProcessDlg.closeProgressDialog();
			}
	    }
	};
	/**
	 * Picks "Country" or "VN_Country" by system language; unlike the types, no English copy is
	 * kept.
	 */
	private Runnable RunCountry=new Runnable(){
		@Override
		public void run() {
			String Msg=Utility.GetThreadValue("Country");
			if (Utility.IsException(Msg)) { ProcessDlg.closeProgressDialog();return; }
	    	if(Utility.IsServiceMsgEmpty(Msg)){ProcessDlg.closeProgressDialog();return;}
			try {
				JSONArray mArray=new JSONArray(Msg);
				int maxRows=mArray.length();
				countryArray=new String[maxRows];
				if(maxRows>0)
                 {
					JSONObject JODate;
					if(AppSystem.isSystemEnglishLanguage(getApplicationContext()))
					{
						 for(int i=0;i<maxRows;i++)
						 {
							  JODate=mArray.getJSONObject(i);
							  String Country=JODate.getString("Country");
							  countryArray[i]=Country;
						 }
					}else
					{
						 for(int i=0;i<maxRows;i++)
						 {
							  JODate=mArray.getJSONObject(i);
							  String Country=JODate.getString("VN_Country");
							  countryArray[i]=Country;
						 }
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}finally{
				Utility.RemoveThreadValue("Country");
				ProcessDlg.closeProgressDialog();
			}
	    }
	};
	/**
	 * Shared by every handler: lstMultiDate holds the selected dates as yyyy-MM-dd strings, and
	 * lstDate holds the dates that already have plans.
	 */
	private CalendarView calendar;
	private TextView calendarCenter;
	private ImageButton calendarLeft;
	private ImageButton calendarRight;
	/**
	 * Parses the incoming "Date" extra and formats the date returned by Done. It uses the same
	 * yyyy-MM-dd pattern as the strings in lstMultiDate.
	 */
	private SimpleDateFormat format;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vn_customer_non_customer_visit);
		Utility.addBackFunction(this);
		gestureDetector = new GestureDetector(this, this);
		btnAdd=(Button)findViewById(R.id.btnAdd);
		txtComment=(EditText)findViewById(R.id.txtComment);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Checks run in order: a date, then a type, then a comment for the office and
				// regional types. The travel types always stop here, because the picker and the
				// calendar send them to TravellingActivity instead.
				if (calendar.lstMultiDate == null||calendar.lstMultiDate.size()<=0) {
					MyMessage.AlertDialogMsg(getInstance(), getString(R.string.NotSelectAnyone));
					return;
				}
				if (tvType.getText().toString().length()<=0) {
					MyMessage.AlertDialogMsg(getInstance(), getString(R.string.vn_pls_select_non_visit_type));
					return;
				}
				String strComment= txtComment.getText().toString();
				String strType= tvType.getText().toString();
				
				// The label text is compared in either language, so both the English and the
				// Vietnamese labels are listed. A comment is required only for these two types.
				if((strType.equalsIgnoreCase("Working at office") || 
				    strType.equalsIgnoreCase("Làm việc tại văn phòng") ||
				    strType.equalsIgnoreCase("Regional support")||
				    strType.equalsIgnoreCase("Hỗ trợ khu vực khác"))&& strComment.length() <=0)
				{
					MyMessage.AlertDialogMsg(getInstance(), getString(R.string.vn_pls_input_detail));
					return;
				}
				if (strType.equalsIgnoreCase("Travelling")||
					strType.equalsIgnoreCase("Moving")||
					strType.equalsIgnoreCase("Di Chuyển")) {
					MyMessage.AlertDialogMsg(getInstance(), getString(R.string.vn_pls_input_detail));
					return;
				}
				
				// prevent duplicate submit
				if(bSubmited==true) return;
				// Set before the request and cleared only by RunFinish on failure, so taps while
				// the call is in flight return early.
				bSubmited=true;
				ProcessDlg.ShowNocancelableProgressDialog(v.getContext(),getString(R.string.Processing));
				// Copies the selection into an array in tap order, so the request carries every
				// selected date.
				int dateCount=calendar.lstMultiDate.size();
				String DateArray[]=new String[dateCount];
				for(int i=0;i<dateCount;i++)
				{
					DateArray[i]=calendar.lstMultiDate.get(i);
				}
				Hashtable<String, Object> request = new Hashtable<String, Object>();
				request.put("strDateArray", DateArray);
				request.put("strPurpose", strType);
				request.put("strComment", strComment);
				request.put("UserName", GetCurrentUser().GetUserName());
				// Get employee no
				request.put("strEmpNo", AppSystem.getUserEmpNo(getApplicationContext()));
				request.put("strAccountNo", GetCurrentUser().GetAccountNo());
				// Both values are empty unless their row was shown and a value was picked, because
				// HideMore clears them on every type choice.
				request.put("strPlace", tvPlace.getText().toString());
				request.put("strCountry", tvCountry.getText().toString());
				request.put("strSmartsCountry", GetCurrentUser().GetCountry());
				// The reply is stored under "finishResult" for RunFinish to read.
				InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL", "http://namespace.example/", "AddNonVisitPlans", request, RunFinish,getInstance(),"finishResult");
		}
	});
		
		tvType=(TextView)findViewById(R.id.tvType);
		tvType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (typeArray == null) return;
				Activity activity = CustomerNonCustomerVisitActivity.this.getInstance();
				ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, android.R.style.Theme_Light);
				ArrayAdapter<String> adapter=new ArrayAdapter<String>(wrapper, R.layout.custome_autocompletetextview_style,typeArray);
				AlertDialog.Builder builder=new AlertDialog.Builder(wrapper, R.style.BDAlertDialog);
				builder.setTitle(getString(R.string.vn_non_visit));
				builder.setCancelable(true);
				// -1 preselects no item.
				builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Clears the previous place and country first, so neither carries over to
						// a type that does not use it.
						HideMore();
						tvType.setText(typeArray[which]);
						// Travel types take exactly one date. With more than one date selected,
						// the selection is cleared and the user is asked to pick again. With
						// exactly one, TravellingActivity opens with the date, type and comment.
						// With none, nothing happens until a date is tapped.
						if ("Moving".equalsIgnoreCase(tvType.getText().toString())
							|| "Di Chuyển".equalsIgnoreCase(tvType.getText().toString())
							|| "Travelling".equalsIgnoreCase(tvType.getText().toString())) {
							// if have multi date, then clear all date
							if (calendar.lstMultiDate.size() > 1)
							{
								calendar.lstMultiDate.clear();
								calendar.invalidate();
								MyMessage.AlertMsg(getInstance(), getString(R.string.Pls_select_date));
							}
							else
							{
								if (calendar.lstMultiDate.size() == 1)
								{
									// pass comments data
									Intent intent = new Intent(getInstance(), TravellingActivity.class);
									intent.putExtra("Date", calendar.lstMultiDate.get(0));
									intent.putExtra("Purpose", tvType.getText().toString());
									intent.putExtra("Comments", txtComment.getText().toString());
									startActivity(intent);
								}
							}
						}else {
							calendar.setMultiSelected(true);

							// The place row is keyed on the displayed label in either language.
							// The country row is keyed on the English name from typeENArray, so it
							// works under either system language.
							if ("Working at Office".equalsIgnoreCase(typeArray[which])
									|| "Làm việc tại văn phòng".equalsIgnoreCase(typeArray[which])) {
								tbPlace.setVisibility(View.VISIBLE);
							}
							if ("Regional support".equalsIgnoreCase(typeENArray[which])) 
								tbCountry.setVisibility(View.VISIBLE);
						}
					}
				});
				builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
				AlertDialog alertDialog=builder.create();
				alertDialog.show();
			}
		});
		tvDone = (TextView)findViewById(R.id.tvDone);
		tvPlace = (TextView)findViewById(R.id.tvPlace);
		tvPlace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (placeArray == null) return;
				Activity activity = CustomerNonCustomerVisitActivity.this.getInstance();
				ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, android.R.style.Theme_Light);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(wrapper, R.layout.custome_autocompletetextview_style,placeArray);
				AlertDialog.Builder builder = new AlertDialog.Builder(wrapper, R.style.BDAlertDialog);
				builder.setTitle(getString(R.string.vn_non_visit));
				// Unlike the type picker, this dialog cannot be dismissed by back or an outside
				// tap; the user must pick an item or press Cancel.
				builder.setCancelable(false);
				builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						tvPlace.setText(placeArray[which]);

					}
				});
				builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		});
		tvCountry = (TextView)findViewById(R.id.tvCountry);
		tvCountry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (countryArray == null ) return;
				Activity activity = CustomerNonCustomerVisitActivity.this.getInstance();
				ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, android.R.style.Theme_Light);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(wrapper, R.layout.custome_autocompletetextview_style, countryArray);
				AlertDialog.Builder builder = new AlertDialog.Builder(wrapper, R.style.BDAlertDialog);
				builder.setTitle(getString(R.string.vn_non_visit));
				builder.setCancelable(false);
				builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						tvCountry.setText(countryArray[which]);
					}
				});
				builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		});
		
		tbPlace = (TableRow)findViewById(R.id.tbPlace);
		tbCountry = (TableRow)findViewById(R.id.tbCountry);
		// Returns the calendar's selected start date as a yyyy-MM-dd extra with result code 0,
		// then closes.
		tvDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("Date", format.format(calendar.getSelectedStartDate()));
				CustomerNonCustomerVisitActivity.this.setResult(0, intent);
				CustomerNonCustomerVisitActivity.this.finish();
			}
		});
		
		calendar = (CalendarView) findViewById(R.id.calendar);
		calendar.lstMultiDate = new ArrayList<String>();
		format = new SimpleDateFormat("yyyy-MM-dd");
		calendar.setMultiSelected(true);
		// An optional "Date" extra in yyyy-MM-dd form preselects that day. If parsing fails, the
		// exception is logged before the date is added, so nothing is selected.
		String strDate = getIntent().getStringExtra("Date");
		if (strDate != null) {
			try {
				calendar.SetSelectedDate(format.parse(strDate));
				calendar.lstMultiDate.add(strDate);
				calendar.invalidate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		calendarLeft = (ImageButton)findViewById(R.id.calendarLeft);
		calendarCenter = (TextView)findViewById(R.id.calendarCenter);
		calendarRight = (ImageButton)findViewById(R.id.calendarRight);
		calendarLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String yearAndMonth = calendar.clickLeftMonth();
				// Only the first two hyphen-separated parts, year and month, are shown in the
				// header.
				String[] yam = yearAndMonth.split("-");
				calendarCenter.setText(yam[0] + "-" + yam[1]);
				// Reloads the plan dates for the month now shown.
				LoadCalendarPlans();
			}
		});
		calendarRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String yearAndMonth = calendar.clickRightMonth();
				String[] yam = yearAndMonth.split("-");
				calendarCenter.setText(yam[0] + "-" + yam[1]);
				LoadCalendarPlans();
			}
		});
		String yearAndMonth = calendar.getYearAndmonth();
		String[] yam = yearAndMonth.split("-");
		calendarCenter.setText(yam[0] + "-" + yam[1]);
		// A tap toggles a date: if it is in the list it is removed, otherwise it is added. Tapping
		// the same day twice leaves it unselected.
		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
			public void OnItemClick(Date dateTime, Date startDateTime,Date endDateTime) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
				String AddDate = sdf.format(dateTime);
				if (calendar.lstMultiDate.contains(AddDate))
				{
					calendar.lstMultiDate.remove(AddDate);
				}
				else
				{
					calendar.lstMultiDate.add(AddDate);
				}
				calendar.invalidate();
				// For travel types the selection collapses to the tapped date and
				// TravellingActivity opens. Because the toggle has already run, tapping a date
				// that was selected still leaves it selected here.
				if ("Moving".equalsIgnoreCase(tvType.getText().toString())
						|| "Di Chuyển".equalsIgnoreCase(tvType.getText().toString())
						|| "Travelling".equalsIgnoreCase(tvType.getText().toString()))
				{
					calendar.lstMultiDate.clear();
					calendar.lstMultiDate.add(AddDate);
					calendar.invalidate();
					// pass comments data
					Intent intent = new Intent(getInstance(), TravellingActivity.class);
					intent.putExtra("Date", AddDate);
					intent.putExtra("Purpose", tvType.getText().toString());
					intent.putExtra("Comments", txtComment.getText().toString());
					startActivity(intent);
				}
			}
		});
		
		// Load non visit types
		ProcessDlg.showProgressDialog(this,
				getResources().getString(R.string.Init));
		InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL", "http://namespace.example/",
				"GetNonVisitTypes", null, RunRegion, this, "Types");
		// Load non visit places
		InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL", "http://namespace.example/",
				"GetNonVisitPlaceList", null, RunPlace, this, "Place");
		// Load non visit countries
		InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL", "http://namespace.example/",
				"GetNonVisitRegionList", null, RunCountry, this, "Country");
		
		LoadCalendarPlans();
	}
	
	/**
	 * Empties the place and country values and hides both rows; called before a newly chosen type
	 * is applied.
	 */
	private void HideMore()
	{
		tvPlace.setText("");
		tvCountry.setText("");
		tbPlace.setVisibility(View.GONE);
		tbCountry.setVisibility(View.GONE);
	}
	
	// load calendar plans
	private void LoadCalendarPlans()
	{
		// The request uses the date the calendar reports as current, so it follows the month
		// changed by the arrows or a fling.
		DateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		Hashtable<String, Object> request = new Hashtable<String, Object>();
		request.put("strUserName", GetCurrentUser().GetUserName());
		request.put("strDate", mFormat.format(calendar.GetCurrentDate()));
		request.put("strAccountNo", GetCurrentUser().GetAccountNo());
		ProcessDlg.showProgressDialog(this,
				getResources().getString(R.string.Init));
		// The reply is stored under "Calendar" for RunCalendar to read.
		InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL", "http://namespace.example/",
				"GetUserPlanCountByDate", request, RunCalendar, this, "Calendar");
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The activity's touch result is whatever the detector returns.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// The swipe threshold is 80 px. A drag from x=300 to x=200 (difference 100) moves to the
		// next month; one from 200 to 300 (difference -100) moves to the previous month. The arrow
		// buttons' handlers reload the plans.
		if ((e1.getX() - e2.getX()) > 80) {
			calendarRight.performClick();
			return true;
		} else if ((e1.getX() - e2.getX()) < -80) {
			calendarLeft.performClick();
			return true;
		}
		
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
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
	 * Redraws the calendar on return, for example from TravellingActivity, so it shows the current
	 * selection.
	 */
	@Override
	public void onResume() {
		super.onResume();
		calendar.invalidate();
	}
	
	/**
	 * Replaces the calendar's plan dates with the "Date" values in the reply. It redraws only when
	 * at least one row arrived, then turns multi-selection back on.
	 */
	private Runnable RunCalendar=new Runnable(){
		@Override
		public void run() {
			String Msg=Utility.GetThreadValue("Calendar");
			if (Utility.IsException(Msg)) { ProcessDlg.closeProgressDialog();return; }
	    	if(Utility.IsServiceMsgEmpty(Msg)){ProcessDlg.closeProgressDialog();return;}
	    	try {
				JSONArray mArray=new JSONArray(Msg);
				// A new list for each reply, so dates from the month shown before are dropped.
				calendar.lstDate = new ArrayList<String>();
				int maxRows=mArray.length();
				if(maxRows>0)
                 {
					 String strDate;
					 JSONObject JODate;
					 for(int i=0;i<maxRows;i++)
					 {
						  JODate=mArray.getJSONObject(i);
						  strDate=JODate.getString("Date");
						  calendar.lstDate.add(strDate);
					 }
					 calendar.invalidate();
				}
				calendar.setMultiSelected(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}finally{
				Utility.RemoveThreadValue("Calendar");
				ProcessDlg.closeProgressDialog();
			}
	    }
	};
}
