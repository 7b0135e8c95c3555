/*
 * Shows a sales report screen of four pie charts: sales by product category and by customer
 * segment, each for the chosen year and the year before, measured as revenue or as quantity. The
 * filters (year, months or quarters, and associates) arrive in the launching Intent and can be
 * edited in a collapsible panel. LoadReport turns the filters into four web-service requests, each
 * tagged with a key. The Runnable for each key reads the reply stored under that key, fills its
 * label array and chart, and increments taskCount under lck, so the progress dialog closes once
 * all four replies are handled. Tapping a slice opens a drill-down screen with the same filters
 * plus that slice's category or segment, looked up in the matching label array.
 */
package com.galdefen.Vietnam.Smarts.Report;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Adapter.SingleValueWithCheckBoxAdapter;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MPChart;
import com.galdefen.Common.MyGridView;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.Vietnam.Smarts.TravellingPlan.CustomerVisitProductByCategoryActivity;
import com.galdefen.entity.SingleValueWithTag;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launching Intent has to supply "Year" as an integer string and the "Month", "EmpArray" and
 * "Quarter" string lists, because onCreate and LoadReport use them directly without null checks.
 */
public class CustomerVisitReportSalesVolumeActivity extends BaseActivity {
    /**
     * Number of report Runnables that must finish before the progress dialog closes; it equals the
     * four requests that LoadReport sends.
     */
    private final int threadCount = 4;
    TextView tvReportTitle, tvReportDesp, tvReportTitle2, tvReportDesp1, tvReportDesp2, tvReportDesp3;
    CheckBox chkRevenue, chkQuantity;
    int defaultMonth;
    TextView tvDone;
    MyGridView gvMonth, gvYear, gvQuarter;
    ImageView imgDetail;
    LinearLayout linFilter;
    ListView lv;
    /**
     * Must hold an integer string, because the previous-year requests, headers and drill-downs
     * compute Integer.parseInt(strYear) - 1.
     */
    String strYear = "";
    /**
     * Category labels and Qty strings from the current-year category reply; the pChart slice
     * listener reads xArray to turn a tapped entry index back into its label.
     */
    String[] xArray, yArray;
    private PieChart pChart, pChart1, pChart2, pChart3;
    String[] xArray1, yArray1;
    String[] xArray2, yArray2;
    String[] xArray3, yArray3;
    /**
     * Shared filter state: lstMonth holds month numbers "1" to "12" as strings, lstQuarter holds
     * "Q1" to "Q4", and lstEmp holds employee numbers; the grids, the associate list, LoadReport
     * and the drill-down intents all read and change these lists.
     */
    List<String> lstMonth, lstEmp, lstQuarter;
    String[] yearArray, yearArray1, yearArray2, yearArray3;
    /**
     * Counts report Runnables that have run since LoadReport last reset it to zero; the Runnables
     * change it only while holding lck.
     */
    int taskCount = 0;
    /**
     * Serializes the four chart Runnables, so each taskCount increment and the check that follows
     * it run as one step.
     */
    private Lock lck = new ReentrantLock();
    /**
     * Fills the associate list from the subordinates reply stored under "Teammates", then closes
     * the progress dialog.
     */
    private Runnable RunMyTeammates = new Runnable() {
        @Override
        public void run() {
            String ret = Utility.GetThreadValue("Teammates");
            // Both early exits close the dialog themselves, because they return before the try
            // block whose finally also closes it.
            if (Utility.IsException(ret)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), ret);
                return;
            }
            if (Utility.IsServiceMsgEmpty(ret)) {
                ProcessDlg.closeProgressDialog();
                return;
            }
            try {
                JSONArray jsonArray = new JSONArray(ret);
                int len = jsonArray.length();
                // Rows appear in this order: the current user first, then each subordinate in
                // reply order.
                List<SingleValueWithTag> lstSingleVal = new ArrayList<>();
                // 添加自己作为部下信息
                SingleValueWithTag sval = new SingleValueWithTag(GetCurrentUser().GetUserName(),
                        AppSystem.getUserEmpNo(getApplicationContext()));
                // Current User(Me)在EmpArray中时为Checked状态
                sval.setChekced(lstEmp.contains(sval.getTag()));
                // 把自己作为部下的信息添加到List,在ListView上显示
                lstSingleVal.add(sval);
                // Each reply object must carry "EmpName" and "EmpNo"; a missing field throws
                // JSONException, which is caught below, and the list adapter is then never set.
                for (int i = 0; i < len; i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    String strName = object.getString("EmpName");
                    String strNo = object.getString("EmpNo");
                    sval = new SingleValueWithTag(strName, strNo);
                    // Subordinates passed in through EmpArray start checked, as does the current
                    // user's row above.
                    if (lstEmp.contains(strNo))
                        sval.setChekced(true);
                    // 把部下的信息添加到List,在ListView上显示
                    lstSingleVal.add(sval);
                }
                lv.setAdapter(new SingleValueWithCheckBoxAdapter(lstSingleVal, getApplicationContext(), null));
                Utility.setListViewHeightBasedOnChildren(lv);
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Teammates");
                ProcessDlg.closeProgressDialog();
            }
        }
    };
    /**
     * Builds the current-year by-category chart from the reply stored under "Report".
     */
    private Runnable RunLoadData = new Runnable() {
        @Override
        public void run() {
            // The lock is taken and the count incremented before the try, and the finally unlocks.
            // As a result, replies that hold an exception, are empty or fail to parse still count
            // toward the four, and the dialog can close.
            lck.lock();
            taskCount++;
            String ret = Utility.GetThreadValue("Report");
            try {
                if (Utility.IsException(ret)) {
                    MyMessage.AlertDialogMsg(getInstance(), ret);
                    return;
                }
                if (Utility.IsServiceMsgEmpty(ret)) {
                    return;
                }
                // The reply must be a JSON array of objects with "Categroy" and "Qty" fields; a
                // missing field or a non-numeric Qty throws, the catch below logs it, and the
                // chart keeps its previous data.
                JSONArray jsonArray = new JSONArray(ret);
                int len = jsonArray.length();
                xArray = new String[len];
                yArray = new String[len];
                for (int i = 0; i < len; i++) {
                    JSONObject object = (JSONObject) jsonArray.get(i);// 得到每个对象
                    xArray[i] = object.getString("Categroy");// 把Categroy值赋给数组x x轴
                    yArray[i] = object.getString("Qty");// 把Qty值赋给数组y y轴
                }
                ArrayList<String> xValues = new ArrayList<String>();
                for (int i = 0; i < xArray.length; i++) {
                    xValues.add(xArray[i]);
                }
                // The second BarEntry argument is the entry's x index i. getXIndex returns it in
                // the slice listener, which uses it to find the label in xArray.
                ArrayList<Entry> yVals = new ArrayList<Entry>();
                for (int i = 0; i < yArray.length; i++) {
                    float price = Float.parseFloat(yArray[i]);
                    yVals.add(new BarEntry(price, i));
                }
                PieDataSet set = new PieDataSet(yVals, "");
                set.setColors(MPChart.COLORFUL_COLORS);
                // The dimension resource gives pixels, and the chart text-size setters take dp, so
                // the value is converted first.
                int fontSize = getResources().getDimensionPixelSize(R.dimen.vn_lv_customer_detail_text_size);
                set.setValueTextSize(Utils.convertPixelsToDp(fontSize)); // 设置值字体大小
                // Formats each slice value with one decimal and thousands grouping: 1234.56
                // becomes "1,234.6", and a 12.345 percent share becomes "12.3".
                set.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                                    ViewPortHandler viewPortHandler) {
                        DecimalFormat format = new DecimalFormat("###,###,##0.0");
                        return format.format(value);
                    }
                });
                // With percent values on, slices show each Qty as a share of the total rather than
                // the raw amount; the "%" center text labels that.
                pChart.setUsePercentValues(true);// 显示%
                pChart.setDrawSliceText(false);// 区块内不显示文字
                pChart.setDrawHoleEnabled(true);// 是否在环形图中间添加透明圆
                // An empty reply array still sets the data, so an empty ring shows "No Data!" in
                // its center instead of the "%" label.
                if (len > 0)
                    pChart.setCenterText("%");
                else
                    pChart.setCenterText("No Data!");
                int centerTextSize = getResources().getDimensionPixelSize(R.dimen.vn_main_title_text_size);
                pChart.setCenterTextSize(Utils.convertPixelsToDp(centerTextSize));
                pChart.setHoleRadius(30f);// 中间剩余圆半径大小
                PieData data = new PieData(xValues, set);
                pChart.setDescription("");
                pChart.setData(data);
                Legend legend = pChart.getLegend();
                legend.setXEntrySpace(7f);// 水平边缘间隔
                legend.setYEntrySpace(5f);// 垂直边缘间隔
                legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
                pChart.animateX(4000);// x轴图表加载动画
                pChart.animateY(3000);// y轴图标加载动画
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stored reply is cleared once handled. The dialog closes only for the reply
                // that brings the count to threadCount: the third Runnable to run sees 3 and
                // leaves it open, and the fourth sees 4 and closes it.
                Utility.RemoveThreadValue("Report");
                // 判断是否所有数据都加载完成
                if (taskCount >= threadCount)
                    ProcessDlg.closeProgressDialog();
                lck.unlock();
            }
        }
    };
    /**
     * Builds the previous-year by-category chart from "Report1", using the same steps and the same
     * counting as RunLoadData; xArray1 feeds pChart1's slice listener.
     */
    private Runnable RunChart1 = new Runnable() {
        public void run() {
            lck.lock();
            taskCount++;
            String ret = Utility.GetThreadValue("Report1");
            try {
                if (Utility.IsException(ret)) {
                    MyMessage.AlertDialogMsg(getInstance(), ret);
                    return;
                }
                if (Utility.IsServiceMsgEmpty(ret)) {
                    return;
                }
                JSONArray jsonArray = new JSONArray(ret);
                int len = jsonArray.length();
                xArray1 = new String[len];
                yArray1 = new String[len];
                for (int i = 0; i < len; i++) {
                    JSONObject object = (JSONObject) jsonArray.get(i);// 得到每个对象
                    xArray1[i] = object.getString("Categroy");// 把Categroy值赋给数组x x轴
                    yArray1[i] = object.getString("Qty");// 把Qty值赋给数组y y轴
                }
                ArrayList<String> xValues = new ArrayList<String>();
                for (int i = 0; i < xArray1.length; i++) {
                    xValues.add(xArray1[i]);
                }
                ArrayList<Entry> yVals = new ArrayList<Entry>();
                for (int i = 0; i < yArray1.length; i++) {
                    float price = Float.parseFloat(yArray1[i]);
                    yVals.add(new BarEntry(price, i));
                }
                PieDataSet set = new PieDataSet(yVals, "");
                set.setColors(ColorTemplate.COLORFUL_COLORS);
                int fontSize = getResources().getDimensionPixelSize(R.dimen.vn_lv_customer_detail_text_size);
                set.setValueTextSize(Utils.convertPixelsToDp(fontSize)); // 设置值字体大小
                set.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                                    ViewPortHandler viewPortHandler) {
                        DecimalFormat format = new DecimalFormat("###,###,##0.0");
                        return format.format(value);
                    }
                });
                PieData data = new PieData(xValues, set);
                pChart1.setDrawSliceText(false);
                pChart1.setDescription("");
                pChart1.setData(data);
                pChart1.setDrawSliceText(false);// 区块内不显示文字
                pChart1.setDrawHoleEnabled(true);// 是否在环形图中间添加透明圆
                pChart1.setHoleRadius(30f);// 中间剩余圆半径大小
                if (len > 0)
                    pChart1.setCenterText("%");
                else
                    pChart1.setCenterText("No Data!");
                int centerTextSize = getResources().getDimensionPixelSize(R.dimen.vn_main_title_text_size);
                pChart1.setCenterTextSize(Utils.convertPixelsToDp(centerTextSize));
                Legend legend = pChart1.getLegend();
                legend.setXEntrySpace(7f);// 水平边缘间隔
                legend.setYEntrySpace(5f);// 垂直边缘间隔
                legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
                // Sets the text the chart shows when it has no data object at all, which differs
                // from the center text shown for an empty reply.
                pChart1.setNoDataText("No Data!");
                pChart1.animateX(4000);// x轴图表加载动画
                pChart1.animateY(3000);// y轴图标加载动画
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Report1");
                if (taskCount >= threadCount)
                    ProcessDlg.closeProgressDialog();
                lck.unlock();
            }
        }
    };// 得到web端异步处理结果信息

    /**
     * Builds the current-year by-segment chart from "Report2". Here the "Categroy" field carries
     * segment labels, which pChart2's listener sends on as the "Segment" extra.
     */
    private Runnable RunChart2 = new Runnable() {
        public void run() {
            lck.lock();
            taskCount++;
            String ret = Utility.GetThreadValue("Report2");
            try {
                if (Utility.IsException(ret)) {
                    MyMessage.AlertDialogMsg(getInstance(), ret);
                    return;
                }
                if (Utility.IsServiceMsgEmpty(ret)) {
                    return;
                }

                JSONArray jsonArray = new JSONArray(ret);
                int len = jsonArray.length();
                xArray2 = new String[len];
                yArray2 = new String[len];
                for (int i = 0; i < len; i++) {
                    JSONObject object = (JSONObject) jsonArray.get(i);// 得到每个对象
                    xArray2[i] = object.getString("Categroy");// 把Categroy值赋给数组x x轴
                    yArray2[i] = object.getString("Qty");// 把Qty值赋给数组y y轴
                }
                ArrayList<String> xValues = new ArrayList<String>();
                for (int i = 0; i < xArray2.length; i++) {
                    xValues.add(xArray2[i]);
                }
                ArrayList<Entry> yVals = new ArrayList<Entry>();
                for (int i = 0; i < yArray2.length; i++) {
                    float price = Float.parseFloat(yArray2[i]);
                    yVals.add(new BarEntry(price, i));
                }
                PieDataSet set = new PieDataSet(yVals, "");
                set.setColors(ColorTemplate.COLORFUL_COLORS);
                int fontSize = getResources().getDimensionPixelSize(R.dimen.vn_lv_customer_detail_text_size);
                set.setValueTextSize(Utils.convertPixelsToDp(fontSize)); // 设置值字体大小
                // 格式化
                set.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                                    ViewPortHandler viewPortHandler) {
                        DecimalFormat format = new DecimalFormat("###,###,##0.0");
                        return format.format(value);
                    }
                });
                PieData data = new PieData(xValues, set);
                // The animation is started here before setData, while the other Runnables start it
                // after their settings are applied.
                pChart2.animateX(4000);// x轴图表加载动画
                pChart2.animateY(3000);// y轴图标加载动画
                pChart2.setDrawSliceText(false);// 区块内不显示文字
                pChart2.setDrawHoleEnabled(true);
                pChart2.setHoleRadius(30f);// 中间剩余圆半径大小
                if (len > 0)
                    pChart2.setCenterText("%");
                else
                    pChart2.setCenterText("No Data!");
                int centerTextSize = getResources().getDimensionPixelSize(R.dimen.vn_main_title_text_size);
                pChart2.setCenterTextSize(Utils.convertPixelsToDp(centerTextSize));
                pChart2.setDescription("");
                pChart2.setData(data);
                Legend legend = pChart2.getLegend();
                legend.setXEntrySpace(7f);// 水平边缘间隔
                legend.setYEntrySpace(5f);// 垂直边缘间隔
                legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
                pChart2.setNoDataText("No Data!");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Report2");
                if (taskCount >= threadCount)
                    ProcessDlg.closeProgressDialog();
                lck.unlock();
            }
        }
    };// 得到web端异步处理结果信息

    /**
     * Builds the previous-year by-segment chart from "Report3"; xArray3 feeds pChart3's slice
     * listener.
     */
    private Runnable RunChart3 = new Runnable() {
        public void run() {
            lck.lock();
            taskCount++;
            String ret = Utility.GetThreadValue("Report3");
            try {
                if (Utility.IsException(ret)) {
                    MyMessage.AlertDialogMsg(getInstance(), ret);
                    return;
                }
                if (Utility.IsServiceMsgEmpty(ret)) {
                    return;
                }
                JSONArray jsonArray = new JSONArray(ret);
                int len = jsonArray.length();
                xArray3 = new String[len];
                yArray3 = new String[len];
                for (int i = 0; i < len; i++) {
                    JSONObject object = (JSONObject) jsonArray.get(i);// 得到每个对象
                    xArray3[i] = object.getString("Categroy");// 把Categroy值赋给数组x x轴
                    yArray3[i] = object.getString("Qty");// 把Qty值赋给数组y y轴
                }
                ArrayList<String> xValues = new ArrayList<String>();
                for (int i = 0; i < xArray3.length; i++) {
                    xValues.add(xArray3[i]);
                }
                ArrayList<Entry> yVals = new ArrayList<Entry>();
                for (int i = 0; i < yArray3.length; i++) {
                    float price = Float.parseFloat(yArray3[i]);
                    yVals.add(new BarEntry(price, i));
                }
                PieDataSet set = new PieDataSet(yVals, "");
                set.setColors(ColorTemplate.COLORFUL_COLORS);
                int fontSize = getResources().getDimensionPixelSize(R.dimen.vn_lv_customer_detail_text_size);
                set.setValueTextSize(Utils.convertPixelsToDp(fontSize)); // 设置值字体大小
                // 格式化
                set.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                                    ViewPortHandler viewPortHandler) {
                        DecimalFormat format = new DecimalFormat("###,###,##0.0");
                        return format.format(value);
                    }
                });
                PieData data = new PieData(xValues, set);
                pChart3.setDrawSliceText(false);// 区块内不显示文字
                pChart3.animateX(4000);// x轴图表加载动画
                pChart3.animateY(3000);// y轴图标加载动画
                pChart3.setDrawHoleEnabled(true);
                pChart3.setHoleRadius(30f);// 中间剩余圆半径大小
                if (len > 0)
                    pChart3.setCenterText("%");
                else
                    pChart3.setCenterText("No Data!");
                int centerTextSize = getResources().getDimensionPixelSize(R.dimen.vn_main_title_text_size);
                pChart3.setCenterTextSize(Utils.convertPixelsToDp(centerTextSize));
                pChart3.setDescription("");
                pChart3.setData(data);
                Legend legend = pChart3.getLegend();
                legend.setXEntrySpace(7f);// 水平边缘间隔
                legend.setYEntrySpace(5f);// 垂直边缘间隔
                legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
                pChart3.setNoDataText("No Data!");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Report3");
                if (taskCount >= threadCount)
                    ProcessDlg.closeProgressDialog();
                lck.unlock();
            }
        }
    };// 得到web端异步处理结果信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_customer_visit_report_sales_volume);
        Utility.addBackFunction(this);
        // real init
        lstMonth = new ArrayList<String>();
        lstEmp = new ArrayList<String>();
        lstQuarter = new ArrayList<String>();
        // The empty lists created above are replaced by the Intent's lists.
        // getStringArrayListExtra returns null for a missing extra, and the month loop below would
        // then fail.
        strYear = getIntent().getStringExtra("Year");
        lstMonth = getIntent().getStringArrayListExtra("Month");
        lstEmp = getIntent().getStringArrayListExtra("EmpArray");
        lstQuarter = getIntent().getStringArrayListExtra("Quarter");
        lv = (ListView) findViewById(R.id.lv);
        chkRevenue = (CheckBox) findViewById(R.id.chkRevenue);
        chkQuantity = (CheckBox) findViewById(R.id.chkQuantity);
        String strType = getIntent().getStringExtra("Type");
        // The Type extra is compared with chkRevenue's label, ignoring case; any other value,
        // including a missing one, selects Quantity.
        if (chkRevenue.getText().toString().equalsIgnoreCase(strType)) {
            chkRevenue.setChecked(true);
            chkQuantity.setChecked(false);
        } else {
            chkRevenue.setChecked(false);
            chkQuantity.setChecked(true);
        }
        // Each box sets the other to its opposite, so exactly one stays checked after any click.
        // The new choice reaches the charts only when LoadReport runs again.
        chkRevenue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                chkQuantity.setChecked(!chkRevenue.isChecked());
            }
        });
        chkQuantity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                chkRevenue.setChecked(!chkQuantity.isChecked());
            }
        });
        tvReportTitle = (TextView) findViewById(R.id.tvReportTitle);
        tvReportTitle2 = (TextView) findViewById(R.id.tvReportTitle2);
        tvReportDesp = (TextView) findViewById(R.id.tvReportDesp);
        tvReportDesp1 = (TextView) findViewById(R.id.tvReportDesp1);
        tvReportDesp2 = (TextView) findViewById(R.id.tvReportDesp2);
        tvReportDesp3 = (TextView) findViewById(R.id.tvReportDesp3);
        imgDetail = (ImageView) findViewById(R.id.imgDetail);
        tvDone = (TextView) findViewById(R.id.tvDone);
        linFilter = (LinearLayout) findViewById(R.id.linFilter);
        // Shows or hides the filter panel and swaps this icon for the Done button, which applies
        // the edited filters.
        imgDetail.setOnClickListener(new OnClickListener() {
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
        tvDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Applying needs at least one month or quarter and at least one associate;
                // otherwise a message is shown and the panel stays open.
                if (!(lstMonth.size() > 0 || lstQuarter.size() > 0)) {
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
        gvQuarter.setNumColumns(4);
        gvMonth.setNumColumns(4);
        gvYear.setNumColumns(4);
        // The year grid offers four years, oldest first, ending with the current calendar year.
        int curYear = Calendar.getInstance().get(Calendar.YEAR);
        List<String> lstYear = new ArrayList<String>();
        for (int y = curYear - 3; y <= curYear; y++)
            lstYear.add(String.valueOf(y));
        yearAdapter _yearAdapter = new yearAdapter(lstYear, CustomerVisitReportSalesVolumeActivity.this, strYear);
        gvYear.setAdapter(_yearAdapter);
        // indexOf returns -1 when the passed year is not among those four. The yellow highlight
        // comes from yearAdapter, not from this selection.
        gvYear.setSelection(lstYear.indexOf(strYear));
        myAdapter owerAdapter = new myAdapter(InitMonthList(), CustomerVisitReportSalesVolumeActivity.this, lstMonth);
        gvMonth.setAdapter(owerAdapter);
        int index;
        // Month numbers are parsed as ints and mapped to grid positions: "3" selects position 2.
        // After the loop, the grid selection is on the last month in the list.
        for (String strM : lstMonth) {
            index = Integer.parseInt(strM);
            gvMonth.setSelection(index - 1);
        }
        List<String> values = new ArrayList<String>();
        values.add("Q1");
        values.add("Q2");
        values.add("Q3");
        values.add("Q4");
        quarterAdapter adapter = new quarterAdapter(values, CustomerVisitReportSalesVolumeActivity.this, lstQuarter);
        gvQuarter.setAdapter(adapter);
        // Recolors every visible year cell, yellow for the tapped one, and takes strYear from the
        // tapped cell's text. All three grids use lv_vn_month rows, so tvMonth is there.
        gvYear.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tv;
                for (int i = 0; i < parent.getCount(); i++) {
                    View v = ((MyGridView) view.getParent()).getChildAt(i);
                    if (v == null)
                        continue;
                    tv = (TextView) v.findViewById(R.id.tvMonth);
                    if (i == position) {
                        tv.setTextColor(Color.YELLOW);
                        strYear = tv.getText().toString();
                    } else {
                        if (tv != null) {
                            tv.setTextColor(Color.WHITE);
                        }
                    }
                }
            }
        });
        // Months and quarters are exclusive filters. Tapping a quarter empties lstMonth and
        // rebuilds the month grid with nothing highlighted, then toggles the tapped quarter in
        // lstQuarter.
        gvQuarter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                defaultMonth = 0;
                lstMonth.clear();
                gvMonth.setAdapter(new myAdapter(InitMonthList(), getInstance(), lstMonth));
                TextView tv;
                for (int i = 0; i < parent.getCount(); i++) {
                    View v = ((MyGridView) view.getParent()).getChildAt(i);
                    if (v == null)
                        continue;
                    tv = (TextView) v.findViewById(R.id.tvMonth);
                    if (i == position) {
                        if (lstQuarter.contains(tv.getText())) {
                            tv.setTextColor(Color.WHITE);
                            lstQuarter.remove(tv.getText());
                        } else {
                            tv.setTextColor(Color.YELLOW);
                            lstQuarter.add(tv.getText().toString());
                        }
                    }
                }
            }
        });
        // Tapping a month empties lstQuarter and rebuilds the quarter grid with no selection, then
        // toggles the month number position + 1: tapping "Mar" at position 2 adds or removes "3".
        gvMonth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<String> values = new ArrayList<String>();
                values.add("Q1");
                values.add("Q2");
                values.add("Q3");
                values.add("Q4");
                gvQuarter.setAdapter(new yearAdapter(values, getInstance(), ""));
                lstQuarter.clear();
                TextView tv;
                for (int i = 0; i < parent.getCount(); i++) {
                    View v = ((MyGridView) view.getParent()).getChildAt(i);
                    if (v == null)
                        continue;
                    tv = (TextView) v.findViewById(R.id.tvMonth);
                    if (i == position) {
                        if (lstMonth.contains(String.valueOf(position + 1))) {
                            tv.setTextColor(Color.WHITE);
                            lstMonth.remove(String.valueOf(position + 1));
                        } else {
                            tv.setTextColor(Color.YELLOW);
                            lstMonth.add(String.valueOf(position + 1));
                        }
                    }
                }
            }
        });
        // Toggles the tapped associate's employee number in lstEmp and keeps the row item's
        // checked flag and its visible CheckBox in step.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                View v = ((ListView) view.getParent()).getChildAt(position);
                if (v == null)
                    return;
                SingleValueWithTag data = (SingleValueWithTag) parent.getItemAtPosition(position);
                CheckBox chk = (CheckBox) v.findViewById(R.id.chk);
                if (lstEmp.contains(data.getTag())) {
                    lstEmp.remove(data.getTag());
                    data.setChekced(false);
                    if (chk != null)
                        chk.setChecked(false);
                } else {
                    lstEmp.add(data.getTag());
                    data.setChekced(true);
                    if (chk != null)
                        chk.setChecked(true);
                }
            }
        });
        pChart = (PieChart) findViewById(R.id.pchart);
        pChart1 = (PieChart) findViewById(R.id.pchart1);
        pChart2 = (PieChart) findViewById(R.id.pchart2);
        pChart3 = (PieChart) findViewById(R.id.pchart3);
        // Hole drawing starts off and each Runnable turns it on when its data arrives. Rotation is
        // disabled, so touch only selects slices.
        pChart.setDrawHoleEnabled(false);
        pChart1.setDrawHoleEnabled(false);
        pChart2.setDrawHoleEnabled(false);
        pChart3.setDrawHoleEnabled(false);
        pChart.setAlpha(0.8f);
        pChart2.setAlpha(0.8f);
        pChart1.setAlpha(0.8f);
        pChart3.setAlpha(0.8f);
        pChart.setTouchEnabled(true);
        pChart1.setTouchEnabled(true);
        pChart2.setTouchEnabled(true);
        pChart3.setTouchEnabled(true);
        pChart.setUsePercentValues(true);
        pChart.setRotationEnabled(false);
        pChart1.setUsePercentValues(true);
        pChart1.setRotationEnabled(false);
        pChart2.setUsePercentValues(true);
        pChart2.setRotationEnabled(false);
        pChart3.setUsePercentValues(true);
        pChart3.setRotationEnabled(false);
        // Opens the product drill-down for the tapped category of the current-year chart, with the
        // same year, type, associates, months and quarters.
        pChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int i, Highlight highlight) {
                // The x index is the i used when the entry was built, so it indexes xArray from
                // the same reply.
                String strCatgory = xArray[entry.getXIndex()];// 点击圆饼时得到的分类
                Intent intent = new Intent(getInstance(), CustomerVisitProductByCategoryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("Year", strYear);
                if (chkQuantity.isChecked())
                    intent.putExtra("Type", chkQuantity.getText());
                else
                    intent.putExtra("Type", chkRevenue.getText());
                // The casts hold for lists from getStringArrayListExtra. In quarter mode lstMonth
                // has been emptied, so the drill-down receives the quarters and an empty month
                // list.
                intent.putStringArrayListExtra("EmpArray", (ArrayList<String>) lstEmp);
                intent.putExtra("ReportTitle", tvReportDesp.getText());
                intent.putStringArrayListExtra("Quarter", (ArrayList<String>) lstQuarter);
                intent.putStringArrayListExtra("Month", (ArrayList<String>) lstMonth);
                intent.putExtra("Category", strCatgory);
                startActivity(intent);
            }

            @Override
            public void onNothingSelected() {

            }
        });
        // Same drill-down for the previous-year category chart, so the year sent is strYear minus
        // one.
        pChart1.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int i, Highlight highlight) {
                String strCatgory = xArray1[entry.getXIndex()];// 点击圆饼时得到的分类
                Intent intent = new Intent(getInstance(), CustomerVisitProductByCategoryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("Year", String.valueOf(Integer.parseInt(strYear) - 1));
                if (chkQuantity.isChecked())
                    intent.putExtra("Type", chkQuantity.getText());
                else
                    intent.putExtra("Type", chkRevenue.getText());
                intent.putStringArrayListExtra("EmpArray", (ArrayList<String>) lstEmp);
                intent.putExtra("ReportTitle", tvReportDesp1.getText());
                intent.putStringArrayListExtra("Quarter", (ArrayList<String>) lstQuarter);
                intent.putStringArrayListExtra("Month", (ArrayList<String>) lstMonth);
                intent.putExtra("Category", strCatgory);
                startActivity(intent);
            }

            @Override
            public void onNothingSelected() {

            }
        });
        // Tapping a segment slice opens the segment drill-down screen, which receives the segment
        // label as "Segment" instead of a category.
        pChart2.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int i, Highlight highlight) {
                String strSegment = xArray2[entry.getXIndex()];// 点击圆饼时得到的客户分组
                Intent intent = new Intent(getInstance(), CustomerVisitReportProdcutCategoryBySegmentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("Year", String.valueOf(Integer.parseInt(strYear)));
                if (chkQuantity.isChecked())
                    intent.putExtra("Type", chkQuantity.getText());
                else
                    intent.putExtra("Type", chkRevenue.getText());
                intent.putStringArrayListExtra("EmpArray", (ArrayList<String>) lstEmp);
                intent.putExtra("ReportTitle", tvReportDesp2.getText());
                intent.putStringArrayListExtra("Quarter", (ArrayList<String>) lstQuarter);
                intent.putStringArrayListExtra("Month", (ArrayList<String>) lstMonth);
                intent.putExtra("Segment", strSegment);
                startActivity(intent);
            }

            @Override
            public void onNothingSelected() {

            }
        });
        // Segment drill-down for the previous-year chart, sent with strYear minus one.
        pChart3.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int i, Highlight highlight) {
                String strSegment = xArray3[entry.getXIndex()];// 点击圆饼时得到的客户分组
                Intent intent = new Intent(getInstance(), CustomerVisitReportProdcutCategoryBySegmentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("Year", String.valueOf(Integer.parseInt(strYear) - 1));
                if (chkQuantity.isChecked())
                    intent.putExtra("Type", chkQuantity.getText());
                else
                    intent.putExtra("Type", chkRevenue.getText());
                intent.putStringArrayListExtra("EmpArray", (ArrayList<String>) lstEmp);
                intent.putExtra("ReportTitle", tvReportDesp1.getText());
                intent.putStringArrayListExtra("Quarter", (ArrayList<String>) lstQuarter);
                intent.putStringArrayListExtra("Month", (ArrayList<String>) lstMonth);
                intent.putExtra("Segment", strSegment);
                startActivity(intent);
            }

            @Override
            public void onNothingSelected() {

            }
        });
        // The first load asks for the current user's subordinates under the "Teammates" key, then
        // starts the four report requests with the filters from the Intent.
        ProcessDlg.showProgressDialog(this, getResources().getString(R.string.Init));
        Hashtable<String, Object> htbTM = new Hashtable<String, Object>();
        String strCurrentUserNo = AppSystem.getUserEmpNo(getApplicationContext());
        htbTM.put("strEmpNo", strCurrentUserNo);
        htbTM.put("strAccountNo", GetCurrentUser().GetAccountNo());
        InvokeService.InvokeHttpsSrv("https://service.example/CustomerVisit.asmx?WSDL", "http://namespace.example/",
                "GetAllMySubordinates", htbTM, RunMyTeammates, this, "Teammates");
        // 加载数据
        LoadReport();
    }

    /**
     * Returns twelve labels in calendar order; position i stands for month number i + 1, which the
     * month grid click and myAdapter depend on.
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

    /**
     * Builds month labels in calendar order, whatever order lstMonth is in, joined by "、" with the
     * trailing separator removed: ["11","2"] gives "Feb、Nov", and an empty list gives an empty
     * string.
     */
    private String GetMonthSelectd() {
        String strSelectedMonth = "";
        if (lstMonth.contains("1"))
            strSelectedMonth += "Jan" + "、";
        if (lstMonth.contains("2"))
            strSelectedMonth += "Feb" + "、";
        if (lstMonth.contains("3"))
            strSelectedMonth += "Mar" + "、";
        if (lstMonth.contains("4"))
            strSelectedMonth += "Apr" + "、";
        if (lstMonth.contains("5"))
            strSelectedMonth += "May" + "、";
        if (lstMonth.contains("6"))
            strSelectedMonth += "Jun" + "、";
        if (lstMonth.contains("7"))
            strSelectedMonth += "Jul" + "、";
        if (lstMonth.contains("8"))
            strSelectedMonth += "Aug" + "、";
        if (lstMonth.contains("9"))
            strSelectedMonth += "Sep" + "、";
        if (lstMonth.contains("10"))
            strSelectedMonth += "Oct" + "、";
        if (lstMonth.contains("11"))
            strSelectedMonth += "Nov" + "、";
        if (lstMonth.contains("12"))
            strSelectedMonth += "Dec" + "、";
        if (strSelectedMonth.length() > 0)
            strSelectedMonth = strSelectedMonth.substring(0, strSelectedMonth.length() - 1);
        return strSelectedMonth;
    }

    /**
     * Turns the current filters into report titles and headers and four service requests that
     * share associates, type and months: category and segment, each for strYear and for strYear
     * minus one.
     */
    private void LoadReport() {
        Hashtable<String, Object> htb = new Hashtable<String, Object>();
        String[] empCodeArray = new String[lstEmp.size()];
        for (int i = 0; i < lstEmp.size(); i++) {
            empCodeArray[i] = lstEmp.get(i);
        }
        htb.put("strEmpCodeArray", empCodeArray);
        htb.put("strYear", this.strYear);
        String strSalesType = "";
        // The checked box's label is sent as strType and also selects the revenue or volume
        // wording of both titles.
        if (chkRevenue.isChecked()) {
            strSalesType = chkRevenue.getText().toString();
            tvReportTitle.setText("Sales Revenue by product category");
            tvReportTitle2.setText("Sales Revenue By Customer Segment");
        } else {
            strSalesType = chkQuantity.getText().toString();
            tvReportTitle.setText("Sales Volume by product category");
            tvReportTitle2.setText("Sales Volume By Customer Segment");
        }
        String[] monthArray;
        String strSelectedMonth = "";
        // In quarter mode each chosen quarter becomes three months, highest first: Q2 gives
        // "6","5","4", and Q1 with Q3 gives "3","2","1","9","8","7".
        if (lstQuarter.size() > 0) {
            monthArray = new String[lstQuarter.size() * 3];
            List<String> months = new ArrayList<String>();
            for (int i = 1; i <= 4; i++) {
                if (lstQuarter.contains("Q" + i)) {
                    months.add(String.valueOf(i * 3));
                    months.add(String.valueOf(i * 3 - 1));
                    months.add(String.valueOf(i * 3 - 2));
                    // The months are also put into lstMonth so that GetMonthSelectd can read them,
                    // and lstMonth is cleared afterward, so quarter mode leaves no months
                    // selected.
                    lstMonth.add(String.valueOf(i * 3));
                    lstMonth.add(String.valueOf(i * 3 - 1));
                    lstMonth.add(String.valueOf(i * 3 - 2));
                }
            }
            for (int i = 0; i < monthArray.length; i++) {
                monthArray[i] = months.get(i);
            }
            strSelectedMonth = GetMonthSelectd();
            lstMonth.clear();
        } else {
            // In month mode the month numbers are sent in the order they were picked.
            monthArray = new String[lstMonth.size()];
            for (int i = 0; i < lstMonth.size(); i++) {
                monthArray[i] = lstMonth.get(i);
            }
            htb.put("monthArray", monthArray);
            strSelectedMonth = GetMonthSelectd();
        }
        htb.put("strType", strSalesType);
        htb.put("monthArray", monthArray);
        // Headers read year(selection). Quarters Q1 and Q3 give "(Q1、Q3)" after the year, and the
        // second and fourth headers use the previous year.
        if (lstQuarter.size() > 0) {
            String strQuarterS = GetSelectedQuarter();
            tvReportDesp.setText(this.strYear + "(" + strQuarterS + ")");
            tvReportDesp1.setText(String.valueOf(Integer.parseInt(this.strYear) - 1) + "(" + strQuarterS + ")");
            tvReportDesp2.setText(String.valueOf(Integer.parseInt(this.strYear)) + "(" + strQuarterS + ")");
            tvReportDesp3.setText(String.valueOf(Integer.parseInt(this.strYear) - 1) + "(" + strQuarterS + ")");
        } else {
            tvReportDesp.setText(this.strYear + "(" + strSelectedMonth + ")");
            tvReportDesp1.setText(String.valueOf(Integer.parseInt(this.strYear) - 1) + "(" + strSelectedMonth + ")");
            tvReportDesp2.setText(String.valueOf(Integer.parseInt(this.strYear)) + "(" + strSelectedMonth + ")");
            tvReportDesp3.setText(String.valueOf(Integer.parseInt(this.strYear) - 1) + "(" + strSelectedMonth + ")");
        }
        // Reset before any request goes out, so the completion count starts from zero for this
        // round of four replies.
        taskCount = 0;
        ProcessDlg.showProgressDialog(this, "Loading....");
        // Current year by category; the reply is stored under "Report" and handled by RunLoadData.
        InvokeService.InvokeHttpsSrv("https://service.example/VietnamReports.asmx?WSDL", "http://namespace.example/",
                "GetSalesReportByCategory", htb, RunLoadData, getInstance(), "Report");
        // Same filters for the previous year by category, handled by RunChart1.
        Hashtable<String, Object> htb1 = new Hashtable<String, Object>();
        htb1.put("strEmpCodeArray", empCodeArray);
        htb1.put("strType", strSalesType);
        htb1.put("monthArray", monthArray);
        htb1.put("strYear", String.valueOf(Integer.parseInt(this.strYear) - 1));
        InvokeService.InvokeHttpsSrv("https://service.example/VietnamReports.asmx?WSDL", "http://namespace.example/",
                "GetSalesReportByCategory", htb1, RunChart1, getInstance(), "Report1");
        // Current year by segment, handled by RunChart2.
        Hashtable<String, Object> htb2 = new Hashtable<String, Object>();
        htb2.put("strEmpCodeArray", empCodeArray);
        htb2.put("strType", strSalesType);
        htb2.put("monthArray", monthArray);
        htb2.put("strYear", String.valueOf(Integer.parseInt(this.strYear)));
        InvokeService.InvokeHttpsSrv("https://service.example/VietnamReports.asmx?WSDL", "http://namespace.example/",
                "GetSalesReportBySegment", htb2, RunChart2, getInstance(), "Report2");
        // Previous year by segment, handled by RunChart3.
        Hashtable<String, Object> htb3 = new Hashtable<String, Object>();
        htb3.put("strEmpCodeArray", empCodeArray);
        htb3.put("strType", strSalesType);
        htb3.put("monthArray", monthArray);
        htb3.put("strYear", String.valueOf(Integer.parseInt(this.strYear) - 1));
        InvokeService.InvokeHttpsSrv("https://service.example/VietnamReports.asmx?WSDL", "http://namespace.example/",
                "GetSalesReportBySegment", htb3, RunChart3, getInstance(), "Report3");
    }

    /**
     * Lists chosen quarters in fixed Q1 to Q4 order joined by "、": ["Q4","Q2"] gives "Q2、Q4".
     */
    private String GetSelectedQuarter() {
        String strSelectedQuarter = "";
        if (lstQuarter.contains("Q1"))
            strSelectedQuarter += "Q1" + "、";

        if (lstQuarter.contains("Q2"))
            strSelectedQuarter += "Q2" + "、";

        if (lstQuarter.contains("Q3"))
            strSelectedQuarter += "Q3" + "、";

        if (lstQuarter.contains("Q4"))
            strSelectedQuarter += "Q4" + "、";
        if (strSelectedQuarter.length() > 0)
            strSelectedQuarter = strSelectedQuarter.substring(0, strSelectedQuarter.length() - 1);
        return strSelectedQuarter;
    }

    /**
     * Month grid adapter. It keeps the list it is given as the selection, so later changes to that
     * list show on the next redraw. A cell is highlighted when its 1-based position appears there
     * as a string.
     */
    class myAdapter extends BaseAdapter {

        List<String> lstMonth;
        private LayoutInflater inflater;
        private List<String> lstSelected;

        public myAdapter(List<String> lstMonth, Context context, List<String> lstSelected) {
            this.lstMonth = lstMonth;
            this.inflater = LayoutInflater.from(context);
            this.lstSelected = lstSelected;
        }

        @Override
        public int getCount() {
            return lstMonth.size();
        }

        @Override
        public Object getItem(int i) {
            return lstMonth.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled cell view is reused, and a new one is inflated only when none is passed
            // in.
            if (view == null) {
                view = inflater.inflate(R.layout.lv_vn_month, null);
            }
            String strMonth = lstMonth.get(i);
            TextView tv = (TextView) view.findViewById(R.id.tvMonth);
            tv.setText(strMonth);
            if (lstSelected != null && lstSelected.contains(String.valueOf(i + 1))) {
                tv.setTextColor(Color.YELLOW);
            }
            return view;
        }
    }

    /**
     * Quarter grid adapter; a cell is highlighted when its label text appears in the selection
     * list.
     */
    class quarterAdapter extends BaseAdapter {

        List<String> lstMonth;
        private LayoutInflater inflater;
        private List<String> lstSelected;

        public quarterAdapter(List<String> lstMonth, Context context, List<String> lstSelected) {
            this.lstMonth = lstMonth;
            this.inflater = LayoutInflater.from(context);
            this.lstSelected = lstSelected;
        }

        @Override
        public int getCount() {
            return lstMonth.size();
        }

        @Override
        public Object getItem(int i) {
            return lstMonth.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflater.inflate(R.layout.lv_vn_month, null);
            }
            String strMonth = lstMonth.get(i);
            TextView tv = (TextView) view.findViewById(R.id.tvMonth);
            tv.setText(strMonth);
            if (lstSelected != null && lstSelected.contains(tv.getText().toString())) {
                tv.setTextColor(Color.YELLOW);
            }
            return view;
        }
    }

    /**
     * Single-choice adapter, used for the year grid and for rebuilding the quarter grid. It
     * highlights the item that equals strSelected, ignoring case.
     */
    class yearAdapter extends BaseAdapter {
        List<String> lstMonth;
        String strSelected = "";
        private LayoutInflater inflater;

        public yearAdapter(List<String> lstMonth, Context context, String strSelected) {
            this.lstMonth = lstMonth;
            this.inflater = LayoutInflater.from(context);
            this.strSelected = strSelected;
        }

        @Override
        public int getCount() {
            return lstMonth.size();
        }

        @Override
        public Object getItem(int i) {
            return lstMonth.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflater.inflate(R.layout.lv_vn_month, null);
            }
            String strMonth = lstMonth.get(i);
            TextView tv = (TextView) view.findViewById(R.id.tvMonth);
            tv.setText(strMonth);
            if (strMonth.equalsIgnoreCase(strSelected))
                tv.setTextColor(Color.YELLOW);
            return view;
        }
    }
}
