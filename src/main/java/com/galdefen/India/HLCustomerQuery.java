/*
 * Lets the user pick a customer from a searchable list and returns the pick to the calling
 * activity. onCreate wires a text filter and an item-click handler, shows a progress dialog, then
 * asks the web service for customers in the region passed as the "Region" extra and for the
 * current employee number. When the call completes, RunCustomer reads the reply stored under the
 * key "Customer", parses it into lst and shows it. Typing filters lst into newList, and tapping a
 * row puts its name and code into the result intent and closes the screen.
 */
package com.galdefen.India;

import android.app.Activity;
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

public class HLCustomerQuery extends BaseActivity  {
    /**
     * Search box whose text drives the case-insensitive name filter.
     */
    EditText txtCondtion;
    myAdapter adapter;
    ListView lv;
    /**
     * Full customer list from the service. It stays null until a reply parses and is reset to null
     * on a parse error, so the filter ignores input in those cases.
     */
    List<SingleValueWithTag> lst;
    /**
     * Buffer holding the rows that match the current filter text. It is cleared and refilled on
     * each change rather than reallocated.
     */
    List<SingleValueWithTag> newList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_query_list);
        AppSystem.HideKeybord(HLCustomerQuery.this.getApplicationContext());
        Utility.addBackFunction(HLCustomerQuery.this);
        TextView tvTitle=(TextView)findViewById(R.id.tvTitle);
        tvTitle.setText("Customer");
        txtCondtion=(EditText)findViewById(R.id.txtCondtion);
        txtCondtion.setHint("Please input");
        lv=(ListView)findViewById(R.id.lv);

        txtCondtion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Nothing to filter until the customer list has been loaded
                if(lst==null)
                {
                    return;
                }
                // A non-empty query rebuilds the matches, and clearing the box shows the whole
                // list again. Example: typing "ab" keeps "Labs Ltd", because both sides are
                // uppercased with the default locale before the contains test.
                if(txtCondtion.getText().length()>0) {
                    if(newList==null)
                    {
                        newList=new ArrayList<SingleValueWithTag>();
                    }
                    newList.clear();
                    String strCon=txtCondtion.getText().toString();
                    for(SingleValueWithTag item:lst)
                    {

                        if(item.getValue().toUpperCase(Locale.getDefault()).contains(strCon.toUpperCase(Locale.getDefault())))
                       {
                           newList.add(item);
                       }

                    }
                    // A fresh adapter is attached on each change, so the list view shows the
                    // newList contents for the current text.
                    adapter=new myAdapter(newList, HLCustomerQuery.this);
                    adapter.notifyDataSetChanged();
                    lv.setAdapter(adapter);
                }
                else
                {
                    adapter=new myAdapter(lst,HLCustomerQuery.this);
                    lv.setAdapter(adapter);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition reads from whichever adapter is attached, so when a filter is
                // active the position maps into the filtered list.
                SingleValueWithTag item = (SingleValueWithTag)parent.getItemAtPosition(position);
                Intent intent=new Intent();
                // The caller receives the customer name as "Value" and the customer code as "Tag".
                intent.putExtra("Value",item.getValue());
                intent.putExtra("Tag",item.getTag());
                setResult(Activity.RESULT_CANCELED,intent);
                finish();
            }
        });

        // The dialog stays up until RunCustomer closes it on each path: failure reply, empty
        // reply, success or parse failure.
        ProcessDlg.showProgressDialog(HLCustomerQuery.this,getApplicationContext().getString(R.string.Init));
        Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
       hashtable.put("strRegion", getIntent().getStringExtra("Region"));
       hashtable.put("strEmpNo", AppSystem.getUserEmpNo(HLCustomerQuery.this.getApplicationContext()));
        // The last argument is the key under which the reply is stored. RunCustomer reads it back
        // with the same key, so the two strings must match.
        InvokeService.InvokeHttpsSrv("https://india.helpline.example:8088/HelpLine.asmx?WSDL", "http://Rich/", "QueryCustomerInfor", hashtable, RunCustomer,this,"Customer");
    }
    /**
     * Callback run when the service call finishes. It turns the stored reply into lst and attaches
     * it to the list view.
     */
    private Runnable RunCustomer=new Runnable() {
        @Override
        public void run() {

            String result= Utility.GetThreadValue("Customer");
            // A failure reply is shown as an alert dialog and leaves lst as it was.
            if (Utility.IsException(result)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(HLCustomerQuery.this.getInstance(), result);
                return;
            }

            // An empty reply only shows a no-data message. If lst is still null, typing in the
            // search box does nothing.
            if(Utility.IsServiceMsgEmpty(result))
            {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(HLCustomerQuery.this.getApplicationContext(),getString(R.string.NoData));
                return;
            }

            try {
                JSONArray ja=new JSONArray(result);
                int jlen=ja.length();
                lst=new ArrayList<>();
                // Each array element must carry both customer keys. A missing key makes getString
                // throw JSONException, which aborts the whole load.
                for(int i=0;i<jlen;i++)
                {
                    JSONObject jo=ja.getJSONObject(i);
                    String strCode=jo.getString("RPS_SSS_CUSTOMERCODE");
                    String strName=jo.getString("RPS_SSS_CUSTNAME");
                    // The name goes in the displayed value and the customer code in the tag.
                    lst.add(new SingleValueWithTag(strName,strCode));

                }

                adapter=new myAdapter(lst,HLCustomerQuery.this);
                lv.setAdapter(adapter);

            } catch (JSONException e) {
                e.printStackTrace();
                // Drop any partly built list so the filter stays inactive after a bad reply.
                lst=null;
                MyMessage.AlertDialogMsg(HLCustomerQuery.this.getInstance(), e.toString());
            }
            finally {
                // Runs after success or a parse failure. It removes the stored reply and closes
                // the dialog.
                Utility.RemoveThreadValue("Customer");
                ProcessDlg.closeProgressDialog();
            }
        }
    };

    /**
     * Adapter that renders each entry's value as one line of text. It keeps the list it was given
     * by reference instead of copying it.
     */
    class myAdapter extends BaseAdapter {
        List<SingleValueWithTag> lstCustomers;
        private LayoutInflater inflater;
        boolean isShowImage=true;
        public myAdapter(List<SingleValueWithTag> list, Context context) {
            lstCustomers = list;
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

        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflate a row only when the list view has no recycled row to reuse.
            if (null == convertView)
                convertView = this.inflater.inflate(R.layout.lv_oneline_onecolumn, null);

            SingleValueWithTag sv = this.lstCustomers.get(position);

            TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            tvTitle.setText(sv.getValue());

            return convertView;
        }

        /**
         * Empties the backing list itself. On an adapter built over lst, this clears the loaded
         * customers too.
         */
        public void Clear() {
            if (this.lstCustomers != null)
                this.lstCustomers.clear();
        }
    }
}
