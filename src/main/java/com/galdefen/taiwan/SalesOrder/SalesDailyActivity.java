/*
 * Shows a daily sales report for one date, broken down by item and then by customer, for the
 * employees visible to the signed-in user. onCreate fetches the employee list. Its callback fills
 * the checkable filter list and at once requests the report for every employee and today's date.
 * RunUI parses that report into the expandable list and the two total fields. A filter panel
 * opened from the title-bar icon lets the user pick employees and a date, and Confirm requests the
 * report again through LoadReport for the checked rows only. Both web calls return their results
 * under the same thread-value key, and each callback removes that key when done, so one request
 * should finish before the next begins.
 */
package com.galdefen.taiwan.SalesOrder;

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
import com.galdefen.entity.MTDMonthlyItemModel;
import com.galdefen.entity.RichUser;
import com.galdefen.entity.SingleValueWithTag;
import com.galdefen.home.MyDatePickerActivity;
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

public class SalesDailyActivity extends RichBaseActivity {
    /**
     * Key under which InvokeService stores a web response and the callbacks read it with
     * Utility.GetThreadValue. The employee and report requests share it, and each callback clears
     * it in its finally block.
     */
    private final String categoryResult = "CategoryReslutl";
    private Lock lck = new ReentrantLock();
    private int taskCount = 0;
    /**
     * Employees from the last getEmployee response, rebuilt by EmployeeCallBack; getMTDData sends
     * all of their IDs for the first report.
     */
    private List<EmployeeModel> employeeModels = new ArrayList<>();
    /**
     * One entry per report item, each holding its per-customer rows; RunUI rebuilds it on every
     * response and hands this same list to the expandable adapter.
     */
    private List<MTDMonthlyItemModel> mtdItemModels = new ArrayList<>();
    private MTDDailyExpandableListAdapter adapter;
    ListView lvSubordinate;
    TextView tvSubordinate;
    private ListView lvCustomer;
    TextView tvCustomers;
    private ListView lvItem;

    ListView lvArea;
    TextView tvArea;
    List<String> areaArray;
    private String strTitle;

    ScrollView sv;
    LinearLayout linFilter;
    Button btnConfirm;
    Button btnCancel;
    private EditText ETAEditText;
    TextView tvReportTitle;
    List<SingleValueWithTag> lstArea;
    List<String> lstEmpID;
    List<SingleValueWithTag> lstEmp;
    List<SingleValueWithTag> lstCustomerQuery;
    /**
     * Filter rows shown in lvCustomer: an "All" row with an empty tag, then one row per employee
     * with the name as value and the ID as tag. LoadReport reads the check state from these
     * objects.
     */
    List<SingleValueWithTag> lstCustomer;
    List<String> empArray;
    private RichUser usr;
    private String strMonth;
    private String strYear;
    private TextView totalAllTV;
    private TextView amountAllTV;
    /**
     * Running sums of item quantities and amounts for the current report, shown in totalAllTV and
     * amountAllTV; RunUI resets them together with mtdItemModels.
     */
    private double total;
    private double amount;
    private EditText txtCondtion;

    private LinearLayout linDate;
    private TextView tvTotalLAct;
    private TextView tvTotalTarget;
    TextView tvDate;
    /**
     * Report date sent as strETADate. It starts as today and is replaced by the date picker
     * result, but it only takes effect at the next Confirm.
     */
    private String strETADate;
    private LinearLayout linCustSearch;
    private TextView noDataTV;
    private ExpandableListView expandableListView;
    private String fromDate;
    private String toDate;
    private MyGridView gvMonth;
    private MyGridView gvYear;

