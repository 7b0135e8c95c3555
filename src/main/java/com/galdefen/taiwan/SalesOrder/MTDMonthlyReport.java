/*
 * Shows a month-to-date sales report for the signed-in user's employees as an expandable list of
 * items, each opening into per-customer quantities and amounts, with grand totals and the covered
 * date range above it. Startup chains two web calls: getAllEmployee's response goes to
 * EmployeeCallBack, which fills the selectable list with every employee checked and then calls
 * getMTDData, whose response RunUI turns into item models, totals and the header text. A filter
 * panel held in sv is opened from the title-bar icon, and Confirm passes the checked entries to
 * LoadReport, whose response RunUI also handles. Both callbacks read and then remove the shared
 * result stored under the categoryResult key, and RunUI's finally block closes the progress dialog
 * opened before each load.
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
import com.galdefen.entity.MTDMonthlyItemModel;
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

/**
 * The title-bar members mTvTitle, mIvFunction and mIvBack, and getInstance, are not declared here
 * and come from RichBaseActivity.
 */
public class MTDMonthlyReport extends RichBaseActivity {

    Button btnConfirm, btnCancel;
    //-----------
    private TextView noDataTV;
    /**
     * Shows the sum of every item's Total from the last response, formatted with thousand
     * separators by RunUI.
     */
    private TextView totalAllTV;
    /**
     * Shows the sum of every item's TotalAmount, parsed after its commas are stripped.
     */
    private TextView amountAllTV;


    /**
     * Filter panel; its visibility decides whether the back icon closes the panel or finishes the
     * activity.
     */
    ScrollView sv;
    private String strTitle;
    private MyGridView gvMonth;
    private MyGridView gvYear;
    private ListView lvItem;
    private LinearLayout linCustSearch , linDate;

    private TextView tvTotalLAct, tvTotalTarget;

    //---------------
    private String strYear, strMonth;

    private EditText txtCondtion;


    private final int threadCount = 1;
    /**
     * Key under which the service helper stores a response for RunUI and EmployeeCallBack; the
     * literal passed to InvokeHttpsGetWebApi in each request must stay equal to this value, or the
     * callbacks look under a different key than the one written.
     */
    private final String categoryResult = "CategoryReslutl";
    private Lock lck = new ReentrantLock();
    private int taskCount = 0;
    List<String> empArray;
    List<String> lstEmpID;
    List<String> areaArray;
    List<SingleValueWithTag> lstEmp;

    /**
     * Selectable list shown in lvCustomer, rebuilt by EmployeeCallBack from the employee response:
     * row 0 is the All entry with an empty tag, and each later row carries an employee name with
     * that employee's ID as its tag.
     */
    List<SingleValueWithTag> lstCustomer;

    //-------------
    private List<EmployeeModel> employeeModels = new ArrayList<>();
    /**
     * Rebuilt by RunUI on each response and handed to the expandable list adapter.
     */
    private List<MTDMonthlyItemModel> mtdItemModels= new ArrayList<>();

    private ExpandableListView expandableListView;
    private MTDMonthlyExpandableListAdapter adapter;
    private String fromDate,toDate;
    /**
     * Running sums accumulated by RunUI across the items of one response.
     */
    private double total,amount;



    ListView lvSubordinate, lvArea;
    private ListView lvCustomer;
    private RichUser usr;
    LinearLayout linFilter;

    //
    TextView tvReportTitle,tvSubordinate,tvCustomers,tvArea,tvDate;

    /**
     * Search results for txtCondtion; it holds the same SingleValueWithTag objects as lstCustomer,
     * not copies, so setChekced on a filtered entry changes the entry that LoadReport later reads.
     */
    List<SingleValueWithTag> lstCustomerQuery;

