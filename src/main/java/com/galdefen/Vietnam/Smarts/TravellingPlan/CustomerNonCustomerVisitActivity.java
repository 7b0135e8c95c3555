/*
 * Lets a user record non-visit plans for one or more calendar dates and submit them to a web
 * service. On creation it requests the type, place and region lists, plus the plan counts for the
 * month shown. Each reply is read by a Runnable from a keyed thread value; the Runnable fills an
 * array or the calendar and closes the progress dialog. The chosen type decides which extra rows
 * appear and whether the flow hands a single date to TravellingActivity. Submitting checks the
 * input, blocks repeat taps with bSubmited, and RunFinish either returns to the monthly plan
 * screen or allows another try.
 */
package com.galdefen.Vietnam.Smarts.TravellingPlan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Utils.RichBaseActivity;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.CalendarView;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.suzhou.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the gesture listener so horizontal flings on the screen page the calendar by month;
 * only onFling and onTouchEvent do real work.
 */
public class CustomerNonCustomerVisitActivity extends RichBaseActivity implements GestureDetector.OnGestureListener {

    EditText txtComment;
    Button btnAdd;

    TextView tvType;
    /**
     * Type labels shown in the picker, in the device language; index-aligned with typeENArray.
     */
    String[] typeArray;
    /**
     * English form of each entry in typeArray at the same index, used where a decision must not
     * depend on the display language.
     */
    String[] typeENArray;

    TextView tvPlace;
    String[] placeArray;
    
    TextView tvCountry;
    String[] countryArray;
    
    /**
     * Both rows start hidden and are shown only by the type picker for office work or regional
     * support.
     */
    TableRow tbPlace, tbCountry;

    private TextView calendarCenter;
    private ImageButton calendarLeft;
    private ImageButton calendarRight;
    private CalendarView calendar;

    /**
     * Only parses the incoming Date extra; its yyyy-MM-dd pattern matches the strings kept in
     * lstMultiDate, so the preselected date and later taps compare equal.
     */
    private SimpleDateFormat format;

    private GestureDetector gestureDetector = null;
    /**
     * Set when an AddNonVisitPlans request is sent and cleared only when RunFinish reports
     * failure, so a tap while a request is pending, or after success, sends nothing.
     */
    boolean bSubmited = false;

