/*
 * Shows a month-to-date sales report in an expandable list, with each item's total and amount and
 * a per-customer breakdown under it. On creation it asks the web API for the employees linked to
 * the signed-in account. EmployeeCallBack turns that answer into employeeModels and into the
 * checkbox list lstCustomer, then getMTDData requests the report for every employee for the
 * current month and year. RunUI parses the report, sums the grand totals and binds the adapter.
 * The filter panel (sv) lets the user pick a year, a month and a set of checked entries; Confirm
 * runs LoadReport, which sends the same report request for the checked IDs only. Both request
 * callbacks share the categoryResult slot in Utility's thread-value store and remove it in their
 * finally blocks.
 */
package com.galdefen.taiwan.SalesOrder;

import android.content.Context;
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
import android.widget.ExpandableListView;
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
import com.galdefen.entity.EmployeeModel;
import com.galdefen.entity.ItemModel;
import com.galdefen.entity.MTDItemModel;
import com.galdefen.entity.RichUser;
import com.galdefen.entity.SingleValueWithTag;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MTDReport extends RichBaseActivity {
    ListView lvSubordinate;
    private ListView lvCustomer, lvItem;
    ListView lvArea;
    TextView tvSubordinate, tvCustomers, tvDate;
    TextView tvArea;
    TextView tvReportTitle;
    /**
     * Hold the month and year exactly as they go into the report query, without zero padding:
     * March is "3" both from GetCurrentMonth and from a tap on the third month cell.
     */
    private String strMonth, strYear;
    private String strTitle;
    private EditText txtCondtion;
    private LinearLayout linDate, linCustSearch;
    ScrollView sv;
    Button btnConfirm, btnCancel;
    List<String> empArray, areaArray, lstEmpID;
    /**
     * Key under which InvokeService leaves a response for Utility.GetThreadValue; the employee
     * request and the report request both use this one key.
     */
    private final String categoryResult = "CategoryReslutl";
    private MyGridView gvMonth, gvYear;
    private TextView totalAllTV, amountAllTV, noDataTV;
    private TextView tvTotalLAct, tvTotalTarget;
    /**
     * Running sum of each item's "Total" field from the last report response, shown in totalAllTV.
     */
    private double total;
    /**
     * Running sum of each item's "TotalAmount" field with thousands commas removed, shown in
     * amountAllTV.
     */
    private double amount;
    private ExpandableListView expandableListView;
    private MTDExpandableListAdapter adapter;
    private RichUser usr;
    private List<EmployeeModel> employeeModels = new ArrayList<>();
    /**
     * Parsed report rows; RunUI rebuilds this list from each response and hands it to the
     * expandable adapter.
     */
    private List<MTDItemModel> mtdItemModels = new ArrayList<>();
    LinearLayout linFilter;
    /**
     * lstCustomer is filled from the employee response in EmployeeCallBack, with an "All" entry
     * with an empty tag at index 0; lstCustomerQuery holds the same entry objects filtered by the
     * search box.
     */
    List<SingleValueWithTag> lstCustomer, lstCustomerQuery, lstEmp, lstArea;
    private final int threadCount = 1;
    private Lock lck = new ReentrantLock();
    private int taskCount = 0;

    /**
     * Wires the date grids, checkbox lists, search box and panel buttons, and starts the employee
     * request that leads to the first report load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taiwan_mtd_report);
        initTitleBar("Report");
        initIvFunction();
        mIvFunction.setImageResource(R.drawable.detail_list);
        // Adds 6dp of padding on every side of the function icon.
        mIvFunction.setPadding(ViewUtils.dpToPx(getInstance(), 6.0F), ViewUtils.dpToPx(getInstance(), 6.0F), ViewUtils.dpToPx(getInstance(), 6.0F), ViewUtils.dpToPx(getInstance(), 6.0F));
        strTitle = getIntent().getStringExtra("Title");
        noDataTV = (TextView) findViewById(R.id.noDataTV);
        totalAllTV = (TextView) findViewById(R.id.totalAllTV);
        amountAllTV = (TextView) findViewById(R.id.amountAllTV);
        tvReportTitle = (TextView) findViewById(R.id.tvReportTitle);
        // Default to the current year and month so the first automatic load and Confirm both have
        // a period before the user picks one.
        strYear = DateUtils.GetCurrentYear() + "";
        strMonth = DateUtils.GetCurrentMonth() + "";
        // The report title shows the period only when a Title extra was passed; RunUI sets it
        // again after every successful load either way.
        if (strTitle != null) {
            mTvTitle.setText(strTitle);
            tvReportTitle.setText(strYear + "-" + strMonth);
        }
        expandableListView = (ExpandableListView) findViewById(R.id.exlist);
        usr = Utility.GetUser(this);

        // Must run after usr is assigned just above, because getAllEmployee reads the user name
        // and account number.
        getAllEmployee();

        gvMonth = (MyGridView) findViewById(R.id.gvMonth);
        gvMonth.setNumColumns(3);
        List<String> lstSource = new ArrayList<String>();

        lstSource.add("Jan");
        lstSource.add("Feb");
        lstSource.add("Mar");

        lstSource.add("Apr");
        lstSource.add("May");
        lstSource.add("Jun");

        lstSource.add("Jul");
        lstSource.add("Aug");
        lstSource.add("Sep");

        lstSource.add("Oct");
        lstSource.add("Nov");
        lstSource.add("Dec");

        // Months are listed in calendar order, so a cell's position plus one is its month number,
        // which the gvMonth listener relies on.
        myAdapter myAdapter = new myAdapter(lstSource, MTDReport.this);
        gvMonth.setAdapter(myAdapter);
        gvYear = (MyGridView) findViewById(R.id.gvYear);
        gvYear.setNumColumns(4);
        List<String> year = new ArrayList<String>();
        // The year grid offers only the previous and the current year; in the current year Y the
        // cells read Y-1 and Y.
        int yr = DateUtils.GetCurrentYear();
        year.add(String.valueOf(yr - 1));
        year.add(String.valueOf(yr));
        myAdapter adapter2 = new myAdapter(year, MTDReport.this);
        gvYear.setAdapter(adapter2);
        // Paints every attached year cell white and then the tapped one yellow, so only one year
        // shows as selected; the year is read from the cell's text.
        gvYear.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view.findViewById(R.id.tvMonth);
                int count = gvYear.getChildCount();
                for (int i = 0; i < count; i++) {
                    TextView v = (TextView) gvYear.getChildAt(i).findViewById(R.id.tvMonth);
                    v.setTextColor(Color.WHITE);
                }
                textView.setTextColor(Color.YELLOW);

                strYear = textView.getText().toString();
            }

        });
        gvMonth.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view.findViewById(R.id.tvMonth);
                int count = gvMonth.getChildCount();
                for (int i = 0; i < count; i++) {
                    TextView v = (TextView) gvMonth.getChildAt(i).findViewById(R.id.tvMonth);
                    v.setTextColor(Color.WHITE);
                }
                textView.setTextColor(Color.YELLOW);
                // Position 0 (Jan) becomes "1" and position 11 (Dec) becomes "12".
                strMonth = String.valueOf(position + 1);
            }

        });
        lvSubordinate = (ListView) findViewById(R.id.lvSubordinate);
        lvCustomer = (ListView) findViewById(R.id.lvCustomer);
        lvItem = (ListView) findViewById(R.id.lvItem);
        // All three lists share one click handler, which toggles a row and keeps the "All" row in
        // step.
        lvSubordinate.setOnItemClickListener(lClick);
        lvCustomer.setOnItemClickListener(lClick);
        lvItem.setOnItemClickListener(lClick);

        linDate = (LinearLayout) findViewById(R.id.linDate);
        linCustSearch = (LinearLayout) findViewById(R.id.linCustSearch);
        tvTotalLAct = (TextView) findViewById(R.id.tvTotalLAct);
        tvTotalTarget = (TextView) findViewById(R.id.tvTotalTarget);
        txtCondtion = (EditText) findViewById(R.id.txtCondtion);
        txtCondtion.setHint(getResources().getString(R.string.plsInput));
        // Filters the customer list as the user types; the list is rebuilt from lstCustomer on
        // every change.
        txtCondtion.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Matching is a case-insensitive substring test in the default locale; typing "an"
                // keeps an entry whose value is "Anna" and also one whose value is "Brian".
                if (txtCondtion.getText().length() > 0) {
                    if (lstCustomerQuery == null) {
                        lstCustomerQuery = new ArrayList<>();
                    }
                    lstCustomerQuery.clear();
                    String query = txtCondtion.getText().toString();
                    for (SingleValueWithTag itm : lstCustomer) {
                        if (itm.getValue().toUpperCase(Locale.getDefault()).contains(query.toUpperCase(Locale.getDefault()))) {
                            lstCustomerQuery.add(itm);
                        }
                    }
                    // The filtered list holds the same entry objects as lstCustomer, so checked
                    // flags on those objects are the ones LoadReport later reads.
                    SingleValueWithCheckBoxAdapter adapter = new SingleValueWithCheckBoxAdapter(lstCustomerQuery, getInstance(), getInstance());
                    adapter.notifyDataSetChanged();
                    lvCustomer.setAdapter(adapter);
                } else {
                    // Clearing the box restores the full list; an empty list is created if no
                    // employee response has filled it yet.
                    if (lstCustomer == null) {
                        lstCustomer = new ArrayList<>();
                    }
                    SingleValueWithCheckBoxAdapter adapter = new SingleValueWithCheckBoxAdapter(lstCustomer, getInstance(), getInstance());
                    lvCustomer.setAdapter(adapter);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvCustomers = (TextView) findViewById(R.id.tvCustomers);
        // The customers tab starts in the orange highlight colour that HighLightTextView uses for
        // the selected tab.
        tvCustomers.setBackgroundColor(Color.rgb(251, 160, 11));
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvCustomers.setOnClickListener(tvClick);

        tvDate.setOnClickListener(tvClick);

        sv = (ScrollView) findViewById(R.id.sv);
        // The function icon opens the filter panel; Confirm, Cancel and the back button close it.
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
                if (strYear != null && strMonth != null) {
                    // The progress dialog opened here is closed in RunUI's finally block, or at
                    // once by LoadReport when nothing is checked.
                    ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
                    LoadReport();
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
        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
        Utility.GetUser(getInstance());
    }

    /**
     * Builds a comma-joined list of every loaded employee ID and requests the report for the
     * selected month and year; EmployeeCallBack calls it once employeeModels is filled.
     */
    private void getMTDData() {
        // With no employees the ID string would be empty and the substring below would be given
        // end index -1, so the dialog is closed and no request is made.
        if (employeeModels.isEmpty()) {
            ProcessDlg.closeProgressDialog();
            return;
        }
        EmployeeModel model = employeeModels.get(0);
        String strParams = "";
        // Each ID is followed by a comma and the last comma is cut off: IDs 12 and 15 give
        // "12,15," and then "12,15".
        for (int i = 0; i < employeeModels.size(); i++) {
            strParams += employeeModels.get(i).getID() + ",";
        }
        String mParams = strParams.substring(0, strParams.length() - 1);
        // The request is sent only when the user has a user name; RunUI handles the response.
        if (usr.GetUserName() != null) {
            InvokeService.InvokeHttpsGetWebApi("https://mobile.sales-portal.example/api/getTWSalesMTDReport?strEmployee=" + mParams + "&strMonth=" + strMonth + "&strYear=" + strYear,
                    RunUI, this, categoryResult);
        }
    }

    /**
     * Opens the progress dialog and requests the employees for the signed-in account;
     * EmployeeCallBack handles the response.
     */
    private void getAllEmployee() {
        ProcessDlg.showProgressDialog(this, getString(R.string.Init));
        if (usr.GetUserName() != null) {
            InvokeService.InvokeHttpsGetWebApi("https://mobile.sales-portal.example/API/getEmployee?strADAccount=" + usr.GetAccountNo().replace("\\", "%5C"),
                    EmployeeCallBack, this, categoryResult);
        }
    }

    /**
     * Replaces the title bar's back action: a first press closes the filter panel if it is open,
     * and only a press with the panel hidden finishes the activity.
     */
    @Override
    public void onStart() {
        super.onStart();
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sv.getVisibility() == View.VISIBLE)
                    sv.setVisibility(View.GONE);
                else {
                    finish();
                }
            }
        });
    }

    // Create runnable for posting
    private Runnable RunUI = new Runnable() {
        public void run() {
            String res = Utility.GetThreadValue(categoryResult);
            JSONObject jsn;
            try {

                // An exception text stored in place of JSON is shown as a dialog and nothing on
                // screen changes.
                if (Utility.IsException(res)) {
                    MyMessage.AlertDialogMsg(MTDReport.this, res);
                } else {
                    JSONArray json_data = new JSONArray(res);
                    int count = json_data.length();
                    // The list and both totals are cleared together; they are only filled in the
                    // same loop, so a non-empty list means totals from an earlier load must be
                    // dropped before summing again.
                    if (mtdItemModels.size() > 0) {
                        mtdItemModels.clear();
                        total = 0;
                        amount = 0;
                    }
                    for (int i = 0; i < count; i++) {
                        jsn = (JSONObject) json_data.get(i);
                        String itemName, itemID, strTotal, strQty, strAmountVN, strCustoemrName, strTotalEUR;
                        itemName = jsn.getString("ItemName");
                        itemID = jsn.getString("ItemID");
                        strTotal = jsn.getString("Total");
                        // "Total" is parsed as it arrives, while "TotalAmount" below has its
                        // thousands commas removed first, so "1,234.50" adds 1234.5 to amount.
                        total += Double.parseDouble(strTotal);
                        strTotalEUR = jsn.getString("TotalAmount");
                        JSONArray customerModels = jsn.getJSONArray("Customers");
                        List<ItemModel> itemModels = new ArrayList<>();
                        for (int j = 0; j < customerModels.length(); j++) {
                            // jsn is reused for the customer objects; this is harmless because
                            // every field of the item itself has already been read above.
                            jsn = (JSONObject) customerModels.get(j);
                            strCustoemrName = jsn.getString("CustomerName");
                            String strNumber = jsn.getString("CustomerCode");
                            strQty = jsn.getString("Qty");
                            strAmountVN = jsn.getString("Amount");
                            ItemModel itemModel = new ItemModel(strCustoemrName, strNumber, strQty, strAmountVN);
                            itemModels.add(itemModel);
                        }
                        MTDItemModel mtdItemModel = new MTDItemModel(itemName, itemID, strTotal, strTotalEUR, itemModels);
                        mtdItemModels.add(mtdItemModel);
                        amount += Double.parseDouble(strTotalEUR.replace(",", ""));
                    }
                    // A new adapter is made for each load rather than notifying the old one.
                    adapter = new MTDExpandableListAdapter(mtdItemModels, MTDReport.this);
                    expandableListView.setAdapter(adapter);
                    tvReportTitle.setText(strYear + "-" + strMonth);
                    totalAllTV.setText(com.Utils.Utility.addThousandSymbolFromDouble(total));
                    amountAllTV.setText(com.Utils.Utility.addThousandSymbolFromDouble(amount));
                    // A response with zero items hides the list and shows the no-data label; both
                    // totals then read 0.
                    if (count > 0) {
                        noDataTV.setVisibility(View.GONE);
                        expandableListView.setVisibility(View.VISIBLE);
                    } else {
                        noDataTV.setVisibility(View.VISIBLE);
                        expandableListView.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                MyMessage.AlertDialogMsg(MTDReport.this, e.getMessage());
            } finally {
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue(categoryResult);
            }
        }
    };
    // Create runnable for posting
    private Runnable EmployeeCallBack = new Runnable() {
        public void run() {
            String res = Utility.GetThreadValue(categoryResult);
            JSONObject jsn;
            try {

                if (Utility.IsException(res)) {
                    // The progress dialog is closed only on failure paths here; on success it
                    // stays open until RunUI closes it after the report load.
                    ProcessDlg.closeProgressDialog();
                    MyMessage.AlertDialogMsg(MTDReport.this, res);
                } else {
                    JSONArray json_data = new JSONArray(res);
                    int count = json_data.length();
                    if (employeeModels.size() > 0) {
                        employeeModels.clear();
                    }
                    // A fresh list is built for each response; the "All" row has an empty tag,
                    // which lClick and LoadReport use to tell it apart from real entries.
                    lstCustomer = new ArrayList<SingleValueWithTag>();
                    SingleValueWithTag allWithTag = new SingleValueWithTag(getString(R.string.All), "");
                    allWithTag.setChekced(true);
                    lstCustomer.add(allWithTag);
                    for (int i = 0; i < count; i++) {
                        jsn = (JSONObject) json_data.get(i);
                        String name = jsn.getString("Name");
                        String accountNo = jsn.getString("ADAccount");
                        String id = jsn.getString("ID");
                        EmployeeModel employeeModel = new EmployeeModel(name, accountNo, id);
                        employeeModels.add(employeeModel);
                        // Every employee starts checked with its ID as the tag, so a Confirm
                        // without changes asks for the same set as getMTDData.
                        SingleValueWithTag singleValueWithTag = new SingleValueWithTag(jsn.getString("Name"), jsn.getString("ID"));
                        singleValueWithTag.setChekced(true);
                        lstCustomer.add(singleValueWithTag);
                    }
                    lvCustomer.setAdapter(new SingleValueWithCheckBoxAdapter(lstCustomer, getInstance(), getInstance()));
                    // get MTD Data
                    getMTDData();

                }
            } catch (JSONException e) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(MTDReport.this, e.getMessage());
            } finally {
                Utility.RemoveThreadValue(categoryResult);
            }
        }
    };

    // Highlights the tapped filter tab and shows its panel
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

    /**
     * Adapter for the month and year grids: each cell shows one string from the list in the
     * tvMonth text view.
     */
    class myAdapter extends BaseAdapter {

        List<String> lstMonth;
        private LayoutInflater inflater;
        boolean isShowImage = true;

        public myAdapter(List<String> reportType, Context c) {
            lstMonth = reportType;
            inflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            return lstMonth.size();
        }

        @Override
        public Object getItem(int index) {
            return lstMonth.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View view, ViewGroup arg2) {
            // Recycled cells are reused and only their text is replaced.
            if (view == null) {
                view = inflater.inflate(R.layout.lv_vn_month, null);
            }
            String month = lstMonth.get(index);
            TextView textView = (TextView) view.findViewById(R.id.tvMonth);
            textView.setText(month);
            return view;

        }
    }

    /**
     * Resets both tab backgrounds to the pale colour, hides all panels, then highlights the tab
     * with the given id.
     */
    private void SwitchView(int view) {
        tvDate.setBackgroundColor(Color.rgb(234, 240, 249));
        tvCustomers.setBackgroundColor(Color.rgb(234, 240, 249));
        HideListView();
        HighLightTextView(view);
    }

    /**
     * Looks the id up in the activity layout, so it must be the id of a TextView.
     */
    private void HighLightTextView(int tv) {
        TextView textView = (TextView) findViewById(tv);
        textView.setBackgroundColor(Color.rgb(251, 160, 11));
    }

    /**
     * Hides every filter panel, including the customer search bar, so that callers can then show
     * exactly one.
     */
    private void HideListView() {
        linDate.setVisibility(View.GONE);
        lvSubordinate.setVisibility(View.GONE);
        lvCustomer.setVisibility(View.GONE);
        lvItem.setVisibility(View.GONE);
        linCustSearch.setVisibility(View.GONE);
    }

    /**
     * Caches the row's text views on the row view through its tag, so getView skips findViewById
     * on recycled rows.
     */
    class ViewHolder {
        TextView tvTarget, tvActual, tvCustomer, tvItemName;
    }

    /**
     * Binds SalesTarget entries to rows of the sales target layout using the ViewHolder cache.
     */
    private class SalesTargetAdapter extends BaseAdapter {
        List<SalesTarget> lstSalesTargets;
        private LayoutInflater inflater;


        public SalesTargetAdapter(List<SalesTarget> salesTargets) {
            lstSalesTargets = salesTargets;
            this.inflater = LayoutInflater.from(getInstance());
        }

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
        public View getView(int position, View convertView, ViewGroup arg2) {
            SalesTarget target = lstSalesTargets.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_sales_target, null);
                holder = new ViewHolder();
                holder.tvCustomer = (TextView) convertView.findViewById(R.id.tvCustomer);
                // The tvItemName field is bound to the tvDate view and filled with the entry's
                // date.
                holder.tvItemName = (TextView) convertView.findViewById(R.id.tvDate);
                holder.tvActual = (TextView) convertView.findViewById(R.id.tvActVsLast);
                holder.tvTarget = (TextView) convertView.findViewById(R.id.tvTarget);
                convertView.setTag(holder);
            }
            // The holder is read back from the tag on both paths, so a fresh row and a recycled
            // row are filled the same way.
            holder = (ViewHolder) convertView.getTag();
            holder.tvCustomer.setText(target.getCustomerName());
            holder.tvItemName.setText(target.getDate());
            holder.tvActual.setText(target.getAcutal());
            holder.tvTarget.setText(target.getTarget());
            return convertView;
        }
    }

    /**
     * Plain value object holding a customer name, a date, an actual figure and a target, all as
     * strings.
     */
    private class SalesTarget {
        String CustomerName, Date, Acutal, Target;

        public SalesTarget(String customerName, String date, String acutal, String target) {
            CustomerName = customerName;
            Date = date;
            Acutal = acutal;
            Target = target;
        }

        public String getCustomerName() {
            return CustomerName;
        }

        public String getDate() {
            return Date;
        }

        public String getAcutal() {
            return Acutal;
        }

        public String getTarget() {
            return Target;
        }
    }


    /**
     * Parses a list of sales areas into areaArray and lstArea, each starting with an "All" entry
     * whose tag in lstArea is empty.
     */
    private Runnable RunSalesArea = new Runnable() {
        public void run() {
            try {
                String res = Utility.GetThreadValue("SalesArea");
                if (Utility.IsException(res)) {
                    MyMessage.AlertDialogMsg(getInstance(), res);
                } else if (!Utility.IsServiceMsgEmpty(res)) {
                    JSONArray json_data = new JSONArray(res);
                    int count = json_data.length();
                    if (count > 0) {
                        areaArray = new ArrayList<>();
                        lstArea = new ArrayList<>();
                        areaArray.add(getString(R.string.All));
                        lstArea.add(new SingleValueWithTag(getString(R.string.All), ""));
                        JSONObject json;
                        for (int i = 0; i < count; i++) {
                            json = json_data.getJSONObject(i);
                            areaArray.add(json.getString("Area"));
                            lstArea.add(new SingleValueWithTag(json.getString("Area"), json.getString("Area")));
                        }
                        lvArea.setAdapter(new SingleValueWithCheckBoxAdapter(lstArea, getInstance(), getInstance()));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("SalesArea");
            }
        }
    };
    /**
     * Builds three lists kept in step by index: the names, URI-encoded IDs, and name/ID entries,
     * each starting with an "All" row.
     */
    private Runnable RunEmployee = new Runnable() {
        public void run() {
            try {
                String res = Utility.GetThreadValue("Employee");
                if (Utility.IsException(res)) {
                    MyMessage.AlertDialogMsg(getInstance(), res);
                } else if (!Utility.IsServiceMsgEmpty(res)) {
                    JSONArray json_data = new JSONArray(res);
                    int count = json_data.length();
                    if (count > 0) {
                        empArray = new ArrayList<>();
                        empArray.add(getString(R.string.All));
                        lstEmpID = new ArrayList<>();
                        // In lstEmpID the "All" row holds the localized text rather than an ID,
                        // while in lstEmp it has an empty tag.
                        lstEmpID.add(getString(R.string.All));
                        lstEmp = new ArrayList<>();
                        lstEmp.add(new SingleValueWithTag(getString(R.string.All), ""));
                        JSONObject json;
                        for (int i = 0; i < count; i++) {
                            json = json_data.getJSONObject(i);
                            empArray.add(json.getString("Name"));
                            lstEmpID.add(Uri.encode(json.getString("ID")));
                            lstEmp.add(new SingleValueWithTag(json.getString("Name"), json.getString("ID")));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Employee");
            }
        }
    };

    /**
     * Toggles the tapped row's checkbox and keeps the "All" row (index 0 with an empty tag) in
     * step with the other rows.
     */
    AdapterView.OnItemClickListener lClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            final CheckBox chk = (CheckBox) view.findViewById(R.id.chk);
            chk.setChecked(!chk.isChecked());
            // Tapping "All" copies its new state to every row: attached row views get their
            // checkbox set, and rows with no view get the flag set on their entry.
            if (position == 0 && "".equals(((SingleValueWithTag) parent.getItemAtPosition(0)).getTag())) {
                for (int i = 0; i < parent.getCount(); i++) {
                    final View v = ((ListView) view.getParent()).getChildAt(i);
                    if (v == null) {
                        ((SingleValueWithTag) parent.getItemAtPosition(i)).setChekced(chk.isChecked());
                    } else {
                        final CheckBox chkBox = (CheckBox) v.findViewById(R.id.chk);
                        if (chkBox != null) {
                            chkBox.setChecked(chk.isChecked());
                        }
                    }
                }
            } else {
                // After a row is checked, the entries from index 1 on are scanned; when all of
                // them are checked, "All" is checked as well.
                if (chk.isChecked()) {
                    boolean isAll = true;
                    for (int i = 1; i < parent.getCount(); i++) {
                        if (!((SingleValueWithTag) parent.getItemAtPosition(i)).getChekced()) {
                            isAll = false;
                            break;
                        }
                    }
                    if (isAll) {
                        final View v1 = ((ListView) view.getParent()).getChildAt(0);
                        // If the first attached row view is not the "All" row, the list has been
                        // scrolled and the flag is set on the entry at index 0 instead, but only
                        // when that entry's value is "All".
                        if (!((TextView) v1.findViewById(R.id.tvTitle)).getText().toString().equalsIgnoreCase(getString(R.string.All))) {
                            if (getString(R.string.All).equalsIgnoreCase(((SingleValueWithTag) parent.getItemAtPosition(0)).getValue())) {
                                ((SingleValueWithTag) parent.getItemAtPosition(0)).setChekced(true);
                            }
                        } else {
                            ((CheckBox) v1.findViewById(R.id.chk)).setChecked(true);
                        }
                    }
                } else {
                    // Unchecking any single row also unchecks "All", either through its visible
                    // checkbox or through its entry when it is scrolled away.
                    final View v1 = ((ListView) view.getParent()).getChildAt(0);
                    if (!((TextView) v1.findViewById(R.id.tvTitle)).getText().toString().equalsIgnoreCase(getString(R.string.All))) {
                        if (getString(R.string.All).equalsIgnoreCase(((SingleValueWithTag) parent.getItemAtPosition(0)).getValue())) {
                            ((SingleValueWithTag) parent.getItemAtPosition(0)).setChekced(false);
                        }
                    } else {
                        ((CheckBox) v1.findViewById(R.id.chk)).setChecked(false);
                    }
                }
            }
        }
    };

    /**
     * Sends the report request for the checked entries; the response goes to RunUI just like the
     * first load.
     */
    private void LoadReport() {
        Hashtable<String, String> table = new Hashtable<>();
        List<String> itmsArea = new ArrayList<>();
        if (lstCustomer != null) {
            for (SingleValueWithTag itm : lstCustomer) {
                // Only checked entries with a non-empty tag count, so the "All" row itself never
                // adds an ID.
                if (itm.getChekced() & itm.getTag() != null && itm.getTag().length() > 0) {
                    itmsArea.add(itm.getTag());
                }
            }
        }
        if (itmsArea.size() > 0) {
            String s = "";
            // Tags are comma-joined and the trailing comma is removed: checked tags 12 and 15 give
            // "12,15".
            for (int i = 0; i < itmsArea.size(); i++) {
                s += itmsArea.get(i) + ",";
            }
            String strBid = s.substring(0, s.length() - 1);
            table.put("strCountry", Utility.GetUser(getInstance()).GetCountry());
            String strURL = "https://mobile.sales-portal.example/api/getTWSalesMTDReport?strEmployee=" + strBid + "&strMonth=" + strMonth + "&strYear=" + strYear;
            InvokeService.InvokeHttpsGetWebApi(strURL, RunUI, this, categoryResult);

        } else {
            // When nothing is checked, the alert is shown and the dialog opened by Confirm is
            // closed here, since no callback will run to close it.
            MyMessage.AlertMsg(getInstance(), getString(R.string.plsSelectCustomer));
            ProcessDlg.closeProgressDialog();
        }
    }
}
