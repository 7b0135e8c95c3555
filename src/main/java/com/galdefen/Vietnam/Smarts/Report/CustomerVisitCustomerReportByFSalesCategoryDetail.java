/*
 * Shows one customer's sales quantity per item for a chosen category, year and set of months, as a
 * bar chart. onCreate reads the customer code, category, year, month list and titles from the
 * launching Intent. It then sets up the chart, shows a progress dialog and starts a web-service
 * call. RunLoadData reads the result back under the key "Report" and turns the JSON rows into the
 * parallel xArray and yArray fields and the chart data. The value-selected listener reads those
 * same arrays, so a tap shows details only after a load has filled them. The legend layout depends
 * on screen orientation.
 */
package com.galdefen.Vietnam.Smarts.Report;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.Utils.RichBaseActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Utils;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerVisitCustomerReportByFSalesCategoryDetail extends RichBaseActivity {


    /**
     * Item names from the ITEMNAME field of each response row, in the same order as yArray and as
     * each bar's x index. It stays null until a non-empty response is parsed.
     */
    String[] xArray;
    /**
     * Raw Qty strings as the server sent them. The tap message shows these unrounded values, while
     * the bars show rounded ones.
     */
    String[] yArray;
    TextView tvReportTitle;
    String strCategory = "";
    String strCode = "";

    String strYear;
    String[] monthArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_customer_visit_report_main);
        initTitleBar(getIntent().getStringExtra("Name"));

        tvReportTitle = (TextView) findViewById(R.id.tvReportTitle);
        strCode = getIntent().getStringExtra("Code");
        strCategory = getIntent().getStringExtra("Category");
        strYear = getIntent().getStringExtra("Year");
        // The month list arrives as a string-array extra and is passed to the service unchanged as
        // the monthArray property.
        monthArray = getIntent().getStringArrayExtra("Month");
        tvReportTitle.setText(getIntent().getStringExtra("ReportTitle"));
        pChart = (BarChart) findViewById(R.id.barchart);
        pChart.getXAxis().setLabelsToSkip(0);
        if (AppSystem.isScreenOriatationPortrait(getApplicationContext())) {

            // In portrait the item names are turned vertical so long labels stay readable under
            // narrow bars. Landscape keeps the default angle.
            pChart.getXAxis().setLabelRotationAngle(90f);
        }

        pChart.setBackgroundColor(Color.WHITE);
        pChart.setAlpha(0.8f);
        pChart.setTouchEnabled(true);
        pChart.getAxisRight().setEnabled(false);

        // Quantities are plotted from a zero baseline, so bar heights compare directly.
        pChart.getAxisLeft().setAxisMinValue(0f);

        pChart.setScaleMinima(0.5f, 1);
        XAxis xAxis = pChart.getXAxis();
        xAxis.setLabelsToSkip(0);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        pChart.setBackgroundColor(Color.WHITE);

        pChart.animateX(4000);
        pChart.animateY(3000);
        pChart.animateXY(3000, 3000);
        pChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                // The bar's x index picks the matching name and quantity; for example, tapping the
                // third bar shows xArray[2] - yArray[2]. Before any data loads, xArray is null and
                // a tap does nothing.
                if (xArray != null)
                	MyMessage.AlertDialogMsg(getInstance(), xArray[e.getXIndex()] + " - " + yArray[e.getXIndex()]);
            }

            @Override
            public void onNothingSelected() {

            }
        });
   
        // Server
        Hashtable<String, Object> properties = new Hashtable<String, Object>();
        properties.put("strCustomerCode", strCode);
        properties.put("strCategory", strCategory);
        properties.put("strYear", strYear);
        properties.put("monthArray", monthArray);

        // Every exit of RunLoadData closes the dialog opened here. The two early returns close it
        // themselves, and the finally block covers the parse path.
        ProcessDlg.showProgressDialog(this, "Loading....");
        // The last argument is the key under which RunLoadData fetches the result, so both places
        // must use the same string.
        InvokeService.InvokeHttpsSrv("https://reports.example/VietnamReports.asmx?WSDL", "http://Rich/", "GetSalesDetailByCategory", properties, RunLoadData, getInstance(), "Report");
    }

    private Runnable RunLoadData = new Runnable() {
        @Override
        public void run() {

            String value = Utility.GetThreadValue("Report");
            // A service failure comes back as exception text inside the value itself, and that
            // text is shown as-is.
            if (Utility.IsException(value)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), value);
                return;
            }
            if (Utility.IsServiceMsgEmpty(value)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), getResources().getString(R.string.NoData));
                pChart.setVisibility(View.GONE);
                return;
            }

            try {
                JSONArray data = new JSONArray(value);
                int n = data.length();
                if (n > 0) {
                    xArray = new String[n];
                    yArray = new String[n];
                    for (int i = 0; i < n; i++) {
                        JSONObject jo = (JSONObject) data.get(i);
                        String xname = jo.getString("ITEMNAME");
                        String yname = jo.getString("Qty");
                        xArray[i] = xname;
                        yArray[i] = yname;
                    }
                    ArrayList<String> xVals = new ArrayList<String>();
                    String MaxStringVal = "";
                    for (int i = 0; i < xArray.length; i++) {
                        if (xArray[i].length() > MaxStringVal.length())
                            MaxStringVal = xArray[i];
                        xVals.add(xArray[i]);
                    }

                    ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
                    for (int i = 0; i < yArray.length; i++) {
                        // Rounding to one decimal: a Qty of 12.36 becomes 123.6, Math.round gives
                        // 124, and dividing by 10f plots 12.4. A non-numeric Qty throws here and
                        // lands in the catch.
                        float val = Float.parseFloat(yArray[i]);
                        // Round to one decimal place
                        float x = Math.round(val * 10) / 10f;
                        // The loop index i becomes the bar's x index, which ties each bar to xVals
                        // and to the two arrays.
                        yVals.add(new BarEntry(x, i));
                    }
                    BarDataSet set = new BarDataSet(yVals, "");

                    // Bars take their colours from the template's list in turn.
                    set.setColors(ColorTemplate.COLORFUL_COLORS);
                    set.setBarShadowColor(Color.TRANSPARENT);

                    BarData data2 = new BarData(xVals, set);
                    // The label text size dimension is read in pixels and converted to dp for the
                    // value labels.
                    set.setValueTextSize(Utils.convertPixelsToDp(getResources().getDimensionPixelSize(R.dimen.Label_Text_Size)));
                    pChart.setDescription("");
                    pChart.setData(data2);
                    Legend l = pChart.getLegend();
                    if (AppSystem.isScreenOriatationPortrait(getApplicationContext())) {
                        // Portrait hides the legend and attaches the item names as stack labels.
                        // The rotated x-axis labels carry the names instead.
                        set.setStackLabels(xArray);

                        l.setEnabled(false);
                    } else {
                        set.setStackLabels(null);
                        l.setEnabled(true);
                        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
                        l.setComputedLabels(xVals);
                        l.setStackSpace(5f);
                        l.setTextColor(Color.BLACK);
                        l.setTextSize(10f);
                        // Shifts the legend by six units per character of the longest name; a
                        // 12-character name gives 12 * 10 * 3 / 5 = 72.
                        l.setXOffset((MaxStringVal.length() * 10f * 3) / 5f);
                        l.setFormToTextSpace(5f);
                        l.setWordWrapEnabled(true);
                    }
                } else {
                    // An empty JSON array is handled like an empty service message: the notice is
                    // shown and the chart hidden.
                    String message = getResources().getString(R.string.NoData);
                    MyMessage.AlertDialogMsg(getInstance(), message);
                    pChart.setVisibility(View.GONE);
                }
            } catch (Exception e) {

                // Parse errors are logged and shown to the user. The chart stays empty, and the
                // finally still closes the dialog.
                e.printStackTrace();
                MyMessage.AlertDialogMsg(getInstance(), e.toString());
            } finally {
                // Clearing the stored result after parsing means a later call with the same key
                // cannot read this one.
                Utility.RemoveThreadValue("Report");
                ProcessDlg.closeProgressDialog();
            }

        }
    };
    private BarChart pChart;
}
