/*
 * Shows one subordinate's customer visit plans for a month, grouped by day, and lets the approver
 * select visits and approve or reject them through the CustomerVisit web service. onCreate reads
 * the intent extras, builds the month title and calls LoadPlansToApprove; the reply reaches
 * RunMyPlans, which parses it into MonthlyPlan and CustomerDetail objects and binds them to the
 * expandable list. The parallel lists lstID and lstTicketNo hold the current selection and are
 * kept in step by the select-all toggle, the row checkboxes, RunSubmit and the reload broadcast.
 * Approve and reject share one comment dialog, both call ApprovePlans, and RunSubmit reloads the
 * list after a successful reply.
 */
package com.galdefen.Malaysia.Smarts;

import android.content.BroadcastReceiver;
import android.content.Context;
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
 * The receiver registered in onCreate is unregistered in onDestroy, so the two must stay paired or
 * the receiver leaks.
 */
public class CustomerVisitPlanApprove extends BaseActivity {
    TableRow tbActionBar;
    TextView btnApprove, btnReject;
    TextView tvAll;
    ExpandableListView lv;
    TextView tvTitle;
    MyExpandableListViewAdapter adapter;
    TextView tvName;
    String strDate;
    String strEmpNo;
    String strAccountNo;
    /**
     * Replaced wholesale by RunMyPlans on each load; the adapter and the select-all toggle both
     * read from it.
     */
    List<MonthlyPlan> lstPlans = new ArrayList<>();
    Button btnSubmit;
    /**
     * lstID and lstTicketNo are parallel: index i of each refers to the same selected visit, and
     * ApprovePlans receives them as two arrays of equal length built index by index.
     */
    List<String> lstID = new ArrayList<>();
    List<String> lstTicketNo = new ArrayList<>();
    /**
     * The dialog and its inflated view vTimer are created lazily on the first approve or reject
     * click and then reused, so a comment typed earlier stays in txtComment until a successful
     * submit clears it.
     */
    private AlertDialog dlg;
    View vTimer;
    Button btnCancel;
    Button btnConfirm;
    EditText txtComment;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; both use the same receiver instance.
        unregisterReceiver(vnCusotmerVisitBroadcastReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_customer_visit_subordinates_plan_approve);
        String filter = "action.loadVisitPlanToApprove";
        // Any broadcast with this action makes the receiver reset the selection and reload the
        // list from the service.
        AppSystem.registerBroadcastReceiver(filter, this, vnCusotmerVisitBroadcastReceiver);
        View tbBack = findViewById(R.id.tbBack);
        tbActionBar = (TableRow) findViewById(R.id.tbActionBar);
        strEmpNo = getIntent().getStringExtra("EmpNO");
        strAccountNo = getIntent().getStringExtra("AccountNo");
        btnApprove = (TextView) findViewById(R.id.btnApprove);
        btnReject = (TextView) findViewById(R.id.btnReject);