    /**
     * Callback for the submission; it runs once the service has stored its reply under the
     * finishResult key, which it removes after reading.
     */
    private Runnable RunFinish = new Runnable() {
        public void run() {

            String msg = Utility.GetThreadValue("finishResult");
            Utility.RemoveThreadValue("finishResult");
            ProcessDlg.closeProgressDialog();
            // Any reply containing Success counts as saved; anything else is shown to the user
            // unchanged.
            if (msg.contains("Success")) {
                MyMessage.AlertMsg(getApplicationContext(),
                        getResources().getString(R.string.AddVisitSuccess));

                Intent myIntent = new Intent(getInstance(), CustomerVisitPlanMonthlyActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing monthly screen and drops the
                // screens above it, so the user lands back on the plan list instead of on a
                // stacked new copy.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The first selected date tells the monthly screen which month to show;
                // lstMultiDate is non-empty here because submission refuses an empty selection.
                myIntent.putExtra("Date", calendar.lstMultiDate.get(0));
                startActivity(myIntent);
                // Asks listeners to reload the monthly visit data so the new entries appear there.
                AppSystem.SendBroadcast("action.loadVNMonthlyCustomerVisit", getInstance());
                finish();
            } else {
                MyMessage.AlertDialogMsg(getInstance(), msg);
                // Clearing the guard lets the user correct the input and submit again.
                bSubmited = false;
            }
        }
    };

    /**
     * Fills the type picker from GetNonVisitTypes. On an exception or empty reply the arrays stay
     * null, and tapping the type field then does nothing.
     */
    private Runnable RunRegion = new Runnable() {
        public void run() {

            String srv_ret_string = Utility.GetThreadValue("Types");
            if (Utility.IsException(srv_ret_string)) {
                ProcessDlg.closeProgressDialog();
                return;
            }

            if (Utility.IsServiceMsgEmpty(srv_ret_string)) {
                ProcessDlg.closeProgressDialog();
                return;
            }

            try {
                JSONArray authjArray = new JSONArray(srv_ret_string);

                int length = authjArray.length();
                // Both arrays are allocated at the reply length before filling, so an empty JSON
                // array gives empty arrays and an empty picker rather than null ones.
                typeArray = new String[length];
                typeENArray = new String[length];
                if (length > 0) {
                    // In English both arrays hold the Type field; otherwise typeArray gets VN_Type
                    // for display and typeENArray keeps Type. If entry 2 has both fields, picking
                    // row 2 shows the VN_Type text while typeENArray[2] still holds the English
                    // Type.
                    if (AppSystem.isSystemEnglishLanguage(getApplicationContext())) {
                        for (int i = 0; i < length; i++) {
                            String name = (authjArray.getJSONObject(i).getString("Type"));
                            typeArray[i] = name;
                            typeENArray[i] = name;
                        }
                    } else {
                        for (int i = 0; i < length; i++) {
                            JSONObject tempObject = authjArray.getJSONObject(i);
                            String name = (tempObject.getString("VN_Type"));
                            typeArray[i] = name;
                            typeENArray[i] = tempObject.getString("Type");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Types");
                ProcessDlg.closeProgressDialog();
            }
        }
    };

    /**
     * Fills the place picker from GetNonVisitPlaceList; each place has one field, with no language
     * split.
     */
    private Runnable RunPlace = new Runnable() {
        public void run() {

            String srv_ret_string = Utility.GetThreadValue("Place");
            if (Utility.IsException(srv_ret_string)) {
                ProcessDlg.closeProgressDialog();
                return;
            }

            if (Utility.IsServiceMsgEmpty(srv_ret_string)) {
                ProcessDlg.closeProgressDialog();
                return;
            }

            try {
                JSONArray authjArray = new JSONArray(srv_ret_string);

                int length = authjArray.length();
                placeArray = new String[length];
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        String name = (authjArray.getJSONObject(i).getString("Place"));
                        placeArray[i] = name;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Place");
                ProcessDlg.closeProgressDialog();
            }
        }
    };
    
    /**
     * Fills the country picker from GetNonVisitRegionList, taking Country or VN_Country by device
     * language; unlike the types, no English copy is kept.
     */
    private Runnable RunCountry = new Runnable() {
        public void run() {

            String srv_ret_string = Utility.GetThreadValue("Country");
            if (Utility.IsException(srv_ret_string)) {
                ProcessDlg.closeProgressDialog();
                return;
            }

            if (Utility.IsServiceMsgEmpty(srv_ret_string)) {
                ProcessDlg.closeProgressDialog();
                return;
            }

            try {
                JSONArray authjArray = new JSONArray(srv_ret_string);

                int length = authjArray.length();
                countryArray = new String[length];
                if (length > 0) {
                    if (AppSystem.isSystemEnglishLanguage(getApplicationContext())) {
                        for (int i = 0; i < length; i++) {
                            String name = (authjArray.getJSONObject(i).getString("Country"));
                            countryArray[i] = name;
                        }
                    } else {
                        for (int i = 0; i < length; i++) {
                            String name = (authjArray.getJSONObject(i).getString("VN_Country"));
                            countryArray[i] = name;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Country");
                ProcessDlg.closeProgressDialog();
            }
        }
    };

    /**
     * Loads the dates that already have plans in the displayed month into calendar.lstDate, which
     * the calendar uses when drawing.
     */
    private Runnable RunCalendar = new Runnable() {
        public void run() {

            String srv_ret_string = Utility.GetThreadValue("Calendar");
            if (Utility.IsException(srv_ret_string)) {
                ProcessDlg.closeProgressDialog();
                return;
            }

            if (Utility.IsServiceMsgEmpty(srv_ret_string)) {
                ProcessDlg.closeProgressDialog();
                return;
            }

            try {
                JSONArray authjArray = new JSONArray(srv_ret_string);
                // A fresh list replaces the previous month's dates, so paging never mixes months;
                // with an empty reply the list stays empty.
                calendar.lstDate = new ArrayList<String>();
                int length = authjArray.length();
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        String date = authjArray.getJSONObject(i).getString("Date");
                        calendar.lstDate.add(date);
                    }
                    // The calendar is redrawn only when dates arrived, but multi-select is
                    // re-enabled either way.
                    calendar.invalidate();
                }
                calendar.setMultiSelected(true);
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("Calendar");
                ProcessDlg.closeProgressDialog();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_customer_non_customer_visit);

        initTitleBar(getString(R.string.vn_non_visit));
        // ADJUST_RESIZE shrinks the layout when the keyboard opens, keeping the comment field and
        // Add button reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The activity is its own listener, so flings are routed to onFling below.
        gestureDetector = new GestureDetector(this, this);

        btnAdd = (Button) findViewById(R.id.btnAdd);
        txtComment = (EditText) findViewById(R.id.txtComment);
        // Submit handler. Checks run in this order: at least one date, a type, a comment for the
        // types named below, the travel types, then the repeat guard. The first check that fails
        // shows a message and stops.
        btnAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (calendar.lstMultiDate == null || calendar.lstMultiDate.size() <= 0) {
                    MyMessage.AlertDialogMsg(getInstance(), getString(R.string.NotSelectAnyone));
                    return;
                }

                if (tvType.getText().toString().length() <= 0) {
                    MyMessage.AlertDialogMsg(getInstance(), getString(R.string.vn_pls_select_non_visit_type));
                    return;
                }

                final String strComment = txtComment.getText().toString();

                final String strType = tvType.getText().toString();

                // Office work and regional support need a comment
                if (strType.equalsIgnoreCase("Working at office") || strType.equalsIgnoreCase("Làm việc tại văn phòng") ||
				strType.equalsIgnoreCase("Regional support") || strType.equalsIgnoreCase("Hỗ trợ khu vực khác"))
                {
                    if (strComment.length() <= 0) {
                        MyMessage.AlertDialogMsg(getInstance(), getString(R.string.vn_pls_input_detail));
                        return;
                    }
                }

                // Travel and moving types are never submitted from here; their single date goes
                // through TravellingActivity, which the type picker and calendar taps open.
                if (strType.equalsIgnoreCase("Travelling") || strType.equalsIgnoreCase("Moving") || strType.equalsIgnoreCase("Di Chuyển")) {
                    MyMessage.AlertDialogMsg(getInstance(), getString(R.string.vn_pls_input_detail));
                    return;
                }

                // The guard sits after validation so a rejected attempt does not lock the button.
                if (bSubmited) {
                    return;
                }
                bSubmited = true;
                ProcessDlg.ShowNocancelableProgressDialog(v.getContext(), getString(R.string.Processing));

                // The selected dates are copied into a String array because the request sends them
                // as strDateArray; with three dates tapped, iCount is 3 and the array holds them
                // in tap order.
                int iCount = calendar.lstMultiDate.size();

                String[] dateArray = new String[iCount];

                for (int x = 0; x < iCount; x++) {
                    dateArray[x] = calendar.lstMultiDate.get(x);
                }

                Hashtable<String, Object> map = new Hashtable<String, Object>();
                map.put("strDateArray", dateArray);
                map.put("strPurpose", strType);
                map.put("strComment", strComment);
                map.put("UserName", Utility.GetUser(getInstance()).GetUserName());

                map.put("strEmpNo", AppSystem.getUserEmpNo(getApplicationContext()));
                map.put("strAccountNo", Utility.GetUser(getInstance()).GetAccountNo());

                // Place and country are sent even when their rows are hidden; HideMore empties
                // them on each type change, so picks made under an earlier type are not sent.
                map.put("strPlace", tvPlace.getText().toString());
                map.put("strCountry", tvCountry.getText().toString());
                
                map.put("strSmartsCountry",
                        Utility.GetUser(getInstance()).GetCountry());

                // The reply is stored under finishResult and handed to RunFinish.
                InvokeService.InvokeHttpsSrv(
                        "https://mobile.company.example/CustomerVisit.asmx?WSDL",
                        "http://Rich/", "AddNonVisitPlans", map, RunFinish, getInstance(), "finishResult");
            }
        });

        tvType = (TextView) findViewById(R.id.tvType);
        tvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null until RunRegion parses a reply, so taps before the list arrives, or after a
                // failed load, are ignored.
                if (typeArray == null) {
                    return;
                }

                ContextThemeWrapper ctw = new ContextThemeWrapper(getInstance(), android.R.style.Theme_Light);


                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(ctw, R.layout.custome_autocompletetextview_style, typeArray);

                AlertDialog.Builder builder = new AlertDialog.Builder(ctw, R.style.BDAlertDialog);
                builder.setTitle(getString(R.string.vn_non_visit));
                builder.setCancelable(true);

                // No row is preselected (-1), and choosing a row closes the dialog at once.
                builder.setSingleChoiceItems(arrayAdapter, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Resets place, country and both extra rows before the new type decides
                        // again what to show.
                        HideMore();

                        tvType.setText(typeArray[which]);

                        if ("Moving".equalsIgnoreCase(tvType.getText().toString()) || "Di Chuyển".equalsIgnoreCase(tvType.getText().toString()) || "Travelling".equalsIgnoreCase(tvType.getText().toString())) {
                            // Travel types allow one date only. With two or more selected, the
                            // selection is cleared and the user is asked to pick one; with exactly
                            // one, TravellingActivity opens for it; with none, the next calendar
                            // tap opens it.
                            if (calendar.lstMultiDate.size() > 1) {
                                calendar.lstMultiDate.clear();
                                calendar.invalidate();
                                MyMessage.AlertMsg(getInstance(), getString(R.string.Pls_select_date));
                            } else if (calendar.lstMultiDate.size() == 1) {
                                Intent myIntent = new Intent(getInstance(), TravellingActivity.class);
                                myIntent.putExtra("Date", calendar.lstMultiDate.get(0));
                                myIntent.putExtra("Purpose", tvType.getText().toString());
                                myIntent.putExtra("Comments", txtComment.getText().toString());
                                startActivity(myIntent);
                            }
                        } else {
                            // Other types get multi-date selection back.
                            calendar.setMultiSelected(true);
                            
                            // Compares the displayed label, so both the English and the Vietnamese
                            // wording listed here reveal the place row.
                            if("Working at Office".equalsIgnoreCase(typeArray[which]) ||
                               "Làm việc tại văn phòng".equalsIgnoreCase(typeArray[which]))
                            {
                            	tbPlace.setVisibility(View.VISIBLE);
                            }
                            
                            // Compares the English copy at the same index, so the country row
                            // appears whatever the display language.
                            if ("Regional support".equalsIgnoreCase(typeENArray[which])){
                            	tbCountry.setVisibility(View.VISIBLE);
                            }
                            
                        }
                    }
                });
                builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        tvPlace = (TextView) findViewById(R.id.tvPlace);
        tvPlace.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (placeArray == null) {
                    return;
                }

                ContextThemeWrapper ctw = new ContextThemeWrapper(getInstance(), android.R.style.Theme_Light);


                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(ctw, R.layout.custome_autocompletetextview_style, placeArray);

                AlertDialog.Builder builder = new AlertDialog.Builder(ctw, R.style.BDAlertDialog);
                builder.setTitle(getString(R.string.vn_non_visit));
                // Unlike the type picker, this dialog is not dismissed by tapping outside; only a
                // choice or Cancel closes it.
                builder.setCancelable(false);

                builder.setSingleChoiceItems(arrayAdapter, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        tvPlace.setText(placeArray[which]);
                    }
                });
                builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
        