    private final int threadCount = 1;
    /**
     * Reads a response stored under "SalesArea". When it holds at least one entry, it rebuilds
     * areaArray and lstArea, each with a leading "All" entry (the tagged one has an empty tag),
     * and binds lstArea to lvArea. An exception string is shown as a dialog instead, and the key
     * is still removed in finally after that early return.
     */
    private Runnable RunSalesArea = new Runnable() {

        @Override
        public void run() {
            try {
                String sValue = Utility.GetThreadValue("SalesArea");
                if (Utility.IsException(sValue)) {
                    MyMessage.AlertDialogMsg(getInstance(), sValue);
                    return;
                }
                if (!Utility.IsServiceMsgEmpty(sValue)) {
                    JSONArray jArray = new JSONArray(sValue);
                    int len = jArray.length();
                    if (len > 0) {
                        JSONObject jObject;
                        areaArray = new ArrayList<>();
                        lstArea = new ArrayList<>();
                        areaArray.add(getString(R.string.All));
                        lstArea.add(new SingleValueWithTag(getString(R.string.All), ""));
                        for (int i = 0; i < len; i++) {
                            jObject = jArray.getJSONObject(i);
                            areaArray.add(jObject.getString("Area"));
                            lstArea.add(new SingleValueWithTag(jObject.getString("Area"), jObject.getString("Area")));
                        }
                        lvArea.setAdapter(new SingleValueWithCheckBoxAdapter(lstArea, getInstance(), getInstance()));
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("SalesArea");

            }
        }
    };
    /**
     * Parses a response stored under "Employee" into three parallel lists, each starting with an
     * "All" entry: display names, URI-encoded IDs, and tagged rows whose tag is the raw ID. No
     * view is bound here; the key is removed in finally.
     */
    private Runnable RunEmployee = new Runnable() {

        @Override
        public void run() {
            try {
                String sValue = Utility.GetThreadValue("Employee");
                if (Utility.IsException(sValue)) {
                    MyMessage.AlertDialogMsg(getInstance(), sValue);
                    return;
                }
                if (!Utility.IsServiceMsgEmpty(sValue)) {
                    JSONArray jArray = new JSONArray(sValue);
                    int len = jArray.length();
                    if (len > 0) {
                        JSONObject jObject;
                        empArray = new ArrayList<>();
                        empArray.add(getString(R.string.All));
                        lstEmpID = new ArrayList<>();
                        lstEmpID.add(getString(R.string.All));
                        lstEmp = new ArrayList<>();
                        lstEmp.add(new SingleValueWithTag(getString(R.string.All), ""));
                        for (int i = 0; i < len; i++) {
                            jObject = jArray.getJSONObject(i);
                            empArray.add(jObject.getString("Name"));
                            lstEmpID.add(Uri.encode(jObject.getString("ID")));
                            lstEmp.add(new SingleValueWithTag(jObject.getString("Name"), jObject.getString("ID")));
                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Employee");

            }
        }
    };
    /**
     * Shared click handler for the checkbox lists. A click flips the row's checkbox. When row 0
     * carries an empty tag, it is treated as an "All" row that is kept in step with the others.
     */
    AdapterView.OnItemClickListener lClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CheckBox chk = (CheckBox) view.findViewById(R.id.chk);
            chk.setChecked(!chk.isChecked());
            boolean hasAllRow = "".equals(((SingleValueWithTag) parent.getItemAtPosition(0)).getTag());

            // When the first row is "All", toggling it toggles every row
            if (position == 0 && hasAllRow) {
                // Indexes past the list's child views return null, so their model flag is set
                // directly, while existing child views get their checkbox set. For example, with
                // 10 child views in a 30-row list, indexes 10 to 29 are updated through
                // setChekced.
                for (int i = 0; i < parent.getCount(); i++) {
                    View v = ((ListView) view.getParent()).getChildAt(i);
                    if (v == null) {
                        ((SingleValueWithTag) parent.getItemAtPosition(i)).setChekced(chk.isChecked());
                    } else {
                        CheckBox chkt = null;
                        chkt = (CheckBox) v.findViewById(R.id.chk);
                        if (chkt != null)
                            chkt.setChecked(chk.isChecked());
                    }
                }
            } else if (hasAllRow) {
                boolean isChecked = chk.isChecked();
                boolean isSelectAll = true;
                // Checking a row re-checks "All" only when every row from index 1 on reports
                // checked. Unchecking any row unchecks "All".
                if (isChecked) {
                    for (int j = 1; j < parent.getCount(); j++) {
                        if (!((SingleValueWithTag) parent.getItemAtPosition(j)).getChekced()) {
                            isSelectAll = false;
                            break;
                        }
                    }
                    if (isSelectAll) {
                        View v = ((ListView) view.getParent()).getChildAt(0);
                        String strTitle = ((TextView) v.findViewById(R.id.tvTitle)).getText().toString();
                        // When child 0 is not the "All" view, the "All" row is updated through its
                        // model flag instead of a checkbox, and only if row 0's value really is
                        // the "All" label.
                        if (!strTitle.equalsIgnoreCase(getString(R.string.All))) {
                            if (getString(R.string.All).equalsIgnoreCase(((SingleValueWithTag) parent.getItemAtPosition(0)).getValue()))
                                ((SingleValueWithTag) parent.getItemAtPosition(0)).setChekced(true);
                        }

                        else
                            ((CheckBox) v.findViewById(R.id.chk)).setChecked(true);
                    }
                } else {
                    View v = ((ListView) view.getParent()).getChildAt(0);
                    String strTitle = ((TextView) v.findViewById(R.id.tvTitle)).getText().toString();
                    if (!strTitle.equalsIgnoreCase(getString(R.string.All))) {
                        if (getString(R.string.All).equalsIgnoreCase(((SingleValueWithTag) parent.getItemAtPosition(0)).getValue()))
                            ((SingleValueWithTag) parent.getItemAtPosition(0)).setChekced(false);
                    } else
                        ((CheckBox) v.findViewById(R.id.chk)).setChecked(false);
                }
            }
        }
    };
    /**
     * Parses the report response, one object per item with Total, TotalAmount, the date range and
     * a Customers array. Each item becomes an MTDMonthlyItemModel holding its ItemModel customer
     * rows, and the totals are summed along the way. The progress dialog and the result key are
     * cleared in finally on every path.
     */
    private Runnable RunUI = new Runnable() {
        @Override
        public void run() {
            String data = Utility.GetThreadValue(categoryResult);
            try {
                if (!Utility.IsException(data)) {
                    JSONArray array = new JSONArray(data);
                    int len = array.length();
                    // The totals are only nonzero while the list holds items, so resetting them
                    // together with the list keeps each response's sums separate from the last
                    // one.
                    if (mtdItemModels.size() > 0) {
                        mtdItemModels.clear();
                        total = 0;
                        amount = 0;
                    }
                    for (int i = 0; i < len; i++) {
                        JSONObject obj = (JSONObject) array.get(i);
                        String itemName = obj.getString("ItemName");
                        String itemId = obj.getString("ItemID");
                        String strTotal = obj.getString("Total");
                        // Total is parsed as given, while TotalAmount below has its thousands
                        // commas stripped first. With Total "12.5" and "7.5" and TotalAmount
                        // "1,200.50" and "300", the sums become 20 and 1500.5 before
                        // addThousandSymbolFromDouble formats them.
                        total += Double.parseDouble(strTotal);
                        String strAmount = obj.getString("TotalAmount");
                        // The date range is taken from the first item only.
                        if (i == 0) {
                            fromDate = obj.getString("fromdate");
                            toDate = obj.getString("todate");
                        }
                        JSONArray cusArray = obj.getJSONArray("Customers");
                        List<ItemModel> itemModels = new ArrayList<>();
                        for (int j = 0; j < cusArray.length(); j++) {
                            JSONObject cusObj = (JSONObject) cusArray.get(j);
                            String cusName = cusObj.getString("CustomerName");
                            String cusId = cusObj.getString("CustomerCode");
                            String qty = cusObj.getString("Qty");
                            // This local String amount exists only inside the customer loop, so
                            // the += after the loop adds to the double field.
                            String amount = cusObj.getString("Amount");
                            ItemModel itemModel = new ItemModel(cusName, cusId, qty, amount);
                            itemModels.add(itemModel);
                        }
                        MTDMonthlyItemModel model = new MTDMonthlyItemModel(itemName, itemId, strTotal, strAmount, itemModels);
                        mtdItemModels.add(model);
                        amount += Double.parseDouble(strAmount.replace(",", ""));
                    }
                    // A new adapter is built for each response instead of refreshing the old one.
                    adapter = new MTDDailyExpandableListAdapter(mtdItemModels, SalesDailyActivity.this);
                    expandableListView.setAdapter(adapter);
                    tvReportTitle.setText(strETADate);
                    totalAllTV.setText(com.Utils.Utility.addThousandSymbolFromDouble(total));
                    amountAllTV.setText(com.Utils.Utility.addThousandSymbolFromDouble(amount));
                    // An empty array still rebinds the adapter and shows zero totals, then swaps
                    // the list out for the no-data text.
                    if (len > 0) {
                        noDataTV.setVisibility(View.GONE);
                        expandableListView.setVisibility(View.VISIBLE);
                    } else {
                        noDataTV.setVisibility(View.VISIBLE);
                        expandableListView.setVisibility(View.GONE);
                    }
                } else {
                    // An exception string is shown as a dialog, and the previous report stays on
                    // screen.
                    MyMessage.AlertDialogMsg(SalesDailyActivity.this, data);
                }
            } catch (JSONException e) {
                MyMessage.AlertDialogMsg(SalesDailyActivity.this, e.getMessage());
            } finally {
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue(categoryResult);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_tw_sales_daily);
        initTitleBar("");
        initIvFunction();

        mIvFunction.setImageResource(R.drawable.detail_list);
        mIvFunction.setPadding(ViewUtils.dpToPx(getInstance(), 6),
                ViewUtils.dpToPx(getInstance(), 6), ViewUtils.dpToPx(getInstance(), 6), ViewUtils.dpToPx(getInstance(), 6));

        strTitle = getIntent().getStringExtra("Title");

        noDataTV = (TextView) findViewById(R.id.noDataTV);
        totalAllTV = (TextView) findViewById(R.id.totalAllTV);
        amountAllTV = (TextView) findViewById(R.id.amountAllTV);
        tvReportTitle = (TextView) findViewById(R.id.tvReportTitle);
        // Today's year and month as strings; Confirm only checks that both are non-null.
        strYear = DateUtils.GetCurrentYear() + "";
        strMonth = DateUtils.GetCurrentMonth() + "";
        if (strTitle != null)
            mTvTitle.setText(strTitle);
        expandableListView = (ExpandableListView) findViewById(R.id.exlist);
        // usr must be set before getAllEmployee, which reads its user name and account.
        usr = Utility.GetUser(this);
        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
        getAllEmployee();

        lvSubordinate = (ListView) findViewById(R.id.lvSubordinate);
        lvCustomer = (ListView) findViewById(R.id.lvCustomer);
        lvItem = (ListView) findViewById(R.id.lvItem);

        lvSubordinate.setOnItemClickListener(lClick);
        lvCustomer.setOnItemClickListener(lClick);
        lvItem.setOnItemClickListener(lClick);

        linDate = (LinearLayout) findViewById(R.id.linDate);
        linCustSearch = (LinearLayout) findViewById(R.id.linCustSearch);
        tvTotalLAct = (TextView) findViewById(R.id.tvTotalLAct);
        tvTotalTarget = (TextView) findViewById(R.id.tvTotalTarget);

        txtCondtion = (EditText) findViewById(R.id.txtCondtion);
        txtCondtion.setHint(getResources().getString(R.string.plsInput));
        // Filters the employee rows by a case-insensitive substring of their display name, so
        // typing "li" keeps "Lin" and "Alice". The filtered list holds the same row objects as
        // lstCustomer, so checks made while filtering are the ones LoadReport later reads.
        // Clearing the text rebinds the full list.
        txtCondtion.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (txtCondtion.getText().length() > 0) {
                    if (lstCustomerQuery == null)
                        lstCustomerQuery = new ArrayList<>();
                    lstCustomerQuery.clear();
                    String uID = txtCondtion.getText().toString();
                    for (SingleValueWithTag c : lstCustomer) {
                        if (c.getValue().toUpperCase(Locale.getDefault()).contains(
                                uID.toUpperCase(Locale.getDefault()))) {
                            lstCustomerQuery.add(c);

                        }
                    }
                    SingleValueWithCheckBoxAdapter adapter = new SingleValueWithCheckBoxAdapter(lstCustomerQuery, getInstance(), getInstance());
                    adapter.notifyDataSetChanged();
                    lvCustomer.setAdapter(adapter);
                } else {
                    if (lstCustomer == null)
                        lstCustomer = new ArrayList<>();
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
        tvCustomers.setBackgroundColor(Color.rgb(251, 160, 11));
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvCustomers.setOnClickListener(tvClick);
        tvDate.setOnClickListener(tvClick);
        ETAEditText = (EditText) findViewById(R.id.ETAET);
        strETADate = DateUtils.getTodayDate();
        ETAEditText.setText(strETADate);
        tvReportTitle.setText(strETADate);
        // Not focusable, so a tap opens the date picker with request code 40 instead of the
        // keyboard.
        ETAEditText.setFocusable(false);
        ETAEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getInstance(), MyDatePickerActivity.class);
                startActivityForResult(intent, 40);
            }
        });

        sv = (ScrollView) findViewById(R.id.sv);
        // The title-bar icon opens the filter panel; Confirm and Cancel hide it again.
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
                // Both strings are set from today's date in onCreate and are not reassigned in
                // this class, so the report is requested. The progress dialog opened here is
                // closed by RunUI, or by LoadReport when nothing is checked.
                if (strYear != null && strMonth != null) {
                    ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
                    LoadReport();
                    sv.setVisibility(View.GONE);
                } else {
                    MyMessage.AlertMsg(getInstance(), getString(R.string.Pls_select_date));
                    return;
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

    @Override
    public void onStart() {
        super.onStart();
        // Back first closes an open filter panel and finishes the activity only when the panel is
        // hidden. It is set in onStart, so it is applied again each time the activity starts.
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (sv.getVisibility() == View.VISIBLE)
                    sv.setVisibility(View.GONE);
                else
                    finish();

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without a data intent, the date is left unchanged.
        if (data == null)
            return;
        Bundle bundle;
        // Request code 40 is the date picker started from ETAEditText. Its "DateTime" extra
        // replaces both the shown text and strETADate, and the report is not reloaded until
        // Confirm.
        if (requestCode == 40) {
            bundle = data.getExtras();
            String strETADate = bundle.getString("DateTime");
            ETAEditText.setText(strETADate);
            this.strETADate = strETADate;
            return;
        }
    }

    /**
     * Plain list adapter that shows each string in the tvMonth view of lv_vn_month. Recycled rows
     * are reused without a holder, so findViewById runs on every bind.
     */
    class myAdapter extends BaseAdapter {

        List<String> lstMonth;
        private LayoutInflater inflater;
        boolean isShowImage = true;

        public myAdapter(List<String> lstMonth, Context context) {
            this.lstMonth = lstMonth;
            this.inflater = LayoutInflater.from(context);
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
        public View getView(int position, View convertView, ViewGroup arg2) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_vn_month, null);
            }
            String month = lstMonth.get(position);
            TextView tvMonth = (TextView) convertView.findViewById(R.id.tvMonth);
            tvMonth.setText(month);

            return convertView;
        }

    }


    /**
     * Requests the report for every employee from the last employee response. IDs are joined with
     * commas and the trailing comma is trimmed, so IDs 101 and 205 give strEmployee=101,205; with
     * no employees an empty value is sent. Nothing is sent when the user has no user name.
     */
    private void getMTDData() {
        final String BASE_URL = "https://mobile.salesportal.example/api/getTWSalesDailyReport";
        String empIds = "";
        for (int i = 0; i < employeeModels.size(); i++) {
            empIds += employeeModels.get(i).getID() + ",";
        }
        if (empIds.length() > 0)
            empIds = empIds.substring(0, empIds.length() - 1);
        if (usr.GetUserName() != null) {
            final String GET_FEEDBACK = BASE_URL + "?strEmployee=" + empIds + "&strETADate=" + strETADate;
            InvokeService.InvokeHttpsGetWebApi(GET_FEEDBACK, RunUI, SalesDailyActivity.this, categoryResult);
        }
    }

    /**
     * Requests the employees for the signed-in account and hands the response to EmployeeCallBack.
     * Backslashes in the account are sent as %5C, so "DOMAIN\name" goes out as "DOMAIN%5Cname".
     */
    private void getAllEmployee() {
        ProcessDlg.showProgressDialog(this, getString(R.string.Init));
        final String BASE_URL = "https://mobile.salesportal.example/API/getEmployee";

        if (usr.GetUserName() != null) {
            final String GET_FEEDBACK = BASE_URL + "?strADAccount=" + usr.GetAccountNo().replace("\\", "%5C");
            InvokeService.InvokeHttpsGetWebApi(GET_FEEDBACK, EmployeeCallBack, SalesDailyActivity.this, categoryResult);
        }
    }

    /**
     * On success, rebuilds employeeModels and the filter rows with every row checked, "All"
     * included, binds the list and chains straight to getMTDData. The progress dialog stays open
     * for RunUI to close. On an exception string or bad JSON, it closes the dialog and shows the
     * message instead.
     */
    private Runnable EmployeeCallBack = new Runnable() {

        @Override
        public void run() {
            String data = Utility.GetThreadValue(categoryResult);
            try {
                if (!Utility.IsException(data)) {
                    JSONArray array = new JSONArray(data);
                    int len = array.length();
                    if (employeeModels.size() > 0) {
                        employeeModels.clear();
                    }
                    // A fresh list is built on each response, so earlier check states are not
                    // carried over.
                    lstCustomer = new ArrayList<SingleValueWithTag>();
                    SingleValueWithTag withTag = new SingleValueWithTag(getString(R.string.All), "");
                    withTag.setChekced(true);
                    lstCustomer.add(withTag);
                    for (int i = 0; i < len; i++) {
                        JSONObject obj = (JSONObject) array.get(i);
                        String name = obj.getString("Name");
                        String adAccount = obj.getString("ADAccount");
                        String ID = obj.getString("ID");
                        EmployeeModel model = new EmployeeModel(name, adAccount, ID);
                        employeeModels.add(model);
                        SingleValueWithTag eTag = new SingleValueWithTag(obj.getString("Name"), obj.getString("ID"));
                        eTag.setChekced(true);
                        lstCustomer.add(eTag);
                    }
                    lvCustomer.setAdapter(new SingleValueWithCheckBoxAdapter(lstCustomer, getInstance(), getInstance()));
                    getMTDData();
                } else {
                    ProcessDlg.closeProgressDialog();
                    MyMessage.AlertDialogMsg(SalesDailyActivity.this, data);
                }
            } catch (JSONException e) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(SalesDailyActivity.this, e.getMessage());
            } finally {
                Utility.RemoveThreadValue(categoryResult);
            }

        }
    };

