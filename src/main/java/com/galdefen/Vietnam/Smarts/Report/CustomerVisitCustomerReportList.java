/*
 * Lists the reports available for one customer and opens the one the user taps. onCreate keeps the
 * customer Name and Code from the launching Intent, wires the list click handler and starts a
 * web-service call. RunReports reads the result back under the key "reports", builds Report
 * objects and hands them to ReportAdapter. The click handler then routes on each Report's id and
 * forwards the customer details to the chosen report screen.
 */
package com.galdefen.Vietnam.Smarts.Report;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Utils.RichBaseActivity;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerVisitCustomerReportList extends RichBaseActivity {

    TextView tvTitle;
    ListView lv;

    /**
     * Customer name and code from the launching Intent, passed on to whichever report is opened.
     */
    String strName, strCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list_view_new);
        // Shown before the service call; RunReports closes it on each of its exits.
        ProcessDlg.showProgressDialog(getInstance(),getString(R.string.Init));
        initTitleBar(getString(R.string.Report));


        strName = getIntent().getStringExtra("Name");
        strCode = getIntent().getStringExtra("Code");
      
        lv = (ListView) findViewById(R.id.lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Report item = (Report) parent.getItemAtPosition(position);

                // Routing uses the server's ReportID string. "1", "2" and "3" each open a
                // different screen, and a tap on any other id has no effect.
                if ("3".equals(item.getReportId())) {
                    Intent intent = new Intent(getInstance(), SalesPYTargetReport.class);
                    // With CLEAR_TOP and SINGLE_TOP, an instance of the target already in the task
                    // is reused and the activities above it are removed, instead of a new copy
                    // being stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("Name", strName);
                    intent.putExtra("Code", strCode);
                    startActivity(intent);
                } else if ("2".equals(item.getReportId())) {
                    Intent intent = new Intent(getInstance(), CustomerVisitCustomerReportByFSalesCategory.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("Name", strName);
                    intent.putExtra("Code", strCode);
                    // Only this report also receives the tapped report's display name.
                    intent.putExtra("ReportName",item.getReportName());
                    startActivity(intent);
                } else if ("1".equals(item.getReportId())) {

                    Intent intent = new Intent(getInstance(), SalesVolumeCYPY.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("Name", strName);
                    intent.putExtra("Code", strCode);
                    startActivity(intent);
                }

            }
        });
       
        // Server
        InvokeService.InvokeHttpsSrv("https://reports.example/VietnamReports.asmx?WSDL", "http://Rich/", "GetCustomerReport", null, RunReports, this, "reports");
    }

    private Runnable RunReports = new Runnable() {
        @Override
        public void run() {

            String value = Utility.GetThreadValue("reports");
            if (Utility.IsException(value)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), value);
                return;
            }
            // An empty service message closes the dialog without any notice and leaves the list
            // without an adapter.
            if (Utility.IsServiceMsgEmpty(value)) {
                ProcessDlg.closeProgressDialog();
                return;
            }

            try {
                JSONArray data = new JSONArray(value);
                int n = data.length();
                List<Report> lst = new ArrayList<Report>();
                // The display language decides which name field is read: ReportName for English,
                // VN_ReportName otherwise. A row missing the chosen field throws and goes to the
                // catch.
                boolean isEng = AppSystem.isSystemEnglishLanguage(getApplicationContext());
                // With zero rows no adapter is set, so the list stays blank and no message is
                // shown.
                if (n > 0) {
                    for (int i = 0; i < n; i++) {
                        JSONObject jo = data.getJSONObject(i);
                        String reportName = isEng ? jo.getString("ReportName") : jo.getString("VN_ReportName");
                        String reportId = jo.getString("ReportID");

                        Report objReport = new Report(reportName, reportId);
                        lst.add(objReport);
                    }
                    ReportAdapter ca = new ReportAdapter(lst);
                    lv.setAdapter(ca);
                }
            } catch (Exception e) {

                e.printStackTrace();
                MyMessage.AlertDialogMsg(getInstance(), e.toString());
            } finally {
                // Clears the stored result so the key can carry the next response.
                Utility.RemoveThreadValue("reports");
                ProcessDlg.closeProgressDialog();
            }

        }
    };

    @SuppressLint("NewApi")
    private class ReportAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        List<Report> lstReports;

        /*
         * Constructor
         */
        public ReportAdapter(List<Report> reports) {
            lstReports = reports;
            inflater = LayoutInflater.from(getInstance());
        }

        @Override
        public int getCount() {
            return lstReports.size();
        }

        @Override
        public Object getItem(int position) {
            return lstReports.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id. The click handler ignores it and reads the
            // Report through getItemAtPosition instead.
            return position;
        }

        /*
         * Get View for one report
         */
        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Report item = lstReports.get(position);

            // Rows are inflated only when no recycled view is offered. The ViewHolder stored in
            // the tag lets reused rows skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_oneline_onecolumn, null);

                ViewHolder holder = new ViewHolder();
                holder.tvReport = (TextView) convertView.findViewById(R.id.tvTitle);


                convertView.setTag(holder);
            }
            ViewHolder vh = (ViewHolder) convertView.getTag();
            String displayReporstText = item.getReportName();
            vh.tvReport.setText(displayReporstText);
            return convertView;
        }
    }

    /**
     * Pairs a display name with the server id, both set once in the constructor. The id string is
     * what the click handler compares.
     */
    private class Report {
        String ReportName;

        public String getReportName() {
            return ReportName;
        }

        public String getReportId() {
            return ReportId;
        }

        String ReportId;

        public Report(String name, String reportId) {
            ReportName = name;
            ReportId = reportId;
        }
    }

    class ViewHolder {
        TextView tvReport;

    }
}