        tvAll = (TextView) findViewById(R.id.tvAll);
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lstID.clear();
                lstTicketNo.clear();
                // The toggle decides its state from its own label: while it reads All, a click
                // selects every visit and switches the label to Cancel; otherwise it deselects
                // everything. The selection lists are cleared first in both branches, so after a
                // select-all with two days of three and two visits lstID holds exactly five IDs,
                // and after a deselect it is empty.
                if (tvAll.getText().equals(getResources().getString(R.string.All))) {
                    //全选
                    tvAll.setText(getResources().getString(R.string.Cancel));
                    for (int i = 0; i < lstPlans.size(); i++) {
                        int iCount = lstPlans.get(i).CustomerList.size();
                        for (int j = 0; j < iCount; j++) {
                            lstPlans.get(i).CustomerList.get(j).setChecked(true);
                            lstID.add(lstPlans.get(i).CustomerList.get(j).getID());
                            lstTicketNo.add(lstPlans.get(i).CustomerList.get(j).getTicketNo());
                        }
                    }
                } else {
                    tvAll.setText(getResources().getString(R.string.All));
                    for (int i = 0; i < lstPlans.size(); i++) {
                        int iCount = lstPlans.get(i).CustomerList.size();
                        for (int j = 0; j < iCount; j++) {
                            lstPlans.get(i).CustomerList.get(j).setChecked(false);
                        }
                    }
                }
                // Checkbox states live on the CustomerDetail objects, so the list must be redrawn
                // for the rows to show them.
                adapter.notifyDataSetChanged();
            }
        });

        btnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection stops here with a message, before any dialog is created.
                if (lstID.size() <= 0) {
                    MyMessage.AlertMsg(getApplicationContext(), getResources().getString(R.string.NotSelectAnyone));
                    return;
                }

                // Both buttons inflate the same layout into the shared vTimer, so whichever is
                // clicked first creates it for both.
                if (vTimer == null) {
                    vTimer = getLayoutInflater().inflate(R.layout.activity_common_comment, null);
                    vTimer.setMinimumWidth(ScreenUtils.getScreenWidth(v.getContext()));

                    txtComment = (EditText) vTimer.findViewById(R.id.txtComment);
                }

                if (dlg == null) {
                    dlg = new AlertDialog.Builder(CustomerVisitPlanApprove.this, R.style.BDAlertDialog)
                            .setCancelable(false).setView(vTimer).create();
                }
                // Hint and button listeners are rebound on every click, because the shared dialog
                // has to send the flag of whichever button opened it.
                txtComment.setHint(getResources().getString(R.string.ApproveComment));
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
                        // An approval is allowed with an empty comment; only the reject path
                        // checks for one.
                        ProcessDlg.ShowNocancelableProgressDialog(v.getContext(), getString(R.string.Processing));
                        Hashtable<String, Object> hashProperty = new Hashtable<>();
                        hashProperty.put("strComments", txtComment.getText().toString());
                        hashProperty.put("strYorN", "Y");
                        hashProperty.put("strApproverName", GetCurrentUser().GetUserName());
                        // tvName holds the subordinate's user name set by LoadPlansToApprove,
                        // while the approver name and account number come from the signed-in user.
                        hashProperty.put("strUserName", tvName.getText().toString());
                        String[] idArray = new String[lstID.size()];
                        String[] idArray2 = new String[lstID.size()];
                        //对数组初始化
                        for (int i = 0; i < lstID.size(); i++) {
                            idArray[i] = lstID.get(i);
                            idArray2[i] = lstTicketNo.get(i);
                        }
                        hashProperty.put("idArray", idArray);
                        hashProperty.put("strTicketNoArray", idArray2);
                        hashProperty.put("strAccountNo", GetCurrentUser().GetAccountNo());

                        String strSrvName = "https://mobile.example/CustomerVisit.asmx?WSDL";
                        String strSrvMethod = "ApprovePlans";
                        // The reply is stored under the key Submit, which RunSubmit reads and
                        // removes, so the two keys must match.
                        InvokeService.InvokeHttpsSrv(strSrvName, "http://ns.example/", strSrvMethod, hashProperty
                                , RunSubmit, CustomerVisitPlanApprove.this, "Submit");
                    }
                });
                // Sets the shared view again with zero spacing around it before showing.
                dlg.setView(vTimer, 0, 0, 0, 0);
                dlg.show();
            }
        });


        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lstID.size() <= 0) {
                    MyMessage.AlertMsg(getApplicationContext(), getResources().getString(R.string.NotSelectAnyone));
                    return;
                }

                if (vTimer == null) {
                    vTimer = getLayoutInflater().inflate(R.layout.activity_common_comment, null);
                    vTimer.setMinimumWidth(ScreenUtils.getScreenWidth(v.getContext()));

                    txtComment = (EditText) vTimer.findViewById(R.id.txtComment);
                }

                if (dlg == null) {
                    dlg = new AlertDialog.Builder(CustomerVisitPlanApprove.this, R.style.BDAlertDialog)
                            .setCancelable(false).setView(vTimer).create();
                }
                txtComment.setHint(getResources().getString(R.string.InputRejectReason));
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

                        // A reject needs a reason: an empty comment stops the submit with a
                        // message and keeps the dialog open.
                        if (txtComment.getText().length() <= 0) {
                            MyMessage.AlertMsg(getApplicationContext(), getResources().getString(R.string.InputRejectReason));
                            return;
                        }
                        ProcessDlg.ShowNocancelableProgressDialog(v.getContext(), getString(R.string.Processing));
                        Hashtable<String, Object> hashProperty = new Hashtable<>();
                        hashProperty.put("strComments", txtComment.getText().toString());
                        // Identical to the approve request except for the N flag and the required
                        // comment.
                        hashProperty.put("strYorN", "N");
                        hashProperty.put("strApproverName", GetCurrentUser().GetUserName());
                        hashProperty.put("strUserName", tvName.getText().toString());
                        String[] idArray = new String[lstID.size()];
                        String[] idArray2 = new String[lstID.size()];

                        //对数组初始化
                        for (int i = 0; i < lstID.size(); i++) {
                            idArray[i] = lstID.get(i);
                            idArray2[i] = lstTicketNo.get(i);
                        }
                        hashProperty.put("idArray", idArray);
                        hashProperty.put("strTicketNoArray", idArray2);
                        hashProperty.put("strAccountNo", GetCurrentUser().GetAccountNo());

                        String strSrvName = "https://mobile.example/CustomerVisit.asmx?WSDL";
                        String strSrvMethod = "ApprovePlans";
                        InvokeService.InvokeHttpsSrv(strSrvName, "http://ns.example/", strSrvMethod, hashProperty
                                , RunSubmit, CustomerVisitPlanApprove.this, "Submit");
                    }
                });
                dlg.setView(vTimer, 0, 0, 0, 0);
                dlg.show();
            }
        });

        tbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        try {
            lv = (ExpandableListView) this.findViewById(R.id.lv);
            tvTitle = (TextView) findViewById(R.id.tvTitle);
            tvName = (TextView) findViewById(R.id.tvName);
            // The Date extra carries a year and month only; appending -01 turns yyyy-MM into the
            // first day of that month, which is both parsed for the title and sent to the service
            // as strDate.
            strDate = getIntent().getStringExtra("Date") + "-01";
            // The extra is parsed with an English locale and shown as an abbreviated month name in
            // the device's locale.
            DateFormat format = new SimpleDateFormat("MMM", Locale.getDefault());
            DateFormat parser = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            tvTitle.setText(format.format(parser.parse(strDate)));
            // If the date cannot be parsed, the exception skips this call and the list is never
            // loaded.
            LoadPlansToApprove();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * While true, the next successful load selects every visit by clicking the toggle; afterwards
     * it is false, and a reload that returns no plans closes the screen.
     */
    boolean isInit = true;
    private BroadcastReceiver vnCusotmerVisitBroadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Resets the toggle label to All and sets isInit again, so the reload that follows
            // starts with all visits selected.
            if(intent.getAction().equals( "action.loadVisitPlanToApprove")){
                lstID.clear();
                lstTicketNo.clear();
                tvAll.setText(getResources().getString(R.string.All));
                isInit = true;
                LoadPlansToApprove();
            }
        }
    };
    private void LoadPlansToApprove() {
        // Shows a progress dialog that RunMyPlans closes on each of its exit paths.
        ProcessDlg.showProgressDialog(this, this.getResources().getString(R.string.Init));
        Hashtable<String, Object> hashProperty = new Hashtable<>();
        hashProperty.put("strUserName", getIntent().getStringExtra("UserName"));
        hashProperty.put("strDate", strDate);
        hashProperty.put("strAccountNo", strAccountNo);
        // The same UserName extra is sent to the service and shown in tvName, which later requests
        // and the detail screen read back.
        tvName.setText(getIntent().getStringExtra("UserName"));
        String strSrvName = "https://mobile.example/CustomerVisit.asmx?WSDL";
        String strSrvMethod = "GetMyMonthlyVisitPlansToApprove";
        // The reply is stored under the key Plans, which RunMyPlans reads and removes.
        InvokeService.InvokeHttpsSrv(strSrvName, "http://ns.example/", strSrvMethod, hashProperty
                , RunMyPlans, CustomerVisitPlanApprove.this, "Plans");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reads the ApprovePlans reply stored under Submit and removes it in the finally block,
     * whatever the outcome.
     */
    private Runnable RunSubmit = new Runnable() {
        @Override
        public void run() {
            String thdResult = Utility.GetThreadValue("Submit");

            // An exception reply closes the progress dialog and is shown as is; this early return
            // skips the finally block's removal of the stored value.
            if (Utility.IsException(thdResult)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), thdResult);
                return;
            }

            try {

                // Only a reply containing Success clears the selection and the comment. Any other
                // reply leaves both untouched and shows the reply to the user.
                if (thdResult.contains("Success")) {
                    // Reloads with isInit false, so if every pending visit has now been handled
                    // and the reply has no plans, RunMyPlans finishes the activity.
                    LoadPlansToApprove();

                    if (dlg != null) {
                        dlg.dismiss();
                    }
                    txtComment.setText("");
                    lstID.clear();
                    lstTicketNo.clear();
                    // The label goes back to All together with the emptied selection lists so the
                    // toggle state matches them.
                    tvAll.setText(getString(R.string.All));
                } else {
                    MyMessage.AlertDialogMsg(getInstance(), thdResult);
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
     * Reads the reply stored under Plans, rebuilds lstPlans from it and binds a new adapter, then
     * either selects everything on the first load or closes the screen when a later load finds
     * nothing.
     */
    private Runnable RunMyPlans = new Runnable() {
        @Override
        public void run() {
            String thdResult = Utility.GetThreadValue("Plans");

            if (Utility.IsException(thdResult)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), thdResult);
                return;
            }

            // An empty service message returns before lstPlans or the adapter are touched, so the
            // previous list stays as it was.
            if (Utility.IsServiceMsgEmpty(thdResult)) {
                ProcessDlg.closeProgressDialog();
                return;
            }

            try {
                // The reply is a JSON array of days; each entry has a Date and a Detail string
                // that itself holds a JSON array of visits, parsed in a second step.
                JSONArray jsonArray = new JSONArray(thdResult);
                int iCount = jsonArray.length();
                lstPlans = new ArrayList<>();
                // Purpose and status are read from the plain keys when the system language is
                // English and from the VN_ prefixed keys otherwise.
                boolean isSystemEnglishLanguage = AppSystem.isSystemEnglishLanguage(getInstance());
                for (int i = 0; i < iCount; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String strDate = jsonObject.getString("Date");
                    String strCustomerList = jsonObject.getString("Detail");
                    JSONArray jsonCustomerArray = new JSONArray(strCustomerList);
                    int iCustomerArrayCount = jsonCustomerArray.length();
                    List<CustomerDetail> lstCustomerDetails = new ArrayList<>();

                    for (int j = 0; j < iCustomerArrayCount; j++) {
                        JSONObject jsonObj = jsonCustomerArray.getJSONObject(j);
                        String strBeginTime = jsonObj.getString("TimeBegin");
                        String strEndTime = jsonObj.getString("TimeEnd");
                        String strCustomerName = jsonObj.getString("CustomerName");
                        String strPurpose = isSystemEnglishLanguage ? jsonObj
                                .getString("Purpose") : jsonObj.getString(
                                "VN_Prupose");
                        String strStatus = isSystemEnglishLanguage ? jsonObj
                                .getString("Status") : jsonObj.getString(
                                "VN_Status");
                        String strID = jsonObj.getString("ID");
                        // The CustomerAccount value is stored as the detail's CustomerCode and
                        // later passed to the detail screen under that name.
                        String strAccountNo = jsonObj.getString("CustomerAccount");
                        String strTicketNo = jsonObj.getString("TicketNo");
                        String strComments = jsonObj.getString("Comments");
                        // Each visit starts unchecked and carries the date of its day entry.
                        CustomerDetail customerDetail = new CustomerDetail(strCustomerName, strPurpose, strBeginTime, strEndTime, strID, strDate, strStatus, strAccountNo, strTicketNo, false, strComments);

                        lstCustomerDetails.add(customerDetail);
                    }
                    MonthlyPlan plan = new MonthlyPlan(strDate, lstCustomerDetails);
                    lstPlans.add(plan);
                }
                //为ExpandListView设置适配器
                adapter = new MyExpandableListViewAdapter(lstPlans, CustomerVisitPlanApprove.this);
                lv.setAdapter(adapter);
                // With no group expanded yet, the count equals the number of groups, so the loop
                // expands each day once.
                int iCount1 = lv.getCount();
                for (int i = 0; i < iCount1; i++) {
                    lv.expandGroup(i);
                }
                lv.setGroupIndicator(null); // 将前面的小箭头去掉
                Utility.setListViewHeightBasedOnChildren(lv);

                if (isInit) {
                    // Clicking the toggle while it reads All checks every visit and fills lstID
                    // and lstTicketNo, so the first screen opens fully selected.
                    tvAll.performClick();
                    isInit = false;
                } else {
                    // Only later loads reach this branch; an empty result means nothing is left to
                    // approve, so the screen closes.
                    if (lstPlans.size() <= 0) {
                        finish();
                    }
                }
            } catch (JSONException e) {
                // A malformed reply is only logged; the finally block still removes the stored
                // value and closes the progress dialog.
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Plans");
                ProcessDlg.closeProgressDialog();
            }
        }
    };

    /**
     * Shows one group per plan date and one child per customer visit. Group and child positions
     * index directly into lstMonthlyPlans.
     */
    class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
        /**
         * Used only to inflate row layouts.
         */
        private Context context;
        //列表项数据
        List<MonthlyPlan> lstMonthlyPlans;

        //根据所创建的对象生成列表项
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
            // Group and child IDs are their positions, so they stay valid only while the list they
            // index is unchanged.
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            TextView tvTitle;
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(
                        R.layout.lv_vn_monthly_plan, null);
                tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                convertView.setTag(tvTitle);
            } else {
                tvTitle = (TextView) convertView.getTag();
            }
            // The stored date is parsed as yyyy-MM-dd and shown with an English short weekday
            // before it, giving a title such as Mon followed by the date; if parsing fails, the
            // weekday part is empty and only the date string follows the space.
            DateFormat parser = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            DateFormat format = new SimpleDateFormat("E", Locale.ENGLISH);
            String strDate = "";
            try {
                strDate = format.format(parser.parse(lstMonthlyPlans.get(groupPosition).getDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tvTitle.setText(strDate + " " + lstMonthlyPlans.get(groupPosition).getDate());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            DetailViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(
                        R.layout.lv_vn_monthly_plan_detail, null);
                holder = new DetailViewHolder();
                holder.tvCustName = (TextView) convertView.findViewById(R.id.tvCustName);
                holder.tvComments = (TextView) convertView.findViewById(R.id.tvComments);
                holder.tvPurpose = (TextView) convertView.findViewById(R.id.tvPurpose);
                holder.llDetail = (LinearLayout) convertView.findViewById(R.id.llDetail);
                holder.rdChecked = (CheckBox) convertView.findViewById(R.id.rdChecked);
                holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
                convertView.setTag(holder);
            } else {
                holder = (DetailViewHolder) convertView.getTag();
            }
            final CustomerDetail entity = lstMonthlyPlans.get(groupPosition)
                    .getCustomerList().get(childPosition);

            holder.tvCustName.setText(entity.getCustomerName());
            holder.tvPurpose.setText(entity.getPurpose());
            holder.tvComments.setText(entity.getComments());
            holder.tvStatus.setText(entity.getStatus());
            holder.rdChecked.setChecked(entity.isChecked());
            // Tapping the detail area opens the detail screen in approve mode with this visit's
            // fields, the subordinate name from tvName and the signed-in user's employee number.
            holder.llDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getInstance(), CustomerVisitPlanDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("CustomerName", entity.getCustomerName());
                    intent.putExtra("TimeBegin", entity.getBeginTime());
                    intent.putExtra("TimeEnd", entity.getEndTime());
                    intent.putExtra("Purpose", entity.getPurpose());
                    intent.putExtra("Date", entity.getDate());
                    intent.putExtra("ID", entity.getID());
                    intent.putExtra("TicketNo", entity.getTicketNo());
                    intent.putExtra("Status", entity.getStatus());
                    intent.putExtra("isApprove", true);
                    intent.putExtra("CustomerCode", entity.getCustomerCode());
                    intent.putExtra("UserName", tvName.getText().toString());
                    intent.putExtra("EmpNO", AppSystem.getUserEmpNo(getApplicationContext()));
                    intent.putExtra("Comments", "");
                    startActivity(intent);
                }
            });
            // The checkbox keeps the entity flag and both selection lists in step: checking
            // appends the ID and ticket number, unchecking removes the first equal value from each
            // list.
            holder.rdChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((CheckBox) v).isChecked()) {
                        lstID.add(entity.getID());
                        lstTicketNo.add(entity.getTicketNo());
                        entity.setChecked(true);
                    } else {
                        lstID.remove(entity.getID());
                        lstTicketNo.remove(entity.getTicketNo());
                        entity.setChecked(false);
                    }
                }
            });

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children report selectable so their rows accept clicks.
            return true;
        }
    }

    /**
     * One visit row. isChecked is the only mutable field and holds the selection state that
     * survives row recycling; the other fields are set once from the service reply.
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
        private boolean isChecked = false;

        /**
         * The code parameter receives the visit's CustomerAccount value from the reply.
         */
        public CustomerDetail(String customerName, String purpose, String beginTime, String endTime
                , String ID, String Date, String status, String code, String TicketNo, boolean isChecked, String comments) {
            this.CustomerName = customerName;
            this.Purpose = purpose;
            this.BeginTime = beginTime;
            this.EndTime = endTime;
            this.ID = ID;
            this.Date = Date;
            this.Status = status;
            this.CustomerCode = code;
            this.TicketNo = TicketNo;
            this.isChecked = isChecked;
            this.Comments = comments;
        }

        public String getTicketNo() {
            return TicketNo;
        }

        public String getCustomerCode() {
            return CustomerCode;
        }

        public String getComments() {
            return Comments;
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

        public void setChecked(boolean checked) {
            isChecked = checked;
        }
    }

    /**
     * One day of the month: the Date string from the reply and the visits planned for it, which
     * the adapter shows as a group and its children.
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

        public MonthlyPlan(String date, List<CustomerDetail> customerlist) {
            this.Date = date;
            this.CustomerList = customerlist;
        }
    }

    /**
     * Caches the child row's views in the row tag so recycled rows skip the view lookups.
     */
    class DetailViewHolder {

        TextView tvCustName;
        TextView tvPurpose;
        TextView tvComments;
        TextView tvStatus;
        LinearLayout llDetail;
        CheckBox rdChecked;
    }
}
