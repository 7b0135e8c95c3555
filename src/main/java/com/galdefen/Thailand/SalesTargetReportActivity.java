/*
 * Shows a per-customer report of actual sales against target for a date range, filtered by
 * employee, area and customer. On creation it fills default dates, shows a progress dialog and
 * sends three lookup GET requests. Each lookup callback builds its checkable list and raises
 * taskCount under lck, and the callback that brings the count to threadCount closes the dialog and
 * calls LoadReport. LoadReport turns the checked filters and the dd-MM-yyyy dates into a POST, and
 * RunUI parses the reply into rows and totals. A filter panel with tabs, a customer search box and
 * date pickers lets the user change the selection and run LoadReport again through the confirm
 * button.
 */
package com.galdefen.Thailand;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import android.widget.TableRow;
import android.widget.TextView;

import com.Adapter.SingleValueWithCheckBoxAdapter;
import com.Utils.DateUtils;
import com.Utils.RichBaseActivity;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.RichUser;
import com.galdefen.entity.SingleValueWithTag;
import com.galdefen.home.MyDatePickerActivity;
import com.galdefen.suzhou.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the filter lists, the lookup counter and the report totals that the network callbacks, the
 * filter panel and LoadReport share.
 */
public class SalesTargetReportActivity extends RichBaseActivity {
    /**
     * lv shows the report rows; the other three are the checkable filter lists for employees,
     * areas and customers.
     */
    ListView lv, lvSubordinate, lvArea, lvCustomer;

    SalesTargetAdapter adapter;


    EditText txtCondtion;
    ScrollView sv;
    TextView tvTotalTarget, tvTotalActual,
            tvTotalTargetPercent, tvTotalActPercent, tvDateEndLabel, tvDateStartLabel;
    /**
     * Each list starts with an All entry whose tag is empty, followed by entries whose tag is the
     * value sent to the report service; a list stays null until its lookup returns rows.
     */
    List<SingleValueWithTag> lstEmp, lstArea, lstCustomer;
    List<SingleValueWithTag> lstItem;
    /**
     * Holds the customer entries that match the search text; they are the same objects as in
     * lstCustomer, so check flags set while the list is filtered are the ones LoadReport reads.
     */
    List<SingleValueWithTag> lstCustomerQuery;
    /**
     * Running sums of actual, target and last-period quantity; RunUI adds each row to them and
     * LoadReport zeroes them before each request, so a reload does not double the totals.
     */
    float fTotalActual = 0, fTotalTarget = 0, fTotalActLast = 0;

    LinearLayout linDate, linCustSearch;
    TextView tvDateStart, tvDateEnd;
    TextView tvMyTeam, tvArea, tvCustomers, tvDate;
    TableRow tbDateStart, tbDateEnd;
    Button btnCancel, btnConfirm;
    /**
     * URI-encoded employee IDs in the same order as empArray, with the All label at index 0.
     */
    List<String> lstEmpID;
    // number of lookup requests that must finish before the report is loaded
    private final int threadCount = 3;
    /**
     * Serializes the three lookup callbacks' updates of taskCount and their check that starts the
     * report.
     */
    private Lock lck = new ReentrantLock();

    /**
     * Count of finished lookup callbacks; the callback that raises it to threadCount triggers the
     * first report load.
     */
    int taskCount = 0;

    /**
     * Display format of the date fields; LoadReport and the confirm check parse with this pattern,
     * so picker results are reformatted to it.
     */
    DateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

