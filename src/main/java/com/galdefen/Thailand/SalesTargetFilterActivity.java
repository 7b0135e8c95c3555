/*
 * Lets the user pick customers from a checkbox list passed in by the caller, narrow that list with
 * a text filter, and forward the picked ones to SalesTargetEditActivity. onCreate pairs the
 * incoming code and name lists into SingleValueWithTag rows held in cusList. The text watcher
 * swaps the list's adapter between cusList and a filtered subset that holds the same row objects.
 * The row click listener toggles checkboxes and keeps a row titled with the All string at position
 * 0 in step with the others, and submit reads checked flags from cusList by index and maps them
 * back to the incoming code and name lists.
 */
package com.galdefen.Thailand;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Adapter.SingleValueWithCheckBoxAdapter;
import com.Utils.RichBaseActivity;
import com.galdefen.Common.MyMessage;
import com.galdefen.entity.SingleValueWithTag;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SalesTargetFilterActivity extends RichBaseActivity {
    Button btnSubmit;
    ListView lv;
    /**
     * Every row built from the intent, in the same order as lstCode and lstName; submit relies on
     * that index alignment.
     */
    List<SingleValueWithTag> cusList;
    /**
     * Parallel lists from the CustomerCode and CustomerName extras: index i of each describes the
     * same customer.
     */
    List<String> lstCode;
    List<String> lstName;
    EditText txtCondtion;
    LinearLayout linCustSearch;
    /**
     * Reused buffer for filter results, created on the first non-empty query; it holds references
     * to the cusList objects, not copies.
     */
    List<SingleValueWithTag> lstCustomerQuery;
    /**
     * Builds the rows, then wires the filter and the submit button; the loop indexes lstName by
     * the positions of lstCode, so lstName must be at least as long.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_th_sales_target_filter);
        initTitleBar(getString(R.string.SalesTarget));

        lstCode=getIntent().getStringArrayListExtra("CustomerCode");
        lstName=getIntent().getStringArrayListExtra("CustomerName");

        linCustSearch=findViewById(R.id.linCustSearch);

        lv = (ListView) findViewById(R.id.lvItem);
        cusList=new ArrayList<SingleValueWithTag>();
        for(int i=0;i<lstCode.size();i++){
            cusList.add(new SingleValueWithTag(lstCode.get(i),lstName.get(i)));
        }

        SingleValueWithCheckBoxAdapter adapter=new SingleValueWithCheckBoxAdapter(cusList,getInstance(),getInstance());
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(lClick);

        txtCondtion=(EditText)findViewById(R.id.txtCondtion);
        txtCondtion.setHint(getResources().getString(R.string.plsInput)) ;
        // Re-filters on every text change; the other two watcher callbacks are left empty because
        // all the work happens here.
        txtCondtion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(txtCondtion.getText().length()>0){
                    if(lstCustomerQuery==null){
                        lstCustomerQuery=new ArrayList<SingleValueWithTag>();
                    }
                    // Clearing first keeps the matches of the previous keystroke from piling up.
                    lstCustomerQuery.clear();

                    String condition=txtCondtion.getText().toString();
                    for(SingleValueWithTag each:cusList){
                        // Case-insensitive substring match on the row value: both sides are
                        // upper-cased with the device locale, so typing "ab" matches a value
                        // "Cabin" because "CABIN" contains "AB".
                        if(each.getValue().toUpperCase(Locale.getDefault()).contains(condition.toUpperCase(Locale.getDefault()))){
                            lstCustomerQuery.add(each);
                        }
                    }
                    // A fresh adapter over the filtered list replaces the current one on each
                    // keystroke; rows keep their checked flags because they are the cusList
                    // objects themselves.
                    final SingleValueWithCheckBoxAdapter customerAdapter=new SingleValueWithCheckBoxAdapter(lstCustomerQuery,getInstance(),getInstance());
                    customerAdapter.notifyDataSetChanged();
                    lv.setAdapter(customerAdapter);

                }else{
                    // Clearing the text brings back the full list through a new adapter.
                    if(cusList==null){cusList =new ArrayList<SingleValueWithTag>();}
                    final SingleValueWithCheckBoxAdapter customerAdapter=new SingleValueWithCheckBoxAdapter(cusList,getInstance(),getInstance());
                    lv.setAdapter(customerAdapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnSubmit=(Button)findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getInstance(),SalesTargetEditActivity.class);
                List<String> lstCodeSelect=new ArrayList<>();
                List<String> lstNameSelect=new ArrayList<>();
                //判断当前单据中的有几条商品被选中
                for(int j=0,size=cusList.size();j<size;j++){
                    // The scan runs over cusList rather than the filtered buffer, so rows checked
                    // before or during filtering all count, and index j is valid for lstCode and
                    // lstName because cusList was built in their order.
                    if(cusList.get(j).getChekced()){
                        lstCodeSelect.add(lstCode.get(j));
                        lstNameSelect.add(lstName.get(j));
                    }
                }
                // With nothing checked the user gets an alert and stays on this screen.
                if(lstCodeSelect.size() <= 0){
                    MyMessage.AlertMsg(getInstance(), getString(R.string.NotSelectAnyone));
                    return;
                }
                // The two extras stay parallel: entry k of Code and entry k of Name come from the
                // same row.
                i.putStringArrayListExtra("Code", (ArrayList<String>) lstCodeSelect);
                i.putStringArrayListExtra("Name", (ArrayList<String>) lstNameSelect);
                startActivity(i);
            }
        });
    }

    /**
     * Toggles the tapped row's checkbox, then either spreads that state from the All row to every
     * row or updates the All row after a single row changes.
     */
    AdapterView.OnItemClickListener lClick=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CheckBox chk=(CheckBox)view.findViewById(R.id.chk);
            chk.setChecked(!chk.isChecked());
            TextView tvName=(TextView)view.findViewById(R.id.tvTitle);

            // The All row is recognised by its displayed title matching the R.string.All text,
            // ignoring case, not by its position.
            if(tvName.getText().toString().equalsIgnoreCase(getString(R.string.All))==true) {
                //当前选择全单时，下面所有单据是全单，就都被选中。
                SingleValueWithTag lstRowSelect;
                View v;
                CheckBox chkSub;
                for (int i = 0, size = parent.getCount(); i < size; i++) {
                    v=((ListView)view.getParent()).getChildAt(i);
                    // getChildAt(i) returns null once i reaches the number of attached child
                    // views; for those indexes the row object at position i is flagged directly,
                    // otherwise the checkbox inside child view i is set.
                    if(v==null){
                        lstRowSelect = (SingleValueWithTag) parent.getItemAtPosition(i);
                        lstRowSelect.setChekced(chk.isChecked());
                    }else{
                        chkSub=(CheckBox)v.findViewById(R.id.chk);
                        if(chkSub !=null){
                            chkSub.setChecked(chk.isChecked());
                        }
                    }
                }
            }else{
                //看当前所有值是否都选择了，如果都选了那就让父项也选择

                if(chk.isChecked()==true) {
                    // Scans from position 1, skipping position 0 as the All row, and stops at the
                    // first unflagged row; for rows All, A, B it reads A and B and stays true only
                    // when both are flagged.
                    boolean boolAllSelect=true;
                    for (int i=1,size=parent.getCount(); i <size; i++) {
                        if(((SingleValueWithTag) parent.getItemAtPosition(i)).getChekced()==false){
                            boolAllSelect=false;
                            break;
                        }

                    }
                    if (boolAllSelect == true) {
                        if(tvName.getText().toString().equalsIgnoreCase(getString(R.string.All))==false) {
                            // Every other row is checked, so the "All" row, when it is at position 0,
                            // is marked checked too.
                            SingleValueWithTag lstRowSelect = (SingleValueWithTag) parent.getItemAtPosition(0);
                            if(getString(R.string.All).equalsIgnoreCase(lstRowSelect.getValue())) {
                                lstRowSelect.setChekced(true);
                            }
                        }else{
                            CheckBox chkSub=(CheckBox)view.findViewById(R.id.chk);
                            chkSub.setChecked(true);
                        }
                    }
                }else{
                    // Unchecking any single row clears the "All" row when it is at position 0.
                    if(tvName.getText().toString().equalsIgnoreCase(getString(R.string.All))==false) {
                        SingleValueWithTag lstRowSelect = (SingleValueWithTag) parent.getItemAtPosition(0);
                        if(getString(R.string.All).equalsIgnoreCase(lstRowSelect.getValue())) {
                            lstRowSelect.setChekced(false);
                        }
                    }else{
                        CheckBox chkSub=(CheckBox)view.findViewById(R.id.chk);
                        chkSub.setChecked(false);
                    }
                }
            }

        }
    };
    /**
     * Click handler for the tvMyTeam and tvItem views: the first reveals the list, the second the
     * customer search area, and any other id changes nothing.
     */
    View.OnClickListener tvClick=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId()==R.id.tvMyTeam){
                lv.setVisibility(View.VISIBLE);
            }
            if(view.getId()==R.id.tvItem){
                linCustSearch.setVisibility(View.VISIBLE);
            }

        }
    };
}
