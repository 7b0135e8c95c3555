/*
 * Draws a year-to-date line chart of sales for the current user and a chosen set of subordinates,
 * as of a month picked on a calendar. onCreate sets up the views, then asks a web service for the
 * user's subordinates. RunMyTeammates fills the checkbox list from that reply, adds each employee
 * number to lstEmp and then calls LoadReport. LoadReport sends lstEmp, the selected date and the
 * revenue/quantity choice to a second service, and RunLoadData turns its reply into one line per
 * year. Each service reply is read back under the key passed as the last argument to
 * InvokeHttpsSrv, and that key is removed in the finally block. Horizontal flings and the arrow
 * buttons move the calendar one month at a time.
 */
package com.galdefen.Vietnam.Smarts.Report;

import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Adapter.SingleValueWithCheckBoxAdapter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.CalendarView;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.SingleValueWithTag;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the GestureDetector listener; of its callbacks, only onFling does anything.
 */
public class CustomerVisitReportYearToDate extends BaseActivity implements GestureDetector.OnGestureListener {

    private CalendarView calendar;
    private GestureDetector gestureDetector = null;
    private ImageButton calendarLeft;
    private TextView calendarCenter;
    private ImageButton calendarRight;


    CheckBox chkRevenue, chkQuantity;

    ListView lv;
    /**
     * Employee numbers sent to the report service. List taps add and remove entries, and
     * LoadReport copies them into an array.
     */
    List<String> lstEmp;
    List<String> lstMonth, lstQuarter;
    ImageView imgDetail;
    TextView tvDone;
    LinearLayout linFilter;

    /**
     * xArray holds one year label per series, filled in by RunLoadData.
     */
    String[] xArray, yArray;
    int defaultMonth = 0;
    String[] yearArray;
    String strYear = "";
    private LineChart bChart;

