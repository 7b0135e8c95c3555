/*
 * Collects a training course or mini workshop plan through a form of tap-to-choose fields and
 * posts it to a SOAP-style service. Type, region and area each trigger a service call when chosen,
 * and that call's Runnable callback parses the JSON reply into the option array for the next
 * field: type leads to purpose, and region leads to area, which leads to place. The four option
 * arrays are the only state shared between the click handlers and the callbacks. While an array is
 * null, tapping its field does nothing. The add button checks every required field, sends the
 * whole form, and on success hands over to the monthly plan screen.
 */
package com.galdefen.Vietnam.Smarts.TravellingPlan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Utils.DateUtils;
import com.Utils.RichBaseActivity;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.RichUser;
import com.galdefen.suzhou.R;

import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The form's state lives in its views and the four option arrays, so what each TextView shows is
 * exactly what the submit handler reads back and sends.
 */
public class TrainingCourseMiniWorkshopActivity extends RichBaseActivity {

    /**
     * The text of these views is the form's value: the submit handler reads each one back and
     * treats empty text as not yet chosen.
     */
    TextView tvType;
    TextView tvFromDate;
    TextView tvToDate;
    TextView tvRegion;
    TextView tvArea;
    TextView tvPlace;
    TextView tvPurpose;
    EditText txtComment;

    /**
     * Options for the region, area, place and purpose pickers, filled by RunRegion, RunArea,
     * RunPlace and RunPurpose from the service's JSON; while one is null its picker opens nothing.
     */
    String[] regionArray;
    String[] areaArray;
    String[] placeArray;
    String[] purposeArray;

