/*
 * Shows a bar chart of sales quantity per item for the customer, year and month given in the
 * intent's Code, Year and Month extras. onCreate sets up the chart and its tap listener and opens
 * a progress dialog. It then calls the getProductsSalesQty service, passing RunLoadData as the
 * callback and "Report" as the key under which RunLoadData reads the reply. RunLoadData parses the
 * reply into three parallel arrays, builds bars, axis labels and the legend from them, and clears
 * the "Report" key and closes the dialog on every path. The tap listener reads the same arrays, so
 * it does nothing until a reply has been parsed.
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
import com.github.mikephil.charting.utils.Utils;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MPChart;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductSalesDetailByYear extends RichBaseActivity {

    private BarChart bChart;
    /**
     * Parallel arrays filled by RunLoadData with one slot per reply row: item ID, quantity as
     * text, and item name. Index i in each array is the same row and the bar at x index i.
     */
    String[] xArray;
    String[] nameArray;
    String[] yArray;
    TextView tvReportTitle;
    String strCode = "";
    String strYear;
    String strMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_customer_visit_report_main);
        initTitleBar(getIntent().getStringExtra("Name"));
        tvReportTitle = (TextView) findViewById(R.id.tvReportTitle);

        strCode = getIntent().getStringExtra("Code");
        strYear = getIntent().getStringExtra("Year");
        strMonth = getIntent().getStringExtra("Month");
        // The title is the Year and Month extras joined by a hyphen, followed by the localized
        // quantity label.
        tvReportTitle.setText(strYear + "-" + strMonth + " " + getString(R.string.vn_rpt_products_qty));

        bChart = (BarChart) findViewById(R.id.barchart);
        bChart.setAlpha(0.8f);
        bChart.setDescription("");
        bChart.setBorderColor(Color.rgb(213, 216, 214));
        // enable scaling and dragging
        bChart.setTouchEnabled(true);
        bChart.setDragEnabled(true);
        bChart.setScaleEnabled(true);
        // A value of 0 skips no labels, so every bar keeps its own item label.
        bChart.getXAxis().setLabelsToSkip(0);
        // In portrait, RunLoadData labels bars with full item names, so the labels are drawn
        // vertically to fit.
        if (AppSystem.isScreenOriatationPortrait(getApplicationContext()))
            bChart.getXAxis().setLabelRotationAngle(90);

        bChart.animateX(4000);
        bChart.animateY(3000);
        bChart.animateXY(3000, 3000);

        bChart.setScaleMinima(0.5f, 1f);

        bChart.getAxisRight().setEnabled(false);         //disable right y viewport

        bChart.getAxisLeft().setStartAtZero(true);  //y轴从0开始
        bChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        // show item id and name of the selected bar
        bChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int i, Highlight highlight) {
                // The bar's x index is the row index i given to its BarEntry, so it picks the
                // matching ID and name. xArray stays null until a non-empty reply is parsed, so
                // taps before that show nothing.
                if (xArray != null) {
                    MyMessage.AlertDialogMsg(getInstance(), xArray[entry.getXIndex()] + " - " + nameArray[entry.getXIndex()]);
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // Service parameters. The customer code, year and month pass straight from the intent
        // extras, and each may be null if its extra is absent.
        Hashtable<String, Object> ht = new Hashtable<String, Object>();
        ht.put("strCustomerCode", this.strCode);
        ht.put("strYear", strYear);
        ht.put("strMonth", strMonth);
        ProcessDlg.showProgressDialog(ProductSalesDetailByYear.this, "Loading....");
        // RunLoadData runs as the callback and reads the reply under "Report". It closes the
        // progress dialog opened above.
        InvokeService.InvokeHttpsSrv("https://service.example/VietnamReports.asmx?WSDL", "http://Rich/",
                "getProductsSalesQty", ht, RunLoadData, getInstance(), "Report");
    }

    /**
     * Handles three cases. An exception string is shown as-is. An empty reply hides the chart with
     * a no-data message. Any other reply is parsed as a JSON array and charted. The two early
     * returns sit outside the try, so they clear the "Report" key themselves because the finally
     * block does not run for them.
     */
    private Runnable RunLoadData = new Runnable() {

        @Override
        public void run() {

            String strResult = Utility.GetThreadValue("Report");
            if (Utility.IsException(strResult)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), strResult);
                Utility.RemoveThreadValue("Report");
                return;
            }

            if (Utility.IsServiceMsgEmpty(strResult)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), getResources().getString(R.string.NoData));
                bChart.setVisibility(View.GONE);
                Utility.RemoveThreadValue("Report");
                return;
            }

            try {
                // Expects an array of objects, each with ITEMID, Qty and Name. A non-array reply
                // or a missing key throws and is shown by the catch block.
                JSONArray jsReportList = new JSONArray(strResult);

                int intLen = jsReportList.length();
                if (intLen > 0) {

                    xArray = new String[intLen];
                    yArray = new String[intLen];
                    nameArray = new String[intLen];

                    for (int i = 0; i < intLen; i++) {
                        JSONObject jsCustomer = (JSONObject) jsReportList
                                .get(i);
                        xArray[i] = jsCustomer.getString("ITEMID");
                        yArray[i] = jsCustomer.getString("Qty");
                        nameArray[i] = jsCustomer.getString("Name");

                    }

                    ArrayList<String> xVals = new ArrayList<String>();
                    // legend labels for landscape mode
                    ArrayList<String> horizenalLEgendTitle = new ArrayList<String>();
                    // Tracks the longest item name, whose length sets the legend's x offset in
                    // landscape.
                    String maxNameString = "";
                    for (int i = 0; i < xArray.length; i++) {
                        if (nameArray[i].length() > maxNameString.length()) maxNameString = nameArray[i];
                        // Portrait labels the x axis with item names. Landscape labels it with
                        // item IDs and puts the names in the legend instead.
                        if (AppSystem.isScreenOriatationPortrait(getApplicationContext())) {
                            xVals.add(nameArray[i]);
                        } else {
                            xVals.add(xArray[i]);
                        }
                        horizenalLEgendTitle.add(nameArray[i]);

                    }

                    ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();

                    for (int i = 0; i < yArray.length; i++) {
                        // Qty must parse as a float. For example, "12.5" gives a bar 12.5 high at
                        // x index i. Text that is not a number throws NumberFormatException, and
                        // the catch block shows it as an alert.
                        yVals.add(new BarEntry(Float.parseFloat(yArray[i]), i));
                    }

                    BarDataSet set1;


                    set1 = new BarDataSet(yVals, "");


                    set1.setColors(MPChart.COLORFUL_COLORS);
                    set1.setBarShadowColor(0);
                    set1.setStackLabels(nameArray);

                    BarData data = new BarData(xVals, set1);
                    int fontsize = getResources().getDimensionPixelSize(R.dimen.Label_Text_Size);
                    // The label dimension is read in pixels and converted to dp before it becomes
                    // the size of the value text above each bar.
                    set1.setValueTextSize(Utils.convertPixelsToDp(fontsize));
                    bChart.setData(data);

                    Legend l = bChart.getLegend();
                    if (AppSystem.isScreenOriatationPortrait(getApplicationContext())) {
                        //竖屏不显示图例
                        l.setEnabled(false);
                    } else {
                        //横屏显示图例
                        l.setEnabled(true);
                        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
                        l.setComputedLabels(horizenalLEgendTitle);
                        l.setStackSpace(5f);
                        l.setTextColor(Color.BLACK);
                        l.setTextSize(10);
                        // The offset grows with the longest name at 10 * 3 / 5 = 6 per character,
                        // so a 20-character name gives an offset of 120.
                        l.setXOffset(maxNameString.length() * 10f * 3f / 5f);  //float, not percent
                        l.setFormToTextSpace(5f);
                        l.setWordWrapEnabled(true);
                    }
                    // Redraws with the new data, since setData alone does not repaint.
                    bChart.invalidate();

                } else {
                    // An empty array "[]" gets the same no-data message and hidden chart as an
                    // empty reply.
                    MyMessage.AlertDialogMsg(getInstance(), getResources().getString(R.string.NoData));
                    bChart.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // chart.setData is only reached after every row has parsed, so a failure leaves
                // the chart without this reply's data.
                MyMessage.AlertDialogMsg(getInstance(), e.toString());
            } finally {
                // Runs after a chart is drawn, after an empty array, and after any failure. No
                // parsed reply leaves the key behind or the dialog open.
                Utility.RemoveThreadValue("Report");
                ProcessDlg.closeProgressDialog();
            }

        }

    };

}