    TextView tvTitle, tvReportTitle, tvReportDesp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_customer_visit_report_year_to_date);

        Utility.addBackFunction(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getIntent().getStringExtra("Name"));
        tvReportTitle = (TextView) findViewById(R.id.tvReportTitle);
        lv = (ListView) findViewById(R.id.lv);

        gestureDetector = new GestureDetector(this, this);

        calendar = (CalendarView) findViewById(R.id.calendar);
        calendar.setSelectMore(false); //为True可以多选
        calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
        calendarCenter = (TextView) findViewById(R.id.calendarCenter);
        calendarRight = (ImageButton) findViewById(R.id.calendarRight);

        String yearmonth = calendar.getYearAndmonth();
        String ym[] = yearmonth.split("-");
        // The header shows only the first two dash-separated parts of the calendar's year-month
        // string.
        calendarCenter.setText(ym[0] + "-" + ym[1]);

        calendarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String yearmonth = calendar.clickLeftMonth();
                String ym[] = yearmonth.split("-");
                calendarCenter.setText(ym[0] + "-" + ym[1]);
            }
        });

        calendarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String yearmonth = calendar.clickRightMonth();
                String ym[] = yearmonth.split("-");
                calendarCenter.setText(ym[0] + "-" + ym[1]);
            }
        });

        //点击事件
        calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
            }
        });

        chkRevenue = (CheckBox) findViewById(R.id.chkRevenue);
        chkQuantity = (CheckBox) findViewById(R.id.chkQuantity);
        // Each checkbox sets the other to its own opposite state, so exactly one of Revenue and
        // Quantity stays checked after any click.
        chkRevenue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chkQuantity.setChecked(!chkRevenue.isChecked());
            }
        });
        chkQuantity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chkRevenue.setChecked(!chkQuantity.isChecked());
            }
        });

        chkRevenue.setChecked(true);

        tvReportDesp = (TextView) findViewById(R.id.tvReportDesp);

        imgDetail = (ImageView) findViewById(R.id.imgDetail);
        tvDone = (TextView) findViewById(R.id.tvDone);

        linFilter = (LinearLayout) findViewById(R.id.linFilter);
        imgDetail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the filter panel swaps the detail icon for the Done button; only Done
                // restores the icon.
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
                // A report needs at least one employee, so an empty selection stops here and
                // leaves the filter panel open.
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


        Calendar cal = Calendar.getInstance();
        strYear = String.valueOf(cal.get(Calendar.YEAR));


        lstEmp = new ArrayList<String>();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row view at this position is fetched so that its checkbox can be updated
                // along with the model's checked flag and lstEmp. If no row view exists there, the
                // tap is ignored and nothing changes.
                View childView = ((ListView) view.getParent())
                        .getChildAt(position);
                if (childView != null) {
                    final SingleValueWithTag obj = (SingleValueWithTag) parent.getItemAtPosition(position);

                    final CheckBox chk = ((CheckBox) childView.findViewById(R.id.chk));

                    // Acts as a toggle: if the tag is already selected it is removed, otherwise it
                    // is added. remove(Object) deletes only the first matching entry.
                    if (lstEmp.contains(obj.getTag())) {
                        lstEmp.remove(obj.getTag());
                        obj.setChekced(false);
                        if (chk != null)
                            chk.setChecked(false);
                    } else {
                        lstEmp.add(obj.getTag());
                        obj.setChekced(true);

                        if (chk != null)
                            chk.setChecked(true);
                    }
                }

            }
        });

        bChart = (LineChart) findViewById(R.id.lchart);
        bChart.setAlpha(0.8f);
        bChart.setDescription("");

        bChart.setBorderColor(Color.rgb(213, 216, 214));
        bChart.setTouchEnabled(true); // 设置是否可以触摸
        bChart.setDragEnabled(true);// 是否可以拖拽
        bChart.setScaleEnabled(true);// 是否可以缩放 x和y轴
        bChart.getXAxis().setLabelsToSkip(0);
        bChart.setScaleMinima(0.5f, 1f);

        bChart.getAxisRight().setEnabled(false);
        // The left axis starts at zero, and the right axis is hidden.
        bChart.getAxisLeft().setAxisMinValue(0f);
        bChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        ProcessDlg.showProgressDialog(this, getResources().getString(R.string.Init));

        // Asks for the subordinates of the logged-in employee. The reply is handled by
        // RunMyTeammates under the key "Teammates".
        Hashtable<String, Object> param = new Hashtable<String, Object>();
        param.put("strEmpNo", AppSystem.getUserEmpNo(getApplicationContext()));
        param.put("strAccountNo", GetCurrentUser().GetAccountNo());
        String nameSpace = "http://namespace.example/";
        String methodName = "GetAllMySubordinates";
        String endPoint = "https://mobile.company.example/CustomerVisit.asmx?WSDL";
        InvokeService.InvokeHttpsSrv(endPoint, nameSpace, methodName, param, RunMyTeammates, this, "Teammates");

        // The current user's employee number starts out in lstEmp, and the list row for the user
        // is created already checked, to match.
        lstEmp.add(AppSystem.getUserEmpNo(getApplicationContext()));
    }

    /**
     * Handles the "Report" reply. An exception message shows an alert, and an empty reply leaves
     * the chart with its "No Data!" text; in both cases it returns before parsing.
     */
    private Runnable RunLoadData = new Runnable() {
        public void run() {

            String Msg = Utility.GetThreadValue("Report");
            if (Utility.IsException(Msg)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), Msg);
                return;
            }

            if (Utility.IsServiceMsgEmpty(Msg)) {
                ProcessDlg.closeProgressDialog();
                bChart.setNoDataText("No Data!");

                return;
            }

            try {
                JSONArray Arry = new JSONArray(Msg);
                int Len = Arry.length();
                xArray = new String[Len];
                ArrayList<String> xVals = new ArrayList<String>();

                // Date.getMonth() is zero-based. For a selected date in March it returns 2, which
                // gives x labels "1", "2" and "3".
                int monthNow = calendar.getSelectedStartDate().getMonth();

                for (int i = 0; i <= monthNow; i++) {
                    xVals.add(String.valueOf(i + 1));
                }

                LineData LineDatas = new LineData(xVals);
                // Each row is one year. Its "Qty" field holds a nested JSON array as a string, and
                // the j-th element's "Qty" string becomes a float point at x-index j.
                for (int i = 0; i < Len; i++) {

                    JSONObject curRow = (JSONObject) Arry.get(i);
                    xArray[i] = curRow.getString("Year");

                    String strSaleRecords = curRow.getString("Qty");
                    JSONArray SaleRecords = new JSONArray(strSaleRecords);
                    int SaleLength = SaleRecords.length();
                    ArrayList<Entry> NewsDataSet = new ArrayList<Entry>();

                    for (int j = 0; j < SaleLength; j++) {
                        JSONObject curCustObj = (JSONObject) SaleRecords.get(j);

                        NewsDataSet.add(new Entry(Float.parseFloat(curCustObj.getString("Qty")), j));

                    }

                    LineDataSet setNew = new LineDataSet(NewsDataSet, xArray[i]);
                    // The first year in the reply gets one colour, and every later year shares a
                    // second colour.
                    if (i == 0)
                        setNew.setColor(Color.rgb(193, 37, 82), 255);
                    else
                        setNew.setColor(Color.rgb(255, 102, 0), 255);

                    // The dimension is read in pixels and converted to dp for the value labels.
                    setNew.setValueTextSize(Utils.convertPixelsToDp(getResources().getDimensionPixelSize(R.dimen.number_notification_icon_text_size)));

                    setNew.setLineWidth(2f);

                    LineDatas.addDataSet(setNew);
                }

                bChart.setDescription("");
                bChart.setData(LineDatas);
                Legend legend = bChart.getLegend();
                legend.setXEntrySpace(7f);
                legend.setYEntrySpace(5f);

                bChart.setVisibility(View.VISIBLE);

                bChart.setNoDataText("No Data!");
                // Both axes animate over 3000 ms.
                bChart.animateXY(3000, 3000);

            } catch (Exception ex) {
                // Parse errors clear the previous chart data and are reported to the user.
                ex.printStackTrace();
                bChart.clear();
                MyMessage.AlertDialogMsg(getInstance(), "Failed to load report data!");
            } finally {
                // This runs after success and after a parse failure alike, so the stored reply is
                // removed and the progress dialog closed in both cases.
                Utility.RemoveThreadValue("Report");
                ProcessDlg.closeProgressDialog();

            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity go to the gesture detector, so a fling there changes the
        // month.
        return this.gestureDetector.onTouchEvent(event);
    }

    /**
     * Handles the "Teammates" reply. On an exception message or an empty reply it returns without
     * loading a report.
     */
    private Runnable RunMyTeammates = new Runnable() {
        public void run() {

            String Msg = Utility.GetThreadValue("Teammates");
            if (Utility.IsException(Msg)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), Msg);
                return;
            }

            if (Utility.IsServiceMsgEmpty(Msg)) {
                ProcessDlg.closeProgressDialog();
                return;
            }

            try {

                JSONArray Arry = new JSONArray(Msg);

                int Len = Arry.length();

                List<SingleValueWithTag> lstTeammates = new ArrayList<SingleValueWithTag>();

                // The current user is always the first row and is pre-checked, and every
                // subordinate from the reply is also pre-checked.
                SingleValueWithTag objCurUser = new SingleValueWithTag(GetCurrentUser().GetUserName(), AppSystem.getUserEmpNo(getApplicationContext()));
                objCurUser.setChekced(true);
                lstTeammates.add(objCurUser);

                for (int i = 0; i < Len; i++) {
                    JSONObject curRow = Arry.getJSONObject(i);

                    String strUserName = curRow.getString("EmpName");
                    String strEmpNo = curRow.getString("EmpNo");
                    SingleValueWithTag objT = new SingleValueWithTag(strUserName, strEmpNo);
                    objT.setChekced(true);
                    lstTeammates.add(objT);
                    // Subordinates are selected by default, so the first report covers the whole
                    // team.
                    lstEmp.add(strEmpNo);
                }

                lv.setAdapter(new SingleValueWithCheckBoxAdapter(lstTeammates, getApplicationContext(), null));
                // Sizes the list from its children after the adapter is set.
                Utility.setListViewHeightBasedOnChildren(lv);

            } catch (JSONException e) {
                e.printStackTrace();
                MyMessage.AlertDialogMsg(getInstance(), "Failed to load associates!");
                // Returning here skips LoadReport. The finally block still runs first and closes
                // the dialog.
                return;
            } finally {
                Utility.RemoveThreadValue("Teammates");
                ProcessDlg.closeProgressDialog();
            }

            // Runs only after a successful parse, once the finally block has closed the previous
            // dialog. LoadReport then opens its own dialog.
            LoadReport();
        }
    };

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    private void LoadReport() {
        Hashtable<String, Object> param = new Hashtable<String, Object>();
        // lstEmp is copied into a String array because that is the value placed under
        // strEmpCodeArray.
        String[] lstTeam = new String[lstEmp.size()];

        for (int i = 0; i < lstEmp.size(); i++) {
            lstTeam[i] = lstEmp.get(i);
        }
        param.put("strEmpCodeArray", lstTeam);
        // The selected start date is sent as yyyy-MM-dd, and the service builds the year-to-date
        // series from it.
        String strDate =

                new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(
                        calendar.getSelectedStartDate());
        param.put("strDate", strDate);
        // strType is the visible label of whichever checkbox is checked, not a fixed code.
        if (chkRevenue.isChecked())
            param.put("strType", chkRevenue.getText());
        else
            param.put("strType", chkQuantity.getText());

        // The title uses the Quantity label when Quantity is checked, and the Revenue label
        // otherwise.
        String reportName = chkRevenue.getText().toString().length() > 0 ? chkRevenue.getText().toString() : "";
        if (chkQuantity.isChecked()) {
            reportName = chkQuantity.getText().toString();
        }
        tvReportTitle.setText("Sales Report By " + reportName);
        ProcessDlg.showProgressDialog(this, "Loading....");
        String nameSpace = "http://namespace.example/";
        String methodName = "GetYearToDateSales";
        String endPoint = "https://mobile.company.example/VietnamReports.asmx?WSDL";
        // The reply is stored under "Report" and handled by RunLoadData.
        InvokeService.InvokeHttpsSrv(endPoint, nameSpace, methodName, param, RunLoadData, getInstance(), "Report");

    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Swiping left by more than 80 px moves to the next month, and swiping right by more than
        // 80 px moves to the previous month. For example, a fling from x=300 to x=180 gives 120,
        // so it goes to the next month. A fling from 300 to 350 gives -50, so nothing happens and
        // it returns false.
        if (e1.getX() - e2.getX() > 80) {
            calendarRight.performClick();
            return true;
        } else if (e1.getX() - e2.getX() < -80) {
            calendarLeft.performClick();
            return true;
        }

        return false;
    }

}
