/*
 * Shows a month calendar for planning customer visits, marks days that already have plans, and
 * lets the user move between months with the arrows or with horizontal swipes. Tapping a day with
 * plans opens CustomerVisitPlanMonthlyActivity in day view. Tapping any other day opens a chooser
 * of visit types, and the chosen type code decides which screen opens for that date. When started
 * with isFromMain false, a tap instead hands the date back to the caller and finishes.
 * LoadCalendarPlans runs on every resume and month change and makes two service calls: RunRegion
 * fills the calendar's two date lists, and RunTypes fills the parallel type arrays that
 * showCustomerType depends on.
 */
package com.galdefen.Malaysia.Smarts;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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

/**
 * Acts as its own gesture listener: onTouchEvent passes each touch to gestureDetector, and of the
 * listener callbacks only onFling does anything, turning horizontal swipes into arrow clicks.
 */
public class CustomerVisitNewPlanCalendarActivity extends BaseActivity implements GestureDetector.OnGestureListener {
    private GestureDetector gestureDetector = null;
    private CalendarView calendar;
    private ImageButton calendarLeft, calendarRight;
    private TextView calendarCenter;
    /**
     * Taken from the launching intent, defaulting to true. When it is false, tapping a day sends
     * the date back to the caller instead of opening the plan or type screens, and onResume leaves
     * the header text alone.
     */
    boolean isFromMain = true;
    String strCanAddDate = "";

