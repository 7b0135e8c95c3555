/*
 * Shows one user's customer visit plans as an expandable list, with one group per date and one
 * child row per customer visit. The data comes from a remote service and the list is redrawn after
 * each change. LoadPlanList asks the service for one day or a whole month depending on isDayView,
 * and RunMyPlans parses the JSON reply into MonthlyPlan and CustomerDetail objects that
 * MyExpandableListViewAdapter renders. In edit mode the child rows show checkboxes whose clicks
 * fill the parallel lstID and lstTicketNo lists; the delete dialog sends these to the service, and
 * RunCancel then reloads the list. Submit sends the owner's plans for the shown date and reloads
 * on success, and the filter screen can return a new user and date through onActivityResult.
 */
package com.galdefen.Malaysia.Smarts;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

/**
 * 客户拜访历史月计划List
 *
 */
public class CustomerVisitHistoryPlanListActivity extends BaseActivity
{

    ExpandableListView lv;
    MyExpandableListViewAdapter adapter;
    TextView tvTitle, tvName, tvCancel,tvTopCancel, tvDelete;
    ImageView imgEdit, imgDetail;
    Button btnSubmit, btnCancel, btnConfirm;
    TableRow tbActionBar, tbTopAction;
    /**
     * Replaced by a new list on every load, and the adapter is rebuilt around that new list, so
     * both refer to the same rows; the Cancel handler unchecks rows through it.
     */
    List<MonthlyPlan> lstPlans = new ArrayList<MonthlyPlan>();
    private boolean isEdit = false;
    /**
     * IDs of the checked rows, kept index-aligned with lstTicketNo: both lists are appended
     * together on check and sent as matching arrays on delete.
     */
    List<String> lstID = new ArrayList();
    List<String> lstTicketNo = new ArrayList();
    View vTimer;
    EditText txtComment;
    private AlertDialog dlg;
    /**
     * strDate is expected in yyyy-MM-dd form, because onCreate and onActivityResult parse it with
     * that pattern before showing the month title.
     */
    String strDate, strUserName = "", strEmpNo,strAccountNo;
    /**
     * Number of rows whose raw status is Draft in the last load. LoadPlanList resets it,
     * RunMyPlans counts it, and it decides whether Submit is shown.
     */
    private int draftCount = 0;
    int finishCount = 0;
    /**
     * True asks the service for a single day; false asks for the whole month. The filter screen's
     * answer switches it to false.
     */
    boolean isDayView = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_customer_visit_history_plan_list);

        tvName = findViewById(R.id.tvName);
        strUserName = getIntent().getStringExtra("UserName");
        strEmpNo = getIntent().getStringExtra("EmpNO");
        strAccountNo = getIntent().getStringExtra("AccountNO");
        // Defaults to the single-day query when the caller passes no flag.
        isDayView = getIntent().getBooleanExtra("isDayView", true);
        tvName.setText(strUserName);
        imgEdit = findViewById(R.id.imgEdit);
        imgDetail = findViewById(R.id.imgDetail);

        // Opens the filter screen with the current date and user name; its answer comes back in
        // onActivityResult under request code 100.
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
        tbActionBar = findViewById(R.id.tbActionBar);
        tbTopAction = findViewById(R.id.tbTopAction);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Submitting is guarded by a confirmation dialog; only its positive button calls
                // the service, and the negative button just closes the dialog.
                AlertDialog.Builder builder = AppSystem.CreateConfirmBuilder(getInstance(), getResources().getString(R.string.ConfirmSubmitMonthPlan));

                builder.setPositiveButton(getResources().getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        ProcessDlg.ShowNocancelableProgressDialog(v.getContext(), getString(R.string.Processing));
                        Hashtable<String, Object> hashTable = new Hashtable<String, Object>();
                        // Sends the signed-in user's name and account rather than strUserName. The
                        // button is hidden unless the two names match ignoring case, so both refer
                        // to the same user.
                        hashTable.put("strUserName", GetCurrentUser().GetUserName());
                        hashTable.put("strDate", strDate);
                        hashTable.put("strAccountNo", GetCurrentUser().GetAccountNo());
                        // The service result is stored under the key Submit, where RunSubmit reads
                        // it and then removes it.
                        InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL", "http://vendor.example/", "SubmitCustomerPlanList", hashTable, RunSubmit, CustomerVisitHistoryPlanListActivity.this, "Submit");
                    }
                });

                builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
            }
        });

        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when no dates are loaded, so edit mode never starts on an empty
                // list.
                if (lstPlans.size()<=0) return;
                isEdit = true;
                tbActionBar.setVisibility(View.VISIBLE);
                tbTopAction.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.GONE);
                // Setting the adapter again redraws every child so the checkboxes appear. Because
                // the groups collapse, each one is expanded again; count is read once while only
                // group rows are listed, so it equals the number of dates.
                lv.setAdapter(adapter);
                for (int i = 0, count = lv.getCount(); i < count; i++)
                    lv.expandGroup(i);
            }
        });

        // Another user's plans can be viewed but not submitted.
        if (!GetCurrentUser().GetUserName().equalsIgnoreCase(strUserName)) {
            btnSubmit.setVisibility(View.GONE);
        }

        View tbBack = findViewById(R.id.tbBack);
        tbActionBar = findViewById(R.id.tbActionBar);
        tbTopAction = findViewById(R.id.tbTopAction);

        tbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Catches only the ParseException from the title date below. If the date cannot be parsed,
        // LoadPlanList is never reached and the list stays empty.
        try {
            lv = findViewById(R.id.lv);
            tvTitle = findViewById(R.id.tvTitle);

            tvCancel = findViewById(R.id.tvCancel);
            tvDelete = findViewById(R.id.tvDelete);
            tvTopCancel = findViewById(R.id.tvTopCancel);

            // The top cancel link behaves exactly like the bottom Cancel.
            tvTopCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvCancel.performClick();
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaves edit mode: drops the whole selection, clears bHasApproved and
                    // unchecks every row, then shows Submit again only if the last load found
                    // drafts.
                    lstID.clear();
                    bHasApproved = false;
                    lstTicketNo.clear();
                    for (int i = 0; i < lstPlans.size(); i++) {
                        int iCount = lstPlans.get(i).CustomerList.size();
                        for (int y = 0; y < iCount; y++)
                            lstPlans.get(i).CustomerList.get(y).setChecked(false);
                    }
                    isEdit = false;
                    tbActionBar.setVisibility(View.GONE);
                    if (draftCount > 0)
                        btnSubmit.setVisibility(View.VISIBLE);
                    tbTopAction.setVisibility(View.VISIBLE);
                    tvTopCancel.setVisibility(View.GONE);
                    // Redrawing hides the checkboxes now that isEdit is false; the groups are
                    // expanded again, as in the edit handler.
                    lv.setAdapter(adapter);
                    for (int i = 0, count = lv.getCount(); i < count; i++)
                        lv.expandGroup(i);
                }
            });

            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // A delete needs at least one checked row; otherwise a short message is shown
                    // and no dialog opens.
                    if (lstID.size() <= 0) {
                        MyMessage.AlertMsg(getApplicationContext(), getResources().getString(R.string.NotSelectAnyone));
                        return;
                    }

                    // The reason view is inflated only once and then reused on later opens, sized
                    // to the screen width.
                    if (vTimer == null) {
                        vTimer = getLayoutInflater().inflate(R.layout.activity_common_comment, null);
                        vTimer.setMinimumWidth(ScreenUtils.getScreenWidth(v.getContext()));
                        txtComment = vTimer.findViewById(R.id.txtComment);
                        txtComment.setHint("Please input reason!");
                    }

                    // The dialog is created once and cannot be cancelled, so only its two buttons
                    // close it.
                    if (dlg == null)
                        dlg = new AlertDialog.Builder(CustomerVisitHistoryPlanListActivity.this, R.style.BDAlertDialog).setCancelable(false).
                                setView(vTimer).create();

                    // The buttons are looked up and given listeners on every open, replacing the
                    // listeners from the previous open.
                    btnCancel = vTimer.findViewById(R.id.btnCancel);

                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dlg.dismiss();
                        }
                    });

                    btnConfirm = vTimer.findViewById(R.id.btnConfirm);

                    btnConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A reason is required only when an Approved row is among the
                            // selection; otherwise the reason may be sent empty.
                            if (bHasApproved) {
                                if (txtComment.getText().length() <= 0) {
                                    MyMessage.AlertMsg(getApplicationContext(), getResources().getString(R.string.PleaseInputComment));
                                    return;
                                }
                            }

                            ProcessDlg.ShowNocancelableProgressDialog(v.getContext(), getString(R.string.Processing));
                            Hashtable<String, Object> hashTable = new Hashtable<String, Object>();
                            // Copies the parallel lists into arrays of equal length, so index i of
                            // both arrays refers to the same row. For example, checking two rows
                            // gives two IDs and their two ticket numbers, in click order.
                            String[] idArray = new String[lstID.size()];
                            String[] strTicketNoArray = new String[lstID.size()];
                            for (int i = 0; i < lstID.size(); i++)
                            {
                                idArray[i] = lstID.get(i);
                                strTicketNoArray[i] = lstTicketNo.get(i);
                            }
                            hashTable.put("idArray", idArray);
                            hashTable.put("strReason", txtComment.getText().toString());
                            hashTable.put("strTicketNoArray", strTicketNoArray);
                            hashTable.put("strAccountNo", GetCurrentUser().GetAccountNo());

                            // The reason was already copied into hashTable, so clearing the field
                            // only resets it for the next open.
                            txtComment.setText("");
                            InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL", "http://vendor.example/",
                                    "DeleteCustomerPlans", hashTable, RunCancel, CustomerVisitHistoryPlanListActivity.this, "Cancel");
                        }
                    });

                    // Sets the view with zero spacing on each side.
                    dlg.setView(vTimer, 0, 0, 0, 0);
                    dlg.show();
                }
            });

            strDate = getIntent().getStringExtra("Date");
            // The title shows only the month of strDate. The date is parsed as yyyy-MM-dd in
            // English and formatted with MMM in the device locale, so month 03 shows as Mar on an
            // English device.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM", Locale.getDefault());
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd",
                    Locale.ENGLISH);
            tvTitle.setText(sdf.format(sdf1.parse(strDate)));
            LoadPlanList();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    void LoadPlanList()
    {
        // Counters are reset before the reload, because RunMyPlans adds to draftCount rather than
        // assigning it.
        draftCount = 0;
        finishCount = 0;

        ProcessDlg.showProgressDialog(CustomerVisitHistoryPlanListActivity.this,
                getResources().getString(R.string.Init));

        Hashtable<String, Object> hashTable = new Hashtable<String, Object>();
        hashTable.put("strUserName", strUserName);
        hashTable.put("strDate", strDate);
        hashTable.put("strAccountNo", strAccountNo);
        // The day view and the month view call different service methods with the same parameters;
        // both replies go through RunMyPlans under the key Plans.
        if(isDayView)
            InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL", "http://vendor.example/",
                    "GetMyHistoryVisitPlansByDate", hashTable, RunMyPlans, this, "Plans");
        else
            InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL", "http://vendor.example/",
                    "GetMyHistoryVisitPlans", hashTable, RunMyPlans, this, "Plans");
    }

    /**
     * Runs when DeleteCustomerPlans replies. On an error it closes the progress dialog and shows
     * the message, leaving the reason dialog open for another try. Otherwise it reloads, clears
     * the selection and closes the dialog; isEdit stays true, so the reloaded rows still show
     * checkboxes, all unchecked, matching the cleared lists.
     */
    private Runnable RunCancel = new Runnable() {
        @Override
        public void run() {
            String strValue = Utility.GetThreadValue("Cancel");
            if (Utility.IsException(strValue)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), strValue);// 提示错误信息
                return;
            }
            try {
                // This path does not close the progress dialog itself; LoadPlanList shows its own
                // dialog and RunMyPlans closes it when the reload finishes.
                LoadPlanList();
                lstID.clear();
                bHasApproved = false;
                lstTicketNo.clear();
                dlg.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stored result is removed in every non-error outcome, so a later reply under
                // the same key is not confused with this one.
                Utility.RemoveThreadValue("Cancel");
            }
        }
    };

    private Runnable RunSubmit = new Runnable()
    {
        @Override
        public void run()
        {
            // The reply counts as success only if its text contains Success; any other non-error
            // reply just closes the progress dialog and leaves the list as it is.
            String strValue = Utility.GetThreadValue("Submit");
            if (Utility.IsException(strValue)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), strValue);// 提示错误信息
                return;
            }
            try {

                if (strValue.contains("Success"))
                {
                    LoadPlanList();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Submit");
                ProcessDlg.closeProgressDialog();
            }
        }
    };

    /**
     * Runs when either plan query replies. It rebuilds lstPlans and the adapter from the JSON,
     * re-expands every date and then sets the visibility of Submit and Edit.
     */
    private Runnable RunMyPlans = new Runnable() {
        @Override
        public void run()
        {
            String strValue = Utility.GetThreadValue("Plans");
            if (Utility.IsException(strValue))
            {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), strValue);// 提示错误信息
                // After an error Submit is hidden, so nothing can be submitted against a list that
                // did not load.
                btnSubmit.setVisibility(View.GONE);
                return;
            }
            // An empty result replaces lstPlans and the adapter with an empty list and hides
            // Submit and Edit.
            if (Utility.IsServiceMsgEmpty(strValue))
            {
                lstPlans = new ArrayList<>();
                adapter = new MyExpandableListViewAdapter(lstPlans, CustomerVisitHistoryPlanListActivity.this);
                lv.setAdapter(adapter);
                imgEdit.setVisibility(View.GONE);
                ProcessDlg.closeProgressDialog();
                btnSubmit.setVisibility(View.GONE);
                return;
            }
            try {
                // The reply is a JSON array of day objects. Each has a Date and a Detail field,
                // and Detail holds another JSON array encoded as a string, hence the second parse
                // below.
                JSONArray jsarrMsg = new JSONArray(strValue);
                int iCount = jsarrMsg.length();
                lstPlans = new ArrayList<>();
                // English systems read Purpose and Status. Any other language reads VN_Prupose and
                // VN_Status, so the text shown differs, but status keeps the raw value used for
                // logic.
                boolean isEnglish = AppSystem.isSystemEnglishLanguage(getInstance());
                JSONObject itemObj;
                for (int i = 0; i < iCount; i++) {
                    itemObj = jsarrMsg.getJSONObject(i);
                    String Date = itemObj.getString("Date");
                    String strDetail = itemObj.getString("Detail");
                    JSONArray jsarrDetail = new JSONArray(strDetail);
                    int iDetail = jsarrDetail.length();
                    List<CustomerDetail> lstDetails = new ArrayList<>();
                    JSONObject itemDetail;
                    for (int y = 0; y < iDetail; y++) {
                        CustomerDetail detail;
                        itemDetail = jsarrDetail.getJSONObject(y);
                        // getString throws JSONException for a missing key. That ends the whole
                        // parse in the catch below, before the adapter is replaced.
                        String BeginTime = itemDetail.getString("TimeBegin");
                        String EndTime = itemDetail.getString("TimeEnd");
                        String CustomerName = itemDetail.getString("CustomerName");
                        String ID = itemDetail.getString("ID");
                        // The raw status drives the Draft count here and the checkbox rules in the
                        // adapter.
                        String status = itemDetail.getString("Status");
                        String Purpose;
                        String ShowStatus;
                        if(isEnglish)
                        {
                            Purpose = itemDetail.getString("Purpose");
                            ShowStatus = itemDetail.getString("Status");
                        }
                        else
                        {
                            Purpose = itemDetail.getString("VN_Prupose");
                            ShowStatus = itemDetail.getString("VN_Status");
                        }
                        String CustomerCode = itemDetail.getString("CustomerAccount");
                        String TicketNo = itemDetail.getString("TicketNo");
                        String Comments = itemDetail.getString("Comments");

                        // Draft is counted ignoring case. For example, three Draft rows spread
                        // over two dates leave draftCount at 3.
                        if (status.equalsIgnoreCase("Draft"))
                            draftCount += 1;

                        String finishComment = itemDetail.getString("FinishComment");

                        // Every row starts unchecked, whatever was checked before the reload.
                        detail = new CustomerDetail(CustomerName, Purpose, BeginTime, EndTime, ID, Date, status, CustomerCode, TicketNo, false, Comments, finishComment);

                        detail.setShowStatus(ShowStatus);

                        lstDetails.add(detail);
                    }

                    MonthlyPlan plan = new MonthlyPlan(Date, lstDetails);
                    lstPlans.add(plan);
                }

                adapter = new MyExpandableListViewAdapter(lstPlans, CustomerVisitHistoryPlanListActivity.this);
                lv.setAdapter(adapter);
                for (int i = 0, count = lv.getCount(); i < count; i++)
                    lv.expandGroup(i);
                // Removes the default expand arrow from the group rows.
                lv.setGroupIndicator(null);

                // Submit appears only when the list has drafts, belongs to the signed-in user and
                // edit mode is off.
                if (draftCount > 0 && GetCurrentUser().GetUserName().equalsIgnoreCase(strUserName) && !isEdit)
                {
                    btnSubmit.setVisibility(View.VISIBLE);
                }
                else{
                    btnSubmit.setVisibility(View.GONE);
                }

                // Edit is offered only for the signed-in user's own non-empty list, judged by the
                // name shown in tvName.
                if (tvName.getText().toString().equalsIgnoreCase(GetCurrentUser().GetUserName())
                        &&  lstPlans.size()>0)
                    imgEdit.setVisibility(View.VISIBLE);
                else
                    imgEdit.setVisibility(View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Removing the stored reply and closing the progress dialog also happen after a
                // parse failure.
                Utility.RemoveThreadValue("Plans");
                ProcessDlg.closeProgressDialog();
            }
        }
    };

    /**
     * 列表Group
     */
    private class MonthlyPlan
    {
        /**
         * 日期
         */
        String Date;

        /**
         * Rows for the date, in reply order. The adapter reads the children from here, and the
         * Cancel handler unchecks rows through it.
         */
        List<CustomerDetail> CustomerList;

        public List<CustomerDetail> getCustomerList() {
            return CustomerList;
        }

        public String getDate() {
            return Date;
        }

        public MonthlyPlan(String Date, List<CustomerDetail> CustomerList)
        {
            this.Date = Date;
            this.CustomerList = CustomerList;
        }
    }

    /**
     * One visit row. Status keeps the raw value from the reply for logic, while ShowStatus holds
     * the language-specific text shown in the list and is set after construction.
     */
    private class CustomerDetail
    {
        /**
         * Mirrors the checkbox, so a recycled row view is redrawn with the right tick.
         */
        private boolean isChecked = false;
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
        /**
         * Passed to the detail screen under the extra name Comments; Comments itself is what the
         * list row shows.
         */
        private String FinishComments;
        private String ShowStatus;
        public String getFinishComments() {
            return FinishComments;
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

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        /**
         * ShowStatus is not a parameter; RunMyPlans sets it right after construction.
         */
        public CustomerDetail(String CustomerName,String Purpose,String BeginTime,String EndTime,String ID,String Date,String Status,String CustomerCode,String TicketNo,boolean isChecked,String Comments,String FinishComments)
        {
            this.CustomerName = CustomerName;
            this.Purpose=Purpose;
            this.BeginTime=BeginTime;
            this.EndTime=EndTime;
            this.ID=ID;
            this.Date=Date;
            this.Status=Status;
            this.CustomerCode = CustomerCode;
            this.TicketNo = TicketNo;
            this.isChecked = isChecked;
            this.Comments = Comments;
            this.FinishComments = FinishComments;
        }
    }

    /**
     * 列表Group适配器
     */
    class MyExpandableListViewAdapter extends BaseExpandableListAdapter
    {

        /**
         * Holds the list it was built with; a new load builds a new adapter instead of changing
         * this reference.
         */
        List<MonthlyPlan> lstMonthlyPlans;
        private Context context;

        public MyExpandableListViewAdapter(List<MonthlyPlan> _lstMonthlyPlans, Context context)
        {
            this.context = context;
            lstMonthlyPlans = _lstMonthlyPlans;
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
         * Positions serve as IDs, and hasStableIds reports them as stable; a new adapter is
         * installed on every load.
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

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // The group view caches its title TextView as the view tag, so a recycled view skips
            // the lookup.
            TextView tvTitle;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.lv_vn_monthly_plan, null);
                tvTitle = convertView.findViewById(R.id.tvTitle);
                convertView.setTag(tvTitle);
            } else {
                tvTitle = (TextView) convertView.getTag();
            }

            // Parses the group's date as yyyy-MM-dd and puts the English short weekday in front,
            // so a Tuesday gives Tue followed by the date. If parsing fails the prefix is empty
            // and the title starts with a space.
            DateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat sdf = new SimpleDateFormat("E", Locale.ENGLISH);

            String shortWeek = "";
            try {
                shortWeek = sdf.format(fromFormat.parse(lstMonthlyPlans.get(groupPosition).getDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            tvTitle.setText(shortWeek + " " + lstMonthlyPlans.get(groupPosition).getDate());

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // The holder caches the row's views in the view tag, so a recycled row skips
            // findViewById.
            final DetailViewHolder viewHolder;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.lv_vn_monthly_plan_detail, null);
                viewHolder = new DetailViewHolder();
                viewHolder.tvCustName = convertView.findViewById(R.id.tvCustName);
                viewHolder.tvComments = convertView.findViewById(R.id.tvComments);
                viewHolder.tvPurpose = convertView.findViewById(R.id.tvPurpose);
                viewHolder.llDetail = convertView.findViewById(R.id.llDetail);
                viewHolder.rdChecked = convertView .findViewById(R.id.rdChecked);
                viewHolder.tvStatus = convertView.findViewById(R.id.tvStatus);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (DetailViewHolder) convertView.getTag();
            }

            // Listeners below are set again on every bind, so they always capture the entity now
            // shown in the recycled view.
            final CustomerDetail entity = lstMonthlyPlans.get(groupPosition).getCustomerList().get(childPosition);

            viewHolder.tvCustName.setText(entity.getCustomerName());
            viewHolder.tvComments.setText(entity.getComments());
            viewHolder.tvPurpose.setText(entity.getPurpose());
            viewHolder.tvStatus.setText(entity.getShowStatus());
            // The tick is taken from the entity rather than from the recycled view.
            viewHolder.rdChecked.setChecked(entity.isChecked());

            viewHolder.llDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getInstance(), CustomerVisitPlanDetailActivity.class);
                    // Opens the detail screen with these flags, passing the row's fields as
                    // extras.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
                    intent.putExtra("Comments", entity.getFinishComments());
                    startActivity(intent);
                }
            });

            viewHolder.rdChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A Canceled or Finished row cannot be checked: the tick is undone at once and
                    // a message names the status. Unchecking such a row falls through to the
                    // removal below.
                    if (entity.getStatus().equalsIgnoreCase("Canceled") || entity.getStatus().equalsIgnoreCase("Finished")) {
                        CheckBox rb = (CheckBox)v;
                        if (rb.isChecked()){
                            rb.setChecked(false);
                            MyMessage.AlertMsg(getApplicationContext(), entity.getStatus() + ", " + getString(R.string.CannotEdit) + "!");
                            return;
                        }
                    }

                    // Checking appends to both parallel lists at the same index; unchecking
                    // removes from both.
                    if (((CheckBox)v).isChecked()) {
                        lstID.add(entity.getID());
                        lstTicketNo.add(entity.getTicketNo());
                        // Only checking sets this flag; the Cancel handler and RunCancel reset it.
                        if (entity.getStatus().equalsIgnoreCase("Approved"))
                            bHasApproved = true;

                        entity.setChecked(true);
                    } else {
                        // List.remove(Object) drops the first equal string from each list.
                        lstID.remove(entity.getID());
                        lstTicketNo.remove(entity.getTicketNo());
                        entity.setChecked(false);
                    }
                }
            });

            // Checkboxes are visible only in edit mode, which is why the edit and Cancel handlers
            // set the adapter again.
            if (isEdit)
                viewHolder.rdChecked.setVisibility(View.VISIBLE);
            else
                viewHolder.rdChecked.setVisibility(View.GONE);

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * True once any Approved row has been checked since the last reset; it makes a reason
     * mandatory in the delete dialog.
     */
    boolean bHasApproved = false;

    /**
     * Row views cached per child view, filled once in getChildView.
     */
    class DetailViewHolder
    {
        TextView tvCustName,tvStatus,tvPurpose,tvComments;
        LinearLayout llDetail;
        CheckBox rdChecked;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only a reply with data to the filter request 100. The chosen user and date
        // replace the current ones, and strAccountNo and strEmpNo keep their values from the
        // starting intent.
        if (data!=null && requestCode == 100) {
            strUserName = data.getStringExtra("UserName");
            strDate = data.getStringExtra("Date");
            tvName.setText(strUserName);

            SimpleDateFormat sdf = new SimpleDateFormat("MMM", Locale.getDefault());
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd",
                    Locale.ENGLISH);
            try {
                // Recomputes the month title as in onCreate; a parse failure leaves the old title,
                // but the reload still runs.
                tvTitle.setText(sdf.format(sdf1.parse(strDate)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The filter always switches to the month view, so the reload asks for the whole month
            // of the chosen date.
            isDayView = false;
            LoadPlanList();
        }
    }
}
