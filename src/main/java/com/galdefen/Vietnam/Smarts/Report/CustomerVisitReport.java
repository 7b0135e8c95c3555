/*
 * Shows the top-level list of reports and opens the screen that matches the tapped entry. onCreate
 * sets the title, adds back handling, wires the click handler and requests the report list from
 * the web service. RunReports reads the answer back under the key "reports", turns each JSON row
 * into a Report and installs a ReportAdapter on the list. Each tap passes the report's own name
 * and id to the target screen, so ids that share a screen are told apart by the ID extra.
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

import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerVisitReport extends BaseActivity {

    TextView tvTitle;
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list_view);
        // The dialog stays up until RunReports ends, and RunReports closes it on every exit path.
        ProcessDlg.showProgressDialog(getInstance(),getString(R.string.Init));
        Utility.addBackFunction(this);


        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.Report));
        lv = (ListView) findViewById(R.id.lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Report item = (Report) parent.getItemAtPosition(position);

                // Ids "1", "2" and "3" all open the same visit-history screen. The ID extra tells
                // that screen which of the three to build.
                if ("3".equals(item.getReportId())) {
                    Intent intent = new Intent(getInstance(), CustomerVisitReportVisitHistory.class);
                    // With CLEAR_TOP and SINGLE_TOP, an existing instance of the target in the
                    // task is brought forward and those above it are closed, rather than a new one
                    // being pushed.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("Name", item.getReportName());
                    intent.putExtra("ID", item.getReportId());
                    startActivity(intent);
                } else if ("2".equals(item.getReportId())) {
                    Intent intent = new Intent(getInstance(), CustomerVisitReportVisitHistory.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("Name", item.getReportName());
                    intent.putExtra("ID", item.getReportId());
                    startActivity(intent);
                } else if ("1".equals(item.getReportId())) {

                    Intent intent = new Intent(getInstance(), CustomerVisitReportVisitHistory.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("Name", item.getReportName());
                    intent.putExtra("ID", item.getReportId());
                    startActivity(intent);
                }
                else if ("4".equals(item.getReportId())) {

                    Intent intent = new Intent(getInstance(), CustomerVistReportSalesPerformanceOverAll.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("Name", item.getReportName());
                    intent.putExtra("ID", item.getReportId());
                    startActivity(intent);
                }
                else if ("5".equals(item.getReportId())) {

                    Intent intent = new Intent(getInstance(), CustomerVisitReportYearToDate.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("Name", item.getReportName());
                    intent.putExtra("ID", item.getReportId());
                    startActivity(intent);
                }

            }
        });
        // Server
        InvokeService.InvokeHttpsSrv("https://reports.example/VietnamReports.asmx?WSDL", "http://Rich/", "getReportsList", null, RunReports, this, "reports");
    }

    private Runnable RunReports = new Runnable() {
        @Override
        public void run() {

            String value = Utility.GetThreadValue("reports");
            // An exception text returned by the service is shown to the user unchanged.
            if (Utility.IsException(value)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), value);
                return;
            }
            // An empty answer only closes the dialog, leaving the list empty with no message.
            if (Utility.IsServiceMsgEmpty(value)) {
                ProcessDlg.closeProgressDialog();
                return;
            }

            try {
                JSONArray data = new JSONArray(value);
                int n = data.length();
                List<Report> lst = new ArrayList<Report>();
                // Read once per response: English systems show ReportName, others VN_ReportName. A
                // row lacking the field in use makes getString throw into the catch.
                boolean isEng = AppSystem.isSystemEnglishLanguage(getApplicationContext());
                // With zero rows no adapter is installed, so the list stays blank.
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

                // Parse failures are logged and shown as the exception text; the finally block
                // still clears the stored result and closes the dialog.
                e.printStackTrace();
                MyMessage.AlertDialogMsg(getInstance(), e.toString());
            } finally {
                // Drops the stored response so the same key is free for the next call.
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
            // The adapter holds the list reference it was given, and getCount and getView read
            // from it by position.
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
            return position;
        }

        /*
         * Get View for one report
         */
        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Report item = lstReports.get(position);

            // A fresh row is inflated only when the list offers no recycled view. The holder saved
            // in its tag carries the title TextView, so reused rows skip the lookup.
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
     * Holds the name shown in the row and the id the click handler compares; both come from one
     * JSON row.
     */
    private class Report {
        String ReportName;

        public String getReportName() {
            return ReportName;
        }

        public void setReportName(String reportName) {
            ReportName = reportName;
        }

        public String getReportId() {
            return ReportId;
        }

        public void setReportId(String reportId) {
            ReportId = reportId;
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