    /**
     * Switches the filter panel's tabs. SwitchView resets the tab colours and hides every panel,
     * then the branch for the clicked id shows its panel. tvCustomers and tvDate are the tabs
     * given this listener.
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

    /**
     * Colours are reset before the clicked tab is highlighted; the other order would overwrite the
     * highlight.
     */
    private void SwitchView(int id) {
        tvDate.setBackgroundColor(Color.rgb(234, 240, 249));
        tvCustomers.setBackgroundColor(Color.rgb(234, 240, 249));
        HideListView();
        HighLightTextView(id);
    }

    private void HighLightTextView(int id) {
        TextView tv = (TextView) findViewById(id);
        tv.setBackgroundColor(Color.rgb(251, 160, 11));
    }

    private void HideListView() {
        lvSubordinate.setVisibility(View.GONE);
        lvCustomer.setVisibility(View.GONE);
        lvItem.setVisibility(View.GONE);
        linDate.setVisibility(View.GONE);
        linCustSearch.setVisibility(View.GONE);
    }

    //region Customers
    private void LoadReport() {

        Hashtable values = new Hashtable<String, String>();
        List<String> empId = new ArrayList<>();

        // Collects the tags of checked rows. The "All" row has an empty tag and is skipped, so
        // only employee IDs are sent.
        if (lstCustomer != null) {
            for (SingleValueWithTag s : lstCustomer) {

                if (s.getChekced() & s.getTag() != null && s.getTag().length() > 0)
                    empId.add(s.getTag());
            }
        }
        // With nothing checked, the user is asked to select a row and the dialog opened by Confirm
        // is closed, since no response will arrive to close it.
        if (empId.size() <= 0) {
            MyMessage.AlertMsg(getInstance(), getString(R.string.plsSelectCustomer));
            ProcessDlg.closeProgressDialog();
            return;
        }

        // Joins the IDs as getMTDData does, so checked tags 101 and 307 give strEmployee=101,307.
        // The list is non-empty here, so the last character removed is always a comma.
        String empResult = "";
        for (int i = 0; i < empId.size(); i++) {
            empResult += empId.get(i) + ",";
        }
        empResult = empResult.substring(0, empResult.length() - 1);
        values.put("strCountry", Utility.GetUser(getInstance()).GetCountry());
        final String BASE_URL = "https://mobile.salesportal.example/api/getTWSalesDailyReport";
        final String GET_FEEDBACK = BASE_URL + "?strEmployee=" + empResult + "&strETADate=" + strETADate;
        InvokeService.InvokeHttpsGetWebApi(GET_FEEDBACK, RunUI, SalesDailyActivity.this, categoryResult);
    }
    //endregion

