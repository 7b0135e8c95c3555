/*
 * Fetches the user's customers from a remote web service and shows them in a list that filters as
 * the user types. onCreate reads two account strings from the launching Intent, hooks a text
 * watcher to the search box, then calls QueryCustomer. QueryCustomer shows a progress dialog and
 * posts the request with RunUI as the callback and "productResult" as the result key. RunUI parses
 * the reply into lst and binds it. The watcher then rebuilds the adapter from lst, or from
 * newList, a subset of lst, on each keystroke.
 */
package com.galdefen.Thailand;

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

public class CustomerQuery  extends RichBaseActivity {
    String strERPAccount = "";
    String strAccount = "";
    EditText txtCondtion;
    private ListView lv;
    ThreeRowThreeColumnAdapter adapter;
    /**
     * Holds the customers that match the current filter text; it is created once and cleared
     * before each refill.
     */
    List<ThreeRowThreeColumnEntity> newList;
    /**
     * Holds every customer from the last reply; the filter always searches this list, never
     * newList.
     */
    List<ThreeRowThreeColumnEntity> lst;
     @Override
    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_common_query_list_new);
         initTitleBar(getString(R.string.Customers));
         // Both extras are sent unchanged as the service parameters; getStringExtra yields null
         // when the launching Intent lacks the key.
         strERPAccount = getIntent().getStringExtra("ERPAccount");
         strAccount = getIntent().getStringExtra("Account");
         lv = (ListView) findViewById(R.id.lv);
         lv.setDividerHeight(0);
         lv.setDivider(null);
         txtCondtion = (EditText) findViewById(R.id.txtCondtion);
         txtCondtion.setHint(getResources().getString(R.string.plsInput));
         txtCondtion.addTextChangedListener(new TextWatcher() {

             @Override
             public void onTextChanged(CharSequence s, int start, int before,
                                       int count) {
                 // A non-empty filter keeps entities whose title contains the text, ignoring case;
                 // both sides are upper-cased, so typing "ma" matches a title "Siam Mart".
                 if (txtCondtion.getText().length() > 0) {
                     if (newList == null) {
                         newList = new ArrayList<ThreeRowThreeColumnEntity>();
                     }
                     newList.clear();
                     String condition = txtCondtion.getText().toString();
                     for (ThreeRowThreeColumnEntity entity : lst) {

                         if (entity.GetTitle().toUpperCase(Locale.getDefault())
                                 .contains(condition.toUpperCase(Locale.getDefault()))) {
                             newList.add(entity);
                         }
                     }

                     // A fresh adapter is built on every keystroke instead of updating the bound
                     // one, so the list always shows the newest newList.
                     adapter = new ThreeRowThreeColumnAdapter(newList, getInstance(), getInstance());
                     adapter.notifyDataSetChanged();
                     lv.setAdapter(adapter);
                 } else {
                     // An empty filter restores the full list; lst is created here when no reply
                     // has arrived yet, so the adapter gets an empty list.
                     if (lst == null) {
                         lst = new ArrayList<ThreeRowThreeColumnEntity>();
                     }

                     adapter = new ThreeRowThreeColumnAdapter(lst, getInstance(), getInstance());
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
         QueryCustomer();
    }

    private void QueryCustomer(){
    ProcessDlg.showProgressDialog(getInstance(),getString(R.string.Init));
    Hashtable<String,Object> paramMap = new Hashtable<>();
    paramMap.put("strAccount",strAccount);
    paramMap.put("strERPAccount",strERPAccount);
    InvokeService.InvokeHttpsSrv("https://mobile.salesapp.example/salesorder.asmx?WSDL", "http://Rich/", "QueryCustomerInfor", paramMap,
    RunUI, this, "productResult");
}
    /**
     * Runs as the service callback and reads its reply from Utility under "productResult". The two
     * early returns sit before the try, so they close the dialog themselves, because the finally
     * block does not run for them.
     */
    private Runnable RunUI = new Runnable() {
        @Override
        public void run() {
            lv.setAdapter(null);
            if(lst == null) {
                lst = new ArrayList<ThreeRowThreeColumnEntity>();
            }
            String rst = Utility.GetThreadValue("productResult");
            if (Utility.IsException(rst)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), rst);
                return;
            }
            if (Utility.IsServiceMsgEmpty(rst)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getInstance(),getApplicationContext().getString(R.string.NoData));
                return;
            }
            try {
                // Both lists are emptied before the refill, so a repeated query does not duplicate
                // rows and no stale filter results remain.
                lst.clear();
                if(newList == null){
                    newList = new ArrayList<ThreeRowThreeColumnEntity>();
                }
                newList.clear();
                JSONArray array = new JSONArray(rst);
                int count = array.length();
                for (int i = 0; i < count; i++) {
                    JSONObject oRst = array.getJSONObject(i);
                    // Title
                    String strTitle1 = oRst.getString("custname");
                    String strTitle2 = getString(R.string.Thailand_SO_Cust_Account);
                    String strTitle2Value = oRst.getString("custaccount");
                    String strTitle3 = getString(R.string.Thailand_Sales_Subordinate_Mobile);
                    String strTitle3Value = oRst.getString("phone");
                    String strTitle4 = getString(R.string.Thailand_Sales_SalesLine_Address);
                    String strTitle4Value = oRst.getString("address");
                    // The customer name becomes the title; account, phone and address follow as
                    // three label/value pairs with localized labels.
                    ThreeRowThreeColumnEntity en = new ThreeRowThreeColumnEntity(
                            strTitle1,strTitle2,strTitle2Value,strTitle3,
                            strTitle3Value,strTitle4,strTitle4Value);
                    lst.add(en);
                }
                adapter = new ThreeRowThreeColumnAdapter(lst,
                        getApplicationContext(),getInstance());
                lv.setAdapter(adapter);
            } catch (JSONException e) {
                MyMessage.AlertMsg(getInstance(), e.getMessage());
                e.printStackTrace();
            } finally {
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("productResult");
            }
        }
    };
}
