/*
 * Loads a customer list from a SOAP web service and shows it in a searchable list. onCreate reads
 * the two account values from the launching intent, wires a text watcher and starts QueryCustomer,
 * which shows a progress dialog and calls the service with RunUI as its callback. RunUI reads the
 * stored response under the key productResult, parses it into list entities held in lst and binds
 * them to the ListView. The text watcher then filters lst into newList by customer name.
 */
package com.galdefen.Malaysia;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Adapter.ThreeRowThreeColumnAdapter;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.ThreeRowThreeColumnEntity;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerQuery extends BaseActivity {
    private ListView lv;
    /**
     * The full set of customers parsed from the last response; the search filter reads from it but
     * never changes it.
     */
    List<ThreeRowThreeColumnEntity> lst;
    /**
     * The filtered subset for the current search text; it is cleared and refilled on each
     * keystroke.
     */
    List<ThreeRowThreeColumnEntity> newList;
    ThreeRowThreeColumnAdapter adapter;
    EditText txtCondtion;

    String strERPAccount = "";
    String strAccount = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_query_list);
        // Both values go to the service as parameters; if the intent lacks an extra, the field
        // holds null instead of the empty default.
        strERPAccount = getIntent().getStringExtra("ERPAccount");
        strAccount = getIntent().getStringExtra("Account");

        Utility.addBackFunction(this);
        lv = (ListView) findViewById(R.id.lv);
        lv.setDividerHeight(0);
        lv.setDivider(null);

        txtCondtion = (EditText) findViewById(R.id.txtCondtion);
        txtCondtion.setHint(getResources().getString(R.string.plsInput));
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.Customers));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.wheel_view_text_size));

        // Filter the loaded customers by name as the user types
        txtCondtion.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text filters; clearing the box falls to the else branch and
                // rebinds the full list.
                if (txtCondtion.getText().length() > 0) {
                    if (newList == null) {
                        newList = new ArrayList<>();
                    }
                    newList.clear();
                    // Before the service response arrives lst may be null, so it is created empty
                    // and the filter simply finds no matches.
                    if (lst == null) {
                        lst = new ArrayList<>();
                    }
                    String strKeyWord = txtCondtion.getText().toString();
                    for (ThreeRowThreeColumnEntity item:lst
                         ) {
                        // The match is a case-insensitive substring test on the title only, for
                        // example typing ab matches a customer named Abc Trading.
                        if (item.GetTitle().toUpperCase(Locale.getDefault()).contains(strKeyWord.toUpperCase(Locale.getDefault()))) {
                            newList.add(item);
                        }
                    }
                    // A new adapter is built over newList on each keystroke rather than updating
                    // the bound one.
                    adapter = new ThreeRowThreeColumnAdapter(newList, getInstance(), getInstance());
                    adapter.notifyDataSetChanged();
                    lv.setAdapter(adapter);
                }
                else {
                    if (lst == null) {
                        lst = new ArrayList<>();
                    }
                    adapter = new ThreeRowThreeColumnAdapter(lst, getInstance(), getInstance());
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
        // Runs last so the watcher is already in place when results are bound.
        QueryCustomer();
    }

    private void QueryCustomer() {
        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
        Hashtable<String, Object> paramsTable = new Hashtable<>();
        paramsTable.put("strAccount", strAccount);
        paramsTable.put("strERPAccount", strERPAccount);

        String url = "https://mobile.company.example/salesorder.asmx?WSDL";
        String nameSpace = "http://Rich/";
        String methodName = "QueryCustomerInfor";
        // The last argument names the key under which the response is stored, and RunUI reads it
        // back with that same key.
        InvokeService.InvokeHttpsSrv(url, nameSpace,
                methodName, paramsTable,
                RunUI, this, "productResult");
    }

    private Runnable RunUI = new Runnable() {
        @Override
        public void run() {

            // Unbinding first means a failed or empty response leaves the list blank rather than
            // showing stale rows.
            lv.setAdapter(null);
            String msg = Utility.GetThreadValue("productResult");

            // An error response or an empty result closes the dialog and alerts the user, then
            // returns before any parsing.
            if (Utility.IsException(msg)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), msg);
                return;
            }

            if (Utility.IsServiceMsgEmpty(msg)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getInstance(), getApplicationContext().getString(R.string.NoData));
                return;
            }
            try {
                if (lst == null) {
                    lst = new ArrayList<>();
                }
                // Both lists are cleared so a repeated query does not append to earlier results.
                lst.clear();

                if (newList == null) {
                    newList = new ArrayList<>();
                }
                newList.clear();
                JSONArray jArr = new JSONArray(msg);
                String title;
                String secondKey;
                String secondValue;
                String thirdKey;
                String thirdValue;
                String fourKey;
                String fourValue;
                for (int i = 0, len = jArr.length(); i < len; i++) {
                    // Each object must carry custname, custaccount, phone and address; getString
                    // throws JSONException if one is missing, ending the loop.
                    JSONObject item = jArr.getJSONObject(i);

                    title = item.getString("custname");
                    secondKey = getString(R.string.Thailand_SO_Cust_Account);
                    secondValue = item.getString("custaccount");

                    thirdKey = getString(R.string.Thailand_Sales_Subordinate_Mobile);
                    thirdValue = item.getString("phone");

                    fourKey = getString(R.string.Thailand_Sales_SalesLine_Address);
                    fourValue = item.getString("address");
                    // The title is the customer name, followed by three label and value pairs
                    // whose labels come from string resources.
                    ThreeRowThreeColumnEntity entity = new ThreeRowThreeColumnEntity(title,secondKey,secondValue,
                            thirdKey,thirdValue,
                            fourKey,fourValue);
                    lst.add(entity);
                }
                // Only reached when every item parsed, so a JSON error leaves the list unbound.
                adapter = new ThreeRowThreeColumnAdapter(lst, getApplicationContext(), getInstance());
                lv.setAdapter(adapter);

            } catch (JSONException e) {
                MyMessage.AlertMsg(getApplicationContext(), e.getMessage());
                e.printStackTrace();
            } finally {
                // The finally block closes the dialog and drops the stored response for both
                // successful and failed parsing.
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("productResult");
            }
        }
    };
}
