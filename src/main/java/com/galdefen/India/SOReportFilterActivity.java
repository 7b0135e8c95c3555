/*
 * Builds a sales-order report filter screen with a date range, three status checkboxes, a
 * dispatch-date flag and five multi-select lists (products, regions, associates, distributors,
 * divisions), each shown in its own dialog. onCreate wires every dialog and button, sets the dates
 * to the current month and preloads four lists; associates load on their dialog's first open.
 * Every list row is a SingleValueWithTag, and row 0 is an "All" toggle that the shared click
 * listener lClick keeps in step. Opening a dialog snapshots checked positions so Cancel can roll
 * them back, and Show turns the checked rows into comma-joined extras for SoReportActivity.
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
 * Holds no separate selection model: the checked flags live on the SingleValueWithTag items behind
 * each ListView adapter, and the date TextViews hold their value as yyyy-MM-dd text.
 */
public class SOReportFilterActivity extends RichBaseActivity {

    /**
     * Five content views inflated from one shared layout; each has its own lvItems list and
     * btnConfirm/btnCancel buttons, so the same ids resolve to different widgets depending on
     * which view they are looked up in.
     */
    View vItems
            , vRegions
            , vAssociates
            , vDistributor
            , vDivision;
    /**
     * Each dialog is built on the first tap of its table row and then reused, so its list, adapter
     * and checked flags survive between openings.
     */
    private AlertDialog productDlg;
    private AlertDialog regionDlg;
    private AlertDialog associatetDlg;
    private AlertDialog distributorDlg;
    private AlertDialog divisionDlg;

    /**
     * Employee number with a "000" prefix, or empty when the user has none; it goes into the OData
     * query strings and is sent as the Associates extra.
     */
    private String mEmpNo;
    private String AllFGItems = "AllFGItemsResult";
    TextView txtStartDate, tvEndDate;
    private String strDateFormat = "yyyy-MM-dd";
    /**
     * lck, taskCount and threadCount coordinate the web-service Runnables: each increments
     * taskCount under the lock and closes the progress dialog once the count reaches threadCount
     * (5).
     */
    private Lock lck = new ReentrantLock();
    private int taskCount = 0;
    private final int threadCount = 5;
    private ListView lvItems;
    /**
     * Written only by RunCheckSalesAdmin from the service reply.
     */
    private boolean isSalesAdmin = false;
    private ListView lvRegions;
    private ListView lvAssociate;
    private ListView lvDistributor;
    private ListView lvDivision;

