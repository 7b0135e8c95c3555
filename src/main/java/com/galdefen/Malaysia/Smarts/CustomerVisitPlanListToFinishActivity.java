/*
 * Loads the current user's visit plans that are still to finish from a web service and shows them
 * as a list of dates, each holding a nested list of customer visits. LoadPlansToFinish sends the
 * request with the RunMyPlans callback and the "Plans" key, and RunMyPlans reads the reply under
 * that same key. It parses the reply into MonthlyPlan groups of CustomerDetail entries and binds
 * them through MonthlyCustomerVisitAdapter, which gives each date row its own
 * CustomerDetailAdapter. Tapping a visit opens CustomerVisitFinishActivity with request code 100.
 * A "Finished" result from that screen triggers a fresh load, so the list reflects the change.
 */
package com.galdefen.Malaysia.Smarts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.Utils.RichBaseActivity;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyListView;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.suzhou.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerVisitPlanListToFinishActivity extends RichBaseActivity {
    MyListView lv;
    List<MonthlyPlan> lstPlans = new ArrayList<>();
    MonthlyCustomerVisitAdapter adapter;
    /**
     * Taken from the "Date" intent extra and sent unchanged as the strDate service parameter; a
     * missing extra sends null.
     */
    String strDate;
    Button btnSubmit;
    List<String> lstID = new ArrayList<>();
    /**
     * Set from the "isDayView" extra, defaulting to false, and read by LoadPlansToFinish to choose
     * the service method.
     */
    Boolean isDayView = false;
    TableRow tbActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_customer_visit_plan_list_to_finish);

        initTitleBar(getString(R.string.PlanListToFinish));

        lv = (MyListView) findViewById(R.id.lv);
        // Any exception while reading the extras or starting the load is only printed, so the
        // screen stays up with no adapter bound.
        try {
            lv = (MyListView) findViewById(R.id.lv);
            strDate = getIntent().getStringExtra("Date");
            isDayView = getIntent().getBooleanExtra("isDayView", false);
            LoadPlansToFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the progress dialog before the asynchronous call; RunMyPlans closes it on each of its
     * exits: exception, empty result, and parse success or failure.
     */
    private void LoadPlansToFinish() {
        ProcessDlg.showProgressDialog(CustomerVisitPlanListToFinishActivity.this, getResources().getString(R.string.Init));
        Hashtable<String, Object> hashTable = new Hashtable<>();
        // User name and account number both come from the user returned by Utility.GetUser for
        // this activity.
        hashTable.put("strUserName", Utility.GetUser(getInstance()).GetUserName());
        hashTable.put("strDate", strDate);
        hashTable.put("strUserAccount", Utility.GetUser(getInstance()).GetAccountNo());
        // Both branches send the same three parameters; only the service method differs, the
        // by-date variant being used when isDayView is true.
        if (isDayView) {
            InvokeService.InvokeHttpsSrv("https://visits.example/CustomerVisit.asmx?WSDL", "http://Rich/",
                    "GetMyVisitPlansToFinishByDate", hashTable, RunMyPlans, this, "Plans");

        } else {
            InvokeService.InvokeHttpsSrv("https://visits.example/CustomerVisit.asmx?WSDL", "http://Rich/",
                    "GetMyVisitPlansToFinish", hashTable, RunMyPlans, this, "Plans");
        }

    }

    /**
     * The labelled block lets the exception and empty-result checks leave before any parsing. On
     * the exception exit the previous adapter stays on screen. The finally block that clears
     * "Plans" runs only once parsing has started.
     */
    private Runnable RunMyPlans = new Runnable() {
        @Override
        public void run() {
            LoadAndBindList:
            {
                String WS_result = Utility.GetThreadValue("Plans");

                if (Utility.IsException(WS_result)) {
                    ProcessDlg.closeProgressDialog();
                    MyMessage.AlertDialogMsg(CustomerVisitPlanListToFinishActivity.this.getInstance(), WS_result);
                    break LoadAndBindList;
                }

                // An empty result closes the dialog and shows no message, and the list is rebound
                // empty.
                if (Utility.IsServiceMsgEmpty(WS_result)) {
                    ProcessDlg.closeProgressDialog();
                    adapter = new MonthlyCustomerVisitAdapter(new ArrayList<MonthlyPlan>(), CustomerVisitPlanListToFinishActivity.this);
                    lv.setAdapter(adapter);
                    break LoadAndBindList;
                }

                // The reply must be a JSON array of objects, each with a "Date" and a "Detail";
                // Detail is read as a string and parsed again as its own array of visits.
                JSONArray jsonArray;
                try {
                    jsonArray = new JSONArray(WS_result);
                    int iCount = jsonArray.length();

                    List<MonthlyPlan> lstMonthlyPlan = new ArrayList<>();

                    // Checked once before the loop; it selects the English "Purpose"/"Status" keys
                    // or the "VN_Prupose"/"VN_Status" keys for every visit.
                    boolean isEnglish = AppSystem.isSystemEnglishLanguage(CustomerVisitPlanListToFinishActivity.this.getInstance());
                    for (int i = 0; i < iCount; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // The group's date is copied into each CustomerDetail, so the click
                        // handler can pass it on without looking up the parent group.
                        String Date = jsonObject.getString("Date");
                        String detail = jsonObject.getString("Detail");
                        JSONArray jsonDetail = new JSONArray(detail);
                        int iDetailCount = jsonDetail.length();
                        List<CustomerDetail> lstDetail = new ArrayList<>();

                        for (int j = 0; j < iDetailCount; j++) {
                            JSONObject jsonObjectDetail = jsonDetail.getJSONObject(j);
                            String CustomerName = jsonObjectDetail.getString("CustomerName");
                            String Purpose;
                            String Status;
                            if (isEnglish) {
                                Purpose = jsonObjectDetail.getString("Purpose");
                                Status = jsonObjectDetail.getString("Status");
                            } else {
                                Purpose = jsonObjectDetail.getString("VN_Prupose");
                                Status = jsonObjectDetail.getString("VN_Status");
                            }
                            String ID = jsonObjectDetail.getString("ID");
                            String CustomerCode = jsonObjectDetail.getString("CustomerAccount");
                            String TicketNo = jsonObjectDetail.getString("TicketNo");
                            String Comments = jsonObjectDetail.getString("Comments");
                            String CustomerTypeId = jsonObjectDetail.getString("CustomerTypeId");
                            // Every key is read with getString, so one missing key throws
                            // JSONException and abandons the whole reply, not just that visit.
                            CustomerDetail cus = new CustomerDetail(CustomerName, Purpose, ID, Date, CustomerCode, Status, TicketNo,Comments,CustomerTypeId);
                            lstDetail.add(cus);
                        }
                        MonthlyPlan monthlyPlan = new MonthlyPlan(Date, lstDetail);
                        lstMonthlyPlan.add(monthlyPlan);
                    }
                    // A new adapter is built and bound on each load rather than updating the old
                    // one's list.
                    adapter = new MonthlyCustomerVisitAdapter(lstMonthlyPlan, CustomerVisitPlanListToFinishActivity.this);
                    lv.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    Utility.RemoveThreadValue("Plans");
                    ProcessDlg.closeProgressDialog();
                }
            }
        }
    };


    /**
     * Reloads only for request code 100 with a true "Finished" extra; resultCode is not checked,
     * and a null data intent does nothing.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 100) {
                if (data.getBooleanExtra("Finished", false)) {
                    LoadPlansToFinish();
                }

            }
        }
    }


    /**
     * Caches the date title and the nested list of one outer row, so a recycled row skips the
     * findViewById lookups.
     */
    class viewHolder {
        TextView tvTitle;
        MyListView lv;
    }

    /**
     * One date group: the raw date string as sent by the service and the visits planned for it.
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

        public MonthlyPlan(String date, List<CustomerDetail> customerList) {
            this.Date = date;
            this.CustomerList = customerList;
        }
    }

    /**
     * One planned visit; Purpose and Status already hold the text for the language chosen at parse
     * time.
     */
    private class CustomerDetail {
        private String CustomerName;
        private String Purpose;
        private String ID;
        private String Date;
        private String CustomerCode;
        private String Status;
        private String TicketNo;
        private String Comments;
        private String CustomerTypeId;

        public CustomerDetail(String customerName, String purpose, String id, String date, String customerCode, String
                status, String ticketNo, String comments, String customerTypeId) {
            this.CustomerName = customerName;
            this.Purpose = purpose;
            this.ID = id;
            this.Date = date;
            this.CustomerCode = customerCode;
            this.Status = status;
            this.TicketNo = ticketNo;
            this.Comments = comments;
            this.CustomerTypeId = customerTypeId;
        }

        public String getCustomerTypeId() {
            return CustomerTypeId;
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

        public String getStatus() {
            return Status;
        }

        public String getDate() {
            return Date;
        }

        public String getID() {
            return ID;
        }

        public String getCustomerName() {
            return CustomerName;
        }

        public String getPurpose() {
            return Purpose;
        }

    }

    /**
     * Outer adapter: one row per date group. Item ids are simply positions.
     */
    class MonthlyCustomerVisitAdapter extends BaseAdapter {
        List<MonthlyPlan> lstMonthlyPlans;
        private LayoutInflater inflater;

        public MonthlyCustomerVisitAdapter(List<MonthlyPlan> lstMonthlyPlans, Context con) {
            super();
            this.lstMonthlyPlans = lstMonthlyPlans;
            inflater = LayoutInflater.from(con);
        }

        public void RemoveItem(int i) {
            lstMonthlyPlans.remove(i);
        }

        @Override
        public int getCount() {
            return lstMonthlyPlans.size();
        }

        @Override
        public Object getItem(int i) {
            return lstMonthlyPlans.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewgroup) {
            // The holder is created and attached only when a row is first inflated; recycled rows
            // reuse the tag.
            if (convertView == null) {
                viewHolder v = new viewHolder();
                convertView = inflater.inflate(R.layout.lv_vn_monthly_plan, null);
                v.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                v.lv = (MyListView) convertView.findViewById(R.id.lv);
                convertView.setTag(v);
            }
            viewHolder tempV = (viewHolder) convertView.getTag();
            MonthlyPlan me = lstMonthlyPlans.get(i);
            // The date is parsed as "yyyy-MM-dd" and formatted with "E" in English, giving a short
            // weekday such as "Tue". SimpleDateFormat.parse ignores text after the matched date,
            // such as a time part.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date;
            String DayOfWeek = "";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("E", Locale.ENGLISH);
            try {
                date = df.parse(me.getDate());
                DayOfWeek = simpleDateFormat.format(date);
            } catch (ParseException e) {
                // On a parse failure DayOfWeek stays empty, so the title becomes a leading space
                // followed by the raw date string.
                e.printStackTrace();
            }
            tempV.tvTitle.setText(DayOfWeek + " " + me.getDate());
            // A fresh inner adapter is built on every bind, recycled rows included, so the nested
            // list always shows this group's visits.
            CustomerDetailAdapter adapter = new CustomerDetailAdapter(me.getCustomerList(), CustomerVisitPlanListToFinishActivity.this);
            tempV.lv.setAdapter(adapter);
            return convertView;
        }

        /**
         * Inner adapter: one row per visit within a date group, bound to a
         * lv_vn_monthly_plan_detail layout.
         */
        class CustomerDetailAdapter extends BaseAdapter {
            List<CustomerDetail> lstCustomerDetails;
            private LayoutInflater inflater;

            public CustomerDetailAdapter(List<CustomerDetail> lstCustomerDetails, Context con) {
                super();
                this.lstCustomerDetails = lstCustomerDetails;
                inflater = LayoutInflater.from(con);
            }

            public void RemoveItem(int i) {
                lstCustomerDetails.remove(i);
            }

            @Override
            public int getCount() {
                return lstCustomerDetails.size();
            }

            @Override
            public Object getItem(int i) {
                return lstCustomerDetails.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup viewgroup) {
                if (convertView == null) {
                    DetailViewHolder v = new DetailViewHolder();
                    convertView = inflater.inflate(R.layout.lv_vn_monthly_plan_detail, null);
                    v.tvCustName = (TextView) convertView.findViewById(R.id.tvCustName);
                    v.tvComments = (TextView) convertView.findViewById(R.id.tvComments);
                    v.tvPurpose = (TextView) convertView.findViewById(R.id.tvPurpose);
                    v.llDetail = (LinearLayout) convertView.findViewById(R.id.llDetail);
                    v.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
                    v.rdChecked = (CheckBox) convertView.findViewById(R.id.rdChecked);
                    // The checkbox is hidden once at inflation; this screen never shows it.
                    v.rdChecked.setVisibility(View.GONE);
                    v.tbStatus = (TableRow) convertView.findViewById(R.id.tbStatus);
                    convertView.setTag(v);
                }

                DetailViewHolder tempV = (DetailViewHolder) convertView.getTag();
                // Declared final so the click listener below captures this position's visit.
                final CustomerDetail me = lstCustomerDetails.get(i);
                tempV.tvCustName.setText(me.getCustomerName());
                tempV.tvComments.setText(me.getComments());
                tempV.tvStatus.setText(me.getStatus());
                tempV.tvPurpose.setText(me.getPurpose());

                // The listener is set again on every bind, so a recycled row opens the visit it
                // now shows, not the one it was first made for.
                tempV.llDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intentCustomerDetail = new Intent(CustomerVisitPlanListToFinishActivity.this.getInstance(), CustomerVisitFinishActivity.class);
                        intentCustomerDetail.putExtra("CustomerName", me.getCustomerName());
                        intentCustomerDetail.putExtra("Purpose", me.getPurpose());
                        intentCustomerDetail.putExtra("Date", me.getDate());
                        intentCustomerDetail.putExtra("ID", me.getID());
                        intentCustomerDetail.putExtra("TicketNo", me.getTicketNo());
                        intentCustomerDetail.putExtra("CustomerCode", me.getCustomerCode());
                        intentCustomerDetail.putExtra("CustomerTypeId", me.getCustomerTypeId());
                        // Request code 100 is the one onActivityResult checks. Status and Comments
                        // are not passed to the finish screen.
                        startActivityForResult(intentCustomerDetail, 100);
                    }
                });
                return convertView;
            }

            /**
             * Holds the detail row's views, found once at inflation and reused when the row is
             * recycled.
             */
            class DetailViewHolder {
                TextView tvCustName;
                TextView tvPurpose;
                TextView tvComments;
                TextView tvStatus;
                CheckBox rdChecked;
                TableRow tbStatus;
                LinearLayout llDetail;
            }

        }
    }
}