    List<SingleValueWithTag> lstArea;

    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taiwan_mtd_report);
        setContentView(R.layout.activity_taiwan_mtd_report);

        initTitleBar("Report");

        initIvFunction();
        mIvFunction.setImageResource(R.drawable.detail_list);
        // Gives the function icon 6dp of padding on every side, converted to pixels for the screen
        // density.
        mIvFunction.setPadding(ViewUtils.dpToPx(getInstance(), 6.0F), ViewUtils.dpToPx(getInstance(), 6.0F), ViewUtils.dpToPx(getInstance(), 6.0F), ViewUtils.dpToPx(getInstance(), 6.0F));


        strTitle = getIntent().getStringExtra("Title");
        noDataTV = (TextView) findViewById(R.id.noDataTV);

        totalAllTV = (TextView) findViewById(R.id.totalAllTV);

        amountAllTV = (TextView) findViewById(R.id.amountAllTV);

        tvReportTitle = (TextView) findViewById(R.id.tvReportTitle);
        // Defaults to the current year and month; the month is unpadded, for example "3" for
        // March, which is the same form the month grid produces.
        strYear = DateUtils.GetCurrentYear() + "";
        strMonth = DateUtils.GetCurrentMonth() + "";


        if (strTitle != null) {
            mTvTitle.setText(strTitle);
            // The year-month header stays until RunUI replaces it with the date range from the
            // server.
            tvReportTitle.setText(strYear + "-" + strMonth);
        }


        expandableListView = findViewById(R.id.exlist);
        usr = Utility.GetUser(this);

        // The dialog stays open across both startup calls and is closed in RunUI's finally block,
        // or by EmployeeCallBack when the employee call fails.
        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));

        // Starts the employee request; its callback then chains the first report load.
        getAllEmployee();

        gvMonth = (MyGridView) findViewById(R.id.gvMonth);
        gvMonth.setNumColumns(3);
        // Month names must stay in calendar order, because the click handler derives the month
        // number from the grid position.
        List<String> lstMonth = new ArrayList<>();

        lstMonth.add("Jan");


        lstMonth.add("Feb");

        lstMonth.add("Mar");

        lstMonth.add("Apr");

        lstMonth.add("May");

        lstMonth.add("Jun");

        lstMonth.add("Jul");

        lstMonth.add("Aug");

        lstMonth.add("Sep");

        lstMonth.add("Oct");

        lstMonth.add("Nov");

        lstMonth.add("Dec");


        myAdapter mAdapter = new myAdapter(lstMonth, this);

        gvMonth.setAdapter(mAdapter);


        // year
        gvYear = (MyGridView) findViewById(R.id.gvYear);
        gvYear.setNumColumns(4);
        List<String> lstYear = new ArrayList<>();
        int intCurrentYear = DateUtils.GetCurrentYear();
        // Only the previous year and the current year can be chosen.
        lstYear.add(String.valueOf(intCurrentYear - 1));
        lstYear.add(String.valueOf(intCurrentYear));
        myAdapter myAdapter = new myAdapter(lstYear, this);

        gvYear.setAdapter(myAdapter);


        gvYear.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TextView tv = (TextView) view.findViewById(R.id.tvMonth);


                // The reset loop covers the grid's child views, which are the visible cells, and
                // runs before the tapped cell is highlighted yellow.
                int childCount = gvYear.getChildCount();
                for (int i = 0; i < childCount; i++){
                    // reset every visible year to the default color
                    View yearSelected = gvYear.getChildAt(i);
                    TextView tvYearSelected  = (TextView) yearSelected.findViewById(R.id.tvMonth);
                    tvYearSelected.setTextColor(Color.WHITE);
                }
                tv.setTextColor(Color.YELLOW);
                // The year is read from the cell text rather than from the position.
                strYear = tv.getText().toString();


            }
        });

        gvMonth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TextView tv = (TextView) view.findViewById(R.id.tvMonth);

                int childCount = gvMonth.getChildCount();
                for (int i = 0; i < childCount; i++){
                    // reset every visible month to the default color
                    View monthSelected = gvMonth.getChildAt(i);
                    TextView tvMonthSelected  = (TextView) monthSelected.findViewById(R.id.tvMonth);
                    tvMonthSelected.setTextColor(Color.WHITE);
                }
                tv.setTextColor(Color.YELLOW);
                // Position is zero-based, so tapping Jan at position 0 stores "1" and Dec at
                // position 11 stores "12".
                strMonth = String.valueOf(position+1);


            }
        });

        lvSubordinate = (ListView) findViewById(R.id.lvSubordinate);
        lvCustomer = (ListView) findViewById(R.id.lvCustomer);
        lvItem = (ListView) findViewById(R.id.lvItem);
        // One shared handler gives all three checkbox lists the same All-row behavior.
        lvSubordinate.setOnItemClickListener(lClick);
        lvCustomer.setOnItemClickListener(lClick);
        lvItem.setOnItemClickListener(lClick);
        linDate = (LinearLayout) findViewById(R.id.linDate);
        linCustSearch = (LinearLayout) findViewById(R.id.linCustSearch);
        tvTotalLAct = (TextView) findViewById(R.id.tvTotalLAct);
        tvTotalTarget = (TextView) findViewById(R.id.tvTotalTarget);
        txtCondtion = (EditText) findViewById(R.id.txtCondtion);
        txtCondtion.setHint(getResources().getString(R.string.plsInput));
        txtCondtion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text filters by substring, ignoring case by upper-casing both sides
                // with the default locale; typing "or" keeps a value such as "Northern".
                if (txtCondtion.getText().length() > 0) {
                    if (lstCustomerQuery == null)
                        lstCustomerQuery = new ArrayList<>();
                    // The list is cleared rather than kept, so each keystroke rebuilds the result
                    // from the full list.
                    lstCustomerQuery.clear();
                    String strCondition = txtCondtion.getText().toString();

                    for (SingleValueWithTag svt : lstCustomer) {
                        if (svt.getValue().toUpperCase(Locale.getDefault())
                                .contains(strCondition.toUpperCase(Locale.getDefault())))
                            lstCustomerQuery.add(svt);
                    }
                    // A new adapter is built for every keystroke.
                    SingleValueWithCheckBoxAdapter svc = new SingleValueWithCheckBoxAdapter(lstCustomerQuery, MTDMonthlyReport.this.getInstance(), MTDMonthlyReport.this.getInstance());
                    svc.notifyDataSetChanged();
                    lvCustomer.setAdapter(svc);
                } else {
                    // Empty text shows the full list again.
                    if (lstCustomer == null)
                        lstCustomer = new ArrayList<>();

                    SingleValueWithCheckBoxAdapter svc = new SingleValueWithCheckBoxAdapter(lstCustomer, MTDMonthlyReport.this.getInstance(), MTDMonthlyReport.this.getInstance());
                    lvCustomer.setAdapter(svc);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvCustomers = (TextView) findViewById(R.id.tvCustomers);
        // Customers starts as the highlighted tab, and the date tab is hidden.
        tvCustomers.setBackgroundColor(Color.rgb(251, 160, 11));
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvDate.setVisibility(View.GONE);

        tvCustomers.setOnClickListener(tvClick);
        sv = (ScrollView) findViewById(R.id.sv);

        // The icon only opens the filter panel; loading waits for Confirm.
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

                    // LoadReport closes this dialog itself when nothing is selected; otherwise
                    // RunUI closes it.
                    ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));

                    LoadReport();

                    sv.setVisibility(View.GONE);

                } else {
                    MyMessage.AlertMsg(getInstance(), getString(R.string.Pls_select_date));
                }
            }
        });
        // Cancel hides the panel and leaves every selection as it is.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sv.setVisibility(View.GONE);
            }
        });


        ProcessDlg.showProgressDialog(MTDMonthlyReport.this.getInstance(), MTDMonthlyReport.this.getString(R.string.Init));


        Utility.GetUser(MTDMonthlyReport.this.getInstance());

    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart, so the back handler is attached again on every start.
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // close the filter panel first, otherwise leave the screen
                if (sv.getVisibility() == View.VISIBLE) {
                    sv.setVisibility(View.GONE);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Requests one report covering every employee from the last employee response, joined by
     * commas; IDs 7 and 9 give "7,9", and an empty list gives an empty parameter.
     */
    private void getMTDData(){
        String strAllEmp = "";
        for (int i = 0; i < employeeModels.size(); i++){
            strAllEmp =  strAllEmp + employeeModels.get(i).getID() +",";
        }
        //remove last comma
        if (strAllEmp.length() > 0)
        strAllEmp = strAllEmp.substring(0,strAllEmp.length() - 1 );

        // The response is handled by RunUI under the shared key.
        if (usr.GetUserName() != null)
        InvokeService.InvokeHttpsGetWebApi("https://mobile.salesportal.example/api/getTWSalesWeeklyReportController?strEmployee="+ strAllEmp, RunUI, this, "CategoryReslutl");
    }

    /**
     * Requests the employees linked to the signed-in account; EmployeeCallBack handles the
     * response.
     */
    private void getAllEmployee() {
        ProcessDlg.showProgressDialog(this, getString(R.string.Init));
        // Backslashes in the account number are written as %5C so they survive in the query
        // string.
        if (usr.GetUserName() != null)
        InvokeService.InvokeHttpsGetWebApi("https://mobile.salesportal.example/API/getEmployee?strADAccount=" + usr.GetAccountNo().replace("\\","%5C"), EmployeeCallBack, this, "CategoryReslutl");
    }


    /**
     * Shared item handler for the checkbox lists: it toggles the tapped row's box, then keeps the
     * All row (position 0 with an empty tag) consistent with the other rows in both directions.
     */
    AdapterView.OnItemClickListener lClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CheckBox cb = (CheckBox) view.findViewById(R.id.chk);
            cb.setChecked(!cb.isChecked());
            //check all
            if (position == 0 && "".equals(((SingleValueWithTag) parent.getItemAtPosition(0)).getTag())) {

                // Checking or unchecking All copies that state to every entry; getChildAt returns
                // null once i passes the visible rows, and those entries get the state through
                // their models instead.
                for (int i = 0; i < parent.getCount(); i++) {
                    View v = ((ListView) view.getParent()).getChildAt(i);
                    if (v == null) {
                        //code to handle view disappears
                        SingleValueWithTag svt = (SingleValueWithTag) parent.getItemAtPosition(i);   //getItemAtPosition uses listview's index
                        svt.setChekced(cb.isChecked());
                    } else {
                        //check to see if the selected item is Checkbox
                        CheckBox chkBox = (CheckBox) v.findViewById(R.id.chk);
                        if (chkBox != null) {
                            chkBox.setChecked(cb.isChecked());
                        }
                    }
                }


            } else {
                // check others
                if (cb.isChecked()) {
                    //check state of others
                    boolean allChecked = true;
                    // Starts at 1 to skip the All row and reads checked state from the models;
                    // with three employees all checked, All becomes checked as well.
                    for (int i = 1; i < parent.getCount(); i++) {
                        SingleValueWithTag svt = (SingleValueWithTag) parent.getItemAtPosition(i);   //getItemAtPosition uses listview's index
                        if (!svt.getChekced()) {
                            allChecked = false;
                            break;
                        }
                    }
                    //update [all]
                    if (allChecked) {
                        //check position of all
                        View vAll = ((ListView) view.getParent()).getChildAt(0);
                        TextView tvAll = (TextView) vAll.findViewById(R.id.tvTitle);
                        // Child 0 is the All row only while the list is scrolled to the top, and
                        // the title test against R.string.All tells the two cases apart.
                        // Otherwise the All row is off screen and its model is updated directly.
                        if (tvAll.getText().toString().equalsIgnoreCase(getString(R.string.All))) {
                            CheckBox chkBoxAll = (CheckBox) vAll.findViewById(R.id.chk);
                            chkBoxAll.setChecked(true);
                        } else {
                            SingleValueWithTag svt = (SingleValueWithTag) parent.getItemAtPosition(0);   //getItemAtPosition uses listview's index
                            if (getString(R.string.All).equalsIgnoreCase(svt.getValue()))
                                svt.setChekced(true);
                        }

                    }
                } else {

                    // Unchecking any normal row always clears All.
                    View vAll = ((ListView) view.getParent()).getChildAt(0);
                    TextView tvAll = (TextView) vAll.findViewById(R.id.tvTitle);
                    if (tvAll.getText().toString().equalsIgnoreCase(getString(R.string.All))) {
                        CheckBox chkBoxAll = (CheckBox) vAll.findViewById(R.id.chk);
                        chkBoxAll.setChecked(false);
                    } else {
                        SingleValueWithTag svt = (SingleValueWithTag) parent.getItemAtPosition(0);   //getItemAtPosition uses listview's index
                        if (getString(R.string.All).equalsIgnoreCase(svt.getValue()))
                            svt.setChekced(false);
                    }
                }
            }


        }
    };


    /**
     * Tab handler: SwitchView resets the tab colors, hides every panel and highlights the tapped
     * tab, and then the matching panel is shown. In onCreate only tvCustomers gets this listener.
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
     * Must run before the caller shows a panel, because it hides all of them.
     */
    private void SwitchView(int ResID) {

         tvDate.setBackgroundColor(Color.rgb(234, 240, 249));
         tvCustomers.setBackgroundColor(Color.rgb(234, 240, 249));




        HideListView();
        HighLightTextView(ResID);

    }

    /**
     * ResID must belong to a TextView in this layout.
     */
    private void HighLightTextView(int ResID) {
        TextView tv = (TextView) findViewById(ResID);
        tv.setBackgroundColor(Color.rgb(251, 160, 11));
    }

    private void HideListView() {
        lvSubordinate.setVisibility(View.GONE);
        lvCustomer.setVisibility(View.GONE);
        lvItem.setVisibility(View.GONE);
        linDate.setVisibility(View.GONE);
        linCustSearch.setVisibility(View.GONE);


    }


    /**
     * Sends a report request for the checked entries of lstCustomer, comma-joined into the
     * strEmployee parameter; the All row is left out because its tag is empty.
     */
    private void LoadReport() {
        //check selected item

        Hashtable pair = new Hashtable();

        List<String> lstCustomerID = new ArrayList<>();
        if (lstCustomer != null) {
            for (SingleValueWithTag svt : lstCustomer) {
                // The & is evaluated first, so a null tag makes the left side false and && skips
                // the length check; checked tags "7" and "9" yield "7,9".
                if (svt.getChekced() & svt.getTag() != null && svt.getTag().length() > 0)
                    lstCustomerID.add(svt.getTag());
            }
        }

        // With nothing selected, it alerts the user and closes the dialog that Confirm opened, and
        // no request is sent.
        if (lstCustomerID.size() <= 0) {
            MyMessage.AlertMsg(getInstance(), getString(R.string.plsSelectCustomer));
            ProcessDlg.closeProgressDialog();
            return;
        }


        String strCustomerID = "";
        for (int i = 0; i < lstCustomerID.size(); i++) {
            strCustomerID = strCustomerID + lstCustomerID.get(i) + ",";
        }
        // The list is non-empty here, so there is always a trailing comma to drop.
        strCustomerID = strCustomerID.substring(0, strCustomerID.length() - 1);


        pair.put("strCountry", Utility.GetUser(getInstance()).GetCountry());


        // The response is parsed by RunUI.
        InvokeService.InvokeHttpsGetWebApi("https://mobile.salesportal.example/api/getTWSalesWeeklyReportController?strEmployee="+ strCustomerID, RunUI, this, "CategoryReslutl");
    }



    /**
     * Grid adapter used for both the month grid and the year grid; each cell shows one string in
     * tvMonth.
     */
    class myAdapter extends BaseAdapter {
        List<String> lstMonth;
        boolean isShowImage = true;
        private LayoutInflater inflater;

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
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates only when no recycled view is given; reused cells just get new text.
                convertView = inflater.inflate(R.layout.lv_vn_month, null);
            }
            String month = lstMonth.get(position);
            TextView tvMonth = (TextView) convertView.findViewById(R.id.tvMonth);
            tvMonth.setText(month);

            return convertView;
        }
    }
    /**
     * Holds the text views of one SalesTargetAdapter row and is stored as that row view's tag.
     */
    class ViewHolder {
        TextView tvItemName;
        TextView tvTarget;
        TextView tvActual;
        TextView tvCustomer;
    }



    /**
     * Builds the area lists from the response stored under "SalesArea": an All entry with an empty
     * tag first, then one entry per Area value, tagged with the area itself.
     */
    private Runnable RunSalesArea = new Runnable() {
        @Override
        public void run() {
            try {

                String ReturnValue = Utility.GetThreadValue("SalesArea");


                // An exception text is shown in a dialog; the finally block still removes the
                // stored value.
                if (Utility.IsException(ReturnValue)) {
                    MyMessage.AlertDialogMsg(getInstance(), ReturnValue);
                    return;
                }


                if (!Utility.IsServiceMsgEmpty(ReturnValue)) {


                    JSONArray jsonArray = new JSONArray(ReturnValue);

                    int length = jsonArray.length();

                    // An empty array leaves the previous lists untouched.
                    if (length > 0) {
                        areaArray = new ArrayList<>();
                       lstArea = new ArrayList<>();

                        areaArray.add(getString(R.string.All));
                        lstArea.add(new SingleValueWithTag(getString(R.string.All), ""));
                        for (int i = 0; i < length; i++) {
                            JSONObject k = jsonArray.getJSONObject(i);

                            areaArray.add(k.getString("Area"));
                            lstArea.add(new SingleValueWithTag(k.getString("Area"), k.getString("Area")));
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
     * Builds the employee lists from the response under "Employee", each list headed by an All
     * entry; lstEmpID holds URI-encoded IDs, while lstEmp keeps the raw ID as its tag.
     */
    private Runnable RunEmployee = new Runnable() {
        @Override
        public void run() {
            try {
                String ReturnValue = Utility.GetThreadValue("Employee");

                if (Utility.IsException(ReturnValue)) {
                    MyMessage.AlertDialogMsg(getInstance(), ReturnValue);
                    return;
                }

                if (!Utility.IsServiceMsgEmpty(ReturnValue)) {


                    JSONArray jsonArray = new JSONArray(ReturnValue);

                    int length = jsonArray.length();

                    // An empty array leaves the previous lists untouched.
                    if (length > 0) {


                        empArray = new ArrayList<>();
                        empArray.add(getString(R.string.All));
                        lstEmpID = new ArrayList<>();
                        lstEmpID.add(getString(R.string.All));
                        lstEmp = new ArrayList<>();
                        lstEmp.add(new SingleValueWithTag(getString(R.string.All), ""));
                        for (int i = 0; i < length; i++) {
                            JSONObject k = jsonArray.getJSONObject(i);
                            empArray.add(k.getString("Name"));
                            lstEmpID.add(Uri.encode(k.getString("ID")));
                            lstEmp.add(new SingleValueWithTag(k.getString("Name"), k.getString("ID")));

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
     * Parses the report response into item models with nested customer rows, sums the totals,
     * rebinds the expandable list and sets the header and the no-data view.
     */
    private Runnable RunUI = new Runnable() {
        @Override
        public void run() {
            String ReturnValue = Utility.GetThreadValue(categoryResult);

            try {

                if (!Utility.IsException(ReturnValue)) {

                    JSONArray jsonArray = new JSONArray(ReturnValue);

                    int length = jsonArray.length();
                    // drop the previous result before rebuilding it
                    if(mtdItemModels.size() > 0 ) {
                        mtdItemModels.clear();
                        total = 0;
                        amount = 0;
                    }


                    for (int i = 0; i < length; i++) {

                        JSONObject item = (JSONObject) jsonArray.get(i);
                        String itemName = item.getString("ItemName");
                        String itemID = item.getString("ItemID");
                        String strTotal = item.getString("Total");
                        // Total is parsed as it is, while TotalAmount below has its commas removed
                        // first, so "1,234.5" adds 1234.5 to amount.
                        total = total + Double.parseDouble(strTotal);
                        String strTotalAmount = item.getString("TotalAmount");
                        // The date range comes from the first item only.
                        if (i == 0){
                            fromDate = item.getString("fromdate");
                            toDate = item.getString("todate");
                        }
                        JSONArray customers = item.getJSONArray("Customers");
                        List<ItemModel> itemModels = new ArrayList<>();

                        // Each item's Customers array becomes its child rows of name, code,
                        // quantity and amount.
                        for (int j = 0; j < customers.length(); j++){
                            JSONObject customer = (JSONObject) customers.get(j);
                            String customerName = customer.getString("CustomerName");
                            String customerID = customer.getString("CustomerCode");
                            String customerQty = customer.getString("Qty");
                            String customerAmount = customer.getString("Amount");
                            ItemModel itemModel = new ItemModel(customerName,customerID,customerQty,customerAmount);
                            itemModels.add(itemModel);
                        }

                        MTDMonthlyItemModel mtdItemModel = new MTDMonthlyItemModel(itemName,itemID,strTotal,strTotalAmount,itemModels);



                        mtdItemModels.add(mtdItemModel);

                        amount += Double.parseDouble(strTotalAmount.replace(",",""));


                    }

                    // A new adapter is set on each load instead of refreshing the old one.
                    adapter = new MTDMonthlyExpandableListAdapter(mtdItemModels,MTDMonthlyReport.this);
                    expandableListView.setAdapter(adapter);
                    tvReportTitle.setText(fromDate + " ~ " + toDate);

                    // Fully qualified because the imported Utility is com.galdefen.Common.Utility,
                    // while the formatter lives in com.Utils.Utility.
                    totalAllTV.setText(com.Utils.Utility.addThousandSymbolFromDouble(total));
                    amountAllTV.setText(com.Utils.Utility.addThousandSymbolFromDouble(amount));

                    // An empty array shows the no-data text and hides the list.
                    if (length > 0){
                        noDataTV.setVisibility(View.GONE);
                        expandableListView.setVisibility(View.VISIBLE);

                    }else{
                        noDataTV.setVisibility(View.VISIBLE);
                        expandableListView.setVisibility(View.GONE);
                    }

                } else {
                    MyMessage.AlertDialogMsg(MTDMonthlyReport.this, ReturnValue);
                }
            } catch (JSONException e) {
                MyMessage.AlertDialogMsg(MTDMonthlyReport.this, e.getMessage());

            } finally {
                // Runs after success, a service error or any thrown exception, so the dialog close
                // call and the removal of the stored response always happen.
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue(categoryResult);
            }
        }
    };




    /**
     * Turns the employee response into employeeModels and the checkbox list, then chains the first
     * report request; on success the dialog stays open for RunUI to close.
     */
    private Runnable EmployeeCallBack = new Runnable() {
        @Override
        public void run() {
            String ReturnValue = Utility.GetThreadValue(categoryResult);

            try {

                if (!Utility.IsException(ReturnValue)) {

                    JSONArray jsonArray = new JSONArray(ReturnValue);

                    int length = jsonArray.length();
                    // Old employees are dropped so that a repeated response does not duplicate
                    // entries.
                    if (employeeModels.size() > 0 ) {
                        employeeModels.clear();
                    }

                    lstCustomer = new ArrayList<>();
                    //all
                    SingleValueWithTag svtall = new SingleValueWithTag(getString(R.string.All), "");
                    svtall.setChekced(true);
                    lstCustomer.add(svtall);

                    for (int i = 0; i < length; i++) {

                        JSONObject item = (JSONObject) jsonArray.get(i);
                        String Name = item.getString("Name");
                        String SSO = item.getString("ADAccount");
                        String ID = item.getString("ID");
                        EmployeeModel employeeModel = new EmployeeModel(Name,SSO,ID);
                        employeeModels.add(employeeModel);
                        SingleValueWithTag svt = new SingleValueWithTag(item.getString("Name"), item.getString("ID"));
                        svt.setChekced(true);
                        lstCustomer.add(svt);


                    }

                    lvCustomer.setAdapter(new SingleValueWithCheckBoxAdapter(lstCustomer, getInstance(), getInstance()));
                    // Must come after employeeModels is filled, because getMTDData builds its ID
                    // list from it.
                    getMTDData();
                } else {
                    // Failure paths close the dialog here, because no report request follows them.
                    ProcessDlg.closeProgressDialog();
                    MyMessage.AlertDialogMsg(MTDMonthlyReport.this, ReturnValue);
                }
            } catch (JSONException e) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(MTDMonthlyReport.this, e.getMessage());

            } finally {
                Utility.RemoveThreadValue(categoryResult);
            }
        }
    };





    /**
     * Binds SalesTarget rows to lv_sales_target, caching the row's text views in a ViewHolder so
     * recycled rows skip the lookups.
     */
    private class SalesTargetAdapter extends BaseAdapter {
        List<SalesTarget> lstSalesTargets;
        private LayoutInflater inflater;

        public SalesTargetAdapter(List<SalesTarget> lstSalesTargets) {
            this.lstSalesTargets = lstSalesTargets;
            this.inflater = LayoutInflater.from(MTDMonthlyReport.this.getInstance());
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
        public View getView(int position, View convertView, ViewGroup parent) {
            SalesTarget target = lstSalesTargets.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_sales_target, null);
                ViewHolder holder = new ViewHolder();
                holder.tvCustomer = (TextView) convertView.findViewById(R.id.tvCustomer);
                // tvItemName is bound to the tvDate view and shows the target's date.
                holder.tvItemName = (TextView) convertView.findViewById(R.id.tvDate);
                holder.tvActual = (TextView) convertView.findViewById(R.id.tvActVsLast);
                holder.tvTarget = (TextView) convertView.findViewById(R.id.tvTarget);
                convertView.setTag(holder);
            }
            ViewHolder vh = (ViewHolder) convertView.getTag();
            vh.tvCustomer.setText(target.getCustomerName());
            vh.tvItemName.setText(target.getDate());
            vh.tvActual.setText(target.getAcutal());
            vh.tvTarget.setText(target.getTarget());
            return convertView;
        }
    }

    /**
     * Row data of customer name, date, actual and target, all kept as strings.
     */
    private class SalesTarget {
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
}
