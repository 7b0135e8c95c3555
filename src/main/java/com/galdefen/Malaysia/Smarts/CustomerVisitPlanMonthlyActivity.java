/*
 * Shows the current user's customer visit plans as an expandable list, with one group per date and
 * one row per visit. The list covers a whole month, or in day view the history for one date. From
 * here the user can open the screens that add plans, delete selected plans with a comment, and
 * submit drafts. Each request goes through InvokeService with a Runnable and a tag; the Runnable
 * reads the reply with Utility.GetThreadValue under that tag and removes it when done. RunMyPlans
 * rebuilds lstPlans and the adapter, and RunTypes fills the two type arrays that showCustomerType
 * needs. Edit mode shows checkboxes that keep lstID, lstTicketNo and bHasApproved in step;
 * RunCancel and the broadcast receiver then reload with the same call onCreate chose.
 */
package com.galdefen.Malaysia.Smarts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.galdefen.Vietnam.CustomerVisitMainActivity;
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the AppSystem.registerBroadcastReceiver call in onCreate, so the reload
        // receiver stops being called once the activity is destroyed.
        unregisterReceiver(vnCusotmerVisitBroadcastReceiver);
    }

    TextView tvDelete;
    TextView tvCancel;
    TextView tvSubmit;
    TextView tvTopCancel;
    TextView tvTitle;
    Button btnSubmit;
    ImageView imgAdd;
    ImageView imgEdit;
    TableRow tbActionBar;

    /**
     * One MonthlyPlan per date group. RunMyPlans replaces the whole list rather than editing it,
     * so a new adapter must be built around each new list.
     */
    List<MonthlyPlan> lstPlans = new ArrayList<MonthlyPlan>();

    ExpandableListView lv;
    MyExpandableListViewAdapter adapter;
    /**
     * When true, getChildView shows the row checkboxes and RunMyPlans keeps Submit hidden; imgEdit
     * sets it and tvCancel clears it.
     */
    private boolean isEdit = false;
    /**
     * lstID and lstTicketNo are parallel lists: the checkbox listener adds an ID and its ticket
     * number together, and the delete confirm pairs them by index.
     */
    List<String> lstID = new ArrayList<String>();
    List<String> lstTicketNo = new ArrayList<String>();
    /**
     * Only read by the add button, which shows an alert instead of the type picker while it is
     * true.
     */
    boolean isSubmitted = false;
    PopupWindow pop = null;
    /**
     * Set by RunMyPlans when any loaded row has the raw status Draft; Submit is only shown while
     * it is true.
     */
    boolean bHasDraft = false;
    /**
     * Raised when an Approved row is checked, which makes a comment mandatory before the delete is
     * sent; cleared by tvCancel and RunCancel.
     */
    boolean bHasApproved = false;
    TableRow tbTopAction;
    /**
     * Read from the isDayView extra. It picks the history call over the monthly call, keeps Submit
     * hidden, and decides which date the add screens receive.
     */
    boolean isDayView = false;
    /**
     * The yyyy-MM-dd date from the Date extra. It is sent as strDate in every load and submit
     * request and parsed for the title.
     */
    String strDate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_customer_visit_plan_monthly);
        // The same action string is checked again in the receiver's onReceive before it reloads.
        AppSystem.registerBroadcastReceiver("action.loadVNMonthlyCustomerVisit",
                this,vnCusotmerVisitBroadcastReceiver);
        View TbBack = findViewById(R.id.tbBack);
        // Defaults to true, so the add icon is shown when the caller passes no CanAdd extra.
        bCanAdd = getIntent().getBooleanExtra("CanAdd", true);
        imgEdit = (ImageView)findViewById(R.id.imgEdit);
        imgAdd = (ImageView)findViewById(R.id.imgAdd);
        imgAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A submitted plan cannot get new entries, so the type picker is not opened.
                if(isSubmitted)
                {
                    MyMessage.AlertMsg(getApplicationContext(), getResources().getString(R.string.PlanSubmited));
                    return;
                }
                showCustomerType();
            }
        });
        tbActionBar = (TableRow) findViewById(R.id.tbActionBar);
        tbTopAction = (TableRow) findViewById(R.id.tbTopAction);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden while the request is running so it can't be sent twice.
                // RunSubmit shows it again whenever the submit doesn't succeed.
                btnSubmit.setVisibility(View.GONE);
                // Not cancelable, so the user cannot act until RunSubmit's finally block closes
                // it.
                ProcessDlg.ShowNocancelableProgressDialog(v.getContext(), getString(R.string.Processing));
                Hashtable<String, Object> hashParam = new Hashtable<String, Object>();
                hashParam.put("strUserName", GetCurrentUser().GetUserName());
                hashParam.put("strDate", strDate);
                hashParam.put("strAccountNo", GetCurrentUser().GetAccountNo());
                InvokeService.InvokeHttpsSrv("https://mobile.vendor.example/CustomerVisit.asmx?WSDL", "http://Rich/",
                        "SubmitCustomerPlanList", hashParam, RunSubmit, getInstance(), "Submit");
            }
        });
        TbBack.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                finish();
            }
        });

        // Enters edit mode by showing the delete/cancel bar and hiding the top bar and Submit.
        imgEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isEdit = true;
                tbActionBar.setVisibility(View.VISIBLE);
                tbTopAction.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.GONE);
                // Setting the adapter again forces every row to rebind, so getChildView now shows
                // the checkboxes; resetting it collapses the groups, hence the loop below.
                lv.setAdapter(adapter);
                // Read straight after setAdapter, while every group is collapsed, so the count
                // equals the number of groups. Each index can therefore be passed to expandGroup.
                int groupCount = lv.getCount();
                for (int i = 0; i < groupCount; i++) {
                    lv.expandGroup(i);
                }

            }
        });
        // Only a ParseException from the title date is caught. If the Date extra cannot be parsed,
        // the title, add-icon setup and both service requests below are skipped, while the
        // listeners above stay attached.
        try{
            lv = (ExpandableListView)findViewById(R.id.lv);
            tvTitle = (TextView)findViewById(R.id.tvTitle);
            tvCancel = (TextView)findViewById(R.id.tvCancel);
            tvDelete = (TextView)findViewById(R.id.tvDelete);
            tvTopCancel = (TextView)findViewById(R.id.tvTopCancel);
            // The top cancel link behaves exactly like the bottom one by delegating to it.
            tvTopCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvCancel.performClick();
                }
            });
            tvCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaving edit mode drops the whole selection. Every CustomerDetail is
                    // unchecked as well, so the rows rebind unchecked and the next edit starts
                    // empty.
                    lstID.clear();
                    bHasApproved = false;
                    lstTicketNo.clear();
                    for(int i = 0; i < lstPlans.size(); i++)
                    {
                        int size = lstPlans.get(i).CustomerList.size();
                        for(int j = 0; j < size; j++)
                        {
                            lstPlans.get(i).CustomerList.get(j).setChecked(false);
                        }
                    }
                    isEdit = false;
                    tbActionBar.setVisibility(View.GONE);
                    // Same rule RunMyPlans uses to show Submit, without the isEdit test, because
                    // edit mode has just been turned off.
                    if(lstPlans.size() >0 && bHasDraft && !isDayView)
                        btnSubmit.setVisibility(View.VISIBLE);
                    else
                        btnSubmit.setVisibility(View.GONE);
                    tbTopAction.setVisibility(View.VISIBLE);
                    tvTopCancel.setVisibility(View.GONE);
                    // Rebinds and re-expands the rows as in the edit handler, this time with the
                    // checkboxes hidden.
                    lv.setAdapter(adapter);
                    int groupCount = lv.getCount();
                    for (int i = 0; i < groupCount; i++) {
                        lv.expandGroup(i);
                    }
                }
            });
            tvDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At least one row must be checked before the comment dialog opens.
                    if(lstID.size() <= 0)
                    {
                        MyMessage.AlertMsg(getApplicationContext(), getResources().getString(R.string.NotSelectAnyone));
                        return;
                    }
                    // The comment view and dialog are built on the first delete and reused
                    // afterwards, so txtComment keeps pointing at the same EditText across
                    // openings.
                    if(vTimer == null)
                    {
                        vTimer = getLayoutInflater().inflate(R.layout.activity_common_comment, null);
                        vTimer.setMinimumWidth(ScreenUtils.getScreenWidth(v.getContext()));
                        txtComment = (EditText)vTimer.findViewById(R.id.txtComment);
                        txtComment.setHint(getResources().getString(R.string.PleaseInputComment));
                    }
                    if(dlg == null)
                    {
                        dlg = new AlertDialog.Builder(CustomerVisitPlanMonthlyActivity.this, R.style.BDAlertDialog).setCancelable(false).setView(vTimer).create();
                    }
                    // The button listeners are set again on every opening; each call replaces the
                    // previous listener, so only one handler runs per click.
                    btnCancel = (Button)vTimer.findViewById(R.id.btnCancel);
                    btnCancel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dlg.dismiss();
                        }
                    });
                    btnConfirm = (Button)vTimer.findViewById(R.id.btnConfirm);
                    btnConfirm.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A reason is required only when the selection includes an Approved
                            // plan; otherwise an empty comment is sent.
                            if(bHasApproved && (txtComment.getText().length() <= 0)){
                                MyMessage.AlertMsg(getInstance(),
                                        getResources().getString(R.string.PleaseInputComment));
                                return;
                            }
                            ProcessDlg.ShowNocancelableProgressDialog(v.getContext(), getString(R.string.Processing));
                            Hashtable<String, Object> hashParam = new Hashtable<String, Object>();
                            // Both arrays are sized from lstID and filled by index, which relies
                            // on lstTicketNo matching it in length and order. For example, check
                            // rows (id1,t1) and (id2,t2), then uncheck the first: the arrays
                            // become [id2] and [t2].
                            String[] idArray = new String[lstID.size()];
                            String[] ticketNoArray = new String[lstID.size()];
                            for(int i = 0; i< lstID.size(); i++)
                            {
                                idArray[i] = lstID.get(i);
                                ticketNoArray[i] = lstTicketNo.get(i);
                            }
                            hashParam.put("idArray", idArray);
                            hashParam.put("strReason", txtComment.getText().toString());
                            hashParam.put("strTicketNoArray", ticketNoArray);
                            hashParam.put("strAccountNo", GetCurrentUser().GetAccountNo());
                            // The reason was already copied into hashParam, so clearing the field
                            // here only resets it for the next opening of the reused dialog.
                            txtComment.setText("");
                            InvokeService.InvokeHttpsSrv("https://mobile.vendor.example/CustomerVisit.asmx?WSDL", "http://Rich/",
                                    "DeleteCustomerPlans", hashParam, RunCancel, CustomerVisitPlanMonthlyActivity.this, "Cancel");
                        }
                    });
                    // The dialog is shown with no spacing around the comment view.
                    dlg.setView(vTimer, 0, 0, 0, 0);
                    dlg.show();
                }
            });
            strDate = getIntent().getStringExtra("Date");
            isDayView = getIntent().getBooleanExtra("isDayView",false);
            // The title shows only the month name, in the device locale, parsed from the
            // yyyy-MM-dd extra with an English parser. For example, a date in the third month
            // gives March on an English device.
            DateFormat df = new SimpleDateFormat("MMMM", Locale.getDefault());
            DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            tvTitle.setText(df.format(df2.parse(strDate)));
            if(bCanAdd)
                imgAdd.setVisibility(View.VISIBLE);
            else
                imgAdd.setVisibility(View.GONE);

            // RunMyPlans and RunTypes each close the progress dialog, so it disappears when the
            // first of the two replies has been handled.
            ProcessDlg.showProgressDialog(this, getResources().getString(R.string.Init));
            Hashtable<String, Object> hashParam = new Hashtable<String, Object>();
            hashParam.put("strUserName", GetCurrentUser().GetUserName());
            hashParam.put("strDate", strDate);
            hashParam.put("strAccountNo", GetCurrentUser().GetAccountNo());
            // Day view loads the history for the single date in strDate; otherwise the monthly
            // plans are loaded.
            if(isDayView)
            {
                InvokeService.InvokeHttpsSrv("https://mobile.vendor.example/CustomerVisit.asmx?WSDL", "http://Rich/",
                        "GetMyHistoryVisitPlansByDate", hashParam, RunMyPlans, this, "Plans");
            }
            else
            {
                InvokeService.InvokeHttpsSrv("https://mobile.vendor.example/CustomerVisit.asmx?WSDL", "http://Rich/",
                        "GetMyMonthlyVisitPlans", hashParam, RunMyPlans, this, "Plans");

            }
            // Loads the customer types at the same time, reusing hashParam. Until RunTypes fills
            // the arrays, the add icon does nothing.
            InvokeService.InvokeHttpsSrv("https://mobile.vendor.example/CustomerVisit.asmx?WSDL", "http://Rich/",
                    "GetCustomerVistTypes", hashParam, RunTypes, this, "Types");
        }
        catch(ParseException e)
        {
            e.printStackTrace();
        }

    }
    /**
     * Parallel arrays filled by RunTypes: the label at index i belongs to the code at index i.
     * Both stay null until a non-empty, non-exception reply arrives.
     */
    String[] CustomerTypeArray = null;
    String[] CustomerTypeCodeArray = null;
    /**
     * Shows the type labels as a single-choice list with no item preselected. The chosen index is
     * used to look up the type code, which selects the add screen to open with that screen's
     * extras. The same Date rule is applied to every choice before the screen starts.
     */
    private void showCustomerType() {
        Activity activity = getInstance();
        if(CustomerTypeArray == null)
            return;
        ContextThemeWrapper cw = new ContextThemeWrapper(activity,
                android.R.style.Theme_Light);
        String cancelCn = getApplicationContext().getString(R.string.Cancel);
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(cw,
                R.layout.custome_autocompletetextview_style, CustomerTypeArray);
        AlertDialog.Builder typeBuilder = new AlertDialog.Builder(cw, R.style.BDAlertDialog);
        typeBuilder.setSingleChoiceItems(typeAdapter, -1,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The code, not the label, drives the choice, so the screen chosen does
                        // not depend on the display language.
                        String strType = CustomerTypeCodeArray[which];
                        dialog.dismiss();
                        Intent intent = null;
                        // Codes 001 and 002 both open the multi-customer add screen; they differ
                        // only in the GetAll flag, false and true.
                        if("001".equalsIgnoreCase((strType)))
                        {
                             intent = new Intent(getInstance(),CustomerVisitAddMutiCustomerActivity.class);
                            intent.putExtra("GetAll", false);
                        }

                        if("002".equalsIgnoreCase((strType)))
                        {
                             intent = new Intent(getInstance(),CustomerVisitAddMutiCustomerActivity.class);
                            intent.putExtra("GetAll", true);
                        }
                        // Codes 003 and 004 open the same screen, passing the shown label and the
                        // code so that screen knows which type it serves.
                        if("003".equalsIgnoreCase((strType)))
                        {
                            intent = new Intent(getInstance(), CustomerVisitMainFromOthersActivity.class);
                            intent.putExtra("Type", CustomerTypeArray[which]);
                            intent.putExtra("TypeCode", "003");
                        }
                        if("004".equalsIgnoreCase((strType)))
                        {
                            intent = new Intent(getInstance(), CustomerVisitMainFromOthersActivity.class);
                            intent.putExtra("Type", CustomerTypeArray[which]);
                            intent.putExtra("TypeCode", "004");
                        }
                        // Codes 005, 006 and 007 each open their own screen; 007 also passes the
                        // distributor label as Type.
                        if("005".equalsIgnoreCase((strType)))
                        {
                            intent = new Intent(getInstance(), CustomerVisitAddActivity.class);
                        }
                        if("006".equalsIgnoreCase((strType)))
                        {
                            intent = new Intent(getInstance(), CustomerNonCustomerVisitActivity.class);
                        }
                        if("007".equalsIgnoreCase((strType)))
                        {
                            intent = new Intent(getInstance(), TrainingCourseMiniWorkshopActivity.class);
                            intent.putExtra("Type", getString(R.string.vn_Distributor));
                        }

                        // Outside day view, new plans are dated one month from today, formatted
                        // yyyy-MM-dd. Calendar.add clamps the day, so day 31 becomes day 30 when
                        // the next month has only 30 days.
                        DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        Calendar ca = Calendar.getInstance();
                        ca.setTime(new Date());
                        ca.add(Calendar.MONTH, 1);
                        Date tempDate = ca.getTime();
                        if(isDayView)
                            intent.putExtra("Date", strDate);
                        else
                            intent.putExtra("Date", df.format(tempDate));
                        // The same flag set is used for every screen this activity starts.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                });
        typeBuilder.setNegativeButton(cancelCn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        typeBuilder.create().show();
    }

    /**
     * Handles the types reply. On an exception or an empty service message, only the progress
     * dialog is closed and the arrays keep their previous values.
     */
    private Runnable RunTypes = new Runnable() {
        public void run() {
            String response = Utility.GetThreadValue("Types");
            if (Utility.IsException(response)) {
                ProcessDlg.closeProgressDialog();
                return;
            }
            if (Utility.IsServiceMsgEmpty(response)) {
                ProcessDlg.closeProgressDialog();
                return;
            }
            try {
                JSONArray jsonArray = new JSONArray(response);
                int len = jsonArray.length();
                // The arrays are allocated before the length check. An empty JSON array therefore
                // leaves them non-null but empty, and the picker opens with no items.
                CustomerTypeArray = new String[len];
                CustomerTypeCodeArray = new String[len];
                // English devices show the CustomerType field; any other language shows
                // VN_CustomerType. TypeCode is read the same way in both cases.
                boolean isEnglish = AppSystem.isSystemEnglishLanguage(getInstance());
                if (len <= 0)
                    return;
                
                for (int i = 0; i < len; i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    if(isEnglish)
                        CustomerTypeArray[i] = obj.getString("CustomerType");
                    else
                        CustomerTypeArray[i] = obj.getString("VN_CustomerType");
                    CustomerTypeCodeArray[i] = obj.getString("TypeCode");
                }
            }catch (Exception e) {
                e.printStackTrace();
            }finally {
                Utility.RemoveThreadValue("Types");
                ProcessDlg.closeProgressDialog();
            }
        }
    };
    /**
     * Handles the submit reply. Any reply containing the text Success, anywhere in it, counts as
     * success.
     */
    private Runnable RunSubmit = new Runnable() {
        public void run() {
            String response = Utility.GetThreadValue("Submit");
            if (Utility.IsException(response)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), response);
                btnSubmit.setVisibility(View.VISIBLE);
                return;
            }
            try {
                if(response.contains("Success"))
                {
                    MyMessage.AlertMsg(getApplicationContext(), getResources().getString(R.string.SubmitSuccess));
                    // On success, returns to CustomerVisitMainActivity with clear-top flags and
                    // finishes this screen, so the submitted month is not left on the back stack.
                    Intent intent = new Intent(getInstance(), CustomerVisitMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    MyMessage.AlertDialogMsg(getInstance(), response);
                    btnSubmit.setVisibility(View.VISIBLE);
                }
            }catch (Exception e) {
                e.printStackTrace();
                btnSubmit.setVisibility(View.VISIBLE);
            }finally {
                Utility.RemoveThreadValue("Submit");
                ProcessDlg.closeProgressDialog();
            }
        }
    };
    /**
     * Copied from the CanAdd extra in onCreate; it decides whether the add icon is visible.
     */
    boolean bCanAdd;
    EditText txtComment;
    Button btnCancel;
    Button btnConfirm;

    /**
     * After a delete, reloads the plans, clears the selection and closes the comment
     * dialog. The progress dialog is left open for RunMyPlans to close.
     */
    private Runnable RunCancel = new Runnable() {
        // On an exception, the reply is shown and the comment dialog is not dismissed. Any other
        // reply is treated as a successful delete.
        public void run() {
            String response = Utility.GetThreadValue("Cancel");
            if (Utility.IsException(response)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), response);
                return;
            }
            try {
                Hashtable<String, Object> hashParam = new Hashtable<String, Object>();
                hashParam.put("strUserName", GetCurrentUser().GetUserName());
                hashParam.put("strDate", strDate);
                hashParam.put("strAccountNo", GetCurrentUser().GetAccountNo());
                // This reload uses the same call as onCreate: history plans in day view, monthly
                // plans otherwise.
                InvokeService.InvokeHttpsSrv("https://mobile.vendor.example/CustomerVisit.asmx?WSDL", "http://Rich/",
                        isDayView ? "GetMyHistoryVisitPlansByDate" : "GetMyMonthlyVisitPlans", hashParam, RunMyPlans, CustomerVisitPlanMonthlyActivity.this, "Plans");
                // The selection is cleared after the reload is requested; the reloaded rows also
                // start unchecked, so the two stay consistent.
                lstID.clear();
                bHasApproved = false;
                lstTicketNo.clear();
                dlg.dismiss();
            }
            catch (Exception e) {
                e.printStackTrace();
            }finally {
                Utility.RemoveThreadValue("Cancel");
            }
        }
    };
    /**
     * dlg and vTimer are created on the first delete click and kept for later deletes.
     */
    private AlertDialog dlg;
    View vTimer;
    /**
     * Handles every plan reload: from onCreate, after a delete, and from the broadcast. Each
     * reload rebuilds the list from scratch.
     */
    private Runnable RunMyPlans = new Runnable() {
        public void run() {
            String response = Utility.GetThreadValue("Plans");
            if (Utility.IsException(response)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getApplicationContext(), response);
                return;
            }
            // An empty result replaces lstPlans and the adapter with an empty list and hides
            // Submit and Edit.
            if (Utility.IsServiceMsgEmpty(response)) {
                lstPlans = new ArrayList<MonthlyPlan>();
                adapter = new MyExpandableListViewAdapter(lstPlans, CustomerVisitPlanMonthlyActivity.this);
                lv.setAdapter(adapter);
                imgEdit.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.GONE);
                ProcessDlg.closeProgressDialog();
                return;
            }
            try {
                // The reply is an array of objects, each with a Date and a Detail. Detail is read
                // as a string and parsed again as its own array of visit rows.
                JSONArray jsonArray = new JSONArray(response);
                int len = jsonArray.length();
                // Reset before parsing so that a draft from a previous load does not keep Submit
                // visible.
                bHasDraft = false;
                lstPlans = new ArrayList<MonthlyPlan>();
                boolean isEnglish = AppSystem.isSystemEnglishLanguage(getInstance());
                for(int i = 0; i < len; i++)
                {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // This local strDate shadows the field, so the date used for requests is not
                    // changed by the reply.
                    String strDate = obj.getString("Date");
                    String detailArray = obj.getString("Detail");
                    JSONArray tempArray = new JSONArray(detailArray);
                    int tempLength = tempArray.length();
                    List<CustomerDetail> lstTmp = new ArrayList<CustomerDetail>();
                    for(int j = 0; j < tempLength; j++)
                    {
                        JSONObject tempObj = tempArray.getJSONObject(j);
                        String timeBegin = tempObj.getString("TimeBegin");
                        String timeEnd = tempObj.getString("TimeEnd");
                        String customerName = tempObj.getString("CustomerName");
                        String status = tempObj.getString("Status");
                        String purpose = "";
                        String showStatus = "";
                        // Purpose and the shown status come from localized fields, and the VN keys
                        // are used exactly as the service names them. The raw Status is kept
                        // separately for the Draft, Approved, Canceled and Finished checks.
                        if(isEnglish)
                        {
                            purpose = tempObj.getString("Purpose");
                            showStatus = tempObj.getString("Status");
                        }
                        else
                        {
                            purpose = tempObj.getString("VN_Prupose");
                            showStatus = tempObj.getString("VN_Status");
                        }
                        String id = tempObj.getString("ID");
                        String custCode = tempObj.getString("CustomerAccount");
                        String ticketNo = tempObj.getString("TicketNo");
                        String comments = tempObj.getString("Comments");
                        // The draft test uses the raw Status and ignores case, so it works on
                        // devices in any language.
                        if("Draft".equalsIgnoreCase(tempObj.getString("Status")))
                        {
                            bHasDraft = true;
                        }
                        String finishComment = tempObj.getString("FinishComment");
                        // Every row starts unchecked, so a reload clears all check marks shown on
                        // screen.
                        CustomerDetail cust = new CustomerDetail(customerName, purpose, timeBegin, timeEnd, id, strDate, status, false, custCode, ticketNo, comments, finishComment);
                        cust.setShowStatus(showStatus);
                        lstTmp.add(cust);
                    }
                    MonthlyPlan plan = new MonthlyPlan(strDate, lstTmp);
                    lstPlans.add(plan);
                }
                // Submit appears only when a draft exists, edit mode is off, the view is monthly
                // and the reply had at least one date.
                if(bHasDraft && !isEdit && !isDayView && len>0)
                {
                    btnSubmit.setVisibility(View.VISIBLE);
                }
                else
                    btnSubmit.setVisibility(View.GONE);
                // A new adapter is built around the new list, and all groups are expanded, as in
                // the edit handler.
                adapter = new MyExpandableListViewAdapter(lstPlans, CustomerVisitPlanMonthlyActivity.this);
                lv.setAdapter(adapter);
                int groupCount = lv.getCount();
                for (int i = 0; i < groupCount; i++) {
                    lv.expandGroup(i);
                }
                // Removes the expand arrow and sizes the list to the height of all its rows
                // through Utility.setListViewHeightBasedOnChildren.
                lv.setGroupIndicator(null);
                Utility.setListViewHeightBasedOnChildren(lv);
                // Edit is offered only when at least one date group was loaded.
                if(lstPlans.size() <= 0)
                {
                    imgEdit.setVisibility(View.GONE);
                }
                else
                {
                    imgEdit.setVisibility(View.VISIBLE);
                }

            }catch (JSONException e) {
                e.printStackTrace();
            }finally {
                Utility.RemoveThreadValue("Plans");
                ProcessDlg.closeProgressDialog();
            }
        }
    };

    /**
     * Reloads the plans for the current strDate when the broadcast arrives. Like RunCancel, it
     * uses the history call in day view and the monthly call otherwise.
     */
    private BroadcastReceiver vnCusotmerVisitBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Compared against the action string registered in onCreate.
            if(intent.getAction().equals("action.loadVNMonthlyCustomerVisit")) {
                Hashtable<String, Object> hashParam = new Hashtable<String, Object>();
                hashParam.put("strUserName", GetCurrentUser().GetUserName());
                hashParam.put("strDate", strDate);
                hashParam.put("strAccountNo", GetCurrentUser().GetAccountNo());
                InvokeService.InvokeHttpsSrv("https://mobile.vendor.example/CustomerVisit.asmx?WSDL", "http://Rich/",
                        isDayView ? "GetMyHistoryVisitPlansByDate" : "GetMyMonthlyVisitPlans", hashParam, RunMyPlans, CustomerVisitPlanMonthlyActivity.this, "Plans");
            }
        }
    };

    /**
     * One list group: a date string in yyyy-MM-dd form, which getGroupView parses, and the visit
     * rows for that date. The adapter reads CustomerList both directly and through the getter.
     */
    private class MonthlyPlan
    {
        String Date;
        List<CustomerDetail> CustomerList;
        public List<CustomerDetail> getCustomerList() {
            return CustomerList;
        }

        public String getDate() {
            return Date;
        }


        public MonthlyPlan(String date, List<CustomerDetail> myList)
        {
            Date = date;
            CustomerList = myList;
        }
    }

    /**
     * One visit row. Status holds the raw value used for rules, while ShowStatus holds the
     * localized text shown in the row. isChecked keeps the checkbox state so it survives view
     * recycling.
     */
    private class CustomerDetail
    {
        private String CustomerName;
        private String Purpose;
        private String BeginTime;
        private String EndTime;
        private boolean isChecked = false;
        private String ID;
        private String Date;
        private String Status;
        private String CustomerCode;
        private String TicketNo;
        private String Comments;
        private String FinishComment;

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
         * Not set by the constructor; RunMyPlans sets it right after building each row.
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

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }
        /**
         * The checkbox argument becomes the initial isChecked value; RunMyPlans always passes
         * false.
         */
        public CustomerDetail(String customerName, String purpose, String beginTime, String endTime, String strID, String strDate, String strStatus, boolean checkbox, String strCustCode, String strTicketNo, String strComments, String strFinishComments)
        {
            this.CustomerName = customerName;
            this.Purpose = purpose;
            this.BeginTime = beginTime;
            this.EndTime = endTime;
            this.ID = strID;
            this.Date = strDate;
            this.Status = strStatus;
            this.isChecked = checkbox;
            this.CustomerCode = strCustCode;
            this.TicketNo = strTicketNo;
            this.Comments = strComments;
            this.FinishComment = strFinishComments;
        }
    }

    /**
     * Caches the child views of one inflated row. It is stored as the row's tag, so findViewById
     * runs only once per inflated view.
     */
    class DetailViewHolder
    {
        TextView tvCustName;
        TextView tvPurpose;
        TextView tvComments;
        TextView tvStatus;
        TextView tvFinishComment;
        CheckBox rdChecked;
        LinearLayout llDetail;
    }

    /**
     * Groups are MonthlyPlan entries and children are their CustomerDetail rows. The adapter works
     * on the list reference it is given, which is lstPlans at the moment it was built.
     */
    class MyExpandableListViewAdapter extends BaseExpandableListAdapter
    {
        private Context context;
        List<MonthlyPlan> lstMonthlyPlans;
        public MyExpandableListViewAdapter(List<MonthlyPlan> monthlyPlans, Context context)
        {
            this.context = context;
            lstMonthlyPlans = monthlyPlans;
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

        /**
         * Group and child ids are simply their positions.
         */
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



        /**
         * The header text is the short weekday followed by the date. In an English locale, a
         * Monday date gives Mon and then the date; if parsing fails, the text is a space followed
         * by the date.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            TextView t;
            // For group views, the tag holds the title TextView itself rather than a holder
            // object.
            if(convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.lv_vn_monthly_plan, null);
                t = (TextView)convertView.findViewById(R.id.tvTitle);
                convertView.setTag(t);
            }
            else
                t = (TextView)convertView.getTag();
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            DateFormat df2 = new SimpleDateFormat("E", Locale.getDefault());
            String dayOfWeek = "";
            try
            {
                dayOfWeek = df2.format(df.parse(lstMonthlyPlans.get(groupPosition).getDate()));

            }
            catch (ParseException e) {

                e.printStackTrace();
            }

            t.setText(dayOfWeek + " " + lstMonthlyPlans.get(groupPosition).getDate());
            return convertView;
        }

        /**
         * Recycled rows can come from any position, so every field, the checked state and both
         * listeners are bound again on each call. This lets the listeners capture the current
         * entity.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            DetailViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.lv_vn_monthly_plan_detail, null);
                viewHolder = new DetailViewHolder();
                viewHolder.tvCustName = (TextView)convertView.findViewById(R.id.tvCustName);
                viewHolder.tvComments=(TextView)convertView.findViewById(R.id.tvComments);
                viewHolder.tvPurpose=(TextView)convertView.findViewById(R.id.tvPurpose);
                viewHolder.llDetail = (LinearLayout)convertView.findViewById(R.id.llDetail);
                viewHolder.rdChecked =(CheckBox)convertView.findViewById(R.id.rdChecked);
                viewHolder.tvStatus =(TextView)convertView.findViewById(R.id.tvStatus);
                viewHolder.tvFinishComment =(TextView)convertView.findViewById(R.id.tvFinishComment);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (DetailViewHolder) convertView
                        .getTag();
            }
            final CustomerDetail entity = lstMonthlyPlans.get(groupPosition).getCustomerList().get(childPosition);
            viewHolder.tvCustName.setText(entity.getCustomerName());
            viewHolder.tvPurpose.setText(entity.getPurpose());
            viewHolder.tvComments.setText(entity.getComments());
            viewHolder.tvFinishComment.setText(entity.getFinishComment());
            viewHolder.tvStatus.setText(entity.getShowStatus());
            viewHolder.rdChecked.setChecked(entity.isChecked());
            // Tapping the row body opens the plan detail screen. Note that the Comments extra
            // carries the finish comment, not the plan comment.
            viewHolder.llDetail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getInstance(), CustomerVisitPlanDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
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
                    intent.putExtra("EmpNO",AppSystem.getUserEmpNo(getApplicationContext()));
                    intent.putExtra("Comments", entity.getFinishComment());
                    startActivity(intent);
                }
            });
            // Canceled and Finished rows cannot be checked: the check is undone and an alert is
            // shown before any selection state changes.
            viewHolder.rdChecked.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(entity.getStatus().equalsIgnoreCase("Canceled") || entity.getStatus().equalsIgnoreCase("Finished"))
                    {
                        if(((CheckBox)v).isChecked())
                        {
                            ((CheckBox)v).setChecked(false);
                            MyMessage.AlertMsg(getApplicationContext(), entity.getStatus() + ", " + getString(R.string.CannotEdit)+"!");
                            return;
                        }
                    }
                    // Checking appends the ID and ticket number together and records an Approved
                    // row. Unchecking removes the first equal value from each list.
                    if(((CheckBox)v).isChecked())
                    {
                        lstID.add(entity.getID());
                        lstTicketNo.add(entity.getTicketNo());
                        if(entity.getStatus().equalsIgnoreCase("Approved"))
                            bHasApproved = true;
                        entity.setChecked(true);
                    }
                    else
                    {
                        lstID.remove(entity.getID());
                        lstTicketNo.remove(entity.getTicketNo());
                        entity.setChecked(false);
                    }
                }
            });
            // Outside edit mode the box is hidden and unchecked from code. That does not fire the
            // click listener, so lstID and the entity flag stay unchanged.
            if(isEdit)
                viewHolder.rdChecked.setVisibility(View.VISIBLE);
            else
            {
                viewHolder.rdChecked.setVisibility(View.GONE);
                viewHolder.rdChecked.setChecked(false);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }
}
