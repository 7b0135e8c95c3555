/*
 * Shows the products returned by a web service call for the ERP account and customer passed in the
 * starting intent, with a search box that filters them by item code. onCreate reads the intent
 * extras, sets up the filter and at once calls QueryCustomer, which shows a progress dialog and
 * starts the request. RunUI parses a JSON array of ItemID/ItemName pairs into TwoColumnEntity rows
 * in lst and binds them through TwoColumnAdapter. The watcher builds newList from lst each time
 * the text changes.
 */
package com.galdefen.Malaysia;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Adapter.TwoColumnAdapter;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.TwoColumnEntity;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//產品資料查詢
public class ProductQuery extends BaseActivity {
    private ListView lv;
    TwoColumnAdapter adapter;
    /**
     * Full result list, cleared and refilled by RunUI.
     */
    List<TwoColumnEntity> lst;
    /**
     * Filtered subset of lst, used while the search text is non-empty.
     */
    List<TwoColumnEntity> newList;
    EditText txtCondtion;
    String strERPAccount = "";
    String strAccount = "";
    String strCustAccount = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_query_list);
        Intent it = getIntent();
        // These extras feed the request parameters; CustAccount is sent as the customer code.
        strERPAccount = it.getStringExtra("ERPAccount");
        strCustAccount = it.getStringExtra("CustAccount");
        strAccount = it.getStringExtra("Account");

        TextView tvTitle = findViewById(R.id.tvTitle);
        float size = getResources().getDimensionPixelSize(R.dimen.wheel_view_text_size);
        tvTitle.setText(getString(R.string.ProductQuery));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        Utility.addBackFunction(this);
        lv = findViewById(R.id.lv);
        txtCondtion = findViewById(R.id.txtCondtion);
        txtCondtion.setHint(getResources().getString(R.string.plsInput));
        txtCondtion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Case-insensitive substring match on the first column only, which holds the item
                // ID, so item names are not searched; for example, 'p1' matches the ID 'P100'.
                if (txtCondtion.getText().length() > 0) {
                    if (newList == null) {
                        newList = new ArrayList<>();
                    }
                    newList.clear();
                    if (lst == null) {
                        lst = new ArrayList<>();
                    }
                    //遍歷輸入的資料
                    String strSearch = txtCondtion.getText().toString();
                    for (TwoColumnEntity entity : lst) {
                        String key = entity.GetColumn1();
                        if (key.toUpperCase(Locale.getDefault()).contains(strSearch.toUpperCase(Locale.getDefault()))) {
                            newList.add(entity);
                        }
                    }
                    adapter = new TwoColumnAdapter(newList, getInstance(), getInstance());
                    adapter.notifyDataSetChanged();
                    lv.setAdapter(adapter);
                } else {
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

        //進入Activity 就查詢資料
        QueryCustomer();
    }

    /**
     * 查詢產品資料
     */
    private void QueryCustomer() {

        // RunUI closes this dialog on every path.
        ProcessDlg.showProgressDialog(this, getString(R.string.Init));

        String METHOD_NAME = "QueryProductInfo";
        // Hashtable rejects null values, so both extras must be present, or put throws
        // NullPointerException.
        Hashtable<String, Object> rpc = new Hashtable<>();
        rpc.put("strERPAccount", strERPAccount);
        rpc.put("strCustomerCode", strCustAccount);
        String url = "https://mobile.service.example/salesorder.asmx?WSDL";
        String namespace = "http://namespace.example/";

        // RunUI reads the response under 'productResult', so this key must match the one used
        // there.
        InvokeService.InvokeHttpsSrv(url, namespace, METHOD_NAME, rpc, RunUI, this, "productResult");
    }

    /**
     * 非同步取回資料時的取回資料結果
     */
    private final Runnable RunUI = new Runnable() {
        public void run() {
            // Removes the old adapter so the list is empty while the response is processed.
            lv.setAdapter(null);
            String strjson = Utility.GetThreadValue("productResult");
            //驗證回傳訊息
            if (Utility.IsException(strjson)) {
                // These early returns sit outside the try, so they close the progress dialog
                // themselves instead of relying on the finally block.
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), strjson);
                return;
            }
            if (Utility.IsServiceMsgEmpty(strjson)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getInstance(), getApplicationContext().getString(R.string.NoData));
                return;
            }
            try {
                if (lst == null) {
                    lst = new ArrayList<TwoColumnEntity>();
                }
                lst.clear();
                if (newList == null) {
                    newList = new ArrayList<>();
                }
                // newList is cleared too, so no filtered rows from an earlier load remain.
                newList.clear();

                JSONArray jsonArr = new JSONArray(strjson);
                int iCount = jsonArr.length();
                for (int i = 0; i < iCount; i++) {
                    // Each object must have ItemID and ItemName; a missing key throws
                    // JSONException, which is caught below and shown as a message.
                    JSONObject jsonOb = jsonArr.getJSONObject(i);
                    String iCode = jsonOb.getString("ItemID");
                    String iDescription = jsonOb.getString("ItemName");
                    TwoColumnEntity entity = new TwoColumnEntity(iCode, iDescription);
                    lst.add(entity);
                }
                adapter = new TwoColumnAdapter(lst, getApplicationContext(), getInstance());
                lv.setAdapter(adapter);
            } catch (JSONException e) {
                MyMessage.AlertMsg(getApplicationContext(), e.getMessage());
                e.printStackTrace();
            } finally {
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("productResult");
            }
        }
    };
}
