/*
 * Report menu screen with the user's avatar and three entries: travelling-plan reports, customer
 * list and sales report. onCreate wires the click handlers. It then calls the CanViewCustomerData
 * service with the account number, passing RunResult as the callback and "Data" as the reply key.
 * When the reply's Success is "0", RunResult hides the customer and sales-report entries. The plan
 * entry checks the sales-report entry's visibility on every click, so the same reply decides
 * whether it offers a choice dialog or opens the visit history directly.
 */
package com.galdefen.Vietnam.Smarts.Report;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.Utils.RichBaseActivity;
import com.Utils.SharedPreferenceUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.Vietnam.Smarts.TravellingPlan.CustomerVisitMyCustomerMainActivity;
import com.galdefen.suzhou.R;

import java.util.Hashtable;

import org.json.JSONObject;

public class ReportMainActivity extends RichBaseActivity {

    LinearLayout linPlan, linCustomer, linSalesReport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_report_main);
        initTitleBar(getString(R.string.Report));

        ImageView photoImg = findViewById(R.id.imgUser);
        // The avatar URL comes from shared preferences and defaults to "". The bundled avatar
        // drawable shows while loading and when loading fails, and every image is cropped to a
        // circle.
        String imgUrl = SharedPreferenceUtils.get(this,"avatar_url","").toString();
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar);

// Use Glide to load the avatar image
        Glide.with(this)
                .load(imgUrl)
                .apply(options)
                .into(photoImg);

        linPlan = (LinearLayout) findViewById(R.id.linPlan);
        linPlan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // linSalesReport's visibility carries the permission answer from RunResult. While
                // it is visible, the user chooses between the two travelling reports. Otherwise,
                // only the visit history is opened.
                if (linSalesReport.getVisibility() == View.VISIBLE) {
                    ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getInstance(), android.R.style.Theme_Light);

                    // Item order matters: index 0 (by month) and index 1 (by customer) are the
                    // "which" values handled in the switch below.
                    final CharSequence[] mainItems = {getString(R.string.ByMonth), getString(R.string.ByCustomer)};
                    ArrayAdapter<CharSequence> arrayAdapter = new ArrayAdapter<CharSequence>(contextThemeWrapper, R.layout.custome_autocompletetextview_style, mainItems);


                    AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper, R.style.BDAlertDialog);
                    builder.setTitle(getString(R.string.TravellingReport));
                    builder.setCancelable(true);
                    // -1 preselects nothing, so a tap on either item fires the listener. The
                    // dialog is dismissed before the chosen screen starts.
                    builder.setSingleChoiceItems(arrayAdapter, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            switch (which) {
                                case 0:
                                    Intent intentCustomerVisitReportVisitHistory = new Intent(getInstance(),
                                            CustomerVisitReportVisitHistory.class);

                                    Utility.SetNonResultIntentFlags(intentCustomerVisitReportVisitHistory);
                                    intentCustomerVisitReportVisitHistory.putExtra("Name", getString(R.string.TravellingPlan));
                                    // ID "3" and the TravellingPlan title go to the visit-history
                                    // screen here and in the direct path below. Both routes open
                                    // it with the same extras.
                                    intentCustomerVisitReportVisitHistory.putExtra("ID", "3");
                                    startActivity(intentCustomerVisitReportVisitHistory);
                                    break;
                                case 1:
                                    Intent intentTravellingReportDepartMainActivity = new Intent(getInstance(),
                                            TravellingReportCustomerList.class);
                                    Utility.SetNonResultIntentFlags(intentTravellingReportDepartMainActivity);
                                    intentTravellingReportDepartMainActivity.putExtra("Name", getString(R.string.TravellingPlan));
                                    startActivity(intentTravellingReportDepartMainActivity);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    // Without the sales-report entry, the plan entry skips the dialog and goes
                    // straight to the month-based history.
                    Intent intentCustomerVisitReportVisitHistory = new Intent(getInstance(),
                            CustomerVisitReportVisitHistory.class);

                    Utility.SetNonResultIntentFlags(intentCustomerVisitReportVisitHistory);
                    intentCustomerVisitReportVisitHistory.putExtra("Name", getString(R.string.TravellingPlan));
                    intentCustomerVisitReportVisitHistory.putExtra("ID", "3");
                    startActivity(intentCustomerVisitReportVisitHistory);
                }
            }
        });

        linCustomer = (LinearLayout) findViewById(R.id.linCustomer);
        linCustomer.setOnClickListener(Utility.startActivityListener(getInstance(),
                CustomerVisitMyCustomerMainActivity.class));

        linSalesReport = (LinearLayout) findViewById(R.id.linSalesReport);
        linSalesReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentSalesReportDepartMainActivity = new Intent(getInstance(), SalesReportActivity.class);
                Utility.SetNonResultIntentFlags(intentSalesReportDepartMainActivity);
                intentSalesReportDepartMainActivity.putExtra("Name", getString(R.string.SalesReport));
                startActivity(intentSalesReportDepartMainActivity);
            }
        });

        // The dialog stays up until RunResult runs. Each path through RunResult closes it.
        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));

        Hashtable<String, Object> ht = new Hashtable<String, Object>();
        ht.put("strAccountNo", Utility.GetUser(getInstance()).GetAccountNo());

        InvokeService.InvokeHttpsSrv("https://service.example/CustomerVisit.asmx?WSDL", "http://Rich/",
                "CanViewCustomerData", ht, RunResult, ReportMainActivity.this, "Data");

    }

    /**
     * Reads the permission reply stored under "Data". An exception string is shown, and an empty
     * reply is ignored, which leaves all entries visible. Only a parsed Success of "0" (any letter
     * case) hides entries. INVISIBLE is used instead of GONE, so the layout keeps the space of the
     * hidden entries.
     */
    private Runnable RunResult = new Runnable() {
        @Override
        public void run() {

            String strResult = Utility.GetThreadValue("Data");
            if (Utility.IsException(strResult)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), strResult);
                return;
            }

            if (Utility.IsServiceMsgEmpty(strResult)) {
                ProcessDlg.closeProgressDialog();
                return;
            }

            try {
                JSONObject loginResult = new JSONObject(strResult);
                String strSuccess = loginResult.getString("Success");
                if ("0".equalsIgnoreCase(strSuccess)) {
                    linCustomer.setVisibility(View.INVISIBLE);
                    linSalesReport.setVisibility(View.INVISIBLE);
                    findViewById(R.id.vSplit).setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                // A malformed reply or a missing Success key is only logged, and the entries stay
                // visible.
                e.printStackTrace();
            } finally {
                // The "Data" key is cleared only in this finally block. The two early returns
                // above do not reach it.
                Utility.RemoveThreadValue("Data");
                ProcessDlg.closeProgressDialog();
            }
        }
    };
}
