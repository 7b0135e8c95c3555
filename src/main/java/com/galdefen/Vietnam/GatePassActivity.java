package com.galdefen.Vietnam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class GatePassActivity extends BaseActivity {
    TextView tvName, tvEmpNo, tvOutDate, tvContainer, tvSealID, tvSalesOrder, tvReason, tvTicketNo;
    EditText txtRemark;

    private final String LevaBaseInof = "LevaBaseInof";

    private Runnable RunMyTickets = new Runnable() {
        @Override
        public void run() {
            String result = Utility.GetThreadValue(LevaBaseInof);

            if (Utility.IsException(result)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), result);
            } else {
                if (Utility.IsServiceMsgEmpty(result)) {
                    ProcessDlg.closeProgressDialog();
                    MyMessage.AlertMsg(getApplicationContext(), getString(R.string.NoData));
                } else {
                    try {
                        JSONObject json = new JSONObject(result);

                        tvName.setText(json.getString("ApplyName"));
                        tvEmpNo.setText(json.getString("EmployeeID"));
                        tvOutDate.setText(json.getString("PassDate"));
                        tvContainer.setText(json.getString("ContainerID"));
                        tvSealID.setText(json.getString("SealID"));
                        tvSalesOrder.setText(json.getString("SalesOrder"));
                        tvReason.setText(json.getString("Reason"));
                        tvTicketNo.setText(json.getString("Title"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                        MyMessage.AlertDialogMsg(getInstance(), e.toString());
                    } finally {
                        Utility.RemoveThreadValue(LevaBaseInof);
                        ProcessDlg.closeProgressDialog();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vietnam_gate_pass);
        Utility.addBackFunction(this);

        tvEmpNo = (TextView) findViewById(R.id.tvEmpNo);
        tvName = (TextView) findViewById(R.id.tvName);
        tvOutDate = (TextView) findViewById(R.id.tvOutDate);
        tvContainer = (TextView) findViewById(R.id.tvContainer);
        tvSealID = (TextView) findViewById(R.id.tvSealID);
        tvSalesOrder = (TextView) findViewById(R.id.tvSalesOrder);
        tvReason = (TextView) findViewById(R.id.tvReason);
        tvTicketNo = (TextView) findViewById(R.id.tvTicketNo);

        txtRemark = (EditText) findViewById(R.id.txtRemark);

        TableRow tbWFHistory = (TableRow) findViewById(R.id.tbWFHistory);
        final String strTicketNo = getIntent().getStringExtra("TicketNo");
        tbWFHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), GatePassWFHistory.class);
                intent.putExtra("TicketNo", strTicketNo);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                view.getContext().startActivity(intent);
            }
        });

        Button btnApprove = (Button) findViewById(R.id.btnApprove);
        Button btnReject = (Button) findViewById(R.id.btnReject);

        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (txtRemark.getText().length() > 0) {
                    Hashtable<String, Object> param = new Hashtable<>();
                    param.put("strTicketNo", strTicketNo);
                    param.put("strComments", txtRemark.getText().toString());
                    param.put("strUserName", GetCurrentUser().GetUserName());
                    ProcessDlg.showProgressDialog(tvTicketNo.getContext(), getApplicationContext().getString(R.string.Init));
                    InvokeService.InvokeHttpsSrv("https://svc.example/gatepass.asmx?WSDL",
                            "http://Rich/", "ManagerReject", param, RunUI, GatePassActivity.this, "ApproveResult");
                } else {
                    MyMessage.AlertMsg(view.getContext(), view.getContext().getString(R.string.Msg_Input_Remakr));
                }
            }
        });

        btnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Hashtable<String, Object> param = new Hashtable<>();
                param.put("strTicketNo", strTicketNo);
                param.put("strComments", txtRemark.getText().toString());
                param.put("strUserName", GetCurrentUser().GetUserName());
                ProcessDlg.showProgressDialog(tvTicketNo.getContext(), getApplicationContext().getString(R.string.Init));
                InvokeService.InvokeHttpsSrv("https://svc.example/gatepass.asmx?WSDL",
                        "http://Rich/", "ManagerApprove", param, RunUI, GatePassActivity.this, "ApproveResult");

            }
        });

        Hashtable<String, Object> param = new Hashtable<>();
        param.put("strTicketNo", strTicketNo);

        ProcessDlg.showProgressDialog(tvTicketNo.getContext(), getApplicationContext().getString(R.string.Init));
        InvokeService.InvokeHttpsSrv("https://svc.example/gatepass.asmx?WSDL",
                "http://Rich/", "GetGatePassInfo", param, RunMyTickets, this, LevaBaseInof);
    }

    private Runnable RunUI = new Runnable() {
        public void run() {
            try {
                String result = Utility.GetThreadValue("ApproveResult");
                ProcessDlg.closeProgressDialog();
                if (result.contains("Success")) {
                    MyMessage.AlertMsg(getApplicationContext(), getApplicationContext().getString(R.string.Msg_Approve_Finish));
                    GatePassActivity.this.finish();
                } else {
                    MyMessage.AlertMsg(getApplicationContext(), result);
                }
            } catch (Exception e) {
                MyMessage.AlertMsg(getApplicationContext(), e.toString());
            } finally {
                Utility.RemoveThreadValue("ApproveResult");
            }
        }
    };
}
