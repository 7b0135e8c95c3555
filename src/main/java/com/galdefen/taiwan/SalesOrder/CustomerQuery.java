/*
 * Shows a searchable customer list. onCreate reads two account values from the launching intent,
 * shows a progress dialog and calls the QueryCustomerInfor web method; RunUI then parses the
 * returned JSON array into lst and binds it to the list view. The text watcher filters lst into
 * newList on every edit. lst and newList are shared by RunUI and the watcher, so the filter finds
 * nothing until RunUI has filled lst.
 */
package com.galdefen.taiwan.SalesOrder;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import com.Adapter.ThreeRowThreeColumnAdapter;
import com.Utils.RichBaseActivity;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.ThreeRowThreeColumnEntity;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerQuery extends RichBaseActivity
{
	String strERPAccount="";
	String strAccount="";
	private ListView lv;
	EditText txtCondtion;
	ThreeRowThreeColumnAdapter adapter;
	List<ThreeRowThreeColumnEntity> lst;
	List<ThreeRowThreeColumnEntity>newList;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_query_list_new);
		initTitleBar(getString(R.string.Customers));
		// Both extras must be present, because getStringExtra returns null for a missing one and
		// the Hashtable.put calls in QueryCustomer reject null values.
		strERPAccount=getIntent().getStringExtra("ERPAccount");
		strAccount=getIntent().getStringExtra("Account");
		lv=(ListView)this.findViewById(R.id.lv);
		lv.setDividerHeight(0);
		lv.setDivider(null);
		txtCondtion=(EditText)this.findViewById(R.id.txtCondtion);
		txtCondtion.setHint(getResources().getString(R.string.plsInput));
		txtCondtion.addTextChangedListener(new TextWatcher()
		{
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// A non-empty query keeps the items whose title contains the text, ignoring case.
				// For example, typing "ab" keeps the title "Tabc" because "TABC" contains "AB". An
				// empty query shows the whole of lst again.
				if (txtCondtion.getText().length() > 0)
				{
					if(newList == null)
						newList =new ArrayList<ThreeRowThreeColumnEntity>();
					
					if(lst == null)
						lst= new ArrayList<ThreeRowThreeColumnEntity>();
				    // newList is cleared and refilled in place, so it is the same list the
				    // previous adapter held, but a new adapter is still built and set on each
				    // edit.
				    newList.clear();
					String strValue=txtCondtion.getText().toString();
					for(ThreeRowThreeColumnEntity item:lst)
					{
						String strName=item.GetTitle().toUpperCase(Locale.getDefault());
						if(strName.contains(strValue.toUpperCase(Locale.getDefault())))
						{								
							newList.add(item);					
						}
					}
					
					adapter = new ThreeRowThreeColumnAdapter(newList,getInstance(),getInstance());
					adapter.notifyDataSetChanged();
					lv.setAdapter(adapter);
				}
				else
				{
					if(lst == null)
					lst= new ArrayList<ThreeRowThreeColumnEntity>();
					adapter = new ThreeRowThreeColumnAdapter(lst,getInstance(),getInstance());
					lv.setAdapter(adapter);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void afterTextChanged(Editable s)
			{
			} });
		
		QueryCustomer();
	}
	private Runnable RunUI = new Runnable()
	{
		public void run()
		{
			// The list is emptied first so that the alert paths below leave no stale rows on
			// screen.
			lv.setAdapter(null);
			String content = Utility.GetThreadValue("productResult");
			// The early returns close the progress dialog themselves, since the finally block
			// below covers only the parsing.
			if (Utility.IsException(content))
			{
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertDialogMsg(CustomerQuery.this.getInstance(), content);
				return;
			}
			if( Utility.IsServiceMsgEmpty(content))
			{
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertMsg(CustomerQuery.this.getInstance(), getApplicationContext().getString(R.string.NoData));
				return;
			}
			
			try
			{
				// Earlier rows are dropped, and the adapter is bound to all of lst even if search
				// text is entered; the filter is applied again only on the next edit.
				if(lst == null)
					lst = new ArrayList<ThreeRowThreeColumnEntity>();
				lst.clear();
				if(newList == null)
					newList = new ArrayList<ThreeRowThreeColumnEntity>();
				newList.clear();
				
				JSONArray arr = new JSONArray(content);
				for(int i=0,len=arr.length(); i<len; i++)
				{
					JSONObject item = arr.getJSONObject(i);
					// getString throws JSONException for a missing key, so every object needs
					// custname, custaccount, phone and address. Rows parsed before a failure stay
					// in lst, but no adapter is set for them.
					String name = item.getString("custname");
					String lab1 = getString(R.string.Thailand_SO_Cust_Account);
					String code = item.getString("custaccount");
					
					String lab2 = getString(R.string.Thailand_Sales_Subordinate_Mobile);
					String mobilephone = item.getString("phone");
					
					String lab3 = getString(R.string.Thailand_Sales_SalesLine_Address);
					String address = item.getString("address");
					ThreeRowThreeColumnEntity e = new ThreeRowThreeColumnEntity(name, lab1, code, lab2, mobilephone, lab3, address);
					lst.add(e);
				}
				
				adapter = new ThreeRowThreeColumnAdapter(lst,getApplicationContext(),CustomerQuery.this.getInstance());
				lv.setAdapter(adapter);
			} 
			catch (JSONException e)
			{
				MyMessage.AlertMsg(CustomerQuery.this.getApplicationContext(), e.getMessage());
				e.printStackTrace();
			}
			finally
			{
				// Closes the dialog opened by QueryCustomer and drops the stored result, whether
				// parsing succeeded or failed.
				ProcessDlg.closeProgressDialog();
				Utility.RemoveThreadValue("productResult");
			}
		}
	};
	
	private void QueryCustomer()
	{
		ProcessDlg.showProgressDialog(CustomerQuery.this.getInstance(), getString(R.string.Init));
		Hashtable<String, Object> ht = new Hashtable<String, Object>();
		ht.put("strAccount", strAccount);
		ht.put("strERPAccount", strERPAccount);
		String strUrl="https://mobile.salesapp.example/salesorder.asmx?WSDL";		
		// The key productResult passed here must match the key RunUI reads and removes.
		InvokeService.InvokeHttpsSrv(strUrl, "http://Rich/", "QueryCustomerInfor", ht, RunUI, this, "productResult");
	}
}