    private class SalesTarget {
        /**
         * Row data for a customer's actual against target on a date, kept as display strings.
         */
        String CustomerName;
        String Date;
        String Acutal;
        String Target;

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
     * Binds SalesTarget rows to lv_sales_target, caching the four text views in a ViewHolder
     * stored as the row's tag.
     */
    private class SalesTargetAdapter extends BaseAdapter {

        List<SalesTarget> lstSalesTargets;
        private LayoutInflater inflater;

        public SalesTargetAdapter(List<SalesTarget> salesTargets) {
            this.lstSalesTargets = salesTargets;
            inflater = LayoutInflater.from(getInstance());
        }

        @Override
        public int getCount() {
            return this.lstSalesTargets.size();
        }

        @Override
        public Object getItem(int position) {
            return this.lstSalesTargets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            SalesTarget target = this.lstSalesTargets.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_sales_target, null);
                holder = new ViewHolder();
                holder.tvCustomer = (TextView) convertView.findViewById(R.id.tvCustomer);
                // The date goes into the holder field named tvItemName, which points at the tvDate
                // view; the actual value goes to tvActVsLast.
                holder.tvItemName = (TextView) convertView.findViewById(R.id.tvDate);
                holder.tvActual = (TextView) convertView.findViewById(R.id.tvActVsLast);
                holder.tvTarget = (TextView) convertView.findViewById(R.id.tvTarget);
                convertView.setTag(holder);
            }
            // Read back for both new and recycled rows, so every convertView passed in must have
            // been inflated by this method with its holder attached.
            holder = (ViewHolder) convertView.getTag();
            holder.tvCustomer.setText(target.getCustomerName());
            holder.tvItemName.setText(target.getDate());
            holder.tvActual.setText(target.getAcutal());
            holder.tvTarget.setText(target.getTarget());
            return convertView;
        }

    }

    /**
     * Holds one row's text views so recycled rows skip the view lookups.
     */
    class ViewHolder {
        TextView tvCustomer;
        TextView tvItemName;
        TextView tvActual;
        TextView tvTarget;

    }


}
