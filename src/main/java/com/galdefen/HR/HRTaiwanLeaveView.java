/*
 * Shows the header details of one leave ticket, whose number arrives in the TicketNo extra, and
 * links to its workflow history and leave detail screens. onCreate shows the ticket number
 * directly, wires two table rows to open those screens with the same number, and requests
 * GetLeaveApplicationInfo. RunMyTickets then reads the reply stored under LevaBaseInof and fills
 * the name, employee number, created date and status from a single JSON object.
 */
package com.galdefen.HR;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.suzhou.R;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class HRTaiwanLeaveView extends RichBaseActivity {
    /**
     * The service call and RunMyTickets use this key to store and read the reply; RunMyTickets
     * removes it after parsing.
     */
    private final String LevaBaseInof = "LevaBaseInof";
    /**
     * These are fields, not locals, because the callback fills them after onCreate has returned.
     */
    TextView tvEmpNo, tvName, tvApplydate, tvStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hr_taiwan_leave_view);
        initTitleBar("考勤明细");

        final String strTicketNo = getIntent().getStringExtra("TicketNo");

        TextView tvTicketNo = findViewById(R.id.tvTicketNo);
        // The ticket number is shown before the request, so it stays visible even if the fetch
        // fails.
        tvTicketNo.setText(strTicketNo);
        tvEmpNo = findViewById(R.id.tvEmpNo);
        tvName = findViewById(R.id.tvName);
        tvApplydate = findViewById(R.id.tvApplyDate);
        tvStatus = findViewById(R.id.tvStatus);

        TableRow tbWFHistory = findViewById(R.id.tbWFHistory);
        tbWFHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), HRTaiwanWFHistory.class);
                intent.putExtra("TicketNo", strTicketNo);
                // CLEAR_TOP with SINGLE_TOP reuses an existing history screen in the task instead
                // of stacking a duplicate.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                view.getContext().startActivity(intent);
            }
        });

        TableRow tvLeaveDetail = findViewById(R.id.tvLeaveDetail);
        tvLeaveDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), HRTaiwanLeaveDetail.class);
                intent.putExtra("TicketNo", strTicketNo);
                // Same flags as the history row: an existing detail screen is reused.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                view.getContext().startActivity(intent);
            }
        });

        Hashtable<String, Object> inParam = new Hashtable<String, Object>();
        inParam.put("strTicketNo", strTicketNo);
        ProcessDlg.showProgressDialog(tvTicketNo.getContext(), this.getApplicationContext().getString(R.string.Init));
        // The ticket number is sent as strTicketNo. The reply is expected to be one JSON object,
        // not an array.
        InvokeService.InvokeHttpsSrv("https://mobile.company.example/TaiwanLeave.asmx?WSDL", "http://Rich/", "GetLeaveApplicationInfo", inParam, RunMyTickets, this, LevaBaseInof);

    }

    private Runnable RunMyTickets = new Runnable() {
        @Override
        public void run() {
            String strJson = Utility.GetThreadValue(LevaBaseInof);
            if (Utility.IsException(strJson)){
                ProcessDlg.closeProgressDialog();
                XToastUtils.show(strJson);
            } else if (Utility.IsServiceMsgEmpty(strJson)){
                ProcessDlg.closeProgressDialog();
                XToastUtils.show(getString(R.string.NoData));
            } else {
                try {
                    // A JSON array or plain text throws here and is handled by the catch.
                    JSONObject json = new JSONObject(strJson);
                    // Fields are set in this order. A missing key throws at that point, and the
                    // fields are then cleared.
                    tvName.setText(json.getString("ChineseName"));
                    tvEmpNo.setText(json.getString("AssociatesID"));
                    tvApplydate.setText(json.getString("Created"));
                    tvStatus.setText(json.getString("Status"));

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Clearing removes values already set before the missing key. For example, if
                    // only Created is absent, the name and employee number would otherwise stay
                    // filled next to an empty date.
                    tvName.setText("");
                    tvEmpNo.setText("");
                    tvApplydate.setText("");
                    tvStatus.setText("");
                    // A parse failure is reported as no data, not as an error text.
                    XToastUtils.show(getString(R.string.NoData));
                } finally {
                    Utility.RemoveThreadValue(LevaBaseInof);
                    ProcessDlg.closeProgressDialog();
                }
            }
        }
    };

}
