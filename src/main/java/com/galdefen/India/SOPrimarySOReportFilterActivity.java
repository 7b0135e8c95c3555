/*
 * Collects the filters for a primary sales report (a date range, a KG or case unit, and
 * multi-select lists of regions, distributors, products, divisions and associates), then opens
 * SOPrimarySOReportActivity with the choices as comma-joined extras. Each list lives in its own
 * inflated view shown inside a lazily built, non-cancelable AlertDialog. Opening a dialog
 * snapshots the checked row indices into lstSelectedIndex so Cancel can restore them, and every
 * row click goes through lClick, which treats row 0 as "All". Regions, distributors and products
 * load through ApiManager callbacks and divisions are built locally. Associate and associate-based
 * distributor lists come from InvokeService, whose Runnables share taskCount under lck to decide
 * when to close the progress dialog.
 */
package com.galdefen.India;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Adapter.SingleValueWithCheckBoxAdapter;
import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.India.model.Distributor;
import com.galdefen.India.model.FgItem;
import com.galdefen.India.model.ODataResults;
import com.galdefen.India.model.Region;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.SingleValueWithTag;
import com.galdefen.home.MyDatePickerActivity;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen state is held in fields so the click listeners, network callbacks and Runnables declared
 * later can all reach the same lists, dialogs and counters.
 */
public class SOPrimarySOReportFilterActivity  extends RichBaseActivity {
    /**
     * The two unit boxes are kept opposite by their click listeners; btnShow sends "KG" when chkKG
     * is checked and "CS" otherwise.
     */
    private CheckBox chkCase, chkKG;
    TextView txtStartDate;
    /**
     * Key under which RunAllItems reads and then removes the product result through
     * Utility.GetThreadValue and RemoveThreadValue.
     */
    private String AllFGItems = "AllFGItemsResult";
    /**
     * Shared by the default-date setup, btnShow parsing and onActivityResult, so the date texts
     * are always written and read in this one pattern.
     */
    private String strDateFormat = "yyyy-MM-dd";
    /**
     * Five separate inflations of the same filter layout; each holds its own ListView and
     * Cancel/Confirm buttons, found by the same ids.
     */
    View vItems, vRegions, vAssociates, vDistributor, vDivision;
    private ListView lvRegions, lvAssociate, lvItems, lvDistributor, lvDivision;
    /**
     * Created on the first tap of the matching table row and reused afterwards, so the inflated
     * view and its checked state survive closing the dialog.
     */
    private AlertDialog associatetDlg, distributorDlg, productDlg, regionDlg, divisionDlg;
    /**
     * Threshold for taskCount: a Runnable closes the shared progress dialog only once the counter
     * reaches this value.
     */
    private final int threadCount = 5;//each thread represent a task
    /**
     * Serialises the Runnables' updates to taskCount and the list adapters; each Runnable locks on
     * entry and unlocks in its finally block or before an early return.
     */
    private Lock lck = new ReentrantLock();
    /**
     * Set to 4 just before a single InvokeService request, so that request's Runnable raises it to
     * 5 and reaches threadCount.
     */
    private int taskCount = 0;
    /**
     * Written only by RunCheckSalesAdmin from the service's text reply.
     */
    private boolean isSalesAdmin = false;

