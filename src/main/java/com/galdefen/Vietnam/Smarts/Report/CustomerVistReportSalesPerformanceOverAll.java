/*
 * Shows a bar-chart sales report for the signed-in employee and their subordinates, filtered by
 * year, by months or quarters, and by revenue or volume. onCreate wires the filter grids, the
 * employee list and the chart, then requests the subordinate list. RunMyTeammates fills the
 * employee list and calls LoadReport. LoadReport requests report data, and RunLoadData draws the
 * bars from it. The selection lists lstMonth, lstQuarter and lstEmp, together with strYear, are
 * shared by the click handlers, LoadReport and the drill-down intent. A tapped bar opens a volume
 * detail screen that receives the same filters.
 */
package com.galdefen.Vietnam.Smarts.Report;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Adapter.SingleValueWithCheckBoxAdapter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MPChart;
import com.galdefen.Common.MyGridView;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.SingleValueWithTag;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The month and quarter filters exclude each other: picking in one grid resets the other grid and
 * clears its list, so a report request carries only one kind of period.
 */
public class CustomerVistReportSalesPerformanceOverAll extends BaseActivity {
    private BarChart bChart;

    /**
     * Lists the employee and subordinates by tag. Tapping a row adds its tag to lstEmp or removes
     * it.
     */
    ListView lv;
    TextView tvTitle, tvReportTitle, tvReportDesp;
    CheckBox chkRevenue, chkQuantity;

    /**
     * Holds month numbers as the strings "1" to "12", not the grid labels. While a quarter report
     * is being built it briefly holds that quarter's months.
     */
    List<String> lstMonth;
    /**
     * Employee numbers sent as strEmpCodeArray. It starts with the current user's own number.
     */
    List<String> lstEmp;
    /**
     * Holds the labels "Q1" to "Q4" chosen in the quarter grid. It starts as ["Q1"].
     */
    List<String> lstQuarter;

    MyGridView gvMonth, gvYear, gvQuarter;

    /**
     * xArray holds the bar labels from the last report ("Year" field) and yArray the matching
     * "Qty" strings. The chart listener reads xArray by bar index.
     */
    String[] xArray;
    String[] yArray;

    String[] yearArray;

    /**
     * Only used by myAdapter, which highlights cell defaultMonth - 1. The value 0 gives index -1,
     * so no month is highlighted.
     */
    int defaultMonth = 0;
    /**
     * Selected year as text. It starts at the current year and is changed by taps in gvYear.
     */
    String strYear = "";

    ImageView imgDetail;

    TextView tvDone;

