/*
 * Shows a searchable list of products fetched from a web service and returns the chosen one to the
 * calling screen. onCreate sets up the filter box and the list, shows a progress dialog and starts
 * the QueryProductInfor call. RunDistributor reads the reply back under the "Product" key, parses
 * it into lst (the full list) and binds it. Each edit of the filter box rebuilds newList from lst
 * by case-insensitive substring match and binds that instead. Tapping a row sends its value and
 * tag back in the result intent and closes the activity.
 */
package com.galdefen.India;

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

public class HLProductQuery extends BaseActivity {
ListView lv;
myAdapter adapter;
/**
 * newList holds the rows that match the current filter and is reused across keystrokes. lst is the
 * full list from the service; it stays null until the reply has been parsed and is set back to
 * null if parsing fails.
 */
List<SingleValueWithTag> newList,lst;
EditText txtCondtion;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_query_list);
        AppSystem.HideKeybord(getApplicationContext());
        Utility.addBackFunction(this);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("Product");
        txtCondtion=(EditText)findViewById(R.id.txtCondtion);
        txtCondtion.setHint("Please input");
        lv = (ListView) findViewById(R.id.lv);
        txtCondtion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing before the reply has loaded, or after a parse failure, does nothing
                // because there is nothing to filter yet.
                if (lst == null) {
                    return;
                }
                if (txtCondtion.getText().length() > 0) {
                    if (newList == null) {
                        newList = new ArrayList<SingleValueWithTag>();
                    }
                    // The same newList object is cleared and refilled on every keystroke, so the
                    // adapter bound to it always shows only the latest matches.
                    newList.clear();
                    String fiterString = txtCondtion.getText().toString();
                    for (SingleValueWithTag i : lst) {
                        // Both sides are upper-cased with the default locale, so the filter "ab"
                        // keeps an item named "Xabc": "XABC" contains "AB".
                        if (i.getValue().toUpperCase(Locale.getDefault()).contains(fiterString.toUpperCase(Locale.getDefault()))) {
                            newList.add(i);
                        }
                    }
                    adapter = new myAdapter(newList, HLProductQuery.this);
                    adapter.notifyDataSetChanged();
                    lv.setAdapter(adapter);
                } else {
                    // An empty filter box rebinds the full list.
                    adapter = new myAdapter(lst, HLProductQuery.this);
                    lv.setAdapter(adapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through whichever adapter is currently bound, so while a
                // filter is active it returns the row from the filtered list.
                SingleValueWithTag r = (SingleValueWithTag) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra("Value", r.getValue());
                intent.putExtra("Tag", r.getTag());
                // The caller reads the selection from the "Value" and "Tag" extras. The result
                // code is 0.
                setResult(0, intent);
                finish();
            }
        });
        ProcessDlg.showProgressDialog(this, getApplicationContext().getString(R.string.Init));
        // The parameter table is empty, so QueryProductInfor is called with no arguments.
        Hashtable<String, Object> RichBase = new Hashtable<String, Object>();

        // The "Product" key passed here must match the key RunDistributor uses to read and remove
        // the reply.
        InvokeService.InvokeHttpsSrv("https://india.service.example:8088/HelpLine.asmx?WSDL", "http://Rich/", "QueryProductInfor", RichBase, RunDistributor, this, "Product");
    }
    private Runnable RunDistributor=new Runnable() {
        @Override
        public void run() {
            String Result= Utility.GetThreadValue("Product");
            // The error and empty branches close the progress dialog themselves, because the
            // finally block below only covers the parse branch.
            if(Utility.IsException(Result))
            {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(HLProductQuery.this.getInstance(), Result);
            }
            else
            if(Utility.IsServiceMsgEmpty(Result)==true)
            {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getApplicationContext(),HLProductQuery.this.getString(R.string.NoData));
            }
            else
            {
                try
                {
                    // Expects a JSON array of objects with ITEMID and ITEMNAME. The name is what
                    // is shown and filtered, and the ID becomes the tag. If a row fails to parse,
                    // the error is shown and no list is kept.
                    JSONArray ja = new JSONArray(Result);
                    int count = ja.length();
                    // lst is replaced with a new list and bound unfiltered, even if the filter box
                    // already holds text. The filter is applied again on the next edit.
                    lst = new ArrayList<SingleValueWithTag>();
                    for (int i = 0; i < count; i++) {
                        JSONObject row = ja.getJSONObject(i);
                        String ItemID=row.getString("ITEMID");
                        String itemName=row.getString("ITEMNAME");
                        lst.add(new SingleValueWithTag(itemName, ItemID));
                    }
                    adapter = new myAdapter(lst, HLProductQuery.this);
                    lv.setAdapter(adapter);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    // Setting lst to null makes the text watcher ignore input instead of filtering
                    // rows that were only partly parsed.
                    lst = null;
                    MyMessage.AlertDialogMsg(HLProductQuery.this.getInstance(), e.toString());
                }
                finally
                {
                    // This runs whether or not parsing succeeded, so the stored reply is always
                    // removed and the dialog always closed.
                    Utility.RemoveThreadValue("Product");
                    ProcessDlg.closeProgressDialog();
                }
            }
        }
    };
    /**
     * The adapter wraps the list it is given without copying it, so it shares the same object as
     * lst or newList.
     */
    class myAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        List<SingleValueWithTag> lstProducts;
     boolean isShowImage = true;
        public myAdapter(List<SingleValueWithTag> lstProducts, Context context) {
            this.lstProducts = lstProducts;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return lstProducts.size();
        }

        @Override
        public Object getItem(int position) {
            return lstProducts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused, and only the tvTitle text is set again for each
            // position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_oneline_onecolumn, null);
            }
            SingleValueWithTag r = lstProducts.get(position);
            ((TextView) convertView.findViewById(R.id.tvTitle)).setText(r.getValue());
            return convertView;
        }
        /**
         * Clear empties the shared list itself, so lst or newList becomes empty too.
         */
        public void Clear()
        {
            if (lstProducts != null)
                lstProducts.clear();
        }
    }
}
