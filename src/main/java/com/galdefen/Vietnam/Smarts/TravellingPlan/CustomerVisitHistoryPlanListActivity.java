/*
 * Shows one user's past customer visit plans, grouped by date, in an expandable list, and lets the
 * owner submit draft plans or cancel selected plans with a reason. onCreate reads the user,
 * account, date and view mode from the launching Intent, wires the buttons, and calls
 * LoadPlanList. LoadPlanList posts a web-service request whose reply RunMyPlans reads back under
 * the key "Plans", parses into MonthlyPlan groups of CustomerDetail rows, and binds through a new
 * adapter. Submit and delete take the same path through RunSubmit and RunCancel, which reload the
 * list afterwards. Edit mode is shared state: the isEdit flag plus the lstID and lstTicketNo
 * selection lists, which the adapter's checkboxes fill and the Cancel actions clear.
 */
package com.galdefen.Vietnam.Smarts.TravellingPlan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Utils.ScreenUtils;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerVisitHistoryPlanListActivity extends BaseActivity {
    TextView tvTitle;
    TextView tvName;
    ExpandableListView lv;
    ImageView imgEdit;
    ImageView imgDetail;
    MyExpandableListViewAdapter adapter;
    Button btnSubmit;
    TableRow tbActionBar;
    TableRow tbTopAction;
    /**
     * Replaced by a new list on every load rather than changed in place, so the adapter has to be
     * rebuilt each time to see the new data.
     */
    List<MonthlyPlan> lstPlans = new ArrayList<MonthlyPlan>();
    /**
     * Read by getChildView to show or hide the row checkboxes, and by RunMyPlans to keep Submit
     * hidden while rows are being selected.
     */
    private boolean isEdit = false;
    TextView tvCancel;
    TextView tvDelete;

    /**
     * Kept parallel to lstTicketNo: a checked row adds its ID here and its ticket number there,
     * and the delete request pairs the two lists by index.
     */
    List<String> lstID = new ArrayList<>();
    List<String> lstTicketNo=new ArrayList<>();
    /**
     * Expected in yyyy-MM-dd form; it is parsed for the month title and sent as the date of every
     * load and submit request.
     */
    String strDate;
    String strUserName = "";
    String strEmpNo;
    String strAccountNo;

    /**
     * Number of rows with status Draft in the last load, summed across all date groups; Submit is
     * shown only when it is above zero.
     */
    private int draftCount = 0;
    int finishCount = 0;
    /**
     * Chooses which service method LoadPlanList calls; it defaults to true from the Intent and
     * becomes false once a filter result comes back.
     */
    boolean isDayView = true;
    /**
     * The reason dialog, built on the first delete and reused afterwards.
     */
    private AlertDialog dlg;
    /**
     * Set when any checked row has status Approved, which makes the reason text mandatory before a
     * delete is sent.
     */
    boolean bHasApproved = false;
    /**
     * Comment layout for the reason dialog, inflated once and reused so the typed reason and its
     * EditText survive between openings.
     */
    View vTimer;
    EditText txtComment;
    Button btnCancel;
    Button btnConfirm;
    TextView tvTopCancel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_customer_visit_history_plan_list);

        // The layout is drawn under a transparent status bar, so the title bar gets a top margin
        // equal to the status bar height to keep it below the system icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //透明状态栏
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            LinearLayout titleBarLinearLayout = (LinearLayout) findViewById(R.id.ll_title_bar);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleBarLinearLayout
                    .getLayoutParams();
            layoutParams.setMargins(0, ViewUtils.getStatusBarHeight(this), 0, 0);
            titleBarLinearLayout.setLayoutParams(layoutParams);
        }
        tvName = findViewById(R.id.tvName);
        // A missing isDayView extra defaults to true, so the per-date service method is used
        // unless the caller asks otherwise.
        strUserName = getIntent().getStringExtra("UserName");
        strEmpNo = getIntent().getStringExtra("EmpNO");
        strAccountNo = getIntent().getStringExtra("AccountNO");
        isDayView = getIntent().getBooleanExtra("isDayView", true);
        tvName.setText(strUserName);
        imgEdit = findViewById(R.id.imgEdit);
        imgDetail = findViewById(R.id.imgDetail);
        // Opens the filter screen with request code 100; the user and date it returns are applied
        // in onActivityResult.
        imgDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getInstance(), CustomerVisitHistoryFilterActivity.class);
                intent.putExtra("Date", strDate);
                intent.putExtra("Name", strUserName);
                startActivityForResult(intent, 100);
            }
        });
        btnSubmit = findViewById(R.id.btnSubmit);
        tbActionBar = (TableRow) findViewById(R.id.tbActionBar);
        tbTopAction = (TableRow) findViewById(R.id.tbTopAction);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Submit asks for confirmation first and then sends the logged-in user's name and
                // account rather than strUserName; the button is hidden below when the shown plans
                // belong to someone else.
                AlertDialog.Builder dlg = AppSystem.CreateConfirmBuilder(getInstance(), getResources().getString(R.string.ConfirmSubmitMonthPlan));
                dlg.setPositiveButton(getResources().getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ProcessDlg.ShowNocancelableProgressDialog(v.getContext(), getString(R.string.Processing));
                        Hashtable<String, Object> arg = new Hashtable<String, Object>();
                        arg.put("strUserName", GetCurrentUser().GetUserName());
                        arg.put("strDate", strDate);
                        arg.put("strAccountNo", GetCurrentUser().GetAccountNo());
                        // The last argument is the key under which the reply is stored; RunSubmit
                        // reads it back with Utility.GetThreadValue.
                        InvokeService
                                .InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL",
                                        "http://Rich/", "SubmitCustomerPlanList", arg, RunSubmit,
                                        CustomerVisitHistoryPlanListActivity.this, "Submit");
                    }
                });
                dlg.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dlg.create().show();

            }
        });
        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode needs at least one date group to select from.
                if (lstPlans.size() <= 0) {
                    return;
                }
                isEdit = true;
                tbActionBar.setVisibility(View.VISIBLE);
                tbTopAction.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.GONE);
                // Setting the adapter again makes the list rebind every row, so getChildView now
                // shows the checkboxes; it also collapses all groups, which is why they are
                // expanded again.
                lv.setAdapter(adapter);
                // Right after setAdapter every group is collapsed, so the visible item count
                // equals the group count; with three dates getCount returns 3 and groups 0 to 2
                // are expanded.
                int groupCount = lv.getCount();
                for (int i = 0; i < groupCount; i++) {
                    lv.expandGroup(i);
                }
            }
        });

        // The name match ignores case; viewing another user's plans never offers Submit.
        if (!GetCurrentUser().GetUserName().equalsIgnoreCase(strUserName)) {
            btnSubmit.setVisibility(View.GONE);
        }
        View tbBack = findViewById(R.id.tbBack);
        tbActionBar = (TableRow) findViewById(R.id.tbActionBar);
        tbTopAction = (TableRow) findViewById(R.id.tbTopAction);
        tbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerVisitHistoryPlanListActivity.this.finish();
            }
        });

        // The try only guards the title date parse: if strDate cannot be parsed as yyyy-MM-dd, the
        // exception skips LoadPlanList and the list stays empty.
        try {
            lv = (ExpandableListView) findViewById(R.id.lv);
            tvTitle = (TextView) findViewById(R.id.tvTitle);
            tvCancel = (TextView) findViewById(R.id.tvCancel);
            tvDelete = (TextView) findViewById(R.id.tvDelete);
            tvTopCancel = findViewById(R.id.tvTopCancel);
            // The top Cancel just triggers the bottom Cancel so both leave edit mode the same way.
            tvTopCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvCancel.performClick();
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaving edit mode clears the selection and the Approved flag, and unchecks
                    // every row so their stored state matches the hidden checkboxes.
                    lstID.clear();
                    bHasApproved = false;
                    lstTicketNo.clear();
                    for (int i = 0; i < lstPlans.size(); i++) {
                        int iSize = lstPlans.get(i).CustomerList.size();
                        for (int j = 0; j < iSize; j++) {
                            lstPlans.get(i).CustomerList.get(j).setChecked(false);
                        }
                    }
                    isEdit = false;
                    tbActionBar.setVisibility(View.GONE);
                    // Submit comes back only if the last load found draft rows.
                    if (draftCount > 0) {
                        btnSubmit.setVisibility(View.VISIBLE);
                    }
                    tbTopAction.setVisibility(View.VISIBLE);
                    tvTopCancel.setVisibility(View.GONE);
                    lv.setAdapter(adapter);
                    int groupCount = lv.getCount();
                    for (int i = 0; i < groupCount; i++) {
                        lv.expandGroup(i);
                    }
                }
            });
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is sent, and no dialog is shown, when no row is checked.
                    if (lstID.size() <= 0) {
                        MyMessage.AlertMsg(getApplicationContext(), getResources().getString(R.string.NotSelectAnyone));
                        return;
                    }
                    if (vTimer == null) {
                        vTimer = getLayoutInflater().inflate(R.layout.activity_common_comment, null);
                        vTimer.setMinimumWidth(ScreenUtils.getScreenWidth(v.getContext()));
                        txtComment = (EditText) vTimer.findViewById(R.id.txtComment);
                        txtComment.setHint("Please input reason!");
                    }
                    if (dlg == null) {
                        dlg = new AlertDialog.Builder(CustomerVisitHistoryPlanListActivity.this, R.style.BDAlertDialog)
                                .setCancelable(false)
                                .setView(vTimer)
                                .create();
                    }
                    // The listeners are bound again on every opening so that they act on the
                    // current selection lists and the current Approved flag.
                    btnCancel = (Button) vTimer.findViewById(R.id.btnCancel);
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dlg.dismiss();
                        }
                    });
                    btnConfirm = (Button) vTimer.findViewById(R.id.btnConfirm);
                    btnConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A reason is required only when the selection includes an Approved
                            // plan; other plans can be cancelled with empty text.
                            if (bHasApproved && txtComment.getText().length() <= 0) {
                                MyMessage.AlertMsg(getApplicationContext(), getResources().getString(R.string.PleaseInputComment));
                                return;
                            }
                            ProcessDlg.ShowNocancelableProgressDialog(view.getContext(), getString(R.string.Processing));
                            Hashtable<String, Object> arg = new Hashtable<String, Object>();
                            // Both arrays take their size from lstID and are filled by index; with
                            // lstID [a, b] and lstTicketNo [t1, t2] the request carries idArray
                            // [a, b] and strTicketNoArray [t1, t2].
                            String[] arrayID = new String[lstID.size()];
                            String[] arrayTicketNo = new String[lstID.size()];
                            for (int i = 0; i < lstID.size(); i++) {
                                arrayID[i] = lstID.get(i);
                                arrayTicketNo[i] = lstTicketNo.get(i);
                            }
                            arg.put("idArray", arrayID);
                            arg.put("strReason", txtComment.getText().toString());
                            arg.put("strTicketNoArray", arrayTicketNo);
                            arg.put("strAccountNo", GetCurrentUser().GetAccountNo());
                            // The reason has already been copied into arg, so clearing the field
                            // here only makes the reused dialog open empty next time.
                            txtComment.setText("");
                            InvokeService
                                    .InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL",
                                            "http://Rich/", "DeleteCustomerPlans", arg, RunCancel,
                                            CustomerVisitHistoryPlanListActivity.this, "Cancel");
                        }
                    });
                    // Sets the reused view again with no spacing around it inside the dialog.
                    dlg.setView(vTimer, 0, 0, 0, 0);
                    dlg.show();
                }
            });
            strDate = getIntent().getStringExtra("Date");
            // The title shows the month abbreviation of strDate in the device locale; a March date
            // in an English locale gives "Mar".
            SimpleDateFormat formatter1 = new SimpleDateFormat("MMM", Locale.getDefault());
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            tvTitle.setText(formatter1.format(formatter.parse(strDate)));
            LoadPlanList();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both counters are reset because RunMyPlans adds to draftCount for each Draft row it parses;
     * without the reset, counts would build up across reloads.
     */
    void LoadPlanList() {
        draftCount = 0;
        finishCount = 0;
        //显示提示框
        ProcessDlg.showProgressDialog(CustomerVisitHistoryPlanListActivity.this, getResources().getString(R.string.Init));
        Hashtable<String, Object> arg = new Hashtable<String, Object>();
        arg.put("strUserName", strUserName);
        arg.put("strDate", strDate);
        arg.put("strAccountNo", strAccountNo);
        // Both service methods reply to the same RunMyPlans callback under the key "Plans".
        if (isDayView) {
            InvokeService
                    .InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL",
                            "http://Rich/", "GetMyHistoryVisitPlansByDate", arg, RunMyPlans,
                            CustomerVisitHistoryPlanListActivity.this, "Plans");
        } else {
            InvokeService
                    .InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL",
                            "http://Rich/", "GetMyHistoryVisitPlans", arg, RunMyPlans,
                            CustomerVisitHistoryPlanListActivity.this, "Plans");
        }
    }

    /**
     * On an error reply this closes the progress dialog and shows the message; otherwise it
     * reloads the list, clears the selection and Approved flag, and dismisses the reason dialog.
     * isEdit is left as it was, so the reloaded rows keep their checkboxes.
     */
    private Runnable RunCancel = new Runnable() {
        @Override
        public void run() {
            String msg = Utility.GetThreadValue("Cancel");
            if (Utility.IsException(msg)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), msg);
                return;
            }
            try {
                //刷新界面
                LoadPlanList();
                lstID.clear();
                bHasApproved = false;
                lstTicketNo.clear();
                dlg.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Cancel");
            }
        }
    };


    /**
     * Reloads the plans only when the reply text contains "Success"; any other non-error reply
     * just closes the progress dialog.
     */
    private Runnable RunSubmit = new Runnable() {
        @Override
        public void run() {
            String msg = Utility.GetThreadValue("Submit");
            if (Utility.IsException(msg)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), msg);
                return;
            }
            try {
                if (msg.contains("Success")) {
                    //刷新界面
                    LoadPlanList();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Submit");
                ProcessDlg.closeProgressDialog();
            }
        }
    };


    /**
     * 我的计划展示
     */
    private Runnable RunMyPlans = new Runnable() {
        @Override
        public void run() {
            String msg = Utility.GetThreadValue("Plans");
            // On an error reply Submit is also hidden, since there are no loaded drafts to submit.
            if (Utility.IsException(msg)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), msg);
                btnSubmit.setVisibility(View.GONE);
                return;
            }
            // An empty result replaces lstPlans and the adapter with an empty list and hides
            // Submit and Edit.
            if (Utility.IsServiceMsgEmpty(msg)) {
                lstPlans = new ArrayList<MonthlyPlan>();
                adapter = new MyExpandableListViewAdapter(lstPlans, CustomerVisitHistoryPlanListActivity.this);
                lv.setAdapter(adapter);
                imgEdit.setVisibility(View.GONE);
                ProcessDlg.closeProgressDialog();
                btnSubmit.setVisibility(View.GONE);
                return;
            }
            try {
                // The reply is an array of objects with Date and Detail, where Detail is itself a
                // JSON string holding the array of visit rows and so has to be parsed a second
                // time.
                JSONArray jArray = new JSONArray(msg);
                int iSize = jArray.length();
                lstPlans = new ArrayList<MonthlyPlan>();
                // English devices read Purpose and Status; others read the VN_Prupose and
                // VN_Status keys, spelled as the service sends them. The raw Status is kept
                // separately for the status checks.
                boolean bIsEn = AppSystem.isSystemEnglishLanguage(getInstance());
                for (int i = 0; i < iSize; i++) {
                    JSONObject json = jArray.getJSONObject(i);
                    // This local date shadows the field, so each row gets its own group's date and
                    // the field used for later requests is not touched.
                    String strDate = json.getString("Date");
                    String strDetail = json.getString("Detail");
                    JSONArray jArrayDetail = new JSONArray(strDetail);
                    int iDetailSize = jArrayDetail.length();
                    List<CustomerDetail> list = new ArrayList<>();
                    for (int j = 0; j < iDetailSize; j++) {
                        JSONObject jsonCust = jArrayDetail.getJSONObject(j);
                        // getString throws JSONException for any missing key, which skips the rest
                        // of the parse and leaves the adapter and buttons unchanged; finally still
                        // closes the progress dialog.
                        String timeBegin = jsonCust.getString("TimeBegin");
                        String timeEnd = jsonCust.getString("TimeEnd");
                        String customerName = jsonCust.getString("CustomerName");
                        String id = jsonCust.getString("ID");
                        String status = jsonCust.getString("Status");
                        String strPurpose;
                        String strShowStatus;
                        if (bIsEn) {
                            strPurpose = jsonCust.getString("Purpose");
                            strShowStatus = jsonCust.getString("Status");
                        } else {
                            strPurpose = jsonCust.getString("VN_Prupose");
                            strShowStatus = jsonCust.getString("VN_Status");
                        }
                        String customerCode = jsonCust.getString("CustomerAccount");
                        String ticketNo = jsonCust.getString("TicketNo");
                        String comments = jsonCust.getString("Comments");
                        String area = jsonCust.getString("Area");
                        // The raw status is compared ignoring case, so it works the same whatever
                        // the display language.
                        if (status.equalsIgnoreCase("Draft")) {
                            draftCount++;
                        }
                        String finishComment = jsonCust.getString("FinishComment");
                        CustomerDetail detail = new CustomerDetail(customerName, strPurpose, timeBegin, timeEnd, id, strDate, status, customerCode, ticketNo, false, comments, finishComment, area);
                        detail.setShowStatus(strShowStatus);
                        list.add(detail);
                    }
                    MonthlyPlan plan = new MonthlyPlan(strDate, list);
                    lstPlans.add(plan);
                }
                adapter = new MyExpandableListViewAdapter(lstPlans, CustomerVisitHistoryPlanListActivity.this);
                lv.setAdapter(adapter);
                int groupCount = lv.getCount();
                for (int i = 0; i < groupCount; i++) {
                    lv.expandGroup(i);
                }
                // Removes the expand arrow, because all groups are kept expanded anyway.
                lv.setGroupIndicator(null);
                // Submit needs all three: at least one draft, the plans belong to the logged-in
                // user, and no selection in progress.
                if (draftCount > 0
                        && GetCurrentUser().GetUserName().equalsIgnoreCase(strUserName)
                        && !isEdit) {
                    btnSubmit.setVisibility(View.VISIBLE);
                } else {
                    btnSubmit.setVisibility(View.GONE);
                }
                // tvName holds strUserName, so Edit is offered only on the user's own non-empty
                // plan list.
                if (tvName.getText().toString().equalsIgnoreCase(GetCurrentUser().GetUserName())
                        && lstPlans.size() > 0) {
                    imgEdit.setVisibility(View.VISIBLE);
                } else {
                    imgEdit.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Plans");
                ProcessDlg.closeProgressDialog();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a filter result that returns data reloads. It switches to the month-based service
        // method for the rest of this screen's life, while strAccountNo stays as the Intent gave
        // it.
        if (data != null && requestCode == 100) {
            strUserName = data.getStringExtra("UserName");
            strDate = data.getStringExtra("Date");
            tvName.setText(strUserName);
            SimpleDateFormat formatter1 = new SimpleDateFormat("MMM", Locale.getDefault());
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            try {
                tvTitle.setText(formatter1.format(formatter.parse(strDate)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            isDayView = false;
            LoadPlanList();
        }
    }

    /**
     * One expandable group: a date string and the visit rows planned for it. The activity reads
     * CustomerList directly as well as through the getter.
     */
    private class MonthlyPlan {
        String Date;
        List<CustomerDetail> CustomerList;

        public List<CustomerDetail> getCustomerList() {
            return CustomerList;
        }

        public String getDate() {
            return Date;
        }

        public MonthlyPlan(String date, List<CustomerDetail> customerList) {
            this.Date = date;
            this.CustomerList = customerList;
        }
    }


    /**
     * One visit row. Status keeps the raw value used for the Draft, Approved, Canceled and
     * Finished checks, while ShowStatus holds the language-dependent text shown in the row.
     */
    private class CustomerDetail {
        private String CustomerName;
        private String Purpose;
        private String BeginTime;
        private String EndTime;
        private String ID;
        private String Date;
        private String Status;
        private String CustomerCode;
        private String TicketNo;
        private String Comments;
        private String FinishComment;
        private String Area;
        private String ShowStatus;

        public String getFinishComment() {
            return FinishComment;
        }

        public String getShowStatus() {
            return ShowStatus;
        }

        public void setShowStatus(String showStatus) {
            ShowStatus = showStatus;
        }

        public String getComments() {
            return Comments;
        }

        public String getTicketNo() {
            return TicketNo;
        }

        public String getCustomerCode() {
            return CustomerCode;
        }

        public String getDate() {
            return Date;
        }

        public String getStatus() {
            return Status;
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

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        /**
         * Mirrors the row's checkbox so that recycled row views show the right state when they are
         * bound again.
         */
        private boolean isChecked = false;

        public CustomerDetail(String customerName, String purpose
                , String beginTIme, String endTime, String ID, String date, String status
                , String customerCode, String ticketNo, boolean isChecked, String comments
                , String finishComment, String area) {
            this.CustomerName = customerName;
            this.Purpose = purpose;
            this.BeginTime = beginTIme;
            this.EndTime = endTime;
            this.ID = ID;
            this.Date = date;
            this.Status = status;
            this.CustomerCode = customerCode;
            this.TicketNo = ticketNo;
            this.isChecked = isChecked;
            this.Comments = comments;
            this.FinishComment = finishComment;
            this.Area = area;
        }
    }

    /**
     * Binds MonthlyPlan groups and their CustomerDetail rows to the list. It keeps a reference to
     * the list it was given, so RunMyPlans builds a new adapter whenever it replaces lstPlans.
     */
    class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
        private Context context;
        List<MonthlyPlan> lstMonthlyPlans;

        public MyExpandableListViewAdapter(List<MonthlyPlan> lstMonthlyPlans, Context context) {
            this.context = context;
            this.lstMonthlyPlans = lstMonthlyPlans;
        }

        /**
         * 获取一级标签总数
         */
        @Override
        public int getGroupCount() {
            return lstMonthlyPlans.size();
        }

        /**
         * 获取一级标签下二级标签的总数
         */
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
            // Ids are plain positions within the current list.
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
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            TextView tv = null;
            // The title TextView is stored as the view's tag so a recycled group view skips
            // findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.lv_vn_monthly_plan, null);
                tv = (TextView) convertView.findViewById(R.id.tvTitle);
                convertView.setTag(tv);
            } else {
                tv = (TextView) convertView.getTag();
            }
            // An English weekday abbreviation is put before the date; if the date does not parse,
            // the prefix stays empty and only a leading space and the date are shown.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat formatterW = new SimpleDateFormat("E", Locale.ENGLISH);
            String strDayOfWeek = "";
            try {
                strDayOfWeek = formatterW.format(formatter.parse(lstMonthlyPlans.get(groupPosition).getDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tv.setText(strDayOfWeek + " " + lstMonthlyPlans.get(groupPosition).getDate());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // Holder pattern: row views are looked up once when a row view is inflated and then
            // reused through the tag.
            DetailViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.lv_vn_monthly_plan_detail, null);
                holder = new DetailViewHolder();
                holder.tvCustName = convertView.findViewById(R.id.tvCustName);
                holder.tbComment = convertView.findViewById(R.id.tbComments);
                holder.tvComments = convertView.findViewById(R.id.tvComments);
                holder.tbPurpose = convertView.findViewById(R.id.tbPurpose);
                holder.tvPurpose = convertView.findViewById(R.id.tvPurpose);
                holder.llDetail = convertView.findViewById(R.id.llDetail);
                holder.rdChecked = convertView.findViewById(R.id.rdChecked);
                holder.tvStatus = convertView.findViewById(R.id.tvStatus);
                holder.tbFinishComment = (TableRow) convertView.findViewById(R.id.tbFinishComment);
                holder.tvFinishComment = (TextView) convertView.findViewById(R.id.tvFinishComment);
                holder.tbArea = (TableRow) convertView.findViewById(R.id.tbArea);
                holder.tvArea = (TextView) convertView.findViewById(R.id.tvArea);
                convertView.setTag(holder);
            } else {
                holder = (DetailViewHolder) convertView.getTag();
            }
            // Final so the click listeners capture this row; they are set again on every bind, so
            // a recycled view always acts on the row it currently shows.
            final CustomerDetail entity = lstMonthlyPlans.get(groupPosition).getCustomerList().get(childPosition);


            holder.tvCustName.setText(entity.getCustomerName());
            // Optional sections are hidden when their text is null or empty, so a recycled row
            // does not keep another row's values.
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
            holder.rdChecked.setChecked(entity.isChecked());
            // Tapping the row body opens the plan detail screen. The Comments extra carries the
            // finish comment, not the Comments field.
            holder.llDetail.setOnClickListener(new View.OnClickListener() {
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
                    intent.putExtra("EmpNO", strEmpNo);
                    intent.putExtra("CustomerCode", entity.getCustomerCode());
                    intent.putExtra("TicketNo", entity.getTicketNo());
                    intent.putExtra("ID", entity.getID());
                    intent.putExtra("Status", entity.getStatus());
                    intent.putExtra("Comments", entity.getFinishComment());
                    startActivity(intent);
                }
            });
            holder.rdChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Canceled and Finished rows cannot be selected: the box is unchecked again
                    // and a message is shown.
                    if (entity.getStatus().equalsIgnoreCase("Canceled")
                            || entity.getStatus().equalsIgnoreCase("Finished")) {
                        CheckBox box=(CheckBox) v;
                        if(box.isChecked()) {
                            box.setChecked(false);
                            MyMessage.AlertMsg(getApplicationContext(), entity.getStatus() + ", " + getString(R.string.CannotEdit) + "!");
                            return;
                        }
                    }
                    // Checking adds the row's ID and ticket number to the parallel lists.
                    // Unchecking removes the first equal entry from each list, so two rows with
                    // the same ID or ticket number share one entry per list.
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
            // Checkboxes appear only in edit mode; setAdapter is called again whenever that mode
            // changes so every row is bound anew.
            if (isEdit) {
                holder.rdChecked.setVisibility(View.VISIBLE);
            } else {
                holder.rdChecked.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;

        }

    }

    /**
     * Holds a child row's views, kept as the row view's tag so getChildView can rebind a recycled
     * row without looking them up again.
     */
    class DetailViewHolder {
        TextView tvCustName;
        TableRow tbComment;
        TextView tvComments;
        TableRow tbPurpose;
        TextView tvPurpose;
        LinearLayout llDetail;
        CheckBox rdChecked;
        TextView tvStatus;
        TableRow tbFinishComment;
        TextView tvFinishComment;
        TableRow tbArea;
        TextView tvArea;
    }
}
