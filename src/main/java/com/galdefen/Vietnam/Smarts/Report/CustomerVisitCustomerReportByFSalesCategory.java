/*
 * Shows a customer's sales quantities by category as a grouped bar chart, one bar set for each
 * entry the web service returns, filtered by a year and one or more months the user picks.
 * onCreate wires the collapsible filter panel, the year and month grids and the chart, then calls
 * LoadReport once with the current year and month preselected. LoadReport sends the customer code,
 * year and month list to the service with RunLoadData as the callback, and the callback reads the
 * result stored under the key "Report" and rebuilds the chart. The filter state (lstMonth,
 * strYear) and the chart state (xVals, xArray) are shared fields. The chart's tap listener reads
 * both to open the detail screen for the tapped category and bar set.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.galdefen.Common.MyGridView;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Filter state is changed only by the grid click listeners. Every request and every detail screen
 * opened from a bar tap read that state at the moment they run.
 */
public class CustomerVisitCustomerReportByFSalesCategory extends BaseActivity {
    MyGridView gvMonth;
    MyGridView gvYear;
    /**
     * Selected months as the strings "1" to "12", in the order they were tapped. The month grid,
     * the done button, LoadReport and the bar tap listener all read this list.
     */
    List<String> lstMonth;
    TextView tvReportDesp;
    TextView tvReportTitle;
    TextView tvReportDesp1;
    TextView tvReportTitle1;
    TextView tvReportDesp2;
    TextView tvReportTitle2;
    private BarChart bChart;