    /**
     * Open, In process and Invoiced become status codes A, B and C in the Show handler; the
     * dispatch box only sets the bfilterByDispatchDate extra.
     */
    CheckBox chkOpen, chkInProcess, chkInvoiced, chkDispatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_india_so_report_filter);
        initTitleBar(this.getString(R.string.ViewSalesOrder));
        // Worked example: an employee number of 1234 gives "0001234"; an empty one leaves mEmpNo
        // empty with no prefix. getDistributorsByAssociates recomputes the same value.
        mEmpNo = TextUtils.isEmpty(AppSystem.getUserEmpNo(getInstance())) ? "" : "000" + AppSystem.getUserEmpNo(getInstance());

        txtStartDate = findViewById(R.id.txtStartDate);
        tvEndDate = findViewById(R.id.tvEndDate);
        chkOpen = findViewById(R.id.chkOpen);
        chkInProcess = findViewById(R.id.chkInProcess);
        chkInvoiced = findViewById(R.id.chkInvoiced);
        chkDispatch = findViewById(R.id.chkDispatchDate);

        // All three status boxes start checked, which the Show handler sends as an empty Status
        // string; the dispatch box starts unchecked.
        chkOpen.setChecked(true);
        chkInProcess.setChecked(true);
        chkInvoiced.setChecked(true);

        // Inflated with a null parent because each view becomes the content of an AlertDialog
        // rather than part of this activity's layout.
        vItems = getLayoutInflater().inflate(R.layout.activity_india_filter_items, null);
        vRegions = getLayoutInflater().inflate(R.layout.activity_india_filter_items, null);
        vAssociates = getLayoutInflater().inflate(R.layout.activity_india_filter_items, null);
        vDistributor = getLayoutInflater().inflate(R.layout.activity_india_filter_items, null);
        vDivision = getLayoutInflater().inflate(R.layout.activity_india_filter_items, null);


        // All five lists share lClick; the listener only changes rows of the list it was invoked
        // on.
        lvItems = vItems.findViewById(R.id.lvItems);
        lvItems.setOnItemClickListener(lClick);


        lvRegions = vRegions.findViewById(R.id.lvItems);
        lvRegions.setOnItemClickListener(lClick);
        Button btnRegionConfirm = vRegions.findViewById(R.id.btnConfirm);
        Button btnRegionCancel = vRegions.findViewById(R.id.btnCancel);
        btnRegionCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The region list has no adapter if loading failed or returned no rows, so there
                // is nothing to restore and the dialog just closes.
                if (lvRegions.getAdapter() == null) {
                    regionDlg.dismiss();
                    return;
                }

                // Cancel rolls back: every row whose position was captured in lstSelectedIndex
                // when the dialog opened is rechecked and every other row unchecked. E.g. snapshot
                // {0,1,3} on a four-row list leaves row 2 unchecked even if the user ticked it.
                // This depends on the opener having filled lstSelectedIndex for this same list.
                int count = lvRegions.getAdapter().getCount();
                for (int i = 0; i < count; i++) {
                    SingleValueWithTag item = (SingleValueWithTag) lvRegions.getAdapter().getItem(i);
                    if (lstSelectedIndex.contains(i)) {
                        item.setChekced(true);
                    } else {
                        item.setChekced(false);
                    }
                }

                regionDlg.dismiss();
            }
        });
        btnRegionConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lvRegions.getAdapter() == null) {
                    regionDlg.dismiss();
                    return;
                }

                int selectedCount = 0;
                String strSelectedValues = "";
                // Starts at 1 so the "All" row is not counted; Confirm stays open while the list
                // has rows but none beyond "All" is checked.
                for (int i = 1; i < lvRegions.getAdapter().getCount(); i++) {
                    SingleValueWithTag item = (SingleValueWithTag) lvRegions.getItemAtPosition(i);
                    if (item.getChekced()) {
                        selectedCount++;
                        strSelectedValues += item.getValue() + ",";
                    }
                }

                if (lvRegions.getAdapter().getCount() > 0 && selectedCount <= 0) {
                    XToastUtils.show("Please select at least one region!");
                    return;
                }

                regionDlg.dismiss();
            }
        });

        // Same rollback as the region Cancel, applied to the product list.
        Button btnCancel = vItems.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (lvItems.getAdapter() == null) {
                    productDlg.dismiss();
                    return;
                }

                int count = lvItems.getAdapter().getCount();
                for (int i = 0; i < count; i++) {
                    SingleValueWithTag item = (SingleValueWithTag) lvItems.getAdapter().getItem(i);
                    if (lstSelectedIndex.contains(i)) {
                        item.setChekced(true);
                    } else {
                        item.setChekced(false);
                    }
                }
                productDlg.dismiss();
            }
        });

        Button btnConfirm = vItems.findViewById(R.id.btnConfirm);
        // Product Confirm only closes: lClick already updated the checked flags as the user
        // tapped, and the Show handler reads them later.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productDlg.dismiss();
            }
        });


        lvAssociate = vAssociates.findViewById(R.id.lvItems);
        lvAssociate.setOnItemClickListener(lClick);
        Button btnAssociateCancel = vAssociates.findViewById(R.id.btnCancel);
        Button btnAssociateConfirm = vAssociates.findViewById(R.id.btnConfirm);
        // Same rollback as the other Cancel handlers, on the associate list.
        btnAssociateCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lvAssociate.getAdapter() == null) {
                    associatetDlg.dismiss();
                    return;
                }

                int count = lvAssociate.getAdapter().getCount();
                for (int i = 0; i < count; i++) {
                    SingleValueWithTag item = (SingleValueWithTag) lvAssociate.getAdapter().getItem(i);
                    if (lstSelectedIndex.contains(i)) {
                        item.setChekced(true);
                    } else {
                        item.setChekced(false);
                    }
                }
                associatetDlg.dismiss();
            }
        });
        btnAssociateConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lvAssociate.getAdapter() == null) {
                    associatetDlg.dismiss();
                    return;
                }
                // Collects the tags (employee ids from EMPLID) of checked associates, skipping row
                // 0, as a comma-terminated string; e.g. ids 11 and 12 give "11,12,".
                int selectedCount = 0;
                String strSelectedValues = "";
                if (lvAssociate.getAdapter() != null) {
                    for (int i = 1; i < lvAssociate.getAdapter().getCount(); i++) {
                        SingleValueWithTag item = (SingleValueWithTag) lvAssociate.getItemAtPosition(i);
                        if (item.getChekced()) {
                            selectedCount++;
                            strSelectedValues += item.getTag() + ",";
                        }
                    }
                }


                // At least one associate is required; otherwise an alert is shown and the dialog
                // stays open.
                if (lvAssociate.getAdapter().getCount() > 0 && selectedCount <= 0) {
                    MyMessage.AlertMsg(v.getContext(), "Please select at least one associate!");
                    return;
                } else {
                    // Confirming reloads the distributor list for just the chosen associates,
                    // replacing whatever adapter getDistributorsByAssociates installed earlier.
                    associatetDlg.dismiss();
                    Hashtable<String, Object> param = new Hashtable<>();
                    param.put("strAssociates", strSelectedValues);
                    ProcessDlg.showProgressDialog(v.getContext(), getApplicationContext().getString(R.string.Init));
                    // Preset to 4 so that the single increment in RunAllDistributor reaches
                    // threadCount (5) and closes the progress dialog.
                    taskCount = 4;
                    // The last argument is the key under which RunAllDistributor reads the reply
                    // with Utility.GetThreadValue, so both spellings must match exactly.
                    InvokeService.InvokeHttpsSrv("https://sales-service.example:8088/salesorder.asmx?WSDL", "http://Rich/", "getDistributorsByAssociates", param, RunAllDistributor, SOReportFilterActivity.this, "Distribuotr");
                }
            }
        });


        lvDistributor = vDistributor.findViewById(R.id.lvItems);
        lvDistributor.setOnItemClickListener(lClick);
        Button btnDistributorCancel = vDistributor.findViewById(R.id.btnCancel);
        Button btnDistributorConfirm = vDistributor.findViewById(R.id.btnConfirm);
        // Same rollback as the other Cancel handlers, on the distributor list.
        btnDistributorCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lvDistributor.getAdapter() == null) {
                    distributorDlg.dismiss();
                    return;
                }

                int count = lvDistributor.getAdapter().getCount();
                for (int i = 0; i < count; i++) {
                    SingleValueWithTag item = (SingleValueWithTag) lvDistributor.getAdapter().getItem(i);
                    if (lstSelectedIndex.contains(i)) {
                        item.setChekced(true);
                    } else {
                        item.setChekced(false);
                    }
                }
                distributorDlg.dismiss();
            }
        });
        // Closes without checking anything; a distributor list with nothing checked is rejected
        // later by the Show button.
        btnDistributorConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                distributorDlg.dismiss();
            }
        });


        lvDivision = vDivision.findViewById(R.id.lvItems);
        lvDivision.setOnItemClickListener(lClick);
        Button btnDivisionCancel = vDivision.findViewById(R.id.btnCancel);
        Button btnDivisionConfirm = vDivision.findViewById(R.id.btnConfirm);
        // Same rollback as the other Cancel handlers, on the division list.
        btnDivisionCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lvDivision.getAdapter() == null) {
                    divisionDlg.dismiss();
                    return;
                }

                int count = lvDivision.getAdapter().getCount();
                for (int i = 0; i < count; i++) {
                    SingleValueWithTag item = (SingleValueWithTag) lvDivision.getAdapter().getItem(i);
                    if (lstSelectedIndex.contains(i)) {
                        item.setChekced(true);
                    } else {
                        item.setChekced(false);
                    }
                }
                divisionDlg.dismiss();
            }
        });
        // Closes without checking; the Show button rejects an empty division choice.
        btnDivisionConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                divisionDlg.dismiss();
            }
        });


        // Request code 200 marks the start date and 300 the end date; onActivityResult uses these
        // codes to choose which field to update.
        txtStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(v.getContext(), MyDatePickerActivity.class);
                startActivityForResult(i, 200);
            }
        });

        tvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(v.getContext(), MyDatePickerActivity.class);
                startActivityForResult(i, 300);
            }
        });

        //set default date for Start Date and End Date.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        Date now = new Date();
        cal.setTime(new Date());
        // Date.getYear() counts from 1900 and getMonth() is zero-based like Calendar's month, so
        // this moves the calendar to day 1 of the current month while keeping the current time of
        // day.
        cal.set(now.getYear() + 1900, now.getMonth(), 1);
        Date before = cal.getTime();
        txtStartDate.setText(sFormat.format(before));

        Calendar ca = Calendar.getInstance();
        // The end date defaults to the last day of the current month; getActualMaximum gives 28 to
        // 31 depending on month and leap year, e.g. 30 in a 30-day month.
        ca.set(Calendar.DAY_OF_MONTH, ca.getActualMaximum(Calendar.DAY_OF_MONTH));
        Date curDate = ca.getTime();
        String after = sFormat.format(curDate);
        tvEndDate.setText(after);

        TableRow itemTableRow = findViewById(R.id.tbProduct);
        itemTableRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built once and non-cancelable, so only Confirm or Cancel can close it; setView
                // with zero spacing is applied again on every open.
                if (productDlg == null) {
                    productDlg = new AlertDialog.Builder(SOReportFilterActivity.this, R.style.BDAlertDialog).
                            setCancelable(false).setView(vItems).create();
                }
                productDlg.setView(vItems, 0, 0, 0, 0);
                productDlg.show();
                // Snapshots this list's checked positions into the shared lstSelectedIndex for
                // Cancel. It runs on every open because another dialog may have overwritten the
                // snapshot since.
                lstSelectedIndex.clear();
                if (lvItems.getAdapter() != null) {
                    int count = lvItems.getAdapter().getCount();
                    for (int i = 0; i < count; i++) {
                        SingleValueWithTag obj = (SingleValueWithTag) lvItems.getAdapter().getItem(i);
                        if (obj.getChekced()) {
                            lstSelectedIndex.add(i);
                        }
                    }
                }
                // Fetches again only when the earlier load left no adapter, e.g. after a failure
                // or an empty result.
                if (lvItems.getAdapter() == null) {
                    getAllActiveFGItems();
                }
            }
        });

        TableRow itemTableRow3 = findViewById(R.id.tbDivision);
        itemTableRow3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (divisionDlg == null) {
                    divisionDlg = new AlertDialog.Builder(SOReportFilterActivity.this, R.style.BDAlertDialog).
                            setCancelable(false).setView(vDivision).create();
                }
                divisionDlg.setView(vDivision, 0, 0, 0, 0);
                divisionDlg.show();
                lstSelectedIndex.clear();
                if (lvDivision.getAdapter() != null) {
                    int count = lvDivision.getAdapter().getCount();
                    for (int i = 0; i < count; i++) {
                        SingleValueWithTag obj = (SingleValueWithTag) lvDivision.getAdapter().getItem(i);
                        if (obj.getChekced()) {
                            lstSelectedIndex.add(i);
                        }
                    }
                }
                // Division rows are built locally in onCreate, so this call runs only if no
                // adapter was set.
                if (lvDivision.getAdapter() == null) {
                    getDivision();
                }
            }
        });


        TableRow itemTableRow2 = findViewById(R.id.tbAssociate);
        itemTableRow2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (associatetDlg == null) {
                    associatetDlg = new AlertDialog.Builder(SOReportFilterActivity.this, R.style.BDAlertDialog).
                            setCancelable(false).setView(vAssociates).create();
                }
                associatetDlg.setView(vAssociates, 0, 0, 0, 0);
                associatetDlg.show();
                lstSelectedIndex.clear();
                if (lvAssociate.getAdapter() != null) {
                    int count = lvAssociate.getAdapter().getCount();
                    for (int i = 0; i < count; i++) {
                        SingleValueWithTag obj = (SingleValueWithTag) lvAssociate.getAdapter().getItem(i);
                        if (obj.getChekced()) {
                            lstSelectedIndex.add(i);
                        }
                    }
                }
                // Associates are not preloaded. The first open fetches the subordinates of the
                // logged-in account, and RunAllAssociates fills the list when the reply arrives.
                if (lvAssociate.getAdapter() == null) {
                    Hashtable<String, Object> param = new Hashtable<>();
                    param.put("strAccountNo", Utility.GetUser(v.getContext()).GetAccountNo());
                    ProcessDlg.showProgressDialog(v.getContext(), getApplicationContext().getString(R.string.Init));
                    // Preset to 4 so the one increment in RunAllAssociates reaches threadCount and
                    // closes the progress dialog.
                    taskCount = 4;
                    // "Subordinates" is the key RunAllAssociates reads the reply from and then
                    // removes.
                    InvokeService.InvokeHttpsSrv("https://sales-service.example:8088/salesorder.asmx?WSDL", "http://Rich/", "GetAllSubordinates", param, RunAllAssociates, SOReportFilterActivity.this, "Subordinates");
                }
            }
        });

        TableRow itemTableRow4 = findViewById(R.id.tbDistributor);
        itemTableRow4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (distributorDlg == null) {
                    distributorDlg = new AlertDialog.Builder(SOReportFilterActivity.this, R.style.BDAlertDialog).
                            setCancelable(false).setView(vDistributor).create();
                }
                distributorDlg.setView(vDistributor, 0, 0, 0, 0);
                distributorDlg.show();
                lstSelectedIndex.clear();
                if (lvDistributor.getAdapter() != null) {
                    int count = lvDistributor.getAdapter().getCount();
                    for (int i = 0; i < count; i++) {
                        SingleValueWithTag obj = (SingleValueWithTag) lvDistributor.getAdapter().getItem(i);
                        if (obj.getChekced()) {
                            lstSelectedIndex.add(i);
                        }
                    }
                }
                // Reloads by the user's own employee number only when no adapter exists; a list
                // built from the associate dialog is kept.
                if (lvDistributor.getAdapter() == null) {
                    getDistributorsByAssociates();
                }


            }
        });

        TableRow itemTableRow5 = findViewById(R.id.tbRegion);
        itemTableRow5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (regionDlg == null) {
                    regionDlg = new AlertDialog.Builder(SOReportFilterActivity.this, R.style.BDAlertDialog).
                            setCancelable(false).setView(vRegions).create();
                }
                regionDlg.setView(vRegions, 0, 0, 0, 0);
                regionDlg.show();
                lstSelectedIndex.clear();
                if (lvRegions.getAdapter() != null) {
                    int count = lvRegions.getAdapter().getCount();
                    for (int i = 0; i < count; i++) {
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

        Button btnShow = findViewById(R.id.btnShow);
        btnShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parses both fields with the same yyyy-MM-dd pattern used to write them. Equal
                // dates pass, because only a start strictly after the end is rejected.
                DateFormat formatter = new SimpleDateFormat(strDateFormat, Locale.getDefault());
                try {

                    if (formatter.parse(txtStartDate.getText().toString()).after(formatter.parse(tvEndDate.getText().toString()))) {
                        XToastUtils.show("Start Date must be less than End Date!");
                        return;
                    }


                    // The dispatch box is not part of this check; at least one of the three status
                    // boxes must be on.
                    if (!chkOpen.isChecked() && !chkInvoiced.isChecked() && !chkInProcess.isChecked()) {
                        XToastUtils.show("Please select at least one status!");
                        return;
                    }

                    Intent i = new Intent(v.getContext(), SoReportActivity.class);
                    i.putExtra("StartDate", txtStartDate.getText().toString());
                    i.putExtra("EndDate", tvEndDate.getText().toString());

                    String strSelectedValues = "";

                    // Encodes the checked status boxes. All three give an empty string, one gives
                    // a single code (Open A, In process B, Invoiced C), and two give a pair such
                    // as "A,C" for Open plus Invoiced. The none-checked case has already returned,
                    // so every reachable combination is covered.
                    String strStatus = "";
                    if (chkOpen.isChecked() && chkInProcess.isChecked() && chkInvoiced.isChecked()) {
                        strStatus = "";
                    } else if (chkOpen.isChecked() && !chkInProcess.isChecked() && !chkInvoiced.isChecked()) {
                        strStatus = "A";
                    } else if (!chkOpen.isChecked() && chkInProcess.isChecked() && !chkInvoiced.isChecked()) {
                        strStatus = "B";
                    } else if (!chkOpen.isChecked() && !chkInProcess.isChecked() && chkInvoiced.isChecked()) {
                        strStatus = "C";
                    } else if (chkOpen.isChecked() && chkInProcess.isChecked() && !chkInvoiced.isChecked()) {
                        strStatus = "A,B";
                    } else if (chkOpen.isChecked() && !chkInProcess.isChecked() && chkInvoiced.isChecked()) {
                        strStatus = "A,C";
                    } else if (!chkOpen.isChecked() && chkInProcess.isChecked() && chkInvoiced.isChecked()) {
                        strStatus = "B,C";
                    }

                    i.putExtra("Status", strStatus);


                    if (chkDispatch.isChecked()) {
                        i.putExtra("bfilterByDispatchDate", true);
                    } else {
                        i.putExtra("bfilterByDispatchDate", false);
                    }

                    // Sends the user's own prefixed employee number, not the associates picked in
                    // the associate dialog.
                    i.putExtra("Associates", mEmpNo);

                    strSelectedValues = "";
                    // Each list loop starts at 1 to skip the "All" row and joins the tags of
                    // checked rows with a trailing comma, e.g. distributors tagged D1 and D3 give
                    // "D1,D3,". A list with no adapter yields an empty string.
                    if (lvDistributor.getAdapter() != null) {
                        for (int j = 1; j < lvDistributor.getAdapter().getCount(); j++) {
                            SingleValueWithTag item = (SingleValueWithTag) lvDistributor.getItemAtPosition(j);
                            if (item.getChekced()) {
                                strSelectedValues += item.getTag() + ",";
                            }
                        }
                    }
                    // Distributors, divisions and products each need at least one checked row;
                    // regions have no such check.
                    if (strSelectedValues.length() <= 0) {
                        XToastUtils.show("Please select at least one distributor!");
                        return;
                    }
                    i.putExtra("Distributors", strSelectedValues);


                    strSelectedValues = "";
                    if (lvDivision.getAdapter() != null) {
                        for (int j = 1; j < lvDivision.getAdapter().getCount(); j++) {
                            SingleValueWithTag item = (SingleValueWithTag) lvDivision.getItemAtPosition(j);
                            if (item.getChekced()) {
                                strSelectedValues += item.getTag() + ",";
                            }
                        }
                    }
                    if (strSelectedValues.length() <= 0) {
                        XToastUtils.show("Please select at least one division!");
                        return;
                    }
                    i.putExtra("Division", strSelectedValues);

                    strSelectedValues = "";
                    if (lvItems.getAdapter() != null) {
                        for (int j = 1; j < lvItems.getAdapter().getCount(); j++) {
                            SingleValueWithTag item = (SingleValueWithTag) lvItems.getItemAtPosition(j);
                            if (item.getChekced()) {
                                strSelectedValues += item.getTag() + ",";
                            }
                        }
                    }
                    if (strSelectedValues.length() <= 0) {
                        XToastUtils.show("Please select at least one Product!");
                        return;
                    }
                    i.putExtra("Products", strSelectedValues);


                    // Regions use getValue, the region name, because region rows are created with
                    // an empty tag; an empty string is sent unchanged when none are checked.
                    strSelectedValues = "";
                    if (lvRegions.getAdapter() != null) {
                        for (int j = 1; j < lvRegions.getAdapter().getCount(); j++) {
                            SingleValueWithTag item = (SingleValueWithTag) lvRegions.getItemAtPosition(j);
                            if (item.getChekced()) {
                                strSelectedValues += item.getValue() + ",";
                            }
                        }
                    }
                    i.putExtra("Regions", strSelectedValues);

                    // If SoReportActivity is already in the task, the activities above it are
                    // closed and it receives the new extras through onNewIntent instead of being
                    // created again.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        // Preloads four of the five lists; associates wait until their dialog is first opened.
        getRegions();
        getDistributorsByAssociates();
        getAllActiveFGItems();
        getDivision();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker that returns without data leaves both dates unchanged.
        if (data == null)
            return;

        if (requestCode == 200) {
            Date pickedDate;
            // java.sql.Date.valueOf accepts yyyy-[m]m-[d]d and throws IllegalArgumentException for
            // other text. Formatting it again turns a single-digit month or day into the
            // zero-padded yyyy-MM-dd that the Show handler parses.
            pickedDate = java.sql.Date.valueOf(data.getStringExtra("DateTime"));

            SimpleDateFormat sFormat = new SimpleDateFormat(strDateFormat, Locale.getDefault());
            txtStartDate.setText(sFormat.format(pickedDate));
        }

        if (requestCode == 300) {
            Date pickedDate;
            pickedDate = java.sql.Date.valueOf(data.getStringExtra("DateTime"));

            SimpleDateFormat sFormat = new SimpleDateFormat(strDateFormat, Locale.getDefault());
            tvEndDate.setText(sFormat.format(pickedDate));
        }
    }

    private void getRegions() {
        // OData filter on the prefixed employee number, e.g. (strAccountNo eq '0001234').
        String queryString = "(strAccountNo eq '" + mEmpNo + "')";

        //添加 loading 动画
        BasePopupView loadingPopup = new XPopup.Builder(getInstance())
                .dismissOnTouchOutside(false)
                .asLoading(getString(R.string.loading))
                .show();

        // The loading popup is dismissed in both callbacks, so it closes whether the call succeeds
        // or fails.
        ApiManager.getInstance().getRegions(queryString, new Callback<ODataResults<List<Region>>>() {

            @Override
            public void onResponse(Call<ODataResults<List<Region>>> call, Response<ODataResults<List<Region>>> response) {

                if (loadingPopup.isShow()) {
                    loadingPopup.dismiss();
                }

                // body() is null for a non-success reply, which is reported as a connection
                // problem.
                ODataResults<List<Region>> oDataResult = response.body();
                if (oDataResult != null) {

                    List<Region> results = oDataResult.getD().getResults();
                    // With no regions the adapter stays null, so the next tap on the region row
                    // fetches again.
                    if (results.size() <= 0) {
                        XToastUtils.show(getString(R.string.NoData));

                    } else {

                        // Row 0 is the "All" toggle, and every region starts checked, so an
                        // untouched filter selects all of them.
                        List<SingleValueWithTag> lstSingleValue = new ArrayList<SingleValueWithTag>();
                        SingleValueWithTag obj = new SingleValueWithTag("All", "");
                        obj.setChekced(true);
                        lstSingleValue.add(obj);


                        for (int i = 0; i < results.size(); i++) {
                            // Region rows carry an empty tag, so the Show handler reads their
                            // display value instead.
                            SingleValueWithTag objTag = new SingleValueWithTag(results.get(i).getRegion(), "");
                            objTag.setChekced(true);
                            lstSingleValue.add(objTag);
                        }
                        lvRegions.setAdapter(new SingleValueWithCheckBoxAdapter(lstSingleValue, getApplicationContext(), null));
                    }
                } else {
                    XToastUtils.show(getString(R.string.can_not_connect_to_server));
                }
            }

            @Override
            public void onFailure(Call<ODataResults<List<Region>>> call, Throwable t) {
                // The popup is dismissed 100 ms later through a Handler, while the toast and crash
                // report go out at once.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (loadingPopup.isShow()) {
                            loadingPopup.dismiss();
                        }
                    }
                }, 100);
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                // Sends the failure message to Bugly as a caught exception; the screen keeps
                // running.
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });


    }

    /**
     * Loads distributors for the user's own employee number; confirming the associate dialog later
     * replaces this list through RunAllDistributor.
     */
    private void getDistributorsByAssociates() {

        mEmpNo = TextUtils.isEmpty(AppSystem.getUserEmpNo(getInstance())) ? "" : "000" + AppSystem.getUserEmpNo(getInstance());
        String queryString = "(strAssociates eq '" + mEmpNo + "')";
        BasePopupView loadingPopup = new XPopup.Builder(getInstance())
                .dismissOnTouchOutside(false)
                .asLoading(getString(R.string.loading))
                .show();

        ApiManager.getInstance().getDistributorsByAssociates(queryString, new Callback<ODataResults<List<Distributor>>>() {
            @Override
            public void onResponse(Call<ODataResults<List<Distributor>>> call, Response<ODataResults<List<Distributor>>> response) {
                if (loadingPopup.isShow()) {
                    loadingPopup.dismiss();
                }
                ODataResults<List<Distributor>> oDataResult = response.body();
                if (oDataResult != null) {
                    List<Distributor> results = oDataResult.getD().getResults();
                    if (results.size() <= 0) {
                        XToastUtils.show(getString(R.string.NoData));

                    } else {
                        List<SingleValueWithTag> lstSingleValue = new ArrayList<SingleValueWithTag>();
                        SingleValueWithTag obj = new SingleValueWithTag("All", "");
                        obj.setChekced(true);
                        lstSingleValue.add(obj);

                        for (int i = 0; i < results.size(); i++) {
                            // The row shows the distributor name, and its tag is the distributor
                            // code that the Show handler sends.
                            SingleValueWithTag objTag = new SingleValueWithTag(results.get(i).getDistributorName(), results.get(i).getDistributor());
                            objTag.setChekced(true);
                            lstSingleValue.add(objTag);
                        }
                        lvDistributor.setAdapter(new SingleValueWithCheckBoxAdapter(lstSingleValue, getApplicationContext(), null));
                    }
                } else {
                    // Adds the error body text to the toast; if reading it fails, only that extra
                    // text is lost.
                    String errorString = "";
                    try {
                        errorString = "\n" + response.errorBody().string();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    XToastUtils.show(getString(R.string.can_not_connect_to_server) + errorString);
                }
            }

            @Override
            public void onFailure(Call<ODataResults<List<Distributor>>> call, Throwable t) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (loadingPopup.isShow()) {
                            loadingPopup.dismiss();
                        }
                    }
                }, 100);
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    private void getAllActiveFGItems() {
        // Same OData account filter as getRegions.
        String queryString = "(strAccountNo eq '" + mEmpNo + "')";
        //添加 loading 动画
        BasePopupView loadingPopup = new XPopup.Builder(getInstance())
                .dismissOnTouchOutside(false)
                .asLoading(getString(R.string.loading))
                .show();

        ApiManager.getInstance().getAllActiveFGItems(queryString, new Callback<ODataResults<List<FgItem>>>() {
            @Override
            public void onResponse(Call<ODataResults<List<FgItem>>> call, Response<ODataResults<List<FgItem>>> response) {
                if (loadingPopup.isShow()) {
                    loadingPopup.dismiss();
                }
                ODataResults<List<FgItem>> oDataResult = response.body();
                if (oDataResult != null) {
                    List<FgItem> results = oDataResult.getD().getResults();
                    if (results.size() <= 0) {
                        XToastUtils.show(getString(R.string.NoData));
                    } else {
                        List<SingleValueWithTag> lstSingleValue = new ArrayList<SingleValueWithTag>();
                        SingleValueWithTag obj = new SingleValueWithTag("All", "");
                        obj.setChekced(true);
                        lstSingleValue.add(obj);
                        for (int i = 0; i < results.size(); i++) {
                            // Shows the item name and tags the row with the item id, which is sent
                            // as the Products extra.
                            SingleValueWithTag objTag = new SingleValueWithTag(results.get(i).getItemName(), results.get(i).getItemId());
                            objTag.setChekced(true);
                            lstSingleValue.add(objTag);
                        }
                        lvItems.setAdapter(new SingleValueWithCheckBoxAdapter(lstSingleValue, getApplicationContext(), null));
                    }
                } else {
                    String errorString = "";
                    try {
                        errorString = "\n" + response.errorBody().string();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    XToastUtils.show(getString(R.string.can_not_connect_to_server) + errorString);
                }
            }

            @Override
            public void onFailure(Call<ODataResults<List<FgItem>>> call, Throwable t) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (loadingPopup.isShow()) {
                            loadingPopup.dismiss();
                        }
                    }
                }, 100);
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });

    }

    /**
     * Builds the division list locally with no network call: "All" plus two divisions whose tags
     * 10 and 20 become the Division extra, all checked.
     */
    private void getDivision() {
        List<SingleValueWithTag> lstSingleValue = new ArrayList<SingleValueWithTag>();
        SingleValueWithTag obj = new SingleValueWithTag("All", "");
        obj.setChekced(true);
        lstSingleValue.add(obj);


        SingleValueWithTag objTag3 = new SingleValueWithTag("Bakery", "10");
        objTag3.setChekced(true);
        lstSingleValue.add(objTag3);

        SingleValueWithTag objTag2 = new SingleValueWithTag("Food Service", "20");
        objTag2.setChekced(true);
        lstSingleValue.add(objTag2);

        lvDivision.setAdapter(new SingleValueWithCheckBoxAdapter(lstSingleValue, getApplicationContext(), null));

    }

    /**
     * Toggles the tapped row's CheckBox and keeps row 0 ("All") consistent with the rest of the
     * list.
     */
    AdapterView.OnItemClickListener lClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long l) {

            CheckBox chk = view.findViewById(R.id.chk);
            // The row's own CheckBox is toggled first; every branch below reads that new state.
            chk.setChecked(!chk.isChecked());


            // Tapping "All" copies its new state to every row. getChildAt returns only rows that
            // have a view; those get their CheckBox set, and an index with no view gets its model
            // item set directly.
            if (position == 0) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    View child = ((ListView) view.getParent()).getChildAt(i);
                    if (child == null) {
                        SingleValueWithTag obj = (SingleValueWithTag) adapter.getItemAtPosition(i);
                        obj.setChekced(chk.isChecked());
                    } else {
                        CheckBox childCK = child.findViewById(R.id.chk);
                        if (childCK != null) {
                            childCK.setChecked(chk.isChecked());
                        }
                    }
                }
            } else {
                if (chk.isChecked()) {
                    boolean isAllChecked = true;
                    // After a row is checked, scans the model flags of rows 1 onward and checks
                    // "All" only if every one of them is checked.
                    for (int i = 1; i < adapter.getCount(); i++) {
                        SingleValueWithTag obj = (SingleValueWithTag) adapter.getItemAtPosition(i);
                        if (!obj.getChekced()) {
                            isAllChecked = false;
                            break;
                        }
                    }

                    if (isAllChecked) {
                        // Child 0 is the "All" row only while the list is scrolled to the top, and
                        // its title shows which case applies. When it is not "All", model item 0
                        // is updated instead of a view.
                        View child = ((ListView) view.getParent()).getChildAt(0);
                        TextView tvTitle = child.findViewById(R.id.tvTitle);
                        if (!tvTitle.getText().toString().equalsIgnoreCase("All")) {
                            SingleValueWithTag objFirst = (SingleValueWithTag) adapter.getItemAtPosition(0);
                            objFirst.setChekced(true);
                        } else {
                            CheckBox firstCK = child.findViewById(R.id.chk);
                            firstCK.setChecked(true);
                        }
                    }
                } else {
                    // Unchecking any single row clears "All", with the same choice between its
                    // view and its model item.
                    View child = ((ListView) view.getParent()).getChildAt(0);
                    TextView tvTitle = child.findViewById(R.id.tvTitle);
                    if (!tvTitle.getText().toString().equalsIgnoreCase("All")) {
                        SingleValueWithTag objFirst = (SingleValueWithTag) adapter.getItemAtPosition(0);
                        objFirst.setChekced(false);
                    } else {
                        CheckBox firstCK = child.findViewById(R.id.chk);
                        firstCK.setChecked(false);
                    }
                }
            }
        }
    };

    /**
     * Checked positions captured when a dialog opens. One list serves all five dialogs, so it
     * describes only the list whose dialog was opened last.
     */
    private List<Integer> lstSelectedIndex = new ArrayList<Integer>();

    /**
     * Reads the service reply stored under "SalesAdmin" and sets isSalesAdmin when it equals
     * "true" ignoring case; any other text gives false.
     */
    private Runnable RunCheckSalesAdmin = new Runnable() {
        public void run() {
            lck.lock();
            taskCount++;
            String strVal = Utility.GetThreadValue("SalesAdmin");
            // An exception reply is shown in a dialog and an empty reply gives a no-data message;
            // both return before the flag changes.
            if (Utility.IsException(strVal)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), strVal);
                return;
            }

            if (Utility.IsServiceMsgEmpty(strVal)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getApplicationContext(), getString(R.string.NoData));
                return;
            }

            try {

                if ("true".equalsIgnoreCase(strVal)) {
                    isSalesAdmin = true;

                } else {
                    isSalesAdmin = false;

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Clears the stored reply so a later call cannot read a stale value.
                Utility.RemoveThreadValue("SalesAdmin");
                // Closes the progress dialog only once taskCount has reached threadCount.
                if (taskCount >= threadCount) {
                    ProcessDlg.closeProgressDialog();

                }
                lck.unlock();

            }
        }
    };

    /**
     * Handles the GetAllSubordinates reply, a JSON array of objects whose EMPLNAME is shown and
     * whose EMPLID becomes the row tag, all rows checked.
     */
    private Runnable RunAllAssociates = new Runnable() {

        public void run() {

            lck.lock();
            taskCount++;

            String strVal = Utility.GetThreadValue("Subordinates");
            if (Utility.IsException(strVal)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), strVal);
                // Unlocks here because the try/finally that would release the lock has not been
                // entered yet.
                lck.unlock();
                return;
            }

            if (Utility.IsServiceMsgEmpty(strVal)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getApplicationContext(), getString(R.string.NoData));
                lck.unlock();
                return;
            }

            try {
                // A malformed reply or a missing field throws JSONException, which is only logged;
                // the list then keeps its previous adapter, or none.
                JSONArray root = new JSONArray(strVal);
                JSONObject rootChild = null;
                String name = "";
                String value = "";
                int len = root.length();
                List<SingleValueWithTag> lstSingleValue = new ArrayList<SingleValueWithTag>();
                SingleValueWithTag obj = new SingleValueWithTag("All", "");
                obj.setChekced(true);
                lstSingleValue.add(obj);
                for (int i = 0; i < len; i++) {
                    rootChild = root.getJSONObject(i);
                    name = rootChild.getString("EMPLNAME");
                    value = rootChild.getString("EMPLID");
                    SingleValueWithTag objTag = new SingleValueWithTag(name, value);
                    objTag.setChekced(true);
                    lstSingleValue.add(objTag);
                }
                lvAssociate.setAdapter(new SingleValueWithCheckBoxAdapter(lstSingleValue, getApplicationContext(), null));
            } catch (JSONException ex) {
                ex.printStackTrace();
            } finally {
                // Clears the stored reply, then closes progress once the count allows it.
                Utility.RemoveThreadValue("Subordinates");
                // With taskCount preset to 4 by the caller, this increment brings it to 5 and the
                // progress dialog closes.
                if (taskCount >= threadCount) {
                    ProcessDlg.closeProgressDialog();
                }
                lck.unlock();
            }
        }
    };

    /**
     * Handles the getDistributorsByAssociates web-service reply, a JSON array with DISTRIBUTORNAME
     * and DISTRIBUTOR fields, and turns it into the distributor list with every row checked.
     */
    private Runnable RunAllDistributor = new Runnable() {
        public void run() {
            lck.lock();
            taskCount++;


            String strVal = Utility.GetThreadValue("Distribuotr");
            if (Utility.IsException(strVal)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), strVal);
                // As in RunAllAssociates, the lock is released before this early return because
                // the try/finally is not yet entered.
                lck.unlock();
                return;
            }

            if (Utility.IsServiceMsgEmpty(strVal)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getApplicationContext(), getString(R.string.NoData));
                lck.unlock();
                return;
            }


            try {
                JSONArray root = new JSONArray(strVal);
                int len = root.length();

                String distributor = "";
                String distributorname = "";
                List<SingleValueWithTag> lstSingleValue = new ArrayList<SingleValueWithTag>();
                SingleValueWithTag obj = new SingleValueWithTag("All", "");
                obj.setChekced(true);
                lstSingleValue.add(obj);
                for (int i = 0; i < len; i++) {
                    JSONObject rootChild = root.getJSONObject(i);
                    distributorname = rootChild.getString("DISTRIBUTORNAME");
                    distributor = rootChild.getString("DISTRIBUTOR");
                    SingleValueWithTag objTag = new SingleValueWithTag(distributorname, distributor);
                    objTag.setChekced(true);
                    lstSingleValue.add(objTag);
                }
                // Replaces the distributor adapter, so checks made earlier in that list are lost.
                lvDistributor.setAdapter(new SingleValueWithCheckBoxAdapter(lstSingleValue, getApplicationContext(), null));

            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // The key spelling must match the one passed to InvokeHttpsSrv by the associate
                // Confirm handler.
                Utility.RemoveThreadValue("Distribuotr");
                if (taskCount >= threadCount) {
                    ProcessDlg.closeProgressDialog();
                }
                lck.unlock();
            }
        }
    };

}