    Button btnAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_training_course_mini_workshop);
        initTitleBar(getString(R.string.vn_Training_Mini));
        // The type picker offers two fixed entries, and choosing one reloads the purpose list,
        // because purposes are fetched per type.
        tvType = (TextView) findViewById(R.id.tvType);
        tvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context ctx = new ContextThemeWrapper(getInstance(), android.R.style.Theme_Light);
                String Cancel = getApplicationContext().getString(R.string.Cancel);
                // Index 0 is the training course and index 1 the mini workshop; the which == 0
                // branch below depends on this order.
                final String[] strArray = new String[]{getResources().getString(R.string.TrainingCourse), getResources().getString(R.string.MiniWorkshop)};
                ArrayAdapter adapter = new ArrayAdapter(ctx, R.layout.custome_autocompletetextview_style, strArray);
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.BDAlertDialog);
                // Passing -1 preselects no row, so each time the dialog opens no entry is checked.
                builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The chosen text is shown at once, before the purpose request returns.
                        tvType.setText(strArray[which]);
                        ProcessDlg.showProgressDialog(getInstance(), getResources().getString(R.string.Init));
                        Hashtable soapProperty = new Hashtable();

                        // The current locale is kept here so it can be handed to resetLocale once
                        // the type name has been looked up below.
                        Locale locale = getResources().getConfiguration().locale;
                        // The service gets the type name from the "es" locale's strings rather
                        // than the on-screen text, so the value sent does not depend on the device
                        // language; picking row 1, for example, sends the "es" text of
                        // MiniWorkshop.
                        if (which == 0) {
                            soapProperty.put("strType", AppSystem.getResourcesByLocale(getResources(), "es").getString(R.string.TrainingCourse));
                        } else {

                            soapProperty.put("strType", AppSystem.getResourcesByLocale(getResources(), "es").getString(R.string.MiniWorkshop));
                        }

                        AppSystem.resetLocale(getResources(), locale);

                        // The last argument, "Purpose", is the key under which RunPurpose reads
                        // this reply and which it removes afterwards.
                        InvokeService.InvokeHttpsSrv("https://mobile.corp-app.example/CustomerVisit.asmx?WSDL", "http://Rich/",
                                "GetTraingOrWorkshopPurposeType", soapProperty, RunPurpose,
                                getInstance(), "Purpose");

                        // A purpose chosen for the old type may not fit the new one, so the field
                        // is blanked and must be picked again.
                        tvPurpose.setText("");
                    }
                });
                // Cancel only closes the dialog and leaves the current type and purpose as they
                // were.
                builder.setNegativeButton(
                        Cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );
                builder.create().show();
            }
        });

        tvFromDate = (TextView) findViewById(R.id.tvFromDate);
        // A "Date" extra from the caller pre-fills the from-date; without it the field starts
        // empty and must be picked.
        String dateValue = getIntent().getStringExtra("Date");
        if (dateValue != null) {
            tvFromDate.setText(dateValue);
        }
        tvToDate = (TextView) findViewById(R.id.tvToDate);

        // Opens the calendar with request code 100, which onActivityResult routes to the
        // from-date; if the to-date is already set, it is passed along as "SelectedDate".
        tvFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getInstance(), CustomerVisitNewPlanCalendarActivity.class);
                if (tvToDate.getText().length() > 0) {
                    intent.putExtra("SelectedDate", tvToDate.getText());
                }
                intent.putExtra("isFromMain", false);
                startActivityForResult(intent, 100);
            }
        });

        // Same as the from-date picker, but request code 200 routes the result to tvToDate, and
        // the from-date is the one passed as "SelectedDate".
        tvToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getInstance(), CustomerVisitNewPlanCalendarActivity.class);
                if (tvFromDate.getText().length() > 0) {
                    intent.putExtra("SelectedDate", tvFromDate.getText());
                }
                intent.putExtra("isFromMain", false);
                startActivityForResult(intent, 200);
            }
        });

        tvRegion = (TextView) findViewById(R.id.tvRegion);
        // Region heads the region, area and place chain, so picking a region fetches its areas.
        tvRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // regionArray stays null until RunRegion parses the list requested at the end of
                // onCreate, so taps before then, or after an empty reply, are ignored.
                if (regionArray == null) {
                    return;
                }
                Context ctx = new ContextThemeWrapper(getInstance(), android.R.style.Theme_Light);
                String Cancel = getApplicationContext().getString(R.string.Cancel);
                // The array is captured in a final local so the selection handler indexes the same
                // list the dialog showed, even if regionArray is replaced while the dialog is
                // open.
                final String[] strArray = regionArray;
                ArrayAdapter adapter = new ArrayAdapter(ctx, R.layout.custome_autocompletetextview_style, strArray);
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.BDAlertDialog);
                builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        tvRegion.setText(strArray[which]);
                        // RunArea closes this progress dialog on each of its exit paths.
                        ProcessDlg.showProgressDialog(getInstance(), getResources().getString(R.string.Init));
                        Hashtable soapProperty = new Hashtable();
                        soapProperty.put("strRegion", strArray[which]);
                        InvokeService.InvokeHttpsSrv("https://mobile.corp-app.example/CustomerVisit.asmx?WSDL", "http://Rich/",
                                "GetAreaListByRegion", soapProperty, RunArea,
                                getInstance(), "Area");

                        // Area and place depend on the region, so both are blanked. areaArray is
                        // cleared so the old region's areas can't be picked before RunArea stores
                        // the new list.
                        tvArea.setText("");
                        tvPlace.setText("");
                        areaArray = null;
                    }
                });
                builder.setNegativeButton(
                        Cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );
                builder.create().show();
            }
        });

        // The area picker works only once RunArea has filled areaArray for the chosen region;
        // picking an area requests that area's places.
        tvArea = (TextView) findViewById(R.id.tvArea);
        tvArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (areaArray == null) {
                    return;
                }
                Context ctx = new ContextThemeWrapper(getInstance(), android.R.style.Theme_Light);
                String Cancel = getApplicationContext().getString(R.string.Cancel);
                final String[] strArray = areaArray;
                ArrayAdapter adapter = new ArrayAdapter(ctx, R.layout.custome_autocompletetextview_style, strArray);
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.BDAlertDialog);
                builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        tvArea.setText(strArray[which]);
                        ProcessDlg.showProgressDialog(getInstance(), getResources().getString(R.string.Init));
                        Hashtable soapProperty = new Hashtable();
                        soapProperty.put("strArea", strArray[which]);
                        InvokeService.InvokeHttpsSrv("https://mobile.corp-app.example/CustomerVisit.asmx?WSDL", "http://Rich/",
                                "GetPlacesByArea", soapProperty, RunPlace,
                                getInstance(), "Place");

                        // A new area makes the chosen place stale, so the place is blanked;
                        // placeArray is replaced when RunPlace parses the reply.
                        tvPlace.setText("");
                    }
                });
                builder.setNegativeButton(
                        Cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );
                builder.create().show();
            }
        });

        // Place is the end of the chain, so picking one only sets the text and calls no service.
        tvPlace = (TextView) findViewById(R.id.tvPlace);
        tvPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (placeArray == null) {
                    return;
                }
                Context ctx = new ContextThemeWrapper(getInstance(), android.R.style.Theme_Light);
                String Cancel = getApplicationContext().getString(R.string.Cancel);
                final String[] strArray = placeArray;
                ArrayAdapter adapter = new ArrayAdapter(ctx, R.layout.custome_autocompletetextview_style, strArray);
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.BDAlertDialog);
                builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        tvPlace.setText(strArray[which]);
                    }
                });
                builder.setNegativeButton(
                        Cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );
                builder.create().show();
            }
        });

        // The purpose picker follows the same pattern; its list depends on the chosen type and is
        // filled by RunPurpose.
        tvPurpose = (TextView) findViewById(R.id.tvPurpose);
        tvPurpose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (purposeArray == null) {
                    return;
                }
                Context ctx = new ContextThemeWrapper(getInstance(), android.R.style.Theme_Light);
                String Cancel = getApplicationContext().getString(R.string.Cancel);
                final String[] strArray = purposeArray;
                ArrayAdapter adapter = new ArrayAdapter(ctx, R.layout.custome_autocompletetextview_style, strArray);
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.BDAlertDialog);
                builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        tvPurpose.setText(strArray[which]);
                    }
                });
                builder.setNegativeButton(
                        Cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );
                builder.create().show();
            }
        });

        txtComment = (EditText) findViewById(R.id.txtComment);

        btnAdd = (Button) findViewById(R.id.btnAdd);
        // Checks run in on-screen order and stop at the first empty field, so the user gets one
        // message at a time.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvType.getText().toString().length() <= 0) {
                    MyMessage.AlertMsg(getInstance(), getString(R.string.pls_select_type));
                    return;
                }

                // Both dates must be set, and either one missing gives the same message.
                if ((tvFromDate.getText().toString().length() <= 0)
                        || (tvToDate.getText().toString().length() <= 0)) {
                    MyMessage.AlertMsg(getInstance(), getString(R.string.Pls_select_date));
                    return;
                }

                if (tvRegion.getText().toString().length() <= 0) {
                    MyMessage.AlertMsg(getInstance(), getString(R.string.plsSelectRegion));
                    return;
                }

                if (tvArea.getText().toString().length() <= 0) {
                    MyMessage.AlertMsg(getInstance(), getString(R.string.plsSelectArea));
                    return;
                }

                if (tvPlace.getText().toString().length() <= 0) {
                    MyMessage.AlertMsg(getInstance(), getString(R.string.pls_select_place));
                    return;
                }

                if (tvPurpose.getText().toString().length() <= 0) {
                    MyMessage.AlertMsg(getInstance(), getString(R.string.plsSelectPurpose));
                    return;
                }

                // Only a from-date strictly later than the to-date is rejected; equal dates pass,
                // so a one-day workshop with the same start and end date is accepted.
                if (DateUtils.getString2Date(tvFromDate.getText().toString()) >
                        DateUtils.getString2Date(tvToDate.getText().toString())) {
                    MyMessage.AlertMsg(getInstance(), getString(R.string.todate_must_greater_than_fromdate));
                    return;
                }

                ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Processing));
                // Besides the form fields, the request carries the user's name, account, employee
                // number and country, taken from the stored user and AppSystem.
                Hashtable soapProperty = new Hashtable();
                RichUser user = Utility.GetUser(getInstance());

                soapProperty.put("strType", tvType.getText().toString());
                soapProperty.put("strFromDate", tvFromDate.getText().toString());
                soapProperty.put("strToDate", tvToDate.getText().toString());
                soapProperty.put("strRegion", tvRegion.getText().toString());
                soapProperty.put("strArea", tvArea.getText().toString());
                soapProperty.put("strPlace", tvPlace.getText().toString());
                soapProperty.put("strPurpose", tvPurpose.getText().toString());
                // The comment is optional: it is not checked, and when it is blank an empty string
                // is sent.
                soapProperty.put("strComment", txtComment.getText().toString());
                soapProperty.put("strUserName", user.GetUserName());
                soapProperty.put("strAccount", user.GetAccountNo());
                soapProperty.put("strEmpNo", AppSystem.getUserEmpNo(getInstance()));
                soapProperty.put("strCountry", user.GetCountry());

                // The key "Submit" pairs this request with RunSubmit, which reads the reply under
                // that key.
                InvokeService.InvokeHttpsSrv("https://mobile.corp-app.example/CustomerVisit.asmx?WSDL", "http://Rich/", "AddTraingCourseWorkshop",
                        soapProperty, RunSubmit, getInstance(), "Submit");
            }
        });

        // Loads the region list that starts the chain, once per onCreate; RunRegion closes this
        // progress dialog.
        ProcessDlg.showProgressDialog(this, getResources().getString(R.string.Init));
        InvokeService.InvokeHttpsSrv("https://mobile.corp-app.example/CustomerVisit.asmx?WSDL", "http://Rich/",
                "GetAllRegions", null, RunRegion, this, "Region");


        // Each required field's title gets a red asterisk in brackets; Html.fromHtml turns the
        // font tag into coloured text.
        TextView titleType = (TextView) findViewById(R.id.titleType);
        titleType.setText(Html.fromHtml(getResources().getString(R.string.Type) + "(<font color='#FF0000'>*</font>)"));

        TextView titleFromDate = (TextView) findViewById(R.id.titleFromDate);
        titleFromDate.setText(Html.fromHtml(getResources().getString(R.string.BeginTime) + "(<font color='#FF0000'>*</font>)"));

        TextView titleToDate = (TextView) findViewById(R.id.titleToDate);
        titleToDate.setText(Html.fromHtml(getResources().getString(R.string.EndTime) + "(<font color='#FF0000'>*</font>)"));

        TextView titleRegion = (TextView) findViewById(R.id.titleRegion);
        titleRegion.setText(Html.fromHtml(getResources().getString(R.string.Region) + "(<font color='#FF0000'>*</font>)"));

        TextView titleArea = (TextView) findViewById(R.id.titleArea);
        titleArea.setText(Html.fromHtml(getResources().getString(R.string.Area) + "(<font color='#FF0000'>*</font>)"));

        TextView titlePlace = (TextView) findViewById(R.id.titlePlace);
        titlePlace.setText(Html.fromHtml(getResources().getString(R.string.Place) + "(<font color='#FF0000'>*</font>)"));

        TextView titlePurpose = (TextView) findViewById(R.id.titlePurpose);
        titlePurpose.setText(Html.fromHtml(getResources().getString(R.string.Purpose) + "(<font color='#FF0000'>*</font>)"));
    }

    /**
     * Routes calendar results to the date fields by request code (100 for from, 200 for to); a
     * result without an Intent leaves both dates unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }

        if (requestCode == 100) {
            String date = data.getStringExtra("Date");
            tvFromDate.setText(date);
        }

        if (requestCode == 200) {
            String date = data.getStringExtra("Date");
            tvToDate.setText(date);
        }
    }

    /**
     * Handles the submit reply. If the reply is an exception message or an empty service message,
     * that reply is shown and the form stays open so the user can try again. Otherwise it confirms
     * success, opens the monthly plan, broadcasts a reload of the monthly visit list, and finishes
     * this screen.
     */
    private Runnable RunSubmit = new Runnable() {
        @Override
        public void run() {
            String responseString = Utility.GetThreadValue("Submit");
            try {
                if (Utility.IsException(responseString)
                        || Utility.IsServiceMsgEmpty(responseString)) {

                    ProcessDlg.closeProgressDialog();
                    MyMessage.AlertDialogMsg(getInstance(), responseString);
                    return;
                }

                MyMessage.AlertMsg(getInstance(), getString(R.string.AddVisitSuccess));

                Intent intent =new Intent(getInstance(), CustomerVisitPlanMonthlyActivity.class);
                // CLEAR_TOP together with SINGLE_TOP brings back an existing monthly plan instance
                // in the task instead of stacking a new one on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The from-date is read before finish() so the monthly plan opens on the new
                // plan's start date.
                intent.putExtra("Date",tvFromDate.getText().toString());
                startActivity(intent);

                AppSystem.SendBroadcast("action.loadVNMonthlyCustomerVisit",getInstance());
                finish();
            } catch (Exception e) {
            } finally {
                // The finally block runs on every path, including the early return, so the
                // progress dialog is closed and the "Submit" thread value is removed each time.
                ProcessDlg.closeProgressDialog();
                btnAdd.setVisibility(View.VISIBLE);
                Utility.RemoveThreadValue("Submit");
            }
        }
    };

    /**
     * Parses a JSON array of objects and keeps each "Title" as a region name, in reply order; for
     * example [{"Title":"North"},{"Title":"South"}] gives regionArray {"North","South"}. On an
     * empty reply it shows NoData and leaves regionArray as it was.
     */
    private Runnable RunRegion = new Runnable() {
        @Override
        public void run() {
            String responseString = Utility.GetThreadValue("Region");
            if (Utility.IsException(responseString)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), responseString);
                return;
            }

            if (Utility.IsServiceMsgEmpty(responseString)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getInstance(), getApplicationContext().getString(R.string.NoData));
                return;
            }

            try {
                JSONArray jsArray = new JSONArray(responseString);
                int cnt = jsArray.length();
                regionArray = new String[cnt];
                for (int i = 0; i < cnt; i++) {
                    JSONObject js = jsArray.getJSONObject(i);
                    regionArray[i] = js.getString("Title");
                }
            } catch (Exception e) {
                MyMessage.AlertMsg(getApplicationContext(), e.getMessage());
                e.printStackTrace();
            } finally {
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("Region");
            }
        }
    };

    /**
     * Builds the purpose list for the chosen type. Unlike the other loaders, an empty reply also
     * sets purposeArray to null, which disables the purpose picker for a type that has no
     * purposes.
     */
    private Runnable RunPurpose = new Runnable() {
        @Override
        public void run() {
            String responseString = Utility.GetThreadValue("Purpose");
            if (Utility.IsException(responseString)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getInstance(), responseString);
                return;
            }

            if (Utility.IsServiceMsgEmpty(responseString)) {
                purposeArray = null;
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getInstance(), getApplicationContext().getString(R.string.NoData));
                return;
            }

            try {
                JSONArray jsArray = new JSONArray(responseString);
                int cnt = jsArray.length();
                purposeArray = new String[cnt];
                // The language is checked once before the loop, so every entry comes from the same
                // field: "Purpose" on an English system and "VN_Purpose" otherwise.
                boolean isSystemEnglishLanguage = AppSystem.isSystemEnglishLanguage(getInstance());
                for (int i = 0; i < cnt; i++) {
                    JSONObject js = jsArray.getJSONObject(i);

                    if(isSystemEnglishLanguage){
                        purposeArray[i] = js.getString("Purpose");
                    }else{
                        purposeArray[i] = js.getString("VN_Purpose");
                    }

                }
            } catch (Exception e) {
                MyMessage.AlertMsg(getApplicationContext(), e.getMessage());
                e.printStackTrace();
            } finally {
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("Purpose");
            }
        }
    };

    /**
     * Fills areaArray from each object's "Area" field. The region picker clears areaArray before
     * this runs, so after an empty reply the area picker stays inactive until another region is
     * chosen.
     */
    private Runnable RunArea = new Runnable() {
        @Override
        public void run() {
            String responseString = Utility.GetThreadValue("Area");
            if (Utility.IsException(responseString)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), responseString);
                return;
            }

            if (Utility.IsServiceMsgEmpty(responseString)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getInstance(), getApplicationContext().getString(R.string.NoData));
                return;
            }

            try {
                JSONArray jsArray = new JSONArray(responseString);
                int cnt = jsArray.length();
                areaArray = new String[cnt];
                for (int i = 0; i < cnt; i++) {
                    JSONObject js = jsArray.getJSONObject(i);
                    areaArray[i] = js.getString("Area");
                }
            } catch (Exception e) {
                MyMessage.AlertMsg(getApplicationContext(), e.getMessage());
                e.printStackTrace();
            } finally {
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("Area");
            }
        }
    };

    /**
     * Fills placeArray from each object's "Place" field, in reply order; an empty reply shows
     * NoData and does not touch placeArray.
     */
    private Runnable RunPlace = new Runnable() {
        @Override
        public void run() {
            String responseString = Utility.GetThreadValue("Place");
            if (Utility.IsException(responseString)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), responseString);
                return;
            }

            if (Utility.IsServiceMsgEmpty(responseString)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getInstance(), getApplicationContext().getString(R.string.NoData));
                return;
            }

            try {
                JSONArray jsArray = new JSONArray(responseString);
                int cnt = jsArray.length();
                placeArray = new String[cnt];
                for (int i = 0; i < cnt; i++) {
                    JSONObject js = jsArray.getJSONObject(i);
                    placeArray[i] = js.getString("Place");
                }
            } catch (Exception e) {
                MyMessage.AlertMsg(getApplicationContext(), e.getMessage());
                e.printStackTrace();
            } finally {
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("Place");
            }
        }
    };
}
