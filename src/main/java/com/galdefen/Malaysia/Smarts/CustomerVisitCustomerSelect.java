/*
 * Shows a searchable list of customers loaded from a web service and returns the tapped one to the
 * calling screen. onCreate builds the request from the employee number and account number, and the
 * "GetAll" extra chooses between a query for all customers and a query for customers not visited,
 * which also sends today's date. InvokeHttpsSrv is given RunMyPurpose and the key "Customers";
 * RunMyPurpose reads the reply stored under that key, parses the JSON into Customer objects held
 * in lst and shows them through myAdapter. Typing filters lst by name into newList, and clearing
 * the text shows lst again.
 */
package com.galdefen.Malaysia.Smarts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerVisitCustomerSelect extends BaseActivity {
	EditText txtCondtion;
	ListView lv;
	/**
	 * Taken from the "GetAll" intent extra; false when the extra is absent.
	 */
	boolean isGetAll = false;

	/**
	 * Full result set; null until a reply is parsed and reset to null after a parse error, and
	 * filtering does nothing while it is null.
	 */
	List<Customer> lst;

	myAdapter adapter;
	/**
	 * Reused on every keystroke: it is cleared and refilled, and a fresh adapter is built on it
	 * each time.
	 */
	List<Customer> newList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_query_list);
		AppSystem.HideKeybord(getApplicationContext());
		Utility.addBackFunction(this);
		((TextView) findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.Customers));

		txtCondtion = (EditText) findViewById(R.id.txtCondtion);
		txtCondtion.setHint(getResources().getString(R.string.plsInput));
		lv = (ListView) findViewById(R.id.lv);

		isGetAll = getIntent().getBooleanExtra("GetAll", false);

		txtCondtion.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Case-insensitive substring match on the name only; with both sides upper-cased
				// in the default locale, "abc" matches "XABC Co".
				if (txtCondtion.getText().length() > 0) {
					if (lst == null) {
						return;
					}

					if (newList == null) {
						newList = new ArrayList<Customer>();
					}
					newList.clear();

					String sConditon = txtCondtion.getText().toString();

					for (Customer ao : lst) {
						if (ao.getName().toUpperCase(Locale.getDefault()).contains(sConditon.toUpperCase(Locale.getDefault()))) {
							newList.add(ao);
						}
					}

					adapter = new myAdapter(newList, CustomerVisitCustomerSelect.this);
					adapter.notifyDataSetChanged();
					lv.setAdapter(adapter);
				} else if (lst != null) {
					adapter = new myAdapter(lst, CustomerVisitCustomerSelect.this);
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

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {

				// Taken from the adapter shown now, so a position in a filtered list gives the
				// right customer.
				Customer ao = (Customer) adapterView.getItemAtPosition(position);
				Intent i = new Intent();
				// Returned as "Value" = name, "Tag" = full address, "Code" = customer code, with
				// result code 0.
				i.putExtra("Value", ao.getName());
				i.putExtra("Tag", ao.getAddress());
        		i.putExtra("Code", ao.getCode());
				setResult(0, i);
				finish();
			}
		});
		// 显示进度对话框
		ProcessDlg.showProgressDialog(this, getString(R.string.Processing));

		// Request parameters, sent under these names in both queries.
		Hashtable<String, Object> rpc = new Hashtable<String, Object>();
		rpc.put("strEmp", AppSystem.getUserEmpNo(getApplicationContext()));
		rpc.put("strAccountNo", GetCurrentUser().GetAccountNo());

		if (isGetAll) {
			InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL", "http://Rich/", "QueryCustomerInfor", rpc, RunMyPurpose, this, "Customers");
		} else {
			// Only the not-visited query sends today's date, as "yyyy-MM-dd".
			String strDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
			rpc.put("strDate", strDate);
			InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL", "http://Rich/", "GetNonVisitedCustomersfor6months", rpc, RunMyPurpose, this, "Customers");
		}
	}

	private Runnable RunMyPurpose = new Runnable() {
		@Override
		public void run() {
			// Service errors are detected by Utility.IsException and shown in a dialog.
			String WS = Utility.GetThreadValue("Customers");
			if (Utility.IsException(WS)) {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertDialogMsg(getInstance(), WS);
			} else {
				// On an empty reply the dialog is closed, a no-data notice is shown and the list
				// is left as it was.
				if (Utility.IsServiceMsgEmpty(WS)) {
					ProcessDlg.closeProgressDialog();
					MyMessage.AlertMsg(getApplicationContext(), getString(R.string.NoData));
					return;
				}

				try {
					// Each element needs all six keys; a missing one makes getString throw
					// JSONException, which is caught below and leaves lst null.
					JSONArray array = new JSONArray(WS);
					int length = array.length();
					lst = new ArrayList<Customer>();
					for (int i = 0; i < length; i++) {
						JSONObject jo = array.getJSONObject(i);
						String name = jo.getString("RPS_SSS_CUSTNAME");
						String address = jo.getString("Address");
						String code = jo.getString("CUSTCODE");
						String addressToShow = jo.getString("ADDRESSSTREET");
						String phone = jo.getString("PHONE");
						String mobile = jo.getString("MOBILEPHONE");
						lst.add(new Customer(name, code, address, addressToShow, phone, mobile));
					}
					adapter = new myAdapter(lst, CustomerVisitCustomerSelect.this);
					lv.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
					lst = null;
					MyMessage.AlertDialogMsg(getInstance(), e.getMessage());
				} finally {
					// On success and on a parse error alike, the stored reply is removed and the
					// progress dialog is closed.
					Utility.RemoveThreadValue("Customers");
					ProcessDlg.closeProgressDialog();
				}
			}
		}
	};

	/**
	 * Shows the list it is given, not a copy, so Clear empties lst or newList itself.
	 */
	class myAdapter extends BaseAdapter {

		List<Customer> lstCustomers;
		private LayoutInflater inflater;
		boolean isShowImage = true;

		public myAdapter(List<Customer> lstCustomers, Context context) {
			this.lstCustomers = lstCustomers;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return lstCustomers.size();
		}

		@Override
		public Object getItem(int position) {
			return lstCustomers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Inflates each row once and keeps its views in a holder in the tag, so recycled rows
			// skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.lv_vn_customer, null);

				holder = new ViewHolder();
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
				holder.imgPhone = (ImageView) convertView.findViewById(R.id.imgPhone);

				convertView.setTag(holder);

			}
			Customer customer = lstCustomers.get(position);
			holder = (ViewHolder) convertView.getTag();
			holder.tvTitle.setText(customer.getName());
			holder.tvAddress.setText(customer.getAddressToShow());
			String mobile = customer.getMobile();
			String phone = customer.getPhone();

			// Mobile comes first, and phone is added unless it is empty or equal to mobile; mobile
			// "123" and phone "123" give one entry. With no numbers the icon is hidden but keeps
			// its space.
			List<String> phoneList = new ArrayList<String>();

			if (mobile.length() > 0) {
				phoneList.add(mobile);
			}

			if (phone.length() > 0) {
				if (!phoneList.contains(phone)) {
					phoneList.add(phone);
				}
			}

			final String[] array = new String[phoneList.size()];
			for (int i = 0; i < phoneList.size(); i++) {
				array[i] = phoneList.get(i);
			}
			if(phoneList.size()<=0){
				holder.imgPhone.setVisibility(View.INVISIBLE);
			}else{
				holder.imgPhone.setVisibility(View.VISIBLE);
			}
			// Set again on every bind, so a recycled row dials the numbers of the customer it now
			// shows.
			holder.imgPhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppSystem.showPhoneList(array, getInstance());
				}
			});

			return convertView;
		}

		public void Clear() {
			if (lstCustomers != null)
				lstCustomers.clear();
		}
	}

	class ViewHolder {
		TextView tvTitle, tvAddress;
		ImageView imgPhone;
	}

	/**
	 * Holds one parsed customer; AddressToShow is shown in the row, while Address is what the
	 * result returns as "Tag".
	 */
	class Customer {
		private String Name;
		private String Code;
		private String Address;
		private String AddressToShow;
		private String Phone;
		private String Mobile;

		public Customer(String sName, String sCode, String sAddress, String sAddressToShow, String sPhone, String sMobile) {
			this.Name = sName;
			this.Code = sCode;
			this.Address = sAddress;
			this.AddressToShow = sAddressToShow;
			this.Phone = sPhone;
			this.Mobile = sMobile;
		}

		public String getPhone() {
			return this.Phone;
		}

		public String getMobile() {
			return this.Mobile;
		}

		public String getAddressToShow() {
			return this.AddressToShow;
		}

		public String getName() {
			return this.Name;
		}

		public String getCode() {
			return this.Code;
		}

		public String getAddress() {
			return this.Address;
		}
	}

}