    /**
     * User employee number with a "000" prefix, or an empty string when none is stored; it is
     * inserted into the OData filter strings.
     */
    private String mEmpNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_india_primary_soreport_filter);
        initTitleBar("Primary Sales Report");
        // Example: a stored employee number "1234" gives "0001234"; an empty one stays "" instead
        // of becoming "000".
        mEmpNo = TextUtils.isEmpty(AppSystem.getUserEmpNo(getInstance()))?"":"000"+AppSystem.getUserEmpNo(getInstance());


        chkCase = findViewById(R.id.chkCase);
        chkKG = findViewById(R.id.chkKG);

        // Clicking KG sets Case to the opposite state (and the next listener does the reverse), so
        // after either click exactly one unit box is checked.
        chkKG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chkCase.setChecked(!chkKG.isChecked());
            }
        });

        chkCase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chkKG.setChecked(!chkCase.isChecked());
            }
        });
        txtStartDate = findViewById(R.id.txtStartDate);
        tvEndDate = findViewById(R.id.tvEndDate);
        // Inflated with a null parent because these views are only ever placed inside dialogs via
        // setView, never in the activity layout.
        vItems = getLayoutInflater().inflate(R.layout.activity_india_filter_items, null);
        vRegions = getLayoutInflater().inflate(R.layout.activity_india_filter_items, null);
        vAssociates = getLayoutInflater().inflate(R.layout.activity_india_filter_items, null);
        vDistributor = getLayoutInflater().inflate(R.layout.activity_india_filter_items, null);
        vDivision = getLayoutInflater().inflate(R.layout.activity_india_filter_items, null);
        lvItems = vItems.findViewById(R.id.lvItems);
        // All five lists share lClick, so the "All" row behaviour is identical for every filter.
        lvItems.setOnItemClickListener(lClick);

        lvRegions = vRegions.findViewById(R.id.lvItems);
        lvRegions.setOnItemClickListener(lClick);

        // Cancel walks every row, row 0 included, and rewrites each checked flag from the snapshot
        // taken when the dialog opened, undoing any clicks made since.
        Button btn = vRegions.findViewById(R.id.btnCancel);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A list with no adapter has nothing to restore, which happens when its load
                // failed or returned no rows.
                if (lvRegions.getAdapter() == null) {
                    regionDlg.dismiss();
                    return;
                }
                int cnt = lvRegions.getAdapter().getCount();
                for (int i = 0; i < cnt; i++) {
                    SingleValueWithTag obj = (SingleValueWithTag) lvRegions.getAdapter().getItem(i);
                    if (lstSelectedIndex.contains(i)) {
                        obj.setChekced(true);
                    } else {
                        obj.setChekced(false);
                    }
                }
                regionDlg.dismiss();
            }
        });

        // Confirm counts checked rows from index 1 so the "All" row is not counted, and keeps the
        // dialog open until at least one real region is checked.
        btn = vRegions.findViewById(R.id.btnConfirm);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lvRegions.getAdapter() == null) {
                    regionDlg.dismiss();
                    return;
                }
                String strRegId = "";
                int iSeletedCnt = 0;
                if (lvRegions.getAdapter() != null) {
                    for (int i = 1; i < lvRegions.getAdapter().getCount(); i++) {
                        SingleValueWithTag obj = (SingleValueWithTag) lvRegions.getItemAtPosition(i);
                        if (obj.getChekced()) {
                            iSeletedCnt++;
                            strRegId += obj.getValue() + ",";
                        }
                    }
                }//if
                // getCount is above zero whenever an adapter exists, because every adapter is
                // built with the "All" row first.
                if (lvRegions.getAdapter().getCount() > 0) {
                    if (iSeletedCnt <= 0) {
                        XToastUtils.show("Please select at least one region!");
                        return;
                    }
                }
                regionDlg.dismiss();
            }
        });

        btn = vItems.findViewById(R.id.btnCancel);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lvItems.getAdapter() == null) {
                    productDlg.dismiss();
                    return;
                }
                int cnt = lvItems.getAdapter().getCount();
                for (int i = 0; i < cnt; i++) {
                    SingleValueWithTag obj = (SingleValueWithTag) lvItems.getAdapter().getItem(i);
                    if (lstSelectedIndex.contains(i)) {
                        obj.setChekced(true);
                    } else {
                        obj.setChekced(false);
                    }
                }
                productDlg.dismiss();
            }
        });

        // Product Confirm only closes the dialog; whether at least one product is checked is
        // enforced later by btnShow.
        btn = vItems.findViewById(R.id.btnConfirm);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productDlg.dismiss();
            }
        });

        lvAssociate = vAssociates.findViewById(R.id.lvItems);
        lvAssociate.setOnItemClickListener(lClick);

        // Same restore-from-snapshot pattern as the region Cancel, applied to the associate list.
        btn = vAssociates.findViewById(R.id.btnCancel);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lvAssociate.getAdapter() == null) {
                    associatetDlg.dismiss();
                    return;
                }
                int cnt = lvAssociate.getAdapter().getCount();
                for (int i = 0; i < cnt; i++) {
                    SingleValueWithTag obj = (SingleValueWithTag) lvAssociate.getAdapter().getItem(i);
                    if (lstSelectedIndex.contains(i)) {
                        obj.setChekced(true);
                    } else {
                        obj.setChekced(false);
                    }
                }
                associatetDlg.dismiss();
            }
        });

        // Confirming associates joins the checked rows' tags (employee ids) into a comma list and
        // asks the web service for those associates' distributors, which RunAllDistributor then
        // loads into lvDistributor.
        btn = vAssociates.findViewById(R.id.btnConfirm);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lvAssociate.getAdapter() == null) {
                    associatetDlg.dismiss();
                    return;
                }
                String strSelectedAssociates = "";
                int iSeletedCnt = 0;
                if (lvAssociate.getAdapter() != null) {
                    // Starts at 1 to skip the "All" row; example: rows All, A(tag 11), B(tag 22)
                    // with only B checked give "22," and a count of 1.
                    for (int i = 1; i < lvAssociate.getAdapter().getCount(); i++) {
                        SingleValueWithTag obj = (SingleValueWithTag) lvAssociate.getItemAtPosition(i);
                        if (obj.getChekced()) {
                            iSeletedCnt++;
                            strSelectedAssociates += obj.getTag() + ",";
                        }
                    }
                }//if
                if (lvAssociate.getAdapter().getCount() > 0) {
                    if (iSeletedCnt <= 0) {
                        MyMessage.AlertMsg(v.getContext(), "Please select at least one associate!");
                        return;
                    }
                }
                associatetDlg.dismiss();
                Hashtable<String, Object> para = new Hashtable<>();
                para.put("strAssociates", strSelectedAssociates);
                ProcessDlg.showProgressDialog(v.getContext(), getApplicationContext().getString(R.string.Init));
                // Setting 4 here means the single reply handled by RunAllDistributor raises
                // taskCount to 5, equal to threadCount, so that Runnable closes the progress
                // dialog.
                taskCount = 4;
                // The last argument is the key under which the reply is stored; RunAllDistributor
                // reads and removes the value by that same key.
                InvokeService.InvokeHttpsSrv("https://sales.example:8088/salesorder.asmx?WSDL", "http://Rich/",
                        "getDistributorsByAssociates", para, RunAllDistributor, SOPrimarySOReportFilterActivity.this,
                        "Distribuotr");
            }
        });


        lvDistributor = vDistributor.findViewById(R.id.lvItems);
        lvDistributor.setOnItemClickListener(lClick);

        // Same snapshot restore as the other Cancel buttons, for distributors.
        btn = vDistributor.findViewById(R.id.btnCancel);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lvDistributor.getAdapter() == null) {
                    distributorDlg.dismiss();
                    return;
                }
                int cnt = lvDistributor.getAdapter().getCount();
                for (int i = 0; i < cnt; i++) {
                    SingleValueWithTag obj = (SingleValueWithTag) lvDistributor.getAdapter().getItem(i);
                    if (lstSelectedIndex.contains(i)) {
                        obj.setChekced(true);
                    } else {
                        obj.setChekced(false);
                    }
                }
                distributorDlg.dismiss();
            }
        });

        // Distributor Confirm only closes the dialog; the at-least-one check happens in btnShow.
        btn = vDistributor.findViewById(R.id.btnConfirm);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                distributorDlg.dismiss();
            }
        });

        lvDivision = vDivision.findViewById(R.id.lvItems);
        lvDivision.setOnItemClickListener(lClick);

        // Same snapshot restore for the division list.
        btn = vDivision.findViewById(R.id.btnCancel);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lvDivision.getAdapter() == null) {
                    divisionDlg.dismiss();
                    return;
                }
                int cnt = lvDivision.getAdapter().getCount();
                for (int i = 0; i < cnt; i++) {
                    SingleValueWithTag obj = (SingleValueWithTag) lvDivision.getAdapter().getItem(i);
                    if (lstSelectedIndex.contains(i)) {
                        obj.setChekced(true);
                    } else {
                        obj.setChekced(false);
                    }
                }
                divisionDlg.dismiss();
            }
        });

        // Division Confirm only closes the dialog; btnShow requires a checked division.
        btn = vDivision.findViewById(R.id.btnConfirm);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                divisionDlg.dismiss();
            }
        });
        // Request code 200 marks the start date and 300 the end date; onActivityResult writes the
        // picked value into the matching TextView.
        txtStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(v.getContext(), MyDatePickerActivity.class);
                // 跳转Activity
                startActivityForResult(intent, 200);
            }
        });

        tvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(v.getContext(), MyDatePickerActivity.class);
                // 跳转Activity
                startActivityForResult(intent, 300);
            }
        });

        // Default range is the first to the last day of the current month; in a 30-day month the
        // fields show day 01 and day 30.
        Calendar cal = Calendar.getInstance();
        DateFormat formatter = new SimpleDateFormat(strDateFormat, Locale.getDefault());

        //now
        cal.setTime(new Date());

        //start date
        cal.setTime(new Date());
        Date date = new Date();
        // Date.getYear counts from 1900, so adding 1900 gives the calendar year, and getMonth is
        // zero-based like Calendar's month field.
        cal.set(date.getYear() + 1900, date.getMonth(), 1);//set day 1
        Date dtStart = cal.getTime();
        txtStartDate.setText(formatter.format(dtStart));

        // A fresh Calendar is taken because the previous one was moved to day 1.
        cal = Calendar.getInstance();
        // getActualMaximum returns the current month's real length, so February gets 28 or 29 and
        // other months 30 or 31.
        int maxDate = cal.getActualMaximum(Calendar.DATE);
        cal.set(Calendar.DATE, maxDate);
        String maxDay = formatter.format(cal.getTime());
        tvEndDate.setText(maxDay);


        // Tapping the product row opens the product dialog, records which rows are checked before
        // the user edits them, and fetches the products only if no list is loaded yet.
        TableRow tbProduct = findViewById(R.id.tbProduct);
        tbProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (productDlg == null) {
                    productDlg = new AlertDialog.Builder(SOPrimarySOReportFilterActivity.this, R.style.BDAlertDialog)
                            .setCancelable(false).setView(vItems)
                            .create();

                }
                // Re-applying the view with zero spacing on every show keeps the same inflated
                // view as the dialog body.
                productDlg.setView(vItems, 0, 0, 0, 0);
                productDlg.show();
                // lstSelectedIndex is one list shared by all dialogs, so it is cleared and rebuilt
                // on each open and describes whichever list was opened most recently.
                lstSelectedIndex.clear();
                if (lvItems.getAdapter() != null) {
                    int cnt = lvItems.getAdapter().getCount();
                    for (int i = 0; i < cnt; i++) {
                        SingleValueWithTag obj = (SingleValueWithTag) lvItems.getAdapter().getItem(i);
                        if (obj.getChekced()) {
                            lstSelectedIndex.add(i);
                        }
                    }
                }
                // Loads happen only when no adapter exists, so a list filled in onCreate keeps the
                // user's edits across reopenings.
                if (lvItems.getAdapter() == null) {
                    getAllActiveFGItems();
                }
            }
        });

        // Division row follows the same open, snapshot and load-if-empty sequence, with the list
        // rebuilt locally.
        TableRow tbDivision = findViewById(R.id.tbDivision);
        tbDivision.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (divisionDlg == null) {
                    divisionDlg = new AlertDialog.Builder(SOPrimarySOReportFilterActivity.this, R.style.BDAlertDialog)
                            .setCancelable(false).setView(vDivision)
                            .create();

                }
                divisionDlg.setView(vDivision, 0, 0, 0, 0);
                divisionDlg.show();
                lstSelectedIndex.clear();
                if (lvDivision.getAdapter() != null) {
                    int cnt = lvDivision.getAdapter().getCount();
                    for (int i = 0; i < cnt; i++) {
                        SingleValueWithTag obj = (SingleValueWithTag) lvDivision.getAdapter().getItem(i);
                        if (obj.getChekced()) {
                            lstSelectedIndex.add(i);
                        }
                    }
                }
                if (lvDivision.getAdapter() == null) {
                    getDivision();
                }
            }
        });

        // Associates are not loaded in onCreate; the first tap requests them from the web service,
        // with RunAllAssociates filling lvAssociate under the "Subordinates" key.
        TableRow tbAssociates = findViewById(R.id.tbAssociate);
        tbAssociates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (associatetDlg == null) {
                    associatetDlg = new AlertDialog.Builder(SOPrimarySOReportFilterActivity.this, R.style.BDAlertDialog)
                            .setCancelable(false).setView(vAssociates)
                            .create();
                }

                associatetDlg.setView(vAssociates, 0, 0, 0, 0);
                associatetDlg.show();
                lstSelectedIndex.clear();
                if (lvAssociate.getAdapter() != null) {
                    int cnt = lvAssociate.getAdapter().getCount();
                    for (int i = 0; i < cnt; i++) {
                        SingleValueWithTag obj = (SingleValueWithTag) lvAssociate.getAdapter().getItem(i);
                        if (obj.getChekced()) {
                            lstSelectedIndex.add(i);
                        }
                    }
                }

                if (lvAssociate.getAdapter() == null) {
                    Hashtable<String, Object> para = new Hashtable<>();

                    // The service is filtered by the logged-in user's account number from
                    // Utility.GetUser.
                    para.put("strAccountNo", Utility.GetUser(view.getContext()).GetAccountNo());
                    ProcessDlg.showProgressDialog(view.getContext(), getApplicationContext().getString(R.string.Init));
                    // As with the associate Confirm, 4 lets this one request's Runnable bring
                    // taskCount to threadCount and close the progress dialog.
                    taskCount = 4;
                    InvokeService.InvokeHttpsSrv("https://sales.example:8088/salesorder.asmx?WSDL",
                            "http://Rich/",
                            "GetAllSubordinates", para, RunAllAssociates, SOPrimarySOReportFilterActivity.this, "Subordinates");
                }
            }
        });


        // Distributor row: if the onCreate load left no adapter (failed request or zero rows),
        // tapping retries getDistributorsByAssociates.
        TableRow tbDistributor = findViewById(R.id.tbDistributor);
        tbDistributor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (distributorDlg == null) {
                    distributorDlg = new AlertDialog.Builder(SOPrimarySOReportFilterActivity.this, R.style.BDAlertDialog)
                            .setCancelable(false).setView(vDistributor)
                            .create();
                }
                distributorDlg.setView(vDistributor, 0, 0, 0, 0);
                distributorDlg.show();
                lstSelectedIndex.clear();
                if (lvDistributor.getAdapter() != null) {
                    int cnt = lvDistributor.getAdapter().getCount();
                    for (int i = 0; i < cnt; i++) {
                        SingleValueWithTag obj = (SingleValueWithTag) lvDistributor.getAdapter().getItem(i);
                        if (obj.getChekced()) {
                            lstSelectedIndex.add(i);
                        }
                    }
                }
                if (lvDistributor.getAdapter() == null) {
                    getDistributorsByAssociates();
                }
            }
        });


        // Region row follows the same open, snapshot and reload-when-empty steps using getRegions.
        TableRow tbRegion = findViewById(R.id.tbRegion);
        tbRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (regionDlg == null) {
                    regionDlg = new AlertDialog.Builder(SOPrimarySOReportFilterActivity.this, R.style.BDAlertDialog)
                            .setCancelable(false).setView(vRegions)
                            .create();
                }
                regionDlg.setView(vRegions, 0, 0, 0, 0);
                regionDlg.show();
                lstSelectedIndex.clear();
                if (lvRegions.getAdapter() != null) {
                    int cnt = lvRegions.getAdapter().getCount();
                    for (int i = 0; i < cnt; i++) {
                        SingleValueWithTag obj = (SingleValueWithTag) lvRegions.getAdapter().getItem(i);
                        if (obj.getChekced()) {
                            lstSelectedIndex.add(i);
                        }
                    }
                }
                if (lvRegions.getAdapter() == null) {
                    getRegions();
                }
            }
        });

        // Show validates the date order and the required lists, then passes every choice as string
        // extras to the report screen.
        Button btnShow = findViewById(R.id.btnShow);
        btnShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateFormat formatter = new SimpleDateFormat(strDateFormat, Locale.getDefault());
                try {
                    // Both texts are in strDateFormat because only the defaults and
                    // onActivityResult write them; a ParseException is caught below and only
                    // logged.
                    Date dtStart = formatter.parse(txtStartDate.getText().toString());
                    Date dtEnd = formatter.parse(tvEndDate.getText().toString());
                    // Only a start strictly after the end is rejected, so a one-day range with
                    // equal dates is allowed.
                    if (dtStart.after(dtEnd)) {
                        XToastUtils.show("Start Date must be less than End Date!");
                        return;
                    }
                    Intent it = new Intent(v.getContext(), SOPrimarySOReportActivity.class);
                    it.putExtra("StartDate", txtStartDate.getText().toString());
                    it.putExtra("EndDate", tvEndDate.getText().toString());

                    //distributor
                    String strDistributors = "";
                    // Each list is joined from index 1 with a trailing comma, e.g. tags D1 and D2
                    // checked give "D1,D2,"; an unloaded list yields "" and fails the check below.
                    if (lvDistributor.getAdapter() != null) {
                        for (int i = 1; i < lvDistributor.getAdapter().getCount(); i++) {
                            SingleValueWithTag obj = (SingleValueWithTag) lvDistributor.getItemAtPosition(i);
                            if (obj.getChekced()) {
                                strDistributors += obj.getTag() + ",";
                            }
                        }
                    }
                    if (strDistributors.length() <= 0) {
                        XToastUtils.show("Please select at least one distributor!");
                        return;
                    }
                    it.putExtra("Distributors", strDistributors);



                    //division
                    String strDivision = "";
                    // Division tags are the fixed codes set in getDivision.
                    if (lvDivision.getAdapter() != null) {
                        for (int i = 1; i < lvDivision.getAdapter().getCount(); i++) {
                            SingleValueWithTag obj = (SingleValueWithTag) lvDivision.getItemAtPosition(i);
                            if (obj.getChekced()) {
                                strDivision += obj.getTag() + ",";
                            }
                        }
                    }
                    if (strDivision.length() <= 0) {
                        XToastUtils.show("Please select at least one division!");
                        return;
                    }
                    it.putExtra("Division", strDivision);

                    //product
                    String strItems = "";
                    // Products use the item id stored as each row's tag.
                    if (lvItems.getAdapter() != null) {
                        for (int i = 1; i < lvItems.getAdapter().getCount(); i++) {
                            SingleValueWithTag obj = (SingleValueWithTag) lvItems.getItemAtPosition(i);
                            if (obj.getChekced()) {
                                strItems += obj.getTag() + ",";
                            }
                        }
                    }
                    if (strItems.length() <= 0) {
                        XToastUtils.show("Please select at least one Product!");
                        return;
                    }

                    it.putExtra("Products", strItems);


                    // Regions use getValue rather than getTag because RunAllRegions builds rows
                    // with an empty tag; unlike the other lists, an empty result here is not
                    // rejected.
                    String strRegId = "";
                    if (lvRegions.getAdapter() != null) {
                        for (int i = 1; i < lvRegions.getAdapter().getCount(); i++) {
                            SingleValueWithTag obj = (SingleValueWithTag) lvRegions.getItemAtPosition(i);
                            if (obj.getChekced()) {
                                strRegId += obj.getValue() + ",";
                            }
                        }
                    }
                    it.putExtra("Regions", strRegId);

                    String strUnit = chkKG.isChecked() ? "KG" : "CS";
                    it.putExtra("Unit", strUnit);

                    // CLEAR_TOP with SINGLE_TOP reuses an existing report activity on the back
                    // stack instead of stacking another copy.
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(it);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        });


        // Three lists start network loads at once, each with its own loading popup; divisions are
        // filled immediately without a request.
        getRegions();
        getDistributorsByAssociates();
        getAllActiveFGItems();
        getDivision();
    }

    /**
     * Row 0 of every list is "All". Clicking it copies its new state to every row; clicking
     * another row may tick or clear "All" to match.
     */
    AdapterView.OnItemClickListener lClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // The row's own checkbox is toggled first, so every later branch works from the state
            // after this click.
            CheckBox chk = view.findViewById(R.id.chk);
            chk.setChecked(!chk.isChecked());
            if (position == 0) {//select all
                // getChildAt indexes the ListView's current child views; where it returns null the
                // model flag is written directly, otherwise the child's checkbox is set.
                int cnt = adapterView.getCount();
                for (int i = 0; i < cnt; i++) {
                    View v = ((ListView) view.getParent()).getChildAt(i);
                    if (v == null) {
                        SingleValueWithTag obj = (SingleValueWithTag) adapterView.getItemAtPosition(i);
                        obj.setChekced(chk.isChecked());
                    } else {
                        CheckBox chk_ = v.findViewById(R.id.chk);
                        if (chk_ != null)
                            chk_.setChecked(chk.isChecked());
                    }
                }
            } else {//not select all
                // After ticking a row, the scan over the model flags from index 1 decides whether
                // every real row is now checked and "All" should follow.
                if (chk.isChecked()) {
                    boolean isAllChecked = true;
                    for (int i = 1; i < adapterView.getCount(); i++) {
                        SingleValueWithTag obj = (SingleValueWithTag) adapterView.getItemAtPosition(i);
                        if (!obj.getChekced()) {
                            isAllChecked = false;
                            break;
                        }
                    }
                    if (isAllChecked) {
                        // Child 0 is the first visible view; its title shows whether row 0 ("All")
                        // is on screen right now.
                        View v = ((ListView) view.getParent()).getChildAt(0);
                        TextView tv = v.findViewById(R.id.tvTitle);
                        // When the first visible row is not titled "All", the list is scrolled
                        // past it, so the model object at position 0 is changed instead of a view.
                        if (!tv.getText().toString().equalsIgnoreCase("All")) {
                            SingleValueWithTag obj = (SingleValueWithTag) adapterView.getItemAtPosition(0);
                            obj.setChekced(true);
                        } else {
                            CheckBox chkTmp = v.findViewById(R.id.chk);
                            chkTmp.setChecked(true);
                        }
                    }
                } else {
                    // Clearing any real row clears "All", through its view when visible and
                    // through its model otherwise.
                    View v = ((ListView) view.getParent()).getChildAt(0);
                    TextView tv = v.findViewById(R.id.tvTitle);
                    if (!tv.getText().toString().equalsIgnoreCase("All")) {
                        SingleValueWithTag obj = (SingleValueWithTag) adapterView.getItemAtPosition(0);
                        obj.setChekced(false);
                    } else {
                        CheckBox chkTmp = v.findViewById(R.id.chk);
                        chkTmp.setChecked(false);
                    }
                }

            }
        }
    };

    /**
     * Loads the region list with an OData filter; e.g. mEmpNo "0001234" gives "(strAccountNo eq
     * '0001234')".
     */
    private void getRegions(){
        String filterCondition =  "(strAccountNo eq '"+ mEmpNo + "')";

        // Loading popup that cannot be dismissed by touching outside; both callbacks close it.
        BasePopupView popupView = new XPopup.Builder(getInstance())
                .dismissOnTouchOutside(false)
                .asLoading(getString(R.string.loading)).show();
        ApiManager.getInstance().getRegions(filterCondition, new Callback<ODataResults<List<Region>>>() {
            @Override
            public void onResponse(Call<ODataResults<List<Region>>> call, Response<ODataResults<List<Region>>> response) {
                if (popupView.isShow()) {
                    popupView.dismiss();
                }
                // A null body means no usable payload; the error body text, when readable, is
                // appended to the toast.
                ODataResults<List<Region>> dataResults = response.body();
                if (dataResults!=null){
                    List<Region> regionList =  dataResults.getD().getResults();
                    // An empty result shows NoData and sets no adapter, so tapping the region row
                    // later triggers another load.
                    if (regionList.size() <= 0) {
                        XToastUtils.show(getString(R.string.NoData));
                    } else {
                        List<SingleValueWithTag> lst = new ArrayList<>();

                        // "All" plus every region start checked, so Show sends all regions unless
                        // the user narrows them.
                        SingleValueWithTag obj = new SingleValueWithTag("All", "");
                        obj.setChekced(true);
                        lst.add(obj);
                        for(int i=0;i<regionList.size();i++){
                            // Region name is both value and tag; Show reads the value.
                            obj = new SingleValueWithTag(regionList.get(i).getRegion(),
                                    regionList.get(i).getRegion());
                            obj.setChekced(true);
                            lst.add(obj);
                        }
                        lvRegions.setAdapter(new SingleValueWithCheckBoxAdapter(lst, getApplicationContext(), null));
                    }
                }else{
                    String errorObj = "";
                    try {
                        errorObj = "\n" + response.errorBody().string();
                    } catch (Exception evt) {
                        evt.printStackTrace();
                    }
                    XToastUtils.show(getString(R.string.can_not_connect_to_server) + errorObj);
                }
                }

            @Override
            public void onFailure(Call<ODataResults<List<Region>>> call, Throwable t) {
                // On failure the popup is closed after a 100 ms delay through a Handler, while the
                // toast and crash report are sent at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (popupView.isShow()) {
                            popupView.dismiss();
                        }
                    }
                }, 100);
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                // The failure message is forwarded to the crash reporting library as a caught
                // exception.
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }


    /**
     * Loads distributors for the current user; a failed or empty load leaves lvDistributor without
     * an adapter, so its row tap retries.
     */
    private void getDistributorsByAssociates(){
        // mEmpNo is rebuilt here with the same rule as in onCreate, so this method sees the
        // current stored employee number.
        mEmpNo = TextUtils.isEmpty(AppSystem.getUserEmpNo(getInstance()))?"":"000"+AppSystem.getUserEmpNo(getInstance());
        // The same employee value is filtered on the strAssociates field, e.g. "(strAssociates eq
        // '0001234')".
        String filterCondition =  "(strAssociates eq '"+ mEmpNo + "')";

        BasePopupView popupView = new XPopup.Builder(getInstance())
                .dismissOnTouchOutside(false)

                .asLoading(getString(R.string.loading)).show();
        ApiManager.getInstance().getDistributorsByAssociates(filterCondition, new Callback<ODataResults<List<Distributor>>>() {
            @Override
            public void onResponse(Call<ODataResults<List<Distributor>>> call, Response<ODataResults<List<Distributor>>> response) {
                if (popupView.isShow()) {
                    popupView.dismiss();
                }
                ODataResults<List<Distributor>> dataResults = response.body();
                if (dataResults!=null){
                    List<Distributor> distributorList =  dataResults.getD().getResults();
                    if (distributorList.size() <= 0) {
                        XToastUtils.show(getString(R.string.NoData));
                    } else {
                        List<SingleValueWithTag> lst = new ArrayList<>();

                        SingleValueWithTag obj = new SingleValueWithTag("All", "");
                        obj.setChekced(true);
                        lst.add(obj);
                        for(int i=0;i<distributorList.size();i++){
                            // Display text is the distributor name; the tag is the distributor
                            // code that btnShow joins into the Distributors extra.
                            obj = new SingleValueWithTag(distributorList.get(i).getDistributorName(),
                                    distributorList.get(i).getDistributor());
                            obj.setChekced(true);
                            lst.add(obj);
                        }
                        lvDistributor.setAdapter(new SingleValueWithCheckBoxAdapter(lst, getApplicationContext(), null));
                    }
                }else{
                    String errorObj = "";
                    try {
                        errorObj = "\n" + response.errorBody().string();
                    } catch (Exception evt) {
                        evt.printStackTrace();
                    }
                    XToastUtils.show(getString(R.string.can_not_connect_to_server) + errorObj);
                }
            }

            @Override
            public void onFailure(Call<ODataResults<List<Distributor>>> call, Throwable t) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (popupView.isShow()) {
                            popupView.dismiss();
                        }
                    }
                }, 100);
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    /**
     * get active FG items
     */
    private void getAllActiveFGItems() {
        // Product load uses the same account filter as getRegions.
        String filterCondition =  "(strAccountNo eq '"+ mEmpNo + "')";
        BasePopupView popupView = new XPopup.Builder(getInstance())
                .dismissOnTouchOutside(false)
                .asLoading(getString(R.string.loading)).show();
        ApiManager.getInstance().getAllActiveFGItems(filterCondition,
                new Callback<ODataResults<List<FgItem>>>() {

                    @Override
                    public void onResponse(Call<ODataResults<List<FgItem>>> call, Response<ODataResults<List<FgItem>>> response) {
                        if (popupView.isShow()) {
                            popupView.dismiss();
                        }
                        // Unlike the region and distributor loads, a null body here shows only the
                        // connect-failure text, without the error body.
                        ODataResults<List<FgItem>> dataResults = response.body();
                        if (dataResults!=null){
                            List<FgItem> itemList =  dataResults.getD().getResults();
                            if (itemList.size() <= 0) {
                                XToastUtils.show(getString(R.string.NoData));
                            } else {
                                List<SingleValueWithTag> lst = new ArrayList<>();

                                SingleValueWithTag obj = new SingleValueWithTag("All", "");
                                obj.setChekced(true);
                                lst.add(obj);
                                for(int i=0;i<itemList.size();i++){
                                    // The item id tag is what btnShow sends as Products.
                                    obj = new SingleValueWithTag(itemList.get(i).getItemName(),
                                            itemList.get(i).getItemId());
                                    obj.setChekced(true);
                                    lst.add(obj);
                                }
                                lvItems.setAdapter(new SingleValueWithCheckBoxAdapter(lst, getApplicationContext(), null));
                            }
                        }else{
                            XToastUtils.show(getString(R.string.can_not_connect_to_server));
                        }
                    }

                    @Override
                    public void onFailure(Call<ODataResults<List<FgItem>>> call, Throwable t) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (popupView.isShow()) {
                                    popupView.dismiss();
                                }
                            }
                        }, 100);
                        XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                        CrashReport.postCatchedException(new Throwable(t.getMessage()));
                    }
                });
    }
    /**
     * Division choices are fixed in code: "All" plus two named divisions whose tags "10" and "20"
     * are sent in the Division extra, all checked by default.
     */
    private void getDivision() {
        List<SingleValueWithTag> lst = new ArrayList<>();

        SingleValueWithTag obj = new SingleValueWithTag("All", "");
        obj.setChekced(true);
        lst.add(obj);

        obj = new SingleValueWithTag("Bakery", "10");
        obj.setChekced(true);
        lst.add(obj);

        obj = new SingleValueWithTag("Food Service", "20");
        obj.setChekced(true);
        lst.add(obj);

        lvDivision.setAdapter(new SingleValueWithCheckBoxAdapter(lst, getApplicationContext(), null));
    }
    /**
     * Indices of rows checked when the current dialog opened; each Cancel button uses it to put
     * the flags back.
     */
    private List<Integer> lstSelectedIndex = new ArrayList<>();

    /**
     * End-date field, assigned in onCreate and written by onActivityResult for request code 300.
     */
    TextView tvEndDate;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent (the picker closed without returning data) leaves both date fields
        // unchanged.
        if (data == null) {
            return;
        }

        if (requestCode == 200) {
            // java.sql.Date.valueOf accepts "yyyy-[m]m-[d]d" text and throws
            // IllegalArgumentException for anything else; the result is reformatted into
            // strDateFormat, e.g. "2-3" parts padded to "02" and "03".
            Date dateTmp = java.sql.Date.valueOf(data.getStringExtra("DateTime"));
            DateFormat formatter = new SimpleDateFormat(strDateFormat, Locale.getDefault());
            txtStartDate.setText(formatter.format(dateTmp));
        }
        if (requestCode == 300) {
            Date dateTmp = java.sql.Date.valueOf(data.getStringExtra("DateTime"));
            DateFormat formatter = new SimpleDateFormat(strDateFormat, Locale.getDefault());
            tvEndDate.setText(formatter.format(dateTmp));
        }
    }


    /**
     * Fills the region list from a stored service reply: taskCount rises under lck, the value
     * under "Regions" is read, and each JSON object's "REGION3_" string becomes a checked row with
     * an empty tag.
     */
    private Runnable RunAllRegions = new Runnable() {
        @Override
        public void run() {
            {
                lck.lock();
                taskCount++;
                String strValue = Utility.GetThreadValue("Regions");
                // An exception text from the service is shown in a dialog and stops processing
                // before the try block.
                if (Utility.IsException(strValue)) {
                    ProcessDlg.closeProgressDialog();
                    MyMessage.AlertDialogMsg(getInstance(), strValue);
                    return;
                }
                // An empty reply shows NoData and stops without building an adapter.
                if (Utility.IsServiceMsgEmpty(strValue)) {
                    ProcessDlg.closeProgressDialog();
                    MyMessage.AlertMsg(getApplicationContext(), getString(R.string.NoData));
                    return;
                }
                try {
                    //Convert response to JSONArray
                    try {
                        JSONArray ja = new JSONArray(strValue);
                        int cnt = ja.length();
                        List<SingleValueWithTag> lst = new ArrayList<>();
                        JSONObject jo;

                        SingleValueWithTag obj = new SingleValueWithTag("All", "");
                        obj.setChekced(true);
                        lst.add(obj);
                        for (int i = 0; i < cnt; i++) {
                            jo = ja.getJSONObject(i);
                            String strId = jo.getString("REGION3_");
                            // The tag is empty, which is why btnShow reads region values instead
                            // of tags.
                            obj = new SingleValueWithTag(strId, "");
                            obj.setChekced(true);
                            lst.add(obj);
                        }
                        lvRegions.setAdapter(new SingleValueWithCheckBoxAdapter(lst, getApplicationContext(), null));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } finally {
                    Utility.RemoveThreadValue("Regions");
                    if (taskCount >= threadCount) {
                        ProcessDlg.closeProgressDialog();
                    }
                    lck.unlock();
                }
            }
        }
    };

    /**
     * Same flow as RunAllRegions for products: each object's "ITEMNAME" is shown and "ITEMID"
     * becomes the tag, under the AllFGItems key.
     */
    private Runnable RunAllItems = new Runnable() {
        @Override
        public void run() {
            {
                lck.lock();
                taskCount++;
                String strValue = Utility.GetThreadValue(AllFGItems);
                if (Utility.IsException(strValue)) {
                    ProcessDlg.closeProgressDialog();
                    MyMessage.AlertDialogMsg(getInstance(), strValue);
                    return;
                }
                if (Utility.IsServiceMsgEmpty(strValue)) {
                    ProcessDlg.closeProgressDialog();
                    MyMessage.AlertMsg(getApplicationContext(), getString(R.string.NoData));
                    return;
                }
                try {
                    //Convert response to JSONArray
                    try {
                        JSONArray ja = new JSONArray(strValue);
                        int cnt = ja.length();
                        List<SingleValueWithTag> lst = new ArrayList<>();
                        JSONObject jo;

                        SingleValueWithTag obj = new SingleValueWithTag("All", "");
                        obj.setChekced(true);
                        lst.add(obj);
                        for (int i = 0; i < cnt; i++) {
                            jo = ja.getJSONObject(i);
                            String strName = jo.getString("ITEMNAME");
                            String strTag = jo.getString("ITEMID");
                            obj = new SingleValueWithTag(strName, strTag);
                            obj.setChekced(true);
                            lst.add(obj);
                        }
                        lvItems.setAdapter(new SingleValueWithCheckBoxAdapter(lst, getApplicationContext(), null));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } finally {
                    Utility.RemoveThreadValue(AllFGItems);
                    if (taskCount >= threadCount) {
                        ProcessDlg.closeProgressDialog();
                    }
                    lck.unlock();
                }
            }
        }
    };

    /**
     * Builds the associate list from the "Subordinates" reply, showing "EMPLNAME" with "EMPLID" as
     * tag; those ids are what the associate Confirm sends on.
     */
    private Runnable RunAllAssociates = new Runnable() {
        @Override
        public void run() {
            {
                lck.lock();
                taskCount++;
                String strValue = Utility.GetThreadValue("Subordinates");
                if (Utility.IsException(strValue)) {
                    ProcessDlg.closeProgressDialog();
                    MyMessage.AlertDialogMsg(getInstance(), strValue);
                    // These early returns come before the try/finally, so the lock is released
                    // here by hand.
                    lck.unlock();
                    return;
                }
                if (Utility.IsServiceMsgEmpty(strValue)) {
                    ProcessDlg.closeProgressDialog();
                    MyMessage.AlertMsg(getApplicationContext(), getString(R.string.NoData));
                    lck.unlock();
                    return;
                }
                try {
                    //Convert response to JSONArray
                    try {
                        JSONArray ja = new JSONArray(strValue);
                        int cnt = ja.length();
                        List<SingleValueWithTag> lst = new ArrayList<>();
                        JSONObject jo;

                        SingleValueWithTag obj = new SingleValueWithTag("All", "");
                        obj.setChekced(true);
                        lst.add(obj);
                        for (int i = 0; i < cnt; i++) {
                            jo = ja.getJSONObject(i);
                            String strName = jo.getString("EMPLNAME");
                            String strTag = jo.getString("EMPLID");
                            obj = new SingleValueWithTag(strName, strTag);
                            obj.setChekced(true);
                            lst.add(obj);
                        }
                        lvAssociate.setAdapter(new SingleValueWithCheckBoxAdapter(lst, getApplicationContext(), null));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } finally {
                    Utility.RemoveThreadValue("Subordinates");
                    // With taskCount set to 4 before the request, this single pass makes it 5 and
                    // closes the progress dialog.
                    if (taskCount >= threadCount) {
                        ProcessDlg.closeProgressDialog();
                    }
                    lck.unlock();
                }
            }
        }
    };

    /**
     * Builds the distributor list from the "Distribuotr" reply produced by the associate Confirm,
     * showing "DISTRIBUTORNAME" with "DISTRIBUTOR" as tag; the new adapter replaces the earlier
     * one and all its checks.
     */
    private Runnable RunAllDistributor = new Runnable() {
        @Override
        public void run() {
            {
                lck.lock();
                taskCount++;
                String strValue = Utility.GetThreadValue("Distribuotr");
                if (Utility.IsException(strValue)) {
                    ProcessDlg.closeProgressDialog();
                    MyMessage.AlertDialogMsg(getInstance(), strValue);
                    // Released manually because these returns happen before the try/finally that
                    // normally unlocks.
                    lck.unlock();
                    return;
                }
                if (Utility.IsServiceMsgEmpty(strValue)) {
                    ProcessDlg.closeProgressDialog();
                    MyMessage.AlertMsg(getApplicationContext(), getString(R.string.NoData));
                    lck.unlock();
                    return;
                }
                try {
                    //Convert response to JSONArray
                    try {
                        JSONArray ja = new JSONArray(strValue);
                        int cnt = ja.length();
                        List<SingleValueWithTag> lst = new ArrayList<>();
                        JSONObject jo;

                        SingleValueWithTag obj = new SingleValueWithTag("All", "");
                        obj.setChekced(true);
                        lst.add(obj);
                        for (int i = 0; i < cnt; i++) {
                            jo = ja.getJSONObject(i);
                            String strName = jo.getString("DISTRIBUTORNAME");
                            String strTag = jo.getString("DISTRIBUTOR");
                            obj = new SingleValueWithTag(strName, strTag);
                            obj.setChekced(true);
                            lst.add(obj);
                        }
                        lvDistributor.setAdapter(new SingleValueWithCheckBoxAdapter(lst, getApplicationContext(), null));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } finally {
                    Utility.RemoveThreadValue("Distribuotr");
                    if (taskCount >= threadCount) {
                        ProcessDlg.closeProgressDialog();
                    }
                    lck.unlock();
                }
            }
        }
    };
    /**
     * Sets isSalesAdmin from the "SalesAdmin" reply: "true" in any letter case gives true, and any
     * other non-empty, non-exception text gives false.
     */
    private Runnable RunCheckSalesAdmin = new Runnable() {
        @Override
        public void run() {
            {
                lck.lock();
                taskCount++;
                String strValue = Utility.GetThreadValue("SalesAdmin");
                if (Utility.IsException(strValue)) {
                    ProcessDlg.closeProgressDialog();
                    MyMessage.AlertDialogMsg(getInstance(), strValue);
                    return;
                }
                if (Utility.IsServiceMsgEmpty(strValue)) {
                    ProcessDlg.closeProgressDialog();
                    MyMessage.AlertMsg(getApplicationContext(), getString(R.string.NoData));
                    return;
                }
                try {
                    try {
                        if ("true".equalsIgnoreCase(strValue)) {
                            isSalesAdmin = true;
                        } else {
                            isSalesAdmin = false;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } finally {
                    // Clears the stored reply and closes the progress dialog once taskCount
                    // reaches threadCount, as in the other Runnables.
                    Utility.RemoveThreadValue("SalesAdmin");
                    if (taskCount >= threadCount) {
                        ProcessDlg.closeProgressDialog();
                    }
                    lck.unlock();
                }
            }
        }
    };
}
