/*
 * Shows a customer's monthly order quantities as a grouped bar chart, with one bar set for each of
 * the current year and the two years before it, and opens a per-month detail screen when a bar is
 * tapped. onCreate reads the customer code from the launching intent, sets up the chart, shows a
 * progress dialog and calls the getCustomerSalesQty2Years web method. RunLoadData is passed to
 * that call and reads the reply stored under the key "Report". It turns the reply into three
 * BarDataSets and six month labels in xVals, which the tap listener uses to turn a selected bar
 * back into a year and month.
 */
package com.galdefen.Vietnam.Smarts.Report;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.Utils.DateUtils;
import com.Utils.RichBaseActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 近半年客戶叫貨量
 *
 */
public class SalesVolumeCYPY extends RichBaseActivity {

    TextView tvReportTitle;
    private BarChart bChart;
    String strCode = "";
    /**
     * The three years are fixed when the activity object is constructed; the parser keeps only
     * rows whose Y equals one of them, and the tap listener sends these same values as the Year
     * extra.
     */
    int currentYear = DateUtils.GetCurrentYear();
    int lastYear = currentYear - 1;
    int lastlastYear  = currentYear - 2;
    String [] xArray;
    String [] yArray;
    String [] yearArray;

    /**
     * Month labels for the six x positions, filled by RunLoadData; the tap listener maps an
     * entry's x index back to a month through this list, which is still null before data loads,
     * when there are no bars to tap.
     */
    ArrayList<String> xVals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_customer_visit_report_main);
        initTitleBar(getIntent().getStringExtra("Name"));

        tvReportTitle = (TextView) findViewById(R.id.tvReportTitle);
        tvReportTitle.setText(getString(R.string.lastSixMonthSalesQty));
        // Customer code from the launching intent; it is sent to the web service and passed on
        // unchanged to the detail screen.
        strCode = getIntent().getStringExtra("Code");

        bChart = (BarChart) findViewById(R.id.barchart);

        bChart.getAxisLeft().setStartAtZero(true);
        bChart.setAlpha(0.8f);
        bChart.setDescription("");
        bChart.setBorderColor(Color.rgb(213, 216, 214));


        bChart.setTouchEnabled(true);
        bChart.setDragEnabled(true);
        bChart.setScaleEnabled(true);
        // Only the left axis is drawn, so all three years share one value scale that starts at
        // zero.
        bChart.getAxisRight().setEnabled(false);
        bChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        bChart.animateX(4000);
        bChart.animateY(3000);
        bChart.animateXY(3000, 3000);
        bChart.setScaleMinima(0.5f, 1f);
        // A tap on any bar opens ProductSalesDetailByYear for the same customer; the flags clear
        // activities above an existing instance and reuse it when it is already on top rather than
        // stacking a new one.
        bChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {
                if (entry != null)
                {
                    Intent intent = new Intent(getInstance(), ProductSalesDetailByYear.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("Code", strCode);
                    // dataSetIndex follows the order the sets are added to BarData in RunLoadData
                    // (setComp3, setComp1, setComp2), so 0 is two years back, 1 is last year and 2
                    // is the current year; changing that order without changing this mapping would
                    // send the wrong year.
                    if (dataSetIndex == 0) {
                        intent.putExtra("Year", "" + lastlastYear);
                    }

                    if (dataSetIndex == 1) {
                        intent.putExtra("Year", "" + lastYear);
                    }

                    if (dataSetIndex == 2) {
                        intent.putExtra("Year", "" + currentYear);
                    }

                    // The bar's x index is the position of its row in the service's nested array;
                    // for example index 2 with labels 10,11,12,1,2,3 sends Month 12.
                    intent.putExtra("Month", xVals.get(entry.getXIndex()));

                    // Passes on the title bar text, which initTitleBar set from this screen's own
                    // Name extra.
                    intent.putExtra("Name", mTvTitle.getText().toString());

                    startActivity(intent);
                }

            }

            @Override
            public void onNothingSelected() {

            }
        });

        // 建立Hashtable物件, 準備要傳遞參數值到後台Web Service
        Hashtable<String, Object> request = new Hashtable<String, Object>();
        request.put("strCustomerCode", strCode);
        ProcessDlg.showProgressDialog(this, getString(R.string.Init));
        // The last argument is the key under which the reply is stored; RunLoadData reads and
        // later removes the value under the same "Report" key, so both must change together.
        InvokeService.InvokeHttpsSrv("https://mobile.reports-service.example/VietnamReports.asmx?WSDL", "http://Rich/", "getCustomerSalesQty2Years", request, RunLoadData, getInstance(), "Report");
    }


    //Start 近半年產品銷售Thread
    private Runnable RunLoadData = new Runnable() {

        @Override
        public void run() {
            // 抓取Thread裡的內容
            String strResult = Utility.GetThreadValue("Report");

            // 判斷是否為例外訊息
            if (Utility.IsException(strResult)) {
                // These early exits return before the try block, so they close the progress dialog
                // themselves.
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), strResult);
                return;
            }

            // 判斷回傳資料時候為空的
            if (Utility.IsServiceMsgEmpty(strResult)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), getResources().getString(R.string.NoData));
                // With no data the chart is hidden rather than left empty.
                bChart.setVisibility(View.GONE);
                return;
            }

            try {
                // 將訊息內容轉譯為JSONArray
                JSONArray jArray = new JSONArray(strResult);
                // 取得JSON資料長度
                int totalItem = jArray.length();

                if (totalItem > 0) {

                    xArray = new String[totalItem];
                    yArray = new String[totalItem];
                    yearArray = new String[totalItem];

                    // Each top-level item carries a Y field and a Qty field whose value is itself
                    // a JSON array encoded as a string.
                    for (int i = 0; i < totalItem; i++) {

                        JSONObject object = (JSONObject) jArray.get(i);

                        yArray[i] = object.getString("Qty");
                        yearArray[i] = object.getString("Y");

                    }

                    ArrayList<BarEntry> valsComp1 = new ArrayList<>();
                    ArrayList<BarEntry> valsComp2 = new ArrayList<>();
                    ArrayList<BarEntry> valsComp3 = new ArrayList<>();

                    // Stays 0 if the first nested array is empty; the label loop then wraps 0 to
                    // 12, giving labels 12,1,2,3,4,5.
                    int startMonth = 0;

                    for (int j = 0; j < totalItem; j++) {

                        JSONObject object = (JSONObject) jArray.get(j);
                        String qtyStr = object.getString("Qty");

                        // The Qty string is parsed again as an array of month rows, each with Y, M
                        // and Qty fields.
                        JSONArray childArray = new JSONArray(qtyStr);

                        int totalChildItem = childArray.length();

                        for (int k = 0; k < totalChildItem; k++) {

                            JSONObject childObject = (JSONObject) childArray.get(k);
                            // The row's year decides which of the three sets it joins; rows for
                            // any other year are dropped.
                            int miningResultDate = Integer.parseInt(childObject.getString("Y"));
                            // Only the first month row of the first item sets the starting month
                            // of the x axis labels.
                            if (j == 0 && k == 0) {
                                startMonth = Integer.parseInt(childObject.getString("M"));
                            }

                            // assign value
                            if (miningResultDate == lastYear) {
                                // The bar's x position is k, the row's index inside its own nested
                                // array, so rows with the same k in different years sit side by
                                // side in one group.
                                valsComp1.add(new BarEntry(Float.parseFloat(childObject.getString("Qty")), k));
                            }

                            if (miningResultDate == currentYear) {
                                valsComp2.add(new BarEntry(Float.parseFloat(childObject.getString("Qty")), k));
                            }

                            if (miningResultDate == lastlastYear) {
                                valsComp3.add(new BarEntry(Float.parseFloat(childObject.getString("Qty")), k));
                            }

                        }

                    }

                    BarDataSet setComp1 = new BarDataSet(valsComp1, "" + lastYear);
                    BarDataSet setComp2 = new BarDataSet(valsComp2, "" + currentYear);
                    BarDataSet setComp3 = new BarDataSet(valsComp3, "" + lastlastYear);
                    // The second argument is the alpha; 255 makes each bar fully opaque.
                    setComp1.setColor(Color.rgb(193, 37, 82), 255);
                    setComp2.setColor(Color.rgb(255, 102, 0), 255);
                    setComp3.setColor(Color.rgb(0, 187, 255), 255);

                    // The dimension is read in pixels and converted to dp for the value labels
                    // drawn on the bars.
                    setComp1.setValueTextSize(Utils.convertPixelsToDp(SalesVolumeCYPY.this.getResources().getDimensionPixelSize(R.dimen.number_notification_icon_text_size)));
                    setComp2.setValueTextSize(Utils.convertPixelsToDp(SalesVolumeCYPY.this.getResources().getDimensionPixelSize(R.dimen.number_notification_icon_text_size)));
                    setComp3.setValueTextSize(Utils.convertPixelsToDp(SalesVolumeCYPY.this.getResources().getDimensionPixelSize(R.dimen.number_notification_icon_text_size)));

                    xVals = new ArrayList<>();

                    // Builds six consecutive month numbers from startMonth, wrapping past 12:
                    // startMonth 10 gives 10, 11, 12, 1, 2, 3.
                    for (int l = 0; l < 6; l++) {
                        int tempMonth = startMonth + l;

                        if (tempMonth <= 0) {
                            tempMonth += 12;
                        }

                        if (tempMonth > 12) {
                            tempMonth -= 12;
                        }


                        xVals.add(String.valueOf(tempMonth));
                    }

                    // Sets are added oldest first, which fixes both the bar order within each
                    // group and the dataSetIndex values the tap listener relies on.
                    BarData data = new BarData(xVals);
                    data.addDataSet(setComp3);
                    data.addDataSet(setComp1);
                    data.addDataSet(setComp2);

                    bChart.setData(data);
                    bChart.getLegend().setEnabled(true);
                    bChart.invalidate();

                }
                else {
                    // An empty array hides the chart, the same as an empty reply does.
                    MyMessage.AlertDialogMsg(getInstance(), getResources().getString(R.string.NoData));
                    bChart.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                // Parse and number errors are only printed; the chart is left without data.
                e.printStackTrace();
            } finally {
                // 回收資源
                Utility.RemoveThreadValue("Report");
                // Clears the stored "Report" reply and closes the dialog after parsing, whether it
                // succeeded or not.
                ProcessDlg.closeProgressDialog();
            }
        }

    };
    //End
}
