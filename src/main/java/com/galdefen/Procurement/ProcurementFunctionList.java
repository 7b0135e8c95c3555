/*
 * Loads the procurement function list from a remote service and shows it as single-line rows.
 * onCreate starts the getProcurementFunction call with the result key reports. RunReports reads
 * that result, builds Report entries named in English or the local language depending on the
 * system language, and binds them through ReportAdapter. Tapping a row opens ItemInformation only
 * when the row's id is ItemInfo, passing the row name as the screen title; any other id does
 * nothing.
 */
package com.galdefen.Procurement;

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

public class ProcurementFunctionList extends BaseActivity {
    TextView tvTitle;
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list_view);

        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));

        Utility.addBackFunction(this);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getIntent().getStringExtra("AppName"));

        lv = (ListView) findViewById(R.id.lv);
        // Rows are matched by their UniqueName id, not their display text, so the check works in
        // either language.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Report entity = (Report) parent.getItemAtPosition(position);
                if (entity!=null && entity.getReportId().equalsIgnoreCase("ItemInfo")) {
                    Intent intent = new Intent(getInstance(), com.galdefen.Procurement.ItemInformation.class);
                    intent.putExtra("Title", entity.getReportName());
                    // If ItemInformation is already in the task, the activities above it are
                    // closed and that instance is reused rather than a second one being created.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            }
        });

        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));

        // RunReports reads the response back under the key reports given here, so the two strings
        // have to match.
        InvokeService.InvokeHttpsSrv("https://mobile.service.example/commonservice.asmx?WSDL", "http://Rich/",
                "getProcurementFunction", null, RunReports, getInstance(),
                "reports");
    }


    /**
     * Exception text is shown as an alert, and an empty result just closes the progress dialog and
     * leaves the list blank. Both of these return before the try, so only a result that is parsed,
     * or fails to parse, reaches the finally block that removes the reports value.
     */
    private final Runnable RunReports = new Runnable() {
        public void run() {
            String strTh = Utility.GetThreadValue("reports");
            if (Utility.IsException(strTh)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), strTh);
                return;
            }
            if (Utility.IsServiceMsgEmpty(strTh)) {
                ProcessDlg.closeProgressDialog();
                return;
            }
            try {
                JSONArray j = new JSONArray(strTh);
                int totalRecord = j.length();
                List<Report> lst = new ArrayList<Report>();

                // Read once per load so that every row uses the same language.
                boolean blnIsEnglishLanguage = AppSystem
                        .isSystemEnglishLanguage(getApplicationContext());
                // With zero records no adapter is set, so the list keeps what it showed before.
                if (totalRecord > 0) {
                    for (int i = 0; i < totalRecord; i++) {
                        JSONObject page = j.getJSONObject(i);

                        String ReportName = blnIsEnglishLanguage ? page
                                .getString("EnglishName") : page
                                .getString("LocalName");
                        String ReportId = page.getString("UniqueName");
                        lst.add(new Report(ReportName, ReportId));
                    }

                    // 得到 adapter 物件
                    ReportAdapter adapter = new ReportAdapter(lst);
                    // 執行 listview 秀出資料
                    lv.setAdapter(adapter);
                }
            } catch (Exception e) {
                // Any failure while parsing, including a missing name or UniqueName field, is
                // shown as an alert, and no adapter is set.
                e.printStackTrace();
                MyMessage.AlertDialogMsg(getInstance(), e.toString());
            } finally {
                Utility.RemoveThreadValue("reports");
                ProcessDlg.closeProgressDialog();
            }

        }

    };

    class ViewHolder {
        TextView tvReport;
    }

    /**
     * Binds each Report to a recycled single-line row that shows only its name. The id stays in
     * the entity, and the click handler gets it through getItem.
     */
    private class ReportAdapter extends BaseAdapter {
        List<Report> lstReports;
        private LayoutInflater inflater;

        public ReportAdapter(List<Report> lst) {
            this.lstReports = lst;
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Report entity = lstReports.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_oneline_onecolumn,
                        null);// 取得 layout 的xml
                ViewHolder holder = new ViewHolder();
                holder.tvReport = (TextView) convertView
                        .findViewById(R.id.tvTitle);

                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.tvReport.setText(entity.getReportName());
            return convertView;
        }
    }


    /**
     * Pairs the display name chosen for the current language with the service's UniqueName id,
     * which is used for navigation.
     */
    private class Report {
        String ReportName;
        String ReportId;

        public String getReportName() {
            return ReportName;
        }

        public String getReportId() {
            return ReportId;
        }

        public Report(String reportName, String reportId) {
            ReportName = reportName;
            ReportId = reportId;
        }
    }
}
