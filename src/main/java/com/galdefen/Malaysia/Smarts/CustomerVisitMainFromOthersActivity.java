/*
 * Lets the user plan a customer visit for a distributor or an other-region customer and send the
 * plan to the CustomerVisit web service. On create it requests the visit purposes and the regions.
 * Each reply runs a Runnable that reads its result from Utility's thread-value store under a fixed
 * key, parses the JSON and fills a string array for a picker dialog. Picking a region loads either
 * distributors or areas for that region, while the date, begin date and purpose come back from
 * other activities through onActivityResult. The done action checks the fields and sends the plan,
 * and RunFinish then opens the monthly plan screen or shows the error and restores the buttons.
 */
package com.galdefen.Malaysia.Smarts;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Utils.DateUtils;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.ArrayWheelAdapter;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.Common.WheelView;
import com.galdefen.India.HLItemListSelectActivity;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerVisitMainFromOthersActivity extends BaseActivity {
	
	TextView tvAppName;
	TextView tvCancel;
	TextView tvDone;
	TextView tvDate;
	EditText txtName;
	TextView tvPurpose;
	EditText txtRegion; 
	EditText txtArea; 
	EditText txtComment;
	Button btnAdd;
	
	WheelView vHours;
	WheelView vMinutes;
	View vTimer;
	
	TextView tvBeginTime;
	
	/**
	 * Purpose titles shown in the picker, filled by RunMyPurpose in the same order as
	 * purposeIdArray, so index i of one matches index i of the other.
	 */
	private String[] purposeArray ; 
	private String[] purposeIdArray;
	/**
	 * Area names for the region chosen in ShowRegion. The array is reset to null when another
	 * region is picked, so ShowArea does nothing until the new list arrives.
	 */
	private String[] areaArray ; 
	
	/**
	 * Type code from the intent. "003" switches the screen to distributor mode, which changes the
	 * name field, the area row and which region list is requested.
	 */
	String strTypeCode;
	String strCustomerName = "";
	/**
	 * Sent as strCustomerCode. It is set only when a distributor is picked and cleared on every
	 * region change, so it stays empty for other-region customers.
	 */
	String strCustomerCode = "";
	String strCustomerTypeId;
	String strBeginTime = "";
	/**
	 * Id of the chosen purpose title, resolved in onActivityResult. It keeps its previous value if
	 * the returned title matches no entry.
	 */
	String strPurposeId = "";
	
	String strRegion = "";
	
	TableRow tbArea;
	
	/**
	 * Region titles filled by RunRegion; while this is null the region field ignores clicks.
	 */
	String[] regionArray;
	/**
	 * Distributor names and customer codes, parallel by index, filled by RunDistributor and
	 * cleared when another region is picked.
	 */
	String[] distributorArray;
	String[] distributorCodeArray;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vn_customer_visit_from_other_main);
		
		tvAppName = (TextView)findViewById(R.id.tvAppName);
		String strTitle = getStringExtra("Type");
		tvAppName.setText(strTitle);
		strTypeCode = getStringExtra("TypeCode");

		tvCancel = (TextView)findViewById(R.id.tvCancel);
		tvDone = (TextView)findViewById(R.id.tvDone);
		tvBeginTime= (TextView)findViewById(R.id.tvBeginTime);
		tvDate = (TextView)findViewById(R.id.tvDate);
		txtName = (EditText)findViewById(R.id.txtName);
		tvPurpose = (TextView)findViewById(R.id.tvPurpose);
		
		txtRegion = (EditText)findViewById(R.id.txtRegion) ; 
		txtArea = (EditText)findViewById(R.id.txtArea) ; 
		tbArea = (TableRow)findViewById(R.id.tbArea) ; 
		
		txtRegion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShowRegion();
			}
		});
		
		txtArea.setOnClickListener(new View.OnClickListener (){
						
			@Override
			public void onClick(View v) {
				ShowArea();
			}
		});
		
		TextView tvName = (TextView)findViewById(R.id.tvName);
		// In distributor mode the name cannot be typed. Focus is removed so a tap opens the
		// distributor list instead, and the area row is hidden because distributors are listed per
		// region only.
		if(strTypeCode.equalsIgnoreCase("003")) //Distributor
		{
			txtName.setFocusable(false);
			txtName.setFocusableInTouchMode(false);
			txtName.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ShowDistributor();
				}
			});
			tvName.setText(getString(R.string.vn_distributor_name));
			tbArea.setVisibility(View.GONE);
		}
		else{
			tvName.setText(getString(R.string.vn_other_region_customer_name));
			tbArea.setVisibility(View.VISIBLE);
		}

		txtComment = (EditText)findViewById(R.id.txtComment);
		btnAdd = (Button)findViewById(R.id.btnAdd);
		
		InitWheelView();
		 
		// The add button reuses the done handler, so both run the same checks and the same
		// submission.
		btnAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tvDone.performClick();
			}
		});
		
		
	    String strDate = getIntent().getStringExtra("Date");
        if(strDate != null)
        	tvDate.setText(strDate);        
        // The begin field gets the passed date even when it is null, so the begin check on submit
        // depends on a date being supplied here or picked later.
        tvBeginTime.setText(strDate);
		
		tvDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Result code 100 is handled in onActivityResult, which copies the returned date
				// into both the date and begin fields.
				Intent intent = new Intent(getInstance(), CustomerVisitNewPlanCalendarActivity.class);
				intent.putExtra("isFromMain", false);
				startActivityForResult(intent, 100);
			}
		});
		
		tvPurpose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// purposeArray stays null until RunMyPurpose has parsed the service reply. Request
				// 200 maps the returned title back to its id.
				Intent intent = new Intent(getApplicationContext(), HLItemListSelectActivity.class);
				intent.putExtra("DataArray", purposeArray);		
				intent.putExtra("Title", "Purpose");
				startActivityForResult(intent, 200);
			}
		});
		
		tvCancel.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});		
		
		tvBeginTime.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// Request 600 returns a date and a time; the date fills both fields and the time
				// is stored in strBeginTime.
				Intent intent=new Intent(getInstance(), CustomerVisitAddCalendarActivity.class);
				startActivityForResult(intent, 600);
			}			
		});
	
		tvDone.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// The checks run in a fixed order and stop at the first empty field, so only one
				// message appears per tap.
				if(txtRegion.getText().length() <= 0){
					MyMessage.AlertMsg(getInstance(), getResources().getString(R.string.plsSelectRegion));   
					return;
				}
				
				if(txtName.getText().length() <= 0){
					MyMessage.AlertMsg(getInstance(), getResources().getString(R.string.plsInputName));   
					return;
				}
				
				if(tvPurpose.getText().length() <=0)
				{
					MyMessage.AlertMsg(getInstance(), getResources().getString(R.string.plsSelectPurpose));
					return;
				}
				
				if(tvBeginTime .getText().length() <=0)
				{
					MyMessage.AlertMsg(getInstance(), getResources().getString(R.string.plsSetBeginEndTime));
					return;
				}
				
				Date date=new Date();
				SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd");
				String strBeginTd= tvBeginTime.getText().toString();
				String strDateTd=formatter.format(date);
				
				// Both strings are zero-padded year-month-day text, so string order matches date
				// order. A begin date before today gives a negative result and is rejected, while
				// today itself gives zero and passes.
				if((strBeginTd.compareTo(strDateTd))<0)
				{
					MyMessage.AlertMsg(getInstance(), getResources().getString(R.string.EndtimeGreaterthanBegin));	
					return;
				}
				
				
				// Hiding both buttons blocks a second submission while the request runs; RunFinish
				// shows them again only on failure.
				tvDone.setVisibility(View.GONE);
				btnAdd.setVisibility(View.GONE);
				ProcessDlg.ShowNocancelableProgressDialog(v.getContext(), getString(R.string.Processing));
				Hashtable<String, Object> arg = new Hashtable<String, Object>();
				arg.put("strCustomerName", txtName.getText().toString());
				arg.put("strCustomerCode", strCustomerCode);
				arg.put("strDate", tvDate.getText().toString());
				// Begin and end times are sent empty, so only the visit date string carries the
				// schedule.
				arg.put("strBeginTime", "");
				arg.put("strEndTime", "");
				arg.put("strComments", txtComment.getText().toString());
				arg.put("strPurpose", tvPurpose.getText().toString());
				arg.put("UserName", GetCurrentUser().GetUserName());
				arg.put("strEmpNo", AppSystem.getUserEmpNo(getApplicationContext())); 
				arg.put("strAccountNo", GetCurrentUser().GetAccountNo());
				arg.put("strPurposeId", strPurposeId);
				
				// The customer type id is chosen from the displayed title, not from strTypeCode:
				// "2" when the title equals the distributor string, "3" otherwise.
				if(tvAppName.getText().toString().equalsIgnoreCase(getString(R.string.vn_Distributor)))
				{
					strCustomerTypeId = "2";
				}
				else{
					strCustomerTypeId = "3";
				}
				arg.put("strCustomerTypeId", strCustomerTypeId);
				arg.put("strRegion", txtRegion.getText().toString());
				arg.put("strArea", txtArea.getText().toString());				
				arg.put("strCountry",GetCurrentUser().GetCountry());

				
				// The reply is stored under "finishResult", and RunFinish reads it from there.
				InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL",
				"http://Rich/", 
				"AddCustomerVisitPlan", 
				arg, 
				RunFinish, 
				getInstance(), 
				"finishResult");
			}
		});
		// This dialog is closed by whichever of RunRegion or RunMyPurpose finishes second, through
		// the shared taskCount.
		ProcessDlg.showProgressDialog(this, getResources().getString(R.string.Init));
		Hashtable<String, Object> arg = new Hashtable<String, Object>();
		arg.put("strEmpCode", AppSystem.getUserEmpNo(this));
		arg.put("strAccountNo", GetCurrentUser().GetAccountNo());
		// The purpose request passes no arguments; arg is built for the region request below.
		InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL",
		"http://Rich/", 
		"GetCustomerVisitPurpose", 
		null, 
		RunMyPurpose, 
		this, 
		"Purpose");
		 
		// Distributor mode asks for the regions tied to the employee code, and other modes ask for
		// every region. Both replies land in RunRegion.
		if(strTypeCode.equalsIgnoreCase("003")){
			InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL",
					"http://Rich/", 
					"GetRegionListByEmpCode", 
					arg, 
					RunRegion, 
					this, 
					"Region");
		}
		else
		{
			InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL",
					"http://Rich/", 
					"GetAllRegions", 
					arg, 
					RunRegion, 
					this, 
					"Region");
		}	
	}
	
	// The init progress dialog closes once both the region and the purpose lists have loaded
	private final int threadCount = 2;
	/**
	 * Guards taskCount, which RunRegion and RunMyPurpose each increment once; the init dialog
	 * closes when the count reaches threadCount.
	 */
	private Lock lck = new ReentrantLock();
	int taskCount = 0;
	
	/**
	 * Fills the hour wheel with 0 to 23 and the minute wheel with 0 to 59, both cyclic. Each wheel
	 * is set up only if its field is non-null.
	 */
	private void InitWheelView() 
	{
		if (vHours != null)
		{
			String[] arrHour = new String[24];
			for (int i = 0; i < arrHour.length; i++)
				arrHour[i] = String.valueOf(i);
		
			vHours.setAdapter(new ArrayWheelAdapter<String>(arrHour));
			vHours.setVisibleItems(7);
			vHours.setCyclic(true);
			
			// The hour starts two after strBeginTime's hour, or two after the current hour when
			// strBeginTime is empty. Any result of 24 or more becomes 0, so 21 gives 23 while 22
			// and 23 both give 0.
			if(strBeginTime != null && strBeginTime.length() >0){
				String[] timepart;
				timepart = strBeginTime.split(":");
				if(timepart != null && timepart.length > 0){
					int hour = Integer.parseInt(timepart[0])+2;
					if(hour >= 24)
						hour = 0;
					vHours.setCurrentItem(hour);
				}
			}else{
				int hour = DateUtils.GetCurrentHour()+2;
				if(hour >= 24)
					hour = 0;
				vHours.setCurrentItem(hour);
			}
			
		}
		if (vMinutes != null)
		{
			String[] arrMinutes = new String[60];
			for (int i = 0; i < arrMinutes.length; i++)
				arrMinutes[i] = String.valueOf(i);
			vMinutes.setAdapter(new ArrayWheelAdapter<String>(arrMinutes));
			vMinutes.setVisibleItems(7);
			vMinutes.setCyclic(true);
			vMinutes.setCurrentItem(DateUtils.GetCurrentMinutes());
		}
	}
	
	/**
	 * Handles the region reply. The count is raised before any check, so an error or an empty
	 * reply still counts toward closing the init dialog.
	 */
	private Runnable RunRegion = new Runnable() {

		@Override
		public void run() {
			lck.lock();
			taskCount++;
			
			String s = Utility.GetThreadValue("Region");
			try {
			
				if (Utility.IsException(s))
				{
					MyMessage.AlertDialogMsg(getInstance(), s);
					// Returning inside try still runs the finally block. That block removes the
					// stored value, closes the dialog once both loads are done and releases the
					// lock.
					return;
				}
				if (Utility.IsServiceMsgEmpty(s))
				{
					return;
				}
				
				// Each element is read for its "Title" string. A parse error is only printed, and
				// the finally block still runs.
				JSONArray arr = new JSONArray(s);
				JSONObject obj;
				int length = arr.length();
				regionArray = new String[length];
				for (int i = 0; i < length; i++)
				{
					obj = arr.getJSONObject(i);
					regionArray[i]=obj.getString("Title");
				}
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			} finally
			{
				Utility.RemoveThreadValue("Region");
				if(taskCount >= threadCount)
					ProcessDlg.closeProgressDialog();
				lck.unlock();
			}
		}
	};

	/**
	 * Handles the area reply after a region pick. Unlike the init loaders it takes no lock and
	 * closes the progress dialog on every path, since it is the only request behind that dialog.
	 */
	private Runnable RunArea = new Runnable() {

		@Override
		public void run() {

			String s = Utility.GetThreadValue("Area");
			if (Utility.IsException(s))
			{
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertDialogMsg(getInstance(), s);
				return;
			}
			if (Utility.IsServiceMsgEmpty(s))
			{
				ProcessDlg.closeProgressDialog();
				return;
			}
			try
			{
				JSONArray arr = new JSONArray(s);
				JSONObject obj;
				int length = arr.length();
				areaArray = new String[length];
				for (int i = 0; i < length; i++)
				{
					obj = arr.getJSONObject(i);
					areaArray[i]=obj.getString("Area");
				}
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			finally
			{
				Utility.RemoveThreadValue("Area");
				ProcessDlg.closeProgressDialog();
			}
		}
	};

	/**
	 * Handles the purpose reply and shares the lock and the counter with RunRegion.
	 */
	private Runnable RunMyPurpose = new Runnable() {
		
		@Override
		public void run() {
			lck.lock();
			taskCount ++;
			String s = Utility.GetThreadValue("Purpose");
			try
			{
				if (Utility.IsException(s))
				{
					MyMessage.AlertDialogMsg(getInstance(), s);
					return;
				}
				if (Utility.IsServiceMsgEmpty(s))
				{
					return;
				}
				
				JSONArray arr = new JSONArray(s);
				JSONObject obj;
				int length = arr.length();
				purposeArray = new String[length];
				purposeIdArray = new String[length];
				// Titles come from "Title" on an English system and from "VN_Title" otherwise,
				// while the ids always come from "Id". The picker language therefore changes, but
				// the id sent for a given entry does not.
				if(AppSystem.isSystemEnglishLanguage(getApplicationContext())){
					for (int i = 0; i < length; i++)
					{
						obj = arr.getJSONObject(i);
						purposeArray[i]=obj.getString("Title");
						purposeIdArray[i] = obj.getString("Id");
					}
				}
				else{
					for (int i = 0; i < length; i++)
					{
						obj = arr.getJSONObject(i);
						purposeArray[i]=obj.getString("VN_Title");
						purposeIdArray[i] = obj.getString("Id");
					}
				}
				return;
			} catch (JSONException e) {
				e.printStackTrace();
				
			}finally{
				Utility.RemoveThreadValue("Purpose");
				if(taskCount >= threadCount)
					ProcessDlg.closeProgressDialog();
				lck.unlock();
			}
		}
	};
	
	/**
	 * Runs when AddCustomerVisitPlan answers. The stored value is removed before use, so a later
	 * submission cannot read this reply.
	 */
	private Runnable RunFinish = new Runnable(){

		@Override
		public void run() {
			
			String strResult = Utility.GetThreadValue("finishResult");
			Utility.RemoveThreadValue("finishResult");
			ProcessDlg.closeProgressDialog();
			// Any reply containing "Success" counts as saved.
			if(strResult.contains("Success")){
				Intent intent = new Intent(getInstance(), CustomerVisitPlanMonthlyActivity.class);
				// CLEAR_TOP with SINGLE_TOP returns to a monthly screen already in the task
				// instead of stacking a new one. The chosen date goes with it, then the broadcast
				// is sent and this screen closes.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("Date", tvDate.getText().toString());
				startActivity(intent);
				AppSystem.SendBroadcast("action.loadVNMonthlyCustomerVisit", getInstance());
				finish();
			}
			else{				
				// On failure the server text is shown, and the buttons hidden at submit come back
				// so the user can retry.
				MyMessage.AlertDialogMsg(getInstance(), strResult);
				tvDone.setVisibility(View.VISIBLE);
				btnAdd.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * Shows the loaded regions as a single-choice list with nothing preselected, and does nothing
	 * while regionArray is null.
	 */
	private void ShowRegion(){    
    	
	    Context ctext;
		ctext =new ContextThemeWrapper(getInstance(), android.R.style.Theme_Light);		
	
		String cancel = getApplicationContext().getString(R.string.Cancel);
		if(regionArray == null)
			return;
		ArrayAdapter<String> adp = 
				new ArrayAdapter<String>(ctext, R.layout.custome_autocompletetextview_style, regionArray);
		AlertDialog.Builder b = 
				new AlertDialog.Builder(ctext, R.style.BDAlertDialog);	    
			  
		b.setSingleChoiceItems(adp, -1, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
		        dialog.dismiss();
		        // Everything that depends on the region is reset: the customer code, name, area
		        // and the cached area and distributor lists. This stops a pick from the old region
		        // being sent with the new one.
		        txtRegion.setText(regionArray[which]);
		        strCustomerCode = "";
		    	txtName.setText("");
		    	txtArea.setText("");
		    	areaArray = null;
		    	distributorArray = null;
		    	distributorCodeArray = null;
		    		
		    	// Distributor mode loads the region's distributors into RunDistributor, and other
		    	// modes load its areas into RunArea. Both send the same region, once read from the
		    	// array and once from the field just set.
		    	if(strTypeCode.equalsIgnoreCase("003")) {
					Hashtable<String, Object> arg = new Hashtable<String, Object>();		           
					arg.put("strRegion", regionArray[which]);
					 
					ProcessDlg.showProgressDialog(getInstance(), getResources().getString(R.string.Init));
					
					InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL",
					"http://Rich/", 
					"GetDistributorsByRegion", 
					arg, 
					RunDistributor, 
					getInstance(), 
					"Distributor");
		    	}
		    	else {
		    		ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
		    		Hashtable<String, Object> arg = new Hashtable<String, Object>();	           
		    		arg.put("strRegion", txtRegion.getText().toString());
		    		
		    		InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL",
		    		"http://Rich/", 
		    		"GetAreaListByRegion", 
		    		arg, 
		    		RunArea, 
		    		getInstance(), 
		    		"Area");		
		    	}
			}
		});
		
		b.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
	    b.create().show();
	}  
	
	/**
	 * Lists the areas of the chosen region, and does nothing until RunArea has filled areaArray.
	 */
	private void ShowArea(){       
    	
	    Context ctext;
		ctext =new ContextThemeWrapper(getInstance(), android.R.style.Theme_Light);	
		
		String cancel = getApplicationContext().getString(R.string.Cancel);
		if(areaArray == null)
			return;
		ArrayAdapter<String> adp = 
				new ArrayAdapter<String>(ctext, R.layout.custome_autocompletetextview_style, areaArray);
		AlertDialog.Builder b = 
				new AlertDialog.Builder(ctext, R.style.BDAlertDialog);	    
			  
		b.setSingleChoiceItems(adp, -1, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
		        dialog.dismiss();
		        
		        txtArea.setText(areaArray[which]);    
		    	// Changing the area clears the entered name.
		    	txtName.setText("");
			}
		});
		
		b.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
	    b.create().show();
	}  
	
	/**
	 * Handles the distributor reply and closes the progress dialog on every path.
	 */
	private Runnable RunDistributor = new Runnable() {

		@Override
		public void run() {
			String s = Utility.GetThreadValue("Distributor");
			if (Utility.IsException(s))
			{
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertDialogMsg(getInstance(), s);
				return;
			}
			if (Utility.IsServiceMsgEmpty(s))
			{
				ProcessDlg.closeProgressDialog();
				return;
			}
			try
			{
				JSONArray arr = new JSONArray(s);
				JSONObject obj;
				int length = arr.length();
				distributorArray = new String[length];
				distributorCodeArray = new String[length];
				for (int i = 0; i < length; i++)
				{
					obj = arr.getJSONObject(i);
					// Names and codes are stored at the same index, so ShowDistributor can map a
					// picked row to its code.
					distributorArray[i]=obj.getString("RPS_SSS_CUSTNAME");
					distributorCodeArray[i]=obj.getString("RPS_SSS_CUSTOMERCODE");
				}
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			finally
			{
				Utility.RemoveThreadValue("Distributor");
				ProcessDlg.closeProgressDialog();
			}
		}
	};	
	
	/**
	 * Lists the distributors of the chosen region; picking one fills the name and the customer
	 * code sent on submit.
	 */
	private void ShowDistributor(){       
    	
	    Context ctext;
		ctext =new ContextThemeWrapper(getInstance(), android.R.style.Theme_Light);	
		
		String cancel = getApplicationContext().getString(R.string.Cancel);
		if(distributorArray == null)
			return;
		ArrayAdapter<String> adp = 
				new ArrayAdapter<String>(ctext, R.layout.custome_autocompletetextview_style, distributorArray);
		AlertDialog.Builder b = 
				new AlertDialog.Builder(ctext, R.style.BDAlertDialog);	    
		
		b.setSingleChoiceItems(adp, -1, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
		        dialog.dismiss();
		        txtName.setText(distributorArray[which]);
		        strCustomerCode = distributorCodeArray[which];
			}
		});
		
		b.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
	    b.create().show();
	}  


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// A null intent, as when the started activity returns no data, leaves every field
		// unchanged.
		if(data == null){
			return;
		}
		String strDate;
		// The begin field only ever shows the date; the picked time is kept in strBeginTime, where
		// InitWheelView reads its hour part.
		if(requestCode==600){
			strDate=data.getStringExtra("Date");
			strBeginTime = data.getStringExtra("Time");
			tvBeginTime.setText(strDate);
			tvDate.setText(strDate);
		}
		
		// A date picked from the visit date field fills the visit date and the begin field.
		if(requestCode == 100){
			strDate = data.getStringExtra("Date");
			if(strDate != null){
				tvBeginTime.setText(strDate);
				tvDate.setText(strDate);
			}
		}
		
		// The returned title is matched case-insensitively to the first equal entry in
		// purposeArray, and the id at that index becomes strPurposeId.
		if(requestCode == 200){
			String strValue = data.getStringExtra("Value");
			if(strValue != null){
				tvPurpose.setText(strValue);
				int index = -1;
				for (int i = 0; i < purposeArray.length; i++){
					if(purposeArray[i].equalsIgnoreCase(strValue)) {
						index = i;
						break;
					}
				}
				if(index >= 0){
					strPurposeId = purposeIdArray[index];
				}
			}
		}
		
	}

	
}
