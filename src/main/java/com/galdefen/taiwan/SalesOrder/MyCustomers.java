/*
 * Shows the signed-in user's customers in a list that narrows as the user types, and gives each
 * row a survey action. onCreate requests the customer list and onResume requests the codes of
 * customers already surveyed. Each request names a Runnable and a key, and that Runnable reads the
 * reply stored under the key and then removes it. RunUI fills lst and binds a CustomerAdapter, and
 * the text watcher rebinds to either lst or the filtered newList. When a row is tapped,
 * lstSurveyedCustomer decides whether creating a survey is offered alongside viewing history.
 */
package com.galdefen.taiwan.SalesOrder;

import android.app.Activity;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Utils.RichBaseActivity;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCustomers extends RichBaseActivity {

    private ListView lv;
    CustomerAdapter adapter;
    List<Customer> lst;
    /**
     * Holds the rows that match the search text; it is cleared and refilled on each keystroke
     * rather than reallocated.
     */
    List<Customer> newList;
    EditText txtCondtion;
    /**
     * Codes returned by the surveyed-customer query; getView checks membership here to choose
     * which dialog entries to offer.
     */
    List<String> lstSurveyedCustomer = new ArrayList<String>();
    private Runnable RunSurveyedCustomers = new Runnable() {
        @Override
        public void run() {
            // Reads the reply stored under the same key that onResume passes to InvokeHttpsSrv.
            String strRes = Utility.GetThreadValue("SurveyedCustomers");
            try {
                JSONArray array = new JSONArray(strRes);
                int count = array.length();
                for (int i = 0; i < count; i++) {
                    JSONObject oj = (JSONObject) array.get(i);
                    // Only the code is kept; it is compared with Customer.getCustomerCode, which
                    // holds the custaccount value.
                    lstSurveyedCustomer.add(oj.getString("custormerCode"));
                }
            } catch (JSONException e) {
                // A parse failure is reported only when the reply is not a service-empty message,
                // so an empty result stays silent.
                if (!Utility.IsServiceMsgEmpty(strRes)) {
                    MyMessage.AlertMsg(getInstance(), e.getMessage());
                }
            } finally {
                // Clears the stored reply whether or not parsing succeeded.
                Utility.RemoveThreadValue("SurveyedCustomers");
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_query_list_new);

        initTitleBar(getString(R.string.MyCustomer));

        lv = (ListView) findViewById(R.id.lv);

        txtCondtion = (EditText) findViewById(R.id.txtCondtion);
        txtCondtion.setHint(getResources().getString(R.string.plsInput));

        txtCondtion.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Filtering is a case-insensitive substring match on the name in the default
                // locale. For example, typing "ab" keeps a customer named "Tab Co", because "TAB
                // CO" contains "AB".
                if (txtCondtion.getText().length() > 0) {
                    if (newList == null) {
                        newList = new ArrayList<Customer>();
                    }

                    newList.clear();

                    // The watcher can fire before RunUI has filled lst; an empty list is used
                    // then, so the filtered result is empty.
                    if (lst == null) {
                        lst = new ArrayList<>();
                    }

                    String strCon = txtCondtion.getText().toString();
                    for (Customer entity : lst) {
                        if (entity.getName().toUpperCase(Locale.getDefault()).contains(strCon.toUpperCase(Locale.getDefault()))) {
                            newList.add(entity);
                        }
                    }

                    // A new adapter is bound on each change instead of notifying the old one.
                    adapter = new CustomerAdapter(newList);
                    adapter.notifyDataSetChanged();
                    lv.setAdapter(adapter);
                } else {
                    if (lst == null) {
                        lst = new ArrayList<>();
                    }

                    adapter = new CustomerAdapter(lst);
                    lv.setAdapter(adapter);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Requests the customer list for the user's account; RunUI reads the reply under the key
        // "Customers".
        Hashtable<String, Object> args = new Hashtable<String, Object>();
        args.put("strERPAccount", "RTW");
        args.put("strAccount", Utility.GetUser(getInstance()).GetAccountNo());

        // The dialog shown here is closed in RunUI's finally block.
        ProcessDlg.showProgressDialog(getInstance(),getString(R.string.Init));

        InvokeService.InvokeHttpsSrv("https://mobile.example/salesorder.asmx?WSDL", "http://sales.example/", "QueryCustomerInfor", args, RunUI, MyCustomers.this, "Customers",60000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries surveyed customers each time the screen comes back into view, so the options
        // in the survey dialog follow the latest reply.
        Hashtable<String, Object> args = new Hashtable<String, Object>();
        args.put("strUserName", Utility.GetUser(getInstance()).GetUserName());
        args.put("strCountry", Utility.GetUser(getInstance()).GetCountry());

        InvokeService.InvokeHttpsSrv("https://mobile.example/salesorder.asmx?WSDL", "http://sales.example/", "QuerySurveyedCustomer", args, RunSurveyedCustomers, MyCustomers.this, "SurveyedCustomers",60000);
    }

    private Runnable RunUI = new Runnable() {
        @Override
        public void run() {
            String strRes = Utility.GetThreadValue("Customers");
            try {
                // There are three outcomes: exception text goes to a dialog, a non-empty reply is
                // parsed into lst, and an empty reply shows the no-data message.
                if (Utility.IsException(strRes)) {
                    MyMessage.AlertDialogMsg(getInstance(), strRes);
                } else if (!Utility.IsServiceMsgEmpty(strRes)) {
                    JSONArray array = new JSONArray(strRes);
                    if (lst == null) {
                        lst = new ArrayList<>();
                    }

                    // Cleared before refilling, so a repeated reply replaces the rows instead of
                    // appending to them.
                    lst.clear();
                    int count = array.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject oj = (JSONObject) array.get(i);

                        // getString throws JSONException when a key is absent. That ends the loop
                        // and goes to the catch, and the list view is not rebound.
                        String name = oj.getString("custname");
                        String address = oj.getString("address");
                        // Line breaks are removed so each address shows on one line in the row.
                        if (address != null) {
                            address = address.replace("\n", "");
                            address = address.replace("\r", "");
                        }


                        String phone = oj.getString("phone");
                        String contactPerson = oj.getString("Person");
                        String Payment = oj.getString("paymtermid");
                        String custAccount = oj.getString("custaccount");
                        String custRef = oj.getString("custref");

                        // custaccount becomes the customer code that is used for the survey lookup
                        // and passed as the "Code" extra.
                        Customer entity = new Customer(name, address, phone, contactPerson, Payment, custAccount, custRef);
                        lst.add(entity);
                    }

                    adapter = new CustomerAdapter(lst);
                    lv.setAdapter(adapter);
                } else {
                    MyMessage.AlertMsg(getInstance(), getString(R.string.NoData));
                }
            } catch (JSONException e) {
                MyMessage.AlertMsg(getInstance(), e.getMessage());
            } finally {
                // Closes the progress dialog and removes the stored reply, whatever the outcome.
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("Customers");
            }
        }
    };

    /**
     * Binds Customer rows to lv_tw_customer views. The list passed in is used as given, so it is
     * either lst or newList.
     */
    public class CustomerAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        List<Customer> lstCustomers;
        Activity act;
        Activity actTo;

        public CustomerAdapter(List<Customer> customers) {
            lstCustomers = customers;
            inflater = LayoutInflater.from(getInstance());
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            final Customer entity = lstCustomers.get(position);

            // A view is inflated only when no recycled one is supplied; the ViewHolder in its tag
            // avoids repeated findViewById calls on reuse.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.lv_tw_customer, null);
                ViewHolder hold = new ViewHolder();

                hold.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                hold.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
                hold.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
                hold.tvContactPerson = (TextView) convertView.findViewById(R.id.tvContactPerson);
                hold.tvPayment = (TextView) convertView.findViewById(R.id.tvPayment);
                hold.tvCustRef = (TextView) convertView.findViewById(R.id.tvCustRef);
                hold.imgPhone = (ImageView) convertView.findViewById(R.id.imgPhone);
                hold.imgSurvey = (ImageView) convertView.findViewById(R.id.imgSuervey);
                hold.linRow = (LinearLayout) convertView.findViewById(R.id.linRow);

                convertView.setTag(hold);
            }

            ViewHolder vh = (ViewHolder) convertView.getTag();
            vh.tvTitle.setText(entity.getName());
            vh.tvAddress.setText(entity.getAddress());
            vh.tvPhone.setText(entity.getPhone());
            vh.tvContactPerson.setText(entity.getContactPerson());
            vh.tvPayment.setText(entity.getPayment());
            vh.tvCustRef.setText(entity.getCustReference());


            // The phone icon is hidden when the phone is null or empty. Visibility is set in both
            // branches because a recycled view may carry the previous row's state.
            if (entity.getPhone() != null && entity.getPhone().length() > 0) {
                vh.imgPhone.setVisibility(View.VISIBLE);
            } else {
                vh.imgPhone.setVisibility(View.GONE);
            }

            // Listeners are attached again on every bind so they capture this row's entity, not
            // the one a recycled view showed before.
            vh.imgPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppSystem.showPhoneList(new String[]{entity.getPhone()}, getInstance());
                }
            });

            final ImageView tImageView = vh.imgSurvey;

            // Tapping anywhere on the row acts like tapping the survey icon.
            vh.linRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tImageView.performClick();
                }
            });

            vh.imgSurvey.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String[] values;
                    // Customers not yet surveyed get two entries, create and view history;
                    // surveyed customers get only view history.
                    if (!lstSurveyedCustomer.contains(entity.getCustomerCode())) {
                        values = new String[]{getString(R.string.CreateSurvey), getString(R.string.ViewHistory)};
                    } else {
                        values = new String[]{getString(R.string.ViewHistory)};
                    }

                    final int len = values.length;

                    AppSystem.PopSingleChoiceDialog(getInstance(), values, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Index 0 depends on how many entries were shown: with len 1 it means view
                        // history, and with len 2 it means create survey. Index 1 exists only when
                        // len is 2 and always means view history.
                        if (i == 0) {
                            Intent itGoTo = null;
                            if (len == 1) {
                                itGoTo = new Intent(getInstance(), SurveyHistoryActivity.class);
                            } else {
                                itGoTo = new Intent(getInstance(), CreateSurveyActivity.class);
                            }
                            itGoTo.putExtra("Name", entity.getName());
                            itGoTo.putExtra("Code", entity.getCustomerCode());
                            Utility.SetNonResultIntentFlags(itGoTo);
                            startActivity(itGoTo);
                        }

                        if (i == 1) {
                            Intent itGoTo = new Intent(getInstance(), SurveyHistoryActivity.class);
                            itGoTo.putExtra("Name", entity.getName());
                            itGoTo.putExtra("Code", entity.getCustomerCode());
                            Utility.SetNonResultIntentFlags(itGoTo);
                            startActivity(itGoTo);
                        }

                        dialogInterface.dismiss();
                    }
                });
                }
            });

            return convertView;
        }
    }

    /**
     * Holds one customer's display fields; CustomerCode is the account value and is also the key
     * for survey lookups.
     */
    class Customer {
        private String Name;
        private String Address;
        private String Phone;
        private String ContactPerson;
        private String Payment;
        private String CustomerCode;

        public String getCustReference() {
            return CustReference;
        }

        public String getCustomerCode() {
            return CustomerCode;
        }

        private String CustReference;

        public Customer(String Name, String Address,
                        String Phone, String ContactPerson, String Payment, String CustomerCode, String CustReference) {
            this.Name = Name;
            this.Address = Address;
            this.Phone = Phone;
            this.ContactPerson = ContactPerson;
            this.Payment = Payment;
            this.CustomerCode = CustomerCode;
            this.CustReference = CustReference;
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
     * Caches the child views of one row so getView can rebind without searching the layout again.
     */
    class ViewHolder {
        TextView tvTitle;
        ImageView imgSurvey;
        TextView tvPhone;
        TextView tvAddress;
        TextView tvContactPerson;
        TextView tvPayment;
        TextView tvCustRef;
        ImageView imgPhone;
        LinearLayout linRow;
    }
}
