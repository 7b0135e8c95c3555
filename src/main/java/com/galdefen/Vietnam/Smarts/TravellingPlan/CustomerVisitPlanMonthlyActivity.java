/*
 * Shows the signed-in user's customer-visit plans for one month, or for one day in a day view, as
 * an expandable list grouped by date, and lets the user add, delete and submit them through a
 * remote web service. onCreate reads the "Date" and "isDayView" extras, wires the buttons and
 * starts two asynchronous calls. Each call names a key ("Plans", "Types", "Submit", "Cancel") and
 * a Runnable; the Runnable reads the reply back with Utility.GetThreadValue under that key,
 * updates the screen and removes the key. Edit mode shows check boxes, and checking visits fills
 * lstID and lstTicketNo, which the delete dialog sends to DeleteCustomerPlans. The type list that
 * RunTypes loads feeds showCustomerType, which opens the screens that add plans.
 */
package com.galdefen.Vietnam.Smarts.TravellingPlan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Utils.ScreenUtils;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerVisitPlanMonthlyActivity extends BaseActivity {
    /**
     * One MonthlyPlan per date from the last plan reply. RunMyPlans replaces the whole list rather
     * than editing it, and the adapter keeps a reference to the list it was built with, so the two
     * must be replaced together.
     */
    List<MonthlyPlan> lstPlans = new ArrayList<MonthlyPlan>();
    ExpandableListView lv;
    TextView tvTitle, tvCancel, tvDelete, tvTopCancel, tvSubmit;
    ImageView imgEdit, imgAdd;

    /**
     * Rebuilt by RunMyPlans on every reply. imgEdit and tvCancel rebind this same instance to
     * redraw the children in or out of edit mode.
     */
    MyExpandableListViewAdapter adapter;
    /**
     * Taken from the "CanAdd" extra, which defaults to true when absent. It decides whether imgAdd
     * is visible.
     */
    boolean bCanAdd;
    /**
     * The delete confirmation dialog. It is built once, on the first tap of tvDelete, and reused
     * afterwards; RunCancel dismisses it after a delete.
     */
    private AlertDialog dlg;
    Button btnSubmit, btnConfirm, btnCancel;
    /**
     * The comment layout shown inside the delete dialog. It is inflated only once, so txtComment
     * keeps pointing at the same EditText for every delete.
     */
    View vTimer;
    EditText txtComment;
    /**
     * True while check boxes are shown. getChildView reads it for every child it draws, and
     * RunMyPlans keeps Submit hidden while it is true.
     */
    private boolean isEdit = false;
    /**
     * Parallel to lstTicketNo: the check box handler adds to or removes from both at once, so
     * index i of each list belongs to the same checked visit, and the delete request pairs them by
     * index.
     */
    List<String> lstID = new ArrayList<String>();
    List<String> lstTicketNo = new ArrayList<String>();
    /**
     * The "yyyy-MM-dd" date from the launching intent. Every plan, type and submit request sends
     * it as "strDate".
     */
    String strDate;
    /**
     * imgAdd refuses to open the type picker while this is true.
     */
    boolean isSubmitted = false;
    PopupWindow pop = null;
    TableRow tbActionBar, tbTopAction;
    /**
     * Set by RunMyPlans when any visit in the latest reply has the status "Draft". Together with
     * isEdit and isDayView it decides whether Submit is shown.
     */
    boolean bHasDraft = false;
    /**
     * Set when a visit with the status "Approved" is checked. Unchecking it later doesn't clear
     * the flag; only tvCancel and a completed delete reset it. While it is true, the delete needs
     * a comment.
     */
    boolean bHasApproved = false;

    /**
     * From the "isDayView" extra. It picks GetMyHistoryVisitPlansByDate over
     * GetMyMonthlyVisitPlans for every reload, hides Submit, and makes new plans keep this
     * screen's date.
     */
    boolean isDayView = false;
    /**
     * Any "action.loadVNMonthlyCustomerVisit" broadcast reloads the plans: through
     * GetMyHistoryVisitPlansByDate in a day view, GetMyMonthlyVisitPlans otherwise.
     */
    private BroadcastReceiver vnCusotmerVisitBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Sends the same three parameters that onCreate sends, and RunMyPlans handles the
            // reply under the "Plans" key, so a broadcast rebuilds the list exactly as the first
            // load did.
            if (action.equals("action.loadVNMonthlyCustomerVisit")) {
                Hashtable<String, Object> ht = new Hashtable<String, Object>();
                ht.put("strUserName", GetCurrentUser().GetUserName());
                ht.put("strDate", strDate);
                ht.put("strAccountNo", GetCurrentUser().GetAccountNo());
                InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL",
                        "http://Rich/",
                        isDayView ? "GetMyHistoryVisitPlansByDate" : "GetMyMonthlyVisitPlans", ht,
                        RunMyPlans, CustomerVisitPlanMonthlyActivity.this, "Plans");
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the AppSystem.registerBroadcastReceiver call in onCreate. Removing either
        // half breaks the other.
        unregisterReceiver(vnCusotmerVisitBroadcastReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_customer_visit_plan_monthly);
        // Registered before the views are looked up, so a reload broadcast can arrive at any time
        // after this point. The receiver reads strDate and isDayView when it runs, not when it is
        // registered.
        AppSystem.registerBroadcastReceiver("action.loadVNMonthlyCustomerVisit", this, vnCusotmerVisitBroadcastReceiver);
        View tbBack = findViewById(R.id.tbBack);
        bCanAdd = getIntent().getBooleanExtra("CanAdd", true);
        imgEdit = (ImageView) findViewById(R.id.imgEdit);
        imgAdd = (ImageView) findViewById(R.id.imgAdd);
        // Adding goes through showCustomerType, which does nothing until RunTypes has filled
        // CustomerTypeArray. A tap before the types reply arrives is silently ignored.
        imgAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isSubmitted) {
                    MyMessage.AlertMsg(getApplicationContext(), getResources().getString(R.string.PlanSubmited));
                    return;
                }
                showCustomerType();
            }
        });

        tbActionBar = (TableRow) findViewById(R.id.tbActionBar);
        tbTopAction = (TableRow) findViewById(R.id.tbTopAction);

        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden at once so a second tap cannot submit twice. RunSubmit shows it again
                // whenever the submit doesn't succeed.
                btnSubmit.setVisibility(View.GONE);
                ProcessDlg.ShowNocancelableProgressDialog(v.getContext(), getString(R.string.Processing));
                Hashtable<String, Object> ht = new Hashtable<String, Object>();
                ht.put("strUserName", GetCurrentUser().GetUserName());
                ht.put("strDate", strDate);
                ht.put("strAccountNo", GetCurrentUser().GetAccountNo());
                // Sends the same user, date and account as the plan load. RunSubmit reads the
                // reply under "Submit" and closes the progress dialog opened just above.
                InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL", "http://Rich/",
                        "SubmitCustomerPlanList", ht,
                        RunSubmit, getInstance(), "Submit");
            }
        });
        tbBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });
        // Enters edit mode: shows tbActionBar, hides tbTopAction and Submit, then rebinds the
        // adapter so that getChildView runs again with isEdit true.
        imgEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isEdit = true;
                tbActionBar.setVisibility(View.VISIBLE);

                tbTopAction.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.GONE);
                // Re-bind so the children show their check boxes
                lv.setAdapter(adapter);
                // setAdapter collapses every group, so getCount here equals the number of groups.
                // With three dates it returns 3, and the loop expands groups 0, 1 and 2.
                int itemCount = lv.getCount();
                for (int i = 0; i < itemCount; i++) {
                    lv.expandGroup(i);
                }
            }
        });
        // Only a ParseException from reading strDate is caught. If the "Date" extra can't be
        // parsed, the title, the imgAdd visibility and both service calls are all skipped, while
        // the listeners set above stay active.
        try {

            lv = (ExpandableListView) findViewById(R.id.lv);
            tvTitle = (TextView) findViewById(R.id.tvTitle);
            tvCancel = (TextView) findViewById(R.id.tvCancel);
            tvDelete = (TextView) findViewById(R.id.tvDelete);
            tvTopCancel = (TextView) findViewById(R.id.tvTopCancel);
            // Simply forwards to tvCancel, so both cancel controls leave edit mode in the same
            // way.
            tvTopCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    tvCancel.performClick();
                }
            });
            // Leaves edit mode and drops the whole selection. It clears both parallel lists and
            // bHasApproved, and it unchecks every CustomerDetail so the rebound list shows no
            // ticks.
            tvCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    lstID.clear();
                    bHasApproved = false;
                    lstTicketNo.clear();
                    for (int i = 0; i < lstPlans.size(); i++) {
                        int cuscount = lstPlans.get(i).CustomerList.size();
                        for (int j = 0; j < cuscount; j++) {
                            // The models must be unchecked as well as the views, because
                            // getChildView restores each check box from entity.isChecked().
                            lstPlans.get(i).CustomerList.get(j).setChecked(false);
                        }
                    }
                    isEdit = false;
                    tbActionBar.setVisibility(View.GONE);
                    // Submit returns only when plans exist and at least one is still a draft, the
                    // same rule RunMyPlans applies (never in a day view).
                    if (lstPlans.size() > 0 && !isDayView) {
                        if (bHasDraft) {
                            btnSubmit.setVisibility(View.VISIBLE);
                        } else {
                            btnSubmit.setVisibility(View.GONE);
                        }
                    } else {
                        btnSubmit.setVisibility(View.GONE);
                    }
                    tbTopAction.setVisibility(View.VISIBLE);
                    // tvTopCancel is hidden whenever edit mode ends.
                    tvTopCancel.setVisibility(View.GONE);
                    lv.setAdapter(adapter);
                    int itemCount = lv.getCount();
                    for (int i = 0; i < itemCount; i++) {
                        lv.expandGroup(i);
                    }
                }
            });
            tvDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Deleting needs at least one checked visit; with none selected, only a toast
                    // is shown.
                    if (lstID.size() <= 0) {
                        MyMessage.AlertMsg(getApplicationContext(), getResources().getString(R.string.NotSelectAnyone));
                        return;
                    }
                    if (vTimer == null) {
                        vTimer = getLayoutInflater().inflate(R.layout.activity_common_comment, null);
                        vTimer.setMinimumWidth(ScreenUtils.getScreenWidth(v.getContext()));
                        txtComment = (EditText) vTimer.findViewById(R.id.txtComment);
                        txtComment.setHint(getResources().getString(R.string.PleaseInputComment));
                    }


                    if (dlg == null) {
                        // Not cancelable, so the dialog closes only through btnCancel,
                        // btnConfirm's completed delete in RunCancel, or the activity ending.
                        dlg = new AlertDialog.Builder(CustomerVisitPlanMonthlyActivity.this, R.style.BDAlertDialog).setCancelable(false)
                                .setView(vTimer).create();
                    }
                    // The two buttons are looked up and given new listeners on every tap. Each
                    // listener replaces the previous one, and it reads the fields at the moment it
                    // is clicked.
                    btnCancel = (Button) vTimer.findViewById(R.id.btnCancel);
                    btnCancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dlg.dismiss();

                        }
                    });
                    btnConfirm = (Button) vTimer.findViewById(R.id.btnConfirm);
                    btnConfirm.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Deleting an approved plan requires a reason
                            if (bHasApproved) {
                                if (txtComment.getText().length() <= 0) {
                                    MyMessage.AlertMsg(getInstance(), getResources().getString(R.string.PleaseInputComment));
                                    return;
                                }
                            }
                            ProcessDlg.ShowNocancelableProgressDialog(v.getContext(), getString(R.string.Processing));
                            Hashtable<String, Object> ht = new Hashtable<String, Object>();
                            // Copies the two parallel lists into arrays of the same length, index
                            // by index. With two visits checked, both arrays have length 2, and
                            // entry 0 of each comes from the first visit that was checked.
                            String[] IDarray = new String[lstID.size()];
                            String[] TickearNoarray = new String[lstID.size()];
                            for (int i = 0; i < lstID.size(); i++) {
                                IDarray[i] = lstID.get(i);
                                TickearNoarray[i] = lstTicketNo.get(i);
                            }
                            ht.put("idArray", IDarray);
                            // The reason is sent even when it isn't required, so it may be an
                            // empty string.
                            ht.put("strReason", txtComment.getText().toString());
                            ht.put("strTicketNoArray", TickearNoarray);
                            ht.put("strAccountNo", GetCurrentUser().GetAccountNo());
                            // Cleared only after the text has been copied into ht, so the request
                            // keeps the reason and the next opening of the dialog starts empty.
                            txtComment.setText("");
                            // RunCancel reads the reply under "Cancel". It leaves the progress
                            // dialog open for the reload it starts.
                            InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL", "http://Rich/",
                                    "DeleteCustomerPlans", ht,
                                    RunCancel, CustomerVisitPlanMonthlyActivity.this, "Cancel");
                        }
                    });
                    // Sets the view again with zero padding on every opening, so the comment
                    // layout fills the dialog edge to edge.
                    dlg.setView(vTimer, 0, 0, 0, 0);

                    dlg.show();

                }
            });

            strDate = getIntent().getStringExtra("Date");
            isDayView = getIntent().getBooleanExtra("isDayView", false);
            // Used only for the title: the full month name in the device locale, so a March date
            // shows as "March" on an English device.
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM", Locale.getDefault());

            // The extra itself is parsed with a fixed English locale, so a "yyyy-MM-dd" string is
            // read the same way whatever the device language.
            SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd",
                    Locale.ENGLISH);
            Date dt = fm.parse(strDate);
            tvTitle.setText(sdf.format(dt));

            if (bCanAdd) {
                imgAdd.setVisibility(View.VISIBLE);
            } else {
                imgAdd.setVisibility(View.GONE);
            }

            // Both RunMyPlans and RunTypes close the progress dialog in their finally blocks, so
            // it goes away as soon as the first of the two replies has been handled.
            ProcessDlg.showProgressDialog(this,
                    getResources().getString(R.string.Init));

            Hashtable<String, Object> ht = new Hashtable<String, Object>();
            ht.put("strUserName", GetCurrentUser().GetUserName());
            ht.put("strDate", strDate);
            ht.put("strAccountNo", GetCurrentUser().GetAccountNo());
            if (isDayView) {
                InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL", "http://Rich/",
                        "GetMyHistoryVisitPlansByDate", ht, RunMyPlans,
                        CustomerVisitPlanMonthlyActivity.this, "Plans");

            } else {
                InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL", "http://Rich/",
                        "GetMyMonthlyVisitPlans", ht, RunMyPlans,
                        CustomerVisitPlanMonthlyActivity.this, "Plans");
            }
            // Reuses the same parameter table as the plan request. The reply, read under "Types",
            // fills the two customer-type arrays.
            InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL", "http://Rich/",
                    "GetCustomerVistTypes", ht, RunTypes,
                    CustomerVisitPlanMonthlyActivity.this, "Types");

        } catch (ParseException e) {

            e.printStackTrace();
        }
    }

    /**
     * Handles the SubmitCustomerPlanList reply stored under "Submit". Only a reply containing
     * "Success" leaves this screen. Any other reply is shown, and the submit button is shown
     * again.
     */
    private Runnable RunSubmit = new Runnable() {

        @Override
        public void run() {

            // An exception reply closes the dialog, shows the error and makes Submit visible again
            // before returning, so the user can retry.
            String strReturn = Utility.GetThreadValue("Submit");
            if (Utility.IsException(strReturn)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), strReturn);
                btnSubmit.setVisibility(View.VISIBLE);
                return;
            }
            try {
                // This is a substring test, so any reply text that contains "Success" counts as
                // success. Anything else is shown to the user as it was returned.
                if (strReturn.contains("Success")) {
                    MyMessage.AlertMsg(getApplicationContext(), getResources().getString(R.string.SubmitSuccess));
                    Intent intent = new Intent(getInstance(), CustomerVisitNewPlanCalendarActivity.class);
                    // CLEAR_TOP with SINGLE_TOP brings back an existing calendar screen in the
                    // stack, rather than stacking a second one on top of it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    MyMessage.AlertDialogMsg(getInstance(), strReturn);
                    btnSubmit.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // A failure while handling the reply also brings Submit back. The finally block
                // then removes the "Submit" value and closes the dialog on every path past the
                // exception check.
                e.printStackTrace();
                btnSubmit.setVisibility(View.VISIBLE);
            } finally {
                Utility.RemoveThreadValue("Submit");
                ProcessDlg.closeProgressDialog();
            }
        }
    };
    /**
     * Handles the DeleteCustomerPlans reply stored under "Cancel". An exception reply shows the
     * error but keeps the delete dialog and the selection, so the user can retry. Any other reply,
     * whatever its content, is treated as done: the plans are reloaded, the selection is cleared
     * and the dialog is dismissed. isEdit stays true, so the reloaded list still shows check boxes
     * and Submit stays hidden.
     */
    private Runnable RunCancel = new Runnable() {

        @Override
        public void run() {

            String strReturn = Utility.GetThreadValue("Cancel");
            if (Utility.IsException(strReturn)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), strReturn);
                return;
            }
            try {
                // Reload the plans after deleting
                Hashtable<String, Object> ht = new Hashtable<String, Object>();
                ht.put("strUserName", GetCurrentUser().GetUserName());
                ht.put("strDate", strDate);
                ht.put("strAccountNo", GetCurrentUser().GetAccountNo());
                // The progress dialog opened on confirm stays open until RunMyPlans closes it
                // after this reload, which uses the same call as onCreate: history plans in a
                // day view, monthly plans otherwise.
                InvokeService.InvokeHttpsSrv("https://mobile.service.example/CustomerVisit.asmx?WSDL", "http://Rich/",
                        isDayView ? "GetMyHistoryVisitPlansByDate" : "GetMyMonthlyVisitPlans", ht,
                        RunMyPlans, CustomerVisitPlanMonthlyActivity.this, "Plans");
                // Clearing the selection after the reload is sent still matches the new list,
                // because RunMyPlans builds fresh CustomerDetail objects that all start unchecked.
                lstID.clear();
                bHasApproved = false;
                lstTicketNo.clear();
                dlg.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Cancel");
            }
        }
    };

    /**
     * Handles the GetCustomerVistTypes reply stored under "Types". It fills the two parallel
     * arrays so that the display name and the type code of one entry share an index. If the reply
     * is an exception or empty, the arrays stay null, and showCustomerType returns without showing
     * anything.
     */
    private Runnable RunTypes = new Runnable() {

        @Override
        public void run() {

            String strReturn = Utility.GetThreadValue("Types");
            if (Utility.IsException(strReturn)) {
                ProcessDlg.closeProgressDialog();
                return;
            }
            if (Utility.IsServiceMsgEmpty(strReturn)) {
                ProcessDlg.closeProgressDialog();
                return;
            }
            try {
                JSONArray ja = new JSONArray(strReturn);
                int jaLength = ja.length();
                // The arrays are sized and assigned before the loop. An empty JSON array therefore
                // leaves them at length zero instead of null, and the picker then opens with no
                // choices.
                CustomerTypeArray = new String[jaLength];
                CustomerTypeCodeArray = new String[jaLength];
                // Names come from "CustomerType" in English and from "VN_CustomerType" otherwise.
                // The code at the same index is read from "TypeCode" either way.
                boolean isEn = AppSystem.isSystemEnglishLanguage(getInstance());
                if (jaLength > 0) {
                    for (int i = 0; i < jaLength; i++) {
                        JSONObject jo = ja.getJSONObject(i);

                        if (isEn)
                            CustomerTypeArray[i] = jo.getString("CustomerType");
                        else
                            CustomerTypeArray[i] = jo.getString("VN_CustomerType");
                        CustomerTypeCodeArray[i] = jo.getString("TypeCode");

                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Types");
                ProcessDlg.closeProgressDialog();
            }
        }
    };

    /**
     * Handles the plan reply stored under "Plans". The reply is a JSON array of days, each with a
     * "Date" and a "Detail", and "Detail" is itself a JSON array held as a string, so it is parsed
     * a second time. Each day becomes one MonthlyPlan and each detail entry becomes one
     * CustomerDetail. The list is then rebuilt, fully expanded, and the Submit and Edit controls
     * are set from the result.
     */
    private Runnable RunMyPlans = new Runnable() {

        @Override
        public void run() {

            String strReturn = Utility.GetThreadValue("Plans");
            if (Utility.IsException(strReturn)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), strReturn);
                return;
            }
            // An empty result replaces lstPlans and the adapter with an empty list and hides
            // Submit and Edit.
            if (Utility.IsServiceMsgEmpty(strReturn)) {
                lstPlans = new ArrayList<MonthlyPlan>();
                adapter = new MyExpandableListViewAdapter(lstPlans, CustomerVisitPlanMonthlyActivity.this);
                lv.setAdapter(adapter);
                imgEdit.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.GONE);
                ProcessDlg.closeProgressDialog();
                return;
            }
            try {
                JSONArray ja = new JSONArray(strReturn);
                int jaLength = ja.length();
                // Reset before the scan, so the flag reflects only this reply and not earlier
                // ones.
                bHasDraft = false;
                lstPlans = new ArrayList<MonthlyPlan>();
                final boolean isEn = AppSystem.isSystemEnglishLanguage(getInstance());
                for (int i = 0; i < jaLength; i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    // This local strDate shadows the field of the same name. The field, which
                    // holds the screen's requested date, is left unchanged.
                    String strDate = jo.getString("Date");
                    String strDetail = jo.getString("Detail");
                    JSONArray subja = new JSONArray(strDetail);
                    int subjaLength = subja.length();
                    List<CustomerDetail> lstCustomer = new ArrayList<CustomerDetail>();
                    for (int j = 0; j < subjaLength; j++) {
                        JSONObject subjo = subja.getJSONObject(j);
                        final String TimeBegin = subjo.getString("TimeBegin");
                        final String TimeEnd = subjo.getString("TimeEnd");
                        final String CustomerName = subjo.getString("CustomerName");
                        // The raw Status is what the logic compares against ("Draft", "Approved",
                        // "Canceled", "Finished") and what the detail screen receives. ShowStatus
                        // is only the text displayed, and it is language-specific.
                        String Status = subjo.getString("Status");
                        final String Purpose;
                        final String ShowStatus;
                        if (isEn) {
                            Purpose = subjo.getString("Purpose");
                            ShowStatus = subjo.getString("Status");
                        } else {
                            // Outside English the purpose and status come from the VN_ keys,
                            // spelled exactly as the reply supplies them.
                            Purpose = subjo.getString("VN_Prupose");
                            ShowStatus = subjo.getString("VN_Status");
                        }
                        final String ID = subjo.getString("ID");
                        final String CustomerCode = subjo.getString("CustomerAccount");
                        final String TicketNo = subjo.getString("TicketNo");
                        final String Comments = subjo.getString("Comments");
                        String area = subjo.getString("Area");
                        // The comparison is case-insensitive and uses the raw "Status" key, so a
                        // localized status text never affects the draft check.
                        if ("Draft".equalsIgnoreCase(subjo.getString("Status"))) {
                            bHasDraft = true;
                        }
                        String fComment = subjo.getString("FinishComment");
                        // Every visit starts unchecked, which is why a reload also clears what the
                        // screen shows as selected.
                        CustomerDetail cd = new CustomerDetail(CustomerName, Purpose, TimeBegin, TimeEnd, ID, strDate, Status, false, CustomerCode, TicketNo, Comments, fComment, area);
                        cd.setShowStatus(ShowStatus);
                        lstCustomer.add(cd);
                    }

                    MonthlyPlan plan = new MonthlyPlan(strDate, lstCustomer);
                    lstPlans.add(plan);
                }
                // Submit appears only for a monthly view outside edit mode that has at least one
                // draft. For example, a reply with one draft and two approved visits, while not
                // editing, shows Submit.
                if (bHasDraft && !isEdit && !isDayView && jaLength > 0) {
                    btnSubmit.setVisibility(View.VISIBLE);
                } else {
                    btnSubmit.setVisibility(View.GONE);
                }


                adapter = new MyExpandableListViewAdapter(lstPlans, CustomerVisitPlanMonthlyActivity.this);
                lv.setAdapter(adapter);
                // As in the edit handlers, the freshly bound list reports one item per group, so
                // every date is expanded.
                int itemCount = lv.getCount();
                for (int i = 0; i < itemCount; i++) {
                    lv.expandGroup(i);
                }
                lv.setGroupIndicator(null);
                // Called after expansion, so the height is computed with all the children showing.
                Utility.setListViewHeightBasedOnChildren(lv);
                // Edit is offered only when at least one date came back.
                if (lstPlans.size() <= 0)
                    imgEdit.setVisibility(View.GONE);
                else
                    imgEdit.setVisibility(View.VISIBLE);

            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Plans");
                ProcessDlg.closeProgressDialog();
            }
        }
    };

    /**
     * A two-level adapter over the list it was given: groups are MonthlyPlan dates and children
     * are their CustomerDetail visits. Ids are plain positions, so they stay valid only for as
     * long as this list isn't changed.
     */
    class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
        List<MonthlyPlan> lstMonthlyPlans;
        private Context context;

        public MyExpandableListViewAdapter(List<MonthlyPlan> lstMonthlyPlans, Context context) {
            this.context = context;
            this.lstMonthlyPlans = lstMonthlyPlans;

        }

        @Override
        public int getGroupCount() {

            return lstMonthlyPlans.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return lstMonthlyPlans.get(groupPosition).CustomerList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return lstMonthlyPlans.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return lstMonthlyPlans.get(groupPosition).CustomerList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            TextView tvTitle;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.lv_vn_monthly_plan, null);
                tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                // The header TextView is cached in the tag, so a recycled view skips findViewById.
                convertView.setTag(tvTitle);
            } else {
                tvTitle = (TextView) convertView.getTag();
            }

            // Each header is labelled with the weekday abbreviation followed by the raw date
            // string; for a Monday in an English locale the label starts with "Mon". If the date
            // fails to parse, only a leading space and the date are shown.
            SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            SimpleDateFormat sdfDay = new SimpleDateFormat("E",
                    Locale.getDefault());
            String strDay = "";
            try {
                strDay = sdfDay.format((fm.parse((lstMonthlyPlans.get(groupPosition).getDate()))));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tvTitle.setText(strDay + " " + lstMonthlyPlans.get(groupPosition).getDate());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // Uses the holder pattern: all the views are looked up once per inflated row and then
            // reused through the tag.
            DetailViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.lv_vn_monthly_plan_detail, null);
                holder = new DetailViewHolder();
                holder.tvCustName = (TextView) convertView.findViewById(R.id.tvCustName);
                holder.tbComment = (TableRow) convertView.findViewById(R.id.tbComments);
                holder.tvComments = (TextView) convertView.findViewById(R.id.tvComments);
                holder.tbPurpose = (TableRow) convertView.findViewById(R.id.tbPurpose);
                holder.tvPurpose = (TextView) convertView.findViewById(R.id.tvPurpose);
                holder.llDetail = (LinearLayout) convertView.findViewById(R.id.llDetail);
                holder.rdChecked = (CheckBox) convertView.findViewById(R.id.rdChecked);
                holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
                holder.tbFinishComment = (TableRow) convertView.findViewById(R.id.tbFinishComment);
                holder.tvFinishComment = (TextView) convertView.findViewById(R.id.tvFinishComment);

                holder.tbArea = (TableRow) convertView.findViewById(R.id.tbArea);
                holder.tvArea = (TextView) convertView.findViewById(R.id.tvArea);
                convertView.setTag(holder);
            } else {
                holder = (DetailViewHolder) convertView.getTag();
            }
            final CustomerDetail entity = lstMonthlyPlans.get(groupPosition).getCustomerList().get(childPosition);

            holder.tvCustName.setText(entity.getCustomerName());

            // The optional rows (purpose, area, comments, finish comment) are each hidden when
            // their value is null or empty. Because rows are recycled, each one is set to either
            // VISIBLE or GONE every time.
            if (entity.getPurpose() != null && entity.getPurpose().length() > 0) {
                holder.tbPurpose.setVisibility(View.VISIBLE);
                holder.tvPurpose.setText(entity.getPurpose());
            } else {
                holder.tbPurpose.setVisibility(View.GONE);
            }

            if (entity.getArea() != null && entity.getArea().length() > 0) {
                holder.tbArea.setVisibility(View.VISIBLE);
                holder.tvArea.setText(entity.getArea());
            } else {
                holder.tbArea.setVisibility(View.GONE);
            }

            if (entity.getComments() != null && entity.getComments().length() > 0) {
                holder.tbComment.setVisibility(View.VISIBLE);
                holder.tvComments.setText(entity.getComments());
            } else {
                holder.tbComment.setVisibility(View.GONE);
            }
            if (entity.getFinishComment() != null && entity.getFinishComment().length() > 0) {
                holder.tbFinishComment.setVisibility(View.VISIBLE);
                holder.tvFinishComment.setText(entity.getFinishComment());
            } else {
                holder.tbFinishComment.setVisibility(View.GONE);
            }
            holder.tvStatus.setText(entity.getShowStatus());
            // The check box is restored from the model on every bind, so a recycled row never
            // carries over another visit's tick.
            holder.rdChecked.setChecked(entity.isChecked());
            // Opens the detail screen with the raw Status. The "Comments" extra carries the finish
            // comment, not the plan's Comments field.
            holder.llDetail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                            getInstance(),
                            CustomerVisitPlanDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("CustomerName", entity.getCustomerName());
                    intent.putExtra("TimeBegin", entity.getBeginTime());
                    intent.putExtra("TimeEnd", entity.getEndTime());
                    intent.putExtra("Purpose", entity.getPurpose());
                    intent.putExtra("Date", entity.getDate());
                    intent.putExtra("ID", entity.getID());
                    intent.putExtra("CustomerCode", entity.getCustomerCode());
                    intent.putExtra("TicketNo", entity.getTicketNo());
                    intent.putExtra("Status", entity.getStatus());
                    intent.putExtra("EmpNO", AppSystem.getUserEmpNo(getApplicationContext()));
                    intent.putExtra("Comments", entity.getFinishComment());
                    startActivity(intent);
                }
            });
            holder.rdChecked.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Canceled or finished plans cannot be selected
                    if (entity.getStatus().equalsIgnoreCase("Canceled") || entity.getStatus().equalsIgnoreCase("Finished")) {
                        CheckBox chk = (CheckBox) v;
                        if (chk.isChecked()) {
                            chk.setChecked(false);
                            MyMessage.AlertMsg(getApplicationContext(), entity.getStatus() + ", " + getString(R.string.CannotEdit) + "!");
                            return;
                        }
                    }
                    // Checking adds the ID and the ticket number together, so the parallel lists
                    // stay aligned. Unchecking removes the first equal value from each list.
                    if (((CheckBox) v).isChecked()) {
                        lstID.add(entity.getID());
                        lstTicketNo.add(entity.getTicketNo());
                        if (entity.getStatus().equalsIgnoreCase("Approved")) {
                            bHasApproved = true;
                        }
                        entity.setChecked(true);
                    } else {
                        lstID.remove(entity.getID());
                        lstTicketNo.remove(entity.getTicketNo());
                        entity.setChecked(false);
                    }

                }
            });
            // Outside edit mode the box is hidden and unchecked on screen only; entity.isChecked()
            // is left as it is.
            if (isEdit) {
                holder.rdChecked.setVisibility(View.VISIBLE);
            } else {
                holder.rdChecked.setVisibility(View.GONE);
                holder.rdChecked.setChecked(false);
            }
            return convertView;
        }
    }

    /**
     * One group of the list: a date string and the visits planned for it, in the order of the
     * reply.
     */
    private class MonthlyPlan {
        List<CustomerDetail> CustomerList;
        String Date;

        public List<CustomerDetail> getCustomerList() {
            return CustomerList;
        }

        public String getDate() {
            return Date;
        }


        public MonthlyPlan(String strDate, List<CustomerDetail> CustomerList
        ) {

            this.Date = strDate;
            this.CustomerList = CustomerList;

        }
    }

    /**
     * One planned visit. Status is the raw value used in the checks, ShowStatus is the text shown
     * to the user, and isChecked keeps the edit-mode selection across view recycling.
     */
    private class CustomerDetail {
        private String CustomerName;
        private String Purpose;
        private String BeginTime;
        private String EndTime;
        private String ID;
        private String Date;
        private String Status;
        private boolean isChecked = false;
        private String CustomerCode;
        private String TicketNo;
        private String Comments;
        private String FinishComment;
        private String Area;

        public String getFinishComment() {
            return FinishComment;
        }

        public String getShowStatus() {
            return ShowStatus;
        }

        public void setShowStatus(String showStatus) {
            ShowStatus = showStatus;
        }

        /**
         * Not set by the constructor; RunMyPlans fills it through setShowStatus right after
         * creating the object.
         */
        private String ShowStatus;

        public String getComments() {
            return Comments;
        }

        public String getTicketNo() {
            return TicketNo;
        }

        public String getCustomerCode() {
            return CustomerCode;
        }

        public String getStatus() {
            return Status;
        }

        public String getDate() {
            return Date;
        }

        public String getID() {
            return ID;
        }

        public String getBeginTime() {
            return BeginTime;
        }

        public String getEndTime() {
            return EndTime;
        }

        public String getCustomerName() {
            return CustomerName;
        }

        public String getPurpose() {
            return Purpose;
        }

        public String getArea() {
            return Area;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }

        public CustomerDetail(String CustomerName, String Purpose, String BeginTime, String EndTime, String ID, String Date, String Status, boolean isChecked, String CustomerCode, String TicketNo, String Comments, String FinishComment, String area) {
            this.CustomerName = CustomerName;
            this.Purpose = Purpose;
            this.BeginTime = BeginTime;
            this.EndTime = EndTime;
            this.ID = ID;
            this.Date = Date;
            this.Status = Status;
            this.isChecked = isChecked;
            this.CustomerCode = CustomerCode;
            this.TicketNo = TicketNo;
            this.Comments = Comments;
            this.FinishComment = FinishComment;
            Area = area;
        }
    }

    /**
     * Caches the child row's views. Instances are held in the row's tag by getChildView.
     */
    class DetailViewHolder {
        TextView tvCustName, tvComments, tvArea;
        TextView tvPurpose, tvStatus, tvFinishComment;
        CheckBox rdChecked;
        LinearLayout llDetail;
        TableRow tbComment, tbPurpose;
        TableRow tbFinishComment;
        TableRow tbArea;
    }

    /**
     * Filled by RunTypes and parallel by index: the name shown at position `which` in the picker
     * has its code at CustomerTypeCodeArray[which].
     */
    String[] CustomerTypeArray = null;
    String[] CustomerTypeCodeArray = null;

    /**
     * Shows the customer types as a single-choice list and opens the add screen that matches the
     * chosen code. Codes "001" to "008" each lead to their own screen, with their own extras; any
     * other code leaves intent null, so the dialog closes and nothing opens.
     */
    private void showCustomerType() {
        Activity parent = getInstance();
        if (CustomerTypeArray == null) {
            return;
        }
        // The list is built with a light-themed context wrapper, so the items take the Theme_Light
        // styling.
        Context wrapper = new ContextThemeWrapper(parent, android.R.style.Theme_Light);
        String CancelString = getApplicationContext().getString(R.string.Cancel);

        final ArrayAdapter arr = new ArrayAdapter(wrapper, R.layout.custome_autocompletetextview_style, CustomerTypeArray);
        AlertDialog.Builder builder = new AlertDialog.Builder(wrapper, R.style.BDAlertDialog);
        // A checked item of -1 means that nothing is preselected. One tap both selects a type and
        // acts on it.
        builder.setSingleChoiceItems(arr, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String typeCode = CustomerTypeCodeArray[which];
                Intent intent = null;
                dialog.dismiss();
                // The checks are separate ifs, but the codes are distinct, so at most one of them
                // matches and sets the intent.
                if ("001".equalsIgnoreCase(typeCode)) {
                    intent = new Intent(
                            getInstance(),
                            PrirorityListCustomer.class);
                    intent.putExtra("GetAll", false);
                }
                if ("002".equalsIgnoreCase(typeCode)) {
                    intent = new Intent(
                            getInstance(),
                            CustomerVisitAddMutiCustomerActivity.class);
                    intent.putExtra("GetAll", true);

                }
                if ("003".equalsIgnoreCase(typeCode)) {
                    intent = new Intent(
                            getInstance(),
                            CustomerVisitMainFromOthersActivity.class);
                    intent.putExtra("Type", CustomerTypeArray[which]);
                    intent.putExtra("TypeCode", "003");
                }
                if ("004".equalsIgnoreCase(typeCode)) {
                    intent = new Intent(getInstance(), CustomerVisitMainFromOthersActivity.class);
                    intent.putExtra("Type", CustomerTypeArray[which]);
                    intent.putExtra("TypeCode", "004");

                }
                if ("005".equalsIgnoreCase(typeCode)) {
                    intent = new Intent(getInstance(),
                            CustomerVisitNewCustomerActivity.class);
                }
                if ("006".equalsIgnoreCase(typeCode)) {
                    intent = new Intent(getInstance(),
                            CustomerNonCustomerVisitActivity.class);
                }
                if ("007".equalsIgnoreCase(typeCode)) {
                    intent = new Intent(getInstance(),
                            TrainingCourseMiniWorkshopActivity.class);
                    // Code "007" passes a string resource as its "Type", where codes "003" and
                    // "004" pass the picked type name.
                    intent.putExtra("Type", getString(R.string.vn_Distributor));
                }
                if ("008".equalsIgnoreCase(typeCode)) {
                    intent = new Intent(getInstance(),
                            AreaActivity.class);
                    intent.putExtra("TypeCode", "008");
                }

                if (intent != null) {
                    // New plans default to one month from today; the day view keeps its own date
                    SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    Calendar cd = Calendar.getInstance();
                    cd.setTime(new Date());
                    cd.add(Calendar.MONTH, 1);
                    // This local strDate shadows the field, which is why the day-view branch names
                    // the field explicitly through the outer instance.
                    String strDate = fm.format(cd.getTime());
                    if (isDayView) {
                        intent.putExtra("Date", CustomerVisitPlanMonthlyActivity.this.strDate);

                    } else {
                        intent.putExtra("Date", strDate);
                    }
                    // The intent flags are set by Utility, the same helper that every add screen
                    // opened here goes through.
                    Utility.SetNonResultIntentFlags(intent);
                    startActivity(intent);
                }
            }
        });
        builder.setNegativeButton(CancelString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

}
