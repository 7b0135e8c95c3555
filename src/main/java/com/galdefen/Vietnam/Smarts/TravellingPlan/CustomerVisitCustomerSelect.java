/*
 * Activity that loads customers from a web service, shows them in a list that can be filtered by
 * name, and returns the tapped customer as its result. onCreate reads the GetAll extra, chooses
 * one of two service operations and starts the call with RunMyPurpose as the callback. Both share
 * the result key "Customers". RunMyPurpose parses the JSON reply into lst and binds it through
 * myAdapter. The text watcher then filters lst into newList, and an item click sends back name,
 * address and code, then finishes.
 */
package com.galdefen.Vietnam.Smarts.TravellingPlan;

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
	ListView lv;
	EditText txtCondtion;
	/**
	 * Full parsed list. It stays null until a reply gets past the error and empty checks in
	 * RunMyPurpose, and the filter ignores input until then.
	 */
	List<Customer> lst;
	/**
	 * One list reused for every keystroke: it is cleared and refilled, so the filtered adapter
	 * always wraps this same object.
	 */
	List<Customer> newList;

	myAdapter adapter;
	/**
	 * Set from the intent before the service call. The default false selects the six-month
	 * non-visited query.
	 */
	boolean isGetAll = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_query_list);

		AppSystem.HideKeybord(getApplicationContext());

		Utility.addBackFunction(this);

		TextView tv = (TextView) findViewById(R.id.tvTitle);
		tv.setText(getResources().getString(R.string.Customers));

		txtCondtion = (EditText) findViewById(R.id.txtCondtion);
		txtCondtion.setHint(getResources().getString(R.string.plsInput));
		lv = (ListView) findViewById(R.id.lv);

		isGetAll = this.getIntent().getBooleanExtra("GetAll", false);

		txtCondtion.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
									  int arg3) {

				// A non-empty filter rebuilds newList from lst; clearing the text shows the full
				// lst again. While lst is still null, typing or clearing does nothing.
				if (txtCondtion.getText().length() > 0) {
					if (lst == null)
						return;
					if (newList == null)
						newList = new ArrayList<Customer>();
					newList.clear();
					String strSearch = txtCondtion.getText().toString();
					for (Customer wh : lst) {

						// Case-insensitive substring match on the name only, with both sides
						// upper-cased in the default locale. For example "mart" matches "Urban
						// Mart" but not a customer whose address alone contains it.
						if (wh.getName().toUpperCase(Locale.getDefault()).contains(strSearch.toUpperCase(Locale.getDefault())))
							newList.add(wh);
					}

					// A fresh adapter is built on every keystroke over the same newList.
					adapter = new myAdapter(newList,
							CustomerVisitCustomerSelect.this);
					adapter.notifyDataSetChanged();
					lv.setAdapter(adapter);

				} else if (lst != null) {
					adapter = new myAdapter(lst,
							CustomerVisitCustomerSelect.this);
					lv.setAdapter(adapter);
				}

			}

			public void beforeTextChanged(CharSequence cs, int arg1, int arg2,
										  int arg3) {

			}

			public void afterTextChanged(Editable arg0) {

			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// getItemAtPosition asks the current adapter, so a position in the filtered view
				// maps to the filtered list, not to lst.
				Customer item = (Customer) parent.getItemAtPosition(position);

				Intent intent = new Intent();

				// The hidden Address goes back as Tag, not the street address shown in the row.
				intent.putExtra("Value", item.getName());
				intent.putExtra("Tag", item.getAddress());
				intent.putExtra("Code",item.getCode());
				// The result code passed is 0, so callers get the pick from the returned Intent's
				// extras.
				setResult(0, intent);
				finish();

			}
		});

		// The dialog opened here is closed by RunMyPurpose on every path, including both early
		// returns.
		ProcessDlg.showProgressDialog(CustomerVisitCustomerSelect.this,
				getString(R.string.Processing));
		Hashtable<String, Object> params = new Hashtable<String, Object>();


		params.put("strEmp", AppSystem.getUserEmpNo(getApplicationContext()));
		params.put("strAccountNo", GetCurrentUser().GetAccountNo());
		// Both operations send strEmp and strAccountNo; only the non-visited query also sends
		// strDate.
		if(isGetAll)
		{
			InvokeService.InvokeHttpsSrv(
					"https://mobile.vendor.example/CustomerVisit.asmx?WSDL", "http://Rich/",
					"QueryCustomerInfor", params, RunMyPurpose , this, "Customers");
		}
		else
		{
			// Today's date as year-month-day, formatted in the device's default locale.
			String strDate = new SimpleDateFormat("yyyy-MM-dd",
					Locale.getDefault()).format(new Date());
			params.put("strDate", strDate);


			InvokeService.InvokeHttpsSrv(
					"https://mobile.vendor.example/CustomerVisit.asmx?WSDL", "http://Rich/",
					"GetNonVisitedCustomersfor6months", params, RunMyPurpose , this, "Customers");
		}


	}

	/**
	 * Cached in each row's tag so getView looks up the row's views only when it inflates a new
	 * row.
	 */
	class ViewHolder {
		TextView tvTitle;
		TextView tvAddress;
		ImageView imgPhone;
	}

	/**
	 * Runs once the service call completes. It reads the reply stored under "Customers", the same
	 * key passed as the last argument to InvokeService. An exception or an empty reply closes the
	 * dialog and returns before lst is touched.
	 */
	private Runnable RunMyPurpose = new Runnable() {

		public void run() {

			String strError = Utility.GetThreadValue("Customers");
			if (Utility.IsException(strError)) {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertDialogMsg(getInstance(), strError);
				return;
			}

			if (Utility.IsServiceMsgEmpty(strError)) {
				ProcessDlg.closeProgressDialog();

				MyMessage.AlertMsg(CustomerVisitCustomerSelect.this
								.getApplicationContext(),
						getString(R.string.NoData));
				return;
			}
			try {

				// Each row must have all six keys, or getString throws. The list on screen then
				// stays unchanged, lst is emptied so the filter finds nothing, and the error is
				// shown.
				JSONArray json = new JSONArray(strError);
				int Length = json.length();
				JSONObject Ojson = null;
				lst = new ArrayList<CustomerVisitCustomerSelect.Customer>();
				for (int i = 0; i < Length; i++) {
					Ojson = json.getJSONObject(i);
					String strName = Ojson.getString("RPS_SSS_CUSTNAME");
					String strAddress = Ojson.getString("Address");
					String strCode = Ojson.getString("CUSTCODE");
					String ADDRESSSTREET = Ojson.getString("ADDRESSSTREET");
					String PHONE = Ojson.getString("PHONE");
					String MOBILEPHONE = Ojson.getString("MOBILEPHONE");
					lst.add(new Customer(strName, strCode, strAddress, ADDRESSSTREET, PHONE, MOBILEPHONE));
				}

				adapter = new myAdapter(lst,
						CustomerVisitCustomerSelect.this);
				lv.setAdapter(adapter);

			} catch (JSONException e) {
				e.printStackTrace();
				lst.clear();
				MyMessage.AlertDialogMsg(getInstance(), e.getMessage());
			} finally {
				// Removing the stored value makes the next read of "Customers" start empty.
				Utility.RemoveThreadValue("Customers");
				ProcessDlg.closeProgressDialog();
			}

		}

	};

	/**
	 * Name and Code identify the customer, AddressToShow is the street text displayed, and Phone
	 * and Mobile feed the call button.
	 */
	class Customer {
		private String Name;
		private String Phone;
		private String Mobile;
		private String Code;
		private String Address;
		private String AddressToShow;
		/**
		 * Parameter order is name, code, address, street, phone, mobile, which differs from the
		 * field order, so callers must match it.
		 */
		public Customer(String name, String code, String address, String addressTolong, String phone, String mobile) {
			Name = name;
			Code = code;
			Address = address;
			AddressToShow = addressTolong;
			Phone = phone;
			Mobile = mobile;
		}
		public String getPhone() {
			return Phone;
		}

		public String getMobile() {
			return Mobile;
		}

		public String getAddressToShow() {
			return AddressToShow;
		}

		public String getName() {
			return Name;
		}

		public String getCode() {
			return Code;
		}

		public String getAddress() {
			return Address;
		}

	}

	/**
	 * Wraps the given list without copying it, so getCount and getView always read the list's
	 * current contents.
	 */
	class myAdapter extends BaseAdapter {
		boolean isShowImage = true;
		List<Customer> lstCustomers;
		private LayoutInflater inflater;

		public myAdapter(List<Customer> list, Context context) {
			this.lstCustomers = list;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return this.lstCustomers.size();
		}

		public Object getItem(int position) {
			return this.lstCustomers.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
							ViewGroup parent) {

			// Rows are inflated only when ListView supplies no recycled view; a recycled view
			// already carries its ViewHolder tag.
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.lv_vn_customer,
						null);
				ViewHolder vh = new ViewHolder();

				vh.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				vh.tvAddress = (TextView) convertView
						.findViewById(R.id.tvAddress);
				vh.imgPhone = (ImageView) convertView.findViewById(R.id.imgPhone);
				convertView.setTag(vh);
			}
			Customer cls = this.lstCustomers.get(position);
			final ViewHolder holder = (ViewHolder) convertView.getTag();

			holder.tvTitle.setText(cls.getName());
			holder.tvAddress.setText(cls.getAddressToShow());

			String mobile = cls.getMobile();
			String phone = cls.getPhone();
			// Mobile first, then the landline if it differs
			List<String> list = new ArrayList<String>();
			// Example: mobile "0901" and phone "0901" give one entry. Mobile "" and phone "0283"
			// give one entry. If both are empty the list is empty and the icon is hidden.
			if(mobile.length() > 0)
			{
				list.add(mobile);
			}
			if(phone.length() > 0 && !list.contains(phone))
			{
				list.add(phone);
			}
			
			String[] phonelist = new String[list.size()];
			for(int i = 0; i < list.size(); i++)
			{
				phonelist[i] = list.get(i);
			}
			// INVISIBLE rather than GONE, so the row layout keeps the icon's space.
			if(list.size() <= 0)
				holder.imgPhone.setVisibility(View.INVISIBLE);
			else {
				holder.imgPhone.setVisibility(View.VISIBLE);
			}
			// The listener is replaced on every bind, so a recycled row never keeps the previous
			// customer's numbers.
			final String[] innerList = phonelist;
			holder.imgPhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AppSystem.showPhoneList(innerList,getInstance());
				}
			});
			return convertView;
		}

		/**
		 * Empties the wrapped list in place, which is lst or newList itself, not a copy.
		 */
		public void Clear() {
			if (this.lstCustomers != null)
				this.lstCustomers.clear();
		}

	}


}
