/*
 * Shows a customer list fetched from a web service, with a text box that filters the list by name
 * as the user types. onCreate builds the screen, attaches the filter watcher, opens a progress
 * dialog and starts the service call with RunCustomers as its callback. RunCustomers reads the
 * reply stored under the key "Customers", parses the JSON array into Customer objects in lst and
 * attaches a myAdapter to the ListView. The layout listener closes the progress dialog once the
 * list has an adapter. The filter reads lst, so it finds nothing until the callback has filled it.
 */
package com.galdefen.Vietnam.Smarts.Report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.galdefen.entity.SingleValueWithTag;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CSINoSalesCustomer extends BaseActivity {
    /**
     * Full result set filled by RunCustomers; the filter reads from it and never changes it.
     */
    List<Customer> lst;
    ListView lv;
    myAdapter adapter;
    EditText txtCondtion;
    List<SingleValueWithTag> lstRegion, lstChannel, lstCustomerType;
    /**
     * Filtered subset, created on first use and then cleared and refilled on each keystroke, so
     * every filtered adapter shares this one list object.
     */
    List<Customer> newList;
    boolean isGetAll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_query_list);
        lst = new ArrayList<Customer>();
        AppSystem.HideKeybord(this.getApplicationContext());
        Utility.addBackFunction(this);
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(this.getResources().getString(R.string.Customers));
        txtCondtion = (EditText) findViewById(R.id.txtCondtion);
        txtCondtion.setHint(this.getResources().getString(R.string.plsInput));
        lv = (ListView) findViewById(R.id.lv);
        Intent intent = getIntent();
        isGetAll = intent.getBooleanExtra("GetAll", false);
        txtCondtion.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Matching is a case-insensitive substring test on the customer name in the
                // default locale. For example, typing "an" keeps a customer named "Tran Van",
                // because "TRAN VAN" contains "AN".
                if (txtCondtion.getText().length() > 0) {
                    if (newList == null) {
                        newList = new ArrayList<Customer>();
                    }
                    newList.clear();
                    String k = txtCondtion.getText().toString();
                    for (Customer o : lst) {
                        if (o.getName().toUpperCase(Locale.getDefault()).contains(k.toUpperCase(Locale.getDefault()))) {
                            newList.add(o);
                        }
                    }
                    // A new adapter is set on every change, which redraws the list from the top
                    // rather than keeping the old scroll position.
                    adapter = new myAdapter(newList, getInstance());
                    adapter.notifyDataSetChanged();
                    lv.setAdapter(adapter);
                } else {
                    // Clearing the text box puts back an adapter over the full list lst.
                    adapter = new myAdapter(lst, getInstance());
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
        // The dialog is closed either by the layout listener below, once an adapter is attached,
        // or by the error branches in RunCustomers.
        ProcessDlg.showProgressDialog(this, this.getString(R.string.Processing));
        Hashtable<String, Object> paramHash = new Hashtable<String, Object>();
        paramHash.put("strEmp", AppSystem.getUserEmpNo(this.getApplicationContext()));
        paramHash.put("strAccountNo", GetCurrentUser().GetAccountNo());
        paramHash.put("strCountry", GetCurrentUser().GetCountry());

        // The reply is stored under the key "Customers", which RunCustomers reads with
        // Utility.GetThreadValue.
        InvokeService.InvokeHttpsSrv("https://mobile.vendor.example/CustomerVisit.asmx?WSDL",
                "http://Rich/",
                "QueryNoSalesCustomersL2M", paramHash, RunCustomers, this,
                "Customers", 60000);

        // Close the progress dialog once the list has an adapter and is laid out
        lv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Layout passes that happen before any adapter is set leave the dialog open.
                // Typing before the reply arrives also sets an adapter, over the still-empty lst,
                // and that closes the dialog as well.
                if (lv.getAdapter() != null) {
                    ProcessDlg.closeProgressDialog();
                }
            }
        });
    }

    /**
     * Wraps the list it is given without copying it, so Clear empties the caller's list too; for
     * the full-list adapter that list is lst.
     */
    class myAdapter extends BaseAdapter {
        List<Customer> lstCustomers;
        private LayoutInflater inflater;

        boolean isShowImage = true;

        public myAdapter(List<Customer> lstCustomers, Context c) {
            this.lstCustomers = lstCustomers;
            inflater = LayoutInflater.from(c);
        }

        public int getCount() {

            return lstCustomers.size();
        }

        public Object getItem(int position) {
            return lstCustomers.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            // A holder is created only when a row is inflated; recycled rows get their holder back
            // from the view tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_vn_customer, null);
                holder = new ViewHolder();
                holder.tvTitle = (TextView) convertView
                        .findViewById(R.id.tvTitle);
                holder.tvAddress = (TextView) convertView
                        .findViewById(R.id.tvAddress);
                holder.imgPhone = (ImageView) convertView
                        .findViewById(R.id.imgPhone);
                convertView.setTag(holder);
            }
            Customer itemObj = lstCustomers.get(position);
            holder = (ViewHolder) convertView.getTag();
            holder.tvTitle.setText(itemObj.getName());
            holder.tvAddress.setText(itemObj.getAddressToShow());

            // Mobile is added first and the landline only if it is non-empty and different. For
            // example, mobile "0901" and phone "0901" give one entry, while two empty numbers give
            // none. A null number would throw here.
            final String strMobile = itemObj.getMobile();
            final String strPhone = itemObj.getPhone();
            List<String> phoneList = new ArrayList<String>();
            if (strMobile.length() > 0) {
                phoneList.add(strMobile);
            }
            if (strPhone.length() > 0) {
                if (!phoneList.contains(strPhone)) {
                    phoneList.add(strPhone);
                }
            }
            final String phoneArray[] = new String[phoneList.size()];
            for (int i = 0; i < phoneList.size(); i++) {
                phoneArray[i] = phoneList.get(i);
            }
            // INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned.
            if (phoneList.size() <= 0) {
                holder.imgPhone.setVisibility(View.INVISIBLE);
            } else {
                holder.imgPhone.setVisibility(View.VISIBLE);
            }

            // The listener is set again on every bind so that a recycled row dials the current
            // row's numbers, not those of the row it last showed.
            holder.imgPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppSystem.showPhoneList(phoneArray, getInstance());
                }
            });
            return convertView;
        }


        public void Clear() {
            if (lstCustomers != null) {
                lstCustomers.clear();
            }
        }
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvAddress;
        ImageView imgPhone;
    }

    private Runnable RunCustomers = new Runnable() {
        public void run() {
            // The list is cleared first so that running the callback again does not add every
            // customer twice.
            lst.clear();
            String jsonString = Utility.GetThreadValue("Customers");
            // A reply that is an exception or is empty ends the callback with a message, and no
            // adapter is attached.
            if (Utility.IsException(jsonString)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), jsonString);
                return;
            }
            if (Utility.IsServiceMsgEmpty(jsonString)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getInstance(), getString(R.string.NoData));
                return;
            }
            try {
                // getString throws if any key is missing, which stops the loop. Rows parsed before
                // the failure stay in lst, but no adapter is attached.
                JSONArray jsonArray = new JSONArray(jsonString);
                int arrayCount = jsonArray.length();
                JSONObject jsonObj;
                for (int i = 0; i < arrayCount; i++) {
                    jsonObj = jsonArray.getJSONObject(i);
                    String Name = jsonObj.getString("RPS_SSS_CUSTNAME");
                    String Address = jsonObj.getString("Address");
                    String Code = jsonObj.getString("CUSTCODE");
                    String AddressTo = jsonObj.getString("ADDRESSSTREET");
                    String Phone = jsonObj.getString("PHONE");
                    String Mobile = jsonObj.getString("MOBILEPHONE");
                    // The argument order puts ADDRESSSTREET into AddressToShow, which is the
                    // address the row displays.
                    Customer itemObj = new Customer(Name, Code, Address, AddressTo, Phone, Mobile);

                    lst.add(itemObj);
                }
                adapter = new myAdapter(lst, getInstance());
                lv.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), e.toString());
            } finally {
                // Runs after both a successful parse and a failed one. The two early returns above
                // happen before the try, so they do not reach this removal.
                Utility.RemoveThreadValue("Customers");
            }
        }
    };

    /**
     * Holds one row of the reply. Its fields are set only in the constructor and are exposed only
     * through getters.
     */
    class Customer {
        private String Name, Code, Address, AddressToShow, Phone, Mobile;

        public Customer(String Name, String Code, String Address, String AddressToShow, String Phone, String Mobile) {
            this.Name = Name;
            this.Code = Code;
            this.Address = Address;
            this.AddressToShow = AddressToShow;
            this.Phone = Phone;
            this.Mobile = Mobile;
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