    /**
     * Callback for the area lookup: on a non-empty JSON array it rebuilds areaArray and lstArea
     * with every entry checked, using the area name as both label and tag, and binds lvArea.
     */
    private Runnable RunSalesArea = new Runnable() {

        @Override
        public void run() {
            try {
                lck.lock();
                // Counted on every run, even a failed or empty one, so the report is still
                // attempted once all three lookups have answered.
                taskCount++;
                String strSalesArea = Utility.GetThreadValue("SalesArea");
                // An error text from the service is shown as an alert; an empty reply leaves
                // lstArea null, which later makes LoadReport return without a request.
                if (Utility.IsException(strSalesArea)) {
                    MyMessage.AlertMsg(getApplicationContext(), strSalesArea);
                } else if (Utility.IsServiceMsgEmpty(strSalesArea) == false) {
                    JSONArray jqty = new JSONArray(strSalesArea);
                    int len = jqty.length();
                    if (len > 0) {
                        areaArray = new ArrayList<String>();
                        lstArea = new ArrayList<SingleValueWithTag>();
                        areaArray.add(getString(R.string.All));
                        // The All row has an empty tag; unlike the customer and employee lists,
                        // LoadReport sends area tags even when they are empty.
                        SingleValueWithTag sv = new SingleValueWithTag(getString(R.string.All), "");
                        sv.setChekced(true);
                        lstArea.add(sv);

                        for (int i = 0; i < len; i++) {
                            JSONObject job = jqty.getJSONObject(i);
                            areaArray.add(job.getString("Area"));

                            SingleValueWithTag sv2 = new SingleValueWithTag(job.getString("Area"), job.getString("Area"));
                            sv2.setChekced(true);
                            lstArea.add(sv2);
                        }

                        SingleValueWithCheckBoxAdapter lvAdapter = new SingleValueWithCheckBoxAdapter(lstArea,
                                getInstance(), getInstance());
                        lvArea.setAdapter(lvAdapter);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Removes the stored reply under this key whether parsing succeeded or not.
                Utility.RemoveThreadValue("SalesArea");
                // Only the last of the three callbacks to finish passes this test: if area, then
                // customer, then employee finish, the employee callback sees 3 and starts the
                // report.
                if (taskCount >= threadCount) {
                    ProcessDlg.closeProgressDialog();
                    LoadReport();
                }
                lck.unlock();
            }
        }

    };
    List<String> areaArray;

    /**
     * Callback for the employee lookup: builds the names (empArray), encoded IDs (lstEmpID) and
     * checkable entries (lstEmp, tagged with the ID), each headed by All, then binds
     * lvSubordinate.
     */
    private Runnable RunEmployee = new Runnable() {

        @Override
        public void run() {
            lck.lock();
            // As in the area callback, every run counts, even one that fails or returns nothing.
            taskCount++;
            try {
                String strEmployee = Utility.GetThreadValue("Employee");
                if (Utility.IsException(strEmployee)) {
                    MyMessage.AlertMsg(getApplicationContext(), strEmployee);
                } else if (Utility.IsServiceMsgEmpty(strEmployee) == false) {

                    JSONArray jqty = new JSONArray(strEmployee);
                    int len = jqty.length();
                    if (len > 0) {
                        empArray = new ArrayList<String>();
                        empArray.add(getString(R.string.All));
                        lstEmpID = new ArrayList<String>();
                        lstEmpID.add(getString(R.string.All));
                        lstEmp = new ArrayList<SingleValueWithTag>();
                        SingleValueWithTag svAll = new SingleValueWithTag(getString(R.string.All), "");
                        svAll.setChekced(true);
                        lstEmp.add(svAll);
                        for (int i = 0; i < len; i++) {
                            JSONObject job = jqty.getJSONObject(i);
                            empArray.add(job.getString("Name"));
                            lstEmpID.add(Uri.encode(job.getString("ID")));
                            SingleValueWithTag svEmp = new SingleValueWithTag(job.getString("Name"), job.getString("ID"));
                            svEmp.setChekced(true);
                            lstEmp.add(svEmp);
                        }

                    }

                    SingleValueWithCheckBoxAdapter lvAdapter = new SingleValueWithCheckBoxAdapter(lstEmp,
                            getInstance(), getInstance());
                    lvSubordinate.setAdapter(lvAdapter);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Employee");
                if (taskCount >= threadCount) {
                    ProcessDlg.closeProgressDialog();
                    LoadReport();
                }
                lck.unlock();
            }
        }
    };
    List<String> empArray;
    /**
     * Callback for the customer lookup: each entry is labelled with the name followed by the
     * account in brackets and tagged with the account, which LoadReport sends as customer codes.
     */
    private Runnable RunCustomer = new Runnable() {

        @Override
        public void run() {
            lck.lock();
            taskCount++;
            try {
                String strCustomer = Utility.GetThreadValue("Customer");
                if (Utility.IsException(strCustomer)) {
                    MyMessage.AlertMsg(getApplicationContext(), strCustomer);
                } else if (Utility.IsServiceMsgEmpty(strCustomer) == false) {

                    JSONArray jqty = new JSONArray(strCustomer);
                    int len = jqty.length();
                    if (len > 0) {
                        lstCustomer = new ArrayList<SingleValueWithTag>();
                        SingleValueWithTag svAll = new SingleValueWithTag(getString(R.string.All), "");
                        svAll.setChekced(true);
                        lstCustomer.add(svAll);
                        for (int i = 0; i < len; i++) {
                            JSONObject job = jqty.getJSONObject(i);
                            // A customer named X with account 001 shows as X(001) and is tagged
                            // 001; the search box matches against this combined label.
                            SingleValueWithTag svCust = new SingleValueWithTag(job.getString("custname") + "(" + job.getString("custaccount") + ")", job.getString("custaccount"));
                            svCust.setChekced(true);
                            lstCustomer.add(svCust);
                        }

                        SingleValueWithCheckBoxAdapter lvAdapter = new SingleValueWithCheckBoxAdapter(lstCustomer,
                                getInstance(), getInstance());
                        lvCustomer.setAdapter(lvAdapter);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Customer");
                if (taskCount >= threadCount) {
                    ProcessDlg.closeProgressDialog();
                    LoadReport();
                }
                lck.unlock();
            }
        }
    };

    /**
     * Callback for the report POST: parses each row into a SalesTarget, adds its quantities to the
     * totals, binds the list and shows the totals with their percentage changes.
     */
    private Runnable RunUI = new Runnable() {

        @Override
        public void run() {
            String strList = Utility.GetThreadValue("ItemList");

            try {
                if (Utility.IsException(strList)) {
                    ProcessDlg.closeProgressDialog();
                    MyMessage.AlertMsg(getInstance(), strList);
                } else if (Utility.IsServiceMsgEmpty(strList) == false) {
                    JSONArray js = new JSONArray(strList);
                    int len = js.length();

                    JSONObject jeach = null;
                    String strCustomer, strAccount, strActual, strVsSales, strTarget, strDiff;
                    // One decimal place, no grouping, at least one integer digit: 1234.56 prints
                    // as 1234.6.
                    DecimalFormat df1 = new DecimalFormat("###0.0");

                    List<SalesTarget> lstSalesTargets = new ArrayList<SalesTarget>();
                    for (int i = 0; i < len; i++) {
                        jeach = (JSONObject) js.get(i);

                        strCustomer = jeach.getString("Customer");
                        strAccount = jeach.getString("CUSTACCOUNT");
                        strActual = jeach.getString("actqty");
                        // Quantities arrive as strings; a non-numeric value throws into the catch,
                        // which alerts the message without rebinding the list, while amounts
                        // already added stay in the totals until the next LoadReport.
                        fTotalActual += Float.parseFloat(strActual);
                        strVsSales = jeach.getString("vssales");
                        strTarget = jeach.getString("target");
                        fTotalTarget += Float.parseFloat(strTarget);
                        fTotalActLast += Float.parseFloat(jeach.getString("lactqty"));
                        // Actual minus target as text, e.g. actual 120 and target 100 give 20.0;
                        // it goes into the row's TargetVsLast slot, while vssales goes into
                        // ActualVsLast.
                        strDiff = String.valueOf(Float.parseFloat(strActual) - Float.parseFloat(strTarget));

                        SalesTarget c = new SalesTarget(strCustomer + "(" + strAccount + ")",
                                strActual, strVsSales, strTarget, strDiff);
                        lstSalesTargets.add(c);
                    }

                    adapter = new SalesTargetAdapter(lstSalesTargets);
                    lv.setAdapter(adapter);

                    tvTotalTarget.setText(df1.format(fTotalTarget));
                    tvTotalActual.setText(df1.format(fTotalActual));
                    // Signed percentage change against last period's actual; both branches compute
                    // the same value, e.g. actual 90 against last 120 gives -25.0. A last total
                    // that is not positive shows 0.0, so there is no division by zero.
                    if (fTotalActLast > 0) {
                        if (fTotalActual < fTotalActLast) {
                            tvTotalActPercent.setText(df1.format((fTotalActual - fTotalActLast) * 100 / fTotalActLast));
                        } else {
                            tvTotalActPercent.setText(df1.format((fTotalActual - fTotalActLast) * 100 / fTotalActLast));
                        }
                    } else {
                        tvTotalActPercent.setText("0.0");
                    }
                    // Same signed formula against the target: actual 110 with target 100 gives
                    // 10.0 and actual 80 gives -20.0; without a positive target 0.0 is shown.
                    if (fTotalTarget > 0) {
                        if (fTotalActual < fTotalTarget) {
                            tvTotalTargetPercent.setText(df1.format((fTotalActual - fTotalTarget) * 100 / fTotalTarget));
                        } else {
                            tvTotalTargetPercent.setText(df1.format((fTotalActual - fTotalTarget) * 100 / fTotalTarget));
                        }
                    } else {
                        tvTotalTargetPercent.setText("0.0");
                    }


                } else {
                    // A reply with no content only reports that there is no data; the previous
                    // rows and total texts stay on screen.
                    ProcessDlg.closeProgressDialog();
                    MyMessage.AlertMsg(getInstance(), getString(R.string.NoData));
                }


            } catch (Exception e) {
                MyMessage.AlertMsg(getInstance(), e.getMessage());
            } finally {
                // The dialog is closed on every path, including after a parse error.
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("ItemList");
            }
        }
    };

    /**
     * Builds the screen, wires the filter panel, fills the default dates and sends the three
     * lookups whose callbacks start the first report.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_th_sales_target_report);

        initTitleBar("");
        initIvFunction();
        mIvFunction.setImageResource(R.drawable.detail_list);
        mIvFunction.setPadding(ViewUtils.dpToPx(getInstance(), 6.0F), ViewUtils.dpToPx(getInstance(), 6.0F),
                ViewUtils.dpToPx(getInstance(), 6.0F), ViewUtils.dpToPx(getInstance(), 6.0F));

        // An optional Title extra replaces the title bar text.
        String title = getIntent().getStringExtra("Title");
        if (title != null) {
            mTvTitle.setText(title);
        }

        lv = (ListView) findViewById(R.id.lv);
        lvSubordinate = (ListView) findViewById(R.id.lvSubordinate);
        lvArea = (ListView) findViewById(R.id.lvArea);
        lvCustomer = (ListView) findViewById(R.id.lvCustomer);

        // All three filter lists share lClick, which keeps each list's All row in step with its
        // other entries.
        lvSubordinate.setOnItemClickListener(lClick);
        lvArea.setOnItemClickListener(lClick);
        lvCustomer.setOnItemClickListener(lClick);

        linDate = (LinearLayout) findViewById(R.id.linDate);
        linCustSearch = (LinearLayout) findViewById(R.id.linCustSearch);

        tvTotalTarget = (TextView) findViewById(R.id.tvTotalTarget);
        tvTotalActual = (TextView) findViewById(R.id.tvTotalActual);
        tvTotalActPercent = (TextView) findViewById(R.id.tvTotalActPercent);
        tvTotalTargetPercent = (TextView) findViewById(R.id.tvTotalTargetPercent);

        // The totals show their zero starting values until the first report arrives.
        tvTotalActual.setText(String.valueOf(fTotalActual));
        tvTotalTarget.setText(String.valueOf(fTotalTarget));
        tvTotalActPercent.setText("0.0");
        tvTotalTargetPercent.setText("0.0");

        tvDateStart = (TextView) findViewById(R.id.tvDateStart);
        tvDateEnd = (TextView) findViewById(R.id.tvDateEnd);
        tbDateStart = (TableRow) findViewById(R.id.tbDateStart);
        tbDateEnd = (TableRow) findViewById(R.id.tbDateEnd);
        tvDateEndLabel = (TextView) findViewById(R.id.tvDateEndLabel);
        tvDateStartLabel = (TextView) findViewById(R.id.tvDateStartLabel);

       txtCondtion=(EditText)findViewById(R.id.txtCondtion);
       txtCondtion.setHint(getResources().getString(R.string.plsInput));
       txtCondtion.addTextChangedListener(new TextWatcher() {
           @Override
           public void beforeTextChanged(CharSequence s, int start, int count, int after) {

           }

           @Override
           public void onTextChanged(CharSequence s, int start, int before, int count) {
               // Each edit rebuilds the customer list: a non-empty search keeps entries whose
               // label contains the text, ignoring case, so 00 matches X(001); clearing the box
               // shows the full lstCustomer again.
               if(txtCondtion.getText().length()>0){
                   if(lstCustomerQuery==null){
                       lstCustomerQuery=new ArrayList<SingleValueWithTag>();
                   }
                   // Cleared and refilled rather than replaced; it holds the same entry objects as
                   // lstCustomer, so check flags carry over.
                   lstCustomerQuery.clear();
                   String strNew=txtCondtion.getText().toString();

                   if(lstCustomer!=null){
                       for (SingleValueWithTag item:lstCustomer){
                           // The All row is kept only if its own label matches the text, so a
                           // filtered list may start with an ordinary customer; lClick allows for
                           // this.
                           if(item.getValue().toUpperCase(Locale.getDefault()).contains(strNew.toUpperCase(Locale.getDefault()))){
                               lstCustomerQuery.add(item);
                           }
                       }
                   }
                   SingleValueWithCheckBoxAdapter lvAdapter = new SingleValueWithCheckBoxAdapter(lstCustomerQuery,
                           getInstance(), getInstance());
                   lvAdapter.notifyDataSetChanged();
                   lvCustomer.setAdapter(lvAdapter);
               }else{
                   if(lstCustomer==null){
                       // An empty list is made if the lookup has not filled lstCustomer yet, so
                       // the adapter is not given null.
                       lstCustomer=new ArrayList<SingleValueWithTag>();
                   }
                   SingleValueWithCheckBoxAdapter lvAdapter = new SingleValueWithCheckBoxAdapter(lstCustomer,
                           getInstance(), getInstance());
                   lvCustomer.setAdapter(lvAdapter);
               }
           }

           @Override
           public void afterTextChanged(Editable s) {

           }
       });

        // Request code 10 marks the start date; onActivityResult writes the picked date into
        // tvDateStart.
        tbDateStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getInstance(),
                        MyDatePickerActivity.class);
                startActivityForResult(intent, 10);
            }
        });

        // Request code 20 marks the end date, written into tvDateEnd.
        tbDateEnd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getInstance(),
                        MyDatePickerActivity.class);
                startActivityForResult(intent, 20);
            }
        });

        tvMyTeam = (TextView) findViewById(R.id.tvMyTeam);
        tvArea = (TextView) findViewById(R.id.tvArea);
        tvCustomers = (TextView) findViewById(R.id.tvCustomers);
        tvDate = (TextView) findViewById(R.id.tvDate);

        tvMyTeam.setOnClickListener(tvClick);
        tvArea.setOnClickListener(tvClick);
        tvCustomers.setOnClickListener(tvClick);
        tvDate.setOnClickListener(tvClick);

        sv = (ScrollView) findViewById(R.id.sv);
        // The toolbar icon opens the filter panel; Confirm and Cancel hide it again.
        mIvFunction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sv.setVisibility(View.VISIBLE);
            }
        });

        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);

        // Confirm requires both dates and rejects a start later than the end; equal dates pass.
        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tvDateStart.getText().length() <= 0) {
                    MyMessage.AlertMsg(getInstance(), getString(R.string.msg_select_start_date));
                    return;
                }
                if (tvDateEnd.getText().length() <= 0) {
                    MyMessage.AlertMsg(getInstance(), getString(R.string.msg_select_end_date));
                    return;
                }
                DateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                Date startDate;
                try {
                    startDate = df.parse(tvDateStart.getText().toString());
                    Date endDate = df.parse(tvDateEnd.getText().toString());
                    if (startDate.getTime()>endDate.getTime()) {
                        MyMessage.AlertDialogMsg(getInstance(), getString(R.string.EndtimeGreaterthanBegin));
                        return;
                    }
                } catch (ParseException e) {
                    // An unparsable date is only logged and the report still loads; LoadReport
                    // then sends no date from the failed parse onward.
                    e.printStackTrace();
                }

                // The panel is hidden once the request has started; the selections stay in the
                // lists for the next run.
                LoadReport();
                sv.setVisibility(View.GONE);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sv.setVisibility(View.GONE);
            }
        });


        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(new Date());
        Date dateNow = c.getTime();

        tvDateEnd.setText(df.format(dateNow));
        c.add(java.util.Calendar.MONTH, -1);
        // Start defaults to the first of the current month and end to today. Months below 10 get a
        // leading zero so the text fits dd-MM-yyyy, e.g. month 3 gives 01-03- followed by the
        // year.
        int iCurrentMonth = DateUtils.GetCurrentMonth();
        if (iCurrentMonth < 10) {
            tvDateStart.setText("01-0" + iCurrentMonth + "-" + DateUtils.GetCurrentYear());
        } else {
            tvDateStart.setText("01-" + iCurrentMonth + "-" + DateUtils.GetCurrentYear());
        }

        // This dialog stays up until the third lookup callback closes it.
        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));

        RichUser user = Utility.GetUser(getInstance());

        // The account number is URI-encoded; the country is appended as the user record returns
        // it.
        String strURI = "https://mobile.sales.example/" + "Api//getSalesArea?" +
                "strUserName=" + Uri.encode(user.GetAccountNo()) + "&" +
                "strCountry=" + user.GetCountry();
        // The last argument is the key that RunSalesArea reads with Utility.GetThreadValue and
        // then removes.
        InvokeService.InvokeHttpsGetWebApi(strURI, RunSalesArea, this, "SalesArea");

        strURI = "https://mobile.sales.example/" + "Api//getEmployee?";
        strURI += "strADAccount=" + Uri.encode(user.GetAccountNo());

        // Sent without waiting for the area lookup; completion of all three is tracked through
        // taskCount.
        InvokeService.InvokeHttpsGetWebApi(strURI, RunEmployee, this, "Employee");

        strURI = "https://mobile.sales.example/" + "Api//getCustomerInfo?";
        strURI += "strADAccount=" + Uri.encode(user.GetAccountNo()) + "&" + "strCountry=" + user.GetCountry();
        InvokeService.InvokeHttpsGetWebApi(strURI, RunCustomer, this, "Customer");
    }

    /**
     * Builds and posts the report request from the current dates and checked filters; RunUI
     * handles the reply.
     */
    private void LoadReport() {
        // Totals are zeroed here because RunUI only adds to them.
        fTotalActual = 0;
        fTotalTarget = 0;
        fTotalActLast = 0;
        // The summary labels echo the chosen dates even if the request is skipped below.
        tvDateStartLabel.setText(tvDateStart.getText().toString());
        tvDateEndLabel.setText(tvDateEnd.getText().toString());

        // Until all three lookups have produced rows there is nothing to filter by, so no request
        // is made and no dialog is shown.
        if (lstArea == null || lstEmp == null || lstCustomer == null) {
            return;
        }
        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
        String strURI = "https://mobile.sales.example/" + "Api/getSalesACTTargetReport";
        // Service dates use yyyy-MM-dd: day 05 of month 03, shown as 05-03- followed by the year,
        // is sent as the year followed by -03-05.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        //http request parameters
        Hashtable<String, String> ht = new Hashtable<String, String>();
        try {
            ht.put("strFromDate", df.format(this.df.parse(tvDateStart.getText().toString())));
            ht.put("strTodate", df.format(this.df.parse(tvDateEnd.getText().toString())));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        List<String> cusArr = new ArrayList<String>();
        for (SingleValueWithTag svCust : lstCustomer) {
            // != binds tighter than & and & tighter than &&, so this reads as checked with a
            // non-null tag, then a non-empty tag; the All row's empty tag is thus left out.
            if (svCust.getChekced() & svCust.getTag() != null && svCust.getTag().length() > 0) {
                cusArr.add(svCust.getTag());
            }
        }
        // Checked codes go as one comma-joined string, e.g. accounts 001 and 002 give 001,002;
        // nothing checked gives an empty string.
        ht.put("strCustomerCode", TextUtils.join(",", cusArr));

        List<String> empArr = new ArrayList<String>();
        for (SingleValueWithTag svEmp : lstEmp) {
            if (svEmp.getChekced() & svEmp.getTag() != null && svEmp.getTag().length() > 0) {
                empArr.add(svEmp.getTag());
            }
        }
        ht.put("strEmploeeID", TextUtils.join(",", empArr));

        List<String> areaArr = new ArrayList<String>();
        for (SingleValueWithTag svArea : lstArea) {
            // Areas include every checked row's tag, the All row's empty tag too: All, North and
            // South checked give ,North,South.
            if (svArea.getChekced()) {
                areaArr.add(svArea.getTag());
            }
        }
        ht.put("strArea", TextUtils.join(",", areaArr));

        // Country comes from the stored user, as in the lookup requests.
        ht.put("strCountry", Utility.GetUser(getInstance()).GetCountry());

        //Invoke web service
        InvokeService.InvokeHttpsPostWebApi(strURI, ht, RunUI, this, "ItemList");
    }

    /**
     * Tab handler: SwitchView highlights the tapped tab and hides every panel, then only that
     * tab's panel is shown; the customer tab also shows its search box.
     */
    View.OnClickListener tvClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SwitchView(v.getId());

            if (v.getId() == R.id.tvMyTeam) {
                lvSubordinate.setVisibility(View.VISIBLE);
            }
            if (v.getId() == R.id.tvArea) {
                lvArea.setVisibility(View.VISIBLE);
            }
            if (v.getId() == R.id.tvCustomers) {
                linCustSearch.setVisibility(View.VISIBLE);
                lvCustomer.setVisibility(View.VISIBLE);
            }
            if (v.getId() == R.id.tvDate) {
                linDate.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Toggles the tapped row's checkbox and keeps the All row in step with the other entries of
     * the same list.
     */
    AdapterView.OnItemClickListener lClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> a, final View v, int position, long id) {
            CheckBox chk = (CheckBox) v.findViewById(R.id.chk);
            chk.setChecked(!chk.isChecked());
            TextView tvName = (TextView) v.findViewById(R.id.tvTitle);
            // The All row is recognised by comparing its label with the localised All string, not
            // by its position.
            boolean aIsAll = tvName.getText().toString().equalsIgnoreCase(getString(R.string.All));
            View child = null;
            if (aIsAll) {
                // propagate the "All" state to every row; rows without a view get it on their item
                for (int i = 0; i < a.getCount(); i++) {
                    // getChildAt covers only the row views currently attached to the list; at
                    // positions past them it returns null, and the stored flag of that item is set
                    // instead.
                    child = ((ListView) v.getParent()).getChildAt(i);
                    if (child == null) {
                        SingleValueWithTag bi = (SingleValueWithTag) a.getItemAtPosition(i);
                        bi.setChekced(chk.isChecked());
                    } else {

                        CheckBox chkChild = (CheckBox) child
                                .findViewById(R.id.chk);
                        if (chkChild != null) {
                            chkChild.setChecked(chk.isChecked());
                        }
                    }
                }
            } else {
                if (chk.isChecked()) {
                    boolean isSelectAll = true;
                    // The scan starts at 1 to skip the All row and reads stored flags; item 0's
                    // flag is set only when every other entry is checked.
                    for (int k = 1; k < a.getCount(); k++) {
                        SingleValueWithTag bi = (SingleValueWithTag) a.getItemAtPosition(k);
                        if (!bi.getChekced()) {
                            isSelectAll = false;
                            break;
                        }
                    }
                    if (isSelectAll) {
                        if (!tvName.getText().toString().equalsIgnoreCase(getString(R.string.All))) {
                            SingleValueWithTag bi = (SingleValueWithTag) a.getItemAtPosition(0);
                            if (getString(R.string.All).equalsIgnoreCase(bi.getValue())) {
                                bi.setChekced(true);
                            }
                        } else {
                            CheckBox chkAll = (CheckBox) v.findViewById(R.id.chk);
                            chkAll.setChecked(true);
                        }

                    }
                } else {
                    if (!tvName.getText().toString().equalsIgnoreCase(getString(R.string.All))) {
                        // Unchecking an ordinary row clears the All flag. For customers the first
                        // entry of lstCustomer is used, since position 0 of a filtered list may be
                        // an ordinary customer; only the stored flag changes, not the All row's
                        // visible checkbox.
                        SingleValueWithTag bi = (SingleValueWithTag) (a == lvCustomer ? lstCustomer.get(0) : a.getItemAtPosition(0));
                        bi.setChekced(false);
                    } else {
                        CheckBox chkAll = (CheckBox) v.findViewById(R.id.chk);
                        chkAll.setChecked(false);
                    }
                }
            }
        }
    };

    /**
     * Resets all four tabs to the light background, hides every panel, then marks the chosen tab
     * orange; the caller shows the matching panel afterwards.
     */
    private void SwitchView(int viewID) {
        tvMyTeam.setBackgroundColor(Color.rgb(234, 240, 249));
        tvArea.setBackgroundColor(Color.rgb(234, 240, 249));
        tvDate.setBackgroundColor(Color.rgb(234, 240, 249));
        tvCustomers.setBackgroundColor(Color.rgb(234, 240, 249));

        HideListView();
        HighLightTextView(viewID);
    }

    private void HighLightTextView(int viewID) {
        // viewID must be a TextView in this layout; tvClick passes only the four tab ids.
        TextView tv = (TextView) findViewById(viewID);
        tv.setBackgroundColor(Color.rgb(251, 160, 11));
    }

    private void HideListView() {
        lvArea.setVisibility(View.GONE);
        lvSubordinate.setVisibility(View.GONE);
        lvCustomer.setVisibility(View.GONE);
        linDate.setVisibility(View.GONE);
        linCustSearch.setVisibility(View.GONE);
    }

    /**
     * Receives a picked date as yyyy-MM-dd in the DateTime extra and stores it as dd-MM-yyyy,
     * which LoadReport and the confirm check parse. A null intent changes nothing, and resultCode
     * is not examined.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        if (data == null)
            return;
        if (requestCode == 10) {
            String strDate = data.getExtras().getString("DateTime");
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // An unparsable picker value is logged and the field keeps its previous date.
                tvDateStart.setText(this.df.format(df.parse(strDate)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (requestCode == 20) {
            String strDate = data.getExtras().getString("DateTime");
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            try {
                tvDateEnd.setText(this.df.format(df.parse(strDate)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Caches a report row's five text views on the row through setTag, so a recycled row skips
     * findViewById.
     */
    class ViewHolder {
        TextView tvCustomer, tvActual, tvActVsLast, tvTarget, tvTarVsLast;
    }

    /**
     * Binds the SalesTarget list built by RunUI to the lv_sales_target_report row layout, keeping
     * the list it is given.
     */
    private class SalesTargetAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        List<SalesTarget> lstSalesTargets;

        public SalesTargetAdapter(List<SalesTarget> lst) {
            this.lstSalesTargets = lst;
            inflater = LayoutInflater.from(getInstance());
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
            // The position doubles as the id, since the rows carry no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            SalesTarget item = lstSalesTargets.get(position);


            // A new row is inflated only when no recycled view is given; its holder is stored as
            // the tag that the lines below read.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_sales_target_report, null);
                ViewHolder holder = new ViewHolder();

                holder.tvCustomer = (TextView) convertView.findViewById(R.id.tvCustomer);
                holder.tvActual = (TextView) convertView.findViewById(R.id.tvActual);
                holder.tvActVsLast = (TextView) convertView.findViewById(R.id.tvActVsLast);
                holder.tvTarget = (TextView) convertView.findViewById(R.id.tvTarget);
                holder.tvTarVsLast = (TextView) convertView.findViewById(R.id.tvTarVsLast);

                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Every field is rebound because a recycled row still shows its previous customer.
            holder.tvCustomer.setText(item.getCustomerName());
            holder.tvActual.setText(item.getAcutal());
            holder.tvActVsLast.setText(item.getActualVsLast());
            holder.tvTarget.setText(item.getTarget());
            holder.tvTarVsLast.setText(item.getTargetVsLast());
            return convertView;
        }
    }

    /**
     * Text of one report row as filled in by RunUI: ActualVsLast holds the service's vssales value
     * and TargetVsLast holds actual minus target.
     */
    private class SalesTarget {
        String CustomerName, Acutal, ActualVsLast, Target, TargetVsLast;

        public SalesTarget(String CustomerName, String Acutal, String ActualVsLast,
                           String Target, String TargetVsLast) {
            this.CustomerName = CustomerName;
            this.Acutal = Acutal;
            this.ActualVsLast = ActualVsLast;
            this.Target = Target;
            this.TargetVsLast = TargetVsLast;
        }

        public String getCustomerName() {
            return CustomerName;
        }

        public String getAcutal() {
            return Acutal;
        }

        public String getActualVsLast() {
            return ActualVsLast;
        }

        public String getTarget() {
            return Target;
        }

        public String getTargetVsLast() {
            return TargetVsLast;
        }
    }
}