    /**
     * Formats tapped days for the Date extras and for the lookup in calendar.lstDate and
     * lstDateBlue. A day is found there only if the service returns its Date values in this same
     * yyyy-MM-dd form.
     */
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Runs parallel to CustomerTypeCodeArray: index i holds the shown label and the code of the
     * same service entry. It stays null until RunTypes parses a reply.
     */
    String[] CustomerTypeArray = null;
    String[] CustomerTypeCodeArray = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vn_customer_visit_new_plan_calendar);
        // Override back Button
        Utility.addBackFunction(this);
        isFromMain = getIntent().getBooleanExtra("isFromMain", true);
        // add gestures
        gestureDetector = new GestureDetector(this, this);
        calendar = (CalendarView) findViewById(R.id.calendar);
        // Single-date mode; the item click handler below acts only when multi-select is off.
        calendar.setSelectMore(false);

        calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
        calendarCenter = (TextView) findViewById(R.id.calendarCenter);
        calendarRight = (ImageButton) findViewById(R.id.calendarRight);

        try {
            //get after 1 month date , get next month
            Calendar cal = Calendar.getInstance();
            java.util.Date currentDate = new java.util.Date();
            cal.setTime(currentDate);
            // Starts the calendar one month after today. Calendar.add rolls the year, so a
            // December date gives January of the next year, and it clamps the day, so the 31st
            // moving into a 30-day month lands on the 30th.
            cal.add(Calendar.MONTH, 1);

            java.util.Date nextMonthDate = cal.getTime();

            calendar.setCalendarData(nextMonthDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The year-month string is split on hyphens and only its first two parts are shown, so it
        // must hold at least a year and a month.
        String[] ym = calendar.getYearAndmonth().split("-");
        calendarCenter.setText(ym[0] + "-" + ym[1]);
        calendarCenter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getInstance(), CustomerVisitPlanMonthlyActivity.class);
                RichUser user = GetCurrentUser();
                intent.putExtra("Name", user.GetUserName());
                intent.putExtra("UserName", user.GetUserName());
                intent.putExtra("EmpNO", AppSystem.getUserEmpNo(getInstance()));
                intent.putExtra("AccountNO", user.GetAccountNo());
                intent.putExtra("isNew", true);
                // The month view opens on the first day of the shown month, built from the
                // header's year-month text plus "-01".
                intent.putExtra("Date", calendarCenter.getText().toString() + "-" + "01");
                intent.putExtra("isDayView", false);

                // With CLEAR_TOP and SINGLE_TOP, an instance of the target already in the task is
                // brought forward and the activities above it are closed, instead of a second
                // instance being started.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        calendarLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The new month comes back as a hyphen-joined string; the header is rebuilt from
                // it and the plan markers for that month are fetched again.
                String date = calendar.clickLeftMonth();
                String[] ym = date.split("-");
                calendarCenter.setText(ym[0] + "-" + ym[1]);
                LoadCalendarPlans();
            }
        });
        calendarRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String date = calendar.clickRightMonth();

                String[] ym = date.split("-");
                calendarCenter.setText(ym[0] + "-" + ym[1]);
                LoadCalendarPlans();
            }
        });
        calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {

            @Override
            public void OnItemClick(Date selectDate, Date selectStartDate, Date selectEndDate) {
                if (!calendar.isSelectMore()) {
                    if (!isFromMain) {
                        Intent intent = new Intent();
                        intent.putExtra("Date", df.format(calendar.getSelectedStartDate()));
                        // The caller receives the tapped date in the Date extra under result code
                        // RESULT_CANCELED.
                        setResult(Activity.RESULT_CANCELED, intent);
                        finish();
                    } else {
                        String day = df.format(calendar.getSelectedStartDate());
                        // A day in either list has plans, finished or not, so it opens the day
                        // view. Any other day offers the visit-type chooser for adding one.
                        if (calendar.lstDate.contains(day) || calendar.lstDateBlue.contains(day)) {
                            Intent intent = new Intent(getInstance(), CustomerVisitPlanMonthlyActivity.class);
                            RichUser user = GetCurrentUser();
                            intent.putExtra("Name", user.GetUserName());
                            intent.putExtra("UserName", user.GetUserName());
                            intent.putExtra("EmpNO", AppSystem.getUserEmpNo(getInstance()));
                            intent.putExtra("AccountNO", user.GetAccountNo());
                            intent.putExtra("isNew", true);
                            intent.putExtra("Date", day);
                            intent.putExtra("isDayView", true);

                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        } else {
                            showCustomerType();
                        }
                    }
                }
            }
        });

        // Read before the move to the next month below, so this keeps the month set from
        // nextMonthDate, not the month shown once the move has run.
        strCanAddDate = calendar.getYearAndmonth();
        // Moves on a month as the right arrow does, but leaves the plan load to onResume.
        ym = calendar.clickRightMonth().split("-");
        calendarCenter.setText(ym[0] + "-" + ym[1]);
    }

    @Override
    public void onResume() {
        // The header is refreshed only on the main entry path. The plans reload on every resume
        // either way, so the markers pick up visits added in the screens this one opens.
        if (isFromMain) {
            String date = calendar.getYearAndmonth();
            String[] ym = date.split("-");
            calendarCenter.setText(ym[0] + "-" + ym[1]);
        }
        LoadCalendarPlans();
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Every touch the activity receives goes to the detector, so swipes anywhere on the screen
        // can change the month.
        return gestureDetector.onTouchEvent(me);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Horizontal travel of more than 80 pixels counts as a swipe. A fling from x 300 to x 200
        // gives 100, more than 80, so the next month shows. From 200 to 300 gives -100, so the
        // previous month shows. Any movement within 80 either way does nothing.
        if (e1.getX() - e2.getX() > 80) {
            // left
            // The arrow listeners change the month and fetch its plans.
            calendarRight.performClick();
            return true;
        } else if (e1.getX() - e2.getX() < -80) {
            calendarLeft.performClick();
            return true;
        }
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

    private void LoadCalendarPlans() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // The same parameter table goes to both service calls: the user name, the calendar's
        // current date as yyyy-MM-dd, and the account number.
        Hashtable<String, Object> param = new Hashtable<String, Object>();
        param.put("strUserName", GetCurrentUser().GetUserName());
        param.put("strDate", format.format(calendar.GetCurrentDate()));
        param.put("strAccountNo", GetCurrentUser().GetAccountNo());
        // One progress dialog serves both calls. Each reply handler closes it on every exit path,
        // so it can close as soon as the first reply has been handled.
        ProcessDlg.showProgressDialog(this, getResources().getString(R.string.Init));
        // Replies are stored under the keys "Region" and "Types", which RunRegion and RunTypes
        // read back with Utility.GetThreadValue.
        InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL", "http://Rich/",
                "GetUserPlanCountByDate", param, RunRegion, this, "Region");

        InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL", "http://Rich/",
                "GetCustomerVistTypes", param, RunTypes, this, "Types");
    }

    private Runnable RunRegion = new Runnable() {
        @Override
        public void run() {
            // The lists are replaced before the reply is checked, so the previous month's markers
            // are dropped even when the call fails or returns nothing.
            calendar.lstDate = new ArrayList<String>();
            calendar.lstDateBlue = new ArrayList<String>();
            String calReturn = Utility.GetThreadValue("Region");
            if (Utility.IsException(calReturn)) {
                ProcessDlg.closeProgressDialog();
                return;
            }
            if (Utility.IsServiceMsgEmpty(calReturn)) {
                ProcessDlg.closeProgressDialog();
                return;
            }

            JSONArray jsonAry = null;
            try {
                jsonAry = new JSONArray(calReturn);
                int dataSize = jsonAry.length();
                if (dataSize > 0) {
                    for (int i = 0; i < dataSize; i++) {
                        JSONObject object = jsonAry.getJSONObject(i);
                        String date = object.getString("Date");
                        String qty = object.getString("Qty");
                        String fCount = object.getString("FinishedCount");
                        // A day that still owes visits goes to lstDate and a fully finished day
                        // goes to lstDateBlue. Qty 3 with FinishedCount 1 gives 3 > 1, so lstDate.
                        // Qty 2 with FinishedCount 2, or any count above Qty, gives lstDateBlue.
                        if (Integer.parseInt(qty) > Integer.parseInt(fCount)) {
                            calendar.lstDate.add(date);
                        } else {
                            calendar.lstDateBlue.add(date);
                        }
                    }
                    // Redraws the calendar so the new markers show. This runs only when the reply
                    // held at least one day.
                    calendar.invalidate();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Removing the stored reply means the next load reads a fresh value under the same
                // key.
                Utility.RemoveThreadValue("Region");
                ProcessDlg.closeProgressDialog();
            }
        }
    };

    private Runnable RunTypes = new Runnable() {
        @Override
        public void run() {
            String calReturn = Utility.GetThreadValue("Types");

            if (Utility.IsException(calReturn)) {
                ProcessDlg.closeProgressDialog();
                return;
            }

            if (Utility.IsServiceMsgEmpty(calReturn)) {
                ProcessDlg.closeProgressDialog();
                return;
            }

            JSONArray jsonAry = null;
            try {
                jsonAry = new JSONArray(calReturn);
                int dataSize = jsonAry.length();
                // The arrays are sized to the reply, so an empty JSON array gives zero-length
                // arrays and an empty chooser rather than null.
                CustomerTypeArray = new String[dataSize];
                CustomerTypeCodeArray = new String[dataSize];
                // The shown label follows the system language: CustomerType for English, otherwise
                // VN_CustomerType. The code always comes from TypeCode.
                boolean systemEnglishLanguage = AppSystem.isSystemEnglishLanguage(getInstance());
                if (dataSize > 0) {
                    for (int i = 0; i < dataSize; i++) {
                        JSONObject object = jsonAry.getJSONObject(i);
                        if (systemEnglishLanguage)
                            CustomerTypeArray[i] = object.getString("CustomerType");
                        else
                            CustomerTypeArray[i] = object.getString("VN_CustomerType");

                        CustomerTypeCodeArray[i] = object.getString("TypeCode");

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Clears the stored reply under "Types" so the next load reads a fresh value.
                Utility.RemoveThreadValue("Types");
                ProcessDlg.closeProgressDialog();
            }
        }
    };

    private void showCustomerType() {
        Activity ctx = getInstance();
        // A tap before any types reply has been parsed opens nothing.
        if (CustomerTypeArray == null) {
            return;
        }
        // The light-theme wrapper is the context for both the adapter rows and the dialog builder.
        Context context = new ContextThemeWrapper(ctx, android.R.style.Theme_Light);

        final String btnCancel = getApplicationContext().getString(R.string.Cancel);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.custome_autocompletetextview_style, CustomerTypeArray);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.BDAlertDialog);
        // -1 means no row starts checked. Picking any row dismisses the dialog and acts at once,
        // so there is no confirm button.
        builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                Intent intent = null;
                // The row index picks the code from the parallel array. 001 and 002 open the same
                // multi-customer screen and differ only in GetAll. 003 and 004 open the others
                // screen with the row label and the code. 005, 006 and 007 each open their own
                // screen. Codes are compared ignoring case.
                String t = CustomerTypeCodeArray[which];
                if ("001".equalsIgnoreCase(t)) {
                    intent = new Intent(getInstance(), CustomerVisitAddMutiCustomerActivity.class);
                    intent.putExtra("GetAll", false);
                }
                if ("002".equalsIgnoreCase(t)) {
                    intent = new Intent(getInstance(), CustomerVisitAddMutiCustomerActivity.class);
                    intent.putExtra("GetAll", true);
                }
                if ("003".equalsIgnoreCase(t)) {
                    intent = new Intent(getInstance(), CustomerVisitMainFromOthersActivity.class);

                    intent.putExtra("Type", CustomerTypeArray[which]);
                    intent.putExtra("TypeCode", "003");
                }
                if ("004".equalsIgnoreCase(t)) {
                    intent = new Intent(getInstance(), CustomerVisitMainFromOthersActivity.class);
                    intent.putExtra("Type", CustomerTypeArray[which]);
                    intent.putExtra("TypeCode", "004");
                }

                if ("005".equalsIgnoreCase(t)) {
                    intent = new Intent(getInstance(), CustomerVisitAddActivity.class);
                }
                if ("006".equalsIgnoreCase(t)) {
                    intent = new Intent(getInstance(), CustomerNonCustomerVisitActivity.class);
                }
                if ("007".equalsIgnoreCase(t)) {
                    intent = new Intent(getInstance(), TrainingCourseMiniWorkshopActivity.class);
                    intent.putExtra("Type", getString(R.string.vn_Distributor));
                }
                // unknown type code: nothing to open
                if (intent == null) {
                    return;
                }

                // Every chosen screen gets the tapped day as Date, formatted with df like the plan
                // lists.
                intent.putExtra("Date", df.format(calendar.getSelectedStartDate()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(btnCancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