    /**
     * Starts as the current year and is replaced by the text of whichever year cell is tapped, so
     * it never becomes empty after onCreate.
     */
    String strYear = "";
    ImageView imgDetail;
    TextView tvDone;
    LinearLayout linFilter;
    /**
     * Taken from the launching intent, shown as the report heading and passed on to the detail
     * screen.
     */
    String strReportName = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_customer_visit_report_customer_salescategory_pie);

        Utility.addBackFunction(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvReportTitle=(TextView)findViewById(R.id.tvReportTitle);
        tvReportDesp=(TextView)findViewById(R.id.tvReportDesp);
        // Customer code from the intent; LoadReport sends it as strCustomerCode and bar taps
        // forward it as "Code".
        strCode = getIntent().getStringExtra("Code");
        strReportName = getIntent().getStringExtra("ReportName");
        String strTitle = getIntent().getStringExtra("Name");
        tvTitle.setText(strTitle);

        imgDetail = (ImageView) findViewById(R.id.imgDetail);
        tvDone = (TextView) findViewById(R.id.tvDone);
        linFilter = (LinearLayout) findViewById(R.id.linFilter);
        imgDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the filter panel open or closed, but always swaps the icon for the done
                // button afterwards.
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
            public void onClick(View v) {
                // An empty month selection is refused here, so LoadReport is never reached from
                // this button with no months. No year check is needed because strYear always holds
                // a value.
                if(lstMonth.size()<=0){
                    MyMessage.AlertDialogMsg(getInstance(),getString(R.string.vn_select_month));
                    return;
                }

                tvDone.setVisibility(View.GONE);
                imgDetail.setVisibility(View.VISIBLE);
                linFilter.setVisibility(View.GONE);
                LoadReport();


            }
        });



        // Created before the first LoadReport below. The listeners registered earlier only read it
        // when clicked, which happens after onCreate returns.
        lstMonth = new ArrayList<>();
        gvMonth = (MyGridView) findViewById(R.id.gvMonth);
        gvYear = (MyGridView) findViewById(R.id.gvYear);

        // Single selection: the tapped cell turns yellow and becomes strYear, and every other cell
        // turns white. getChildAt(i) counts laid-out children, so i matches the adapter position
        // only while all four years are on screen from the first one.
        gvYear.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < parent.getCount(); i++) {
                    View parent_view = ((MyGridView) view.getParent()).getChildAt(i);

                    if (parent_view != null) {
                        TextView tvMonth = (TextView) parent_view.findViewById(R.id.tvMonth);

                        if (i == position) {
                            tvMonth.setTextColor(Color.YELLOW);
                            strYear = tvMonth.getText().toString();
                        } else {
                            if (tvMonth != null) {
                                tvMonth.setTextColor(Color.WHITE);
                            }

                        }
                    }
                }
            }
        });

        // Multiple selection: the cell at position p stands for month p+1 and is toggled in
        // lstMonth. Tapping the third cell (position 2) adds "3", and tapping it again removes
        // "3"; other cells keep their colour.
        gvMonth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < parent.getCount(); i++) {
                    View parent_view = ((MyGridView) view.getParent()).getChildAt(i);

                    if (parent_view != null) {
                        TextView tvMonth = (TextView) parent_view.findViewById(R.id.tvMonth);

                        if (i == position) {
                            // toggle the clicked month in the selection
                            if (lstMonth.contains(String.valueOf(position + 1))) {
                                tvMonth.setTextColor(Color.WHITE);
                                lstMonth.remove(String.valueOf(position + 1));
                            } else {
                                tvMonth.setTextColor(Color.YELLOW);
                                lstMonth.add(String.valueOf(position + 1));

                            }
                        }
                    }
                }
            }
        });

        // Four columns put the four years in one row and the twelve months in three rows.
        gvMonth.setNumColumns(4);
        gvYear.setNumColumns(4);


        Calendar cal = Calendar.getInstance();

        int year = cal.get(Calendar.YEAR);
        strYear = String.valueOf(year);
        List<String> lstYear = new ArrayList<>();

        // For current year Y this adds Y-3, Y-2, Y-1 and Y, so the newest year is at position 3.
        for (int i = year - 3; i <= year; i++) {
            lstYear.add(String.valueOf(i));
        }

        yearAdapter adapter = new yearAdapter(lstYear, this);
        this.gvYear.setAdapter(adapter);

        // Moves the grid to the last entry, the current year. Its yellow highlight comes from
        // yearAdapter comparing each cell with strYear.
        gvYear.setSelection(3);

        List<String> lstMonthName = new ArrayList<>();
        lstMonthName.add("Jan");
        lstMonthName.add("Feb");
        lstMonthName.add("Mar");
        lstMonthName.add("Apr");
        lstMonthName.add("May");
        lstMonthName.add("Jun");
        lstMonthName.add("Jul");
        lstMonthName.add("Aug");
        lstMonthName.add("Sep");
        lstMonthName.add("Oct");
        lstMonthName.add("Nov");
        lstMonthName.add("Dec");


        // Calendar.MONTH is zero-based, so one is added to get the month number used in lstMonth.
        // myAdapter then highlights position defaultMonth - 1, which is the same month.
        defaultMonth = cal.get(Calendar.MONTH) + 1;
        lstMonth.add(String.valueOf(defaultMonth));
        myAdapter adapterMonth = new myAdapter(lstMonthName, this);
        this.gvMonth.setAdapter(adapterMonth);




        bChart = (BarChart) findViewById(R.id.barchart);
        bChart.getAxisLeft().setStartAtZero(true);
        bChart.setAlpha(0.8f);
        bChart.setDescription("");
        bChart.setBorderColor(Color.rgb(213, 216, 214));

        bChart.setTouchEnabled(true);
        bChart.setDragEnabled(true);
        bChart.setScaleEnabled(true);
        bChart.getAxisRight().setEnabled(false);
        bChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        bChart.animateX(4000);
        bChart.animateY(3000);
        bChart.animateXY(3000, 3000);
        bChart.setScaleMinima(0.5f, 1f);
        // Tapping a bar opens the detail screen. xArray stays null until a response has been
        // parsed, so taps before that do nothing.
        bChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {

                if (lstMonth.size() <= 0) {
                    MyMessage.AlertDialogMsg(getInstance(), getString(R.string.vn_select_month));
                    return;
                }

                if (xArray != null) {
                    // The x index maps back to a category because each BarEntry was created with
                    // that category's index in xVals.
                    String strCategory = xVals.get(entry.getXIndex());

                    String strMonth = GetMonthSelectd();

                    Intent newact = new Intent(getInstance(), CustomerVisitCustomerReportByFSalesCategoryDetail.class);
                    newact.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    newact.putExtra("Code",strCode);
                    newact.putExtra("Category",strCategory);
                    newact.putExtra("Name",tvTitle.getText().toString());
                    // Data sets were added in response order, one per entry, so dataSetIndex picks
                    // the matching "Year" label in xArray.
                    newact.putExtra("Year",xArray[dataSetIndex]);
                    newact.putExtra("ReportTitle",xArray[dataSetIndex]+"("+strMonth+")");
                    // Copies the selection into an array so it can be passed as a String[] extra,
                    // keeping tap order.
                    String[] lstMonthArray = new String[lstMonth.size()];
                    for(int i=0;i<lstMonth.size();i++){
                        lstMonthArray[i]=lstMonth.get(i);
                    }
                    newact.putExtra("ReportName",strReportName);
                    newact.putExtra("Month",lstMonthArray);
                    startActivity(newact);
                }

            }

            @Override
            public void onNothingSelected() {
            }
        });

        LoadReport();


    }



    /**
     * Builds the month names in calendar order whatever the tap order, joined by "、". For lstMonth
     * ["5", "1"] this gives "Jan、May"; an empty list gives an empty string.
     */
    private String GetMonthSelectd(){
        String strMonth = "";
        if (lstMonth.contains("1")) {
            strMonth = strMonth + "Jan" + "、";
        }
        if (lstMonth.contains("2")) {
            strMonth = strMonth + "Feb" + "、";
        }

        if (lstMonth.contains("3")) {
            strMonth = strMonth + "Mar" + "、";
        }
        if (lstMonth.contains("4")) {
            strMonth = strMonth + "Apr" + "、";
        }
        if (lstMonth.contains("5")) {
            strMonth = strMonth + "May" + "、";
        }
        if (lstMonth.contains("6")) {
            strMonth = strMonth + "Jun" + "、";
        }

        if (lstMonth.contains("7")) {
            strMonth = strMonth + "Jul" + "、";
        }

        if (lstMonth.contains("8")) {
            strMonth = strMonth + "Aug" + "、";
        }
        if (lstMonth.contains("9")) {
            strMonth = strMonth + "Sep" + "、";
        }
        if (lstMonth.contains("10")) {
            strMonth = strMonth + "Oct" + "、";
        }
        if (lstMonth.contains("11")) {
            strMonth = strMonth + "Nov" + "、";
        }
        if (lstMonth.contains("12")) {
            strMonth = strMonth + "Dec" + "、";
        }

        // drop the trailing separator
        if (strMonth.length() > 0) {
            // The separator is one character, so cutting one character removes exactly the
            // trailing one.
            strMonth = strMonth.substring(0, strMonth.length() - 1);
        }

        return strMonth;
    }

    /**
     * Does not check for an empty month list itself. The initial call has the default month and
     * the done button refuses an empty selection.
     */
    private void LoadReport(){
        String strMonth = GetMonthSelectd();
        Hashtable<String, Object> param = new Hashtable<String, Object>();
        param.put("strCustomerCode", strCode);
        param.put("strYear", strYear);
        String[] lstMonthArray = new String[lstMonth.size()];
        for(int i=0;i<lstMonth.size();i++){
            lstMonthArray[i]=lstMonth.get(i);
        }
        param.put("monthArray", lstMonthArray);

        // Heading and description are updated before the request, so they show the new filter even
        // if the call fails.
        tvReportTitle.setText(strReportName);
        tvReportDesp.setText(strYear+"("+strMonth+")");
        // The progress dialog opened here is closed by RunLoadData in each of its branches.
        ProcessDlg.showProgressDialog(CustomerVisitCustomerReportByFSalesCategory.this, "Loading....");
        // RunLoadData later reads the reply from the thread value named "Report", so the last
        // argument and the key used there must match.
        InvokeService.InvokeHttpsSrv("https://mobile.example/VietnamReports.asmx?WSDL", "http://service.example/", "GetCustomerSalesReportByCategory2Years", param, RunLoadData, getInstance(), "Report");
    }

    /**
     * Its lstMonth field holds the year strings passed in, not months. A cell is drawn yellow when
     * its text equals strYear.
     */
    class yearAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        List<String> lstMonth;
        boolean isShowImage = true;

        public yearAdapter(List<String> list, Context context) {
            this.lstMonth = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return lstMonth.size();
        }

        @Override
        public Object getItem(int position) {
            return lstMonth.get(position);
        }

        @Override
        public long getItemId(int paramInt) {
            return paramInt;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                // convertView is reused when given, so the layout is inflated only for new cells.
                v = inflater.inflate(R.layout.lv_vn_month, null);
            }

            String strItem = lstMonth.get(position);

            TextView tvMonth = (TextView) v.findViewById(R.id.tvMonth);
            tvMonth.setText(strItem);
            if (strItem.equalsIgnoreCase(strYear)) {
                tvMonth.setTextColor(Color.YELLOW);
            }


            return v;
        }
    }


    /**
     * Lists the twelve month names and colours the cell at defaultMonth - 1 yellow, matching the
     * month preselected in onCreate.
     */
    class myAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        List<String> lstMonth;
        boolean isShowImage = true;

        public myAdapter(List<String> list, Context context) {
            this.lstMonth = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return lstMonth.size();
        }

        @Override
        public Object getItem(int position) {
            return lstMonth.get(position);
        }

        @Override
        public long getItemId(int paramInt) {
            return paramInt;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = inflater.inflate(R.layout.lv_vn_month, null);
            }

            String strItem = lstMonth.get(position);

            TextView tvMonth = (TextView) v.findViewById(R.id.tvMonth);
            tvMonth.setText(strItem);
            if ((defaultMonth - 1) == position) {
                tvMonth.setTextColor(Color.YELLOW);
            }

            return v;
        }
    }

    /**
     * taskCount rises on every callback run. With threadCount at 1, the check in RunLoadData's
     * finally block closes the dialog from the first run on.
     */
    private final int threadCount = 1;
    int taskCount = 0;
    /**
     * Taken at the start of each RunLoadData run, so two runs never parse and draw at the same
     * time.
     */
    private Lock lck = new ReentrantLock();
    int defaultMonth;
    String strCode = "";
    TextView tvTitle = null;
    /**
     * xVals holds the distinct categories in first-seen order and is used as the chart labels.
     * xArray holds each response entry's "Year" value.
     */
    ArrayList<String> xVals;
    String[] yArray = null;
    String[] xArray = null;
    String[] yearArray = null;

    /**
     * Handles three outcomes: an exception string (shown as an alert), an empty reply (no-data
     * alert and a hidden chart), or JSON to draw. Each branch removes the "Report" value and
     * releases the lock.
     */
    private Runnable RunLoadData = new Runnable() {
        @Override
        public void run() {
            lck.lock();
            taskCount++;

            String val = Utility.GetThreadValue("Report");
            if (Utility.IsException(val)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), val);
                Utility.RemoveThreadValue("Report");
                lck.unlock();
            } else if (Utility.IsServiceMsgEmpty(val)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), getResources().getString(R.string.NoData));
                bChart.setVisibility(View.GONE);
                Utility.RemoveThreadValue("Report");
                lck.unlock();
            } else {

                try {
                    JSONArray arrayList = new JSONArray(val);

                    // Expects an array of objects, each with "Year" and "Qty". "Qty" is read as
                    // text and parsed as an array of objects with "Category" and "Qty".
                    int count = arrayList.length();


                    if (count <= 0) {

                        MyMessage.AlertDialogMsg(getInstance(), getResources().getString(R.string.NoData));

                        bChart.setVisibility(View.GONE);
                        // This return is inside the try block, so the finally block still removes
                        // the thread value, closes the dialog and unlocks.
                        return;
                    }


                    // Sized to the number of response entries.
                    xArray = new String[count];
                    yArray = new String[count];
                    yearArray = new String[count];
                    xVals = new ArrayList<String>();

                    // collect the distinct categories used as x labels
                    for (int i = 0; i < count; i++) {
                        JSONObject json = (JSONObject) arrayList.get(i);
                        xArray[i] = json.getString("Year");


                        String items2 = json.getString("Qty");
                        JSONArray arrayList1 = new JSONArray(items2);
                        int count1 = arrayList1.length();

                        for (int j = 0; j < count1; j++) {
                            JSONObject json1 = (JSONObject) arrayList1.get(j);
                            if (!xVals.contains(json1.getString("Category"))) {
                                xVals.add(json1.getString("Category"));
                            }
                        }

                    }

                    // All labels must be known before any data set is built, which is why the
                    // response is walked twice.
                    BarData barData = new BarData(xVals);


                    // one data set per year
                    for (int i = 0; i < count; i++) {
                        JSONObject json = (JSONObject) arrayList.get(i);

                        String items2 = json.getString("Qty");
                        JSONArray arrayList1 = new JSONArray(items2);
                        int count1 = arrayList1.length();

                        ArrayList<BarEntry> arr = new ArrayList<BarEntry>();
                        // Float.valueOf throws on a non-numeric quantity. The catch below then
                        // swallows it and the chart keeps its previous data.
                        for (int j = 0; j < count1; j++) {
                            JSONObject json1 = (JSONObject) arrayList1.get(j);
                            // The x index is the category's position in xVals, so bars line up
                            // with their labels whatever order each year lists its categories in.
                            arr.add(new BarEntry(Float.valueOf(json1.getString("Qty")), xVals.indexOf(json1.getString("Category"))));
                        }


                        BarDataSet barDataSet = new BarDataSet(arr, xArray[i]);
                        // The first data set gets one colour and every later set shares a second
                        // colour.
                        if (i == 0) {
                            barDataSet.setColor(Color.rgb(193, 37, 82), 255*1);
                        } else {
                            barDataSet.setColor(Color.rgb(255, 102, 0), 255*1);
                        }

                        // The dimension resource is in pixels and is converted because
                        // setValueTextSize takes a dp value.
                        int pixels = getResources().getDimensionPixelSize(R.dimen.number_notification_icon_text_size);
                        float dpValue = Utils.convertPixelsToDp(pixels);

                        barDataSet.setValueTextSize(dpValue);
                        barData.addDataSet(barDataSet);

                    }

                    // Shown again here because an earlier empty reply may have hidden it.
                    bChart.setVisibility(View.VISIBLE);
                    bChart.setData(barData);


                    bChart.getLegend().setEnabled(true);
                    bChart.invalidate();

                } catch (Exception e) {
                    // Parse failures are only logged, and no message reaches the user.
                    e.printStackTrace();
                } finally {
                    Utility.RemoveThreadValue("Report");
                    // Closes the dialog only once taskCount reaches threadCount; the lock is
                    // released last whatever happened above.
                    if (taskCount >= threadCount) {
                        ProcessDlg.closeProgressDialog();
                    }
                    lck.unlock();
                }
            }

        }
    };
}
