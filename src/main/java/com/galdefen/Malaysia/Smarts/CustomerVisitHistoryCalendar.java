/*
 * Shows a one-month calendar of past visit plans for the user and account passed in the intent,
 * and lets the user step through months with the arrow buttons or a horizontal fling. Every month
 * change goes through the arrow listeners, which update the header text and call
 * LoadUserPlanCountByDate. That method posts a service request, and RunRegion later fills the
 * calendar's lstDate with the returned dates and redraws it. Tapping a day either hands the
 * formatted date back to the caller or opens the history plan list for that day, depending on the
 * isFromMain extra.
 */
package com.galdefen.Malaysia.Smarts;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdefen.Common.CalendarView;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerVisitHistoryCalendar extends BaseActivity implements
        GestureDetector.OnGestureListener {
    /**
     * Identifiers copied from the launching intent; they are sent with the plan-count request and
     * forwarded to the plan list screen.
     */
    String strUserName, strEmpNo, strAccountNo;
    ImageView imgAdd;
    TextView tvAppName;
    private ImageButton calendarLeft;
    private TextView calendarCenter;
    private ImageButton calendarRight;
    private CalendarView calendar;
    // 定义手势检测器实例
    private GestureDetector gestureDetector = null;
    /**
     * Defaults to true when the extra is absent; false makes a day tap return the date as a result
     * instead of opening the list screen.
     */
    boolean isFromMain = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_customer_visit_new_plan_calendar);
        Utility.addBackFunction(this);
        tvAppName = (TextView) findViewById(R.id.tvAppName);
        tvAppName.setText(getResources().getString(
                R.string.HistoryPlan));
        strUserName = getIntent().getStringExtra("UserName");
        strEmpNo = getIntent().getStringExtra("EmpNO");
        strAccountNo = getIntent().getStringExtra("AccountNO");
        isFromMain = getIntent().getBooleanExtra("isFromMain", true);
        gestureDetector = new GestureDetector(this, this);
        imgAdd = (ImageView) findViewById(R.id.imgAdd);
        imgAdd.setVisibility(View.GONE);
        calendar = (CalendarView) findViewById(R.id.calendar);
        // Single-day selection is required, because the item click handler ignores taps while
        // multi-select is on.
        calendar.setSelectMore(false);
        calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
        calendarLeft.setVisibility(View.VISIBLE);
        calendarCenter = (TextView) findViewById(R.id.calendarCenter);
        calendarRight = (ImageButton) findViewById(R.id.calendarRight);
        calendarRight.setVisibility(View.VISIBLE);
        // The calendar is positioned one month after the current month here, and the performClick
        // at the end of onCreate builds on this position.
        try {
            Calendar cd = Calendar.getInstance();
            cd.setTime(new Date());
            cd.add(Calendar.MONTH, +1);
            Date da = cd.getTime();
            calendar.setCalendarData(da);
        } catch (Exception E) {
            E.printStackTrace();
        }
        String[] str = calendar.getYearAndmonth().split("-");
        calendarCenter.setText(str[0] + "-" + str[1]);
        calendarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] str = calendar.clickLeftMonth().split("-");
                calendarCenter.setText(str[0] + "-" + str[1]);
                LoadUserPlanCountByDate();
            }
        });
        calendarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] str = calendar.clickRightMonth().split("-");
                calendarCenter.setText(str[0] + "-" + str[1]);
                LoadUserPlanCountByDate();
            }
        });
        calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void OnItemClick(Date selectedStartDate,
                                    Date selectedEndDate, Date downDate) {

                // The date sent onward comes from getSelectedStartDate, formatted as yyyy-MM-dd
                // with the default locale.
                if (!calendar.isSelectMore()) {
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
                            Locale.getDefault());
                    // Opened for a result: the chosen day goes back in the Date extra with
                    // RESULT_CANCELED and this screen closes.
                    if (!isFromMain) {
                        Intent intent = new Intent();
                        intent.putExtra("Date", dateFormat.format(calendar
                                .getSelectedStartDate()));
                        setResult(RESULT_CANCELED, intent);
                        finish();
                    } else {
                        Intent intent = new Intent(getInstance(),
                                CustomerVisitHistoryPlanListActivity.class);
                        // CLEAR_TOP with SINGLE_TOP reuses an existing list activity in the stack
                        // instead of stacking a new copy of it on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("Date", dateFormat.format(calendar
                                .getSelectedStartDate()));
                        intent.putExtra("UserName", strUserName);
                        intent.putExtra("EmpNO", strEmpNo);
                        intent.putExtra("AccountNO", strAccountNo);
                        startActivity(intent);
                    }
                }
            }
        });

        // performClick runs the right-arrow listener, so the month moves one further forward, the
        // header text is refreshed and the counts are loaded for the displayed month.
        calendarRight.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Every touch the activity receives is passed to the gesture detector, and the detector's
        // return value decides whether the event counts as handled.
        return gestureDetector.onTouchEvent(me);
    }

    private void LoadUserPlanCountByDate() {
        // The request carries the user name, the account and calendar.GetCurrentDate() as
        // yyyy-MM-dd; the progress dialog shown here is closed by RunRegion.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Hashtable<String, Object> paramsTbl = new Hashtable<String, Object>();
        paramsTbl.put("strUserName", strUserName);
        paramsTbl.put("strDate", dateFormat.format(calendar.GetCurrentDate()));
        paramsTbl.put("strAccountNo", strAccountNo);
        ProcessDlg.showProgressDialog(this,
                getResources().getString(R.string.Init));
        // The Region key links this call to RunRegion, which reads the reply stored under that
        // key.
        InvokeService.InvokeHttpsSrv("https://mobile.example/CustomerVisit.asmx?WSDL", "http://service.example/",
                "GetUserPlanCountByDate", paramsTbl, RunRegion, this, "Region");
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // 当手机向左滑动时，执行此分支
        // 如果发生左滑事件，则e1的x坐标大于e2的x坐标
        if (e1.getX() - e2.getX() > 80) {
            // The arrow listeners move the month and header and reload the plan counts.
            calendarRight.performClick();
            return true;
        }
        // 当手机向右滑动时，执行此分支
        // 如果发生右滑事件，则e1的x坐标小于e2的x坐标
        else if (e1.getX() - e2.getX() < -80) {
            calendarLeft.performClick();
            return true;
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Handles the GetUserPlanCountByDate reply, which is parsed as a JSON array of objects that
     * each hold a Date string.
     */
    private Runnable RunRegion = new Runnable() {
        public void run() {
            String RetVal = Utility.GetThreadValue("Region");
            // On an exception marker or an empty reply, the dialog is closed and the calendar's
            // current dates are left as they were.
            if (Utility.IsException(RetVal)) {
                // 错误处理
                ProcessDlg.closeProgressDialog();
                return;
            }
            if (Utility.IsServiceMsgEmpty(RetVal)) {
                ProcessDlg.closeProgressDialog();
                return;
            }
            try {
                JSONArray arry = new JSONArray(RetVal);
                // The list is replaced rather than appended to, so dates from the previously shown
                // month are dropped; invalidate is only called when at least one row arrived.
                calendar.lstDate = new ArrayList<String>();
                String strDate = "";
                int rowCount = arry.length();
                if (rowCount > 0) {
                    for (int i = 0; i < rowCount; i++) {
                        JSONObject obj = arry.getJSONObject(i);
                        strDate = obj.getString("Date");
                        calendar.lstDate.add(strDate);
                    }
                    calendar.invalidate();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Region");
                ProcessDlg.closeProgressDialog();
            }

        }
    };

}
