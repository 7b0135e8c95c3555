/*
 * Shows a three-bar month-to-date net sales chart: last year, current year and target. It filters
 * the chart by sales area and subordinate, using check-box lists in a panel that the title-bar
 * icon opens. onCreate sets up the chart and filter widgets and starts two requests in parallel,
 * one for areas and one for employees. Both callbacks, RunSalesArea and RunEmployee, end by
 * calling LoadReport, which sends the report request only once both lstArea and lstEmp exist.
 * Confirm calls LoadReport again with the current check states. RunLoadReport draws the chart.
 * Each request's reply is read from Utility under its own key and removed afterward.
 */
package com.galdefen.Thailand;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Adapter.SingleValueWithCheckBoxAdapter;
import com.Utils.RichBaseActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.Utils;
import com.galdefen.Common.MPChart;
import com.galdefen.Common.MyLegend;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.RichUser;
import com.galdefen.entity.SingleValueWithTag;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MTDNetSalesReport extends RichBaseActivity {
    BarChart bChart;
    MyLegend mLegend;
    TextView tvReportTitle;
    /**
     * Parallel arrays of bar labels and bar values, three entries each, filled by RunLoadReport
     * and reused for the custom legend.
     */
    String[] xArray;
    String[] yArray;
    LinearLayout linFilter;
    ListView lvSubordinate;
    ListView lvArea;
    /**
     * Check-box models for the two filter lists; position 0 of each is an "All" entry whose tag is
     * empty, so it is never sent as a filter value.
     */
    List<SingleValueWithTag> lstEmp;
    List<SingleValueWithTag> lstArea;
    /**
     * areaArray and lstEmpID are first filled with display values, then cleared and reused by
     * LoadReport to collect the tags that are sent; empArray is only filled.
     */
    List<String> empArray;
    List<String> areaArray;
    List<String> lstEmpID;
    TextView tvArea;
    TextView tvSubordinate;
    Button btnConfirm;
    Button btnCancel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MTDNetSalesReport.this.setContentView(R.layout.activity_thailand_mtd_report);
        MTDNetSalesReport.this.initTitleBar("Report");
        MTDNetSalesReport.this.initIvFunction();
        MTDNetSalesReport.this.mIvFunction.setImageResource(R.drawable.detail_list);
        mIvFunction.setPadding(ViewUtils.dpToPx(getInstance(), 6),ViewUtils.dpToPx(getInstance(), 6),ViewUtils.dpToPx(getInstance(), 6),ViewUtils.dpToPx(getInstance(), 6));
        String title = getIntent().getStringExtra("Title");
        tvReportTitle = (TextView) findViewById(R.id.tvReportTitle);
        if (title != null) {
            mTvTitle.setText(title);
            tvReportTitle.setText(title);
        }
        mLegend = (MyLegend) findViewById(R.id.myLegend);
        linFilter = (LinearLayout) findViewById(R.id.linFilter);
        lvSubordinate = (ListView) findViewById(R.id.lvSubordinate);
        lvArea = (ListView) findViewById(R.id.lvArea);
        tvArea = (TextView) findViewById(R.id.tvArea);
        tvSubordinate = (TextView) findViewById(R.id.tvSubordianate);
        // The two labels act as tabs: each shows its own list, hides the other, and highlights
        // itself in orange while the other reverts to white.
        tvArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lvArea.setVisibility(View.VISIBLE);
                lvSubordinate.setVisibility(View.GONE);
                tvArea.setTextColor(Color.parseColor("#FFFFFF"));
                tvArea.setBackgroundColor(Color.rgb(251, 160, 11));
                tvSubordinate.setTextColor(Color.parseColor("#222222"));
                tvSubordinate.setBackgroundColor(Color.WHITE);
            }
        });
        tvSubordinate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lvArea.setVisibility(View.GONE);
                lvSubordinate.setVisibility(View.VISIBLE);
                tvSubordinate.setTextColor(Color.parseColor("#FFFFFF"));
                tvSubordinate.setBackgroundColor(Color.rgb(251, 160, 11));
                tvArea.setTextColor(Color.parseColor("#222222"));
                tvArea.setBackgroundColor(Color.WHITE);
            }
        });

        lvArea.setOnItemClickListener(lClick);
        lvSubordinate.setOnItemClickListener(lClick);
        mIvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linFilter.setVisibility(View.VISIBLE);
            }
        });
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linFilter.setVisibility(View.GONE);
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report is requested before the panel is hidden; LoadReport reads whatever
                // boxes are checked at that moment.
                LoadReport();
                linFilter.setVisibility(View.GONE);
            }
        });
        bChart = (BarChart) findViewById(R.id.bchart);
        bChart.setAlpha(0.8f);
        bChart.setDescription("");
        bChart.setBorderColor(Color.rgb(213, 216, 214));
        bChart.setTouchEnabled(true);
        bChart.setDragEnabled(true);
        bChart.setScaleEnabled(true);

        bChart.getXAxis().setLabelsToSkip(0);
        bChart.setScaleMinima((float) 0.5, 1f);
        bChart.getAxisRight().setEnabled(false);
        bChart.getAxisLeft().setAxisMinValue(0);
        XAxis xAxis = bChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // animation
        bChart.animateXY(3000, 3000);
        Legend legend = bChart.getLegend();
        legend.setEnabled(false);
        legend.setTextSize(12f);
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(5f);
        legend.setWordWrapEnabled(true);
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setTextColor(Color.BLACK);
        legend.setForm(Legend.LegendForm.SQUARE);
        bChart.setNoDataText("No Data!");

        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
        RichUser user = Utility.GetUser(getInstance());
        // Both requests run independently; whichever callback finishes second finds both lists set
        // and triggers the first report.
        InvokeService.InvokeHttpsGetWebApi("https://mobile.salesapp.example/Api//getSalesArea?strUserName="+Uri.encode(user.GetAccountNo())+"&strCountry=" + user.GetCountry(),
                RunSalesArea, this, "SalesArea");
        InvokeService.InvokeHttpsGetWebApi("https://mobile.salesapp.example/Api//getEmployee?strADAccount="+Uri.encode(user.GetAccountNo()),
                RunEmployee, this, "Employee");
    }

    private Runnable RunSalesArea = new Runnable() {

        @Override
        public void run() {
            try {
                String rst = Utility.GetThreadValue("SalesArea");
                if (Utility.IsException(rst)) {
                    MyMessage.AlertDialogMsg(getInstance(), rst);
                    return;
                }
                // Even on an error or an empty reply, the finally block still calls LoadReport;
                // lstArea then stays null, so LoadReport just closes the dialog.
                if (Utility.IsServiceMsgEmpty(rst)) {
                    return;
                }

                JSONArray array = new JSONArray(rst);
                int count = array.length();
                if (count > 0) {
                    areaArray = new ArrayList<String>();
                    lstArea = new ArrayList<SingleValueWithTag>();
                    // "All" is inserted before the server rows so it sits at position 0, which
                    // lClick treats as the select-all row.
                    areaArray.add(getString(R.string.All));
                    lstArea.add(new SingleValueWithTag(getString(R.string.All), ""));
                    for (int i = 0; i < count; i++) {
                        JSONObject jo = array.getJSONObject(i);
                        areaArray.add(jo.getString("Area"));
                        lstArea.add(new SingleValueWithTag(jo.getString("Area"), jo.getString("Area")));
                    }
                    lvArea.setAdapter(new SingleValueWithCheckBoxAdapter(lstArea, getInstance(), getInstance()));
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("SalesArea");
               LoadReport();
            }
        }

    };

    private Runnable RunEmployee = new Runnable() {

        @Override
        public void run() {
            try {
                String rst = Utility.GetThreadValue("Employee");
                if (Utility.IsException(rst)) {
                    MyMessage.AlertDialogMsg(getInstance(), rst);
                    return;
                }
                if (Utility.IsServiceMsgEmpty(rst)) {
                    return;
                }

                JSONArray array = new JSONArray(rst);
                int count = array.length();
                if (count > 0) {
                    empArray = new ArrayList<String>();
                    empArray.add(getString(R.string.All));
                    lstEmpID = new ArrayList<String>();
                    lstEmpID.add(getString(R.string.All));
                    lstEmp = new ArrayList<SingleValueWithTag>();
                    lstEmp.add(new SingleValueWithTag(getString(R.string.All), ""));
                    for (int i = 0; i < count; i++) {
                        JSONObject jo = array.getJSONObject(i);
                        empArray.add(jo.getString("Name"));
                        // lstEmpID holds URI-encoded IDs here, but LoadReport clears it and
                        // refills it with the raw tags, which are encoded later as one joined
                        // string.
                        lstEmpID.add(Uri.encode(jo.getString("ID")));
                        lstEmp.add(new SingleValueWithTag(jo.getString("Name"), jo.getString("ID")));
                    }
                }
                lvSubordinate.setAdapter(new SingleValueWithCheckBoxAdapter(lstEmp, getInstance(), getInstance()));
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Employee");
                LoadReport();
            }
        }

    };

    /**
     * Shows the progress dialog, then builds comma-joined area and employee filters from the
     * checked items with non-empty tags. If both lists are still missing, it closes the dialog and
     * sends nothing.
     */
    private void LoadReport() {
        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
        if (lstArea != null && lstEmp != null) {
            RichUser userAccount = Utility.GetUser(getInstance());
            lstEmpID.clear();
            areaArray.clear();

            for (SingleValueWithTag ssi : lstEmp) {
                if (ssi.getChekced() && ssi.getTag() != null && ssi.getTag().length() > 0) {
                    lstEmpID.add(ssi.getTag());
                }
            }
            for (SingleValueWithTag ssi : lstArea) {
                if (ssi.getChekced() && ssi.getTag() != null && ssi.getTag().length() > 0) {
                    areaArray.add(ssi.getTag());
                }
            }
            // When nothing usable is checked, every item with a tag is sent instead. For example,
            // areas A, B and C with no boxes checked give "A,B,C"; the "All" row is skipped
            // because its tag is empty.
            if (lstEmpID.size() <= 0) {
                for (SingleValueWithTag ssi : lstEmp) {
                    if (ssi.getTag() != null && ssi.getTag().length() > 0) {
                        lstEmpID.add(ssi.getTag());
                    }
                }
            }
            if (areaArray.size() <= 0) {
                for (SingleValueWithTag ssi : lstArea) {
                    if (ssi.getTag() != null && ssi.getTag().length() > 0) {
                        areaArray.add(ssi.getTag());
                    }
                }
            }
            // Each joined list is URI-encoded as a single parameter, so the commas travel encoded
            // inside strArea and strEmployee.
            String emp = TextUtils.join(",", lstEmpID);
            String area = TextUtils.join(",", areaArray);
            InvokeService.InvokeHttpsGetWebApi("https://mobile.salesapp.example/Api//getNetSalesMTDReport?strADAccount="+Uri.encode(userAccount.GetAccountNo())+"&strCountry=" + userAccount.GetCountry() + "&strArea=" + Uri.encode(area) + "&strEmployee=" + Uri.encode(emp),
                    RunLoadReport, this, "Report");
        } else {
            ProcessDlg.closeProgressDialog();
        }
    }


    /**
     * Draws the report. Only the first object of the reply array is read, and its three values
     * become bars at x positions 0, 1 and 2.
     */
    private Runnable RunLoadReport = new Runnable() {
        @Override
        public void run() {
            String rst = Utility.GetThreadValue("Report");
            if (Utility.IsException(rst)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), rst);
                return;
            }
            if (Utility.IsServiceMsgEmpty(rst)) {
                ProcessDlg.closeProgressDialog();
                bChart.setNoDataText("No Data!");
                // An empty reply replaces any earlier chart data with an empty set, so the chart
                // no longer shows the previous selection's bars.
                bChart.setData(new BarData(new ArrayList<String>(), new BarDataSet(null, "")));
                return;
            }
            try {
                JSONArray adArray = new JSONArray(rst);
                xArray = new String[3];
                yArray = new String[3];
                JSONObject oRst = adArray.getJSONObject(0);
                xArray[0] = "LY MTD Net Sales";
                yArray[0] = oRst.getString("LYNetSales");
                xArray[1] = "CY MTD Net Sales";
                yArray[1] = oRst.getString("CYNetSales");
                xArray[2] = "Target";
                yArray[2] = oRst.getString("Target");
                ArrayList<String> xVals = new ArrayList<String>();
                for (int i = 0; i < xArray.length; i++) {
                    xVals.add(xArray[i]);
                }
                ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
                for (int i = 0; i < yArray.length; i++) {
                    String y = yArray[i];
                    // An empty value is drawn as a zero bar; otherwise the string is parsed as a
                    // float, so "1200.5" for LYNetSales gives a bar of 1200.5 at index 0. A
                    // non-numeric value throws, and the catch leaves the chart unchanged.
                    if ("".equalsIgnoreCase(y)) {
                        yVals.add(new BarEntry(0, i));
                    } else {
                        yVals.add(new BarEntry(Float.parseFloat(y), i));
                    }
                }
                BarDataSet set1 = new BarDataSet(yVals, "");
                set1.setColors(MPChart.COLORFUL_COLORS);
                BarData data = new BarData(xVals, set1);
                set1.setValueTextSize(Utils.convertPixelsToDp(
                                getResources().getDimensionPixelSize(R.dimen.vn_lv_customer_action_date_text_size))
                );
                bChart.setDescription("");
                bChart.setData(data);
                bChart.setVisibility(View.VISIBLE);
                bChart.invalidate();
                // The chart's own legend is disabled, so its colors are copied into the custom
                // legend and paired with the three bar labels.
                int[] cols = bChart.getLegend().getColors();
                mLegend.ShowLegend(cols, xArray);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Report");
                ProcessDlg.closeProgressDialog();
            }
        }
    };

    /**
     * Shared by both filter lists. A tap on any row flips that row's check box first, then keeps
     * the "All" row at position 0 in step with the other rows.
     */
    AdapterView.OnItemClickListener lClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            CheckBox ckAll = (CheckBox) view.findViewById(R.id.chk);
            ckAll.setChecked(!ckAll.isChecked());
            // Tapping "All" copies its new state to every position. Rows with no child view get
            // their model updated directly; rows with a view get their check box set.
            if (i == 0) {
                for (int m = 0; m < adapterView.getCount(); m++) {
                    View vv = ((ListView) view.getParent()).getChildAt(m);
                    if (vv == null) {
                        SingleValueWithTag st1 = (SingleValueWithTag) adapterView.getItemAtPosition(m);
                        st1.setChekced(ckAll.isChecked());
                    } else {
                        CheckBox ckStat = (CheckBox) vv.findViewById(R.id.chk);
                        if (ckStat != null) {
                            ckStat.setChecked(ckAll.isChecked());
                        }
                    }
                }
            } else {
                // Checking a row scans the models at positions 1 onward. If every one is checked,
                // "All" is checked too: through its check box when the first visible child shows
                // the "All" title, otherwise through its model.
                if (ckAll.isChecked()) {
                    boolean ckChkALL = true;
                    for (int j = 1; j < adapterView.getCount(); j++) {
                        SingleValueWithTag vTmp = (SingleValueWithTag) adapterView.getItemAtPosition(j);
                        if (!vTmp.getChekced()) {
                            ckChkALL = false;
                            break;
                        }
                    }
                    if (ckChkALL) {
                        View ckAllView = ((ListView) view.getParent()).getChildAt(0);
                        TextView tvA = (TextView) ckAllView.findViewById(R.id.tvTitle);
                        if (!tvA.getText().toString().equalsIgnoreCase(getString(R.string.All))) {
                            SingleValueWithTag st = (SingleValueWithTag) adapterView.getItemAtPosition(0);
                            st.setChekced(true);
                        } else {
                            CheckBox ck = (CheckBox) ckAllView.findViewById(R.id.chk);
                            ck.setChecked(true);
                        }
                    }
                } else {
                    // Unchecking any row always clears "All". The same title test decides whether
                    // its visible check box or its model is changed.
                    View ckAllView = ((ListView) view.getParent()).getChildAt(0);
                    TextView tvA = (TextView) ckAllView.findViewById(R.id.tvTitle);
                    if (!tvA.getText().toString().equalsIgnoreCase(getString(R.string.All))) {
                        SingleValueWithTag st = (SingleValueWithTag) adapterView.getItemAtPosition(0);
                        st.setChekced(false);
                    } else {
                        CheckBox ck = (CheckBox) ckAllView.findViewById(R.id.chk);
                        ck.setChecked(false);
                    }
                }
            }
        }
    };
}
