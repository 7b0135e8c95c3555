/*
 * Shows a sales-target report for a month chosen by the user and the customers they tick. On start
 * it requests the user's customer list, and RunCustomer turns the reply into checkable rows with
 * an "All" row first. A filter panel offers year and month grids, a customer list with a text
 * search, and confirm and cancel buttons. Confirm needs a year and a month; LoadReport then sends
 * the ticked customer accounts to a SOAP service. RunReport fills the report list and two totals
 * from the JSON reply. Both callbacks read their reply from Utility under a string key and clear
 * that key when done.
 */
package com.galdefen.Thailand;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Adapter.SingleValueWithCheckBoxAdapter;
import com.Utils.DateUtils;
import com.Utils.RichBaseActivity;
import com.galdefen.Common.MyGridView;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.RichUser;
import com.galdefen.entity.SingleValueWithTag;
import com.galdefen.suzhou.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the selection state (strYear, strMonth and each customer row's checked flag) that
 * LoadReport reads when the user confirms.
 */
public class SalesTargetActivity extends RichBaseActivity {

    ListView lvSubordinate;
    ListView lvCustomer;
    ListView lvItem;
    LinearLayout linDate;
    LinearLayout linCustSearch;
    TextView tvCustomers;
    TextView tvDate;
    Button btnAdd;
    EditText txtCondtion;
    MyGridView gvMonth;
    MyGridView gvYear;
    /**
     * strMonth holds "1" to "12" and strYear holds the tapped year cell's text; both stay null
     * until a cell is tapped, and the confirm button tests for that.
     */
    String strMonth;
    String strYear;

    TextView tvTotalLAct;
    TextView tvTotalTarget;


    List<String> empArray;
    List<String> lstEmpID;
    /**
     * Replaced by RunCustomer: index 0 is the "All" row with an empty tag, and every other row has
     * the value "name(account)" and the tag set to the account.
     */
    List<SingleValueWithTag> lstCustomer;
    List<SingleValueWithTag> lstEmp;
    List<SingleValueWithTag> lstItem;
    /**
     * The search subset of lstCustomer; it is rebuilt on each keystroke and holds the same row
     * objects, not copies.
     */
    List<SingleValueWithTag> lstCustomerQuery;
    ScrollView sv;
    Button btnCancel;
    Button btnConfirm;
    SalesTargetAdapter adapter;
    ListView lv;




    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_th_sales_target);
        initTitleBar(getString(R.string.SalesTarget));
        initIvFunction();
        mIvFunction.setImageResource(R.drawable.detail_list);
        // Gives the title-bar function icon 6dp of padding on each side, converted to pixels for
        // the device.
        mIvFunction.setPadding(ViewUtils.dpToPx(getInstance(), 6), ViewUtils.dpToPx(getInstance(), 6), ViewUtils.dpToPx(getInstance(), 6), ViewUtils.dpToPx(getInstance(), 6));

        // An optional "Title" extra replaces the default title set by initTitleBar.
        String title = getIntent().getStringExtra("Title");
        if (title != null) {
            mTvTitle.setText(title);
        }


        /**********************************************************
         * description:報表
         **********************************************************/
        lv = (ListView) findViewById(R.id.lv);


        /**********************************************************
         * description:日期下拉框
         **********************************************************/

        gvMonth = (MyGridView) findViewById(R.id.gvMonth);
        // Twelve month labels in three columns lay out as four rows.
        gvMonth.setNumColumns(3);
        List<String> lstStringMonth = new ArrayList<String>();
        lstStringMonth.add("Jan");
        lstStringMonth.add("Feb");
        lstStringMonth.add("Mar");
        lstStringMonth.add("Apr");
        lstStringMonth.add("May");
        lstStringMonth.add("Jun");
        lstStringMonth.add("Jul");
        lstStringMonth.add("Aug");
        lstStringMonth.add("Sep");
        lstStringMonth.add("Oct");
        lstStringMonth.add("Nov");
        lstStringMonth.add("Dec");
        final myAdapter aMonth = new myAdapter(lstStringMonth, this);
        gvMonth.setAdapter(aMonth);

        gvYear = (MyGridView) findViewById(R.id.gvYear);
        gvYear.setNumColumns(4);
        List<String> lstYear = new ArrayList<String>();
        // With current year Y the cells read Y-2, Y-1, Y and Y+1, which is four cells in one row
        // of four columns.
        int Year = DateUtils.GetCurrentYear();
        lstYear.add(String.valueOf(Year - 2));
        lstYear.add(String.valueOf(Year - 1));
        lstYear.add(String.valueOf(Year));
        lstYear.add(String.valueOf(Year + 1));
        myAdapter aYear = new myAdapter(lstYear, this);
        gvYear.setAdapter(aYear);
        gvYear.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                TextView textView = (TextView) view.findViewById(R.id.tvMonth);

                // Every visible cell goes back to white before the tapped one turns yellow, so
                // only one year shows as selected.
                int count = gvYear.getChildCount();
                for (int i = 0; i < count; i++) {
                    ((TextView) gvYear.getChildAt(i).findViewById(R.id.tvMonth))
                            .setTextColor(Color.WHITE);
                }


                textView.setTextColor(Color.YELLOW);
                // The year is taken from the cell's text, not its position.
                strYear = textView.getText().toString();


            }
        });

        gvMonth.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                TextView textView = (TextView) view.findViewById(R.id.tvMonth);

                int count = gvMonth.getChildCount();
                for (int i = 0; i < count; i++) {

                    ((TextView) gvMonth.getChildAt(i).findViewById(R.id.tvMonth))
                            .setTextColor(Color.WHITE);
                }
                textView.setTextColor(Color.YELLOW);
                // The month comes from the grid position, so tapping "Mar" at position 2 gives
                // "3", with no zero padding.
                strMonth = String.valueOf(position + 1);

            }
        });

        lvSubordinate = (ListView) findViewById(R.id.lvSubordinate);
        lvCustomer = (ListView) findViewById(R.id.lvCustomer);
        lvItem = (ListView) findViewById(R.id.lvItem);
        // The three lists share one handler, lClick, so the "All" logic works the same in each.
        lvSubordinate.setOnItemClickListener(lClick);
        lvCustomer.setOnItemClickListener(lClick);
        lvItem.setOnItemClickListener(lClick);

        linDate = (LinearLayout) findViewById(R.id.linDate);
        linCustSearch = (LinearLayout) findViewById(R.id.linCustSearch);

        tvTotalLAct = (TextView) findViewById(R.id.tvTotalLAct);
        tvTotalTarget = (TextView) findViewById(R.id.tvTotalTarget);

        txtCondtion = (EditText) findViewById(R.id.txtCondtion);
        btnAdd = (Button) findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current customer rows, "All" included, as two parallel lists in index
                // order: each row's value under "CustomerCode" and its tag under "CustomerName".
                Intent intent = new Intent(getInstance(), SalesTargetFilterActivity.class);
                ArrayList<String> lstCode = new ArrayList<String>();
                ArrayList<String> lstName = new ArrayList<String>();
                if (lstCustomer != null) {
                    for (int i = 0; i < lstCustomer.size(); i++) {
                        lstCode.add(lstCustomer.get(i).getValue());
                        lstName.add(lstCustomer.get(i).getTag());
                    }
                }

                intent.putStringArrayListExtra("CustomerCode", lstCode);
                intent.putStringArrayListExtra("CustomerName", lstName);
                startActivity(intent);
            }
        });

        txtCondtion.setHint(getResources().getString(R.string.plsInput));
        txtCondtion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // A non-empty search text shows only the matching rows; clearing the text puts the
                // full list back.
                if (txtCondtion.getText().length() > 0) {


                    if (lstCustomerQuery == null) {
                        lstCustomerQuery = new ArrayList<SingleValueWithTag>();
                    }

                    SingleValueWithCheckBoxAdapter adp;
                    lstCustomerQuery.clear();
                    String strCondition = txtCondtion.getText().toString();


                    if (lstCustomer != null) {
                        for (SingleValueWithTag item : lstCustomer) {

                            // The match is case-insensitive and looks at the displayed value; for
                            // example, "ab" matches "Abc Co(X1)" because both sides are
                            // upper-cased first.
                            if (item.getValue().toUpperCase(Locale.getDefault())
                                    .contains(
                                            strCondition.toUpperCase(Locale.getDefault()))) {
                                // These are the same objects as in lstCustomer, so ticking a row
                                // in the filtered view changes the flag that LoadReport later
                                // reads.
                                lstCustomerQuery.add(item);
                            }


                        }
                    }
                    adp = new SingleValueWithCheckBoxAdapter(lstCustomerQuery, getInstance(), getInstance());
                    adp.notifyDataSetChanged();
                    lvCustomer.setAdapter(adp);


                } else {
                    // An empty list is created when customers have not loaded yet, so the adapter
                    // never gets null.
                    if (lstCustomer == null) {
                        lstCustomer = new ArrayList<SingleValueWithTag>();
                    }
                    SingleValueWithCheckBoxAdapter adp = new SingleValueWithCheckBoxAdapter(lstCustomer, getInstance(), getInstance());
                    lvCustomer.setAdapter(adp);

                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvCustomers = (TextView) findViewById(R.id.tvCustomers);
        // The customer tab starts highlighted in the same orange that HighLightTextView uses.
        tvCustomers.setBackgroundColor(Color.rgb(251, 160, 11));

        tvDate = (TextView) findViewById(R.id.tvDate);

        tvCustomers.setOnClickListener(tvClick);
        tvDate.setOnClickListener(tvClick);
        sv = (ScrollView) findViewById(R.id.sv);
        // The title-bar icon opens the filter panel; confirm and cancel hide it again.
        mIvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sv.setVisibility(View.VISIBLE);
            }
        });
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both a year and a month must be tapped before the report is requested; otherwise
                // a prompt asks for a date.
                if (strYear != null && strMonth != null) {

                    ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));

                    LoadReport();
                    // The panel hides even when LoadReport stops early because no customer is
                    // ticked.
                    sv.setVisibility(View.GONE);

                } else {
                    MyMessage.AlertMsg(getInstance(), getString(R.string.Pls_select_date));
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                sv.setVisibility(View.GONE);
            }
        });


        // Start-up loads the customer list. The account number is URI-encoded for the query
        // string, and RunCustomer handles the reply under the key "Customer".
        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
        RichUser user = Utility.GetUser(getInstance());
        String url = "https://mobile.company.example/Api//getCustomerInfo?strADAccount=" + Uri.encode(user.GetAccountNo()) + "&strCountry=" + user.GetCountry();
        InvokeService.InvokeHttpsGetWebApi(url, RunCustomer, this, "Customer");


    }

    /**
     * Collects the ticked customer accounts and the chosen year, month and user country, then
     * calls the QueryThTarget SOAP method with RunReport as the callback.
     */
    private void LoadReport() {

        Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
        List<String> lstCustomerCode = new ArrayList<String>();

        if (lstCustomer != null) {

            for (SingleValueWithTag item : lstCustomer) {

                // A row is used only if it is ticked and its tag is non-empty, so the "All" row,
                // whose tag is "", never sends a code.
                if (item.getChekced() & item.getTag() != null && item.getTag().length() > 0)
                    lstCustomerCode.add(item.getTag());
            }
        }

        // With no ticked customer, the progress dialog opened by confirm is closed here and no
        // request is sent.
        if (lstCustomerCode.size() <= 0) {
            MyMessage.AlertMsg(getInstance(), getString(R.string.plsSelectCustomer));
            ProcessDlg.closeProgressDialog();
            return;
        } else {

            // The service parameter is sent as a String array, so the list is copied into one of
            // the same length.
            String[] customerCodes = new String[lstCustomerCode.size()];
            for (int i = 0; i < lstCustomerCode.size(); i++) {
                customerCodes[i] = lstCustomerCode.get(i);
            }


            hashtable.put("strCustomerCode", customerCodes);
            hashtable.put("strYear", strYear);
            hashtable.put("strMonth", strMonth);
            hashtable.put("strCountry", Utility.GetUser(getInstance()).GetCountry());


        }
        String url = "https://mobile.company.example/salesorder.asmx?WSDL";
        String namespace = "http://Rich/";


        String fun = "QueryThTarget";
        // The timeout is 60 * 1000 = 60000 ms. The "RunReport" key passed here is the one
        // RunReport reads with GetThreadValue and clears in its finally block.
        InvokeService.InvokeHttpsSrv(url, namespace, fun, hashtable, RunReport, this, "RunReport", 60 * 1000);
    }

    /**
     * Tab handler: it resets tabs and panels through SwitchView, then shows only the panel that
     * matches the tapped view's id.
     */
    View.OnClickListener tvClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SwitchView(v.getId());
            if (v.getId() == R.id.tvMyTeam) {
                lvSubordinate.setVisibility(View.VISIBLE);
            }
            if (v.getId() == R.id.tvCustomers) {
                linCustSearch.setVisibility(View.VISIBLE);
                lvCustomer.setVisibility(View.VISIBLE);
            }
            if (v.getId() == R.id.tvItem) {
                lvItem.setVisibility(View.VISIBLE);
            }
            if (v.getId() == R.id.tvDate) {
                linDate.setVisibility(View.VISIBLE);
            }


        }
    };
    // Toggles a row; the "All" row toggles every row and stays in sync with the others
    AdapterView.OnItemClickListener lClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long id) {

            // A tap anywhere on the row flips its checkbox; the new checkbox state drives
            // everything below.
            CheckBox chk = (CheckBox) view.findViewById(R.id.chk);
            chk.setChecked(!chk.isChecked());
            TextView tv = (TextView) view.findViewById(R.id.tvTitle);

            // The "All" row is recognised by its title text matching the All string resource,
            // ignoring case.
            if (tv.getText().toString().equalsIgnoreCase(getString(R.string.All))) {

                // getChildAt indexes the list's current child views, so positions with no child
                // view get their model flag set, and those with one get their checkbox set.
                for (int i = 0; i < adapterView.getCount(); i++) {
                    View view2 = ((ListView) view.getParent()).getChildAt(i);
                    if (view2 == null) {
                        SingleValueWithTag sv = (SingleValueWithTag) adapterView.getItemAtPosition(i);
                        sv.setChekced(chk.isChecked());
                    } else {
                        CheckBox chk1 = (CheckBox) view2.findViewById(R.id.chk);
                        if (chk1 != null) {
                            chk1.setChecked(chk.isChecked());
                        }
                    }
                }
            } else {

                if (chk.isChecked()) {
                    boolean bo = true;
                    // Starts at 1 to skip the "All" row at position 0. If every other row is
                    // ticked, "All" is marked as well; for example, ticking the last unticked row
                    // of three customers sets it.
                    for (int i = 1; i < adapterView.getCount(); i++) {
                        SingleValueWithTag sv = (SingleValueWithTag) adapterView.getItemAtPosition(i);
                        if (sv.getChekced() == false) {
                            bo = false;
                            break;
                        }
                    }
                    if (bo) {
                        if (!tv.getText().toString().equalsIgnoreCase(getString(R.string.All))) {

                            // Position 0 is flagged only if its value really is the All text,
                            // because in a filtered list position 0 can be an ordinary customer.
                            SingleValueWithTag sv = (SingleValueWithTag) adapterView.getItemAtPosition(0);
                            if (getString(R.string.All).equalsIgnoreCase(sv.getValue())) {
                                sv.setChekced(true);
                            }
                        } else {
                            CheckBox chkAll = (CheckBox) view.findViewById(R.id.chk);
                            chkAll.setChecked(true);

                        }
                    }
                } else {

                    // Unticking any single row clears the "All" row's flag, so "All" never stays
                    // set while some row is off.
                    if (!tv.getText().toString().equalsIgnoreCase(getString(R.string.All))) {

                        SingleValueWithTag sv = (SingleValueWithTag) adapterView.getItemAtPosition(0);
                        if (getString(R.string.All).equalsIgnoreCase(sv.getValue())) {
                            sv.setChekced(false);
                        }
                    } else {
                        CheckBox chkAll = (CheckBox) view.findViewById(R.id.chk);
                        chkAll.setChecked(false);

                    }

                }
            }

        }

    };


    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


    }

    /**
     * Puts every tab and panel back to its resting state, then highlights the tab whose id was
     * passed; the caller shows the panel itself.
     */
    private void SwitchView(int switchID) {

        // Both tabs drop to the light blue rgb(234, 240, 249) so that only the highlighted tab
        // shows orange.
        tvDate.setBackgroundColor(Color.rgb(234, 240, 249));


        tvCustomers.setBackgroundColor(Color.rgb(234, 240, 249));

        HideListView();
        HighLightTextView(switchID);

    }

    private void HighLightTextView(int resID) {
        TextView tvSelected = (TextView) findViewById(resID);
        tvSelected.setBackgroundColor(Color.rgb(251, 160, 11));


    }

    /**
     * Every panel is hidden, including ones that no tab on screen opens, so exactly one can be
     * shown afterwards.
     */
    private void HideListView() {
        lvSubordinate.setVisibility(View.GONE);
        lvCustomer.setVisibility(View.GONE);
        lvItem.setVisibility(View.GONE);
        linDate.setVisibility(View.GONE);
        linCustSearch.setVisibility(View.GONE);

    }

    /**
     * RunCustomer increments taskCount under lck and closes the progress dialog once taskCount
     * reaches threadCount; with threadCount at 1, the first finished customer load closes it.
     */
    private final int threadCount = 1;
    private Lock lck = new ReentrantLock();
    int taskCount = 0;

    /**
     * Report callback: it parses the JSON array into SalesTarget rows, sums actual and target
     * quantities, and always closes the dialog and clears its key in finally.
     */
    private Runnable RunReport = new Runnable() {
        @Override
        public void run() {

            String msg = Utility.GetThreadValue("RunReport");
            try {

                // An exception message from the service is shown in a dialog, and no rows are
                // built.
                if (Utility.IsException(msg)) {
                    ProcessDlg.closeProgressDialog();
                    MyMessage.AlertDialogMsg(getInstance(), msg);
                } else {

                    if (!Utility.IsServiceMsgEmpty(msg)) {


                        JSONArray array = new JSONArray(msg);
                        int iSize = array.length();

                        // "###0.00" pads to two decimals; an ActQty of "12.5" is displayed as
                        // "12.50".
                        DecimalFormat decimalFormat = new DecimalFormat("###0.00");
                        List<SalesTarget> lstSalesTarget = new ArrayList<SalesTarget>();
                        // Every row shows the same period, year then "/" then the unpadded month,
                        // for example a year followed by "/3" for March.
                        String strBillDate = strYear + "/" + strMonth;

                        float TotalLAct = 0;
                        float TotalTarget = 0;

                        for (int i = 0; i < iSize; i++) {
                            JSONObject object = (JSONObject) array.get(i);


                            String strCustomer = object.getString("Name");
                            String strCustomerCode = object.getString("CustomerCode");
                            String strLActual = object.getString("ActQty");
                            // An empty ActQty is skipped: it is neither parsed nor added to the
                            // total, and it is shown as empty.
                            if (strLActual != null && strLActual.length() > 0) {
                                float fLAct = Float.parseFloat(strLActual);
                                strLActual = decimalFormat.format(fLAct);
                                TotalLAct += fLAct;
                            }
                            String strTarget = object.getString("Target");
                            if (strTarget != null && strTarget.length() > 0) {

                                // Target is summed, but its row text stays the raw string from the
                                // reply, without decimal formatting.
                                TotalTarget += Float.parseFloat(strTarget);
                            }


                            SalesTarget s = new SalesTarget(strCustomer + "(" + strCustomerCode + ")", strBillDate, strLActual, strTarget);

                            lstSalesTarget.add(s);

                        }
                        adapter = new SalesTargetAdapter(lstSalesTarget);

                        lv.setAdapter(adapter);


                        // Totals are float sums printed with String.valueOf, not through
                        // decimalFormat; for example, actuals 12.5 and 3 show as "15.5".
                        tvTotalLAct.setText(String.valueOf(TotalLAct));
                        tvTotalTarget.setText(String.valueOf(TotalTarget));

                    } else {
                        // An empty service reply shows a no-data message and leaves the previous
                        // report on screen.
                        ProcessDlg.closeProgressDialog();
                        MyMessage.AlertMsg(getInstance(), getString(R.string.NoData));
                    }

                }
            } catch (JSONException e) {
                // A missing JSON field or a bad array ends the parse with the exception message;
                // the finally block still closes the dialog.
                MyMessage.AlertMsg(getInstance(), e.getMessage());
            } finally {
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("RunReport");
            }
        }
    };

    private Runnable RunCustomer = new Runnable() {
        @Override
        public void run() {

            // The counter update and the dialog check run under the lock; unlock sits in finally
            // so that an exception cannot leave the lock held.
            lck.lock();
            Boolean checked = true;
            taskCount++;

            try {
                String msg = Utility.GetThreadValue("Customer");

                if (Utility.IsException(msg)) {
                    MyMessage.AlertDialogMsg(getInstance(), msg);
                } else {

                    if (!Utility.IsServiceMsgEmpty(msg)) {


                        JSONArray array = new JSONArray(msg);
                        int iSize = array.length();
                        if (iSize > 0) {
                            // The list is replaced only when the reply has at least one customer,
                            // and every row starts ticked because checked is true.
                            lstCustomer = new ArrayList<SingleValueWithTag>();
                            SingleValueWithTag sA = new SingleValueWithTag(getString(R.string.All), "");
                            sA.setChekced(checked);
                            lstCustomer.add(sA);

                            for (int i = 0; i < iSize; i++) {
                                JSONObject object = array.getJSONObject(i);
                                // The displayed value is "custname(custaccount)" and the tag is
                                // the bare account, which LoadReport sends as the customer code.
                                SingleValueWithTag sv = new SingleValueWithTag(object.getString("custname") + "(" + object.getString("custaccount") + ")", object.getString("custaccount"));
                                sv.setChekced(checked);
                                lstCustomer.add(sv);
                            }

                            lvCustomer.setAdapter(new SingleValueWithCheckBoxAdapter(lstCustomer, getInstance(), getInstance()));
                        }


                    }
                }
            } catch (Exception e) {
                // Any failure, including JSON errors, is printed and shown to the user instead of
                // stopping the activity.
                e.printStackTrace();
                MyMessage.AlertMsg(getInstance(), e.toString());
            } finally {
                Utility.RemoveThreadValue("Customer");
                if (taskCount >= threadCount) {
                    ProcessDlg.closeProgressDialog();
                }
                lck.unlock();
            }
        }
    };


    /**
     * Backs both date grids: each cell is a single TextView with id tvMonth showing one string
     * from the list.
     */
    class myAdapter extends BaseAdapter {
        List<String> lstMonth;
        private LayoutInflater inflater;

        boolean isShowImage = true;

        public myAdapter(List<String> lstMonth, Context context) {


            this.lstMonth = lstMonth;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {

            return lstMonth.size();
        }

        @Override
        public Object getItem(int position) {
            return lstMonth.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell view is reused and only its text is reset.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.lv_vn_month, null);
            final String bean = lstMonth.get(position);

            TextView tv = (TextView) convertView.findViewById(R.id.tvMonth);
            tv.setText(bean);
            return convertView;
        }
    }


    /**
     * Backs the report list: one row per SalesTarget, with its views cached in a ViewHolder stored
     * as the row's tag.
     */
    private class SalesTargetAdapter extends BaseAdapter {

        List<SalesTarget> lstSalesTargets;
        private LayoutInflater inflater;


        public SalesTargetAdapter(List<SalesTarget> lstSalesTargets) {


            this.lstSalesTargets = lstSalesTargets;
            inflater = LayoutInflater.from(getInstance());
        }

        @SuppressWarnings("deprecation")
        @Override
        public int getCount() {

            return lstSalesTargets.size();
        }

        @Override
        public Object getItem(int position) {
            return lstSalesTargets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            SalesTarget salesTarget = lstSalesTargets.get(position);

            if (convertView == null) {

                // Views are looked up only when a row is first inflated; recycled rows take them
                // from the tag.
                convertView = inflater.inflate(R.layout.lv_sales_target, null);
                ViewHolder vh = new ViewHolder();
                vh.tvCustomer = (TextView) convertView.findViewById(R.id.tvCustomer);
                // The tvItemName holder field is bound to the tvDate view and shows the row's
                // date.
                vh.tvItemName = (TextView) convertView.findViewById(R.id.tvDate);
                // The tvActual holder field is bound to the tvActVsLast view.
                vh.tvActual = (TextView) convertView.findViewById(R.id.tvActVsLast);
                vh.tvTarget = (TextView) convertView.findViewById(R.id.tvTarget);

                convertView.setTag(vh);
            }

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();


            viewHolder.tvCustomer.setText(salesTarget.getCustomerName());
            viewHolder.tvItemName.setText(salesTarget.getDate());
            viewHolder.tvActual.setText(salesTarget.getAcutal());
            viewHolder.tvTarget.setText(salesTarget.getTarget());


            return convertView;
        }


    }

    class ViewHolder {
        TextView tvCustomer;
        TextView tvItemName;
        TextView tvActual;
        TextView tvTarget;
    }

    /**
     * Display strings for one report row: "name(code)", the period, the formatted actual and the
     * raw target.
     */
    private class SalesTarget {
        String CustomerName;
        String Date;
        String Acutal;
        String Target;


        public SalesTarget(String CustomerName, String Date, String Actual, String Target) {
            this.CustomerName = CustomerName;
            this.Date = Date;
            this.Acutal = Actual;
            this.Target = Target;

        }


        public String getCustomerName() {
            return this.CustomerName;
        }

        public String getDate() {
            return this.Date;
        }

        public String getAcutal() {
            return this.Acutal;
        }

        public String getTarget() {
            return this.Target;
        }


    }

}
