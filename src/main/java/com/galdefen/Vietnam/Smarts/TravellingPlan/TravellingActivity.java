/*
 * Lets the user add a travelling entry by picking a from-area and a to-area, optionally changing
 * the date, and posting the entry to the CustomerVisit web service. The date, purpose and comment
 * arrive as intent extras from the calendar screen. Tapping an area or the date opens a picker for
 * a result, and onActivityResult uses the request code to decide which field receives the returned
 * value. The Add button sends every field as the AddTravelling call, and RunSubmit handles the
 * reply under the same thread key.
 */
package com.galdefen.Vietnam.Smarts.TravellingPlan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.util.Hashtable;

public class TravellingActivity extends BaseActivity {
    TextView tvFromArea, tvToArea;
    TextView tvDate;
    /**
     * Purpose taken from the launching intent; it is never shown or edited here and is posted
     * unchanged as strPurpose.
     */
    String strPurpose;
    EditText txtComment;
    Button btnAdd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vn_customer_travelling);
        tvFromArea = findViewById(R.id.tvFromArea);
        tvToArea = findViewById(R.id.tvToArea);
        tvDate = findViewById(R.id.tvDate);
        tvDate.setText(getIntent().getStringExtra("Date"));
        strPurpose = getIntent().getStringExtra("Purpose");
        txtComment = (EditText) findViewById(R.id.txtComment);
        btnAdd = findViewById(R.id.btnAdd);
        txtComment.setText(getIntent().getStringExtra("Comments"));

        tvFromArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both area fields open the same picker, which always returns the same result
                // code, so only the request code (10 here, 20 for the to-area) tells
                // onActivityResult which field to fill.
                Intent intent = new Intent(TravellingActivity.this.getInstance(), TravellingArea.class);
                startActivityForResult(intent,10);
            }
        });

        tvToArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TravellingActivity.this.getInstance(), TravellingArea.class);
                startActivityForResult(intent,20);
            }
        });
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFromMain is false so the calendar is opened as a date picker; request code 100
                // routes its returned Date back to tvDate.
                Intent intent = new Intent(TravellingActivity.this.getInstance(), CustomerVisitNewPlanCalendarActivity.class);
                intent.putExtra("isFromMain", false);
                startActivityForResult(intent, 100);
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two areas are checked; the date and comment may be empty and are still
                // sent as empty strings.
                if(tvFromArea.getText().length()>0 && tvToArea.getText().length()>0)
                {
                    Hashtable<String, Object> param=new Hashtable<String, Object>();
                    param.put("strDate", tvDate.getText().toString());
                    param.put("strUserName", TravellingActivity.this.GetCurrentUser().GetUserName());
                    param.put("strAccount", TravellingActivity.this.GetCurrentUser().GetAccountNo());
                    param.put("strEmpNo", AppSystem.getUserEmpNo(TravellingActivity.this.getInstance()));
                    param.put("strFromArea", tvFromArea.getText().toString());
                    param.put("strToArea", tvToArea.getText().toString());
                    param.put("strPurpose", strPurpose);
                    param.put("strComments", txtComment.getText().toString());
                    param.put("strCountry", TravellingActivity.this.GetCurrentUser().GetCountry());


                    ProcessDlg.showProgressDialog(TravellingActivity.this.getInstance(), TravellingActivity.this.getString(R.string.Init));
                    // The last argument, AddTravelling, is the key under which the reply is stored
                    // and which RunSubmit reads back and then removes.
                    InvokeService.InvokeHttpsSrv("https://service.example/CustomerVisit.asmx?WSDL", "http://Rich/", "AddTravelling", param, RunSubmit, TravellingActivity.this.getInstance(), "AddTravelling");
                }else{
                    MyMessage.AlertMsg(TravellingActivity.this.getInstance(), TravellingActivity.this.getString(R.string.Pls_select_area));
                }
            }
        });
    }
    /**
     * Runs when the AddTravelling call finishes: an exception text or an empty service message is
     * shown as a dialog and the user stays on the screen; otherwise a success toast is shown, the
     * calendar is reopened on the submitted date, and this screen finishes.
     */
    private Runnable RunSubmit = new Runnable() {//提交保存
        public void run() {
            String thValue = Utility.GetThreadValue("AddTravelling");
            try {
                if(Utility.IsException(thValue)|| Utility.IsServiceMsgEmpty(thValue)){
                    ProcessDlg.closeProgressDialog();
                    MyMessage.AlertDialogMsg(TravellingActivity.this.getInstance(), thValue);
                }else {
                    MyMessage.AlertMsg(TravellingActivity.this.getInstance(), TravellingActivity.this.getString(R.string.AddVisitSuccess));
                    Intent intent = new Intent(TravellingActivity.this.getInstance(), CustomerVisitNewPlanCalendarActivity.class);
                    Utility.SetNonResultIntentFlags(intent);
                    intent.putExtra("Date", tvDate.getText().toString());
                    startActivity(intent);
                    // The broadcast is sent before finish so that receivers registered for this
                    // action hear of the new entry while the calendar is being shown.
                    AppSystem.SendBroadcast("action.loadVNMonthlyCustomerVisit", TravellingActivity.this.getInstance());
                    finish();
                }
            } catch (Exception e) {
            }
            finally{
                // Runs on every path, including the failure branch that already closed the dialog,
                // so the progress dialog is closed and the stored reply is removed before any
                // later submit.
                ProcessDlg.closeProgressDialog();
                btnAdd.setVisibility(View.VISIBLE);
                Utility.RemoveThreadValue("AddTravelling");
            }

        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker that finishes without setting a result delivers null data, so the current field
        // values are left unchanged.
        if (data == null) {
            return;
        }
        if (requestCode == 10) {
            String name = data.getStringExtra("Name");
            tvFromArea.setText(name);
        }
        if (requestCode == 20) {
            String name = data.getStringExtra("Name");
            tvToArea.setText(name);
        }

        if (requestCode == 100) {
            String strDate = data.getStringExtra("Date");
            // The calendar may return without a Date extra, in which case the date shown before
            // the picker was opened is kept.
            if (strDate != null) {
                tvDate.setText(strDate);
            }
        }
    }
}
