/*
 * Shows one subordinate's customer visit plans for a month, grouped by day, and lets the approver
 * select visits and approve or reject them with a comment. LoadPlansToApprove calls the
 * GetMyMonthlyVisitPlansToApprove service, and RunMyPlans parses the reply into MonthlyPlan groups
 * of CustomerDetail entries that it binds to the expandable list. Selection is held in two places:
 * each entry's checked flag drives its check box, and the parallel lists lstID and lstTicketNo
 * become the request arrays. Approve and Reject share one comment dialog whose confirm button
 * calls ApprovePlans, after which RunSubmit reloads the list. A broadcast can trigger a fresh load
 * that selects every entry again.
 */
package com.galdefen.Vietnam.Smarts.TravellingPlan;

import android.content.BroadcastReceiver;
import android.content.Context;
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

public class CustomerVisitPlanApprove extends BaseActivity {
    TextView tvTitle,tvName;
    /**
     * Content view of the comment dialog, inflated on the first Approve or Reject click and reused
     * afterwards together with txtComment and dlg.
     */
    View vTimer;
    /**
     * strDate is the first day of the plan month as yyyy-MM-dd, built in onCreate and sent with
     * every load, as is strAccountNo.
     */
    String strDate,strEmpNo,strAccountNo;
    EditText txtComment;
    Button btnCancel,btnConfirm,btnSubmit;
    ExpandableListView lv;
    /**
     * Plan groups from the last load; RunMyPlans replaces this list and hands the same reference
     * to the new adapter, so the select-all loop and the adapter work on the same entries.
     */
    List<MonthlyPlan> lstPlans=new ArrayList<>();
    /**
     * IDs of the selected visits, kept index-aligned with lstTicketNo: entry i of both lists is
     * sent as the pair idArray[i] and strTicketNoArray[i], so both lists must always be changed
     * together.
     */
    List<String> lstID =new ArrayList<>();
    List<String> lstTicketNo =new ArrayList<>();
    TextView btnApprove,btnReject,tvAll;
    /**
     * True until the first parsed load, and set again by the broadcast; while true, a load ends by
     * selecting every entry instead of closing the screen on an empty result.
     */
    boolean isInit=true;
    TableRow tbActionBar;
    /**
     * Comment dialog shared by Approve and Reject; it is created once, and its buttons get fresh
     * listeners on every open, so the button last pressed decides whether confirm sends Y or N.
     */
    private AlertDialog dlg;
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(vnCusotmerVisitBroadcastReceiver);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_customer_visit_subordinates_plan_approve);
        //设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Draws the layout under a transparent status bar, then pushes the title bar down by
            // the status bar height so the bar does not cover it.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);

            LinearLayout ll = (LinearLayout) findViewById(R.id.ll_title_bar);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll.getLayoutParams();
            layoutParams.setMargins(0, ViewUtils.getStatusBarHeight(CustomerVisitPlanApprove.this), 0, 0);
            ll.setLayoutParams(layoutParams);
        }
        // Listens for the reload action for the life of the activity; the handling is in
        // vnCusotmerVisitBroadcastReceiver.
        AppSystem.registerBroadcastReceiver("action.loadVisitPlanToApprove",this,vnCusotmerVisitBroadcastReceiver);
        View tbImgActBack = findViewById(R.id.tbBack);
        tbActionBar=(TableRow)findViewById(R.id.tbActionBar);
        strEmpNo=getIntent().getStringExtra("EmpNO");
        // AccountNo is sent with plan loads, while ApprovePlans sends the signed-in user's account
        // number instead.
        strAccountNo=getIntent().getStringExtra("AccountNo");
        btnApprove = (TextView)findViewById(R.id.btnApprove);
        btnReject = (TextView)findViewById(R.id.btnReject);
        tvAll = (TextView)findViewById(R.id.tvAll);
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both lists are cleared first, so selecting all cannot add duplicates and
                // deselecting all leaves nothing selected.
                lstID.clear();
                lstTicketNo.clear();
                // The label doubles as the toggle state: All means the next click selects
                // everything, Cancel means the next click clears it.
                if(tvAll.getText().equals(getResources().getString(R.string.All))){
                    tvAll.setText(getResources().getString(R.string.Cancel));
                    for (int i=0;i<lstPlans.size();i++){
                        for (int j=0;j<lstPlans.get(i).CustomerList.size();j++){
                            lstPlans.get(i).CustomerList.get(j).setChecked(true);
                            lstID.add(lstPlans.get(i).CustomerList.get(j).getID());
                            lstTicketNo.add(lstPlans.get(i).CustomerList.get(j).getTicketNo());
                        }
                    }
                }else{
                    tvAll.setText(getResources().getString(R.string.All));
                    for (int i=0;i<lstPlans.size();i++){
                        for (int j=0;j<lstPlans.get(i).CustomerList.size();j++){
                            lstPlans.get(i).CustomerList.get(j).setChecked(false);
                        }
                    }
                }
                // Redraws the rows so the check boxes follow the flags just set.
                adapter.notifyDataSetChanged();
            }
        });
        btnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // With nothing selected, only a warning is shown and no dialog opens.
                if (lstID.size() <= 0) {
                    MyMessage.AlertMsg(getApplicationContext(), getResources().getString(R.string.NotSelectAnyone));
                } else {
                    // The comment view and dialog are built once; later clicks on either button
                    // reuse them, so text typed earlier stays until a successful submit clears it.
                    if (vTimer == null) {
                        vTimer = getLayoutInflater().inflate(R.layout.activity_common_comment, null);
                        vTimer.setMinimumWidth(ScreenUtils.getScreenWidth(view.getContext()));
                        txtComment = (EditText) vTimer.findViewById(R.id.txtComment);
                    }
                    if (dlg == null) {
                        dlg = new AlertDialog.Builder(CustomerVisitPlanApprove.this, R.style.BDAlertDialog)
                                .setCancelable(false)
                                .setView(vTimer)
                                .create();
                    }
                    // Only the hint differs from the Reject path when the dialog opens.
                    txtComment.setHint(getResources().getString(R.string.ApproveComment));
                    btnCancel = (Button) vTimer.findViewById(R.id.btnCancel);
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dlg.dismiss();
                        }
                    });
                    btnConfirm = (Button) vTimer.findViewById(R.id.btnConfirm);
                    // Replaces any confirm listener left by Reject, so this open submits an
                    // approval; the comment may be empty here.
                    btnConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Blocks the screen until RunSubmit closes the progress dialog.
                            ProcessDlg.ShowNocancelableProgressDialog(v.getContext(), getString(R.string.Processing));
                            Hashtable<String, Object> htRequest = new Hashtable<>();
                            htRequest.put("strComments", txtComment.getText().toString());
                            htRequest.put("strYorN", "Y");
                            htRequest.put("strApproverName", GetCurrentUser().GetUserName());
                            // The plan owner's name is read back from the header that
                            // LoadPlansToApprove filled in.
                            htRequest.put("strUserName", tvName.getText().toString());
                            // Builds both request arrays from the index-aligned selection lists;
                            // with two selected rows both arrays have length 2, and position 0 of
                            // each belongs to the same visit.
                            String[] IDArray = new String[lstID.size()];
                            String[] ticketNoArray = new String[lstID.size()];
                            for (int i = 0; i < lstID.size(); i++) {
                                IDArray[i] = lstID.get(i);
                                ticketNoArray[i] = lstTicketNo.get(i);
                            }
                            htRequest.put("idArray", IDArray);
                            htRequest.put("strTicketNoArray", ticketNoArray);
                            htRequest.put("strAccountNo", GetCurrentUser().GetAccountNo());
                            // The reply is stored under the key Submit, which RunSubmit reads.
                            InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL", "http://company.example/", "ApprovePlans", htRequest, RunSubmit, CustomerVisitPlanApprove.this, "Submit");
                        }
                    });
                    // Sets the content view again with zero spacing before each show.
                    dlg.setView(vTimer, 0, 0, 0, 0);
                    dlg.show();
                }
            }
        });
        // Same flow as Approve except for the hint, the N flag and a required comment.
        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if(lstID.size()<=0){
                    MyMessage.AlertMsg(getApplicationContext(),getResources().getString(R.string.NotSelectAnyone));
                }else{
                    if (vTimer == null) {
                        vTimer = getLayoutInflater().inflate(R.layout.activity_common_comment, null);
                        vTimer.setMinimumWidth(ScreenUtils.getScreenWidth(view.getContext()));
                        txtComment = (EditText) vTimer.findViewById(R.id.txtComment);
                    }
                    if (dlg == null) {
                        dlg = new AlertDialog.Builder(CustomerVisitPlanApprove.this, R.style.BDAlertDialog)
                                .setCancelable(false)
                                .setView(vTimer)
                                .create();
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

                            // A rejection needs a reason: with an empty comment only a warning
                            // appears and the dialog stays open.
                            if(txtComment.getText().length()<=0){
                                MyMessage.AlertMsg(getApplicationContext(),getResources().getString(R.string.InputRejectReason));
                            }else{
                                ProcessDlg.ShowNocancelableProgressDialog(v.getContext(), getString(R.string.Processing));
                                Hashtable<String, Object> htRequest = new Hashtable<>();
                                htRequest.put("strComments", txtComment.getText().toString());
                                htRequest.put("strYorN", "N");
                                htRequest.put("strApproverName", GetCurrentUser().GetUserName());
                                htRequest.put("strUserName", tvName.getText().toString());
                                String[] IDArray=new String[lstID.size()];
                                String[] ticketNoArray=new String[lstID.size()];
                                for (int i=0;i<lstID.size();i++){
                                    IDArray[i]=lstID.get(i);
                                    ticketNoArray[i]=lstTicketNo.get(i);
                                }
                                htRequest.put("idArray", IDArray);
                                htRequest.put("strTicketNoArray", ticketNoArray);
                                htRequest.put("strAccountNo", GetCurrentUser().GetAccountNo());
                                InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL", "http://company.example/", "ApprovePlans", htRequest, RunSubmit, CustomerVisitPlanApprove.this, "Submit");
                            }
                        }
                    });

                    dlg.setView(vTimer, 0, 0, 0, 0);
                    dlg.show();
                }

            }
        });
        tbImgActBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            lv = (ExpandableListView) findViewById(R.id.lv);
            tvTitle = (TextView)findViewById(R.id.tvTitle);
            tvName = (TextView)findViewById(R.id.tvName);
            // The Date extra holds a year and month; appending -01 gives the first day of that
            // month, which is both parsed for the title and sent to the service.
            strDate=getIntent().getStringExtra("Date")+"-01";
            SimpleDateFormat sdf = new SimpleDateFormat("MMM", Locale.getDefault());
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            // The title shows the month name in the device language, while the parse pattern uses
            // an English locale so reading the date does not depend on the device settings.
            tvTitle.setText(sdf.format(sdf2.parse(strDate)));
            LoadPlansToApprove();
        }catch (ParseException e) {
            e.printStackTrace();
        }
    }
    /**
     * Requests the month's plans for the UserName extra; the reply is stored under Plans for
     * RunMyPlans. It runs on start, after a successful submit and on the reload broadcast.
     */
    private void LoadPlansToApprove() {
        ProcessDlg.showProgressDialog(CustomerVisitPlanApprove.this,getResources().getString(R.string.Init));
        Hashtable<String, Object> htRequest = new Hashtable<>();
        htRequest.put("strUserName",getIntent().getStringExtra("UserName"));
        htRequest.put("strDate",strDate);
        htRequest.put("strAccountNo",strAccountNo);
        // tvName is filled here and later read as strUserName by ApprovePlans and as UserName by
        // the detail screen.
        tvName.setText(getIntent().getStringExtra("UserName"));
        InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL",
                "http://company.example/", "GetMyMonthlyVisitPlansToApprove",
                htRequest, RunMyPlans, CustomerVisitPlanApprove.this, "Plans");

    }
    /**
     * Handles the ApprovePlans reply. An exception message is shown in an alert dialog. On success
     * the list is reloaded and the dialog, comment and selection are reset. Any other reply is
     * shown and leaves the comment dialog open.
     */
    private Runnable RunSubmit = new Runnable() {
        @Override
        public void run() {
            String Msg = Utility.GetThreadValue("Submit");
            if (Utility.IsException(Msg)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), Msg);
                return;
            }
            try {
                // Success is detected by substring, so any reply containing Success counts; the
                // reload runs with isInit false, so it selects nothing and closes the screen if no
                // plans remain.
                if (Msg.contains("Success")) {
                    LoadPlansToApprove();
                        if(dlg!=null){
                            dlg.dismiss();
                        }
                        txtComment.setText("");
                        // Selection is cleared to match the unchecked entries the reload will
                        // build.
                        lstID.clear();
                        lstTicketNo.clear();
                        tvAll.setText(getString(R.string.All));
                } else {
                    MyMessage.AlertDialogMsg(getInstance(), Msg);
                }
            } catch (Exception ex){
                ex.printStackTrace();
            }
            finally {
                // Frees the stored reply on every path that reaches the try block.
                Utility.RemoveThreadValue("Submit");
                ProcessDlg.closeProgressDialog();
            }
        }
    };
    /**
     * Recreated on each parsed load and null until the first one.
     */
    MyExpandableListViewAdapter adapter;
    /**
     * Handles the GetMyMonthlyVisitPlansToApprove reply. An exception message is shown in an
     * alert, and an empty reply only closes the progress dialog and keeps the current list.
     */
    private Runnable RunMyPlans = new Runnable() {
        @Override
        public void run() {
            String Msg = Utility.GetThreadValue("Plans");
            if (Utility.IsException(Msg)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), Msg);
                return;
            }
            if (Utility.IsServiceMsgEmpty(Msg)) {
                ProcessDlg.closeProgressDialog();
                return;
            }
            try {
                // Expected shape: an array of days, each with a Date string and a Detail field
                // holding JSON array text, hence the second parse; a missing key throws
                // JSONException before the adapter is replaced, so the rows shown stay as they
                // were.
                JSONArray jsonArr = new JSONArray(Msg);
                int Len = jsonArr.length();

                lstPlans=new ArrayList<>();
                // Picks the English fields or the VN_ ones for purpose and status.
                boolean isEnglishSystem= AppSystem.isSystemEnglishLanguage(getInstance());
                for (int i=0;i<Len;i++){
                    JSONObject jsonOBJ = jsonArr.getJSONObject(i);
                    String strDate=jsonOBJ.getString("Date");
                    String strDetail=jsonOBJ.getString("Detail");

                    JSONArray jsonArrDetail = new JSONArray(strDetail);
                    int LenDetail = jsonArrDetail.length();
                    List<CustomerDetail> lstDetails=new ArrayList<>();
                    for (int k=0;k<LenDetail;k++){
                        JSONObject jsonOBJDetail = jsonArrDetail.getJSONObject(k);
                        String TimeBegin=jsonOBJDetail.getString("TimeBegin");
                        String TimeEnd=jsonOBJDetail.getString("TimeEnd");
                        String CustomerName=jsonOBJDetail.getString("CustomerName");
                        String Purpose,Status;
                        if(isEnglishSystem){
                            Purpose=jsonOBJDetail.getString("Purpose");
                            Status=jsonOBJDetail.getString("Status");
                        }else{
                            Purpose=jsonOBJDetail.getString("VN_Prupose");
                            Status=jsonOBJDetail.getString("VN_Status");
                        }
                        String strID=jsonOBJDetail.getString("ID");
                        String strCustomerCode=jsonOBJDetail.getString("CustomerAccount");
                        String strTicketNo=jsonOBJDetail.getString("TicketNo");
                        String strComments=jsonOBJDetail.getString("Comments");
                        // Every entry starts unchecked; selection is applied after binding.
                        CustomerDetail entity=new CustomerDetail(CustomerName,Purpose,TimeBegin,TimeEnd,strID,strDate,Status,strCustomerCode,strTicketNo,false,strComments);
                        lstDetails.add(entity);
                    }
                    MonthlyPlan entity=new MonthlyPlan(strDate,lstDetails);
                    lstPlans.add(entity);
                }

                adapter = new MyExpandableListViewAdapter(lstPlans, CustomerVisitPlanApprove.this);
                lv.setAdapter(adapter);
                // Before any group is expanded, the visible item count equals the number of
                // groups, so this loop expands every day.
                int count = lv.getCount();
                for (int i = 0; i < count; i++) {
                    lv.expandGroup(i);
                }
                // Hides the expand arrow on group headers.
                lv.setGroupIndicator(null);
                Utility.setListViewHeightBasedOnChildren(lv);
                // On the first load or after the broadcast, the click on tvAll selects every entry
                // when its label reads All; later loads close the screen once nothing is left to
                // approve.
                if (isInit) {
                    tvAll.performClick();
                    isInit = false;
                }else{
                    if(lstPlans.size()<=0){
                        finish();
                    }
                }
            } catch (JSONException ex){
                ex.printStackTrace();
            }
            finally {
                Utility.RemoveThreadValue("Plans");
                ProcessDlg.closeProgressDialog();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

    }
    /**
     * One day of the plan: its date string as received, used for the group header, and the visits
     * planned for it.
     */
    private class MonthlyPlan{
        String Date;
        List<CustomerDetail> CustomerList;

        public List<CustomerDetail> getCustomerList() {
            return CustomerList;
        }

        public String getDate() {
            return Date;
        }

        public MonthlyPlan(String Date,List<CustomerDetail> CustomerList){
            this.Date=Date;
            this.CustomerList=CustomerList;
        }
    }
    /**
     * One planned visit with its texts and IDs as sent by the service; isChecked is the row's
     * selection state and should match whether its ID is in lstID.
     */
    private class CustomerDetail{
        private String CustomerName,Purpose,BeginTime,EndTime,ID,Date,Status,CustomerCode,TicketNo,Comments;
        private boolean isChecked=false;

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

        /**
         * The IsChecked argument overwrites isChecked, so the field initializer only applies if a
         * constructor leaves it unset.
         */
        public CustomerDetail(String CustomerName,String Purpose,String BeginTime,String EndTime,String ID,String Date,String Status,String CustomerCode,String TicketNo,boolean IsChecked,String Comments){
            this.CustomerName=CustomerName;
            this.Purpose=Purpose;
            this.BeginTime=BeginTime;
            this.EndTime=EndTime;
            this.ID=ID;
            this.Date=Date;
            this.Status=Status;
            this.CustomerCode=CustomerCode;
            this.TicketNo=TicketNo;
            this.isChecked=IsChecked;
            this.Comments=Comments;
        }
    }
    /**
     * Adapts day groups as list groups and their visits as children; group and child IDs are
     * simply their positions.
     */
    class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
        List<MonthlyPlan> lstMonthlyPlans;
        private Context context;

        public MyExpandableListViewAdapter(List<MonthlyPlan> lstMonthlyPlans,Context context) {
            this.context = context;
            this.lstMonthlyPlans = lstMonthlyPlans;
        }
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return lstMonthlyPlans.get(groupPosition).CustomerList.get(childPosition);
        }
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View v;
            final DetailViewHolder holder;
            if (convertView == null) {
                v = LayoutInflater.from(context).inflate(R.layout.lv_vn_monthly_plan_detail, null);
                holder = new DetailViewHolder();
                holder.tvCustName = (TextView) v.findViewById(R.id.tvCustName);
                holder.tvComments = (TextView) v.findViewById(R.id.tvComments);
                holder.tbComment = (TableRow) v.findViewById(R.id.tbComments);
                holder.tbPurpose = (TableRow) v.findViewById(R.id.tbPurpose);
                holder.tvPurpose = (TextView) v.findViewById(R.id.tvPurpose);
                holder.llDetail = (LinearLayout) v.findViewById(R.id.llDetail);
                holder.rdChecked = (CheckBox) v.findViewById(R.id.rdChecked);
                holder.tvStatus = (TextView) v.findViewById(R.id.tvStatus);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (DetailViewHolder) v.getTag();
            }
            final CustomerDetail entity = lstMonthlyPlans.get(groupPosition).getCustomerList().get(childPosition);
            holder.tvCustName.setText(entity.getCustomerName());
            // The purpose and comment rows are hidden when their text is null or empty.
            if(entity.getPurpose()!=null && entity.getPurpose().length()>0){
                holder.tbPurpose.setVisibility(View.VISIBLE);
                holder.tvPurpose.setText(entity.getPurpose());
            }else{
                holder.tbPurpose.setVisibility(View.GONE);
            }
            if(entity.getComments()!=null && entity.getComments().length()>0){
                holder.tbComment.setVisibility(View.VISIBLE);
                holder.tvComments.setText(entity.getComments());
            }else{
                holder.tbComment.setVisibility(View.GONE);
            }
            holder.tvStatus.setText(entity.getStatus());
            holder.rdChecked.setChecked(entity.isChecked());
            // Tapping the row body opens the detail screen in approve mode for this visit;
            // Comments is always passed empty.
            holder.llDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent =new Intent(getInstance(),CustomerVisitPlanDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("CustomerName", entity.getCustomerName());
                    intent.putExtra("TimeBegin", entity.getBeginTime());
                    intent.putExtra("TimeEnd", entity.getEndTime());
                    intent.putExtra("Purpose", entity.getPurpose());
                    intent.putExtra("Date", entity.getDate());
                    intent.putExtra("ID", entity.getID());
                    intent.putExtra("TicketNo", entity.getTicketNo());
                    intent.putExtra("Status", entity.getStatus());
                    intent.putExtra("isApprove",true);
                    intent.putExtra("CustomerCode", entity.getCustomerCode());
                    intent.putExtra("UserName", tvName.getText().toString());
                    intent.putExtra("EmpNO", AppSystem.getUserEmpNo(getApplicationContext()));
                    intent.putExtra("Comments","");
                    startActivity(intent);
                }
            });
            // A click listener rather than a change listener, so the setChecked call during
            // binding does not touch the selection lists.
            holder.rdChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(((CheckBox)view).isChecked()){
                        lstID.add(entity.getID());
                        lstTicketNo.add(entity.getTicketNo());
                        entity.setChecked(true);
                    }else{
                        // remove(Object) deletes the first equal string from each list, which
                        // keeps the two lists aligned as long as IDs and ticket numbers are unique
                        // per entry.
                        lstID.remove(entity.getID());
                        lstTicketNo.remove(entity.getTicketNo());
                        entity.setChecked(false);
                    }
                }
            });
            return v;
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
        public int getGroupCount() {
            return lstMonthlyPlans.size();
        }
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }
        /**
         * The header text is the English weekday abbreviation, a space and the raw date, for
         * example Mon followed by the date; if parsing fails, only the space and the date remain.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            View v;
            final TextView tvTitle;
            if (convertView == null) {
                v = LayoutInflater.from(context).inflate(R.layout.lv_vn_monthly_plan, null);
                tvTitle = (TextView) v.findViewById(R.id.tvTitle);
                v.setTag(tvTitle);
            } else {
                v = convertView;
                tvTitle = (TextView) v.getTag();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
            SimpleDateFormat sdf2 = new SimpleDateFormat("E",Locale.ENGLISH);
            String strWeek="";
            try {
                strWeek=sdf2.format(sdf.parse(lstMonthlyPlans.get(groupPosition).getDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tvTitle.setText(strWeek+" "+lstMonthlyPlans.get(groupPosition).getDate());
            return v;
        }
        @Override
        public boolean hasStableIds() {
            return true;
        }
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
    /**
     * Child row views cached in each row's tag by getChildView.
     */
    class DetailViewHolder{
        LinearLayout llDetail;
        TextView tvCustName,tvPurpose;
        TableRow tbPurpose;
        TextView tvComments;
        TextView tvStatus;
        TableRow tbComment;
        CheckBox rdChecked;
    }
    /**
     * On the reload broadcast, resets selection, the tvAll label and isInit so the fresh load
     * selects every entry again.
     */
    private BroadcastReceiver vnCusotmerVisitBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("action.loadVisitPlanToApprove")) {
                lstID.clear();
                lstTicketNo.clear();
                tvAll.setText(getResources().getString(R.string.All));
                isInit=true;
                LoadPlansToApprove();
            }
        }
    };
}
