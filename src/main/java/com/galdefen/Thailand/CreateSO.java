/*
 * Collects a sales order for the fixed ERP account RTH: the user picks a customer, a shipping date
 * and product lines, then submits them to a SOAP service. Child screens return through
 * onActivityResult by request code: 20 for the customer, 30 for a new line and 40 for a date.
 * Choosing a customer clears the lines and asks the service for that customer's shipping date,
 * which RunShippingDate writes into the form. lstLine and fTotal are added to, deleted from and
 * cleared together. The OK button enforces a customer, a minimum date and at least one line before
 * CreateSalseOrder sends the order and RunSubmit shows the resulting ID.
 */
package com.galdefen.Thailand;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Adapter.SalesThailandSalesLineAdapter;
import com.Utils.DateUtils;
import com.Utils.RichBaseActivity;
import com.galdefen.Common.MyListView;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.RichUser;
import com.galdefen.entity.SalesThailandSalesLine;
import com.galdefen.home.MyDatePickerActivity;
import com.galdefen.suzhou.R;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class CreateSO extends RichBaseActivity {

	TableRow	fmAddSalesLine;
	TextView 	tvTotal;
	TextView	tvName;
	TextView	tvDepartment;
	TextView	tvApplyDate;
	TextView	tvCountry;
	TextView    tvCustAccount;
	TextView    tvERPAccount;
	TextView    tvThailandCustomer;
	TextView	tvShippingDate;
	EditText	txtRemark;
	Button		btnOK;
	MyListView 	lvSalesLine;
	
	RichUser 	usr  = null;
	
	/**
	 * Lines in entry order. CreateSalseOrder turns them into parallel arrays by index, and the
	 * list adapter is rebuilt from this list after each change.
	 */
	List<SalesThailandSalesLine>    lstLine 	    = new ArrayList<SalesThailandSalesLine>();
	List<String>    				lstERPAccount 	= new ArrayList<String>();
	
	/**
	 * Passed to both the customer and line screens and offered as the only choice in
	 * ShowERPAccount.
	 */
	private final String	ERPAccount  = "RTH";

	
	/**
	 * Sum of all line quantities, not prices, kept as BigDecimal so decimal quantities add
	 * exactly; lines of 2 and 3.5 give 5.5.
	 */
	BigDecimal fTotal = new BigDecimal("0.0");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_th_create_so);

		initTitleBar(getString(R.string.CreateOrder));
		
		tvTotal = (TextView)findViewById(R.id.tvTotal);
		tvTotal.setText(String.valueOf(fTotal));
		tvName 			= (TextView)findViewById(R.id.tvName);
		tvDepartment	= (TextView)findViewById(R.id.tvDepartment);
		tvApplyDate     = (TextView)findViewById(R.id.tvApplyDate);
		tvCountry       = (TextView)findViewById(R.id.tvCountry);
		tvCustAccount   = (TextView)findViewById(R.id.tvThailandCustAccount);
		tvThailandCustomer= (TextView)findViewById(R.id.tvThailandCustomer);
		tvShippingDate   = (TextView)findViewById(R.id.tvShippingDate);
		txtRemark   	 = (EditText)findViewById(R.id.txtRemark);

		lvSalesLine     = (MyListView)findViewById(R.id.lv);
		
		TableRow tbShipDate = (TableRow)findViewById(R.id.tbShipDate);
		
		tvERPAccount = (TextView) findViewById(R.id.tvERPAccount);
		tvERPAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowERPAccount();
			}
		});
		
		
		fmAddSalesLine = (TableRow)findViewById(R.id.fmAddSalesLine);
		fmAddSalesLine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {		
				
				// Lines are added per customer, so a customer must be chosen first; the line
				// screen receives both account values.
				if(tvCustAccount.getText().length() <= 0){
					MyMessage.AlertMsg(getApplicationContext(), getString(R.string.TWPleaseSelectCustomer));
					return;
				}
				
				Intent intent = new Intent(getInstance(), SalesLineAdd.class);
				intent.putExtra("ERPAccount",ERPAccount);
				intent.putExtra("CustAccount",tvCustAccount.getText().toString());
				
				startActivityForResult(intent, 30);
				
			}
		});
		
		
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new  SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		Date dateCreater = new Date();
        c.setTime(dateCreater);
        
        
        // Minimum ship date rule: at 13:00 on day D it is D+1, and at 14:00 or later it is D+2.
        // The same rule is repeated in the OK handler and for request code 40.
        int iNowHour = DateUtils.GetCurrentHour();
        
    	if(iNowHour <14 )
    	{
    		//当前时间14：00之前 发货时间可选择明天起
    		c.add(Calendar.DAY_OF_YEAR,1);
    	}else
    	{
    		//当前时间14：00之后 发货时间可选择2天后
    		c.add(Calendar.DAY_OF_YEAR,2);
    	}
    		 
        Date tomorrow = c.getTime();
        tbShipDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The picked date comes back as request code 40 and is checked before it is shown.
				Intent intent = new Intent(getInstance(), MyDatePickerActivity.class);
				startActivityForResult(intent,40);				
			}
		});
        
        
		// User details fill the read-only header; the apply time is the current local time to the
		// second.
		usr = Utility.GetUser(this);		
		tvName.setText(usr.GetUserName());
		tvDepartment.setText(usr.GetDepartment());
		tvCountry.setText(usr.GetCountry());
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",  Locale.getDefault());
		tvApplyDate.setText(sdf.format(date));
		
		TableRow tbCust = (TableRow)findViewById(R.id.tbCust);
		tbCust.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(getInstance(), CustomerQuery.class);
				// The customer query is scoped by the user's account number and the ERP account,
				// and returns as request code 20.
				intent.putExtra("Account",usr.GetAccountNo());
				intent.putExtra("ERPAccount",ERPAccount);
				startActivityForResult(intent, 20);
			}
		});
		
		
		btnOK = (Button)findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
						
				// Checks run in order: customer, shipping date, lines. The first failure shows a
				// message and stops the submit.
				if(tvCustAccount.getText().length() <= 0 ){
					MyMessage.AlertMsg(getInstance(), v.getContext().getString(R.string.Thailand_Sales_SO_NoCustAccount) );
					return;
				}
			
				
				if( tvShippingDate.getText().length() <= 0 ){
					MyMessage.AlertMsg(getInstance(), v.getContext().getString(R.string.Thailand_Sales_SO_NoShippingDate) );
					return;
				}else
				{
					
					// The date is rechecked at submit because a value set earlier, by the picker
					// or the service, can fall below the minimum as time passes, for example once
					// the clock passes 14:00.
					String strShipDate =  tvShippingDate.getText().toString();
					
					Calendar c = Calendar.getInstance();
					DateFormat returnDate = new  SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
					
			        Date dateCreater = new Date();
			        c.setTime(dateCreater);
			        int iNowHour = DateUtils.GetCurrentHour();
			        
			    	if(iNowHour <14 )
			    	{
			    		//当前时间14：00之前 发货时间可选择明天起
			    		c.add(Calendar.DAY_OF_YEAR,1);
			    	}else
			    	{
			    		//当前时间14：00之后 发货时间可选择2天后
			    		c.add(Calendar.DAY_OF_YEAR,2);
			    	}
			    		 
			        Date tomorrow = c.getTime();
			        
					try {
						
						Date dtShip = returnDate.parse(strShipDate);
						// Formatting and reparsing drops the time of day, so both dates compare by
						// calendar day only, and a ship date equal to the minimum passes.
						Date dtTomorrow = returnDate.parse(returnDate.format(tomorrow));
						
						if(dtShip.getTime() < dtTomorrow.getTime())
						{
							MyMessage.AlertDialogMsg(getInstance(),getString(R.string.Thailand_Sales_SO_MinShippingDate) + 
									 			" " + returnDate.format(dtTomorrow) );
							return;
						}else
						{
							tvShippingDate.setText(strShipDate);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				
				
				
				if(lstLine.size() <= 0 ){
					MyMessage.AlertMsg(v.getContext(), v.getContext().getString(R.string.Thailand_Sales_SO_NoSalesLine) );
					return;
				}
				// Hiding OK blocks a second submit while the confirm dialog or request is pending;
				// cancel, the negative button and RunSubmit's finally show it again.
				v.setVisibility(View.INVISIBLE);
				
				AlertDialog.Builder dialog = new AlertDialog.Builder(v.getContext(),R.style.BDAlertDialog);
				dialog.setTitle(getString(R.string.ConfirmSubmit));
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dlg) {
						btnOK.setVisibility(View.VISIBLE);
					}
				});
				dialog.setPositiveButton(getString(R.string.Confirm), new DialogInterface.OnClickListener() {  
	                public void onClick(DialogInterface dlg, int arg1) {   
	                	CreateSalseOrder();
	                }   
	            });
				dialog.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {  
	                public void onClick(DialogInterface dlg, int arg1) {   
	                	btnOK.setVisibility(View.VISIBLE);	                	
	                }   
	            });
	
				AlertDialog df = dialog.create();
				df.show();	
				
			}
		});
		
		
		lvSalesLine.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v,
					final int position, long id) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(v.getContext(),R.style.BDAlertDialog);
				dialog.setTitle(getString(R.string.DeleteConfirm));  
				dialog.setPositiveButton(getString(R.string.Delete), new DialogInterface.OnClickListener() {  
	                public void onClick(DialogInterface dlg, int arg1) {   
	                    
	                	// position matches the lstLine index because the adapter is built from
	                	// that list. Subtracting the line's quantity keeps fTotal equal to the sum
	                	// of the remaining lines; 5.5 minus a line of 2 leaves 3.5.
	                	SalesThailandSalesLine line = lstLine.get(position);
	                	
	                	fTotal = fTotal.subtract(new BigDecimal(line.getQty()));	 
	                	tvTotal.setText(String.valueOf(fTotal));
	                	
	                	lstLine.remove(position);
	                	// A fresh adapter over the same list redraws the rows, and the height is
	                	// recomputed for the new row count.
	                	lvSalesLine.setAdapter(new SalesThailandSalesLineAdapter(lstLine,CreateSO.this,CreateSO.this));
	                	lvSalesLine.requestLayout();
	            		lvSalesLine.invalidate();
	            		Utility.setListViewHeightBasedOnChildren(lvSalesLine);
	                }   
	            });
				dialog.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {  
	                public void onClick(DialogInterface dlg, int arg1) {   
	                         
	                }   
	            });
				
				AlertDialog df = dialog.create();
				df.show();				

				return false;
			}
			
		});

	}
	
	/**
	 * Shows a single-choice dialog of Accounts and writes the chosen entry into tvERPAccount.
	 * which indexes Accounts directly because the adapter is built from that same array.
	 */
	private void ShowERPAccount()
	{
		Activity act = getInstance();
		
		final ContextThemeWrapper cw = new ContextThemeWrapper(act,android.R.style.Theme_Light);
		
        	String cancel = getApplicationContext().getString(R.string.Cancel);
		
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(cw, R.layout.custome_autocompletetextview_style,Accounts);
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(cw,  R.style.BDAlertDialog);
      
       builderSingle.setSingleChoiceItems(arrayAdapter, -1, new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int which) {
               dialog.dismiss();
               tvERPAccount.setText(Accounts[which]);
           }
       });
	   builderSingle.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int id) {
               dialog.dismiss();
           }
       });
	       
	   AlertDialog df = builderSingle.create();
	   df.show();
		
	}	
	
	// The picker offers the one ERP account this screen uses and sends.
	String[] Accounts = {ERPAccount};
	
	/**
	 * Runs after the shipping-date request and reads the reply stored under "ShippingDate", the
	 * same key getDate passes. Error or empty replies close the progress dialog and show the raw
	 * text. Otherwise the JSON ShippingDate field fills the form. Parse errors are ignored, and
	 * finally always removes the stored value.
	 */
	private Runnable RunShippingDate = new Runnable(){
		
		@Override
		public void run() {
			String resultValue = Utility.GetThreadValue("ShippingDate");
			try {

				if (Utility.IsException(resultValue) || Utility.IsServiceMsgEmpty(resultValue)) {
					ProcessDlg.closeProgressDialog();

					MyMessage.AlertDialogMsg(getInstance(), resultValue);
					return;
				}

				JSONObject jsonObject;

				jsonObject = new JSONObject(resultValue);

				tvShippingDate.setText(jsonObject.getString("ShippingDate"));

			} catch (Exception e) {
			} finally {
				Utility.RemoveThreadValue("ShippingDate");
			}
		}
	};
	
	
	/**
	 * Requests the customer's shipping date with a 60-second timeout; RunShippingDate handles the
	 * reply under the key "ShippingDate".
	 */
	private void getDate(String custId){
		Hashtable<String,Object> params = new Hashtable<String,Object>();

		params.put("strCustomerID",custId);

		InvokeService.InvokeHttpsSrv(
				"https://mobile.sales.example/salesorder.asmx?WSDL",
				"http://Rich/",
				"GetTHShippingDate",
				params,
				RunShippingDate,
				this,
				"ShippingDate",
				1000*60);

	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every branch reads extras, so a null Intent ends handling here.
		if(data == null)return;
		
		if(requestCode == 20)
		{		
			String Title = data.getExtras().getString("Title");
			String CustAccount = data.getExtras().getString("Value1");
			tvCustAccount.setText(CustAccount);
			tvThailandCustomer.setText(Title);
			
			// A new customer invalidates earlier lines, so the list and total are reset before the
			// service supplies that customer's shipping date.
			lstLine.clear();
			fTotal = new BigDecimal("0.0");
			tvTotal.setText(String.valueOf(fTotal));
			SalesThailandSalesLineAdapter adapter = new SalesThailandSalesLineAdapter(lstLine,this,this);			
			lvSalesLine.setAdapter(adapter);
    		Utility.setListViewHeightBasedOnChildren(lvSalesLine);

			getDate(CustAccount);
		}

		if(requestCode == 40)
		{		
			String DateTime = data.getExtras().getString("DateTime");
			
			Calendar c = Calendar.getInstance();
			DateFormat returnDate = new  SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			
	        Date dateCreater = new Date();
	        c.setTime(dateCreater);
	        int iNowHour = DateUtils.GetCurrentHour();
	        
	    	if(iNowHour <14 )
	    	{
	    		//当前时间14：00之前 发货时间可选择明天起
	    		c.add(Calendar.DAY_OF_YEAR,1);
	    	}else
	    	{
	    		//当前时间14：00之后 发货时间可选择2天后
	    		c.add(Calendar.DAY_OF_YEAR,2);
	    	}
	    		 
	        Date tomorrow = c.getTime();
	        
			
			try {

				Date selectday = returnDate.parse(DateTime);
				Date minday = returnDate.parse(returnDate.format(tomorrow));
				
				// Rejects dates before the minimum. Picking D+1 at 15:00 on day D shows the
				// message with D+2 and keeps the old date.
				if(selectday.getTime() < minday.getTime())
				{
					MyMessage.AlertDialogMsg(getInstance(),getString(R.string.Thailand_Sales_SO_MinShippingDate) + 
							 			" " + returnDate.format(minday) );
					return;
				}else
				{
					tvShippingDate.setText(DateTime);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
		}
		
		if(requestCode == 30)
		{
			String ProcutCode = data.getExtras().getString("ProcutCode");
			String ProcutName = data.getExtras().getString("ProcutName");
			String Qty = data.getExtras().getString("Qty");
			String Unit = data.getExtras().getString("Unit");
			Boolean ContainPrice = data.getExtras().getBoolean("ContainPrice");
			
			SalesThailandSalesLine line = new SalesThailandSalesLine();
			line.setProductCode(ProcutCode);
			line.setProductName(ProcutName);
			line.setQty(Qty);
			line.setUnit(Unit);
			line.setContainsPrice(ContainPrice);
			
			// Qty must be a decimal string, because new BigDecimal rejects anything else.
			fTotal = fTotal.add(new BigDecimal(Qty));
			
			tvTotal.setText(String.valueOf(fTotal));
			
			lstLine.add(line);
			SalesThailandSalesLineAdapter adapter = new SalesThailandSalesLineAdapter(lstLine,this,this);			
			lvSalesLine.setAdapter(adapter);
    		Utility.setListViewHeightBasedOnChildren(lvSalesLine);
		}
		
	}

/**
 * Handles the create-order reply stored under "CreateSO". On success, the text after the first
 * colon, with closing braces removed, becomes the ID; {ID:123} shows Sales ID:123. Confirming that
 * dialog closes the screen.
 */
private Runnable     RunSubmit       = new Runnable() {         
		public void run() {
        	
        	String resultValue = Utility.GetThreadValue("CreateSO");
    
        	try
        	{    
        		if (Utility.IsException(resultValue) || 
        				Utility.IsServiceMsgEmpty(resultValue)) {
        			
        			ProcessDlg.closeProgressDialog();
                	
        			MyMessage.AlertDialogMsg(getInstance(),resultValue);       
        		} 
        	else {
        		
        		String Sales = resultValue.substring(resultValue.indexOf(":") + 1).replace("}", "");
        		
        		AlertDialog.Builder dialog = new AlertDialog.Builder(getInstance(),R.style.BDAlertDialog);
        		dialog.setTitle("Sales ID:" + Sales);
        		dialog.setPositiveButton(getString(R.string.Confirm), new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dlg, int arg1) {
        				finish();
        			}
                });
        		dialog.show();
        		return;
        		
        	} 	
        } catch (Exception e) {
        }finally {
        	// Runs on every path, including the return above, so the progress dialog closes, OK
        	// reappears and the stored reply is dropped.
        	ProcessDlg.closeProgressDialog();
        	btnOK.setVisibility(View.VISIBLE);
        	Utility.RemoveThreadValue("CreateSO");
        }	

      }
    };
    
    
	/**
	 * Shows a progress dialog that RunSubmit closes, then sends the header fields and the lines as
	 * four parallel arrays, where index i of each describes line i.
	 */
	public void CreateSalseOrder() {   
		   	 
		ProcessDlg.showProgressDialog(this,getString(R.string.Init));
				
    	Hashtable<String,Object> params = new Hashtable<String,Object>();
    			
		params.put("strApplyName",  	usr.GetUserName());
				
		params.put("strDataAreaID", 	"RTH");
		params.put("strCustomerID", 	tvCustAccount.getText().toString());
		params.put("strShipDate",       tvShippingDate.getText().toString());
		
		int iLength = lstLine.size();
		
		String  ItemIdArray[]	=  new String[iLength];			
		String  QtyArray[]		=  new String[iLength];
		String  UnitArray[]		=  new String[iLength];
		String  priceArray[]	=  new String[iLength];
		
				
		for (int i=0;i<iLength;i++) { 
			
			SalesThailandSalesLine line = lstLine.get(i); 
			
			ItemIdArray[i] = line.getProductCode();  //ProductCode
			QtyArray[i]	   = line.getQty();
			UnitArray[i]   = line.getUnit();			
			
			if(line.isContainsPrice()) {
				priceArray[i] = "Y" ; 	
			}else {
				priceArray[i] = "N" ; 
			}
		}
				
		
		params.put("ItemIdArray",ItemIdArray);
		params.put("priceArray",priceArray);
		params.put("QtyArray",	QtyArray);
		params.put("UnitArray",UnitArray);
    	 		
		params.put("strRemark",txtRemark.getText().toString());
		params.put("strRecid","0");
				
		// Uses the same 60-second timeout as getDate; RunSubmit reads the reply under "CreateSO".
		InvokeService.InvokeHttpsSrv(
				"https://mobile.sales.example/salesorder.asmx?WSDL",
				"http://Rich/",
				"CreateTaiWanNewSO" ,
				params,
				RunSubmit,
				this,
				"CreateSO",
				1000*60);
	}
	 
}
