/*
 * Shows the products available for one ERP account and customer, and lets the user narrow the list
 * by typing. onCreate reads the accounts from the intent, wires the filter box and calls
 * QueryCustomer, which sends a QueryProductInfo web service request and names RunUI as its
 * callback. RunUI turns the JSON reply into TwoColumnEntity rows in lst and binds them to the
 * list. The text watcher then rebuilds newList from lst on every edit, so filtering only has rows
 * to match once the reply has arrived.
 */
package com.galdefen.Thailand;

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
    /**
     * Full product list from the latest service reply; newList below is the filtered subset. Both
     * are created lazily because the watcher and RunUI can each run first.
     */
    List<TwoColumnEntity> lst;
    List<TwoColumnEntity> newList;
    TwoColumnAdapter adapter;
    EditText txtCondtion;
    private ListView lv;
    /**
     * Filled from intent extras in onCreate and sent as request parameters by QueryCustomer.
     */
    String strERPAccount = "";
    String strAccount = "";
    String strCustAccount = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_query_list_new);
        initTitleBar(getString(R.string.ProductQuery));
        strERPAccount = getIntent().getStringExtra("ERPAccount");
        strCustAccount = getIntent().getStringExtra("CustAccount");

        strAccount = getIntent().getStringExtra("Account");
        lv = (ListView) findViewById(R.id.lv);

        txtCondtion = (EditText) findViewById(R.id.txtCondtion);
        txtCondtion.setHint(getResources().getString(R.string.plsInput));

        // Filtering happens in onTextChanged on every keystroke; the before and after hooks are
        // left empty.
        txtCondtion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (txtCondtion.getText().length() > 0) {
                    // newList is reused across edits and cleared before each pass, so one edit's
                    // matches never carry into the next.
                    if (newList == null) {
                        newList = new ArrayList<>();
                    }
                    newList.clear();
                    // Before the service reply arrives lst may be null; an empty list makes the
                    // loop match nothing instead of throwing.
                    if (lst == null) {
                        lst = new ArrayList<>();
                    }
                    String strCondition = txtCondtion.getText().toString();
                    String d1;
                    for (TwoColumnEntity e : lst) {
                        d1 = e.GetColumn1();
                        // Matching is a case-insensitive substring test on GetColumn1, with both
                        // sides upper-cased in the default locale, so typing "ab" keeps a row
                        // whose column is "XAB1".
                        if (d1.toUpperCase(Locale.getDefault()).contains(strCondition.toUpperCase(Locale.getDefault()))) {
                            newList.add(e);
                        }
                    }

                    // A fresh adapter is built on newList for every edit rather than the old one
                    // being updated.
                    adapter = new TwoColumnAdapter(newList, getInstance(), getInstance());
                    adapter.notifyDataSetChanged();
                    lv.setAdapter(adapter);
                } else {
                    // Clearing the box restores the full list, with the same lazy creation so an
                    // empty box before the reply shows nothing.
                    if (lst == null) {
                        lst = new ArrayList<>();
                    }

                    adapter = new TwoColumnAdapter(lst, getInstance(), getInstance());
                    lv.setAdapter(adapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The query starts as soon as the screen is built; RunUI runs when the reply comes back.
        QueryCustomer();

    }


    /*************************************** Define Thread ***************************************************/

    private Runnable
            RunUI = new Runnable() {
        @Override
        public void run() {
            // Clearing the adapter first stops rows from an earlier reply staying visible if this
            // one turns out to be an error or empty.
            lv.setAdapter(null);
            // "productResult" must match the key QueryCustomer passes to InvokeHttpsSrv, or this
            // read will not find the reply.
            String result = Utility.GetThreadValue("productResult");

            // These two early exits are outside the try, so each has to close the progress dialog
            // itself; the finally block below never runs for them.
            if (Utility.IsException(result)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), result);
                return;
            }

            if (Utility.IsServiceMsgEmpty(result)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getInstance(), getApplicationContext().getString(R.string.NoData));
                return;
            }

            try {
                if (lst == null) {
                    lst = new ArrayList<>();
                }
                lst.clear();

                if (newList == null) {
                    newList = new ArrayList<>();
                }
                // newList is cleared as well, so filter results built from the previous data do
                // not outlive it.
                newList.clear();

                JSONArray array = new JSONArray(result);
                int length = array.length();
                String itemNo;
                String itemName;
                TwoColumnEntity entity;
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    // Each element needs both ItemID and ItemName. If one is missing, getString
                    // throws JSONException, the catch shows its message, and lst is left partly
                    // filled with no new adapter set.
                    itemNo = jsonObject.getString("ItemID");
                    itemName = jsonObject.getString("ItemName");
                    entity = new TwoColumnEntity(itemNo, itemName);
                    lst.add(entity);
                }
                adapter = new TwoColumnAdapter(lst, getApplicationContext(), getInstance());
                lv.setAdapter(adapter);
            } catch (JSONException e) {
                MyMessage.AlertMsg(getApplicationContext(), e.getMessage());
                e.printStackTrace();
            } finally {
                // The dialog is closed and the stored reply removed on both the success and
                // parse-error paths, so a later read of the key does not return this reply.
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("productResult");
            }
        }
    };

    /*************************************** Process Web Service ***************************************************/

    /*查询商品*/
    private void QueryCustomer() {
        // This dialog stays open until RunUI closes it.
        ProcessDlg.showProgressDialog(this, getString(R.string.Init));
        String url = "https://mobile.vendor.example/salesorder.asmx?WSDL";

        String srv_Namespace = "http://Rich/";
        String methodName = "QueryProductInfo";

        // Keys name the QueryProductInfo request parameters; strCustomerCode carries the
        // CustAccount extra.
        Hashtable<String, Object> ht = new Hashtable<String, Object>();
        //Account
        ht.put("strERPAccount", strERPAccount);
        ht.put("strCustomerCode", strCustAccount);

        // RunUI plus the "productResult" key link this request to its handler.
        InvokeService.InvokeHttpsSrv(url, srv_Namespace, methodName, ht, RunUI, this, "productResult");

    }
}
