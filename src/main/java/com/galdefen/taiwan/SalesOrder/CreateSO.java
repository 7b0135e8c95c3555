/*
 * Builds a sales order on screen and submits it through web service calls made with InvokeService,
 * whose results arrive in the Runnable callbacks below. On creation the screen fills in the user's
 * details and the current time, then queries the ERP accounts; RunERPAccount fills Accounts and
 * preselects the first one. An ERP account must be chosen before a customer (request 20) or a line
 * (request 30), and choosing a customer clears the lines and reloads the addresses through
 * RunAddress. Dates come back from a date picker under requests 40 and 50. Submit validates and
 * confirms, CreateSalseOrder sends the order, and RunSubmit shows the returned ID.
 */
package com.galdefen.taiwan.SalesOrder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Adapter.SalesThailandSalesLineAdapter;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateSO extends RichBaseActivity {

	TextView tvName, tvDepartment,tvApplyDate,tvCountry,tvCustAccount,tvThailandCustomer,tvShippingDate,tvReceiveDate,tvERPAccount,tvAddress;
	RichUser usr = null;
	MyListView lvSalesLine;
	/**
	 * Order lines in display order; each change binds a new adapter, and CreateSalseOrder turns
	 * line i into index i of each array it sends.
	 */
	List<SalesThailandSalesLine> lstLine = new ArrayList<SalesThailandSalesLine>() ;
	FrameLayout fmAddSalesLine;
	Button btnOK;
	
	/**
	 * Stays null until RunERPAccount parses a reply, and ShowERPAccount does nothing while it is
	 * null.
	 */
	String[] Accounts;
	List<String> lstERPAccount = new ArrayList<String>();

	/**
	 * Parallel to lstRECID: the address at index i belongs to the RECID at index i, and both are
	 * filled only by RunAddress.
	 */
	List<String> lstAddress = new ArrayList<String>();
	List<String> lstRECID = new ArrayList<String>();
	/**
	 * Holds "" when no address applies, "0" for the first address, or the RECID of another chosen
	 * address, and it is sent as strRecid.
	 */
	String strRecid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_create_so);
		initTitleBar(getString(R.string.CreateOrder));

		tvName = (TextView) findViewById(R.id.tvName);
		tvDepartment = (TextView) findViewById(R.id.tvDepartment);
		tvApplyDate= (TextView) findViewById(R.id.tvApplyDate);
		tvCountry= (TextView) findViewById(R.id.tvCountry);
		tvCustAccount= (TextView) findViewById(R.id.tvThailandCustAccount);
		tvThailandCustomer= (TextView) findViewById(R.id.tvThailandCustomer);
		tvShippingDate= (TextView) findViewById(R.id.tvShippingDate);
		tvReceiveDate= (TextView) findViewById(R.id.tvReceiveDate);
		tvERPAccount = (TextView) findViewById(R.id.tvERPAccount);
		tvAddress = (TextView) findViewById(R.id.tvAddress);

		tvAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = new ContextThemeWrapper(getInstance(), android.R.style.Theme_Light);
				String cancel = getApplicationContext().getString(R.string.Cancel);

				ArrayAdapter<String> adapter=new ArrayAdapter<String>(context, R.layout.custome_autocompletetextview_style, lstAddress);

				AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.BDAlertDialog);
				// The -1 means no address starts checked, and "which" is the tapped index into
				// lstAddress and lstRECID.
				builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						tvAddress.setText(lstAddress.get(which));
						// The first address is sent as "0", the others by their RECID
						if(which == 0) {
							strRecid = "0";
						}
						else{
							strRecid = lstRECID.get(which);
						}
					}
				});
				builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

		lvSalesLine = (MyListView) findViewById(R.id.lv);

		TableRow tbShipDate = (TableRow) findViewById(R.id.tbShipDate);
		TableRow tbReveiveDate = (TableRow) findViewById(R.id.tbReveiveDate);

		tvERPAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowERPAccount();
			}
		});
		
		fmAddSalesLine = (FrameLayout) findViewById(R.id.fmAddSalesLine);
		fmAddSalesLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ERP account is checked before the customer because the customer list is
				// queried per ERP account.
				if(tvERPAccount.getText().length() <= 0 ) {
					MyMessage.AlertMsg(getInstance(), getString(R.string.TWPlsSelectERPAccount));
					return;
				}
				
				if(tvCustAccount.getText().length() <= 0 ) {
					MyMessage.AlertMsg(getApplicationContext(), getString(R.string.TWPleaseSelectCustomer));
					return;
				}
				else {
					// Request code 30 routes the returned product to the line-building branch of
					// onActivityResult.
					Intent intent = new Intent(getInstance(), SalesLineAdd.class);
					intent.putExtra("ERPAccount", tvERPAccount.getText().toString());
					intent.putExtra("CustAccount", tvCustAccount.getText().toString());
					startActivityForResult(intent, 30);
				}
			}
		});

		tbShipDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getInstance(), MyDatePickerActivity.class);
				// Request 40 writes the picked value into the shipping date, and request 50 below
				// writes it into the receive date.
				startActivityForResult(intent, 40);
			}
		});
		
		tbReveiveDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getInstance(), MyDatePickerActivity.class);
				startActivityForResult(intent, 50);
			}
		});
		
		usr = Utility.GetUser(this);
		tvName.setText(usr.GetUserName());
		tvDepartment.setText(usr.GetDepartment());
		tvCountry.setText(usr.GetCountry());
		Date date = new Date();
		// The apply date is local time in the pattern yyyy-MM-dd HH:mm:ss, formatted with the
		// device locale.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		tvApplyDate.setText(sdf.format(date));

		TableRow tbCust = (TableRow) findViewById(R.id.tbCust);
		tbCust.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(tvERPAccount.getText().length() <= 0 ) {
					MyMessage.AlertMsg(getApplicationContext(), getString(R.string.TWPlsSelectERPAccount));
					return;
				}

				// Request code 20 brings back the customer, which triggers the address query in
				// onActivityResult.
				Intent intent = new Intent(getInstance(), CustomerQuery.class);
				intent.putExtra("Account", usr.GetAccountNo());
				intent.putExtra("ERPAccount", tvERPAccount.getText().toString());
				startActivityForResult(intent, 20);
			}
		});

		
		btnOK = (Button)findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The checks run in order, and the first empty field shows its message and stops
				// the submit.
				if(tvCustAccount.getText().length() <= 0 ) {
					MyMessage.AlertMsg(v.getContext(),v.getContext().getString(R.string.Thailand_Sales_SO_NoCustAccount));
					return;
				}
				
				if(tvShippingDate.getText().length() <= 0 ) {
					MyMessage.AlertMsg(v.getContext(),v.getContext().getString(R.string.Thailand_Sales_SO_NoShippingDate));
					return;
				}
				
				if(tvReceiveDate.getText().length() <= 0 ) {
					MyMessage.AlertMsg(v.getContext(),v.getContext().getString(R.string.Thailand_Sales_SO_NoReceiveDate));
					return;
				}
				
				if(lstLine.size() <= 0 ) {
					MyMessage.AlertMsg(v.getContext(),v.getContext().getString(R.string.Thailand_Sales_SO_NoSalesLine));
					return;
				}
				
				// Hiding the button blocks a second submit while the dialog is open; Cancel or
				// dismissing the dialog shows it again, and after Confirm it stays hidden until
				// RunSubmit's finally block.
				v.setVisibility(View.INVISIBLE);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext(),R.style.BDAlertDialog);
				builder.setTitle(getString(R.string.ConfirmSubmit));

				builder.setPositiveButton(getString(R.string.Confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								CreateSalseOrder();
							}
						});
				builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						btnOK.setVisibility(View.VISIBLE);
					}
				});
				// Back or an outside tap cancels the dialog without a button, so this listener is
				// also needed to restore the button.
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						btnOK.setVisibility(View.VISIBLE);
					}
				});
				builder.create().show();
			}
		});
		
		lvSalesLine.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(),R.style.BDAlertDialog);
				builder.setTitle(getString(R.string.DeleteConfirm));

				builder.setPositiveButton(getString(R.string.Delete), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// A new adapter is bound over the shorter lstLine, and the height
								// is then recomputed for it.
								lstLine.remove(position);
								lvSalesLine.setAdapter(new SalesThailandSalesLineAdapter(lstLine, CreateSO.this, CreateSO.this));
								lvSalesLine.requestLayout();
								lvSalesLine.invalidate();
								Utility.setListViewHeightBasedOnChildren(lvSalesLine);
							}
						});
				builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.create().show();

				// Returning false reports the long click to the list view as not consumed.
				return false;
			}
		});

		// The progress dialog opened here is closed in RunERPAccount's finally block.
		ProcessDlg.showProgressDialog(this, getString(R.string.Init));
		Hashtable<String, Object> args = new Hashtable<String, Object>();
		args.put("strCountry", usr.GetCountry());
		args.put("strAccount", usr.GetAccountNo());
		String url = "https://mobile.salesorder.example/salesorder.asmx?WSDL";
		// The last argument is the key under which RunERPAccount reads the reply from Utility's
		// thread values, so the two must match.
		InvokeService.InvokeHttpsSrv(url,
				"http://salesorder.example/", "QueryERPAccounts", args, RunERPAccount,
				this, "ERPAccounts");
	}

	private void ShowERPAccount()
	{
		Activity act = getInstance();

		if(Accounts == null) return;

		Context mContext = new ContextThemeWrapper(act, android.R.style.Theme_Light);
		String cancel = getApplicationContext().getString(R.string.Cancel);

		ArrayAdapter<String> adapter=new ArrayAdapter<String>(mContext, R.layout.custome_autocompletetextview_style, Accounts);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.BDAlertDialog);
		builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				tvERPAccount.setText(Accounts[which]);
			}
		});
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A result without an Intent is ignored, so each branch below can read data's extras.
		if(data == null) return;

		String CustCode="", CustName="";
		String strReceiveDate="",strShipDate="";
		if (requestCode == 20)
		{
			CustCode = data.getExtras().getString("Title");
			CustName = data.getExtras().getString("Value1");

			tvCustAccount.setText(CustName);
			tvThailandCustomer.setText(CustCode);

			//当客户代码改变时，要求清空所有的行项目
			lstLine.clear();
			// Binding an adapter over the now empty list and recomputing the height collapses the
			// list on screen.
			SalesThailandSalesLineAdapter adapter = new SalesThailandSalesLineAdapter(lstLine, this, this);
			lvSalesLine.setAdapter(adapter);
			Utility.setListViewHeightBasedOnChildren(lvSalesLine);

			//更新客户地址资讯
			tvAddress.setText("");
			// Resetting strRecid keeps an address of the previous customer from being submitted if
			// the new query returns nothing.
			strRecid = "";
			ProcessDlg.showProgressDialog(this, getString(R.string.Init));
			Hashtable<String, Object> args = new Hashtable<String, Object>();
			// The value sent as strCustomerCode is the one read from "Value1", the same text shown
			// in tvCustAccount.
			args.put("strCustomerCode", CustName);
			args.put("strCountry", usr.GetCountry());
			String url = "https://mobile.salesorder.example/salesorder.asmx?WSDL";
			InvokeService.InvokeHttpsSrv(url, "http://salesorder.example/", "QueryCustAddress", args, RunAddress,
					this, "Address");
		}

		if (requestCode == 40)
		{
			strShipDate = data.getExtras().getString("DateTime");
			tvShippingDate.setText(strShipDate);
		}

		if (requestCode == 50)
		{
			strReceiveDate = data.getExtras().getString("DateTime");
			tvReceiveDate.setText(strReceiveDate);
		}
		
		if (requestCode == 30)
		{
			// These extra keys must match the ones the line-adding screen puts in its result.
			String ProcutCode = data.getExtras().getString("ProcutCode");
			String ProcutName = data.getExtras().getString("ProcutName");
			String Qty = data.getExtras().getString("Qty");
			String Unit = data.getExtras().getString("Unit");
			// Bundle.getBoolean returns false when the key is absent, so such a line is sent with
			// "N".
			Boolean ContainPrice = data.getExtras().getBoolean("ContainPrice");
			
			SalesThailandSalesLine line = new SalesThailandSalesLine();
			line.setProductCode(ProcutCode);
			line.setProductName(ProcutName);
			line.setQty(Qty);
			line.setUnit(Unit);
			line.setContainsPrice(ContainPrice);
			
			lstLine.add(line);
			SalesThailandSalesLineAdapter adapter = new SalesThailandSalesLineAdapter(lstLine, this, this);
			lvSalesLine.setAdapter(adapter);
			Utility.setListViewHeightBasedOnChildren(lvSalesLine);
		}
	}
	
	private Runnable RunERPAccount = new Runnable()
	{
		@Override
		public void run()
		{
			String txt = Utility.GetThreadValue("ERPAccounts");
			try
			{
				// The alert does not end the method: parsing follows, and a text that is not a
				// JSON array throws into the empty catch, leaving Accounts unchanged.
				if(Utility.IsException(txt) || Utility.IsServiceMsgEmpty(txt)) {
					ProcessDlg.closeProgressDialog();
					MyMessage.AlertDialogMsg(getInstance(), txt);
				}

				lstERPAccount.clear();

				JSONArray arr = new JSONArray(txt);
				JSONObject obj = null;
				int size = arr.length();
				// Accounts and lstERPAccount get the same values in the same order; the array
				// feeds the chooser dialog.
				Accounts = new String[size];

				for(int i=0;i<size;i++)
				{
					obj = (JSONObject) arr.get(i);
					String Value = obj.getString("ERPAccount");
					Accounts[i] = Value;
					lstERPAccount.add(Value);
				}

				// For a reply holding two objects, the first object's ERPAccount becomes the
				// preselected account.
				if(lstERPAccount.size() > 0) {
					tvERPAccount.setText(lstERPAccount.get(0));
		    	}
			}
			catch(Exception ex)
			{
			}
			finally {
				ProcessDlg.closeProgressDialog();
				// Removing the stored value after use means a later query for the same key cannot
				// read this reply.
				Utility.RemoveThreadValue("ERPAccounts");
			}
		}
	};

	private Runnable RunAddress = new Runnable()
	{
		@Override
		public void run()
		{
			String txt = Utility.GetThreadValue("Address");
			try
			{
				if(Utility.IsException(txt) || Utility.IsServiceMsgEmpty(txt)) {
					ProcessDlg.closeProgressDialog();
					MyMessage.AlertDialogMsg(getInstance(), txt);
				}

				// The lists and strRecid are cleared before parsing, so a reply that fails to
				// parse leaves no address to choose.
				lstAddress.clear();
				lstRECID.clear();
				strRecid = "";

				JSONArray arr = new JSONArray(txt);
				JSONObject obj = null;
				int size = arr.length();

				for(int i=0;i<size;i++)
				{
					obj = (JSONObject) arr.get(i);
					String Value = obj.getString("ADDRESS");
					lstAddress.add(Value);
					lstRECID.add(obj.getString("RECID"));
				}

				if(lstAddress.size() > 0) {
					tvAddress.setText(lstAddress.get(0));
					// "0" matches the chooser's rule that the first address is sent as "0" rather
					// than by its RECID.
					strRecid = "0";
		    	}
			}
			catch(Exception ex)
			{
			}
			finally {
				ProcessDlg.closeProgressDialog();
				Utility.RemoveThreadValue("Address");
			}
		}
	};

	private Runnable RunSubmit = new Runnable() {

		@Override
		public void run() {
			String txt = Utility.GetThreadValue("CreateSO");
			try {

				if (Utility.IsException(txt)||Utility.IsServiceMsgEmpty(txt)) {
					ProcessDlg.closeProgressDialog();
					MyMessage.AlertDialogMsg(getInstance(), txt);
					return;
				}

				// The ID is the text after the first colon with braces removed: for {"ID":123},
				// indexOf gives 5, the substring from 6 is "123}", and the result is "123"; with
				// no colon, indexOf is -1 and the whole text is used.
				String id = txt.substring(txt.indexOf(":")+1).replace("}", "");

				AlertDialog.Builder builder = new AlertDialog.Builder(getInstance(),R.style.BDAlertDialog);
				builder.setTitle("Sales ID:"+id);
				builder.setPositiveButton(getString(R.string.Confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The screen closes only after the user acknowledges the sales ID.
								finish();
							}
						});
				builder.show();
				
	        } catch (Exception ex) {
	           return;
	        } finally {
	            // The finally block also runs after the returns above, so each outcome closes the
	            // progress dialog, shows btnOK again and removes the stored reply.
	            ProcessDlg.closeProgressDialog();
	            btnOK.setVisibility(View.VISIBLE);
	            Utility.RemoveThreadValue("CreateSO");
	        }
		}
	};
	
	/**
	 * In this screen it is only called from the submit confirmation, after the customer, both
	 * dates and at least one line have been checked.
	 */
	public void CreateSalseOrder()
	{
		ProcessDlg.showProgressDialog(this, getString(R.string.Init));

		Hashtable<String, Object> args = new Hashtable<String, Object>();
		args.put("strApplyName", usr.GetUserName());
		// The ERP account text is sent as strDataAreaID and the customer text as strCustomerID.
		args.put("strDataAreaID", tvERPAccount.getText().toString());
		args.put("strCustomerID", tvCustAccount.getText().toString());
		
		args.put("strReceiveDate", tvReceiveDate.getText().toString());
		args.put("strShipDate", tvShippingDate.getText().toString());

		// The four arrays are parallel: index i of each describes line i of lstLine.
		int size = lstLine.size();
		String[] sItemCodeArr = new String[size];
		String[] sFreeArr = new String[size];
		String[] sQtyArr = new String[size];
		String[] sUnitArr = new String[size];
		
		for(int i=0;i<size;i++) {
			SalesThailandSalesLine s = lstLine.get(i);
			sItemCodeArr[i] = s.getProductCode();
			sQtyArr[i] = s.getQty();
			sUnitArr[i] = s.getUnit();
			// A line marked as containing a price is sent as "Y" in priceArray, otherwise as "N".
			if(s.isContainsPrice() == true)
				sFreeArr[i] = "Y";
			else
				sFreeArr[i] = "N";
		}

		args.put("ItemIdArray", sItemCodeArr);
		args.put("priceArray", sFreeArr);
		args.put("QtyArray", sQtyArr);
		args.put("UnitArray", sUnitArr);
		args.put("strRecid", strRecid);

		String url = "https://mobile.salesorder.example/salesorder.asmx?WSDL";
		InvokeService.InvokeHttpsSrv(url, "http://salesorder.example/",
				"CreateTaiWanNewSO", args, RunSubmit, this, "CreateSO", 60000);
	}
}
