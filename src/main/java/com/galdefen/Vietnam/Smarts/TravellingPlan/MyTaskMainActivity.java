/*
 * Shows a month calendar of the current user's visit plans, marks each day the server reports as
 * unfinished or finished, and lets the user change month with the arrow buttons or a horizontal
 * swipe. onCreate builds the calendar and wires its listeners. onResume and every month change
 * call LoadCalendarPlans, which posts a service request. RunRegion turns the reply into the
 * calendar's two date lists and redraws the calendar. Tapping the header opens the monthly plan
 * screen. Tapping a day either returns that date to the caller or, when the screen was opened from
 * the main screen, opens that day's plan list if the day is marked.
 */
package com.galdefen.Vietnam.Smarts.TravellingPlan;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdefen.Common.AppSystem;
import com.galdefen.Common.CalendarView;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.RichUser;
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

/*****************************************************************************
 * | Function        : 拜访计划主界面
 *****************************************************************************/

public class MyTaskMainActivity extends BaseActivity
        implements GestureDetector.OnGestureListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_smarts_my_task_main);
        Utility.addBackFunction(this);

        // This flag decides what a day tap does. Without the extra it defaults to true, the same
        // as the field's initial value.
        isFromMain = getIntent().getBooleanExtra("isFromMain", true);

        gestureDetector = new GestureDetector(this, this);
        calendar = findViewById(R.id.calendar);
        // Single-date mode is what lets a day tap do anything, because OnItemClick acts only when
        // isSelectMore() is false.
        calendar.setSelectMore(false);

        calendarLeft = findViewById(R.id.calendarLeft);
        calendarCenter = findViewById(R.id.calendarCenter);
        calendarRight = findViewById(R.id.calendarRight);

        // 设置日历日期
        try {
            Calendar cal = Calendar.getInstance();
            // 从当前日期往后推一个月
            Date st = new Date();
            cal.setTime(st);
            // Calendar.add moves the month and clamps the day. On the last day of a 31-day month,
            // the start date becomes the last day of a shorter next month rather than spilling
            // into the month after.
            cal.add(Calendar.MONTH, 1);
            st = cal.getTime();
            calendar.setCalendarData(st);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the first two dash-separated parts of getYearAndmonth go into the header, and the
        // header click handler later reads that text back as the shown year-month.
        String[] selectedArray = calendar.getYearAndmonth().split("-");
        calendarCenter.setText(selectedArray[0] + "-" + selectedArray[1]);

        calendarCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(getInstance(),
                        CustomerVisitPlanMonthlyActivity.class);

                RichUser u = GetCurrentUser();
                mainIntent.putExtra("Name", u.GetUserName());
                mainIntent.putExtra("UserName", u.GetUserName());
                mainIntent.putExtra("EmpNO", AppSystem.getUserEmpNo(getInstance()));
                mainIntent.putExtra("AccountNO", u.GetAccountNo());
                mainIntent.putExtra("isNew", true);

                // Appending "-01" to the header's year-month gives the first day of the shown
                // month, so the monthly screen opens on that month whatever day is selected.
                mainIntent.putExtra("Date", calendarCenter.getText().toString() + "-01");
                mainIntent.putExtra("isDayView", false);

                // SINGLE_TOP together with CLEAR_TOP reuses an existing instance of the target
                // activity in the task and clears the activities above it, instead of stacking a
                // second copy.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(mainIntent);
            }
        });

        // 上一个月
        calendarLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The arrow buttons move the month and the header and reload the plan marks.
                String leftYearAndmonth = calendar.clickLeftMonth();
                String[] selectedArray1 = leftYearAndmonth.split("-");
                calendarCenter.setText(selectedArray1[0] + "-" + selectedArray1[1]);
                // This runs after clickLeftMonth so that the request is built from the calendar's
                // state after the move.
                LoadCalendarPlans();
            }
        });

        // 下一个月
        calendarRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String rightYearAndmonth = calendar.clickRightMonth();
                String[] selectedArray1 = rightYearAndmonth.split("-");
                calendarCenter.setText(selectedArray1[0] + "-" + selectedArray1[1]);
                LoadCalendarPlans();
            }
        });

        // 单击日历
        calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void OnItemClick(Date selectedStartDate, Date STATE_MONTH, Date selectedEndDate) {
                // Both branches are reached only in single-date mode; in multi-select mode a tap
                // does nothing here.
                if (!calendar.isSelectMore()) {

                    if (!isFromMain) {

                        // When the screen was opened to pick a date, the tapped date goes back as
                        // a yyyy-MM-dd "Date" extra with result code 0 and the activity closes.
                        Intent intentResult = new Intent();

                        intentResult.putExtra("Date", df.format(calendar.getSelectedStartDate()));
                        setResult(0, intentResult);

                        finish();
                    } else {

                        String strSelectedDate = df.format(calendar.getSelectedStartDate());
                        // The match is by string, so a server Date is found here only when it has
                        // the same yyyy-MM-dd form as df. Tapping an unmarked day opens nothing.
                        if (calendar.lstDate.contains(strSelectedDate) || calendar.lstDateBlue.contains(strSelectedDate)) {
                            // 打开当天的拜访计划
                            Intent mainIntent = new Intent(getInstance(),
                                    CustomerVisitPlanListToFinishActivity.class);

                            RichUser u = GetCurrentUser();
                            mainIntent.putExtra("Name", u.GetUserName());
                            mainIntent.putExtra("UserName", u.GetUserName());
                            mainIntent.putExtra("EmpNO", AppSystem.getUserEmpNo(getInstance()));
                            mainIntent.putExtra("AccountNO", u.GetAccountNo());
                            mainIntent.putExtra("isNew", true);

                            mainIntent.putExtra("Date", strSelectedDate);
                            mainIntent.putExtra("isDayView", true);

                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            startActivity(mainIntent);
                        }
                    }
                }
            }
        });

        // 记录当前年月
        strCanAddDate = calendar.getYearAndmonth();

        // Moves on one month as the next-month arrow does, leaving the plan load to onResume.
        // strCanAddDate above keeps the month from before this step.
        selectedArray = calendar.clickRightMonth().split("-");
        calendarCenter.setText(selectedArray[0] + "-" + selectedArray[1]);
    }

    @Override
    public void onResume() {
        // When opened from the main screen, the header is rebuilt from the calendar on every
        // resume. Otherwise it keeps what onCreate or the arrows last set.
        if (isFromMain) {
            String[] selectedArray = calendar.getYearAndmonth().split("-");
            calendarCenter.setText(selectedArray[0] + "-" + selectedArray[1]);
        }

        // Plans reload on every resume, including the first one after onCreate, so coming back
        // from another screen fetches the marks again.
        this.LoadCalendarPlans();

        super.onResume();
    }

    // region 日期按钮

    private CalendarView calendar;
    private ImageButton calendarLeft, calendarRight;
    private TextView calendarCenter;
    boolean isFromMain = true;
    /**
     * Year-month recorded in onCreate before the extra one-month step.
     */
    String strCanAddDate = "";
    /**
     * Shared by the day-tap handler, both for the returned date and for the lookup in the plan
     * lists.
     */
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    // endregion

    // region 屏幕扫过滑动

    private GestureDetector gestureDetector = null;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch the activity receives goes to the gesture detector, which calls the listener
        // methods below. The activity returns whatever the detector returns.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only horizontal distance counts. A fling from x 300 to x 200 gives 100, which is over
        // 80, so it acts as the next-month arrow. From 200 to 300 it gives -100 and acts as the
        // previous-month arrow. Speed and vertical movement are ignored.
        if (e1.getX() - e2.getX() > +80) {
            // 向左手势
            this.calendarRight.performClick();
            return true;
        } else if (e1.getX() - e2.getX() < -80) {
            // 向右手势
            this.calendarLeft.performClick();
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
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    // endregion

    // region 加载当前月份的拜访计划

    private void LoadCalendarPlans() {
        // Sends the user name, the account number and the calendar's current date as yyyy-MM-dd to
        // GetUserPlanCountByDate. RunRegion closes the progress dialog opened here on each path by
        // which it returns.
        DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Hashtable<String, Object> para = new Hashtable<>();
        //获取拜访计划
        para.put("strUserName", this.GetCurrentUser().GetUserName());
        para.put("strDate", df1.format(calendar.GetCurrentDate()));
        para.put("strAccountNo", this.GetCurrentUser().GetAccountNo());
        ProcessDlg.showProgressDialog(this,
                this.getResources().getString(R.string.Init));
        // The last argument is the key under which RunRegion reads the reply with GetThreadValue
        // and later clears it.
        InvokeService.InvokeHttpsSrv(
                "https://mobile.example/CustomerVisit.asmx?WSDL",
                "http://tempuri.example/",
                "GetUserPlanCountByDate",
                para,
                RunRegion,
                this,
                "Region");
    }

    private Runnable RunRegion = new Runnable() {
        public void run() {
            // Both lists are replaced before the reply is checked, so after an error or an empty
            // reply they hold no dates from the previously shown month.
            calendar.lstDate = new ArrayList<String>();
            calendar.lstDateBlue = new ArrayList<String>();

            String objJson = Utility.GetThreadValue("Region");
            if (Utility.IsException(objJson)) {
                ProcessDlg.closeProgressDialog();
                return;
            }
            if (Utility.IsServiceMsgEmpty(objJson)) {
                ProcessDlg.closeProgressDialog();
                return;
            }

            try {
                JSONArray jsonArray = new JSONArray(objJson);
                int count = jsonArray.length();
                // An empty array leaves both lists empty and skips the redraw.
                if (count > 0) {
                    JSONObject obj = null;
                    String strDate = "";
                    // 未完成的日期与已完成的日期分开标记
                    for (int i = 0; i < count; i++) {
                        obj = jsonArray.getJSONObject(i);
                        strDate = obj.getString("Date");
                        // Integer.parseInt throws NumberFormatException on a non-numeric value.
                        // The catch below takes only JSONException, but the finally block still
                        // clears the key and closes the dialog.
                        String qty = obj.getString("Qty");
                        String fininshedCount = obj.getString("FinishedCount");
                        // A day with more planned visits than finished ones goes to lstDate,
                        // otherwise to lstDateBlue. For example, Qty 3 with FinishedCount 2 goes
                        // to lstDate, 3 with 3 goes to lstDateBlue, and a FinishedCount above Qty
                        // also goes to lstDateBlue.
                        if (Integer.parseInt(qty) > Integer.parseInt(fininshedCount)) {
                            calendar.lstDate.add(strDate);
                        } else {
                            calendar.lstDateBlue.add(strDate);
                        }
                    }
                    // Redraws the calendar so the new lists appear as marks.
                    calendar.invalidate();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // 清除线程数据数据
                Utility.RemoveThreadValue("Region");
                ProcessDlg.closeProgressDialog();
            }
        }
    };

    // endregion
}