    LinearLayout linFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_customer_vist_report_sales_performance_over_all);
        Utility.addBackFunction(this);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.vn_salesReport));

        tvReportTitle = (TextView) findViewById(R.id.tvReportTitle);
        lv = (ListView) findViewById(R.id.lv);

        chkRevenue = (CheckBox) findViewById(R.id.chkRevenue);
        chkQuantity = (CheckBox) findViewById(R.id.chkQuantity);

        // The two type boxes act as a radio pair: a click sets the other box to the inverse.
        // Clicking an already checked Revenue box therefore unchecks it and checks Quantity.
        chkRevenue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chkQuantity.setChecked(!chkRevenue.isChecked());
            }
        });

        chkQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chkRevenue.setChecked(!chkQuantity.isChecked());
            }
        });

        // Revenue starts as the report type. Setting it directly does not fire the click listener,
        // so Quantity keeps its unchecked layout state.
        chkRevenue.setChecked(true);

        tvReportDesp = (TextView) findViewById(R.id.tvReportDesp);

        imgDetail = (ImageView) findViewById(R.id.imgDetail);
        tvDone = (TextView) findViewById(R.id.tvDone);

        linFilter = (LinearLayout) findViewById(R.id.linFilter);


        // Toggles the filter panel and swaps the detail icon for the Done button until the filters
        // are applied.
        imgDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (linFilter.getVisibility() == View.VISIBLE) {
                    linFilter.setVisibility(View.GONE);
                } else {
                    linFilter.setVisibility(View.VISIBLE);
                }

                tvDone.setVisibility(View.VISIBLE);
                imgDetail.setVisibility(View.GONE);
            }
        });

        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A report needs at least one period, either a month or a quarter, and at least
                // one employee. Otherwise the panel stays open and an alert is shown.
                if (lstMonth.size() <= 0&&lstQuarter.size() <= 0) {
                    MyMessage.AlertDialogMsg(getInstance(), getString(R.string.vn_select_month));
                    return;
                }

                if (lstEmp.size() <= 0) {
                    MyMessage.AlertDialogMsg(getInstance(), "Please select associates!");
                    return;
                }

                tvDone.setVisibility(View.GONE);
                imgDetail.setVisibility(View.VISIBLE);
                linFilter.setVisibility(View.GONE);

                LoadReport();
            }
        });

        gvMonth = (MyGridView) findViewById(R.id.gvMonth);
        gvYear = (MyGridView) findViewById(R.id.gvYear);
        gvQuarter = (MyGridView) findViewById(R.id.gvQuarter);

        gvMonth.setNumColumns(4);
        gvYear.setNumColumns(4);
        gvQuarter.setNumColumns(4);

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        strYear = String.valueOf(year);
        List<String> lstYear = new ArrayList<String>();

        // Offers the current year and the three before it. For a current year Y the grid shows
        // Y-3, Y-2, Y-1 and Y, so index 3 at setSelection is the current year.
        for (int i = year - 3; i <= year; i++) {
            lstYear.add(String.valueOf(i));
        }

        yearAdapter adapterYear = new yearAdapter(lstYear, this, strYear);
        gvYear.setAdapter(adapterYear);
        gvYear.setSelection(3);

        lstMonth = new ArrayList<String>();
        lstEmp = new ArrayList<String>();
        lstQuarter = new ArrayList<String>();

        myAdapter adapter = new myAdapter(InitMonthList(), this);
        gvMonth.setAdapter(adapter);

        List<String> lstQuarterList = new ArrayList<String>();
        lstQuarterList.add("Q1");
        lstQuarterList.add("Q2");
        lstQuarterList.add("Q3");
        lstQuarterList.add("Q4");

        // Q1 is highlighted and preselected in lstQuarter, so the first report covers the first
        // quarter.
        yearAdapter adapterQuarter = new yearAdapter(lstQuarterList, this, "Q1");
        gvQuarter.setAdapter(adapterQuarter);

        lstQuarter.add("Q1");

        // Choosing a quarter clears every month choice: the month grid gets a new adapter with
        // nothing highlighted, and lstMonth is emptied. It then toggles the tapped quarter in
        // lstQuarter and recolours it yellow (selected) or white (cleared).
        gvQuarter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                defaultMonth = 0;
                gvMonth.setAdapter(new myAdapter(InitMonthList(), getInstance()));

                lstMonth.clear();

                // Only the tapped position is acted on. The loop finds that cell among the grid's
                // children by index.
                for (int index = 0; index < adapterView.getCount(); index++) {
                    View childView = ((MyGridView) view.getParent()).getChildAt(index);
                    if (childView != null) {
                        TextView tvMonth = (TextView) childView.findViewById(R.id.tvMonth);

                        if (index == i) {
                            if (lstQuarter.contains(tvMonth.getText())) {
                                tvMonth.setTextColor(Color.WHITE);
                                lstQuarter.remove(tvMonth.getText().toString());
                            } else {

                                tvMonth.setTextColor(Color.YELLOW);
                                lstQuarter.add(tvMonth.getText().toString());
                            }

                        }
                    }
                }
            }
        });

        // Year selection is single choice: the tapped cell turns yellow and becomes strYear, and
        // every other visible cell is reset to white.
        gvYear.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                for (int index = 0; index < adapterView.getCount(); index++) {
                    View childView = ((MyGridView) view.getParent()).getChildAt(index);
                    if (childView != null) {
                        TextView tvMonth = (TextView) childView.findViewById(R.id.tvMonth);

                        if (index == i) {
                            tvMonth.setTextColor(Color.YELLOW);
                            strYear = tvMonth.getText().toString();
                        } else {

                            if (tvMonth != null)
                                tvMonth.setTextColor(Color.WHITE);
                        }
                    }
                }
            }
        });

        gvMonth.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Choosing a month rebuilds the quarter grid with an empty selection string, so no
                // quarter is highlighted, and empties lstQuarter.
                List<String> lstQuarters = new ArrayList<String>();
                lstQuarters.add("Q1");
                lstQuarters.add("Q2");
                lstQuarters.add("Q3");
                lstQuarters.add("Q4");

                gvQuarter.setAdapter(new yearAdapter(lstQuarters, getInstance(), ""));
                lstQuarter.clear();

                for (int index = 0; index < adapterView.getCount(); index++) {
                    View childView = ((MyGridView) view.getParent()).getChildAt(index);
                    if (childView != null) {
                        TextView tvMonth = (TextView) childView.findViewById(R.id.tvMonth);

                        if (index == i) {
                            // The stored value is the 1-based month number, not the label. Tapping
                            // "Mar" (position 2) toggles "3" in lstMonth.
                            if (lstMonth.contains(String.valueOf(i + 1))) {
                                tvMonth.setTextColor(Color.WHITE);
                                lstMonth.remove(String.valueOf(i + 1));
                            } else {

                                tvMonth.setTextColor(Color.YELLOW);
                                lstMonth.add(String.valueOf(i + 1));
                            }
                        }
                    }
                }
            }
        });


        // Toggles the tapped employee. The tag is added to or removed from lstEmp, and the row
        // object's checked flag and any visible check box are updated to match, so redrawn rows
        // show the same state.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                View childView = ((ListView) view.getParent()).getChildAt(i);
                if (childView != null) {

                    SingleValueWithTag singleValue = (SingleValueWithTag) adapterView.getItemAtPosition(i);

                    CheckBox chk = (CheckBox) childView.findViewById(R.id.chk);
                    if (lstEmp.contains(singleValue.getTag())) {
                        lstEmp.remove(singleValue.getTag());
                        singleValue.setChekced(false);

                        if (chk != null)
                            chk.setChecked(false);

                    } else {
                        lstEmp.add(singleValue.getTag());
                        singleValue.setChekced(true);

                        if (chk != null)
                            chk.setChecked(true);
                    }


                }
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

        bChart.setScaleMinima(0.5f, 1f);

        bChart.getAxisRight().setEnabled(false);

        YAxis leftAxis = bChart.getAxisLeft();
        leftAxis.setAxisMinValue(0f);

        XAxis xAxis = bChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);


        // Tapping a bar opens the volume detail screen. It passes the bar's label as "Year", the
        // checked type box's label as "Type", and the current employee, quarter and month lists.
        bChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int i, Highlight highlight) {
                // getXIndex is the bar's position, which RunLoadData set to the index in xArray.
                // This local variable shadows the strYear field.
                String strYear = xArray[entry.getXIndex()];

                Intent in = new Intent(getInstance(), CustomerVisitReportSalesVolumeActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                in.putExtra("Name", tvTitle.getText().toString());
                in.putExtra("Year", strYear);

                if (chkQuantity.isChecked()) {
                    in.putExtra("Type", chkQuantity.getText());
                } else {
                    in.putExtra("Type", chkRevenue.getText());
                }

                // These casts hold because the fields were created as ArrayList in onCreate.
                in.putStringArrayListExtra("EmpArray", (ArrayList<String>) lstEmp);
                in.putExtra("ReportTitle", tvReportDesp.getText());

                in.putStringArrayListExtra("Quarter", (ArrayList<String>) lstQuarter);
                in.putStringArrayListExtra("Month", (ArrayList<String>) lstMonth);

                startActivity(in);

            }

            @Override
            public void onNothingSelected() {

            }
        });

        // Loads the current user's subordinates. The "Teammates" key is the name under which
        // RunMyTeammates reads the result, and the same dialog is closed there.
        ProcessDlg.showProgressDialog(this, getResources().getString(R.string.Init));

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("strEmpNo", AppSystem.getUserEmpNo(getApplicationContext()));
        params.put("strAccountNo", this.GetCurrentUser().GetAccountNo());

        InvokeService.InvokeHttpsSrv("https://mobile.example/CustomerVisit.asmx?WSDL", "http://Rich/", "GetAllMySubordinates", params, RunMyTeammates, this, "Teammates");
        // The user's own employee number goes into lstEmp here, and RunMyTeammates later adds each
        // subordinate after it.
        lstEmp.add(AppSystem.getUserEmpNo(getApplicationContext()));
    }

    /**
     * Joins the selected quarters in Q1 to Q4 order with "、" and then cuts the final one-character
     * separator. For example, {Q3, Q1} gives "Q1、Q3", and an empty selection gives "".
     */
    private String GetSelectedQuarter() {
        String strName = "";

        if (lstQuarter.contains("Q1"))
            strName += "Q1" + "、";

        if (lstQuarter.contains("Q2"))
            strName += "Q2" + "、";

        if (lstQuarter.contains("Q3"))
            strName += "Q3" + "、";

        if (lstQuarter.contains("Q4"))
            strName += "Q4" + "、";

        if (strName.length() > 0) {
            strName = strName.substring(0, strName.length() - 1);
        }

        return strName;
    }

    /**
     * Builds the report request from the current filters and starts it. The result arrives in
     * RunLoadData under the key "Report". It reads lstEmp, strYear, the type boxes and the month
     * or quarter selection, and rewrites the title and description labels.
     */
    private void LoadReport() {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        String[] arrayEmp = new String[lstEmp.size()];

        for (int j = 0; j < lstEmp.size(); j++) {
            arrayEmp[j] = lstEmp.get(j);
        }

        params.put("strEmpCodeArray", arrayEmp);
        params.put("strYear", strYear);

        // The service gets the fixed values "Revenue" or "Volume". The title uses the check box's
        // label text instead.
        if (chkRevenue.isChecked()) {
            params.put("strType", "Revenue");
        } else {
            params.put("strType", "Volume");
        }

        String tempTitle = chkRevenue.getText().toString();

        if (chkQuantity.isChecked()) {
            tempTitle = chkQuantity.getText().toString();
        }

        // A quarter selection is sent as its months. Quarter j gives j*3, j*3-1 and j*3-2, so Q2
        // gives "6", "5", "4". The array is sized at three entries per selected quarter.
        if (lstQuarter.size() > 0) {
            String[] arrayValue = new String[lstQuarter.size() * 3];

            List<String> lstQuatersMonth = new ArrayList<String>();

            for (int j = 1; j <= 4; j++) {
                if (lstQuarter.contains("Q" + j)) {
                    lstQuatersMonth.add(String.valueOf(j * 3));
                    lstQuatersMonth.add(String.valueOf(j * 3 - 1));
                    lstQuatersMonth.add(String.valueOf(j * 3 - 2));

                    // The quarter months are also copied into lstMonth here, and lstMonth is
                    // emptied again a few lines below. After the call it still holds only directly
                    // chosen months.
                    lstMonth.add(String.valueOf(j * 3));
                    lstMonth.add(String.valueOf(j * 3 - 1));
                    lstMonth.add(String.valueOf(j * 3 - 2));
                }
            }


            for (int j = 0; j < arrayValue.length; j++) {
                arrayValue[j] = lstQuatersMonth.get(j);
            }

            params.put("monthArray", arrayValue);

            tvReportDesp.setText( "(" + GetSelectedQuarter() + ")");
            lstMonth.clear();
        } else {
            // With no quarter chosen, the month numbers go out in the order they were tapped. The
            // description lists them in calendar order using GetMonthSelectd.
            String[] arrayValue = new String[lstMonth.size()];

            for (int j = 0; j < lstMonth.size(); j++) {
                arrayValue[j] = lstMonth.get(j);
            }

            params.put("monthArray", arrayValue);


            String strM = GetMonthSelectd();
            tvReportDesp.setText("(" + strM + ")");
        }

        tvReportTitle.setText("Sales Report By " + tempTitle);

        ProcessDlg.showProgressDialog(this, "Loading....");
        InvokeService.InvokeHttpsSrv("https://mobile.example/VietnamReports.asmx?WSDL", "http://Rich/", "GetSalesReportByYear", params, RunLoadData, getInstance(), "Report");
    }

    /**
     * Turns the month numbers in lstMonth into short names in calendar order, joined with "、",
     * with the final separator removed. For example, {"12", "3"} gives "Mar、Dec", and an empty
     * list gives "".
     */
    private String GetMonthSelectd() {
        String strName = "";

        if (lstMonth.contains("1"))
            strName += "Jan" + "、";

        if (lstMonth.contains("2"))
            strName += "Feb" + "、";

        if (lstMonth.contains("3"))
            strName += "Mar" + "、";

        if (lstMonth.contains("4"))
            strName += "Apr" + "、";

        if (lstMonth.contains("5"))
            strName += "May" + "、";

        if (lstMonth.contains("6"))
            strName += "Jun" + "、";

        if (lstMonth.contains("7"))
            strName += "Jul" + "、";

        if (lstMonth.contains("8"))
            strName += "Aug" + "、";

        if (lstMonth.contains("9"))
            strName += "Sep" + "、";

        if (lstMonth.contains("10"))
            strName += "Oct" + "、";

        if (lstMonth.contains("11"))
            strName += "Nov" + "、";

        if (lstMonth.contains("12"))
            strName += "Dec" + "、";

        if (strName.length() > 0) {
            strName = strName.substring(0, strName.length() - 1);
        }

        return strName;
    }

    /**
     * Handles the report reply stored under "Report". An error string is shown as an alert. An
     * empty reply clears the chart and sets the no-data text. Otherwise the JSON array is parsed
     * into labels and bar heights.
     */
    private Runnable RunLoadData = new Runnable() {
        @Override
        public void run() {
            String strResult = Utility.GetThreadValue("Report");
            if (Utility.IsException(strResult)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), strResult);
                return;
            }

            if (Utility.IsServiceMsgEmpty(strResult)) {
                ProcessDlg.closeProgressDialog();
                bChart.setNoDataText("No Data!");
                bChart.clear();
                return;
            }

            try {
                // Each element needs "Year" and "Qty" fields. A missing field throws
                // JSONException, which the catch handles by clearing the chart and showing the
                // message.
                JSONArray jArray = new JSONArray(strResult);
                int jCount = jArray.length();

                xArray = new String[jCount];
                yArray = new String[jCount];

                for (int i = 0; i < jCount; i++) {
                    JSONObject jObj = (JSONObject) jArray.get(i);

                    String strYearTemp = jObj.getString("Year");
                    String strQty = jObj.getString("Qty");

                    xArray[i] = strYearTemp;
                    yArray[i] = strQty;
                }

                ArrayList<String> xVals = new ArrayList<String>();
                for (int i = 0; i < xArray.length; i++) {
                    xVals.add(xArray[i]);
                }

                // Bar i is placed at x index i, matching xVals[i] and xArray[i]. The chart
                // listener relies on this to map a tapped bar back to its label.
                ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
                for (int i = 0; i < yArray.length; i++) {
                    // A non-numeric Qty throws here. The catch below clears the chart, and the
                    // finally block still closes the dialog.
                    float val = Float.parseFloat(yArray[i]);
                    yVals1.add(new BarEntry(val, i));
                }

                BarDataSet set1 = new BarDataSet(yVals1, "");
                set1.setColors(MPChart.COLORFUL_COLORS);

                BarData bData = new BarData(xVals, set1);
                // The text size comes from a dimension resource read in pixels and converted to dp
                // before it is passed to the data set.
                set1.setValueTextSize(Utils.convertPixelsToDp(getResources().getDimensionPixelSize(R.dimen.vn_lv_customer_action_date_text_size)));

                bChart.setDescription("");

                bChart.setData(bData);

                Legend l = bChart.getLegend();
                l.setXEntrySpace(7f);
                l.setYEntrySpace(5f);

                bChart.setVisibility(View.VISIBLE);
                bChart.setNoDataText("No Data!");
                bChart.animateXY(3000, 3000);
            } catch (Exception ex) {
                ex.printStackTrace();
                bChart.clear();
                MyMessage.AlertDialogMsg(getInstance(), ex.toString());
            } finally {
                Utility.RemoveThreadValue("Report");
                ProcessDlg.closeProgressDialog();
            }
        }
    };

    /**
     * Handles the subordinate reply stored under "Teammates". It builds the checked employee list
     * with the current user first, adds each subordinate's number to lstEmp, shows the list, and
     * then starts the first report.
     */
    private Runnable RunMyTeammates = new Runnable() {
        @Override
        public void run() {
            String strResult = Utility.GetThreadValue("Teammates");

            if (Utility.IsException(strResult)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), strResult);
                return;
            }

            // An empty reply returns before LoadReport. In that case no report is loaded until the
            // user presses Done.
            if (Utility.IsServiceMsgEmpty(strResult)) {
                ProcessDlg.closeProgressDialog();
                return;
            }

            try {
                JSONArray jArray = new JSONArray(strResult);
                int jCount = jArray.length();

                List<SingleValueWithTag> lstValue = new ArrayList<>();
                SingleValueWithTag selfObj = new SingleValueWithTag(GetCurrentUser().GetUserName(), AppSystem.getUserEmpNo(getApplicationContext()));
                selfObj.setChekced(true);
                lstValue.add(selfObj);

                // Every subordinate starts checked, so the first report covers the user and all
                // subordinates.
                for (int i = 0; i < jCount; i++) {
                    JSONObject jObj = jArray.getJSONObject(i);

                    String strEmpName = jObj.getString("EmpName");
                    String strEmpNo = jObj.getString("EmpNo");

                    SingleValueWithTag obj = new SingleValueWithTag(strEmpName, strEmpNo);
                    obj.setChekced(true);

                    lstValue.add(obj);
                    lstEmp.add(strEmpNo);
                }

                lv.setAdapter(new SingleValueWithCheckBoxAdapter(lstValue, getApplicationContext(), null));
                // The list view's height is resized to fit all of its rows.
                Utility.setListViewHeightBasedOnChildren(lv);

                LoadReport();

            } catch (JSONException ex) {
                ex.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Teammates");
                ProcessDlg.closeProgressDialog();
            }
        }
    };

    /**
     * Month grid adapter. It shows the twelve labels and highlights only the cell at defaultMonth
     * - 1. Selection state lives in lstMonth and in the colours the click handler sets, not in
     * this adapter.
     */
    class myAdapter extends BaseAdapter {

        List<String> lstMonth;
        boolean isShowImage = true;
        private LayoutInflater inflater;

        public myAdapter(List<String> lst, Context context) {
            this.lstMonth = lst;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return this.lstMonth.size();
        }

        @Override
        public Object getItem(int i) {
            return this.lstMonth.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Rows are inflated from lv_vn_month when there is no view to reuse. Only the label text
         * is reset each time, and yellow is applied only for the default month.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = this.inflater.inflate(R.layout.lv_vn_month, null);
            }

            String strMonth = this.lstMonth.get(i);
            TextView tv = (TextView) view.findViewById(R.id.tvMonth);
            tv.setText(strMonth);

            if (defaultMonth - 1 == i) {
                tv.setTextColor(Color.YELLOW);
            }

            return view;
        }
    }

    /**
     * Shared adapter for the year and quarter grids. It highlights the item that equals
     * strSelected, ignoring case, and an empty strSelected highlights nothing.
     */
    class yearAdapter extends BaseAdapter {

        List<String> lstMonth;
        boolean isShowImage = true;
        private LayoutInflater inflater;

        String strSelected = "";

        public yearAdapter(List<String> lst, Context context, String str) {
            this.lstMonth = lst;
            this.inflater = LayoutInflater.from(context);
            strSelected = str;
        }

        @Override
        public int getCount() {
            return this.lstMonth.size();
        }

        @Override
        public Object getItem(int i) {
            return this.lstMonth.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = this.inflater.inflate(R.layout.lv_vn_month, null);
            }

            String strMonth = this.lstMonth.get(i);
            TextView tv = (TextView) view.findViewById(R.id.tvMonth);
            tv.setText(strMonth);

            if (strMonth.equalsIgnoreCase(strSelected)) {
                tv.setTextColor(Color.YELLOW);
            }
            return view;
        }
    }

    /**
     * Returns a new list of the twelve short month names in calendar order. Position i corresponds
     * to month number i + 1 in the month click handler.
     */
    private List<String> InitMonthList() {
        List<String> lstMonth = new ArrayList<String>();
        lstMonth.add("Jan");
        lstMonth.add("Feb");
        lstMonth.add("Mar");
        lstMonth.add("Apr");
        lstMonth.add("May");
        lstMonth.add("Jun");
        lstMonth.add("Jul");
        lstMonth.add("Aug");
        lstMonth.add("Sep");
        lstMonth.add("Oct");
        lstMonth.add("Nov");
        lstMonth.add("Dec");

        return lstMonth;
    }

}