        tvCountry = (TextView) findViewById(R.id.tvCountry);
        tvCountry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (countryArray == null) {
                    return;
                }

                ContextThemeWrapper ctw = new ContextThemeWrapper(getInstance(), android.R.style.Theme_Light);


                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(ctw, R.layout.custome_autocompletetextview_style, countryArray);

                AlertDialog.Builder builder = new AlertDialog.Builder(ctw, R.style.BDAlertDialog);
                builder.setTitle(getString(R.string.vn_non_visit));
                // Not cancelable, the same as the place picker.
                builder.setCancelable(false);

                builder.setSingleChoiceItems(arrayAdapter, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        tvCountry.setText(countryArray[which]);
                    }
                });
                builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });


        tbPlace = (TableRow) findViewById(R.id.tbPlace);
        tbCountry = (TableRow) findViewById(R.id.tbCountry);
        calendar = (CalendarView) findViewById(R.id.calendar);
        // Created before the intent date is added and before any handler reads it; the calendar
        // draws its selections from this list.
        calendar.lstMultiDate = new ArrayList<String>();

        format = new SimpleDateFormat("yyyy-MM-dd");

        calendar.setMultiSelected(true);

        // An optional Date extra in yyyy-MM-dd preselects that day; if parsing throws, the add is
        // skipped and nothing is selected.
        String strdate = getIntent().getStringExtra("Date");
        if (strdate != null) {
            try {
                calendar.SetSelectedDate(format.parse(strdate));
                calendar.lstMultiDate.add(strdate);
                calendar.invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
        calendarCenter = (TextView) findViewById(R.id.calendarCenter);
        calendarRight = (ImageButton) findViewById(R.id.calendarRight);

        calendarLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The calendar returns the new month as a dash-separated string, and its first two
                // parts form the year-month caption. Plan counts for that month are then fetched.
                String strleft = calendar.clickLeftMonth();
                String[] items = strleft.split("-");
                calendarCenter.setText(items[0] + "-" + items[1]);
                LoadCalendarPlans();
            }
        });
        calendarRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String strright = calendar.clickRightMonth();
                String[] items = strright.split("-");
                calendarCenter.setText(items[0] + "-" + items[1]);
                LoadCalendarPlans();
            }
        });
        // Sets the caption for the starting month the same way the arrow handlers do.
        String strcurrent = calendar.getYearAndmonth();
        String[] itemscur = strcurrent.split("-");
        calendarCenter.setText(itemscur[0] + "-" + itemscur[1]);

        // Each tap toggles a date: a selected date is removed and an unselected one added, both as
        // yyyy-MM-dd strings so contains and remove match.
        calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void OnItemClick(Date currentdate, Date startdate, Date enddate) {
                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String strDate = simpleDateFormat1.format(currentdate);

                if (calendar.lstMultiDate.contains(strDate)) {
                    calendar.lstMultiDate.remove(strDate);
                } else {
                    calendar.lstMultiDate.add(strDate);
                }
                calendar.invalidate();

                // For travel types the toggle is overridden. The selection becomes just the tapped
                // date, even if the tap had removed it, and TravellingActivity opens for it with
                // the current type and comment.
                if ("Moving".equalsIgnoreCase(tvType.getText().toString()) || "Di Chuyển".equalsIgnoreCase(tvType.getText().toString())|| "Travelling".equalsIgnoreCase(tvType.getText().toString())) {
                    calendar.lstMultiDate.clear();
                    calendar.lstMultiDate.add(strDate);
                    calendar.invalidate();

                    Intent myIntent = new Intent(getInstance(), TravellingActivity.class);
                    myIntent.putExtra("Date", strDate);
                    myIntent.putExtra("Purpose", tvType.getText().toString());
                    myIntent.putExtra("Comments", txtComment.getText().toString());
                    startActivity(myIntent);
                }
            }
        });

        // One progress dialog covers the three list requests, and each callback closes it whatever
        // the outcome. LoadCalendarPlans shows it again for the fourth request.
        ProcessDlg.showProgressDialog(this, getResources().getString(R.string.Init));

        InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL",
                "http://Rich/", "GetNonVisitTypes", null, RunRegion, this, "Types");
        InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL",
                "http://Rich/", "GetNonVisitPlaceList", null, RunPlace, this, "Place");
        InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL",
                "http://Rich/", "GetNonVisitRegionList", null, RunCountry, this, "Country");


        LoadCalendarPlans();
    }

    /**
     * Clears the place and country values and hides their rows; called on every type choice before
     * the rows' visibility is set again.
     */
    private void HideMore() {
        tvPlace.setText("");
        tvCountry.setText("");
        
        tbPlace.setVisibility(View.GONE);
        tbCountry.setVisibility(View.GONE);
    }

    /**
     * Requests plan counts for the month the calendar shows, by user and account, and hands the
     * reply to RunCalendar. Called at start and after each month change.
     */
    private void LoadCalendarPlans() {
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        Hashtable<String, Object> map = new Hashtable<String, Object>();
        map.put("strUserName", Utility.GetUser(getInstance()).GetUserName());
        // GetCurrentDate supplies the date sent as strDate, formatted yyyy-MM-dd.
        map.put("strDate", simpleDateFormat1.format(calendar.GetCurrentDate()));
        map.put("strAccountNo", Utility.GetUser(getInstance()).GetAccountNo());

        ProcessDlg.showProgressDialog(this, getResources().getString(R.string.Init));

        InvokeService.InvokeHttpsSrv("https://mobile.company.example/CustomerVisit.asmx?WSDL",
                "http://Rich/", "GetUserPlanCountByDate", map, RunCalendar, this, "Calendar");
    }

    /**
     * Touches that child views do not consume reach the gesture detector, which calls onFling for
     * a swipe.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return gestureDetector.onTouchEvent(ev);
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1,
                           MotionEvent e2, float paramFloat1, float paramFloat2) {

        // A finger that ends more than 80 pixels left of where it started goes to the next month,
        // and one that ends more than 80 right goes to the previous one. A swipe from x 300 to x
        // 150 gives 150, so it pages forward; shorter swipes return false.
        if (e1.getX() - e2.getX() > 80) {
            // The arrow button's click handler changes the month and fetches its plan counts.
            calendarRight.performClick();
            return true;
        } else if (e1.getX() - e2.getX() < -80) {
            calendarLeft.performClick();
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {

    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
                            float arg3) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    /**
     * Redraws the calendar each time the screen comes back, so the current lstMultiDate and
     * lstDate are shown.
     */
    @Override
    public void onResume() {
        super.onResume();

        calendar.invalidate();
    }
}
