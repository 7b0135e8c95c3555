/*
 * Looks up products for a customer. onCreate reads the account extras from the Intent, registers a
 * filter on the text box and calls QueryCustomer, which shows a progress dialog and calls the
 * QueryProductInfo SOAP operation under the key "productResult". RunUI reads that result, turns
 * each object's item ID and name into a TwoColumnEntity in lst, and binds lst through
 * TwoColumnAdapter. Typing narrows the list to entries whose GetColumn1 contains the text,
 * ignoring case. lst and newList are reused across responses and keystrokes.
 */
package com.galdefen.taiwan.SalesOrder;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import com.Adapter.TwoColumnAdapter;
import com.Utils.RichBaseActivity;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.TwoColumnEntity;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductQuery extends RichBaseActivity {
	private ListView lv; 
	TwoColumnAdapter adapter;
	List<TwoColumnEntity> lst;
	List<TwoColumnEntity> newList;
	EditText txtCondtion;
	String strERPAccount="";
	String strAccount="";
	String strCustAccount="";
	
	private Runnable RunUI=new Runnable() {

		@Override
		public void run() { 
			// The list is cleared first, so an error or empty result leaves it blank instead of
			// showing the previous rows.
			lv.setAdapter(null);
			String strData="";
			strData=Utility.GetThreadValue("productResult");
			// The exception and empty branches each close the dialog themselves, because the
			// finally block covers only the parsing branch; the stored value is removed only in
			// that branch.
			if (Utility.IsException(strData)) {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertDialogMsg(getInstance(), strData);
			}else{
				if (Utility.IsServiceMsgEmpty(strData)) {
					ProcessDlg.closeProgressDialog();
					MyMessage.AlertMsg(getInstance(), getApplicationContext().getString(R.string.NoData));
				}else {
					 try {						
						 if (lst==null) {
							 lst=new ArrayList<TwoColumnEntity>();
						 }	
						 lst.clear();
						 
						 // newList is only reset here, not refilled; it is filled by the text
						 // watcher.
						 if (newList==null) {
							 newList=new ArrayList<TwoColumnEntity>();
						 }	
						 newList.clear();
						 
						 JSONArray jsonArr=new JSONArray(strData);
							int QueryLen=jsonArr.length();
							String ItemID="",ItemName="";
							TwoColumnEntity entity;
							for (int i = 0; i < QueryLen; i++) {
								JSONObject jsonObj=jsonArr.getJSONObject(i);
								
								// Both keys must be present in each object, or getString throws
								// JSONException and the list is not bound.
								ItemID=jsonObj.getString("ItemID");
								ItemName=jsonObj.getString("ItemName");
								 
								entity=new TwoColumnEntity(ItemID, ItemName);
								lst.add(entity);
							}
						 adapter=new TwoColumnAdapter(lst, getApplicationContext(),getInstance());
						 lv.setAdapter(adapter);
						
					} catch (JSONException e) {
						MyMessage.AlertMsg(getApplicationContext(), e.getMessage());
						e.printStackTrace();
					}finally{
						ProcessDlg.closeProgressDialog();
						Utility.RemoveThreadValue("productResult");
					}
				}
			}
		}
	};
	 
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_query_list_new);
		initTitleBar(getString(R.string.ProductQuery));
		
		strERPAccount=getIntent().getStringExtra("ERPAccount");
		strCustAccount=getIntent().getStringExtra("CustAccount");
		strAccount=getIntent().getStringExtra("Account");

		lv=(ListView)findViewById(R.id.lv);
		txtCondtion=(EditText)findViewById(R.id.txtCondtion);
		txtCondtion.setHint(getResources().getString(R.string.plsInput));
		txtCondtion.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (txtCondtion.getText().length()>0) {
					if (newList==null) {
						newList=new ArrayList<TwoColumnEntity>();
					}
					newList.clear();
					String strCondtion=txtCondtion.getText().toString();
					if (lst==null) {
						lst=new ArrayList<TwoColumnEntity>();
					}
					for (TwoColumnEntity entity : lst) {
						// Only GetColumn1 of each entity is compared, with both sides uppercased
						// in the default locale.
						if (entity.GetColumn1().toUpperCase(Locale.getDefault()).contains(strCondtion.toUpperCase(Locale.getDefault()))) {
							newList.add(entity);
	                	}
					}
		        	adapter=new TwoColumnAdapter(newList,getInstance(),getInstance()); 
		        	adapter.notifyDataSetChanged();
		        	lv.setAdapter(adapter);
		         }else {
		        	 if (lst==null) {
		        		 lst=new ArrayList<TwoColumnEntity>();
					}
		        	 adapter=new TwoColumnAdapter(lst,getInstance(),getInstance()); 
		        	 // Empty text restores the full list from the last response.
		        	 lv.setAdapter(adapter);
		         }			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		QueryCustomer();
	}
	/**
	 * This sends strERPAccount and strCustAccount as "strERPAccount" and "strCustomerCode". If
	 * either extra was missing it is null, and Hashtable.put throws NullPointerException before
	 * the request starts.
	 */
	private  void  QueryCustomer(){   
		ProcessDlg.showProgressDialog(this, getString(R.string.Init));
		Hashtable<String,Object> ht=new Hashtable<String,Object>();
		ht.put("strERPAccount", strERPAccount); 
		ht.put("strCustomerCode", strCustAccount);  
		 
		InvokeService.InvokeHttpsSrv("https://mobile.company.example/salesorder.asmx?WSDL", 
				"http://Rich/", 
				"QueryProductInfo", ht, RunUI, ProductQuery.this,"productResult");
	}

}
