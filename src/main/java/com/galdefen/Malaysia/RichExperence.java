/*
 * Fetches the current user's customers from a remote web service each time the screen resumes,
 * lists them, filters them by name as the user types, and lets each row open a survey screen.
 * onResume starts the call with RunUI as its callback and "Customers" as the key; RunUI reads the
 * reply stored under that key, parses the JSON into Customer objects in lst, and binds a new
 * CustomerAdapter. The TextWatcher on txtCondtion rebuilds the adapter from lst, or from the
 * filtered newList, on every change. The lists and the adapter are shared fields that both RunUI
 * and the watcher replace.
 */
package com.galdefen.Malaysia;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RichExperence extends BaseActivity {
	private ListView lv;
	CustomerAdapter adapter;
	EditText txtCondtion;
	List<Customer> lst;
	List<Customer> newList;
	/**
	 * Callback for the service call in onResume; it reads the reply from the thread-value store
	 * under the same "Customers" key passed to InvokeHttpsSrv.
	 */
	private Runnable RunUI = new Runnable() {

		public void run() {
			String str = Utility.GetThreadValue("Customers");
			try
			{
				// Error and empty replies each show a message and return early; the finally block
				// still closes the progress dialog and clears the stored value.
				if (Utility.IsException(str)) {
					MyMessage.AlertDialogMsg(getInstance(), str);
					return;
				}
				if (Utility.IsServiceMsgEmpty(str)) {
					MyMessage.AlertMsg(getInstance(),
							getString(R.string.NoData));
					return;
				}

				JSONArray array = new JSONArray(str);
				// lst is created on first load and cleared on later loads, so a reload on resume
				// replaces the rows instead of appending to them.
				if (lst == null)
					lst = new ArrayList<Customer>();
				lst.clear();
				String custname,address,phone,custaccount,surveyDate;
				for (int i = 0,length=array.length(); i < length; i++) {
					JSONObject ja = (JSONObject) array.get(i);
					custname = ja.getString("custname");
					address = ja.getString("Address");
					if(address!=null){
						// Line breaks are removed so that a multi-line address shows as one line
						// in the row's address view.
						address = address.replace("\n", "").replace("\r", "");
					}
					phone = ja.getString("phone");
					custaccount = ja.getString("custaccount");
					surveyDate = ja.getString("SurveyDate");
					// Contact person and payment are filled with empty strings because this reply
					// does not carry them.
					Customer c = new Customer(custname, address, phone, "", "",custaccount,surveyDate);
					lst.add(c);
				}

				adapter = new CustomerAdapter(lst);
				lv.setAdapter(adapter);
				// Setting the text to its own value fires onTextChanged, which applies the keyword
				// already typed to the freshly loaded list; the cursor is then moved to the end.
				txtCondtion.setText(txtCondtion.getText().toString());
				txtCondtion.setSelection(txtCondtion.length());
			} catch (JSONException e) {
				MyMessage.AlertMsg(getInstance(), e.getMessage());
				return;
			}
			finally {
				// Runs on success, on every early return and on a JSON error, so the dialog opened
				// in onResume is always closed and the stored reply is always removed.
				ProcessDlg.closeProgressDialog();
				Utility.RemoveThreadValue("Customers");
			}
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_query_list);

		lv = (ListView) findViewById(R.id.lv);
		txtCondtion = (EditText) findViewById(R.id.txtCondtion);
		txtCondtion.setHint(getResources().getString(R.string.plsInput));

		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.RichExperience));
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimensionPixelSize(R.dimen.wheel_view_text_size));

		/* 在输入框增加TextWatcher监听，实现搜索下拉功能 */
		txtCondtion.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A non-empty box shows the matching subset in newList; an empty box shows the
				// full lst again.
				if (txtCondtion.getText().length() > 0) {
					if (newList == null)
						newList = new ArrayList<Customer>();

					newList.clear();
					if (lst == null) {
						lst = new ArrayList<Customer>();
					}
					// Matching is a case-insensitive substring test on the name in the default
					// locale, e.g. keyword "ab" matches "Cabbage Farm" because "CABBAGE FARM"
					// contains "AB".
					String keyword = txtCondtion.getText().toString();
					for (Customer e : lst) {
						if (e.getName()
								.toUpperCase(Locale.getDefault())
								.contains(
										keyword.toUpperCase(Locale.getDefault()))) {
							newList.add(e);
						}
					}

					// A new adapter is built for each keystroke, and newList is reused, being
					// cleared before each filter pass.
					adapter = new CustomerAdapter(newList);
					adapter.notifyDataSetChanged();
					lv.setAdapter(adapter);
				} else {
					if (lst == null) {
						lst = new ArrayList<Customer>();
					}
					adapter = new CustomerAdapter(lst);
					lv.setAdapter(adapter);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});


	}

	@Override
	public void onResume() {
		super.onResume();

		// The service receives only the logged-in user name; the reply is stored under "Customers"
		// and RunUI runs with a 60,000 ms (60 s) timeout.
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("strUserName", GetCurrentUser().GetUserName());
		ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));


		InvokeService.InvokeHttpsSrv("https://mobile.service.example/salesorder.asmx?WSDL","http://service.example/" , "QueryRXCustomerInfo", params,
				RunUI, this, "Customers", 60 * 1000);


	}

	List<String> lstSurveyedCustomer = new ArrayList<String>();
	/**
	 * Caches a row's child views in the view's tag, so that recycled rows skip the findViewById
	 * lookups.
	 */
	class ViewHolder {
		TextView tvTitle;
		TextView tvAddress;
		TextView tvPhone;
		ImageView imgPhone;
		ImageView imgSurvey;
		LinearLayout linRow;
	}

	class Customer {
		private String Name;
		private String Address;
		private String Phone;
		private String ContactPerson;
		private String Payment;
		private String CustomerCode;
		private String SurveyDate;

		public String getSurveyDate() {
			return SurveyDate;
		}

		public String getCustomerCode() {
			return CustomerCode;
		}

		public Customer(String name, String address, String phone,
				String contactPerson, String payment,String customerCode,String surveyDate) {
			super();
			Name = name;
			Address = address;
			Phone = phone;
			ContactPerson = contactPerson;
			Payment = payment;
			CustomerCode = customerCode;
			SurveyDate = surveyDate;
		}

		public String getName() {
			return Name;
		}

		public String getAddress() {
			return Address;
		}

		public String getPhone() {
			return Phone;
		}

		public String getContactPerson() {
			return ContactPerson;
		}

		public String getPayment() {
			return Payment;
		}

	}

	/**
	 * Binds a list of Customer to rows of the lv_ma_customer layout; the list it holds is the one
	 * passed in, either lst or newList.
	 */
	public class CustomerAdapter extends BaseAdapter {
		List<Customer> lstCustomers;
		private LayoutInflater inflater;

		Activity act, actTo;

		public CustomerAdapter(List<Customer> lstCustomers) {
			this.lstCustomers = lstCustomers;

			inflater = LayoutInflater.from(getInstance());
		}

		public int getCount() {
			return lstCustomers.size();
		}

		public Object getItem(int pos) {
			return lstCustomers.get(pos);
		}

		/**
		 * The row position doubles as the item id, since customers carry no numeric id here.
		 */
		public long getItemId(int pos) {
			return pos;
		}

		public View getView(final int pos, View convertView,
				ViewGroup parent) {
			final Customer entity = lstCustomers.get(pos);
			// A new row view is inflated only when the list has no recycled view to hand over;
			// either way the holder is then taken from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.lv_ma_customer, null);
				ViewHolder holder = new ViewHolder();
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				holder.tvAddress = (TextView) convertView
						.findViewById(R.id.tvAddress);
				holder.tvPhone = (TextView) convertView
						.findViewById(R.id.tvPhone);
		        holder.imgPhone = (ImageView)convertView.findViewById(R.id.imgPhone);
		        holder.imgSurvey = (ImageView)convertView.findViewById(R.id.imgSuervey);
		        holder.linRow = (LinearLayout)convertView.findViewById(R.id.linRow);
		        
								convertView.setTag(holder);
							}
					
							final ViewHolder holder = (ViewHolder) convertView.getTag();
							holder.tvTitle.setText(entity.getName());
							holder.tvAddress.setText(entity.getAddress());
							holder.tvPhone.setText(entity.getPhone());
					
							
							// The phone icon is hidden for a null or empty phone, so the call-list
							// action is offered only when there is a number.
							if(entity.getPhone()!=null && entity.getPhone().length() > 0){
								holder.imgPhone.setVisibility(View.VISIBLE);
							}else{
								holder.imgPhone.setVisibility(View.GONE);
							}
							
							// Listeners are set again on every bind, so a recycled row always acts
							// on the customer now shown rather than the one it showed before.
							holder.imgPhone.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									AppSystem.showPhoneList(new String[]{entity.getPhone()}, getInstance());
								}
							});
							
							holder.imgSurvey.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
								String[] apps;	
								// A customer with a survey date gets only "view history";
								// otherwise the choices are "create survey" then "view history".
								if(entity.getSurveyDate() != null && !"".equalsIgnoreCase(entity.getSurveyDate())){
									 apps= new String[]{
											 getString(R.string.ViewHistory)
								             };  
								}else{
									 apps= new String[]{
											 getString(R.string.CreateSurvey), 
											 getString(R.string.ViewHistory)
								             }; 
								}
								// The option count tells which == 0 apart: with one option it
								// means history, with two it means create. which == 1 occurs only
								// in the two-option case.
								final int len = apps.length;
								
								AppSystem.PopSingleChoiceDialog(getInstance(),apps ,   
								        new DialogInterface.OnClickListener() {     
								          
								            @Override     
								            public void onClick(DialogInterface dialog, int which) {
								            if(which==0){
								            	Intent i;
								            	if(len == 1){
								            		i = new Intent(getInstance(), SurveyHistoryActivity.class);
								            	}else{
								            		i = new Intent(getInstance(), CreateSurveyActivity.class);
								            	}
													// Both target screens receive the customer name as
													// "Name" and the customer account as "Code".
													i.putExtra("Name", entity.getName());
													i.putExtra("Code", entity.getCustomerCode());
													com.galdefen.Common.Utility.SetNonResultIntentFlags(i);
													startActivity(i);
											}
											if(which==1){
												Intent i = new Intent(getInstance(), SurveyHistoryActivity.class);
												i.putExtra("Name", entity.getName());
												i.putExtra("Code", entity.getCustomerCode());
												com.galdefen.Common.Utility.SetNonResultIntentFlags(i);
												startActivity(i);
												}
								            dialog.dismiss();    
								            }    
								        }); 

								}
							});
							ImageView tImageView = holder.imgSurvey; 
							// Tapping anywhere on the row acts like tapping the survey icon, by
							// firing that icon's click listener.
							holder.linRow.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v) {
									tImageView.performClick();
								}
								});
							return convertView;
						}
				
					}
					}
