/*
 * Shows a searchable list of area names fetched from the CustomerVisit service and returns the
 * chosen name to the screen that opened it. onCreate fires GetAllAreas with no parameters, and
 * RunAreas parses the JSON array into lst, the full list. Each keystroke in the search box
 * rebuilds newList from lst and binds a fresh adapter, while an empty box rebinds lst. Tapping a
 * row puts the name in the Name extra, sets result code 10 and finishes. The progress dialog is
 * closed when the list lays out with an adapter, or in RunAreas on every outcome.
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
import android.widget.ListView;
import android.widget.TextView;

import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravellingArea  extends BaseActivity {
    ListView lv;
    myAdapter adapter;
    EditText txtCondtion;
    boolean isGetAll = false;

    /**
     * lst holds every area from the last successful load; newList holds the current search matches
     * and is cleared and refilled rather than reallocated.
     */
    List<String> lst;
    List<String> newList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_query_list);

        lst = new ArrayList<String>();

        AppSystem.HideKeybord(getApplicationContext());
        Utility.addBackFunction(this);
        TextView title = (TextView) findViewById(R.id.tvTitle);
        title.setText(getResources().getString(R.string.Area));

        txtCondtion = (EditText) findViewById(R.id.txtCondtion);
        txtCondtion.setHint(getResources().getString(R.string.plsInput));

        lv = (ListView) findViewById(R.id.lv);

        txtCondtion.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // The match is a case-insensitive substring test using the default locale: typing
                // "east" upper-cases to "EAST", so both "East" and "Northeast" stay in newList,
                // while a name that does not contain that text is dropped.
                if (txtCondtion.getText().length() > 0) {
                    if (newList == null) {
                        newList = new ArrayList<String>();
                    }
                    newList.clear();

                    String searchStr = txtCondtion.getText().toString();
                    for (String obj : lst) {
                        if (obj.toUpperCase(Locale.getDefault()).contains(searchStr.toUpperCase(Locale.getDefault()))) {
                            newList.add(obj);
                        }
                    }
                    // A new adapter is created on each keystroke, wrapping the same newList
                    // instance that was just refilled.
                    adapter = new myAdapter(newList,
                            TravellingArea.this.getInstance());
                    adapter.notifyDataSetChanged();
                    lv.setAdapter(adapter);
                } else {
                    // Clearing the search box shows the full list again without contacting the
                    // service.
                    adapter = new myAdapter(lst, TravellingArea.this.getInstance());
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

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // getItemAtPosition reads from the bound adapter, so the position maps to the
                // filtered list when a search is active.
                String item = (String) parent.getItemAtPosition(position);

                Intent intent = new Intent();
                intent.putExtra("Name", item);

                // The result code is 10 no matter which field opened this picker; the caller tells
                // from-area and to-area apart by its own request code.
                setResult(10, intent);
                finish();
            }
        });

        lv.addOnLayoutChangeListener(new View.OnLayoutChangeListener(){
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                // A layout pass with an adapter bound means the list has been drawn, so the dialog
                // opened before loading is closed here as well.
                if (lv.getAdapter() != null ) {
                    ProcessDlg.closeProgressDialog();
                }
            }
        });

        // Load all areas
        ProcessDlg.showProgressDialog(this, this
                .getResources().getString(R.string.Init));
        // The call takes no parameters; the reply is stored under the key Areas, which RunAreas
        // reads back and removes.
        InvokeService.InvokeHttpsSrv("https://service.example/CustomerVisit.asmx?WSDL", "http://Rich/",
                "GetAllAreas", null,
                RunAreas, TravellingArea.this, "Areas");
    }

    private Runnable RunAreas = new Runnable() {
        public void run() {
            // The adapter is unbound first, so if parsing fails below the list stays empty rather
            // than showing old rows.
            lv.setAdapter(null);
            String thValue = Utility.GetThreadValue("Areas");
            if (Utility.IsException(thValue)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), thValue);
            } else if (Utility.IsServiceMsgEmpty(thValue)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getInstance(), getApplicationContext().getString(R.string.NoData));
            } else {
                try {
                    if (lst == null) {
                        lst = new ArrayList<String>();
                    }
                    // Both lists are emptied so that a reload cannot leave names from an earlier
                    // load in the list or in a search result.
                    lst.clear();

                    if (newList == null) {
                        newList = new ArrayList<String>();
                    }
                    newList.clear();

                    JSONArray jArray = new JSONArray(thValue);

                    for (int i = 0, len = jArray.length(); i < len; i++) {
                        JSONObject jsonObj = jArray.getJSONObject(i);
                        // Each array element must be an object with an Area string; a missing key
                        // throws JSONException, which shows the message while the list stays
                        // unbound.
                        String area = jsonObj.getString("Area");
                        lst.add(area);
                    }
                    adapter = new myAdapter(lst,
                            TravellingArea.this.getInstance());
                    lv.setAdapter(adapter);
                } catch (JSONException e) {
                    MyMessage.AlertMsg(getApplicationContext(), e.getMessage());
                    e.printStackTrace();
                } finally {
                    ProcessDlg.closeProgressDialog();
                    Utility.RemoveThreadValue("Areas");
                }
            }
        }
    };

    /**
     * Adapter over a list of plain area strings; it keeps the list it is given rather than a copy,
     * and item ids are simply the row positions.
     */
    class myAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        List<String> lstAreas;
        boolean isShowImage = true;


        public myAdapter(List<String> list, Context context) {

            lstAreas = list;
            this.inflater = LayoutInflater.from(context);
        }

        public Object getItem(int i) {
            return lstAreas.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        public int getCount() {
            return lstAreas.size();
        }
        public void Clear()
        {
            if(lstAreas != null)
            {
                lstAreas.clear();
            }
        }


        @Override
        public View getView(int i, View v, ViewGroup viewgroup) {

            ViewHolder holder;
            // Rows are recycled: a row is inflated only when no old view is passed in, and its
            // TextView is cached in a ViewHolder tag to skip findViewById on reuse.
            if (v == null) {
                v = inflater.inflate(R.layout.lv_oneline_onecolumn, null);
                holder = new ViewHolder();
                holder.tvTitle = (TextView)v.findViewById(R.id.tvTitle);
                v.setTag(holder);
            }
            String obj = lstAreas.get(i);
            holder = (ViewHolder) v.getTag();

            holder.tvTitle.setText(obj);
            return v;

        }
    }
    class ViewHolder {
        TextView tvTitle;
    }
}
